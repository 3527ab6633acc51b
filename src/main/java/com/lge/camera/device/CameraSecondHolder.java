/*
 * A lazily created, process-wide holder for a second camera; it inherits open and release from
 * CameraHolder and forwards parameter, preview, error and one-shot preview-data calls to the
 * current device. Each call looks up the device again through getCameraDevice. When no device is
 * held, a call does nothing, or getParameters returns null, so these methods may be called before
 * opening or after release without a check.
 */
package com.lge.camera.device;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

/**
 * The second camera, open beside the main one for dual recording and story shot. Besides open
 * and release it forwards the few device calls those modes make.
 */
public class CameraSecondHolder extends CameraHolder {
    private static CameraSecondHolder sSubHolder = null;

    /**
     * The class lock keeps two first calls from creating two holders, and every later call returns
     * the same one.
     */
    public static synchronized CameraSecondHolder subinstance() {
        if (sSubHolder == null) {
            sSubHolder = new CameraSecondHolder();
        }
        return sSubHolder;
    }

    public CameraParameters getParameters() {
        // A null result means no device is held, and callers must handle it rather than assume
        // parameters exist.
        CameraManager.CameraProxy device = getCameraDevice();
        return device != null ? device.getParameters() : null;
    }

    public void setParameters(CameraParameters params) {
        CameraManager.CameraProxy device = getCameraDevice();
        if (device != null) {
            device.setParameters(params);
        }
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        CameraManager.CameraProxy device = getCameraDevice();
        if (device != null) {
            device.setPreviewTexture(surfaceTexture);
        }
    }

    public void startPreview() {
        CameraManager.CameraProxy device = getCameraDevice();
        if (device != null) {
            device.startPreview();
        }
    }

    public void startRecordingPreview(Surface recordSurface) {
        // The record surface is passed to the device as it is; when no device is held the request
        // is dropped without notice.
        CameraManager.CameraProxy device = getCameraDevice();
        if (device != null) {
            device.startRecordingPreview(recordSurface);
        }
    }

    public void stopPreview() {
        CameraManager.CameraProxy device = getCameraDevice();
        if (device != null) {
            device.stopPreview();
        }
    }

    public void setErrorCallback(Handler handler, ICameraCallback.CameraErrorCallback cb) {
        CameraManager.CameraProxy device = getCameraDevice();
        if (device != null) {
            device.setErrorCallback(handler, cb);
        }
    }

    public void setOneShotPreviewDataCallback(Handler handler, ICameraCallback.CameraPreviewDataCallback cb) {
        CameraManager.CameraProxy device = getCameraDevice();
        if (device != null) {
            device.setOneShotPreviewDataCallback(handler, cb);
        }
    }
}
