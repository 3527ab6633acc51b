/*
 * Adds to the context interface a hook for showing or hiding the GL view.
 */
package com.lge.camera.gl.utils.lottie;

import com.lge.camera.app.CtxInf;

public interface LottieWrapperInf extends CtxInf {
    void setGLViewVisible(boolean visible,boolean direct);
}
