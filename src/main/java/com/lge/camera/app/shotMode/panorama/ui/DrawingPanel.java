/*
 * Draws the live panorama strip and its direction arrow during a sweep. setPreviewParameters sizes
 * or clears the strip bitmap and resets the warning, and the caller then writes into that bitmap
 * through getPanoPrevBitmap. onDraw scales the bitmap into the view and places the arrow at the
 * scaled position. The bitmap methods, unbind and onDraw synchronize on the view. The arrow
 * position and the warning deadline are plain fields that onDraw reads at its next pass.
 */
package com.lge.camera.app.shotMode.panorama.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.lge.camera.util.gui.RC;

/**
 * The panorama strip shown while sweeping: the engine fills the strip bitmap (getPanoPrevBitmap)
 * and the leading position (setArrowPos), and the panel draws the strip inside an outline with a
 * direction arrow at that position. The arrow turns yellow while a speed warning is up.
 *
 * Directions are those of PanoramaEngine.convertDirectionLG: 21 sweeps right, 22 left, 23 up and
 * 24 down.
 */
public class DrawingPanel extends View {
    private static final int DIRECTION_RIGHT = 21;
    private static final int DIRECTION_LEFT = 22;
    private static final int DIRECTION_UP = 23;
    private static final int DIRECTION_DOWN = 24;
    /**
     * Fallback strip height in design units, passed through RC getSizeRatioInPano until a
     * horizontal preview size is known.
     */
    private static final float DEFAULT_STRIP_HEIGHT = 264.0f;

    /**
     * Filtering smooths the strip when onDraw scales it up or down.
     */
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so no rectangles are allocated per frame; mDstRect also gives drawArrow
     * the strip's centre line.
     */
    private final Rect mSrcRect = new Rect();
    private final RectF mDstRect = new RectF();

    /**
     * Only left and right images exist; up and down sweeps reuse them, turned a quarter in
     * drawArrow.
     */
    private Bitmap mArrowRight = null;
    private Bitmap mArrowRightWarning = null;
    private Bitmap mArrowLeft = null;
    private Bitmap mArrowLeftWarning = null;

    private Bitmap mPanoPrevBitmap = null;
    private Size mHoriPrevSize = null;
    /**
     * One of the DIRECTION_ values, or 0 before setPreviewParameters; 0 is drawn like a right
     * sweep.
     */
    private int mDirection = 0;
    /**
     * Arrow position in strip bitmap pixels, scaled into view pixels in onDraw.
     */
    private int mArrowX = 0;
    private int mArrowY = 0;
    /**
     * Wall-clock deadline in milliseconds; 0 means no warning.
     */
    private long mSpeedWarningUntil = 0;

    public DrawingPanel(Context context) {
        this(context, null);
    }

    public DrawingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setColor(Color.WHITE);
        mOutlinePaint.setStrokeWidth(2.0f);
    }

    /**
     * Arrow images for both sweep directions, plain and in the warning colour.
     */
    public void setArrowRes(int rightRes, int rightWarningRes, int leftRes, int leftWarningRes) {
        mArrowRight = decode(rightRes);
        mArrowRightWarning = decode(rightWarningRes);
        mArrowLeft = decode(leftRes);
        mArrowLeftWarning = decode(leftWarningRes);
    }

    private Bitmap decode(int resId) {
        try {
            // Any RuntimeException while decoding, such as a missing resource, leaves that arrow
            // null, and drawArrow then draws no arrow.
            return BitmapFactory.decodeResource(getResources(), resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Called when the sweep direction is known: the strip bitmap is made at the size of the
     * preview strip for that direction, and the arrow starts at the side the sweep starts from.
     * The frame size, rotation, maximum length and 360 flag are the engine's; the strip bitmap
     * already reflects them.
     */
    public synchronized void setPreviewParameters(Size horiPrevSize, Size vertPrevSize, int direction, Size frameSize,
            int frameRotation, int maxLength, Size previewSize, boolean is360) {
        mHoriPrevSize = horiPrevSize;
        mDirection = direction;
        // With no usable preview size the old bitmap and arrow position stay as they were;
        // direction and warning are still reset.
        if (previewSize != null && previewSize.getWidth() > 0 && previewSize.getHeight() > 0) {
            // A bitmap of the same size is reused and cleared to transparent so a new sweep starts
            // empty; any other size gets a new ARGB_8888 bitmap.
            if (mPanoPrevBitmap == null || mPanoPrevBitmap.getWidth() != previewSize.getWidth()
                    || mPanoPrevBitmap.getHeight() != previewSize.getHeight()) {
                mPanoPrevBitmap = Bitmap.createBitmap(previewSize.getWidth(), previewSize.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                mPanoPrevBitmap.eraseColor(Color.TRANSPARENT);
            }
            // The arrow starts where the sweep begins: a 1000x200 strip sweeping left starts at
            // (1000, 0), one sweeping up at (0, 200), and right or down at (0, 0).
            mArrowX = direction == DIRECTION_LEFT ? previewSize.getWidth() : 0;
            mArrowY = direction == DIRECTION_UP ? previewSize.getHeight() : 0;
        }
        mSpeedWarningUntil = 0;
        // Posted so requestLayout and invalidate run on the UI thread whichever thread calls; the
        // new mHoriPrevSize changes the measured size.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    /**
     * Null before a setPreviewParameters call with a valid preview size and after unbind.
     */
    public synchronized Bitmap getPanoPrevBitmap() {
        return mPanoPrevBitmap;
    }

    /** The leading edge of the strip, in strip bitmap pixels. */
    public void setArrowPos(int x, int y) {
        // Nothing is invalidated here, so the arrow moves only at the next redraw.
        mArrowX = x;
        mArrowY = y;
    }

    /** The arrow shows the warning colour until the given time (System.currentTimeMillis()). */
    public void setSpeedWarningState(long untilMillis) {
        mSpeedWarningUntil = untilMillis;
        // postInvalidate can be called from any thread; drawArrow keeps redrawing until the
        // deadline passes.
        postInvalidate();
    }

    /** Height of the horizontal strip, which the guide texts are placed around. */
    public int getPanelHeight() {
        // Before the first setPreviewParameters, or after unbind, the scaled default height is
        // used.
        if (mHoriPrevSize != null && mHoriPrevSize.getHeight() > 0) {
            return mHoriPrevSize.getHeight();
        }
        return RC.get(getContext()).getSizeRatioInPano(DEFAULT_STRIP_HEIGHT);
    }

    public synchronized void unbind() {
        // Only references are dropped; nothing is recycled here, and onDraw draws nothing while
        // the strip is null.
        mPanoPrevBitmap = null;
        mArrowRight = null;
        mArrowRightWarning = null;
        mArrowLeft = null;
        mArrowLeftWarning = null;
        mHoriPrevSize = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width follows the parent unless it is unconstrained, then it takes the horizontal strip
        // width; height is the panel height, limited by the parent through resolveSize.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && mHoriPrevSize != null) {
            width = mHoriPrevSize.getWidth();
        }
        setMeasuredDimension(width, resolveSize(getPanelHeight(), heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap strip = mPanoPrevBitmap;
        // Nothing is drawn before a strip exists, once it is recycled, or before the view has a
        // size.
        if (strip == null || strip.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The strip is fitted in the panel, keeping its shape, and centred.
        float scale = Math.min((float) getWidth() / strip.getWidth(), (float) getHeight() / strip.getHeight());
        float drawW = strip.getWidth() * scale;
        float drawH = strip.getHeight() * scale;
        float left = (getWidth() - drawW) / 2.0f;
        float top = (getHeight() - drawH) / 2.0f;
        mSrcRect.set(0, 0, strip.getWidth(), strip.getHeight());
        mDstRect.set(left, top, left + drawW, top + drawH);
        canvas.drawBitmap(strip, mSrcRect, mDstRect, mBitmapPaint);
        canvas.drawRect(mDstRect, mOutlinePaint);
        // The arrow point takes the strip's scale and offset, so x = 500 in that example lands at
        // 270 in the view.
        drawArrow(canvas, left + mArrowX * scale, top + mArrowY * scale);
    }

    private void drawArrow(Canvas canvas, float x, float y) {
        // Compared with wall-clock time, the same clock setSpeedWarningState is given.
        boolean warning = System.currentTimeMillis() < mSpeedWarningUntil;
        // Left and up sweeps use the left-pointing images, right and down sweeps the
        // right-pointing ones.
        boolean towardsStart = mDirection == DIRECTION_LEFT || mDirection == DIRECTION_UP;
        Bitmap arrow = towardsStart ? (warning ? mArrowLeftWarning : mArrowLeft) : (warning ? mArrowRightWarning : mArrowRight);
        if (arrow == null) {
            return;
        }
        // save and restore keep the rotation from reaching later drawing on this canvas.
        canvas.save();
        if (mDirection == DIRECTION_UP || mDirection == DIRECTION_DOWN) {
            // A vertical sweep: the horizontal arrows are turned a quarter and centred across.
            float cx = mDstRect.centerX();
            // Rotating 90 degrees about (cx, y) turns the image clockwise on screen, so the right
            // arrow points down and the left arrow up; the arrow's x position is not used here.
            canvas.rotate(90.0f, cx, y);
            canvas.drawBitmap(arrow, cx - arrow.getWidth() / 2.0f, y - arrow.getHeight() / 2.0f, null);
        } else {
            float cy = mDstRect.centerY();
            // A left-pointing arrow ends at x and a right-pointing one starts at x; its height is
            // centred on the strip's middle, so mArrowY is not used.
            float ax = towardsStart ? x - arrow.getWidth() : x;
            canvas.drawBitmap(arrow, ax, cy - arrow.getHeight() / 2.0f, null);
        }
        canvas.restore();
        // Redraws come at least 16 ms apart; with 250 ms left, one redraw follows after 250 ms,
        // warning is then false, and no more are posted.
        if (warning) {
            // Redraw once the warning time has passed so the arrow goes back to its colour.
            postInvalidateDelayed(Math.max(16, mSpeedWarningUntil - System.currentTimeMillis()));
        }
    }
}
