/*
 * On every draw call, even while invisible, logs the image's left, top, width and height under the
 * "CameraApp" tag, then draws as a normal image.
 */
package com.lge.camera.gl.glbase;

import com.lge.camera.util.CamLog;

public class GLDebugImage extends GLImage {
    public GLDebugImage(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onDraw(float[] vpMatrixFromCommon, float rotateAmountFromCommon, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        CamLog.d("CameraApp", "###[GL_DEBUG] getPosition.left, top, width, height = " + mMyPosition.left + ", " + mMyPosition.top + ", " + mMyPosition.width + ", " + mMyPosition.height);
        super.onDraw(vpMatrixFromCommon, rotateAmountFromCommon, program, renderProgramStencil);
    }
}
