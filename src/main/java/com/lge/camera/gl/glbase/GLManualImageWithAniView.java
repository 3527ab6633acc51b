/*
 * Animated image whose Lottie animation is started, sped up, paused and cancelled on demand.
 * Showing takes effect at once, but hiding is posted to the UI thread after mDelayHideTime and is
 * applied only once the animation has started drawing. mRequestPlaying works with
 * onAnimationRepeat: at each loop repeat the animation pauses unless playing is still requested,
 * so pauseLottieAnimationAfterPlayingOnce lets the current cycle finish. onDraw repeats the
 * blend-function-bracketed quad draw, gated on mIsVisibleForAni.
 */
package com.lge.camera.gl.glbase;

import android.opengl.Matrix;
import android.view.View;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.lottie.LottieWrapperManualInf;

public class GLManualImageWithAniView extends GLImageWithAniView implements HandlerRunnable.OnRemoveHandler, LottieWrapperManualInf {
    /**
     * Delay in milliseconds before a posted hide runs; 0 until setDelayHideTime is called.
     */
    private int mDelayHideTime = 0;
    public boolean mRequestPlaying = false;

    public GLManualImageWithAniView(GLViewBaseInf inf, String[] jsonFiles) {
        // Calls the one-argument super constructor and initializes the animation view itself, so
        // it is set up only once.
        super(inf);
        if (FunctionProperties.isSupportedLottie()) {
            initLottieAniView(jsonFiles);
        }
    }

    @Override
    public GLManualImageWithAniView setBlendFuncType(int type) {
        mCurBlendFuncType = type;
        return this;
    }

    public void setDelayHideTime(int millitime) {
        mDelayHideTime = millitime;
    }

    @Override
    public void setGLViewVisible(final boolean isVisible, final boolean isRequire) {
        if (isVisible) {
            super.setGLViewVisible(isVisible, isRequire);
        } else {
            // The hide is read at run time: if the animation view has not begun drawing, the hide
            // is dropped and mIsVisibleForAni keeps its old value.
            mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (!isAnimDrawingStarted()) {
                        return;
                    }
                    boolean isChanged = mIsVisibleForAni != isVisible;
                    mIsVisibleForAni = isVisible;
                    if (isChanged || isRequire) {
                        requestRender();
                    }
                }
            }, mDelayHideTime);
        }
    }

    @Override
    public void onDraw(float[] vpMatrix, float ctxRotate, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil) {
        // Both the animation visibility flag and the view visibility must allow drawing before any
        // GL state is touched.
        if (!mIsVisibleForAni) return;
        if (!isVisible()) {
            return;
        }

        // Must stay paired with setBlendFunc(true) at the end of the method.
        setBlendFunc(false);

        float myAngle = 0;
        if (mIsRotatable) {
            myAngle = ctxRotate;
        }

        Matrix.rotateM(mRotateMatrix, 0, myAngle, 0.0f, 0.0f, 1.0f);
        // Link model
        glUniformMatrix4fv(renderProgram.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(renderProgram.uScaleMatrix, 1, false, mScaleMatrix, 0);

        glUniformMatrix4fv(renderProgram.uVPMatrix, 1, false, vpMatrix, 0);

        glUniformMatrix4fv(renderProgram.uRotateMatrix, 1, false, mRotateMatrix, 0);

        glUniform1f(renderProgram.uColorDecision, 1.0f);
        // Link after effect
        glUniform1fv(renderProgram.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(renderProgram.uMorphRatio, 0.0f);

        // Add texture unit
        glActiveTexture(GL_TEXTURE0);
        glUniform1i(renderProgram.uTexture, 0);
        glBindTexture(GL_TEXTURE_2D, getTextureHandle());

        if (!mIsEnabled) {
            glVertexAttrib4fv(renderProgram.aColor, mDisableColor, 0);
        } else {
            glVertexAttrib4fv(renderProgram.aColor, mViewTintColor, 0);
        }
        // Link vertex coordinates
        glVertexAttribPointer(renderProgram.aCoord, 3, GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(renderProgram.aCoord);

        // Link texture coordinates
        glVertexAttribPointer(renderProgram.aTexCoord, 2, GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(renderProgram.aTexCoord);

        // Draw texture
        glDrawElements(GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GL_UNSIGNED_SHORT, mIndexBuffer);

        // Disable vertex array
        glDisableVertexAttribArray(renderProgram.aCoord);
        glDisableVertexAttribArray(renderProgram.aTexCoord);

        setBlendFunc(true);

    }

    @Override
    public void onAnimationRepeat() {
        // Called at each loop repeat; once mRequestPlaying is cleared, the animation pauses at
        // this loop boundary rather than stopping mid-cycle.
        if (!mRequestPlaying) {
            pauseLottieAnimation();
        }
    }

    public void playLottieAnimation(int speed) {
        if (mAniView == null) {
            return;
        }
        // Set before starting, so the first onAnimationRepeat does not pause the new playback.
        mRequestPlaying = true;
        // If the animation view is hidden, the first file is started fresh in looping mode; if it
        // is visible, only the speed changes and a paused animation resumes from where it stopped.
        if (!isAnimVisible()) {
            mAniView.setLottieAnimationLoop(true);
            playLottieAnimation(mAniJsonFile[0], speed);
        } else {
            mAniView.setSpeed(speed);
            if (!mAniView.isLottieAnimating()) {
                mAniView.resumeLottieAnimation();
            }
        }
    }

    public void pauseLottieAnimationAfterPlayingOnce() {
        // Only clears the flag; the animation keeps running until its next repeat, where
        // onAnimationRepeat pauses it.
        mRequestPlaying = false;
    }

    @Override
    public void cancelLottieAnimation() {
        if (mAniView == null) {
            return;
        }
        // Cancellation is delayed by 17 ms, and the play request is cleared so no later repeat
        // callback acts on it.
        mAniView.cancelLottieAnimationWithDelay(17L);
        mRequestPlaying = false;
    }

    public boolean isAnimVisible() {
        // The animation counts as visible only when the view exists and is exactly View.VISIBLE;
        // INVISIBLE and GONE both count as hidden.
        return (mAniView != null && mAniView.getVisibility() == View.VISIBLE);
    }

    public boolean isAnimDrawingStarted() {
        return (mAniView != null && mAniView.isAnimDrawingStarted());
    }

}
