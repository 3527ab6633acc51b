/*
 * Launches the camera, then makes Robolectric's camera service report cameras as unavailable and
 * available again through ShadowCameraManager. After each report it asks
 * AppControlUtil.checkAnotherCameraExist, which counts as another camera in use only one that is
 * not the app's own open camera.
 */
package com.lge.camera.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.device.CameraHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraManager;

/**
 * checkAnotherCameraExist, which the swivel moves ask, answers from the camera service's
 * availability reports: a camera in use counts unless the camera app itself has it open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class AppControlUtilTest {

    @Test
    public void aCameraInUseByAnotherAppCountsTheOwnDoesNot() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        CameraManager manager = s.activity.getSystemService(CameraManager.class);
        // The camera service's reports: a camera leaves (unavailable) and comes back (available).
        ShadowCameraManager service = Shadow.extract(manager);
        // The id of the camera that the app has open, as a string for CameraManager.
        String own = String.valueOf(CameraHolder.instance().getCameraDevice().getCameraId());
        // Whichever of "0" and "1" is not the app's camera.
        String other = "0".equals(own) ? "1" : "0";
        // The characteristics are kept so that addCamera can bring each camera back after its
        // removal.
        CameraCharacteristics ownChars = manager.getCameraCharacteristics(own);
        CameraCharacteristics otherChars = manager.getCameraCharacteristics(other);
        // Nothing is reported in use yet.
        assertFalse(AppControlUtil.checkAnotherCameraExist());

        // Removing the app's own camera reports it unavailable, which must not count.
        service.removeCamera(own);
        assertFalse("the app's own camera", AppControlUtil.checkAnotherCameraExist());
        service.addCamera(own, ownChars);
        // Another camera becoming unavailable counts, until it is added back.
        service.removeCamera(other);
        assertTrue("another app's camera", AppControlUtil.checkAnotherCameraExist());
        service.addCamera(other, otherChars);
        assertFalse(AppControlUtil.checkAnotherCameraExist());
    }
}
