/*
 * Animates a horizontal scale value through a LinearScale, created with TYPE.SCALE_X. start passes
 * the stored start, target and duration with this as the AniListener, then registers through
 * GLAnimator.start; repeat mode and count go to the LinearScale instead of only being logged.
 */
package com.lge.camera.gl.utils.animator;

import android.view.animation.Interpolator;

import com.lge.camera.gl.utils.LinearScale;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;

public class GLAnimatorScalerX extends GLAnimator {
    protected LinearScale mScaler = new LinearScale();

    public GLAnimatorScalerX(GLAnimatorAddable addable){
        super(addable, TYPE.SCALE_X);
    }

    @Override
    public long getRemainDur(){
        return mScaler.getRemainDur();
    }

    @Override
    public float getCurrValue(){
        return mScaler.getScaled();
    }

    @Override
    public void start() {
        // The helper is started before super.start, so the addable and listener are told only
        // after the LinearScale is running.
        mScaler.start(mStartValue, mTargetValue, mDuration, this);
        super.start();
    }

    @Override
    public GLAnimator setInterpolator(Interpolator interpolator) {
        mScaler.setInterpolator(interpolator);
        return this;
    }

    @Override
    public GLAnimator setRepeatMode(int repeatMode) {
        mScaler.setRepeatMode(repeatMode);
        return this;
    }

    @Override
    public GLAnimator setRepeatCount(int repeatCount) {
        mScaler.setRepeatCount(repeatCount);
        return this;
    }
}
