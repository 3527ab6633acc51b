/*
 * Bold text drawn inside a stencil: each visible draw draws the stencil shape, then the text, then
 * disables the stencil buffer. Viewport width, height and preview bottom margin are set once by
 * setStencil from onInitialize and stay zero before that.
 */
package com.lge.camera.gl.component.wheel;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLBoldText;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GLStencilText extends GLBoldText {
    protected int mViewportWidth = 0;
    protected int mViewportHeight = 0;
    protected int mPreviewBottom = 0;
    protected float[] mMvpMatrix = new float[16];

    public GLStencilText(GLViewBaseInf baseInf) {
        super(baseInf);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        setStencil();
    }

    @Override
    public void onDraw(float[] mvpMatrix, float zRotation, RenderProgram program,
        RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) return;

        // The text draw sits between enableStencil and disableStencil; the blend flag is left
        // unchanged.
        enableStencil(program, renderProgramStencil);
        super.onDraw(mvpMatrix, zRotation, program, renderProgramStencil);
        disableStencil(renderProgramStencil);
    }

    private void setStencil() {
        int[] mLCDsize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        // Index 1 of the LCD size becomes the width and index 0 the height.
        mViewportWidth = mLCDsize[1];
        mViewportHeight = mLCDsize[0];
        mPreviewBottom = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());
    }

    private void enableStencil(RenderProgram program, RenderProgramStencil stencilDraw) {
        glUseProgram(0);
        // Program 0 is bound while the stencil is drawn with an identity matrix in the viewport
        // raised by mPreviewBottom; the caller's program and an origin-based viewport are restored
        // before the text draws.
        glViewport(0, mPreviewBottom, mViewportWidth, mViewportHeight);

        Matrix.setIdentityM(mMvpMatrix, 0);
        stencilDraw.draw(mMvpMatrix);

        glUseProgram(program.program);
        glViewport(0, 0, mViewportWidth, mViewportHeight);
    }

    private void disableStencil(RenderProgramStencil stencilDraw) {
        stencilDraw.disableStencilBuffer();
    }

}
