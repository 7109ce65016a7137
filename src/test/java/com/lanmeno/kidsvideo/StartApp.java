/*
 * Everything runs inside one Robolectric test, so the app's activities work on the host JVM
 * against whatever server SERVER_URL names.
 */
package com.lanmeno.kidsvideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.SplashScreenActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command's host part (start.sh runs it): points the app at the local server, launches
 * the splash screen, follows it to MainActivity, waits for the first drawer entry's data and prints
 * the texts on screen; saves target/main-screen.png where Robolectric's native graphics load.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without SERVER_URL, the server on local port 8089 is used.
        String server = System.getenv("SERVER_URL") != null ? System.getenv("SERVER_URL") : "http://127.0.0.1:8089";
        // commit stores "server_url" synchronously, before any activity is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Three seconds of looper time let the splash's timed start run; the intent it started is
        // then used to build MainActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        View screen = main.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits at most 100 rounds of 100 ms, about 10 s, for the list to have an adapter with
        // items. Each round idles the main looper so posted work runs. If nothing arrives, the
        // loop ends and the screen is printed as it is.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Gives the screen a fixed 1080 by 1920 pixel size, the same the bitmap below uses, so
        // views have positions before texts are printed or drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        printTexts(screen);
        // Only with native graphics does drawing produce real pixels; in other modes no file is
        // written.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // try-with-resources closes the file even if compress throws; PNG is lossless, so the
            // quality value 100 has no effect.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/main-screen.png");
        }
    }

    /**
     * Walks the tree depth first in child order and prints each visible TextView with non-empty
     * text, including subclasses such as buttons.
     */
    private void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
