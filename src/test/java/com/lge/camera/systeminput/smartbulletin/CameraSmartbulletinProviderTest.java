/*
 * Each clickOpens call sends one widget button broadcast to the application's own package and
 * takes the activity start that Robolectric recorded. It then launches the camera with that action
 * and launch path 2 through CameraStart. It checks the activity class, shot mode, camera id and
 * running preview, then closes the camera, so each following button is clicked with no camera
 * open.
 */
package com.lge.camera.systeminput.smartbulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.AutoCameraActivity;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.SelfieCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The widget's photo, video and selfie buttons, one after another: each broadcast starts the
 * camera with its action from the widget (launch path 2), which opens the photo mode, the video
 * mode and the front camera; leaving one camera lets the next click through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class CameraSmartbulletinProviderTest {

    @Test
    public void photoVideoAndSelfieButtonsOneAfterAnother() throws Exception {
        clickOpens(CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_PHOTO, AutoCameraActivity.class, "mode_normal", 0);
        clickOpens(CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_VIDEO, CameraActivity.class, "mode_normal_video", 0);
        clickOpens(CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_SELFIE, SelfieCameraActivity.class, "mode_front", 1);
    }

    private static void clickOpens(String button, Class<?> activity, String mode, int cameraId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this application's receivers.
        app.sendBroadcast(new Intent(button).setPackage(app.getPackageName()));
        CameraStart.settle(20);
        // The start is recorded rather than performed; a null here means the click was dropped.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(button + " was ignored", started);
        // The default here is 0, so a missing extra fails just as a wrong one does.
        assertEquals(2, started.getIntExtra("shortcut_launch_path", 0));

        // The camera is launched again from the recorded action, with the launch path given as an
        // extras string.
        CameraStart.Started s = CameraStart.launch(started.getAction(), "shortcut_launch_path=2");
        assertEquals(activity, s.activity.getClass());
        assertFalse(s.activity.isFinishing());
        assertTrue("preview running", s.previewRunning);
        assertEquals(mode, s.shotMode());
        assertEquals(cameraId, s.cameraId());
        // Closing here lets the next button's broadcast start a camera again.
        UserInput.close(s);
    }
}
