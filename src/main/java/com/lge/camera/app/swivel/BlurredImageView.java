/*
 * Draws a bitmap whose blur grows over a set time, then keeps showing the final blur.
 * readyBlurWithBitmap stores a copy of the source and the value range, and startBlur stamps the
 * start time. While running, each onDraw turns elapsed time into a value, blurs the copy at that
 * strength and asks for another frame. This repeats until getInterpolatedValue ends the run
 * through stopBlur. State changes go through mSyncObj, since callers may be on other threads than
 * the one drawing.
 */
package com.lge.camera.app.swivel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;

public class BlurredImageView extends ImageView {
    protected static final boolean BLUR_DEBUG = false;
    protected static final boolean BLUR_DEBUG_FRAME = false;
    /**
     * The blur radius runs from BLUR_RADIUS_ORG at value 0 up to this at value 1; at value 0.5 it
     * is 19 * 0.5 + 1 = 10.5.
     */
    protected static final float BLUR_RADIUS = 20.0f;
    protected static final float BLUR_RADIUS_ORG = 1.0f;
    public static final int BLUR_STATE_END = 3;
    public static final int BLUR_STATE_NOT_READY = 0;
    public static final int BLUR_STATE_READY = 1;
    public static final int BLUR_STATE_RUNNING = 2;
    /**
     * RESIZE_ORG and RESIZE_SCALE are equal, so the blur always works on a quarter-size image
     * whatever the value.
     */
    protected static final float RESIZE_ORG = 0.25f;
    protected static final float RESIZE_SCALE = 0.25f;
    protected Bitmap mBitmap = null;
    /**
     * Holds one of the BLUR_STATE_* constants; onDraw blurs only in RUNNING (2) and draws the
     * stored bitmap only in END (3).
     */
    protected int mBlurState = 0;
    protected float mDiffValue = 1.0f;
    protected long mDur = 0;
    protected float mEndValue = 1.0f;
    protected Rect mDstRect = new Rect();
    protected Interpolator mInterpolator = null;
    /**
     * Lock shared by drawing and the state-changing calls; getInterpolatedValue calls stopBlur
     * while onDraw already holds it, which works because Java monitors are reentrant.
     */
    protected Object mSyncObj = new Object();
    protected long mStartTime = 0;
    protected float mStartValue = 0.0f;

    public BlurredImageView(Context context) {
        super(context);
    }

    public BlurredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this.mSyncObj) {
            if (this.mBitmap == null || this.mBitmap.isRecycled() || this.mBitmap.getWidth() == 0 || this.mBitmap.getHeight() == 0) {
                super.onDraw(canvas);
                return;
            }
            switch (this.mBlurState) {
                case 2:
                    float value = getInterpolatedValue();
                    System.currentTimeMillis();
                    Bitmap blur = BitmapManagingUtil.makeBlurImage(getContext(), this.mBitmap, RESIZE_ORG - ((RESIZE_ORG - RESIZE_SCALE) * value), ((BLUR_RADIUS - BLUR_RADIUS_ORG) * value) + BLUR_RADIUS_ORG);
                    this.mDstRect.set(0, 0, getWidth(), getHeight());
                    canvas.drawBitmap(blur, null, this.mDstRect, null);
                    // getInterpolatedValue may have called stopBlur during this frame; if so, the
                    // final blur replaces and recycles the copy, so END keeps showing it.
                    int curState = this.mBlurState;
                    if (curState == 3) {
                        if (!(this.mBitmap == null || this.mBitmap.isRecycled())) {
                            this.mBitmap.recycle();
                        }
                        this.mBitmap = blur;
                    }
                    invalidate();
                    break;
                case 3:
                    if (this.mBitmap != null && !this.mBitmap.isRecycled()) {
                        canvas.drawBitmap(this.mBitmap, null, this.mDstRect, null);
                        break;
                    }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Keeps a mutable ARGB_8888 copy, so the caller may recycle src afterwards; a null or recycled
     * src leaves any earlier copy in place. Returns this so startBlur can be chained.
     */
    public BlurredImageView readyBlurWithBitmap(Bitmap src, float start, float end, long dur, Interpolator interpolator) {
        synchronized (this.mSyncObj) {
            if (!(src == null || src.isRecycled())) {
                this.mBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
            }
            this.mStartValue = start;
            this.mEndValue = end;
            this.mDiffValue = this.mEndValue - this.mStartValue;
            this.mDur = dur;
            this.mInterpolator = interpolator;
            this.mBlurState = 1;
        }
        return this;
    }

    /**
     * Without a live bitmap nothing can be drawn, so the view is reset to NOT_READY through
     * unbind. invalidate belongs on the main thread, hence postInvalidate from other threads.
     */
    public void startBlur() {
        synchronized (this.mSyncObj) {
            if (this.mBitmap != null) {
                if (!this.mBitmap.isRecycled()) {
                    this.mStartTime = System.currentTimeMillis();
                    this.mBlurState = 2;
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        invalidate();
                    } else {
                        postInvalidate();
                    }
                    return;
                }
            }
            unbind();
        }
    }

    /**
     * A caller stopping early makes onDraw show the unblurred copy, because the copy is replaced
     * only on the frame where the time runs out.
     */
    public void stopBlur() {
        synchronized (this.mSyncObj) {
            this.mBlurState = 3;
            this.mStartTime = 0;
            this.mInterpolator = null;
        }
    }

    public void updateStartTime() {
        this.mStartTime = System.currentTimeMillis();
    }

    /**
     * Returns start + (end - start) * f, with f passed through the interpolator when one is set.
     * With start 0, end 1, a 400 ms duration and no interpolator, 100 ms in gives 0.25. Once the
     * duration has passed, or at once when mDur is 0, it returns exactly end and moves to END.
     */
    protected float getInterpolatedValue() {
        long curTime = System.currentTimeMillis();
        float value = ((float) (curTime - this.mStartTime)) / ((float) this.mDur);
        if (this.mInterpolator != null) {
            value = this.mInterpolator.getInterpolation(value);
        }
        value = this.mStartValue + (this.mDiffValue * value);
        if (curTime >= this.mStartTime + this.mDur) {
            value = this.mEndValue;
            stopBlur();
        }
        return value;
    }

    /**
     * Blurs a downscaled copy with RenderScript: a 1000x800 image at scale 0.25 becomes 250x200
     * first. A non-positive scale or radius, or a null or empty image, returns the input
     * unchanged. ScriptIntrinsicBlur accepts radii above 0 and up to 25.
     */
    public Bitmap makeBlurLocal(Bitmap image, float scaleValue, float radiusValue) {
        if (Float.compare(scaleValue, 0.0f) > 0) {
            if (Float.compare(radiusValue, 0.0f) > 0) {
                if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
                    CamLog.w("CameraApp", "##BLUR BlurredImageView, makeBlurLocal, image is null, return.");
                    return image;
                } else {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, Math.round(((float) image.getWidth()) * scaleValue), Math.round(((float) image.getHeight()) * scaleValue), false);
                    Bitmap outBitmap = Bitmap.createBitmap(scaledBitmap);
                    RenderScript rs = RenderScript.create(getContext());
                    ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                    Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBitmap);
                    Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
                    theIntrinsic.setRadius(radiusValue);
                    theIntrinsic.setInput(tmpIn);
                    theIntrinsic.forEach(tmpOut);
                    tmpOut.copyTo(outBitmap);
                    tmpIn.destroy();
                    tmpOut.destroy();
                    theIntrinsic.destroy();
                    rs.destroy();
                    return outBitmap;
                }
            }
        }
        CamLog.w("CameraApp", "##BLUR BlurredImageView, makeBlurLocal, scaleValue/radiusValue is wrong, return.");
        return image;
    }

    /**
     * Returns to NOT_READY with the same values the fields are declared with.
     */
    public void unbind() {
        synchronized (this.mSyncObj) {
            this.mBlurState = 0;
            if (!(this.mBitmap == null || this.mBitmap.isRecycled())) {
                this.mBitmap.recycle();
                this.mBitmap = null;
            }
            this.mStartTime = 0;
            this.mDur = 0;
            this.mStartValue = 0.0f;
            this.mEndValue = 1.0f;
            this.mDiffValue = 1.0f;
            this.mInterpolator = null;
        }
    }
}
