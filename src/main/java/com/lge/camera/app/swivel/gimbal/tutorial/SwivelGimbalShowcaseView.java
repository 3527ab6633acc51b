/*
 * Draws a dimmed overlay with a hole cut where the current tutorial item sits, plus a highlight
 * that grows in, and blocks touches outside that item. createBitmap must run first to create the
 * offscreen layer. setShowcase then swaps the item, restarts the grow animation and places the
 * bubble. Each onDraw refills the layer, lets the item erase its mask and draw its highlight at
 * the current scale, then copies the layer to the screen.
 */
package com.lge.camera.app.swivel.gimbal.tutorial;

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
import android.widget.TextView;

import com.lge.camera.R;

public class SwivelGimbalShowcaseView extends View {
    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;
    private SwivelGimbalTutorialItem mShowcase = null;
    private Paint mEraserPaint = null;
    private Paint mHighlightPaint = null;
    private ValueAnimator mAnimator = null;
    private float mAnimScale = 1f;

    public SwivelGimbalShowcaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mEraserPaint = new Paint();
        // DST_OUT keeps the destination only where the source is transparent, so a mask drawn with
        // this paint erases the dim layer under its opaque pixels.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mEraserPaint.setAntiAlias(true);

        mHighlightPaint = new Paint();
        mHighlightPaint.setColor(context.getColor(R.color.general_accent_color));
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(8);
        mHighlightPaint.setAntiAlias(true);

        // Drives mAnimScale from 0 to 1; items shrink their highlight by (1 - scale) so it grows
        // from its centre.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimScale = (Float)animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    public void createBitmap(int width, int height) {
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    public void setShowcase(SwivelGimbalTutorialItem showcase, View bubble, TextView mainText) {
        mShowcase = showcase;
        if (mAnimator != null) {
            // start restarts from 0, so each new item gets its own grow animation.
            mAnimator.start();
        }
        postInvalidate();

        mShowcase.setBubbleText(bubble, mainText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap != null && mCanvas != null) {
            // Dim overlay, then punch holes where the showcase item is
            mBitmap.eraseColor(0x99262626);
            if (mShowcase != null) {
                mShowcase.mask(mCanvas, mEraserPaint);
                mShowcase.drawHighlight(mCanvas, mHighlightPaint, mAnimScale);
            }
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Swallow touches that land outside the highlighted area
        if ((motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
                && !mShowcase.isHighlightContains((int)motionEvent.getX(), (int)motionEvent.getY())) {
            // Consuming ACTION_DOWN claims the whole gesture, so views behind the overlay get
            // nothing; downs inside the item fall to default View handling.
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }
}
