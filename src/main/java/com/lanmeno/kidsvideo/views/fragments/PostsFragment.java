/*
 * Shows the posts of the category given to newInstance as an endlessly scrolling list, the way
 * CustomCategoryFragment does, for any host activity. Tapping a post opens PostDetailActivity
 * (through PostsAdapter); its comment button opens CommentsActivity.
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.contract.ChannelContract;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.presenter.UserPostsPresenter;
import com.lanmeno.kidsvideo.views.activities.CommentsActivity;
import com.lanmeno.kidsvideo.views.adapters.PostsAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessScrollListener;

import java.util.List;

/**
 * The ChannelView methods below are where loaded posts and loading state arrive; showError and
 * showRefreshDone do nothing.
 */
public class PostsFragment extends BaseFragment implements ChannelContract.ChannelView, PostsAdapter.PostClickListener {

    UserPostsPresenter presenter;
    PostsAdapter adapter;
    /**
     * The category, read from the "tagcategory" argument. Its id selects the posts, and its title
     * labels the action bar.
     */
    Post category;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    // Kept with the adapter, so a rebuilt view goes on from the last page loaded.
    EndlessScrollListener scrollListener;

    public static PostsFragment newInstance(Post category) {
        PostsFragment fragment = new PostsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("tagcategory", category);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getParcelable("tagcategory");
        // Presenter and adapter are made in onCreate rather than onCreateView, so they outlive
        // view rebuilds and the list keeps its rows.
        presenter = new UserPostsPresenter(ApiClient.getInstance(getContext()));
        adapter = new PostsAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_custom_category, container, false);
        progressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (scrollListener == null)
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    // A page is requested only when addLoadingItem returns true; otherwise this
                    // scroll makes no request.
                    if (adapter.addLoadingItem())
                        presenter.loadPostsPage(category.getId(), page, null);
                }
            };
        recyclerView.addOnScrollListener(scrollListener);
        // Attached before the first load, so that results have a view to arrive at.
        presenter.attachView(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(category.getTitle());
        // A rebuilt view keeps the rows the adapter already holds.
        if (adapter.isEmpty()) {
            // The first page comes from loadPosts. Later pages come from loadPostsPage, through
            // the scroll listener, with the page number the listener counts.
            presenter.loadPosts(category.getId());
            // Set only on the first build; the reused adapter keeps this listener across rebuilds.
            adapter.setOnPostClickListener(this);
        }
        return parent;
    }

    @Override
    public void onItemClick(Post2 item, View view, int position) {
        // Opens CommentsActivity, passing the post under "post_parse", the same key
        // PostDetailActivity uses when it opens that screen.
        Intent intent = new Intent(getContext(), CommentsActivity.class);
        intent.putExtra("post_parse", item);
        startActivity(intent);
    }

    @Override
    public void showChannelItems(List<Post2> items) {
        // Appends rather than replaces, so each page extends the list.
        adapter.addAll(items);
    }

    @Override
    public void showLoading() {
        // The spinner shows only for the first load; later pages use the adapter's loading row
        // instead.
        if (adapter.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // Clears both indicators: the spinner from the first load and the loading row from a later
        // page.
        adapter.removeLoadingItem();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showRefreshDone() {

    }

    @Override
    public void onDestroyView() {
        // Unhooking the adapter releases the old view hierarchy, while the fragment keeps the
        // adapter for its next view.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detached in onDestroy rather than onDestroyView, matching where the presenter is
        // created.
        presenter.detachView();
        super.onDestroy();
    }
}
