/*
 * Called, posted to the UI thread, once a played animation starts drawing.
 */
package com.lge.camera.gl.utils.lottie;

public interface LottieWrapperQFLInf extends LottieWrapperInf {
    void updateSelIdxAfterPlayAnimation();
}
