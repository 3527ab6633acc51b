/*
 * Animates a translation value through a LinearTranslate, created with TYPE.TRANSLATE_Y; start
 * passes the stored start, target and duration with this as the AniListener before registering
 * through GLAnimator.start.
 */
package com.lge.camera.gl.utils.animator;

import android.view.animation.Interpolator;

import com.lge.camera.gl.utils.LinearTranslate;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;

public class GLAnimatorTranslateY extends GLAnimator {
    protected LinearTranslate mTranslate = new LinearTranslate();

    public GLAnimatorTranslateY(GLAnimatorAddable addable) {
        super(addable, TYPE.TRANSLATE_Y);
    }

    @Override
    public long getRemainDur(){
        return mTranslate.getRemainDur();
    }

    @Override
    public float getCurrValue(){
        return mTranslate.getTranslated();
    }

    @Override
    public void start() {
        mTranslate.start(mStartValue, mTargetValue, mDuration, this);
        super.start();
    }

    /**
     * Repeat setters are not overridden here, so they fall back to GLAnimator's warning-only
     * versions.
     */
    @Override
    public GLAnimator setInterpolator(Interpolator interpolator) {
        mTranslate.setInterpolator(interpolator);
        return this;
    }
}
