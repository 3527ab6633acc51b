package com.lge.camera.app.gimbal.ui;

/**
 * Contract shared by gimbal UI parts: set the rotation degree, show or hide with optional
 * animation, and release.
 */
public interface GimbalUiInf {
    void setDegree(int degree);
    void show(boolean isShow, boolean animated);
    void release();
}
