/*
 * A camera2 step that starts precapture and completes once a result with the request id returned
 * by preCapture arrives.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;

public class ActionPrecapture extends Action {
    public ActionPrecapture(ICameraOps cameraOps, int sequence) {
        super(cameraOps, sequence);
    }

    @Override
    public boolean canGoNextStep(TotalCaptureResult result, int sequence) {
        if (this.mCurrStepRequestId != sequence) {
            return false;
        }
        this.mIsDone = true;
        return true;
    }

    @Override
    public int run() {
        // Stored so that canGoNextStep can match incoming results against it.
        this.mCurrStepRequestId = this.mCameraOps.preCapture();
        return this.mCurrStepRequestId;
    }

    @Override
    String getActionName() {
        return "ActionPrecapture";
    }
}
