/*
 * Both tests share record(), which opens video mode, closes the first-start guide and leaves a
 * recording running in the field s. count() counts only the rows whose file exists, so a row
 * without its file does not pass for a saved segment or snapshot. The loop test reaches
 * VideoRecorder's static recorder, makes its shadow report the size limit, then stops and expects
 * two mp4 segments; the snapshot test taps the snapshot button twice during the recording.
 */
package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.ShadowMediaRecorderStandIn;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Field;

/**
 * In video mode, two taps on the snapshot button during a recording save two JPEGs beside the
 * video; with loop recording (on by default), a recording that reaches the size limit goes on in
 * a second file, and both segments keep their rows and files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class VideoSnapshotLoopTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    /**
     * Counts the rows of the given mime type whose _data is a regular file; for example, two JPEG
     * rows with one missing file give 1.
     */
    private int count(String mime) {
        int n = 0;
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            if (mime.equals(row.getAsString("mime_type")) && new File(row.getAsString("_data")).isFile()) {
                n++;
            }
        }
        return n;
    }

    /** Opens video mode and starts a recording. */
    private RearVideoMode record() throws Exception {
        s = UserInput.start();
        UserInput.tapDrumMode(s, "mode_normal_video");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearVideoMode && ST.get().isPrevIdle(), 10000));
        RearVideoMode video = (RearVideoMode) s.shotModeObject();
        CameraStart.settle(1000);
        // The first video start opens its mode guide; the user closes it.
        s.shotCtx().getInitGuideMgr().closeModeGuide(true);

        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("recording", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
        // The one-second settle after the recording starts comes before the caller's first tap.
        CameraStart.settle(1000);
        return video;
    }

    @Test
    public void loopRecordingKeepsBothSegments() throws Exception {
        RearVideoMode video = record();
        // sMediaRecorder is static, so it is read with get(null) after setAccessible.
        Field recorder = VideoRecorder.class.getDeclaredField("sMediaRecorder");
        recorder.setAccessible(true);
        ShadowMediaRecorderStandIn shadow = Shadow.extract(recorder.get(null));
        // The shadow reports the maximum file size; with loop recording on, the recording
        // continues in a second file.
        shadow.reachMaxFileSize();
        CameraStart.settle(1000);
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("stopped", UserInput.waitFor(() -> ST.get().isPrevIdle(), 5000));
        // The segment rows may be written after the stop, so the count is polled instead of read
        // once.
        assertTrue("two segments", UserInput.waitFor(() -> count("video/mp4") == 2, 5000));
    }

    @Test
    public void snapshotsDuringARecording() throws Exception {
        RearVideoMode video = record();
        for (int i = 1; i <= 2; i++) {
            UserInput.tap(s.activity, video.mLiveSnapshotBtn.getGLView());
            // n copies the loop index because the lambda can only capture an effectively final
            // value.
            final int n = i;
            // Each tap must raise the JPEG count to exactly its own number, so the first tap gives
            // 1 and the second gives 2.
            assertTrue("snapshot " + i, UserInput.waitFor(() -> count("image/jpeg") == n, 5000));
            CameraStart.settle(1000);
        }
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("stopped", UserInput.waitFor(() -> ST.get().isPrevIdle(), 5000));
        CameraStart.settle(500);
        // After the stop the count is read again and must still be exactly two JPEGs.
        assertEquals(2, count("image/jpeg"));
    }
}
