/*
 * Checks the GIF path at two levels. GifEncoder alone turns ARGB pixel arrays into a GIF89a stream
 * whose frames the JDK's ImageIO GIF reader decodes, pixel by pixel, to the colour of each pixel's
 * palette index. GifMaker.encode reads JPEG files through a ContentResolver, scales them and
 * writes one GIF file, skipping frames it cannot read. The JPEG inputs are drawn with
 * Robolectric's native graphics into a TemporaryFolder, so each test gets fresh files that JUnit
 * removes afterwards. GifMaker.sample is checked on its own.
 */
package com.lge.camera.app.engine.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * The GIF job's rule: saved burst / jump-cut JPEG frames become one animated GIF file, frame by
 * frame, that a standard GIF decoder (the JDK's) reads back with the frames' colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifMakerTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /**
     * Takes the first GIF reader ImageIO offers and points it at the in-memory bytes, so the
     * encoder's output is judged by a decoder that shares no code with it.
     */
    private static ImageReader read(byte[] gif) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif)));
        return reader;
    }

    /**
     * Rebuilds the colour a decoder shows for a pixel by splitting its palette index into 3 red
     * bits, 3 green bits and 2 blue bits, each scaled to 0..255. For example, index 182 (binary
     * 10110110) gives red 5*255/7 = 182, green 182 and blue 2*255/3 = 170, so the result is
     * 0xFFB6B6AA.
     */
    private static int expected(int argb) {
        int idx = GifEncoder.toIndex(argb);
        return 0xFF000000 | ((((idx >> 5) & 7) * 255 / 7) << 16) | ((((idx >> 2) & 7) * 255 / 7) << 8)
                | ((idx & 3) * 255 / 3);
    }

    @Test
    public void encoderWritesFramesThatDecodePixelExact() throws Exception {
        // The odd sizes, 97 by 61 or 5917 pixels a frame, keep rows from lining up with any power
        // of two. Random is seeded with 7, so the noise and any failure repeat from run to run.
        int w = 97;
        int h = 61;
        Random random = new Random(7);
        List<int[]> frames = new ArrayList<int[]>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder(out, w, h, 100, 0);
        // Three frames that differ in kind: random noise, a flat green, and a blue ramp of (x %
        // 97) * 2 that reaches 192 at the right edge.
        for (int f = 0; f < 3; f++) {
            int[] px = new int[w * h];
            for (int i = 0; i < px.length; i++) {
                // Noise in the first frame fills the LZW table past 4096 codes (clear and restart).
                px[i] = f == 0 ? 0xFF000000 | random.nextInt(0xFFFFFF) : f == 1 ? 0xFF00FF00 : 0xFF000000 | (i % w) * 2;
            }
            frames.add(px);
            encoder.addFrame(px);
        }
        // The bytes are taken from the stream only after finish(), and the frame count is checked
        // against what addFrame received.
        encoder.finish();
        byte[] gif = out.toByteArray();
        assertEquals("GIF89a", new String(Arrays.copyOf(gif, 6), "US-ASCII"));
        assertEquals(3, encoder.getFrameCount());

        ImageReader reader = read(gif);
        // Passing true makes the reader scan the whole stream, so the count is the number of
        // images actually encoded and not a guess from the header.
        assertEquals(3, reader.getNumImages(true));
        for (int f = 0; f < 3; f++) {
            BufferedImage image = reader.read(f);
            assertEquals(w, image.getWidth());
            assertEquals(h, image.getHeight());
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Exact equality on every pixel, with the frame and position in the message,
                    // so any single wrong index fails the test.
                    assertEquals("frame " + f + " at " + x + "," + y, expected(frames.get(f)[y * w + x]), image.getRGB(x, y));
                }
            }
        }
    }

    /**
     * Writes a solid-colour bitmap as a JPEG at quality 95 into a new temporary file and returns
     * its file Uri. The assertion fails the test if compression fails, instead of leaving an empty
     * file.
     */
    private Uri jpeg(int color, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = mTmp.newFile();
        try (OutputStream os = new FileOutputStream(file)) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.JPEG, 95, os));
        }
        return Uri.fromFile(file);
    }

    @Test
    public void savedJpegFramesBecomeOneGifInShotOrder() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        List<Uri> frames = Arrays.asList(jpeg(Color.RED, 320, 240), jpeg(Color.GREEN, 320, 240),
                jpeg(Color.BLUE, 320, 240), jpeg(Color.WHITE, 320, 240));
        // The output name comes from GifMaker itself, so the test also runs its naming on a real
        // directory.
        File out = new File(mTmp.getRoot(), GifMaker.makeFileName());

        // The return value is the number of frames written, here all four inputs.
        assertEquals(4, GifMaker.encode(cr, frames, out, 160, 300));

        ImageReader reader = read(Files.readAllBytes(out.toPath()));
        assertEquals(4, reader.getNumImages(true));
        int[] colors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};
        for (int f = 0; f < 4; f++) {
            BufferedImage image = reader.read(f);
            // Scaled so that the longer side is at most 160.
            assertEquals(160, image.getWidth());
            assertEquals(120, image.getHeight());
            // Only the centre pixel (80, 60) of the 160 by 120 frame is compared, away from the
            // edges where JPEG blocks and scaling blend colours; all four colours have channels of
            // only 0 or 255.
            assertEquals(colors[f], image.getRGB(80, 60));
        }
    }

    @Test
    public void unreadableFramesAreSkippedAndOneFrameMakesNoGif() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri missing = Uri.fromFile(new File(mTmp.getRoot(), "missing.jpg"));
        File out = new File(mTmp.getRoot(), "one.gif");
        // One readable frame plus a missing one leaves a single frame, so encode returns 0 and
        // creates no file at all.
        assertEquals(0, GifMaker.encode(cr, Arrays.asList(jpeg(Color.RED, 64, 48), missing), out, 640, 100));
        assertFalse(out.exists());

        File two = new File(mTmp.getRoot(), "two.gif");
        // The missing Uri in the middle is dropped while both readable frames around it are kept,
        // giving a two-frame GIF.
        assertEquals(2, GifMaker.encode(cr, Arrays.asList(jpeg(Color.RED, 64, 48), missing,
                jpeg(Color.BLUE, 64, 48)), two, 640, 100));
        assertEquals(2, read(Files.readAllBytes(two.toPath())).getNumImages(true));
    }

    @Test
    public void longBurstIsSampledEvenlyKeepingFirstAndLast() {
        List<Integer> burst = new ArrayList<Integer>();
        for (int i = 0; i < 100; i++) {
            burst.add(i);
        }
        // From 100 entries, 30 are kept with the first (0) and the last (99) among them; a list of
        // 5, already under the limit, comes back equal to itself.
        List<Integer> sampled = GifMaker.sample(burst, 30);
        assertEquals(30, sampled.size());
        assertEquals(Integer.valueOf(0), sampled.get(0));
        assertEquals(Integer.valueOf(99), sampled.get(29));
        assertEquals(burst.subList(0, 5), GifMaker.sample(burst.subList(0, 5), 30));
    }
}
