/*
 * Time-based animator for one value between a start and an end, sampled per frame against
 * SystemClock.uptimeMillis, with an optional interpolator, a repeat count and Animation.RESTART or
 * REVERSE repeat modes. Repeat settings are set beforehand, start records the clock and resets
 * repeat progress, and getScaled returns the absolute value for the current time. stop, called
 * directly or when the last cycle ends, notifies the listener once and clears the interpolator.
 */
package com.lge.camera.gl.utils;

import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class LinearScale {
    
    protected float      mScaleDelta  = 0f;
    protected long    mTimeInterval  = -1;
    protected long    mStartTimeStamp    = -1;
    
    protected boolean mIsStarted    = false;
    
    protected float mStartScale      = 0f;
    protected float mTargetScale     = 0f;
    /**
     * Extra cycles after the first: 0 plays once, Animation.INFINITE repeats until stop.
     */
    private int     mRepeatCount    = 0;
    /**
     * Cycles finished beyond the first; start resets it to 0.
     */
    private int     mRepeated    = 0;
    private int     mRepeatMode    = Animation.RESTART;
    
    /**
     * True while a REVERSE cycle runs from the end value back to the start value.
     */
    private boolean mCycleFlip    = false;
    
    protected AniListener mAniListener = null;
    protected Interpolator mInterpolator = null;
    
    /**
     * Equal values start nothing and keep the previous state; a real start resets repeat progress
     * and direction but keeps repeat count, repeat mode and interpolator.
     */
    public void start(float start , float end, long timeInterval) {
        
        if(Float.compare(start, end) == 0) {
            return;
        }

        mStartTimeStamp    = SystemClock.uptimeMillis();
        mScaleDelta        = end - start;
        mTimeInterval    = timeInterval;
        mStartScale        = start;
        mTargetScale    = end;
        mIsStarted        = true;
        
        mCycleFlip        = false;
        mRepeated        = 0;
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
    public LinearScale setInterpolator(Interpolator interpolator) {
       mInterpolator = interpolator;
       return this;
    }
    
    /**
    * Set the repeat mode
    * @param mode repeat mode
    */
    public void setRepeatMode(int mode) {
       mRepeatMode = mode;
    }
    
    /**
    * Set the repeat count
    * @param repeat_count repeat count
    */
    public void setRepeatCount(int repeat_count) {
       mRepeatCount = repeat_count;
    }
    
    /**
     * return for frame animation
     * @return scale of current frame
     */
    public float getScaled() {
        
        if(!mIsStarted) {
            return 0f;
        }
        
        long delta = SystemClock.uptimeMillis() - mStartTimeStamp;
        
        // Cycle boundary, e.g. 1 to 2 over 200 ms, repeat count 1, REVERSE: 100 ms gives 1.5; at
        // 200 ms repeated becomes 1, the direction flips and 2 is returned; 300 ms gives 1.5
        // again; at 400 ms it stops and returns 1.
        if(delta >= mTimeInterval * (mRepeated + 1)) {
            
            if((mRepeatCount == mRepeated) && (mRepeatCount != Animation.INFINITE)) {
                stop();
                return mCycleFlip ? mStartScale : mTargetScale;
            } else {
                // Counting also runs for Animation.INFINITE, which moves the next boundary one
                // interval later each time.
                if(mRepeatCount != 0) {
                    mRepeated++;
                }
                if(mRepeatMode == Animation.REVERSE) {
                    mCycleFlip = !mCycleFlip;
                }
                return mCycleFlip ? mTargetScale : mStartScale;
            }
        }
        
        // Reduces elapsed time to the position within the current cycle.
        delta = delta % mTimeInterval;
        
        float aniRatio = (float)delta / (float)mTimeInterval;
        
        if(mInterpolator != null) {
            aniRatio = mInterpolator.getInterpolation(aniRatio);
        }
        
        // A reversed cycle runs the ratio from 1 back to 0.
        if(mCycleFlip) {
            aniRatio = 1 - aniRatio;
        }
        
        float scale = aniRatio * (mTargetScale - mStartScale) + mStartScale;
        
        // A value at or past the end value, from an interpolator reaching or overshooting 1, ends
        // the last cycle early; in other cycles it is replaced by the value the current cycle
        // starts from.
        if((mTargetScale - mStartScale >= 0 && scale >= mTargetScale) || (mTargetScale - mStartScale < 0 && scale <= mTargetScale)) {
            if((mRepeatCount == mRepeated) && (mRepeatCount != Animation.INFINITE)) {
                stop();
                return mCycleFlip ? mStartScale : mTargetScale;
            } else {
                return mCycleFlip ? mTargetScale : mStartScale;
            }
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
        
        // For infinite repeats this reports one interval; otherwise the end is start time plus
        // interval times (repeat count + 1), minus now, floored at 0.
        if(mRepeatCount == Animation.INFINITE) {
            return mTimeInterval;
        } else {
            long totalTime = SystemClock.uptimeMillis();
            long endTime = mStartTimeStamp + (mTimeInterval * (mRepeatCount+1));
            
            return (totalTime < endTime) ? endTime - totalTime : 0;
        }
    }
    
    /**
     * @return return current animation status
     */
    public boolean isStarted() {
        return mIsStarted;
    }

}
