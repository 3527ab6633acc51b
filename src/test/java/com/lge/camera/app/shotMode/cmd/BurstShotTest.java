/*
 * Simulates a drag-and-hold on the shutter with raw touch events and inspects the rows that the
 * fake media provider collects. The first test checks the names of the burst files, then taps the
 * GIF engine's button. It decodes the resulting GIF to count its frames and checks that a later
 * shutter tap still saves a JPEG. The second test holds the shutter until more than 50 rows exist
 * before lifting the finger.
 */
package com.lge.camera.app.shotMode.cmd;

import static org.junit.Assert.assertEquals;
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
import com.lge.camera.ui.GifBtn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Dragging the shutter and holding it (drag-and-hold) shoots a burst through CmdLongShotBurst:
 * several JPEGs, each with its MediaStore row, until the finger is lifted. The GIF button that
 * then shows makes one GIF of the burst's frames (at most 30 of them, spread over the burst);
 * a shutter tap after it takes a photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class BurstShotTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        // Runs after every test, even a failed one, so the camera started into s is released.
        UserInput.close(s);
    }

    @Test
    public void dragAndHoldOnTheShutterSavesABurstThatTheGifButtonTurnsIntoAGif() throws Exception {
        s = UserInput.start();
        Position shutter = ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn.getTouchPosition();
        UserInput.touch(s, shutter, MotionEvent.ACTION_DOWN, 0f);
        CameraStart.settle(50);
        // Eight moves with offsets 60, 80 … 200 from the shutter's position. The settle between
        // them lets each move be handled on its own rather than all at once.
        for (int dy = 60; dy <= 200; dy += 20) {
            UserInput.touch(s, shutter, MotionEvent.ACTION_MOVE, dy);
            CameraStart.settle(20);
        }
        // The finger stays down for 2000 ms, which gives the burst time to save several frames
        // before ACTION_UP.
        CameraStart.settle(2000);
        UserInput.touch(s, shutter, MotionEvent.ACTION_UP, 200f);
        assertTrue("frames: " + PhoneMediaProvider.ROWS.size(),
                UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() >= 2, 5000));
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            File jpeg = new File(row.getAsString("_data"));
            // The pattern needs "_Burst", digits and ".jpg" at the end of the name, for example
            // IMG_Burst07.jpg.
            assertTrue(jpeg.getPath(), jpeg.isFile() && jpeg.getName().matches(".*_Burst\\d+\\.jpg"));
        }
        // The button is read by reflection from the GIF engine's private field.
        GifBtn button = (GifBtn) CameraStart.field(s.shotCtx().getEngine("GIF"), "mGifBtn");
        assertTrue("GIF button", UserInput.waitFor(button::isVisible, 3000));
        UserInput.tap(s, button.getGLView());
        assertTrue("GIF row", UserInput.waitFor(() -> "image/gif".equals(last().getAsString("mime_type")), 10000));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(last().getAsString("_data"))));
        // The last row is the GIF itself, so size - 1 counts the burst frames. For example, 45
        // frames give min(30, 45) = 30 images and 12 frames give 12. getNumImages(true) scans the
        // whole stream to count them.
        assertEquals(Math.min(30, PhoneMediaProvider.ROWS.size() - 1), reader.getNumImages(true));

        // The GIF's saving dialog has closed: a shutter tap takes a photo.
        int rows = PhoneMediaProvider.ROWS.size();
        assertTrue("dialog closed", UserInput.waitFor(() -> !s.shotCtx().isProgressDialogVisible(), 5000));
        UserInput.tap(s, shutter);
        assertTrue("photo after the GIF", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows
                && "image/jpeg".equals(last().getAsString("mime_type")), 10000));
    }

    /** On the internal storage (the default) a held burst goes on past the external limit of 50. */
    @Test
    public void aBurstOnTheInternalStorageKeepsFramesPastTheExternalLimit() throws Exception {
        s = UserInput.start();
        Position shutter = ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn.getTouchPosition();
        UserInput.touch(s, shutter, MotionEvent.ACTION_DOWN, 0f);
        CameraStart.settle(50);
        for (int dy = 60; dy <= 200; dy += 20) {
            UserInput.touch(s, shutter, MotionEvent.ACTION_MOVE, dy);
            CameraStart.settle(20);
        }
        // The result is kept and asserted only after ACTION_UP, so the finger is lifted even when
        // the wait runs out.
        boolean past = UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > 50, 10000);
        UserInput.touch(s, shutter, MotionEvent.ACTION_UP, 200f);
        assertTrue("frames: " + PhoneMediaProvider.ROWS.size(), past);
    }

    private static ContentValues last() {
        // reduce keeps the later element each time, so this returns whichever row values() yields
        // last. get() throws NoSuchElementException when there are no rows.
        return PhoneMediaProvider.ROWS.values().stream().reduce((a, b) -> b).get();
    }
}
