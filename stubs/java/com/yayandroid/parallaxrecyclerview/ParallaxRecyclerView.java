/*
 * Stand-in for ParallaxRecyclerView's ParallaxRecyclerView (the library is not served by any
 * registry here). A small replacement, not the real library: after every scroll or layout it moves
 * the image of each visible ParallaxViewHolder.
 */
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context) {
        this(context, null);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (holder instanceof ParallaxViewHolder) {
                        ((ParallaxViewHolder) holder).animateImage();
                    }
                }
            }
        });
    }
}
