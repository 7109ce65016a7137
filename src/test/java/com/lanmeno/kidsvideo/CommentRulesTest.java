/*
 * Drives CommentPresenter against the test server through a view stub that records each callback
 * as a string, then compares the whole recorded sequence. Before each test, attach builds the
 * presenter from the shared ApiClient and attaches the stub. Each test calls one presenter method,
 * waits until enough calls are recorded, and asserts the exact order. A submit with a null token
 * must end in a refused update whose reason is Unauthorized. Only an empty first page of comments
 * reports completion; an empty later page just ends loading.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;

import com.lanmeno.kidsvideo.contract.PlaylistContract;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.presenter.CommentPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CommentRulesTest extends AppTestBase {

    /** Records the presenter's calls in order, e.g. "loading", "hide", "error:Unauthorized". */
    private final List<String> calls = new ArrayList<>();
    private CommentPresenter presenter;

    @Before
    public void attach() {
        // Made after AppTestBase points the app at the server: ApiClient keeps the first setting it sees.
        presenter = new CommentPresenter(ApiClient.getInstance(RuntimeEnvironment.getApplication()));
        // Each callback appends one entry and never touches the UI, so the order of calls is the
        // only thing asserted.
        presenter.attachView(new PlaylistContract.PlaylistView() {
            public void showPlaylists(List<Playlist> playlists) { calls.add("list:" + playlists.size()); }
            public void showPlaylistUpdate(boolean ok, Playlist p, String why) { calls.add("update:" + ok + ":" + why); }
            public void showCompleted() { calls.add("completed"); }
            public void showLoading() { calls.add("loading"); }
            public void hideLoading() { calls.add("hide"); }
            public void showError(String message) { calls.add("error:" + message); }
        });
    }

    @Test
    public void commentWithoutTokenIsRefusedAsUnauthorized() {
        Playlist comment = new Playlist();
        comment.setVideoCount(36);
        comment.setDescription("No token " + System.nanoTime());
        presenter.submitComment(null, comment);
        // Three entries are expected: loading, hide and the refused update. Waiting on the count
        // keeps the comparison from running before the asynchronous reply arrives.
        await(() -> calls.size() >= 3);
        assertEquals(Arrays.asList("loading", "hide", "update:false:Unauthorized"), calls);
    }

    @Test
    public void onlyAnEmptyFirstPageCompletes() {
        // Songs post 32 has no comments; Cartoons post 26 has 12, so its third page is empty.
        presenter.loadComments("32");
        await(() -> calls.size() >= 3);
        // Page 3 passes null as the third argument. The expected list ends in hide without a
        // second completed, so an empty later page must not end paging.
        presenter.loadCommentsPage("26", 3, null);
        await(() -> calls.size() >= 5);
        assertEquals(Arrays.asList("loading", "hide", "completed", "loading", "hide"), calls);
    }
}
