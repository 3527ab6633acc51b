/*
 * Notified each time the default listener sees the animation repeat.
 */
package com.lge.camera.gl.utils.lottie;

public interface LottieWrapperManualInf extends LottieWrapperInf {
    void onAnimationRepeat();
}
