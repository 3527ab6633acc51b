/*
 * Starts the app as the launcher would, with no extras, and checks the state CameraStart reports
 * once the preview wait ends.
 */
package com.lge.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.LGCameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launcher intent starts CameraActivity, which reaches the preview in the default shot mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class CameraActivityStartTest {

    @Test
    public void launcherStartsDefaultShotMode() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        // The description is printed before the assertions, so a failing run still shows what the
        // screen held.
        System.out.println(s.describe());
        assertEquals(CameraActivity.class, s.activity.getClass());
        assertFalse("finishing", s.activity.isFinishing());
        assertNotNull(s.shotCtx());
        assertEquals("mode_normal", s.shotMode());
        String modeClass = s.shotModeClass();
        assertNotNull(modeClass);
        assertTrue(modeClass, modeClass.endsWith("AutoMode"));
        // cameraId gives -1 when the shot context or its camera context is missing, so 0 also
        // proves both exist.
        assertEquals(0, s.cameraId());
        // previewRunning is true only if the preview check passed within
        // CameraStart.PREVIEW_TIMEOUT_MS.
        assertTrue("preview running", s.previewRunning);
        assertNotNull(s.activity.findViewById(R.id.camera_preview_gl_view));
        assertNotNull(s.activity.findViewById(R.id.camera_ui_gl_view));
    }
}
