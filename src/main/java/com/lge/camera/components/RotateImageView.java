/*
 * Each draw takes the degree for this frame from RotationInfo and draws the image on a canvas
 * turned by its negative. It keeps invalidating while the turn is in progress, which drives the
 * rotation animation frame by frame.
 */
package com.lge.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose image turns with the device orientation around the view centre.
 */
public class RotateImageView extends ImageView {
    protected RotationInfo mRotationInfo = new RotationInfo();

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int degree) {
        // Turns animate by default.
        setDegree(degree, true);
    }

    public void setDegree(int degree, boolean animation) {
        // Redraws only when RotationInfo reports a change.
        if (mRotationInfo.setDegree(degree, animation)) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int degree = mRotationInfo.calcCurrentDegree();
        int saveCount = canvas.save();
        canvas.rotate(-degree, getWidth() / 2.0f, getHeight() / 2.0f);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        // Schedules the next frame until the turn finishes.
        if (mRotationInfo.isRotating()) {
            invalidate();
        }
    }
}
