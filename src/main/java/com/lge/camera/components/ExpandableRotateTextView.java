/*
 * Lets the parent text measure run first, then scales only the height it reported; the width is
 * untouched.
 */
package com.lge.camera.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rotate text view whose height is a fraction of its measured height, so it can grow from
 * nothing to full (1.0).
 */
public class ExpandableRotateTextView extends RotateTextView {
    private float mHeightFraction = 1.0f;

    public ExpandableRotateTextView(Context context) {
        super(context);
    }

    public ExpandableRotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightFraction(float fraction) {
        // Clamped to 0..1, and layout is requested only on a real change.
        float value = Math.max(0.0f, Math.min(1.0f, fraction));
        if (Float.compare(value, mHeightFraction) != 0) {
            mHeightFraction = value;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height truncates; e.g. 45 px at 0.5 gives 22.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * mHeightFraction));
    }
}
