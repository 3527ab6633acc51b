package com.lge.camera.app.swivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.app.LGCameraApplication;
import com.lge.display.DisplayManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On the swivel model kind, turning the hinge open while the camera runs switches the camera to
 * its swivel UI: the activity enters swivel state and the swivel display shows its cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class SwivelTest {

    @Test
    public void hingeOpenedSwitchesToSwivelUi() throws Exception {
        ShadowSystemProperties.override("persist.camera.model_kind", "swivel");
        // The phone's sub display has id 4.
        for (int id = ShadowDisplayManager.addDisplay("w400dp-h600dp"); id < 4; id = ShadowDisplayManager.addDisplay("w400dp-h600dp")) {
            ShadowDisplayManager.removeDisplay(id);
        }
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        assertTrue("preview running", s.previewRunning);
        SwivelDisplayActivity act = (SwivelDisplayActivity) s.activity;
        assertTrue(s.shotCtx() instanceof SwivelShotCtx);
        assertFalse(act.isSwivelState());
        try {
            DisplayManagerHelper.setSwivelState(2);
            CameraStart.settle(500);
            assertTrue("swivel state", act.isSwivelState());
            // The covers that hide the move: the UI cover on the swivel display, the sub cover on display 4.
            assertTrue(SwivelDisplayActivity.sSwivelUiDummyPresentation.isShowing());
            assertEquals(0, SwivelDisplayActivity.sSwivelUiDummyPresentation.getDisplay().getDisplayId());
            assertTrue(SwivelDisplayActivity.sSubDummyPresentation.isShowing());
            assertEquals(4, SwivelDisplayActivity.sSubDummyPresentation.getDisplay().getDisplayId());
        } finally {
            // The hinge belongs to the process: closed again for the tests after this one.
            new DisplayManagerHelper(act).unregisterSwivelStateCallback(act.mSwivelStateCallback);
            DisplayManagerHelper.setSwivelState(1);
        }
    }
}
