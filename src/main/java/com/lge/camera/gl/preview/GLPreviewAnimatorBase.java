/*
 * Holds the state and timing shared by the preview animators. States go from NOT_READY to READY,
 * SETUP, RUNNING and END. Subclasses call setupBaseAniInfo, and startAnimation records the uptime
 * start. Their update methods then measure progress against mAnimationStartTime and
 * mAnimationDuration.
 */
package com.lge.camera.gl.preview;

import android.os.SystemClock;
import android.view.animation.Interpolator;

public abstract class GLPreviewAnimatorBase {
    public static final int ANI_STATE_NOT_READY = 0;
    public static final int ANI_STATE_READY = 1;
    public static final int ANI_STATE_SETUP = 2;
    public static final int ANI_STATE_RUNNING = 3;
    public static final int ANI_STATE_END = 4;
    /**
     * Kept as a float so subclasses get a fractional progress when dividing elapsed milliseconds
     * by it.
     */
    protected float mAnimationDuration = 0.0f;
    protected Interpolator mInterpolator;
    protected long mAnimationStartTime = 0;
    protected int mAnimationState = ANI_STATE_NOT_READY;
    
    public void readyAnimation() {
    	mAnimationState = ANI_STATE_READY;
    }
    protected void setupBaseAniInfo(long duration, Interpolator interpolator) {
        mAnimationDuration = (float)duration;
        mAnimationState = ANI_STATE_SETUP;
        mInterpolator = interpolator;
    }
    public void startAnimation() {
        mAnimationStartTime = SystemClock.uptimeMillis();
        mAnimationState = ANI_STATE_RUNNING;
    }
    /**
     * Clears the start time and interpolator, so a new setupAnimation is needed before the next
     * run.
     */
    public void onAnimationDone() {
        mAnimationState = ANI_STATE_END;
        mAnimationStartTime = 0;
        mInterpolator = null;
    }
    public void stopAnimation() {
        onAnimationDone();
    }
    public void unbind() {
        mAnimationState = ANI_STATE_NOT_READY;
    }
    /**
     * Tests the same NOT_READY state as isAnimationUnbind.
     */
    public boolean isAnimationIDLE() {
        return (ANI_STATE_NOT_READY == mAnimationState) ? true : false;
    }
    public boolean isAnimationSetup() {
    	return (ANI_STATE_SETUP == mAnimationState) ? true : false;
    }
    public boolean isAnimationEnd() {
        return (ANI_STATE_END == mAnimationState) ? true : false;
    }
    public boolean isAnimationUnbind() {
        return (ANI_STATE_NOT_READY == mAnimationState) ? true : false;
    }
    /**
     * SETUP also counts as running, so an animation that is set up but not started reports true.
     */
    public boolean isAnimationRunning() {
        return (ANI_STATE_RUNNING == mAnimationState || ANI_STATE_SETUP == mAnimationState) ? true : false;
    }
}
