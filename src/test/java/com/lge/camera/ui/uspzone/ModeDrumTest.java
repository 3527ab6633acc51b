/*
 * Runs the app under Robolectric and switches shot modes by tapping names on the mode drum,
 * checking the result through StateDirector's preview state and the fake media provider's rows.
 * One test moves to the drum's next item; the other goes from raw panorama through manual camera
 * and normal twice, taking a shot in each mode and requiring a new saved row and an idle preview
 * every time.
 */
package com.lge.camera.ui.uspzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.manual.ManualCameraMode;
import com.lge.camera.gl.component.drum.GLDrumUI;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tap on the neighbouring mode name of the drum runs that shot mode (on a phone-sized screen, where
 * the drum's text sizes leave the items apart from the Lens button). Leaving raw panorama and manual
 * camera by the drum keeps the camera working: the next mode takes a shot, each time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class ModeDrumTest {

    @Test
    public void tapOnDrumItemChangesShotMode() throws Exception {
        CameraStart.Started s = UserInput.start();
        assertTrue("preview running", s.previewRunning);
        UspZoneMgr usp = s.shotCtx().getUspZoneMgr();
        GLDrumUI drum = (GLDrumUI) CameraStart.field(usp, "mGLDrumUI");
        // The item just after the selected one; if the selected item were the last, get would
        // throw IndexOutOfBoundsException.
        UspItem next = usp.getCurUspModeList().get(drum.getSelectedIndex() + 1);

        UserInput.tapDrumMode(s, next.getValue());
        // The wait's result is not checked here; the asserts after it say what failed if the wait
        // timed out.
        UserInput.waitFor(() -> next.getValue().equals(s.shotMode()) && ST.get().isValid(StateDirector.VAL.PREV), 10000);

        // Guards against the neighbour being mode_normal itself, which would let the test pass
        // with no mode change at all.
        assertNotEquals("mode_normal", next.getValue());
        assertEquals(next.getValue(), s.shotMode());
        assertTrue("preview running", ST.get().isValid(StateDirector.VAL.PREV));
    }

    @Test
    public void leavingRawPanoramaAndManualCameraKeepsTheCameraWorking() throws Exception {
        CameraStart.Started s = UserInput.start();
        try {
            UserInput.tapMoreViewMode(s, "mode_panorama_lg_raw");
            assertTrue("panorama", UserInput.waitFor(() -> UserInput.shows(s, "mode_panorama_lg_raw"), 10000));
            // Closing the mode guide first keeps it from covering the drum during the taps that
            // follow.
            s.shotCtx().getInitGuideMgr().closeModeGuide(true);
            // Left once its engine is ready, then manual camera twice, each once its histogram shows.
            assertTrue("ready", UserInput.waitFor(() -> Integer.valueOf(2).equals(CameraStart.field(UserInput.mode(s), "mPanoState")), 10000));
            // Manual camera is entered twice, each time from normal, so a state left over from a
            // first exit would show on the second pass.
            for (String mode : new String[]{"mode_manual_camera", "mode_normal", "mode_manual_camera", "mode_normal"}) {
                UserInput.tapDrumMode(s, mode);
                assertTrue(mode, UserInput.waitFor(() -> UserInput.shows(s, mode), 10000));
                // A size taken before the tap, so only a row added by this shot ends the wait.
                int rows = PhoneMediaProvider.ROWS.size();
                // Both modes are reached through AutoMode's shutter button field, so a mode that
                // is not an AutoMode would fail here with ClassCastException.
                UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
                assertTrue("shot", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows && ST.get().isPrevIdle(), 10000));
                if (UserInput.mode(s) instanceof ManualCameraMode) {
                    View histogram = (View) CameraStart.field(CameraStart.field(UserInput.mode(s), "mHistogramMgr"), "mHistogramView");
                    assertTrue("histogram", UserInput.waitFor(histogram::isShown, 3000));
                }
            }
        } finally {
            // Closing in finally ends the app even when an assert fails.
            UserInput.close(s);
        }
    }
}
