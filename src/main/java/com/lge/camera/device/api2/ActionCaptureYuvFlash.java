/*
 * A camera2 step that runs a flash YUV capture inside run, then marks itself done and returns 0,
 * since there is no request id to wait for.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;

public class ActionCaptureYuvFlash extends Action {
    public ActionCaptureYuvFlash(ICameraOps cameraOps, int sequence) {
        super(cameraOps, sequence);
    }

    @Override
    public boolean canGoNextStep(TotalCaptureResult result, int sequence) {
        return this.mIsDone;
    }

    @Override
    public int run() {
        this.mCameraOps.captureYuvFlash();
        this.mIsDone = true;
        return 0;
    }

    @Override
    String getActionName() {
        return "ActionCaptureYuvFlash";
    }
}
