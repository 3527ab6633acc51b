/*
 * An image that calls setBlendFuncForcely(5) before drawing itself and setBlendFuncForcely(1)
 * after. setBlendFuncType only records the type in mCurBlendFuncType and returns this for
 * chaining.
 */
package com.lge.camera.gl.glbase;

public class GLImageAlphaBlendFunc extends GLImage {
    public GLImageAlphaBlendFunc(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public GLImageAlphaBlendFunc setBlendFuncType(int blendFuncType) {
        this.mCurBlendFuncType = blendFuncType;
        return this;
    }

    @Override
    public void onDraw(float[] vpMatrixFromCommon, float rotateAmountFromCommon, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        setBlendFuncForcely(5);
        super.onDraw(vpMatrixFromCommon, rotateAmountFromCommon, program, renderProgramStencil);
        setBlendFuncForcely(1);
    }
}
