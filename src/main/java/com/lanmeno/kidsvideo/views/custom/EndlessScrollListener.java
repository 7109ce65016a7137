package com.lanmeno.kidsvideo.views.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A paginator to tell a RecyclerView to fetch more data when the user scrolls to the bottom of it.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Public and mutable; no code here reads it.
     */
    public static String tag = "a";


    /**
     * The current page number.
     */
    private int currentPage = 1;

    /**
     * The total number of items in the dataset after the last load.
     */
    private int previousTotal = 0;

    /**
     * True if we are still waiting for the last set of data to load.
     */
    private boolean loading = true;

    /**
     * The minimum amount of items to have below your current scroll position before loading more.
     */
    private int visibleThreshold = 5;
    private LinearLayoutManager layoutManager;

    // Updated on every scroll event
    int firstVisibleItem, visibleItemCount, totalItemCount;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * <p>Called when more data should be fetched.</p>
     *
     * @param offset The number of the page to load next.
     */
    public abstract void onLoadMore(int offset);


    /**
     * Reset variables and parameters to use this adapter for another endless list.
     *
     * @param totalItems The total number of items
     * @param fetchMore Are there more items you can fetch to add to this list?
     */
    public void reset(int totalItems, boolean fetchMore) {
        // A total of 5 with fetchMore false leaves loading on hold until the item count goes past
        // 5.
        previousTotal = totalItems;
        loading = fetchMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A listener kept for a rebuilt view reads the layout manager of the list it now serves.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading) {
            // The first scroll after items arrive ends the wait; the loading row that onLoadMore
            // may add is not an arrival, so the list must grow by more than one.
            if (totalItemCount > previousTotal + 1) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            currentPage++;
            onLoadMore(currentPage);
            // Set after the callback, so the list must grow before another request can fire.
            loading = true;
        }

    }
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
