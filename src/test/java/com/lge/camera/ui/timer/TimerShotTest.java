/*
 * Robolectric tests drive the camera app through the UserInput helpers as a user would, then check
 * timer state and saved media. The first test picks the 3 s timer from the quick-function list and
 * taps the shutter, then checks that the TIMER flag is set, the count is 3 and nothing is saved
 * until the countdown ends. The second turns beauty recording off in a static configuration map,
 * reaches front video mode and checks that starting a timer shot hides the mode drum. Each test
 * keeps its started session in a shared field that close() releases.
 */
package com.lge.camera.ui.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.FrontVideoMode;
import com.lge.camera.app.shotMode.RearVideoMode;
import com.lge.camera.constants.ConfigurationUtilBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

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
        Position timerButton = UserInput.qflItem(s, 200);
        assertNotNull("timer button (off)", timerButton);
        UserInput.tap(s, timerButton);
        // The first tap opens the timer choices, so the "3 s" item is polled for up to 3000 ms
        // before it is tapped.
        assertTrue("3 s choice", UserInput.waitFor(() -> UserInput.qflItem(s, 201) != null, 3000));
        UserInput.tap(s, UserInput.qflItem(s, 201));
        // The setting is stored as the string "3" and may change a moment after the tap, hence the
        // wait.
        assertTrue(UserInput.waitFor(() -> "3".equals(s.shotCtx().getSettingValue("key_camera_timer")), 3000));

        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        // 200 ms lets the countdown begin but is far below 3 s, so the count should still read 3
        // and no row should exist yet.
        CameraStart.settle(200);
        assertTrue("counting", StateDirector.FUNC.TIMER.isSet());
        assertEquals(3, s.shotCtx().getTimerMgr().getCount());
        assertTrue("nothing saved yet", PhoneMediaProvider.ROWS.isEmpty());
        // 8000 ms covers the 3 s countdown plus capture and save.
        assertTrue("saved after the count", UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 8000));
        assertTrue(!StateDirector.FUNC.TIMER.isSet());
    }

    /**
     * A phone without beauty recording (its configuration item off): the front video mode, which
     * the video mode's swap asks for, has no beauty button; a timer shot there (the assistant's
     * seconds) still clears the controls, the mode drum among them, for the countdown.
     */
    @Test
    public void frontVideoTimerWithoutBeautyRecordingHidesTheDrum() throws Exception {
        s = UserInput.start();
        // The map is a private static field, so it is read by reflection with a null instance.
        Field field = ConfigurationUtilBase.class.getDeclaredField("sItems");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> items = (Map<String, String>) field.get(null);
        // put returns the previous value, which the finally block writes back so later tests see
        // the original configuration.
        String beautyRecording = items.put("beauty_recording", "false");
        try {
            UserInput.tapDrumMode(s, "mode_normal_video");
            assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearVideoMode && ST.get().isPrevIdle(), 10000));
            CameraStart.settle(1000);
            s.shotCtx().closeModeGuide(true);
            // Front video mode is entered by changing the shot mode directly from rear video mode.
            s.shotCtx().changeShotMode("mode_front_video", true);
            assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof FrontVideoMode && ST.get().isPrevIdle(), 10000));
            CameraStart.settle(1000);
            s.shotCtx().closeModeGuide(true);
            CameraStart.settle(300);
            // Confirms the drum is shown first, so its absence later is due to the timer.
            assertTrue("drum before", s.shotCtx().getUspZoneMgr().isUspZoneVisible());

            // Starts the timer shot directly on the mode with a 3 s camcorder timer, without a
            // shutter tap.
            assertTrue(((FrontVideoMode) s.shotModeObject()).doStartTimerShot(new TimerMgr.TimerTypeCamcorder("3")));
            assertTrue("counting", StateDirector.FUNC.TIMER.isSet());
            assertFalse("drum during the count", s.shotCtx().getUspZoneMgr().isUspZoneVisible());
        } finally {
            items.put("beauty_recording", beautyRecording);
        }
    }
}
