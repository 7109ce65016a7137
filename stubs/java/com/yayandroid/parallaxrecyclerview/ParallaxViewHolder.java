/*
 * Stand-in for ParallaxRecyclerView's ParallaxViewHolder (the library is not served by any registry
 * here). A small replacement, not the real library: a row whose ParallaxImageView, named by
 * getParallaxImageId(), is shifted by ParallaxRecyclerView as the list scrolls.
 */
package com.yayandroid.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {

    private final ParallaxImageView backgroundImage;

    public ParallaxViewHolder(View itemView) {
        super(itemView);
        backgroundImage = (ParallaxImageView) itemView.findViewById(getParallaxImageId());
    }

    public abstract int getParallaxImageId();

    public ParallaxImageView getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Shifts the image by where the row's centre sits in the list: -1 at the top edge, 0 in the
     * middle, 1 at the bottom edge.
     */
    public void animateImage() {
        View list = (View) itemView.getParent();
        float range = (list.getHeight() + itemView.getHeight()) / 2f;
        float rowCentre = itemView.getTop() + itemView.getHeight() / 2f;
        backgroundImage.setShift((rowCentre - list.getHeight() / 2f) / range);
    }
}
