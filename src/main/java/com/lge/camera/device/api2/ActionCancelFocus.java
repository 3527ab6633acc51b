/*
 * A camera2 step that cancels autofocus and completes once a result with the returned request id
 * arrives.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;

public class ActionCancelFocus extends Action {
    public ActionCancelFocus(ICameraOps cameraOps, int sequence) {
        super(cameraOps, sequence);
    }

    @Override
    public boolean canGoNextStep(TotalCaptureResult result, int sequence) {
        // Results with other sequence numbers are ignored, so the step is done only on its own
        // request.
        if (this.mCurrStepRequestId != sequence) {
            return false;
        }
        this.mIsDone = true;
        return true;
    }

    @Override
    public int run() {
        this.mCurrStepRequestId = this.mCameraOps.doCancelAutoFocus();
        return this.mCurrStepRequestId;
    }

    @Override
    String getActionName() {
        return "ActionCancelFocus";
    }
}
