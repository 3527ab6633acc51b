/*
 * Shows resizable focus rectangles through one GLFocusResizable. init creates it, load gives it
 * the eight corner and edge drawables, start, stop and unload hide it, and unbind releases it and
 * sets it to null. setRectangles hands the rectangles and rotation data to it along with mLayoutW.
 * Every accessor checks for null, so calls made after unbind do nothing or return false.
 */
package com.lge.camera.ui.focusUi;

import android.graphics.Rect;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.component.focus.GLFocusResizable;
import com.lge.camera.gl.glbase.GLViewBase;

public class FocusFaceUi extends FocusBaseUiImpl {

    public GLFocusResizable mGLFocusResizable = null;
    /**
     * Layout size, 0 until a caller sets these public fields.
     */
    public int mLayoutW = 0;
    public int mLayoutH = 0;


    public FocusFaceUi(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mGLFocusResizable = new GLFocusResizable(this);
    }

    @Override
    public void load() {
        if (mGLFocusResizable != null) {
            mGLFocusResizable.init(R.drawable.focus_on_left_top,
                    R.drawable.focus_on_left_bottom,
                    R.drawable.focus_on_right_top,
                    R.drawable.focus_on_right_bottom,
                    R.drawable.focus_on_left,
                    R.drawable.focus_on_right,
                    R.drawable.focus_on_top,
                    R.drawable.focus_on_bottom);
        }
    }

    @Override
    public void unload() {
        setVisibility(View.GONE);
    }

    @Override
    public void unbind() {
        if (mGLFocusResizable != null) {
            mGLFocusResizable.onUnbind();
            mGLFocusResizable = null;
        }
    }

    @Override
    public void start() {
        setVisibility(View.GONE);
    }

    @Override
    public void stop() {
        setVisibility(View.GONE);
    }

    public GLViewBase getGLView() {
        return mGLFocusResizable;
    }

    public void setRectangles(Rect[] rects, int degree, int effectId, int orientation, int rotateCenterX, int rotateCenterY, boolean isForceClear) {
        if (mGLFocusResizable != null) {
            // Passes the stored layout width together with the caller's rectangles, rotation and
            // clear flag.
            mGLFocusResizable.updateInfo(rects, degree, effectId, orientation, rotateCenterX, rotateCenterY, mLayoutW, isForceClear, -1);
        }
    }
    public void resetRectangles() {
        if (mGLFocusResizable != null) {
            mGLFocusResizable.resetRectangles();
        }
    }
    public boolean isVisible() {
        if (mGLFocusResizable != null) {
           return mGLFocusResizable.isVisible();
        }
        return false;
    }
    public void setVisibility(int visibility) {
        if (mGLFocusResizable != null) {
            mGLFocusResizable.setVisible(visibility);
        }
    }
    public int[] getLayoutSize() {
        // Returns a new array on each call, with the width first.
        return new int[] {mLayoutW, mLayoutH};
    }
}
