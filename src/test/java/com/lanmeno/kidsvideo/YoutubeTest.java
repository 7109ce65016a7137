/*
 * Follows the YouTube channel flow as a user would. It opens the channel from the drawer, loads a
 * first page of 10 videos and scrolls until the next page brings 12. It then toggles a favourite
 * stored in the "youtube_favorites" preference and opens a video's detail screen. Finally the play
 * button opens the player, whose WebView must load the embed URL. layout has to run after each
 * change to the list, so that its rows exist and can be read.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.YoutubeDetailActivity;
import com.lanmeno.kidsvideo.views.util.widgets.ytplayer.YouTubePlayerActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class YoutubeTest extends AppTestBase {

    /** Taps the drawer row showing title, as a user does. */
    static void tapDrawer(Activity activity, String title) {
        // Collects views under the navigation view that show the title and takes the first match.
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.nav_view).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // The matched text view may not be the clickable row, so the loop climbs its parents to
        // the first view with a click listener.
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        // Idling runs the work the click posted, such as showing the channel's fragment.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measures and lays out the screen at 1080 by 1920 pixels, so the RecyclerView has rows for
     * the current data and scroll position before getChildAt is used.
     */
    static void layout(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }

    @Test
    public void channelListsPagesFavoritesAndPlays() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Clears stored favourites so the toggle below starts from a video that is not a
        // favourite.
        prefs.edit().remove("youtube_favorites").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawer(main, "Kids Channel");
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.recycler_view);
        // The first page holds 10 videos.
        await(() -> list.getAdapter().getItemCount() == 10);
        layout(main);
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.title_tv);
        assertEquals("Race in Cloud Town", firstTitle.getText().toString());

        // Scrolling near the end asks for the page named by nextPageToken: the last 2 of 12.
        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 12);
        // The row is only laid out once the list has scrolled to position 11, so layout runs again
        // before the row is read.
        list.scrollToPosition(11);
        layout(main);
        TextView lastTitle = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.title_tv);
        assertEquals("Counting Apples with Bunny", lastTitle.getText().toString());

        list.scrollToPosition(0);
        layout(main);
        View row = list.getChildAt(0);
        // The first tap adds the video id to the preference string and shows a toast; the second
        // tap removes the id.
        row.findViewById(R.id.favorite_button).performClick();
        assertTrue(prefs.getString("youtube_favorites", "").contains("kv12ClndTwn"));
        assertEquals(main.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.favorite_button).performClick();
        assertFalse(prefs.getString("youtube_favorites", "").contains("kv12ClndTwn"));

        // Tapping the row starts the detail screen with the video as the parcelable "video_parse"
        // extra.
        row.performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        Video2 video = detailIntent.getParcelableExtra("video_parse");
        assertEquals("kv12ClndTwn", video.getVideoId());
        YoutubeDetailActivity detail = Robolectric.buildActivity(YoutubeDetailActivity.class, detailIntent).setup().get();
        assertEquals("Race in Cloud Town", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());
        // The play button passes only the id as "video_id", and the player builds the embed URL
        // from it.
        detail.findViewById(R.id.play_button).performClick();
        Intent playIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals("kv12ClndTwn", playIntent.getStringExtra("video_id"));
        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, playIntent).setup().get();
        assertEquals("https://www.youtube.com/embed/kv12ClndTwn",
                shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
