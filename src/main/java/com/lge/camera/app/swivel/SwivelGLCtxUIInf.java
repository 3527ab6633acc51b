/*
 * Adds no members to GLCtxUIInf; SwivelGLCtx implements it as its UI interface.
 */
package com.lge.camera.app.swivel;

import com.lge.camera.gl.glbase.GLCtxUIInf;

public interface SwivelGLCtxUIInf extends GLCtxUIInf {
}
