/*
 * Base for the value animators: callers set start value, target and duration, call start, then
 * read getCurrValue. Subclasses wrap a helper animation and pass this as its AniListener, so when
 * the helper finishes it calls onAniEnd, which runs endAnimation. start registers with the
 * GLAnimatorAddable and then notifies the AnimatorListener; endAnimation notifies the listener
 * first and then asks the addable to remove this animator.
 */
package com.lge.camera.gl.utils.animator;

import android.view.animation.Interpolator;

import com.lge.camera.gl.utils.AniListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;
import com.lge.camera.util.CamLog;

public abstract class GLAnimator implements AniListener {
    /**
     * Repeat constants; this class's repeat setters only log a warning, and only the
     * LinearScale-backed subclasses forward them.
     */
    public static final int INFINITE = -1;
    public static final int RESTART = 1;
    public static final int REVERSE = 2;

    protected float mStartValue = 0.0f;
    protected float mTargetValue = 0.0f;
    protected boolean mIsStarted = false;
    protected long mDuration = 300;
    protected TYPE mAniType = TYPE.NONE;
    protected AnimatorListener mAnimatorListener = null;
    protected GLAnimatorAddable mAnimatorAddable = null;

    public GLAnimator(GLAnimatorAddable addable, TYPE type){
        mAnimatorAddable = addable;
        mAniType = type;
    }

    public void addListener(AnimatorListener animatorListener){
        mAnimatorListener = animatorListener;
    }

    public TYPE getType(){
        return mAniType;
    }

    public abstract GLAnimator setInterpolator(Interpolator interpolator);

    public abstract float getCurrValue();

    public abstract long getRemainDur();

    public void startValue(float startValue){
        mStartValue = startValue;
    }

    public void targetValue(float targetValue){
        mTargetValue = targetValue;
    }

    public float getTargetVale(){
        return mTargetValue;
    }

    public void setDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("negative value : " + duration);
        }
        mDuration = duration;
    }

    public GLAnimator setRepeatMode(int repeatMode){
        CamLog.w("CameraApp", "not implemented");
        return this;
    }

    public GLAnimator setRepeatCount(int repeatCount) {
        CamLog.w("CameraApp", "not implemented");
        return this;
    }

    public void start(){
        mIsStarted = true;
        if (mAnimatorAddable != null) {
            mAnimatorAddable.onAnimatorAdd(this);
        }

        if(mAnimatorListener != null) {
            mAnimatorListener.onAnimationStart(this);
        }
    }

    public void endAnimation(){
        mIsStarted = false;
        // Duration is zeroed at the end, so a reused animator needs setDuration again before its
        // next start.
        mDuration = 0;

        if(mAnimatorListener != null) {
            mAnimatorListener.onAnimationEnd(this);
        }

        if(mAnimatorAddable != null){
            mAnimatorAddable.onAnimatorRemove(this);
        }
    }

    public boolean isStarted(){
        return mIsStarted;
    }

    /**
     * Goes through the same end path, so listeners see onAnimationEnd whether the animation
     * finished or was cancelled.
     */
    public void cancel(){

        endAnimation();
    }

    @Override
    public void onAniEnd() {
        endAnimation();
    }
}
