/*
 * Lets a FrameLayout's position be read and set as a fraction of its own width or height rather
 * than in pixels. For example, with a width of 400, setXFraction(0.5f) places x at 200, and
 * getXFraction then returns 0.5. A view with zero size reads as fraction 0 and is moved to
 * position 0.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutAni extends FrameLayout {
    public FrameLayoutAni(Context context) {
        super(context);
    }

    public FrameLayoutAni(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutAni(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getXFraction() {
        int width = getWidth();
        return width == 0 ? 0.0f : getX() / ((float) width);
    }

    public void setXFraction(float xFraction) {
        int width = getWidth();
        setX(width > 0 ? ((float) width) * xFraction : 0.0f);
    }

    public float getYFraction() {
        int height = getHeight();
        return height == 0 ? 0.0f : getY() / ((float) height);
    }

    public void setYFraction(float yFraction) {
        int height = getHeight();
        setY(height > 0 ? ((float) height) * yFraction : 0.0f);
    }
}
