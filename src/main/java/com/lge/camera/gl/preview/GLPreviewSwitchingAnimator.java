package com.lge.camera.gl.preview;

import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * Turns the frozen preview frame about the Y axis while the camera switches between rear and
 * front. Direction 1 turns it one way, any other value the other way.
 */
public class GLPreviewSwitchingAnimator extends GLPreviewAnimatorBase {
    private static final float SWITCH_ANGLE = 180.0f;
    private int mDirection = 0;

    public void setupAnimation(int duration, Interpolator interpolator, int direction) {
        setupBaseAniInfo(duration, interpolator);
        mDirection = direction;
    }

    /**
     * Sets the matrix to the current turn while the animation runs; the last frame ends it.
     */
    public void updateMvpMatrix(float[] matrix) {
        Matrix.setIdentityM(matrix, 0);
        if (mAnimationState != ANI_STATE_RUNNING) {
            return;
        }
        long curTime = SystemClock.uptimeMillis();
        float percent = Math.min(1.0f, (float) (curTime - mAnimationStartTime) / mAnimationDuration);
        if (mInterpolator != null) {
            percent = mInterpolator.getInterpolation(percent);
        }
        float angle = percent * SWITCH_ANGLE * (mDirection == 1 ? -1.0f : 1.0f);
        Matrix.rotateM(matrix, 0, angle, 0.0f, 1.0f, 0.0f);
        if (curTime >= mAnimationStartTime + mAnimationDuration) {
            stopAnimation();
        }
    }
}
