/*
 * Drives the app through Robolectric by tapping mode-list entries and the GL shutter, then polls
 * the shared state and the saved media rows until each expected step shows up. Each test starts
 * its own session into the field s, and the @After hook closes it even when a test fails partway.
 * The story-shot tests follow the row count and the mode name in turn: the first row, the switch
 * to mode_front_outfocus, the second row, then the return to mode_storyshot. The AI-cam test reads
 * the filter manager's private path list by reflection.
 */
package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.ai.AIMode;
import com.lge.camera.app.shotMode.storyshot.StoryShotMode;
import com.lge.camera.state.ST;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Modes opened from the mode list: story shot saves its first shot, changes to the front portrait
 * mode by itself, saves the second and comes back; AI cam runs its preview with the
 * AI-cam filter set (the smart-cam LUTs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class ModeListModesTest {
    /**
     * Session of the running test, set at the start of each test so close can release it
     * afterwards.
     */
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void storyShotSavesItsShot() throws Exception {
        s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_storyshot");
        // The mode class and an idle preview are polled together for up to 10 s, and a one-second
        // settle follows before the first shutter tap.
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof StoryShotMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);

        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        assertTrue("row", UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 8000));
        // Rows are looked up by id: the first saved picture under key 1L and the second under 2L.
        assertEquals("image/jpeg", PhoneMediaProvider.ROWS.get(1L).getAsString("mime_type"));

        // The test does not change the mode itself; after the first save it only polls until the
        // mode reads mode_front_outfocus with an idle preview.
        assertTrue("second shot's mode", UserInput.waitFor(() -> "mode_front_outfocus".equals(s.shotMode()) && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        assertTrue("second row", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 2, 8000));
        assertEquals("image/jpeg", PhoneMediaProvider.ROWS.get(2L).getAsString("mime_type"));
        // After the second save, the story mode has to come back by itself.
        assertTrue("back to the story", UserInput.waitFor(() -> "mode_storyshot".equals(s.shotMode()) && ST.get().isPrevIdle(), 10000));
    }

    /**
     * The front portrait that the story switches to shows its guide on its first use; Back closes
     * the guide, the story's timer shot takes the front picture and the story comes back, whose
     * shutter takes the next one.
     */
    @Test
    public void backOnTheStoryFrontPortraitGuideClosesIt() throws Exception {
        s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_storyshot");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof StoryShotMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        // Only one shutter tap is made here, because on first use the front portrait mode shows
        // its guide, so the test waits for the guide instead of tapping again.
        assertTrue("front portrait's guide", UserInput.waitFor(() -> "mode_front_outfocus".equals(s.shotMode()) && s.shotCtx().getInitGuideMgr().isModeGuideVisible(), 10000));

        UserInput.back(s.activity);
        assertTrue("guide closed", UserInput.waitFor(() -> !s.shotCtx().getInitGuideMgr().isModeGuideVisible(), 3000));
        // A size of 2 means the story's first shot plus the front picture taken by the timer shot
        // after Back; the 15 s limit leaves room for the timer.
        assertTrue("front picture, then the story", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 2 && "mode_storyshot".equals(s.shotMode()) && ST.get().isPrevIdle(), 15000));
        CameraStart.settle(1000);
        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        assertTrue("the story's next picture", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 3, 10000));
    }

    @Test
    public void aiCamRunsItsPreviewWithTheSmartCamFilters() throws Exception {
        s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_smart_cam");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof AIMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);

        assertTrue("preview", ST.get().isPrevIdle());
        // mFilterPathList is read through CameraStart.field because the test has no accessor for
        // it; index 1 must hold the basic smart-cam file.
        String[] luts = (String[]) CameraStart.field(s.shotCtx().getFilterMgr(), "mFilterPathList");
        assertEquals("vendor/etc/camera/smartcam/1_smartcam_basic.dat", luts[1]);
    }
}
