/*
 * Shows overscroll-style glows along all four edges, with one GimbalEdgeEffect per edge chosen by
 * direction index 0 to 3. Callers send pulls, releases, absorbs and finishes for a direction. draw
 * paints each unfinished effect along its edge, rotating the canvas a further 90 degrees about the
 * center between effects. While any effect is animating, draw also stamps a rounded-corner mask at
 * each corner and keeps posting frames until all effects settle.
 */
package com.lge.camera.app.gimbal.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.lge.camera.R;

public class GimbalGlowView extends View {
    private GimbalEdgeEffect[] mEffects = null;
    private Bitmap mRoundMask = null;

    public GimbalGlowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mEffects = new GimbalEdgeEffect[] {
                new GimbalEdgeEffect(getContext()),
                new GimbalEdgeEffect(getContext()),
                new GimbalEdgeEffect(getContext()),
                new GimbalEdgeEffect(getContext())
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0 || mEffects == null) {
            return;
        }

        // Even indices lie along the width edges. Odd ones are drawn rotated, so their length is
        // the view's height.
        mEffects[0].setSize(w, h / 4);
        mEffects[1].setSize(h, w / 2);
        mEffects[2].setSize(w, h / 4);
        mEffects[3].setSize(h, w / 2);

        mRoundMask = BitmapFactory.decodeResource(getResources(), R.drawable.bg_preview_round_left_top);
    }

    public void onAbsorb(int direction, int velocity) {
        // An absorb is applied only while that edge's effect is idle, so a running glow is not
        // restarted.
        if (mEffects != null && mEffects[direction].isFinished()) {
            mEffects[direction].onAbsorb(velocity);
        }
    }

    public void finish(int direction) {
        if (mEffects == null) {
            return;
        }

        mEffects[direction].finish();
    }

    public void onRelease(int direction) {
        if (mEffects == null) {
            return;
        }

        mEffects[direction].onRelease();
    }

    public void onPull(int direction, float deltaDistance) {
        if (mEffects == null) {
            return;
        }

        mEffects[direction].onPull(deltaDistance);
        postInvalidateOnAnimation();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mEffects == null) {
            return;
        }

        final int restoreCount = canvas.save();
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        // Rotating a non-square canvas about its center leaves the rotated edge offset from the
        // view's edge by half the size difference. For example, 1080x1920 gives 420, and after
        // rotate 90 plus translate(-420, 420) the local top edge runs down the right side.
        final int diffY = (int) ((getHeight() - getWidth()) / 2.0f);
        boolean needsInvalidate = false;

        if (!mEffects[0].isFinished()) {
            needsInvalidate = mEffects[0].draw(canvas);
        }

        canvas.rotate(90, centerX, centerY);
        canvas.translate(-diffY, diffY);
        if (!mEffects[1].isFinished()) {
            needsInvalidate |= mEffects[1].draw(canvas);
        }

        // In this frame the origin is the top-right corner, so the mask rounds that corner. Later
        // frames place it at bottom-right, bottom-left and, after restore, top-left.
        if (needsInvalidate) {
            canvas.drawBitmap(mRoundMask, 0, 0, null);
        }

        // Undoing the shift before the next rotation leaves a 180-degree frame that needs no
        // offset, so effect 2 lies along the bottom.
        canvas.translate(diffY, -diffY);
        canvas.rotate(90, centerX, centerY);

        if (!mEffects[2].isFinished()) {
            needsInvalidate |= mEffects[2].draw(canvas);
        }

        if (needsInvalidate) {
            canvas.drawBitmap(mRoundMask, 0, 0, null);
        }

        // A total of 270 degrees, shifted again, puts effect 3 along the left edge.
        canvas.rotate(90, centerX, centerY);
        canvas.translate(-diffY, diffY);

        if (!mEffects[3].isFinished()) {
            needsInvalidate |= mEffects[3].draw(canvas);
        }

        if (needsInvalidate) {
            canvas.drawBitmap(mRoundMask, 0, 0, null);
        }

        canvas.restoreToCount(restoreCount);

        // Any effect still animating keeps new frames coming.
        if (needsInvalidate) {
            canvas.drawBitmap(mRoundMask, 0, 0, null);
            postInvalidateOnAnimation();
        }
    }
}
