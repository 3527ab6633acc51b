package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.panorama.PanoramaBase;
import com.lge.camera.state.ST;
import com.lge.camera.ui.shutter.SlowMotionPartBtn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The modes that open the phone's other cameras (the configuration's camera list): macro and mono
 * take their shots, gimbal video records on its camera, slow motion records at a high-speed size
 * and its part editor runs on the file, panorama opens with a preview, and the angle button opens
 * the wide lens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class LensModesTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    /** Opens the mode and closes the guide that its first start shows. */
    private void open(String mode) throws Exception {
        UserInput.tapMoreViewMode(s, mode);
        assertTrue(mode, UserInput.waitFor(() -> mode.equals(s.shotMode()) && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        s.shotCtx().getInitGuideMgr().closeModeGuide(true);
        CameraStart.settle(300);
    }

    @Test
    public void macroAndMonoOpenTheirLensesAndTakeShots() throws Exception {
        s = UserInput.start();
        for (String mode : new String[]{"mode_macro", "mode_mono"}) {
            open(mode);
            assertEquals(mode, "mode_macro".equals(mode) ? 3 : 5, s.cameraId());
            for (int shot = 0; shot < 2; shot++) {
                int rows = PhoneMediaProvider.ROWS.size();
                UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
                assertTrue(mode + " shot", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows && ST.get().isPrevIdle(), 8000));
            }
        }
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            assertTrue(row.toString(), new File(row.getAsString("_data")).length() > 0);
        }
        assertEquals(4, PhoneMediaProvider.ROWS.size());
    }

    @Test
    public void gimbalVideoRecordsTwiceOnItsCamera() throws Exception {
        s = UserInput.start();
        open("mode_gimbal_video");
        assertEquals(2, s.cameraId());
        RearVideoMode mode = (RearVideoMode) UserInput.mode(s);
        for (int take = 0; take < 2; take++) {
            UserInput.tap(s.activity, mode.mRecBtn.getGLView());
            assertTrue("recording", UserInput.waitFor(VideoRecorder::isRecording, 5000));
            CameraStart.settle(1000);
            UserInput.tap(s.activity, mode.mRecBtn.getGLView());
            assertTrue("stopped", UserInput.waitFor(() -> !VideoRecorder.isRecording() && ST.get().isPrevIdle(), 5000));
            CameraStart.settle(1000);
        }
        assertEquals(2, PhoneMediaProvider.ROWS.size());
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            assertTrue(row.toString(), row.getAsLong("duration") > 0 && new File(row.getAsString("_data")).length() > 0);
        }
    }

    @Test
    public void slowMotionRecordsAtHighSpeedAndEditsItsParts() throws Exception {
        s = UserInput.start();
        open("mode_slow_motion");
        SlowMotionMode mode = (SlowMotionMode) UserInput.mode(s);
        UserInput.tap(s, UserInput.qflItem(s, 316));
        CameraStart.settle(300);
        UserInput.tap(s.activity, mode.mRecBtn.getGLView());
        assertTrue("recording", UserInput.waitFor(VideoRecorder::isRecording, 5000));
        CameraStart.settle(1000);
        UserInput.tap(s.activity, ((SlowMotionPartBtn) CameraStart.field(mode, "mSlowMotionPartBtn")).getGLView());
        CameraStart.settle(1000);
        UserInput.tap(s.activity, mode.mRecBtn.getGLView());
        assertTrue("stopped", UserInput.waitFor(() -> !VideoRecorder.isRecording() && ST.get().isPrevIdle(), 5000));
        CameraStart.settle(500);

        ContentValues row = PhoneMediaProvider.ROWS.values().iterator().next();
        assertEquals("1920x1080", row.getAsString("resolution"));
        assertEquals(240.0, mode.getVideoFPS(), 0);
        // The part editor ran on the recorded file with the one marked part.
        assertEquals("slow_type=part;part_count=1;", CameraStart.field(mode, "mLdbExtraString"));
    }

    @Test
    public void panoramaOpensWithAPreview() throws Exception {
        s = UserInput.start();
        open("mode_panorama_lg_raw");
        assertTrue(UserInput.mode(s) instanceof PanoramaBase);
        assertEquals(0, s.cameraId());
    }

    @Test
    public void angleButtonOpensTheWideLens() throws Exception {
        s = UserInput.start();
        AutoMode mode = (AutoMode) UserInput.mode(s);
        UserInput.tap(s, mode.mAngleBtn.getGLView());
        assertTrue(UserInput.waitFor(() -> s.cameraId() == 2 && ST.get().isPrevIdle(), 8000));
    }
}
