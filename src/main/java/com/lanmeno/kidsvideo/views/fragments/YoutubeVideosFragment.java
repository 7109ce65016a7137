/*
 * Shows one YouTube channel's videos as an endlessly scrolling list. onCreate builds the presenter
 * and adapter and reads the channel id from the arguments. onCreateView either shows a
 * configuration message, or builds the list, attaches itself to the presenter and asks for the
 * first page when the adapter is empty. The presenter answers through showLoading, showAlbums and
 * hideLoading, and the scroll listener asks for the next page with the token saved from the last
 * result. Tapping a video opens the detail activity.
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.contract.AlbumContract;
import com.lanmeno.kidsvideo.presenter.VideosPresenter;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.YoutubeDetailActivity;
import com.lanmeno.kidsvideo.views.adapters.YoutubeVideoAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessScrollListener;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

public class YoutubeVideosFragment extends BaseFragment implements AlbumContract.AlbumView, YoutubeVideoAdapter.OnVideoClickListener {
    /**
     * When this is null or empty, onCreateView shows a message layout and sets up no list,
     * presenter link or scroll listener.
     */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    ParallaxRecyclerView recyclerView;
    VideosPresenter presenter;
    YoutubeVideoAdapter adapter;
    ProgressBar progressBar;
    EndlessScrollListener scrollListener;
    String channelId;
    String tagTitle;
    /**
     * Holds the next-page token from the last showAlbums call; while it is null, scrolling
     * requests nothing more.
     */
    String nextPageToken;

    private void updateToolbarTitle() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(tagTitle != null ? tagTitle : "");
    }

    private void setupRecyclerView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView = (ParallaxRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The page number passed in is ignored, since paging runs on nextPageToken. After each
        // call the listener waits for the list to grow by more than one item before it can fire
        // again.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (nextPageToken != null)
                    presenter.loadNextPage(channelId,nextPageToken,null);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (YOUTUBE_API_KEY == null
                || YOUTUBE_API_KEY.isEmpty()) {
            rootView = inflater.inflate(R.layout.fragment_configuration_message, container, false);
            TextView messageTv = rootView.findViewById(R.id.message_tv);
            messageTv.setText("YouTube Not Configured");
        } else {
            rootView = inflater.inflate(R.layout.fragment_youtube_videos, container, false);
            if (getActivity() != null) {
                setupRecyclerView(rootView);
                presenter.attachView(this);
                // The adapter is built in onCreate and outlives a recreated view, so a returning
                // view keeps its videos and skips the first fetch.
                if (adapter.isEmpty()) {
                    presenter.loadVideos(channelId);
                    adapter.setListener(this);
                }
            }
        }
        ((MainActivity) getActivity()).appBarLayout.setExpanded(false, true);
        updateToolbarTitle();
        return rootView;
    }

    @Override
    public void onItemClick(Video2 video, View v, int position) {
        Intent intent = new Intent(getContext(), YoutubeDetailActivity.class);
        intent.putExtra("video_parse", video);
        startActivity(intent);
    }

    @Override
    public void showAlbums(List<Video2> videos, String nextPage) {
        // When the adapter's page is not 1, the current videos are cleared and the page is reset
        // to 1 before the new ones are appended.
        if (adapter.getPage() != 1) {
            adapter.clearVideos();
            adapter.setPage(1);
        }
        this.nextPageToken = nextPage;
        adapter.appendVideos(videos);
    }

    @Override
    public void showAlbumEmpty() {

    }

    @Override
    public void showError(String msg) {

    }

    // Creates the presenter and adapter and reads the tag arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VideosPresenter(ApiClient.getInstance(getContext()));
        adapter = new YoutubeVideoAdapter(getContext());
        if (getArguments() != null) {
            tagTitle = getArguments().getString("tagtitle");
            String[] ids = getArguments().getStringArray("tag_arguments");
            // Only the first element of the string array is used, as the channel id.
            channelId = ids[0];
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with attachView in onCreateView, so the presenter holds this view only while the
        // view exists.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // recyclerView stays null when the configuration message was shown instead of the list.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // The full progress bar appears only while no videos are listed yet.
        if (adapter.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        adapter.removeLoadingFooter();
    }
}
