/*
 * A shortcut activity that forces the front camera and the mode_front shot mode. It replaces a
 * rear camera id with a front one and persists that choice, and it returns mode_front both as the
 * initial shortcut mode and when the module is selected on create.
 */
package com.lge.camera.app;

import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.SharedPreferenceUtilBase;

/**
 * Shortcut activity that launches the camera in front mode
 */

public class SelfieCameraActivity extends ShortcutActivityBase {
    @Override
    public int checkCameraIdForShortcut(int currentCameraId) {
        // Only rear ids are replaced; a front id passes through unchanged. When the swivel state
        // is 2 and the launch came directly from the internal shortcut, id 0 is used; otherwise
        // the stored front camera id is read. The chosen id is saved so that later reads of the
        // camera id match it.
        if (CameraIdProperties.isRearCamera(currentCameraId)) {
            int newCameraId;
            if(getSwivelState() == 2 && isEnteringDirectFromShortcut()) {
                newCameraId = 0;
            }else {
                newCameraId = SharedPreferenceUtil.getFrontCameraId(getApplicationContext());
            }
            currentCameraId = newCameraId;
            SharedPreferenceUtilBase.setCameraId(this.getApplicationContext(), newCameraId);
        }
        return currentCameraId;
    }

    @Override
    public void selectShortcutModuleOnCreate() {
        mShotCtx.selectShotMode("mode_front");
    }

    @Override
    public String getShortcutDummyCmdButtonLayout() {
        return "photo_bg";
    }

    @Override
    public String getShortcutInitCameraMode() {
        return "mode_front";
    }
}
