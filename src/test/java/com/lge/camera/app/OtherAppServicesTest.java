/*
 * Starts the camera and polls, for up to 5 s each, until both services that the camera binds at
 * start have connected. The scene service is checked through SmartcamUtil.isSmartcamBindService.
 * The solution service is checked through CameraSolutionManager's private static server field,
 * which is read by reflection.
 */
package com.lge.camera.app;

import static org.junit.Assert.assertTrue;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.shotMode.ai.SmartcamUtil;
import com.lge.camerasolution.manager.CameraSolutionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * At the start the camera binds the scene-recognition and camera-solution services of the other
 * apps by their packages, and both connect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class OtherAppServicesTest {

    @Test
    public void sceneAndSolutionServicesConnect() throws Exception {
        UserInput.start();
        // server is static, so get(null) reads it without an instance; a non-null value counts as
        // connected.
        Field server = CameraSolutionManager.class.getDeclaredField("server");
        server.setAccessible(true);
        assertTrue("scene", UserInput.waitFor(SmartcamUtil::isSmartcamBindService, 5000));
        assertTrue("solution", UserInput.waitFor(() -> {
            try {
                return server.get(null) != null;
            } catch (IllegalAccessException e) {
                // Wraps the checked IllegalAccessException, because the lambda passed to waitFor
                // cannot throw it.
                throw new IllegalStateException(e);
            }
        }, 5000));
    }
}
