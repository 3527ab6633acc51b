/*
 * Extends CtxInf with onUiInitialize, a hook for UI setup.
 */
package com.lge.camera.gl.glbase;

import com.lge.camera.app.CtxInf;

public interface GLCtxUIInf extends CtxInf {
    void onUiInitialize();
}
