/*
 * Starts the camera, taps the Lens button of the USP zone, and checks that the next activity
 * started by the activity is the vision-search action.
 */
package com.lge.camera.ui.uspzone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tap on the Lens button beside the shutter starts the vision search. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class LensBtnTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void tapStartsTheVisionSearch() throws Exception {
        s = UserInput.start();
        // Gives the USP zone time to build its buttons before mLensBtn is read.
        CameraStart.settle(1500);
        LensBtn lens = (LensBtn) CameraStart.field(s.shotCtx().getUspZoneMgr(), "mLensBtn");
        UserInput.tap(s.activity, lens.getGLView());
        CameraStart.settle(500);
        Intent started = shadowOf(s.activity).getNextStartedActivity();
        // A missing start becomes an assertion failure against null, rather than a
        // NullPointerException.
        assertEquals("com.lge.ellievision.action.VISION_SEARCH_CAMERA", started == null ? null : started.getAction());
    }
}
