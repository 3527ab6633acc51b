/*
 * Sets the model kind before the camera starts and switches to video through the drum. It then
 * waits up to 10 seconds for VideoMode with an idle preview before looking for the hole-area text
 * view.
 */
package com.lge.camera.ui.hole;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.VideoMode;
import com.lge.camera.state.ST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** On the dual_display model, video mode from the drum opens with its hole-area text beside the front camera. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class DualDisplayVideoTest {

    @Test
    public void videoModeOpens() throws Exception {
        // Set before UserInput.start so that the camera starts under the dual_display model kind.
        ShadowSystemProperties.override("persist.camera.model_kind", "dual_display");
        CameraStart.Started s = UserInput.start();
        UserInput.tapDrumMode(s, "mode_normal_video");
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof VideoMode && ST.get().isPrevIdle(), 10000));
        assertNotNull(s.activity.findViewById(R.id.hole_area_text));
    }
}
