/*
 * Chooses the starting shot mode when the camera is launched from this shortcut.
 * getShortcutInitCameraMode picks a smart-cam mode from the saved camera id when smart cam is
 * supported, and otherwise defers to the parent class. selectShortcutModuleOnCreate then applies
 * that mode, or falls back to the parent's choice.
 */
package com.lge.camera.app;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.SharedPreferenceUtil;

public class AICamActivity extends ShortcutActivityBase {

    @Override
    public void selectShortcutModuleOnCreate() {
        // A non-null result means smart cam is supported, so the mode is applied directly; null
        // leaves module selection to the parent.
        String cameraMode = getShortcutInitCameraMode();
        if(cameraMode != null) {
            mShotCtx.selectShotMode(cameraMode);
        } else {
            super.selectShortcutModuleOnCreate();
        }
    }

    @Override
    public String getShortcutInitCameraMode() {
        // Reads the saved camera id: a rear id gives "mode_smart_cam", and a front id gives
        // "mode_smart_cam_front".
        boolean isRearCam = CameraIdProperties.isRearCamera(SharedPreferenceUtil.getCameraId(this));
        String smartCamMode = null;
        if(FunctionProperties.isSupportedSmartCam(this)) {
            if(isRearCam) {
                smartCamMode = "mode_smart_cam";
            }
            else {
                smartCamMode = "mode_smart_cam_front";
            }
        }

        if(smartCamMode != null) {
            return smartCamMode;
        } else {
            return super.getShortcutInitCameraMode();
        }
    }

    @Override
    public String getShortcutDummyCmdButtonLayout() {
        return "photo_video_bg";
    }
}
