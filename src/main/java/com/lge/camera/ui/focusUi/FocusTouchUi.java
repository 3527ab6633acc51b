/*
 * Manages the touch-focus indicator, a GL focus box with an AE or AE/AF lock caption shown at the
 * touched point. load sizes the box from a dimension resource and pads the layout by the text
 * height on every side. initLayout must then run to place it and build its buffers. Callers
 * position and show it with showFocusPosition, switch textures by state with showFocus,
 * updateTexture and hideFocus, and toggle the lock display through setAeLock. unbind releases the
 * component and nulls it, after which the guarded methods do nothing.
 */
package com.lge.camera.ui.focusUi;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.focus.GLFocusTouch;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class FocusTouchUi extends FocusBaseUiImpl {
    /**
     * Alpha for the lock caption: 102 out of 255 is about 40 percent opacity.
     */
    protected static final int OPACITY = 102;
    public int mLayoutW = 0;
    public int mLayoutH = 0;
    public int mTextH = 0;
    public int mFocusW = 0;
    public int mFocusH = 0;

    public GLFocusTouch mGLFocusT = null;

    public FocusTouchUi(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mGLFocusT = new GLFocusTouch(this).createLayoutComp();
    }

    @Override
    public void load() {
        if (mGLFocusT != null) {
            int focusW = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.touch_focus_width);
            int textH = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.touch_focus_text_height);
            mFocusW = focusW;
            // The box is square, so its height also takes the width dimension.
            mFocusH = focusW;
            mTextH = textH;
            // Adds one text height on each side. A 200 px box with 30 px text gives a 260 x 260
            // layout.
            mLayoutW = (mFocusW + mTextH * 2);
            mLayoutH = (mFocusH + mTextH * 2);
            mGLFocusT.initDrawables();
            mGLFocusT.initLayout(mFocusW, mFocusH, mTextH, mLayoutW, mLayoutH);
            setAeAfText();
        }
    }

    public void initLayout(Position position) {
        if (mGLFocusT != null) {
            GLPosParam param = mGLFocusT.getPosParam();
            param.setSize(mLayoutW, mLayoutH);
            mGLFocusT.setPosParam(param, position, mInf.getSCInf().isSwivelState());
            mGLFocusT.makeBuffers();
            mGLFocusT.onInitialize();
        }
    }

    protected void setAeAfText() {
        int txtColor = mInf.getSCInf().getActCtx().getColor(R.color.camera_pressed_txt);
        // The caption reads AE/AF lock when AF is supported and AE lock otherwise, both at text
        // size 9.
        if (PropMgr.SUPPORT.AF.mSpt) {
            mGLFocusT.setAeAfText(mInf.getSCInf().getActCtx().getString(R.string.ae_af_lock),
                    txtColor, 9.0f);
        } else {
            CameraIdProperties.isRearCamera(mInf.getSCInf().getCamCtx().getCameraId());
            mGLFocusT.setAeAfText(mInf.getSCInf().getActCtx().getString(R.string.ae_lock), txtColor,
                    9.0f);
        }
    }

    @Override
    public void unload() {
        setVisibility(View.GONE);
    }

    @Override
    public void unbind() {
        if (mGLFocusT != null) {
            mGLFocusT.onUnbind();
            mGLFocusT = null;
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
        return mGLFocusT;
    }

    public void showFocusPosition(int x, int y) {
        if (mGLFocusT != null) {
            mGLFocusT.setPosition(x, y);
            // Moves the box, switches it to texture state 1, then shows it.
            mGLFocusT.updateTexture(1);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other focus indicators, showing recomputes no layout; the position comes only
     * from showFocusPosition.
     */
    public void setVisibility(int param) {
        if (mGLFocusT != null) {
            mGLFocusT.setVisible(param);
        }
    }

    public void hideFocus() {
        if (mGLFocusT != null) {
            setVisibility(View.GONE);
            mGLFocusT.updateTexture(0);
        }
    }

    public void showFocus(int state) {
        if (mGLFocusT != null) {
            mGLFocusT.updateTexture(state);
            setVisibility(View.VISIBLE);
        }
    }

    public void updateTexture(int param) {
        if (mGLFocusT != null) {
            mGLFocusT.updateTexture(param);
        }
    }

    public boolean isVisible() {
        return (mGLFocusT != null) ? mGLFocusT.isVisible() : false;
    }

    public void setAeLock(boolean onoff) {
        if (mGLFocusT != null) {
            // Refreshes the caption text before switching the lock display.
            setAeAfText();
            mGLFocusT.setAeLock(onoff);
        }
    }

    public void setAeAfTextAlpha() {
        if (mGLFocusT != null) {
            mGLFocusT.setAeAfTextAlpha(OPACITY);
        }
    }

    public void setTouchBtnEnable(boolean param) {
        if (mGLFocusT != null) {
            mGLFocusT.setTouchBtnEnable(param);
        }
    }

    @Override
    public void onClick() {
        mInf.onTouchFocusBtnClicked();
    }

    public int[] getLayoutSize() {
        // A zero size means load has not run, so the layout is loaded on demand. If the component
        // is null, load does nothing and the result stays 0 x 0.
        if (mLayoutW == 0 || mLayoutH == 0) {
            CamLog.w("CameraApp", "#FocusTouch was not loaded, load, mGLFocusT : " + mGLFocusT);
            load();
        }
        int[] size = {mLayoutW, mLayoutH};
        return size;
    }

}
