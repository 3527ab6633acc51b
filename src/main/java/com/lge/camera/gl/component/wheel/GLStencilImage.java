/*
 * An image drawn inside a stencil: on each visible draw the stencil shape is drawn first, then the
 * image, then the stencil buffer is disabled. The viewport size and preview bottom margin come
 * from setStencil, which runs once in onInitialize, so these values stay zero until then.
 */
package com.lge.camera.gl.component.wheel;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GLStencilImage extends GLImage {
    protected int mViewportWidth = 0;
    protected int mViewportHeight = 0;
    protected int mPreviewBottom = 0;
    protected float[] mMvpMatrix = new float[16];

    public GLStencilImage(GLViewBaseInf baseInf) {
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

        // Unlike the stencil button, the blend flag is left as it is around this draw.
        enableStencil(program, renderProgramStencil);
        super.onDraw(mvpMatrix, zRotation, program, renderProgramStencil);
        disableStencil(renderProgramStencil);
    }

    private void setStencil() {
        int[] mLCDsize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        mViewportWidth = mLCDsize[1];
        mViewportHeight = mLCDsize[0];
        mPreviewBottom = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());
    }

    private void enableStencil(RenderProgram program, RenderProgramStencil stencilDraw) {
        glUseProgram(0);
        // Only the stencil uses the viewport shifted up by mPreviewBottom; the image is drawn
        // after the viewport is reset to start at the origin.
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
