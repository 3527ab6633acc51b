package com.lge.camera.ui.uspzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.gl.component.drum.GLDrumUI;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tap on the neighbouring mode name of the drum runs that shot mode (on a phone-sized screen, where
 * the drum's text sizes leave the items apart from the Lens button).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class ModeDrumTest {

    @Test
    public void tapOnDrumItemChangesShotMode() throws Exception {
        CameraStart.Started s = UserInput.start();
        assertTrue("preview running", s.previewRunning);
        UspZoneMgr usp = s.shotCtx().getUspZoneMgr();
        GLDrumUI drum = (GLDrumUI) CameraStart.field(usp, "mGLDrumUI");
        UspItem next = usp.getCurUspModeList().get(drum.getSelectedIndex() + 1);

        UserInput.tapDrumMode(s, next.getValue());
        UserInput.waitFor(() -> next.getValue().equals(s.shotMode()) && ST.get().isValid(StateDirector.VAL.PREV), 10000);

        assertNotEquals("mode_normal", next.getValue());
        assertEquals(next.getValue(), s.shotMode());
        assertTrue("preview running", ST.get().isValid(StateDirector.VAL.PREV));
    }
}
