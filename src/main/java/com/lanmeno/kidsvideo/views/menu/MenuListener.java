/*
 * Callback receiving the chosen entry, which is null for Logout, and its MenuItem.
 */
package com.lanmeno.kidsvideo.views.menu;

import android.view.MenuItem;

public interface MenuListener {
    void onMenuItemSelected(MenuEntry entry, MenuItem item);
}
