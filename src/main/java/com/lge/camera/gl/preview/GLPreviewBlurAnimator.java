/*
 * Moves an integer blur level linearly from a start level to an end level over a duration. The
 * stored interpolator is not applied to the level.
 */
package com.lge.camera.gl.preview;

import android.os.SystemClock;
import android.view.animation.Interpolator;

public class GLPreviewBlurAnimator extends GLPreviewAnimatorBase {
    private float mBlurStep = 0;
    private int mStartLevel = 0;
    private int mCurLevel = 0;
    private int mEndLevel = 0;
    
    public void setupAnimation(int duration, Interpolator interpolator, int startLevel, int endLevel) {
    	setupBaseAniInfo(duration, interpolator);
        // Levels per millisecond. For example, going from 0 to 10 over 200 ms gives 0.05, so the
        // level is 5 at 100 ms.
        mBlurStep = (float)(endLevel - startLevel) / mAnimationDuration;
        mStartLevel = startLevel;
        mEndLevel = endLevel;
        mCurLevel = startLevel;
    }
    public void updateBlurLevel() {
        long curTime = SystemClock.uptimeMillis();
        // Unlike the alpha animator, this does not check the animation state. It finishes once the
        // level reaches or passes mEndLevel.
        mCurLevel = mStartLevel + (int)(mBlurStep * (curTime - mAnimationStartTime));
        if (mCurLevel >= mEndLevel) {
            stopAnimation();
        }
    }
    public void stopAnimation() {
        mCurLevel = mEndLevel;
        onAnimationDone();
    }
    /**
     * Clamps a level that overshot mEndLevel before returning it.
     */
    public int getBlurLevel() {
        if (mCurLevel > mEndLevel) {
            mCurLevel = mEndLevel;
        }
        return mCurLevel;
    }
}
