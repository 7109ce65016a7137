/*
 * Tests adapters, a presenter, a grid decoration and a media parser directly, each on a bare
 * FragmentActivity that openHost builds before every test. show() puts an adapter into a
 * RecyclerView that fills the host and lays it out, so rows can be read and clicked by child
 * index. Listener callbacks record their item in clicked, and assertSame then confirms that the
 * right object reached the listener. Fixture videos come from video(). Server-backed checks call
 * the test server through ApiClient or ApiFactory.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Category;
import com.lanmeno.kidsvideo.model.Comment;
import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.network.ApiFactory;
import com.lanmeno.kidsvideo.presenter.InstagramMediaPresenter;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;
import com.lanmeno.kidsvideo.views.adapters.MediaAdapter;
import com.lanmeno.kidsvideo.views.adapters.PlaylistsAdapter;
import com.lanmeno.kidsvideo.views.adapters.TabsPagerAdapter;
import com.lanmeno.kidsvideo.views.adapters.VideosAdapter;
import com.lanmeno.kidsvideo.views.adapters.YoutubeVideosAdapter;
import com.lanmeno.kidsvideo.views.custom.GridSpacingDecoration;
import com.lanmeno.kidsvideo.views.util.widgets.ytplayer.YouTubePlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Components no screen of the app hosts, each used the way a caller would. */
public class ComponentsTest extends AppTestBase {

    private FragmentActivity host;
    /**
     * Last item handed to a click listener; assertSame compares against it, so it must be the same
     * instance, not an equal copy.
     */
    private Object clicked;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Shows adapter in a laid-out RecyclerView filling host. */
    static RecyclerView show(Activity host, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(host);
        // A null layout manager means a vertical LinearLayoutManager, which is what most callers
        // here want.
        list.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // Replacing the host's content lets show be called more than once in a test; each call
        // swaps in the new list.
        host.setContentView(list);
        YoutubeTest.layout(host);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Uses child index, not adapter position, so it holds only while every row is on screen
        // starting at the top, as with the short lists here.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Video2 video(String id, String title) {
        Video2 video = new Video2();
        video.setVideoId(id);
        video.setTitle(title);
        // Points at an image the test server serves, so image loading in bound rows has a real
        // target.
        video.setThumbnailUrl(SERVER + "/wp-content/stubs/fb-01.png");
        video.setPublishedAt("2026-01-02T10:00:00Z");
        return video;
    }

    @Test
    public void instagramPagesShowInMediaAdapter() {
        // The presenter's Video fields do not hold what their names say. The asserts below pin the
        // mapping: description holds the media type, thumbnailUrl the caption, duration the image
        // URL, and publishedAt the video file URL.
        InstagramMediaPresenter presenter = new InstagramMediaPresenter(ApiClient.getInstance(host));
        FacebookTest.PageView view = new FacebookTest.PageView();
        presenter.attachView(view);
        presenter.loadRecentMedia("1001");
        view.awaitPage();
        assertEquals(10, view.items.size());
        // A full page of 10 with hasMore true means view.next holds the cursor used by loadMedia
        // below.
        assertTrue(view.hasMore);
        Video dragon = view.items.get(1);
        assertEquals("video", dragon.getDescription());
        assertEquals("Dragon dance time", dragon.getThumbnailUrl());
        assertTrue(dragon.getDuration().endsWith("/wp-content/stubs/ig-02.png"));
        assertTrue(dragon.getPublishedAt().endsWith("/wp-content/stubs/ig-02.mp4"));

        MediaAdapter adapter = new MediaAdapter(host);
        adapter.addMedias(view.items);
        adapter.setListener(new MediaAdapter.OnMediaActionListener() {
            @Override public void onMediaClick(Video media, View v, int position) { clicked = media; }
            @Override public void onPlayClick(Video media, View v, int position) {}
            @Override public void onFavoriteRemoved(Video media, View v, int position) {}
            @Override public void onFavoriteAdded(Video media, View v, int position) {}
        });
        RecyclerView list = show(host, adapter, null);
        assertEquals("Bunny says hello!", text(list, 0, R.id.caption_tv));
        // Row 1, the video, shows the play button while row 0 keeps it INVISIBLE, which keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.playbutton).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.playbutton).getVisibility());
        list.getChildAt(1).findViewById(R.id.cover_photo).performClick();
        assertSame(dragon, clicked);

        // The cursor from the first page fetches the last page: 2 items with hasMore false.
        presenter.loadMedia(view.next);
        view.awaitPage();
        assertEquals(2, view.items.size());
        assertEquals("Cloud Town teaser", view.items.get(1).getThumbnailUrl());
        assertFalse(view.hasMore);
    }

    @Test
    public void playlistAndFavoriteVideoRowsBind() {
        // PlaylistsAdapter binds Comment objects as playlists; only the title is set, and it lands
        // in title_tv.
        Comment playlist = new Comment();
        playlist.setTitle("Bedtime songs");
        PlaylistsAdapter playlists = new PlaylistsAdapter(host);
        playlists.addAll(Arrays.asList(playlist));
        playlists.setOnPlaylistClickListener((item, v, pos) -> clicked = item);
        RecyclerView list = show(host, playlists, null);
        assertEquals("Bedtime songs", text(list, 0, R.id.title_tv));
        list.getChildAt(0).performClick();
        assertSame(playlist, clicked);

        // YoutubeVideosAdapter lists favorite videos; a heart removes its video from the list and prefs.
        List<Video2> favorites = new ArrayList<>(Arrays.asList(video("kv12ClndTwn", "Race in Cloud Town"),
                video("kv11TdyTree", "Teddy Builds a Treehouse")));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        // The same list is stored under youtube_favorites, so removing a row can be checked in the
        // preferences as well as in the adapter.
        prefs.edit().putString("youtube_favorites", new Gson().toJson(favorites)).commit();
        YoutubeVideosAdapter videos = new YoutubeVideosAdapter(host, favorites);
        list = show(host, videos, null);
        assertEquals("Teddy Builds a Treehouse", text(list, 1, R.id.title_tv));
        // The heart on row 0 removes Race in Cloud Town. One item is left, and the stored JSON
        // keeps only the other id.
        list.getChildAt(0).findViewById(R.id.favorite_button).performClick();
        assertEquals(1, videos.getItemCount());
        String stored = prefs.getString("youtube_favorites", "");
        assertFalse(stored.contains("kv12ClndTwn"));
        assertTrue(stored.contains("kv11TdyTree"));
    }

    @Test
    public void videosAdapterClickPlaysVideo() {
        VideosAdapter adapter = new VideosAdapter(host);
        adapter.setVideos(Arrays.asList(video("kv12ClndTwn", "Race"), video("kv11TdyTree", "Teddy")));
        // Row 1 is the Teddy video, and its photo view is the click target that starts the player.
        show(host, adapter, null).getChildAt(1).findViewById(R.id.photo).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player reads its video from the video_id extra, so the clicked row's id must arrive
        // unchanged.
        assertEquals("kv11TdyTree", intent.getStringExtra("video_id"));
    }

    @Test
    public void tabsPagerAdapterGivesFragmentsAndTitles() {
        List<Fragment> fragments = Arrays.asList(new Fragment(), new Fragment());
        ViewPager pager = new ViewPager(host);
        // FragmentPagerAdapter-style adapters need the pager to have an id before fragments can be
        // attached to it.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new TabsPagerAdapter(host.getSupportFragmentManager(), fragments, Arrays.asList("Songs", "Stories")));
        YoutubeTest.layout(host);
        // Idling runs the pending fragment transactions, so the first fragment is added by the
        // time isAdded is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Stories", pager.getAdapter().getPageTitle(1));
        // instantiateItem returns the list's own fragment instance, not a new one, so callers keep
        // the fragment objects they passed in.
        assertSame(fragments.get(1), pager.getAdapter().instantiateItem(pager, 1));
        assertTrue(fragments.get(0).isAdded());
    }

    @Test
    public void gridSpacingOffsetsColumns() {
        PlaylistsAdapter adapter = new PlaylistsAdapter(host);
        adapter.addAll(Arrays.asList(new Comment(), new Comment(), new Comment(), new Comment()));
        RecyclerView list = show(host, adapter, new GridLayoutManager(host, 3));
        // The decoration is added after the first layout, and the layout call below applies it
        // before offsets are read.
        list.addItemDecoration(new GridSpacingDecoration(3, 12, true));
        YoutubeTest.layout(host);
        // left, top, right, bottom of the first row's three cells and the second row's first
        int[][] expected = {{12, 12, 4, 12}, {8, 12, 8, 12}, {4, 12, 12, 12}, {12, 0, 4, 12}};
        for (int i = 0; i < expected.length; i++) {
            Rect offsets = new Rect();
            list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(i), offsets);
            assertEquals(new Rect(expected[i][0], expected[i][1], expected[i][2], expected[i][3]), offsets);
        }
        Rect inner = new Rect();
        // Without edges, child 3 is column 0 of the second row. It gets left 12c/3 = 0 and right
        // 12 - 12(c+1)/3 = 8, top 12 because it is past the first row, and bottom 0. A null state
        // is accepted for this call.
        new GridSpacingDecoration(3, 12, false).getItemOffsets(inner, list.getChildAt(3), list, null);
        assertEquals(new Rect(0, 12, 8, 0), inner);
    }

    @Test
    public void parseMediaReadsServerMedia() throws Exception {
        // A synchronous Retrofit call through ApiFactory skips ApiClient's callbacks. The ids are
        // joined with a comma in one query.
        String json = ApiFactory.createApi(host).getMediaByIds("35,37").execute().body().string();
        List<Category> media = WordPressJsonParser.parseMedia(new JSONArray(json));
        assertEquals(2, media.size());
        for (Category image : media) {
            String base = image.getName().replaceAll("\\.png$", "");
            assertTrue(base, base.endsWith("/2026/01/the-counting-song") || base.endsWith("/2026/01/lullaby-for-the-moon"));
            // The parser puts the full image URL in name and the 300x188 size URL in slug. The
            // slug is the name's base path with -300x188.png appended.
            assertEquals(base + "-300x188.png", image.getSlug());
        }
    }
}
