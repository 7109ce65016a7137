/*
 * Base for every activity. It applies the Calligraphy default font set in ApplicationMain, holds
 * the ApplicationMain instance whose token and user the subclasses read, and offers a login check
 * based on a stored preference.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.lanmeno.kidsvideo.application.ApplicationMain;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    ApplicationMain application;

    /**
     * True whenever a "token" string is stored in the default shared preferences.
     */
    protected boolean isLoggedIn() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getString("token", null) != null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ApplicationMain) getApplication();
    }
}
