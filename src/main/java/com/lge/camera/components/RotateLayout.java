/*
 * setAngle stores a normalised angle and requests layout. onMeasure and onLayout work in the
 * content's own size, and updateMatrix builds the map from content to view coordinates, whose
 * inverse is used for touches. Drawing and touch handling recompute the matrix from the current
 * size and angle, so they stay in step with the last setAngle.
 */
package com.lge.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A relative layout whose content turns with the device orientation. At 90 and 270 degrees the
 * content is measured and laid out with width and height swapped, then drawn turned back into the
 * view's bounds; touches are mapped into the content's coordinates.
 */
public class RotateLayout extends RelativeLayout {
    protected int mAngle = 0;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotateLayout(int degree) {
        setAngle(degree);
    }

    public void setAngle(int degree) {
        // Examples: 450 gives 90 and -90 gives 270.
        int angle = degree >= 0 ? degree % 360 : (degree % 360) + 360;
        if (angle == mAngle) {
            return;
        }
        mAngle = angle;
        requestLayout();
        invalidate();
    }

    public int getAngle() {
        return mAngle;
    }

    protected boolean isSwapped() {
        // Only exact quarter turns swap; other angles keep the size and are only drawn turned.
        return mAngle == 90 || mAngle == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children given other layouts' params (as the Lottie wrapper does) would break the
        // relative layout's measure, so they get relative params with the same size and margins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null && !(lp instanceof RelativeLayout.LayoutParams)) {
                child.setLayoutParams(generateLayoutParams(lp));
            }
        }
        if (isSwapped()) {
            // Children are measured with the specs swapped, then the result is swapped back; e.g.
            // at 90 degrees with 1080 wide by 200 high offered, content measured as 200 by 600
            // makes the layout 600 wide by 200 high.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        if (isSwapped()) {
            // Children are laid out from 0,0 in the content box, whose sides are the view's sides
            // swapped.
            super.onLayout(changed, 0, 0, h, w);
        } else {
            super.onLayout(changed, 0, 0, w, h);
        }
        updateMatrix();
    }

    private void updateMatrix() {
        int w = getWidth();
        int h = getHeight();
        int contentW = isSwapped() ? h : w;
        int contentH = isSwapped() ? w : h;
        mMatrix.reset();
        // Moves the content centre to the origin, turns by -angle, then moves it to the view
        // centre. E.g. at 90 degrees in a 600x200 view (content 200x600), content 0,0 lands at
        // view 0,200 and 200,600 at 600,0, so the content fills the view.
        mMatrix.postTranslate(-contentW / 2.0f, -contentH / 2.0f);
        mMatrix.postRotate(-mAngle);
        mMatrix.postTranslate(w / 2.0f, h / 2.0f);
        // The inverse maps view points back to content points for touch dispatch.
        mMatrix.invert(mInverse);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mAngle == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Recomputed here because the angle or size may have changed since the last layout.
        updateMatrix();
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mAngle == 0) {
            return super.dispatchTouchEvent(event);
        }
        updateMatrix();
        // A copy is transformed so the caller's event keeps its own coordinates; the copy is
        // recycled after dispatch.
        MotionEvent transformed = MotionEvent.obtain(event);
        transformed.transform(mInverse);
        boolean handled = super.dispatchTouchEvent(transformed);
        transformed.recycle();
        return handled;
    }
}
