/*
 * Shortcut activity that opens the camera in an outfocus mode. getShortcutInitCameraMode picks the
 * rear or front outfocus mode from the saved camera id and what the device supports.
 * checkCameraIdForShortcut, selectShortcutModuleOnCreate and getShortcutDummyCmdButtonLayout all
 * call it, so that one choice decides the camera id, the shot mode and the button layout key.
 */
package com.lge.camera.app;

import android.os.Bundle;

import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.SharedPreferenceUtil;

public class PortraitCameraActivity extends ShortcutActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int checkCameraIdForShortcut(int cameraId) {
        String initMode = getShortcutInitCameraMode();
        // For the rear mode, 0 is written as both the current and the rear camera id before the
        // returned id may switch to the dual camera. The stored ids stay 0 even when
        // REAR_DUAL_CAMERA is returned, and later getShortcutInitCameraMode calls read that stored
        // id.
        if ("mode_rear_outfocus".equals(initMode)) {
            cameraId = 0;
            SharedPreferenceUtil.setCameraId(this, 0);
            SharedPreferenceUtil.saveRearCameraId(this, 0);
            if (ConfigurationUtil.isDualOutfocus(true)) {
                cameraId = CameraConstants.REAR_DUAL_CAMERA;
            }
        } else if ("mode_front_outfocus".equals(initMode)) {
            cameraId = 1;
            SharedPreferenceUtil.setCameraId(this, 1);
            SharedPreferenceUtil.saveFrontCameraId(this, 1);
            if (ConfigurationUtil.isDualOutfocus(false)) {
                cameraId = CameraConstants.FRONT_DUAL_CAMERA;
            }
        } else {
            // Only in this branch does the incoming cameraId matter; both outfocus branches
            // overwrite it.
            cameraId = super.checkCameraIdForShortcut(cameraId);
        }
        return cameraId;
    }

    @Override
    public void selectShortcutModuleOnCreate() {
        String cmdFrom = getShortcutInitCameraMode();
        // cmdFrom is null only when neither outfocus mode applies and the base class also returns
        // null.
        if (cmdFrom != null) {
            this.mShotCtx.selectShotMode(cmdFrom);
        } else {
            super.selectShortcutModuleOnCreate();
        }
    }

    @Override
    public String getShortcutInitCameraMode() {
        String modeFrom = null;
        // The side of the saved camera is tried first and the other side is the fallback. For
        // example, with a front camera saved and only rear outfocus supported, the result is
        // "mode_rear_outfocus".
        if (CameraIdProperties.isRearCamera(SharedPreferenceUtil.getCameraId(this))) {
            if (FunctionProperties.isSupportedRearOutfocus()) {
                modeFrom = "mode_rear_outfocus";
            } else if (FunctionProperties.isSupportedFrontOutfocus()) {
                modeFrom = "mode_front_outfocus";
            }
        } else if (FunctionProperties.isSupportedFrontOutfocus()) {
            modeFrom = "mode_front_outfocus";
        } else if (FunctionProperties.isSupportedRearOutfocus()) {
            modeFrom = "mode_rear_outfocus";
        }
        if (modeFrom != null) {
            return modeFrom;
        }
        return super.getShortcutInitCameraMode();
    }

    @Override
    public String getShortcutDummyCmdButtonLayout() {
        String cmdFrom = getShortcutInitCameraMode();
        if (FunctionProperties.getVideoOutFocusSupportedValue() == 3) {
            return "photo_video_bg";
        }
        if ("mode_rear_outfocus".equals(cmdFrom) && FunctionProperties.getVideoOutFocusSupportedValue() == 1) {
            return "photo_video_bg";
        }
        if (!"mode_front_outfocus".equals(cmdFrom) || FunctionProperties.getVideoOutFocusSupportedValue() != 2) {
            return "photo_bg";
        }
        return "photo_video_bg";
    }
}
