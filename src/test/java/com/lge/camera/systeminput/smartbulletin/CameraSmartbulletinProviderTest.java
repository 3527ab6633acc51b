package com.lge.camera.systeminput.smartbulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.SelfieCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The widget's selfie button broadcast starts the camera with the selfie action from the widget
 * (launch path 2); the selfie activity opens on the front camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class CameraSmartbulletinProviderTest {

    @Test
    public void selfieButtonStartsTheFrontCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_SELFIE).setPackage(app.getPackageName()));
        CameraStart.settle(20);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraSmartbulletinConstants.ACTION_SELFIE, started.getAction());
        assertEquals(2, started.getIntExtra("shortcut_launch_path", 0));

        CameraStart.Started s = CameraStart.launch(started.getAction(), "shortcut_launch_path=2");
        assertEquals(SelfieCameraActivity.class, s.activity.getClass());
        assertFalse(s.activity.isFinishing());
        assertTrue("preview running", s.previewRunning);
        assertEquals(1, s.cameraId());
        assertEquals("mode_front", s.shotMode());
    }
}
