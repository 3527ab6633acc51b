/*
 * Interpolates an angle from a start to a target over an interval, timed by
 * UIGLSurfaceView.sTIME_STAMP, with the start time latched on the first getRotatedDelta call
 * rather than in start. A positive target is treated as clockwise and reported as 360 minus the
 * angle; otherwise the raw angle is returned. Reaching the end calls stop, which fires the
 * AniListener once and then clears it along with the interpolator.
 */
package com.lge.camera.gl.utils;

import android.view.animation.Interpolator;

import com.lge.camera.gl.UIGLSurfaceView;

public class RotationAni {
	private float mTargetDegree = 0.f;
	private float mStartDegree = 0.f;
	private long mTimeInterval = -1;
	private long mStartTimeStamp = -1;
	private boolean mIsStarted = false;
	private boolean mCW = true;
	protected AniListener mAniListener = null;
	protected Interpolator mInterpolator = null;
	
	public RotationAni start(float startDegree, float targetDegree, long timeInterval, AniListener aniListener){
		mAniListener = aniListener;
		return start(startDegree, targetDegree, timeInterval);
	}
	
	public RotationAni start(float startDegree, float targetDegree, long timeInterval) {
        
		// Equal angles leave all the fields below untouched, so a running rotation keeps running
		// and an idle one stays idle.
		if (Float.compare(startDegree, targetDegree) == 0) { return this; }
		mStartDegree = startDegree;
		mTargetDegree = targetDegree;
		mCW = mTargetDegree > 0 ? true : false;
		mTimeInterval = timeInterval;
		mStartTimeStamp = -1;
        mIsStarted = true;
        return this;
    }

	public void stop(){
		mIsStarted = false;
		if(null != mAniListener){
			mAniListener.onAniEnd();
			mAniListener = null;
		}
		// The interpolator is cleared here and not restored by start, so it must be set again for
		// the next run.
		mInterpolator = null;
		mStartTimeStamp = -1;
	}
	
	public RotationAni setInterpolator(Interpolator interpolator){
		mInterpolator = interpolator;
		return this;
	}
	
	public float getRotatedDelta() {
        if (mIsStarted == true) {
        	if(mStartTimeStamp == -1)
        		mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
            long elapseDur = UIGLSurfaceView.sTIME_STAMP - mStartTimeStamp;
            if (elapseDur > mTimeInterval) {
                stop();
                return mCW ? (360 - mTargetDegree) % 360 : mTargetDegree;
            } else {
               float dur = (float) elapseDur / mTimeInterval;
               if(null != mInterpolator && dur > 0){
            	   dur = mInterpolator.getInterpolation(dur);
               }
                // Start 0, target 90, interval 300, 150 elapsed: fraction 0.5, delta 45, reported
                // as 315; the final frame reports 270.
                float delta = mStartDegree + (dur * (mTargetDegree - mStartDegree));
                if(mCW){
	                // Also ends early once the interpolated angle reaches the target, for example
	                // when an interpolator returns more than 1.
	                if(mTargetDegree <= delta){
	                	stop();
	                	delta = (360 - mTargetDegree) % 360;
	                } else {
	                	delta = (360 - delta) % 360;
	                }
                } else {
                	if(mTargetDegree >= delta){
                		stop();
                		delta = mTargetDegree;
                	}
                }
                return delta;
            }
        } else {
            return 0;
        }
    }
	
	public long getRemainDur() {
        if (!mIsStarted) { return 0; }

        long elapsedDur = UIGLSurfaceView.sTIME_STAMP - mStartTimeStamp;
        if (elapsedDur < mTimeInterval) {
            return (mStartTimeStamp + mTimeInterval - UIGLSurfaceView.sTIME_STAMP);
        }
        return 0;
    }
	
	public boolean isStarted(){
		return mIsStarted;
	}
}
