/*
 * Stores a corner radius and, when it is positive, clips ImageView's drawing to a rounded
 * rectangle the size of the view. setCornerRadius redraws at once, while the size and orientation
 * setters only store values that this class's drawing does not read.
 */
package com.lge.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The quick view's image: drawn clipped to a rounded rectangle of the given corner radius (a large
 * radius makes a circle). The screen size, target size and orientation are kept for the quick
 * view's animation.
 */
public class RoundedImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mCornerRadius = 0.0f;
    private int mLcdWidth = 0;
    private int mLcdHeight = 0;
    private int mTargetWidth = 0;
    private int mTargetHeight = 0;
    private boolean mIsLandscape = false;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    /**
     * Takes the height before the width, the reverse of setTargetSize.
     */
    public void setLcdSize(int height, int width) {
        mLcdHeight = height;
        mLcdWidth = width;
    }

    public void setTargetSize(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
    }

    public void setIsLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius draws the image unclipped.
        if (mCornerRadius <= 0.0f) {
            super.onDraw(canvas);
            return;
        }
        // The radius is capped at half the shorter side. A 300x200 view with radius 500 uses 100,
        // which gives fully round ends, and a square view becomes a circle.
        float radius = Math.min(mCornerRadius, Math.min(getWidth(), getHeight()) / 2.0f);
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
