package com.lanmeno.kidsvideo.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.b.a.t;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.model.Thumbnail;
import com.lanmeno.kidsvideo.model.Video;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Holds favorites, the token and the user for the whole process; adapters read these fields
 * straight from the application context.
 */
public class ApplicationMain extends Application {

    public List<Post2> favorites;
    public List<Video> instaFavorites;
    public String token;
    public Thumbnail user;

    /**
     * token and user stay null when nothing is stored, so readers must handle null.
     */
    private void loadUserSession() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        token = sharedPreferences.getString("token",null);
        com.google.a.e gson = new com.google.a.e();
        String userJson = sharedPreferences.getString("user", null);
        if (userJson!=null){
            user = gson.a(userJson, Thumbnail.class);
        }

    }

    /**
     * An empty stored string means nothing saved, and the list field then stays null rather than
     * empty.
     */
    private void loadFavorites() {
        // load shared preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        com.google.a.e gson = new com.google.a.e();
        String favoritesJson = preferences.getString("favorites","");
        String instaVideos = preferences.getString("insta_favorites","");
        if (!favoritesJson.isEmpty()) {
            // The anonymous subclass captures the generic List<Post2> type so Gson can build typed
            // elements.
            favorites = gson.a(favoritesJson, new com.google.a.c.a_2<List<Post2>>() {}.b());
        }
        if (!instaVideos.isEmpty()) {
            instaFavorites= gson.a(instaVideos, new com.google.a.c.a_2<List<Video>>() {}.b());
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so the setting applies to every screen.
        android.support.v7.app.g.a(true);
        // calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // image loader
        t p = new t.a_2(this).a();
        // Set on the builder-made instance before it is installed as the shared one, so all later
        // t.a(context) calls see it.
        p.a(false);
        t.a(p);

        // logging
        d.a.a_2.a(new CrashReportingTree());


        // load favorites
        loadFavorites();

        // Runs after favorites load; neither depends on the other.
        loadUserSession();
    }

    /**
     * A tree which forwards warnings and errors that carry a throwable.
     */
    private static class CrashReportingTree extends d.a.a_2.a_3 {
        /**
         * Only warnings and errors that carry a throwable are forwarded; everything else is
         * dropped.
         */
        @Override protected void a(int priority, String tag, String message, Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG
                    || priority == Log.INFO) {
                return;
            }

            if (t == null) {
                return;
            } else if (priority == Log.ERROR) {
                d.a.a_2.b(t, message, tag);
            } else if (priority == Log.WARN) {
                d.a.a_2.a(t, message, tag);
            }

        }
    }
}
