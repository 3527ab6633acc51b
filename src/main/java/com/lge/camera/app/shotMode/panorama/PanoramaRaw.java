/*
 * Feeds the panorama engine from full-size camera images. capturePanorama prepares the engine,
 * starts the feed thread and attaches mFullFrameCallback. Its onFullFrame repacks each image into
 * a tightly packed NV21 array and appends it to mQueueFrame for that thread. Frames are taken only
 * while mIsFeeding is set and the queue is below its cap, and every image is closed whether it is
 * used or not.
 */
package com.lge.camera.app.shotMode.panorama;

import android.media.Image;
import android.os.SystemClock;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorConverter;
import com.lge.panorama.FrameData;

import java.nio.ByteBuffer;

/**
 * Panorama from the full-size frames: once the sweep starts, every full frame the camera gives
 * (picture size, see setStartPanoramaParams) is copied to a packed NV21 buffer and queued for the
 * feed thread, which hands it to the engine with feedFrame.
 */
public class PanoramaRaw extends PanoramaBase {
    /** Frames waiting for the feed thread beyond this count are dropped, newest kept out. */
    private static final int MAX_QUEUED_FRAMES = 3;

    /**
     * Forwards each full-size image to onFullFrame, which takes over closing it.
     */
    protected final ICameraCallback.CameraImageCallback mFullFrameCallback = new ICameraCallback.CameraImageCallback() {
        @Override
        public void onImageData(Image image) {
            onFullFrame(image);
        }
    };

    public PanoramaRaw(ShotCtxInf shotContext) {
        super(shotContext);
        mShotModeName = "mode_panorama_lg_raw";
        mInputType = INPUT_TYPE_RAW_NORMAL_NV21;
    }

    /**
     * Engine parameters are set first (they read the frame size), then the feed thread starts
     * and the full-frame callback is attached.
     */
    @Override
    protected void capturePanorama() {
        CamLog.i("CameraApp", "capture panorama raw - start");
        resetTimestamps();
        setPanoramaEngineParam();
        startFeedFrameThread(false);
        setCameraCallbackAll(1, null, mFullFrameCallback, null);
    }

    protected void onFullFrame(Image image) {
        // A null image has nothing to close, so it returns before the try block.
        if (image == null) {
            return;
        }
        try {
            // Frames that come before feeding starts, after it stops, or while three are already
            // waiting are dropped, but the finally block still closes them so the camera gets its
            // buffer back.
            if (!mIsFeeding || mPanorama == null || mQueueFrame == null || mQueueFrame.size() >= MAX_QUEUED_FRAMES) {
                return;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer yBuffer = planes[0].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            // Y takes width*height bytes and the interleaved chroma half as many; a 4000x3000
            // frame needs 12,000,000 + 6,000,000 = 18,000,000 bytes.
            byte[] nv21 = new byte[width * height * 3 / 2];
            // V before U gives NV21.
            ColorConverter.mergeYuvChannels(nv21, yBuffer, vBuffer, uBuffer, width, height, planes[0].getRowStride());
            long timeStamp = image.getTimestamp();
            // The first frame ties the camera clock to the clock of the sensor samples.
            setFisrtTimestamp(SystemClock.elapsedRealtimeNanos(), timeStamp);
            // The queued array has no row padding, so stride and scanline are the image size, not
            // the plane's row stride.
            mStride = width;
            mScanline = height;
            mQueueFrame.add(new FrameData(nv21, timeStamp));
        } finally {
            image.close();
        }
    }
}
