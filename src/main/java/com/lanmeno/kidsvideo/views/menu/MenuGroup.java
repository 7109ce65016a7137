/*
 * Holds a titled list of MenuEntry items; MenuBuilder shows the title as a submenu heading and
 * iterates the list.
 */
package com.lanmeno.kidsvideo.views.menu;

import java.util.List;

public class MenuGroup {
    private String groupTitle;
    private List<MenuEntry> items;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setItems(List<MenuEntry> items) {
        this.items = items;
    }

    public List<MenuEntry> getItems() {
        return items;
    }
}
