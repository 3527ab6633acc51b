/*
 * Opens flash jump-cut from the more-view list, shoots a run with the rear camera, then swaps to
 * the front camera and shoots again. shootThreeAndStop holds the shared flow: it clears the rows,
 * starts the run, waits for three frame rows and stops it. It then waits for encoding to end and a
 * GIF row to appear, and checks every remaining row's file and the GIF's frame count.
 */
package com.lge.camera.app.shotMode.jumpcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.engine.gif.JumpCutGifMgr;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.state.ST;
import com.lge.camera.ui.shutter.JumpCutBtn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Flash jump-cut from the mode list, rear and then (swap button) front: a tap on the jump-cut
 * button shoots a timed run into the temp folder, a tap after the third frame ends it, and the
 * three frames become one GIF; the frames go with their MediaStore rows, so each row left has its
 * file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class FlashJumpCutGifTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void threeFramesBecomeAGifRearAndFront() throws Exception {
        s = UserInput.start();
        UserInput.tapMoreViewMode(s, "mode_flash_jumpcut");
        // Both the mode class and an idle preview are needed before the button is tapped; the
        // settle after it gives the preview time to run.
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof RearFlashJumpCutMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        shootThreeAndStop(((RearFlashJumpCutMode) s.shotModeObject()).mJumpCutBtn);
        // The swap tap waits until the rear GIF is no longer encoding.
        assertTrue(UserInput.waitFor(() -> !((RearFlashJumpCutMode) s.shotModeObject()).isGIFEncoding(), 5000));

        // The mode is cast to AutoMode only to reach its swap button.
        UserInput.tap(s.activity, ((AutoMode) s.shotModeObject()).mSwapCameraBtn.getGLView());
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof FrontFlashJumpCutMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        shootThreeAndStop(((FrontFlashJumpCutMode) s.shotModeObject()).mJumpCutBtn);
    }

    private void shootThreeAndStop(JumpCutBtn button) throws Exception {
        // Clearing makes the counts below cover only this run; otherwise the front run would also
        // see the rear run's rows.
        PhoneMediaProvider.ROWS.clear();
        UserInput.tap(s.activity, button.getGLView());
        // The count must be exactly 3, so the stop tap comes right after the third frame.
        assertTrue("frames", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 3, 15000));
        UserInput.tap(s.activity, button.getGLView());
        JumpCutGifMgr gifMgr = (JumpCutGifMgr) s.shotCtx().getEngine("JUMPCUT_GIF");
        // Both conditions must hold: encoding has ended and a GIF row exists, so the file checks
        // below do not race the encoder.
        assertTrue("gif", UserInput.waitFor(() -> !gifMgr.isGIFEncoding() && PhoneMediaProvider.ROWS.values().stream()
                .anyMatch(r -> "image/gif".equals(r.getAsString("mime_type"))), 10000));
        // Frames are removed together with their rows, so every row still listed must point at an
        // existing file.
        for (ContentValues r : PhoneMediaProvider.ROWS.values()) {
            assertTrue("file of " + r.getAsString("_data"), new File(r.getAsString("_data")).isFile());
        }
        ContentValues row = PhoneMediaProvider.ROWS.values().stream().reduce((a, b) -> b).get();
        assertEquals("image/gif", row.getAsString("mime_type"));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(row.getAsString("_data"))));
        // Three captured frames must give exactly three GIF images.
        assertEquals(3, reader.getNumImages(true));
    }
}
