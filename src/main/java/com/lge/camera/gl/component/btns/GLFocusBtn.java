/*
 * Draws a button whose blend setting is switched to false for its own draw and set back to true
 * right after.
 */
package com.lge.camera.gl.component.btns;

import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;

public class GLFocusBtn extends GLBtn {
    public GLFocusBtn(GLViewBaseInf inf) {
        super(inf);
    }

    public void onDraw(float[] vpMatrix, float rotateValue, RenderProgram defaultProgram, RenderProgramStencil stencilProgram) {
        setBlendFunc(false);
        super.onDraw(vpMatrix, rotateValue, defaultProgram, stencilProgram);
        // Restores the flag, so views drawn later see blending set to true again.
        setBlendFunc(true);
    }
}
