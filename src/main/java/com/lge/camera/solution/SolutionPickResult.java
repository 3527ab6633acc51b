package com.lge.camera.solution;

import android.hardware.camera2.TotalCaptureResult;

/**
 * The solutions picked for one capture: their bit mask (SolutionConstants), the capture result
 * they were picked from, and whether an outfocus shot also keeps its original image.
 */
public class SolutionPickResult {
    private final int mEnabledSolutions;
    private final TotalCaptureResult mMeta;
    private final boolean mNeedProcessOutfocusOriginal;

    public SolutionPickResult(int enabledSolutions, TotalCaptureResult meta, boolean needProcessOutfocusOriginal) {
        mEnabledSolutions = enabledSolutions;
        mMeta = meta;
        mNeedProcessOutfocusOriginal = needProcessOutfocusOriginal;
    }

    public int getEnabledSolutions() {
        return mEnabledSolutions;
    }

    /**
     * Number of solutions picked, one per set bit.
     */
    public int getEnabledCount() {
        return Integer.bitCount(mEnabledSolutions);
    }

    public TotalCaptureResult getMeta() {
        return mMeta;
    }

    public boolean isEnabledOutfocus() {
        return (mEnabledSolutions & SolutionConstants.OUTFOCUS) != 0;
    }

    public boolean isNeedProcessOutfocusOriginal() {
        return isEnabledOutfocus() && mNeedProcessOutfocusOriginal;
    }
}
