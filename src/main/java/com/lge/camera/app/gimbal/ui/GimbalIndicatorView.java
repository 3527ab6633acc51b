/*
 * Draws an attitude indicator in three layers. First comes a background image, then an indicator
 * image shifted and rotated by the difference passed to setViewportDiff. Last, a mask image is
 * blended with DST_IN so only pixels under the mask's opaque area remain. onSizeChanged must run
 * before drawing to set up the destination rectangles and the shift scale.
 */
package com.lge.camera.app.gimbal.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lge.camera.R;

public class GimbalIndicatorView extends AppCompatImageView {

    private Bitmap mBitmap = null;
    private RectF mDstRectF = new RectF();
    private Paint mPaint = new Paint();
    private float mDegree;

    private float mTranslateX;
    private float mTranslateY;
    private float mTranslateFactor;

    private Bitmap mBgBitmap = null;
    private Bitmap mMaskBitmap = null;
    private Paint mMaskPaint = new Paint();
    private Rect mOriginDstRect = new Rect();

    public GimbalIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gimbal_indicator);
        mPaint.setAntiAlias(true);
        mBgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_gimbal_indicator);
        mMaskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_gimbal_indicator_mask);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers the indicator at its own bitmap size. For example, w = 200 and a bitmap width of
        // 260 give xDiff 30, so the rect spans -30 to 230.
        float xDiff = (mBitmap.getWidth() - w) / 2f;
        float yDiff = (h - mBitmap.getHeight()) / 2f;

        mDstRectF.set((-1 * xDiff), yDiff, w + xDiff, h - yDiff);

        mOriginDstRect.set(0, 0, w, h);

        // Equals w / 100, so a difference of 20 shifts the image by 20% of the width; w = 200
        // gives 2 pixels per unit.
        mTranslateFactor = w * 0.2f / 20f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBgBitmap, null, mOriginDstRect, mPaint);

        canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        // The pivot is the view center moved by half the translation.
        canvas.rotate(mDegree, (float) (getWidth() + mTranslateX) / 2, (float) (getHeight() + mTranslateY) / 2);
        canvas.drawBitmap(mBitmap, null, mDstRectF, mPaint);
        canvas.restore();

        canvas.drawBitmap(mMaskBitmap, null, mOriginDstRect, mMaskPaint);
    }

    public void setViewportDiff(float[] diffAngle) {
        // Index 0 moves the image vertically and index 1 horizontally, both opposite to the
        // difference. Index 2 is taken as degrees, so at least three entries are needed.
        mTranslateY = diffAngle[0] * -1 * mTranslateFactor;
        mTranslateX = diffAngle[1] * -1 * mTranslateFactor;
        mDegree = diffAngle[2];
        // postInvalidate allows this to be called from a non-UI thread.
        postInvalidate();
    }
}
