/*
 * Shows the joystick on a tutorial overlay. The constructor decodes three bitmaps and fixes a
 * square area from the target view's on-screen bounds. mask and drawHighlight paint into that
 * area, and setBubbleText places and animates a bubble below it. A touch inside the area is
 * reported to the listener. release clears the listener and the bitmaps, so the drawing and touch
 * methods must not run after it.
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

public class GimbalShowcaseJoystick extends GimbalShowcaseBubble {

    public interface GimbalShowcaseJoystickInf {

        void onJoystickTouch();
    }

    private GimbalShowcaseJoystickInf mInf = null;
    private Bitmap mMaskBitmap = null;
    private Bitmap mHighlightBitmap = null;
    private Bitmap mArrowBitmap = null;

    /**
     * Unshifted on-screen bounds, used only to place the bubble; mRect is the same square moved by
     * offset and is used for drawing and hit-testing.
     */
    private Rect mGlobalRect = new Rect();
    private Rect mRect = new Rect();
    private Rect mScaleRect = new Rect();
    private int mBubbleTopMargin = 0;

    public GimbalShowcaseJoystick(GimbalShowcaseJoystickInf inf, View maskTargetView, int offset,
            int bubbleTopMargin) {
        mInf = inf;

        Resources res = maskTargetView.getContext().getResources();
        mMaskBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_joystick_mask);
        mHighlightBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_joystick);
        mArrowBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_joystick_arrow);

        // get positions
        maskTargetView.getGlobalVisibleRect(mGlobalRect);
        // shrink vertically so the area is as tall as it is wide
        mGlobalRect.inset(0, (int) (((mGlobalRect.height() - mGlobalRect.width()) / 2f)));
        mRect.set(mGlobalRect);
        // Only the vertical position moves; the bubble still uses mGlobalRect.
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
        // The width is used for both axes, which keeps the square shape: a width of 200 at scale
        // 0.8 gives sub = 20, so the highlight is a centred 160 by 160 square; scales above 1 give
        // a negative sub and enlarge it.
        int sub = (int) (mRect.width() * (1f - scale) / 2f);
        mScaleRect.inset(sub, sub);
        canvas.drawBitmap(mHighlightBitmap, null, mScaleRect, paint);

        // The arrow appears only once the highlight reaches full size; it sits at its natural size
        // against the right edge, centred vertically, and is drawn without the paint.
        if (scale >= 1f) {
            canvas.drawBitmap(mArrowBitmap, mRect.right - mArrowBitmap.getWidth(), mRect.centerY()
                    - (mArrowBitmap.getHeight() / 2f), null);
        }
    }

    @Override
    public void setBubbleText(View bubble, TextView textView) {
        bubble.setBackgroundResource(R.drawable.bubble_background_down_material);

        Resources res = bubble.getContext().getResources();
        bubble.setPadding(res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_top),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_horizontal),
                res.getDimensionPixelSize(R.dimen.gimbal_bubble_padding_bottom));

        textView.setText(R.string.gimbal_bubble_joystick);

        // Measuring with UNSPECIFIED yields the bubble's natural width before layout, which the
        // centring below needs.
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float centerX = mGlobalRect.centerX() - (bubble.getMeasuredWidth() / 2f);
        bubble.setX(centerX);
        bubble.setY(mGlobalRect.bottom + mBubbleTopMargin);

        AnimationUtil.startShowingAnimation(bubble, true, 300L, null);
    }

    @Override
    public boolean isMaskContains(int x, int y) {
        if (mRect.contains(x, y)) {
            // A touch on the joystick both notifies the listener and counts as inside the mask.
            mInf.onJoystickTouch();
            return true;
        }

        return false;
    }

    @Override
    public void release() {
        mInf = null;
        mMaskBitmap = null;
        mHighlightBitmap = null;
        mArrowBitmap = null;
    }

    @Override
    public int getMainTextRes() {
        return R.string.gimbal_tutorial_joystick;
    }
}
