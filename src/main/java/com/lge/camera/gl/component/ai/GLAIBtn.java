/*
 * Plays frame-by-frame button animations from three drawable sequences. activate, deactivate and
 * showAni reset all frame indices and choose which sequence runs, and stopAni returns to idle. On
 * each onPreDraw, checkAI sets the next frame of the current sequence as the button image, but
 * only when UIGLSurfaceView.sTIME_STAMP has moved more than 32 since the last step. When a
 * sequence runs out, the state goes back to IDLE, its index goes back to 0, and no further frame
 * is set.
 */
package com.lge.camera.gl.component.ai;

import com.lge.camera.R;
import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.glbase.GLBtnBlendFunc;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLAIBtn extends GLBtnBlendFunc {
    /**
     * States for checkAI; IDLE stops the stepping, and AHOW_ANI_ON selects the AI_ON_ON sequence.
     */
    private static final int IDLE = 0;
    private static final int ACTIVATING = 1;
    private static final int DEACTIVATING = 2;
    private static final int AHOW_ANI_ON = 3;

    /**
     * 45 frames, one per step, played after activate.
     */
    private static final int [] AI_ON = {
            R.drawable.ai_on_0000,
            R.drawable.ai_on_0001,
            R.drawable.ai_on_0002,
            R.drawable.ai_on_0003,
            R.drawable.ai_on_0004,
            R.drawable.ai_on_0005,
            R.drawable.ai_on_0006,
            R.drawable.ai_on_0007,
            R.drawable.ai_on_0008,
            R.drawable.ai_on_0009,
            R.drawable.ai_on_0011,
            R.drawable.ai_on_0012,
            R.drawable.ai_on_0013,
            R.drawable.ai_on_0014,
            R.drawable.ai_on_0015,
            R.drawable.ai_on_0016,
            R.drawable.ai_on_0017,
            R.drawable.ai_on_0018,
            R.drawable.ai_on_0019,
            R.drawable.ai_on_0020,
            R.drawable.ai_on_0021,
            R.drawable.ai_on_0022,
            R.drawable.ai_on_0023,
            R.drawable.ai_on_0024,
            R.drawable.ai_on_0025,
            R.drawable.ai_on_0026,
            R.drawable.ai_on_0027,
            R.drawable.ai_on_0028,
            R.drawable.ai_on_0029,
            R.drawable.ai_on_0030,
            R.drawable.ai_on_0031,
            R.drawable.ai_on_0032,
            R.drawable.ai_on_0033,
            R.drawable.ai_on_0034,
            R.drawable.ai_on_0035,
            R.drawable.ai_on_0036,
            R.drawable.ai_on_0037,
            R.drawable.ai_on_0038,
            R.drawable.ai_on_0039,
            R.drawable.ai_on_0040,
            R.drawable.ai_on_0041,
            R.drawable.ai_on_0042,
            R.drawable.ai_on_0043,
            R.drawable.ai_on_0044,
            R.drawable.ai_on_0045
    };

    /**
     * 38 frames, one per step, played after deactivate.
     */
    private static final int [] AI_OFF = {
            R.drawable.ai_off_0000,
            R.drawable.ai_off_0001,
            R.drawable.ai_off_0002,
            R.drawable.ai_off_0003,
            R.drawable.ai_off_0004,
            R.drawable.ai_off_0005,
            R.drawable.ai_off_0006,
            R.drawable.ai_off_0007,
            R.drawable.ai_off_0008,
            R.drawable.ai_off_0009,
            R.drawable.ai_off_0010,
            R.drawable.ai_off_0011,
            R.drawable.ai_off_0012,
            R.drawable.ai_off_0013,
            R.drawable.ai_off_0014,
            R.drawable.ai_off_0015,
            R.drawable.ai_off_0016,
            R.drawable.ai_off_0017,
            R.drawable.ai_off_0018,
            R.drawable.ai_off_0019,
            R.drawable.ai_off_0020,
            R.drawable.ai_off_0021,
            R.drawable.ai_off_0022,
            R.drawable.ai_off_0023,
            R.drawable.ai_off_0024,
            R.drawable.ai_off_0025,
            R.drawable.ai_off_0026,
            R.drawable.ai_off_0027,
            R.drawable.ai_off_0028,
            R.drawable.ai_off_0029,
            R.drawable.ai_off_0030,
            R.drawable.ai_off_0031,
            R.drawable.ai_off_0032,
            R.drawable.ai_off_0033,
            R.drawable.ai_off_0034,
            R.drawable.ai_off_0035,
            R.drawable.ai_off_0036,
            R.drawable.ai_off_0037
    };

    /**
     * 45 frames, one per step, played after showAni.
     */
    private static final int [] AI_ON_ON = {
            R.drawable.ai_on_c_0000,
            R.drawable.ai_on_c_0001,
            R.drawable.ai_on_c_0002,
            R.drawable.ai_on_c_0003,
            R.drawable.ai_on_c_0004,
            R.drawable.ai_on_c_0005,
            R.drawable.ai_on_c_0006,
            R.drawable.ai_on_c_0007,
            R.drawable.ai_on_c_0008,
            R.drawable.ai_on_c_0009,
            R.drawable.ai_on_c_0011,
            R.drawable.ai_on_c_0012,
            R.drawable.ai_on_c_0013,
            R.drawable.ai_on_c_0014,
            R.drawable.ai_on_c_0015,
            R.drawable.ai_on_c_0016,
            R.drawable.ai_on_c_0017,
            R.drawable.ai_on_c_0018,
            R.drawable.ai_on_c_0019,
            R.drawable.ai_on_c_0020,
            R.drawable.ai_on_c_0021,
            R.drawable.ai_on_c_0022,
            R.drawable.ai_on_c_0023,
            R.drawable.ai_on_c_0024,
            R.drawable.ai_on_c_0025,
            R.drawable.ai_on_c_0026,
            R.drawable.ai_on_c_0027,
            R.drawable.ai_on_c_0028,
            R.drawable.ai_on_c_0029,
            R.drawable.ai_on_c_0030,
            R.drawable.ai_on_c_0031,
            R.drawable.ai_on_c_0032,
            R.drawable.ai_on_c_0033,
            R.drawable.ai_on_c_0034,
            R.drawable.ai_on_c_0035,
            R.drawable.ai_on_c_0036,
            R.drawable.ai_on_c_0037,
            R.drawable.ai_on_c_0038,
            R.drawable.ai_on_c_0039,
            R.drawable.ai_on_c_0040,
            R.drawable.ai_on_c_0041,
            R.drawable.ai_on_c_0042,
            R.drawable.ai_on_c_0043,
            R.drawable.ai_on_c_0044,
            R.drawable.ai_on_c_0045
    };

    /**
     * The sequence now running; it changes only through the public methods and when checkAI
     * reaches the end of a sequence.
     */
    private int mStatus = IDLE;

    /**
     * Each sequence has its own next-frame index; only the one that matches mStatus advances.
     */
    private int mIdx = 0;
    private int mIdxOff = 0;
    private int mIdxOnOn = 0;

    /**
     * Time of the last frame step; it is not reset on a state change, so a new sequence's first
     * frame waits only until more than 32 has passed since the previous step.
     */
    private long mPreTime = 0;

    public GLAIBtn (GLViewBaseInf inf) {
        super(inf);
    }
    @Override
    public void onPreDraw(AniInfo aniInfo) {
        // Runs before super.onPreDraw, so a frame chosen in this pass is already set when the base
        // class's onPreDraw runs.
        checkAI();
        super.onPreDraw(aniInfo);
    }

    private void checkAI() {
        long curTime = UIGLSurfaceView.sTIME_STAMP;
        // IDLE returns before mPreTime is touched, so time spent idle counts toward the gap for
        // the next step.
        if (mStatus == IDLE) return;

        // The gap must be strictly more than 32, so a gap of exactly 32 waits for a later pass; at
        // most one frame advances per onPreDraw, however long the gap.
        if ((curTime - mPreTime) > 32) {
            switch (mStatus) {
                // Shows frame mIdx and then advances; after the 45th frame, mIdx reaches 45 and
                // the state returns to IDLE with mIdx back at 0.
                case ACTIVATING:
                    // on mode
                    setImageSrcAndBg(AI_ON[mIdx], 0, AI_ON[mIdx], AI_ON[mIdx]);
                    mIdx++;
                    if (mIdx >= AI_ON.length) {
                        mStatus = IDLE;
                        mIdx = 0;
                    }
                    break;
                // Same pattern for AI_ON_ON, using mIdxOnOn, ending after its 45th frame.
                case AHOW_ANI_ON:
                    setImageSrcAndBg(AI_ON_ON[mIdxOnOn], 0, AI_ON_ON[mIdxOnOn], AI_ON_ON[mIdxOnOn]);
                    mIdxOnOn++;
                    if (mIdxOnOn >= AI_ON_ON.length) {
                        mStatus = IDLE;
                        mIdxOnOn = 0;
                    }
                    break;
                // Same pattern for AI_OFF, using mIdxOff, ending after its 38th frame.
                case DEACTIVATING:
                    // off mode
                    setImageSrcAndBg(AI_OFF[mIdxOff], 0, AI_OFF[mIdxOff], AI_OFF[mIdxOff]);
                    mIdxOff++;
                    if (mIdxOff >= AI_OFF.length) {
                        mStatus = IDLE;
                        mIdxOff = 0;
                    }
                    break;
            }
            // Updated only when a step was taken, so the next step waits for more than 32 from
            // this one.
            mPreTime = curTime;
        }
    }

    /**
     * Restarts from frame 0 even in the middle of a sequence, because every index is reset.
     */
    public void activate() {
        resetIdxs();
        mStatus = ACTIVATING;
    }

    public void deactivate() {
        resetIdxs();
        mStatus = DEACTIVATING;
    }

    public void showAni() {
        resetIdxs();
        mStatus = AHOW_ANI_ON;
    }

    /**
     * Stops stepping without setting any image, so the frame shown is not changed here.
     */
    public void stopAni() {
        resetIdxs();
        mStatus = IDLE;
    }

    /**
     * Clears all three indices, not just the one for the current state, so whichever sequence runs
     * next starts at its first frame.
     */
    public void resetIdxs() {
        mIdx = 0;
        mIdxOff = 0;
        mIdxOnOn = 0;
    }

}
