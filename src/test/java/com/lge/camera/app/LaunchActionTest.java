/*
 * Launches the camera with different intent actions and checks which activity class opens, that
 * the preview runs and which shot mode key is active. The last test calls the static
 * BaseActivity.getActionShotMode directly, without any launch. The first test closes its launch
 * with UserInput.close before starting the next one, so the second launch does not meet the first
 * activity still running.
 */
package com.lge.camera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launch action picks the mode: the secure video action opens the video mode, an action that
 * names no mode the default one, the AI cam shortcut the AI cam; the actions that the manifest gives CameraActivity name their
 * modes, when the model has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class LaunchActionTest {

    @Test
    public void secureVideoOpensVideoModeAndAnUnknownActionTheDefault() throws Exception {
        // The secure video action is served by SecureCameraActivity rather than CameraActivity,
        // which the class check makes sure of.
        CameraStart.Started s = CameraStart.launch("android.media.action.VIDEO_CAMERA_SECURE", "");
        assertEquals(SecureCameraActivity.class, s.activity.getClass());
        assertTrue("preview running", s.previewRunning);
        assertEquals("mode_normal_video", s.shotMode());
        UserInput.close(s);

        // An action that the manifest does not declare still reaches CameraActivity and ends in
        // mode_normal.
        s = CameraStart.launch("com.lge.camera.action.NOT_DECLARED", "");
        assertEquals(CameraActivity.class, s.activity.getClass());
        assertTrue("preview running", s.previewRunning);
        assertEquals("mode_normal", s.shotMode());
    }

    @Test
    public void aiCamShortcutOpensSmartCam() throws Exception {
        // The launch path extra is passed as given, and the shortcut has to open AICamActivity in
        // mode_smart_cam.
        CameraStart.Started s = CameraStart.launch("com.lge.camera.shortcut_ai_cam", "shortcut_launch_path=1");
        assertEquals(AICamActivity.class, s.activity.getClass());
        assertTrue("preview running", s.previewRunning);
        assertEquals("mode_smart_cam", s.shotMode());
    }

    @Test
    public void actionsNameTheirModes() {
        assertEquals("mode_manual_video", BaseActivity.getActionShotMode("com.lge.camera.shortcut_manual_video"));
        assertEquals("mode_slow_motion", BaseActivity.getActionShotMode("com.lge.camera.widget.slowmotion"));
        assertEquals("mode_storyshot", BaseActivity.getActionShotMode("com.lge.camera.shortcut_story_shot"));
        // This model has no studio mode.
        assertNull(BaseActivity.getActionShotMode("com.lge.camera.widget.studio"));
        // A standard action names no mode here: getActionShotMode returns null for it, as it does
        // for the studio widget.
        assertNull(BaseActivity.getActionShotMode("android.media.action.STILL_IMAGE_CAMERA"));
    }
}
