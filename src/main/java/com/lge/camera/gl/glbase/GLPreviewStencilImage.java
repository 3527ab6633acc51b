/*
 * Draws an image clipped by a stencil covering the preview band. onInitialize records the LCD size
 * as the full viewport. Each visible draw first renders the stencil program into a narrowed
 * viewport sized from MarginProvider's preview margins. It then restores the image program and the
 * full viewport, draws the image through the base class, and finally disables the stencil buffer.
 */
package com.lge.camera.gl.glbase;

import android.opengl.Matrix;

import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.Utils;

public class GLPreviewStencilImage extends GLImage {

    private int mViewportWidth = 0;
    private int mViewportHeight = 0;
    /**
     * Kept as identity so the stencil quad fills exactly the narrowed viewport.
     */
    private float[] mMvpMatrix = new float[16];

    public GLPreviewStencilImage(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        setStencil();
    }

    @Override
    public void onDraw(float[] vpMatrix, float angle, RenderProgram renderProgram,
                       RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) {
            return;
        }

        enableStencil(renderProgram, renderProgramStencil);
        super.onDraw(vpMatrix, angle, renderProgram, renderProgramStencil);
        disableStencil(renderProgramStencil);
    }

    private void setStencil() {
        final int[] LcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        mViewportWidth = LcdSize[1];
        mViewportHeight = LcdSize[0];
    }

    private void enableStencil(RenderProgram renderProgram,
                               RenderProgramStencil renderProgramStencil) {
        glUseProgram(0);
        // GL viewport y counts from the bottom, so height - HEIGHT - START puts the band START
        // pixels below the top. Example: 2560 - 1440 - 200 gives 920.
        glViewport(0, mViewportHeight - MarginProvider.PREV_MARGIN.HEIGHT.mVal
                - MarginProvider.PREV_MARGIN.START.mVal,
                MarginProvider.PREV_MARGIN.WIDTH.mVal,
                MarginProvider.PREV_MARGIN.HEIGHT.mVal);
        Matrix.setIdentityM(mMvpMatrix, 0);
        renderProgramStencil.draw(mMvpMatrix);
        // Both the program and the full viewport must be restored before the image draws;
        // otherwise the image would use the stencil program and the clipped viewport.
        glUseProgram(renderProgram.program);
        glViewport(0, 0, mViewportWidth, mViewportHeight);
    }

    private void disableStencil(RenderProgramStencil renderProgramStencil) {
        renderProgramStencil.disableStencilBuffer();
    }
}
