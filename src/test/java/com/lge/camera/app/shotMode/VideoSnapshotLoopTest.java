package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * In video mode, two taps on the snapshot button during a recording save two JPEGs beside the
 * video.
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

    private int count(String mime) {
        int n = 0;
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            if (mime.equals(row.getAsString("mime_type")) && new File(row.getAsString("_data")).isFile()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void snapshotsDuringARecording() throws Exception {
        s = UserInput.start();
        UserInput.tapDrumMode(s, "mode_normal_video");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearVideoMode && ST.get().isPrevIdle(), 10000));
        RearVideoMode video = (RearVideoMode) s.shotModeObject();
        CameraStart.settle(1000);
        // The first video start opens its mode guide; the user closes it.
        s.shotCtx().getInitGuideMgr().closeModeGuide(true);

        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("recording", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
        CameraStart.settle(1000);
        for (int i = 1; i <= 2; i++) {
            UserInput.tap(s.activity, video.mLiveSnapshotBtn.getGLView());
            final int n = i;
            assertTrue("snapshot " + i, UserInput.waitFor(() -> count("image/jpeg") == n, 5000));
            CameraStart.settle(1000);
        }
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("stopped", UserInput.waitFor(() -> ST.get().isPrevIdle(), 5000));
        CameraStart.settle(500);
        assertEquals(2, count("image/jpeg"));
    }
}
