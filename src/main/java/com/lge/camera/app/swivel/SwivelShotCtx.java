/*
 * Swivel-aware shot context. It swaps in swivel variants of the camera, GL and setting contexts.
 * When the activity reports swivel state, it forces the swivel camera id, starts in a
 * swivel-capable shot mode, and reroutes touch and orientation handling; outside swivel state most
 * overrides fall back to the superclass. Swivel lifecycle callbacks are forwarded to the current
 * shot mode, and the preview GL surface callbacks hold mSyncChangeMode while doing so. A flag
 * recorded in onActivityResult is read later, when the swivel preview surface is initialized.
 */
package com.lge.camera.app.swivel;

import android.content.Intent;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.app.CameraActivityInf;
import com.lge.camera.app.ShotCtx;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.app.shotMode.cmd.CmdShowFrameGrid;
import com.lge.camera.app.shotMode.outfocus.OutfocusFactory;
import com.lge.camera.app.swivel.dualRecording.SwivelDualRecordingMode;
import com.lge.camera.app.voiceAssist.VoiceAssistantMgr;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.gl.GLCtx;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.settings.SettingCtx;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

import java.util.Map;

public class SwivelShotCtx extends ShotCtx implements SwivelShotCtxInf{
    /**
     * Set in onActivityResult from whether the result came back from the settings activity; while
     * true, onSwivelPrevSurfaceInitialized skips re-pushing the orientation.
     */
    protected boolean mIsReturningFromSetting = false;

    public SwivelShotCtx(CameraActivityInf act) {
        super(act);
    }

    @Override
    public CamCtx createCamCtx() {
        return new SwivelCamCtx(this);
    }

    @Override
    public GLCtx createGLCtx() {
        return new SwivelGLCtx(this);
    }

    @Override
    public SettingCtx createSettingCtx() {
        return new SwivelSettingCtx(this);
    }

    @Override
    public boolean isSwivelState() {
        return getAct().isSwivelState();
    }

    /**
     * Swivel state overrides whatever id the superclass would pick; checkCameraIdBeforeCameraOpen
     * applies the same rule at open time.
     */
    @Override
    protected int getInitCameraId() {
        if (isSwivelState()) {
            return CameraConstants.SWIVEL_CAMERA;
        }
        return super.getInitCameraId();
    }

    /**
     * Fills the mode-name-to-class-name map and mCannotKeepDeviceMode only while each is empty, so
     * the attach-intent and attach-mode checks take effect on the first call and later calls leave
     * both untouched. For attach intents, the four basic modes map to attach classes, using the
     * swivel simple-attach variants when the attach mode is 3. Otherwise they map to AI auto and
     * swivel video classes, plus a gimbal video entry. The outfocus entries exist only when the
     * matching function property is supported.
     */
    @Override
    protected void makeShotModeMap() {
        if (mShotModeClassNameMap.isEmpty()) {
            if (getAct().isAttachIntent()) {
                if (RC.get(getAct().getActCtx()).getCurSwivelAttachMode() == 3) {
                    mShotModeClassNameMap.put("mode_normal",
                            "com.lge.camera.app.swivel.attach.SwivelSimpleAttachCameraMode");
                    mShotModeClassNameMap.put("mode_normal_video",
                            "com.lge.camera.app.swivel.attach.SwivelSimpleAttachVideoMode");
                    mShotModeClassNameMap.put("mode_front",
                            "com.lge.camera.app.swivel.attach.SwivelSimpleAttachCameraFrontMode");
                    mShotModeClassNameMap.put("mode_front_video",
                            "com.lge.camera.app.swivel.attach.SwivelSimpleAttachVideoFrontMode");
                } else {
                    mShotModeClassNameMap.put("mode_normal", "com.lge.camera.app.shotMode.attach.AttachCameraMode");
                    mShotModeClassNameMap.put("mode_normal_video", "com.lge.camera.app.shotMode.attach.AttachVideoMode");
                    mShotModeClassNameMap.put("mode_front", "com.lge.camera.app.shotMode.attach.AttachCameraFrontMode");
                    mShotModeClassNameMap.put("mode_front_video",
                            "com.lge.camera.app.shotMode.attach.AttachVideoFrontMode");
                }
            } else {
                mShotModeClassNameMap.put("mode_normal", "com.lge.camera.app.shotMode.ai.AIAutoMode");
                mShotModeClassNameMap.put("mode_normal_video", "com.lge.camera.app.swivel.SwivelVideoMode");
                mShotModeClassNameMap.put("mode_swivel_gimbal_video",
                        "com.lge.camera.app.swivel.gimbal.SwivelGimbalVideoMode");
                mShotModeClassNameMap.put("mode_front", "com.lge.camera.app.shotMode.ai.AIAutoFrontMode");
                mShotModeClassNameMap.put("mode_front_video", "com.lge.camera.app.swivel.SwivelFrontVideoMode");
            }
            mShotModeClassNameMap.put("mode_manual_camera", "com.lge.camera.app.shotMode.manual.ManualCameraMode");
            mShotModeClassNameMap.put("mode_manual_video", "com.lge.camera.app.shotMode.manual.ManualVideoMode");
            mShotModeClassNameMap.put("mode_panorama_lg_raw", "com.lge.camera.app.shotMode.panorama.PanoramaRaw");
            mShotModeClassNameMap.put("mode_panorama_lg_360_proj", "com.lge.camera.app.shotMode.panorama.Panorama360");
            if (FunctionProperties.isSupportedRearOutfocus()) {
                mShotModeClassNameMap.put("mode_rear_outfocus", OutfocusFactory.getRearOutfocusMode());
            }
            if (FunctionProperties.isSupportedFrontOutfocus()) {
                mShotModeClassNameMap.put("mode_front_outfocus", OutfocusFactory.getFrontOutfocusMode());
            }
            mShotModeClassNameMap.put("mode_swivel_dual_recording",
                    "com.lge.camera.app.swivel.dualRecording.SwivelDualRecordingMode");
            mShotModeClassNameMap.put("mode_timelapse_video", "com.lge.camera.app.swivel.SwivelTimelapseMode");
            mShotModeClassNameMap.put("mode_slow_motion", "com.lge.camera.app.swivel.slowMotion.SwivelSlowMotionMode");
            mShotModeClassNameMap.put("mode_flash_jumpcut", "com.lge.camera.app.shotMode.jumpcut.RearFlashJumpCutMode");
            mShotModeClassNameMap.put("mode_flash_jumpcut_front",
                    "com.lge.camera.app.shotMode.jumpcut.FrontFlashJumpCutMode");
            mShotModeClassNameMap.put("mode_sticker", "com.lge.camera.app.shotMode.sticker.StickerMode");
            mShotModeClassNameMap.put("mode_front_sticker", "com.lge.camera.app.shotMode.sticker.FrontStickerMode");
            mShotModeClassNameMap.put("usp_more", "com.lge.camera.app.shotMode.more.MoreViewMode");
            mShotModeClassNameMap.put("mode_night", "com.lge.camera.app.shotMode.night.NightMode");
            mShotModeClassNameMap.put("mode_storyshot", "com.lge.camera.app.shotMode.storyshot.StoryShotMode");
        }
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
            mCannotKeepDeviceMode.add("mode_flash_jumpcut");
            mCannotKeepDeviceMode.add("mode_flash_jumpcut_front");
            mCannotKeepDeviceMode.add("mode_night");
            mCannotKeepDeviceMode.add("mode_storyshot");
            mCannotKeepDeviceMode.add("mode_swivel_gimbal_video");
        }
    }

    /**
     * In swivel state, the assistant's requested mode is used only if the assistant marks it as
     * swivel-supported. Otherwise gimbal video is selected, and if the entry came from the
     * assistant or a shortcut, a limitation toast is posted 500 ms later and the assistant flags
     * are cleared. The early return skips the superclass initialization entirely.
     */
    @Override
    public void initShotModeOnCreate() {
        if (isSwivelState()) {
            VoiceAssistantMgr assistantMgr = getAssistantMgr();
            if (assistantMgr != null && assistantMgr.isAssistantSpecified() && assistantMgr.isSwivelSupportedMode()) {
                selectShotMode(assistantMgr.getAssistantInitMode());
            } else {
                selectShotMode("mode_swivel_gimbal_video");
                if ((assistantMgr != null && assistantMgr.isAssistantSpecified()) || getAct().isEnteringDirectFromShortcut()) {
                    postOnUiThread(new HandlerRunnable(this) {
                        @Override
                        public void handleRun() {
                            // Shortcut entry decides the message even when an assistant request
                            // was also present.
                            int i = SwivelShotCtx.this.getAct().isEnteringDirectFromShortcut()
                                    ? R.string.shortcut_swivel_limitation1 : R.string.assistant_swivel_limitation1;
                            ToastMgr.get(SwivelShotCtx.this).showShortToast(SwivelShotCtx.this.getActCtx().getString(i));
                        }
                    }, 500L);
                    if (assistantMgr != null) {
                        assistantMgr.clearAllFlags();
                    }
                }
            }
            return;
        }
        super.initShotModeOnCreate();
    }

    /**
     * No-op when no shot mode is active yet.
     */
    public void setupCaptureParamsInShotMode(Intent intent) {
        if (mCurShotMode != null) {
            mCurShotMode.setupCaptureParamsInShotMode(intent);
        }
    }

    /**
     * Touch path for the swivel UI. It reports the event consumed while FINISH is invalid, and
     * during a mode change it only feeds the gesture manager. Otherwise the GL context, then the
     * swivel gesture detector, then focus each get the event in order, and the first to consume it
     * wins. False is returned only when focus touch is disallowed or the focus manager declines.
     */
    public boolean onTouchEventForSwivelUi(MotionEvent ev) {
        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            return true;
        }
        if (!ST.get().isValid(StateDirector.VAL.MODECHANGE)) {
            mGestureMgr.gestureDetected(ev);
            return true;
        }
        CamLog.d("CameraApp", "onTouchEventForSwivelUi : " + ev.getAction());
        if (mGLCtx != null && mGLCtx.onTouchEventForSwivelUi(ev)) {
            return true;
        }
        if (mGestureMgr instanceof SwivelGestureMgr) {
            SwivelGestureMgr swivelGestureMgr = (SwivelGestureMgr) mGestureMgr;
            if (swivelGestureMgr.gestureDetectedForSwivel(ev)) {
                return true;
            }
        }
        if (!checkFocusTouchCondition() || !mFocusMgr.onTouchEvent(ev)) {
            return false;
        }
        return true;
    }

    /**
     * Outside swivel state the superclass handles touches. In swivel state, a mode change in
     * progress lets only the drum control and gestures see the event, while still reporting it
     * consumed; otherwise the current shot mode gets first claim before gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwivelState()) {
            return super.onTouchEvent(ev);
        }
        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            return true;
        }
        if (!ST.get().isValid(StateDirector.VAL.MODECHANGE)) {
            if (getGLCtx() != null && getGLCtx().onTouchEventDrum(ev)) {
                return true;
            }
            mGestureMgr.gestureDetected(ev);
            return true;
        }
        CamLog.d("CameraApp", "onTouchEvent : " + ev.getAction());
        if (mCurShotMode != null && mCurShotMode.onTouchEvent(ev)) {
            return true;
        }
        if (mGestureMgr.gestureDetected(ev)) {
            return true;
        }
        return false;
    }

    @Override
    public void setSwipeGestureAreaForSwivel() {
        if (mGestureMgr != null) {
            mGestureMgr.setSwipeGestureArea();
        }
    }

    /**
     * Edit begin and end notifications are dropped unless the current mode is a dual-recording
     * mode.
     */
    @Override
    public void onDualRecordingEditBegin() {
        if (mCurShotMode != null && (mCurShotMode instanceof SwivelDualRecordingMode)) {
            ((SwivelDualRecordingMode) mCurShotMode).onDualRecordingEditBegin();
        }
    }

    @Override
    public void onDualRecordingEditEnd() {
        if (mCurShotMode != null && (mCurShotMode instanceof SwivelDualRecordingMode)) {
            ((SwivelDualRecordingMode) mCurShotMode).onDualRecordingEditEnd();
        }
    }

    public void startSwivelCamDevice() {
        if (mCurShotMode != null) {
            mCurShotMode.startSwivelCamDevice();
        }
    }

    /**
     * The angle manager is reinitialized only when a shot mode actually received the change.
     */
    public void onSwivelStateChanged(int swivelMode) {
        CamLog.i("CameraApp", "##[SWIVEL] onSwivelStateChanged, mode : " + swivelMode);
        if (mCurShotMode != null) {
            mCurShotMode.onSwivelStateChanged(swivelMode);
            mAngleMgr.init();
        }
    }

    public void onSwivelStateChangedBefore(int swivelMode) {
        if (mCurShotMode != null) {
            mCurShotMode.onSwivelStateChangedBefore(swivelMode);
        }
    }

    /**
     * Skipped while the activity is finishing; otherwise the current mode and the swivel USP zone
     * manager are notified while holding mSyncChangeMode.
     */
    public void onSwivelPrevGLSurfaceViewStarted() {
        CamLog.i("CameraApp", "##[SWIVEL]- onSwivelPrevGLSurfaceViewStarted - s");
        if (getAct().isFinishing()) {
            CamLog.d("CameraApp", "app is finishing...");
            return;
        }
        synchronized (mSyncChangeMode) {
            if (mCurShotMode != null) {
                mCurShotMode.onSwivelPrevGLSurfaceViewStarted();
            }
            if (mUspZoneMgr instanceof SwivelUspZoneMgr) {
                ((SwivelUspZoneMgr) mUspZoneMgr).onSwivelPrevGLSurfaceViewStarted();
            }
        }
        CamLog.i("CameraApp", "##[SWIVEL]- onSwivelPrevGLSurfaceViewStarted - e");
    }

    /**
     * Unlike the start callback, this runs even when the activity is finishing.
     */
    public void onSwivelPrevGLSurfaceViewDestroyed() {
        CamLog.i("CameraApp", "##[SWIVEL]- onSwivelPrevGLSurfaceViewDestroyed - s");
        synchronized (mSyncChangeMode) {
            if (mCurShotMode != null) {
                mCurShotMode.onSwivelPrevGLSurfaceViewDestroyed();
                for (Map.Entry<String, ShotModeWrapper> entry : mShotModeMap.entrySet()) {
                    String mode = entry.getKey();
                    ShotModeWrapper sw = entry.getValue();
                    // Other cached wrappers hear about the destroyed surface only when the
                    // activity reports the current mode was initialized on swivel; the current
                    // mode was notified just above. With no current mode, no wrapper is notified.
                    if (!mCurShotMode.getShotModeName().equals(mode) && getAct().isCurModeInitOnSwivel()) {
                        sw.onSwivelPrevGLSurfaceViewDestroyedOther();
                    }
                }
            }
            if (mUspZoneMgr instanceof SwivelUspZoneMgr) {
                ((SwivelUspZoneMgr) mUspZoneMgr).onSwivelPrevGLSurfaceViewDestroyed();
            }
        }
    }

    /**
     * After the mode sets up the surface, orientation is re-pushed on the UI thread, unless the
     * last activity result came back from settings.
     */
    @Override
    public void onSwivelPrevSurfaceInitialized(Position pos) {
        if (mCurShotMode != null) {
            mCurShotMode.onSwivelPrevSurfaceInitialized(pos);
            runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (!SwivelShotCtx.this.mIsReturningFromSetting) {
                        SwivelShotCtx.this.onOrientationChanged(SwivelShotCtx.this.getOrientationDegree(), false);
                        SwivelShotCtx.this.mIsReturningFromSetting = false;
                    }
                }
            });
        }
    }

    /**
     * Runs after the superclass handling so the flag reflects this result for the next surface
     * initialization.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.mIsReturningFromSetting = AppControlUtil.isReturingFromSettingActivity();
    }

    /**
     * Attach mode 3 with orientation locked adds 270 modulo 360 even outside swivel state, e.g. 90
     * becomes 0 and 0 becomes 270. In swivel state, a missing or unlocked orientation manager
     * yields 0. When it is locked, a reported 0 while isOrientationFirst is true becomes 90; any
     * other value passes through, e.g. 180 stays 180.
     */
    @Override
    public int getOrientationDegree() {
        if (RC.get(getAct().getActCtx()).getCurSwivelAttachMode() == 3 && mOriMgr != null && mOriMgr.isOrientationLocked()) {
            return ((mOriMgr.getOrientationManagerDegree() + 270) % 360);
        }
        if (!isSwivelState()) {
            return super.getOrientationDegree();
        }
        if (mOriMgr == null || !mOriMgr.isOrientationLocked()) {
            return 0;
        }
        int orientationDegree = mOriMgr.getOrientationManagerDegree();
        return (orientationDegree != 0 || !mOriMgr.isOrientationFirst()) ? orientationDegree : (orientationDegree + 90) % 360;
    }

    /**
     * Attach mode 3 shifts the arc by 270 and delegates to the superclass. In swivel state, an
     * unknown arc (-1) or an invalid FINISH state drops the update. Otherwise GL, engine, filter
     * and init guide get the raw arc, while the shot mode, dialogs, texts, bubble, activity and
     * toasts get curDegree; e.g. arc 90 gives curDegree 0 and arc 0 gives 270.
     */
    @Override
    public void onOrientationChanged(int arc, boolean clearEffectAndZoom) {
        if (RC.get(getAct().getActCtx()).getCurSwivelAttachMode() == 3) {
            super.onOrientationChanged((arc + 270) % 360, clearEffectAndZoom);
        } else if (isSwivelState()) {
            if (arc == -1) {
                CamLog.d("CameraApp", "orientation unknown");
                return;
            } else if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
                CamLog.d("CameraApp", "finish state");
                return;
            } else {
                int curDegree = ((arc + 270) % 360);
                if (mGLCtx != null) {
                    mGLCtx.setScreenOrientation(arc);
                }
                if (mEngineLdr != null) {
                    mEngineLdr.setDegree(arc);
                }
                if (mFilterMgr != null) {
                    mFilterMgr.setDegree(arc);
                }
                if (mInitGuideMgr != null) {
                    mInitGuideMgr.setDegree(arc);
                }
                if (mCamCtx != null) {
                    mCamCtx.setDisplayOrientation(true);
                }
                if (mCurShotMode != null) {
                    mCurShotMode.setDegree(curDegree);
                }
                if (mDialogMgr != null) {
                    mDialogMgr.setOrientationDegree(curDegree);
                }
                if (mMsgText != null) {
                    mMsgText.setDegree(curDegree);
                }
                if (mMultiFrameGuide != null) {
                    mMultiFrameGuide.setDegree(curDegree);
                }
                if (mListText != null) {
                    mListText.setDegree(curDegree);
                }
                if (mBubble != null) {
                    mBubble.setDegree(curDegree);
                }
                getAct().onOrientationChanged(curDegree);
                ToastMgr.get(this).setRotateDegree(curDegree, false);
            }
        } else {
            super.onOrientationChanged(arc, clearEffectAndZoom);
        }
    }

    /**
     * On the UI thread, shows the grid variant that matches the current swivel state. Turning one
     * variant on also turns the other off without animation, so both never show together; turning
     * one off leaves the other as it is.
     */
    @Override
    public void showFrameGridView(final String value, final boolean useAnimation) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (SwivelShotCtx.this.isSwivelState()) {
                    new CmdShowFrameGridForSwivel(SwivelShotCtx.this).set(value, useAnimation).run();
                    if ("on".equals(value)) {
                        new CmdShowFrameGrid(SwivelShotCtx.this).set("off", false).run();
                        return;
                    }
                    return;
                }
                new CmdShowFrameGrid(SwivelShotCtx.this).set(value, useAnimation).run();
                if ("on".equals(value)) {
                    new CmdShowFrameGridForSwivel(SwivelShotCtx.this).set("off", false).run();
                }
            }
        });
    }

    /**
     * False unless the current mode is a dual-recording mode.
     */
    @Override
    public boolean isDualRecordingCameraEditMode() {
        if (mCurShotMode != null && (mCurShotMode instanceof SwivelDualRecordingMode)) {
            return ((SwivelDualRecordingMode) mCurShotMode).isDualRecordingCameraEditMode();
        }
        return false;
    }

    @Override
    public int checkCameraIdBeforeCameraOpen() {
        if (isSwivelState()) {
            return CameraConstants.SWIVEL_CAMERA;
        }
        return super.checkCameraIdBeforeCameraOpen();
    }

    /**
     * Ignored unless dual recording is the current mode.
     */
    @Override
    public void setSecondPreviewArea(Position primaryPrevPos, Position secondPrevPos) {
        if (mCurShotMode != null && (mCurShotMode instanceof SwivelDualRecordingMode)) {
            ((SwivelDualRecordingMode) mCurShotMode).setSecondPreviewArea(primaryPrevPos, secondPrevPos);
        }
    }

    /**
     * False when no shot mode is active.
     */
    public boolean isCurModeInitOnSwivel() {
        return mCurShotMode != null ? mCurShotMode.isCurModeInitOnSwivel() : false;
    }
}
