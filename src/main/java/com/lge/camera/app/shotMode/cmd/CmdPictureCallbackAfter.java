/*
 * Finishes a picture capture once any requested flash check passes. It clears capture state
 * through SSC. If the state check accepts IDLE, SWAPCAM or OPENED and the activity is still
 * running, it reverts parameters when needed, notifies the host through onTakePictureAfter,
 * re-registers the focus callback and posts the audio-focus runnable. If the flash check fails, it
 * either resends itself as command 16 after one second or raises a timeout counter, and returns
 * false. The host context must implement CmdPictureCallbackAfterInf.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.camera.util.ldb.LdbUtil;

public class CmdPictureCallbackAfter extends CommandWrapper {
    protected boolean mCheckFlash = false;
    /**
     * Initialised after super(ctx) has stored the context, so the cast applies to the object
     * passed to the constructor.
     */
    protected final CmdPictureCallbackAfterInf mCmdInf = ((CmdPictureCallbackAfterInf) this.mInf);
    protected boolean mFromPicCbRunnable = false;
    protected boolean mIsMTKFlashFired = false;
    /**
     * Outcome of the last run, returned boxed by returnableExecute; true when the post-capture
     * steps ran.
     */
    protected boolean mResult = false;

    public interface CmdPictureCallbackAfterInf extends LdbSender.LDBInf {
        HandlerRunnable getAudioFocusRunnable();

        void onTakePictureAfter();
    }

    public CmdPictureCallbackAfter(CmdPictureCallbackAfterInf ctx) {
        super(ctx);
    }

    /**
     * Must be called before run, because run reads these fields instead of taking arguments.
     */
    public CmdPictureCallbackAfter set(boolean checkFlash, boolean fromPictureCbRunnable) {
        this.mCheckFlash = checkFlash;
        this.mFromPicCbRunnable = fromPictureCbRunnable;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return this.mResult;
    }

    @Override
    public void run() {
        this.mResult = onPictureCallbackAfterRun(this.mCheckFlash, this.mFromPicCbRunnable);
    }

    public boolean onPictureCallbackAfterRun(boolean checkFlash, boolean fromPictureCbRunnable) {
        CamLog.d("CameraApp", "####ShotMode-mOnPictureTakenCallbackAfter-s");
        // With checkFlash false the flash check is skipped; otherwise a failing check defers the
        // work and this method returns false.
        if (!checkFlash || checkFlashOnPictureCallbackAfter(fromPictureCbRunnable)) {
            SSC.get(this.mCmdInf).removeReleaser();
            SSC.get(this.mCmdInf).resetTakePicFlashState();
            SSC.get(this.mCmdInf).setMultiFrameSolutionShot(false);
            // The picture callback state is 3 while these steps run and is reset to 0 afterwards,
            // whether or not the state check below passes.
            SSC.get(this.mCmdInf).setPictureCallbackState(3);
            // The camera and UI follow-up runs only when ST accepts IDLE, SWAPCAM or OPENED and
            // the activity is neither stopped nor finishing.
            if (ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.SWAPCAM, StateDirector.VAL.OPENED) && !this.mInf.getSCInf().getAct().isActStop() && !this.mInf.getSCInf().getAct().isFinishing()) {
                // Reverts only when REC is valid, multi-shot state 29 is not set and the LGSF
                // parameter state is nonzero; any one failing skips the revert.
                if (!(!ST.get().isValid(StateDirector.VAL.REC) || SSC.get(this.mCmdInf).checkMultiShotState(29) || SSC.get(this.mCmdInf).getLGSFParamState() == 0)) {
                    this.mCmdInf.getSCInf().getCamCtx().revertParameterByLGSF(null);
                }
                checkRestartPreviewOnPictureCallback();
                LdbUtil.setMultiShotState(0);
                this.mCmdInf.onTakePictureAfter();
                // While multi-shot state 15 is set, both the focus callback and the audio-focus
                // runnable are skipped.
                if (!SSC.get(this.mCmdInf).checkMultiShotState(15)) {
                    if (this.mCmdInf.getSCInf().isFocusEnableCondition() && !this.mCmdInf.getSCInf().getAct().isAttachIntent()) {
                        this.mCmdInf.getSCInf().getFocusMgr().registerCallback(1, true);
                    }
                    if (!"on".equals(this.mCmdInf.getSCInf().getSettingValue("key_voiceshutter")) && !StateDirector.FUNC.TIMER.isSet()) {
                        // The delay is 800 ms during a phone call or with a wired headset and 0
                        // otherwise; the post is skipped when voice shutter is on or the timer is
                        // set.
                        this.mCmdInf.getSCInf().postOnUiThread(this.mCmdInf.getAudioFocusRunnable(), (TelephonyUtil.phoneInCall(this.mCmdInf.getSCInf().getActCtx()) || AudioUtil.isWiredHeadsetOn(this.mCmdInf.getSCInf().getActCtx())) ? 800 : 0);
                    }
                }
            }
            SSC.get(this.mCmdInf).setPictureCallbackState(0);
            // The gesture flag is kept only while multi-shot state 4 is set.
            if (!SSC.get(this.mCmdInf).checkMultiShotState(4)) {
                StateDirector.FUNC.GESTURE.clear();
            }
            SSC.get(this.mCmdInf).removeMultiShotState(16);
            this.mIsMTKFlashFired = false;
            LdbSender.get(this.mCmdInf).sendLDBIntentOnTakePictureAfter("mode_manual_camera".equals(this.mCmdInf.getSCInf().getCurShotMode()));
            this.mInf.getSCInf().showMultiFrameGuide(false);
            this.mCmdInf.getSCInf().keepScreenOnAwhile();
            CamLog.d("CameraApp", "####ShotMode-mOnPictureTakenCallbackAfter-e");
            return true;
        }
        CamLog.d("CameraApp", "onPictureTakenCallbackAfter check flash false return.");
        return false;
    }

    // Returns false while the pre-flash is still firing, so the callback is retried later.
    public boolean checkFlashOnPictureCallbackAfter(boolean fromPictureCallback) {
        CamLog.d("CameraApp", "checkFlashOnPictureCallbackAfter, from picture cb : " + fromPictureCallback);
        // Without fast-shot support, the flash never holds back the callback.
        if (!FunctionProperties.isSupportedFastShot()) {
            return true;
        }
        // When checkVidSt(0) fails, the log reports recording and the check passes.
        if (!ST.get().checkVidSt(0)) {
            CamLog.d("CameraApp", "checkFlashStateOnPictureCallbackAfter : state recording");
            return true;
        }
        // Because && binds before ||, the timeout applies only to calls that do not come from the
        // picture callback. The check also passes when the state is usable with flash, or when the
        // snapshot state is below 2 and the take-picture flash state is not 1.
        if (!fromPictureCallback && SSC.get(this.mCmdInf).isFlashCheckTimeOut() || SSC.get(this.mCmdInf).isAvailableStateWithFlash()
                || SSC.get(this.mCmdInf).getSnapShotState() < 2 && SSC.get(this.mCmdInf).getTakePicFlashState() != 1) {
            return true;
        }
        // Command 16 for this instance is removed before it is resent, so repeated failures from
        // the picture callback do not stack retries.
        this.mCmdInf.getSCInf().removeCmd(16, this);
        if (fromPictureCallback) {
            // From the picture callback, the retry comes after 1000 ms; other callers raise the
            // flash-check timeout counter instead.
            this.mCmdInf.getSCInf().sendCmd(16, this, 1000L);
        } else {
            SSC.get(this.mCmdInf).increaseFlashCheckTimeOut();
        }
        CamLog.d("CameraApp", "Flash state : pre-flash firing");
        return false;
    }

    /**
     * Stores the flag; run resets it to false at the end of each completed post-capture pass.
     */
    public void setMTKFlashFired(boolean isFired) {
        this.mIsMTKFlashFired = isFired;
    }

    /**
     * Empty hook, called after any parameter revert and before onTakePictureAfter; subclasses can
     * override it.
     */
    public void checkRestartPreviewOnPictureCallback() {
    }
}
