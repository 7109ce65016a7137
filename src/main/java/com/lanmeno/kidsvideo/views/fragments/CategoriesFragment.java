/*
 * Shows a paged, endlessly scrolling vertical list of categories, and each one opens
 * CategoryPostsActivity when tapped. onCreate builds the presenter and the adapter, and both
 * outlive any one view. onCreateView builds the list, attaches this view to VideoListPresenter and asks
 * for the first page only while the adapter is empty. The presenter answers through showLoading,
 * showPosts and hideLoading, and scrolling near the end requests more pages through the same
 * callbacks. onDestroyView releases the adapter from the list and onDestroy detaches the presenter.
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.contract.HomeContract;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.presenter.VideoListPresenter;
import com.lanmeno.kidsvideo.views.activities.CategoryPostsActivity;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.adapters.CategoryAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessGridScrollListener;

import java.util.List;

public class CategoriesFragment extends BaseFragment implements HomeContract.HomeView, CategoryAdapter.CategoryClickListener{

    VideoListPresenter presenter;
    CategoryAdapter adapter;
    String tagTitle;

    ProgressBar progressBar;
    RecyclerView recyclerView;
    // Kept with the adapter, so a rebuilt view goes on from the last page loaded.
    EndlessGridScrollListener scrollListener;


    /**
     * isGrid must match the real class of the layout manager, or the cast throws. This fragment
     * always passes false together with a LinearLayoutManager.
     */
    private EndlessGridScrollListener createScrollListener(boolean isGrid, RecyclerView.LayoutManager layoutManager) {
        return new EndlessGridScrollListener(isGrid ? (GridLayoutManager) layoutManager : (LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // The next page is requested only when addLoadingItem returns true, so the
                // adapter's loading row decides whether a request goes out.
                if (adapter.addLoadingItem())
                    presenter.loadPage(currentPage, null);
            }
        };
    }

    private void updateToolbarTitle() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(tagTitle != null ? tagTitle : "");
    }

    private void initViews(View parent) {
        progressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The listener reads the layout manager back from the list, so it must be added after
        // setLayoutManager.
        if (scrollListener == null)
            scrollListener = createScrollListener(false, recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(scrollListener);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.common_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_categories, container, false);
        if (getActivity() != null) {
            initViews(parent);
            presenter.attachView(this);
            ((MainActivity)getActivity()).appBarLayout.setExpanded(false, true);
            // The adapter survives a rebuilt view, so rows already loaded are reused instead of
            // fetched again. The listener is set on that first load only.
            if (adapter.isEmpty()) {
                presenter.loadFirstPage();
                adapter.setListener(this);
            }
            updateToolbarTitle();
        }
        return parent;
    }

    @Override
    public void onCategoryClick(Post item, View view, int position) {
        Intent intent = new Intent(getContext(), CategoryPostsActivity.class);
        intent.putExtra("tagcategory", item);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        // The spinner appears only for the initial load. Later pages are shown by the adapter's
        // loading row instead.
        if (adapter.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Clears both the spinner and the loading row added by the scroll listener, since either
        // may be showing.
        progressBar.setVisibility(View.GONE);
        adapter.removeLoadingItem();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showPosts(List<Post> posts) {
        // selectedPosition works as a first-batch flag. Any value other than 1 clears the adapter
        // once and sets it to 1, so the first batch replaces the contents and every later page
        // appends.
        if (adapter.getSelectedPosition() != 1) {
            adapter.clear();
            adapter.setSelectedPosition(1);
        }
        adapter.addCategories(posts);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView dereferences presenter and adapter, so they must be created here before the view
        // is built.
        presenter = new VideoListPresenter(ApiClient.getInstance(getContext()));
        adapter = new CategoryAdapter(getContext());
        if (getArguments() != null) {
            tagTitle = getArguments().getString("tagtitle");
        }
    }

    @Override
    public void onDestroyView() {
        // The list lets go of the adapter, which the fragment itself keeps.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
