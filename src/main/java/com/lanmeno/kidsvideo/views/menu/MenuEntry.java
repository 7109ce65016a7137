/*
 * Serializable description of one menu item: its title, an optional drawable name for the icon,
 * the Fragment class to open, and a string array of data for it. It is built either through the
 * setters or through the three-argument constructor.
 */
package com.lanmeno.kidsvideo.views.menu;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class MenuEntry implements Serializable {
    private String title;
    private Class<? extends Fragment> mFragment;
    /**
     * May be null, as in the Favorites entry that MenuBuilder creates.
     */
    private String[] mData;
    /**
     * MenuBuilder looks this name up as a drawable; the three-argument constructor leaves it null.
     */
    private String drawableName;
    private String provider;

    public MenuEntry() {
    }

    public MenuEntry(String title, Class<? extends Fragment> fragment, String[] data) {
        this.title = title;
        this.mFragment = fragment;
        this.mData = data;
    }

    public String getIconName() {
        return drawableName;
    }

    public void setFragment(Class<? extends Fragment> fragment) {
        this.mFragment = fragment;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setData(String[] data) {
        this.mData = data;
    }

    public String getTitle() {
        return title;
    }

    public void setIconName(String iconName) {
        this.drawableName = iconName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getData() {
        return mData;
    }

    public Class<? extends Fragment> getFragment() {
        return mFragment;
    }
}
