/*
 * Callbacks that GLWheel uses to report the angle on move and release, to cancel moves, to reset
 * the hide timer and to hide the wheel.
 */
package com.lge.camera.gl.component.wheel;

import com.lge.camera.gl.glbase.GLViewBaseInf;

public interface GLWheelInf extends GLViewBaseInf {
    void showWheel(boolean show, boolean recZoomWheelPosition);

    void onTouchUp(float angle);

    void onWheelValueChanged(float angle);

    void onResetDisappearTime();

    void onTouchMoveCanceled();

    void onWheelVisibleChanged(boolean visible);
}
