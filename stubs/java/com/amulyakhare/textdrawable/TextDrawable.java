/*
 * Stand-in for TextDrawable's TextDrawable (the library is not served by any registry here). A small
 * replacement, not the real library: only the round builder, drawing the text centred in white on a
 * circle of the given colour.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint;

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        // no size of its own, so an ImageView stretches it over its bounds instead of skipping it
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = text;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // baseline placed so the glyphs are centred vertically
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    public static class Builder {

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
