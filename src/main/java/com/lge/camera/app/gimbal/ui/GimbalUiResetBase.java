/*
 * Wires a rotatable reset button to the onReset callback and rotates, shows, hides or enables it
 * on request. release nulls the button, after which setDegree and the non-animated show do
 * nothing.
 */
package com.lge.camera.app.gimbal.ui;

import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.util.AnimationUtil;

public class GimbalUiResetBase implements GimbalUiAreaInf {
    public interface GimbalUiResetInf extends CtxInf {
        void onReset();
    }

    protected GimbalUiResetInf mInf = null;

    protected RotateImageButton mResetBtn = null;

    public GimbalUiResetBase(GimbalUiResetInf inf, ViewGroup parent) {
        mInf = inf;

        mResetBtn = (RotateImageButton) parent.findViewById(R.id.gimbal_reset_btn);
        // The listener is installed once here; a subclass that overrides makeClickListener changes
        // what a click does.
        mResetBtn.setOnClickListener(makeClickListener());
    }

    public void release() {
        mResetBtn = null;
    }

    @Override
    public void setDegree(int degree) {
        if (mResetBtn != null) {
            mResetBtn.setDegree(degree, true);
        }
    }

    @Override
    public void show(boolean isShow, boolean withAnim) {
        if (withAnim) {
            AnimationUtil.startShowingAnimation(mResetBtn, isShow, 300l, null, false);
        } else {
            if (mResetBtn != null) {
                mResetBtn.setVisibility(isShow ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);
            }
        }
    }

    @Override
    public void setEnable(boolean isEnabled) {
        mResetBtn.setEnabled(isEnabled);
    }

    /**
     * Each click calls onReset; the button keeps no state of its own between clicks.
     */
    protected View.OnClickListener makeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInf.onReset();
            }
        };
    }
}
