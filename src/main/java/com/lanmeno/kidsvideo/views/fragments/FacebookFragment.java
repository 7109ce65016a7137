/*
 * Shows posts fetched by FacebookPresenter for the source named in the arguments. Photo and video
 * items open PhotoDetailActivity, and a favorites toggle is saved in preferences. With the token
 * in onCreateView empty, only a "Facebook Not Configured" message is shown, so list setup, presenter
 * attachment and loading do not run. When the list is built, showVideos stores hasMore and the
 * next page token, and the scroll listener hands that token back to loadMore. Favorites live in
 * application.instaFavorites, reached through BaseFragment, and every change rewrites the whole
 * list under "insta_favorites".
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.contract.VideoContract;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.presenter.FacebookPresenter;
import com.lanmeno.kidsvideo.util.ScreenUtils;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.PhotoDetailActivity;
import com.lanmeno.kidsvideo.views.adapters.FacebookAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessGridScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookFragment extends BaseFragment implements VideoContract.VideoView, FacebookAdapter.PostActionListener {

    FacebookPresenter presenter;
    String tagTitle;
    FacebookAdapter adapter;
    String tagArgument;

    /**
     * Page token from the latest batch, passed unchanged to loadMore to fetch the next page.
     */
    String nextPageToken;
    /**
     * When false, paging stops: the scroll listener adds no loading row and sends no request.
     */
    boolean hasMore;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    private android.support.v7.app.AppCompatActivity activity;



    private EndlessGridScrollListener createScrollListener(boolean isGrid, RecyclerView.LayoutManager layoutManager) {
        return new EndlessGridScrollListener(isGrid ? (GridLayoutManager) layoutManager : (LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // hasMore is checked first. After a batch that reported no more pages,
                // addLoadingItem is never called and no loading row appears.
                if (hasMore && adapter.addLoadingItem()) {
                    presenter.loadMore(nextPageToken);
                }
            }
        };
    }

    /**
     * Creates the shared list on first use and appends the item. It then rewrites the stored
     * string for the whole list, refreshes the row at position and shows a toast.
     */
    private void addToFavorites(Video item, int position) {
        if (application.instaFavorites == null)
            application.instaFavorites = new ArrayList<>();
        application.instaFavorites.add(item);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        // The stored value is what new Gson().toJson returns for the entire list, so each change rewrites
        // every favorite, not just the new one.
        String posts = new Gson().toJson(application.instaFavorites);
        preferences.edit().putString("insta_favorites", posts).apply();
        adapter.notifyItemChanged(position);
        Toast.makeText(getContext().getApplicationContext(),
                R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    private void updateToolbarTitle() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(tagTitle != null ? tagTitle : "");
    }

    /**
     * Same span rule as the grid example: with 2 columns and bigPostColspan 1, two regular items
     * share a row and a type-2 item fills one.
     */
    private RecyclerView.LayoutManager createGridLayoutManager(int columns, int bigPostColspan) {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 2 span all columns
                return (adapter.getItemViewType(position) == 2) ? columns : bigPostColspan;
            }
        });
        return layoutManager;
    }

    private void initViews(View parent) {
        // Stored before createLayoutManager runs, because both layout managers are built with it.
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        progressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        boolean isGrid = ScreenUtils.isScreenWidthAtLeast(600);
        recyclerView.setLayoutManager(createLayoutManager(isGrid));
        recyclerView.addOnScrollListener(createScrollListener(isGrid, recyclerView.getLayoutManager()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    private RecyclerView.LayoutManager createLayoutManager(boolean isGrid) {
        RecyclerView.LayoutManager layoutManager;
        if (isGrid)
            layoutManager = createGridLayoutManager(2, 1);
        else
            layoutManager = new LinearLayoutManager(activity);
        return layoutManager;
    }

    /**
     * While the shared list is null nothing happens, not even the toast. Otherwise the item is
     * removed, the list is stored again under "insta_favorites" and the row is refreshed.
     */
    private void removeFromFavorites(Video item, int position) {
        if (application.instaFavorites != null) {
            application.instaFavorites.remove(item);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            String posts = new Gson().toJson(application.instaFavorites);
            preferences.edit().putString("insta_favorites", posts).apply();
            adapter.notifyItemChanged(position);
            Toast.makeText(getContext().getApplicationContext(),
                    R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Facebook is not configured while this token is empty
        String token = "";

        View parent;
        // With the token empty this branch is always taken. initViews never runs, so recyclerView,
        // progressBar and activity stay null.
        if (token == null || token.isEmpty()) {
            parent = inflater.inflate(R.layout.fragment_configuration_message, container, false);
            TextView messageTv = (TextView) parent.findViewById(R.id.message_tv);
            messageTv.setText("Facebook Not Configured");
        } else {
            parent = inflater.inflate(R.layout.fragment_facebook, container, false);
            if (getActivity() != null) {
                initViews(parent);
                presenter.attachView(this);
                // As in the other fragments, posts load only while the adapter is empty, so a
                // rebuilt view keeps its rows.
                if (adapter.isEmpty()) {
                    presenter.loadPosts(tagArgument);
                    adapter.setOnPostClickListener(this);

                }
            }
        }
        // Runs after both layouts, so the title and the app bar state are set even when only the
        // message is shown.
        updateToolbarTitle();
        ((MainActivity)getActivity()).appBarLayout.setExpanded(false, true);
        return parent;
    }

    @Override
    public void showLoading() {
        if (adapter.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        adapter.removeLoadingItem();
    }

    @Override
    public void showVideos(List<Video> retrievedList, boolean hasMore, String nextPageToken) {
        // selectedPosition is a first-batch flag. A value other than 1 clears the adapter and sets
        // it to 1, so later batches append.
        if (adapter.getSelectedPosition() != 1) {
            adapter.clear();
            adapter.setSelectedPosition(1);
        }
        // Each batch overwrites the paging state, so the scroll listener always works from the
        // latest hasMore and token.
        this.hasMore = hasMore;
        this.nextPageToken = nextPageToken;
        adapter.addPosts(retrievedList);
    }

    @Override
    public void showRefreshing() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onItemClick(Video post, View view, int position) {
        // The description carries the media type: "photo" and "video" open PhotoDetailActivity and
        // any other value is ignored. A null description throws here.
        String type = post.getDescription();
        Intent intent;
        if (type.equals("photo")) {
            intent = new Intent(getContext(), PhotoDetailActivity.class);
            intent.putExtra(PhotoDetailActivity.EXTRA_TYPE, PhotoDetailActivity.TYPE_PHOTO);
            // For photos the media URL is read from getDuration and the thumbnail from
            // getThumbnailUrl.
            intent.putExtra(PhotoDetailActivity.EXTRA_URL, post.getDuration());
            intent.putExtra(PhotoDetailActivity.EXTRA_THUMBNAIL_URL, post.getThumbnailUrl());
        } else if (type.equals("video")){
            intent = new Intent(getContext(), PhotoDetailActivity.class);
            intent.putExtra(PhotoDetailActivity.EXTRA_TYPE, PhotoDetailActivity.TYPE_VIDEO);
            // For videos the URL comes from getPublishedAt, and no thumbnail is passed.
            intent.putExtra(PhotoDetailActivity.EXTRA_URL, post.getPublishedAt());
        } else
            return;
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FacebookPresenter(ApiClient.getInstance(getContext()));
        adapter = new FacebookAdapter(getContext());
        if (getArguments() != null) {
            tagTitle = getArguments().getString("tagtitle");
            // Only the first element of "tag_arguments" is kept. It is later passed to loadPosts
            // as the source to fetch.
            tagArgument = getArguments().getStringArray("tag_arguments")[0];
        }
    }

    @Override
    public void onDestroyView() {
        // recyclerView is null whenever the message layout was shown, hence the check.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs even when attachView was never called, as on the message path.
        presenter.detachView();
        super.onDestroy();
    }


    @Override
    public void onRemoveFavorite(Video post, View view, int position) {
        removeFromFavorites(post, position);
    }

    @Override
    public void onAddFavorite(Video post, View view, int position) {
        addToFavorites(post, position);
    }

    @Override
    public void onPlayClick(Video post, View view, int position) {
        Intent intent = new Intent(getContext(), PhotoDetailActivity.class);
        intent.putExtra(PhotoDetailActivity.EXTRA_TYPE, PhotoDetailActivity.TYPE_VIDEO);
        // Sends the same extras as the video branch of onItemClick.
        intent.putExtra(PhotoDetailActivity.EXTRA_URL, post.getPublishedAt());
        startActivity(intent);
    }
}
