/*
 * Callbacks for restoring a button image and running its click action.
 */
package com.lge.camera.gl.utils.lottie;

public interface LottieAnimationPlayCallback {
    void restoreBtnImage();
    void performOnClickAction();
}
