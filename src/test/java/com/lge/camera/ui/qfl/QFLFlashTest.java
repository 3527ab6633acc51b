/*
 * Launches the main camera and taps the flash button of the quick-function bar at its position. It
 * waits for the "on" item to exist, taps it and checks flash-mode in the shot context. A 1000 ms
 * settle comes before each tap so that the bar accepts it.
 */
package com.lge.camera.ui.qfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.gl.component.qfl.GLQFLItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tap on the flash button of the quick-function bar opens its choices; a tap on "on" sets the flash mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class QFLFlashTest {
    /**
     * Ids passed to getQFLItem; the QFL_FLASH_ON item is found only after the choices have opened.
     */
    private static final int QFL_FLASH = 5;
    private static final int QFL_FLASH_ON = 7;

    @Test
    public void flashChoiceSetsFlashMode() throws Exception {
        CameraStart.pastFirstStart();
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        assertTrue("preview running", s.previewRunning);
        QFLBtns qfl = ((AutoMode) s.shotModeObject()).mQfls;
        assertEquals("off", s.shotCtx().getSettingValue("flash-mode"));
        CameraStart.settle(1000);

        UserInput.tap(s.activity, qfl.getQFLItem(QFL_FLASH).getOriginalPosition());
        // The choices count as shown once getQFLItem finds the "on" item; the wait polls for up to
        // 3 seconds.
        assertTrue("flash choices shown", UserInput.waitFor(() -> qfl.getQFLItem(QFL_FLASH_ON) != null, 3000));
        CameraStart.settle(1000);
        GLQFLItem on = qfl.getQFLItem(QFL_FLASH_ON);
        UserInput.tap(s.activity, on.getOriginalPosition());
        // The wait's result is not asserted; if it runs out, the assert below fails with the
        // actual value.
        UserInput.waitFor(() -> "on".equals(s.shotCtx().getSettingValue("flash-mode")), 3000);

        assertEquals("on", s.shotCtx().getSettingValue("flash-mode"));
        // After the choice, the bar must return the flash button again.
        assertNotNull("the bar shows the flash button again", qfl.getQFLItem(QFL_FLASH));
    }
}
