/*
 * Drives one full capture cycle through CameraHolder and CameraProxy against camera2 cameras
 * registered on ShadowCameraManager. It opens camera 0, sets preview and picture sizes, starts
 * preview, and waits in turn for a preview frame, an image callback and a successful autofocus. It
 * then takes a picture and checks that the bytes begin with the JPEG start-of-image marker. Each
 * asynchronous step waits on its own CountDownLatch for at most five seconds, so a callback that
 * never arrives fails that step by name instead of hanging. CameraHolder is a single shared
 * instance, so tearDown releases it even when an assertion fails partway.
 */
package com.lge.camera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.util.SizeF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The camera wrapper on Robolectric's camera2 shadows and the camera-hardware stand-in (the
 * ShadowCameraHal shadows in stubs/host): open through CameraHolder, preview (whose last result
 * gives the panorama engine its exposure), and a JPEG through takePicture's picture callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraDeviceTest {

    /**
     * The cameras that res/xml/camera_configuration.xml names: one rear (id 0) and one front
     * (id 1) camera.
     */
    static void addConfiguredCameras(Context context) {
        android.hardware.camera2.CameraManager system = context.getSystemService(android.hardware.camera2.CameraManager.class);
        ShadowCameraManager shadow = Shadow.extract(system);
        // The ids are strings, and "0" is the id the test opens below by the integer 0. The rear
        // sensor is mounted at 90 degrees and the front at 270.
        shadow.addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK, 90));
        shadow.addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT, 270));
    }

    /**
     * Both cameras get identical optics: a 4000x3000 active array, a 6.4x4.8 mm sensor and one 4
     * mm focal length. AF modes 0, 1, 3 and 4 are camera2's off, auto, continuous video and
     * continuous picture modes.
     */
    private static CameraCharacteristics characteristics(int facing, int orientation) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        s.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.0f});
        s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0, 1, 3, 4});
        return c;
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so an open camera does not leak into the next test.
        CameraHolder.instance().release();
    }

    @Test
    public void openPreviewAndTakePicture() throws Exception {
        // Sends Android log output to standard output, so the wrapper's logs appear in the test
        // output.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        addConfiguredCameras(context);

        // Opens the rear camera registered above; the assertions that follow expect it to be open
        // and to report id 0.
        CameraManager.CameraProxy camera = CameraHolder.instance().open(null, 0, 0, null, false, context);
        assertNotNull(camera);
        assertTrue(CameraHolder.instance().isCameraOpened());
        assertEquals(0, camera.getCameraId());

        CameraParameters params = camera.getParameters();
        params.set(ParamConstants.KEY_PREVIEW_SIZE, "640x480");
        params.set(ParamConstants.KEY_PICTURE_SIZE, "640x480");
        params.setFlashMode("off");
        camera.setParameters(params);
        // Reading back with the literal key checks that setParameters kept the size under the
        // string key "picture-size".
        assertEquals("640x480", camera.getParameters().get("picture-size"));

        final CountDownLatch previewFrame = new CountDownLatch(1);
        // A one-shot callback, so the latch is counted down once, by the first frame.
        camera.setOneShotPreviewDataCallback(null, new ICameraCallback.CameraPreviewDataCallback() {
            @Override
            public void onPreviewFrame(byte[] data, CameraManager.CameraProxy cam) {
                previewFrame.countDown();
            }
        });
        // Preview needs an output target before startPreview.
        camera.setPreviewTexture(new SurfaceTexture(0));
        camera.startPreview();
        assertTrue("preview frame", previewFrame.await(5, TimeUnit.SECONDS));
        // The panorama engine is handed the sensitivity and exposure of the last capture result.
        assertEquals(100, new PanoramaControl().getSensorSensitivity());
        assertEquals(16000000L, new PanoramaControl().getExposureTime());

        final CountDownLatch yuvImage = new CountDownLatch(1);
        camera.setImageDataCallback(0, new ICameraCallback.CameraImageCallback() {
            @Override
            public void onImageData(android.media.Image image) {
                // Closing each Image hands its buffer back; the latch needs only the first one.
                image.close();
                yuvImage.countDown();
            }
        });
        assertTrue("preview image", yuvImage.await(5, TimeUnit.SECONDS));
        // Clears the image callback before autofocus and capture.
        camera.setImageDataCallback(-1, null);

        final CountDownLatch focused = new CountDownLatch(1);
        camera.autoFocus(null, new ICameraCallback.CameraAFCallback() {
            @Override
            public void onAutoFocus(boolean success, CameraManager.CameraProxy cam) {
                // Only a successful focus counts, so a failed focus fails the step after the
                // timeout.
                if (success) {
                    focused.countDown();
                }
            }
        });
        assertTrue("auto focus", focused.await(5, TimeUnit.SECONDS));

        final CountDownLatch shutter = new CountDownLatch(1);
        final CountDownLatch picture = new CountDownLatch(1);
        final AtomicReference<byte[]> jpeg = new AtomicReference<>();
        // The shutter callback comes second and the picture callback fifth; the nulls in between
        // ask for no other callbacks.
        camera.takePicture(null, new ICameraCallback.CameraShutterCallback() {
            @Override
            public void onShutter(CameraManager.CameraProxy cam) {
                shutter.countDown();
            }
        }, null, null, new ICameraCallback.CameraPictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, byte[] postView, CameraManager.CameraProxy cam, long flags) {
                jpeg.set(data);
                picture.countDown();
            }
        });
        assertTrue("shutter", shutter.await(5, TimeUnit.SECONDS));
        assertTrue("jpeg", picture.await(5, TimeUnit.SECONDS));
        byte[] data = jpeg.get();
        assertNotNull(data);
        assertTrue(data.length > 100);
        // A JPEG starts with 0xFF 0xD8. The & 0xff turns Java's signed byte into 0 to 255, so it
        // can be compared with these ints.
        assertEquals(0xFF, data[0] & 0xff);
        assertEquals(0xD8, data[1] & 0xff);

        camera.stopPreview();
        // Released explicitly so the test can assert the closed state; tearDown releases again
        // afterwards.
        CameraHolder.instance().release();
        assertFalse(CameraHolder.instance().isCameraOpened());
    }
}
