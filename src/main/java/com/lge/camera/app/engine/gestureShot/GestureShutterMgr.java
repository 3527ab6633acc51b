/*
 * Watches front-camera preview frames for a sideways head tilt and, once the tilt is held, asks
 * for a timer shot. startGestureEngine turns on direct callback CB_GESTURE and sets mStarted.
 * onImageData or onPreviewFrame then pass at most one frame every DETECT_INTERVAL ms to detect.
 * detect runs the face detector, hands every face to the shutterless selfie engine, and checks the
 * largest face in checkGesture. The guide text and hand box flags follow the gesture's progress,
 * and every UI call is posted through the shot context. stopGestureEngine only pauses detection,
 * while stop, unload and unbind also clear the availability flag, the callback and the detector.
 */
package com.lge.camera.app.engine.gestureShot;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.Image;
import android.util.Size;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.util.CamLog;

import java.nio.ByteBuffer;

/**
 * Front-camera gesture shot from face data: preview frames (direct callback 2) run through the
 * face detector; a head tilted sideways (roll of GESTURE_ROLL degrees or more) and held for
 * GESTURE_HOLD_MS starts the gesture timer shot (then none until it is over). The faces found are also handed to the
 * shutterless selfie engine, which has no frame source of its own.
 */
public class GestureShutterMgr extends EngineBaseImpl implements HandlerRunnable.OnRemoveHandler {
    /**
     * The callback number given to the direct callback manager; unload disables it only if it is
     * still enabled.
     */
    private static final int CB_GESTURE = 2;
    /**
     * At most one detection runs per 100 ms, about 10 per second, whatever the preview rate.
     */
    private static final long DETECT_INTERVAL = 100;
    /**
     * Compared with the absolute roll in degrees, so a tilt to either side counts.
     */
    private static final float GESTURE_ROLL = 20.0f;
    private static final long GESTURE_HOLD_MS = 700;
    /**
     * Timer seconds of the shot; the cooldown after a gesture is this plus 2 seconds.
     */
    private static final int GESTURE_TIMER_SEC = 3;

    private FaceDetector mDetector = null;
    /**
     * Volatile because the frame callbacks read it in isTimeToDetect while start and stop write
     * it.
     */
    private volatile boolean mStarted = false;
    /**
     * Unlike mStarted, this stays true through stopGestureEngine; only stop clears it.
     */
    private boolean mAvailableStarted = false;
    private long mLastDetectTime = 0;
    /**
     * 0 means no tilt is being timed.
     */
    private long mTiltStartTime = 0;
    /**
     * Until this time no tilt can start a gesture; 0 allows one at once.
     */
    private long mCoolDownUntil = 0;
    private boolean mHandBoxGuideVisible = false;
    private boolean mGuideTextShowing = false;

    public GestureShutterMgr(EngineLoaderInf inf, String name, int type) {
        super(inf, name, type);
    }

    @Override
    public void start() {
        startGestureEngine();
    }

    /**
     * A mode change (a switch to the front camera among them) loads the engines, lazily once the
     * camera is open, without starting them: the engine starts here too.
     */
    @Override
    public void lazyload() {
        startGestureEngine();
    }

    @Override
    public void stop() {
        stopGestureEngine();
        mAvailableStarted = false;
    }

    @Override
    public void unload() {
        super.unload();
        // After the base unload, detection is stopped before its callback is turned off.
        stop();
        CamCtx camCtx = mInf.getSCInf().getCamCtx();
        if (camCtx != null && camCtx.getDirectCbMgr() != null && camCtx.getDirectCbMgr().isEnabled(CB_GESTURE)) {
            camCtx.getDirectCbMgr().setDisableCallback(CB_GESTURE);
        }
    }

    @Override
    public void unbind() {
        stop();
        // The detector is kept across stop and start and freed only here; the next
        // startGestureEngine builds a new one.
        if (mDetector != null) {
            mDetector.release();
            mDetector = null;
        }
    }

    /**
     * Front camera only; turns on the preview callback that feeds onImageData / onPreviewFrame.
     */
    public void startGestureEngine() {
        CamCtx camCtx = mInf.getSCInf().getCamCtx();
        // A rear camera leaves everything untouched, mStarted included, so the engine only runs on
        // the front camera.
        if (camCtx == null || camCtx.isRearCamera()) {
            return;
        }
        if (mDetector == null) {
            mDetector = new FaceDetector.Builder(mInf.getSCInf().getActCtx())
                    .setTrackingEnabled(true)
                    .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                    .setMode(FaceDetector.FAST_MODE)
                    .build();
        }
        // The callback is enabled only once, so repeated start and lazyload calls add nothing.
        if (camCtx.getDirectCbMgr() != null && !camCtx.getDirectCbMgr().isEnabled(CB_GESTURE)) {
            camCtx.getDirectCbMgr().setEnableCallback(CB_GESTURE);
        }
        // A tilt timed before this start does not count.
        mTiltStartTime = 0;
        mStarted = true;
        mAvailableStarted = true;
        CamLog.d("CameraApp", "[Gesture] start gesture engine");
    }

    /**
     * Pauses the detection (e.g. during a burst); isAvailableGestureShutterStarted stays true so
     * the caller can start it again.
     */
    public void stopGestureEngine() {
        mStarted = false;
        mTiltStartTime = 0;
        setHandBoxGuide(false);
        hideGuide();
    }

    public boolean isAvailableGestureShutterStarted() {
        return mAvailableStarted;
    }

    public boolean getGestureHandBoxGuideVisibility() {
        return mHandBoxGuideVisible;
    }

    public boolean isGestureGuideTextShowing() {
        return mGuideTextShowing;
    }

    public void onImageData(Image image) {
        // The interval check comes before the copy, so skipped frames cost nothing.
        if (image == null || !isTimeToDetect()) {
            return;
        }
        Image.Plane plane = image.getPlanes()[0];
        int width = image.getWidth();
        int height = image.getHeight();
        // Sized for NV21, the format detect declares; only the first width*height bytes (plane 0)
        // are filled, and the rest stays zero.
        byte[] luma = new byte[width * height * 3 / 2];
        ByteBuffer src = plane.getBuffer().duplicate();
        int rowStride = plane.getRowStride();
        for (int y = 0; y < height; y++) {
            // Rows are copied one at a time because the row stride may exceed the width: with
            // width 640 and stride 768, row y is read from byte y*768 and written at y*640. The
            // min guards the last row, which may end before a full stride.
            src.position(y * rowStride);
            src.get(luma, y * width, Math.min(width, src.remaining()));
        }
        detect(luma, width, height);
    }

    /**
     * NV21 preview data of the current preview size.
     */
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        if (data == null || !isTimeToDetect()) {
            return;
        }
        Size size = mInf.getSCInf().getCamCtx().getPreviewSize();
        // A buffer smaller than one luma plane of the current preview size is skipped.
        if (size == null || data.length < size.getWidth() * size.getHeight()) {
            return;
        }
        detect(data, size.getWidth(), size.getHeight());
    }

    private boolean isTimeToDetect() {
        long now = System.currentTimeMillis();
        // mLastDetectTime moves only when a detection runs: with the last one at 0 ms, frames at
        // 40 and 80 ms are skipped and the frame at 120 ms runs.
        if (!mStarted || mDetector == null || now - mLastDetectTime < DETECT_INTERVAL) {
            return false;
        }
        mLastDetectTime = now;
        return true;
    }

    private void detect(byte[] nv21, int width, int height) {
        SparseArray<Face> faces;
        try {
            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(nv21), width, height, ImageFormat.NV21)
                    .build();
            faces = mDetector.detect(frame);
        } catch (RuntimeException e) {
            CamLog.w("CameraApp", "[Gesture] detect fail : " + e.getMessage());
            return;
        }
        FaceCommon[] faceCommons = new FaceCommon[faces.size()];
        Face largest = null;
        for (int i = 0; i < faces.size(); i++) {
            Face face = faces.valueAt(i);
            faceCommons[i] = toFaceCommon(face, width, height);
            // The widest face counts as the largest; on a tie the earlier face is kept.
            if (largest == null || face.getWidth() > largest.getWidth()) {
                largest = face;
            }
        }
        // The faces go to the shutterless engine only when it is loaded as a ShutterlessSelfieMgr;
        // any other result of the lookup is skipped.
        EngineBaseImpl shutterless = mInf.getSCInf().getEngine("SHUTTERLESS_SELFIE");
        if (shutterless instanceof ShutterlessSelfieMgr) {
            ((ShutterlessSelfieMgr) shutterless).onFaceDetected(faceCommons, largest, new int[]{width, height});
        }
        checkGesture(largest, System.currentTimeMillis());
    }

    /**
     * Face coordinates centered on zero and spanning the frame, as the face boxes expect.
     */
    static FaceCommon toFaceCommon(Face face, int width, int height) {
        PointF pos = face.getPosition();
        // Moves the top-left position to an origin at the frame center: in a 640x480 frame, a
        // 100x100 face at (320, 240) becomes the rect (0, 0, 100, 100).
        int left = Math.round(pos.x - width / 2f);
        int top = Math.round(pos.y - height / 2f);
        Rect rect = new Rect(left, top, left + Math.round(face.getWidth()), top + Math.round(face.getHeight()));
        return new FaceCommon(rect, width, height);
    }

    private void checkGesture(Face face, long now) {
        // With no face, any timing ends and both guides are hidden.
        if (face == null) {
            mTiltStartTime = 0;
            setHandBoxGuide(false);
            hideGuide();
            return;
        }
        showGuide();
        // A roll under 20 degrees, or any tilt during the cooldown, resets the timing, so the tilt
        // must stay past the threshold in every sampled frame.
        if (Math.abs(face.getEulerZ()) < GESTURE_ROLL || now < mCoolDownUntil) {
            mTiltStartTime = 0;
            setHandBoxGuide(false);
            return;
        }
        // The first tilted sample only starts the clock and shows the hand box.
        if (mTiltStartTime == 0) {
            mTiltStartTime = now;
            setHandBoxGuide(true);
            return;
        }
        // With samples every 100 ms, a tilt first seen at 1000 ms fires on the first sample at
        // 1700 ms or later.
        if (now - mTiltStartTime >= GESTURE_HOLD_MS) {
            CamLog.i("CameraApp", "[Gesture] gesture recognized, roll : " + face.getEulerZ());
            mTiltStartTime = 0;
            // No second gesture until the timer shot is over.
            mCoolDownUntil = now + (GESTURE_TIMER_SEC + 2) * 1000L;
            setHandBoxGuide(false);
            hideGuide();
            // The timer shot is started on the UI thread; the cooldown set above ends (3 + 2) *
            // 1000 = 5000 ms after recognition.
            mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    mInf.doTimershotByGestureRecog(GESTURE_TIMER_SEC);
                }
            });
        }
    }

    private void setHandBoxGuide(boolean visible) {
        mHandBoxGuideVisible = visible;
    }

    private void showGuide() {
        // The flag makes showGuide and hideGuide post only on a change, not on every frame; it
        // changes at once, before the posted call runs.
        if (mGuideTextShowing) {
            return;
        }
        mGuideTextShowing = true;
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mInf.onShowGestureGuide();
            }
        });
    }

    private void hideGuide() {
        if (!mGuideTextShowing) {
            return;
        }
        mGuideTextShowing = false;
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mInf.onHideGestureGuide();
            }
        });
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        // Removes a posted runnable through the shot context when HandlerRunnable asks for it.
        mInf.getSCInf().removePostRunnable(runnable);
    }
}
