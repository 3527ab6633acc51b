// Stand-in for the camera hardware (the camera HAL behind android.hardware.camera2). On a host
// without camera hardware (Robolectric: its camera2 shadows open devices and sessions but deliver
// nothing) it supplies what the hardware would: preview frames drawn into the session's surfaces,
// capture results, YUV images for ImageReaders, and a JPEG encoded from a made-up image. On a
// device with a real camera every method does nothing.
package com.lge.camera.device.hal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.impl.PhysicalCaptureResultInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.WeakHashMap;

public final class CameraHal {
    private static final long FRAME_INTERVAL_MS = 100;
    private static final WeakHashMap<CameraCaptureSession, Runnable> sRepeating = new WeakHashMap<>();
    private static long sFrameNumber = 0;

    private CameraHal() {
    }

    /**
     * True on a host that has no camera hardware behind camera2.
     */
    public static boolean isStandIn() {
        return "robolectric".equals(Build.FINGERPRINT) || "robolectric".equals(Build.DEVICE);
    }

    /**
     * Streams preview frames for a repeating request until it is replaced or stopRepeating.
     */
    public static void onRepeatingRequest(final CameraCaptureSession session, final CaptureRequest request, final CameraCaptureSession.CaptureCallback cb, final Handler handler, final int sequenceId, final String cameraId) {
        if (!isStandIn() || session == null || handler == null) {
            return;
        }
        stopRepeating(session);
        Runnable frame = new Runnable() {
            @Override
            public void run() {
                synchronized (sRepeating) {
                    if (sRepeating.get(session) != this) {
                        return;
                    }
                }
                deliverFrame(session, request, cb, sequenceId, cameraId);
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        };
        synchronized (sRepeating) {
            sRepeating.put(session, frame);
        }
        handler.post(frame);
    }

    public static void stopRepeating(CameraCaptureSession session) {
        synchronized (sRepeating) {
            sRepeating.remove(session);
        }
    }

    /**
     * Answers a single capture: its frame goes into the request's surfaces (a JPEG reader then
     * has an image) and its result to the callback.
     */
    public static void onCapture(final CameraCaptureSession session, final CaptureRequest request, final CameraCaptureSession.CaptureCallback cb, Handler handler, final int sequenceId, final String cameraId) {
        if (!isStandIn() || session == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverFrame(session, request, cb, sequenceId, cameraId);
            }
        });
    }

    private static void deliverFrame(CameraCaptureSession session, CaptureRequest request, CameraCaptureSession.CaptureCallback cb, int sequenceId, String cameraId) {
        long frameNumber;
        synchronized (CameraHal.class) {
            frameNumber = ++sFrameNumber;
        }
        long timestamp = SystemClock.elapsedRealtimeNanos();
        if (cb != null) {
            cb.onCaptureStarted(session, request, timestamp, frameNumber);
        }
        for (Surface surface : targetsOf(request)) {
            drawFrame(surface, frameNumber);
        }
        if (cb != null) {
            TotalCaptureResult result = makeResult(request, cameraId, sequenceId, frameNumber, timestamp);
            if (result != null) {
                cb.onCaptureCompleted(session, request, result);
            }
            cb.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        }
    }

    private static Collection<Surface> targetsOf(CaptureRequest request) {
        try {
            Collection<Surface> targets = request.getTargets();
            return targets != null ? targets : new ArrayList<Surface>();
        } catch (RuntimeException e) {
            Log.w("CameraApp", "CameraHal: no request targets " + e);
            return new ArrayList<>();
        }
    }

    /**
     * A made-up frame: a colour that changes with the frame number. An ImageReader surface gets
     * a new image from it.
     */
    private static void drawFrame(Surface surface, long frameNumber) {
        try {
            if (surface == null || !surface.isValid()) {
                return;
            }
            Canvas canvas = surface.lockCanvas(null);
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.rgb((int) (frameNumber * 8 % 256), 128, 200));
            surface.unlockCanvasAndPost(canvas);
        } catch (RuntimeException e) {
            Log.w("CameraApp", "CameraHal: surface not drawable " + e);
        }
    }

    /**
     * The result a sensor would report: timestamp, exposure, ISO, frame duration, and focus/exposure
     * states that follow the request's triggers (an AF trigger locks focus at once).
     */
    private static TotalCaptureResult makeResult(CaptureRequest request, String cameraId, int sequenceId, long frameNumber, long timestamp) {
        TotalCaptureResult result;
        try {
            result = new TotalCaptureResult(cameraId, new CameraMetadataNative(), request, sequenceId, frameNumber, new ArrayList<CaptureResult>(), 0, new PhysicalCaptureResultInfo[0]);
        } catch (RuntimeException e) {
            Log.w("CameraApp", "CameraHal: no capture result " + e);
            return null;
        }
        CameraMetadataNative meta;
        try {
            Field f = CaptureResult.class.getDeclaredField("mResults");
            f.setAccessible(true);
            meta = (CameraMetadataNative) f.get(result);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("CameraApp", "CameraHal: result without values " + e);
            return result;
        }
        Integer afTrigger = request != null ? request.get(CaptureRequest.CONTROL_AF_TRIGGER) : null;
        Integer afMode = request != null ? request.get(CaptureRequest.CONTROL_AF_MODE) : null;
        int afState;
        if (afTrigger != null && afTrigger == CaptureRequest.CONTROL_AF_TRIGGER_START) {
            afState = CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
        } else if (afMode != null && (afMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE || afMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            afState = CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
        } else {
            afState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
        }
        Integer precapture = request != null ? request.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER) : null;
        int aeState = precapture != null && precapture == CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
                ? CaptureResult.CONTROL_AE_STATE_PRECAPTURE : CaptureResult.CONTROL_AE_STATE_CONVERGED;
        try {
            meta.set(CaptureResult.SENSOR_TIMESTAMP, timestamp);
            meta.set(CaptureResult.SENSOR_EXPOSURE_TIME, 16000000L);
            meta.set(CaptureResult.SENSOR_SENSITIVITY, 100);
            meta.set(CaptureResult.SENSOR_FRAME_DURATION, 33333333L);
            meta.set(CaptureResult.LENS_FOCUS_DISTANCE, 1.0f);
            meta.set(CaptureResult.LENS_APERTURE, 1.8f);
            meta.set(CaptureResult.CONTROL_AF_STATE, afState);
            meta.set(CaptureResult.CONTROL_AE_STATE, aeState);
            meta.set(CaptureResult.CONTROL_AWB_MODE, CaptureResult.CONTROL_AWB_MODE_AUTO);
        } catch (RuntimeException e) {
            Log.w("CameraApp", "CameraHal: result values not set " + e);
        }
        return result;
    }

    /**
     * A JPEG of a made-up image (a gradient with a bar) of the given size, at most 640 pixels
     * wide to stay small.
     */
    public static byte[] makeJpeg(int width, int height) {
        if (width <= 0 || height <= 0) {
            width = 640;
            height = 480;
        }
        if (width > 640) {
            height = Math.max(1, height * 640 / width);
            width = 640;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.rgb(40, 120, 200));
            Paint paint = new Paint();
            paint.setColor(Color.rgb(250, 200, 40));
            canvas.drawRect(0, height / 3f, width, height * 2 / 3f, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            byte[] data = out.toByteArray();
            if (data.length > 3 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8) {
                return data;
            }
        } catch (RuntimeException e) {
            // falls through to the host encoder
        }
        return encodeWithHost(width, height);
    }

    /**
     * Where Bitmap.compress gives no real JPEG (Robolectric's legacy graphics), the host JVM's
     * image encoder writes it.
     */
    private static byte[] encodeWithHost(int width, int height) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                boolean bar = y >= height / 3 && y < height * 2 / 3;
                for (int x = 0; x < width; x++) {
                    img.setRGB(x, y, bar ? 0xFAC828 : (40 << 16) | ((120 + x * 100 / width) << 8) | 200);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (Throwable t) {
            return new byte[0];
        }
    }
}
