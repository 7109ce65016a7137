/*
 * Checks sign-in and sign-out through MainActivity's drawer header and login dialog against the
 * test server. A successful sign-in must store the token and user JSON in the default preferences
 * and set ApplicationMain.token and user. It must also show the user's name in the header, even
 * when an expired token was stored beforehand. Logout must clear all of these again. A wrong
 * password must only show the login_failed toast and store nothing.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.lanmeno.kidsvideo.views.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private SharedPreferences prefs;
    private ApplicationMain app;

    @Before
    public void session() {
        app = (ApplicationMain) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static TextView header(MainActivity main) {
        // header_name_tv in the drawer header shows either the login label or the signed-in user's
        // name, and tapping it opens the login dialog.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.header_name_tv);
    }

    /** Taps the drawer header and submits the login dialog. */
    private MainActivity signIn(String username, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        header(main).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username_et)).setText(username);
        ((EditText) dialog.findViewById(R.id.password_et)).setText(password);
        // The positive button sends the credentials. The reply is asynchronous, so the callers
        // wait on the preferences or a toast afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void signInOverExpiredSessionStoresSessionAndLogoutClearsIt() {
        // A stored session the server no longer accepts does not keep the login dialog closed.
        prefs.edit().putString("token", "expired.token").commit();
        MainActivity main = signIn("reader", "reader-pass-1");
        // The stored token changes only when the server's reply arrives, so this wait marks the
        // end of sign-in.
        await(() -> !"expired.token".equals(prefs.getString("token", null)));

        assertEquals(prefs.getString("token", null), app.token);
        assertTrue(prefs.getString("user", "").contains("Kid Reader"));
        // The user's display name is kept in Thumbnail's url field.
        assertEquals("Kid Reader", app.user.getUrl());
        assertEquals("Kid Reader", header(main).getText().toString());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(90, 0);
        // Performs the drawer action with id 90. The checks after it expect the token and user
        // gone from both the preferences and the app, and the header back to the login label.
        assertFalse(prefs.contains("token"));
        assertFalse(prefs.contains("user"));
        assertNull(app.token);
        assertNull(app.user);
        assertEquals(main.getString(R.string.login), header(main).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedWithToastAndStoresNothing() {
        signIn("reader", "wrong-pass");
        // A refused login only shows a toast, so the wait is on the toast rather than on the
        // preferences.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("token"));
        assertFalse(prefs.contains("user"));
        assertNull(app.token);
    }
}
