/*
 * Time-based alpha animation read from the uptime clock. start records the type, duration, target
 * and start time. Each getAlpha call derives the current alpha from the elapsed time and ends the
 * animation once the target is reached or the duration has passed. stop sets the type back to NONE
 * so drawing reports false, then fires the listener once and drops it.
 */
package com.lge.camera.gl.utils;

import android.os.SystemClock;
import android.view.animation.Interpolator;

public class AlphaAni {

    /**
     * Set by start and cleared by stop; while it is false, getAlpha returns 0.
     */
    public boolean mIsStarted = false;

    public long mDuration = 0;
    public long mStartTime = 0;
    public ALPHA_ANI mAniType = ALPHA_ANI.NONE;
    public float mTargetAlpha = 1.0f;
    public AniListener mAniListener = null;
    public Interpolator mInterpolator = null;

    /**
     * drawing compares getVal against NONE, so every type other than NONE counts as drawing.
     */
    public enum ALPHA_ANI {
        NONE(0),
        SHOW(1),
        HIDE(2),
        FADE(3);

        private int mVal = 0;

        private ALPHA_ANI(int val) {
            this.mVal = val;
        }

        public int getVal() {
            return this.mVal;
        }
    }

    public AlphaAni() {
    }

    public void start(ALPHA_ANI aniType, long duration, float targetAlpha) {
        mAniType = aniType;
        mDuration = duration;
        mStartTime = SystemClock.uptimeMillis();
        mTargetAlpha = targetAlpha;
        mIsStarted = true;
    }

    public void start(ALPHA_ANI aniType, long duration) {
        mAniType = aniType;
        mDuration = duration;
        mStartTime = SystemClock.uptimeMillis();
        // Only SHOW aims for full opacity; HIDE, FADE and NONE all aim for 0.
        mTargetAlpha = (aniType == ALPHA_ANI.SHOW) ? 1.0f : 0.0f;
        mIsStarted = true;
    }

    public void setListener(AniListener l) {
        mAniListener = l;
    }

    public AlphaAni setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public float getAlpha() {
        float elapsedNormalize;
        float alpha = 1f;

        if (!mIsStarted) {
            return 0f;
        }

        long time = SystemClock.uptimeMillis();
        long elapsed = time - mStartTime;
        // Fraction of the duration that has elapsed, e.g. 150 ms of 300 gives 0.5.
        elapsedNormalize = elapsed / (float) mDuration;
        switch (mAniType) {
            case SHOW:
                // SHOW ramps up linearly and is capped at the target, e.g. 0.5 at half time toward
                // 1.0.
                alpha = Math.min(elapsedNormalize, mTargetAlpha);
                break;
            case HIDE:
                // HIDE ramps down from 1 and is floored at the target, e.g. 0.5 at half time
                // toward 0.
                alpha = Math.max(mTargetAlpha, 1.0f - elapsedNormalize);
                break;
            case FADE:
                alpha = Math.max(mTargetAlpha, 1.0f - elapsedNormalize);
                break;
            case NONE:
                break;
            default:
                break;
        }

        // For SHOW, HIDE and FADE the value is clamped, so the call that stops the animation
        // returns exactly the target.
        if (alpha == mTargetAlpha || elapsed > mDuration) {
            stop();
        }

        return alpha;
    }

    public boolean drawing() {
        return (mAniType.getVal() > ALPHA_ANI.NONE.getVal()) ? true : false;
    }

    /**
     * The listener is cleared after it fires, so a second stop does not notify it again.
     */
    public void stop() {
        mAniType = ALPHA_ANI.NONE;
        mIsStarted = false;
        if (mAniListener != null) {
            mAniListener.onAniEnd();
            mAniListener = null;
        }
        mInterpolator = null;
    }

    public long getRemainDuration() {
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        // Floored at 0 once the duration has passed; e.g. 300 ms with 120 elapsed leaves 180.
        return (elapsed > mDuration) ? 0 : (mDuration - elapsed);
    }
}
