/*
 * Draws the normal text with blending switched off through setBlendFunc(false), then switches it
 * back on with setBlendFunc(true).
 */
package com.lge.camera.gl.glbase;

public class GLDisableText extends GLText {
    public GLDisableText(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onDraw(float[] vpMatrixFromCommon, float rotateAmountFromCommon, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        setBlendFunc(false);
        super.onDraw(vpMatrixFromCommon, rotateAmountFromCommon, program, renderProgramStencil);
        setBlendFunc(true);
    }
}
