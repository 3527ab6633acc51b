/*
 * Darkens the screen behind a tutorial step and cuts the step's showcase shape out of the dark
 * layer. On each frame the offscreen bitmap is refilled with the overlay colour. The current
 * GimbalShowcase then erases its mask with a DST_OUT paint and draws its highlight at the animated
 * scale, and the result is copied onto the view. setShowcase swaps the step and restarts the
 * 0-to-1 animation that drives that scale. Touch-down events are filtered through the showcase's
 * isMaskContains.
 */
package com.lge.camera.app.gimbal.tutorial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.R;

public class GimbalShowcaseView extends View {

    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;
    private GimbalShowcase mShowcase = null;
    private Paint mEraserPaint = null;
    private Paint mHighlightPaint = null;

    private ValueAnimator mAnimator = null;
    private float mAnimScale = 1;

    public GimbalShowcaseView(Context context, AttributeSet set) {
        super(context, set);
        mEraserPaint = new Paint();
        // DST_OUT clears destination pixels wherever the source is opaque, which punches holes in
        // the overlay.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mEraserPaint.setAntiAlias(true);

        mHighlightPaint = new Paint();
        mHighlightPaint.setColor(context.getColor(R.color.general_accent_color));
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(8);
        mHighlightPaint.setAntiAlias(true);

        // Runs from 0 to 1, so each new showcase's highlight grows from nothing to full size.
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimScale = (float)animation.getAnimatedValue();
                postInvalidateOnAnimation();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reallocates only for a real, changed size; until then onDraw draws nothing.
        if (w != 0 && h != 0 && (w != oldw || h != oldh)) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }

    public void setShowcase(GimbalShowcase showcase) {
        mShowcase = showcase;

        if (mAnimator != null) {
            // Starting restarts the animation from 0, even if it is already running.
            mAnimator.start();
        }

        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null && mCanvas != null) {
            // Refilling on every frame discards the previous step's cutout before the new mask is
            // applied.
            mBitmap.eraseColor(0x99262626);

            if (mShowcase != null) {
                mShowcase.mask(mCanvas, mEraserPaint);
                mShowcase.drawHighlight(mCanvas, mHighlightPaint, mAnimScale);
            }

            canvas.drawBitmap(mBitmap, 0, 0, null);
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Down events for which the showcase reports false are consumed here; all others go to
            // the default View handling.
            if (!mShowcase.isMaskContains(x, y)) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }
}
