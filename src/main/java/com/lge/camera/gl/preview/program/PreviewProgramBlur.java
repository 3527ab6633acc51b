/*
 * Draws a texture as a quad through the Gaussian blur shader program, after clearing color and
 * stencil. The sequence matches PreviewProgram2DTex with an identity texture matrix. The
 * difference is that blur uniforms are set from the requested direction and strength; BLUR_NONE
 * skips them.
 */
package com.lge.camera.gl.preview.program;

import android.content.Context;
import android.opengl.GLES30;
import android.opengl.Matrix;

public class PreviewProgramBlur extends PreviewProgramBase {
    public enum BlurDirection {
        BLUR_NONE,
        BLUR_HORIZONTAL,
        BLUR_VERTICAL
    }

    public PreviewProgramBlur(Context context) {
        super(context, ProgramType.TEXTURE_2D_BLUR);
    }

    public void draw(float[] mvpMatrix, int texId, BlurDirection direction, float strength) {
        // This clears color and stencil in whichever framebuffer is currently bound, so earlier
        // content in that target is discarded.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_STENCIL_BUFFER_BIT);

        float[] texMatrix = new float[16];

        Matrix.setIdentityM(texMatrix, 0);
        GLES30.glUseProgram(mProgramHandle); // tex program

        GLES30.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES30.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);

        GLES30.glEnableVertexAttribArray(maPositionLoc);
        GLES30.glEnableVertexAttribArray(maTextureCoordLoc);

        GLES30.glVertexAttribPointer(maPositionLoc, 2, GLES30.GL_FLOAT, false, 0, mFbVertex);
        GLES30.glVertexAttribPointer(maTextureCoordLoc, 2, GLES30.GL_FLOAT, false, 0, mFbTexCoord);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(msTextureLoc, 0);

        // Set blur parameters
        if (direction != BlurDirection.BLUR_NONE) {
            // Horizontal is sent as 0 and vertical as 1. strength becomes blurAmount, while
            // blurScale 0.4, blurStrength 0.0 and blurSigma 0.5 are fixed.
            if (direction == BlurDirection.BLUR_HORIZONTAL) {
                GLES30.glUniform1i(mBlurDirectionLoc, 0);
            } else if (direction == BlurDirection.BLUR_VERTICAL) {
                GLES30.glUniform1i(mBlurDirectionLoc, 1);
            }
            GLES30.glUniform1f(mBlurScaleLoc, 0.4f);
            GLES30.glUniform1f(mBlurAmountLoc, strength);
            GLES30.glUniform1f(mBlurStrengthLoc, 0.0f);
            GLES30.glUniform1f(mBlurSigmaLoc, 0.5f);
        }

        // Under BLUR_NONE, the blur uniforms keep whatever values this program last received,
        // since GL stores uniform values per program object.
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
