package com.lge.camera.gl.preview;

import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * Scales the frozen preview frame and moves it vertically (the pivot Y, in clip-space units) while
 * the preview changes size. A setup whose start and end scale are equal only moves the pivot.
 */
public class GLPreviewScaleAnimator extends GLPreviewAnimatorBase {
    private float mStartScale = 1.0f;
    private float mEndScale = 1.0f;
    private float mCurScale = 1.0f;
    private float mStartPivotY = 0.0f;
    private float mEndPivotY = 0.0f;
    private float mCurPivotY = 0.0f;

    public void setupAnimation(int duration, Interpolator interpolator, float startScale, float endScale, float startPivotY, float endPivotY) {
        setupBaseAniInfo(duration, interpolator);
        mStartScale = startScale;
        mEndScale = endScale;
        mCurScale = startScale;
        mStartPivotY = startPivotY;
        mEndPivotY = endPivotY;
        mCurPivotY = startPivotY;
    }

    public boolean isOnlyMovePivotY() {
        return Float.compare(mStartScale, mEndScale) == 0;
    }

    /**
     * Applies the current translation and scale to the matrix while the animation runs; does
     * nothing otherwise. The last frame ends the animation at the end values.
     */
    public void updateMatrix(float[] matrix) {
        if (mAnimationState != ANI_STATE_RUNNING) {
            return;
        }
        long curTime = SystemClock.uptimeMillis();
        float percent = Math.min(1.0f, (float) (curTime - mAnimationStartTime) / mAnimationDuration);
        if (mInterpolator != null) {
            percent = mInterpolator.getInterpolation(percent);
        }
        mCurScale = mStartScale + percent * (mEndScale - mStartScale);
        mCurPivotY = mStartPivotY + percent * (mEndPivotY - mStartPivotY);
        Matrix.translateM(matrix, 0, 0.0f, mCurPivotY, 0.0f);
        Matrix.scaleM(matrix, 0, mCurScale, mCurScale, 1.0f);
        if (curTime >= mAnimationStartTime + mAnimationDuration) {
            stopAnimation();
        }
    }

    /**
     * Keeps the frame at the end position and scale once the animation is over.
     */
    public void updateMatrixAfterAnimationEnd(float[] matrix) {
        Matrix.translateM(matrix, 0, 0.0f, mEndPivotY, 0.0f);
        Matrix.scaleM(matrix, 0, mEndScale, mEndScale, 1.0f);
    }

    @Override
    public void stopAnimation() {
        mCurScale = mEndScale;
        mCurPivotY = mEndPivotY;
        super.stopAnimation();
    }
}
