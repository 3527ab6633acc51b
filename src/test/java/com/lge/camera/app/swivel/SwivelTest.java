/*
 * Runs the camera app as the swivel model kind with a display of id 4, and opens and closes the
 * hinge through DisplayManagerHelper. Each hinge change relaunches the activity on another
 * display. moved() takes the relaunched controller from ShadowTaskMoveStandIn, clears it and waits
 * for the preview, so a later check of that field shows whether a second move happened. With the
 * hinge open, the test takes a photo and a video in the gimbal video mode. The second test checks
 * that, with the hinge closed, the settings item and the guide button each open their own screen.
 */
package com.lge.camera.app.swivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.ShadowTaskMoveStandIn;
import com.lge.camera.UiDrive;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.VideoMode;
import com.lge.camera.dialog.initGuide.InitGuideMgr;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.display.DisplayManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On the swivel model kind, opening the hinge moves the camera to the sub screen: its UI runs
 * there in the gimbal video mode and the preview shows as a presentation on the main screen. A
 * recording saves a video; closing the hinge brings the camera back to the main screen. The hinge
 * event that comes twice is taken once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class SwivelTest {

    @Test
    public void hingeMovesTheCameraToTheSubScreenAndBack() throws Exception {
        // The model kind is read from this property, so the app takes the swivel paths.
        ShadowSystemProperties.override("persist.camera.model_kind", "swivel");
        // The phone's sub display has id 4.
        for (int id = ShadowDisplayManager.addDisplay("w400dp-h600dp"); id < 4; id = ShadowDisplayManager.addDisplay("w400dp-h600dp")) {
            // Any added display with an id below 4 is removed again; the loop exits with the
            // display of id 4 still added.
            ShadowDisplayManager.removeDisplay(id);
        }
        CameraStart.Started s = UserInput.start();
        assertTrue("preview running", s.previewRunning);

        DisplayManagerHelper.setSwivelState(2);
        // The same open state is sent twice, and only one move may follow.
        DisplayManagerHelper.setSwivelState(2);
        SwivelDisplayActivity act = moved(s);
        // moved() cleared the field after the first move, so a second move would have set it
        // again.
        assertNull("one move", ShadowTaskMoveStandIn.movedTask);
        assertEquals(4, act.getWindowManager().getDefaultDisplay().getDisplayId());
        assertTrue(act.isSwivelState());
        assertEquals("mode_swivel_gimbal_video", s.shotMode());
        // The presentation is read from a private field by reflection.
        SwivelUiPresentation preview = (SwivelUiPresentation) CameraStart.field(act, "mSwivelUiPresentation");
        assertTrue(preview.isShowing());
        // The preview presentation sits on the main display, id 0, while the activity runs on
        // display 4.
        assertEquals(0, preview.getDisplay().getDisplayId());
        assertNull("covers ended", SwivelDisplayActivity.sSwivelUiDummyPresentation);

        VideoMode video = (VideoMode) UserInput.mode(s);
        // The first gimbal video start opens its mode guide; Back closes it.
        assertTrue("mode guide", UserInput.waitFor(s.shotCtx().getInitGuideMgr()::isModeGuideVisible, 3000));
        UserInput.back(s.activity);
        assertTrue("guide closed", UserInput.waitFor(() -> !s.shotCtx().getInitGuideMgr().isModeGuideVisible(), 2000));
        // A live snapshot during the preview saves a JPEG row.
        UserInput.tap(s.activity, video.mLiveSnapshotBtn.getGLView());
        assertTrue("photo", UserInput.waitFor(() -> !UserInput.PhoneMediaProvider.ROWS.isEmpty(), 5000));
        assertEquals("image/jpeg", UserInput.PhoneMediaProvider.ROWS.values().iterator().next().getAsString("mime_type"));
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("recording", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
        // A stop tap before the minimum recording time would not end the recording.
        assertTrue("past the minimum", UserInput.recordPastMinimum(video));
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("stopped", UserInput.waitFor(() -> ST.get().isPrevIdle(), 5000));
        assertTrue("video", UserInput.PhoneMediaProvider.ROWS.values().stream().anyMatch(r -> "video/mp4".equals(r.getAsString("mime_type"))));

        // State 1 closes the hinge and causes the move back.
        DisplayManagerHelper.setSwivelState(1);
        act = moved(s);
        assertEquals(0, act.getWindowManager().getDefaultDisplay().getDisplayId());
        assertFalse(act.isSwivelState());
        // The presentation is released once the hinge is closed.
        assertNull(CameraStart.field(act, "mSwivelUiPresentation"));
        assertEquals("mode_normal", s.shotMode());
    }

    /**
     * With the hinge closed the auto mode's guide button sits below the quick bar: a tap on the
     * settings button's centre opens the swivel settings, a tap on the guide button the guide.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void hingeClosedSettingsAndGuideButtonEachTakeTheirTap() throws Exception {
        ShadowSystemProperties.override("persist.camera.model_kind", "swivel");
        CameraStart.Started s = UserInput.start();
        assertFalse("hinge closed", ((SwivelDisplayActivity) s.activity).isSwivelState());
        InitGuideMgr guide = s.shotCtx().getInitGuideMgr();
        // The guide button has to be shown before its position means anything for the taps.
        assertTrue("guide button", UserInput.waitFor(guide::isModeInitialHelpButtonVisible, 5000));
        CameraStart.settle(1000);

        // The settings item is a GL component, so it is found and tapped through the GL tree.
        UiDrive.tapGL(s.activity, UiDrive.findGL(s.activity, GLQFLItemSetting.class));
        assertTrue("settings opened", UserInput.waitFor(() -> shadowOf(s.activity).peekNextStartedActivity() != null, 5000));
        assertFalse("no guide", guide.isModeGuideVisible());
        // getNextStartedActivity removes the intent that peek only looked at.
        Intent settings = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(SwivelSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The guide button is a plain view taken from a private field of the guide manager.
        UserInput.tap(s.activity, (View) CameraStart.field(guide, "mModeInitButton"));
        assertTrue("guide", UserInput.waitFor(guide::isModeGuideVisible, 5000));
        UserInput.close(s);
    }

    /** The camera that the host relaunched on the move's display, once its preview runs. */
    private static SwivelDisplayActivity moved(CameraStart.Started s) throws InterruptedException {
        // The app hands the relaunched controller over through this static field.
        assertTrue("moved", UserInput.waitFor(() -> ShadowTaskMoveStandIn.movedTask != null, 5000));
        s.controller = ShadowTaskMoveStandIn.movedTask;
        s.activity = s.controller.get();
        // Clearing the field lets the next move be detected and shows whether a repeated move
        // happened.
        ShadowTaskMoveStandIn.movedTask = null;
        // The preview must be valid again before the relaunched activity is used.
        assertTrue("preview", UserInput.waitFor(() -> ST.get().isValid(StateDirector.VAL.PREV), 10000));
        CameraStart.settle(500);
        return (SwivelDisplayActivity) s.activity;
    }
}
