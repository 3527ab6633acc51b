/*
 * Draws a textured square button that scales with its animation and rotates by the value passed at
 * draw time. When pressed it is tinted with the system accent colour, when disabled with the
 * disable colour, and otherwise with the normal tint. onPreDraw rebuilds the translate, scale and
 * rotate matrices from identity and rewinds the buffers. onDraw then adds the rotation, sets the
 * shader uniforms and draws the indexed quad. onPreDraw must run before each onDraw, or the
 * rotation builds up over frames.
 */
package com.lge.camera.gl.component.btns;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.Buffer;

public class GLPanoAudioRecBtn extends GLBtn {
    /**
     * An RGBA array in GL float form; index 3 is overwritten with the animated alpha whenever the
     * button is pressed.
     */
    protected final float[] mAccentColor;

    public GLPanoAudioRecBtn(GLViewBaseInf inf) {
        super(inf);
        this.mAccentColor = CameraGLUtils.getAccentColorForGL(inf.getSCInf().getActCtx());
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // Resetting to identity each frame keeps translate, scale and the later rotate from piling
        // up on the previous frame's values.
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        Matrix.translateM(this.mTranslateMatrix, 0, this.mMyPosition.centerX(), this.mMyPosition.centerY(), 0.0f);
        Matrix.scaleM(this.mScaleMatrix, 0, this.mAniInfo.mScaleX, this.mAniInfo.mScaleY, 1.0f);
        // Apply the animated alpha to whichever color will be drawn
        if (isPressed()) {
            this.mAccentColor[3] = this.mAniInfo.mAlpha;
        } else {
            this.mViewTintColor[3] = this.mAniInfo.mAlpha;
        }
        // Rewinds each buffer so the GL calls in onDraw read vertices, indices and texture
        // coordinates from the start.
        if (this.mVertexBuffer != null) {
            ((Buffer) this.mVertexBuffer).position(0);
        }
        if (this.mIndexBuffer != null) {
            ((Buffer) this.mIndexBuffer).position(0);
        }
        if (this.mTextureBuffer != null) {
            ((Buffer) this.mTextureBuffer).position(0);
        }
    }

    public void onDraw(float[] vpMatrix, float rotateValue, RenderProgram defaultProgram, RenderProgramStencil stencilProgram) {
        if (isVisible()) {
            // Rotates about the Z axis on the matrix reset in onPreDraw.
            Matrix.rotateM(this.mRotateMatrix, 0, rotateValue, 0.0f, 0.0f, 1.0f);
            glUniformMatrix4fv(defaultProgram.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(defaultProgram.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(defaultProgram.uVPMatrix, 1, false, vpMatrix, 0);
            glUniformMatrix4fv(defaultProgram.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(defaultProgram.uColorDecision, 1.0f);
            glUniform1fv(defaultProgram.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(defaultProgram.uMorphRatio, 0.0f);
            // These are GL_TEXTURE0 and then GL_TEXTURE_2D; the sampler uniform is bound to unit
            // 0.
            glActiveTexture(33984);
            glUniform1i(defaultProgram.uTexture, 0);
            glBindTexture(3553, getTextureHandle());
            // The disabled colour wins over the pressed state; the accent colour is used only when
            // the button is both enabled and pressed.
            if (this.mIsEnabled) {
                if (isPressed()) {
                    glVertexAttrib4fv(defaultProgram.aColor, this.mAccentColor, 0);
                } else {
                    glVertexAttrib4fv(defaultProgram.aColor, this.mViewTintColor, 0);
                }
            } else {
                glVertexAttrib4fv(defaultProgram.aColor, this.mDisableColor, 0);
            }
            // Coordinates are three floats per vertex and texture coordinates two; the square is
            // drawn as GL_TRIANGLES with unsigned-short indices.
            glVertexAttribPointer(defaultProgram.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(defaultProgram.aCoord);
            glVertexAttribPointer(defaultProgram.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(defaultProgram.aTexCoord);
            glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            glDisableVertexAttribArray(defaultProgram.aCoord);
            glDisableVertexAttribArray(defaultProgram.aTexCoord);
        }
    }

    public void setImageBitmapDisabled(int resId) {
        // Resource ids of zero or below are ignored, so the disabled cache keeps its previous
        // drawable.
        if (resId > 0) {
            this.mDisabledCache.setDrawable(resId, getSCInf().getActCtx());
        }
    }
}
