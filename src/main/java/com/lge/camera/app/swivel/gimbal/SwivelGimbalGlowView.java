/*
 * Draws edge-glow overscroll effects on all four sides of the view, with one GimbalEdgeEffect per
 * edge indexed 0 left, 1 top, 2 right and 3 bottom. Callers drive each edge through onPull,
 * onRelease, onAbsorb and finish. onSizeChanged sizes the effects and loads the rounded mask
 * bitmap. draw turns the canvas a quarter turn at a time, so a single effect routine serves every
 * edge.
 */
package com.lge.camera.app.swivel.gimbal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.gimbal.ui.GimbalEdgeEffect;

public class SwivelGimbalGlowView extends View {

    private GimbalEdgeEffect[] mEffects = null;
    private Bitmap mRoundMask = null;

    public SwivelGimbalGlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The index is the direction passed to every public method, so a direction outside 0..3
        // throws ArrayIndexOutOfBoundsException.
        mEffects = new GimbalEdgeEffect[4];
        mEffects[0] = new GimbalEdgeEffect(getContext());
        mEffects[1] = new GimbalEdgeEffect(getContext());
        mEffects[2] = new GimbalEdgeEffect(getContext());
        mEffects[3] = new GimbalEdgeEffect(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size would give zero-sized effects, so sizing waits until the view has been laid
        // out.
        if (w == 0 || h == 0 || mEffects == null) {
            return;
        }

        //LEFT
        mEffects[0].setSize(h, w / 3);
        //TOP
        mEffects[1].setSize(w, h / 3);
        //RIGHT
        mEffects[2].setSize(h, w / 3);
        //BOTTOM
        mEffects[3].setSize(w, h / 3);
        // Side effects take the height as length and a third of the width as depth because they
        // are drawn on a rotated canvas; for example, 1080x1920 gives sides of 1920 by 360 and top
        // and bottom of 1080 by 640. The mask exists only after this runs.
        mRoundMask = BitmapFactory.decodeResource(getResources(), R.drawable.bg_preview_round_left_top);
    }

    public void onAbsorb(int direction, int velocity) {
        // A fling is absorbed only when that edge is idle, so it does not restart a glow that is
        // already animating.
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
        // Only pulls request a frame here; once drawing starts, draw keeps requesting frames while
        // any effect still animates.
        postInvalidateOnAnimation();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mEffects == null) {
            return;
        }

        int restoreCount = canvas.save();
        boolean needsInvalidate = false;

        final int widthCenter = getWidth() / 2;
        final int heightCenter = getHeight() / 2;
        // Offset that shifts a frame turned 90 degrees about the centre so its top strip, which is
        // as long as the view height, lies along a side edge; 1080x1920 gives 420.
        int padingSize = (getHeight() - getWidth()) / 2;

        //TOP Edge
        if (!mEffects[1].isFinished()) {
            needsInvalidate |= mEffects[1].draw(canvas);
        }

        //RIGHT Edge
        canvas.rotate(90, widthCenter, heightCenter);
        canvas.translate(-padingSize, padingSize);
        if (!mEffects[2].isFinished()) {
            needsInvalidate |= mEffects[2].draw(canvas);
        }
        if (needsInvalidate) {
            // needsInvalidate accumulates, so from the first edge that drew onwards the mask is
            // painted after each edge in that edge's rotated frame.
            canvas.drawBitmap(mRoundMask, 0, 0, null);
        }

        //BOTTOM Edge
        canvas.translate(padingSize, -padingSize);
        // After the right-edge offset is undone, a second quarter turn gives the 180-degree frame
        // in which the top strip lands on the bottom edge, and no offset is needed.
        canvas.rotate(90, widthCenter, heightCenter);
        if (!mEffects[3].isFinished()) {
            needsInvalidate |= mEffects[3].draw(canvas);
        }
        if (needsInvalidate) {
            canvas.drawBitmap(mRoundMask, 0, 0, null);
        }

        //LEFT Edge
        canvas.rotate(90, widthCenter, heightCenter);
        // A third quarter turn plus the offset places the strip on the left edge.
        canvas.translate(-padingSize, padingSize);
        if (!mEffects[0].isFinished()) {
            needsInvalidate |= mEffects[0].draw(canvas);
        }
        if (needsInvalidate) {
            canvas.drawBitmap(mRoundMask, 0, 0, null);

        }

        // Returns to the unrotated canvas; while any effect reported true, the mask is drawn once
        // more and another animation frame is posted.
        canvas.restoreToCount(restoreCount);
        if (needsInvalidate) {
            canvas.drawBitmap(mRoundMask, 0, 0, null);
            postInvalidateOnAnimation();
        }
    }
}
