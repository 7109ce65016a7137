/*
 * Exercises the Cartoons category list reached from MainActivity's drawer. It covers paging on
 * scroll, the refused third page and keeping rows across a view rebuild. It also covers the
 * favorite heart and the share, comment, row and search actions. openCartoons taps the second
 * drawer entry and waits for at least 10 rows. inRow reaches into a bound row, which exists only
 * while that row is laid out.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.views.activities.CommentsActivity;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.PostDetailActivity;
import com.lanmeno.kidsvideo.views.activities.SearchPostsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CategoryPostsTest extends AppTestBase {

    /**
     * Set by openCartoons, which every test calls first.
     */
    private MainActivity main;
    /**
     * Reassigned by rebuildView, because a rebuilt fragment view has a new RecyclerView.
     */
    private RecyclerView list;

    /** Taps the "Cartoons" drawer entry (tag_arguments ["2"]) and waits for its first page. */
    private void openCartoons() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(1), 0);
        // Lets the fragment transaction started by the drawer tap run, so the list exists before
        // it is looked up.
        ShadowLooper.idleMainLooper();
        list = main.findViewById(R.id.recycler_view);
        // At least 10, from page 1; page 2 later brings the count to 12.
        await(() -> list.getAdapter().getItemCount() >= 10);
    }

    private View inRow(int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private Post2 postIn(Intent intent) {
        return intent.getParcelableExtra("post_parse");
    }

    private int heartDrawable() {
        ShadowLooper.idleMainLooper();
        // getCreatedFromResId tells which drawable resource the heart shows. Idling first lets the
        // rebind after the click finish.
        return shadowOf(((ImageView) inRow(0, R.id.favorite_button)).getDrawable()).getCreatedFromResId();
    }

    /** category 2's posts, newest first, then its second page; a refused page drops the loading row. */
    @Test
    public void listsTheCategoryAndPagesOnScroll() {
        openCartoons();
        assertEquals("Race in Cloud Town", ((TextView) inRow(0, R.id.post_title)).getText().toString());
        // Scrolling far past the end makes the endless listener ask for page 2.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 12);
        // Scrolls to the new bottom so that row 11 is laid out for inRow.
        list.scrollBy(0, 100000);
        assertEquals("Bunny and the Big Carrot", ((TextView) inRow(11, R.id.post_title)).getText().toString());

        // Page 3 does not exist (the server answers 400): the loading row appears and goes again.
        list.scrollBy(0, 100000);
        // 13 is 12 posts plus the loading row, which is added synchronously before the request is
        // answered.
        assertEquals(13, list.getAdapter().getItemCount());
        await(() -> list.getAdapter().getItemCount() == 12);

        // A rebuilt view keeps the rows and asks for no page it already has.
        rebuildView();
        // Checked right after the scroll: a new loading row would have made the count 13.
        list.scrollBy(0, 100000);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** Takes the shown fragment's view down and builds it again, as a back stack does. */
    private void rebuildView() {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and then attaching runs onDestroyView and onCreateView on the same fragment
        // instance, which keeps its fields.
        main.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        // The old RecyclerView is gone, so the field must point to the new one.
        list = main.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
    }

    /** the heart adds the post to ApplicationMain.favorites and "favorites", then removes it. */
    @Test
    public void heartTogglesTheFavorite() {
        openCartoons();
        ApplicationMain app = (ApplicationMain) main.getApplication();
        // The first row is post 26.
        inRow(0, R.id.favorite_button).performClick();
        assertEquals(main.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals("26", app.favorites.get(0).getId());
        String stored = PreferenceManager.getDefaultSharedPreferences(main).getString("favorites", "");
        // stored doubles as the failure message, so a mismatch shows the saved JSON.
        assertTrue(stored, stored.contains("\"id\":\"26\""));
        assertEquals(R.drawable.ic_favorite_filled, heartDrawable());

        inRow(0, R.id.favorite_button).performClick();
        assertEquals(main.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(app.favorites.isEmpty());
        // Removing the only favorite stores an empty JSON array rather than dropping the key.
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(main).getString("favorites", ""));
        assertEquals(R.drawable.ic_favorite, heartDrawable());
    }

    /** share, comment, the row itself and the toolbar's search item each start their screen. */
    @Test
    public void rowActionsAndSearchOpenTheirScreens() {
        openCartoons();
        inRow(0, R.id.share_button).performClick();
        // Share goes through a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the title, the date and the post link, one per line. The link starts with
        // SERVER because the test points the app at that server.
        assertEquals("Race in Cloud Town\n12-01-2026\n" + SERVER + "/race-in-cloud-town/",
                send.getStringExtra(Intent.EXTRA_TEXT));

        inRow(0, R.id.comment_button).performClick();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("26", postIn(comments).getId());

        // Row 1 is post 24, the next newest after 26.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("24", postIn(detail).getId());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // performIdentifierAction returns true when the item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.search_item, 0));
        assertEquals(SearchPostsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
