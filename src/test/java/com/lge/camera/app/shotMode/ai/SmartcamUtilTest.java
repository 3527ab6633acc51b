/*
 * Builds the recognition service with Robolectric and registers its binder under the service's
 * component name, so SmartcamUtil's bind connects to it once the main looper runs. mCallback only
 * records each scene change's category in mScenes, and the test counts those entries after each
 * recognize request. The order matters: the callback is added before binding, the mode is set
 * before each request, and the callback is removed last.
 */
package com.lge.camera.app.shotMode.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.lge.ellievision.EllieVisionService;
import com.lge.ellievision.IRemoteServiceCallback;
import com.lge.ellievision.parceldata.IBitmap;
import com.lge.ellievision.parceldata.IRecognitionResults;
import com.lge.ellievision.parceldata.ISceneCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared binding to the scene-recognition service: a callback added before the service is
 * bound is registered once it connects, the mode decides whether the service recognizes, and a
 * removed callback hears nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SmartcamUtilTest {
    /**
     * Categories received by onSceneChanged, in the order they arrive.
     */
    private final List<String> mScenes = new ArrayList<>();

    private final IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
        @Override
        public void onSceneChanged(ISceneCategory sceneCategory) {
            mScenes.add(sceneCategory.category);
        }

        @Override
        public void onRecognitionComplete(IRecognitionResults results) {
        }

        @Override
        public void onTipsComplete(IRecognitionResults results) {
        }
    };

    /** An RGBA frame of one grey level. */
    private static IBitmap frame(int level) {
        // 16 x 16 pixels times four channels, with every byte set to the given level.
        byte[] rgba = new byte[16 * 16 * 4];
        for (int i = 0; i < rgba.length; i++) {
            rgba[i] = (byte) level;
        }
        IBitmap bitmap = new IBitmap();
        bitmap.setImage(rgba);
        return bitmap;
    }

    @Test
    public void bindsRegistersFollowsTheModeAndRemoves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EllieVisionService service = Robolectric.buildService(EllieVisionService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        // The shadow hands this binder to a bindService call for this component name.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.lge.ellievision", EllieVisionService.class.getName()), binder);

        SmartcamUtil.addCallback(mCallback);
        // Adding a callback does not bind by itself: the service stays unbound and there is no
        // handle yet.
        assertFalse(SmartcamUtil.isSmartcamBindService());
        assertNull(SmartcamUtil.getSmartcamEllieVisionService());

        SmartcamUtil.smartcamBindService(app);
        // The connection is delivered on the main looper, so idling it is what completes the bind.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SmartcamUtil.isSmartcamBindService());
        assertNotNull(SmartcamUtil.getSmartcamEllieVisionService());

        // The callback added before binding now hears the scenes.
        SmartcamUtil.sendCameraMode("mode_smart_cam");
        SmartcamUtil.getSmartcamEllieVisionService().requestRecognizeByte(frame(5), 16, 16, 90);
        // The size is checked straight after the call, so the scene must already have arrived when
        // requestRecognizeByte returns; this frame's category is expected to be "low light".
        assertEquals(1, mScenes.size());
        assertEquals("low light", mScenes.get(0));

        // A mode that does not use scenes switches recognition off.
        SmartcamUtil.sendCameraMode("mode_manual_camera");
        SmartcamUtil.getSmartcamEllieVisionService().requestRecognizeByte(frame(5), 16, 16, 90);
        // The same frame in the manual mode must not add a scene.
        assertEquals(1, mScenes.size());

        SmartcamUtil.sendCameraMode("mode_timelapse_video");
        SmartcamUtil.removeCallback(mCallback);
        // After the mode change and the callback's removal, a further request must still leave
        // only one scene.
        SmartcamUtil.getSmartcamEllieVisionService().requestRecognizeByte(frame(5), 16, 16, 90);
        assertEquals(1, mScenes.size());
    }
}
