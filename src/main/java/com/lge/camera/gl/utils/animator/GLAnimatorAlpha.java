/*
 * Drives an AlphaAni with this as its listener, so the AlphaAni's end notification can reach
 * GLAnimator.onAniEnd; getCurrValue reads the current alpha.
 */
package com.lge.camera.gl.utils.animator;

import android.view.animation.Interpolator;

import com.lge.camera.gl.utils.AlphaAni;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;

public class GLAnimatorAlpha extends GLAnimator {
    public AlphaAni mAlpha = new AlphaAni();

    public GLAnimatorAlpha(GLAnimatorAddable addable){
        super(addable, TYPE.ALPHA);
    }

    @Override
    public long getRemainDur(){
        return mAlpha.getRemainDuration();
    }

    @Override
    public float getCurrValue(){
        return mAlpha.getAlpha();
    }

    @Override
    public void start() {
        mAlpha.setListener(this);
        // Picks SHOW when rising and HIDE otherwise, including when start equals target; only the
        // target value is passed on.
        if(mStartValue < mTargetValue) {
            mAlpha.start(AlphaAni.ALPHA_ANI.SHOW, mDuration, mTargetValue);
        } else {
            mAlpha.start(AlphaAni.ALPHA_ANI.HIDE, mDuration, mTargetValue);
        }
        super.start();
    }

    /**
     * Uses FADE toward the given value; mStartValue and mTargetValue are neither read nor updated.
     */
    public void start(float targetValue){
        mAlpha.setListener(this);
        mAlpha.start(AlphaAni.ALPHA_ANI.FADE, mDuration , targetValue);
        super.start();
    }

    @Override
    public GLAnimator setInterpolator(Interpolator interpolator){
        mAlpha.setInterpolator(interpolator);
        return this;
    }

}
