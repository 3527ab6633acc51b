/*
 * Animates a size value through a LinearScale, the same mechanism as the scaler animators,
 * differing only in reporting RESIZE_X or RESIZE_Y. start hands this to LinearScale as the
 * AniListener, and repeat mode and count are forwarded to it rather than only logged as in
 * GLAnimator.
 */
package com.lge.camera.gl.utils.animator;

import android.view.animation.Interpolator;

import com.lge.camera.gl.utils.LinearScale;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;

public class GLAnimatorResize extends GLAnimator {
    protected LinearScale mScaler = new LinearScale();

    public GLAnimatorResize(GLAnimatorAddable addable){
        super(addable, TYPE.RESIZE_X);
    }

    /**
     * true selects RESIZE_X, false RESIZE_Y; the one-argument constructor defaults to RESIZE_X.
     */
    public GLAnimatorResize(GLAnimatorAddable addable, boolean isRezizeX){
        super(addable, isRezizeX ? TYPE.RESIZE_X : TYPE.RESIZE_Y);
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
        mScaler.start(mStartValue, mTargetValue, mDuration, this);
        super.start();
    }

    @Override
    public GLAnimator setInterpolator(Interpolator interpolator){
        mScaler.setInterpolator(interpolator);
        return this;
    }

    @Override
    public GLAnimator setRepeatMode(int repeatMode){
        mScaler.setRepeatMode(repeatMode);
        return this;
    }

    @Override
    public GLAnimator setRepeatCount(int repeatCount) {
        mScaler.setRepeatCount(repeatCount);
        return this;
    }
}
