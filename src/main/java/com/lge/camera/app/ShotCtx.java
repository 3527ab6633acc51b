/*
 * Runs the camera screen's lifecycle. It builds the setting, camera and GL contexts and a row of
 * managers in a fixed order, then starts, stops and tears them down across initialize, initUi,
 * start, stop, onResume, onPause and unbind. Shot modes are looked up by setting key in a
 * key-to-class-name map, created by reflection on first use and cached in mShotModeMap.
 * mCurShotMode is the mode that touch, key, call, headset, battery and broadcast callbacks are
 * forwarded to. Guards on mShotCtxST let start and stop run their bodies only once per state
 * change, and several steps are posted or sent as numbered commands, so they run after the calling
 * method returns.
 */
package com.lge.camera.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.voiceShutter.CheeseShutterMgr;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.app.shotMode.VideoMode;
import com.lge.camera.app.shotMode.outfocus.OutfocusFactory;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.GLCtx;
import com.lge.camera.settings.SettingCtx;
import com.lge.camera.solution.SolutionClientManager;
import com.lge.camera.sounds.SndPlayer;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.state.TM;
import com.lge.camera.systeminput.ReceiverInterface;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.topGuideText.TopGuideTextMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.DP;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.MDMUtil;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.camera.util.performance.PerformanceTrackerUtil;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementing ReceiverInterface makes this class the target of the system-input callbacks near
 * the end, many of which only forward to mCurShotMode when one is set.
 */
public class ShotCtx extends ShotCtxImpl implements ReceiverInterface {

    /**
     * Delay that setHeadsetState uses for its posted runnable when ST reports video state 256; in
     * every other state the delay is 0.
     */
    protected static final int MEDIASERVER_LOCKING_TIME_MILLISECOND = 850;
    /**
     * Compared by reference with mCurShotMode, so the recording toast in onReceiveAudioRaMIntent
     * appears at most once for each mode instance, and again after switching to a different
     * instance.
     */
    protected ShotModeWrapper mRaMProcessedMode = null;
    /**
     * Written by setHeadsetState before it posts, and read later by the posted runnable, so the
     * runnable acts on the most recent value rather than the one current when it was posted.
     */
    protected int mHeadsetState = 0; //0: unplugged, others: plugged
    /**
     * Kept so that a new headset change can remove the still-pending post first; of several
     * changes inside the delay window, only the last one runs.
     */
    protected HandlerRunnable mHeadsetHandlerRunnable = null;

    public ShotCtx(CameraActivityInf actInf) {
        super(actInf);
    }

    /**
     * Factory hooks called from initialize; a subclass can override them to supply its own context
     * type without changing the start-up order.
     */
    public CamCtx createCamCtx() {
        return new CamCtx(this);
    }

    public GLCtx createGLCtx() {
        return new GLCtx(this);
    }

    public SettingCtx createSettingCtx() {
        return new SettingCtx(this);
    }

    /**
     * Read after checkCameraIdBeforeCameraOpen, which may already have rewritten the stored id, so
     * the rear-or-front choice for settings sees that rewrite.
     */
    protected int getInitCameraId() {
        return SharedPreferenceUtil.getCameraId(getActCtx());
    }

    public void initialize() {
        CamLog.i("CameraApp", "###ShotCtx initialize-s");
        ST.get().initialize();
        ToastMgr.initialize(this);
        mShotCtxST = StateDirector.SHOTCTX_ST.INIT;
        init("ShotCtx");

        // Computed first because some branches store a new camera id, which setupSetting below
        // reads back through getInitCameraId.
        int cameraId = checkCameraIdBeforeCameraOpen();

        mSettingCtx = createSettingCtx();
        mSettingCtx.init("SettingCtx");
        mSettingCtx.setupSetting(CameraIdProperties.isRearCamera(getInitCameraId()));

        // The class-name map must exist before a mode is selected, because selectShotMode resolves
        // the key through it; the mode must be selected before mCamCtx is set up because the next
        // steps call into mCurShotMode.
        makeShotModeMap();
        initShotModeOnCreate();

        mCamCtx = createCamCtx();
        mCamCtx.setCameraId(cameraId);
        // Needs the mode chosen by initShotModeOnCreate; runs before mCamCtx.init, which matches
        // the method's before-open name.
        mCurShotMode.initVideoSizeBeforeCameraOpen();
        mCamCtx.init("CamCtx");

        mGLCtx = createGLCtx();
        mGLCtx.init("GLCtx");

        mVoiceAssistMgr.init();
        mEngineLdr.init();
        mOriMgr.init();
        mMediaMgr.init();
        mStorageMgr.init();
        mLastThumbMgr.init();
        mAngleMgr.init();
        mZoomMgr.init();
        // The player is created only here, while start calls mSndPlayer.init and unbind nulls it,
        // so initialize has to run before any start.
        mSndPlayer = new SndPlayer(this);
        mGestureMgr.init();
        mFocusMgr.init();
        mTimerMgr.init();
        mFilterMgr.init();
        mInitGuideMgr.init();
        mUspZoneMgr.init();
        mSignatureMgr.init();
        // Left null when the flag is off; start and stop check for null before notifying it.
        if (FunctionProperties.isEnableFrameworkShotSolution()) {
            mSolutionClientManager = SolutionClientManager.getInstance(getActCtx());
        }
    }

    /**
     * Checks the entry path that may change the camera id before the camera is opened.
     *
     * @return camera id to open
     */
    public int checkCameraIdBeforeCameraOpen() {
        // Branches are tried in order and only the first match applies: the OEM intent, attach
        // from gallery, voice assistant, a shortcut or bulletin entry, then the dual display
        // check. For example, an attach intent whose id is a front camera returns that id and
        // stores 0 as the preferred id, because the stored value is 1 for a rear id and 0
        // otherwise.
        int cameraId = getCameraIdFromPref();

        if (getAct().isLGUOEMCameraIntent()) {
            // Stores and returns id 0, whatever was saved before.
            SharedPreferenceUtil.setCameraId(getActCtx(), 0);
            cameraId = 0;
        } else if (getAct().isAttachFromGallery(getAct().getIntent())) {
            cameraId = getAct().getCameraIdOnAttachFromGallery(getAct().getIntent());
            CamLog.d("CameraApp", " it's attach mode from Gallery : " + cameraId);
            int rearCamera = CameraIdProperties.isRearCamera(cameraId) ? 1 : 0;
            SharedPreferenceUtil.setCameraId(getActCtx(), rearCamera);
        } else if (isVoiceAssistantSpecified()) {
            // The assistant manager may replace the stored id, for instance when a front or rear
            // camera was asked for.
            cameraId = getAssistantMgr().checkCameraId(cameraId);
        } else if ((getAct().isEnteringDirectFromShortcut() || getAct().isEnteringDirectFromSmartbulletin())
                && (!AppControlUtil.isPowerSaveMaximumModeOn(getActCtx())
                || ModeUtil.isAutoMode(getAct().getShortcutInitCameraMode()))) {
            // Reached only when max power saving is off or the shortcut's initial mode is an auto
            // mode; otherwise the entry falls through to the dual display branch.
            cameraId = getAct().checkCameraIdForShortcut(cameraId);
        } else {
            // The dual display correction is skipped when the dual display state is 1.
            if (getAct().getDualDisplayState() != 1) {
                cameraId = getAct().checkDualDisplayCameraId(cameraId);
            }
        }

        return cameraId;
    }

    public void initUi() {
        CamLog.i("CameraApp", "###ShotCtx initUi-s");

        // Inflates the base widget layout first, so the menus and margins set up next have views
        // to attach to.
        createUi();
        initializeSettingMenus();

        setPrevMargin();
        setUiAreaMargin();
        getAct().prepareSwivelAnimation();

        getAct().changeMirrorModeLayout();

        if (mCurShotMode != null) {
            // Mode UI init comes before the GL view and before loadShotMode, so the mode's views
            // exist when its load runs later from command 50.
            mCurShotMode.init();
        }

        if (mGLCtx != null) {
            mGLCtx.initGLView();
        }

        loadShotMode();

        // The toast is posted rather than shown directly, so it appears after initUi returns; its
        // text also mentions the voice shutter when that feature is supported.
        if (!MDMUtil.allowMicrophone()) {
            postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    String str = ShotCtx.this.getAct().getString(FunctionProperties.isSupportedVoiceShutter() ? R.string.block_recording_and_cheeseshutter_mdm : R.string.block_recording_mdm);
                    ToastMgr.get(ShotCtx.this).showToast(str, 2000L);
                }
            });
        }
        // Entrance log sent once per initUi.
        LdbSender.get(this).sendLdbOnEntrance();
    }

    @Override
    public void start() {
        CamLog.i("CameraApp", "###ShotCtx start-s : " + mShotCtxST);
        // Running start twice in a row does nothing the second time; the state is set to START
        // only at the end, after every manager has started.
        if (mShotCtxST != StateDirector.SHOTCTX_ST.START) {
            if (mSettingCtx != null) {
                mSettingCtx.start();
            }

            // Skipped when starting straight from onCreate, because initialize has already chosen
            // the camera id for this launch.
            if (!AppControlUtil.isStartFromOnCreate() && mCurShotMode != null) {
                mCurShotMode.checkCameraIdBeforeResume();
            }

            if (mCurShotMode != null) {
                mCurShotMode.setSupportedMode();
            }

            keepScreenOnAwhile();
            if (mCurShotMode != null) {
                mCurShotMode.setActStateListener();
            }
            if (mCurShotMode != null) {
                // Video size is set up again before mCamCtx.start, as initialize does before
                // mCamCtx.init.
                mCurShotMode.initVideoSizeBeforeCameraOpen();
            }
            if (mCamCtx != null) {
                mCamCtx.start();
            }

            if (mGLCtx != null) {
                mGLCtx.start();
            }

            mEngineLdr.start();
            mMediaMgr.load();
            mStorageMgr.load();

            // Needs the player created in initialize; unbind nulls it.
            mSndPlayer.init();

            mUspZoneMgr.start();

            if (mCurShotMode != null) {
                mCurShotMode.start();
            }
            mLastThumbMgr.load();
            // Zoom is initialized on every start, not only in initialize.
            mZoomMgr.init();
            mFocusMgr.start();
            mTimerMgr.load();
            mFilterMgr.start();
            mInitGuideMgr.start();
            mSignatureMgr.load();

            mShotCtxST = StateDirector.SHOTCTX_ST.START;
            if (mSolutionClientManager != null) {
                mSolutionClientManager.onStartActivity();
            }
        }
    }

    @Override
    public void stop() {
        CamLog.i("CameraApp", "###ShotCtx stop-s : " + mShotCtxST);

        // Mirrors start: a repeated stop returns at once, and mShotCtxST becomes STOP only after
        // all managers have stopped.
        if (mShotCtxST != StateDirector.SHOTCTX_ST.STOP) {
            if (mCurShotMode != null) {
                // While finishing, the mode is fully unloaded under mSyncChangeMode, the lock
                // loadShotMode's command also takes, so the unload cannot overlap a pending load;
                // otherwise the mode only stops and keeps its loaded state.
                if (getAct().isFinishing()) {
                    synchronized (mSyncChangeMode) {
                        mCurShotMode.unload();
                    }
                } else {
                    mCurShotMode.stop();
                }
            }

            if (mCamCtx != null) {
                mCamCtx.stop();
            }

            if (mGLCtx != null) {
                mGLCtx.stop();
            }

            if (mDialogMgr != null) {
                // Dialogs stay loaded while the postview is showing.
                if (!isPostviewShowing()) {
                    mDialogMgr.unload();
                }
            }

            mFocusMgr.stop();
            mEngineLdr.stop();
            mStorageMgr.unload();
            mMediaMgr.unload();
            mLastThumbMgr.unload();
            mTimerMgr.stop();
            mFilterMgr.stop();
            mMsgText.stop();
            mMultiFrameGuide.stop();
            mListText.stop();
            mVoiceAssistMgr.unload();
            mInitGuideMgr.stop();
            mUspZoneMgr.stop();
            mSignatureMgr.unload();
            ToastMgr.get(this).unload();
            resetScreenOn();
            mShotCtxST = StateDirector.SHOTCTX_ST.STOP;
            if (mSolutionClientManager != null) {
                mSolutionClientManager.onStopActivity();
            }
        }
    }

    @Override
    public void unbind(boolean createShotCtxOnly) {
        CamLog.i("CameraApp", "###ShotCtx unbinds-s");

        // Cancels and clears any pending finish alarm set by onPause.
        setAlarmManagerForFinishUspMode(false);
        mMediaMgr.unbind();

        // Each context is unbound and then nulled, so later calls that check these fields for null
        // skip them.
        if (mCamCtx != null) {
            mCamCtx.unbind(true);
            mCamCtx = null;
        }

        if (mGLCtx != null) {
            mGLCtx.unbind(true);
            mGLCtx = null;
        }

        // Every cached mode, not only the current one, gets unbind before the map is cleared and
        // set to null.
        if (mShotModeMap != null && !mShotModeMap.isEmpty()) {
            Set shotModeKeySet = mShotModeMap.entrySet();
            Iterator shotModeIterator = shotModeKeySet.iterator();
            while (shotModeIterator.hasNext()) {
                Map.Entry shotModeEntry = (Map.Entry) shotModeIterator.next();
                ShotModeWrapper shotMode = (ShotModeWrapper) shotModeEntry.getValue();
                if (shotMode != null) {
                    shotMode.unbind();
                }
            }
            mShotModeMap.clear();
            mShotModeMap = null;
        }
        mCurShotMode = null;
        mPrevShotMode = null;
        if (mShotModeClassNameMap != null) {
            mShotModeClassNameMap.clear();
            mShotModeClassNameMap = null;
        }
        if (mCannotKeepDeviceMode != null) {
            mCannotKeepDeviceMode.clear();
            mCannotKeepDeviceMode = null;
        }

        if (mSettingCtx != null) {
            mSettingCtx.unbind(true);
            mSettingCtx = null;
        }
        if (mGestureMgr != null) {
            mGestureMgr.unbind();
        }
        if (mMsgText != null) {
            mMsgText.unbind();
        }

        if (mMultiFrameGuide != null) {
            mMultiFrameGuide.unbind();
        }
        if (mListText != null) {
            mListText.unbind();
        }
        if (mBubble != null) {
            mBubble.unbind();
        }
        destroyUi();

        if (mOriMgr != null) {
            mOriMgr.unbind();
            mOriMgr = null;
        }
        if (mSndPlayer != null) {
            mSndPlayer.unbind();
            mSndPlayer = null;
        }

        mAngleMgr.unbind();
        mZoomMgr.unbind();
        mStorageMgr.unbind();
        mLastThumbMgr.unbind();
        mFocusMgr.unbind();
        mTimerMgr.unbind();
        mFilterMgr.unbind();
        mInitGuideMgr.unbind();
        mEngineLdr.unbind();
        mUspZoneMgr.unbind();
        mSignatureMgr.unbind();
        mHandlerMgr.unbind();
        // Returns the state to INIT so that a later start is not blocked by its START guard.
        mShotCtxST = StateDirector.SHOTCTX_ST.INIT;
        super.unbind(createShotCtxOnly);
        // When the activity is being force-finished, the shared singletons are left bound and only
        // the paused flag in ST is reset.
        if (!mActInf.getAct().isForceActivityFinishing()) {
            ToastMgr.get(this).unbind();
            DP.get(this).unbind();
            resetScreenOn();
            RC.unbind();
            SSC.unbind();
        } else {
            ST.get().setPaused(false);
        }
    }

    public void onResume() {
        if (mCurShotMode != null) {
            mCurShotMode.setActStateListener();
            // A quick view left visible from before the pause is hidden when the screen comes
            // back.
            if (mCurShotMode.isQuickViewVisible()) {
                mCurShotMode.hideQuickView(false);
            }
        }
        if (mOriMgr != null) {
            mOriMgr.resume(mActInf.getAct());
        }
        // On a resume that is not part of onCreate, the stored mode is checked against current
        // conditions and may be switched before start runs.
        if (!AppControlUtil.isStartFromOnCreate()) {
            changeModuleOnResume();
            keepScreenOnAwhile();
        }

        // Coming back cancels the finish alarm that onPause may have set after a home-key pause.
        setAlarmManagerForFinishUspMode(false);

        // A secure camera intent always calls start, whose own guard makes a repeat call a no-op;
        // otherwise start runs only when the ST check on FINISH, SWAPCAM and MODECHANGE passes and
        // the context is not already started.
        if (SecureImageUtil.isSecureCameraIntent(getAct().getIntent())) {
            start();
        } else {
            if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM, StateDirector.VAL.MODECHANGE)) {
                if (mShotCtxST != StateDirector.SHOTCTX_ST.START) {
                    start();
                }
            }
        }
        // Focus callback 1 is registered only when no quick shot is pending and ST reports the
        // preview as idle.
        if (getSCInf().getFocusMgr() != null) {
            if (!AppControlUtil.isNeedQuickShotTaking()) {
                if (ST.get().isPrevIdle())
                    getSCInf().getFocusMgr().registerCallback(1);
            }
        }
        // Clears the flag that stopRecordByCallPopup sets; onPause clears it as well.
        StateDirector.SYS_R.CALL_ANSWERING.set(false);

        if (mCurShotMode != null) {
            mCurShotMode.onResume();
        }
    }

    public void onPause() {
        // For a secure camera intent, pause stops the whole context, except on the first pause
        // after onCreate; for any other intent only the mode is paused and stop is left to the
        // caller.
        if (SecureImageUtil.isSecureCameraIntent(getAct().getIntent())) {
            if (!AppControlUtil.isStartFromOnCreate()) {
                stop();
            }
        } else {
            if (mCurShotMode != null) {
                mCurShotMode.onPause();
            }
        }

        if (mOriMgr != null) {
            mOriMgr.pause();
        }

        StateDirector.SYS_R.CALL_ANSWERING.set(false);

        // After a home-key pause, an alarm is set two minutes ahead; onResume and unbind cancel
        // it.
        if (AppControlUtil.isPauseByHomeKey()) {
            setAlarmManagerForFinishUspMode(true);
        }
        // The preview is stopped while the lens activity is launched, unless the screen is pinned.
        if (AppControlUtil.isGoogleLensLaunched() && !isScreenPinningState()) {
            mCamCtx.stopPreview();
        }
        // The camera-ended broadcast waits 1000 ms after the cineshot launch and 2000 ms after the
        // avatar launch. Otherwise it is sent through command 12020 when the display is moving,
        // and directly in all other cases.
        if (AppControlUtil.isCineshotLaunched()) {
            postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    IntentBroadcastUtil.sendBroadcastIntentCameraEnded(ShotCtx.this.getAct());
                }
            }, 1000);
        } else if (AppControlUtil.isAvatarActivityLaunched()) {
            postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    IntentBroadcastUtil.sendBroadcastIntentCameraEnded(ShotCtx.this.getAct());
                }
            }, 2000);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    IntentBroadcastUtil.sendBroadcastIntentCameraEnded(getAct());
                }
            };
            if (getAct().isMovingDisplay(true)) {
                sendCmd(12020, runnable);
            } else {
                runnable.run();
            }
        }

        // Collected performance data is flushed on every pause.
        PerformanceTrackerUtil.sendAll();
        mTimerMgr.stop();
        CameraDeviceUtils.dismissErrorAndFinish();
    }

    @Override
    public void createUi() {
        // Idempotent: the base widget is inflated only when the container does not already hold
        // it, so repeated calls never stack two copies.
        ViewGroup baseUiWrapper = (ViewGroup) mActInf.getAct().findViewById(R.id.cam_base);

        if (baseUiWrapper != null) {
            View uiChild = baseUiWrapper.findViewById(R.id.and_widget_base);
            if (uiChild == null) {
                mActInf.getAct().getLayoutInflater().inflate(R.layout.and_widget_base, baseUiWrapper);
            }
        }
    }

    @Override
    public void destroyUi() {
        ViewGroup baseUiWrapper = (ViewGroup) mActInf.getAct().findViewById(R.id.cam_base);
        if (baseUiWrapper != null) {
            // The children are removed first and then the container itself, so a following
            // createUi finds no child and inflates a fresh one.
            View uiChild = baseUiWrapper.findViewById(R.id.and_widget_base);
            if (uiChild != null) {
                ((ViewGroup) uiChild).removeAllViews();
                baseUiWrapper.removeView(uiChild);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CamLog.i("CameraApp", "###ShotCtx onConfigurationChanged-s");
        if (mOriMgr != null) {
            mOriMgr.onConfigurationChanged(newConfig);
        }
        // Configuration changes rebuild the base widget layout, and the managers below then redo
        // their layout on the new views.
        destroyUi();
        createUi();

        if (mCamCtx != null) {
            mCamCtx.setDisplayOrientation(false);
        }
        if (mGLCtx != null) {
            mGLCtx.onConfigurationChanged(newConfig);
        }
        mInitGuideMgr.onConfigurationChanged(newConfig);
        mFocusMgr.onConfigurationChanged(newConfig);
        if (mCurShotMode != null) {
            mCurShotMode.onConfigurationChanged(newConfig);
        }
        // Simplifies to: the dialogs get the change unless the postview is showing and orientation
        // is locked.
        if (!isPostviewShowing() || (isPostviewShowing() && !isOrientationLocked())) {
            mDialogMgr.onConfigurationChanged(newConfig);
        }
        mListText.onConfigurationChanged(newConfig);
        mMsgText.onConfigurationChanged(newConfig);
        mMultiFrameGuide.onConfigurationChanged(newConfig);
        ToastMgr.get(this).onConfigurationChanged(newConfig);
        if (mFilterMgr != null) {
            mFilterMgr.onConfigurationChanged();
        }
        // The instanceof test also covers a missing engine, since null is never an instance.
        EngineBaseImpl topGuideEngine = getEngine("TOP_GUIDE_TEXT");
        if (topGuideEngine instanceof TopGuideTextMgr) {
            ((TopGuideTextMgr) topGuideEngine).onConfigurationChanged();
        }
    }

    protected void makeShotModeMap() {
        // Filled only while empty, so later calls keep the first contents; the set further down
        // follows the same rule.
        if (mShotModeClassNameMap.isEmpty()) {
            // An attach intent replaces the four basic photo and video entries with their attach
            // variants, and the remaining entries are added either way.
            if (getAct().isAttachIntent()) {
                mShotModeClassNameMap.put("mode_normal", "com.lge.camera.app.shotMode.attach.AttachCameraMode");
                mShotModeClassNameMap.put("mode_normal_video", "com.lge.camera.app.shotMode.attach.AttachVideoMode");
                mShotModeClassNameMap.put("mode_front", "com.lge.camera.app.shotMode.attach.AttachCameraFrontMode");
                mShotModeClassNameMap.put("mode_front_video", "com.lge.camera.app.shotMode.attach.AttachVideoFrontMode");
            } else {
                CamLog.i("CameraApp", "###ShotCtx-makeShotModeMap : " + FunctionProperties.isAutoModeSmartCamSupported());
                // When the auto mode supports the smart cam, the two basic photo keys map to the
                // AI classes instead of the plain ones.
                if (FunctionProperties.isAutoModeSmartCamSupported()) {
                    mShotModeClassNameMap.put("mode_normal", "com.lge.camera.app.shotMode.ai.AIAutoMode");
                    mShotModeClassNameMap.put("mode_front", "com.lge.camera.app.shotMode.ai.AIAutoFrontMode");
                } else {
                    mShotModeClassNameMap.put("mode_normal", "com.lge.camera.app.shotMode.AutoMode");
                    mShotModeClassNameMap.put("mode_front", "com.lge.camera.app.shotMode.FrontMode");
                }
                mShotModeClassNameMap.put("mode_normal_video", "com.lge.camera.app.shotMode.VideoMode");
                mShotModeClassNameMap.put("mode_front_video", "com.lge.camera.app.shotMode.FrontVideoMode");
            }
            mShotModeClassNameMap.put("mode_manual_camera", "com.lge.camera.app.shotMode.manual.ManualCameraMode");
            mShotModeClassNameMap.put("mode_manual_video", "com.lge.camera.app.shotMode.manual.ManualVideoMode");
            mShotModeClassNameMap.put("mode_panorama_lg_raw", "com.lge.camera.app.shotMode.panorama.PanoramaRaw");
            mShotModeClassNameMap.put("mode_panorama_lg_360_proj", "com.lge.camera.app.shotMode.panorama.Panorama360");

            // The optional entries are added only when the device supports the feature, so on
            // other devices selectShotMode treats those keys as unknown.
            if (FunctionProperties.isSupportedRearOutfocus()) {
                mShotModeClassNameMap.put("mode_rear_outfocus", OutfocusFactory.getRearOutfocusMode());
            }
            if (FunctionProperties.isSupportedFrontOutfocus()) {
                mShotModeClassNameMap.put("mode_front_outfocus", OutfocusFactory.getFrontOutfocusMode());
            }
            if (FunctionProperties.isSupportedMode("mode_mono")) {
                mShotModeClassNameMap.put("mode_mono", "com.lge.camera.app.shotMode.mono.MonoMode");
            }
            mShotModeClassNameMap.put("mode_timelapse_video", "com.lge.camera.app.shotMode.timelapse.NightlapseMode");
            mShotModeClassNameMap.put("mode_slow_motion", "com.lge.camera.app.shotMode.SlowMotionMode");
            mShotModeClassNameMap.put("mode_macro", "com.lge.camera.app.shotMode.macro.MacroMode");
            mShotModeClassNameMap.put("mode_flash_jumpcut", "com.lge.camera.app.shotMode.jumpcut.RearFlashJumpCutMode");
            mShotModeClassNameMap.put("mode_flash_jumpcut_front", "com.lge.camera.app.shotMode.jumpcut.FrontFlashJumpCutMode");
            mShotModeClassNameMap.put("mode_sticker", "com.lge.camera.app.shotMode.sticker.StickerMode");
            mShotModeClassNameMap.put("mode_front_sticker", "com.lge.camera.app.shotMode.sticker.FrontStickerMode");
            mShotModeClassNameMap.put("usp_more", "com.lge.camera.app.shotMode.more.MoreViewMode");
            mShotModeClassNameMap.put("mode_night", "com.lge.camera.app.shotMode.night.NightMode");

            if (FunctionProperties.isSupportedSmartCam(getActCtx())) {
                mShotModeClassNameMap.put("mode_smart_cam", "com.lge.camera.app.shotMode.ai.AIMode");
                mShotModeClassNameMap.put("mode_smart_cam_front", "com.lge.camera.app.shotMode.ai.AIFrontMode");
            }
            mShotModeClassNameMap.put("mode_storyshot", "com.lge.camera.app.shotMode.storyshot.StoryShotMode");
            mShotModeClassNameMap.put("mode_gimbal_video", "com.lge.camera.app.shotMode.gimbal.DOPGimbalVideoMode");
        }

        // Keys such as mode_triple_shot, mode_penta_shot, mode_cinema and mode_steady_cam are
        // listed here but have no class in the map built above.
        if (mCannotKeepDeviceMode.isEmpty()) {
            mCannotKeepDeviceMode.add("mode_triple_shot");
            mCannotKeepDeviceMode.add("mode_penta_shot");
            mCannotKeepDeviceMode.add("mode_penta_shot_front");
            mCannotKeepDeviceMode.add("mode_cinema");
            mCannotKeepDeviceMode.add("mode_panorama_lg");
            mCannotKeepDeviceMode.add("mode_panorama_lg_raw");
            mCannotKeepDeviceMode.add("mode_panorama_lg_360_proj");
            mCannotKeepDeviceMode.add("mode_manual_camera");
            mCannotKeepDeviceMode.add("mode_manual_video");
            mCannotKeepDeviceMode.add("mode_timelapse_video");
            mCannotKeepDeviceMode.add("mode_steady_cam");
            mCannotKeepDeviceMode.add("mode_macro");
            mCannotKeepDeviceMode.add("mode_mono");
            mCannotKeepDeviceMode.add("mode_flash_jumpcut");
            mCannotKeepDeviceMode.add("mode_flash_jumpcut_front");
            mCannotKeepDeviceMode.add("mode_night");
            mCannotKeepDeviceMode.add("mode_slow_motion");
            mCannotKeepDeviceMode.add("mode_storyshot");
            mCannotKeepDeviceMode.add("mode_gimbal_video");
        }
    }

    @Override
    protected void selectShotMode(String shotModeName) {
        // A cached mode is reused; otherwise one is created from the class map and cached by
        // createShotMode. An unknown key builds the mode_normal class but caches it under the
        // requested key, so "mode_foo" would hold an auto mode instance that later lookups for
        // "mode_foo" return.
        if (!mShotModeMap.containsKey(shotModeName)) {
            String shotModeClassName = mShotModeClassNameMap.get(shotModeName);
            if (shotModeClassName != null) {
                mCurShotMode = createShotMode(shotModeName, shotModeClassName);
            } else {
                CamLog.e("CameraApp", "###ShotCtx-requested to create shotMode was : " + shotModeName + ", but it's not a pre-defined. Therefore, creating normal auto mode.");
                mCurShotMode = createShotMode(shotModeName, mShotModeClassNameMap.get("mode_normal"));
            }
        } else {
            mCurShotMode = mShotModeMap.get(shotModeName);
        }

        // createShotMode returns null on failure, in which case the log and setSupportedMode are
        // skipped but the superclass is still called with the name.
        if (mCurShotMode != null) {
            CamLog.i("CameraApp", "###ShotCtx-curShotMode : " + mCurShotMode.getShotModeName());
            mCurShotMode.setSupportedMode();
        }
        super.selectShotMode(shotModeName);
    }

    protected boolean selectOtherModule() {
        // Returns false for the OEM camera intent when the stored mode is not mode_normal, so the
        // caller falls back to its own front or normal choice.
        String curShotMode = getSettingValue("key_mode");
        if (curShotMode != null) {
            if (getAct().isLGUOEMCameraIntent() && !curShotMode.equals("mode_normal")) {
                return false;
            }
        }

        if (getAct().isAttachIntent()) {
            // For attach intents, video capture or video intents pick the video mode, a stored
            // front id with beauty shot support picks the front mode, and anything else picks the
            // normal mode.
            if (getAct().isVideoCaptureMode() || getAct().isVideoCameraIntent()) {
                selectShotMode("mode_normal_video");
            } else if (CameraIdProperties.isFrontCamera(SharedPreferenceUtil.getCameraId(getActCtx())) && FunctionProperties.isSupportedBeautyShot()) {
                selectShotMode("mode_front");
            } else {
                selectShotMode("mode_normal");
            }
            return true;
        } else if (isVoiceAssistantSpecified()) {
            // The assistant's mode is selected first; under max power saving it is replaced by an
            // auto or video mode, even when it was already an auto mode, and a toast is shown only
            // when it was not.
            selectShotMode(mVoiceAssistMgr.getAssistantInitMode());
            if (AppControlUtil.isPowerSaveMaximumModeOn(getActCtx())) {
                if (!ModeUtil.isAutoMode(mCurShotMode.getShotModeName())) {
                    postOnUiThread(new HandlerRunnable(this) {
                        @Override
                        public void handleRun() {
                            ToastMgr.get(ShotCtx.this).showShortToast(ShotCtx.this.getActCtx().getString(R.string.auto_mode_on_max_power_saving_toast));
                        }
                    }, 500);
                }

                // Clears the assistant's mode flag, so a later pass does not pick the replaced
                // mode again.
                setAssistantFlag("android.intent.extra.CAMERA_MODE", null);
                if (PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
                    selectShotMode("mode_normal_video");
                } else {
                    // Front is chosen when the assistant asked for it or when the stored camera id
                    // is a front camera.
                    boolean isFrontMode =
                            (mVoiceAssistMgr.isFrontSpecified() || CameraIdProperties.isFrontCamera(getCameraIdFromPref())) ? true : false;
                    selectShotMode(isFrontMode ? "mode_front" : "mode_normal");
                }
            }
            return true;
        }
        return false;
    }

    protected void selectShotModeOnCreate() {
        try {
            // A true result means selectOtherModule already chose a mode; otherwise the stored
            // camera id decides between the front and normal modes.
            if (selectOtherModule()) {
                return;
            }

            boolean isSwivel = CameraIdProperties.isFrontCamera(SharedPreferenceUtil.getCameraId(getActCtx()));
            if (isSwivel && FunctionProperties.isSupportedBeautyShot()) {
                selectShotMode("mode_front");
            } else {
                selectShotMode("mode_normal");
            }
        } finally {
            // Runs on both normal and exceptional exit and only logs whether a mode ended up
            // selected.
            if (mCurShotMode != null) {
                CamLog.i("CameraApp", "Select Module onCreate : " + mCurShotMode.getShotModeName());
            } else {
                CamLog.e("CameraApp", "It does not exist selected Module in onCreate");
            }
        }
    }

    protected ShotModeWrapper createShotMode(String shotModeName, String shotModeClassName) {
        ShotModeWrapper shotMode = null;
        try {
            // Needs a public constructor that takes ShotCtxInf; a missing class, missing
            // constructor or constructor failure is caught, logged and turned into a null return,
            // and nothing is cached.
            Class<?> shotModeClass = Class.forName(shotModeClassName);
            Constructor<?> cons = shotModeClass.getConstructor(ShotCtxInf.class);
            shotMode = (ShotModeWrapper) cons.newInstance(this);
            if (mShotModeMap != null) {
                mShotModeMap.put(shotModeName, shotMode);
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "createShotMode error, shotModeName : " + shotModeName + ", shotModeClassName : " + shotModeClassName);
        }

        return shotMode;
    }

    public void initShotModeOnCreate() {
        CamLog.d("CameraApp", "initModuleOnCreate : start");
        // The flag is captured before the shortcut flags may be cleared below, so
        // setSettingByShortcut at the end still runs for a shortcut entry.
        boolean isEnterDirectFromGlanceShortcut = getAct().isEnteringDirectFromShortcut()
                || getAct().isEnteringDirectFromSmartbulletin();
        if (isEnterDirectFromGlanceShortcut) {
            getAct().selectShortcutModuleOnCreate();
            // Under max power saving the shortcut's mode is replaced. A non-auto mode also shows a
            // delayed toast and clears both shortcut flags.
            if (AppControlUtil.isPowerSaveMaximumModeOn(getActCtx())) {
                if (!ModeUtil.isAutoMode(getCurShotMode())) {
                    postOnUiThread(new HandlerRunnable(this) {
                        @Override
                        public void handleRun() {
                            ToastMgr.get(ShotCtx.this).showToast(ShotCtx.this.getActCtx().getString(R.string.auto_mode_on_max_power_saving_toast), 2000);
                        }
                    }, 500);
                    getAct().setEnteringDirectFromShortcut(false);
                    getAct().setEnteringDirectFromSmartbulletin(false);
                }
                // isSwivel is true for a rear stored id, which selects mode_normal; a front id
                // selects mode_front, and video priority overrides both.
                boolean isSwivel = CameraIdProperties.isRearCamera(SharedPreferenceUtil.getCameraId(getActCtx()));
                if (PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
                    selectShotMode("mode_normal_video");
                } else {
                    selectShotMode(isSwivel ? "mode_normal" : "mode_front");
                }
            }
        } else {
            selectShotModeOnCreate();
        }
        if (isEnterDirectFromGlanceShortcut) {
            getAct().setSettingByShortcut();
        }
    }

    protected void changeModuleOnResume() {
        // Each check below may rewrite key_mode and set needModeChange; changeModule runs at most
        // once at the end and reads the rewritten key.
        if (mCurShotMode == null) return;

        // Read once, so the later checks compare against the mode that was stored before this
        // method changed anything.
        String curShotMode = getSettingValue("key_mode");
        boolean needModeChange = false;
        boolean isUspMode = ModeUtil.isDownloadableMode(curShotMode);
        android.content.Intent intent = getAct().getIntent();
        boolean isCameraChanged = false;
        // A downloadable mode that is no longer downloaded falls back to mode_normal.
        if (isUspMode && !ModeUtil.checkDownloadedMode(curShotMode)) {
            CamLog.d("CameraApp", "##[ChangeModule]-mode " + curShotMode + " is deleted. change to Auto");
            setSetting("key_mode", "mode_normal", false);
            needModeChange = true;
        }

        // An intent carrying the fromCineshot extra forces mode_normal, unless the stored mode
        // already is mode_normal.
        if (!"mode_normal".equals(curShotMode) && intent != null) {
            if (intent.hasExtra("fromCineshot")) {
                CamLog.d("CameraApp", "[usp] change mode to normal because entering as usp more");
                setSetting("key_mode", "mode_normal", false);
                mUspZoneMgr.changeToUspZoneMode();
                needModeChange = true;
            }
        }

        if (AppControlUtil.isPowerSaveMaximumModeOn(getSCInf().getActCtx())) {
            if ((mUspZoneMgr != null && mUspZoneMgr.isUspMoreMode())) {
                setSetting("key_mode", "mode_normal", false);
                if (mUspZoneMgr != null) {
                    mUspZoneMgr.setMoreViewMode(false);
                    mUspZoneMgr.changeToUspZoneMode();
                    mUspZoneMgr.setCurrentModeToDrum("mode_normal");
                }
                needModeChange = true;
            }
        }

        // A flipped dual display with the rear camera active switches to the front mode and stores
        // the front camera id, unless returning from the setting activity; it is the only branch
        // that passes isCameraChanged as true.
        if (FunctionProperties.isSupportedDualDisplay()
                && getAct().isDualDisplayFlipped()
                && isRearCamera()
                && !AppControlUtil.isReturingFromSettingActivity()) {
            CamLog.i("CameraApp", "-Dual display- change to front module");
            setSetting("key_mode", "mode_front", true);
            SharedPreferenceUtil.setCameraId(getActCtx(), SharedPreferenceUtil.getFrontCameraId(getActCtx()));
            if (mUspZoneMgr != null) {
                mUspZoneMgr.setMoreViewMode(false);
                mUspZoneMgr.changeToUspZoneMode();
            }
            needModeChange = true;
            isCameraChanged = true;
        }

        if (needModeChange) {
            changeModule(false, isCameraChanged);
        }
    }

    public void changeModule(boolean backKey, boolean isCameraChanged) {
        CamLog.d("CameraApp", "##[ChangeModule], doByUserAction = " + backKey);

        // Returns without changing the mode when the ST check on FINISH fails.
        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            CamLog.e("CameraApp", "exit ChangeModule");
            return;
        }

        // A user-driven change drops any pending voice assistant flags and delayed commands before
        // switching.
        if (backKey) {
            if (mVoiceAssistMgr != null) {
                mVoiceAssistMgr.clearAllFlags();
                mVoiceAssistMgr.removeAssistantDelayedCommand();
            }
        }

        // The mode is read from settings, so callers write key_mode first and then call this
        // method.
        String curShotMode = getSettingValue("key_mode");
        CamLog.d("CameraApp", "##[ChangeModule]-shotMode : " + curShotMode);
        changeShotMode(curShotMode, isCameraChanged);
    }

    protected void loadShotMode() {
        // Runs as command 50, so the load happens after initUi returns; it takes mSyncChangeMode,
        // the lock stop takes while unloading.
        sendCmd(50, new Runnable() {
            @Override
            public void run() {
                CamLog.i("CameraApp", "###ShotCtx loadShotMode-s");
                synchronized (mSyncChangeMode) {
                    CamLog.i("CameraApp", "###ShotCtx loadShotMode-sync-s");
                    mEngineLdr.load();
                    mFocusMgr.load();
                    mAngleMgr.load();
                    mZoomMgr.load();
                    if (mCurShotMode != null) {
                        mCurShotMode.load();
                    }
                }
            }
        });
    }

    public void onUserInteraction() {
        CamLog.d("CameraApp", "onUserInteraction");

        // Sent as command 101; when the ST check on FINISH and REC fails, pending handler message
        // 200 is removed and nothing else happens.
        sendCmd(101, new Runnable() {
            @Override
            public void run() {
                if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.REC)) {
                    CamLog.w("CameraApp", "return, maybe pausing, finishing or recording");
                    if (mHandler != null) {
                        mHandler.removeMessages(200);
                    }
                    return;
                }
                // The screen-on timer is extended only when the MODECHANGE check passes.
                if (ST.get().isValid(StateDirector.VAL.MODECHANGE)) {
                    keepScreenOnAwhile();
                }
                mInitGuideMgr.onUserInteraction();
                mCurShotMode.onUserInteraction();
                getAct().hideMirrorBubbleGuide();
            }
        });

    }

    public boolean gestureDetected(MotionEvent event) {
        return mGestureMgr.gestureDetected(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Touches are reported as consumed when the FINISH check fails, so they do not reach other
        // handlers.
        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            return true;
        }

        // While the MODECHANGE check fails, only the drum and the gesture detector see the event,
        // and it counts as consumed either way.
        if (!ST.get().isValid(StateDirector.VAL.MODECHANGE)) {
            if (getGLCtx() != null && getGLCtx().onTouchEventDrum(event)) {
                return true;
            }
            mGestureMgr.gestureDetected(event);
            result = true;
        } else {
            CamLog.d("CameraApp", "onTouchEvent : " + event.getAction());
            // Otherwise the mode, then the gesture detector, then focus get the event, stopping at
            // the first that consumes it; focus gets it only when checkFocusTouchCondition holds.
            if (mCurShotMode != null && mCurShotMode.onTouchEvent(event)) {
                return true;
            }

            if (mGestureMgr.gestureDetected(event)) {
                return true;
            }

            if (checkFocusTouchCondition()) {
                result = mFocusMgr.onTouchEvent(event);
            }
        }
        return result;
    }

    protected boolean checkFocusTouchCondition() {
        // Every condition must hold: no timer running, touch focus supported, no menu for 7167
        // visible, the ST check passing, not the usp_more mode, no gesture guide or beauty bar
        // shown, multi-shot state 7 not set and no camera change in progress.
        return !StateDirector.FUNC.TIMER.isSet()
                && PropMgr.SUPPORT.TOUCH_FOCUS.mSpt
                && !isMenuVisible(7167)
                && ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.REC_WAIT, StateDirector.VAL.SWAPCAM, StateDirector.VAL.MODECHANGE)
                && !"usp_more".equals(getCurShotMode())
                && !isGestureShotGuideShowing()
                && !isBeautyBarVisible()
                && !SSC.get(this).checkMultiShotState(7)
                && !ST.get().isCameraChanging();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CamLog.d("CameraApp", "onKeyDown : " + keyCode);

        // With no current mode the key is not consumed.
        return mCurShotMode != null && mCurShotMode.onKeyDown(keyCode, event);

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        CamLog.d("CameraApp", "onKeyUp : " + keyCode);

        return mCurShotMode != null && mCurShotMode.onKeyUp(keyCode, event);
    }

    public void onCallStateChanged(int state) {
        CamLog.d("CameraApp", "onCallStateChanged, state = " + state);

        // IDLE, OFFHOOK and every other state are handled separately, and the current mode is told
        // about every state at the end.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                // The saved voice shutter setting is restored only outside video capture mode and
                // only when the state differs from the previous phone state.
                if (!mActInf.getAct().isVideoCaptureMode() &&
                        state != TelephonyUtil.getPrevPhoneState()) {
                    mSettingCtx.restoreSettingValue("key_voiceshutter");
                }

                EngineBaseImpl voiceShutterEngine = mEngineLdr.get("VOICE_SHUTTER");
                if (voiceShutterEngine != null) {
                    // With the microphone blocked, the voice shutter stays off and its setting is
                    // forced to off and disabled; otherwise it is switched back on with argument
                    // 100.
                    if (!MDMUtil.allowMicrophone()) {
                        ((CheeseShutterMgr) voiceShutterEngine).setVoiceShutter(false, 0);
                        mSettingCtx.setSpecificSettingValueAndDisable("key_voiceshutter", "off", false);
                    } else {
                        ((CheeseShutterMgr) voiceShutterEngine).setVoiceShutter(true, 100);
                    }
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // When the video state is 512 or 768, the record button is pressed on the mode's
            // behalf and any burst is stopped.
            int stateValue = ST.get().getVidSt();
            if ((stateValue == 512 || stateValue == 768)
                    && mCurShotMode != null) {
                mCurShotMode.onRecBtnClicked();
                mCurShotMode.stopBurstShot(false);
            }
        } else {
            // The voice shutter is switched off for every state other than IDLE and OFFHOOK, not
            // only for RINGING. It is skipped when no VOICE_SHUTTER engine is loaded.
            if (state == TelephonyManager.CALL_STATE_RINGING
                    && ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) && mCurShotMode != null) {
                mCurShotMode.stopBurstShot(false);
            }
            EngineBaseImpl voiceShutterEngine = mEngineLdr.get("VOICE_SHUTTER");
            if (voiceShutterEngine != null) {
                ((CheeseShutterMgr) voiceShutterEngine).setVoiceShutter(false, 0);
            }
        }

        if (mCurShotMode != null) {
            mCurShotMode.onCallStateChanged(state);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mCurShotMode != null) {
            mCurShotMode.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The alarm manager and pending intent are static, so one alarm is shared by every instance;
     * each new set cancels the one before it.
     */
    private void setAlarmManagerForFinishUspMode(boolean op) {
        if (op) {
            if (sAlarmManager != null) {
                CamLog.d("CameraApp", "[alarm] cancel alarm before set");
                sAlarmManager.cancel(sAlarmPendingIntent);
                sAlarmPendingIntent.cancel();
            }

            sAlarmManager = (AlarmManager) getActCtx().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.lge.camera.action.USP_ZONE_FINISH");
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 1000, and
            // FLAG_IMMUTABLE keeps receivers from changing it.
            sAlarmPendingIntent = PendingIntent.getBroadcast(getActCtx(), 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Exact alarms are set only when the system allows them; otherwise the pending intent
            // exists but no alarm fires.
            if (sAlarmManager != null && sAlarmManager.canScheduleExactAlarms()) {
                CamLog.d("CameraApp", "[alarm] set alarm for finishing usp zone mode");
                // Fires 2 * 60 * 1000 = 120000 ms, two minutes, after the pause, and wakes the
                // device if needed.
                sAlarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 2 * 60 * 1000, sAlarmPendingIntent);
            }
        } else {
            // Cancelling also nulls both statics, so a second cancel finds nothing to do.
            if (sAlarmManager != null) {
                CamLog.d("CameraApp", "[alarm] cancel alarm");
                sAlarmManager.cancel(sAlarmPendingIntent);
                sAlarmPendingIntent.cancel();
                sAlarmManager = null;
                sAlarmPendingIntent = null;
            }
        }
    }

    @Override
    public void changeSettingValueInMdm() {
        // Called when the MDM policy changes and picks restore or disable from whether the
        // microphone is allowed now.
        if (MDMUtil.allowMicrophone()) {
            restoreSettingValueInMdm();
        } else {
            disableSettingValueInMdm();
        }
    }

    public void restoreSettingValueInMdm() {
        // Restoring needs a loaded VOICE_SHUTTER engine; the restored setting value decides
        // whether the cheese shutter turns on.
        EngineBaseImpl voiceShutterEngine = mEngineLdr.get("VOICE_SHUTTER");
        if (voiceShutterEngine != null) {
            mSettingCtx.restoreSettingValue("key_voiceshutter");
            String cheeseShutterSetting = getSettingValue("key_voiceshutter");
            ((CheeseShutterMgr) voiceShutterEngine).setCheeseShutterSetting("on".equals(cheeseShutterSetting),
                    true);
        }
    }

    public void disableSettingValueInMdm() {
        if (!ST.get().isValid(StateDirector.VAL.REC)) {
            if (mCurShotMode != null) {
                mCurShotMode.onRecBtnClicked();
            }
        }
        // The toast text mentions the voice shutter only on devices that support it, matching the
        // one initUi shows.
        String str = getActCtx().getString(FunctionProperties.isSupportedVoiceShutter() ? R.string.block_recording_and_cheeseshutter_mdm : R.string.block_recording_mdm);
        ToastMgr.get(this).showToast(str, 2000L);
        EngineBaseImpl voiceShutterEngine = mEngineLdr.get("VOICE_SHUTTER");
        if (voiceShutterEngine != null) {
            ((CheeseShutterMgr) voiceShutterEngine).setVoiceShutter(false, 0);
        }
        // An open rotate dialog is dismissed as part of applying the block.
        if (isRotateDialogVisible()) {
            onDismissRotateDialog();
        }
    }

    @Override
    public boolean isScreenPinningState() {
        ActivityManager am = (ActivityManager) getAct().getSystemService(Context.ACTIVITY_SERVICE);
        // Lock task mode, the screen-pinning state, is reported false when no ActivityManager is
        // available.
        return am != null && am.isInLockTaskMode();
    }

    @Override
    public void cameraPolicyChanged() {
        // The activity finishes when either the MDM camera check or the device policy check fails.
        if (!MDMUtil.allowCamera(getAct()) || !CheckStatusManager.checkDevicePolicy(getAct())) {
            getAct().finish();
        }
    }

    public int getShutterLayoutType() {
        // Layout type 0 is returned when no mode is current.
        return mCurShotMode == null ? 0 : mCurShotMode.getShutterLayoutType();
    }

    public boolean onSwapCameraBtnClicked() {
        return mCurShotMode != null && mCurShotMode.onSwapCameraBtnClicked();
    }

    /**
     * The callbacks from here on with empty bodies need no action in this class.
     */
    @Override
    public void onSDcardInserted() {
        // do nothing
    }

    @Override
    public void doInitSettingOrder() {
        // do nothing
    }


    @Override
    public void onBTConnectionStateChanged(boolean connected) {
        if (mCurShotMode != null) {
            mCurShotMode.onBTConnectionStateChanged(connected);
        }
    }

    @Override
    public void onBTAudioConnectionStateChanged(boolean connected) {
        if (mCurShotMode != null) {
            mCurShotMode.onBTAudioConnectionStateChanged(connected);
        }
    }

    @Override
    public void onDualConnectionDeviceTypeChanged(int deviceType) {
        //do nothing
    }

    @Override
    public void onReceiveAudioNoiseIntent() {
        if (mCurShotMode != null) {
            mCurShotMode.onReceiveAudioNoiseIntent();
        }
    }

    @Override
    public void onReceiveAudioRaMIntent(int retryCnt) {
        CamLog.d("CameraApp", "[audio] receive RaM intent, status :" + retryCnt);
        // A retry count above zero during video state 512 shows the recording toast once per mode;
        // later intents for the same mode are ignored.
        if (retryCnt > 0 && mCurShotMode != null && ST.get().getVidSt() == 512) {
            if (mCurShotMode != mRaMProcessedMode) {
                ToastMgr.get(this).showToast(getAct().getString(R.string.ram_recording_noti), 2000);
                mRaMProcessedMode = mCurShotMode;
            }
        }
    }

    @Override
    public void onBTStateChanged(boolean connected) {
        if (mCurShotMode != null) {
            mCurShotMode.onBTStateChanged(connected);
        }
    }

    @Override
    public boolean isRequestedSingleImage() {
        return false;
    }

    @Override
    public void filterAndModeDownloaded(boolean isFilter) {
        CamLog.d("CameraApp", "filterAndModeDownloaded, isFilter : " + isFilter);
        // A filter download refreshes the filter menu; a mode download refreshes the mode's
        // more-view menu when a mode is current.
        if (isFilter) {
            mFilterMgr.refreshFilterMenu();
        } else {
            if (mCurShotMode != null) {
                mCurShotMode.refreshMoreViewMenu();
            }
        }
    }

    @Override
    public void hideModeMenu(boolean animate, boolean directACtion) {
        // do nothing
    }

    @Override
    public void hideHelpList(boolean animate, boolean directACtion) {
        // do nothing
    }

    @Override
    public void removeSettingMenu(boolean useAnim, boolean directACtion) {
        // do nothing
    }

    @Override
    public void setMessageIndicatorReceived(int type, boolean received) {
        //To do nothing
    }

    @Override
    public void setVoiceMailIndicatorReceived(boolean received) {
        //To do nothing
    }

    @Override
    public void setHeadsetState(int state) {
        CamLog.d("CameraApp", "headset state = " + state);

        // Without a current mode the change is dropped and not even stored, so a mode selected
        // later does not hear about it.
        if (mCurShotMode != null) {
            mHeadsetState = state;
            removePostRunnable(mHeadsetHandlerRunnable);
            postOnUiThread(mHeadsetHandlerRunnable = new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    // The mode is checked again because it may have been cleared during the delay.
                    if (mCurShotMode == null) return;
                    if (mHeadsetState == 0) {
                        mCurShotMode.onHeadsetUnPlugged();
                    } else {
                        mCurShotMode.onHeadsetPlugged(mHeadsetState);
                    }
                }
            }, (ST.get().getVidSt() == 256) ? (MEDIASERVER_LOCKING_TIME_MILLISECOND) : 0);
        }
    }

    @Override
    public void onBatteryLevelChanged(int level, int tempLevel, float voltage) {
        // Level and voltage are always recorded first; the rest is skipped when no camera device
        // exists or the ST check fails.
        AppControlUtil.setBatteryLevel(level);
        AppControlUtil.setVoltageLevel(voltage);
        if (TM.get(this).getBatteryLevel() != tempLevel) {
            TM.get(this).setBatteryLevel(tempLevel);
        }
        if (mCurShotMode != null && mCamCtx != null) {
            CameraManager.CameraProxy camDevice = mCamCtx.getCameraDevice();
            if (camDevice == null) {
                return;
            }
            if (!ST.update(mCurShotMode).isValid(StateDirector.VAL.FINISH, StateDirector.VAL.CAPTURE_PROG,
                    StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.SWAPCAM, StateDirector.VAL.REC_WAIT)) {
                return;
            }
            // A result of 0 means the feature may stay on; 1 picks the battery message and any
            // other non-zero value picks the voltage message.
            int slowMotionBatteryLevel = checkFeatureDisableBatteryLevel(2, false);
            // In video state 512 or 768, a VideoMode stops its recording before the slow-motion
            // warning toast.
            if (slowMotionBatteryLevel != 0 && (ST.get().getVidSt() == 512 || ST.get().getVidSt() == 768)) {
                if (mCurShotMode != null && mCurShotMode instanceof VideoMode) {
                    ((VideoMode) mCurShotMode).doStartStopRecording();
                }
                String toastMsg = slowMotionBatteryLevel == 1 ? getActCtx().getString(R.string.msg_battery_too_low_to_use_function_slow_motion) : getActCtx().getString(R.string.msg_voltage_too_low_to_use_function_slow_motion);
                ToastMgr.get(this).showShortToast(toastMsg, false);
            }

            // The flash is turned off only when it is not already off, and each later battery
            // event then skips this block.
            String flashMode = getSettingValue("flash-mode");
            if (!"off".equals(flashMode)) {
                int flashBatteryLevel = checkFeatureDisableBatteryLevel(1, false);
                if (flashBatteryLevel != 0) {
                    String toastMsg = flashBatteryLevel == 1 ? getActCtx().getString(R.string.msg_battery_too_low_to_use_function_flash) : getActCtx().getString(R.string.msg_voltage_too_low_to_use_function_flash);
                    ToastMgr.get(this).showShortToast(toastMsg, false);

                    CamLog.d("CameraApp", "Battery low : flash off");
                    // After switching flash off, the quick setting 5, the camera parameters (205)
                    // and the zoom and EV values are refreshed, so the device and the UI agree.
                    setSetting("flash-mode", "off", false);
                    updateQFL(5);
                    getCamCtx().updateFlashParam(camDevice.getParameters(), 205, true);
                    mZoomMgr.updateLocalParamForZoom();
                    if (mFocusMgr != null) {
                        mFocusMgr.updateEVLocalParam();
                    }
                    // Video modes do not get the quick setting click.
                    if (mCurShotMode != null && !(mCurShotMode instanceof VideoMode)) {
                        mCurShotMode.onQFLClicked(205);
                    }
                    // For the front camera on devices with flash support, the flash indicator is
                    // hidden as well.
                    if (!isRearCamera() && PropMgr.SUPPORT.FLASH.mSpt) {
                        setFlashIndicatorVisibility(false);
                    }
                }
            }
        }
    }

    @Override
    public void onPowerConnected() {
        // The heating warning follows the power connection only when it is available.
        if (isAvailabeHeatingWarning()) {
            TM.get(this).startHeatingWarning();
        }
    }

    @Override
    public void onPowerDisconnected() {
        if (isAvailabeHeatingWarning()) {
            TM.get(this).stopHeatingWarning();
        }
    }

    @Override
    public void setBatteryIndicatorVisibility(boolean visible) {
        if (mCurShotMode != null) {
            mCurShotMode.setBatteryIndicatorVisibility(visible);
        }
    }

    /**
     * Turns the cheese shutter setting off through the VOICE_SHUTTER engine.
     */
    @Override
    public void disableCheeseShutterByCallPopup() {
        ((CheeseShutterMgr) mEngineLdr.get("VOICE_SHUTTER")).setCheeseShutterSetting(false, true);
    }

    @Override
    public void stopRecordByCallPopup() {
        // Marks a call being answered before the mode stops recording; onResume and onPause reset
        // the mark.
        StateDirector.SYS_R.CALL_ANSWERING.set(true);
        if (mCurShotMode != null) {
            mCurShotMode.stopRecordByCallPopup();
        }
    }

    @Override
    public void setSettingMenuEnable(String key, boolean enable) {
        // do nothing
    }

    @Override
    public void changeCoverState(boolean coverOpened) {
        // do nothing
    }

    @Override
    public void refreshUspZone(boolean needed) {
        // do nothing
    }
}
