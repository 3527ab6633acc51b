/*
 * Produces a scale offset that rises from 0 to a peak and back over one interval, timed by the
 * shared UIGLSurfaceView.sTIME_STAMP clock. After start, poll getScaleDelta each frame; once the
 * interval has passed it stops itself and returns 0, as does getRemainDur.
 */
package com.lge.camera.gl.utils;

import com.lge.camera.gl.UIGLSurfaceView;

public class ReverseCosineScale {

    private float mDegreeFactor;
    private float mMaxScale;
    private long mStartTimeStamp = -1;
    private long mTimeInterval = -1;
    private boolean mIsStarted = false;

    public void start(float maxScale, long timeInterval) {
        mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
        // One interval spans a full 360 degrees of the cosine.
        mDegreeFactor = 360.f / timeInterval;
        mMaxScale = maxScale;
        if (maxScale == 0)
            return;

        mTimeInterval = timeInterval;
        mIsStarted = true;
    }

    public float getScaleDelta() {
        if (mIsStarted == true) {
            long elapsedDur = UIGLSurfaceView.sTIME_STAMP - mStartTimeStamp;
            if (elapsedDur > mTimeInterval) {
                stop();
                return 0;
            } else {
                // Rises from 0 to mMaxScale and back to 0 over one full cosine period
                float tmp = (float) (((Math.cos(Math
                        .toRadians(elapsedDur * mDegreeFactor))) * -1 + 1) / 2) * mMaxScale;
                // With interval 400 and 100 elapsed: 90 degrees, cos 0, so half of mMaxScale; at
                // 200 elapsed: 180 degrees, cos -1, the full peak.
                return tmp;
            }
        } else {
            return 0;
        }
    }

    public void stop() {
        mIsStarted = false;
    }

    public long getRemainDur() {
        if (!mIsStarted)
            return 0;

        long elapsedDur = UIGLSurfaceView.sTIME_STAMP - mStartTimeStamp;
        if (elapsedDur < mTimeInterval) {
            return (mStartTimeStamp + mTimeInterval - UIGLSurfaceView.sTIME_STAMP);
        }
        return 0;
    }
}
