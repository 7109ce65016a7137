/*
 * Fills an Android Menu from configured MenuGroup lists, then appends a fixed Favorites entry and
 * a Logout entry. Every clickable item forwards its MenuEntry and the clicked MenuItem to the
 * MenuListener, and each created MenuItem is also kept in menuItems. A single group is laid out
 * flat or as one submenu depending on useGroups. Several groups always become one submenu each.
 */
package com.lanmeno.kidsvideo.views.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.views.fragments.FavoritesFragment;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilder {
    private Context context;
    /**
     * Items from every populateMenu call are appended here; nothing in this class clears the list.
     */
    private List<MenuItem> menuItems;
    protected MenuListener listener;
    /**
     * Only stored and returned here; populateMenu neither reads nor sets it.
     */
    private MenuEntry selectedItem;

    public MenuBuilder(Context context, MenuListener listener) {
        this.context = context;
        this.listener = listener;
        menuItems = new ArrayList<>();
    }

    /**
     * Looks the name up among the app's drawable resources; getIdentifier yields 0 when no
     * drawable has that name.
     */
    private int resolveIconId(String iconName) {
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    public MenuEntry getSelectedItem() {
        return selectedItem;
    }

    public void populateMenu(Menu menu, List<MenuGroup> groupList, boolean useGroups) {
        MenuItem menuItem;
        // An empty group list falls through both branches, leaving only Favorites and Logout.
        if (groupList.size() == 1) {
            MenuGroup group = groupList.get(0);
            if (!useGroups) {
                for (final MenuEntry entry : group.getItems()) {
                    // Each entry is captured as final so that its click handler reports that
                    // entry. Returning true marks the click as handled.
                    menuItem = menu.add(R.id.main_group, 0, 0, entry.getTitle()).setCheckable(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (listener != null)
                                listener.onMenuItemSelected(entry, item);
                            return true;
                        }
                    });
                    menuItem.setIcon(resolveIconId(entry.getIconName()));
                    menuItems.add(menuItem);
                }
            } else {
                SubMenu group_item = menu.addSubMenu(R.id.main_group, 0, 0, group.getGroupTitle());
                // Group 0 is the group that items added by title alone receive, so the entries
                // below become mutually exclusive checkable items.
                group_item.setGroupCheckable(0, true, true);
                for (final MenuEntry entry : group.getItems()) {
                    menuItem = group_item.add(entry.getTitle()).setCheckable(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (listener != null)
                                listener.onMenuItemSelected(entry, item);
                            return true;
                        }
                    });
                    menuItem.setIcon(resolveIconId(entry.getIconName()));
                    menuItems.add(menuItem);
                }
            }
        } else if (groupList.size() > 1) {
            // Each group becomes its own submenu with its own exclusive checkable items.
            for (MenuGroup group : groupList) {
                SubMenu group_item = menu.addSubMenu(R.id.main_group, 0, 0, group.getGroupTitle());
                group_item.setGroupCheckable(0, true, true);
                for (final MenuEntry entry : group.getItems()) {
                    menuItem = group_item.add(entry.getTitle()).setCheckable(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (listener != null)
                                listener.onMenuItemSelected(entry, item);
                            return true;
                        }
                    });
                    menuItem.setIcon(resolveIconId(entry.getIconName()));
                    menuItems.add(menuItem);
                }
            }
        }
        // Favorites has no configured entry, so a new one pointing to FavoritesFragment is built
        // on each tap.
        menuItem = menu.add(R.id.main_group, 91, 0, R.string.favorites).setCheckable(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null) {
                    MenuEntry entry = new MenuEntry(context.getString(R.string.favorites), FavoritesFragment.class, null);
                    listener.onMenuItemSelected(entry, item);
                }
                return true;
            }
        });
        menuItem.setIcon(R.drawable.ic_favorite_filled);
        menuItems.add(menuItem);
        // Logout carries a null entry, so the listener must handle null. Ids 90 and 91 tell the
        // two fixed items apart from the configured ones, which all use id 0.
        menuItem = menu.add(R.id.main_group, 90, 0, R.string.logout).setCheckable(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null)
                    listener.onMenuItemSelected(null, item);
                // Unlike the other items this returns false, leaving the click unconsumed so that
                // the menu's own handling of the item still runs.
                return false;
            }
        });
        menuItem.setIcon(R.drawable.ic_exit_to_app);
        menuItems.add(menuItem);

    }

    public void setSelectedItem(MenuEntry selectedItem) {
        this.selectedItem = selectedItem;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }
}
