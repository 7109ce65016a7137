/*
 * Checks the Facebook screen in the drawer and FacebookPresenter's paging against the test server.
 * PageView is a view stub that keeps only the latest page, its hasMore flag, its next cursor and
 * any error. Through both of its interfaces it also serves the Instagram presenter test in
 * ComponentsTest. awaitPage clears the previous page and waits for the next page or an error, so
 * each load is checked only after the presenter has answered.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanmeno.kidsvideo.contract.SearchResultContract;
import com.lanmeno.kidsvideo.contract.VideoContract;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.presenter.FacebookPresenter;
import com.lanmeno.kidsvideo.views.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FacebookTest extends AppTestBase {

    /** Keeps the latest page a presenter hands over; serves the Facebook and Instagram presenters. */
    static class PageView implements VideoContract.VideoView, SearchResultContract.SearchResultView {
        List<Video> items;
        boolean hasMore;
        String next;
        String error;

        /**
         * Only the latest page is kept: each call replaces items, hasMore and next rather than
         * appending to them.
         */
        @Override public void showVideos(List<Video> items, boolean hasMore, String next) {
            this.items = items;
            this.hasMore = hasMore;
            this.next = next;
        }
        @Override public void showSearchResults(List<Video> items, boolean hasMore, String next) {
            showVideos(items, hasMore, next);
        }
        /**
         * An empty search is stored as an error, so awaitPage fails instead of waiting on items
         * that never come.
         */
        @Override public void showEmptySearch() { error = "empty"; }
        @Override public void showRefreshing() {}
        @Override public void showLoading() {}
        @Override public void hideLoading() {}
        @Override public void showError(String message) { error = message; }

        void awaitPage() {
            // Clearing items first stops a page left from an earlier load from satisfying the wait
            // at once.
            items = null;
            await(() -> items != null || error != null);
            // The wait also ends on an error, and this turns that case into a test failure that
            // carries the message.
            assertNull(error);
        }
    }

    @Test
    public void drawerEntryShowsNotConfigured() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        YoutubeTest.tapDrawer(main, "Facebook");
        TextView message = main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.message_tv);
        // The drawer entry opens a fragment in R.id.container whose message_tv reports that
        // Facebook is not set up, rather than a list.
        assertEquals("Facebook Not Configured", message.getText().toString());
    }

    @Test
    public void presenterLoadsPageThenLastPage() {
        FacebookPresenter presenter = new FacebookPresenter(ApiClient.getInstance(RuntimeEnvironment.getApplication()));
        PageView view = new PageView();
        presenter.attachView(view);
        // The same Video field mapping as the Instagram test applies: description holds the type,
        // thumbnailUrl the text, duration the image, and publishedAt the video.
        presenter.loadPosts("kidsvideopage");
        view.awaitPage();
        assertEquals(10, view.items.size());
        assertTrue(view.hasMore);
        Video first = view.items.get(0);
        assertEquals("104000000000001_2012", first.getId());
        assertEquals("photo", first.getDescription());
        assertEquals("Happy weekend from the Kids Video team!", first.getThumbnailUrl());
        assertTrue(first.getDuration().endsWith("/wp-content/stubs/fb-12.png"));
        Video owl = view.items.get(3);
        assertEquals("video", owl.getDescription());
        assertTrue(owl.getPublishedAt().endsWith("/wp-content/stubs/fb-09.mp4"));

        // The cursor from the first page gives the last 2 posts, ending with id
        // 104000000000001_2001, with hasMore false.
        presenter.loadMore(view.next);
        view.awaitPage();
        assertEquals(2, view.items.size());
        assertEquals("104000000000001_2001", view.items.get(1).getId());
        assertFalse(view.hasMore);
    }
}
