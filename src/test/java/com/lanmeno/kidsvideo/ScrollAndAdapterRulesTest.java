/*
 * Exercises the paging scroll listeners and the list adapters' shared rules against a plain
 * Activity under Robolectric. Both paging tests share one PostsAdapter and the loads log. show
 * attaches the adapter and a listener to a fresh RecyclerView, scrollTo and frame move the list
 * and lay it out, and answer plays back a page's reply. The remaining tests cover the loading-row
 * bookkeeping of each adapter, clicks on rows being removed, favorite toggling and the rebinding
 * of recycled holders.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmeno.kidsvideo.application.ApplicationMain;

import com.lanmeno.kidsvideo.model.Attachment;
import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.model.Thumbnail;
import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.views.adapters.CategoryAdapter;
import com.lanmeno.kidsvideo.views.adapters.CommentsAdapter;
import com.lanmeno.kidsvideo.views.adapters.FacebookAdapter;
import com.lanmeno.kidsvideo.views.adapters.MediaAdapter;
import com.lanmeno.kidsvideo.views.adapters.PlaylistsAdapter;
import com.lanmeno.kidsvideo.views.adapters.PostAdapter;
import com.lanmeno.kidsvideo.views.adapters.PostsAdapter;
import com.lanmeno.kidsvideo.views.adapters.YoutubeVideoAdapter;
import com.lanmeno.kidsvideo.views.adapters.YoutubeVideosAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessGridScrollListener;
import com.lanmeno.kidsvideo.views.custom.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ScrollAndAdapterRulesTest extends AppTestBase {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own activity and
     * adapter. Each list that is built later becomes the activity's content so that it gets laid
     * out.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * In this adapter, view type 2 is the loading row, as the first test checks at position 10,
     * and type 1 is passed when creating a post row.
     */
    private final PostsAdapter adapter = new PostsAdapter(activity);
    /** Each page asked for, as "page" or "page/total". */
    private final List<String> loads = new ArrayList<>();

    @Test
    public void listLoadsEachPageOnceNearTheEndAndAgainFromPageTwoAfterReset() {
        // With ten posts, putting row 1 at the top asks for nothing, while putting row 4 at the
        // top brings the end near enough to ask for page 2.
        addPosts(10);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        // onLoadMore gets the next page number. A page is logged only when addLoadingItem returns
        // true, so a second call while the row is pending leaves loads unchanged.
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
        // The first ten posts count as page 1, so the first request is for page 2.
        scrollTo(list, 4);
        assertEquals(Arrays.asList("2"), loads);
        // Scrolling on to the loading row while page 2 loads asks for nothing more.
        scrollTo(list, 10);
        // Position 10 is the loading row, of view type 2, right after the ten posts.
        assertEquals(2, list.findViewHolderForAdapterPosition(10).getItemViewType());
        // Page 2 arrives: the loading row goes and ten posts follow, making 20 rows, and putting
        // row 19 at the top then asks for page 3.
        answer(10);
        scrollTo(list, 19);
        assertEquals(Arrays.asList("2", "3"), loads);

        // A new search, as SearchPostsActivity resets it.
        adapter.clearItems();
        // Both calls come before the new posts arrive, and afterwards the next request is page 2
        // again rather than 4.
        listener.setCurrentPage(1);
        listener.reset(1, true);
        addPosts(10);
        // The new ten rows are laid out before scrolling, so the listener sees the new count.
        frame();
        scrollTo(list, 9);
        assertEquals(Arrays.asList("2", "3", "2"), loads);

        // Kept for a rebuilt view, as the category screens keep it, it pages on in the new list.
        answer(10);
        // Detaching the adapter lets show attach it to a new list. The same listener keeps its
        // page count, so page 3 follows the second page 2.
        list.setAdapter(null);
        scrollTo(show(new LinearLayoutManager(activity), listener), 19);
        assertEquals(Arrays.asList("2", "3", "2", "3"), loads);
    }

    @Test
    public void gridLoadsWithTotalsIgnoresTheLoadingRowAndRestartsWhenEmptied() {
        // In a two-column grid, the total passed to onLoadMore is the post count at request time:
        // 20 before page 2, and 30 after one answer of 10.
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
        // The loading row at position 20 triggers no request. After ten posts arrive there are 30
        // rows, and putting row 29 at the top asks for page 3 with a total of 30.
        scrollTo(list, 20);
        answer(10);
        scrollTo(list, 29);
        assertEquals(Arrays.asList("2/20", "3/30"), loads);

        // Nothing is reset by hand here. The frame after clearItems lets the listener see the
        // empty list laid out, and from there the next request is again 2/20.
        adapter.clearItems();
        frame();
        addPosts(20);
        frame();
        scrollTo(list, 19);
        assertEquals(Arrays.asList("2/20", "3/30", "2/20"), loads);

        // As in the list test, the same listener carries its count into a rebuilt grid, so 3/30
        // follows.
        answer(10);
        list.setAdapter(null);
        scrollTo(show(new GridLayoutManager(activity, 2), listener), 29);
        assertEquals(Arrays.asList("2/20", "3/30", "2/20", "3/30"), loads);
    }

    @Test
    public void adaptersAddOneLoadingRowAndRemoveItOnlyWhenPresent() {
        // With two posts present, assertLoadingRow reads a count of 3 with the loading row and 2
        // without it.
        adapter.addAll(Arrays.asList(new Post2(), new Post2()));
        assertLoadingRow(adapter::addLoadingItem, adapter::removeLoadingItem, adapter::getItemCount);
        CategoryAdapter categories = new CategoryAdapter(activity);
        categories.addCategories(Arrays.asList(new Post(), new Post()));
        assertLoadingRow(categories::addLoadingItem, categories::removeLoadingItem, categories::getItemCount);
        FacebookAdapter facebook = new FacebookAdapter(activity);
        facebook.addPosts(Arrays.asList(new Video(), new Video()));
        assertLoadingRow(facebook::addLoadingItem, facebook::removeLoadingItem, facebook::getItemCount);

        // This adapter has no add call in the test. The null entry appended below is what
        // removeLoadingFooter removes, so removal returns false before it and true after it, and
        // the count goes from 3 back to 2.
        YoutubeVideoAdapter youtube = new YoutubeVideoAdapter(activity);
        youtube.appendVideos(Arrays.asList(new Video2(), new Video2()));
        assertFalse(youtube.removeLoadingFooter());
        youtube.appendVideos(Collections.singletonList(null));
        assertTrue(youtube.removeLoadingFooter());
        assertEquals(2, youtube.getItemCount());

        // An empty list takes a loading row, and it goes again.
        PostsAdapter posts = new PostsAdapter(activity);
        assertLoneLoadingRow(posts::addLoadingItem, posts::removeLoadingItem);
        CategoryAdapter noCategories = new CategoryAdapter(activity);
        assertLoneLoadingRow(noCategories::addLoadingItem, noCategories::removeLoadingItem);
        FacebookAdapter noPosts = new FacebookAdapter(activity);
        assertLoneLoadingRow(noPosts::addLoadingItem, noPosts::removeLoadingItem);
        PlaylistsAdapter playlists = new PlaylistsAdapter(activity);
        assertLoneLoadingRow(playlists::addLoadingItem, playlists::removeLoadingItem);
        MediaAdapter media = new MediaAdapter(activity);
        // MediaAdapter follows the same add and remove rule through showProgress and hideProgress.
        assertLoneLoadingRow(media::showProgress, media::hideProgress);
    }

    @Test
    public void tapsOnRowsBeingRemovedAreDroppedAndHeartsToggle() {
        // taps collects every click that reaches a listener; none is expected from the video rows.
        List<String> taps = new ArrayList<>();
        YoutubeVideoAdapter youtube = new YoutubeVideoAdapter(activity);
        youtube.appendVideos(Arrays.asList(video("a"), video("b")));
        youtube.setListener((video, view, position) -> taps.add(video.getVideoId()));
        // The row view is taken before removeItem(0), so the click lands on a row being removed
        // and must not reach the listener.
        View row = firstRow(youtube);
        youtube.removeItem(0);
        row.performClick();

        // The same list is stored as Gson JSON under youtube_favorites and handed to the adapter,
        // so the heart tap below finds a stored entry; saved goes from 2 entries to 1.
        List<Video2> saved = new ArrayList<>(Arrays.asList(video("a"), video("b")));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("youtube_favorites", new Gson().toJson(saved)).commit();
        YoutubeVideosAdapter favorites = new YoutubeVideosAdapter(activity, saved);
        favorites.setOnVideoClickListener(new YoutubeVideosAdapter.VideoClickListener() {
            public void onItemClick(Video2 video, View view, int position) { taps.add(video.getVideoId()); }
            public void onItemCountChanged(int size) { }
        });
        row = firstRow(favorites);
        // The heart takes row 0 out, so the row click right after it falls on a row being removed
        // and is dropped in the same way.
        row.findViewById(R.id.favorite_button).performClick();
        row.performClick();
        assertEquals(1, saved.size());
        assertEquals(Collections.emptyList(), taps);

        // The heart reports added while the item is not in the application's instaFavorites list
        // and removed once the test puts it there, so the same view toggles by that list.
        MediaAdapter media = new MediaAdapter(activity);
        Video item = new Video();
        item.setId("m");
        item.setDescription("image");
        item.setPublishedDate(new Date());
        media.addMedias(Collections.singletonList(item));
        media.setListener(new MediaAdapter.OnMediaActionListener() {
            public void onMediaClick(Video video, View view, int position) { }
            public void onPlayClick(Video video, View view, int position) { }
            public void onFavoriteRemoved(Video video, View view, int position) { taps.add("removed"); }
            public void onFavoriteAdded(Video video, View view, int position) { taps.add("added"); }
        });
        View heart = firstRow(media).findViewById(R.id.favorite_button);
        heart.performClick();
        ((ApplicationMain) activity.getApplication()).instaFavorites = new ArrayList<>(Collections.singletonList(item));
        heart.performClick();
        assertEquals(Arrays.asList("added", "removed"), taps);
    }

    /** Binds one holder to two rows in turn, as a recycled row is bound. */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowsShowTheirOwnPostAndAvatar() {
        // One holder is bound first to a post with an attachment and then to a bare post, and the
        // title must follow the second bind.
        ViewGroup parent = new FrameLayout(activity);
        PostAdapter favorites = new PostAdapter(activity);
        Post2 bare = post("No cover", Collections.emptyList());
        favorites.addPosts(Arrays.asList(post("With cover", Collections.singletonList(new Attachment())), bare));
        RecyclerView.ViewHolder holder = favorites.onCreateViewHolder(parent, 1);
        ((RecyclerView.Adapter) favorites).onBindViewHolder(holder, 0);
        ((RecyclerView.Adapter) favorites).onBindViewHolder(holder, 1);
        assertEquals("No cover", ((TextView) holder.itemView.findViewById(R.id.post_title)).getText().toString());

        // The bare post has no attachments, yet the PostsAdapter row still ends up with a drawable
        // in its cover view.
        adapter.addAll(Collections.singletonList(bare));
        holder = adapter.onCreateViewHolder(parent, 1);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.cover_photo)).getDrawable());

        // A placeholder is set on the avatar before binding a comment whose thumbnail is empty,
        // and binding must clear it to null so an image from an earlier bind does not stay.
        CommentsAdapter comments = new CommentsAdapter(activity);
        Playlist comment = new Playlist();
        comment.setThumbnail(new Thumbnail());
        comment.setDescription("No picture");
        comments.appendComments(Collections.singletonList(comment));
        holder = comments.onCreateViewHolder(parent, 0);
        ImageView avatar = holder.itemView.findViewById(R.id.person_image);
        avatar.setImageResource(R.drawable.ic_placeholder);
        comments.onBindViewHolder(holder, 0);
        assertNull(avatar.getDrawable());
    }

    /**
     * Mounts the adapter in a new linear list as the activity's content, replacing what was there,
     * and lays it out once so that row 0 has a bound holder.
     */
    private View firstRow(RecyclerView.Adapter<?> rows) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows);
        activity.setContentView(list);
        frame();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static Video2 video(String id) {
        Video2 video = new Video2();
        video.setVideoId(id);
        video.setPublishedAt("2026-12-01T10:00:00");
        return video;
    }

    private static Post2 post(String title, List<Attachment> attachments) {
        Post2 post = new Post2();
        post.setTitle(title);
        post.setAttachments(attachments);
        return post;
    }

    /**
     * For an empty adapter, the first add succeeds, the first remove takes that row out, and a
     * second remove finds nothing and returns false.
     */
    private static void assertLoneLoadingRow(BooleanSupplier add, BooleanSupplier remove) {
        assertTrue(add.getAsBoolean());
        assertTrue(remove.getAsBoolean());
        assertFalse(remove.getAsBoolean());
    }

    /**
     * Expects two items already present. Remove fails while there is no row, a second add fails
     * while one is present, and the count goes 2, 3, 2.
     */
    private static void assertLoadingRow(BooleanSupplier add, BooleanSupplier remove, IntSupplier count) {
        assertFalse(remove.getAsBoolean());
        assertTrue(add.getAsBoolean());
        assertFalse(add.getAsBoolean());
        assertEquals(3, count.getAsInt());
        assertTrue(remove.getAsBoolean());
        assertFalse(remove.getAsBoolean());
        assertEquals(2, count.getAsInt());
    }

    /**
     * Attaches the shared adapter and the given listener to a new list, replacing the activity's
     * content, and lays it out once so the listener has real positions before any scroll.
     */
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

    /**
     * Titles restart at Post 0 on each call, since the paging tests look only at counts.
     */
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

    /**
     * Puts the row at the top edge with offset 0 rather than just bringing it into view, then lays
     * out the list so the scroll callbacks run.
     */
    private static void scrollTo(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        frame();
    }

    /**
     * Moves the paused main looper on by 50 ms so that posted layout and animation work runs.
     */
    private static void frame() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
