/*
 * Scale animation for a focus indicator, timed by the shared frame timestamp
 * UIGLSurfaceView.sTIME_STAMP rather than by reading a clock. It runs either as a plain tween from
 * start to target, read through getScaled(), or as one of two preset multi-stage bounces picked by
 * animation type, read through getScaled(int). Each bounce stage is eased with a cubic in-out
 * curve. start records the timestamp and the scales. The getScaled methods derive the value from
 * elapsed time and stop once the interval has passed, firing any listener once.
 */
package com.lge.camera.gl.utils;

import android.view.animation.Interpolator;

import com.lge.camera.gl.UIGLSurfaceView;

public class FocusScale {
	/**
	 * Type values used by start(int) and calcPreScale; any value other than DETECTING_ANIMATION
	 * selects the DETECTED preset.
	 */
	public final static int DETECTING_ANIMATION = 0;
	public final static int DETECTED_ANIMATION = 1;
	
	/**
	 * -1 means no preset; start(int) sets it and stop resets it.
	 */
	protected int mAnimationType = -1;
	protected float mScaleDelta = 0.0f;
	protected long mTimeInterval = -1;
	protected long mStartTimeStamp = -1l;
    protected boolean mIsStarted = false; 
    protected float mStartScale = 0.0f;
    protected float mTargetScale = 0.0f;
	
    // DETECTING_ANIMATION
    private final long DETECTING_INTERVAL1 = 50L;   
    /**
     * The DETECTING intervals are cumulative stage end times: 0-50 ms eases 1.0 to 0.9, 50-125 to
     * 1.07, 125-250 back to 1.0, and 250-400 out to 1.5.
     */
    private final long DETECTING_INTERVAL2 = 125L;   
    private final long DETECTING_INTERVAL3 = 250L;   
    private final long DETECTING_INTERVAL4 = 400L;
    private final float DETECTING_SCALE_START = 1.0f;   
    private final float DETECTING_SCALE1 = 0.9f;   
    private final float DETECTING_SCALE2 = 1.07f;   
    private final float DETECTING_SCALE3 = 1.0f;   
    private final float DETECTING_SCALE_END = 1.5f;   

    // DETECTED_ANIMATION
    private final long DETECTED_INTERVAL1 = 140L;   
    /**
     * The DETECTED stages work the same way: 0-140 ms eases 1.5 to 0.8, 140-280 to 1.1, and
     * 280-350 settles at 1.0.
     */
    private final long DETECTED_INTERVAL2 = 280L;   
    private final long DETECTED_INTERVAL3 = 350L; 
    private final float DETECTED_SCALE_START = 1.5f;   
    private final float DETECTED_SCALE1 = 0.8f;   
    private final float DETECTED_SCALE2 = 1.1f;   
    private final float DETECTED_SCALE_END = 1.0f;   
	
    protected AniListener mAniListener = null;
    protected Interpolator mInterpolator = null;
	
    public FocusScale() { 
    }

    public void start(float startScale, float targetScale, long timeInterval) {
    	// Equal scales leave every field untouched, so nothing new starts and any running
    	// animation continues.
    	if(Float.compare(startScale, targetScale) == 0) return;
    	mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
    	mScaleDelta = targetScale - startScale;
    	mTimeInterval = timeInterval;
    	mStartScale = startScale;
    	mTargetScale = targetScale;
    	mIsStarted = true;
    	// Clears any earlier listener; the four-argument overload sets the new one afterwards.
    	mAniListener = null;
    }
    
    public void start(float startScale, float targetScale, long timeInterval, AniListener l) {
    	start(startScale, targetScale, timeInterval);
    	// With equal scales nothing was started, so the listener is called at once instead of
    	// being stored.
    	if (Float.compare(startScale, targetScale) == 0) {
    		if (l != null) {
    			l.onAniEnd();
    		}
    		return;
    	}
    	mAniListener = l;
    }

    public void start(int animationType) {
    	mAnimationType = animationType;
    	mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
    	
    	if(animationType == DETECTING_ANIMATION){
	    	mTimeInterval = DETECTING_INTERVAL4;   
	    	mTargetScale = DETECTING_SCALE_END;   
	    	mStartScale = DETECTING_SCALE_START;   
    	}else{
	    	mTimeInterval = DETECTED_INTERVAL3;   
	    	mTargetScale = DETECTED_SCALE_END;   
	    	mStartScale = DETECTED_SCALE_START;  
    	}    	
     	mScaleDelta = mTargetScale - mStartScale;
       	mIsStarted = true;
    	mAniListener = null;
    }
    
    public void start(int animationType, AniListener l) {
		start(animationType);
    	mAniListener = l;
    }

    public FocusScale setInterpolator(Interpolator interpolator) {
    	mInterpolator = interpolator;
        return this;
    }

    public float getScaled(int animationType) {
    	if(!mIsStarted)
    		return 0.0f;
    	long currentTimeStamp = UIGLSurfaceView.sTIME_STAMP;
    	long elapsedTime = currentTimeStamp - mStartTimeStamp;
    	// After the last stage it returns the preset end scale for the given type rather than
    	// mTargetScale, and fires the listener once.
    	if (elapsedTime >= mTimeInterval) {
    		stop();
    		if (mAniListener != null) {
    			mAniListener.onAniEnd();
    			mAniListener = null;
    		}
    		return animationType == DETECTING_ANIMATION ? DETECTING_SCALE_END : DETECTED_SCALE_END;
    	}
    	return calcPreScale(animationType, elapsedTime);
    }
    
    /**
     * Picks the first stage whose cumulative end time exceeds elapsedTime and eases over the time
     * spent inside it. E.g. DETECTING at 100 ms is 50 ms into the 75 ms second stage, easing from
     * 0.9 toward 1.07. Only the first stage starts from mStartScale.
     */
    private Float calcPreScale(int animationType, long elapsedTime) {
    	if(animationType == DETECTING_ANIMATION){
    		if(elapsedTime < DETECTING_INTERVAL1){
    			return cubicEaseInOutCalculate(elapsedTime, mStartScale, (DETECTING_SCALE1 - mStartScale),DETECTING_INTERVAL1);
    		}else if(elapsedTime < DETECTING_INTERVAL2){
    			return cubicEaseInOutCalculate(elapsedTime - DETECTING_INTERVAL1, DETECTING_SCALE1, (DETECTING_SCALE2 - DETECTING_SCALE1),(DETECTING_INTERVAL2 - DETECTING_INTERVAL1));
    		}else if(elapsedTime < DETECTING_INTERVAL3){
    			return cubicEaseInOutCalculate(elapsedTime - DETECTING_INTERVAL2, DETECTING_SCALE2, (DETECTING_SCALE3 - DETECTING_SCALE2),(DETECTING_INTERVAL3 - DETECTING_INTERVAL2));
    		}else if(elapsedTime < DETECTING_INTERVAL4){
    			return cubicEaseInOutCalculate(elapsedTime - DETECTING_INTERVAL3, DETECTING_SCALE3, (DETECTING_SCALE_END - DETECTING_SCALE3),(DETECTING_INTERVAL4 - DETECTING_INTERVAL3));
    		}else{
    			return mTargetScale;
    		}
    	}else{ //DETECTED_ANIMATION
    		if(elapsedTime < DETECTED_INTERVAL1){
    			return cubicEaseInOutCalculate(elapsedTime, mStartScale, (DETECTED_SCALE1 - mStartScale),DETECTED_INTERVAL1);
    		}else if(elapsedTime < DETECTED_INTERVAL2){
    			return cubicEaseInOutCalculate(elapsedTime - DETECTED_INTERVAL1, DETECTED_SCALE1, (DETECTED_SCALE2 - DETECTED_SCALE1), (DETECTED_INTERVAL2 - DETECTED_INTERVAL1));
    		}else if(elapsedTime < DETECTED_INTERVAL3){
    			return cubicEaseInOutCalculate(elapsedTime - DETECTED_INTERVAL2, DETECTED_SCALE2, (DETECTED_SCALE_END - DETECTED_SCALE2),(DETECTED_INTERVAL3 - DETECTED_INTERVAL2));
    		}else{
    			return mTargetScale;
    		}
    	}
    }
    
    public float getScaled() {
    	if(!mIsStarted)
    		return 0.0f;
    	long currentTimeStamp = UIGLSurfaceView.sTIME_STAMP;
    	long elapsedTime = currentTimeStamp - mStartTimeStamp;
    	if (elapsedTime >= mTimeInterval) {
    		stop();
    		if (mAniListener != null) {
    			mAniListener.onAniEnd();
    			mAniListener = null;
    		}
    		// The timeout path adds the stored delta, so mStartScale itself becomes the end value
    		// and is returned.
    		mStartScale += mScaleDelta;
    		return mStartScale;
    	}
    	// Linear progress in 0..1, remapped by the interpolator if one is set, is only used to
    	// detect an early arrival at the target. The value actually returned comes from the cubic
    	// curve over the raw elapsed time.
    	float ease = elapsedTime;
    	ease /= (float) mTimeInterval;

        if (mInterpolator != null) {
            ease = mInterpolator.getInterpolation(ease);
        }
        float currentScale = mStartScale + (mTargetScale - mStartScale) * ease;
        if (((mTargetScale - mStartScale) >= 0.0f) && (currentScale >= mTargetScale) ||
        		((mTargetScale - mStartScale) < 0.0f) && (currentScale <= mTargetScale)) {
                // This early stop calls the listener, like the timeout path.
                stop();
                if (mAniListener != null) {
                    mAniListener.onAniEnd();
                    mAniListener = null;
                }
                return mTargetScale;
        	
        }
    	return cubicEaseInOutCalculate(elapsedTime, mStartScale, mScaleDelta, mTimeInterval);
    }

    /**
     * The listener is neither called nor cleared here; the getScaled paths call it right after
     * stop.
     */
    public void stop() {
        mIsStarted = false;
        mInterpolator = null;
        mAnimationType = -1;
    }

    public long getRemainDur() {
        if (!mIsStarted) {
            return 0;
        }
        long time = UIGLSurfaceView.sTIME_STAMP;
        // Milliseconds left until the interval ends, floored at 0; e.g. started at 1000 with 400
        // ms, at 1300 it returns 100.
        return (time - mStartTimeStamp < mTimeInterval) ? (mStartTimeStamp + mTimeInterval - time) : 0;
    }
    
    public boolean isStarted() {
        return mIsStarted;
    }
        
	/**
	 * Rescales time to 0..2 over duration. The first half gives start + change/2 * t^3 and the
	 * second start + change/2 * ((t-2)^3 + 2), meeting at the midpoint and reaching start + change
	 * at the end. E.g. start 1, change 0.5, duration 100 and time 50 give 1.25.
	 */
	public Float cubicEaseInOutCalculate(float time, float start, float change, float duration) {
		if ((time /= duration / 2) < 1) return Float.valueOf((change / 2 * time * time * time + start));
		else return Float.valueOf((change / 2 * ((time -= 2) * time * time + 2) + start));
	} 
}
