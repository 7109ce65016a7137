/*
 * Shows the posts of one category as an endlessly scrolling list, or as a two-column grid on wide
 * screens. The category's numeric id and title come from the arguments. f(Bundle) parses the
 * arguments and creates UserPostsPresenter and PostsAdapter. a(...) builds the list, attaches the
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
import android.support.v7.widget.ac;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.contract.ChannelContract;
import com.lanmeno.kidsvideo.data.DataManager;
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
    private android.support.v7.app.e activity;

    RecyclerView recyclerView;
    ProgressBar progressBar;


    /**
     * isGrid must agree with the manager's real class, or the cast throws: true needs a
     * GridLayoutManager and false needs a LinearLayoutManager.
     */
    private EndlessGridScrollListener createScrollListener(boolean isGrid, RecyclerView.h layoutManager) {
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

    private RecyclerView.h createGridLayoutManager(int columns, int bigPostColspan) {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
        // Worked case with 2 columns and bigPostColspan 1: ordinary posts sit two to a row, while
        // a type-2 item takes the whole row.
        layoutManager.a(new GridLayoutManager.c_2() {
            @Override
            public int a(int position) {
                // items of view type 2 span all columns
                return (adapter.getItemViewType(position) == 2) ? columns : bigPostColspan;
            }
        });
        return layoutManager;
    }

    private void initViews(View parent) {
        // activity must be set first, because createLayoutManager passes it to both kinds of
        // layout manager.
        activity = (android.support.v7.app.e) f();
        progressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new ac());
        recyclerView.setAdapter(adapter);
        // Screens that ScreenUtils reports as at least 600 wide get the two-column grid, and
        // narrower ones get a single linear list.
        boolean isGrid = ScreenUtils.isScreenWidthAtLeast(600);
        recyclerView.setLayoutManager(createLayoutManager(isGrid));
        // The listener is built from the manager just installed, so its cast always matches
        // isGrid.
        recyclerView.a(createScrollListener(isGrid, recyclerView.getLayoutManager()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    private RecyclerView.h createLayoutManager(boolean isGrid) {
        RecyclerView.h layoutManager;
        if (isGrid)
            layoutManager = createGridLayoutManager(2, 1);
        else
            layoutManager = new LinearLayoutManager(activity);
        return layoutManager;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_custom_category, container, false);
        if (f() != null) {
            initViews(parent);
            presenter.attachView(this);
            ((MainActivity)f()).appBarLayout.a(false, true);
            // Loading, listener setup and the toolbar title happen only while the adapter is
            // empty. A rebuilt view that already has rows keeps them and sends no new request.
            if (adapter.isEmpty()) {
                presenter.loadPosts(categoryId);
                adapter.setOnPostClickListener(this);
                ((MainActivity) f()).g().a(tagTitle != null ? tagTitle : "");
            }
        }
        return parent;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
    }

    @Override
    public void onItemClick(Post2 item, View view, int position) {
        Intent intent =  new Intent(e(), CommentsActivity.class);
        intent.putExtra("post_parse", item);
        a(intent);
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
    public boolean a(MenuItem item) {
        if (item.getItemId() == R.id.search_item) {
            Intent intent = new Intent(e(), SearchPostsActivity.class);
            a(intent);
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
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        if (c() != null) {
            tagTitle = (String) c().getString("tagtitle");
            // The first element of "tag_arguments" must be a decimal long, or parseLong throws. A
            // missing array fails on the index.
            categoryId = Long.parseLong(((String[])c().getStringArray("tag_arguments"))[0]);
        }
        presenter = new UserPostsPresenter(DataManager.getInstance(e()));
        adapter = new PostsAdapter(e());
    }

    @Override
    public void r() {
        // Only the list's reference to the adapter is dropped; the fragment keeps the adapter and
        // its rows.
        recyclerView.setAdapter(null);
        super.r();
    }

    @Override
    public void s() {
        // Ends the link that attachView made in a(...).
        presenter.detachView();
        super.s();
    }

    @Override
    public void showRefreshDone() {

    }
}
