/*
 * Checks where the splash screen leads in three cases: a logged-out user, a user holding a token
 * the server has just issued, and a user holding a malformed token. Each case first stores its
 * preferences and then calls openedAfterSplash. That helper moves Robolectric's main-looper clock
 * across the splash's 3 s mark and returns the intent the splash started. The cases differ only in
 * the stored "token" value and in the toast that is expected.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.SplashScreenActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestBase {

    /**
     * commit writes synchronously, so the token is in the preferences before the splash is built
     * on the next line of the calling test.
     */
    private void storeToken(String token) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", token).commit();
    }

    /** Starts the splash, lets its 3 s pass and waits for the screen it opens. */
    private Intent openedAfterSplash() {
        // Setting up runs the logo animation, which moves the clock on; the 3 s count from onCreate.
        long created = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final ShadowActivity shadow = Shadows.shadowOf(splash);
        // Idles until 2900 ms after creation, minus whatever setup already used; if the animation
        // moved the clock 1000 ms, this idles 1900 ms, so the check below runs just before the 3 s
        // mark.
        ShadowLooper.idleMainLooper(created + 2900 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadow.peekNextStartedActivity());
        // Takes the clock to 3400 ms after onCreate, past the 3 s mark, so the delayed start is
        // due.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // peekNextStartedActivity leaves the intent in place, which is why getNextStartedActivity
        // can still return it below.
        await(() -> shadow.peekNextStartedActivity() != null);
        // The splash must close itself as it opens the next screen, so Back cannot return to it.
        assertTrue(splash.isFinishing());
        return shadow.getNextStartedActivity();
    }

    @Test
    public void loggedOutUserLandsOnMainAfterThreeSeconds() {
        Intent next = openedAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With no stored token, no toast is shown.
        assertNull(ShadowToast.getLatestToast());

        // A splash left within its 3 s opens nothing afterwards.
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The activity is torn down long before its delay. The 4 s idle below then runs past the
        // mark, and nothing may be started.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(left.get()).peekNextStartedActivity());
    }

    @Test
    public void validTokenIsCheckedAndLandsOnMainWithoutToast() {
        // A one-element array lets the anonymous callback hand the token out, since captured
        // locals must be effectively final.
        final String[] token = new String[1];
        // The server issues a real token for this account; any error or unauthorized answer fails
        // the test through the callbacks below.
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).requestToken("reader", "reader-pass-1",
                new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody response) {
                        try {
                            // onSuccess cannot throw checked exceptions, so a body that is not
                            // JSON, or lacks "token", is rethrown unchecked.
                            token[0] = new JSONObject(response.string()).getString("token");
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throw new AssertionError(throwable);
                    }

                    @Override
                    public void onUnauthorized() {
                        throw new AssertionError("unauthorized");
                    }
                });
        // The token must have arrived before it is stored; otherwise storeToken would write null.
        await(() -> token[0] != null);
        storeToken(token[0]);

        Intent next = openedAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void badTokenLandsOnMainWithSessionExpiredToast() {
        // A value that is no valid token still leads to MainActivity, but the session_expired
        // toast must tell the user.
        storeToken("not.a.token");

        Intent next = openedAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_expired),
                ShadowToast.getTextOfLatestToast());
    }
}
