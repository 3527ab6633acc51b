/*
 * Presses and releases the GL shutter with separate touch-down and touch-up events and times the
 * hold, so that a short press gives a photo and a long hold a quick video. The results are checked
 * through the media rows, filtered by mime type with rows().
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
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.state.ST;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In photo mode a 300 ms press on the shutter takes one photo; holding it records a quick video
 * until the finger lifts: an mp4 with its duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class QuickVideoTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void shortPressTakesAPhotoLongPressRecordsAVideo() throws Exception {
        s = UserInput.start();
        AutoMode mode = (AutoMode) UserInput.mode(s);
        CameraStart.settle(1000);

        UserInput.touch(s, mode.mShutterBtn.mGLShutterBtn, true);
        // 300 ms between down and up counts as a short press, so only a photo row is expected.
        CameraStart.settle(300);
        UserInput.touch(s, mode.mShutterBtn.mGLShutterBtn, false);
        assertTrue("photo", UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty() && ST.get().isPrevIdle(), 5000));
        CameraStart.settle(1000);

        UserInput.touch(s, mode.mShutterBtn.mGLShutterBtn, true);
        // There is no settle between the down event and this poll, because holding the shutter is
        // itself what starts the recording.
        assertTrue("recording", UserInput.waitFor(VideoRecorder::isRecording, 8000));
        CameraStart.settle(1500);
        UserInput.touch(s, mode.mShutterBtn.mGLShutterBtn, false);
        // The duration column can appear after the row, so the wait checks for a non-null duration
        // as well as a single mp4 row.
        assertTrue("saved", UserInput.waitFor(() -> rows("video/mp4").size() == 1
                && rows("video/mp4").get(0).getAsLong("duration") != null, 5000));

        // The long press must not add another photo: exactly one JPEG row remains.
        assertEquals(1, rows("image/jpeg").size());
        ContentValues video = rows("video/mp4").get(0);
        assertTrue(video.toString(), video.getAsLong("duration") > 0);
        assertTrue(video.toString(), new File(video.getAsString("_data")).length() > 0);
    }

    /**
     * Returns the rows whose mime_type equals mimeType, in the map's value order, or an empty list
     * when none match; a row with no mime_type never matches, because equals(null) is false.
     */
    private static List<ContentValues> rows(String mimeType) {
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            if (mimeType.equals(row.getAsString("mime_type"))) {
                rows.add(row);
            }
        }
        return rows;
    }
}
