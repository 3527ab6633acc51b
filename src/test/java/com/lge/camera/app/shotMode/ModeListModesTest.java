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
 * mode by itself and saves the second; AI cam runs its preview with the
 * AI-cam filter set (the smart-cam LUTs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class ModeListModesTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void storyShotSavesItsShot() throws Exception {
        s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_storyshot");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof StoryShotMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);

        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        assertTrue("row", UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 8000));
        assertEquals("image/jpeg", PhoneMediaProvider.ROWS.get(1L).getAsString("mime_type"));

        assertTrue("second shot's mode", UserInput.waitFor(() -> "mode_front_outfocus".equals(s.shotMode()) && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        assertTrue("second row", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 2, 8000));
        assertEquals("image/jpeg", PhoneMediaProvider.ROWS.get(2L).getAsString("mime_type"));
    }

    @Test
    public void aiCamRunsItsPreviewWithTheSmartCamFilters() throws Exception {
        s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_smart_cam");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof AIMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);

        assertTrue("preview", ST.get().isPrevIdle());
        String[] luts = (String[]) CameraStart.field(s.shotCtx().getFilterMgr(), "mFilterPathList");
        assertEquals("vendor/etc/camera/smartcam/1_smartcam_basic.dat", luts[1]);
    }
}
