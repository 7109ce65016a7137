package com.lanmeno.kidsvideo.views.adapters;

import android.support.v4.a.h;
import android.support.v4.a.m;
import android.support.v4.a.q;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the fragments the pager actually created, since after restore they can differ from the
 * given list.
 */
public class TabsPagerAdapter extends q {

    private List<h> fragments;
    private List<String> titles;
    private Map<Integer, h> instantiatedFragments;


    public TabsPagerAdapter(m context, List<h> fragments, List<String> titles) {
        super(context);
        this.fragments = fragments;
        instantiatedFragments = new HashMap<>();
        this.titles = titles;
    }

    @Override
    public h a(int position) {
        // Prefers the live instance at this position, falling back to the supplied one.
        return instantiatedFragments.containsKey(position) ? instantiatedFragments.get(position) : fragments.get(position);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        h fragment = (h) super.a(container, position);
        // Records what the superclass returned, which may be a restored fragment, not a new one.
        instantiatedFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // Removed before destruction so later lookups fall back to the list.
        if (instantiatedFragments.containsKey(position)) {
            instantiatedFragments.remove(position);
        }
        super.a(container, position, object);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        // Titles are optional; without them every tab title is null.
        if (titles != null) {
            return titles.get(position);
        } else
            return null;
    }
}
