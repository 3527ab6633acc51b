/*
 * Draws a camera texture with the plain preview shader, optionally into an offscreen render target
 * created by prepareFrameBufferObject. getRenderTexture hands that target's texture to a later
 * pass, and release frees both the base program and the target. The program handle, uniform
 * locations and vertex buffers come from PreviewProgramBase.
 */
package com.lge.camera.gl.preview.program;

import android.content.Context;
import android.opengl.GLES30;

import com.lge.blurengine.util.RenderTarget;

public class PreviewProgramNormal extends PreviewProgramBase {
    private RenderTarget mFrameBufferObject = null;

    public PreviewProgramNormal(Context context) {
        super(context, ProgramType.TEXTURE_PREVIEW);
    }

    public void prepareFrameBufferObject(int cameraFacing, int cameraOrientation) {
        // Releasing the old target first means a repeated call leaves only one target alive.
        if (this.mFrameBufferObject != null) {
            this.mFrameBufferObject.release();
            this.mFrameBufferObject = null;
        }
        this.mFrameBufferObject = new RenderTarget(cameraFacing, cameraOrientation);
    }

    public int getRenderTexture() {
        // 0 stands for no target, before prepareFrameBufferObject or after release.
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

    public void draw(float[] mvpMatrix, float[] stMatrix, int textureId, boolean clearBackground, boolean checkFrameBufferForExt) {
        // Without the flag, or before a target is prepared, output goes to whichever framebuffer
        // the caller has bound.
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
        // Sampler value 0 points the shader at unit 0, where textureId was just bound.
        GLES30.glUniform1i(this.msTextureLoc, 0);
        boolean multisampled;
        // The flag mirrors clearBackground; the shader receives it as 1 or 0.
        if (clearBackground) {
            multisampled = true;
        } else {
            multisampled = false;
        }
        GLES30.glUniform1i(this.mIsClearBufferLoc, multisampled?1:0);
        GLES30.glDrawArrays(5, 0, 4);
        GLES30.glDisableVertexAttribArray(this.maPositionLoc);
        GLES30.glDisableVertexAttribArray(this.maTextureCoordLoc);
        // Unconditional reset, so any later drawing goes to framebuffer 0 unless rebound.
        GLES30.glBindFramebuffer(36160, 0);
        GLES30.glBindRenderbuffer(36161, 0);
        GLES30.glBindTexture(3553, 0);
        GLES30.glUseProgram(0);
    }
}
