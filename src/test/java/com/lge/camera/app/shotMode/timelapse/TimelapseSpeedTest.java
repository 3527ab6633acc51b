/*
 * Drives the real camera app from the mode list into timelapse, closes the first-run mode guide,
 * then taps the speed buttons and the record button. Each speed button sets the frame-rate setting
 * that the test reads back from the mode. Recording must last past the mode's minimum time before
 * the stop tap ends it. The saved video is then checked through the row the media provider
 * receives. The second test taps the night-lapse quick-bar item and waits for the mode's
 * night-lapse state.
 */
package com.lge.camera.app.shotMode.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.ViewGroup;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Timelapse from the mode list: a tap on a speed button sets that speed (its tag); the record
 * button starts a recording and stops it: the video is saved, with its MediaStore row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class TimelapseSpeedTest {
    @Test
    public void speedButtonsSetTheSpeedAndRecordingStartsAndStops() throws Exception {
        CameraStart.Started s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_timelapse_video");
        // The mode object and an idle preview must both be in place before any tap reaches the
        // mode's views.
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof TimelapseMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1500);
        // The first timelapse start opens its mode guide; the user closes it.
        s.shotCtx().getInitGuideMgr().closeModeGuide(true);
        TimelapseMode mode = (TimelapseMode) UserInput.mode(s);
        // The speed buttons are the children of this wrapper, in order.
        ViewGroup buttons = s.activity.findViewById(R.id.time_lapse_speed_btn_wrapper);

        // The third button sets 5 fps and the sixth sets 30.
        UserInput.tap(s.activity, buttons.getChildAt(2));
        assertEquals(5, mode.getVideoFpsSetting());
        UserInput.tap(s.activity, buttons.getChildAt(5));
        assertEquals(30, mode.getVideoFpsSetting());

        // The record button is a GL component, so the tap goes to its GL view.
        UserInput.tap(s.activity, mode.mRecBtn.getGLView());
        assertTrue("recording", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
        // A timelapse recording stops after its minimum time (3 s) only.
        CameraStart.settle(3500);
        UserInput.tap(s.activity, mode.mRecBtn.getGLView());
        assertTrue("stopped", UserInput.waitFor(() -> ST.get().isPrevIdle(), 8000));
        assertFalse(ST.get().isRecState());
        // Row 1 is the first row the provider stored; is_pending dropping to 0 marks the save as
        // finished.
        assertTrue("saved", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.containsKey(1L)
                && Integer.valueOf(0).equals(PhoneMediaProvider.ROWS.get(1L).getAsInteger("is_pending")), 8000));
        ContentValues row = PhoneMediaProvider.ROWS.get(1L);
        assertEquals("video/mp4", row.getAsString("mime_type"));
        // The message shows the file path if the size check fails.
        assertTrue(row.getAsString("_data"), new File(row.getAsString("_data")).length() > 0);
    }

    @Test
    public void aTapOnTheNightlapseItemTurnsNightlapseOn() throws Exception {
        CameraStart.Started s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_timelapse_video");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof TimelapseMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1500);
        // The user closes the mode guide (its done button's path, which enables the quick bar again).
        s.shotCtx().closeModeGuide(true);
        TimelapseMode mode = (TimelapseMode) UserInput.mode(s);

        // 56: the night-lapse item.
        UserInput.tap(s.activity, mode.mQfls.getQFLItem(56).getOriginalPosition());
        // The state changes after the tap, so it is polled rather than read at once.
        assertTrue("night-lapse", UserInput.waitFor(() -> mode.mNightlapseState == 1, 3000));
    }
}
