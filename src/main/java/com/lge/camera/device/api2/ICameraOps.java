/*
 * The device operations that capture steps and HDR detection call. Each int-returning call hands
 * back the id of the request it issued, which the caller matches against later capture results;
 * the two flash captures return nothing.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

/**
 * The device operations that the capture-sequence actions and the HDR detector drive. Request
 * ids are returned so that a step can match its own capture result.
 */
public interface ICameraOps {
    int doAutoFocus(boolean isTouch);

    int doCancelAutoFocus();

    int preCapture();

    void captureJpegFlash() throws ApiFailureException;

    void captureYuvFlash();

    /**
     * HdrDetection.CHECK_FORCED_FALSE, CHECK_NOT_UPDATE or CHECK_ENABLE.
     */
    int checkHdrPreCondition(TotalCaptureResult result);

    /**
     * Element 0 is positive when the scene needs HDR; the rest are the bracket values.
     */
    int[] evalueHDRChecker(Image previewImage);
}
