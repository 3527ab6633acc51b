package com.lge.camera.gl.component.seekbar;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;

/**
 * Image used for the sun icons; it draws in the disable color while disabled.
 */
public class GLBarImg extends GLImage {
    public GLBarImg(GLViewBaseInf inf) {
        super(inf);
    }

    public void onDraw(float[] mat, float degree, RenderProgram progamVar, RenderProgramStencil stencilVar) {
        if (isVisible()) {
            // Rotation is added to the current rotate matrix, which is not reset here, so it
            // depends on state set before this call.
            Matrix.rotateM(this.mRotateMatrix, 0, degree, 0.0f, 0.0f, 1.0f);
            glUniformMatrix4fv(progamVar.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(progamVar.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(progamVar.uVPMatrix, 1, false, mat, 0);
            glUniformMatrix4fv(progamVar.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(progamVar.uColorDecision, 1.0f);
            glUniform1fv(progamVar.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(progamVar.uMorphRatio, 0.0f);
            glActiveTexture(33984);
            glUniform1i(progamVar.uTexture, 0);
            glBindTexture(3553, getTextureHandle());
            // The disabled look comes from the vertex color alone; the texture stays the same.
            if (!this.mIsEnabled) {
                glVertexAttrib4fv(progamVar.aColor, this.mDisableColor, 0);
            } else {
                glVertexAttrib4fv(progamVar.aColor, this.mViewTintColor, 0);
            }
            glVertexAttribPointer(progamVar.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(progamVar.aCoord);
            glVertexAttribPointer(progamVar.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(progamVar.aTexCoord);
            glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            glDisableVertexAttribArray(progamVar.aCoord);
            glDisableVertexAttribArray(progamVar.aTexCoord);
        }
    }
}
