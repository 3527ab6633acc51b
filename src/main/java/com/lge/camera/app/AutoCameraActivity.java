/*
 * Shortcut that always opens in "mode_normal", both when the module is selected on create and as
 * the initial mode. Camera id checks run before the parent's checks, so the parent only ever sees
 * a rear camera id.
 */
package com.lge.camera.app;

import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.SharedPreferenceUtilBase;

public class AutoCameraActivity extends ShortcutActivityBase {
    /**
     * Shortcut always starts with a rear camera; a front camera id is replaced and saved.
     */
    @Override
    public int checkCameraIdForShortcut(int cameraId) {
        if(!CameraIdProperties.isRearCamera(cameraId)) {
            // The saved preference is also updated, so later reads of the camera id agree with the
            // id used here.
            cameraId = SharedPreferenceUtil.getRearCameraId(getApplicationContext());
            SharedPreferenceUtilBase.setCameraId(getApplicationContext(), cameraId);
        }
        return super.checkCameraIdForShortcut(cameraId);
    }

    @Override
    public void selectShortcutModuleOnCreate() {
        mShotCtx.selectShotMode("mode_normal");
    }

    @Override
    public String getShortcutInitCameraMode() {
        return "mode_normal";
    }
}
