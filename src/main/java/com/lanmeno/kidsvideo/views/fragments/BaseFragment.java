/*
 * Base for the fragments below. It holds the ApplicationMain instance that subclasses read for
 * favorites, and offers a login check based on a stored preference.
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.a.h;

import com.lanmeno.kidsvideo.application.ApplicationMain;

public class BaseFragment extends h {

    ApplicationMain application;

    /**
     * True whenever a "token" string is stored in the default shared preferences, even an empty
     * one, because only its presence is checked.
     */
    protected boolean isLoggedIn() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(e().getApplicationContext());
        return sharedPreferences.getString("token", null) != null;
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        application = (ApplicationMain) e().getApplicationContext();
    }
}
