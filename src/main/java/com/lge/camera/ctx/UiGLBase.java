/*
 * Extends the UiBase lifecycle with access to a GLViewBase via getGLView.
 */
package com.lge.camera.ctx;

import com.lge.camera.gl.glbase.GLViewBase;

public interface UiGLBase extends UiBase {
    GLViewBase getGLView();
}
