/*
 * Launches the app straight into the rear photo mode, taps the swap button, and then checks the
 * session's mode name, mode class and camera id. The asserts before and after the tap expect
 * camera id 0 for the rear mode and 1 for the front.
 */
package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tap on the swap button switches the rear photo mode to the front camera's FrontMode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class SwitchCameraTest {

    @Test
    public void swapButtonOpensFrontMode() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        assertTrue("preview running", s.previewRunning);
        assertEquals(0, s.cameraId());
        AutoMode auto = (AutoMode) s.shotModeObject();

        UserInput.tap(s.activity, auto.mSwapCameraBtn.getGLView());
        // The result of this wait is not asserted; if the switch has not happened within 10 s, the
        // asserts that follow fail instead.
        UserInput.waitFor(() -> s.cameraId() == 1 && ST.get().isValid(StateDirector.VAL.PREV), 10000);

        assertEquals("mode_front", s.shotMode());
        assertEquals(FrontMode.class.getName(), s.shotModeClass());
        assertEquals(1, s.cameraId());
        assertTrue("front preview running", ST.get().isValid(StateDirector.VAL.PREV));
    }
}
