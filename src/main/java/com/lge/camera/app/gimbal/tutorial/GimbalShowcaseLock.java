/*
 * Shows the lock control on a tutorial overlay. Its area is the target view's on-screen bounds
 * moved down by offset, and the mask and highlight bitmaps are painted into it. setBubbleText
 * shows a bubble below the view. Touches are only hit-tested, with no callback. release drops the
 * bitmaps, after which drawing must not be attempted.
 */
package com.lge.camera.app.gimbal.tutorial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.util.AnimationUtil;

public class GimbalShowcaseLock extends GimbalShowcaseBubble {

    private Bitmap mMaskBitmap = null;
    private Bitmap mHighlightBitmap = null;

    private Rect mGlobalRect = new Rect();
    private Rect mRect = new Rect();
    private Rect mScaleRect = new Rect();
    private int mBubbleTopMargin = 0;

    public GimbalShowcaseLock(View maskTargetView, int offset, int bubbleTopMargin) {
        Resources res = maskTargetView.getContext().getResources();
        mMaskBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_lock_mask);
        mHighlightBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_lock);

        // get positions
        maskTargetView.getGlobalVisibleRect(mGlobalRect);
        mRect.set(mGlobalRect);
        // mRect is used for drawing and touches; mGlobalRect stays unshifted for the bubble.
        mRect.offset(0, offset);
        mBubbleTopMargin = bubbleTopMargin;
    }

    @Override
    public void mask(Canvas canvas, Paint paint) {
        canvas.drawBitmap(mMaskBitmap, null, mRect, paint);
    }

    @Override
    public void drawHighlight(Canvas canvas, Paint paint, float scale) {
        mScaleRect.set(mRect);
        // The inset is taken from the width on both axes: a width of 100 at scale 0.5 gives sub =
        // 25 on each side; if the bounds are not square, the highlight keeps their aspect
        // difference.
        int sub = (int) (mRect.width() * (1f - scale) / 2f);
        mScaleRect.inset(sub, sub);
        canvas.drawBitmap(mHighlightBitmap, null, mScaleRect, paint);
    }

    @Override
    public void setBubbleText(View bubble, TextView textView) {
        bubble.setBackgroundResource(R.drawable.bubble_background_down_r_material);

        Resources res = bubble.getContext().getResources();
        bubble.setPadding(res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_top),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_bottom));

        textView.setText(R.string.gimbal_bubble_lock);

        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The bubble's right edge is placed half the background's intrinsic width right of the
        // view centre, and the bubble extends left from there: with centre 500, intrinsic width 40
        // and measured width 300, the right edge is 520 and the left edge is 220.
        float rightX = mGlobalRect.centerX() + (bubble.getBackground().getIntrinsicWidth() / 2f);
        float leftX = rightX - bubble.getMeasuredWidth();
        bubble.setX(leftX);
        bubble.setY(mGlobalRect.bottom + mBubbleTopMargin);

        AnimationUtil.startShowingAnimation(bubble, true, 300L, null);
    }

    @Override
    public boolean isMaskContains(int x, int y) {
        // Only a hit test; no listener exists for this showcase.
        return mRect.contains(x, y);
    }

    @Override
    public void release() {
        mMaskBitmap = null;
        mHighlightBitmap = null;
    }

    @Override
    public int getMainTextRes() {
        return R.string.gimbal_tutorial_lock;
    }
}
