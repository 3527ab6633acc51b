/*
 * Callbacks from focus handling to the shot context: control of the exposure and manual-focus
 * bars, touch-triggered capture, and each batch of detected faces.
 */
package com.lge.camera.device.focus;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.FaceCommon;

/**
 * What the focus manager asks of the shot context: the AE and MF bars, shooting on touch, and the
 * faces found.
 */
public interface FocusInf extends CtxInf {
    void onResetAE();

    void onShowAEBar();

    void onHideAEBar();

    void onHideMFBar();

    void doTouchShot();

    void takePicture();

    void onFaceDetection(FaceCommon[] faces);
}
