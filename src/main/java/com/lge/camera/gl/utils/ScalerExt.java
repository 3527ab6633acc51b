/*
 * Extends FocusScale with a fill-after flag and an optional animation type, so one object can run
 * either a start/target scale or a type-driven one. Each start overload resets the type and
 * listener fields it is not given before delegating to the matching FocusScale start.
 */
package com.lge.camera.gl.utils;

public class ScalerExt extends FocusScale {
	public boolean mFillAfter = false;
	/**
	 * -1 means no type, so getScaled takes the plain start/target path.
	 */
	public int     mAnimationType = -1;
	public AniListener  mAniListener = null;
	
	public void start(float startScale, float targetScale, long timeInterval, boolean fillAfter) {
	    mFillAfter     = fillAfter;
	    mAnimationType = -1;
	    mAniListener   = null;
	    super.start(startScale, targetScale, timeInterval);
	}
	
	public void start(float startScale, float targetScale, long timeInterval, boolean fillAfter, AniListener aniListener) {
        mFillAfter   = fillAfter;
        mAniListener = aniListener;
        mAnimationType = -1;
        super.start(startScale, targetScale, timeInterval, aniListener);
    }
	
	public void start(int aniType, boolean fillAfter) {
	    mFillAfter     = fillAfter;
	    mAnimationType = aniType;
	    mAniListener   = null;
	    super.start(aniType);
	}
	
	public void start(int aniType, boolean fillAfter, AniListener aniListener) {
        mAniListener = aniListener;
        mFillAfter     = fillAfter;
        mAnimationType = aniType;
        super.start(aniType, aniListener);
    }
	
	@Override
	public float getScaled(){
	    if(mIsStarted == true){
	        return mAnimationType != -1 ? super.getScaled(mAnimationType) : super.getScaled();
	    }
	    // When idle, reports the target scale rather than the last animated value.
	    return mTargetScale;
	}
	
	public void resetFillAfter(){
		mFillAfter = false;
	}
	
}
