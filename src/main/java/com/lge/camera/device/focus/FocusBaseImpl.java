/*
 * Drives touch focus for the camera: it clamps a touched point into a fixed-size preview
 * rectangle, maps it to the camera's -1000..1000 area coordinates and pushes focus, metering or
 * object-tracking parameters to the device. Three runnables cover delayed work: releasing touch
 * focus, hiding it, and applying an AE lock. Lifecycle calls (load, start, stop, unload, unbind)
 * toggle mIsActive and forward to the optional focus UI. stop and unbind also drop the cached
 * focus area, so the next setFocusWindow rebuilds it. Most UI and layout hooks are empty here for
 * subclasses to override.
 */
package com.lge.camera.device.focus;

import android.graphics.Rect;
import android.hardware.Camera;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.ExGLCompBase;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.focusUi.FocusBaseUiImpl;
import com.lge.camera.ui.focusUi.FocusTrackingUi;
import com.lge.camera.ui.focusUi.FocusUiInf;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class FocusBaseImpl
        implements ExGLCompBase, FocusUiInf {
    /**
     * Shared focus manager; every device, state and UI request in this class goes through it.
     */
    public final FocusMgrInf mInf;

    protected FocusBaseUiImpl mFocusUi = null;

    /**
     * Built lazily by setFocusWindow as a single weight-1 area and set back to null on stop and
     * unbind. Code that reads element 0 depends on setFocusWindow having run first.
     */
    protected ArrayList<Camera.Area> mFocusArea = null;
    protected boolean mIsFaceDetected = false;
    protected Rect mFocusRect = new Rect();
    public boolean mIsActive = true;

    /**
     * Posted release of touch focus. It returns early when object tracking is supported and the
     * focus state is 14, leaving focus untouched.
     */
    protected Runnable mReleaseTouchFocus = new Runnable() {
        @Override
        public void run() {
            if (FunctionProperties.isSupportedObjectTracking()
                    && mInf.getFocusState() == 14) {
                CamLog.d("CameraApp", "##[FOCUS]-Do not release focus during Tracking AF");
                return;
            }

            // Do not release AF while the timer is set or focus / AE is locked.
            if (StateDirector.FUNC.TIMER.isSet() || mInf.isFocusLock()
                    || mInf.isAELock()) {
                mInf.setFocusAlpha(true);
            } else {
                // When ST accepts REC and REC_WAIT, the release is complete: AF is restarted, the
                // EV callback is re-registered and the focus state resets to 0. Otherwise only the
                // AE bar is hidden and the indicator dimmed.
                if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                    releaseTouchFocus();
                    mInf.setAeBarVisibility(false);
                    mInf.registerEVCallback(true, false);
                    mInf.setFocusState(0);
                } else {
                    mInf.setAeBarVisibility(false);
                    mInf.setFocusAlpha(false);
                }
            }
        }
    };

    /**
     * Like mReleaseTouchFocus but without the timer and lock check, and it only hides the
     * indicator rather than restarting AF.
     */
    protected Runnable mHideTouchFocus = new Runnable() {
        @Override
        public void run() {
            if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                hideFocus();
                mInf.setAeBarVisibility(false);
                mInf.registerEVCallback(true, false);
                mInf.setFocusState(0);
            } else {
                mInf.setAeBarVisibility(false);
            }
        }
    };

    /**
     * Applies the AE lock only while the manager reports AE locked. Focus areas are cleared and
     * metering is pinned to mFocusArea, which may be null if setFocusWindow has not run since the
     * last stop.
     */
    protected Runnable mStartLockAE = new Runnable() {
        @Override
        public void run() {
            if (mInf.isAELock()) {
                CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
                if (camera == null) {
                    return;
                }

                CameraParameters params = camera.getParameters();
                if (params == null) {
                    return;
                }

                CameraDeviceUtils.setEnable3ALocks(mInf.getSCInf().getCamCtx().getCameraId(),
                        params,
                        true, false);
                // Focus areas are dropped so that only metering follows the locked region.
                params.setFocusAreas(null);
                params.setMeteringAreas(mFocusArea);
                camera.setParameters(params);
            }
        }
    };

    public FocusBaseImpl(FocusMgrInf focusMgr) {
        mInf = focusMgr;
    }

    @Override
    public void init() {
        if (mFocusUi != null) {
            mFocusUi.init();
        }
    }

    @Override
    public void load() {
        mIsActive = true;
        if (mFocusUi != null) {
            mFocusUi.load();
        }
    }

    @Override
    public void unload() {
        mIsActive = false;
        if (mFocusUi != null) {
            mFocusUi.unload();
        }
    }

    @Override
    public void unbind() {
        mIsActive = false;
        if (mFocusUi != null) {
            mFocusUi.unbind();
        }
        if (mFocusArea != null) {
            mFocusArea.clear();
            mFocusArea = null;
        }
    }

    @Override
    public void start() {
        mIsActive = true;
        if (mFocusUi != null) {
            mFocusUi.start();
        }
    }

    @Override
    public void stop() {
        mIsActive = false;
        if (mFocusUi != null) {
            mFocusUi.stop();
        }
        if (mFocusArea != null) {
            mFocusArea.clear();
            mFocusArea = null;
        }
    }

    /**
     * Swivel variants just delegate to the overridable add and remove hooks below, which do
     * nothing in this class.
     */
    public void addGLBaseViewGroupForSwivel(GLViewGroup baseGroup) {
        addGLBaseViewGroup(baseGroup);
    }

    public void removeGLBaseViewGroupForSwivel(GLViewGroup baseGroup) {
        removeGLBaseViewGroup(baseGroup);
    }

    public void initLayoutForControlGrp(Position pos) {
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup baseGroup) {
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup baseGroup) {
    }

    @Override
    public void deleteTexture() {
    }

    @Override
    public void initLayout(Position pos) {
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onMfBtnClicked(boolean isStart) {
    }

    @Override
    public void onMfBarValueChanged(int value) {
    }

    @Override
    public void onTouchFocusBtnClicked() {
    }

    public void setFaceDetected(boolean isDetected) {
        mIsFaceDetected = isDetected;
    }

    /**
     * Resets the device parameters to a neutral focus state asynchronously. All work runs in the
     * parameter callback, so the camera may have changed by the time it runs.
     */
    public void initFocusAreas() {
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "##[FOCUS]-InitFocusAreas");
        }

        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null) {
            return;
        }

        camera.getCameraParamsByCallBack(new ICameraCallback.CameraParamDataCallback() {
            @Override
            public void onParamData(CameraParameters params) {
                if (params == null) {
                    return;
                }

                int maxFocus = 0;
                int maxMeterArea = 0;
                ParamUpdater pu = mInf.getSCInf().getParamUpdater();
                String focusMode = mInf.getFocusMode();
                // A pending focus mode is applied once and then cleared on the manager, so later
                // calls do not reapply it.
                if (focusMode != null) {
                    pu.setParameters(params,
                            "focus-mode", focusMode);
                    mInf.setFocusMode(null);
                }

                // Focus areas are cleared only on the rear camera and only when it reports at
                // least one supported area. Metering areas are cleared on either camera when
                // supported.
                if (mInf.getSCInf().getCamCtx().isRearCamera()) {
                    maxFocus = CameraDeviceUtils
                            .getMaxNumFocusArea(mInf.getSCInf().getCamCtx().getCameraId());
                    if (CamLog.sLogOn) {
                        CamLog.d("CameraApp", "##[FOCUS]-initFocusAreas focusAreas = " + maxFocus);
                    }
                    if (maxFocus > 0) {
                        pu.setParameters(params, "focus-areas", null);
                    }
                }
                maxMeterArea = CameraDeviceUtils
                        .getMaxNumMeteringArea(
                                mInf.getSCInf().getCamCtx().getCameraId());
                if (CamLog.sLogOn) {
                    CamLog.d("CameraApp", "##[FOCUS]-initFocusAreas meteringAreas = " + maxMeterArea);
                }
                if (maxMeterArea > 0) {
                    pu.setParameters(params, "metering-areas",
                            null);
                }

                // The jog-zoom values currently held by the ParamUpdater are written back into
                // this parameter set before it is pushed.
                String jogZoomValue = mInf.getSCInf().getParamUpdater()
                        .getParamValue("jog-zoom");
                pu.setParameters(params, "jog-zoom", jogZoomValue);

                jogZoomValue = mInf.getSCInf().getParamUpdater()
                        .getParamValue("app_jog_zoom_max_value");
                pu.setParameters(params, "app_jog_zoom_max_value", jogZoomValue);

                // Both 3A lock flags are passed as false, releasing any lock that mStartLockAE may
                // have set.
                CameraDeviceUtils
                        .setEnable3ALocks(mInf.getSCInf().getCamCtx().getCameraId(), params,
                                false, false);

                try {
                    if (CamLog.sLogOn) {
                        CamLog.d("CameraApp", "##[FOCUS]-initFocusAreas setparam forcely");
                    }
                    // A RuntimeException from the device is logged and swallowed, so a failed
                    // reset leaves the previous parameters in place without notifying the caller.
                    pu.updateAllParameters(params);
                    camera.setParameters(params);
                } catch (RuntimeException e) {
                    CamLog.i("CameraApp", "##[FOCUS]-RuntimeException:", e);
                }
            }
        });
    }

    /**
     * Returns false without touching the device when there is no camera or ST rejects the listed
     * states. Callers use true to know that AF was actually cancelled.
     */
    public boolean cancelAutoFocus() {
        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null) {
            return false;
        }
        if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.IDLE, StateDirector.VAL.OPENED,
                StateDirector.VAL.SWAPCAM, StateDirector.VAL.REC_WAIT)) {
            return false;
        }
        camera.cancelAutoFocus();
        return true;
    }

    public boolean showFocus() {
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "##[FOCUS]-showFocus");
        }
        return true;
    }

    public boolean hideFocus() {
        return true;
    }

    /**
     * Centres a FocusRect-sized box on (x, y) and shifts it back inside the preview bounds. For
     * example, with a width of 200 and x = 50, left becomes -50, so the box moves to left 0, right
     * 200 and keeps its size.
     */
    protected void setMoveNormalFocusRect(int x, int y, boolean trakingPosition) {
        int top;
        int left = x - FocusRect.RECT.WIDTH.mVal / 2;
        int right = x + FocusRect.RECT.WIDTH.mVal / 2;
        int bottom = y + FocusRect.RECT.HEIGHT.mVal / 2;
        top = y - FocusRect.RECT.HEIGHT.mVal / 2;

        if (CamLog.sLogOn) {
            CamLog.i("CameraApp", "##[FOCUS]-setMoveNormalFocusRect x = " + x + ", y = " + y);
            CamLog.i("CameraApp", "##[FOCUS]-FocusRect.RECT.WIDTH = " + FocusRect.RECT.WIDTH.mVal + ", "
                            + "FocusRect.RECT.HEIGHT = " + FocusRect.RECT.HEIGHT.mVal);
            CamLog.i("CameraApp", "##[FOCUS]-move to left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom);
        }

        if (left < 0) {
            right = FocusRect.RECT.WIDTH.mVal;
            left = 0;
        }
        if (top < 0) {
            bottom = FocusRect.RECT.HEIGHT.mVal;
            top = 0;
        }
        // The right and bottom checks run after the left and top ones. In a preview narrower than
        // the box, the far edge therefore wins and left can end up negative.
        if (right >= MarginProvider.PREV_MARGIN.WIDTH.mVal) {
            right = MarginProvider.PREV_MARGIN.WIDTH.mVal;
            left = MarginProvider.PREV_MARGIN.WIDTH.mVal - FocusRect.RECT.WIDTH.mVal;
        }
        if (bottom >= MarginProvider.PREV_MARGIN.HEIGHT.mVal) {
            bottom = MarginProvider.PREV_MARGIN.HEIGHT.mVal;
            top = MarginProvider.PREV_MARGIN.HEIGHT.mVal - FocusRect.RECT.HEIGHT.mVal;
        }

        setFocusRectangle(left, top, right, bottom);

        // Only the tracking UI gets an on-screen marker, and only for a touch rather than a
        // tracking-reported position and outside video outfocus.
        if (mInf.isTrackingState() && mFocusUi instanceof FocusTrackingUi
                && !mInf.isVideoOutfocus() && !trakingPosition) {

            int[] uiSize = ((FocusTrackingUi) mFocusUi).getLayoutSize();
            // Keeps half the marker's height inside the preview. For example, with a preview
            // height of 1000 and a marker height of 200, y = 950 becomes 900 before the START
            // margin offset is added.
            if (y + (uiSize[1] / 2) > MarginProvider.PREV_MARGIN.HEIGHT.mVal) {
                CamLog.i("CameraApp", "##[FOCUS]-draw y change = " + y + ", "
                                                + "uiSize = " + uiSize[1]/2
                                                + ", change = "
                                                + (MarginProvider.PREV_MARGIN.HEIGHT.mVal - uiSize[1] / 2));
                y = MarginProvider.PREV_MARGIN.HEIGHT.mVal - (uiSize[1]/2);
            }
            ((FocusTrackingUi) mFocusUi).showFocusPosition(x,
                                            y + MarginProvider.PREV_MARGIN.START.mVal);
        }

    }

    /**
     * Stores the box into mFocusRect with the vertical axis taken from the preview WIDTH margin.
     * The first and third arguments are flipped against that width to become rect.bottom and
     * rect.top. A negative first argument is first clamped to 0.
     */
    protected void setFocusRectangle(int top, int left, int bottom, int right) {
        if (mFocusRect == null) {
            return;
        }

        if (top < 0) {
            bottom = FocusRect.RECT.WIDTH.mVal;
            top = 0;
        }

        Rect rect = new Rect();
        rect.left = left;
        rect.top = MarginProvider.PREV_MARGIN.WIDTH.mVal - bottom;
        rect.right = right;
        rect.bottom = MarginProvider.PREV_MARGIN.WIDTH.mVal - top;

        mFocusRect.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Converts the given preview-space rect into camera area coordinates, stores it into the
     * single cached area and sends it as either tracking or focus-window parameters.
     */
    protected void setFocusWindow(Rect rect) {
        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null) {
            CamLog.w("CameraApp", "cameraDevice is null");
            return;
        }

        CameraParameters params = camera.getParameters();
        if (params == null) {
            CamLog.w("CameraApp", "parameter is null");
            return;
        }

        if (mFocusArea == null) {
            mFocusArea = new ArrayList<Camera.Area>();
            mFocusArea.add(new Camera.Area(mFocusRect, 1));
        }

        try {
            // The HEIGHT margin serves as the horizontal extent and WIDTH as the vertical,
            // matching the axis swap in setFocusRectangle.
            float fvWidth = (float) MarginProvider.PREV_MARGIN.HEIGHT.mVal;
            float fvHeight = (float) MarginProvider.PREV_MARGIN.WIDTH.mVal;
            float halfWidth = fvWidth / 2.0f;
            float halfHeight = fvHeight / 2.0f;

            // Maps the span 0..extent onto -1000..1000. For example, with an extent of 1000, a
            // left of 250 gives round((250 - 500) * 2000 / 1000) = -500.
            rect.left = Math.round((rect.left - halfWidth) * 2000.f / fvWidth);
            rect.top = Math.round((rect.top - halfHeight) * 2000.f / fvHeight);
            rect.right = Math.round((rect.right - halfWidth) * 2000.f / fvWidth);
            rect.bottom = Math.round((rect.bottom - halfHeight) * 2000.f / fvHeight);

            // The front camera is mirrored horizontally: left and right are swapped and negated,
            // so -500..-300 becomes 300..500.
            if (!mInf.getSCInf().getCamCtx().isRearCamera()) {
                int left = rect.left;
                int right = rect.right;
                rect.left = right * -1;
                rect.right = left * -1;
            }
            mFocusArea.get(0).rect.left = rect.left;
            mFocusArea.get(0).rect.right = rect.right;
            mFocusArea.get(0).rect.top = rect.top;
            mFocusArea.get(0).rect.bottom = rect.bottom;
            mFocusArea.get(0).weight = 1;

            // Tracking parameters are used only while tracking and not focus-locked. A focus lock
            // falls through to setFocusWindowParameters, which is empty here.
            if (mInf.isTrackingState() && !mInf.isFocusLock()) {
                setTrackingsWindowParameters(params);
            } else {
                setFocusWindowParameters(params);
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "setTouchIndexAf setParameter exception : ", e);
        }
    }

    /**
     * Sends the cached area as an "l,t,r,b" string. It requires mFocusArea to be non-null and to
     * have an element 0.
     */
    protected void setTrackingsWindowParameters(CameraParameters params) {
        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null || params ==  null)  {
            return;
        }

        String param = Integer.toString(mFocusArea.get(0).rect.left).concat(",")
                .concat(Integer.toString(mFocusArea.get(0).rect.top)).concat(",")
                .concat(Integer.toString(mFocusArea.get(0).rect.right)).concat(",")
                .concat(Integer.toString(mFocusArea.get(0).rect.bottom));

        // An area of all -1 is sent as the string "null", which also forces tracking mode off
        // below.
        if (mFocusArea.get(0).rect.left == -1 && mFocusArea.get(0).rect.top == -1
                && mFocusArea.get(0).rect.right == -1 && mFocusArea.get(0).rect.bottom == -1) {
            param = "null";
        }
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "##[FOCUS]-value : " + param);
        }

        // The area string is written in both branches; only the mode differs, "on" requiring both
        // the tracking-af setting at "on" and a real area.
        String on = "on";
        if (on.equals(mInf.getSCInf().getSettingValue("tracking-af", mInf.getSCInf().getCamCtx().isRearCamera()))
                && !"null".equals(param)) {
            params.set("app-object-tracking-area", param);
            params.set("app-object-tracking-mode", "on");
        } else {
            params.set("app-object-tracking-area", param);
            params.set("app-object-tracking-mode", "off");
        }
        camera.setParameters(params);
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "##[FOCUS]-setParameter :  left " + mFocusArea.get(0).rect.left
                    + " right " + mFocusArea.get(0).rect.right
                    + " top " + mFocusArea.get(0).rect.top
                    + " bottom " + mFocusArea.get(0).rect.bottom);
        }
    }

    protected void setFocusWindowParameters(CameraParameters parameters) {
    }

    /**
     * Proceeds only when ST accepts CAPTURE_PROG, REC_WAIT and REC. The only-TAF flag is cleared
     * only if cancelAutoFocus succeeded. Hiding focus and restarting AF and face detection happen
     * either way once the state check passes.
     */
    public void releaseTouchFocus() {
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "##[FOCUS]-releaseTouchFocus");
        }

        if (!ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC)) {
            return;
        } else if (cancelAutoFocus()) {
            mInf.setIsOnlyTAF(false);
        }
        hideFocus();
        mInf.startAutoFocus();
        mInf.startFaceDetection();
    }

    /**
     * Drops any pending posts of the release and hide runnables, using the command ids 141 and 143
     * they are bound to.
     */
    public void releaseFocusHandler() {
        mInf.getSCInf().removeCmd(141, mReleaseTouchFocus);
        mInf.getSCInf().removeCmd(143, mHideTouchFocus);
    }

    @Override
    public boolean isFocusSwivelMode() {
        return mInf.isFocusSwivelMode();
    }

    @Override
    public int getAeBarBottomMargin() {
        // No extra margin in this class; subclasses may override it.
        return 0;
    }

}
