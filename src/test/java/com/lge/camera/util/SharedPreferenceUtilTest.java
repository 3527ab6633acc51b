package com.lge.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The values the start and the switch jobs keep between runs: the camera to open (read back by
 * the shortcut activities and by the settings screen from "Main_CameraAppConfig"/"cameraId"),
 * the rear and front ids, and the guides already shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferenceUtilTest {

    @Test
    public void cameraIdsRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, SharedPreferenceUtil.getCameraId(context));
        assertEquals(1, SharedPreferenceUtil.getFrontCameraId(context));

        SharedPreferenceUtilBase.setCameraId(context, 1);
        SharedPreferenceUtil.saveRearCameraId(context, 2);
        SharedPreferenceUtil.saveFrontCameraId(context, 4);

        assertEquals(1, SharedPreferenceUtil.getCameraId(context));
        assertEquals(2, SharedPreferenceUtil.getRearCameraId(context));
        assertEquals(4, SharedPreferenceUtil.getFrontCameraId(context));
        // The same file and key that CineshotLauncher reads directly.
        assertEquals(1, context.getSharedPreferences("Main_CameraAppConfig", 0).getInt("cameraId", -1));
    }

    @Test
    public void guidesAndBubblesAreKeptPerName() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SharedPreferenceUtil.isInitGuideShown(context, "dualdislpay_4"));
        SharedPreferenceUtil.setInitGuideShown(context, "dualdislpay_4", true);
        assertTrue(SharedPreferenceUtil.isInitGuideShown(context, "dualdislpay_4"));
        assertFalse(SharedPreferenceUtil.isInitGuideShown(context, "dualdislpay_1"));

        SharedPreferenceUtil.setBubbleShown(context, 2, true);
        assertTrue(SharedPreferenceUtil.isBubbleShown(context, 2));
        assertFalse(SharedPreferenceUtil.isBubbleShown(context, 0));
    }

    @Test
    public void lastThumbnailIsClearedWithANullUri() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.saveLastThumbnail(context, android.net.Uri.parse("content://media/external/images/media/7"), "/sdcard/DCIM/Camera/a.jpg");
        assertEquals("content://media/external/images/media/7", SharedPreferenceUtil.getLastThumbnailUri(context));
        assertEquals("/sdcard/DCIM/Camera/a.jpg", SharedPreferenceUtil.getLastThumbnailPath(context));
        SharedPreferenceUtil.saveLastThumbnail(context, null);
        assertNull(SharedPreferenceUtil.getLastThumbnailUri(context));
        assertNull(SharedPreferenceUtil.getLastThumbnailPath(context));
    }
}
