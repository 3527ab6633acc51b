// Stand-in for com.lge.panorama.BufferCalculator of the vendor panorama engine: works out how long
// a panorama can grow from the view angles and the frame size. A sweep covers at most a full
// turn less half a view, and each view angle of sweep adds one frame length.
package com.lge.panorama;

import android.util.Size;

public class BufferCalculator {
    private int mHorizontalMaxLength = 0;
    private int mVerticalMaxLength = 0;
    private float mMaximumRotationAngleCoverage = 0.0f;

    public void setBufferCalculator(float viewAngleH, float viewAngleV, Size frameSize, float sensorWidthMM,
            float sensorHeightMM, float focalLengthMM, float lowLightFocalLengthMM, int displayOrientation,
            float levelGainPct, boolean lowLight) {
        if (frameSize == null || viewAngleH <= 0.0f || viewAngleV <= 0.0f) {
            mHorizontalMaxLength = 0;
            mVerticalMaxLength = 0;
            mMaximumRotationAngleCoverage = 0.0f;
            return;
        }
        mMaximumRotationAngleCoverage = 360.0f - viewAngleH / 2.0f;
        // Frames arrive in sensor orientation: the sweep runs along the frame's width for a
        // horizontal panorama and along its height for a vertical one.
        mHorizontalMaxLength = (int) (mMaximumRotationAngleCoverage * frameSize.getWidth() / viewAngleH);
        mVerticalMaxLength = (int) ((360.0f - viewAngleV / 2.0f) * frameSize.getHeight() / viewAngleV);
    }

    public int getHorizontalPanoramaMaxLength() {
        return mHorizontalMaxLength;
    }

    public int getVerticalPanoramaMaxLength() {
        return mVerticalMaxLength;
    }

    public float getmMaximumRotationAngleCoverage() {
        return mMaximumRotationAngleCoverage;
    }
}
