/*
 * Face-focus mode. Detection is switched by setting or clearing a camera callback, either through
 * the command queue or directly on stop. Each batch of faces becomes FaceCommon in centred
 * active-array coordinates. It updates the detected flag, telling the manager only on a change,
 * draws the rectangles, and goes to the shot context and an optional listener. When faces vanish,
 * a delayed command hides the rectangles unless faces return first. mDetecting gates everything.
 */
package com.lge.camera.device.focus;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.Face;
import android.view.View;

import com.lge.camera.constants.CameraConstants;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.ui.focusUi.FocusFaceUi;

/**
 * Face focus: starts and stops the camera's face detection, turns the faces it reports into
 * FaceCommon (coordinates centred on the active array), draws their rectangles and passes them on.
 * Command 148 registers the detection, command 149 hides the rectangles once faces are gone.
 */
public class FocusFace extends FocusBaseImpl {
    /**
     * The delay passed with the hide command once faces disappear, so a brief miss does not blink
     * the rectangles off.
     */
    static final long FACE_DRAW_STOP_DELAY = 1000;
    /**
     * The face view's fixed slot count; the rectangle array is padded to at least this length.
     */
    private static final int MAX_FACE_RECTS = 5;

    public interface FaceDetectionCallback {
        void onDetectedAfter(boolean faceOnScreen, FaceCommon[] faces);
    }

    private FaceDetectionCallback mFaceDetectionCallback = null;
    /**
     * onFacesFound drops every batch while this is false, which covers results still arriving
     * after a stop.
     */
    private boolean mDetecting = false;
    /**
     * True while a hide command is queued, so a run of empty batches queues it only once.
     */
    private boolean mFaceDrawStopSent = false;

    private final ICameraCallback.CameraFaceDetectionCallback mCameraCallback = new ICameraCallback.CameraFaceDetectionCallback() {
        public void onFaceDetection(Face[] faces, CameraManager.CameraProxy camera) {
            onFacesFound(faces);
        }
    };

    /**
     * Reads mDetecting when it runs, not when it was sent, so the last start or stop made before
     * it executes wins.
     */
    public final Runnable regFaceFocusRunnable = new Runnable() {
        public void run() {
            setCameraCallback(mDetecting);
        }
    };

    private final Runnable mFaceDrawStop = new Runnable() {
        public void run() {
            setFaceRectVisible(false);
        }
    };

    public FocusFace(FocusMgrInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mFocusUi = new FocusFaceUi(this);
        super.init();
        initFaceFocus();
    }

    protected void initFaceFocus() {
        mDetecting = false;
        mIsFaceDetected = false;
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup viewGroup) {
        if (mFocusUi instanceof FocusFaceUi && ((FocusFaceUi) mFocusUi).getGLView() != null) {
            viewGroup.addView(((FocusFaceUi) mFocusUi).getGLView());
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup viewGroup) {
        if (mFocusUi instanceof FocusFaceUi && ((FocusFaceUi) mFocusUi).getGLView() != null) {
            viewGroup.removeView(((FocusFaceUi) mFocusUi).getGLView());
        }
    }

    @Override
    public void stop() {
        stopFaceDetection();
        super.stop();
    }

    public void setFaceDetectionCallback(FaceDetectionCallback callback) {
        mFaceDetectionCallback = callback;
    }

    /**
     * Starts or stops detection through the command queue.
     */
    public void sendFaceDetectionRunnable(boolean start) {
        // The flag is stored even when there is no camera context, so a later registration still
        // sees the wanted state.
        mDetecting = start;
        if (mInf.getSCInf() == null || mInf.getSCInf().getCamCtx() == null) {
            return;
        }
        // Removing before sending keeps at most one registration command queued.
        mInf.getSCInf().getCamCtx().removeCmd(CameraConstants.CMD_REG_FACE_FOCUS, regFaceFocusRunnable);
        mInf.getSCInf().getCamCtx().sendCmd(CameraConstants.CMD_REG_FACE_FOCUS, regFaceFocusRunnable);
    }

    public void stopFaceDetection() {
        // Acts at once on the calling thread, unlike sendFaceDetectionRunnable, and cancels any
        // pending hide so that it cannot fire after the reset.
        mDetecting = false;
        setCameraCallback(false);
        removeFaceDrawStopCmd();
        setFaceRectVisible(false);
        mIsFaceDetected = false;
    }

    public void removeFaceDrawStopCmd() {
        if (mInf.getSCInf() != null && mInf.getSCInf().getCamCtx() != null) {
            mInf.getSCInf().getCamCtx().removeCmd(CameraConstants.CMD_RESET_FACE_DRAW, mFaceDrawStop);
            // The flag is reset only when the command could be removed; without a context it keeps
            // its value.
            mFaceDrawStopSent = false;
        }
    }

    private void setCameraCallback(boolean on) {
        if (mInf.getSCInf() == null || mInf.getSCInf().getCamCtx() == null) {
            return;
        }
        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera != null) {
            // A null callback turns face reports off; reports arrive on the context handler.
            camera.setFaceDetectionCallback(mInf.getSCInf().getCamCtx().getCtxHandler(), on ? mCameraCallback : null);
        }
    }

    private void onFacesFound(Face[] faces) {
        if (!mDetecting) {
            return;
        }
        FaceCommon[] faceCommons = toFaceCommon(faces, getActiveArraySize());
        boolean faceOnScreen = faceCommons.length > 0;
        // The manager hears only transitions. For example, three batches with faces followed by
        // one empty batch give two calls: true, then false.
        if (faceOnScreen != mIsFaceDetected) {
            mIsFaceDetected = faceOnScreen;
            mInf.onFaceNotDetected(faceOnScreen);
        }
        drawFaces(faceCommons);
        // The shot context gets every batch, empty ones included, but only when the manager is a
        // FocusMgr.
        if (mInf instanceof FocusMgr) {
            ((FocusMgr) mInf).mInf.onFaceDetection(faceCommons);
        }
        if (mFaceDetectionCallback != null) {
            mFaceDetectionCallback.onDetectedAfter(faceOnScreen, faceCommons);
        }
    }

    private Rect getActiveArraySize() {
        CameraCharacteristics cc = CameraIdProperties.getCameraCharacteristics(mInf.getSCInf().getCamCtx().getCameraId());
        return cc == null ? null : cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }

    /**
     * Face bounds are in active-array pixels from its top left; FaceCommon takes them centred on
     * the array's middle, with the array's size beside them.
     */
    static FaceCommon[] toFaceCommon(Face[] faces, Rect activeArray) {
        if (faces == null) {
            return new FaceCommon[0];
        }
        // With no active array, width and height are 0, the offset is zero and the bounds pass
        // through unchanged.
        int w = activeArray == null ? 0 : activeArray.width();
        int h = activeArray == null ? 0 : activeArray.height();
        FaceCommon[] result = new FaceCommon[faces.length];
        for (int i = 0; i < faces.length; i++) {
            Rect r = new Rect(faces[i].getBounds());
            // For example, on a 4000x3000 array the bounds (1800,1300)-(2200,1700) become
            // (-200,-200)-(200,200).
            r.offset(-w / 2, -h / 2);
            result[i] = new FaceCommon(r, w, h);
        }
        return result;
    }

    private void drawFaces(FaceCommon[] faces) {
        if (!(mFocusUi instanceof FocusFaceUi)) {
            return;
        }
        // An empty batch leaves the last rectangles on screen and only queues the delayed hide.
        if (faces.length == 0) {
            if (!mFaceDrawStopSent) {
                mFaceDrawStopSent = true;
                mInf.getSCInf().getCamCtx().sendCmd(CameraConstants.CMD_RESET_FACE_DRAW, mFaceDrawStop, FACE_DRAW_STOP_DELAY);
            }
            return;
        }
        // Faces are back, so any queued hide is cancelled before drawing.
        removeFaceDrawStopCmd();
        // The face view holds MAX_FACE_RECTS rectangles and takes the face count beside them.
        Rect[] rects = new Rect[Math.max(faces.length, MAX_FACE_RECTS)];
        // Fewer faces are padded with empty Rects; 2 faces give 3 empty ones. With more faces the
        // array holds them all but the count passed is capped, so 7 faces give 7 rects and a count
        // of 5.
        for (int i = 0; i < rects.length; i++) {
            rects[i] = i < faces.length ? faces[i].getRect() : new Rect();
        }
        ((FocusFaceUi) mFocusUi).setRectangles(rects, Math.min(faces.length, MAX_FACE_RECTS), 0, 0, 0, 0, false);
        setFaceRectVisible(true);
    }

    private void setFaceRectVisible(boolean visible) {
        if (mFocusUi instanceof FocusFaceUi) {
            if (!visible) {
                ((FocusFaceUi) mFocusUi).resetRectangles();
            }
            ((FocusFaceUi) mFocusUi).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
