/*
 * Draws the normal button with blending switched off through setBlendFunc(false), then switches it
 * back on so views drawn later are unaffected.
 */
package com.lge.camera.gl.glbase;

public class GLBtnBlendFunc extends GLBtn {
    public GLBtnBlendFunc(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onDraw(float[] vpMatrixFromCommon, float rotateAmountFromCommon, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        setBlendFunc(false);
        super.onDraw(vpMatrixFromCommon, rotateAmountFromCommon, program, renderProgramStencil);
        setBlendFunc(true);
    }
}
