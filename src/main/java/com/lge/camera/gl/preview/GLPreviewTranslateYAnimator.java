/*
 * Animates a vertical offset on a GL preview matrix. setupAnimation records the start and end Y.
 * Then updateMatrix, called each frame while the base state is 3, translates the given matrix in
 * place by the interpolated Y and ends the animation once the duration has elapsed.
 */
package com.lge.camera.gl.preview;

import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.animation.Interpolator;

public class GLPreviewTranslateYAnimator extends GLPreviewAnimatorBase{
    protected float mYDiff = 0f;
    protected float mStartPosY = 0f;
    protected float mCurY = 1f;
    protected float mEndPosY = 0f;

    public void setupAnimation(int duration, Interpolator interpolator, float startY, float endY) {
        setupBaseAniInfo(duration, interpolator);

        mYDiff = endY - startY;
        mStartPosY = startY;
        mEndPosY = endY;
        mCurY = mStartPosY;
    }

    public void updateMatrix(float[] matrix) {
        // 3: animation running
        if (mAnimationState != 3) return;

        long curTime = SystemClock.uptimeMillis();
        float relativeTime = (float) (curTime - mAnimationStartTime) / mAnimationDuration;

        if (mInterpolator != null) {
            relativeTime = mInterpolator.getInterpolation(relativeTime);
        }

        // The fraction is not clamped. With startY 0, endY -0.4 and half the duration gone, Y is
        // -0.2. A late frame past the end can exceed 1 before stopAnimation sets mCurY to
        // mEndPosY.
        mCurY = mStartPosY + relativeTime * mYDiff;
        Matrix.translateM(matrix, 0, 0.0f, mCurY, 0.0f);

        if (curTime >= (mAnimationStartTime + mAnimationDuration)) {
            stopAnimation();
        }
    }

    @Override
    public void stopAnimation() {
        mCurY = mEndPosY;
        onAnimationDone();
    }

    @Override
    public void unbind() {
        super.unbind();
    }

}
