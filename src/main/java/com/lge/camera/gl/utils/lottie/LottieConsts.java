/*
 * Holds the package's compile-time debug flag, which is set to false.
 */
package com.lge.camera.gl.utils.lottie;

public class LottieConsts {
    public static final boolean DBG = false;
}
