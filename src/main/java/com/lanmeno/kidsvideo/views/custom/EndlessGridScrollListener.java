package com.lanmeno.kidsvideo.views.custom;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The scroll listener for the Grid View.
 */
abstract public class EndlessGridScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private static int visibleThreshold = 10;
    // The current offset index of data you have loaded
    private int currentPage = 1;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    /**
     * The constructor takes only a LinearLayoutManager, so the staggered branch below is never
     * reached.
     */
    private RecyclerView.LayoutManager layoutManager;

    public EndlessGridScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the largest of the given positions.
     */
    public int findMax(int[] lastPositions) {
        // An empty array yields 0.
        int max = 0;
        for (int i = 0; i < lastPositions.length; i++) {
            if (i == 0) {
                max = lastPositions[i];
            } else if (lastPositions[i] > max) {
                max = lastPositions[i];
            }
        }
        return max;
    }

    public abstract void onLoadMore(int offset, int totalItemCount);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A listener kept for a rebuilt view reads the layout manager of the list it now serves.
        layoutManager = recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[]) null);
            lastVisibleItem = findMax(lastPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // If the total item count is zero and the previous isn't, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            this.currentPage = 1;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotal + 1)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItem + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

}
