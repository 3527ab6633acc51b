// Stand-in for com.lge.panorama.Panorama, the vendor's native panorama stitching engine. It
// accepts the frames (copied or in shared buffers) and, when stopped, writes the last frame it
// received as a JPEG to the output file given to begin(). It reports to its listener the way the
// engine does: on the first frame a direction (status 10) and "taking started" (status 5); after
// stop() "saving completed" (status 2). Nothing is stitched.
package com.lge.panorama;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;
import android.util.Size;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Panorama {
    private static final String TAG = "CameraApp";
    private static final int STATUS_SAVING_COMPLETED = 2;
    private static final int STATUS_STARTED = 5;
    private static final int STATUS_DIRECTION_FIRST = 10;

    private final PanoramaListener mListener;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Object mLock = new Object();
    private boolean mBusy = false;
    private boolean mStarted = false;
    private String mOutputFileName;
    private Size mFrameSize;
    private ByteBuffer[] mBuffers;
    private byte[] mLastFrame;
    private int mLastStride;
    private int mJpegQuality = 90;
    private SignatureCallbackInJava mSignatureCallback;

    public interface PanoramaListener {
        void onNotifyStatus(int status);
    }

    public interface SignatureCallbackInJava {
        Bitmap setSignatureParam(int colorOption, int colorTheme, int mode);
    }

    public Panorama(PanoramaListener listener) {
        mListener = listener;
    }

    public static String getLibVersion() {
        return "stand-in";
    }

    public static String getLibArchitecture() {
        return "java";
    }

    public void init() {
        synchronized (mLock) {
            mBusy = false;
            mStarted = false;
        }
    }

    public void release() {
        synchronized (mLock) {
            mBusy = false;
            mBuffers = null;
            mLastFrame = null;
        }
        mExecutor.shutdown();
    }

    public void setGainCompensationEnabled(boolean enabled) {
    }

    public void setEnableMinPathSeamFinder360(int enabled) {
    }

    public void setJpegQualityFactor(int quality) {
        mJpegQuality = quality;
    }

    public void setThumbnailJpegQualityFactor(int quality) {
    }

    public void setThumbnailMaximumWidth(int width) {
    }

    public void setTooFastProportion(float proportion) {
    }

    public void setCoarseAlignmentDownscaleFactor(float factor) {
    }

    public void setCameraFrameDelay(long delay) {
    }

    public void setSensorSampleRate(float rate) {
    }

    public void setSensorObservationWindowTime(int time) {
    }

    public void setMakePanorama360(int make) {
    }

    public void setEnableCylindricalStripWarping(boolean enabled) {
    }

    public void setMinimumAnglePanorama360(float angle) {
    }

    public void setSignatureCallback(SignatureCallbackInJava callback) {
        mSignatureCallback = callback;
    }

    public void begin(String outputFileName, Size frameSize, int horizontalMaxLength, int verticalMaxLength,
            float maxRotationAngleCoverage, int frameRotation, int sensorRotation, Size horizontalPreviewSize,
            Size verticalPreviewSize, String make, String model, int exifOrientation, float focalLength,
            double fNumber, double aperture, long iso, long exposureTimeNs, int flash, float sensorWidth,
            float sensorHeight, int activeArrayWidth, int activeArrayHeight, float latitude, float longitude,
            float altitude, boolean hasLocation, int lensCorrectionMode, float[] principalPoint,
            float[] undistortMatrix, int nrMode, int edgeEnhancementMode, int trackingMode, ByteBuffer[] buffers,
            int bufferCount, int bufferOffset) {
        synchronized (mLock) {
            mOutputFileName = outputFileName;
            mFrameSize = frameSize;
            mBuffers = buffers;
            mLastFrame = null;
            mStarted = false;
            mBusy = true;
        }
    }

    public boolean isBusy() {
        synchronized (mLock) {
            return mBusy;
        }
    }

    public void feedInertialSensorData(float[] sampleArray, long timeStamp) {
    }

    public void feedFrame(byte[] data, long timeStamp) {
        acceptFrame(data, 0);
    }

    public void feedFrame(byte[] data, int stride, int scanline, long timeStamp) {
        acceptFrame(data, stride);
    }

    public void queueBuffer(int bufferId, long timeStamp) {
        byte[] data = null;
        synchronized (mLock) {
            if (mBuffers != null && bufferId >= 0 && bufferId < mBuffers.length && mBuffers[bufferId] != null
                    && mBuffers[bufferId].hasArray()) {
                data = mBuffers[bufferId].array();
            }
        }
        acceptFrame(data, 0);
    }

    /** Draws nothing: there is no stitched strip to show. The last position stays where it is. */
    public void fillBuffer(Bitmap bitmap, int[] lastPos) {
    }

    public void stop() {
        finish(true);
    }

    public void stop360() {
        finish(true);
    }

    public void abort() {
        finish(false);
    }

    private void acceptFrame(byte[] data, int stride) {
        boolean first;
        synchronized (mLock) {
            if (!mBusy || data == null) {
                return;
            }
            mLastFrame = data.clone();
            mLastStride = stride;
            first = !mStarted;
            mStarted = true;
        }
        if (first) {
            notifyStatus(STATUS_DIRECTION_FIRST);
            notifyStatus(STATUS_STARTED);
        }
    }

    private void finish(boolean save) {
        final String path;
        final Size size;
        final byte[] frame;
        final int stride;
        synchronized (mLock) {
            if (!mBusy) {
                return;
            }
            mBusy = false;
            path = mOutputFileName;
            size = mFrameSize;
            frame = mLastFrame;
            stride = mLastStride;
        }
        if (!save) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeJpeg(path, size, frame, stride);
                notifyStatus(STATUS_SAVING_COMPLETED);
            }
        });
    }

    private void writeJpeg(String path, Size size, byte[] frame, int stride) {
        if (path == null || size == null) {
            Log.w(TAG, "panorama stand-in: no output file or frame size");
            return;
        }
        int width = size.getWidth();
        int height = size.getHeight();
        int rowStride = stride > 0 ? stride : width;
        boolean hasFrame = frame != null && frame.length >= rowStride * height * 3 / 2;
        try (OutputStream out = new FileOutputStream(path)) {
            if (hasFrame && new YuvImage(frame, ImageFormat.NV21, width, height, new int[]{rowStride, rowStride})
                    .compressToJpeg(new Rect(0, 0, width, height), mJpegQuality, out)) {
                return;
            }
            // Without a JPEG encoder for YUV (or without a usable frame, which gives a plain grey
            // picture), the frame is converted to a bitmap and that is compressed.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (hasFrame) {
                bitmap.setPixels(nv21ToArgb(frame, width, height, rowStride), 0, width, 0, 0, width, height);
            } else {
                bitmap.eraseColor(0xFF808080);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, mJpegQuality, out);
            bitmap.recycle();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "panorama stand-in: cannot write " + path + " : " + e);
        }
    }

    private static int[] nv21ToArgb(byte[] nv21, int width, int height, int stride) {
        int[] argb = new int[width * height];
        int uvStart = stride * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * stride + x] & 0xFF;
                int uv = uvStart + (y / 2) * stride + (x & ~1);
                int v = (nv21[uv] & 0xFF) - 128;
                int u = (nv21[uv + 1] & 0xFF) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    private void notifyStatus(int status) {
        PanoramaListener listener = mListener;
        if (listener != null) {
            listener.onNotifyStatus(status);
        }
    }
}
