/*
 * Drives a held-shutter burst capture. A timer polls whether the burst shutter is still pressed.
 * On each tick it either issues one long-shot capture request to the camera device or posts a
 * single shot-to-shot capture. Long-shot pictures arrive through mLongShotPictureCallback, which
 * counts them, saves them while the tracked free space allows, and stops the burst at the count
 * limit or on failure. Stopping runs through stopBurstShotTaking, then stopBurstShot, then the
 * long-shot or shot-to-shot teardown, chosen by FunctionProperties.isSupportedLongShot for the
 * current camera facing.
 */
package com.lge.camera.app.shotMode.cmd;

import android.os.ConditionVariable;
import android.util.Log;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.aitips.AITipsManager;
import com.lge.camera.app.engine.gestureShot.GestureShutterMgr;
import com.lge.camera.app.engine.gif.GifMgr;
import com.lge.camera.app.engine.livePhoto.LivePhotoManagerBase;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraManager.CameraProxy;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.file.FileNamer;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector.VAL;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.QuickWindowUtils;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.ldb.LdbUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CmdLongShotBurst extends CommandWrapper {
    /**
     * Same object as mInf, cast once to the listener type so the shutter-press and after-capture
     * hooks can be called.
     */
    public CmdLongShotBurstListener mCmdInf = null;
    /**
     * Wall-clock time of the latest long-shot request, written just before takePictureDirect is
     * called.
     */
    protected long mLastLongShotTime = 0;
    /**
     * A non-null value means polling is active; startBurstShotTimer checks it so a second start
     * does not create a second timer.
     */
    protected Timer mButtonCheckTimer = null;
    /**
     * Created open, so block() returns at once when no capture request is being issued;
     * takePictureLongShot closes it only around takePictureDirect.
     */
    protected final ConditionVariable mLongShotSync = new ConditionVariable(true);
    /**
     * Byte budget compared against each JPEG array length and reduced after every successful save.
     * If set() is never called it stays 0, so the first picture fails the size test and takes the
     * storage-full path.
     */
    protected long mFreeSpace = 0;

    public interface CmdLongShotBurstListener extends CtxInf {
        boolean isShutterBurstPressed();
        boolean onShutterClicked();
        void onTakePictureAfter();
    }

    public CmdLongShotBurst(CmdLongShotBurstListener inf) {
        super(inf);
        mCmdInf = (CmdLongShotBurstListener)mInf;
    }

    /**
     * Returns this so the budget can be set and the command run in one chained call.
     */
    public CmdLongShotBurst set(long freeSpace) {
        mFreeSpace = freeSpace;
        return this;
    }


    @Override
    public Object returnableExecute() {
        // Runs the command synchronously and has no result to return.
        run();
        return null;
    }

    @Override
    public void run() {
        startBurstShotTimer();
    }

    /**
     * Synchronized because it is called from the timer's own thread (inside the TimerTask) as well
     * as from stop paths and picture callbacks. Cancel, purge and null are all needed so a later
     * startBurstShotTimer sees null and can schedule a fresh timer.
     */
    public synchronized void stopBurstTimer() {
        if (mButtonCheckTimer != null) {
            mButtonCheckTimer.cancel();
            mButtonCheckTimer.purge();
            mButtonCheckTimer = null;
        }
    }

    public void startBurstShotTimer() {
        if (mButtonCheckTimer == null) {
            boolean isCurrentStorageInternal;
            // Storage value 0 is treated as internal storage here, and the same test is used again
            // in doLongShotPictureCallback.
            if (mCmdInf.getSCInf().getCurStorage() == 0) {
                isCurrentStorageInternal = true;
            } else {
                isCurrentStorageInternal = false;
            }

            // The interval depends on both storage type and camera facing. It is later written
            // back to the burst shooter so the logged value matches the one used.
            int burstDuration = mCmdInf.getSCInf().getGalleryBtn().getBurstShooter()
                    .getBurstDuration(isCurrentStorageInternal,
                            mCmdInf.getSCInf().getCamCtx().isRearCamera());
            Log.d("CameraApp", "[BurstShot] Current Storage is " + (isCurrentStorageInternal ? "Internal." : "External"));
            final boolean isInternalStorage = isCurrentStorageInternal;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. It captures only while the button is held and
                    // either ZSL is supported for this camera or the preview state is valid.
                    if (mCmdInf.isShutterBurstPressed() &&
                            (FunctionProperties.isSupportedZSL(mCmdInf.getSCInf().getCamCtx().getCameraId())
                                    || ST.get().isValid(VAL.PREV))) {
                        if (FunctionProperties.isSupportedLongShot(
                                mCmdInf.getSCInf().getCamCtx().isRearCamera())) {
                            // The timer is stopped before the request, so a long-shot press issues
                            // exactly one takePictureDirect call. Later pictures are handled by
                            // the picture callback, up to maxCount.
                            stopBurstTimer();
                            takePictureLongShot(isInternalStorage);
                        } else {
                            // Shot-to-shot devices keep the timer running: each tick posts one
                            // more single capture for as long as the button stays pressed.
                            mCmdInf.getSCInf().sendCmd(38, mShotToShotTakeRunnable);
                        }
                    } else {
                        // Once the button is released or the preconditions fail, the stop runnable
                        // is posted instead of capturing.
                        mCmdInf.getSCInf().sendCmd(37, mStopBurstShotRunnable);
                    }
                }
            };

            // Shot-to-shot devices poll every 150 ms instead of the burst duration
            int timerDur = FunctionProperties.isSupportedLongShot(mCmdInf.getSCInf().getCamCtx().isRearCamera()) ?
                    burstDuration
                    : 150;

            mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().setBurstDuration(burstDuration);
            CamLog.d("CameraApp", "burst shot interval burstDuration : " + mCmdInf.getSCInf().getGalleryBtn().getBurstShooter()
                    .getBurstDuration() + ", timerDur " + timerDur);

            FunctionProperties.getSupportedBurstShotMaxCount(isCurrentStorageInternal, true, mInf.getSCInf().getCamCtx().isRearCamera());
            mButtonCheckTimer = new Timer("timer_long_press_check");
            // A delay of 0 makes the first press check run immediately. For example, on a
            // shot-to-shot device ticks run at 0, 150 and 300 ms for as long as the shutter is
            // held.
            mButtonCheckTimer.scheduleAtFixedRate(timerTask, 0, timerDur);
            // The count display is reset to 0 and enabled before any picture arrives.
            mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().updateCount(0);
			mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().setBurstCountAvailable(true);

            // For a secure lock image, or guest mode without gallery access, on carrier code 6,
            // the secure burst time kept by FileNamer is reset at burst start.
            if ((SecureImageUtil.useSecureLockImage(mCmdInf.getSCInf().getActCtx()) || (AppControlUtil.isGuestMode() && !AppControlUtil.checkGalleryEnabledOnGuestMode(mCmdInf.getSCInf().getActCtx().getContentResolver())))
                    && ModelProperties.getCarrierCode() == 6) {
                FileNamer.get().resetSecureBurstTime();
            }
        }
    }

    public void takePictureLongShot(boolean isInternal) {

        // The request is made only in one of the listed states and while the burst count is still
        // below the limit for this storage and facing. Otherwise the burst is torn down.
        if (ST.get().isValid(VAL.FINISH, VAL.OPENED,
                VAL.IDLE, VAL.SWAPCAM, VAL.REC_WAIT)
                && !SSC.get(mCmdInf).isBurstCountMax(isInternal, false, mCmdInf.getSCInf().getCamCtx().isRearCamera())) {

            // Closing the sync makes stopBurstShotTakingForLongshot wait, for at most 2000 ms,
            // until takePictureDirect has returned and the sync is reopened.
            mLongShotSync.close();
            // The shutter-received flag is cleared here and set again by onShutter or by teardown.
            mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().setLongShotShutterCallbackReceived(false);
            mLastLongShotTime = System.currentTimeMillis();
            if (!QuickWindowUtils.isQuickWindowCameraMode()) {
                mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().sendUpdateBurstCountRunnable();
            }
            // Snapshot state 3 and burst state 64 are set before the request. The picture callback
            // clears 64 on arrival, and stopBurstShotTaking uses 64 to decide whether a stop must
            // wait.
            SSC.get(mCmdInf).setSnapShotState(3);
            SSC.get(mCmdInf).setBurstState(64);
            // maxCount is passed to the device as the picture limit. It is 0 when neither
            // capture-burst nor C-shot is supported.
            int maxCount = (FunctionProperties.isSupportedToUseCaptureBurst() || FunctionProperties.isCShotSupported())?
                    FunctionProperties.getSupportedBurstShotMaxCount(isInternal, false, mCmdInf.getSCInf().getCamCtx().isRearCamera()) :
                    0;

            mCmdInf.getSCInf().getCamCtx().getCameraDevice().takePictureDirect(mCmdInf.getSCInf().getShotCtxHandler(), mLongShotShutterCallback,
                    null, null, mLongShotPictureCallback, maxCount);

            // Reopens the sync so a teardown blocked in stopBurstShotTakingForLongshot can
            // continue.
            mLongShotSync.open();
            // AI tips are told a burst started only when that engine exists and its setting is
            // "on". The matching stop call is made in stopBurstShotTakingForLongshot.
            EngineBaseImpl engine = mInf.getSCInf().getEngine("AI_TIPS");
            if (engine instanceof AITipsManager) {
                if ("on".equals(mInf.getSCInf().getSettingValue("ai_tips"))) {
                    ((AITipsManager) engine).startBurstShot();
                }
            }

        } else {
            // Burst state 64 is removed before the stop runnable is posted. Otherwise
            // stopBurstShotTaking would only set 32 and wait for a picture callback that is never
            // coming.
            stopBurstTimer();
            SSC.get(mCmdInf).removeBurstState(64);
            mCmdInf.getSCInf().sendCmd(37, mStopBurstShotRunnable);
        }
    }
    public Runnable mShotToShotTakeRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable is posted and runs later, so the state and the button press are checked
            // again at run time.
            if (ST.get().isValid(VAL.FINISH, VAL.OPENED, VAL.CAPTURE_PROG) &&
                    mCmdInf.isShutterBurstPressed()) {
                CamLog.d("CameraApp", "Shot to shot take");
                // Multi-shot state 4 marks shot-to-shot as active; stopBurstShotTakingForShot2Shot
                // only tears down while it is set.
                SSC.get(mCmdInf).setMultiShotState(4);
                mCmdInf.onShutterClicked();
            } else {
                CamLog.d("CameraApp", "Shot to shot cannot be taken due to certain state");
            }
        }
    };
    /**
     * Requests a stop. If a long-shot picture is still outstanding (burst state 64), it sets 32
     * and returns true, and the picture callback finishes the stop when it sees 32. Otherwise it
     * calls stopBurstShot directly.
     */
    public boolean stopBurstShotTaking(boolean isUsingOnly) {
        if (SSC.get(mCmdInf).checkBurstState(64)) {
            SSC.get(mCmdInf).setBurstState(32);
            CamLog.d("CameraApp", "waiting last burst shot...");
            if (SSC.get(mCmdInf).checkMultiShotState(1)
                    && !SSC.get(mCmdInf).isBurstCaptureStarted()) {
                // With isUsingOnly, a burst still running but whose capture has not started is
                // marked with burst state 10 instead.
                if (isUsingOnly) {
                    CamLog.d("CameraApp", "Do Not Stop BurstShot Taking.");
                    SSC.get(mCmdInf).setBurstState(10);
                    return true;
                }
            }
            return true;
        }
        return stopBurstShot(isUsingOnly);
    }

    /**
     * Posted with command 37 from the timer, takePictureLongShot and doLongShotPictureCallback; it
     * always passes isUsingOnly as false.
     */
    public Runnable mStopBurstShotRunnable = new Runnable() {
        @Override
        public void run() {
            stopBurstShotTaking(false);
        }
    };

    /**
     * Shared teardown. It returns true without stopping when isUsingOnly is set, multi-shot state
     * 1 is active and burst capture has not started. Otherwise it resets the burst UI and
     * dispatches to the long-shot or shot-to-shot teardown by camera facing support.
     */
    public boolean stopBurstShot(boolean isUsingOnly) {
        CamLog.d("CameraApp", "stopBurstShotTaking, isBurstProgress = " + SSC.get(mCmdInf).checkMultiShotState(1) +
                ", isShotToShotProgress = " + SSC.get(mCmdInf).checkMultiShotState(4));

        if ( SSC.get(mCmdInf).checkMultiShotState(1)
                && !SSC.get(mCmdInf).isBurstCaptureStarted() ) {
            if (isUsingOnly) {
                CamLog.d("CameraApp", "Do Not Stop BurstShot Taking.");
                SSC.get(mCmdInf).setBurstState(10);
                return true;
            }
        }
        if (mCmdInf.getSCInf().getGalleryBtn() != null) {
            mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().onStopBurstShot();
        }
        // Under multi-shot state 5, polling stops, the count is hidden and focus UI is restored.
        // The EV callback is re-registered only when neither focus lock, AE lock nor manual focus
        // is active; otherwise the focus UI is just enabled.
        if (SSC.get(mCmdInf).checkMultiShotState(5)) {
            stopBurstTimer();

            mCmdInf.getSCInf().getGalleryBtn().hideBurstCount();
            if (!mCmdInf.getSCInf().getFocusMgr().isFocusLock() && !mCmdInf.getSCInf().getFocusMgr().isAELock() && !mCmdInf.getSCInf().getFocusMgr().isManualFocusMode()) {
                mCmdInf.getSCInf().getFocusMgr().registerEVCallback(true, true);
            } else {
                mCmdInf.getSCInf().getFocusMgr().setFocusUiEnable(true);
            }
        }

        SSC.get(mCmdInf).removeBurstState(96);
        if (FunctionProperties.isSupportedLongShot(mCmdInf.getSCInf().getCamCtx().isRearCamera())) {
            return stopBurstShotTakingForLongshot();
        } else {
            return stopBurstShotTakingForShot2Shot();
        }
    }

    /**
     * Acts only while multi-shot state 1 is set. It returns true only when the camera context
     * reports that parameters were reverted, and false in every other case.
     */
    public boolean stopBurstShotTakingForLongshot() {
        if (SSC.get(mCmdInf).checkMultiShotState(1)) {
            // The burst count is copied to SSC.SHOT.BURST_CNT before the state flags below are
            // cleared.
            SSC.SHOT.BURST_CNT.set(SSC.get(mCmdInf).getBurstCount());

            GestureShutterMgr gestureEngine = (GestureShutterMgr) mCmdInf.getSCInf().getEngine("GESTURE");
            if( gestureEngine != null && gestureEngine.isAvailableGestureShutterStarted()){
                gestureEngine.startGestureEngine();
            }

            // Waits up to 2000 ms for takePictureLongShot to finish issuing its request. If none
            // is in flight the sync is already open and this returns at once.
            mLongShotSync.block(2000);
            // Burst state 16 makes any late picture callback return early without saving.
            SSC.get(mCmdInf).setBurstState(16);
            SSC.get(mCmdInf).removeMultiShotState(1);
            SSC.get(mCmdInf).removeBurstState(6);
            SSC.get(mCmdInf).releaseSnapShotChecker();
            // Unless burst state 8 is set, sound 6 is stopped, and sound 12 plays only when at
            // least one picture was counted.
            if (!SSC.get(mCmdInf).checkBurstState(8)) {
                mCmdInf.getSCInf().stopSound(6);
                if (SSC.get(mCmdInf).getBurstCount() > 0) mCmdInf.getSCInf().playSound(12, false, 0);
            }

            CameraProxy cameraDevice = mCmdInf.getSCInf().getCamCtx().getCameraDevice();
            if (cameraDevice != null) {
                // Long-shot mode on the device is turned off only when fast shot 3 is unavailable,
                // but the burst is stopped in either case.
                if (!SSC.get(mCmdInf).isFastShotAvailable(3)) {
                    cameraDevice.setLongshot(false);
                }
                cameraDevice.stopBurstShot();
            }
            // HDR and flash metadata callbacks are re-applied from the current settings.
            String hdr = mCmdInf.getSCInf().getSettingValue("hdr-mode");
            mCmdInf.getSCInf().getCamCtx().setHDRMetaDataCallback(hdr);

            String flash = mCmdInf.getSCInf().getSettingValue("flash-mode");
            mCmdInf.getSCInf().getCamCtx().setFlashMetaDataCallback(flash);

            mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().setLongShotShutterCallbackReceived(true);

            // Audio focus is released unless the voice shutter setting is "on".
            if(!"on".equals(mCmdInf.getSCInf().getSettingValue("key_voiceshutter"))) {
                AudioUtil.setAudioFocus(mCmdInf.getSCInf().getActCtx(), false);
            }

            LdbUtil.setMultiShotState(1);
            showUIAfterBurstShot();
            mCmdInf.onTakePictureAfter();
            // Live photo is re-enabled only when the feature is supported, its setting is "on" and
            // the engine exists.
            if (PropMgr.SUPPORT.LIVE_PHOTO.mSpt) {
                String esterEggText = mCmdInf.getSCInf().getSettingValue("key_live_photo");
                if("on".equals(esterEggText)) {
                    EngineBaseImpl livePhotoMgr = mInf.getSCInf().getEngine("LIVE_PHOTO");
                    if (livePhotoMgr != null) {
                        ((LivePhotoManagerBase) livePhotoMgr).enableLivePhoto(true);
                    }
                }
            }
            EngineBaseImpl engine = mCmdInf.getSCInf().getEngine("AI_TIPS");
            if (engine instanceof AITipsManager) {
                if ("on".equals(mCmdInf.getSCInf().getSettingValue("ai_tips"))) {
                    ((AITipsManager) engine).stopBurstShot();
                }
            }
            SSC.get(mCmdInf).removeBurstState(96);
            SSC.get(mCmdInf).releaseSnapShotChecker();
            if (mCmdInf.getSCInf().getCamCtx().revertParameterOnStopBurstShotTaking()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only while shot-to-shot (multi-shot state 4) is set. It returns true only when the
     * camera context reverts parameters.
     */
    public boolean stopBurstShotTakingForShot2Shot() {
        if (SSC.get(mCmdInf).checkMultiShotState(4)) {
            String hdr = mCmdInf.getSCInf().getSettingValue("hdr-mode");
            mCmdInf.getSCInf().getCamCtx().setHDRMetaDataCallback(hdr);

            String flash = mCmdInf.getSCInf().getSettingValue("flash-mode");
            mCmdInf.getSCInf().getCamCtx().setFlashMetaDataCallback(flash);

            GestureShutterMgr gestureEngine = (GestureShutterMgr) mCmdInf.getSCInf().getEngine("GESTURE");
            if( gestureEngine != null && gestureEngine.isAvailableGestureShutterStarted()){
                gestureEngine.startGestureEngine();
            }
            SSC.get(mCmdInf).removeMultiShotState(4);

            if(!"on".equals(mCmdInf.getSCInf().getSettingValue("key_voiceshutter"))) {
                AudioUtil.setAudioFocus(mCmdInf.getSCInf().getActCtx(), false);
            }

            LdbUtil.setMultiShotState(4);
            // If a snapshot is still being processed, the final UI and device stop are deferred by
            // setting multi-shot state 8. doShotToShotPictureTakenCallback then completes them
            // when that picture arrives.
            if (!SSC.get(mCmdInf).isSnapShotProcessing()) {
                SSC.SHOT.BURST_CNT.set(SSC.get(mCmdInf).getBurstCount());

                showUIAfterBurstShot();
                CameraProxy cameraDevice = mCmdInf.getSCInf().getCamCtx().getCameraDevice();
                if (cameraDevice != null) {
                    cameraDevice.stopBurstShot();
                }
                mCmdInf.onTakePictureAfter();
                SSC.get(mCmdInf).releaseSnapShotChecker();
            } else {
                SSC.get(mCmdInf).setMultiShotState(8);
            }
            if (mCmdInf.getSCInf().getCamCtx().revertParameterOnStopBurstShotTaking()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The GIF option is visible only for more than one picture. For example, 1 picture hides it
     * and 3 pictures show it with count 3. A 3000 ms toast appears when storage is 1 and any
     * picture was taken.
     */
    public void showUIAfterBurstShot() {
        int burstCount = SSC.get(mCmdInf).getBurstCount();

        boolean visible = (burstCount > 1) ? true : false;
        CamLog.i("CameraApp", "[GIF] " + String.format("%d taken. %d queue count.", burstCount,
                mCmdInf.getSCInf().getImageSaverQueueCount())
                + ", setGifVisble : " + visible + ", storage :: " + mCmdInf.getSCInf().getCurStorage());
        if (mCmdInf.getSCInf().getEngine("GIF") != null) {
            ((GifMgr) mCmdInf.getSCInf().getEngine("GIF")).setGifVisibleStatus(visible);
            ((GifMgr) mCmdInf.getSCInf().getEngine("GIF")).setGifVisibility(visible, burstCount);
        }
        if (mCmdInf.getSCInf().getCurStorage() == 1 && burstCount > 0) {
            ToastMgr.get(mCmdInf).showToast(
                            mCmdInf.getSCInf().getActCtx().getString(R.string.storage_changed_msg_burstshot),
                            3000L);
        }
    }

    /**************************************Shutter callbacks and Picture Callbacks**************************************/

    public ICameraCallback.CameraShutterCallback mLongShotShutterCallback = new ICameraCallback.CameraShutterCallback() {
        // Ignores shutter events unless a long-shot burst (multi-shot state 1) is active.
        // Otherwise it records that the shutter callback arrived and moves the snapshot and
        // picture-callback states to 0 and 1.
        @Override
        public void onShutter(CameraProxy camera) {
            // check the state
            if( !SSC.get(mCmdInf).checkMultiShotState(1)) {
                return;
            }

            mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().setLongShotShutterCallbackReceived(true);
            SSC.get(mCmdInf).setSnapShotState(0);
            SSC.get(mCmdInf).setPictureCallbackState(1);
        }
    };

    /**
     * Returns true only when this picture was counted and the burst may go on. It returns false
     * when the limit was already reached, data is null, the byte budget is exceeded, or this
     * picture reaches the limit on a long-shot device.
     */
    protected boolean doLongShotPictureCallback(byte[] data, CameraProxy camera) {
        if (SSC.get(mCmdInf).isBurstCountMax((mCmdInf.getSCInf().getCurStorage() == 0), false, mCmdInf.getSCInf().getCamCtx().isRearCamera())) {
            return false;
        }

        if (data == null) {
            CamLog.d("CameraApp", "###LongshotPictureTaken, error!! BurstShot abnormal jpegData stream");
            stopBurstShotTaking(false);
            return false;
        } else {
            int burstCount = SSC.get(mCmdInf).increaseBurstCount();

            CamLog.d("CameraApp", "###LongshotPictureTaken : " + burstCount);
            // The comparison is strict. For example, with a budget of 5,000,000 and 3,000,000-byte
            // pictures, the first saves and leaves 2,000,000, and the second fails and takes the
            // storage-full branch.
            if(data.length < mFreeSpace) {
                if (!QuickWindowUtils.isQuickWindowCameraMode()) {
                    mCmdInf.getSCInf().getGalleryBtn().getBurstShooter().onBurstPictureCallback();
                }
                if (mCmdInf.getSCInf().saveImageSavers(data, 0, true, burstCount)) {
                    // The budget shrinks only when the saver accepted the data.
                    mFreeSpace -= data.length;
                    CamLog.d("CameraApp", "burstshot free space : " + mFreeSpace);
                }

                boolean isMaxBurstCount = SSC.get(mCmdInf).isBurstCountMax(
                        (mCmdInf.getSCInf().getCurStorage() == 0), false, mCmdInf.getSCInf().getCamCtx().isRearCamera());

                // On long-shot devices, reaching the limit ends the burst here. Burst state 64 is
                // cleared first so the posted stop is not deferred.
                if (FunctionProperties.isSupportedLongShot(mCmdInf.getSCInf().getCamCtx().isRearCamera()) && isMaxBurstCount) {
                    stopBurstTimer();
                    SSC.get(mCmdInf).removeBurstState(64);
                    mCmdInf.getSCInf().sendCmd(37, mStopBurstShotRunnable);

                    return false;
                }
            } else {
                // Storage value 1 is passed on as 0 to the storage-full handler.
                int currentStorageType = mCmdInf.getSCInf().getCurStorage();
                if (currentStorageType == 1) {
                    currentStorageType = 0;
                }
                mCmdInf.getSCInf().doHandleStorageFullForBurstShot(1, currentStorageType, true);
                mCmdInf.getSCInf().setRemainingPictureCount(-1);
                // Undoes the increase made above, because this picture was not saved.
                SSC.get(mCmdInf).decreaseBurstCount();
                stopBurstShotTaking(false);
                return false;
            }
        }

        return true;
    }

    /**
     * Handles each long-shot picture. It clears the outstanding-request flag, drops pictures that
     * arrive after teardown, counts and saves the rest, and finishes any stop that
     * stopBurstShotTaking deferred.
     */
    public ICameraCallback.CameraPictureCallback mLongShotPictureCallback = new ICameraCallback.CameraPictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, byte[] postViewData, CameraProxy camera, long timeStamp) {
            CamLog.d("CameraApp", "###LongshotPictureTaken - burst state : " + SSC.get(mCmdInf).getBurstState());
            SSC.get(mCmdInf).removeBurstState(64);

            // check the state
            if (SSC.get(mCmdInf).checkBurstState(16) ||
                    (SSC.get(mCmdInf).getBurstState() == 0)) {
                CamLog.d("CameraApp", "###LongshotPictureTaken, return");

                return;
            }

            SSC.get(mCmdInf).setPictureCallbackState(3);

            if (doLongShotPictureCallback(data, camera)) {
                // If the first picture arrives while burst state 2 is set, one shutter sound plays
                // and the burst is stopped right away, without the stop being deferred.
                if (SSC.get(mCmdInf).getBurstCount() == 1 && SSC.get(mCmdInf).checkBurstState(2)) {
                    CamLog.d("CameraApp", "###LongshotPictureTaken 1 playsound and return.");
                    SSC.get(mCmdInf).removeBurstState(2);
                    mCmdInf.getSCInf().playSound(!mCmdInf.getSCInf().getCamCtx().isRearCamera() ? 5 : 6, false, 0);
                    SSC.get(mCmdInf).removeBurstState(32);
                    stopBurstShot(false);
                    SSC.get(mCmdInf).initBurstCountLater(false);

                    return;
                }
                // Unless the check against burst state 20 passes, burst state 4 is set, the
                // shutter sound is started with true as its second argument, and the
                // picture-callback state goes back to 1.
                if (!SSC.get(mCmdInf).checkBurstState(20) ) {
                    SSC.get(mCmdInf).setBurstState(4);
                    mCmdInf.getSCInf().playSound(!mCmdInf.getSCInf().getCamCtx().isRearCamera() ? 5 : 6, true, 0);
                    SSC.get(mCmdInf).setPictureCallbackState(1);
                }
            }
            // Burst state 32 means a stop was requested while this picture was outstanding. The
            // stop is completed now, passing whether the long-shot burst is still active as
            // isUsingOnly.
            if (SSC.get(mCmdInf).checkBurstState(32)) {
                SSC.get(mCmdInf).removeBurstState(32);
                stopBurstShot(SSC.get(mCmdInf).checkMultiShotState(1));
                SSC.get(mCmdInf).initBurstCountLater(false);
            }
        }
    };

    /**
     * Per-picture handler for shot-to-shot. Multi-shot state 16 records whether the last picture
     * was rejected.
     */
    public void doShotToShotPictureTakenCallback(byte[] data, CameraProxy camera) {
        CamLog.d("CameraApp", "###doShotToShotPictureTakenCallback : " + SSC.get(mCmdInf).getBurstCount());
        if (!doLongShotPictureCallback(data, camera)) {
            SSC.get(mCmdInf).setMultiShotState(16);
        } else {
            SSC.get(mCmdInf).removeMultiShotState(16);
        }

        // Multi-shot state 8 means teardown was deferred while this picture was processing, so the
        // UI update and device stop finish here.
        if (SSC.get(mCmdInf).checkMultiShotState(8)) {
            showUIAfterBurstShot();
            CameraProxy cameraDevice = mCmdInf.getSCInf().getCamCtx().getCameraDevice();
            if (cameraDevice != null) {
                cameraDevice.stopBurstShot();
            }
            SSC.get(mCmdInf).removeMultiShotState(8);
        }

    }



}
