/*
 * Sets the timer through the quick-function list of a running camera and then taps the shutter. It
 * checks that the countdown state and TimerMgr's count are live before any row exists, and that a
 * row appears and the TIMER flag clears afterwards.
 */
package com.lge.camera.ui.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.StateDirector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The quick-function timer set to 3 s, then a shutter tap: TimerMgr counts down, and only then
 * is the picture taken and saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class TimerShotTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void threeSecondTimerCountsDownThenSaves() throws Exception {
        s = UserInput.start();
        // The quick-function items are looked up by the ids 200 and 201; the second appears only
        // after the first is tapped.
        Position timerButton = UserInput.qflItem(s, 200);
        assertNotNull("timer button (off)", timerButton);
        UserInput.tap(s, timerButton);
        assertTrue("3 s choice", UserInput.waitFor(() -> UserInput.qflItem(s, 201) != null, 3000));
        UserInput.tap(s, UserInput.qflItem(s, 201));
        // The tap on the choice is written to the setting asynchronously, so the test waits before
        // using the shutter.
        assertTrue(UserInput.waitFor(() -> "3".equals(s.shotCtx().getSettingValue("key_camera_timer")), 3000));

        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        // 200 ms is well inside the 3 s count, so the count can still be 3 and no row can exist
        // yet.
        CameraStart.settle(200);
        assertTrue("counting", StateDirector.FUNC.TIMER.isSet());
        assertEquals(3, s.shotCtx().getTimerMgr().getCount());
        assertTrue("nothing saved yet", PhoneMediaProvider.ROWS.isEmpty());
        // Allows 8 s for the 3 s countdown and the save.
        assertTrue("saved after the count", UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 8000));
        assertTrue(!StateDirector.FUNC.TIMER.isSet());
    }
}
