/*
 * Shows the posts of one category as an endlessly scrolling list, or as a two-column grid on wide
 * screens. The category's numeric id and title come from the arguments. onCreate parses the
 * arguments and creates UserPostsPresenter and PostsAdapter. onCreateView builds the list, attaches the
 * presenter and loads the first posts only while the adapter is empty. Results arrive in
 * showChannelItems, and further pages for categoryId are fetched as the user scrolls. Tapping a
 * post opens CommentsActivity, and the search menu item opens SearchPostsActivity.
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.contract.ChannelContract;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.presenter.UserPostsPresenter;
import com.lanmeno.kidsvideo.util.ScreenUtils;
import com.lanmeno.kidsvideo.views.activities.CommentsActivity;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.SearchPostsActivity;
import com.lanmeno.kidsvideo.views.adapters.PostsAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessGridScrollListener;

import java.util.List;

public class CustomCategoryFragment extends BaseFragment implements ChannelContract.ChannelView, PostsAdapter.PostClickListener {

    UserPostsPresenter presenter;
    private PostsAdapter adapter;
    String tagTitle;
    long categoryId;
    private android.support.v7.app.AppCompatActivity activity;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    // Kept with the adapter, so a rebuilt view goes on from the last page loaded.
    EndlessGridScrollListener scrollListener;


    /**
     * isGrid must agree with the manager's real class, or the cast throws: true needs a
     * GridLayoutManager and false needs a LinearLayoutManager.
     */
    private EndlessGridScrollListener createScrollListener(boolean isGrid, RecyclerView.LayoutManager layoutManager) {
        return new EndlessGridScrollListener(isGrid ? (GridLayoutManager) layoutManager : (LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // The next page of categoryId is requested only when the adapter accepts a new
                // loading row.
                if (adapter.addLoadingItem())
                    presenter.loadPostsPage(categoryId, currentPage, null);
            }
        };
    }

    private RecyclerView.LayoutManager createGridLayoutManager(int columns, int bigPostColspan) {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
        // Worked case with 2 columns and bigPostColspan 1: ordinary posts sit two to a row, while
        // a type-2 item takes the whole row.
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
        // activity must be set first, because createLayoutManager passes it to both kinds of
        // layout manager.
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        progressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Screens that ScreenUtils reports as at least 600 wide get the two-column grid, and
        // narrower ones get a single linear list.
        boolean isGrid = ScreenUtils.isScreenWidthAtLeast(600);
        recyclerView.setLayoutManager(createLayoutManager(isGrid));
        // The listener is built from the manager first installed, so its cast always matches
        // isGrid.
        if (scrollListener == null)
            scrollListener = createScrollListener(isGrid, recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(scrollListener);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_custom_category, container, false);
        if (getActivity() != null) {
            initViews(parent);
            presenter.attachView(this);
            ((MainActivity)getActivity()).appBarLayout.setExpanded(false, true);
            // Loading and listener setup happen only while the adapter is empty. A rebuilt view
            // that already has rows keeps them and sends no new request.
            if (adapter.isEmpty()) {
                presenter.loadPosts(categoryId);
                adapter.setOnPostClickListener(this);
            }
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(tagTitle != null ? tagTitle : "");
        }
        return parent;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public void onItemClick(Post2 item, View view, int position) {
        Intent intent =  new Intent(getContext(), CommentsActivity.class);
        intent.putExtra("post_parse", item);
        startActivity(intent);
    }

    @Override
    public void showChannelItems(List<Post2> items) {
        // threshold works as a first-batch flag. When it is not 1, the adapter is cleared and set
        // to 1, so the first result replaces old rows and later pages append.
        if (adapter.getThreshold() != 1) {
            adapter.clearItems();
            adapter.setThreshold(1);
        }
        adapter.addAll(items);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_item) {
            Intent intent = new Intent(getContext(), SearchPostsActivity.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void showLoading() {
        // The spinner shows only while the adapter is empty. Later pages use the adapter's loading
        // row instead.
        if (adapter.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Hides both indicators, since either one may be showing.
        progressBar.setVisibility(View.GONE);
        adapter.removeLoadingItem();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            tagTitle = getArguments().getString("tagtitle");
            // The first element of "tag_arguments" must be a decimal long, or parseLong throws. A
            // missing array fails on the index.
            categoryId = Long.parseLong(getArguments().getStringArray("tag_arguments")[0]);
        }
        presenter = new UserPostsPresenter(ApiClient.getInstance(getContext()));
        adapter = new PostsAdapter(getContext());
    }

    @Override
    public void onDestroyView() {
        // Only the list's reference to the adapter is dropped; the fragment keeps the adapter and
        // its rows.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Ends the link that attachView made in onCreateView.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showRefreshDone() {

    }
}
