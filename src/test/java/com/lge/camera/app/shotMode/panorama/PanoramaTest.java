/*
 * Reaches panorama through the drum's more-view list by reflection into its mode items and grid.
 * It taps the panorama button twice, with a pause between taps. It then checks that the first
 * saved row's file exists with bytes and starts with the JPEG start-of-image marker.
 */
package com.lge.camera.app.shotMode.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * Panorama from the mode list: its button starts the take, the camera's frames go to the
 * panorama engine, and the button again stops it and saves the panorama's JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class PanoramaTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void panoramaButtonTakesFramesAndSavesAJpeg() throws Exception {
        s = UserInput.start();
        // The mode list sits at the end of the drum, next to the modes that it shows.
        UserInput.tapDrumMode(s, "mode_night");
        assertTrue(UserInput.waitFor(() -> "mode_night".equals(s.shotMode()) && ST.get().isValid(StateDirector.VAL.PREV), 10000));
        // The more-view entry is tapped only after night mode has a valid preview.
        UserInput.tapDrumMode(s, "usp_more");
        assertTrue(UserInput.waitFor(() -> "usp_more".equals(s.shotMode()), 10000));
        CameraStart.settle(500);
        Object modeList = CameraStart.field(s.shotModeObject(), "mMoreViewMgr");
        List<?> items = (List<?>) CameraStart.field(modeList, "mModeList");
        // A child of the grid is tapped at the same index as the matching list item, so this
        // relies on every item having a laid-out child. The loop does not stop at the first match.
        for (int i = 0; i < items.size(); i++) {
            if ("mode_panorama_lg_raw".equals(((ModeItem) items.get(i)).getValue())) {
                UserInput.tap(s.activity, ((GridView) CameraStart.field(modeList, "mGridView")).getChildAt(i));
            }
        }
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof PanoramaRaw && ST.get().isValid(StateDirector.VAL.PREV), 10000));
        CameraStart.settle(1000);

        PanoramaRaw panorama = (PanoramaRaw) s.shotModeObject();
        UserInput.tap(s.activity, panorama.mPanoBtn.getGLView());
        // The 2000 ms between the two taps gives the engine frames to take.
        CameraStart.settle(2000);
        UserInput.tap(s.activity, panorama.mPanoBtn.getGLView());
        assertTrue("row", UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 5000));
        File jpeg = new File(PhoneMediaProvider.ROWS.values().iterator().next().getAsString("_data"));
        // The row can exist before its bytes are written, so the wait is on the file's length.
        assertTrue(jpeg.getPath(), UserInput.waitFor(() -> jpeg.length() > 0, 10000));
        try (FileInputStream in = new FileInputStream(jpeg)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }
}
