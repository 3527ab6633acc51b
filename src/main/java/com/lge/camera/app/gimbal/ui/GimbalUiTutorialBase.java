/*
 * Abstract base for gimbal tutorial views: subclasses add doBackKey, which returns a boolean on a
 * back-key press, alongside the GimbalUiInf methods.
 */
package com.lge.camera.app.gimbal.ui;

public abstract class GimbalUiTutorialBase implements GimbalUiInf {
    public GimbalUiTutorialBase() {
    }

    public abstract boolean doBackKey();
}
