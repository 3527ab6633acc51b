/*
 * One-shot animator that moves a value from a start to an end over a fixed time, sampled per frame
 * against SystemClock.uptimeMillis, with an optional interpolator. start records the clock,
 * getTranslated returns the absolute value for the current time, and stop, called directly or once
 * the end is reached, notifies the listener once and clears the interpolator.
 */
package com.lge.camera.gl.utils;

import android.os.SystemClock;
import android.view.animation.Interpolator;

public class LinearTranslate {
    
    private float      mPosDelta      = 0f;
    private long    mTimeInterval  = -1;
    private long    mStartTimeStamp    = -1;
    
    private boolean mIsStarted    = false;
    
    private float mPosStart      = 0f;
    private float mPosTarget     = 0f;
    
    private AniListener mAniListener = null;
    private Interpolator    mInterpolator = null;
    
    /**
     * Equal values start nothing and keep the previous state; otherwise the clock starts now, not
     * on the first frame as LinearRotation does.
     */
    public void start(float start , float end, long timeInterval) {
        
        if(Float.compare(start, end) == 0) {
            return;
        }

        mStartTimeStamp    = SystemClock.uptimeMillis();
        mPosDelta        = end - start;
        mTimeInterval    = timeInterval;
        mPosStart        = start;
        mPosTarget        = end;
        mIsStarted        = true;
    }
    
    /**
     * The listener is stored after start, replacing any stored listener without notifying it.
     */
    public void start(float start , float end, long timeInterval, AniListener end_listener) {
        start(start,end,timeInterval);
        mAniListener = end_listener;
    }
    
    /**
    * Set the interpolator
    * @param interpolator interpolator
    */
    public LinearTranslate setInterpolator(Interpolator interpolator) {
       mInterpolator = interpolator;
       return this;
    }
    
    /**
     * return for frame animation
     * @return position of current frame
     */
    public float getTranslated() {
        
        // Returns 0 when idle, so callers use isStarted to tell idle from a real position of 0;
        // e.g. 0 to 100 over 200 ms gives 25 at 50 ms.
        if(!mIsStarted) {
            return 0f;
        }
        
        long delta = SystemClock.uptimeMillis() - mStartTimeStamp;
        
        // When time is up the exact end value is returned and the listener is notified.
        if(delta >= mTimeInterval) {
            stop();
            return mPosTarget;
        }
        
        float aniRatio = (float)delta / (float)mTimeInterval;
        
        if(mInterpolator != null) {
            aniRatio = mInterpolator.getInterpolation(aniRatio);
        }
        
        float scale = aniRatio * (mPosTarget - mPosStart) + mPosStart;
        
        // An interpolator reaching or overshooting the end value finishes the run early with the
        // exact end value.
        if((mPosTarget - mPosStart >= 0 && scale >= mPosTarget) || (mPosTarget - mPosStart < 0 && scale <= mPosTarget)) {
            stop();
            return mPosTarget;
        }

        return scale;
    }
    
    /**
    * Set the end
    */
    public void stop() {
        mIsStarted = false;
        if(mAniListener != null) {
            mAniListener.onAniEnd();
            mAniListener = null;
        }
        // The interpolator is cleared, so it must be set again before a later start.
        mInterpolator = null;
    }
    
    public long getRemainDur() {
        if( !mIsStarted ){
            return 0;
        }
        
        long totalTime = SystemClock.uptimeMillis();
        long endTime = mStartTimeStamp + mTimeInterval;
        
        return (totalTime < endTime) ? endTime - totalTime : 0;
    }
    
    /**
     * @return return current animation status
     */
    public boolean isStarted() {
        return mIsStarted;
    }

}
