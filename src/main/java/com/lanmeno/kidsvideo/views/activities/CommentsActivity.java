/*
 * Lists and sends comments for one post, acting as the view that a CommentPresenter drives through
 * the PlaylistContract callbacks. onCreate builds the presenter and adapter before initViews,
 * because initViews hands the adapter to the list and its scroll listener calls the presenter. It
 * then attaches the view, reads the post, requests the first page and only then sets up listeners,
 * which need the post. Later pages come from the endless scroll listener, and a sent comment
 * returns through showPlaylistUpdate. Comments travel as Playlist objects whose video count, title
 * and description carry the post id, author URL and text.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.contract.PlaylistContract;
import com.lanmeno.kidsvideo.presenter.CommentPresenter;
import com.lanmeno.kidsvideo.views.adapters.CommentsAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessScrollListener;

import java.util.List;

public class CommentsActivity extends BaseActivity implements PlaylistContract.PlaylistView {

    Post2 post;
    CommentPresenter commentsPresenter;

    RecyclerView recyclerView;
    CommentsAdapter commentsAdapter;
    ProgressBar progressBar;
    TextView noCommentsView;
    TextView commentTicker;
    EditText commentInput;
    ImageView commentButton;
    LinearLayoutManager layoutManager;
    EndlessScrollListener scrollListener;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.comments);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        noCommentsView = (TextView) findViewById(R.id.no_comments);
        commentTicker = (TextView) findViewById(R.id.comment_ticker);
        commentInput = (EditText) findViewById(R.id.post_comment);
        commentButton = (ImageView) findViewById(R.id.comment_button);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(commentsAdapter);
        layoutManager = new LinearLayoutManager(this);
        // Reverse layout puts adapter position 0 at the bottom of the screen, next to the input
        // box, with older comments stacked above it.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        // Each requested page is fetched for the current post; the post field is read at scroll
        // time, so it must already have been set by onCreate.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                commentsPresenter.loadCommentsPage(post.getId(), page, null);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void setupListeners() {
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post id is parsed to a long and stored as the video count, so a non-numeric
                // id makes Long.parseLong throw. The input stays disabled until showPlaylistUpdate
                // re-enables it, which blocks a second send while the request is pending.
                if (isLoggedIn()) {
                    Playlist comment = new Playlist();
                    comment.setVideoCount(Long.parseLong(post.getId()));
                    comment.setTitle(application.user.getUrl());
                    comment.setDescription(commentInput.getText().toString().trim());
                    commentInput.setEnabled(false);
                    commentsPresenter.submitComment(getAuthHeader(), comment);
                } else {
                    Toast.makeText(getApplicationContext(), "Login To Comment", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Logged-out users see the login notice in a disabled input; the button still responds,
        // but only with a toast.
        if (!isLoggedIn()) {
            commentInput.setEnabled(false);
            commentInput.setText(R.string.login_required);
        }

        commentTicker.setText(getString(R.string.reply_to, post.getAuthor().getName()));
    }

    /**
     * Prefers the in-memory token on the application and falls back to the "token" preference. It
     * returns null when neither exists. An empty in-memory token counts as missing, but the stored
     * value is checked only for null.
     */
    private String getAuthHeader() {
        if (application.token != null && !application.token.isEmpty()) {
            return "Bearer " + application.token;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String accessToken = preferences.getString("token", null);
        if (accessToken != null) {
            return "Bearer " + accessToken;
        }

        return null;
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        commentsAdapter.appendComments(playlists);
        // Position 0 is the newest comment because the layout is reversed. Only the first page
        // scrolls there; older pages are added where the reader already is.
        if (commentsAdapter.getItemCount() == playlists.size())
            layoutManager.scrollToPosition(0);
    }

    /**
     * On success the new comment is prepended, so it takes position 0, the bottom of the reversed
     * list, and the input is cleared. On failure the typed text is kept and the error is shown.
     * Both paths re-enable the input that the click handler disabled.
     */
    @Override
    public void showPlaylistUpdate(boolean result, Playlist comment, String errorMessage) {

        if (result) {
            commentsAdapter.prependComment(comment);
            commentInput.setEnabled(true);
            commentInput.setText(null);
            commentInput.clearFocus();
        } else {
            commentInput.setEnabled(true);
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the empty-list message while loading; only showCompleted makes it visible again.
     */
    @Override
    public void showLoading() {
        noCommentsView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
       progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showCompleted() {
        noCommentsView.setVisibility(View.VISIBLE);
    }
    public void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        commentsPresenter = new CommentPresenter(ApiClient.getInstance(this));
        commentsAdapter = new CommentsAdapter(this);
        initViews();
        commentsPresenter.attachView(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            post = extras.getParcelable("post_parse");
            // loadComments asks for the first page; later pages come through loadCommentsPage from
            // the scroll listener.
            if (commentsAdapter.isEmpty()) {
                commentsPresenter.loadComments(post.getId());
            }
        }
        // Runs after post is read, because it uses the post's author for the reply ticker.
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in onCreate and runs before the activity is torn down.
        commentsPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
