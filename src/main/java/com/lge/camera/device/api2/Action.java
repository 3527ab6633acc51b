/*
 * Holds the shared state of one capture-sequence step: the device operations, the step's sequence
 * number, the id of the request the step issued and a done flag that isDone reports. Subclasses
 * supply the request in run, the result test and the name, and toString joins name and sequence,
 * as in Name[3], for logs.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;

/**
 * One step of a capture sequence (focus, precapture, flash capture). run issues the step's
 * request and returns its request id; canGoNextStep is fed each capture result until the step is
 * done.
 */
public abstract class Action {
    protected ICameraOps mCameraOps;
    protected int mSequence;
    protected int mCurrStepRequestId = -1;
    protected boolean mIsDone = false;

    public Action(ICameraOps cameraOps, int sequence) {
        mCameraOps = cameraOps;
        mSequence = sequence;
    }

    public abstract boolean canGoNextStep(TotalCaptureResult result, int sequence);

    public abstract int run();

    abstract String getActionName();

    public boolean isDone() {
        return mIsDone;
    }

    @Override
    public String toString() {
        return getActionName() + "[" + mSequence + "]";
    }
}
