/*
 * Image used for GLAeBar's icons. It draws its texture as a quad with the shared GL program,
 * tinted with mDisableColor while disabled and mViewTintColor otherwise. The translate and scale
 * matrices are used as they stand; only the rotation by degree about the z axis is applied here.
 */
package com.lge.camera.gl.component.seekbar;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;

public class GLBarImg extends GLImage {
    public GLBarImg(GLViewBaseInf inf) {
        super(inf);
    }

    public void onDraw(float[] vpMatrix, float degree, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        // Hidden images make no GL calls.
        if (isVisible()) {
            Matrix.rotateM(this.mRotateMatrix, 0, degree, 0.0f, 0.0f, 1.0f);
            glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
            glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(program.uColorDecision, 1.0f);
            glUniform1fv(program.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(program.uMorphRatio, 0.0f);
            glActiveTexture(33984);
            glUniform1i(program.uTexture, 0);
            glBindTexture(3553, getTextureHandle());
            // The colour attribute is the tint, so this one switch is how setEnabled shows on
            // screen.
            if (!this.mIsEnabled) {
                glVertexAttrib4fv(program.aColor, this.mDisableColor, 0);
            } else {
                glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);
            }
            glVertexAttribPointer(program.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(program.aCoord);
            glVertexAttribPointer(program.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(program.aTexCoord);
            glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            // The attribute arrays are disabled after the draw so they do not carry over into the
            // next view's draw.
            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aTexCoord);
        }
    }
}
