package com.lge.camera.app.gimbal.ui;

/**
 * Extends the show, rotate and release UI contract with a switch that enables or disables the
 * area.
 */
public interface GimbalUiAreaInf extends GimbalUiInf {
    void setEnable(boolean enable);
}
