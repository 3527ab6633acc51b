/*
 * Draws a camera texture with a filter-type shader that also samples a second texture and takes
 * two float parameters, optionally into an offscreen render target. prepareFrameBufferObject must
 * run first for draw to target that buffer, and getRenderTexture then exposes its texture to a
 * later pass. release frees the base program and the target.
 */
package com.lge.camera.gl.preview.program;

import android.content.Context;
import android.opengl.GLES30;

import com.lge.blurengine.util.RenderTarget;

public class PreviewProgramFilter extends PreviewProgramBase {
    /**
     * Null until prepareFrameBufferObject runs and again after release; draw and getRenderTexture
     * both check it before use.
     */
    private RenderTarget mFrameBufferObject = null;

    public PreviewProgramFilter(Context context) {
        super(context, ProgramType.TEXTURE_PREVIEW_FILTER);
    }

    public void prepareFrameBufferObject(int cameraFacing, int cameraOrientation) {
        // A repeated call releases the old target first, so its GL objects are not left alive when
        // a new one replaces it.
        if (this.mFrameBufferObject != null) {
            this.mFrameBufferObject.release();
            this.mFrameBufferObject = null;
        }
        this.mFrameBufferObject = new RenderTarget(cameraFacing, cameraOrientation);
    }

    public int getRenderTexture() {
        // 0 stands for no target, as before prepareFrameBufferObject or after release.
        return this.mFrameBufferObject == null ? 0 : this.mFrameBufferObject.getTextureId();
    }

    @Override
    public void release() {
        super.release();
        if (this.mFrameBufferObject != null) {
            this.mFrameBufferObject.release();
            this.mFrameBufferObject = null;
        }
    }

    public void draw(float[] mvpMatrix, float[] stMatrix, int textureId, int lutTexId, boolean clearBackground, float adjustValue, float overlayAlpha, boolean checkFrameBufferForExt) {
        // Bound only when asked and a target exists; otherwise drawing goes to whichever
        // framebuffer the caller already has bound.
        if (checkFrameBufferForExt && this.mFrameBufferObject != null) {
            GLES30.glBindFramebuffer(36160, this.mFrameBufferObject.getFrameBufferId());
        }
        GLES30.glUseProgram(this.mProgramHandle);
        GLES30.glUniformMatrix4fv(this.muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES30.glUniformMatrix4fv(this.muTexMatrixLoc, 1, false, stMatrix, 0);
        GLES30.glEnableVertexAttribArray(this.maPositionLoc);
        GLES30.glEnableVertexAttribArray(this.maTextureCoordLoc);
        GLES30.glVertexAttribPointer(this.maPositionLoc, 2, 5126, false, 0, this.mFbVertex);
        GLES30.glVertexAttribPointer(this.maTextureCoordLoc, 2, 5126, false, 0, this.mFbTexCoord);
        GLES30.glActiveTexture(33984);
        GLES30.glBindTexture(36197, 0);
        GLES30.glBindTexture(36197, textureId);
        GLES30.glUniform1i(this.msTextureLoc, 0);
        GLES30.glActiveTexture(33985);
        // lutTexId goes on unit 1, matching the value 1 given to mLutLoc, while unit 0 keeps the
        // camera texture.
        GLES30.glBindTexture(32879, lutTexId);
        GLES30.glUniform1i(this.mLutLoc, 1);
        GLES30.glUniform1f(this.mStrengthLoc, adjustValue);
        GLES30.glUniform1f(this.mAlphaLoc, overlayAlpha);
        boolean multisampled;
        if (clearBackground) {
            multisampled = true;
        } else {
            multisampled = false;
        }
        GLES30.glUniform1i(this.mIsClearBufferLoc, multisampled?1:0);

        GLES30.glDrawArrays(5, 0, 4);
        GLES30.glDisableVertexAttribArray(this.maPositionLoc);
        GLES30.glDisableVertexAttribArray(this.maTextureCoordLoc);
        // The active unit is still 1 here, so these calls unbind textures on unit 1; the camera
        // texture stays bound on unit 0.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, 0);
        // Reset to 0 even when nothing was bound above, so later drawing goes to framebuffer 0
        // unless the caller rebinds.
        GLES30.glBindFramebuffer(36160, 0);
        GLES30.glBindRenderbuffer(36161, 0);
        GLES30.glBindTexture(3553, 0);
        GLES30.glUseProgram(0);
    }
}
