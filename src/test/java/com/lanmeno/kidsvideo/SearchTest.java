/*
 * Runs SearchPostsActivity against the server in one sequence: the initial latest posts, a search
 * whose matches span two pages, a one-match search and a search with no match. search types into
 * the field and fires the IME search action. frame moves the paused looper on so that new rows are
 * laid out before they are read.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.views.activities.CommentsActivity;
import com.lanmeno.kidsvideo.views.activities.SearchPostsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SearchTest extends AppTestBase {

    @Test
    public void latestPostsThenMatchesPagedThenNoResults() {
        SearchPostsActivity activity = Robolectric.buildActivity(SearchPostsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page holds ten rows, and frame lays them out so that position 0 has a holder.
        await(() -> list.getAdapter().getItemCount() == 10);
        frame();

        // Before any search: the latest posts, newest first; a post's comment tap opens its comments.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lullaby for the Moon", ((TextView) row.findViewById(R.id.post_title)).getText().toString());
        row.findViewById(R.id.comment_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), started.getComponent().getClassName());
        // The comment tap passes the post itself, and the newest post's id is 36.
        assertEquals("36", ((Post2) started.getParcelableExtra("post_parse")).getId());

        // "rainbow" is in 11 posts: the list is cleared, shows the first 10, and scrolling loads the 11th.
        search(activity, " rainbow ");
        // The adapter is emptied at once, before any answer arrives. The query is typed with
        // surrounding spaces and still yields the matches.
        assertEquals(0, list.getAdapter().getItemCount());
        await(() -> list.getAdapter().getItemCount() == 10);
        frame();
        // Bringing row 9 into view asks for the next page. The type check at row 10 keeps the wait
        // going until the 11th row is a post row, not just until the count reaches 11.
        list.scrollToPosition(9);
        frame();
        await(() -> list.getAdapter().getItemCount() == 11 && list.getAdapter().getItemViewType(10) == 1);

        // A one-post page still lays out its row.
        search(activity, "penguin");
        await(() -> list.getAdapter().getItemCount() == 1);
        frame();
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("The Lost Little Penguin", ((TextView) row.findViewById(R.id.post_title)).getText().toString());

        // The no-results view stays hidden while searches find posts. A query with no match shows
        // it and leaves the list empty.
        View noResults = activity.findViewById(R.id.no_results_tv);
        assertNotEquals(View.VISIBLE, noResults.getVisibility());
        search(activity, "volcano");
        await(() -> noResults.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Submits through onEditorAction with IME_ACTION_SEARCH, the action a keyboard's search key
     * sends.
     */
    private static void search(SearchPostsActivity activity, String text) {
        EditText field = activity.findViewById(R.id.search_field_et);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void frame() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
