package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanmeno.kidsvideo.model.Attachment;
import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.views.adapters.CategoryAdapter;
import com.lanmeno.kidsvideo.views.adapters.FacebookAdapter;
import com.lanmeno.kidsvideo.views.adapters.PostsAdapter;
import com.lanmeno.kidsvideo.views.adapters.YoutubeVideoAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessGridScrollListener;
import com.lanmeno.kidsvideo.views.custom.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ScrollAndAdapterRulesTest extends AppTestBase {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PostsAdapter adapter = new PostsAdapter(activity);
    /** Each page asked for, as "page" or "page/total". */
    private final List<String> loads = new ArrayList<>();

    @Test
    public void listLoadsEachPageOnceNearTheEndAndAgainFromPageTwoAfterReset() {
        addPosts(10);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        EndlessScrollListener listener = new EndlessScrollListener(layout) {
            public void onLoadMore(int page) {
                // As SearchPostsActivity and PostsFragment do: a loading row, then the request.
                if (adapter.addLoadingItem())
                    loads.add("" + page);
            }
        };
        RecyclerView list = show(layout, listener);
        scrollTo(list, 1);
        assertEquals(Collections.emptyList(), loads);
        scrollTo(list, 4);
        assertEquals(Arrays.asList("2"), loads);
        // Scrolling on to the loading row while page 2 loads asks for nothing more.
        scrollTo(list, 10);
        assertEquals(2, list.findViewHolderForAdapterPosition(10).getItemViewType());
        answer(10);
        scrollTo(list, 19);
        assertEquals(Arrays.asList("2", "3"), loads);

        // A new search, as SearchPostsActivity resets it.
        adapter.clearItems();
        listener.setCurrentPage(1);
        listener.reset(1, true);
        addPosts(10);
        frame();
        scrollTo(list, 9);
        assertEquals(Arrays.asList("2", "3", "2"), loads);

        // Kept for a rebuilt view, as the category screens keep it, it pages on in the new list.
        answer(10);
        list.setAdapter(null);
        scrollTo(show(new LinearLayoutManager(activity), listener), 19);
        assertEquals(Arrays.asList("2", "3", "2", "3"), loads);
    }

    @Test
    public void gridLoadsWithTotalsIgnoresTheLoadingRowAndRestartsWhenEmptied() {
        addPosts(20);
        GridLayoutManager layout = new GridLayoutManager(activity, 2);
        EndlessGridScrollListener listener = new EndlessGridScrollListener(layout) {
            public void onLoadMore(int page, int total) {
                if (adapter.addLoadingItem())
                    loads.add(page + "/" + total);
            }
        };
        RecyclerView list = show(layout, listener);
        scrollTo(list, 4);
        assertEquals(Collections.emptyList(), loads);
        scrollTo(list, 8);
        assertEquals(Arrays.asList("2/20"), loads);
        scrollTo(list, 20);
        answer(10);
        scrollTo(list, 29);
        assertEquals(Arrays.asList("2/20", "3/30"), loads);

        adapter.clearItems();
        frame();
        addPosts(20);
        frame();
        scrollTo(list, 19);
        assertEquals(Arrays.asList("2/20", "3/30", "2/20"), loads);

        answer(10);
        list.setAdapter(null);
        scrollTo(show(new GridLayoutManager(activity, 2), listener), 29);
        assertEquals(Arrays.asList("2/20", "3/30", "2/20", "3/30"), loads);
    }

    @Test
    public void adaptersAddOneLoadingRowAndRemoveItOnlyWhenPresent() {
        adapter.addAll(Arrays.asList(new Post2(), new Post2()));
        assertLoadingRow(adapter::addLoadingItem, adapter::removeLoadingItem, adapter::getItemCount);
        CategoryAdapter categories = new CategoryAdapter(activity);
        categories.addCategories(Arrays.asList(new Post(), new Post()));
        assertLoadingRow(categories::addLoadingItem, categories::removeLoadingItem, categories::getItemCount);
        FacebookAdapter facebook = new FacebookAdapter(activity);
        facebook.addPosts(Arrays.asList(new Video(), new Video()));
        assertLoadingRow(facebook::addLoadingItem, facebook::removeLoadingItem, facebook::getItemCount);

        YoutubeVideoAdapter youtube = new YoutubeVideoAdapter(activity);
        youtube.appendVideos(Arrays.asList(new Video2(), new Video2()));
        assertFalse(youtube.removeLoadingFooter());
        youtube.appendVideos(Collections.singletonList(null));
        assertTrue(youtube.removeLoadingFooter());
        assertEquals(2, youtube.getItemCount());
    }

    private static void assertLoadingRow(BooleanSupplier add, BooleanSupplier remove, IntSupplier count) {
        assertFalse(remove.getAsBoolean());
        assertTrue(add.getAsBoolean());
        assertFalse(add.getAsBoolean());
        assertEquals(3, count.getAsInt());
        assertTrue(remove.getAsBoolean());
        assertFalse(remove.getAsBoolean());
        assertEquals(2, count.getAsInt());
    }

    private RecyclerView show(LinearLayoutManager layout, RecyclerView.OnScrollListener listener) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        list.addOnScrollListener(listener);
        activity.setContentView(list);
        frame();
        return list;
    }

    /** A page's answer, as the screens take it: the loading row goes, the posts are appended. */
    private void answer(int count) {
        adapter.removeLoadingItem();
        addPosts(count);
        frame();
    }

    private void addPosts(int count) {
        List<Post2> posts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Post2 post = new Post2();
            post.setTitle("Post " + i);
            post.setAttachments(Collections.singletonList(new Attachment()));
            posts.add(post);
        }
        adapter.addAll(posts);
    }

    private static void scrollTo(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        frame();
    }

    private static void frame() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
