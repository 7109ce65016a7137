package com.lanmeno.kidsvideo;

import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app under Robolectric against the local servers that .ci/run starts (SERVER_URL).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String SERVER = System.getenv("SERVER_URL") != null
            ? System.getenv("SERVER_URL") : "http://127.0.0.1:8089";

    @Before
    public void pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", SERVER).commit();
    }

    /** Each test's ApplicationMain installs Picasso's singleton again, which Picasso allows once. */
    @After
    public void releasePicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper, where Retrofit delivers answers, until done holds or 10 s pass. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for the server's answer");
    }
}
