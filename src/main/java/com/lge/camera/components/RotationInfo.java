/*
 * Holds a target degree and moves the current degree toward it by elapsed time. setDegree folds a
 * negative degree up by 360, picks the shorter direction and sets an end time. calcCurrentDegree,
 * called from each draw, derives the current degree from the time passed since the start, until
 * the end time is reached.
 */
package com.lge.camera.components;

import android.view.animation.AnimationUtils;

/**
 * Degree state of a view that turns with the device: the target degree and, while an animated turn
 * runs, the degree to draw now. Turns take the short way round at a fixed speed.
 */
public class RotationInfo {
    // Degrees per second of an animated turn.
    private static final int ANIMATION_SPEED = 270;

    private int mCurrentDegree = 0;
    private int mStartDegree = 0;
    private int mTargetDegree = 0;
    private boolean mClockwise = false;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;

    /**
     * Returns false when the degree is already the target, so the view need not be redrawn.
     */
    public boolean setDegree(int degree, boolean animation) {
        // -90 gives (-90 % 360) + 360 = 270; 450 gives 90.
        int target = degree >= 0 ? degree % 360 : (degree % 360) + 360;
        if (target == mTargetDegree) {
            return false;
        }
        mTargetDegree = target;
        if (animation) {
            // Starting from the degree reached so far means a turn that changes target
            // mid-animation does not jump.
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
            // The difference is wrapped to the shorter way. Current 350 to target 10 gives -340,
            // then +20, so clockwise for 20*1000/270 = 74 ms. Current 0 to target 270 gives 270,
            // then -90, so counter-clockwise for 333 ms.
            int diff = mTargetDegree - mCurrentDegree;
            diff = diff >= 0 ? diff : diff + 360;
            diff = diff > 180 ? diff - 360 : diff;
            mClockwise = diff >= 0;
            mAnimationEndTime = mAnimationStartTime + (Math.abs(diff) * 1000L) / ANIMATION_SPEED;
        } else {
            mCurrentDegree = mTargetDegree;
        }
        return true;
    }

    /**
     * Moves the current degree on by the time passed and returns it.
     */
    public int calcCurrentDegree() {
        if (mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                int deltaTime = (int) (time - mAnimationStartTime);
                // This is the degree reached at this instant: start 0, counter-clockwise, 100 ms
                // in gives -27, which is folded to 333.
                int degree = mStartDegree + ((mClockwise ? ANIMATION_SPEED : -ANIMATION_SPEED) * deltaTime) / 1000;
                mCurrentDegree = degree >= 0 ? degree % 360 : (degree % 360) + 360;
            } else {
                // Past the end time the degree snaps to the target, and that also ends isRotating.
                mCurrentDegree = mTargetDegree;
            }
        }
        return mCurrentDegree;
    }

    public boolean isRotating() {
        return mCurrentDegree != mTargetDegree;
    }

    public int getTargetDegree() {
        return mTargetDegree;
    }

    public int getCurrentDegree() {
        return mCurrentDegree;
    }
}
