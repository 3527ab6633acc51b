/*
 * Draws one textured square whose size follows a ScalerExt animation. onPreDraw rebuilds the
 * translate, scale and rotation matrices from identity, sets the tint and rewinds the vertex
 * buffers. onDraw must come after it; it adds the rotation, uploads the uniforms and issues the
 * draw. mAnimationType is set by the startAnimation overloads, cleared by cancelAnimation and read
 * on each frame to choose the tint.
 */
package com.lge.camera.gl.glbase;

import android.opengl.Matrix;

import com.lge.camera.gl.utils.AniListener;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.ScalerExt;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.Buffer;

public class GLScalableImg extends GLViewBase {
    private int mAnimationType = -1;
    public ScalerExt mScaler = new ScalerExt();

    public GLScalableImg(GLViewBaseInf inf) {
        super(inf);
    }

    public void onInitialize() {
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        super.onInitialize();
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        // Places the quad at the center of the view's position rectangle.
        Matrix.translateM(this.mTranslateMatrix, 0, this.mMyPosition.centerX(), this.mMyPosition.centerY(), 0.0f);
        // For example, a scaler reporting 1.5 makes the quad 1.5 times as wide and tall, while z
        // keeps a factor of 1.
        float scaleValue = this.mScaler.getScaled();
        Matrix.scaleM(this.mScaleMatrix, 0, scaleValue, scaleValue, 1.0f);
        // Animation type 1 tints the image yellow, all others keep it white
        if (this.mAnimationType == 1) {
            this.mViewTintColor[0] = 1.0f;
            this.mViewTintColor[1] = 0.8671875f;
            this.mViewTintColor[2] = 0.33203125f;
        } else {
            this.mViewTintColor[0] = 1.0f;
            this.mViewTintColor[1] = 1.0f;
            this.mViewTintColor[2] = 1.0f;
        }
        this.mViewTintColor[3] = this.mAniInfo.mAlpha;
        // Taking the maximum never shortens a rendering request that is already set, and extends
        // it to cover the scaler's remaining time.
        this.mDurationForRendering = Math.max(this.mDurationForRendering, this.mScaler.getRemainDur());
        // GL reads attribute and index data from each buffer's current position, so every buffer
        // is rewound to 0 before it is handed over.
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

    public void onDraw(float[] vpMatrix, float imageRotationDegree, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (isVisible()) {
            // Rotates about the z axis, in the screen plane, starting from the identity set in
            // onPreDraw.
            Matrix.rotateM(this.mRotateMatrix, 0, imageRotationDegree, 0.0f, 0.0f, 1.0f);
            glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
            glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(program.uColorDecision, 1.0f);
            glUniform1fv(program.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(program.uMorphRatio, 0.0f);
            // 33984 is GL_TEXTURE0, which matches sampler unit 0 set next; 3553 below is
            // GL_TEXTURE_2D.
            glActiveTexture(33984);
            glUniform1i(program.uTexture, 0);
            glBindTexture(3553, getTextureHandle());
            glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);
            // 5126 is GL_FLOAT: three floats per vertex position and two per texture coordinate.
            glVertexAttribPointer(program.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(program.aCoord);
            glVertexAttribPointer(program.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(program.aTexCoord);
            // Draws GL_TRIANGLES (4) with GL_UNSIGNED_SHORT (5123) indices from the shared square
            // index table.
            glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aTexCoord);
        }
    }

    public void onUnbind() {
        super.onUnbind();
    }

    public void setImageResource(int imageResId) {
        this.mNormalCache.setDrawable(imageResId, getSCInf().getActCtx());
        requestRender();
    }

    /**
     * Resets the type to -1, so the image draws with a white tint while it scales between the
     * given factors.
     */
    public void startAnimation(float startScale, float endScale, long duration, boolean holdAfterAnimation) {
        this.mAnimationType = -1;
        this.mInf.getSCInf().getGLCtx().checkTimeStamp();
        this.mScaler.start(startScale, endScale, duration, holdAfterAnimation);
    }

    /**
     * Forces type 1, so a scale animation started with a listener always draws with the yellow
     * tint.
     */
    public void startAnimation(float startScale, float endScale, long duration, boolean holdAfterAnimation, AniListener aniListener) {
        this.mAnimationType = 1;
        this.mScaler.start(startScale, endScale, duration, holdAfterAnimation, aniListener);
    }

    /**
     * Stopping a running scaler first lets the new preset start fresh.
     */
    public void startAnimation(int animationType, boolean holdAfterAnimation) {
        this.mInf.getSCInf().getGLCtx().checkTimeStamp();
        this.mAnimationType = animationType;
        if (isRunning()) {
            this.mScaler.stop();
        }
        this.mScaler.start(animationType, holdAfterAnimation);
    }

    public void startAnimation(int animationType, boolean holdAfterAnimation, AniListener aniListener) {
        this.mAnimationType = animationType;
        this.mInf.getSCInf().getGLCtx().checkTimeStamp();
        this.mScaler.start(animationType, holdAfterAnimation, aniListener);
    }

    /**
     * Clearing the type after stopping returns the tint to white on the next frame.
     */
    public void cancelAnimation() {
        this.mInf.getSCInf().getGLCtx().checkTimeStamp();
        this.mScaler.stop();
        this.mAnimationType = -1;
    }

    public boolean isRunning() {
        return this.mScaler.isStarted();
    }

    public void resetFillAfter() {
        this.mScaler.resetFillAfter();
    }
}
