/*
 * Tutorial step for the joystick control: the target view's window rectangle is taken once,
 * squared, and used for the hole, the growing highlight, the touch test and the bubble position.
 * Mask, highlight and arrow images are decoded from resources in the constructor. The arrow is
 * drawn only once the grow animation reaches full scale.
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

public class SwivelGimbalTutorialItemJoystick extends SwivelGimbalTutorialItem {
    private Bitmap mMaskBitmap = null;
    private Bitmap mHighlightBitmap = null;
    private Bitmap mArrowBitmap = null;
    private Rect mRect = new Rect();
    private Rect mScaleRect = new Rect();
    private int mBubbleTopMargin = 0;

    public SwivelGimbalTutorialItemJoystick(View target, int bubbleTopMargin) {
        Resources res = target.getContext().getResources();
        mMaskBitmap = BitmapFactory.decodeResource(res, R.drawable.swivel_gimbal_tutorial_joystick_mask);
        mHighlightBitmap = BitmapFactory.decodeResource(res, R.drawable.swivel_gimbal_tutorial_joystick);
        mArrowBitmap = BitmapFactory.decodeResource(res, R.drawable.swivel_gimbal_tutorial_joystick_arrow);
        target.getGlobalVisibleRect(mRect);
        // Trim vertically so the rect becomes square
        mRect.inset(0, (int)((mRect.height() - mRect.width()) / 2f));
        mBubbleTopMargin = bubbleTopMargin;
    }

    @Override
    public void mask(Canvas canvas, Paint eraserPaint) {
        canvas.drawBitmap(mMaskBitmap, null, mRect, eraserPaint);
    }

    @Override
    public void drawHighlight(Canvas canvas, Paint paint, float scale) {
        mScaleRect.set(mRect);
        // Inset is half the missing width: a 200-pixel rect at scale 0.5 is inset 50, leaving a
        // centred 100-pixel highlight.
        int inset = (int)((1f - scale) * (float)mRect.width() / 2f);
        mScaleRect.inset(inset, inset);
        canvas.drawBitmap(mHighlightBitmap, null, mScaleRect, paint);
        // Waits for full scale so the arrow appears after the highlight finishes growing; it sits
        // flush with the rect's right edge, vertically centred.
        if (scale >= 1f) {
            int left = mRect.right - mArrowBitmap.getWidth();
            float top = (float)mRect.centerY() - (float)mArrowBitmap.getHeight() / 2f;
            canvas.drawBitmap(mArrowBitmap, (float)left, top, null);
        }
    }

    @Override
    public void setBubbleText(View bubble, TextView mainText) {
        bubble.setBackgroundResource(R.drawable.bubble_background_down_material);
        Resources res = bubble.getContext().getResources();
        bubble.setPadding(
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_top),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_bottom));
        mainText.setText(R.string.gimbal_bubble_joystick);
        // Unspecified measure specs give the bubble's wrap-content width before layout, used to
        // centre it under the target: centre x 540 and width 300 give x 390.
        bubble.measure(0, 0);
        bubble.setX((float)mRect.centerX() - (float)bubble.getMeasuredWidth() / 2f);
        bubble.setY(mRect.bottom + mBubbleTopMargin);
        AnimationUtil.startShowingAnimation(bubble, true, 300, null);
    }

    @Override
    public void setMainText(TextView mainText) {
        mainText.setText(R.string.gimbal_tutorial_joystick);
        AnimationUtil.startShowingAnimation(mainText, true, 300, null);
    }

    @Override
    public boolean isHighlightContains(int x, int y) {
        return mRect.contains(x, y);
    }
}
