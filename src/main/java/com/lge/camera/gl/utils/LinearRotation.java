/*
 * Frame-driven rotation animator that returns how many degrees to rotate this frame rather than an
 * absolute angle. start turns a start/end angle pair into a signed sweep, and getRotatedDelta,
 * called once per frame, reads the shared UIGLSurfaceView.sTIME_STAMP, starting its clock on the
 * first such call after start. The increments it returns add up to the sweep; stop, called
 * directly or when time or the remaining sweep runs out, notifies the listener once and clears the
 * interpolator.
 */
package com.lge.camera.gl.utils;

import android.view.animation.Interpolator;

import com.lge.camera.gl.UIGLSurfaceView;

public class LinearRotation {
    
    /**
     * Signed sweep in degrees for the current run, set by start; 90 is only the value before any
     * start.
     */
    private float     mConvStart   = 90f;
    
    /**
     * Part of the sweep not yet handed out; it shrinks toward zero as deltas are returned.
     */
    private float   mRemainder  = 0f;
    /**
     * Rotation reported so far in this run; each frame's delta is measured against it.
     */
    private float     mPrevRot     = 0f;
    
    private long    mTimeInterval  = -1;
    /**
     * -1 means the clock has not begun; the first getRotatedDelta after start sets it.
     */
    private long    mStartTimeStamp    = -1;
    
    private boolean mIsStarted    = false;
    private boolean mCW            = true;
    
    protected AniListener    mAniListener = null;
    protected Interpolator    mInterpolator = null;
    
    /**
     * Start rotation
     * @param start start degree
     * @param end end degree
     * @param timeInterval the rotation duration(ms)
     * @param listener animation listener
     */
    public LinearRotation start(float start, float end, long timeInterval, AniListener listener) {
        // Equal angles start nothing: the listener is told at once and any stored listener is left
        // as it is.
        if(Float.compare(start, end) == 0) {
            if(listener != null) {
                listener.onAniEnd();
            }
            return this;
        }
        // A different listener from an earlier run gets its end callback now; the field is cleared
        // first so that if that callback calls stop, it is not notified a second time.
        if(mAniListener != null && mAniListener != listener) {
            AniListener prev = mAniListener;
            mAniListener = null;
            prev.onAniEnd();
        }
        mAniListener = listener;
        return start(start, end, timeInterval);
    }
    
    /**
     * Start rotation
     * @param start start degree
     * @param end end degree
     * @param timeInterval the rotation duration(ms)
     */
    public LinearRotation start(float start, float end, long timeInterval) {
        if(Float.compare(start, end) == 0) {
            return this;
        }
        float[] s = {(float)Math.cos(Math.toRadians(start)), (float)Math.sin(Math.toRadians(start))};
        float[] e = {(float)Math.cos(Math.toRadians(end)), (float)Math.sin(Math.toRadians(end))};
        // asin of the 2D cross product is the sine of end minus start, giving a signed turn within
        // plus or minus 90: 0 to 90 gives 90, 0 to 270 gives -90, 0 to 180 gives 0.
        float conv = (float) Math.toDegrees(Math.asin(s[0] * e[1] - e[0] * s[1]));
        
        mConvStart = conv;
        // Any sweep under 1 degree in magnitude, opposite angles such as 0 to 180 included,
        // becomes a positive 180.
        if(mConvStart < 1 && mConvStart > -1) {
            mConvStart = 180f;
        }
        
        mRemainder = mConvStart;
        // The sweep's sign sets the direction used by the overshoot test in getRotatedDelta.
        mCW        = mRemainder > 0;
        mTimeInterval = timeInterval;
        mIsStarted     = true;
        
        return this;
    }
    
    public void stop() {
        mIsStarted = false;
        if(mAniListener != null) {
            mAniListener.onAniEnd();
            mAniListener = null;
        }
        mInterpolator = null;
        mStartTimeStamp = -1;
        mPrevRot        = 0;
    }
    
    /**
    * Set the interpolator
    * @param interpolator interpolator
    */
    public LinearRotation setInterpolator(Interpolator interpolator) {
       mInterpolator = interpolator;
       return this;
    }
    
    /**
     * return for frame animation
    * @return rotation delta of current frame
    */
    public float getRotatedDelta() {
        // Example with sweep 90 and interval 300 without an interpolator: at 150 ms the multiplier
        // is 0.5, rot is 45, and the delta is 45 minus what was already returned.
        if(!mIsStarted) {
            return 0f;
        }
        
        if(mStartTimeStamp == -1) {
            mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
        }
        
        long delta = UIGLSurfaceView.sTIME_STAMP - mStartTimeStamp;
        // Once time is up the whole remainder is returned in one step, so the total lands exactly
        // on the sweep.
        if(delta > mTimeInterval) {
            stop();
            return mRemainder;
        }
        
        float multiplier = (float)delta / (float)mTimeInterval;
        
        // A multiplier of 0, as on the first frame, skips the interpolator.
        if(mInterpolator != null && multiplier > 0) {
            multiplier = mInterpolator.getInterpolation(multiplier);
        }
        
        float rot = multiplier * mConvStart;
        float delRot = rot - mPrevRot;
        
        // If this step would use up or pass the remaining sweep, as an overshooting interpolator
        // can cause, the run stops and returns only the remainder.
        if((mCW && mRemainder - delRot <= 0f) || (!mCW && mRemainder - delRot >= 0f)) {
            stop();
            return mRemainder;
        }
        
        mRemainder -= delRot;
        mPrevRot = rot;
        
        return delRot;
    }
    
    public long getRemainDur() {
        if( !mIsStarted ){
            return 0;
        }
        
        long totalTime = UIGLSurfaceView.sTIME_STAMP;
        long endTime = mStartTimeStamp + mTimeInterval;
        
        return (totalTime < endTime) ? endTime - totalTime : 0;
    }
    
    /**
     * @return return if the animation is started or ended
     */
    public boolean isStarted() {
        return mIsStarted;
    }
    
}
