/*
 * Panorama shot mode that hands the current preview byte buffer to the panorama engine and starts
 * feeding frames when capture begins.
 */
package com.lge.camera.app.shotMode.panorama;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.util.CamLog;

public class PanoramaPrev extends PanoramaBase {
    public PanoramaPrev(ShotCtxInf mShotContext) {
        super(mShotContext);
        mShotModeName = "mode_panorama_lg";
        mInputType = 0;
    }

    protected byte[] getPreviewBuffer() {
        // Yields null if the buffer array or the slot at mCurBufferId is missing, so callers must
        // handle a null frame.
        if (!(this.mPrevByteBuffer == null || this.mPrevByteBuffer[this.mCurBufferId] == null)) {
            return this.mPrevByteBuffer[this.mCurBufferId].array();
        }
        return null;
    }

    protected void setCallbackOnStartEngine() {
    }

    protected void capturePanorama() {
        CamLog.i("CameraApp", "capture panorama - start");
        // Engine parameters are set before the feed thread starts.
        setPanoramaEngineParam();
        startFeedFrameThread(false);
    }
}
