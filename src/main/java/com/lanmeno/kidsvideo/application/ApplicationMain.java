/*
 * Sets up process-wide state when the app starts and keeps it in public fields that other classes
 * read directly, such as FacebookAdapter reading instaFavorites. onCreate enables vector drawables
 * from resources, installs the default Calligraphy font, installs a shared Picasso instance and
 * plants a Timber tree. It then restores saved favorites and the saved session from the default
 * SharedPreferences. Values are stored there as Gson JSON strings and decoded here, and any key
 * that is absent leaves its field null.
 */
package com.lanmeno.kidsvideo.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.model.Thumbnail;
import com.lanmeno.kidsvideo.model.Video;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationMain extends Application {

    /**
     * Stays null until loadFavorites finds a non-empty "favorites" string, so readers must check
     * for null.
     */
    public List<Post2> favorites;
    public List<Video> instaFavorites;
    public String token;
    public Thumbnail user;

    /**
     * Token and user are restored independently, so a stored token with no stored user leaves user
     * null, and the reverse.
     */
    private void loadUserSession() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        token = sharedPreferences.getString("token",null);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String userJson = sharedPreferences.getString("user", null);
        if (userJson!=null){
            user = gson.fromJson(userJson, Thumbnail.class);
        }

    }

    /**
     * An empty-string default is used instead of null so isEmpty can be called. The anonymous
     * TypeToken subclasses keep the generic list type, so Gson builds Post2 and Video elements
     * rather than generic maps.
     */
    private void loadFavorites() {
        // load shared preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String favoritesJson = preferences.getString("favorites","");
        String instaVideos = preferences.getString("insta_favorites","");
        if (!favoritesJson.isEmpty()) {
            favorites = gson.fromJson(favoritesJson, new com.google.gson.reflect.TypeToken<List<Post2>>() {}.getType());
        }
        if (!instaVideos.isEmpty()) {
            instaFavorites= gson.fromJson(instaVideos, new com.google.gson.reflect.TypeToken<List<Video>>() {}.getType());
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // image loader
        Picasso p = new Picasso.Builder(this).build();
        // Set on the builder-made instance before it is installed as the shared one, so all later
        // Picasso.with(context) calls see it.
        p.setIndicatorsEnabled(false);
        Picasso.setSingletonInstance(p);

        // logging
        timber.log.Timber.plant(new CrashReportingTree());


        // load favorites
        loadFavorites();

        loadUserSession();
    }

    /**
     * A tree which forwards warnings and errors that carry a throwable.
     */
    private static class CrashReportingTree extends timber.log.Timber.Tree {
        /**
         * Verbose, debug and info entries return first, and then only entries carrying a throwable
         * get through, so Timber.e("msg") without an exception writes nothing. ASSERT with a
         * throwable matches neither branch and is also dropped.
         */
        @Override protected void log(int priority, String tag, String message, Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG
                    || priority == Log.INFO) {
                return;
            }

            if (t == null) {
                return;
            } else if (priority == Log.ERROR) {
                Log.e(tag, message, t);
            } else if (priority == Log.WARN) {
                Log.w(tag, message, t);
            }

        }
    }
}
