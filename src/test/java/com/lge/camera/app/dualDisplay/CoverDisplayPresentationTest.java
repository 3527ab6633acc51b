/*
 * Runs the camera on the dual_display model kind with an added display as the cover display and
 * drives the DualDisplayActivity presentation. The test uses the quick bar's dual display button
 * (QFL item 45), the presentation's own buttons, the phone shutter and a video recording. After
 * each step it reads getPresentationMode and compares it with the values its assertion messages
 * label. The presentation object is read from the activity's private mPresentation field. Every
 * test sets the model kind property, adds the display and sets the cover state before
 * UserInput.start. Two more tests cover leaving the camera: after the reflector lit the cover
 * display, and from the front camera.
 */
package com.lge.camera.app.dualDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UiDrive;
import com.lge.camera.UserInput;
import com.lge.camera.app.DualDisplayActivity;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.RearVideoMode;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.settings.SettingCtx;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.display.DisplayManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On the dual_display model kind with the cover display attached and enabled (state 3), the
 * quick button shows the preview, with its live zoom views, on the cover display, its full view
 * button the full view and its preview button the preview again; the phone's shutter takes a
 * photo in full view. A recording shows the recording guide; afterwards the quick button opens
 * the preview again. Leaving the camera closes the presentation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class CoverDisplayPresentationTest {

    @Test
    public void quickButtonPreviewFullViewAndRecordingGuide() throws Exception {
        ShadowSystemProperties.override("persist.camera.model_kind", "dual_display");
        // addDisplay returns the new display's id, which is later compared with the display the
        // presentation is shown on.
        int cover = ShadowDisplayManager.addDisplay("w400dp-h600dp");
        DisplayManagerHelper.setCoverDisplayState(3);
        // A user who has seen the cover display's first-run guide.
        SharedPreferenceUtil.setInitGuideShown(RuntimeEnvironment.getApplication(), "dualdislpay_4", true);
        CameraStart.Started s = UserInput.start();
        assertTrue("preview running", s.previewRunning);
        DualDisplayActivity act = (DualDisplayActivity) s.activity;
        // Two passes: the first also takes a photo in full view, and the second shows that the
        // cycle works again after the presentation was closed.
        for (int i = 0; i < 2; i++) {
            quickButton(s);
            assertEquals("preview", 2, act.getPresentationMode());
            // Read again on each pass rather than kept from the first one.
            DualDisplayPresentation p = (DualDisplayPresentation) CameraStart.field(act, "mPresentation");
            assertEquals(cover, p.getDisplay().getDisplayId());
            assertTrue("live zoom", p.getPresentationLiveZoomView().isLiveZoomPreviewVisible()
                    && p.findViewById(R.id.dual_live_zoom_preview).isShown() && p.findViewById(R.id.dual_badge_wide).isShown());
            p.findViewById(R.id.full_view_button).performClick();
            // The click's effect is posted, so the test waits 300 ms before reading the
            // presentation mode.
            CameraStart.settle(300);
            assertEquals("full view", 4, act.getPresentationMode());
            if (i == 0) {
                UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
                // Only the first pass takes a photo, so the provider's row count is expected to be
                // exactly 1.
                assertTrue("photo", UserInput.waitFor(() -> UserInput.PhoneMediaProvider.ROWS.size() == 1, 5000));
            }
            p.findViewById(R.id.triple_preview_button).performClick();
            CameraStart.settle(300);
            assertEquals("preview again", 2, act.getPresentationMode());
            // A second tap on the quick button closes the presentation, which gives mode 0.
            quickButton(s);
            assertEquals("closed", 0, act.getPresentationMode());
        }

        UserInput.tapDrumMode(s, "mode_normal_video");
        // Waits up to 10 s for both the video mode object and an idle preview before touching the
        // record button.
        assertTrue(UserInput.waitFor(() -> UserInput.mode(s) instanceof RearVideoMode && ST.get().isPrevIdle(), 10000));
        RearVideoMode video = (RearVideoMode) UserInput.mode(s);
        CameraStart.settle(1000);
        // The first video start opens its mode guide; the user closes it.
        s.shotCtx().closeModeGuide(true);
        // The same record button starts and later stops the recording.
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        assertTrue("recording guide", UserInput.waitFor(() -> act.getPresentationMode() == 8, 5000));
        // recordPastMinimum lets the recording run long enough that the stop tap is accepted.
        assertTrue("past the minimum", UserInput.recordPastMinimum(video));
        UserInput.tap(s.activity, video.mRecBtn.getGLView());
        // The stop counts only when the preview is idle and the presentation mode is 0 again.
        assertTrue("stopped", UserInput.waitFor(() -> ST.get().isPrevIdle() && act.getPresentationMode() == 0, 5000));
        quickButton(s);
        assertEquals("preview after recording", 2, act.getPresentationMode());

        // Kept before close, so that the presentation can still be checked once the activity has
        // gone.
        DualDisplayPresentation p = (DualDisplayPresentation) CameraStart.field(act, "mPresentation");
        UserInput.close(s);
        assertFalse(p.isShowing());
    }

    /** A tap on the quick bar's dual display button, once the bar shows it (after a recording it comes back). */
    private static void quickButton(CameraStart.Started s) throws InterruptedException {
        // getQFLItem(45) can be null until the bar shows the button, so it is polled for up to 3 s
        // before the tap.
        assertTrue("quick button", UserInput.waitFor(() -> ((ShotModeWrapper) UserInput.mode(s)).getQFLItem(45) != null, 3000));
        UiDrive.tapGL(s.activity, ((ShotModeWrapper) UserInput.mode(s)).getQFLItem(45));
        CameraStart.settle(300);
    }

    /**
     * A user who last chose the reflector opens the front camera: the reflector lights the cover
     * display; leaving the camera puts back the user's brightness sync with the main display.
     */
    @Test
    public void leavingAfterTheReflectorRestoresBrightnessSync() throws Exception {
        ShadowSystemProperties.override("persist.camera.model_kind", "dual_display");
        ShadowDisplayManager.addDisplay("w400dp-h600dp");
        DisplayManagerHelper.setCoverDisplayState(3);
        SharedPreferenceUtil.setInitGuideShown(RuntimeEnvironment.getApplication(), "dualdislpay_4", true);
        // commit writes the reflector choice synchronously, so it is stored before SettingCtx
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Secondary_CameraAppConfig", Context.MODE_PRIVATE)
                .edit().putString("lightframe-mode", "reflector").commit();
        // The setting groups of an earlier test in this process are dropped, so the saved choice is read.
        SettingCtx.resetSetting();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Brightness sync starts at 1; while the reflector is lit it must read 0, and after close
        // it must read 1 again, while -1 would mean the value is missing.
        Settings.Secure.putInt(cr, PresentationFrontFlashModule.GLOBAL_SCREEN_BRIGHTNESS_MODE, 1);
        CameraStart.Started s = UserInput.start();
        UserInput.tap(s.activity, ((AutoMode) UserInput.mode(s)).mSwapCameraBtn.getGLView());
        DualDisplayActivity act = (DualDisplayActivity) s.activity;
        // Waits up to 10 s for camera 1 to be open with presentation mode 1.
        assertTrue("reflector", UserInput.waitFor(() -> s.cameraId() == 1 && act.getPresentationMode() == 1, 10000));
        assertEquals("forced off while lit", 0, Settings.Secure.getInt(cr, PresentationFrontFlashModule.GLOBAL_SCREEN_BRIGHTNESS_MODE, -1));
        UserInput.close(s);
        assertEquals(1, Settings.Secure.getInt(cr, PresentationFrontFlashModule.GLOBAL_SCREEN_BRIGHTNESS_MODE, -1));
    }

    /**
     * On the front camera, with the cover display on, leaving the camera hides the menus, which
     * shows the mirror mode's bubble guide once; stop and destroy then finish.
     */
    @Test
    public void leavingFromTheFrontCameraFinishes() throws Exception {
        ShadowSystemProperties.override("persist.camera.model_kind", "dual_display");
        ShadowDisplayManager.addDisplay("w400dp-h600dp");
        DisplayManagerHelper.setCoverDisplayState(3);
        SharedPreferenceUtil.setInitGuideShown(RuntimeEnvironment.getApplication(), "dualdislpay_4", true);
        CameraStart.Started s = UserInput.start();
        UserInput.tap(s.activity, ((AutoMode) UserInput.mode(s)).mSwapCameraBtn.getGLView());
        assertTrue("front", UserInput.waitFor(() -> s.cameraId() == 1 && ST.get().isPrevIdle(), 10000));
        UserInput.close(s);
        // isDestroyed is checked right after close, so stop and destroy must have run by the time
        // UserInput.close returns.
        assertTrue(s.activity.isDestroyed());
    }
}
