/*
 * Scans rear-camera preview frames for QR codes. startQRcode turns on direct callback 4 and resets
 * the throttle and the last text. onImageData then accepts at most one frame per interval, takes
 * its luminance and hands the decode to the thread pool, and a new result is posted to the UI
 * thread as a long toast. The volatile flags are shared by the thread that delivers frames, the
 * pool thread that decodes, and the start and stop calls.
 */
package com.lge.camera.app.engine.qrcode;

import android.media.Image;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Finds QR codes in the rear preview while "key_qr" is on: preview frames (direct callback 4) are
 * sampled at most every DECODE_INTERVAL ms and their luminance decoded off the camera thread; a
 * found code is shown once, until another code is found or startQRcode runs again.
 */
public class QRCodeMgr extends EngineBaseImpl implements HandlerRunnable.OnRemoveHandler {
    /**
     * Minimum gap in milliseconds between the starts of two decodes, measured with
     * System.currentTimeMillis.
     */
    private static final long DECODE_INTERVAL = 300;
    private static final int CB_QR = 4;

    /**
     * One reader serves every decode; mDecoding keeps to one decode in flight, and decode resets
     * the reader after each frame.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private volatile boolean mScanning = false;
    /**
     * Set on the frame thread just before a decode is submitted and cleared on the pool thread
     * when it ends, so frames that arrive in between are dropped.
     */
    private volatile boolean mDecoding = false;
    private long mLastDecodeTime = 0;
    /**
     * Text of the last code shown; finding the same code again gives no second toast.
     */
    private volatile String mLastText = null;

    public QRCodeMgr(EngineLoaderInf inf, String name, int type) {
        super(inf, name, type);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        mReader.setHints(hints);
    }

    @Override
    public void lazyload() {
        startQRcode();
    }

    @Override
    public void start() {
        startQRcode();
    }

    @Override
    public void stop() {
        stopQRcode();
    }

    @Override
    public void unload() {
        super.unload();
        stopQRcode();
    }

    private boolean isAvailable() {
        CamCtx camCtx = mInf.getSCInf().getCamCtx();
        // A missing setting value, or any value other than "on", counts as off.
        return camCtx != null && camCtx.isRearCamera() && "on".equals(mInf.getSCInf().getSettingValue("key_qr"));
    }

    /**
     * (Re)starts scanning: the preview callback is enabled and the last shown code is forgotten.
     */
    public void startQRcode() {
        if (!isAvailable()) {
            // When scanning is unavailable the callback is also turned off, so a start on the
            // front camera or with the setting off leaves scanning stopped.
            stopQRcode();
            return;
        }
        CamCtx camCtx = mInf.getSCInf().getCamCtx();
        if (!camCtx.getDirectCbMgr().isEnabled(CB_QR)) {
            camCtx.getDirectCbMgr().setEnableCallback(CB_QR);
        }
        mScanning = true;
        // Zero lets the first frame after a start be decoded at once.
        mLastDecodeTime = 0;
        mLastText = null;
        CamLog.d("CameraApp", "[QR] start scanning");
    }

    private void stopQRcode() {
        mScanning = false;
        CamCtx camCtx = mInf.getSCInf().getCamCtx();
        if (camCtx != null && camCtx.getDirectCbMgr() != null && camCtx.getDirectCbMgr().isEnabled(CB_QR)) {
            camCtx.getDirectCbMgr().setDisableCallback(CB_QR);
        }
    }

    /**
     * Takes the frame as an Image (its Y plane), or as Y-first bytes (NV21) with size {w, h}.
     */
    public void onImageData(Image image, byte[] data, int[] size) {
        long now = System.currentTimeMillis();
        // Example: with the last decode at 1000 ms, a frame at 1200 is dropped (200 < 300) and a
        // frame at 1300 is taken.
        if (!mScanning || mDecoding || now - mLastDecodeTime < DECODE_INTERVAL) {
            return;
        }
        final int width;
        final int height;
        final byte[] luma;
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
            luma = copyLuma(image.getPlanes()[0].getBuffer(), image.getPlanes()[0].getRowStride(), width, height);
        } else if (data != null && size != null && size.length >= 2 && data.length >= size[0] * size[1]) {
            // NV21 puts the Y plane first, so the first width*height bytes are the luminance; a
            // 640x480 frame needs at least 307200 bytes.
            width = size[0];
            height = size[1];
            luma = data;
        } else {
            return;
        }
        // The time is stored only for an accepted frame, so unusable frames never push back the
        // next decode.
        mLastDecodeTime = now;
        mDecoding = true;
        mInf.getSCInf().submitThreadPool(new Runnable() {
            @Override
            public void run() {
                final String text = decode(luma, width, height);
                mDecoding = false;
                // mScanning is read again because scanning may have stopped while the decode ran,
                // and a stopped scan drops its result.
                if (text != null && mScanning && !text.equals(mLastText)) {
                    mLastText = text;
                    mInf.getSCInf().runOnUiThread(new HandlerRunnable(QRCodeMgr.this) {
                        @Override
                        public void handleRun() {
                            onQRCodeFound(text);
                        }
                    });
                }
            }
        });
    }

    private static byte[] copyLuma(ByteBuffer buf, int rowStride, int width, int height) {
        byte[] out = new byte[width * height];
        ByteBuffer src = buf.duplicate();
        for (int y = 0; y < height; y++) {
            // Row y starts at y*rowStride in the plane and lands at y*width in the packed array.
            // With width 640 and rowStride 704, row 1 is read from 704 and written at 640, which
            // drops the padding.
            src.position(y * rowStride);
            src.get(out, y * width, width);
        }
        return out;
    }

    /**
     * Returns the text of the QR code in the frame, or null when none is found.
     */
    public String decode(byte[] luma, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result == null ? null : result.getText();
        } catch (ReaderException | RuntimeException e) {
            return null;
        } finally {
            // Runs on success, on a miss and on failure alike, so no reader state carries over to
            // the next frame.
            mReader.reset();
        }
    }

    private void onQRCodeFound(String text) {
        CamLog.i("CameraApp", "[QR] found : " + text);
        ToastMgr.get(mInf).showLongToast(text);
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }
}
