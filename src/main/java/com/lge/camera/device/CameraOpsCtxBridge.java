/*
 * A single-method contract, so device code can call into the app's camera context without
 * depending on its concrete class.
 */
package com.lge.camera.device;

import android.media.Image;

/**
 * What the camera2 wrapper asks of the app's camera context (CamCtx implements it): compose the
 * signature into a captured full-frame image before it is encoded.
 */
public interface CameraOpsCtxBridge {
    void composeSignatureImage(Image image);
}
