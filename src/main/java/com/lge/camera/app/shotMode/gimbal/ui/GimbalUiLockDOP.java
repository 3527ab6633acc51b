/*
 * Gimbal lock control built on its base class; expanding or collapsing the gimbal area shows or
 * hides it with animation.
 */
package com.lge.camera.app.shotMode.gimbal.ui;

import android.view.ViewGroup;

import com.lge.camera.app.gimbal.ui.GimbalUiAreaInf;
import com.lge.camera.app.gimbal.ui.GimbalUiLockBase;

public class GimbalUiLockDOP extends GimbalUiLockBase implements GimbalUiAreaInf, GimbalUiDOPInf {
    public GimbalUiLockDOP(GimbalUiLockInf inf, ViewGroup viewGroup) {
        super(inf, viewGroup);
    }

    @Override
    public void onGimbalAreaExpanded(boolean expanded) {
        show(expanded, true);
    }
}
