/*
 * Checks that QRCodeMgr.decode finds a QR code in a raw luminance plane of a given width and
 * height and returns its text, and returns null for a plane with no code. The test frames are
 * built with ZXing's QRCodeWriter, one byte of brightness per pixel, which is the same layout as
 * the Y plane of a preview frame.
 */
package com.lge.camera.app.engine.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import java.util.Arrays;

/**
 * The QR job's rule: a QR code in the luminance of a preview frame is read back as its text.
 * (Needs com.google.zxing:core on the class path, as the app does.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class QRCodeMgrTest {

    /**
     * Paints a 200 by 200 QR matrix into the middle of a grey 200-level frame, with dark modules
     * at 20 and light ones at 230. For 640 by 480 the code starts at column 220 and row 140. The
     * frame must be at least as large as the matrix, or the indexes go out of range.
     */
    private static byte[] frameWith(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] luma = new byte[width * height];
        Arrays.fill(luma, (byte) 200);
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                luma[(top + y) * width + left + x] = matrix.get(x, y) ? (byte) 20 : (byte) 230;
            }
        }
        return luma;
    }

    @Test
    public void codeInThePreviewIsDecoded() throws Exception {
        QRCodeMgr mgr = new QRCodeMgr(null, "QR_CODE", 0);
        assertEquals("https://example.com/qr", mgr.decode(frameWith("https://example.com/qr", 640, 480), 640, 480));
    }

    @Test
    public void frameWithoutCodeGivesNothing() {
        QRCodeMgr mgr = new QRCodeMgr(null, "QR_CODE", 0);
        // A flat 128 frame has no edges at all, so a null result shows that decode reports nothing
        // instead of guessing.
        byte[] blank = new byte[320 * 240];
        Arrays.fill(blank, (byte) 128);
        assertNull(mgr.decode(blank, 320, 240));
    }
}
