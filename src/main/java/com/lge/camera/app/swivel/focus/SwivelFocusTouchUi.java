/*
 * Touch focus indicator that keeps a second GLFocusTouch view for the swivel screen beside the
 * base view. Each display method checks isFocusSwivelMode: when it is off, the method defers to
 * FocusTouchUi; when it is on, it drives only the swivel view and does nothing if that view is
 * null. The swivel view is created in init, given drawables and sizes in load, placed in
 * initLayout, and unbound and nulled in unbind. setAeAfText needs the view to exist.
 */
package com.lge.camera.app.swivel.focus;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.focus.GLFocusTouch;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.focusUi.FocusTouchUi;
import com.lge.camera.ui.focusUi.FocusUiInf;

public class SwivelFocusTouchUi extends FocusTouchUi {
    public GLFocusTouch mGLFocusT_swivel = null;
    
    public SwivelFocusTouchUi(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        super.init();
        mGLFocusT_swivel = new GLFocusTouch(this).createLayoutComp();
    }
    
    @Override
    public void load() {
        super.load();
        if ( mGLFocusT_swivel != null ) {
            mGLFocusT_swivel.initDrawables();
            // Uses the focus, text and layout sizes held by the base class.
            mGLFocusT_swivel.initLayout(mFocusW, mFocusH, mTextH, mLayoutW, mLayoutH);
        }
    }

    @Override
    public void initLayout(Position contPos) {
        if (!mInf.isFocusSwivelMode()) {
            super.initLayout(contPos);
        } else {
            // In swivel mode the steps run in order: size the view to the layout, place it
            // relative to the container for the current swivel state, build buffers, then
            // initialize.
            if (mGLFocusT_swivel != null ) {
                GLPosParam param = mGLFocusT_swivel.getPosParam();
                param.setSize(mLayoutW, mLayoutH);
                mGLFocusT_swivel.setPosParam(param, contPos, mInf.getSCInf().isSwivelState());
                mGLFocusT_swivel.makeBuffers();
                mGLFocusT_swivel.onInitialize();
            }
        }
    }

    @Override
    protected void setAeAfText() {
        // The base text is set first, then the swivel view gets the AE/AF lock label when AF is
        // supported. Otherwise it gets the AE-only lock label whichever camera is active.
        super.setAeAfText();

        int textColor = mInf.getSCInf().getActCtx().getColor(R.color.camera_pressed_txt);
        if (PropMgr.SUPPORT.AF.mSpt) {
            mGLFocusT_swivel.setAeAfText(
                    mInf.getSCInf().getActCtx().getString(R.string.ae_af_lock), textColor,
                    9.0f);
        } else if (CameraIdProperties.isRearCamera(mInf.getSCInf().getCamCtx().getCameraId())) {
            mGLFocusT_swivel.setAeAfText(
                    mInf.getSCInf().getActCtx().getString(R.string.ae_lock), textColor,
                    9.0f);
        } else {
            mGLFocusT_swivel.setAeAfText(
                    mInf.getSCInf().getActCtx().getString(R.string.ae_lock), textColor,
                    9.0f);
        }
    }
    
    @Override
    public void unload() {
        super.unload();
    }

    @Override
    public void unbind() {
        super.unbind();
        if (mGLFocusT_swivel != null) {
            mGLFocusT_swivel.onUnbind();
            // Nulled after unbinding so later swivel-mode calls skip it.
            mGLFocusT_swivel = null;
        }
    }

    @Override
    public void start() {
        super.start();
    }
    
    @Override
    public void stop() {
        super.stop();
    }
    
    @Override
    public GLViewBase getGLView() {
        // Callers get whichever view the current mode draws.
        return (mInf.isFocusSwivelMode()) ? mGLFocusT_swivel : super.getGLView();
    }

    @Override
    public void showFocusPosition(int x, int y) {
        if (!mInf.isFocusSwivelMode()) {
            super.showFocusPosition(x, y);
        } else {
            if (mGLFocusT_swivel != null) {
                // Moves the view, selects texture 1, then shows it. setVisibility routes to the
                // swivel view because swivel mode is on.
                mGLFocusT_swivel.setPosition(x, y);
                mGLFocusT_swivel.updateTexture(1);
                setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (!mInf.isFocusSwivelMode()) {
            super.setVisibility(visibility);
        } else {
            if (mGLFocusT_swivel != null) {
                mGLFocusT_swivel.setVisible(visibility);
            }
        }
    }

    @Override
    public void hideFocus() {
        if (!mInf.isFocusSwivelMode()) {
            super.hideFocus();
        } else {
            if(mGLFocusT_swivel != null) {
                // Hides the view first, then resets it to texture 0.
                setVisibility(View.GONE);
                mGLFocusT_swivel.updateTexture(0);
            }
        }
    }

    @Override
    public void showFocus(int textureIdx) {
        if (!mInf.isFocusSwivelMode()) {
            super.showFocus(textureIdx);
        } else {
            if (mGLFocusT_swivel != null) {
                mGLFocusT_swivel.updateTexture(textureIdx);
                setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isVisible() {
        if (!mInf.isFocusSwivelMode()) {
            return super.isVisible();
        } else {
            if (mGLFocusT_swivel != null) {
                return mGLFocusT_swivel.isVisible();
            } else {
                // A missing swivel view counts as not visible.
                return false;
            }
        }
    }

    @Override
    public void setAeLock(boolean value) {
        if (!mInf.isFocusSwivelMode()) {
            super.setAeLock(value);
        } else {
            if (mGLFocusT_swivel != null) {
                // The lock text is refreshed before the lock state is applied.
                setAeAfText();
                mGLFocusT_swivel.setAeLock(value);
            }
        }
    }

    @Override
    public void setAeAfTextAlpha() {
        if(!mInf.isFocusSwivelMode()) {
            super.setAeAfTextAlpha();
        } else {
            if (mGLFocusT_swivel != null)
                mGLFocusT_swivel.setAeAfTextAlpha(102);
        }
    }

    @Override
    public void setTouchBtnEnable(boolean value) {
        if (!mInf.isFocusSwivelMode()) {
            super.setTouchBtnEnable(value);
        } else {
            if (mGLFocusT_swivel != null) {
                mGLFocusT_swivel.setTouchBtnEnable(value);
            }
        }
    }
}
