/*
 * A camera2 step that runs a flash JPEG capture inside run and marks itself done straight away,
 * whether or not the capture succeeded.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;

public class ActionCaptureJpegFlash extends Action {
    public ActionCaptureJpegFlash(ICameraOps cameraOps, int sequence) {
        super(cameraOps, sequence);
    }

    @Override
    public boolean canGoNextStep(TotalCaptureResult result, int sequence) {
        return this.mIsDone;
    }

    @Override
    public int run() {
        try {
            this.mCameraOps.captureJpegFlash();
        } catch (ApiFailureException e) {
            e.printStackTrace();
        }
        this.mIsDone = true;
        // Returns 0 because there is no request id to match; canGoNextStep reads only mIsDone.
        return 0;
    }

    @Override
    String getActionName() {
        return "ActionCaptureJpegFlash";
    }
}
