/*
 * Draws a 2D texture as a quad with a given MVP matrix and alpha, using the TEXTURE_2D shader
 * program. Both draw overloads follow one GL sequence: select the program, upload the matrices,
 * point the position and texture-coordinate attributes at the base class's quad buffers, bind the
 * texture to unit 0, set alpha, draw a four-vertex triangle strip, then unbind. They differ only
 * in whether the texture matrix is identity or supplied by the caller.
 */
package com.lge.camera.gl.preview.program;

import android.content.Context;
import android.opengl.GLES30;
import android.opengl.Matrix;

public class PreviewProgram2DTex extends PreviewProgramBase {

    public PreviewProgram2DTex(Context context) {
        super(context, ProgramType.TEXTURE_2D);
    }

    public void draw(float[] mvpMatrix, int texId, float alpha) {
        // A fresh identity texture matrix is allocated on every call, so texture coordinates pass
        // through unchanged.
        float[] texMatrix = new float[16];

        Matrix.setIdentityM(texMatrix, 0);
        GLES30.glUseProgram(mProgramHandle);

        GLES30.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES30.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);

        GLES30.glEnableVertexAttribArray(maPositionLoc);
        GLES30.glEnableVertexAttribArray(maTextureCoordLoc);

        GLES30.glVertexAttribPointer(maPositionLoc, 2, GLES30.GL_FLOAT, false, 0, mFbVertex);
        GLES30.glVertexAttribPointer(maTextureCoordLoc, 2, GLES30.GL_FLOAT, false, 0, mFbTexCoord);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        // The sampler uniform takes the unit index 0, matching glActiveTexture above, not the
        // texture id.
        GLES30.glUniform1i(msTextureLoc, 0);

        // Set sPreviewCoverAlpha
        GLES30.glUniform1f(mPreviewCoverAlphaLoc, alpha);

        // Four vertices in strip order form two triangles covering the -1 to 1 quad before the MVP
        // transform.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        GLES30.glDisableVertexAttribArray(maPositionLoc);
        GLES30.glDisableVertexAttribArray(maTextureCoordLoc);

        // Note: this is not necessary; leaving a texture bound to the
        // program doesn't cause trouble. *Not* disabling textures can be a
        // useful performance boost.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Framebuffer 0 is bound at this point, so a caller drawing offscreen must rebind its own
        // framebuffer before the next draw.
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);
    }

    /**
     * texMatrix goes straight into uTexMatrix and must hold 16 floats in column-major order, since
     * transpose is passed as false.
     */
    public void draw(float[] mvpMatrix, float[] texMatrix, int texId, float alpha) {
        GLES30.glUseProgram(mProgramHandle);

        GLES30.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES30.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);

        GLES30.glEnableVertexAttribArray(maPositionLoc);
        GLES30.glEnableVertexAttribArray(maTextureCoordLoc);

        GLES30.glVertexAttribPointer(maPositionLoc, 2, GLES30.GL_FLOAT, false, 0, mFbVertex);
        GLES30.glVertexAttribPointer(maTextureCoordLoc, 2, GLES30.GL_FLOAT, false, 0, mFbTexCoord);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(msTextureLoc, 0);

        // Set sPreviewCoverAlpha
        GLES30.glUniform1f(mPreviewCoverAlphaLoc, alpha);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        GLES30.glDisableVertexAttribArray(maPositionLoc);
        GLES30.glDisableVertexAttribArray(maTextureCoordLoc);

        // Note: this is not necessary; leaving a texture bound to the
        // program doesn't cause trouble. *Not* disabling texture can be a
        // useful performance boost.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);
    }
}
