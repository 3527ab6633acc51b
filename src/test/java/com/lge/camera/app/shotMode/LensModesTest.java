/*
 * Covers the modes that switch to other lenses or need special capture paths, by starting the
 * camera and driving its real buttons. open() selects a mode from the more-view list, waits for an
 * idle preview and closes the first-run guide; record() takes one video past its minimum length.
 * Each test checks the camera id the mode opened and that every media row it saved points to a
 * non-empty file, or, for slow motion, the recording's size, frame rate and part-editor summary.
 * The gimbal tutorial test instead keeps the guide open to launch the tutorial from it.
 */
package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.gimbal.GimbalMgrDOP;
import com.lge.camera.app.shotMode.panorama.PanoramaBase;
import com.lge.camera.state.ST;
import com.lge.camera.ui.shutter.SlowMotionPartBtn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's other cameras (the configuration's camera list): the angle button opens the wide
 * lens; from the mode list, macro and mono open their lenses and take two shots, gimbal video
 * records twice on its camera, slow motion records at a high-speed size and its part editor runs
 * on the file, panorama opens with a preview and saves two shots; the gimbal tutorial opens from
 * the mode's guide and pages on to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class LensModesTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void angleButtonOpensTheWideLens() throws Exception {
        s = UserInput.start();
        CameraStart.settle(1000);
        // The wait also requires that no camera change is still in progress, since the id can
        // switch before the new lens's preview is up.
        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mAngleBtn.getGLView());
        assertTrue(UserInput.waitFor(() -> s.cameraId() == 2 && ST.get().isPrevIdle() && !ST.get().isCameraChanging(), 10000));
    }

    @Test
    public void macroTakesTwoShotsOnItsLens() throws Exception {
        takeTwoShots("mode_macro", 3);
    }

    @Test
    public void monoTakesTwoShotsOnItsLens() throws Exception {
        takeTwoShots("mode_mono", 5);
    }

    /**
     * Opens the mode, checks its lens id, then takes two shots. Each shot waits for a new media
     * row and an idle preview, so the second tap isn't dropped while the first capture is still
     * being saved. Every saved file must be non-empty.
     */
    private void takeTwoShots(String mode, int cameraId) throws Exception {
        open(mode);
        assertEquals(cameraId, s.cameraId());
        for (int shot = 0; shot < 2; shot++) {
            int rows = PhoneMediaProvider.ROWS.size();
            UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
            assertTrue("shot", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows && ST.get().isPrevIdle(), 10000));
        }
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            assertTrue(row.toString(), new File(row.getAsString("_data")).length() > 0);
        }
    }

    @Test
    public void gimbalVideoRecordsTwiceOnItsCamera() throws Exception {
        open("mode_gimbal_video");
        assertEquals(2, s.cameraId());
        record(null);
        record(null);
        // Exactly two rows: one for each recording.
        assertEquals(2, PhoneMediaProvider.ROWS.size());
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            // A positive duration and a non-empty file together show that each recording was
            // actually written.
            assertTrue(row.toString(), row.getAsLong("duration") > 0 && new File(row.getAsString("_data")).length() > 0);
        }
    }

    @Test
    public void slowMotionRecordsAtHighSpeedAndEditsItsParts() throws Exception {
        open("mode_slow_motion");
        SlowMotionMode mode = (SlowMotionMode) UserInput.mode(s);
        // Part slow motion: the part button marks a part while recording.
        UserInput.tap(s, UserInput.qflItem(s, 316));
        CameraStart.settle(300);
        record((SlowMotionPartBtn) CameraStart.field(mode, "mSlowMotionPartBtn"));
        // The resolution comes from the saved media row, so this checks what was recorded, not
        // only the setting.
        assertEquals("1920x1080", PhoneMediaProvider.ROWS.values().iterator().next().getAsString("resolution"));
        // The frame rate is compared with a delta of 0, so it must be exactly 240.
        assertEquals(240.0, mode.getVideoFPS(), 0);
        // The part editor ran on the recorded file with the one marked part.
        assertEquals("slow_type=part;part_count=1;", CameraStart.field(mode, "mLdbExtraString"));
    }

    @Test
    public void panoramaOpensAndSavesTwoShots() throws Exception {
        // This panorama mode runs on camera 0, which is checked before shooting.
        open("mode_panorama_lg_raw");
        assertEquals(0, s.cameraId());
        PanoramaBase panorama = (PanoramaBase) UserInput.mode(s);
        for (int shot = 0; shot < 2; shot++) {
            // The engine starts with the preview's first frame; once a panorama is saved, it is reset
            // and the camera restarts its preview.
            assertTrue("ready", UserInput.waitFor(() -> Integer.valueOf(2).equals(CameraStart.field(panorama, "mPanoState"))
                    && ST.get().isPrevIdle(), 10000));
            int rows = PhoneMediaProvider.ROWS.size();
            UserInput.tap(s.activity, panorama.mPanoBtn.getGLView());
            // The stop saves once the engine is taking (state 5); before that it only cancels.
            assertTrue("taking", UserInput.waitFor(() -> Integer.valueOf(5).equals(CameraStart.field(panorama, "mPanoState")), 10000));
            // Lets the engine take frames for a second before the stop, so that the stop saves
            // rather than cancels.
            CameraStart.settle(1000);
            UserInput.tap(s.activity, panorama.mPanoBtn.getGLView());
            // Both a new row and non-empty files are required, since a row can appear before its
            // file has been written.
            assertTrue("shot", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows && saved(), 10000));
        }
    }

    /**
     * True only if no row's file is empty; it returns true on an empty provider as well, so
     * callers also check the row count.
     */
    private static boolean saved() {
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            if (new File(row.getAsString("_data")).length() == 0) {
                return false;
            }
        }
        return true;
    }

    /** Starts the camera, opens the mode from the mode list and closes the guide of its first start. */
    private void open(String mode) throws Exception {
        s = UserInput.start();
        UserInput.tapMoreViewMode(s, mode);
        // The mode name is passed as the failure message, so a failed test shows which mode never
        // reached an idle preview.
        assertTrue(mode, UserInput.waitFor(() -> mode.equals(s.shotMode()) && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        // The guide appears on the mode's first start and would take the taps meant for the
        // camera, so it is closed first.
        s.shotCtx().getInitGuideMgr().closeModeGuide(true);
        CameraStart.settle(300);
    }

    /** A recording past its minimum time (with a tap on the part button, when given, half a second in). */
    private void record(SlowMotionPartBtn part) throws Exception {
        // The current mode is cast to RearVideoMode, so record() fits only video modes that extend
        // it.
        RearVideoMode mode = (RearVideoMode) UserInput.mode(s);
        UserInput.tap(s.activity, mode.mRecBtn.getGLView());
        // Waits for the recorder to be running before the half-second wait, so the part tap falls
        // inside the recording.
        assertTrue("recording", UserInput.waitFor(VideoRecorder::isRecording, 5000));
        CameraStart.settle(500);
        if (part != null) {
            UserInput.tap(s.activity, part.getGLView());
        }
        // Stopping before the minimum time would not save a file; the helper waits until the
        // recording has passed it.
        assertTrue("past the minimum", UserInput.recordPastMinimum(mode));
        UserInput.tap(s.activity, mode.mRecBtn.getGLView());
        assertTrue("stopped", UserInput.waitFor(() -> !VideoRecorder.isRecording() && ST.get().isPrevIdle(), 10000));
        // A tap within 500 ms of a stop is taken for a double tap.
        CameraStart.settle(1000);
    }

    /**
     * The gimbal mode's guide (on its first run) offers the tutorial: "try now" opens it; a touch
     * on the joystick and three OKs end its first page, Next goes on through the mode pages and
     * the last page's Done closes it.
     */
    @Test
    public void gimbalTutorialOpensFromItsGuideAndPagesToDone() throws Exception {
        s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_gimbal_video");
        assertTrue(UserInput.waitFor(() -> "mode_gimbal_video".equals(s.shotMode()) && ST.get().isPrevIdle(), 10000));
        // The guide is left open here, unlike in open(), because its "try now" button is the way
        // into the tutorial.
        assertTrue("guide", UserInput.waitFor(s.shotCtx().getInitGuideMgr()::isModeGuideVisible, 5000));
        UserInput.tap(s.activity, s.activity.findViewById(R.id.gimbal_tutorial_try));
        GimbalMgrDOP gimbal = (GimbalMgrDOP) CameraStart.field(UserInput.mode(s), "mGimbalMgr");
        assertTrue("tutorial", gimbal.isTutorialRunning());
        ViewPager2 pager = s.activity.findViewById(R.id.gimbal_tutorial_view_pager);
        TextView gotIt = s.activity.findViewById(R.id.gimbal_got_it);
        TextView next = s.activity.findViewById(R.id.gimbal_tutorial_next);
        // The joystick touch, followed by the three OK taps, completes the first page.
        UserInput.tap(s.activity, s.activity.findViewById(R.id.gimbal_joystick_bg));
        for (int step = 0; step < 3; step++) {
            assertTrue("ok " + step, UserInput.waitFor(gotIt::isShown, 3000));
            UserInput.tap(s.activity, gotIt);
        }
        // Pages 1 to 3 each wait until the pager is on that page with Next visible before tapping
        // it; the tap on the last page is the Done tap.
        for (int page = 1; page < 4; page++) {
            int p = page;
            assertTrue("page " + page, UserInput.waitFor(() -> pager.getCurrentItem() == p && next.isShown(), 3000));
            UserInput.tap(s.activity, next);
        }
        // The label is compared with the app's own Done string, so the test holds in any locale.
        assertEquals(s.activity.getString(R.string.sp_done_NORMAL), next.getText().toString());
        assertTrue("closed", UserInput.waitFor(() -> !gimbal.isTutorialRunning(), 3000));
    }
}
