/*
 * Runs object-tracking focus. The camera reports tracked-object rectangles through a listener,
 * each report is posted as command 156, and every second one is drawn. A drawn report's center is
 * rotated into screen coordinates, and the focus rectangle moves when that point shifts by more
 * than 10 pixels. A report with a non-positive edge counts as the object being lost: the marker
 * hides, and after more than 45 lost draws with no valid one between them, tracking is reset.
 */
package com.lge.camera.device.focus;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.focusUi.FocusTrackingUi;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

import java.util.ArrayList;

public class FocusTracking extends FocusBaseImpl {
    /**
     * Last screen point that moved the focus rectangle. It is the reference for the 10-pixel
     * threshold.
     */
    protected Point mPreTrackingPoint;
    /**
     * Preview size is read from the "preview-size" parameter in setTrackingAFListener and is zero
     * until then. Both values are divisors in changeToPreviewCoordinate.
     */
    protected int mPreviewSizeHeight;
    protected int mPreviewSizeWidth;
    /**
     * Report counter behind the draw-every-second-report throttle.
     */
    protected int mTrackingRefreshCnt;
    protected ICameraCallback.ObtDataListener mTrackingAFListener;
    protected Rect mTrackingFocusRect;
    /**
     * Lost reports drawn since the last valid rectangle.
     */
    protected int mObjectOutOfScreenTime;

    public FocusTracking(FocusMgrInf mgr) {
        super(mgr);
        this.mTrackingRefreshCnt = 0;
        this.mTrackingFocusRect = new Rect();
        this.mPreTrackingPoint = new Point(0, 0);
        this.mObjectOutOfScreenTime = 0;
        this.mPreviewSizeWidth = 0;
        this.mPreviewSizeHeight = 0;
        this.mTrackingAFListener = null;
    }

    public void init() {
        this.mFocusUi = new FocusTrackingUi(this);
        super.init();
    }

    public void load() {
        super.load();
    }

    public void unload() {
        super.unload();
    }

    public void stop() {
        super.stop();
    }

    public void unbind() {
        super.unbind();
    }

    public boolean hideFocus() {
        ((FocusTrackingUi) this.mFocusUi).hideFocus();
        return super.hideFocus();
    }

    public void startTouchFocusForTracking(int x, int y) {
        CameraParameters params = null;
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null) {
            return;
        }
        // Only when both coordinates are negative is the focus area cleared to a -1 rectangle and
        // applied, with no state check. The area is first built from mFocusRect if it is missing.
        if (x < 0 && y < 0) {
            params = camera.getParameters();
            if (params == null) {
                CamLog.w("CameraApp", "parameter is null");
                return;
            }
            if (this.mFocusArea == null) {
                this.mFocusArea = new ArrayList<>();
                this.mFocusArea.add(new Camera.Area(this.mFocusRect, 1));
            }
            this.mFocusArea.get(0).rect.left = -1;
            this.mFocusArea.get(0).rect.right = -1;
            this.mFocusArea.get(0).rect.top = -1;
            this.mFocusArea.get(0).rect.bottom = -1;
            setTrackingsWindowParameters(params);
            return;
        }
        // A real touch needs CAPTURE_PROG_BEFORE_CB/REC_WAIT to be valid. It cancels AF and moves
        // the window but starts no new auto-focus.
        if (!ST.get().isValid(StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC_WAIT)) {
            return;
        }
        camera.cancelAutoFocus();
        setMoveNormalFocusRect(x, y, true);
        setFocusWindow(this.mFocusRect);
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "### startFocusByTouchPressForTracking : x = " + x + ", y = " + y);
        }
    }

    public void addGLBaseViewGroup(GLViewGroup glViewGroup) {
        glViewGroup.addView(((FocusTrackingUi) this.mFocusUi).getGLView());
    }

    public void removeGLBaseViewGroup(GLViewGroup glBaseViewGroup) {
        glBaseViewGroup.removeView(((FocusTrackingUi) this.mFocusUi).getGLView());
    }

    public void initLayout(Position rootPos) {
        GLImage focus = (GLImage) ((FocusTrackingUi) this.mFocusUi).getGLView();
        GLPosParam pos = focus.getPosParam();
        // Size comes from the UI's layout size, and placement also depends on the swivel state.
        pos.setSize(((FocusTrackingUi) this.mFocusUi).getLayoutSize()[0], ((FocusTrackingUi) this.mFocusUi).getLayoutSize()[1]);
        focus.setPosParam(pos, rootPos, this.mInf.getSCInf().isSwivelState());
        focus.onInitialize();
    }

    protected void setTrackingAFListener() {
        // Only camera id 0 or video outfocus sets up tracking. The listener exists only when
        // object tracking is supported.
        if (this.mInf.getSCInf().getCamCtx().getCameraId() == 0 || this.mInf.isVideoOutfocus()) {
            int[] size = Utils.sizeStringToArray(this.mInf.getSCInf().getParamUpdater().getParamValue("preview-size"));
            this.mPreviewSizeWidth = size[0];
            this.mPreviewSizeHeight = size[1];
            if (FunctionProperties.isSupportedObjectTracking()) {
                this.mTrackingAFListener = new ICameraCallback.ObtDataListener() {
                    public void onObtDataListen(final Rect rect) {
                        // Each rectangle is re-posted as command 156, so drawing runs through the
                        // shot context's command queue rather than inside the listener call.
                        FocusTracking.this.mInf.getSCInf().sendCmd(156, new Runnable() {
                            public void run() {
                                FocusTracking.this.onTrackingDataDraw(rect);
                            }
                        });
                    }
                };
                if (this.mTrackingAFListener != null && this.mInf.getSCInf().getCamCtx().getCameraDevice() != null) {
                    this.mInf.getSCInf().getCamCtx().getCameraDevice().setObtDataListener(this.mTrackingAFListener);
                }
            }
        }
    }

    protected void onTrackingDataDraw(Rect rect) {
        this.mTrackingRefreshCnt++;
        // The counter goes 1 (skip), then 2 (draw and reset to 0), so every second report is
        // drawn.
        if (this.mTrackingRefreshCnt % 2 == 0) {
            if (this.mTrackingFocusRect == null) {
                this.mTrackingFocusRect = new Rect();
            }
            this.mTrackingFocusRect.set(rect);
            drawTrackingAF(this.mTrackingFocusRect);
            this.mTrackingRefreshCnt = 0;
        }
    }

    public void drawTrackingAF(Rect rect) {
        // Drawing happens only in focus state 14. When the draw condition fails, tracking state is
        // cleared and the marker hides.
        if (this.mInf.getFocusState() != 14) {
            CamLog.d("CameraApp", "-focus- getFocusState() " + this.mInf.getFocusState());
        } else if (checkDrawingAFTrackingCondition()) {
            // Any edge at or below 0 counts as lost. If the stored points are (0, 0), tracking
            // resets at once. Otherwise the lost count grows, and the 46th consecutive lost draw
            // resets tracking and zeroes the points.
            if (rect.left <= 0 || rect.top <= 0 || rect.right <= 0 || rect.bottom <= 0) {
                if (this.mInf.getPoints()[0] == 0 && this.mInf.getPoints()[1] == 0) {
                    CamLog.d("CameraApp", "Object is not focused");
                    resetTrackingFocus();
                    return;
                }
                this.mObjectOutOfScreenTime++;
                hideTrackingAF();
                if (this.mObjectOutOfScreenTime > 45) {
                    CamLog.d("CameraApp", "Object is out of screen for long time. TurnOff tracking");
                    resetTrackingFocus();
                    this.mInf.setPoints(0, 0);
                    return;
                }
                return;
            }
            this.mObjectOutOfScreenTime = 0;
            // Video outfocus stores (-1, -1) and never moves the rectangle.
            if (this.mInf.isVideoOutfocus()) {
                this.mInf.setPoints(-1, -1);
                return;
            }
            // Center example: a rectangle with left 100, top 200, right 300, bottom 400 gives
            // (200, 300).
            int x = rect.left + (Math.abs(rect.left - rect.right) / 2);
            int y = rect.top + (Math.abs(rect.top - rect.bottom) / 2);
            Point point = new Point(x, y);
            Point prePoint = changeToPreviewCoordinate(point);
            // The focus rectangle moves only when the converted point shifts by more than 10 on
            // either axis, which filters out jitter.
            if (Math.abs(this.mPreTrackingPoint.x - prePoint.x) > 10 || Math.abs(this.mPreTrackingPoint.y - prePoint.y) > 10) {
                setMoveNormalFocusRect(prePoint.x, prePoint.y, false);
                this.mPreTrackingPoint = prePoint;
            }
            // The stored points are the raw preview center, not the converted screen point.
            this.mInf.setPoints(point.x, point.y);
        } else {
            this.mInf.setTrackingFocusState(false);
            hideTrackingAF();
        }
    }

    public void hideTrackingAF() {
        hideFocus();
    }

    public void resetTrackingFocus() {
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "##[FOCUS]-resetTrackingFocus");
        }
        this.mInf.setTrackingFocusState(false);
        // When REC is valid, only callback 1 is registered, and MWAF is shown in manual camera
        // mode. Otherwise touch AF is cancelled, only-TAF is cleared and continuous-video focus is
        // restored.
        if (ST.get().isValid(StateDirector.VAL.REC)) {
            this.mInf.registerCallback(1);
            if ("mode_manual_camera".equals(this.mInf.getSCInf().getCurShotMode())) {
                this.mInf.showMWAF();
                return;
            }
            return;
        }
        this.mInf.cancelTouchAutoFocus();
        this.mInf.setIsOnlyTAF(false);
        this.mInf.setCameraFocusMode("continuous-video");
        if (this.mInf.isVideoOutfocus()) {
            this.mInf.startFaceDetection();
        }
    }

    public boolean checkDrawingAFTrackingCondition() {
        // Drawing is refused when SWAPCAM/MODECHANGE is not valid or menu 7167 is visible.
        if (!ST.get().isValid(StateDirector.VAL.SWAPCAM, StateDirector.VAL.MODECHANGE) || this.mInf.getSCInf().isMenuVisible(7167)) {
            return false;
        }
        return true;
    }

    // Maps a point from preview-frame coordinates to screen coordinates (axes swapped).
    public Point changeToPreviewCoordinate(Point pt) {
        // Screen x = (previewHeight − y) × WIDTH/previewHeight and screen y = x ×
        // HEIGHT/previewWidth. With a 1920x1080 preview and margins WIDTH 1080 and HEIGHT 1920,
        // (200, 300) maps to (780, 200).
        float gap = ((float) MarginProvider.PREV_MARGIN.WIDTH.mVal) / ((float) this.mPreviewSizeHeight);
        float gap2 = ((float) MarginProvider.PREV_MARGIN.HEIGHT.mVal) / ((float) this.mPreviewSizeWidth);
        return new Point((int) (((float) (this.mPreviewSizeHeight - pt.y)) * gap), (int) (((float) pt.x) * gap2));
    }

    /**
     * Tracking takes no action on the touch-focus button.
     */
    public void onTouchFocusBtnClicked() {
    }
}
