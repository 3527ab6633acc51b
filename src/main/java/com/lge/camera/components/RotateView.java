/*
 * Draws subclass content turned by the degree held in a RotationInfo. setDegree redraws only when
 * the target changes. Each onDraw asks RotationInfo for the current degree and keeps invalidating
 * until an animated turn reaches its target, so the animation moves on one frame per draw.
 */
package com.lge.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose drawing turns with the device orientation: setDegree() sets the degree, onDraw turns
 * the canvas around the centre (counter to the device) and hands it to drawContent().
 */
public class RotateView extends View {
    protected RotationInfo mRotationInfo = new RotationInfo();

    public RotateView(Context context) {
        super(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int degree, boolean animation) {
        if (mRotationInfo.setDegree(degree, animation)) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int degree = mRotationInfo.calcCurrentDegree();
        int saveCount = canvas.save();
        canvas.rotate(-degree, getWidth() / 2.0f, getHeight() / 2.0f);
        drawContent(canvas);
        canvas.restoreToCount(saveCount);
        // Asking for another frame here is what drives the animation; once the current degree
        // equals the target, the redraws stop.
        if (mRotationInfo.isRotating()) {
            invalidate();
        }
    }

    protected void drawContent(Canvas canvas) {
    }
}
