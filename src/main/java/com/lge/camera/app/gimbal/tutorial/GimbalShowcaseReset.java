/*
 * Builds the "reset" tutorial step. It decodes a full-screen mask image and a highlight image. It
 * also records, in the root view's frame shifted by yShift, a drawing rectangle and a circle
 * inscribed in the lock view. The hosting view calls mask and drawHighlight on each frame, calls
 * isMaskContains on touch-down, and calls setBubbleText to place the explanation bubble below the
 * root.
 */
package com.lge.camera.app.gimbal.tutorial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.util.AnimationUtil;

public class GimbalShowcaseReset extends GimbalShowcaseBubble {

    private Bitmap mMaskBitmap = null;
    private Bitmap mHighlightBitmap = null;

    private Rect mGlobalRect = new Rect();
    private Rect mRect = new Rect();

    private Rect mScaleRect = new Rect();

    private int mBubbleTopMargin = 0;

    private Point mLockCenter = new Point();
    /**
     * Holds the squared radius, so hit tests can compare squared distances without a square root.
     */
    private double mLockDist = 0;

    public GimbalShowcaseReset(View root, int yShift, int topMargin, View lock) {
        Resources res = root.getContext().getResources();
        mMaskBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_reset_mask);
        mHighlightBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_mode);

        // mRect is reused here: the lock's center and radius must be read from it before it is
        // overwritten with the root bounds below.
        lock.getGlobalVisibleRect(mRect);
        mRect.offset(0, yShift);

        mLockCenter.set(mRect.centerX(), mRect.centerY());
        // Example: a 100x80 lock gives a minimum side of 80 and a radius of 40, stored as 1600.
        mLockDist = Math.pow((float) Math.min(mRect.width(), mRect.height()) / 2, 2);

        root.getGlobalVisibleRect(mGlobalRect);
        mRect.set(mGlobalRect);
        mRect.offset(0, yShift);

        mBubbleTopMargin = topMargin;
    }

    @Override
    public int getMainTextRes() {
        return R.string.gimbal_tutorial_reset;
    }

    @Override
    public void mask(Canvas canvas, Paint paint) {
        canvas.drawBitmap(mMaskBitmap, null, mRect, paint);
    }

    @Override
    public void drawHighlight(Canvas canvas, Paint paint, float scale) {
        mScaleRect.set(mRect);
        // Example: width 1000 and scale 0.5 give an inset of 250 on each side, while scale 1 draws
        // at full size. The width-based inset is applied to both axes.
        int inset = (int) (mRect.width() * (1 - scale) / 2);
        mScaleRect.inset(inset, inset);
        canvas.drawBitmap(mHighlightBitmap, null, mScaleRect, paint);
    }

    @Override
    public void setBubbleText(View view, TextView textView) {
        view.setBackgroundResource(R.drawable.bubble_background_down_r_material);

        final Resources res = view.getContext().getResources();
        view.setPadding(res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_top),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_bottom));

        textView.setText(R.string.gimbal_bubble_reset);

        // Measuring first makes getMeasuredWidth valid for the X position below.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Puts the bubble's right edge half a background width to the right of the root's center.
        // For example, center 540, background 60 and bubble 300 give x = 270. This uses the
        // unshifted root bounds.
        view.setX(mGlobalRect.centerX() + view.getBackground().getIntrinsicWidth() / 2f - view.getMeasuredWidth());
        view.setY(mGlobalRect.bottom + mBubbleTopMargin);

        AnimationUtil.startShowingAnimation(view, true, 300, null);
    }

    @Override
    public boolean isMaskContains(int x, int y) {
        // True only inside the mask rectangle and strictly outside the lock circle. For example, a
        // point 30,30 from the center gives 1800 > 1600, so it counts as masked.
        return mRect.contains(x, y) && mLockDist < Math.pow(x - mLockCenter.x, 2) + Math.pow(y - mLockCenter.y, 2);
    }

    @Override
    public void release() {
        // Only drops the references; the bitmaps are not recycled here.
        mMaskBitmap = null;
        mHighlightBitmap = null;
    }
}
