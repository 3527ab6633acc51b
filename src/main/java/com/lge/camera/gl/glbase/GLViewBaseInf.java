/*
 * Adds press, click and long-click callbacks to CtxInf.
 */
package com.lge.camera.gl.glbase;

import com.lge.camera.app.CtxInf;

public interface GLViewBaseInf extends CtxInf {
    void onPressed(boolean pressed);
    void onClick();
    boolean onLongClick();
}
