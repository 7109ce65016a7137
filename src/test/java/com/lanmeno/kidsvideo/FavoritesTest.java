/*
 * Checks the Favorites drawer screen and the favorite hearts, driving MainActivity through its
 * drawer menu as a user would. Favorites live in ApplicationMain.favorites and are mirrored as
 * JSON under the favorites preference. The tests set that list directly, open the screen, and
 * check rows, opening, sharing and removal against both the list and the stored JSON. The restart
 * test reruns ApplicationMain.onCreate and expects the stored favorite to come back equal to a
 * fresh fetch. A second list opened afterwards must then show its heart filled.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.PostDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class FavoritesTest extends AppTestBase {

    /** Drawer positions: the menu config's entries, then Favorites and Logout. */
    private static final int CARTOONS = 1, FAVORITES = 4;

    private ApplicationMain app;
    private MainActivity main;

    @Before
    public void findApp() {
        app = (ApplicationMain) RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity and taps a drawer item, as the user does; returns the list it shows. */
    private RecyclerView openDrawerItem(int index) {
        // Each call builds a new MainActivity, so main always refers to the screen from the latest
        // tap.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(index), 0);
        // Idling lets the fragment for the selected item attach before its recycler_view is looked
        // up.
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.recycler_view);
    }

    private static View inRow(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String stored() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("favorites", null);
    }

    /** Favorites lists ApplicationMain.favorites; a tap opens or shares the post; unfavorite drops it. */
    @Test
    public void listsFavoritesOpensSharesAndUnfavorites() throws Exception {
        // The list is set on the application before the screen opens. Row 0 is post 26 and row 1
        // is post 24.
        app.favorites = new ArrayList<>(Arrays.asList(PostDetailTest.fetchPost(26), PostDetailTest.fetchPost(24)));
        RecyclerView list = openDrawerItem(FAVORITES);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.empty_tv).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole post in post_parse, so the id read there is that of the
        // tapped row.
        assertEquals("24", ((Post2) detail.getParcelableExtra("post_parse")).getId());

        // Shared as plain text: the excerpt without its tags.
        inRow(list, 1, R.id.share_button).performClick();
        // Sharing starts a chooser; the text sent is inside the chooser's EXTRA_INTENT, not on the
        // started intent itself.
        String shared = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Teddy") && !shared.contains("<"));

        // Unfavoriting row 0 drops post 26 from the adapter, from app.favorites and from the
        // stored JSON, leaving only post 24.
        inRow(list, 0, R.id.favorite_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Teddy\u2019s Treehouse", ((TextView) inRow(list, 0, R.id.post_title)).getText().toString());
        assertEquals("24", app.favorites.get(0).getId());
        assertEquals(1, app.favorites.size());
        assertTrue(stored(), stored().contains("\"id\":\"24\"") && !stored().contains("\"id\":\"26\""));
    }

    /** no favorites stored, or none left after removing them all, shows the empty text. */
    @Test
    public void showsTheEmptyTextWithoutFavorites() {
        // Here no favorites were set or stored; the second open uses an empty list, and both cases
        // must show empty_tv.
        openDrawerItem(FAVORITES);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_tv).getVisibility());

        app.favorites = new ArrayList<>();
        openDrawerItem(FAVORITES);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_tv).getVisibility());
    }

    /**
     * A favorite kept as JSON and loaded back by ApplicationMain.onCreate (a restart) equals the
     * post fetched again (Post2 equal by id): the heart shows it filled and removing it works.
     */
    @Test
    public void favoriteSurvivesARestart() throws Exception {
        RecyclerView list = openDrawerItem(CARTOONS);
        await(() -> list.getAdapter().getItemCount() >= 10);
        // The heart on the first Cartoons row, post 26, adds it to app.favorites and stores it.
        inRow(list, 0, R.id.favorite_button).performClick();
        Post2 before = app.favorites.get(0);

        releasePicasso();
        // Rerunning onCreate reloads favorites from the preferences, so the restored entry is a
        // new object, not the one added above.
        app.onCreate();
        assertNotSame(before, app.favorites.get(0));
        Post2 restored = app.favorites.get(0);
        assertEquals(PostDetailTest.fetchPost(26), restored);
        assertEquals("Kids Video Team", restored.getAuthor().getName());
        // Nested data comes through the JSON round trip: the author name and the first attachment
        // URL match.
        assertEquals(before.getAttachments().get(0).getUrl(), restored.getAttachments().get(0).getUrl());

        RecyclerView again = openDrawerItem(CARTOONS);
        await(() -> again.getAdapter().getItemCount() >= 10);
        ImageView heart = (ImageView) inRow(again, 0, R.id.favorite_button);
        // The heart is filled because the restored favorite equals the fetched row post. A second
        // click therefore removes it, leaving an empty list that is stored as [].
        assertEquals(R.drawable.ic_favorite_filled, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertTrue(app.favorites.isEmpty());
        assertEquals("[]", stored());
    }
}
