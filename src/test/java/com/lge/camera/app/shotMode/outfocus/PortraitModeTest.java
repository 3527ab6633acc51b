/*
 * Drives portrait mode the way a user would and checks what it saves by counting rows in the test
 * media provider and reading the MIME type of the newest one. Both tests start the camera, pick
 * the rear portrait entry on the drum, wait until the mode object is a RearOutfocusMode and
 * ST.get().isPrevIdle() holds, and close the mode guide before the first shutter tap. Each step
 * waits on a condition with a timeout and then settles, so the next input reaches a mode that has
 * finished its previous work.
 */
package com.lge.camera.app.shotMode.outfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.cmd.SaveDDepthImageCmd;
import com.lge.camera.file.FileManager;
import com.lge.camera.solution.SolutionClientManager;
import com.lge.camera.solution.SolutionPickResult;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Portrait from the drum: a shutter tap saves a JPEG, holding the shutter records a video that a
 * tap stops; after the swap button the front portrait saves a JPEG too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class PortraitModeTest {
    /**
     * The started camera, kept in a field so that close can shut it after each test, even one
     * whose assertions fail.
     */
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    private static String lastMime() {
        // The newest row is looked up with the row count as its key, which holds while keys run 1,
        // 2, 3 with no gaps: with three rows saved it reads key 3.
        return PhoneMediaProvider.ROWS.get((long) PhoneMediaProvider.ROWS.size()).getAsString("mime_type");
    }

    @Test
    public void rearShotVideoAndFrontShot() throws Exception {
        s = UserInput.start();
        UserInput.tapDrumMode(s, "mode_rear_outfocus");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearOutfocusMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        AutoMode rear = (AutoMode) UserInput.mode(s);
        // The first portrait start opens its mode guide; the user closes it.
        s.shotCtx().getInitGuideMgr().closeModeGuide(true);

        UserInput.tap(s, rear.mShutterBtn.mGLShutterBtn);
        assertTrue("rear JPEG", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 1, 8000));
        assertEquals("image/jpeg", lastMime());
        CameraStart.settle(1000);

        // Holding the shutter for 1.5 s before release is what starts the recording, so the
        // recording state is checked only after the release.
        UserInput.touch(s, rear.mShutterBtn.mGLShutterBtn, true);
        CameraStart.settle(1500);
        UserInput.touch(s, rear.mShutterBtn.mGLShutterBtn, false);
        assertTrue("recording", UserInput.waitFor(() -> ST.get().checkVidSt(StateDirector.ST_CAM_VID_REC), 5000));
        CameraStart.settle(1500);
        // A tap on the same button while recording stops it; the video row is counted only once
        // the preview is idle again.
        UserInput.tap(s, rear.mShutterBtn.mGLShutterBtn);
        assertTrue("video row", UserInput.waitFor(() -> ST.get().isPrevIdle() && PhoneMediaProvider.ROWS.size() == 2, 10000));
        assertEquals("video/mp4", lastMime());
        CameraStart.settle(1000);

        UserInput.tap(s.activity, rear.mSwapCameraBtn.getGLView());
        assertTrue(UserInput.waitFor(() -> s.cameraId() == 1 && ST.get().isPrevIdle(), 10000));
        assertEquals("mode_front_outfocus", s.shotMode());
        CameraStart.settle(1000);
        // The mode is looked up again after the swap rather than taken from rear.
        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        assertTrue("front JPEG", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 3, 8000));
        assertEquals("image/jpeg", lastMime());
    }

    @Test
    public void depthSaveEndsItsFrameworkWork() throws Exception {
        s = UserInput.start();
        UserInput.tapDrumMode(s, "mode_rear_outfocus");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearOutfocusMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        RearOutfocusMode rear = (RearOutfocusMode) UserInput.mode(s);
        s.shotCtx().getInitGuideMgr().closeModeGuide(true);
        UserInput.tap(s, rear.mShutterBtn.mGLShutterBtn);
        assertTrue("rear JPEG", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 1, 8000));
        // The first saved JPEG, read back from the file path stored in row 1, becomes the image
        // content of the depth save below.
        byte[] jpeg = FileManager.readImageByteBuffer(PhoneMediaProvider.ROWS.get(1L).getAsString("_data"));
        CameraStart.settle(1000);

        // A depth shot of the framework shot solution: its work holds the JPEG until the save
        // ends it (the configuration's cameras have no depth data, so the mode's save is given it).
        SolutionClientManager solution = SolutionClientManager.getInstance(s.activity);
        // This work handle links the solution to the save; the last assertion checks that the save
        // cleared the JPEG held for it.
        long work = solution.createSolutionWork(1, ImageFormat.JPEG, new SolutionPickResult(0, null, false), false);
        solution.setJpeg(work, jpeg);
        assertNotNull(solution.getJpeg(work));
        // Run directly on the test thread; apart from the work handle it gets the first shot's
        // JPEG twice, small fixed byte arrays, a minimal XMP packet and the current camera id.
        new SaveDDepthImageCmd(rear, jpeg, new byte[]{1, 2, 3, 4}, null, jpeg, new byte[0], "<x:xmpmeta/>",
                s.cameraId(), "depth", "uid", work).run();
        assertTrue("depth JPEG", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 2, 8000));
        assertEquals("image/jpeg", lastMime());
        assertNull("work of the saved shot", solution.getJpeg(work));
    }
}
