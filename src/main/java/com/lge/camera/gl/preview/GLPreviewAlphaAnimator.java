/*
 * Animates an alpha value from a start to an end value over a duration, using the timing and state
 * kept by the base class. Callers run setupAnimation and startAnimation, then call updateAlpha
 * each frame and read getCurAlpha.
 */
package com.lge.camera.gl.preview;

import android.os.SystemClock;
import android.view.animation.Interpolator;

public class GLPreviewAlphaAnimator extends GLPreviewAnimatorBase {
    private float mAlphaDiff = 0.0f;
    private float mStartAlpha = 0.0f;
    private float mCurAlpha = 1.0f;
    private float mEndAlpha = 0.0f;      
	
	public void setupAnimation(int duration, Interpolator interpolator, float startAlpha, float endAlpha) {
		setupBaseAniInfo(duration, interpolator);
		mAlphaDiff = endAlpha - startAlpha;
		mStartAlpha = startAlpha;
		mEndAlpha = endAlpha;
		mCurAlpha = startAlpha;
	}
	
	/**
	 * Progress is elapsed time divided by duration. For example, 150 ms into 300 ms gives 0.5, so
	 * with no interpolator a 0 to 1 animation yields 0.5. Once the duration has passed,
	 * stopAnimation snaps the value to the end alpha.
	 */
	public void updateAlpha() {
		if (mAnimationState != ANI_STATE_RUNNING) return;
		long curTime = SystemClock.uptimeMillis();
		float percent = (float)(curTime - mAnimationStartTime) / mAnimationDuration;
		if (null != mInterpolator) {
			percent = mInterpolator.getInterpolation(percent);
		}
		mCurAlpha = mStartAlpha + (percent * mAlphaDiff);		
		if (curTime >= (mAnimationStartTime + mAnimationDuration)) {
			stopAnimation();
		}
	}
	
	public void stopAnimation() {
		mCurAlpha = mEndAlpha;
        super.stopAnimation();
	}
	
	public float getCurAlpha() {
		return mCurAlpha;
	}
    /**
     * After unbind the alpha reads fully opaque (1.0).
     */
    public void unbind() {
    	super.unbind();
    	mCurAlpha = 1.0f;
    }
}
