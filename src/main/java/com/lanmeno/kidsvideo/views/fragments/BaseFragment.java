/*
 * Base for the fragments below. It holds the ApplicationMain instance that subclasses read for
 * favorites, and offers a login check based on a stored preference.
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.lanmeno.kidsvideo.application.ApplicationMain;

public class BaseFragment extends Fragment {

    ApplicationMain application;

    /**
     * True whenever a "token" string is stored in the default shared preferences, even an empty
     * one, because only its presence is checked.
     */
    protected boolean isLoggedIn() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        return sharedPreferences.getString("token", null) != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ApplicationMain) getContext().getApplicationContext();
    }
}
