/*
 * Tutorial step for the reset control, laid out like the lock step but with mask and highlight
 * bitmaps supplied by the caller instead of decoded from resources. The target's window rectangle
 * is captured once in the constructor. It drives the hole, the growing highlight, the touch test
 * and the bubble placement.
 */
package com.lge.camera.app.swivel.gimbal.tutorial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.util.AnimationUtil;

public class SwivelGimbalTutorialItemReset extends SwivelGimbalTutorialItem {
    private Bitmap mMaskBitmap = null;
    private Bitmap mHighlightBitmap = null;
    private Rect mRect = new Rect();
    private Rect mScaleRect = new Rect();
    private int mBubbleTopMargin = 0;

    public SwivelGimbalTutorialItemReset(View target, int bubbleTopMargin, Bitmap maskBitmap, Bitmap highlightBitmap) {
        mMaskBitmap = maskBitmap;
        mHighlightBitmap = highlightBitmap;
        // The showcase view uses these window coordinates directly as both drawing and touch
        // coordinates.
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
        // At scale 0 the inset equals half the width, so the highlight starts as a zero-width rect
        // at the centre and matches mRect at scale 1.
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
        mainText.setText(R.string.gimbal_bubble_reset);
        bubble.measure(0, 0);
        // X = centreX + intrinsicWidth / 2 - measuredWidth puts the bubble's right edge half the
        // background's intrinsic width past the target centre; measure(0, 0) supplies the
        // wrap-content width before layout.
        bubble.setX((float)mRect.centerX() + (float) bubble.getBackground().getIntrinsicWidth() / 2f - (float)bubble.getMeasuredWidth());
        bubble.setY(mRect.bottom + mBubbleTopMargin);
        AnimationUtil.startShowingAnimation(bubble, true, 300, null);
    }

    @Override
    public void setMainText(TextView mainText) {
        // Shown with the same 300 duration as the bubble's animation.
        mainText.setText(R.string.gimbal_tutorial_reset);
        AnimationUtil.startShowingAnimation(mainText, true, 300, null);
    }

    @Override
    public boolean isHighlightContains(int x, int y) {
        return mRect.contains(x, y);
    }
}
