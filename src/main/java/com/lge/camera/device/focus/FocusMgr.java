/*
 * Coordinates the camera's focus and exposure UI by owning a set of focus components and routing
 * lifecycle calls, touch gestures and capture requests to them. init builds the components and
 * fills mFocuses in a fixed order, and the lifecycle methods (load, start, stop, unload, layout,
 * degree, texture) forward to each entry in that order; unbind empties the list, so init must run
 * again before those calls do anything. A touch runs onTouchEvent, then doTouchDownUp and
 * doAEAFLockOnMove, then doTouchFocus and startFocusByTouchPress, which picks one component to
 * drive. Shared state is the integer mFocusState plus the mFocusLockState bitmask. Deferred work
 * is posted to command queues by id and cancelled by removeCmd with the same runnable instance:
 * 140 registers autofocus, 144 is a touch shot, 148 is face focus and 151 hides the AE bar.
 */
package com.lge.camera.device.focus;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.ExGLCompBase;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Iterator;

public class FocusMgr implements ExGLCompBase, FocusMgrInf, HandlerRunnable.OnRemoveHandler {
    /**
     * Union of the five lock bits below (1|2|4|8|16 = 31).
     */
    protected static final int STATE_FOCUS_ALL = 31;
    protected static final int STATE_AE_BAR_SHOWING = 1;
    protected static final int STATE_AE_BAR_TOUCHED = 2;
    protected static final int STATE_FOCUS_LOCKED = 4;
    protected static final int STATE_AE_LOCKED = 8;
    /**
     * Both lock bits together (4|8); setLockState(12, false) is how the class clears focus and AE
     * lock in one call.
     */
    protected static final int STATE_AE_AF_LOCKED = 12;
    /**
     * Set when a long press has just applied an AE/AF lock, and cleared on the next touch up.
     */
    protected static final int STATE_AE_AF_FOCUS_JUST_LOCKED = 16;
    public static final boolean DBG = false;
    public final FocusInf mInf;
    /**
     * Integer focus state code. Values this class tests include 14 for tracking (set by
     * setTrackingFocusState(true)), 12 while doFocusCaf's capture autofocus runs, 13 once that
     * callback arrives, and 2 when a capture request found state 1. Many methods reset it to 0 but
     * leave 14 in place.
     */
    protected int mFocusState = 0;
    /**
     * Bitmask built from the STATE_ constants above; read and written only through setLockState
     * and getLockState.
     */
    protected int mFocusLockState = 0;
    /**
     * Fan-out list whose order is the call order for every lifecycle method; filled by init and
     * emptied by unbind.
     */
    protected ArrayList<ExGLCompBase> mFocuses = new ArrayList();
    protected FocusMacro mMacroF = null;
    protected FocusMove mMoveF = null;
    protected FocusAuto mAutoF = null;
    protected FocusTouch mTouchF = null;
    protected FocusTracking mTrackingF = null;
    protected FocusVideoOutfocus mVideoOutfocus = null;
    protected FocusAe mTouchAe = null;
    protected FocusFace mFaceF = null;
    protected FocusManual mManualF = null;
    protected FocusMulti mMWAF = null;
    /**
     * Screen position of the current press. It is zeroed on touch up or when a long press drifts,
     * and doAEAFLockOnMove treats (0, 0) as "no press to lock".
     */
    protected int mTouchStartX = 0;
    protected int mTouchStartY = 0;
    protected int mPointX = 0;
    protected int mPointY = 0;
    /**
     * Wall-clock time of the last ACTION_DOWN, used for the 500 ms long-press test.
     */
    protected long mPrevTouchDownTime = 0;
    /**
     * These three flags record the lock, tracking and manual-focus situation at ACTION_DOWN, so
     * the handling of the same gesture on up or move depends on how it started rather than on the
     * state changes the down made.
     */
    protected boolean mCheckAEAFLock = false;
    protected boolean mCheckTracking = false;
    protected boolean mCheckMF = false;
    protected boolean mIsManualFocus = false;
    protected boolean mIsOnlyTAF = false;
    protected boolean mIsAFPointVisible = false;
    private boolean mIsTimerShot = false;
    /**
     * Tap tolerance in pixels, set in init. A release that moved this far or more on either axis
     * from the press is not handled as a tap.
     */
    protected int mMaxTouchDistance = 0;
    protected String mFocusMode;
    /**
     * Guards initLayout so the components lay out once; unload, unbind and deleteTexture clear it
     * so the next initLayout lays them out again.
     */
    public boolean mUIInitialized = false;

    /**
     * Posted under command 140 by startAutoFocus. It exits unless the preview state is valid,
     * resets the focus state, and hides the AE and MF bars. When AF is supported and recording is
     * under way, it re-arms the move and macro focus callbacks.
     */
    public Runnable registerAFRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.PREV)) {
                return;
            }

            FocusMgr.this.setFocusState(0);
            // Requests a layout update only when one of the bars was actually on screen.
            FocusMgr.this.hideAeBarMFBtn(FocusMgr.this.isAeBarVisible() || FocusMgr.this.isMfBarVisible());

            if(!PropMgr.SUPPORT.AF.mSpt){
                return;
            }

            if(ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                if (FocusMgr.this.mMoveF != null) {
                    // Any autofocus still running is cancelled before the move-focus callback is
                    // registered again, so the continuous indicator starts from a fresh cycle.
                    FocusMgr.this.mMoveF.cancelAutoFocus();
                    FocusMgr.this.mMoveF.registerCallback();
                    if (FocusMgr.this.isAFPointVisible() && !StateDirector.FUNC.ZOOMING.isSet()) {
                        FocusMgr.this.mMoveF.showFocus();
                    }
                }
                // Macro focus is re-registered only when the camera id is 0.
                if (FocusMgr.this.mMacroF != null && FocusMgr.this.mInf.getSCInf().getCamCtx().getCameraId() == 0) {
                    FocusMgr.this.mMacroF.registerCallback();
                }
            }
        }
    };
    /**
     * Single shared instances, so the command queues can remove them by identity (removeCmd(144,
     * …) and removeCmd(151, …)).
     */
    public TakePictureRunnable mTakePictureRunnable = new TakePictureRunnable();
    public HideAeBarRunnable mHideAeBarRunnable = new HideAeBarRunnable();

    public FocusMgr(FocusInf inf) {
        this.mInf = inf;
    }

    /**
     * Creates every focus component against this manager and then calls init on each in list
     * order. calRectSize runs first, so FocusRect's width and height hold their values before any
     * component is built.
     */
    public void init() {
        this.calRectSize();
        this.mMacroF = new FocusMacro(this);
        this.mMoveF = new FocusMove(this);
        this.mAutoF = new FocusAuto(this);
        this.mTouchF = new FocusTouch(this);
        this.mTrackingF = new FocusTracking(this);
        this.mTouchAe = new FocusAe(this);
        this.mFaceF = new FocusFace(this);
        this.mManualF = new FocusManual(this);
        this.mMWAF = new FocusMulti(this);

        // Video outfocus exists only on devices that support front or rear outfocus recording;
        // elsewhere mVideoOutfocus stays null, which is why every use of it is null-checked. When
        // present, it is first in the list.
        if (FunctionProperties.isSupportedRearOutfocusRecording() || FunctionProperties.isSupportedFrontOutfocusRecording()) {
            this.mVideoOutfocus = new FocusVideoOutfocus(this);
            this.mFocuses.add(this.mVideoOutfocus);
        }

        this.mFocuses.add(this.mMacroF);
        this.mFocuses.add(this.mMoveF);
        this.mFocuses.add(this.mAutoF);
        this.mFocuses.add(this.mTouchF);
        this.mFocuses.add(this.mTrackingF);
        this.mFocuses.add(this.mTouchAe);
        this.mFocuses.add(this.mFaceF);
        this.mFocuses.add(this.mManualF);
        this.mFocuses.add(this.mMWAF);

        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.init();
        }

        // Tap tolerance taken as 9.26% of a screen dimension through RC; for example, if that
        // comes to 100 px, a release 100 px or more away on either axis is not a tap.
        this.mMaxTouchDistance = RC.get(this.mInf).getSizeByPercentage(false, 0.0926F);
    }

    /**
     * After the components load, manual focus is switched off and the face-detection callback is
     * installed so detected faces reach the timer manager.
     */
    public void load() {
        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.load();
        }

        this.setManualFocus(false);
        this.setFaceDetectionCallback(true);
    }

    /**
     * unloadFocus runs before the components unload, so pending AF, face-focus and hide-AE
     * commands are removed and the bars hidden while the components still exist.
     */
    public void unload() {
        this.mUIInitialized = false;
        this.unloadFocus(false);
        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.unload();
        }

        this.setFaceDetectionCallback(false);
    }

    /**
     * After the clear, the fan-out methods loop over nothing, but fields such as mTouchF still
     * point at the unbound components.
     */
    public void unbind() {
        this.mUIInitialized = false;
        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.unbind();
        }

        this.mFocuses.clear();
    }

    public void start() {
        // Both AE and AF lock are cleared before the components start, so a new session never
        // begins locked.
        this.setLockState(12, false);
        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.start();
        }

    }

    /**
     * Passes true to unloadFocus, which forwards it to hideAeBarMFBtn as its layout-update switch;
     * unload passes false and skips that relayout.
     */
    public void stop() {
        this.unloadFocus(true);
        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.stop();
        }

        this.setManualFocus(false);
    }

    public void setDegree(int degree) {
        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.setDegree(degree);
        }

    }

    public void addGLBaseViewGroup(GLViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.addGLBaseViewGroup(viewGroup);
        }

    }

    public void removeGLBaseViewGroup(GLViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.removeGLBaseViewGroup(viewGroup);
        }

    }

    public void deleteTexture() {
        Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

        while(iterator.hasNext()) {
            ExGLCompBase focus = iterator.next();
            focus.deleteTexture();
        }

        this.mUIInitialized = false;
    }

    /**
     * Runs the components' layout once; repeated calls only log until deleteTexture, unload or
     * unbind clears mUIInitialized.
     */
    public void initLayout(Position position) {
        if (this.mUIInitialized) {
            CamLog.d("CameraApp", "##[FOCUS] Already UI initialized done.");
        } else {
            Iterator<ExGLCompBase> iterator = this.mFocuses.iterator();

            while(iterator.hasNext()) {
                ExGLCompBase focus = iterator.next();
                focus.initLayout(position);
            }

            this.mUIInitialized = true;
        }
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    /**
     * registerCallback(1) re-arms autofocus and also starts face detection. It refuses while
     * locked, tracking or in manual focus, but the tracking listener and MWAF setup still run.
     */
    public void onOneShotPreviewCallbackDone() {
        this.registerCallback(1);
        this.setTrackingAFListener();
        this.showMWAF();
        if (this.isTrackingState()) {
            this.setIsOnlyTAF(false);
        }
    }

    /**
     * Touch-focus rectangle side = focus width + 2 × text height, so the label above and below
     * fits; for example, 200 px and 30 px give a 260 × 260 square. The ignore-touch area uses the
     * bare width only.
     */
    protected void calRectSize() {
        int sizePx = Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.touch_focus_width);
        int temp = Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.touch_focus_text_height);
        int size = sizePx + 2 * temp;
        FocusRect.RECT.WIDTH.mVal = size;
        FocusRect.RECT.HEIGHT.mVal = size;
        Utils.setIgnoreTouchArea(sizePx);
    }

    public void setFocusMode(String mode) {
        if(ST.get().isValid(StateDirector.VAL.FINISH) && mode == null){
            CamLog.i("CameraApp", "##[FOCUS] : " + mode);
            this.mFocusMode = mode;
        }
    }

    public String getFocusMode() {
        return this.mFocusMode;
    }

    /**
     * Reads the live "focus-mode" parameter from the open device and returns "auto" when there is
     * no device or no parameter object.
     */
    public String getCameraFocusMode() {
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera != null) {
            CameraParameters params = camera.getParameters();
            if (params != null) {
                return params.get("focus-mode");
            }
        }

        return "auto";
    }

    public int getFocusState() {
        return this.mFocusState;
    }

    public void setFocusState(int state) {
        CamLog.d("CameraApp", "##[FOCUS]-FocusManager setFocusState = " + state);
        this.mFocusState = state;
    }

    /**
     * Sets or clears every bit of the mask. For example, with state 13 (1|4|8), setLockState(12,
     * false) leaves 1, so only "AE bar showing" remains.
     */
    public void setLockState(int mask, boolean b) {
        if (b) {
            this.mFocusLockState |= mask;
        } else {
            this.mFocusLockState &= ~mask;
        }

    }

    /**
     * True when any bit of the mask is set; with mask 12 that means either focus lock or AE lock.
     */
    public boolean getLockState(int mask) {
        return (this.mFocusLockState & mask) > 0;
    }

    public void setFocusLock(boolean b) {
        this.setLockState(4, b);
    }

    public boolean isFocusLock() {
        return this.getLockState(4);
    }

    public void setAELock(boolean b) {
        this.setLockState(8, b);
    }

    public boolean isAELock() {
        return this.getLockState(8);
    }

    public boolean isAEAFJustLocked() {
        return this.getLockState(16);
    }

    /**
     * Rejects touches outside the preview and otherwise returns false, so the event is never
     * consumed here and other listeners still see it. The action is masked with 255: 0 is down, 1
     * is up, 2 is move and 3 is cancel.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        if (!this.checkIsInPreview(touchX, touchY)) {
            return false;
        } else {
            // A new press while the wheel zoom is visible hides it before focus handling starts.
            if (this.mInf.getSCInf().getWheelZoom() != null && this.mInf.getSCInf().getWheelZoom().isVisible() && (event.getActionMasked() & 255) == 0) {
                this.mInf.getSCInf().getWheelZoom().hideAnimation();
            }
            int action = event.getActionMasked() & 255;
            switch(action) {
            case 0:
                this.mPointX = 0;
                this.mPointY = 0;
                if (this.isFocusLock() || this.isAELock()) {
                    this.mCheckAEAFLock = true;
                } else {
                    this.mCheckAEAFLock = false;
                }

                if (this.getFocusState() == 14) {
                    this.mCheckTracking = true;
                } else {
                    this.mCheckTracking = false;
                }

                this.mCheckMF = this.mIsManualFocus;
                this.mTouchStartX = touchX;
                this.mTouchStartY = touchY;
                this.mPrevTouchDownTime = System.currentTimeMillis();
                // Pressing while a lock is active immediately releases the lock, through the
                // forced path of doTouchDownUp.
                if (this.mCheckAEAFLock) {
                    this.doTouchDownUp(touchX, touchY, true);
                }

                // EV parameters held by the touch AE component are released at both down and up.
                if (this.mTouchAe != null) {
                    this.mTouchAe.releaseEvParam();
                }
                break;
            case 1:
                // Tap handling on release. It is skipped when a lock is active at release, for
                // example one just applied by a long press. doAEAFLockOnMove runs again here, so a
                // press held over 500 ms without moving locks on release even when no move events
                // arrived.
                if (!this.isFocusLock() && !this.isAELock()) {
                    int distX = Math.abs(this.mTouchStartX - touchX);
                    int distY = Math.abs(this.mTouchStartY - touchY);
                    if (!this.doAEAFLockOnMove(touchX, touchY)) {
                        // Only a release within mMaxTouchDistance on both axes counts as a tap,
                        // and touch focus starts only if checkTouchFocusCancelCondition allows it.
                        if (distX < this.mMaxTouchDistance && distY < this.mMaxTouchDistance) {
                            this.doTouchDownUp(touchX, touchY, false);
                            if (this.checkTouchFocusCancelCondition(touchX, touchY)) {
                                this.doTouchFocus(touchX, touchY, false);
                            }
                        }
                    }
                }

                this.mCheckMF = this.mIsManualFocus;
                if (this.mTouchAe != null) {
                    this.mTouchAe.releaseEvParam();
                }

                // The "just locked" bit lasts only for the gesture that set it.
                this.setLockState(16, false);
                this.mTouchStartX = 0;
                this.mTouchStartY = 0;
                break;
            case 2:
                // Long-press locking is skipped for gestures that started in manual focus.
                if (!this.mCheckMF) {
                    this.doAEAFLockOnMove(touchX, touchY);
                }
                break;
            case 3:
                if (this.mMoveF != null) {
                    this.mMoveF.hideTouchMove();
                }
            }

            return false;
        }
    }

    /**
     * Resets focus UI at the start of a tap or a forced release. It is skipped when the press
     * began in the ignore-touch area, which is tested with the stored start point rather than
     * touchX/touchY, outside the listed states, or while the focus state is 12, 13 or 2, so a
     * capture autofocus is not disturbed.
     */
    public void doTouchDownUp(int touchX, int touchY, boolean force) {
        if (!Utils.isIgnoreTouchEvent(this.mInf.getSCInf().getActCtx(), this.mTouchStartX, this.mTouchStartY)) {
            if (ST.get().isValid(new StateDirector.VAL[] {StateDirector.VAL.FINISH, StateDirector.VAL.PREV,
                    StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM, StateDirector.VAL.CAPTURE_PROG})) {
                if (this.mFocusState != 12 && this.mFocusState != 13 && this.mFocusState != 2) {
                    boolean isRecording = ST.get().isRecState();
                    // Both halves reduce to the touch lying outside the top quick-button band and
                    // the bottom shutter area; touches inside those bands skip the lock release
                    // and the focus reset.
                    if (!this.isTouchInUIArea(touchX, touchY) || "mode_rear_outfocus".equals(this.mInf.getSCInf().getCurShotMode()) && !this.isTouchInUIArea(touchX, touchY)) {
                        if (this.isFocusLock() || this.isAELock()) {
                            this.setLockState(12, false);
                            this.releaseTouch();
                            this.setAeBarVisibility(false);
                            // During recording, releasing a lock also restores the recording QFL
                            // state through changeQFLDuringRecording(false).
                            if (isRecording) {
                                this.mInf.getSCInf().changeQFLDuringRecording(false);
                            }
                        }

                        // Keeps the face callback only in an outfocus mode on a camera that is not
                        // dual outfocus, and passes force as isCheckAeLock, so the AE/MF bars are
                        // hidden only on the forced path.
                        this.hideAndCancelAllFocus(false, true, this.continueFdOnTouch(), true, force);
                        if (this.mTouchF != null && isManualFocusMode()) {
                            this.mTouchF.cancelAutoFocus();
                            this.mTouchF.hideFocus();
                            this.mTouchF.releaseFocusHandler();
                            this.mTouchF.hideAEAFText();
                        }

                        if (this.mFaceF != null) {
                            this.mFaceF.removeFaceDrawStopCmd();
                        }
                    }

                    // A touch shot that is still pending is dropped once a new tap arrives.
                    this.mInf.getSCInf().removeCmd(144, this.mTakePictureRunnable);
                    if (this.mTouchF != null) {
                        this.mTouchF.releaseFocusHandler();
                    }
                }
            }
        }
    }

    /**
     * True only in rear or front outfocus shot mode when the camera is not dual outfocus; in that
     * case face detection keeps running through a tap.
     */
    private boolean continueFdOnTouch() {
        boolean isOutfocusMode = true;
        if (!"mode_rear_outfocus".equals(this.mInf.getSCInf().getCurShotMode()) &&
                !"mode_front_outfocus".equals(this.mInf.getSCInf().getCurShotMode())) {
            isOutfocusMode = false;
        }
        return isOutfocusMode && !ConfigurationUtil.isDualOutfocus(this.mInf.getSCInf().isRearCamera());
    }

    public void releaseTouch() {
        if (this.mTouchF != null) {
            this.mTouchF.releaseTouchFocus();
        }

        if (this.mTouchAe != null) {
            this.mTouchAe.releaseTouchAe();
        }

    }

    public void releaseFocusHandler() {
        if (this.mTouchF != null) {
            this.mTouchF.releaseFocusHandler();
        }

        if (this.mTouchAe != null) {
            this.mTouchAe.releaseFocusHandler();
        }

    }

    /**
     * Accepts touches inside a preview strip centred horizontally on the screen, from the preview
     * start margin down to the top of the shutter area, with inclusive bounds. lcdSize[0] is the
     * height and lcdSize[1] the width. For example, width 1080 and preview width 1080 give x from
     * 0 to 1080; height 2340 and shutter area 400 give y up to 1940.
     */
    public boolean checkIsInPreview(int touchX, int touchY) {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int startX = (lcdSize[1] - MarginProvider.PREV_MARGIN.WIDTH.mVal) / 2;
        int startY = MarginProvider.PREV_MARGIN.START.mVal;
        int bottom = this.getShutterAreaWidth();
        return touchX >= startX && touchX <= startX + MarginProvider.PREV_MARGIN.WIDTH.mVal && touchY >= startY && touchY <= lcdSize[0] - bottom;
    }

    /**
     * UI bands are everything above the quick-button margin or below the shutter area; x is not
     * considered.
     */
    protected boolean isTouchInUIArea(int touchX, int touchY) {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int top = MarginProvider.UI_AREA.QUICK_BTN.mVal;
        int buttom = lcdSize[0] - this.getShutterAreaWidth();
        return touchY < top || touchY > buttom;
    }

    /**
     * Applies AE/AF lock for a long press, returning true only when the lock was applied by this
     * call. It needs AEAF_LOCK support, a press that started outside the ignore and UI areas, and
     * a stored start point other than (0, 0). For example, a press at (500, 800) that is at (560,
     * 820) after 600 ms has moved 60 and 20 px, both under 100, so it locks there.
     */
    protected boolean doAEAFLockOnMove(int touchX, int touchY) {
        if (!PropMgr.SUPPORT.AEAF_LOCK.mSpt) {
            return false;
        } else if (!Utils.isIgnoreTouchEvent(this.mInf.getSCInf().getActCtx(), this.mTouchStartX, this.mTouchStartY)) {
            if (!this.isTouchInUIArea(touchX, touchY)) {
                if (this.mTouchStartX == 0 && this.mTouchStartY == 0) {
                    return false;
                } else {
                    long timeOffset = System.currentTimeMillis() - this.mPrevTouchDownTime;
                    int distX = Math.abs(this.mTouchStartX - touchX);
                    int distY = Math.abs(this.mTouchStartY - touchY);
                    // A long press that stays in place locks AE/AF; moving away cancels the press
                    if (timeOffset > 500.0F) {
                        if (distX < 100 && distY < 100) {
                            if (this.isFocusLock() || this.isAELock()) {
                                return false;
                            }

                            // Clears the down-time snapshots so this press is no longer handled as
                            // one that began locked or tracking.
                            this.mCheckAEAFLock = false;
                            this.mCheckTracking = false;
                            // Called before the lock bits are set (the check just above ensured
                            // none were), so this reset cannot undo the new lock.
                            this.doTouchDownUp(touchX, touchY, false);
                            // Focus lock is set only when the device supports AF; AE lock is set
                            // in every case.
                            if (PropMgr.SUPPORT.AF.mSpt) {
                                this.setFocusLock(true);
                            }
                            this.setAELock(true);
                            this.setTrackingFocusState(false);
                            this.setLockState(16, true);
                            this.doTouchFocus(touchX, touchY, false);
                            return true;
                        } else {
                            // After 500 ms, moving 100 px or more on either axis abandons the
                            // press; the zeroed start point makes later moves and the release skip
                            // the lock test.
                            this.mTouchStartX = 0;
                            this.mTouchStartY = 0;
                        }
                    }
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Starts focus at a screen point and returns whether the tap was handled. It refuses outside
     * the listed states and during capture autofocus (state 12 or 13). checkTouchFocusCondition
     * may shoot instead of focusing. A true return from startFocusByTouchPress is followed by the
     * lock text, AE bar, QFL collapse and night-mode hook.
     */
    public boolean doTouchFocus(int touchX, int touchY, boolean isTouched) {
        if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.PREV, StateDirector.VAL.SWAPCAM, StateDirector.VAL.CAPTURE_PROG)) {
            CamLog.d("CameraApp", "##[FOCUS]-doTouchFocus return : mFocusState = " + this.mFocusState);
            return false;
        } else if (this.mFocusState != 12 && this.mFocusState != 13) {
            this.mInf.getSCInf().removeCmd(144, this.mTakePictureRunnable);
            if (!this.checkTouchFocusCondition(touchX, touchY, isTouched)) {
                return false;
            } else {
                // Converts to preview-relative coordinates by subtracting PREV_MARGIN.TOP from x
                // and PREV_MARGIN.START from y; for example, a touch at (540, 900) with margins 0
                // and 200 becomes (540, 700) before clamping.
                int offsetX = touchX - MarginProvider.PREV_MARGIN.TOP.mVal;
                int offsetY = touchY - MarginProvider.PREV_MARGIN.START.mVal;
                int[] corrected = this.touchCoordinateCorrection(offsetX, offsetY);
                // A false return means no focus component was started (manual focus or focus
                // disabled), so none of the follow-up UI below is shown, though the call still
                // reports the tap as handled.
                if (!this.startFocusByTouchPress(corrected[0], corrected[1], isTouched)) {
                    return true;
                } else {
                    // The lock label is drawn by the touch-focus component when AF is supported
                    // and by the touch-AE component otherwise.
                    if (!this.isManualFocusMode() && (this.isFocusLock() || this.isAELock())) {
                        if (PropMgr.SUPPORT.AF.mSpt) {
                            if (this.mTouchF != null) {
                                this.mTouchF.showAEAFText();
                            }
                        } else if (this.mTouchAe != null) {
                            this.mTouchAe.showAEAFText();
                        }
                    }

                    if (this.isAEBarEnableCondition()) {
                        this.setAeBarVisibility(true);
                        this.initAeBarValue();
                        this.updateAeBar();
                    } else if (this.isTrackingState() && this.mManualF != null && this.mManualF.isMfBarVisible()) {
                        this.mHideAeBarRunnable.run();
                    }

                    this.mInf.getSCInf().collapseQFL();
                    this.mInf.getSCInf().moveQflMagnet(false, false);
                    if ("mode_night".equals(this.mInf.getSCInf().getCurShotMode())) {
                        this.mInf.getSCInf().onTouchFocus();
                    }

                    return true;
                }
            }
        } else {
            CamLog.d("CameraApp", "##[FOCUS]-doTouchFocus return : mFocusState = " + this.mFocusState);
            return false;
        }
    }

    /**
     * Shorthand that always hides the AE/MF bars unless manual focus is on.
     */
    public void hideAndCancelAllFocus(boolean hideCallback, boolean popMove, boolean keepFdCallback, boolean popMacro) {
        this.hideAndCancelAllFocus(hideCallback, popMove, keepFdCallback, popMacro, true);
    }

    /**
     * With hideCallback outside capture, everything is torn down through hideAutoFocus(true).
     * Otherwise the teardown is selective: move, macro and video outfocus indicators are touched
     * only while recording (unregistered only when popMove/popMacro), while the touch, tracking
     * and AE indicators are always hidden. Locks are cleared, and the focus state returns to 0
     * unless tracking.
     */
    public void hideAndCancelAllFocus(boolean hideCallback, boolean popMove, boolean keepFdCallback, boolean popMacro, boolean isCheckAeLock) {
        if (hideCallback && !ST.get().isValid(StateDirector.VAL.CAPTURE_PROG)) {
            this.hideAutoFocus(true);
        } else {
            boolean recordingVideoOutfocus;
            // A pending focus-before-capture (state 2) is abandoned here, so the snapshot state is
            // reset and the focus controls are enabled again.
            if (this.getFocusState() == 2) {
                SSC.get(this).setSnapShotState(0);
                this.setFocusUiEnable(true);
            }

            boolean notRecording = !ST.get().isValid(StateDirector.VAL.REC);
            // Holds true when not recording in rear outfocus mode, so face detection is stopped
            // either while recording or in that case, unless the caller keeps the face callback.
            if (notRecording && "mode_rear_outfocus".equals(this.mInf.getSCInf().getCurShotMode())) {
                recordingVideoOutfocus = true;
            } else {
                recordingVideoOutfocus = false;
            }

            if (this.mFaceF != null && !keepFdCallback && (!notRecording || recordingVideoOutfocus)) {
                this.mFaceF.cancelAutoFocus();
                this.mFaceF.stopFaceDetection();
            }

            if (this.mMoveF != null && !notRecording) {
                if (popMove) {
                    this.mMoveF.unregisterCallback();
                }

                this.mMoveF.hideFocus();
            }

            if (this.mMacroF != null && !notRecording) {
                if (popMacro) {
                    this.mMacroF.unregisterCallback();
                }

                this.mMacroF.hideFocus();
            }

            if (this.mVideoOutfocus != null && !notRecording) {
                this.mVideoOutfocus.hideFocus();
            }

            if (this.mTouchF != null) {
                this.mTouchF.cancelAutoFocus();
                this.mTouchF.hideFocus();
                this.mTouchF.releaseFocusHandler();
                this.mTouchF.hideAEAFText();
            }

            if (this.mTrackingF != null) {
                this.mTrackingF.hideFocus();
            }

            if (this.mTouchAe != null) {
                this.mTouchAe.hideFocus();
                this.mTouchAe.releaseFocusHandler();
                this.mTouchAe.hideAEAFText();
            }
            // The AE/MF bars stay up in manual focus, so the MF control remains usable.
            if (!isManualFocusMode() && isCheckAeLock) {
                this.hideAeBarMFBtn(true);
            }
            this.setLockState(12, false);
            if (this.getFocusState() != 14) {
                this.setFocusState(0);
            }

        }
    }

    /**
     * Defaults cbReview to true, so the hide runnable re-registers autofocus and face detection
     * after hiding.
     */
    public void hideAutoFocus(boolean hideAE) {
        this.hideAutoFocus(hideAE, true);
    }

    /**
     * Full teardown. Move, macro and video-outfocus callbacks are unregistered and face detection
     * stops unconditionally. When hideAE is set, the AE bar runnable also runs; a false cbReview
     * suppresses its registerCallback(1) for this one run and then sets the flag back to true.
     */
    public void hideAutoFocus(boolean hideAE, boolean cbReview) {
        if (this.mMoveF != null) {
            this.mMoveF.unregisterCallback();
            this.mMoveF.hideFocus();
        }

        if (this.mMacroF != null) {
            this.mMacroF.unregisterCallback();
            this.mMacroF.hideFocus();
        }

        if (this.mFaceF != null) {
            this.mFaceF.stopFaceDetection();
        }

        if (this.mVideoOutfocus != null) {
            this.mVideoOutfocus.unregisterCallback();
            this.mVideoOutfocus.hideFocus();
        }

        if (this.mTouchF != null) {
            this.mTouchF.hideFocus();
            this.mTouchF.hideAEAFText();
        }

        if (this.mTrackingF != null) {
            this.mTrackingF.hideFocus();
        }

        if (this.mTouchAe != null) {
            this.mTouchAe.hideFocus();
            this.mTouchAe.hideAEAFText();
        }

        if (hideAE) {
            if (!cbReview) {
                this.mHideAeBarRunnable.setRegisterFaceCallback(cbReview);
                this.mHideAeBarRunnable.run();
                this.mHideAeBarRunnable.setRegisterFaceCallback(true);
            } else {
                this.mHideAeBarRunnable.run();
            }
        }

        if (this.getFocusState() != 14) {
            this.setFocusState(0);
        }

    }

    /**
     * Hides focus indicators without cancelling focus, unless AE or AF is locked; in that case the
     * indicators stay and only the controls are disabled. Face detection stops only when cbReview
     * is false, and in manual focus the touch indicator and MF button are left visible but
     * disabled.
     */
    public void hideFocusUi(boolean cbReview) {
        if (!this.isFocusLock() && !this.isAELock()) {
            if (this.mMoveF != null) {
                this.mMoveF.hideFocus();
            }

            if (this.mMacroF != null) {
                this.mMacroF.hideFocus();
            }

            if (this.mFaceF != null && !cbReview) {
                this.mFaceF.stopFaceDetection();
            }

            if (this.mTouchF != null && !this.isManualFocusMode()) {
                this.mTouchF.hideFocus();
                this.mTouchF.hideAEAFText();
            }

            if (this.mTrackingF != null) {
                this.mTrackingF.hideFocus();
            }

            if (this.mTouchAe != null) {
                // 8 is View.GONE, the value passed for hiding throughout this class; 0
                // (View.VISIBLE) is used for showing.
                this.mTouchAe.setAeBarVisible(8);
                this.mTouchAe.hideFocus();
                this.mTouchAe.hideAEAFText();
            }

            if (this.mManualF != null && !this.isManualFocusMode()) {
                this.mManualF.setMfVisible(1, 8, true);
            }

            if (this.isManualFocusMode()) {
                this.setFocusUiEnable(false);
            }
        } else {
            this.setFocusUiEnable(false);
        }

    }

    /**
     * Resets the focus subsystem when a camera context exists. It hides the indicators without
     * running the AE runnable, removes pending AF (140), hide-AE (151) and face-focus (148)
     * commands, resets EV, clears locks and manual focus, and leaves tracking. keepAe is forwarded
     * to hideAeBarMFBtn as its relayout switch.
     */
    public void unloadFocus(boolean keepAe) {
        if (this.mInf.getSCInf().getCamCtx() != null) {
            this.hideAutoFocus(false);
            this.mInf.getSCInf().getCamCtx().removeCmd(140, this.registerAFRunnable);
            this.mInf.getSCInf().removeCmd(151, this.mHideAeBarRunnable);
            if (this.mFaceF != null) {
                this.mInf.getSCInf().getCamCtx().removeCmd(148, this.mFaceF.regFaceFocusRunnable);
            }

            this.resetEVValue(0, false);
            this.hideAeBarMFBtn(keepAe);
            this.setLockState(12, false);
            this.setManualFocus(false);
            this.setFocusMode("-1");
            this.setTrackingFocusState(false);
        }
    }

    /**
     * Hides the AE bar and the macro indicator; other indicators are left as they are.
     */
    public void hideFocus() {
        this.setAeBarVisibility(false);
        if (this.mMacroF != null) {
            this.mMacroF.hideFocus();
        }

    }

    /**
     * Multi-window AF is shown only when supported and not in manual focus; otherwise it is
     * hidden.
     */
    public void showMWAF() {
        if (!PropMgr.SUPPORT.MWAF.mSpt || this.isManualFocusMode()) {
            this.hideMWAF();
        } else if (this.mMWAF != null) {
            this.mMWAF.showMWAF(true);
        }

    }

    public void hideMWAF() {
        if (this.mMWAF != null) {
            this.mMWAF.hideFocus();
        }

    }

    /**
     * keepCallback=true leaves face detection running while move and touch autofocus are
     * cancelled.
     */
    public void stopAutoFocus(boolean keepCallback) {
        if (this.mFaceF != null && !keepCallback) {
            this.mFaceF.stopFaceDetection();
        }

        if (this.mMoveF != null) {
            this.mMoveF.cancelAutoFocus();
        }

        if (this.mTouchF != null) {
            CamLog.d("CameraApp", "cancelAutoFocus");
            this.mTouchF.cancelAutoFocus();
        }

    }

    /**
     * Only state 1 is handled, by hiding the macro indicator; any other value does nothing.
     */
    public void onHideOtherFocus(int state) {
        switch(state) {
        case 1:
            if (this.mMacroF != null) {
                this.mMacroF.hideFocus();
            }
        default:
        }
    }

    /**
     * No-op without object-tracking support. true enters state 14 and clears the only-TAF flag.
     * false acts only when the state is 14: it returns to 0, hides the tracking box and calls
     * startTouchFocusForTracking(-1, -1), the same pair restartTrackingFocus sends before a new
     * point.
     */
    public void setTrackingFocusState(boolean b) {
        if (!FunctionProperties.isSupportedObjectTracking()) {
            return;
        }

        if (b) {
            this.setFocusState(14);
            this.setIsOnlyTAF(false);
        } else if (this.getFocusState() == 14) {
            this.setFocusState(0);
            if (this.mTrackingF != null) {
                this.mTrackingF.hideTrackingAF();
                this.mTrackingF.startTouchFocusForTracking(-1, -1);
            }
        }

    }

    public void hideTrackingAF() {
        if (this.mTrackingF != null) {
            this.mTrackingF.hideTrackingAF();
        }

    }

    public void setIsOnlyTAF(boolean b) {
        CamLog.d("CameraApp", " : " + b);
        this.mIsOnlyTAF = b;
    }

    public boolean getIsOnlyTAF() {
        return this.mIsOnlyTAF;
    }

    /**
     * Cancels touch autofocus and keeps state 14 if tracking. While recording in any shot mode
     * whose name contains "outfocus", face detection is restarted afterwards.
     */
    public void cancelTouchAutoFocus() {
        if (this.mTouchF != null) {
            this.mTouchF.cancelAutoFocus();
            this.mTouchF.hideFocus();
        }

        if (this.getFocusState() != 14) {
            this.setFocusState(0);
        }

        if (ST.get().isRecState() && this.mInf.getSCInf().getCurShotMode().contains("outfocus")) {
            this.startFaceDetection();
        }

    }

    public void startVideoOutfocus() {
        if (this.mVideoOutfocus != null) {
            this.mVideoOutfocus.registerCallback();
        }

    }

    public void stopVideoOutfocus() {
        if (this.mVideoOutfocus != null) {
            this.mVideoOutfocus.unregisterCallback();
            this.mVideoOutfocus.hideFocus();
        }

    }

    /**
     * The callback forwards each face result to the timer manager; passing false installs null
     * instead.
     */
    public void setFaceDetectionCallback(boolean isEnable) {
        if (this.mFaceF != null) {
            this.mFaceF.setFaceDetectionCallback(isEnable ? new FocusFace.FaceDetectionCallback() {
                public void onDetectedAfter(boolean faceOnScreen, FaceCommon[] faces) {
                    FocusMgr.this.mInf.getSCInf().getTimerMgr().onFaceDetected(faceOnScreen, faces);
                }
            } : null);
        }

    }

    public void startFaceDetection() {
        if (this.mFaceF != null) {
            this.mFaceF.sendFaceDetectionRunnable(true);
        }

    }

    public void stopFaceDetection() {
        if (this.mFaceF != null) {
            this.mFaceF.sendFaceDetectionRunnable(false);
        }

    }

    public boolean isAFPointVisible() {
        return this.mIsAFPointVisible;
    }

    public void setAFPointVisible(boolean b) {
    }

    public void showFocusMove() {
        if (this.mMoveF != null) {
            this.mMoveF.showFocus();
        }
    }

    /**
     * With onlyIdle, registration is skipped while the focus state is 1 or 12, so a running focus
     * is not restarted.
     */
    public void registerCallback(int mode, boolean onlyIdle) {
        if (onlyIdle && (this.mFocusState == 1 || this.mFocusState == 12)) {
            return;
        }
        this.registerCallback(mode);
    }

    /**
     * Re-arms automatic focus. It refuses while locked, tracking, in manual focus or outside the
     * open/preview/recording states. With AF it posts registerAFRunnable; mode 1 also starts face
     * detection. Without AF, the touch component's focus areas are reset instead.
     */
    public void registerCallback(int mode) {
        if (this.isFocusLock() || this.isAELock()) {
            CamLog.d("CameraApp","##[FOCUS]-Can't register callback as locked focus");
        } else {
            if (this.getFocusState() == 14) {
                CamLog.d("CameraApp", "##[FOCUS]-Can't register callback as FocusTracking");
                return;
            }

            if (!ST.get().isValid(new StateDirector.VAL[] {StateDirector.VAL.OPENED, StateDirector.VAL.FINISH, StateDirector.VAL.PREV, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT}) || this.isManualFocusMode()) {
                CamLog.i("CameraApp", "ST.isValid() or isManualFocusMode : " + this.isManualFocusMode() + ", return.");
                return;
            }

            if (PropMgr.SUPPORT.AF.mSpt) {
                this.startAutoFocus();
            }

            if (mode == 1) {
                this.startFaceDetection();
            }

            if (!PropMgr.SUPPORT.AF.mSpt && this.mTouchF != null) {
                this.mTouchF.initFocusAreas();
            }
        }

    }

    /**
     * Remove-then-send keeps at most one copy of registerAFRunnable queued under 140 and restarts
     * its place in the queue.
     */
    public void startAutoFocus() {
        this.mInf.getSCInf().getCamCtx().removeCmd(140, this.registerAFRunnable);
        this.mInf.getSCInf().getCamCtx().sendCmd(140, this.registerAFRunnable);
    }

    public void registerMoveFocus() {
        if (PropMgr.SUPPORT.AF.mSpt || this.mMoveF != null) {
            this.mMoveF.registerCallback();
        }

    }

    /**
     * The AE bar is allowed when AE control is supported and either tracking is off or a lock is
     * active.
     */
    public boolean isAEBarEnableCondition() {
        return PropMgr.SUPPORT.AE_CONTROL.mSpt && (!this.isTrackingState() || this.isFocusLock() || this.isAELock());
    }

    /**
     * Returns false when the touch turns into a shot instead of focus. This happens only for
     * isTouched. On the rear camera it shoots immediately without AF, or with justShot when MWAF
     * is unsupported and the point is inside the current move-focus rectangle. The front camera
     * always shoots.
     */
    protected boolean checkTouchFocusCondition(int touchX, int touchY, boolean isTouched) {
        if (isTouched && this.mInf.getSCInf().getCamCtx().isRearCamera()) {
            if (!PropMgr.SUPPORT.AF.mSpt) {
                this.takePictureByTouch(false, 0L);
                return false;
            }

            if (!PropMgr.SUPPORT.MWAF.mSpt && this.isInFocusArea(touchX, touchY)) {
                this.takePictureByTouch(true, 0L);
                return false;
            }
        } else if (!this.mInf.getSCInf().getCamCtx().isRearCamera() && isTouched) {
            this.takePictureByTouch(false, 0L);
            return false;
        }

        return true;
    }

    protected boolean isInFocusArea(int touchX, int touchY) {
        if (this.mMoveF == null) {
            return false;
        } else {
            int offsetX = touchX - MarginProvider.PREV_MARGIN.TOP.mVal;
            int offsetY = touchY - MarginProvider.PREV_MARGIN.START.mVal;
            return this.mMoveF.mFocusRect.contains(offsetY, offsetX);
        }
    }

    // Clamps the touch point so that the whole focus rectangle stays inside the usable preview area
    public int[] touchCoordinateCorrection(int touchX, int touchY) {
        int[] coord = new int[2];
        // lcdSize[0] is the screen height and lcdSize[1] the width, matching checkIsInPreview.
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int lcdWidth = lcdSize[1];
        int lcdHeight = lcdSize[0];
        int rectHalfW = FocusRect.RECT.WIDTH.mVal / 2;
        int rectHalfH = FocusRect.RECT.HEIGHT.mVal / 2;
        Resources res = this.mInf.getSCInf().getAct().getResources();
        int degree = this.mInf.getSCInf().getOrientationDegree();
        boolean isPortrait = Utils.isEqualDegree(res, degree, 0) || Utils.isEqualDegree(res, degree, 180);

        int portrait;
        if (isPortrait) {
            portrait = 1;
        } else {
            portrait = 0;
        }

        // The first swap exchanges the half sizes and portrait swaps them back, so landscape uses
        // exchanged values; with the square rectangle from calRectSize both halves are equal
        // anyway.
        int tempHalfW = rectHalfH;
        rectHalfH = rectHalfW;
        rectHalfW = tempHalfW;
        if (portrait != 0) {
            tempHalfW = rectHalfW;
            rectHalfW = rectHalfH;
            rectHalfH = tempHalfW;
        }

        int bottom = this.getShutterAreaWidth();
        int quickBtn = MarginProvider.UI_AREA.QUICK_BTN.mVal;
        int previewTop = MarginProvider.PREV_MARGIN.START.mVal;
        // The top limit is whichever is lower on screen, the quick-button band or the preview
        // start.
        int top = quickBtn <= previewTop ? previewTop : quickBtn;
        bottom = this.checkBottomMargin(bottom, previewTop);
        rectHalfW = (int)((float)rectHalfW * (portrait != 0 ? 1.0F : 1.0F));
        rectHalfH = (int)((float)rectHalfH * (portrait != 0 ? 1.0F : 1.0F));
        // Horizontal range keeps half a rectangle from each edge, in preview coordinates. Vertical
        // worked example: height 2340, width 1080, half-size 130, TOP 0, START 200, quick button
        // 150, bottom 400 gives top 130, areaH 1610, left 130 and right 950, so an offset of (20,
        // 1700) is clamped to (130, 1610).
        int left = rectHalfH - MarginProvider.PREV_MARGIN.TOP.mVal;
        int right = lcdWidth - rectHalfH - MarginProvider.PREV_MARGIN.TOP.mVal;
        int areaH = lcdHeight - bottom;
        top += rectHalfW - previewTop;
        areaH -= rectHalfW + previewTop;
        touchY = Math.min(Math.max(touchY, top), areaH);
        coord[0] = Math.min(Math.max(touchX, left), right);
        coord[1] = touchY;
        return coord;
    }

    /**
     * Raises the bottom margin to at least the preview's top margin.
     */
    protected int checkBottomMargin(int margin, int previewTop) {
        return margin < previewTop ? previewTop : margin;
    }

    /**
     * The larger of the real space below the preview and RC's percentage-based bottom margin. For
     * example, height 2340, start 200 and preview height 1440 leave 700, which wins over a ratio
     * size of 400.
     */
    protected int getShutterAreaWidth() {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int distanceFromPreview = lcdSize[0] - MarginProvider.PREV_MARGIN.START.mVal - MarginProvider.PREV_MARGIN.HEIGHT.mVal;
        int shutterAreaWidth = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
        return Math.max(distanceFromPreview, shutterAreaWidth);
    }

    /**
     * Undoes a tap-set AE/AF state: cancels queued AF (140) and face focus (148), releases touch
     * focus and touch AE, resets EV, hides the AE bar and clears both locks.
     */
    public void resetAEAFFocus() {
        this.mInf.getSCInf().getCamCtx().removeCmd(140, this.registerAFRunnable);
        if (this.mFaceF != null) {
            this.mInf.getSCInf().getCamCtx().removeCmd(148, this.mFaceF.regFaceFocusRunnable);
        }

        if (this.mTouchF != null) {
            this.mTouchF.releaseTouchFocus();
            this.mTouchF.hideAEAFText();
        }

        if (this.mTrackingF != null) {
            this.mTrackingF.hideFocus();
        }

        if (this.mTouchAe != null) {
            this.mTouchAe.releaseTouchFocus();
            this.mTouchAe.hideAEAFText();
            this.resetEVValue(0, false);
        }

        this.setAeBarVisibility(false);
        this.setLockState(12, false);
    }

    /**
     * Keeps the EV bar while resetting; the two-argument form lets the caller choose. Both notify
     * the interface through onResetAE.
     */
    public void resetEVValue(int delay) {
        if (this.mTouchAe != null) {
            this.mTouchAe.resetEVValue(delay, true);
        }

        this.mInf.onResetAE();
    }

    public void resetEVValue(int delay, boolean keepEVBar) {
        if (this.mTouchAe != null) {
            this.mTouchAe.resetEVValue(delay, keepEVBar);
        }

        this.mInf.onResetAE();
    }

    /**
     * EV parameters are pushed only while the AE bar is being touched (lock bit 2, set by
     * onAeBarDown).
     */
    public void updateEVLocalParam() {
        if (!this.getLockState(2)) {
            return;
        }

        if (this.mTouchAe != null) {
            this.mTouchAe.updateEVLocalParam();
        }

    }

    /**
     * Decides at release whether a tap should start new touch focus (true) or only undo the
     * current state (false). For example, tapping while locked: the down already cleared the lock
     * but recorded mCheckAEAFLock, so the release calls resetAEAFFocus and returns false without
     * focusing anew.
     */
    public boolean checkTouchFocusCancelCondition(int touchX, int touchY) {
        // A press from the ignore area or a release in a UI band undoes the current state, but
        // only when the press began inside the preview; otherwise nothing changes.
        if (Utils.isIgnoreTouchEvent(this.mInf.getSCInf().getActCtx(), this.mTouchStartX, this.mTouchStartY) || this.isTouchInUIArea(touchX, touchY)) {
            if (!this.checkIsInPreview(this.mTouchStartX, this.mTouchStartY)) {
                CamLog.d("CameraApp", "##[FOCUS]-4 by 3, 1 by 1 not cancel");
                return false;
            }

            CamLog.d("CameraApp", "##[FOCUS]-16 by 9 cancel");
            if (this.mCheckTracking && this.mTrackingF != null) {
                this.mTrackingF.resetTrackingFocus();
            } else if (this.mCheckAEAFLock) {
                this.resetAEAFFocus();
            } else if (PropMgr.SUPPORT.AF.mSpt) {
                this.registerCallback(1);
            } else if (this.mTouchF != null) {
                this.mTouchF.releaseTouchFocus();
                this.setAeBarVisibility(false);
            }

            return false;
        } else if (this.mCheckTracking) {
            if (this.isVideoOutfocus()) {
                return true;
            } else {
                if (this.mTrackingF != null) {
                    this.mTrackingF.resetTrackingFocus();
                    return false;
                }

                return true;
            }
        } else {
            if (this.mCheckAEAFLock) {
                this.resetAEAFFocus();
            } else {
                return true;
            }

            return false;
        }
    }

    /**
     * Tracking requires object-tracking support and either tracking availability for this camera
     * and capture mode or rear outfocus mode. During recording on an optic rear-and-front camera,
     * it reads the "tracking-af" list preference (false when that is missing); otherwise it reads
     * the setting value. In both cases it is true only for "on".
     */
    public boolean isTrackingState() {
        if (!FunctionProperties.isSupportedObjectTracking()) {
            return false;
        } else if (!PropMgr.get(this).isTrackingFocusAvaliable(this.mInf.getSCInf().getCamCtx().getCameraId(), this.mInf.getSCInf().getAct().isVideoCaptureMode()) && !"mode_rear_outfocus".equals(this.mInf.getSCInf().getCurShotMode())) {
            return false;
        } else if (CameraIdProperties.isOpticCameraRearAndFront(this.mInf.getSCInf().getCamCtx().getDeviceCameraId()) && ST.get().isRecState()) {
            ListPreference preference = this.mInf.getSCInf().getSettingCtx().getListPreference("tracking-af", true);
            if (preference == null) {
                return false;
            }

            return "on".equals(preference.getValue());
        } else {
            return "on".equals(this.mInf.getSCInf().getSettingValue("tracking-af"));
        }
    }

    /**
     * Picks the component that handles a tap and returns whether focus UI should follow. Manual
     * focus, or manual video mode without AF, returns true without starting focus. Otherwise
     * queued AF and face-focus commands are cancelled so they cannot override the tap, and false
     * is returned when zoom, timer or shot state forbid focusing.
     */
    protected boolean startFocusByTouchPress(int touchX, int touchY, boolean isTouched) {
        if (!this.mIsManualFocus && (!"mode_manual_video".equals(this.mInf.getSCInf().getCurShotMode()) || PropMgr.SUPPORT.AF.mSpt)) {
            this.mInf.getSCInf().getCamCtx().removeCmd(140, this.registerAFRunnable);
            if (this.mFaceF != null) {
                this.mInf.getSCInf().getCamCtx().removeCmd(148, this.mFaceF.regFaceFocusRunnable);
            }

            if (this.isManualFocusMode()) {
                this.setAeBarVisibility(false);
                return false;
            } else if (!this.isFocusEnableCondition()) {
                return false;
            } else {
                this.onHideOtherFocus(1);
                this.hideMWAF();
                // Under focus lock, a tap moves the locked point through touch focus (or touch AE
                // without AF) rather than tracking.
                if (this.isFocusLock()) {
                    if (PropMgr.SUPPORT.AF.mSpt) {
                        this.mTouchF.startTouchFocus(touchX, touchY, false);
                    } else {
                        this.mTouchAe.startTouchAe(touchX, touchY, false);
                    }
                } else {
                    boolean isTracking = this.isTrackingState();
                    // The tracking state is recomputed on every tap, which enters or leaves state
                    // 14 before the component is chosen.
                    this.setTrackingFocusState(isTracking);
                    if (isTracking) {
                        if (this.isVideoOutfocus()) {
                            this.restartTrackingFocus(touchX, touchY);
                        } else if (PropMgr.SUPPORT.AF.mSpt) {
                            this.mTrackingF.startTouchFocusForTracking(touchX, touchY);
                        }
                    } else if (PropMgr.SUPPORT.AF.mSpt && (!this.isVideoOutfocus() || this.mInf.getSCInf().getCamCtx().isRearCamera())) {
                        this.mTouchF.startTouchFocus(touchX, touchY, isTouched);
                    } else {
                        this.mTouchAe.startTouchAe(touchX, touchY, false);
                    }
                }

                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Changes the device focus mode asynchronously through a parameter callback. It does nothing
     * when the mode already matches or the camera id does not support it. Continuous modes clear
     * the focus areas first. A RuntimeException from setParameters is logged and swallowed, so the
     * device keeps its old mode.
     */
    public void setCameraFocusMode(final String focusMode) {
        final CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera != null) {
            camera.getCameraParamsByCallBack(new ICameraCallback.CameraParamDataCallback() {
                public void onParamData(CameraParameters parameters) {
                    if (parameters == null) {
                        CamLog.d("CameraApp", "##[FOCUS]-Parameter's null, return ");
                    } else if (!focusMode.equals(parameters.getFocusMode())) {
                        if (CameraDeviceUtils.isSupportedFocus(FocusMgr.this.mInf.getSCInf().getCamCtx().getCameraId(), focusMode)) {
                            if (parameters != null) {
                                if ("continuous-video".equals(focusMode) || "continuous-picture".equals(focusMode)) {
                                    parameters.setFocusAreas(null);
                                }

                                parameters.setFocusMode(focusMode);
                                FocusMgr.this.setFocusMode(focusMode);

                                try {
                                    camera.setParameters(parameters);
                                } catch (RuntimeException e) {
                                    CamLog.e("CameraApp", "##[FOCUS]-setParameters failed: " + e);
                                }

                            }
                        }
                    } else {
                        CamLog.d("CameraApp", "##[FOCUS]-focus mode is equals so return ");
                    }
                }
            });
        }
    }

    /**
     * Focusing is allowed only when neither zoom nor timer is active, the snapshot state is below
     * 2 and multi-shot state 7 is not set.
     */
    public boolean isFocusEnableCondition() {
        return !StateDirector.FUNC.ZOOMING.isSet() && !StateDirector.FUNC.TIMER.isSet() && SSC.get(this).getSnapShotState() < 2 && !SSC.get(this).checkMultiShotState(7);
    }

    /**
     * While a focus is running (state 1–4 or 11), a focused camera leaves the move and macro
     * indicators alone. Otherwise a focused camera hides them, and an unfocused one only updates
     * their face flag.
     */
    public void onFaceNotDetected(boolean cameraFocused) {
        int focusState = this.getFocusState();
        boolean alreadyFocusing = focusState >= 1 && focusState <= 4 || focusState == 11;
        if (this.mMoveF != null) {
            if (cameraFocused) {
                if (!alreadyFocusing) {
                    this.mMoveF.hideFocus();
                    this.mMoveF.setFaceDetected(cameraFocused);
                }
            } else {
                this.mMoveF.setFaceDetected(cameraFocused);
            }
        }

        if (this.mMacroF != null) {
            if (cameraFocused) {
                if (!alreadyFocusing) {
                    this.mMacroF.hideFocus();
                    this.mMacroF.setFaceDetected(cameraFocused);
                }
            } else {
                this.mMacroF.setFaceDetected(cameraFocused);
            }
        }

    }

    public void cancelAndHideTouchFocus() {
        if (this.mTouchF != null) {
            this.mTouchF.cancelAutoFocus();
            this.mTouchF.hideFocus();
        }

    }

    /**
     * True only while recording in rear or front outfocus mode.
     */
    public boolean isVideoOutfocus() {
        boolean modeOutfocus = "mode_rear_outfocus".equals(this.mInf.getSCInf().getCurShotMode()) || "mode_front_outfocus".equals(this.mInf.getSCInf().getCurShotMode());
        return ST.get().isRecState() && modeOutfocus;
    }

    /**
     * Only in tracking state: the (-1, -1) call clears the old target before the new point is
     * sent.
     */
    protected void restartTrackingFocus(int touchX, int touchY) {
        if (this.getFocusState() == 14 && this.mTrackingF != null) {
            this.mTrackingF.startTouchFocusForTracking(-1, -1);
            this.mTrackingF.startTouchFocusForTracking(touchX, touchY);
        }

    }

    public void registerEVCallback(boolean showSeekbar, boolean recovery) {
        if (this.mTouchAe != null) {
            this.mTouchAe.registerEVCallback(showSeekbar, recovery);
        }

    }

    public void registerFaceFocus() {
        if (this.mFaceF != null) {
            this.mInf.getSCInf().getCamCtx().removeCmd(148, this.mFaceF.regFaceFocusRunnable);
        }

    }

    /**
     * Clears the timer-shot flag before delegating capture, so isTimerShotAfter reports false for
     * this shot.
     */
    public void takePicture() {
        this.setTimerShot(false);
        this.mInf.takePicture();
    }

    /**
     * Schedules a touch shot under command 144 after delayedTime, only in idle-like states and
     * without a running timer. The posted runnable is a new object built here; with justShot it
     * also zeroes the move-focus rectangle after shooting.
     */
    public void takePictureByTouch(final boolean justShot, long delayedTime) {
        if (ST.get().isValid(new StateDirector.VAL[] {StateDirector.VAL.IDLE, StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM, StateDirector.VAL.MODECHANGE}) && !StateDirector.FUNC.TIMER.isSet()) {
            this.mTakePictureRunnable.setJustShot(justShot);
            Runnable cmd = new Runnable() {
                public void run() {
                    FocusMgr.this.setTimerShot(false);
                    FocusMgr.this.mInf.doTouchShot();
                    if (justShot && FocusMgr.this.mMoveF != null) {
                        FocusMgr.this.mMoveF.setFocusRectangle(0, 0, 0, 0);
                    }

                }
            };
            this.mInf.getSCInf().getCamCtx().sendCmd(144, cmd, delayedTime);
        }
    }

    /**
     * Marks the AE bar as touched (bit 2) so updateEVLocalParam applies changes. Unless AE is
     * locked, the touch-focus handler is released before the drag starts.
     */
    public void onAeBarDown() {
        if (this.mTouchAe != null) {
            this.setLockState(2, true);
            if (this.mTouchF != null && !this.isAELock()) {
                this.mTouchF.releaseFocusHandler();
            }
            this.mTouchAe.onAeBarDown();
        }
    }

    public void onAeBarUp() {
        if (this.mTouchAe != null) {
            this.setLockState(2, false);
            // The touch-focus component is told about the release except when a rear-camera focus
            // is running (state 1) with AF support.
            if (!PropMgr.SUPPORT.AF.mSpt || !this.mInf.getSCInf().getCamCtx().isRearCamera() || this.getFocusState() != 1) {
                if (this.mTouchF != null) {
                    this.mTouchF.onAEControlBarUp();
                }
            }
            this.mTouchAe.onAeBarUp();
        }
    }

    public void onAeBarValueChanged(int value, int maxStep) {
        if (this.mTouchAe != null) {
            // Slider changes are applied only when the AE bar is allowed, the bar is visible and
            // the state is one of the listed preview or capture states.
            if (this.isAEBarEnableCondition() && ST.get().isValid(new StateDirector.VAL[]{StateDirector.VAL.PREV, StateDirector.VAL.OPENED, StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.MODECHANGE}) && this.mTouchAe.isAeBarVisible()) {
                this.mTouchAe.onAeBarValueChanged(value, maxStep);
            }
        }
    }

    public int getAeBarValue() {
        return this.mTouchAe != null ? this.mTouchAe.getCurAeBarValue() : 0;
    }

    public void setAeBarVisibility(boolean showSeekbar) {
        this.setAeBarVisibility(showSeekbar, false);
    }

    /**
     * Lock bit 1 always follows the request. The isAngle path sets visibility directly and fires
     * onShowAEBar/onHideAEBar only on an actual change. Otherwise showing gives way to a visible
     * MF bar by running the hide runnable, and hiding goes through the hide runnable whenever the
     * AE bar or a focus indicator is visible.
     */
    public void setAeBarVisibility(boolean showSeekbar, boolean isAngle) {
        this.setLockState(1, showSeekbar);
        if (isAngle) {
            if (this.mTouchAe != null) {
                boolean isVisible = this.mTouchAe.isAeBarVisible();
                this.mTouchAe.setAeBarVisible(showSeekbar ? 0 : 8);
                if (isVisible != showSeekbar) {
                    if (showSeekbar) {
                        this.mInf.onShowAEBar();
                    } else {
                        this.mInf.onHideAEBar();
                    }
                }

                this.mInf.getSCInf().getAngleMgr().setLayoutParam(true);
            }
        } else if (showSeekbar) {
            if (PropMgr.SUPPORT.MF.mSpt && this.mManualF != null && this.mManualF.isMfBarVisible()) {
                this.mHideAeBarRunnable.run();
            } else if (this.mTouchAe != null && !this.mTouchAe.isAeBarVisible()) {
                this.mTouchAe.setAeBarVisible(0);
                // Showing the AE bar also shows the MF button (state 1, visible).
                this.setMfVisible(1, 0);
                this.mInf.getSCInf().getAngleMgr().setLayoutParam(true);
                this.mInf.onShowAEBar();
            } else if ("mode_timelapse_video".equals(this.mInf.getSCInf().getCurShotMode())) {
                CamLog.d("CameraApp", "call onShowAEBar() again, even though AE bar is already visible");
                this.mInf.onShowAEBar();
            }
        } else if (this.isAeBarVisible() || this.isFocusVisible()) {
            if (StateDirector.FUNC.ZOOMING.isSet()) {
                // The EV flag set here stays on the shared runnable for its later runs until
                // something sets it again.
                this.mHideAeBarRunnable.setRegisterEVCallback(false).run();
                this.resetEVValue(0, false);
            } else {
                this.mHideAeBarRunnable.setRegisterEVCallback(ST.get().isValid(StateDirector.VAL.REC)).run();
            }

            this.mInf.onHideAEBar();
        } else if (PropMgr.SUPPORT.MF.mSpt && this.mManualF != null && this.mManualF.isMfBarVisible()) {
            this.mHideAeBarRunnable.run();
        }
    }

    public void initAeBarValue() {
        if (this.mTouchAe != null) {
            this.mTouchAe.initAeBarValue();
        }

    }

    /**
     * Re-applies the current value and feeds it through the change handler, so the slider and the
     * exposure match.
     */
    public void updateAeBar() {
        if (this.mTouchAe != null) {
            this.mTouchAe.setAeBarValue(this.mTouchAe.getCurAeBarValue());
            this.mTouchAe.onAeBarValueChanged(this.mTouchAe.getCurAeBarValue(), this.mTouchAe.getMaxStep());
        }

    }

    /**
     * onHideAEBar fires only if the bar was visible; the MF bar is always hidden, and updateLayout
     * triggers the angle manager relayout.
     */
    public void hideAeBarMFBtn(boolean updateLayout) {
        if (this.mTouchAe != null) {
            boolean isVisible = this.mTouchAe.isAeBarVisible();
            this.mTouchAe.setAeBarVisible(8);
            if (isVisible) {
                this.mInf.onHideAEBar();
            }
        }

        this.hideMfBar();
        if (updateLayout) {
            this.mInf.getSCInf().getAngleMgr().setLayoutParam(true);
        }

    }

    public int getAeBarBottomMargin() {
        return this.mTouchAe != null ? this.mTouchAe.getAeBarBottomMargin() : 0;
    }

    public void changeAeBarBottomMargin(int margin, boolean isPostCall) {
        if (this.mTouchAe != null) {
            this.mTouchAe.changeAeBarBottomMargin(margin, isPostCall);
        }

    }

    /**
     * A value equal to PropMgr's maximum EV step counts as unchanged.
     */
    public boolean isAeBarValueChanged() {
        return this.mTouchAe != null && this.mTouchAe.getCurAeBarValue() != PropMgr.get(this).getMaxEVStep();
    }

    public boolean isAeBarVisible() {
        return this.mTouchAe != null ? this.mTouchAe.isAeBarVisible() : false;
    }

    public void setMfVisible(int state, int visibility) {
        if (PropMgr.SUPPORT.MF.mSpt && this.mManualF != null) {
            this.mManualF.setMfVisible(state, visibility, true);
        }

    }

    /**
     * A visible MF bar is hidden, deselected, reset to its initial value and turns manual focus
     * off with a callback; otherwise only the MF button is hidden. Both controls are re-enabled
     * afterwards.
     */
    public void hideMfBar() {
        if (PropMgr.SUPPORT.MF.mSpt && this.mManualF != null) {
            if (this.mManualF.isMfBarVisible()) {
                this.mManualF.setMfVisible(2, 8, true);
                this.mManualF.setMfBtnSelected(false);
                this.mManualF.initMfBarValue();
                this.setManualFocus(false);
                this.mInf.onHideMFBar();
            } else {
                this.mManualF.setMfVisible(1, 8, true);
            }

            this.mManualF.setMfBtnEnable(true);
            this.mManualF.setMfBarEnable(true);
        }

    }

    public boolean isMfBarVisible() {
        if (PropMgr.SUPPORT.MF.mSpt && this.mManualF != null) {
            return this.mManualF.isMfBarVisible();
        } else {
            return false;
        }
    }

    public boolean isMfBtnVisible() {
        if (PropMgr.SUPPORT.MF.mSpt && this.mManualF != null) {
            return this.mManualF.isMFbtnVisible();
        } else {
            return false;
        }
    }

    /**
     * Enables or disables the AE bar, MF controls and touch buttons together.
     */
    public void setFocusUiEnable(boolean enable) {
        if (this.mTouchAe != null) {
            this.mTouchAe.setAeBarEnable(enable);
            this.mTouchAe.setTouchBtnEnable(enable);
        }

        if (this.mManualF != null) {
            this.mManualF.setMfBtnEnable(enable);
            this.mManualF.setMfBarEnable(enable);
        }

        if (this.mTouchF != null) {
            this.mTouchF.setTouchBtnEnable(enable);
        }

    }

    /**
     * Activating MF hides the AE bar and, if locked, turns off the device 3A locks and clears both
     * lock bits; with no camera device it returns early, leaving manual focus off. It then enters
     * manual focus, shows the MF bar (state 0) and cancels all automatic focus, including face
     * detection. Deactivating hides focus as when another UI appears.
     */
    public void onMfBtnClicked(boolean active) {
        if (active) {
            if (this.mTouchAe != null) {
                this.mTouchAe.setAeBarVisible(8);
            }

            if (this.isFocusLock() || this.isAELock()) {
                CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
                if (camera == null) {
                    return;
                }

                CameraParameters parameters = camera.getParameters();
                CameraDeviceUtils.setEnable3ALocks(this.mInf.getSCInf().getCamCtx().getCameraId(), parameters, false, false);
                camera.setParameters(parameters);
                if (this.mTouchF != null) {
                    this.mTouchF.hideAEAFText();
                }

                this.setFocusLock(false);
                this.setAELock(false);
            }

            if (this.mTouchF != null) {
                this.mTouchF.onMFBarShow();
            }

            this.setManualFocus(true);
            this.setMfVisible(0, 0);
            this.setFocusPointVisibility(false);
            this.hideAndCancelAllFocus(false, true, false, true);
        } else {
            this.hideFocusOnShowOtherUI(true);
        }

    }

    public void setManualFocus(boolean b) {
        this.mIsManualFocus = b;
    }

    public boolean isManualFocusMode() {
        return this.mIsManualFocus;
    }

    public void setManualDataMFValue(float value) {
        if (PropMgr.SUPPORT.MF.mSpt && this.mManualF != null) {
            this.mManualF.setManualDataMFValue(value);
        }

    }

    public void setTimerShot(boolean timerShot) {
        this.mIsTimerShot = timerShot;
    }

    public boolean isTimerShotAfter() {
        CamLog.d("CameraApp", "##[FOCUS]- isTimerShotAfter ? " + this.mIsTimerShot);
        return this.mIsTimerShot;
    }

    /**
     * Returns true when the shot may be taken now. With AF, when the state does not allow
     * immediate capture (and no multi-shot 4, timer or manual focus), it starts capture focus and
     * returns false. For example, state 1 fails checkEnableTakePicture, so doFocusCaf sets state 2
     * and onTakePictureBefore is called.
     */
    public boolean checkFocusStateForTakingPicture() {
        if (PropMgr.SUPPORT.AF.mSpt) {
            this.releaseHandlerBeforeTakePicture();
            if (!this.checkEnableTakePicture() && !SSC.get(this.mInf).checkMultiShotState(4) && !StateDirector.FUNC.TIMER.isSet() && !this.isManualFocusMode()) {
                if (this.doFocusCaf()) {
                    this.mInf.getSCInf().onTakePictureBefore();
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Focus-before-capture. A running focus (state 1) is just marked 2. Otherwise state 12 is set
     * and a device autofocus is started whose callback acts only if the state is still 12. The
     * callback then moves to 13 and shoots regardless of the focus result, or in multi-shot state
     * 8 releases touch and hides the AE bar instead.
     */
    public boolean doFocusCaf() {
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera != null && ST.get().isValid(StateDirector.VAL.CAPTURE_PROG_BEFORE_CB)
                && this.mFocusState != 12 && this.mFocusState != 2) {
            if (this.mFocusState == 1) {
                this.setFocusState(2);
                return true;
            } else {
                this.setFocusState(12);
                camera.autoFocus(this.mInf.getSCInf().getShotCtxHandler(), new ICameraCallback.CameraAFCallback() {
                    public void onAutoFocus(boolean result, CameraManager.CameraProxy camera) {
                        if (FocusMgr.this.mFocusState == 12) {
                            FocusMgr.this.setFocusState(13);
                            if (SSC.get(FocusMgr.this.mInf).checkMultiShotState(8)) {
                                FocusMgr.this.releaseTouch();
                                FocusMgr.this.setAeBarVisibility(false);
                            } else {
                                FocusMgr.this.setTimerShot(false);
                                FocusMgr.this.mInf.takePicture();
                            }

                        }
                    }
                });
                return true;
            }
        } else {
            CamLog.d("CameraApp", "doFocusCaf return");
            return false;
        }
    }

    /**
     * Handlers are kept under focus lock so the locked indicator survives; queued AF and
     * face-focus commands are dropped in any case.
     */
    public void releaseHandlerBeforeTakePicture() {
        if (!this.isFocusLock()) {
            if (this.mTouchF != null) {
                this.mTouchF.releaseFocusHandler();
            }

            if (this.mTouchAe != null) {
                this.mTouchAe.releaseFocusHandler();
            }
        }

        this.mInf.getSCInf().getCamCtx().removeCmd(140, this.registerAFRunnable);
        if (this.mFaceF != null) {
            this.mInf.getSCInf().getCamCtx().removeCmd(148, this.mFaceF.regFaceFocusRunnable);
        }

    }

    /**
     * Cancels any running autofocus and starts a new one with no callback, so nothing in this
     * class reacts to its result.
     */
    public void doFocusLock() {
        CamLog.i("CameraApp", "doFocusLock");
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera != null) {
            camera.cancelAutoFocus();
            camera.autoFocus(this.mInf.getSCInf().getShotCtxHandler(), null);
        }

    }

    /**
     * State 0 allows capture unless a quick shot is needed; states 2–4, 6, 9, 11, 13 and 14 allow
     * it; any other state allows it only on devices without AF.
     */
    public boolean checkEnableTakePicture() {
        boolean result = false;
        switch(this.mFocusState) {
        case 0:
            result = !AppControlUtil.isNeedQuickShotTaking();
            break;
        case 2:
        case 3:
        case 4:
        case 6:
        case 9:
        case 11:
        case 13:
        case 14:
            result = true;
            break;
        case 1:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
        default:
            result = !PropMgr.SUPPORT.AF.mSpt;
        }

        return result;
    }

    /**
     * Settings may change except while focusing or capture-focusing (states 1, 2, 12 and 13).
     */
    public boolean checkFocusStateForChangingSetting() {
        boolean ret = false;
        switch(this.mFocusState) {
        case 1:
        case 2:
        case 12:
        case 13:
            break;
        default:
            ret = true;
        }

        return ret;
    }

    /**
     * The shutter needs no focus of its own when the state is outside 1–4 and 11–13.
     */
    public boolean checkFocusOnShutterButton() {
        switch(this.mFocusState) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 11:
        case 12:
        case 13:
            return false;
        default:
            return true;
        }
    }

    public void setFocusPointVisibility(boolean visibility) {
        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            this.setAFPointVisible(false);
        } else if (!StateDirector.FUNC.ZOOMING.isSet()) {
            if (visibility) {
                this.setAFPointVisible(!this.isManualFocusMode());
            } else {
                this.setAFPointVisible(false);
            }

        }
    }

    /**
     * Stored touch point; reset to (0, 0) on each ACTION_DOWN.
     */
    public void setPoints(int x, int y) {
        this.mPointX = x;
        this.mPointY = y;
    }

    public int[] getPoints() {
        return new int[]{this.mPointX, this.mPointY};
    }

    /**
     * mMWAF and mTrackingF are used without null checks here, so init must have run.
     */
    public void updateFocusStateIndicator() {
        if (this.getFocusState() == 9) {
            this.mMWAF.showMWAF(true);
        }

        if (this.getFocusState() != 14) {
            this.mTrackingF.hideFocus();
        }

    }

    public void onShutterClicked() {
        this.mInf.doTouchShot();
    }

    /**
     * Removes a HandlerRunnable from the shot context's posted queue when it asks to be removed.
     */
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * show=true during recording resets focus fully and returns the device to continuous-video;
     * outside recording it only hides the AE bar and macro indicator. show=false hides everything
     * when unlocked and not in manual focus, and otherwise hides the AE bar (through the isAngle
     * path when QFL is not magnetised) and the MF bar and button.
     */
    public void hideFocusOnShowOtherUI(boolean show) {
        if (show) {
            if (ST.get().isRecState()) {
                this.mInf.getSCInf().changeQFLDuringRecording(false);
                if (PropMgr.SUPPORT.AF.mSpt) {
                    this.cancelTouchAutoFocus();
                } else if (this.mTouchAe != null) {
                    this.mTouchAe.hideFocus();
                }

                this.hideAeBarMFBtn(true);
                this.resetEVValue(0, false);
                this.setIsOnlyTAF(false);
                this.setCameraFocusMode("continuous-video");
            } else {
                this.hideFocus();
            }
        } else if (!this.isFocusLock() && !this.isAELock() && !this.isManualFocusMode()) {
            this.hideFocus();
        } else {
            this.setAeBarVisibility(false, !this.mInf.getSCInf().isQFLMagnet());
            if (this.mManualF != null) {
                this.mManualF.setMfVisible(1, 8, false);
                this.mManualF.setMfVisible(0, 8, false);
            }
        }

    }

    /**
     * Counterpart of hideFocusOnShowOtherUI(false): a lock brings the AE bar back, and manual
     * focus brings back the MF bar and button; mManualF is used without a null check.
     */
    public void showFocusOnHideOtherUI() {
        if (!this.isFocusLock() && !this.isAELock()) {
            if (this.isManualFocusMode()) {
                this.mManualF.setMfVisible(0, 0, false);
                this.mManualF.setMfVisible(1, 0, false);
            }
        } else {
            this.setAeBarVisibility(true);
        }

    }

    /**
     * On a configuration change, EV is reset and focus is hidden as when another UI appears.
     */
    public void onConfigurationChanged(Configuration config) {
        this.resetEVValue(0, false);
        this.hideFocusOnShowOtherUI(true);
    }

    /**
     * The lock dimming is applied to touch focus with AF and to touch AE without it.
     */
    public void setFocusAlpha(boolean isLock) {
        if (PropMgr.SUPPORT.AF.mSpt) {
            if (this.mTouchF != null) {
                this.mTouchF.setFocusAlpha(isLock);
            }
        } else if (this.mTouchAe != null) {
            this.mTouchAe.setFocusAlpha(isLock);
        }

    }

    public void setTrackingAFListener() {
        if (PropMgr.SUPPORT.TRACKING_AF.mSpt && this.mTrackingF != null) {
            this.mTrackingF.setTrackingAFListener();
        }

    }

    public void hideMacroFocus() {
        if (this.mMacroF != null) {
            this.mMacroF.hideFocus();
        }

    }

    public boolean isFocusSwivelMode() {
        return false;
    }

    /**
     * States 1, 3, 4 and 11 count as a visible focus indicator; setAeBarVisibility uses this to
     * decide whether hiding needs the runnable.
     */
    public boolean isFocusVisible() {
        return this.mFocusState == 1 || this.mFocusState == 3 || this.mFocusState == 4 || this.mFocusState == 11;
    }

    /**
     * Shared touch-shot runnable; mJustShot is set by takePictureByTouch and decides whether the
     * move-focus rectangle is zeroed after the shot.
     */
    public class TakePictureRunnable implements Runnable {
        public boolean mJustShot = false;

        public TakePictureRunnable() {
        }

        public void setJustShot(boolean justShot) {
            this.mJustShot = justShot;
        }

        public void run() {
            FocusMgr.this.mInf.doTouchShot();
            if (this.mJustShot && FocusMgr.this.mMoveF != null) {
                FocusMgr.this.mMoveF.setFocusRectangle(0, 0, 0, 0);
            }

        }
    }

    /**
     * Shared hide-AE-bar routine. Its three flags default to true and keep any value set through
     * the chaining setters across runs; only hideAutoFocus restores the face flag after use.
     */
    private class HideAeBarRunnable implements Runnable {
        private boolean mShowAngleBtn;
        private boolean mRegisterFaceCallback;
        private boolean mRegisterEVCallback;

        private HideAeBarRunnable() {
            this.mShowAngleBtn = true;
            this.mRegisterFaceCallback = true;
            this.mRegisterEVCallback = true;
        }

        public boolean isRegisterFaceCallback() {
            return this.mRegisterFaceCallback;
        }

        public FocusMgr.HideAeBarRunnable setRegisterFaceCallback(boolean registerFaceCallback) {
            this.mRegisterFaceCallback = registerFaceCallback;
            return this;
        }

        public FocusMgr.HideAeBarRunnable showAngleBtn(boolean isVisible) {
            this.mShowAngleBtn = isVisible;
            return this;
        }

        public FocusMgr.HideAeBarRunnable setRegisterEVCallback(boolean registerEVCallback) {
            this.mRegisterEVCallback = registerEVCallback;
            return this;
        }

        public void run() {
            CamLog.d("CameraApp", "mHideAeBarRunnable. isFocusLock ? " + FocusMgr.this.isFocusLock() + ", isAELock ? " + FocusMgr.this.isAELock());
            // Outside recording, locks are released with EV reset, all focus is cancelled (face
            // detection included), touch focus is reset in manual focus, and the bars are hidden.
            if (!ST.get().isRecState()) {
                if (FocusMgr.this.isFocusLock() || FocusMgr.this.isAELock()) {
                    FocusMgr.this.resetEVValue(0, false);
                    FocusMgr.this.releaseTouch();
                }

                FocusMgr.this.hideAndCancelAllFocus(false, true, false, true);
                if (FocusMgr.this.mTouchF != null && FocusMgr.this.isManualFocusMode()) {
                    FocusMgr.this.mTouchF.cancelAutoFocus();
                    FocusMgr.this.mTouchF.hideFocus();
                    FocusMgr.this.mTouchF.releaseFocusHandler();
                    FocusMgr.this.mTouchF.hideAEAFText();
                }

                FocusMgr.this.hideAeBarMFBtn(this.mShowAngleBtn);
            } else {
                // && binds tighter: teardown happens when there is no AF and no AE lock, or in
                // video outfocus.
                if (!PropMgr.SUPPORT.AF.mSpt && !FocusMgr.this.isAELock() || FocusMgr.this.isVideoOutfocus()) {
                    FocusMgr.this.hideAndCancelAllFocus(false, true, false, true);
                }

                // While recording, a lock only dims the focus UI and the bars stay up; they are
                // hidden only when nothing is locked.
                FocusMgr.this.setFocusAlpha(FocusMgr.this.isFocusLock() || FocusMgr.this.isAELock());
                if (!FocusMgr.this.isFocusLock() && !FocusMgr.this.isAELock()) {
                    FocusMgr.this.hideAeBarMFBtn(this.mShowAngleBtn);
                }
            }

            // EV callback re-registration is skipped while recording.
            if (this.mRegisterEVCallback && !ST.get().isRecState()) {
                FocusMgr.this.registerEVCallback(true, false);
            }

            // registerCallback(1) still refuses under lock, tracking or manual focus, so this
            // re-arms automatic focus only when none apply.
            if (this.mRegisterFaceCallback) {
                FocusMgr.this.registerCallback(1);
            }

        }
    }
}
