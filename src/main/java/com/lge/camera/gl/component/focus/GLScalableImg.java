/*
 * Draws one textured square for the focus frame, scaled about the view's center by a ScalerExt
 * animation and tinted by animation type and focus outcome. The startAnimation overloads and
 * cancelAnimation set the type and failure flag and start or stop the scaler. onPreDraw then reads
 * the scaler's current scale and remaining duration to rebuild the translate and scale matrices
 * and the tint. onDraw adds the rotation, uploads everything and draws. doFadeEffect runs an alpha
 * animator, after which the tint alpha stays at 0.4 until cancelAnimation clears mIsOpaque.
 */
package com.lge.camera.gl.component.focus;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.AniListener;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.ScalerExt;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

/**
 * FocusView FrameImage
 */

public class GLScalableImg extends GLViewBase implements GLFocusInf {
    /**
     * Shared scale animation; onPreDraw samples getScaled() every frame, so its value drives the
     * frame size directly.
     */
    public ScalerExt mScaler = new ScalerExt();
    /**
     * -1 means no type; only type 1 selects the yellow/red tint, and every other value gives
     * white.
     */
    private int mAnimationType = -1;
    private boolean mIsFocusFailed = false;

    /**
     * Set at the end of the fade; while true, both the tint channels and the tint alpha use a
     * fixed 0.4 instead of mAniInfo.mAlpha.
     */
    private boolean mIsOpaque;

    public GLScalableImg(GLViewBaseInf p) {
        super(p);
    }

    @Override
    public void onInitialize() {
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        super.onInitialize();
    }

    @Override
    public void onPreDraw(AniInfo info) {
        super.onPreDraw(info);

        // Reset each frame so translate and scale do not accumulate; the rotation is reset here
        // because onDraw rotates onto it, so onPreDraw must run before each onDraw.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);

        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0f);

        // Scales x and y only, so the square grows or shrinks in the screen plane around the
        // translated center.
        float scale = mScaler.getScaled();
        Matrix.scaleM(mScaleMatrix, 0, scale, scale, 1f);

        // Animation type 1 tints the frame red on focus failure, yellow otherwise
        if (mAnimationType == 1) {
            if (mIsFocusFailed) {
                mViewTintColor[0] = getConvertColor(245f);
                mViewTintColor[1] = getConvertColor(51f);
                mViewTintColor[2] = getConvertColor(51f);
            } else {
                mViewTintColor[0] = getConvertColor(255f);
                mViewTintColor[1] = getConvertColor(221f);
                mViewTintColor[2] = getConvertColor(84f);
            }
        } else {
            // Any type other than 1, including -1, gives a white tint.
            mViewTintColor[0] = getConvertColor(255f);
            mViewTintColor[1] = getConvertColor(255f);
            mViewTintColor[2] = getConvertColor(255f);
        }
        // The RGB channels were already multiplied by this same alpha in getConvertColor. For
        // example, yellow (255, 221, 84) at 0.4 becomes (0.4, 0.347, 0.132, 0.4).
        mViewTintColor[3] = mIsOpaque ? 0.4f : mAniInfo.mAlpha;


        // Keeps rendering requested at least until the scaler finishes.
        mDurationForRendering = Math.max(mDurationForRendering, mScaler.getRemainDur());

        // Rewinds the buffers so the attribute pointers in onDraw read from the first element.
        if(mVertexBuffer != null) mVertexBuffer.position(0);
        if(mIndexBuffer != null) mIndexBuffer.position(0);
        if(mTextureBuffer != null) mTextureBuffer.position(0);

    }

    /**
     * Maps 0–255 to 0–1 and multiplies by the current alpha, so the channel comes back already
     * scaled by opacity.
     */
    private float getConvertColor(float rgb){
        float f = rgb / 255f;
        return f*(mIsOpaque ? 0.4f : mAniInfo.mAlpha);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram prog, RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) {
            return;
        }
        Matrix.rotateM(mRotateMatrix, 0, zRotation, 0f, 0f, 1f);

        glUniformMatrix4fv(prog.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(prog.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(prog.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(prog.uRotateMatrix, 1, false, mRotateMatrix, 0);

        glUniform1f(prog.uColorDecision, 1.0f);
        glUniform1fv(prog.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(prog.uMorphRatio, 0.0f);

        glActiveTexture(GLES20.GL_TEXTURE0);
        glUniform1i(prog.uTexture, 0);
        glBindTexture(GLES20.GL_TEXTURE_2D, getTextureHandle());

        // aColor is set as a constant attribute rather than an array, so the whole square gets one
        // tint.
        glVertexAttrib4fv(prog.aColor, mViewTintColor, 0);

        glVertexAttribPointer(prog.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(prog.aCoord);

        glVertexAttribPointer(prog.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(prog.aTexCoord);

        glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

        glDisableVertexAttribArray(prog.aCoord);
        glDisableVertexAttribArray(prog.aTexCoord);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
    }

    /**
     * Loads the drawable into the normal cache and asks for a frame so the new image appears.
     */
    public void setImageResource(int resId) {
        mNormalCache.setDrawable(resId, getSCInf().getActCtx());
        requestRender();
    }


    /**
     * Clears the failure flag and type so the frame draws white while scaling from start to end.
     */
    public void startAnimation(float start, float end, long dur, boolean fillAfter) {
        mIsFocusFailed = false;
        mAnimationType = -1;
        mInf.getSCInf().getGLCtx().checkTimeStamp();
        mScaler.start(start, end, dur, fillAfter);
    }

    /**
     * Sets type 1 but leaves mIsFocusFailed as it was, so the tint is yellow or red depending on
     * the last failure state; unlike the other overloads it does not call checkTimeStamp.
     */
    public void startAnimation(float start, float end, long dur, boolean fillAfter,
                               AniListener l) {
        mAnimationType = 1;
        mScaler.start(start, end, dur, fillAfter, l);
    }

    /**
     * A running scaler is stopped before the typed start.
     */
    public void startAnimation(int type, boolean forceStop) {
        mIsFocusFailed = false;
        mInf.getSCInf().getGLCtx().checkTimeStamp();

        mAnimationType = type;
        if (isRunning()) {
            mScaler.stop();
        }
        mScaler.start(type, forceStop);
    }

    /**
     * The only overload that takes the failure state from the caller; with type 1 and focusFailed
     * true, the frame turns red.
     */
    public void startAnimation(int type, boolean forceStop, boolean focusFailed, AniListener l) {
        mIsFocusFailed = focusFailed;
        mAnimationType = type;
        mInf.getSCInf().getGLCtx().checkTimeStamp();

        mScaler.start(type, forceStop, l);
    }

    public void startAnimation(int type, boolean forceStop, AniListener l) {
        mIsFocusFailed = false;
        mAnimationType = type;
        mInf.getSCInf().getGLCtx().checkTimeStamp();

        mScaler.start(type, forceStop, l);
    }

    /**
     * Resets type, failure and mIsOpaque, so the next frame is white and uses the animated alpha
     * again.
     */
    public void cancelAnimation() {
        mInf.getSCInf().getGLCtx().checkTimeStamp();
        mScaler.stop();
        mAnimationType = -1;
        mIsFocusFailed = false;
        mIsOpaque = false;
    }

    public boolean isRunning() {
        return mScaler.isStarted();
    }

    public void resetFillAfter() {
        mScaler.resetFillAfter();
    }

    @Override
    public void doFadeEffect() {
        // Fades alpha from 1 to 0.4 over 200. The end callback pins the 0.4 through mIsOpaque.
        startAnimator(1f, 0.4f, GLAnimatorCreator.TYPE.ALPHA, 200, new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animator) {

            }

            @Override
            public void onAnimationEnd(GLAnimator animator) {
                mIsOpaque = true;
            }
        });
    }
}
