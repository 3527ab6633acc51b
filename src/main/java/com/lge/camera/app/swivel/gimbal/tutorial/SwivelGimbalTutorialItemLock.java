/*
 * Tutorial step for the lock control: the target view's window rectangle, captured once in the
 * constructor, is used unchanged as the hole, the highlight bounds, the touch area and the bubble
 * anchor. Mask and highlight images are decoded from resources. The highlight grows from the
 * rect's centre as the showcase view's scale goes from 0 to 1.
 */
package com.lge.camera.app.swivel.gimbal.tutorial;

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

public class SwivelGimbalTutorialItemLock extends SwivelGimbalTutorialItem {
    private Bitmap mMaskBitmap = null;
    private Bitmap mHighlightBitmap = null;
    private Rect mRect = new Rect();
    private Rect mScaleRect = new Rect();
    private int mBubbleTopMargin = 0;

    public SwivelGimbalTutorialItemLock(View target, int bubbleTopMargin) {
        Resources res = target.getContext().getResources();
        mMaskBitmap = BitmapFactory.decodeResource(res, R.drawable.swivel_gimbal_tutorial_lock_mask);
        mHighlightBitmap = BitmapFactory.decodeResource(res, R.drawable.swivel_gimbal_tutorial_lock);
        target.getGlobalVisibleRect(mRect);
        mBubbleTopMargin = bubbleTopMargin;
    }

    @Override
    public void mask(Canvas canvas, Paint eraserPaint) {
        canvas.drawBitmap(mMaskBitmap, null, mRect, eraserPaint);
    }

    @Override
    public void drawHighlight(Canvas canvas, Paint paint, float scale) {
        mScaleRect.set(mRect);
        // Both axes use the width-based inset: at scale 0.5 a 120-wide rect is inset 30 on every
        // side.
        int inset = (int)((1f - scale) * (float)mRect.width() / 2f);
        mScaleRect.inset(inset, inset);
        canvas.drawBitmap(mHighlightBitmap, null, mScaleRect, paint);
    }

    @Override
    public void setBubbleText(View bubble, TextView mainText) {
        bubble.setBackgroundResource(R.drawable.bubble_background_down_r_material);
        Resources res = bubble.getContext().getResources();
        bubble.setPadding(
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_top),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_bottom));
        mainText.setText(R.string.gimbal_bubble_lock);
        bubble.measure(0, 0);
        // Places the bubble's right edge half the background's intrinsic width right of the target
        // centre: centre 900, intrinsic width 60 and measured width 300 give x 630 and a right
        // edge at 930.
        bubble.setX((float)mRect.centerX() + (float) bubble.getBackground().getIntrinsicWidth() / 2f - (float)bubble.getMeasuredWidth());
        // The bubble's top sits mBubbleTopMargin below the target's bottom edge.
        bubble.setY(mRect.bottom + mBubbleTopMargin);
        AnimationUtil.startShowingAnimation(bubble, true, 300, null);
    }

    @Override
    public void setMainText(TextView mainText) {
        mainText.setText(R.string.gimbal_tutorial_lock);
        AnimationUtil.startShowingAnimation(mainText, true, 300, null);
    }

    @Override
    public boolean isHighlightContains(int x, int y) {
        // Only touches inside the target rect get past the showcase view's ACTION_DOWN filter.
        return mRect.contains(x, y);
    }
}
