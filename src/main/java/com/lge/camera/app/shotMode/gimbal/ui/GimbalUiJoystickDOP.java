/*
 * Gimbal joystick control built on its base class; the only added behaviour is that expanding or
 * collapsing the gimbal area shows or hides it with animation.
 */
package com.lge.camera.app.shotMode.gimbal.ui;

import android.view.ViewGroup;

import com.lge.camera.app.gimbal.ui.GimbalUiAreaInf;
import com.lge.camera.app.gimbal.ui.GimbalUiJoystickBase;

public class GimbalUiJoystickDOP extends GimbalUiJoystickBase implements GimbalUiAreaInf, GimbalUiDOPInf {
    public GimbalUiJoystickDOP(GimbalUiJoystickInf inf, ViewGroup viewGroup) {
        super(inf, viewGroup);
    }

    @Override
    public void onGimbalAreaExpanded(boolean expanded) {
        show(expanded, true);
    }
}
