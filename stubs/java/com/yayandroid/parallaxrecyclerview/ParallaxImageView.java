/*
 * Stand-in for ParallaxRecyclerView's ParallaxImageView (the library is not served by any registry
 * here). A small replacement, not the real library: the picture is drawn slightly enlarged and moved
 * up or down inside the view by the shift its ParallaxViewHolder sets.
 */
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {

    // share of the view's height the picture moves at either end of the list
    private static final float SHIFT_RATIO = 0.1f;

    private float shift;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param shift from -1 (row at the list's top) to 1 (row at the list's bottom)
     */
    public void setShift(float shift) {
        this.shift = Math.max(-1f, Math.min(1f, shift));
        invalidate();
    }

    /**
     * Called when the view is bound to another row: the picture starts unshifted.
     */
    public void reuse() {
        setShift(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // enlarged so that the moved picture still covers the whole view
        float scale = 1f + 2 * SHIFT_RATIO;
        canvas.translate(0, -shift * SHIFT_RATIO * getHeight());
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
