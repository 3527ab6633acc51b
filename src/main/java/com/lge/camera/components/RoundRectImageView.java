/*
 * Clips the image to a rounded rectangle covering the whole view before ImageView draws, then
 * restores the canvas so the clip does not outlast this draw.
 */
package com.lge.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view drawn with rounded corners (a tenth of its shorter side).
 */
public class RoundRectImageView extends ImageView {
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200x100 view gets radius 10.
        float radius = Math.min(getWidth(), getHeight()) / 10.0f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
