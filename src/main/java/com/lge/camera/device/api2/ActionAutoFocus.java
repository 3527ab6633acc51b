/*
 * A camera2 step that starts autofocus and completes when a capture result arrives carrying the
 * request id returned at the start.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;

public class ActionAutoFocus extends Action {
    public ActionAutoFocus(ICameraOps cameraOps, int sequence) {
        super(cameraOps, sequence);
    }

    @Override
    public boolean canGoNextStep(TotalCaptureResult result, int sequence) {
        // Results for any other request id leave the step pending.
        if (this.mCurrStepRequestId != sequence) {
            return false;
        }
        this.mIsDone = true;
        return true;
    }

    @Override
    public int run() {
        this.mCurrStepRequestId = this.mCameraOps.doAutoFocus(false);
        return this.mCurrStepRequestId;
    }

    @Override
    String getActionName() {
        return "ActionAutoFocus";
    }
}
