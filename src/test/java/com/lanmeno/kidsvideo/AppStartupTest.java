/*
 * Checks what ApplicationMain.onCreate sets up when it is run again inside Robolectric. It reads
 * back the "favorites" and "insta_favorites" lists, the token and the user from default shared
 * preferences. It also checks the Calligraphy default font, a Picasso singleton and exactly one
 * Timber tree. The second test logs through Timber and reads ShadowLog to show which calls the
 * planted tree forwards. restart clears Picasso's singleton and Timber's trees first, because
 * onCreate installs both again.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.util.Log;

import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppStartupTest extends AppTestBase {

    /**
     * Picasso keeps its global instance in a private static field, which reflection reads here and
     * clears.
     */
    private static Field picassoSingleton() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        return singleton;
    }

    /** Runs the app's start-up again over the current preferences, as a new process would. */
    private ApplicationMain restart() throws Exception {
        // Clearing first lets onCreate install a fresh singleton. Uprooting prevents a second
        // planted tree, which would double each log and break the expected count of 1.
        picassoSingleton().set(null, null);
        Timber.uprootAll();
        ApplicationMain app = (ApplicationMain) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    @Test
    public void startUpLoadsFavoritesAndSessionAndInstallsLibraries() throws Exception {
        // commit() writes synchronously, so the values are in place before onCreate reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("favorites", "[{\"id\":\"26\",\"title\":\"Cartoon\"}]")
                .putString("insta_favorites", "[{\"id\":\"m7\"}]")
                .putString("token", "tok-1")
                .putString("user", "{\"url\":\"Kid Reader\",\"label\":\"reader@example.com\"}")
                .commit();
        ApplicationMain app = restart();

        assertEquals("26", app.favorites.get(0).getId());
        assertEquals("Cartoon", app.favorites.get(0).getTitle());
        assertEquals("m7", app.instaFavorites.get(0).getId());
        assertEquals("tok-1", app.token);
        assertEquals("Kid Reader", app.user.getUrl());
        assertEquals("fonts/Roboto-Regular.ttf", CalligraphyConfig.get().getFontPath());
        assertNotNull(picassoSingleton().get(null));
        // Exactly one tree after the restart; it would be two had uprootAll not run.
        assertEquals(1, Timber.treeCount());
    }

    /** The planted tree hands warnings and errors with a throwable to Log once; the rest it drops. */
    @Test
    public void crashReportingTreeForwardsOnlyThrowables() throws Exception {
        restart();
        RuntimeException boom = new RuntimeException("boom");
        // Of the four calls, two are kept. e and w with a throwable pass; e without a throwable
        // and i with one are dropped. So the tag gets 2 entries.
        Timber.tag("Crash").e(boom, "failed %d", 1);
        Timber.tag("Crash").w(boom, "warned");
        Timber.tag("Crash").e("no throwable");
        Timber.tag("Crash").i(boom, "info");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Crash");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        // startsWith is used because Timber appends the throwable's stack trace to the message.
        assertTrue(logs.get(0).msg.startsWith("failed 1"));
        assertEquals(boom, logs.get(0).throwable);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals(boom, logs.get(1).throwable);
    }
}
