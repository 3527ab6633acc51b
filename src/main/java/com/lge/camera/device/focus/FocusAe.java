/*
 * Handles touch auto-exposure and the exposure-compensation bar on top of FocusBaseImpl, sending
 * each UI call to the FocusAeUi created in init. Moving the bar turns its position into a centred
 * EV value and writes it into a cached CameraParameters copy, mEVParam, which is then sent to the
 * camera. registerEVCallback attaches this object as the camera's EV data listener. The first
 * callback detaches it and queues mResetEVRunnable under command 152, which sets exposure
 * compensation back to 0 if its conditions still hold. Touch AE moves the metering area, queues
 * the focus animation on the GL queue and arms a delayed release or hide.
 */
package com.lge.camera.device.focus;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraManagerFactory;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.focusUi.FocusAeUi;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ldb.LdbUtil;

public class FocusAe extends FocusBaseImpl implements ICameraCallback.EVCallbackListener {
    /**
     * Resets EV only when the bar is enabled or was changed, the bar is hidden, the state director
     * accepts the capture, finish and swap-camera check, and the display is not moving. It fetches
     * fresh parameters and clears the cache afterwards, so the next bar move starts from the
     * camera's current values.
     */
    protected Runnable mResetEVRunnable = new Runnable() {
        @Override
        public void run() {
            if ((FocusAe.this.mInf.isAEBarEnableCondition() || FocusAe.this.mInf.isAeBarValueChanged())
                    && !FocusAe.this.mInf.isAeBarVisible()
                    && ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)
                    && !FocusAe.this.mInf.getSCInf().getAct().isMovingDisplay(true)) {
                CamLog.d("CameraApp", "#FOCUS_AE-resetEVValue");
                CameraManager.CameraProxy camera = FocusAe.this.mInf.getSCInf().getCamCtx().getCameraDevice();
                if (camera != null) {
                    FocusAe.this.mEVParam = camera.getParameters();
                    FocusAe.this.setEVParam(FocusAe.this.mEVParam, 0);
                    FocusAe.this.mEVParam = null;
                }
            }
        }
    };
    /**
     * Cached parameters reused across bar moves; null means the next move fetches a fresh copy
     * from the camera.
     */
    public CameraParameters mEVParam = null;
    /**
     * Whether this object is installed as the camera's EV data listener; it changes only when a
     * camera was present.
     */
    protected boolean mIsAECallbackSet = false;
    protected TAEAniRunnable mTAEAniRunnable = new TAEAniRunnable();

    /**
     * Holds one pending touch position; -1 in either coordinate means there is nothing to show.
     */
    protected class TAEAniRunnable implements Runnable {
        public int mTouchX;
        public int mTouchY;

        protected TAEAniRunnable() {
            this.mTouchX = -1;
            this.mTouchY = -1;
        }

        public void setTouchPosition(int touch_x, int touch_y) {
            this.mTouchX = touch_x;
            this.mTouchY = touch_y;
        }

        @Override
        public void run() {
            if (this.mTouchX != -1 && this.mTouchY != -1) {
                ((FocusAeUi) FocusAe.this.mFocusUi).showFocusPosition(this.mTouchX, this.mTouchY);
                ((FocusAeUi) FocusAe.this.mFocusUi).showFocus(3);
                // Clearing the position makes a second run, or a run after hideFocus, do nothing.
                this.mTouchX = -1;
                this.mTouchY = -1;
            }
        }
    }

    public FocusAe(FocusMgrInf baseInf) {
        super(baseInf);
    }

    @Override
    public void init() {
        this.mFocusUi = new FocusAeUi(this);
        super.init();
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void unload() {
        super.unload();
        registerEVCallback(false, false);
    }

    @Override
    public void stop() {
        super.stop();
        // Cancels any queued EV reset before detaching the listener, so no reset fires after stop.
        this.mInf.getSCInf().removeCmd(152, this.mResetEVRunnable);
        registerEVCallback(false, false);
    }

    @Override
    public void onTouchFocusBtnClicked() {
        // Command 14 runs the shutter path, so the touch button acts like a shutter press.
        this.mInf.getSCInf().sendCmd(14, new Runnable() {
            @Override
            public void run() {
                FocusAe.this.mInf.onShutterClicked();
            }
        });
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup group) {
        if (this.mFocusUi != null) {
            ((FocusAeUi) this.mFocusUi).addAeBar(group);
            group.addView(((FocusAeUi) this.mFocusUi).getGLView());
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup group) {
        if (this.mFocusUi != null) {
            ((FocusAeUi) this.mFocusUi).removeAeBar(group);
            group.removeView(((FocusAeUi) this.mFocusUi).getGLView());
        }
    }

    @Override
    public void initLayoutForControlGrp(Position position) {
        ((FocusAeUi) this.mFocusUi).initAeBarLayout(position);
    }

    @Override
    public void initLayout(Position position) {
        if (this.mFocusUi != null) {
            ((FocusAeUi) this.mFocusUi).initAeBarLayout(position);
            ((FocusAeUi) this.mFocusUi).setAeBarVisible(8);
            ((FocusAeUi) this.mFocusUi).initLayout(position);
        }
    }

    public void setAeBarVisible(int visible) {
        if (this.mFocusUi != null) {
            ((FocusAeUi) this.mFocusUi).setAeBarVisible(visible);
        }
    }

    public void setAeBarValue(int value) {
        if (this.mFocusUi != null) {
            ((FocusAeUi) this.mFocusUi).setAeBarValue(value);
        }
    }

    public boolean isAeBarVisible() {
        if (this.mFocusUi != null) {
            return ((FocusAeUi) this.mFocusUi).isAeBarVisible();
        }
        return false;
    }

    public void setAeBarEnable(boolean which) {
        if (this.mFocusUi != null) {
            ((FocusAeUi) this.mFocusUi).setAeBarEnable(which);
        }
    }

    public void setTouchBtnEnable(boolean enable) {
        ((FocusAeUi) this.mFocusUi).setTouchBtnEnable(enable);
    }

    public void initAeBarValue() {
        if (this.mFocusUi != null) {
            ((FocusAeUi) this.mFocusUi).initAeBarValue();
        }
    }

    public int getCurAeBarValue() {
        if (this.mFocusUi != null) {
            return ((FocusAeUi) this.mFocusUi).getCurAeBarValue();
        }
        return 0;
    }

    public int getMaxStep() {
        if (this.mFocusUi != null) {
            return ((FocusAeUi) this.mFocusUi).getMaxStep();
        }
        return 0;
    }

    @Override
    public int getAeBarBottomMargin() {
        if (this.mFocusUi != null) {
            return ((FocusAeUi) this.mFocusUi).getAeBarBottomMargin();
        }
        return 0;
    }

    public void changeAeBarBottomMargin(int bottom, boolean animation) {
        if (this.mFocusUi != null) {
            ((FocusAeUi) this.mFocusUi).changeAeBarBottomMargin(bottom, animation);
        }
    }

    public void releaseTouchAe() {
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "#FOCUS_AE-releaseTouchAe");
        }
        cancelAutoFocus();
        hideFocus();
        initFocusAreas();
        this.mInf.registerFaceFocus();
    }

    public void releaseEvParam() {
        this.mEVParam = null;
    }

    public void registerEVCallback(boolean set, boolean doResetEVValue) {
        // Acts only when the AE bar is allowed and the requested state differs from the current
        // one. Attaching also needs neither focus lock nor AE lock, and nothing happens unless the
        // bar value has changed.
        if (this.mInf.isAEBarEnableCondition() && this.mIsAECallbackSet != set) {
            if (!set || (!this.mInf.isFocusLock() && !this.mInf.isAELock())) {
                if (this.mInf.isAeBarValueChanged()) {
                    CameraManager.CameraProxy camera = null;
                    if (CamLog.sLogOn) {
                        CamLog.d("CameraApp", "#FOCUS_AE-setEVCallbackDataListener, isSet = " + set + ", postResetRunnable = " + doResetEVValue);
                    }
                    // Any queued reset is cancelled, whether the listener is being attached or
                    // detached.
                    this.mInf.getSCInf().removeCmd(152, this.mResetEVRunnable);
                    camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
                    if (camera != null) {
                        camera.setEVCallbackDataListener(set ? this : null);
                        // With no camera the flag keeps its old value, so a later call tries
                        // again.
                        this.mIsAECallbackSet = set;
                    }
                    if (set && doResetEVValue) {
                        // Queues the reset 3000 ms ahead; an EV callback that comes sooner
                        // replaces it with an immediate one through resetEVValue.
                        resetEVValue(3000, true);
                    }
                }
            }
        }
    }

    @Override
    public void onEVDataCallback() {
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "#FOCUS_AE-onEVDataCallback");
        }
        // Detaching first means the callback is handled once per registration.
        registerEVCallback(false, false);
        // While jog zoom or touch zoom is active, the listener is detached but EV is not reset.
        if (!StateDirector.FUNC.JOG_ZOOM.isSet() && !StateDirector.FUNC.ZOOM_TOUCH.isSet()) {
            resetEVValue(0, true);
        }
    }

    public void resetEVValue(int delay, boolean isUseThread) {
        // Removing before sending replaces any earlier queued reset. With isUseThread false, the
        // runnable runs at once on the caller's thread and the delay is ignored.
        this.mInf.getSCInf().removeCmd(152, this.mResetEVRunnable);
        if (isUseThread) {
            this.mInf.getSCInf().sendCmd(152, this.mResetEVRunnable, delay);
        } else {
            this.mResetEVRunnable.run();
        }
    }

    public void updateEVLocalParam() {
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        // Refreshes only a cache that already exists, so a null cache stays null.
        if (camera != null && this.mEVParam != null) {
            this.mEVParam = camera.getParameters();
        }
    }

    protected void setEVParam(CameraParameters parameters, int value) {
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera != null && parameters != null) {
            ParamUpdater paramUpdater = this.mInf.getSCInf().getParamUpdater();
            parameters.setExposureCompensation(value);
            // The zoom fields of a possibly stale cached copy are overwritten with ParamUpdater's
            // current values, so this write does not restore an older zoom.
            parameters.setZoom(paramUpdater.getParamValue("zoom"));
            parameters.set("jog-zoom", paramUpdater.getParamValue("jog-zoom"));
            parameters.set("app_jog_zoom_max_value", paramUpdater.getParamValue("app_jog_zoom_max_value"));
            camera.setParameters(parameters);
            CameraManager manager = CameraManagerFactory.getAndroidCameraManager(this.mInf.getSCInf().getActCtx());
            if (manager != null) {
                // Also stores the value in the manager's backup under exposure-compensation.
                manager.setParamToBackup("exposure-compensation", value);
            }
        }
    }

    /**
     * Press and release (onAeBarUp too) both drop the cache, so each drag starts from fresh
     * parameters.
     */
    public void onAeBarDown() {
        releaseEvParam();
    }

    public void onAeBarUp() {
        releaseEvParam();
    }

    public void onAeBarValueChanged(int value, int maxStep) {
        if (this.mEVParam == null) {
            CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
            if (camera != null) {
                this.mEVParam = camera.getParameters();
            }
        }
        // Centres the bar on zero. With maxStep 12, positions 0, 6 and 9 give -6, 0 and 3. An odd
        // maxStep such as 13 halves to 6 by integer division, giving a range of -6 to 7.
        int aeParamValue = value - (maxStep / 2);
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "#FOCUS_AE-(value, aeParamValue) = " + value + ", " + aeParamValue);
        }
        setEVParam(this.mEVParam, aeParamValue);
    }

    public void showAEAFText() {
        ((FocusAeUi) this.mFocusUi).setAeLock(true);
    }

    public void hideAEAFText() {
        ((FocusAeUi) this.mFocusUi).setAeLock(false);
    }

    @Override
    public boolean hideFocus() {
        // Cancels a queued touch animation and clears its position, so any run that still happens
        // shows nothing.
        if (this.mTAEAniRunnable != null) {
            this.mInf.getSCInf().getGLCtx().removeCmd(142, this.mTAEAniRunnable);
            this.mTAEAniRunnable.setTouchPosition(-1, -1);
        }
        ((FocusAeUi) this.mFocusUi).hideFocus();
        return super.hideFocus();
    }

    public void startTouchAe(int x, int y, boolean isCapture) {
        // Runs only when AE focus is supported or a capture is requested; the focus state goes to
        // 0, then to 11 once the metering window is set.
        if (FunctionProperties.isSupportedAEFocus() || isCapture) {
            this.mInf.setFocusState(0);
            setMoveNormalFocusRect(x, y, true);
            setFocusWindow(this.mFocusRect);
            this.mInf.setFocusState(11);
            // The animation position is offset by the preview margins, and any queued animation is
            // replaced.
            this.mTAEAniRunnable.setTouchPosition(MarginProvider.PREV_MARGIN.TOP.mVal + x, MarginProvider.PREV_MARGIN.START.mVal + y);
            this.mInf.getSCInf().getGLCtx().removeCmd(142, this.mTAEAniRunnable);
            this.mInf.getSCInf().getGLCtx().sendCmd(142, this.mTAEAniRunnable);
            // Each branch re-arms command 141. A capture takes the picture and releases touch
            // focus after 800 ms. With AE lock, the lock starts after 1000 ms and the release
            // follows at 3000 ms. Otherwise the focus is hidden after 3000 ms, or fully released
            // while recording.
            this.mInf.getSCInf().removeCmd(141, this.mReleaseTouchFocus);
            if (isCapture) {
                this.mInf.takePictureByTouch(false, 800L);
                this.mInf.getSCInf().sendCmd(141, this.mReleaseTouchFocus, 800L);
            } else if (this.mInf.isAELock()) {
                this.mInf.getSCInf().sendCmd(145, this.mStartLockAE, 1000L);
                this.mInf.getSCInf().sendCmd(141, this.mReleaseTouchFocus, 3000L);
                LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_AE_LOCK");
            } else {
                Runnable releaseFocus = this.mHideTouchFocus;
                if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                    releaseFocus = this.mReleaseTouchFocus;
                }
                this.mInf.getSCInf().sendCmd(141, releaseFocus, 3000L);
                LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_TouchAE");
            }
            if (CamLog.sLogOn) {
                CamLog.d("CameraApp", "###startAEByTouchPress : x = " + x + ", y = " + y);
            }
        }
    }

    @Override
    protected void setFocusWindowParameters(CameraParameters parameters) {
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera != null && parameters != null) {
            // 3A locks are disabled, then focus areas are cleared and only metering areas are set,
            // so a touch moves exposure metering but not the focus point.
            CameraDeviceUtils.setEnable3ALocks(this.mInf.getSCInf().getCamCtx().getCameraId(), parameters, false, false);
            parameters.setFocusAreas(null);
            parameters.setMeteringAreas(this.mFocusArea);
            camera.setParameters(parameters);
            if (CamLog.sLogOn) {
                // The log reads the first area, so it expects mFocusArea to be non-empty.
                CamLog.d("CameraApp", "##[FOCUS]-setParameter :  left " + this.mFocusArea.get(0).rect.left + " right " + this.mFocusArea.get(0).rect.right + " top " + this.mFocusArea.get(0).rect.top + " bottom " + this.mFocusArea.get(0).rect.bottom);
            }
        }
    }

    public void setFocusAlpha(boolean isSetAlpha) {
        // The text alpha changes only on request, but the texture is updated with 30 on every
        // call.
        if (isSetAlpha) {
            ((FocusAeUi) this.mFocusUi).setAeAfTextAlpha();
        }
        ((FocusAeUi) this.mFocusUi).updateTexture(30);
    }
}
