/*
 * Runs touch-to-focus: a touch point becomes the focus and metering window, the camera is asked to
 * auto-focus, and a marker is drawn at the touch through a command sent to the GL context. When
 * the auto-focus callback arrives, the code sets the focus state, re-applies lock parameters,
 * plays the result sound and posts delayed commands that later hide or release the touch focus.
 * When the focus state shows a shot is pending, the callback takes the picture instead. The marker
 * runnable is shared state, and its position is reset to (-1, -1) whenever the marker is
 * cancelled.
 */
package com.lge.camera.device.focus;

import android.util.Log;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.ai.AIScene;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraManagerFactory;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.focusUi.FocusTouchUi;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ldb.LdbUtil;

public class FocusTouch extends FocusBaseImpl {
    /**
     * One runnable is reused for every marker draw and is queued on the GL context under id 142.
     * Its stored position carries the coordinates and also works as the cancelled flag.
     */
    protected TFAniRunnable mTFAniRunnable = new TFAniRunnable();

    /**
     * Holds the touch position that the next marker draw will use. A value of -1 in either
     * coordinate means there is nothing to draw.
     */
    private class TFAniRunnable implements Runnable {
        public int mTouchX;
        public int mTouchY;

        private TFAniRunnable() {
            this.mTouchX = -1;
            this.mTouchY = -1;
        }

        public void setTouchPosition(int x, int y) {
            this.mTouchX = x;
            this.mTouchY = y;
        }

        public void run() {
            // A draw that was queued before hideFocus or a callback reset the position does
            // nothing, so a cancelled marker cannot reappear.
            if (this.mTouchX != -1 && this.mTouchY != -1) {
                ((FocusTouchUi) FocusTouch.this.mFocusUi).showFocusPosition(this.mTouchX, this.mTouchY);
            }
        }
    }

    public FocusTouch(FocusMgrInf mgr) {
        super(mgr);
    }

    public void init() {
        this.mFocusUi = new FocusTouchUi(this);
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
        releaseFocusHandler();
    }

    public void unbind() {
        super.unbind();
    }

    /**
     * Removes any queued marker draw and resets its position before hiding the UI. Without this, a
     * draw still in the GL queue could show the marker again after the hide.
     */
    public boolean hideFocus() {
        if (this.mTFAniRunnable != null) {
            this.mInf.getSCInf().getGLCtx().removeCmd(142, this.mTFAniRunnable);
            this.mTFAniRunnable.setTouchPosition(-1, -1);
        }
        ((FocusTouchUi) this.mFocusUi).hideFocus();
        return super.hideFocus();
    }

    public void onAEControlBarUp() {
        Runnable runnable;
        int cmd;
        // The runnable and the command id are chosen by the same state test: release (141) or hide
        // (143). Both tests must stay in step, because later removeCmd calls look up each runnable
        // by its own id.
        if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            runnable = this.mReleaseTouchFocus;
        } else {
            runnable = this.mHideTouchFocus;
        }
        if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            cmd = 141;
        } else {
            cmd = 143;
        }
        // Whichever action was chosen runs 3000 ms after the AE control bar is released.
        this.mInf.getSCInf().sendCmd(cmd, runnable, 3000);
    }

    public void startTouchFocus(int x, int y, boolean flagTimerShutter) {
        // When REC_WAIT/CAPTURE_PROG_BEFORE_CB is not valid, or there is no camera device, the
        // method only logs and returns.
        if (ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB)) {
            CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
            if (camera != null) {
                // Cancels any auto-focus still running. State 0 is held while the window moves,
                // and both callbacks treat state 0 as stale, so a callback from the cancelled run
                // is ignored.
                camera.cancelAutoFocus();
                this.mInf.setFocusState(0);
                setMoveNormalFocusRect(x, y, true);
                setFocusWindow(this.mFocusRect);
                // State 1 is set only after the new window has been applied, just before autoFocus
                // is called.
                this.mInf.setFocusState(1);
                // The top margin is added to x and the start margin to y, so the axes are crossed.
                // For example, x = 100 with a top margin of 80 gives touchX = 180.
                int touchX = MarginProvider.PREV_MARGIN.TOP.mVal + x;
                int touchY = MarginProvider.PREV_MARGIN.START.mVal + y;
                if (CamLog.sLogOn) {
                    CamLog.i("CameraApp", "##[FOCUS]-startTouchFocus, (x, y) = " + x + ", "
                            + y + ", (touchX, touchY) = " + touchX + ", " + touchY);
                }
                // Timer-shutter path: the marker is drawn after a 100 ms delay, and the callback
                // goes straight to callbackOnTouchShotFocus with flagTimerShutter false.
                if (flagTimerShutter) {
                    this.mTFAniRunnable.setTouchPosition(touchX, touchY);
                    this.mInf.getSCInf().getGLCtx().sendCmd(142, this.mTFAniRunnable, 100);
                    camera.autoFocus(this.mInf.getSCInf().getShotCtxHandler(), new ICameraCallback.CameraAFCallback() {
                        public void onAutoFocus(boolean success, CameraManager.CameraProxy camera) {
                            FocusTouch.this.callbackOnTouchShotFocus(success, camera, false);
                        }
                    });
                } else {
                    // Drops the hide that an earlier touch scheduled, so the previous timer does
                    // not remove the new marker.
                    this.mInf.getSCInf().removeCmd(143, this.mHideTouchFocus);
                    this.mTFAniRunnable.setTouchPosition(touchX, touchY);
                    // The marker is skipped only when the state is a recording state and the
                    // current shot mode name contains "outfocus".
                    if (!ST.get().isRecState() || !this.mInf.getSCInf().getCurShotMode().contains("outfocus")) {
                        this.mInf.getSCInf().getGLCtx().sendCmd(142, this.mTFAniRunnable);
                    }
                    camera.autoFocus(this.mInf.getSCInf().getShotCtxHandler(), new ICameraCallback.CameraAFCallback() {
                        public void onAutoFocus(boolean success, CameraManager.CameraProxy camera) {
                            FocusTouch.this.callbackOnTouchFocus(success, camera);
                        }
                    });
                }
                // When AF is supported, "auto" is stored as the backup focus mode. This matches
                // the mode that setFocusWindowParameters writes to the device.
                if (PropMgr.SUPPORT.AF.mSpt) {
                    CameraManager camMgr = CameraManagerFactory.getAndroidCameraManager(this.mInf.getSCInf().getActCtx());
                    if (camMgr != null) {
                        if (CamLog.sLogOn) {
                            CamLog.d("CameraApp", "setFocusModeToBackupParam, focus mode = auto");
                        }
                        camMgr.setParamToBackup("focus-mode", "auto");
                    }
                }
                if (CamLog.sLogOn) {
                    CamLog.d("CameraApp", "### startFocusByTouchPress : x = " + x + ", y = " + y);
                    return;
                }
                return;
            }
            return;
        }
        CamLog.i("CameraApp", "startTouchFocus return ");
    }

    /**
     * Finishes an auto-focus that should lead to a capture. flagTimerShutter decides between
     * takePicture and takePictureByTouch.
     */
    private void callbackOnTouchShotFocus(boolean success, CameraManager.CameraProxy camera, boolean flagTimerShutter) {
        Log.d("CameraApp", "TIME CHECK : Auto focus [END] - callbackOnTouchShotFocus() : " + (success ? "FOCUS_SUCCESS " : "FOCUS_FAIL") + ", timerDone : " + flagTimerShutter);
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "callbackOnTouchShotFocus focused = " + success);
        }
        // The release command is always removed first and is re-posted after 1000 ms only when REC
        // is valid. This re-arm happens even when the state check below returns early.
        this.mInf.getSCInf().removeCmd(141, this.mReleaseTouchFocus);
        if (ST.get().isValid(StateDirector.VAL.REC)) {
            this.mInf.getSCInf().sendCmd(141, this.mReleaseTouchFocus, 1000);
        }
        // State 0 means focus was cancelled or restarted after this request, so the result is
        // dropped.
        if (this.mInf.getFocusState() == 0) {
            CamLog.d("CameraApp", "callbackOnTouchShotFocus : focus state is FOCUS_NOT_STARTED.");
            return;
        }
        this.mInf.getSCInf().getGLCtx().removeCmd(142, this.mTFAniRunnable);
        this.mTFAniRunnable.setTouchPosition(-1, -1);
        if (success) {
            FocusMgrInf focusMgrInf = this.mInf;
            // Success gives state 3 when focus lock is on and 2 otherwise; failure gives 4.
            int focusState = this.mInf.isFocusLock() ? 3 : 2;
            focusMgrInf.setFocusState(focusState);
        } else {
            this.mInf.setFocusState(4);
        }
        // Writes the parameters back with 3A locks re-enabled if AE or focus lock is held. A
        // RuntimeException from setParameters is logged and not rethrown.
        if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            CameraParameters params = camera.getParameters();
            if (this.mInf.isAELock() || this.mInf.isFocusLock()) {
                CameraDeviceUtils.setEnable3ALocks(this.mInf.getSCInf().getCamCtx().getCameraId(), params, true, false);
            }
            try {
                this.mInf.getSCInf().getCamCtx().getCameraDevice().setParameters(params);
            } catch (RuntimeException e) {
                CamLog.i("CameraApp", "RuntimeException:", e);
            }
        }
        // The focus sound is suppressed only when the video state is 512.
        if (ST.get().getVidSt() != 512) {
            this.mInf.getSCInf().playSound(1, success, 0);
        }
        // When REC is not valid, hide is rescheduled for 1000 ms on success or 3000 ms on failure.
        // This is skipped under lock state 2 or manual focus. With AF support and no manual focus,
        // touch AF in recording is then requested.
        if (!ST.get().isValid(StateDirector.VAL.REC)) {
            long delay;
            this.mInf.getSCInf().removeCmd(143, this.mHideTouchFocus);
            if (!(this.mInf.getLockState(2) || this.mInf.isManualFocusMode())) {
                Runnable runnable = this.mHideTouchFocus;
                if (success) {
                    delay = 1000;
                } else {
                    delay = 3000;
                }
                this.mInf.getSCInf().sendCmd(143, runnable, delay);
            }
            if (!(!PropMgr.SUPPORT.AF.mSpt || this.mInf.isManualFocusMode())) {
                this.mInf.setIsOnlyTAF(true);
                getSCInf().doTouchAFInRecording();
            }
        } else {
            // Otherwise the picture is taken, and a release is queued 1000 ms later.
            if (flagTimerShutter) {
                this.mInf.takePicture();
            } else {
                this.mInf.takePictureByTouch(false, 0);
            }
            this.mInf.getSCInf().sendCmd(141, this.mReleaseTouchFocus, 1000);
        }
        // The marker shows the result (3 success, 4 fail) only if it is still visible.
        if (((FocusTouchUi) this.mFocusUi).isVisible()) {
            ((FocusTouchUi) this.mFocusUi).showFocus(success ? 3 : 4);
        }
    }

    /**
     * Finishes a plain touch auto-focus. Focus state 0 or 14 only logs, and state 2 hands off to
     * the shot path with the timer-after flag. Any other state applies the result here.
     */
    private void callbackOnTouchFocus(boolean success, CameraManager.CameraProxy camera) {
        Log.d("CameraApp", "TIME CHECK : Auto focus [END] - callbackOnTouchFocus() : " + (success ? "FOCUS_SUCCESS " : "FOCUS_FAIL"));
        if (this.mInf.getFocusState() == 0 || this.mInf.getFocusState() == 14) {
            CamLog.d("CameraApp", "callbackOnTouchFocus : focus state is " + this.mInf.getFocusState());
        } else if (this.mInf.getFocusState() == 2) {
            callbackOnTouchShotFocus(success, camera, this.mInf.isTimerShotAfter());
        } else {
            // Cancels the pending marker draw and release before the new result takes over.
            this.mInf.getSCInf().getGLCtx().removeCmd(142, this.mTFAniRunnable);
            this.mInf.getSCInf().removeCmd(141, this.mReleaseTouchFocus);
            this.mTFAniRunnable.setTouchPosition(-1, -1);
            // The same 3/4 values are later passed to showFocus.
            this.mInf.setFocusState(success ? 3 : 4);
            CameraParameters params = camera.getParameters();
            if (this.mInf.isAELock() || this.mInf.isFocusLock()) {
                CameraDeviceUtils.setEnable3ALocks(this.mInf.getSCInf().getCamCtx().getCameraId(), params, true, false);
            }
            try {
                this.mInf.getSCInf().getCamCtx().getCameraDevice().setParameters(params);
            } catch (RuntimeException e) {
                CamLog.i("CameraApp", "RuntimeException:", e);
            }
            if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                // During REC/REC_WAIT, only-TAF is set just when REC_RPIORITY is supported. Sound
                // and haptic feedback play only while the marker is visible. The sound's last
                // argument is true unless the voice shutter setting equals "on".
                if (PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
                    this.mInf.setIsOnlyTAF(true);
                }
                if (((FocusTouchUi) this.mFocusUi).isVisible()) {
                    this.mInf.getSCInf().playSound(1, success, 0, !"on".equals(this.mInf.getSCInf().getSettingValue("key_voiceshutter")));
                    AudioUtil.performHapticFeedback(this.mInf.getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 65576);
                }
                // Auto-release after 3000 ms is skipped when lock state 2 is held or manual focus
                // is on, so a locked focus stays on screen.
                if (!(this.mInf.getLockState(2) || this.mInf.isManualFocusMode())) {
                    this.mInf.getSCInf().sendCmd(141, this.mReleaseTouchFocus, 3000);
                }
            } else {
                if (!(this.mInf.getLockState(2) || this.mInf.isManualFocusMode())) {
                    this.mInf.getSCInf().sendCmd(141, this.mReleaseTouchFocus, 3000);
                }
                // Outside REC/REC_WAIT, with AF supported and no manual focus, only-TAF is set and
                // touch AF in recording is started.
                if (!(!PropMgr.SUPPORT.AF.mSpt || this.mInf.isManualFocusMode())) {
                    this.mInf.setIsOnlyTAF(true);
                    getSCInf().doTouchAFInRecording();
                }
            }
            // The LDB intent name depends on whether any AE or AF lock is held.
            if (this.mInf.isFocusLock() || this.mInf.isAELock()) {
                LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_AE_AF_LOCK");
            } else {
                LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_TouchFocus");
            }
            if (((FocusTouchUi) this.mFocusUi).isVisible()) {
                ((FocusTouchUi) this.mFocusUi).showFocus(success ? 3 : 4);
            }
        }
    }

    public void onMFBarShow() {
        // A focus still in state 1 is shown as success (3) before the handler is released.
        if (this.mInf.getFocusState() == 1) {
            ((FocusTouchUi) this.mFocusUi).showFocus(3);
        }
        releaseFocusHandler();
    }

    public void showAEAFText() {
        ((FocusTouchUi) this.mFocusUi).setAeLock(true);
    }

    public void hideAEAFText() {
        ((FocusTouchUi) this.mFocusUi).setAeLock(false);
    }

    public void setTouchBtnEnable(boolean enable) {
        ((FocusTouchUi) this.mFocusUi).setTouchBtnEnable(enable);
    }

    public void onTouchFocusBtnClicked() {
        // The shutter click is posted as command 14 rather than called directly, so it runs
        // through the shot context's command queue.
        this.mInf.getSCInf().sendCmd(14, new Runnable() {
            public void run() {
                FocusTouch.this.mInf.onShutterClicked();
            }
        });
    }

    public void addGLBaseViewGroup(GLViewGroup glViewGroup) {
        glViewGroup.addView(((FocusTouchUi) this.mFocusUi).getGLView());
    }

    public void removeGLBaseViewGroup(GLViewGroup glBaseViewGroup) {
        glBaseViewGroup.removeView(((FocusTouchUi) this.mFocusUi).getGLView());
    }

    public void initLayout(Position rootPos) {
        ((FocusTouchUi) this.mFocusUi).initLayout(rootPos);
    }

    protected void setFocusWindowParameters(CameraParameters params) {
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        // Does nothing when there is no device or params is null.
        if (camera != null && params != null) {
            // Flash is forced off when the AI scene parameter equals the "Low light" scene
            // position.
            if (AIScene.getPos("Low light").equals(params.get("app-ai_scene"))) {
                params.set("flash-mode", "off");
            }
            // Locks are turned off, and mFocusArea drives both focus and metering in "auto" mode.
            // The log line reads element 0, so the list must hold at least one area.
            CameraDeviceUtils.setEnable3ALocks(this.mInf.getSCInf().getCamCtx().getCameraId(), params, false, false);
            params.setFocusAreas(this.mFocusArea);
            params.setMeteringAreas(this.mFocusArea);
            params.setFocusMode("auto");
            camera.setParameters(params);
            if (CamLog.sLogOn) {
                CamLog.d("CameraApp", "##[FOCUS]-setParameter :  left " + this.mFocusArea.get(0).rect.left + " right " + this.mFocusArea.get(0).rect.right + " top " + this.mFocusArea.get(0).rect.top + " bottom " + this.mFocusArea.get(0).rect.bottom);
            }
        }
    }

    public void setFocusAlpha(boolean isTouchBtnDown) {
        // Text alpha changes only when the button is pressed, but the texture is refreshed with 30
        // on every call.
        if (isTouchBtnDown) {
            ((FocusTouchUi) this.mFocusUi).setAeAfTextAlpha();
        }
        ((FocusTouchUi) this.mFocusUi).updateTexture(30);
    }
}
