/*
 * Replays capture requests as frames on the request's handler, posting into each target surface
 * and reporting a result whose AF and AE states follow the request's triggers.
 */
package com.lge.camera.device.hal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.impl.PhysicalCaptureResultInfo;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Stand-in for the camera hardware (the camera HAL behind android.hardware.camera2), as a shadow
 * of the capture session: Robolectric's camera2 shadows open devices and sessions but deliver
 * nothing, so this one does what the hardware would. A repeating request streams frames (one every
 * 100 ms on the request's handler) until it is replaced, stopped or the session closes; a single
 * capture gets one frame. A frame goes into each target surface (an ImageReader then has an image,
 * whose planes ShadowCameraHalImage makes from the frame) and its result to the callback; while the
 * request asks for face detection, the result carries the faces in the picture (setFaces).
 */
@Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
public class ShadowCameraHal extends ShadowCameraCaptureSessionImpl {
    /**
     * Frames come 100 ms apart whatever the request asks, while the result reports a 33333333 ns
     * frame duration; a camera paces frames by the requested duration.
     */
    private static final long FRAME_INTERVAL_MS = 100;
    /** The result keys that a frame's result carries (listed by ShadowCameraHalCharacteristics). */
    static final List<CaptureResult.Key<?>> RESULT_KEYS = Arrays.<CaptureResult.Key<?>>asList(
            CaptureResult.SENSOR_TIMESTAMP, CaptureResult.SENSOR_EXPOSURE_TIME, CaptureResult.SENSOR_SENSITIVITY,
            CaptureResult.SENSOR_FRAME_DURATION, CaptureResult.LENS_FOCUS_DISTANCE, CaptureResult.LENS_APERTURE,
            CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AWB_MODE,
            CaptureResult.STATISTICS_FACE_DETECT_MODE, CaptureResult.STATISTICS_FACES);
    private static long sFrameNumber = 0;
    private static Rect[] sFaces = new Rect[0];
    /** The sensor timestamp and the request of the last frame posted to each surface, for its image. */
    private static final Map<Surface, Pair<Long, CaptureRequest>> sFrames =
            Collections.synchronizedMap(new WeakHashMap<Surface, Pair<Long, CaptureRequest>>());
    private static int sSequenceId = 0;

    @RealObject
    private CameraCaptureSessionImpl mSession;
    private Runnable mRepeating = null;
    private volatile boolean mClosed = false;
    /** The sensor timestamp and the AF mode of the AF trigger whose scan or lock lasts, until a cancel or another AF mode. */
    private Pair<Long, Integer> mAfTrigger = null;

    @Implementation
    @Override
    protected synchronized int setRepeatingRequest(final CaptureRequest request, final CameraCaptureSession.CaptureCallback cb, final Handler handler) {
        final int sequenceId = nextSequenceId();
        mRepeating = new Runnable() {
            @Override
            public void run() {
                synchronized (ShadowCameraHal.this) {
                    if (mRepeating != this) {
                        return;
                    }
                }
                deliverFrame(request, cb, sequenceId);
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        };
        handler.post(mRepeating);
        return sequenceId;
    }

    @Implementation
    @Override
    protected int capture(final CaptureRequest request, final CameraCaptureSession.CaptureCallback cb, Handler handler) {
        final int sequenceId = nextSequenceId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A capture still in flight when the session closes is dropped, as the phone aborts it.
                if (!mClosed) {
                    deliverFrame(request, cb, sequenceId);
                }
            }
        });
        return sequenceId;
    }

    /**
     * Only drops the runnable: no onCaptureSequenceCompleted or onCaptureSequenceAborted follows
     * for the repeating sequence, unlike Android, which reports the end of a stopped sequence.
     */
    @Implementation
    protected synchronized void stopRepeating() {
        mRepeating = null;
    }

    @Implementation
    @Override
    protected void close() {
        mClosed = true;
        stopRepeating();
        super.close();
    }

    /**
     * What the face detector finds in the picture that the camera sees (ShadowCameraHalImage
     * .setPicture): the faces' rectangles in the sensor's active array, reported while the request
     * asks for face detection.
     */
    public static synchronized void setFaces(Rect... faces) {
        sFaces = faces.clone();
    }

    private static synchronized Face[] faces() {
        Face[] faces = new Face[sFaces.length];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = new Face.Builder().setBounds(new Rect(sFaces[i])).setScore(100).build();
        }
        return faces;
    }

    private static synchronized int nextSequenceId() {
        return ++sSequenceId;
    }

    private void deliverFrame(CaptureRequest request, CameraCaptureSession.CaptureCallback cb, int sequenceId) {
        long frameNumber;
        synchronized (ShadowCameraHal.class) {
            frameNumber = ++sFrameNumber;
        }
        long timestamp = SystemClock.elapsedRealtimeNanos();
        if (cb != null) {
            cb.onCaptureStarted(mSession, request, timestamp, frameNumber);
        }
        for (Surface surface : targetsOf(request)) {
            sFrames.put(surface, new Pair<>(timestamp, request));
            postFrame(surface);
        }
        if (cb != null) {
            TotalCaptureResult result = makeResult(request, sequenceId, frameNumber, timestamp);
            if (result != null) {
                cb.onCaptureCompleted(mSession, request, result);
            }
            // Called after every frame, also for a repeating request; Android calls it once, when
            // the whole sequence ends.
            cb.onCaptureSequenceCompleted(mSession, sequenceId, frameNumber);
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

    /** The sensor timestamp and the request of the last frame posted to the surface. */
    public static Pair<Long, CaptureRequest> frame(Surface surface) {
        return sFrames.get(surface);
    }

    /**
     * Posts a frame to the surface: a SurfaceTexture gets a new frame, an ImageReader a new image.
     */
    private static void postFrame(Surface surface) {
        try {
            if (surface == null || !surface.isValid()) {
                return;
            }
            Canvas canvas = surface.lockCanvas(null);
            if (canvas != null) {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            Log.w("CameraApp", "CameraHal: surface not drawable " + e);
        }
    }

    private String cameraId() {
        try {
            return mSession.getDevice().getId();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /**
     * The result a sensor would report: timestamp, exposure, ISO, frame duration, and focus/exposure
     * states that follow the request's triggers (an AF trigger scans for a frame interval, then focus
     * stays locked; a continuous AF mode, already focused, locks at once).
     */
    private TotalCaptureResult makeResult(CaptureRequest request, int sequenceId, long frameNumber, long timestamp) {
        TotalCaptureResult result;
        try {
            result = new TotalCaptureResult(cameraId(), new CameraMetadataNative(), request, sequenceId, frameNumber, new ArrayList<CaptureResult>(), 0, new PhysicalCaptureResultInfo[0]);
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
        boolean continuous = afMode != null && (afMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE || afMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        if (afTrigger != null && afTrigger == CaptureRequest.CONTROL_AF_TRIGGER_START) {
            mAfTrigger = new Pair<>(timestamp, afMode);
        } else if (mAfTrigger != null && (afTrigger != null && afTrigger == CaptureRequest.CONTROL_AF_TRIGGER_CANCEL
                || !Objects.equals(afMode, mAfTrigger.second))) {
            mAfTrigger = null;
        }
        int afState;
        if (mAfTrigger != null) {
            // With a trigger at timestamp T, a frame before T plus 100 ms reports ACTIVE_SCAN and
            // a later one FOCUSED_LOCKED; continuous modes lock at once.
            afState = continuous || timestamp - mAfTrigger.first >= FRAME_INTERVAL_MS * 1000000
                    ? CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED : CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN;
        } else if (continuous) {
            afState = CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
        } else {
            afState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
        }
        Integer precapture = request != null ? request.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER) : null;
        int aeState = precapture != null && precapture == CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
                ? CaptureResult.CONTROL_AE_STATE_PRECAPTURE : CaptureResult.CONTROL_AE_STATE_CONVERGED;
        try {
            meta.set(CaptureResult.SENSOR_TIMESTAMP, timestamp);
            // Exposure, ISO, focus distance and aperture are fixed values here, not the request's,
            // so a manual ISO or lens distance never shows in the result, while a camera reports
            // the settings it used.
            meta.set(CaptureResult.SENSOR_EXPOSURE_TIME, 16000000L);
            meta.set(CaptureResult.SENSOR_SENSITIVITY, 100);
            meta.set(CaptureResult.SENSOR_FRAME_DURATION, 33333333L);
            meta.set(CaptureResult.LENS_FOCUS_DISTANCE, 1.0f);
            meta.set(CaptureResult.LENS_APERTURE, 1.8f);
            meta.set(CaptureResult.CONTROL_AF_STATE, afState);
            meta.set(CaptureResult.CONTROL_AE_STATE, aeState);
            meta.set(CaptureResult.CONTROL_AWB_MODE, CaptureResult.CONTROL_AWB_MODE_AUTO);
            Integer faceMode = request != null ? request.get(CaptureRequest.STATISTICS_FACE_DETECT_MODE) : null;
            meta.set(CaptureResult.STATISTICS_FACE_DETECT_MODE, faceMode != null ? faceMode : CaptureResult.STATISTICS_FACE_DETECT_MODE_OFF);
            if (faceMode != null && faceMode != CaptureResult.STATISTICS_FACE_DETECT_MODE_OFF) {
                meta.set(CaptureResult.STATISTICS_FACES, faces());
            }
        } catch (RuntimeException e) {
            Log.w("CameraApp", "CameraHal: result values not set " + e);
        }
        return result;
    }
}
