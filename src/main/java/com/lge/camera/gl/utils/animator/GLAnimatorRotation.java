/*
 * Wraps a RotationAni, passing this as its listener so RotationAni.stop reaches onAniEnd and ends
 * this animator; the repeat setters are not overridden and only log.
 */
package com.lge.camera.gl.utils.animator;

import android.view.animation.Interpolator;

import com.lge.camera.gl.utils.RotationAni;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;

public class GLAnimatorRotation extends GLAnimator {
    public RotationAni mRotation = new RotationAni();

    public GLAnimatorRotation(GLAnimatorAddable addable) {
        super(addable, TYPE.ROTATE);
    }

    @Override
    public long getRemainDur(){
        return mRotation.getRemainDur();
    }

    @Override
    public float getCurrValue(){
        // The call that ends the rotation returns the final angle and triggers endAnimation; later
        // calls return 0.
        return mRotation.getRotatedDelta();
    }

    @Override
    public void start() {
        mRotation.start(mStartValue, mTargetValue, mDuration, this);
        super.start();
    }

    @Override
    public GLAnimator setInterpolator(Interpolator interpolator) {
        mRotation.setInterpolator(interpolator);
        return this;
    }
}
