/*
 * Takes two stills in auto mode by tapping the GL shutter. After each shot it polls the fake media
 * provider until the saved file carries the marker written for auto contrast. The field s lets
 * close() release the camera even when an assertion fails.
 */
package com.lge.camera.solution;

import static org.junit.Assert.assertTrue;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.file.FileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * The configuration's solution table runs auto contrast on the normal mode's stills: each shot
 * hands its frame to the camera-solution service, and the service's result comes back into the
 * saved picture (its extra Exif behind the JPEG, naming the solution it ran).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class SolutionShotTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void twoShotsComeBackFromTheSolutionService() throws Exception {
        s = UserInput.start();
        AutoMode mode = (AutoMode) UserInput.mode(s);
        // The shot numbers 1 and 2 are also the media row ids that processed() looks up, so the
        // loop relies on rows being numbered from 1 in saving order.
        for (long shot = 1; shot <= 2; shot++) {
            UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
            final long id = shot;
            assertTrue("shot " + shot, UserInput.waitFor(() -> processed(id), 20000));
        }
    }

    /** The row's picture ends with the service's result. */
    private static boolean processed(long id) {
        // No row yet means the picture is not saved; returning false keeps waitFor polling, up to
        // 20 seconds per shot.
        if (!PhoneMediaProvider.ROWS.containsKey(id)) {
            return false;
        }
        byte[] jpeg = FileManager.readImageByteBuffer(PhoneMediaProvider.ROWS.get(id).getAsString("_data"));
        // ISO-8859-1 maps each byte to exactly one char, so the marker can be searched in the raw
        // JPEG bytes without decoding errors.
        return jpeg != null && new String(jpeg, StandardCharsets.ISO_8859_1).contains("LGCS solutions=" + SolutionConstants.AUTO_CONTRAST);
    }
}
