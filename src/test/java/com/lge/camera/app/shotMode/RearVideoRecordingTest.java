/*
 * Opens the rear video mode from the mode drum and works its controls by tapping their GL views:
 * the quick bar's flash, record, pause-resume, ASMR and quad mic buttons. Before the next tap,
 * each step is confirmed by polling the video sub-state in ST or a setting value, and the saved
 * videos are checked through PhoneMediaProvider.ROWS. The first test starts the app by hand with
 * install, pastFirstStart and launch; the others use UserInput.start. The UHD test sets the record
 * size in the shared settings, so it puts 1920x1080 back in a finally block.
 */
package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.MediaStore;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.device.audio.AudioControlBtn;
import com.lge.camera.device.audio.QuadMicBtn;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The first video start opens its mode guide; Back closes it and the quick bar's flash button
 * lights the recording flash. A tap on the record button records, the pause button pauses and
 * resumes, a second tap on the record button stops: the video is registered; a second recording
 * gives a second video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class RearVideoRecordingTest {

    @Test
    public void recordPauseResumeStopThenRecordAgain() throws Exception {
        // The provider is installed before launch so that the saved videos land in ROWS.
        PhoneMediaProvider.install();
        CameraStart.pastFirstStart();
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        UserInput.tapDrumMode(s, "mode_normal_video");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearVideoMode && ST.get().isPrevIdle(), 10000));
        RearVideoMode video = (RearVideoMode) s.shotModeObject();
        CameraStart.settle(1000);
        // The guide check is passed as a method reference bound to the current guide manager.
        assertTrue("mode guide", UserInput.waitFor(s.shotCtx().getInitGuideMgr()::isModeGuideVisible, 3000));
        UserInput.back(s.activity);
        assertTrue("guide closed", UserInput.waitFor(() -> !s.shotCtx().getInitGuideMgr().isModeGuideVisible(), 2000));
        // The tap lands on the item's original screen position; the flash counts as lit only once
        // the flash-mode setting reads on.
        UserInput.tap(s.activity, video.mQfls.getQFLItem(5).getOriginalPosition());
        assertTrue("flash", UserInput.waitFor(() -> "on".equals(s.shotCtx().getSettingValue("flash-mode")), 3000));

        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        // Recording and pause are told apart by checkVidSt on the video sub-state, not by
        // isPrevIdle.
        assertTrue("recording", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
        // The stop tap is only tried after recordPastMinimum returns true for this video mode.
        assertTrue("past the minimum", UserInput.recordPastMinimum(video));
        UserInput.tap(s.activity, video.mRecPauseResumeBtn.getGLView());
        assertTrue("paused", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_PAUSE), 3000));
        CameraStart.settle(600);
        UserInput.tap(s.activity, video.mRecPauseResumeBtn.getGLView());
        assertTrue("resumed", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 3000));
        CameraStart.settle(600);
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        // A stop is confirmed when the preview state returns to idle.
        assertTrue("stopped", UserInput.waitFor(() -> ST.get().isPrevIdle(), 5000));
        // A tap within 500 ms of a stop is taken for a double tap.
        CameraStart.settle(1000);

        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("recording again", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
        assertTrue("past the minimum again", UserInput.recordPastMinimum(video));
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("stopped again", UserInput.waitFor(() -> ST.get().isPrevIdle(), 5000));
        CameraStart.settle(500);

        assertFalse(ST.get().isRecState());
        // Two stops must give exactly two rows, and each row must point to a non-empty .mp4 at
        // 1920x1080 with a positive duration.
        assertEquals(2, PhoneMediaProvider.ROWS.size());
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            File file = new File(row.getAsString(MediaStore.Video.VideoColumns.DATA));
            assertTrue(file.getName(), file.getName().endsWith(".mp4") && file.length() > 0);
            assertEquals("video/mp4", row.getAsString(MediaStore.Video.VideoColumns.MIME_TYPE));
            assertEquals("1920x1080", row.getAsString(MediaStore.Video.VideoColumns.RESOLUTION));
            // IS_PENDING at 0 means the MediaStore row has been published and is no longer
            // pending.
            assertEquals(Integer.valueOf(0), row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
            assertTrue(row.toString(), row.getAsLong(MediaStore.Video.VideoColumns.DURATION) > 0);
        }
    }

    /**
     * UHD chosen: each stop saves behind a saving dialog; once it has closed, the next tap on the
     * record button records again.
     */
    @Test
    public void afterAUhdRecordingTheNextTapRecords() throws Exception {
        CameraStart.Started s = UserInput.start();
        // UHD, as the settings screen saves it.
        s.shotCtx().setSetting("key_video_recordsize", "3840x2160", true);
        try {
            UserInput.tapDrumMode(s, "mode_normal_video");
            assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearVideoMode && ST.get().isPrevIdle(), 10000));
            RearVideoMode video = (RearVideoMode) s.shotModeObject();
            CameraStart.settle(1000);
            // The guide is closed through the shot context rather than with Back, so the loop's
            // first tap reaches the record button.
            s.shotCtx().closeModeGuide(true);

            for (int i = 1; i <= 2; i++) {
                CameraStart.settle(1000);
                UserInput.tap(s.activity, video.mRecBtn.getGLView());
                assertTrue("recording " + i, UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
                assertTrue("past the minimum " + i, UserInput.recordPastMinimum(video));
                UserInput.tap(s.activity, video.mRecBtn.getGLView());
                // In UHD a stop only counts once the preview is idle and the saving dialog has
                // gone; the next pass then settles for a second and taps record again.
                assertTrue("stopped " + i, UserInput.waitFor(() -> ST.get().isPrevIdle() && !s.shotCtx().isProgressDialogVisible(), 5000));
            }
            // Both recordings must carry 3840x2160 in their resolution column.
            assertEquals(2, PhoneMediaProvider.ROWS.values().stream()
                    .filter(r -> "3840x2160".equals(r.getAsString(MediaStore.Video.VideoColumns.RESOLUTION))).count());
        } finally {
            // The setting groups outlive this test in the JVM.
            s.shotCtx().setSetting("key_video_recordsize", "1920x1080", true);
        }
    }

    /**
     * Both audio buttons under the preview take their own taps: the ASMR button turns ASMR on
     * (the recording starts with the ASMR preset), the quad mic button opens its list.
     */
    @Test
    public void asmrAndQuadMicButtonsTakeTheirOwnTaps() throws Exception {
        CameraStart.Started s = UserInput.start();
        UserInput.tapDrumMode(s, "mode_normal_video");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearVideoMode && ST.get().isPrevIdle(), 10000));
        RearVideoMode video = (RearVideoMode) s.shotModeObject();
        CameraStart.settle(1000);
        // The user closes the mode guide (its done button's path).
        s.shotCtx().closeModeGuide(true);
        CameraStart.settle(300);

        // mASMRBtn is reached through CameraStart.field; its tap is confirmed by the
        // key_rec_asmr_video setting reading on.
        UserInput.tap(s.activity, ((AudioControlBtn) CameraStart.field(video.mASMRMgr, "mASMRBtn")).getGLView());
        assertTrue("asmr", UserInput.waitFor(() -> "on".equals(s.shotCtx().getSettingValue("key_rec_asmr_video")), 3000));
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("recording", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
        AudioManager audio = (AudioManager) CameraStart.field(video.mASMRMgr, "mAudioManager");
        // The preset is read from Robolectric's shadow of the ASMR manager's AudioManager while
        // the recording runs.
        assertEquals("ASMR", Shadows.shadowOf(audio).getParameter("MANUAL_AUDIO_PRESET"));
        assertTrue("past the minimum", UserInput.recordPastMinimum(video));
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("stopped", UserInput.waitFor(() -> ST.get().isPrevIdle(), 5000));
        CameraStart.settle(1000);

        // The quad mic button is tapped only after the recording has stopped and settled, and its
        // list must then open.
        UserInput.tap(s.activity, ((QuadMicBtn) CameraStart.field(video.mQuadMicMgr, "mQuadMicBtn")).getGLView());
        assertTrue("quad mic list", UserInput.waitFor(() -> video.mQuadMicMgr.isListShowing(), 3000));
    }
}
