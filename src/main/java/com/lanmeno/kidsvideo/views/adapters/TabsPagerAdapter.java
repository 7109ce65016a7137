/*
 * Supplies a fixed list of fragments and optional titles to a ViewPager. FragmentPagerAdapter may
 * hand back a fragment it restored itself instead of the one in the list. For that reason,
 * instantiateItem records whatever instance the superclass returns for each position, and
 * destroyItem forgets it. getItem then prefers that live instance over the list entry.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;
    private Map<Integer, Fragment> instantiatedFragments;


    public TabsPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        instantiatedFragments = new HashMap<>();
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A position never instantiated, or already destroyed, falls back to the fragment passed
        // in the constructor list.
        return instantiatedFragments.containsKey(position) ? instantiatedFragments.get(position) : fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (instantiatedFragments.containsKey(position)) {
            instantiatedFragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a titles list every page title is null; with one, it needs an entry for each
        // fragment position or get throws.
        if (titles != null) {
            return titles.get(position);
        } else
            return null;
    }
}
