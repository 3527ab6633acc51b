package com.lge.camera.app.shotMode.cmd;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.MotionEvent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.gl.glbase.Position;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Dragging the shutter and holding it (drag-and-hold) shoots a burst through CmdLongShotBurst:
 * several JPEGs, each with its MediaStore row, until the finger is lifted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class BurstShotTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void dragAndHoldOnTheShutterSavesABurst() throws Exception {
        s = UserInput.start();
        Position shutter = ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn.getTouchPosition();
        UserInput.touch(s, shutter, MotionEvent.ACTION_DOWN, 0f);
        CameraStart.settle(50);
        for (int dy = 60; dy <= 200; dy += 20) {
            UserInput.touch(s, shutter, MotionEvent.ACTION_MOVE, dy);
            CameraStart.settle(20);
        }
        CameraStart.settle(2000);
        UserInput.touch(s, shutter, MotionEvent.ACTION_UP, 200f);
        assertTrue("frames: " + PhoneMediaProvider.ROWS.size(),
                UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() >= 2, 5000));
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            File jpeg = new File(row.getAsString("_data"));
            assertTrue(jpeg.getPath(), jpeg.isFile() && jpeg.getName().matches(".*_Burst\\d+\\.jpg"));
        }
    }
}
