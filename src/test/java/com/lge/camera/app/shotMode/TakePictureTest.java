/*
 * Taps the shutter once, takes the first media row and checks the JPEG it points to: its name, its
 * folder and the Exif written into it. The row and the file have to agree, with orientation 90 in
 * the row and ROTATE_90 in the Exif.
 */
package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A tap on the shutter in the default mode takes a picture: a JPEG in the camera folder with the
 * app's Exif, its MediaStore row (the phone's media provider takes the camera's file path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class TakePictureTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void shutterTapSavesAJpegAndItsMediaStoreRow() throws Exception {
        s = UserInput.start();
        assertTrue(s.previewRunning);
        AutoMode mode = (AutoMode) UserInput.mode(s);
        UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
        // A non-empty ROWS is enough here: only one picture is taken, so the first value is the
        // one saved.
        assertTrue("row", UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 5000));
        ContentValues row = PhoneMediaProvider.ROWS.values().iterator().next();
        assertEquals("image/jpeg", row.getAsString("mime_type"));
        File jpeg = new File(row.getAsString("_data"));
        assertTrue(jpeg.getPath(), jpeg.isFile() && jpeg.getName().endsWith(".jpg"));
        // The path comes from the row's _data column, and its parent must end in DCIM/Camera.
        assertTrue(jpeg.getPath(), jpeg.getParent().endsWith("DCIM/Camera"));
        // The Exif that the app writes: the row's orientation, and the maker.
        android.media.ExifInterface exif = new android.media.ExifInterface(jpeg.getPath());
        assertEquals(90, (int) row.getAsInteger("orientation"));
        assertEquals(android.media.ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0));
        // The maker tag must equal Build.MANUFACTURER as the Robolectric runtime reports it.
        assertEquals(android.os.Build.MANUFACTURER, exif.getAttribute(android.media.ExifInterface.TAG_MAKE));
    }
}
