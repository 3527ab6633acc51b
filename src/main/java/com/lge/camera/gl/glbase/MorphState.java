/*
 * Drives a ratio between 0 (original form) and 1 (morphed form) through a four-state cycle.
 * startMorphing begins a timed transition, marking its start with UIGLSurfaceView.sTIME_STAMP.
 * calculateRatio, called once per frame, turns the elapsed time into the ratio and moves to the
 * resting form when the transition ends. getMorphRatio returns the value from the latest
 * calculateRatio, so calculateRatio must run first.
 */
package com.lge.camera.gl.glbase;

import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.utils.CameraGLUtils;

public class MorphState {
    public static enum Form {
        ORIGINAL_FORM,
        GOING_TO_MORPH_FORM,
        MORPH_FORM,
        GOING_TO_ORIGINAL_FORM,
    }

    /**
     * In the same units as sTIME_STAMP; setAnimationDuration falls back to 300 for a value of zero
     * or less.
     */
    public float mMorpingDuration = 300.0f;
    private float mCurrentRatio = 0f;
    /**
     * Can go negative on the final transition frame: with a duration of 300 and 350 elapsed, it is
     * -50; the next call sets it to 0.
     */
    public int mMorphingRemainDur = 0;
    private Form mCurrentForm = Form.ORIGINAL_FORM;
    /**
     * -1 until a transition starts.
     */
    private long mBaseTime = -1;

    public MorphState(float duration) {
        this();
        setAnimationDuration(duration);
    }

    public MorphState() {
        mCurrentRatio = 0f;
        mCurrentForm = Form.ORIGINAL_FORM;
        mBaseTime = -1;
    }

    public void setAnimationDuration(float duration) {
        if (duration > 0) {
            mMorpingDuration = duration;
        } else {
            mMorpingDuration = 300.0f;
        }
    }

    public void calculateRatio() {
        if (mCurrentForm == Form.ORIGINAL_FORM) {
            mCurrentRatio = 0;
            mMorphingRemainDur = 0;
        } else if (mCurrentForm == Form.MORPH_FORM) {
            mCurrentRatio = 1;
            mMorphingRemainDur = 0;
        } else {
            if (mCurrentForm == Form.GOING_TO_MORPH_FORM) {
                float elapsed = UIGLSurfaceView.sTIME_STAMP - mBaseTime;
                // Example: 120 elapsed of 300 gives 0.4 and 180 remaining.
                float ratio = CameraGLUtils.clamp(0, 1, elapsed / mMorpingDuration);
                mMorphingRemainDur = (int) (((float)mMorpingDuration) - elapsed);
                // Only the clamp yields exactly 1, which then moves the form to MORPH_FORM.
                if (ratio == 1) {
                    changeToNextForm();
                }
                mCurrentRatio = ratio;

            } else {
                float elapsed = UIGLSurfaceView.sTIME_STAMP - mBaseTime;
                mMorphingRemainDur = (int) (((float)mMorpingDuration) - elapsed);
                // Reversed: 120 elapsed of 300 gives 0.6.
                float ratio = 1 - CameraGLUtils.clamp(0, 1, elapsed / mMorpingDuration);
                if (ratio == 0) {
                    changeToNextForm();
                }
                mCurrentRatio = ratio;
            }
        }
    }

    public float getMorphRatio() {
        return mCurrentRatio;
    }

    public boolean isMorphingToMorphForm() {
        return mCurrentForm == Form.GOING_TO_MORPH_FORM;
    }

    public boolean isMorphingToOriginalForm() {
        return mCurrentForm == Form.GOING_TO_ORIGINAL_FORM;
    }

    public boolean isMorphing() {
        return isMorphingToMorphForm() || isMorphingToOriginalForm();
    }

    public boolean isMorphedForm() {
        return mCurrentForm == Form.MORPH_FORM;
    }

    public boolean isOriginalForm() {
        return mCurrentForm == Form.ORIGINAL_FORM;
    }

    /**
     * Only a resting form starts a timed transition. Any other form jumps straight to the target,
     * including a transition already running the other way. The ratio changes on the next
     * calculateRatio.
     */
    public void startMorphing(boolean isForward) {
        if (isForward) {
            if (mCurrentForm == Form.ORIGINAL_FORM) {
                changeToNextForm();
                mBaseTime = UIGLSurfaceView.sTIME_STAMP;
            } else {
                mCurrentForm = Form.MORPH_FORM;
            }
        } else {
            if (mCurrentForm == Form.MORPH_FORM) {
                changeToNextForm();
                mBaseTime = UIGLSurfaceView.sTIME_STAMP;
            } else {
                mCurrentForm = Form.ORIGINAL_FORM;
            }
        }
    }

    /**
     * Cyclic successor: each resting form leads to its outgoing transition, and each transition
     * leads to the next resting form.
     */
    private void changeToNextForm() {
        switch (mCurrentForm) {
            case ORIGINAL_FORM:
                mCurrentForm = Form.GOING_TO_MORPH_FORM;
                break;
            case GOING_TO_MORPH_FORM:
                mCurrentForm = Form.MORPH_FORM;
                break;
            case MORPH_FORM:
                mCurrentForm = Form.GOING_TO_ORIGINAL_FORM;
                break;
            case GOING_TO_ORIGINAL_FORM:
                mCurrentForm = Form.ORIGINAL_FORM;
                break;
            default:
                break;
        }
    }

    public void setMorphedForm() {
        // Jumps without animation; the ratio becomes 1 on the next calculateRatio.
        mCurrentForm = Form.MORPH_FORM;
    }
}
