/*
 * Shows a gimbal indicator over a background, shifted and rotated by a viewport difference, then
 * trimmed by a mask. setViewportDiff stores the offset and angle. onSizeChanged derives the
 * drawing rectangles and the pixel scale for the offset. onDraw paints the background, the moved
 * indicator and the mask, in that order.
 */
package com.lge.camera.app.swivel.gimbal;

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

public class SwivelGimbalIndicatorView extends AppCompatImageView {
    private float mTranslateX;
    private float mTranslateY;
    private float mDegree;
    private Bitmap mBitmap = null;
    private RectF mDstRectF = new RectF();
    private Paint mPaint = new Paint();
    private float mTranslateFactor;
    private Bitmap mBgBitmap = null;
    private Bitmap mMaskBitmap = null;
    private Paint mMaskPaint = new Paint();
    private Rect mOriginDstRect = new Rect();

    public SwivelGimbalIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.swivel_gimbal_indicater);
        mPaint.setAntiAlias(true);
        mBgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.swivel_gimbal_indicater_bg);
        mMaskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.swivel_gimbal_indicater_making);
        // DST_IN keeps pixels already drawn only where the mask has alpha.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The indicator is centred: it overhangs by addSize on each side and is inset by
        // padingSize top and bottom; for example, a 300x100 bitmap in a 200x200 view gives -50,50
        // to 250,150.
        float addSize = (mBitmap.getWidth() - w) / 2.0f;
        float padingSize = (h - mBitmap.getHeight()) / 2.0f;

        mDstRectF.set((-1 * addSize), padingSize, (w + addSize), (h - padingSize));
        mOriginDstRect.set(
                0,
                0,
                w,
                h
        );
        // This is 1% of the width per unit of diff, for example 2 px for a 200 px view.
        mTranslateFactor = w * 0.2f / 20.00f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(
                mBgBitmap,
                null,
                mOriginDstRect,
                null);
        canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        // The pivot is taken in the already translated frame, at half the view size plus half the
        // shift.
        canvas.rotate(mDegree,
                (getWidth() + mTranslateX) / 2.0f,
                (getHeight() + mTranslateY) / 2.0f);
        canvas.drawBitmap(mBitmap, null, mDstRectF, mPaint);
        canvas.restore();
        // The mask is drawn last so that its DST_IN mode trims both the background and the
        // indicator beneath it.
        canvas.drawBitmap(
                mMaskBitmap,
                null,
                mOriginDstRect,
                mMaskPaint
        );
    }

    public void setViewportDiff(float[] diff) {
        mTranslateX = diff[0] * mTranslateFactor;
        // Y is negated, so a positive diff moves the indicator up. diff needs at least three
        // values, the third being the angle in degrees. postInvalidate allows calls from outside
        // the UI thread.
        mTranslateY = diff[1] * -1f * mTranslateFactor;
        mDegree = diff[2];
        this.postInvalidate();
    }
}
