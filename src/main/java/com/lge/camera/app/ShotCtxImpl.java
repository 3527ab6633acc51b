/*
 * Builds and owns the per-session managers (storage, dialogs, media saving, engines, angle, zoom,
 * focus, timer, filter, guides, zone UI, text overlays) and is the listener each of them gets as
 * its constructor argument, so their callbacks all land here. Most capture, UI and settings calls
 * are forwarded to the ShotModeWrapper in mCurShotMode, and a fixed fallback is returned when no
 * mode is set. changeShotMode swaps modes in two commands: it unloads the old mode and managers,
 * keeps or reopens the camera device, loads the new mode, and then finishes thumbnail, filter and
 * guide loading. Keep-screen-on timing, orientation fan-out, pinch zoom, menu bit masks and
 * voice-assistant size changes are handled directly here. unbind nulls the managers, so
 * null-guarded calls become no-ops afterwards.
 */
package com.lge.camera.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.utils.SurfaceUtils;
import android.location.Location;
import android.media.AudioManager;
import android.media.Image;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.lge.camera.R;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoader;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.app.engine.aitips.AITipsManager;
import com.lge.camera.app.engine.gestureShot.GestureShutterMgr;
import com.lge.camera.app.engine.gif.GifMgr;
import com.lge.camera.app.engine.livePhoto.LivePhotoMgr;
import com.lge.camera.app.engine.qrcode.QRCodeMgr;
import com.lge.camera.app.engine.voiceShutter.CheeseShutterMgr;
import com.lge.camera.app.shotMode.SaveInfo;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.app.shotMode.ai.AFMgr;
import com.lge.camera.app.shotMode.ai.AIMgr;
import com.lge.camera.app.shotMode.ai.SmartcamUtil;
import com.lge.camera.app.shotMode.cmd.CmdShowFrameGrid;
import com.lge.camera.app.shotMode.cmd.DoAfterSaveImageSaversCmd;
import com.lge.camera.app.shotMode.cmd.InsertImgContentCmd;
import com.lge.camera.app.shotMode.cmd.OnQueueStatusCmd;
import com.lge.camera.app.shotMode.cmd.SaveImageCmd;
import com.lge.camera.app.shotMode.cmd.SaveImageWithLivePhotoCmd;
import com.lge.camera.app.shotMode.cmd.SaveImgForImgRegisterCmd;
import com.lge.camera.app.shotMode.sticker.FrontStickerMode;
import com.lge.camera.app.shotMode.sticker.StickerMode;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerButton;
import com.lge.camera.app.shotMode.sticker.solutions.SolutionBase;
import com.lge.camera.app.swivel.SwivelGestureMgr;
import com.lge.camera.app.swivel.SwivelUspZoneMgr;
import com.lge.camera.app.swivel.dualRecording.SwivelDualRecordingMode;
import com.lge.camera.app.swivel.focus.SwivelFocusMgr;
import com.lge.camera.app.voiceAssist.VoiceAssistantInf;
import com.lge.camera.app.voiceAssist.VoiceAssistantMgr;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.CtxWrapper;
import com.lge.camera.ctx.HandlerMgr;
import com.lge.camera.ctx.HandlerMgrInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.angle.AngleMgr;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.device.angle.ZoomMgr;
import com.lge.camera.device.focus.FocusInf;
import com.lge.camera.device.focus.FocusMgr;
import com.lge.camera.device.signature.SignatureMgr;
import com.lge.camera.dialog.DialogMgr;
import com.lge.camera.dialog.DialogMgrInf;
import com.lge.camera.dialog.initGuide.InitGuideMgr;
import com.lge.camera.dialog.initGuide.InitialGuideManagerBase;
import com.lge.camera.dialog.initGuide.SwivelInitGuideMgr;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.ImageRegisterRequest;
import com.lge.camera.file.LastThumbMgr;
import com.lge.camera.file.MediaMgr;
import com.lge.camera.file.MediaMgrInf;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.file.PhoneStorageMgr;
import com.lge.camera.file.SaveRequest;
import com.lge.camera.gl.GLCtx;
import com.lge.camera.gl.PrevGLSurfaceView;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.input.GestureMgr;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.settings.SettingCtx;
import com.lge.camera.solution.SolutionClientManager;
import com.lge.camera.sounds.SndPlayer;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.state.TM;
import com.lge.camera.systeminput.OrientationManager;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.filter.FilterMgr;
import com.lge.camera.ui.msg.Bubble;
import com.lge.camera.ui.msg.ListText;
import com.lge.camera.ui.msg.MsgText;
import com.lge.camera.ui.msg.MultiFrameGuide;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.ui.timer.TimerMgrInf;
import com.lge.camera.ui.uspzone.UspZoneMgr;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.DebugUtil;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalcInf;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.camera.util.ldb.LdbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Implements every manager callback interface so that one object receives all of their callbacks.
 * Nearly every public method either null-checks mCurShotMode or a manager and returns a default
 * such as false, 0, null or "mode_normal", or dereferences the target directly. Methods of the
 * second kind must not be called before the target exists or after unbind.
 */
public class ShotCtxImpl extends CtxWrapper implements ShotCtxInf
        ,CtxInf
        , OrientationManager.OrientationChangedListener
        , PhoneStorageMgr.PhoneStorageMgrInf
        , SndPlayer.SndPlayerInf
        , DialogMgrInf
        , HandlerMgrInf
        , MediaMgrInf
        , LastThumbMgr.LastThumbMgrInf
        , MediaSaveService.OnQueueStatusListener
        , EngineLoaderInf
        , AngleMgr.AngleMgrInf
        , ZoomMgr.ZoomMgrInf
        , GestureMgr.GestureMgrInf
        , FocusInf
        , TimerMgrInf
        , FilterMgr.FilterMenuIf
        , LdbSender.LDBInf
        , InitialGuideManagerBase.InitGuideInf
        , UspZoneMgr.UspZoneMgrInf
        , HandlerRunnable.OnRemoveHandler
        , VoiceAssistantInf
        , SignatureMgr.SignatureMgrInf
        , RatioCalcInf{

    /**
     * Final gateway to the hosting activity; getAct and getActCtx read through it on every call,
     * and no copy of the activity is cached here.
     */
    public final CameraActivityInf mActInf;
    /**
     * Camera device context, assigned outside this class; getters in this class mostly guard
     * against it being null, but isOpticCameraOpened, showCameraDeviceErrorDialog and the body of
     * changeShotMode dereference it directly.
     */
    public CamCtx mCamCtx = null;
    /**
     * GL rendering context, assigned outside this class; orientation, preview animation and render
     * requests go through it.
     */
    public GLCtx mGLCtx = null;
    /**
     * Settings store, assigned outside this class; getSettingValue returns "empty_value" and
     * getListPreference returns null while it is unset, but setupSetting and
     * isShutterlessSettingOn use it without a check.
     */
    public SettingCtx mSettingCtx = null;
    /**
     * Sound player, never assigned in this class; playSound, stopSound and loadSound do nothing
     * while it stays null.
     */
    protected SndPlayer mSndPlayer = null;
    /**
     * Field initializers run before the constructor body assigns mActInf, so every manager created
     * here with this as argument sees mActInf as null during its own construction and cannot reach
     * the activity until the constructor finishes.
     */
    protected ParamUpdater mParamUpdater = new ParamUpdater();
    protected OrientationManager mOriMgr = new OrientationManager(this);
    protected PhoneStorageMgr mStorageMgr = new PhoneStorageMgr(this);
    protected HandlerMgr mHandlerMgr = new HandlerMgr();
    protected DialogMgr mDialogMgr = new DialogMgr(this);
    protected MediaMgr mMediaMgr = new MediaMgr(this);
    protected LastThumbMgr mLastThumbMgr = new LastThumbMgr(this);
    protected EngineLoader mEngineLdr = new EngineLoader(this);
    protected AngleMgr mAngleMgr = new AngleMgr(this);
    protected ZoomMgr mZoomMgr = new ZoomMgr(this);
    protected TimerMgr mTimerMgr = new TimerMgr(this);
    protected FilterMgr mFilterMgr = new FilterMgr(this);
    protected MsgText mMsgText = new MsgText(this);
    protected MultiFrameGuide mMultiFrameGuide = new MultiFrameGuide(this);
    protected ListText mListText = new ListText(this);
    protected Bubble mBubble = new Bubble(this);
    protected VoiceAssistantMgr mVoiceAssistMgr = new VoiceAssistantMgr(this);
    protected SignatureMgr  mSignatureMgr = new SignatureMgr(this);

    /**
     * These four managers are left null here and created in the constructor, which picks a swivel
     * or a plain implementation for each.
     */
    protected UspZoneMgr mUspZoneMgr = null;
    protected FocusMgr mFocusMgr = null;
    protected InitGuideMgr mInitGuideMgr = null;
    protected GestureMgr mGestureMgr = null;
    protected static final boolean DBG = true;
    /**
     * Per-name store of shot mode wrappers; it is filled outside the methods of this class.
     */
    protected HashMap<String, ShotModeWrapper> mShotModeMap = new HashMap<>();
    /**
     * Maps a mode name to a class name for getClassName; an unknown name makes that lookup return
     * null.
     */
    protected HashMap<String, String> mShotModeClassNameMap = new HashMap<>();
    /**
     * Names of modes that cannot keep the open camera device; changeShotMode reopens the camera
     * whenever the previous or the new mode is listed here.
     */
    protected ArrayList<String> mCannotKeepDeviceMode = new ArrayList<>();
    /**
     * The active mode that nearly every call is forwarded to. The base selectShotMode does not
     * replace it, so changeShotMode reads it again after selection and uses whatever it holds
     * then.
     */
    protected ShotModeWrapper mCurShotMode = null;
    /**
     * Mode that was active before the last changeShotMode; it is kept so the follow-up command can
     * unload its GL components and handleStopPreview can reach it.
     */
    protected ShotModeWrapper mPrevShotMode = null;
    /**
     * Cleared and set to null in unbind, so getPreQFLItem returns null after that.
     */
    protected Vector<GLQFLItem> mPreQFLItems = new Vector<>();
    /**
     * Lock shared by the changeShotMode command and onGLSurfaceViewInitialized, so a GL surface
     * callback never runs against a mode that is half unloaded or half loaded.
     */
    protected Object mSyncChangeMode = new Object();
    /**
     * Lifecycle state read by onLazyInitialization: in STOP the screen-on timer and the filter
     * lazy init are skipped.
     */
    protected StateDirector.SHOTCTX_ST mShotCtxST = StateDirector.SHOTCTX_ST.INIT;
    protected static PendingIntent sAlarmPendingIntent;
    protected static AlarmManager sAlarmManager;
    protected SolutionClientManager mSolutionClientManager = null;

    /**
     * Each of the four managers depends on ModelProperties.isSwivelModel; on swivel models the
     * Swivel subclass is built, otherwise the base class. All four receive this as their callback
     * target.
     */
    public ShotCtxImpl(CameraActivityInf inf) {
        this.mActInf = inf;

        if (ModelProperties.isSwivelModel()) {
            mFocusMgr = new SwivelFocusMgr(this);
        } else {
            mFocusMgr = new FocusMgr(this);
        }
        if (ModelProperties.isSwivelModel()) {
            mUspZoneMgr = new SwivelUspZoneMgr(this);
        } else {
            mUspZoneMgr = new UspZoneMgr(this);
        }
        if (ModelProperties.isSwivelModel()) {
            mInitGuideMgr = new SwivelInitGuideMgr(this);
        } else {
            mInitGuideMgr = new InitGuideMgr(this);
        }
        if (ModelProperties.isSwivelModel()) {
            mGestureMgr = new SwivelGestureMgr(this);
        } else {
            mGestureMgr = new GestureMgr(this);
        }
    }

    /**
     * Records the current shutter layout type as the mode's previous one before any switch, so the
     * layout animation can start from it. This base version does not change mCurShotMode.
     */
    protected void selectShotMode(String modeName) {
        if (mCurShotMode != null) {
            mCurShotMode.setPreviousShutterLayoutType(mCurShotMode.getShutterLayoutType());
        }
    }

    /**
     * Decides whether a mode change may start now. The first check fails when isValid rejects
     * FINISH, REC, REC_WAIT or CAPTURE_PROG; the second fails when isValid rejects OPENED. Each
     * failure dumps the state through debugChecker and debugStateLog before returning false.
     */
    public boolean isAvailChangeMode() {
        if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT,
                StateDirector.VAL.CAPTURE_PROG)) {
            ST.get().debugChecker();
            ST.get().debugStateLog();
            return false;
        }

        // A failed OPENED check is still allowed through when a voice assistant request is
        // pending, or when the dual display is flipped while the rear camera is in use.
        if (!ST.get().isValid(StateDirector.VAL.OPENED) && !isVoiceAssistantSpecified()
                && !(getAct().isDualDisplayFlipped() && isRearCamera())) {
            ST.get().debugChecker();
            ST.get().debugStateLog();
            return false;
        }

        return true;
    }

    /**
     * Only the second argument is inspected; changeShotMode passes the name of the mode being
     * entered there. It returns true only for a video auto mode whose stored video size for this
     * camera id is 7680x4320, which forces a device reopen even when camera ids match.
     */
    private boolean needCameraReopenBySetting(String newModeName, String curModeName, int cameraId) {
        if (ModeUtil.isVideoAutoMode(curModeName)) {
            String videoSize = PropMgr.get(this).getVideoSizeKey(curModeName, cameraId);
            // The size key comes from PropMgr for the given mode and camera id, and the value is
            // read for the rear or front set depending on that camera id.
            String videoSizeSetting = getSettingValue(videoSize, CameraIdProperties.isRearCamera(cameraId));
            if ("7680x4320".equals(videoSizeSetting)) {
                return true;
            }
        }
        return false;
    }



    /**
     * Runs the whole switch inside a Runnable handed to sendCmd with id 51; a second Runnable with
     * id 52 finishes the UI side. isSwapCamera selects the swap animation instead of the
     * preview-size blur animation.
     */
    public void changeShotMode(final String newShotMode, final boolean isSwapCamera) {
        sendCmd(51, new Runnable() {
            @Override
            public void run() {
                // The lock keeps onGLSurfaceViewInitialized from touching mCurShotMode while the
                // old mode is unloaded and the new one is loaded.
                synchronized (mSyncChangeMode) {
                    Log.i("CameraApp", "###ShotCtx changeShotMode-newShotMode : " + newShotMode);
                    // A switch happens only when the requested name differs from the current mode,
                    // or when a voice assistant request is pending, which forces a reload even for
                    // the same mode. With no current mode and no assistant request, the else
                    // branch only logs.
                    if ((mCurShotMode != null && !mCurShotMode.getShotModeName().equals(newShotMode))
                            || isVoiceAssistantSpecified()) {
                        // checkerAll is set here and removeAllChecker runs at the end of the
                        // command 52 Runnable; the early returns below leave that pairing
                        // unfinished.
                        ST.get().checkerAll();

                        // The outgoing mode is saved before selection so that its layout type,
                        // preview size and GL components can still be reached after mCurShotMode
                        // moves on.
                        mPrevShotMode = mCurShotMode;

                        CamLog.i("CameraApp", "###ShotCtx changeShotMode run, beforeMode : "
                                + mPrevShotMode);
                        if (mPrevShotMode == null || mCamCtx == null) {
                            return;
                        }

                        // Pending device commands are dropped before anything is unloaded, so
                        // queued work does not run against the mode being torn down.
                        mCamCtx.removeDeviceCmd();

                        int shutterLayoutType = mPrevShotMode.getShutterLayoutType();
                        String strPrevPreviewSize = mPrevShotMode.getCurPreviewSize();
                        if (ModeUtil.isVideoAutoMode(mPrevShotMode.getShotModeName())
                                && ModeUtil.isVideoAutoMode(newShotMode)) {
                            ST.get().setCameraChangingOnSpecialMode(256, true);
                        }
                        CamLog.i("CameraApp", "###ShotCtx changeShotMode unload beforeMode.");
                        // Unload order: mode first, then engines, angle, zoom, focus, timer,
                        // filter, init guide and zone UI. The new mode's load later reverses most
                        // of this, and filter and init guide are reloaded only in command 52.
                        mPrevShotMode.unload();
                        mEngineLdr.unload();
                        mAngleMgr.unload();
                        mZoomMgr.unload();
                        mFocusMgr.unload();
                        mTimerMgr.unload();
                        mFilterMgr.unload();
                        mInitGuideMgr.unload();
                        mUspZoneMgr.unload();

                        selectShotMode(newShotMode);

                        // The ids stay 0 if no mode is current after selection; in that case the
                        // comparison below decides between keeping camera 0 or opening it.
                        int newCameraId = 0;
                        int newDeviceCameraId = 0;
                        if (mCurShotMode != null) {
                            newCameraId = mCurShotMode.getCameraIdFromPref();
                            // When the new mode's preferred camera faces the other way, the camera
                            // id is switched first and the settings are rebuilt for the new side,
                            // so the video size initialised next reads the right settings.
                            if (isRearCamera() != CameraIdProperties.isRearCamera(newCameraId)) {
                                mCamCtx.setCameraId(newCameraId);
                                setupSetting(isRearCamera());
                            }

                            mCurShotMode.initVideoSizeBeforeCameraOpen();
                            // The logical id from the preference is converted to a device id; both
                            // must match the open device for the device to be kept.
                            newDeviceCameraId = mCamCtx.convertCameraId(newCameraId);
                            CamLog.i("CameraApp", "###ShotCtx changeShotMode run, curCameraId : "
                                    + mCamCtx.getCameraId() + ", changeCameraId : " + newCameraId
                                    + " newDeviceCameraId : " + newDeviceCameraId);
                        }

                        DebugUtil.startElapsedTime("changeShotMode", "mode_change_1", "mode_change_2");

                        // The open device is kept (conditionOpener) only when the logical and
                        // device ids are unchanged, neither mode is in mCannotKeepDeviceMode, a
                        // device exists and needCameraReopenBySetting is false. Any other case
                        // opens the new camera. Example: switching between two modes on rear
                        // camera 0 with the same device id keeps the device unless the entered
                        // video auto mode is set to 7680x4320.
                        if (mCamCtx.getCameraId() == newCameraId
                                && mCamCtx.getDeviceCameraId() == newDeviceCameraId
                                && !mCannotKeepDeviceMode.contains(mPrevShotMode
                                .getShotModeName())
                                && !mCannotKeepDeviceMode.contains(mCurShotMode.getShotModeName())
                                && mCamCtx.getCameraDevice() != null
                                && !needCameraReopenBySetting(mPrevShotMode.getShotModeName(),
                                mCurShotMode.getShotModeName(), newCameraId)) {
                            mCamCtx.conditionOpener();
                        } else {
                            mCamCtx.openNewCamera(newCameraId);
                        }

                        CamLog.i("CameraApp", "###ShotCtx changeShotMode selectShotMode : "
                                + mCurShotMode.getShotModeName() + ", prev shotmode : "
                                + mPrevShotMode.getShotModeName());

                        if (mCurShotMode != null) {
                            // The mode name is stored under key_mode without saving; the old
                            // layout type is handed over so the shutter animation starts from the
                            // previous layout.
                            setSetting("key_mode", mCurShotMode.getShotModeName(), false);
                            mCurShotMode.setPreviousShutterLayoutType(shutterLayoutType);
                            // Settings menus, preview margins and UI area margins are recomputed
                            // for the new mode before the activity is told about the mode change.
                            initializeSettingMenus();
                            setPrevMargin();
                            setUiAreaMargin();
                            mActInf.getAct().onModeChange(true);

                            // init runs only for a mode still in MODE.NONE, so a wrapper reused
                            // from an earlier visit is loaded without being initialised again.
                            if (mCurShotMode.getModeState() == ShotModeWrapper.MODE.NONE) {
                                CamLog.i("CameraApp", "###ShotCtx changeShotMode CurShotMode init.");
                                mCurShotMode.init();
                            }

                            CamLog.i("CameraApp", "###ShotCtx changeShotMode CurShotMode load.");
                            // Load order: engines, focus, timer, angle, zoom, the mode itself and
                            // the zone UI; last thumbnail, filter and init guide follow in command
                            // 52.
                            mEngineLdr.load();
                            mFocusMgr.load();
                            mTimerMgr.load();
                            mAngleMgr.load();
                            mZoomMgr.load();
                            mCurShotMode.load();
                            mUspZoneMgr.load();

                            String strCurPreviewSize = mCurShotMode.getCurPreviewSize();
                            CamLog.d("CameraApp", "###ShotCtx fromPreviewSize : "
                                    + strPrevPreviewSize
                                    + ", toPreviewSize : " + strCurPreviewSize);

                            // A preview-size change animation runs only for a plain mode change;
                            // camera swaps use doSwapAnimation instead, and voice assistant
                            // switches get no animation.
                            if (!isSwapCamera && !isVoiceAssistantSpecified()) {
                                changePreviewSizeAnimation(strPrevPreviewSize,
                                        strCurPreviewSize, true, true);
                            }
                            if (ModeUtil.isVideoAutoMode(mCurShotMode.getShotModeName())) {
                                ST.get().setCameraChangingOnSpecialMode(256, false);
                            }
                            if (isSwapCamera) {
                                mCurShotMode.doSwapAnimation();
                            }
                        }

                        // When smart cam is supported, the new mode name is sent through
                        // SmartcamUtil after every switch.
                        if (FunctionProperties.isSupportedSmartCam(getActCtx())) {
                            SmartcamUtil.sendCameraMode(mCurShotMode.getShotModeName());
                        }

                        // On hole-in-display models, the front camera open case is set only for a
                        // swap that ends on a front camera id stored in preferences, and cleared
                        // for every other switch.
                        if (ModelProperties.isHoleInDisplayModel()) {
                            boolean isSetFrontOpenCase = false;
                            if (isSwapCamera && CameraIdProperties.isFrontCamera(SharedPreferenceUtil.getCameraId(getActCtx())) ) {
                                isSetFrontOpenCase = true;
                            }
                            AppControlUtil.setFrontCameraOpenCase(isSetFrontOpenCase);
                        }
                        // Back gestures are blocked at this point; this file does not unblock
                        // them.
                        getAct().blockBackGesture(true);
                        CamLog.i("CameraApp", "###ShotCtx changeShotMode CMD_SHOTMODE_CHANGE_OTHERS");
                        // The remaining steps run in a second command, id 52, after the camera and
                        // mode have been set up.
                        sendCmd(52, new Runnable() {
                            @Override
                            public void run() {
                                CamLog.i("CameraApp", "###ShotCtx changeShotMode CMD_SHOTMODE_CHANGE_OTHERS start-----");

                                // mPrevShotMode may have changed or been cleared by the time this
                                // command runs, so it is checked again.
                                if (mPrevShotMode == null) {
                                    return;
                                }

                                mLastThumbMgr.load();
                                String beforeShotModeName = mPrevShotMode.getShotModeName();
                                // Leaving either smart cam mode refreshes the filter menu before
                                // the filter manager is loaded.
                                if ("mode_smart_cam".equals(beforeShotModeName)
                                        || "mode_smart_cam_front".equals(beforeShotModeName)) {
                                    mFilterMgr.refreshFilterMenu();
                                }
                                mFilterMgr.load();
                                mInitGuideMgr.load();

                                CamLog.i("CameraApp",
                                        "###ShotCtx changeShotMode unloadGLcomponent in beforeMode.");

                                // GL components of the old mode are unloaded only when it is a
                                // different wrapper from the new one; a voice-assistant reload of
                                // the same mode keeps them.
                                if (!mPrevShotMode.equals(mCurShotMode)) {
                                    mPrevShotMode.unloadGLcomponent();
                                }
                                ST.get().removeAllChecker();
                            }
                        });

                    } else {
                        CamLog.i("CameraApp", "###ShotCtx curShotMode :  " + mCurShotMode +
                                ", changeShotMode : " + newShotMode + ", is same with before mode, return.");
                    }
                }
            }
        });
    }

    /**
     * Drops the QFL item list and sets every manager field to null, then lets the superclass
     * finish. mCamCtx, mGLCtx, mSettingCtx and the two mode fields are not cleared here.
     * Afterwards null-guarded methods return defaults; methods that dereference a manager directly
     * must not be called.
     */
    public void unbind(boolean isTerminate) {
        if (mPreQFLItems != null) {
            mPreQFLItems.clear();
            mPreQFLItems = null;
        }
        mSndPlayer = null;
        mParamUpdater = null;
        mOriMgr = null;
        mStorageMgr = null;
        mHandlerMgr = null;
        mDialogMgr = null;
        mMediaMgr = null;
        mLastThumbMgr = null;
        mEngineLdr = null;
        mAngleMgr = null;
        mZoomMgr = null;
        mGestureMgr = null;
        mFocusMgr = null;
        mTimerMgr = null;
        mFilterMgr = null;
        mMsgText = null;
        mMultiFrameGuide = null;
        mListText = null;
        mBubble = null;
        mVoiceAssistMgr = null;
        mInitGuideMgr = null;
        mUspZoneMgr = null;
        mSignatureMgr = null;

        super.unbind(isTerminate);
    }


    /**
     * Both branches set up the size-change animation; when isAnime is true both show the blur
     * cover, with multilevel passed through. They differ only when isAnime is false: an unchanged
     * size then does nothing more, while a changed size runs the recording scale animation.
     */
    public void changePreviewSizeAnimation(String fromSize, String toSize, boolean isAnime,
                                           boolean multilevel) {
        CamLog.d("CameraApp", "changePreviewSizeAnimation, useBlur : " + isAnime
                + ", isMultiLevel : " + multilevel);
        if (toSize.equals(fromSize)) {
            getGLCtx().setupPreviewSizeChangeAnimation(fromSize, toSize);
            if (isAnime) {
                (getGLCtx()).showPreviewBlurCover(multilevel);
            }
        } else {
            getGLCtx().setupPreviewSizeChangeAnimation(fromSize, toSize);
            if (isAnime) {
                (getGLCtx()).showPreviewBlurCover(multilevel);
            } else {
                (getGLCtx()).doRecordingScaleAnimation();
            }
        }
    }
    /**
     * Called once preview has started. It turns on the phone state listener, tells the init guide
     * that preview exists, and on a dual display flips the extra surface, then logs the layout
     * init time and closes the UI_Initialize trace.
     */
    public void onStartPreviewDone() {
        CamLog.i("CameraApp", "###ShotCtx onStartPreviewDone from startPreview.");

        mActInf.getAct().setPhoneStateListener(true);

        // The init guide is notified here only when the start did not come from onCreate and a
        // preview surface texture already exists.
        if (!(AppControlUtil.isStartFromOnCreate())
                && getGLCtx().getPreviewSurfaceTexture(false) != null) {
            mInitGuideMgr.onPrevCreated();
        }
        if (FunctionProperties.isSupportedDualDisplay()) {
            // Only in presentation mode 4 with the front camera; coverClosed is true when the
            // cover state equals 5, and is passed to flipExtraSurface on the preview GL view.
            if (mActInf.getAct().getPresentationMode() == 4 && !isRearCamera()) {
                if (getGLCtx() != null && getGLCtx().getPrevGLView() != null) {
                    final int coverState = getAct().getDualDisplayCoverState();
                    boolean coverClosed = (coverState == 5);
                    ((PrevGLSurfaceView)getGLCtx().getPrevGLView()).flipExtraSurface(coverClosed);
                }
            }
        }
        Log.i("CameraApp", "[Time info][7] initialize layout - end : "
                + DebugUtil.getElapsedTime("initLayout") + " ms");
        CamLog.traceEnd(CamLog.TraceTag.OPTIONAL, "UI_Initialize", 0);
    }

    /**
     * Starts the home activity on the default display as a new task with zero-duration custom
     * animations, and does nothing when isUserIsOnHomeScreen reports true.
     */
    private void launchHome() {
        if (!isUserIsOnHomeScreen()) {
            CamLog.i("CameraApp", "launch main home");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(getActCtx(), 0, 0);
            activityOptions.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
            getActCtx().startActivity(intent, activityOptions.toBundle());
        }
    }

    /**
     * Compares the top package on the other display with a fixed launcher package name; any other
     * value, including null, gives false.
     */
    private boolean isUserIsOnHomeScreen() {
        String external = AppControlUtil.getOtherDisplayTopPackage(true);
        if ("com.lge.launcher3".equals(external)) {
            return true;
        }
        return false;
    }

    /**
     * Splits lazy initialisation into a UI-thread part and a command part (id 53). Each part
     * checks again that the activity is not finishing and that a camera device exists, because
     * either may run after the camera was closed.
     */
    @Override
    public void onLazyInitialization() {
        postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (getAct().isFinishing() || getCamCtx() == null
                        || getCamCtx().getCameraDevice() == null) {
                    CamLog.i("CameraApp", "###ShotCtx onLazyInitialization, finishing, return.");
                    return;
                }
                CamLog.i("CameraApp", "###ShotCtx onLazyInitialization.");

                mActInf.getAct().onOneShotCallbackAct();

                // The screen-on timeout is started only while the context is not in STOP.
                if (mShotCtxST != StateDirector.SHOTCTX_ST.STOP) {
                    keepScreenOnAwhile();
                }

                // The mode receives onLazyInitializeDone twice: with true from this UI-thread part
                // and with false from the command part.
                if (mCurShotMode != null) {
                    mCurShotMode.onLazyInitializeDone(true);
                }

                mInitGuideMgr.oneShotPreviewCallbackDone();

                // In swivel state with multi-window running, a dummy activity is started for
                // multi-window.
                if (isSwivelState() && getAct().isMultiWindowRunning()) {
                    getAct().startDummyActForMultiWindow();
                }
                LdbUtil.onLazyLoad(getActCtx());
            }
        });
        sendCmd(53, new Runnable() {
            @Override
            public void run() {
                if (getAct().isFinishing() || getCamCtx() == null
                        || getCamCtx().getCameraDevice() == null) {
                    CamLog.i("CameraApp", "###ShotCtx onLazyInitialization, finishing, return.");
                    return;
                }

                // Engines are lazily loaded unless the quick rec state check with 1 passes, and
                // the last thumbnail is initialised only when the check with 0 passes.
                if(!ST.get().isQuickRecState(1)){
                    mEngineLdr.lazyload();
                }

                if (mCurShotMode != null) {
                    mCurShotMode.onLazyInitializeDone(false);
                }

                mUspZoneMgr.onLazyInitializeDone();

                // Filter lazy init is skipped in STOP, matching the screen-on step above.
                if (mShotCtxST != StateDirector.SHOTCTX_ST.STOP) {
                    mFilterMgr.onLazyInitializeDone();
                }

                if (ST.get().isQuickRecState(0)) {
                    mLastThumbMgr.onLazyInitializeDone();
                }
            }
        });
    }

    /**
     * Returns "mode_normal" while no mode is set, so name comparisons in callers never see null.
     */
    public String getCurShotMode() {
        if (mCurShotMode == null)
            return "mode_normal";

        return mCurShotMode.getShotModeName();
    }

    public String getPrevShotMode() {
        if (mPrevShotMode == null)
            return "mode_normal";

        return mPrevShotMode.getShotModeName();
    }

    public CamCtx getCamCtx() {
        return mCamCtx;
    }

    public GLCtx getGLCtx() {
        return mGLCtx;
    }
    public SettingCtx getSettingCtx() {
        return mSettingCtx;
    }

    /**
     * Delegates without a null check; mSettingCtx must be set before a mode change that switches
     * camera facing.
     */
    public void setupSetting(boolean isRear) {
        mSettingCtx.setupSetting(isRear);
    }

    /**
     * The direct menu setup runs immediately on the calling thread; the full
     * initializeSettingMenus runs later through command 57 and checks mCurShotMode again, since
     * the mode may change in between.
     */
    public void initializeSettingMenus() {
        if (mCurShotMode != null) {
            mCurShotMode.initSettingMenuEnable();
            mCurShotMode.initializeSettingMenusDirect();
        }
        sendCmd(57, new Runnable() {
            @Override
            public void run() {
                if (mCurShotMode != null) {
                    mCurShotMode.initializeSettingMenus();
                }
            }
        });
    }

    public void restoreSettingMenus() {
        if (mCurShotMode != null) {
            mCurShotMode.restoreSettingMenus();
        }
    }

    public boolean showModeGuideOnEnter() {
        return mCurShotMode != null && mCurShotMode.showModeGuideOnEnter();
    }

    /**
     * Passes the finish notice to the camera context, the GL context and the current mode, each
     * only if present.
     */
    public void notifyingFinish() {
        if (mCamCtx != null) {
            mCamCtx.notifyingFinish();
        }

        if (mGLCtx != null) {
            mGLCtx.notifyingFinish();
        }

        if (mCurShotMode != null) {
            mCurShotMode.notifyingFinish();
        }
    }
    public CameraActivity getAct() {
        return this.mActInf.getAct();
    }
    public Context getActCtx() {
        return this.mActInf.getActCtx();
    }
    /**
     * Ignores -1 (unknown orientation) and returns when the isValid check against FINISH fails.
     * Otherwise the degree goes to GL, mode, dialogs, engines, filter, the three text overlays,
     * the bubble, the init guide, the activity and the toast manager; the camera context only
     * recomputes its display orientation.
     */
    public void onOrientationChanged(int degree, boolean extra) {
        if (degree == -1) {
            CamLog.d("CameraApp", "orientation unknown");
            return;
        }
        if(!ST.get().isValid(StateDirector.VAL.FINISH)) {
            CamLog.d("CameraApp", "finish state");
            return;
        }

        if (mGLCtx != null) {
            mGLCtx.setScreenOrientation(degree);
        }
        if (mCurShotMode != null) {
            mCurShotMode.setDegree(degree);
        }
        if (this.mCamCtx != null) {
            this.mCamCtx.setDisplayOrientation(true);
        }
        if (mDialogMgr != null) {
            mDialogMgr.setOrientationDegree(degree);
        }
        if (mEngineLdr != null) {
            mEngineLdr.setDegree(degree);
        }
        if (mFilterMgr != null) {
            mFilterMgr.setDegree(degree);
        }
        if (mMsgText != null) {
            mMsgText.setDegree(degree);
        }
        if( mMultiFrameGuide != null) {
            mMultiFrameGuide.setDegree( degree);
        }

        if (mListText != null) {
            mListText.setDegree(degree);
        }
        if (mBubble != null) {
            mBubble.setDegree(degree);
        }
        if (mInitGuideMgr != null) {
            mInitGuideMgr.setDegree(degree);
        }
        getAct().onOrientationChanged(degree);
        ToastMgr.get(this).setRotateDegree(degree, false);
    }

    public void onDegreeChanged(int degree) {
        if (mCurShotMode != null) {
            mCurShotMode.onDegreeChanged(degree);
        }
    }

    /**
     * Reports the orientation manager's degree only while the orientation is locked; unlocked or
     * after unbind it returns 0.
     */
    public int getOrientationDegree() {
        return (mOriMgr != null && this.mOriMgr.isOrientationLocked())
                ? this.mOriMgr.getOrientationManagerDegree() : 0;
    }

    @Override
    public int getOrientationDegree(boolean isRawDegree) {
        if (mOriMgr != null && this.mOriMgr.isOrientationLocked()) {
            if(isSwivelState()) {
                int degree = this.mOriMgr.getOrientationManagerDegree();
                if(!isRawDegree) {
                    degree += 270;
                    degree %= 360;
                }
                return degree;
            }else{
                return this.mOriMgr.getOrientationManagerDegree();
            }
        }
        return 0;
    }

    @Override
    public void setOrientationLock(boolean bLock) {
        if (mOriMgr != null) {
            if(bLock) {
                mOriMgr.lockOrientationPortrait(mActInf.getAct());
            } else {
                mOriMgr.unlockOrientation(mActInf.getAct());
            }
        }
    }

    @Override
    public boolean isOrientationLocked() {
        return mOriMgr != null?this.mOriMgr.isOrientationLocked():false;
    }

    /**
     * Cancels the pending message 200 and clears the keep-screen-on flag, so the screen can sleep
     * normally.
     */
    public void resetScreenOn() {
        CamLog.d("CameraApp", "###ShotCtx - resetScreenOn, handler is null ? " + (mHandler == null));

        if (mHandler != null) {
            mHandler.removeMessages(200);
            clearFlagKeepScreenOnUiThread();
        }
    }

    /**
     * Re-arms the timeout: any pending message 200 is removed first so only one is ever pending,
     * the flag is set, and message 200 is sent again after 120000 ms (two minutes).
     */
    public void keepScreenOnAwhile() {
        CamLog.i("CameraApp", "###ShotCtx - keepScreenOnAwhile, handler is null ? " + (mHandler == null));

        if (mHandler != null) {
            mHandler.removeMessages(200);
            setFlagKeepScreenOnUiThread();
            mHandler.sendEmptyMessageDelayed(200, 120000L);
        }
    }

    /**
     * Same as keepScreenOnAwhile but without re-sending message 200, so the flag stays until
     * resetScreenOn or handleFinish clears it.
     */
    public void keepScreenOn() {
        CamLog.i("CameraApp", "###ShotCtx - keepScreenOn, handler is null ? " + (mHandler == null));
        if (mHandler != null) {
            mHandler.removeMessages(200);
            setFlagKeepScreenOnUiThread();
        }
    }

    /**
     * Window flags are changed from a posted HandlerRunnable on the UI thread; a null activity
     * skips the change.
     */
    public void setFlagKeepScreenOnUiThread(){
        postOnUiThread(new HandlerRunnable(this){
            @Override
            public void handleRun() {
                Activity act = mActInf.getAct();
                if(act != null){
                    act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public void clearFlagKeepScreenOnUiThread(){
        postOnUiThread(new HandlerRunnable(this){
            @Override
            public void handleRun() {
                Activity act = mActInf.getAct();
                if(act != null){
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * Forwards without a null check, so mCamCtx must exist.
     */
    public void showCameraDeviceErrorDialog(int type) {
        mCamCtx.showCameraDeviceErrorDialog(type);
    }

    public void playSound(int soundId, boolean looping, int volumeValue) {
        CamLog.i("CameraApp", "###ShotCtx - playSound, (id, boolean, int) : " + soundId + ", " + looping + ", " + volumeValue);
        if (mSndPlayer != null) {
            mSndPlayer.playSound(soundId, looping, volumeValue);
        }
    }

    /**
     * With exclusiveUse, audio focus is taken before playing and released later by
     * mAudioFocusRunnableAfterSoundPlay. While TIMER is set, no release is scheduled here. During
     * a phone call the release waits 800 ms, otherwise it is posted with 0 ms; a pending release
     * is removed first so repeated sounds keep only one.
     */
    public void playSound(int soundId, boolean looping, int volumeValue, boolean exclusiveUse) {
        if (exclusiveUse) {
            AudioUtil.setAudioFocus(getActCtx(), true);
        }
        playSound(soundId, looping, volumeValue);

        if (exclusiveUse && !StateDirector.FUNC.TIMER.isSet()) {
            int delay = TelephonyUtil.phoneInCall(getActCtx()) ? 800 : 0;
            removePostRunnable(mAudioFocusRunnableAfterSoundPlay);
            postOnUiThread(mAudioFocusRunnableAfterSoundPlay, delay);
        }
    }

    /**
     * One shared runnable, so removePostRunnable can cancel the previously scheduled focus release
     * by identity.
     */
    private HandlerRunnable mAudioFocusRunnableAfterSoundPlay = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            AudioUtil.setAudioFocus(getActCtx(), false);
        }
    };

    public void stopSound(int playId) {
        CamLog.i("CameraApp", "###ShotCtx - stopSound, type : " + playId);
        if (mSndPlayer != null) {
            mSndPlayer.stopSound(playId);
        }
    }

    public boolean isMounted() {
        return mCurShotMode == null ? false : mCurShotMode.isMounted();
    }
    public boolean isSkipAI() {
        return mCurShotMode == null ? false : mCurShotMode.isSkipAI();
    }

    /**
     * The type argument is not used; the standard click effect is played on the UI thread through
     * the camera_ui_gl_view view, and nothing plays if that view is missing from the layout.
     */
    public void playSoundEffect(int type) {
        runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                View v = mActInf.getAct().findViewById(R.id.camera_ui_gl_view);
                if (v != null) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                }
            }
        });
    }

    public void loadSound() {
        if (mSndPlayer != null) {
            mSndPlayer.loadSound();
        }
    }

    /**
     * Defaults to true (rear) when no camera context exists.
     */
    public boolean isRearCamera() {
        return mCamCtx != null ? this.mCamCtx.isRearCamera() : true;
    }
    /**
     * Uses the current mode's preferred camera id, or the id stored in shared preferences when no
     * mode is set.
     */
    public int getCameraIdFromPref() {
        return mCurShotMode != null ? mCurShotMode.getCameraIdFromPref() : SharedPreferenceUtil.getCameraId(getAct());
    }

    public ListPreference getListPreference(String key) {

        return mSettingCtx != null ? mSettingCtx.getListPreference(key) : null;
    }

    public ListPreference getListPreference(String key, boolean isRear) {
        return mSettingCtx != null ? mSettingCtx.getListPreference(key, isRear) : null;
    }
    /**
     * Returns the literal "empty_value" when settings are unavailable, so callers that compare
     * with "on" or "off" treat it as neither.
     */
    public String getSettingValue(String key) {
        return mSettingCtx != null ? mSettingCtx.getSettingValue(key) : "empty_value";
    }

    public String getSettingValue(String key, boolean isRear) {
        return mSettingCtx != null ? mSettingCtx.getSettingValue(key, isRear) : "empty_value";
    }

    /**
     * Silently ignored while mSettingCtx is null; the save flag decides whether the value is
     * persisted.
     */
    public void setSetting(String key, String value, boolean save) {
        if (mSettingCtx != null) {
            mSettingCtx.setSetting(key, value, save);
        }
    }

    @Override
    public void setSetting(String key, String value, boolean isRear, boolean store) {
        if (mSettingCtx != null) {
            mSettingCtx.setSetting(key, value, isRear, store);
        }
    }

    public boolean isSettingMenuExist(String key) {
        return mCurShotMode != null && mCurShotMode.isSettingMenuExist(key);
    }

    /**
     * Returns "not found" without a mode, which never equals "on" or "off" in the comparisons
     * below.
     */
    public String getSettingValueWithMenu(String key, boolean isCamera) {
        return mCurShotMode != null ? mCurShotMode.getSettingValueWithMenu(key, isCamera) : "not found";
    }

    public String getSettingValueWithMenu(String key) {
        return mCurShotMode != null ? mCurShotMode.getSettingValueWithMenu(key) : "not found";
    }
    public ParamUpdater getParamUpdater() {
        return mParamUpdater;
    }

    /**
     * Returns null when the storage manager is gone.
     */
    public ArrayList<String> getAllDir(boolean showRoot) {
        return mStorageMgr != null ? this.mStorageMgr.getAllDir(showRoot) : null;
    }

    /**
     * These handler wrappers all silently drop the request when mHandlerMgr is null, so posts made
     * after unbind never run.
     */
    public void runOnUiThread(HandlerRunnable runnable) {
        if (mHandlerMgr != null) {
            mHandlerMgr.runOnUiThread(runnable);
        }
    }

    public void runOrPostAtFrontOfQueue(HandlerRunnable runnable) {
        if (mHandlerMgr != null) {
            mHandlerMgr.runOrPostAtFrontOfQueue(runnable);
        }
    }

    public void postOnUiThread(HandlerRunnable runnable) {
        if (mHandlerMgr != null) {
            mHandlerMgr.postOnUiThread(runnable);
        }
    }

    public void postOnUiThread(HandlerRunnable runnable, long delay) {
        if (mHandlerMgr != null) {
            mHandlerMgr.postOnUiThread(runnable, delay);
        }
    }


    public void removePostRunnable(Object action) {
        if (mHandlerMgr != null) {
            mHandlerMgr.removePostRunnable(action);
        }
    }

    public boolean hasUiRunnable(Object action) {
        return mHandlerMgr != null ? mHandlerMgr.hasUiRunnable(action) : false;
    }

    public void removeCallbacks(Runnable runner) {
        if (mHandlerMgr != null) {
            mHandlerMgr.removeCallbacks(runner);
        }
    }

    public Handler getUiHandler() {
        return mHandlerMgr != null ? mHandlerMgr.getUiHandler() : null;
    }

    /**
     * Returns the inherited mHandler, the handler that receives message 200 in the screen-on
     * methods, not the UI handler from getUiHandler.
     */
    public Handler getShotCtxHandler(){
        return mHandler;
    }

    /**
     * Called back by a HandlerRunnable built with this as its remove handler; it takes the
     * runnable out of the UI queue.
     */
    public void onRemoveRunnable(HandlerRunnable action) {
        if (mHandlerMgr != null) {
            mHandlerMgr.removePostRunnable(action);
        }
    }

    public boolean checkCNasCacheStorage(int storage, boolean showdialog) {
        return mStorageMgr != null ? this.mStorageMgr.checkCNasCacheStorage(storage, showdialog) : false;
    }

    public boolean isStorageFull(int storage) {
        return this.mStorageMgr != null ? this.mStorageMgr.isStorageFull(storage) : false;
    }

    /**
     * Defaults to true (storage usable) when the storage manager is gone.
     */
    public boolean checkStorage(int storage, int mediaType) {
        return mStorageMgr != null ? mStorageMgr.checkStorage(storage, mediaType) : true;
    }

    /**
     * For media type 2 with forShotMode, a storage that passes the plain check must also pass
     * checkCNasCacheStorage with its dialog enabled.
     */
    public boolean checkStorage(int storage, int mediaType, boolean forShotMode) {
        boolean rst = checkStorage(storage, mediaType);
        if (mediaType == 2 && mStorageMgr != null && rst && forShotMode) {
            rst = mStorageMgr.checkCNasCacheStorage(storage, true);
        }
        return rst;
    }

    /**
     * Without a media save service this falls back to the full checkStorage. Otherwise the storage
     * manager gets the number of queued saves, so pending writes are counted against free space.
     * mStorageMgr is not null-checked on this path.
     */
    public boolean easyCheckStorage(int storage, int mediaType, boolean forShotMode) {
        if (mMediaMgr.getMediaSaveService() == null) {
            return checkStorage(storage, mediaType, forShotMode);
        }
        int count = mMediaMgr.getMediaSaveService().getQueueCount();
        boolean rst = mStorageMgr.easyCheckStorage(storage, mediaType, count);
        if (mediaType == 2 && rst && forShotMode) {
            rst = mStorageMgr.checkCNasCacheStorage(storage, true);
        }
        return rst;
    }

    /**
     * The storage getters below dereference mStorageMgr directly and must not run after unbind.
     */
    public PhoneStorageMgr getStorageMgr() {
        return mStorageMgr;
    }
    public int getCurStorage() {
        return this.mStorageMgr.getCurStorage();
    }
    public long getAverageSpaceForPicture(int rawSize, int burstcount) {
        return (long)this.mStorageMgr.getAverageSpaceForPicture(rawSize, burstcount);
    }
    public long getFreeSpace(int storage) {
        return this.mStorageMgr.getFreeSpace(storage);
    }
    public String getCurDir() {
        return this.mStorageMgr.getDir(this.mStorageMgr.getCurStorage());
    }
    public String getInternalDir() {
        return this.mStorageMgr.getInternalDir();
    }
    public String getTempDir(int storage) {
        return this.mStorageMgr.getTempDir(storage);
    }
    public String getDir(int storage) {
        return this.mStorageMgr.getDir(storage);
    }
    public String getStorageDir(int storage) {
        return this.mStorageMgr.getStorageDir(storage);
    }
    public boolean isStorageRemoved(int storage) {
        return this.mStorageMgr.isStorageRemoved(storage);
    }
    public void doHandleStorageFull(int storage, int mediaType, boolean forShotMode) {
        this.mStorageMgr.doHandleStorageFull(storage, mediaType, forShotMode);
    }
    public void doHandleStorageFullForBurstShot(int storage, int mediaType, boolean forShotMode) {
        this.mStorageMgr.doHandleStorageFullForBurstShot(storage, mediaType, forShotMode);
    }
    public int getRawSize() {
        return this.mStorageMgr.getRawSize();
    }

    public void setRemainingPictureCount(int count) {
        this.mStorageMgr.setRemainingPictureCount(count);
    }

    /**
     * Defaults to false with no mode; onDialogDismiss uses it to avoid chaining dialog 8.
     */
    public boolean isRequestedSingleImage() {
        return this.mCurShotMode == null ? false : this.mCurShotMode.isRequestedSingleImage();
    }

    public boolean isRotateDialogVisible() {
        return (mDialogMgr != null) && this.mDialogMgr.isRotateDialogVisible();
    }

    public boolean isRotateDialogVisible(int dialogId) {
        return mDialogMgr != null ? this.mDialogMgr.isRotateDialogVisible(dialogId) : false;
    }

    public void showDialog(int id) {
        if (mDialogMgr != null) {
            this.mDialogMgr.showDialog(id);
        }
    }

    public void showDialog(int id, boolean show) {
        if (mDialogMgr != null) {
            this.mDialogMgr.showDialog(id, show);
        }
    }

    public void showProgressDialog(boolean show, int titleId, int messageId) {
        if (mDialogMgr != null) {
            this.mDialogMgr.showProgressDialog(show, titleId, messageId);
        }
    }

    public boolean isProgressDialogVisible() {
        return mDialogMgr != null ? this.mDialogMgr.isProgressDialogVisible() : false;
    }

    public void onDismissRotateDialog() {
        if (mDialogMgr != null) {
            this.mDialogMgr.onDismissRotateDialog();
        }
    }

    /**
     * Returns -1 when the dialog manager is gone.
     */
    public int getDialogID() {
        return mDialogMgr == null ? -1 : mDialogMgr.getDialogID();
    }

    /**
     * While any dialog shows, the SNAPSHOT and VID_RECORD checkers are set; onDialogDismiss
     * removes the same pair.
     */
    public void onDialogShowing() {
        ST.get().checker(StateDirector.BLOCKER.SNAPSHOT, StateDirector.BLOCKER.VID_RECORD);
    }
    /**
     * Runs the follow-up for the dismissed dialog id, then calls mDialogMgr.onDismiss, then may
     * show the mirror bubble guide or, after 100 ms, the mode guide button. skipDialogDismiss
     * suppresses those last two steps; cases 12 (when finishing), 138 and the chained dialog 8
     * return before them.
     */
    @Override
    public void onDialogDismiss() {
        if (mDialogMgr == null) {
            return;
        }
        ST.get().removeChecker(StateDirector.BLOCKER.SNAPSHOT, StateDirector.BLOCKER.VID_RECORD);
        boolean skipDialogDismiss = false;
        switch (mDialogMgr.getDialogID()) {
            case 7:
                // After dialog 7, and only when the isValid check against FINISH passes, the past
                // SD insertion status is rechecked. With the storage init preference at 0 and
                // storage 1 present, dialog 8 is shown next unless a single image was requested.
                if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                    mStorageMgr.checkPastSDInsertionStatus();
                    
                    if (SharedPreferenceUtil.getNeedShowStorageInitDialog(
                            mActInf.getActCtx()) == 0
                            && !mStorageMgr.isStorageRemoved(1)) {
                        mDialogMgr.onDismiss();
                        if (!isRequestedSingleImage()) {
                            showDialog(8, true);
                            return;
                        }
                    } else {
                        // Otherwise storage is chosen from the system setting without the flag
                        // set, then the manual-mode first-run dialog may follow; if it does not,
                        // the quick view bubble 2 may show when a last thumbnail URI exists.
                        mStorageMgr.selectStorageBySystemSetting(false);
                        skipDialogDismiss = showManualModeInitDialog();
                        if (skipDialogDismiss == false) {
                            if (isNeedQuickViewBubbleShow()
                                    && SharedPreferenceUtil.getLastThumbnailUri(getSCInf().getActCtx()) != null) {
                                showBubble(true, 2);
                            }
                        }
                    }
                }
                break;
            // After dialog 8, a storage init preference of 1 selects storage from system setting
            // with the flag set, followed by the same manual-mode dialog and bubble logic as
            // dialog 7.
            case 8:
                if (SharedPreferenceUtil.getNeedShowStorageInitDialog(
                        mActInf.getActCtx()) == 1) {
                    mStorageMgr.selectStorageBySystemSetting(true);
                    skipDialogDismiss = showManualModeInitDialog();
                    if (skipDialogDismiss == false) {
                        if (isNeedQuickViewBubbleShow()
                                && SharedPreferenceUtil.getLastThumbnailUri(getSCInf().getActCtx()) != null) {
                            showBubble(true, 2);
                        }
                    }
                }
                break;
            case 12:
                if (mActInf.getAct().isFinishing()) {
                    mDialogMgr.onDismiss();
                    return;
                }
                break;
            // Dialog 19 suppresses the guide steps below while the legal notice preference is
            // still 1.
            case 19:
                skipDialogDismiss = SharedPreferenceUtil.getNeedShowLegalNoticeDialog(
                        mActInf.getActCtx()) == 1;
                break;
            case 138:
                ST.get().isValid(StateDirector.VAL.FINISH);
                mDialogMgr.onDismiss();
                return;
            // Dialogs 164 and 165 mark the dual display init guide entries with suffix 4 and 1 as
            // shown, so they are not offered again.
            case 164:
                SharedPreferenceUtil.setInitGuideShown(mActInf.getActCtx(),
                        "dualdislpay_" + Integer.toString(4), true);
                break;
            case 165:
                SharedPreferenceUtil.setInitGuideShown(mActInf.getActCtx(),
                        "dualdislpay_" + Integer.toString(1), true);
                break;
        }
        mDialogMgr.onDismiss();
        if (!skipDialogDismiss) {
            // When the activity needs its bubble guide, the mirror bubble guide is posted to the
            // UI thread and the mode guide step below is skipped.
            if (getAct().isNeedToShowBubbleGuiide()) {
                postOnUiThread(new HandlerRunnable(this) {
                    public void handleRun() {
                        getAct().showMirrorBubbleGuide();
                    }
                });
                skipDialogDismiss = true;
            }
        }

        if (!skipDialogDismiss) {
            // The mode guide button is shown 100 ms later only when the isValid check against
            // MODECHANGE and SWAPCAM passes and the mode did not show its own guide on entry.
            if (ST.get().isValid(StateDirector.VAL.MODECHANGE, StateDirector.VAL.SWAPCAM)) {
                postOnUiThread(new HandlerRunnable(this) {
                    public void handleRun() {
                        if (!showModeGuideOnEnter()) {
                            mInitGuideMgr.showModeGuideButton(true);
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Returns true only after showing dialog 148 in mode_manual_camera when FunctionProperties
     * asks for the first-run manual mode dialog; the caller then skips the quick view bubble.
     */
    private boolean showManualModeInitDialog() {
        if("mode_manual_camera".equals(getCurShotMode())) {
            if(FunctionProperties.isNeedToShowInitialManualModeDialog(mActInf.getActCtx())) {
                if(mDialogMgr != null) {
                    mDialogMgr.showDialogPopup(148, true);
                    return true;
                }
            }
        }
        return false;
    }

    public void showModeGuide(boolean show, int type, int top) {
        if (mCurShotMode != null) {
            mCurShotMode.showModeGuide(show, type, top);
        }
    }

    public void closeModeGuide(boolean withAni) {
        if (mCurShotMode != null) {
            mCurShotMode.closeModeGuide(withAni);
        }
    }

    /**
     * Routes the delete confirmation by dialog id: 151 deletes a sticker and 152 an avatar in
     * either sticker mode, 149 deletes the downloaded filter, and 2 confirms the delete on the
     * gallery quick view when it is visible. Other ids do nothing.
     */
    public void doOkClickInDeleteConfirmDialog(int dialogId) {
        if (dialogId == 151) {
            if (mCurShotMode instanceof StickerMode) {
                ((StickerMode) mCurShotMode).deleteSticker();
            } else if (mCurShotMode instanceof FrontStickerMode) {
                ((FrontStickerMode) mCurShotMode).deleteSticker();
            }
        } else if (dialogId == 152) {
            if (mCurShotMode instanceof StickerMode) {
                ((StickerMode) mCurShotMode).deleteAvatar();
            } else if (mCurShotMode instanceof FrontStickerMode) {
                ((FrontStickerMode) mCurShotMode).deleteAvatar();
            }
        } else if (dialogId == 149) {
            mFilterMgr.deleteDownloadedFilter();
        } else if (dialogId == 2) {
            if (getGalleryBtn() != null && getGalleryBtn().isQuickViewVisible()) {
                getGalleryBtn().doButtonClickInDeleteConfirmDialog(true);
            }
        }
    }

    public void doCancelClickInDeleteConfirmDialog() {
        if (getGalleryBtn() != null && getGalleryBtn().isQuickViewVisible()) {
            getGalleryBtn().doButtonClickInDeleteConfirmDialog(false);
        }
    }

    public void showModeDeleteDialog(ModeItem item) {
        if (mDialogMgr == null) {
            CamLog.i("CameraApp", "[moreview] mDialogMgr is null");
            return;
        }

        mDialogMgr.showModeDeleteDialog(item);
    }

    public void deleteMode(ModeItem item) {
        if (mCurShotMode == null) {
            CamLog.i("CameraApp", "[moreview] current shot mode is null");
            return;
        }

        mCurShotMode.deleteMode(item);
    }

    /**
     * True when the current save info reports wait-dialog type 4 or 5; with no mode, getSaveInfo
     * returns a fresh SaveInfo.
     */
    public boolean isWaitingGIF() {
        return (getSaveInfo().getWaitSavingDialogType() == 4
                || getSaveInfo().getWaitSavingDialogType() == 5);
    }

    /**
     * Registers this as the queue status listener of the newly connected save service.
     */
    public void onMediaSaveServiceConnected(MediaSaveService s) {
        if (s != null) {
            s.setQueueStatusListener(this);
        }
    }

    public Location getCurrentLocation() {
        return mMediaMgr.getCurrentLocation();
    }

    public void startLocationService() {
        mMediaMgr.startLocationService();
    }
    public boolean getRecordLocation() {
        return mMediaMgr.getRecordLocation();
    }

    /**
     * Refuses capture while the save service is not connected; otherwise the storage manager
     * decides using the current queue count.
     */
    public boolean isAvailableTakePicture() {
        if (mMediaMgr.getMediaSaveService() == null) {
            return false;
        }
        int count = mMediaMgr.getMediaSaveService().getQueueCount();
        return mStorageMgr.isAvailableTakePicture(count);
    }

    public MediaSaveService getMediaSaveService() {
        return mMediaMgr.getMediaSaveService();
    }

    @Override
    public int getImageSaverQueueCount() {
        return mMediaMgr.getQueueCount();
    }

    @Override
    public int getImageRegisterQueueCount() {
        return mMediaMgr.getImageRegisterQueueCount();
    }

    public boolean saveImageSavers(byte[] jpeg, int orientation, boolean updateThumbnail, int countBurstshot) {
        return mMediaMgr.saveImageSavers(jpeg, orientation, updateThumbnail, countBurstshot);
    }

    /**
     * Fills the request in place and stamps dateTaken with the current wall-clock time in
     * milliseconds.
     */
    public void setSaveRequest(SaveRequest r, byte[] data, int orientation, boolean updateThumbnail, int countBurstshot) {
        r.data = data;
        r.dateTaken = System.currentTimeMillis();
        r.degree = orientation;
        r.updateThumbnail = updateThumbnail;
        r.countBurstshot = countBurstshot;
    }
    /**
     * A fresh SaveInfo is returned when no mode exists, so changes made to it are not kept
     * anywhere.
     */
    public SaveInfo getSaveInfo() {
        if (mCurShotMode != null) {
            return mCurShotMode.getSaveInfo();
        } else {
            return new SaveInfo();
        }
    }
    public GalleryBtn getGalleryBtn() {
        if (mCurShotMode != null) {
            return mCurShotMode.getGalleryBtn();
        } else {
            return null;
        }
    }

    public void updateThumbnail(Bitmap thumbnail, boolean showAni) {
        if (mCurShotMode != null && mCurShotMode.getGalleryBtn() != null) {
            mCurShotMode.getGalleryBtn().updateThumbnail(thumbnail, showAni);
        }
    }

    public void resetDefaultThumbnail() {
        if (mCurShotMode != null && mCurShotMode.getGalleryBtn() != null) {
            mCurShotMode.getGalleryBtn().resetDefaultThumbnail();
        }
    }

    /**
     * Runs SaveImgForImgRegisterCmd synchronously and casts its returned value to an
     * ImageRegisterRequest.
     */
    public ImageRegisterRequest saveImageDataForImageRegister(SaveRequest request) {
        SaveImgForImgRegisterCmd cmd = new SaveImgForImgRegisterCmd(this, request);
        return (ImageRegisterRequest) cmd.returnableExecute();
    }

    /**
     * A null URI from InsertImgContentCmd goes through checkSaveUri, which resets the thumbnail
     * and may show a write-error toast; the null is still returned.
     */
    public Uri insertImageContent(ImageRegisterRequest request) {
        InsertImgContentCmd cmd = new InsertImgContentCmd(this,
                request);
        Uri result = (Uri) cmd.returnableExecute();
        checkSaveUri(result);
        return result;
    }

    /**
     * After the post-save command, the URI is also handed to the GIF engine when that engine is
     * loaded.
     */
    public void doAfterSaveImageSavers(Uri uri, boolean fromCallback) {
        new DoAfterSaveImageSaversCmd(this, uri, fromCallback).run();

        GifMgr gif = (GifMgr) getEngine("GIF");
        if (gif != null) {
            gif.addUri(uri);
        }
    }


    public void onQueueStatus(final boolean full) {
        if (mCurShotMode != null) {
            mCurShotMode.onQueueStatus(full);
        }
    }
    /**
     * The queue count callback is moved onto the UI thread before OnQueueStatusCmd runs.
     */
    public void onQueueStatus(final int queueCount) {
        postOnUiThread(new HandlerRunnable(this){
            public void handleRun() {
                new OnQueueStatusCmd(ShotCtxImpl.this, queueCount).run();
            }
        });
    }

    public void onImageSaverQueueStatus(int queueCount) {
        if (mCurShotMode != null) {
            mCurShotMode.onImageSaverQueueStatus(queueCount);
        }
    }
    /**
     * True when the raw picture state read through SSC equals 3.
     */
    public boolean isRawPicCallbackAfter() {
        return SSC.get(this).getRawPicState() == 3;
    }
    /**
     * Uses camera id 0 when no camera context exists; the live photo command is chosen whenever
     * the LIVE_PHOTO engine reports live photo enabled.
     */
    @Override
    public void saveImage(final byte[] jpeg, final byte[] rawData, final long dateTaken) {
        int cameraId = (getCamCtx() != null) ? getCamCtx().getCameraId() : 0;
        if (isLivePhotoEnabled()) {
            new SaveImageWithLivePhotoCmd(this, jpeg, rawData, cameraId, dateTaken).run();
        } else {
            new SaveImageCmd(this, jpeg, rawData, cameraId, dateTaken).run();
        }
    }

    public void setRAWJPGFileNameSyncNum(int num) {
        mMediaMgr.setRAWJPGFileNameSyncNum(num);
    }

    /**
     * The given suffix is passed to the media manager in both of its first two positions, followed
     * by jpgSuffix.
     */
    public String getFileName(String suffix, String jpgSuffix) {
        return mMediaMgr.getFileName(suffix, suffix, jpgSuffix);
    }

    public String getFileNameByTime(boolean forShowDirectory, String mimeType, String suffix) {
        return mMediaMgr.getFileNameByTime(forShowDirectory, mimeType, suffix);
    }
    public boolean doTakePictureAfterOnReleaser() {
        return mCurShotMode == null ? false : mCurShotMode.doTakePictureAfterOnReleaser();
    }
    /**
     * Handles the screen timeout. With the system screen-off timeout at Integer.MAX_VALUE and
     * camera_always_on_test at 1 (99 when unset), it only re-arms the timer. When the isValid
     * check against REC and REC_WAIT fails, it also re-arms and retries later, as the log states.
     */
    public void handleFinish() {
        int entryValue = Settings.System.getInt(mActInf.getActCtx().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0);
        int camAlwaysOn = Settings.System.getInt(mActInf.getActCtx().getContentResolver(), "camera_always_on_test",
                99);
        CamLog.d("CameraApp", "[Hidden Menu] SCREEN_OFF_TIMEOUT , camera_always_on_test : " + entryValue+ "," + camAlwaysOn);
        if (entryValue == Integer.MAX_VALUE && camAlwaysOn == 1) {
            keepScreenOnAwhile();
            CamLog.d("CameraApp", "[Hidden Menu] LCD Always on - screen time, camera timeout " + entryValue+ "," + camAlwaysOn);
            return;
        }
        CamLog.d("CameraApp", "Finish App by timeout");
        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            CamLog.e("CameraApp", "###KeepScreenOn, pause or recording state, so do not finish app, retry.");
            keepScreenOnAwhile();
            return;
        }
        // Otherwise the keep-on flag is cleared and finishAffinity is called on the UI thread,
        // which closes this activity and the ones below it in the same task.
        runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mActInf.getAct().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mActInf.getAct().finishAffinity();
            }
        });
    }
    /**
     * Goes to the previous mode, not the current one; nothing happens before the first mode
     * change.
     */
    public void handleStopPreview() {
        if (mPrevShotMode != null) {
            mPrevShotMode.handleStopPreview();
        }
    }

    /**
     * For a null URI, command 130 resets the last thumbnail and re-enables gallery launch when a
     * gallery button exists, and the write-error toast appears only while isAvailableTakePicture
     * still reports true.
     */
    public void checkSaveUri(Uri uri) {
        if (uri == null) {
            CamLog.d("CameraApp", "checkSaveURI : uri is null.");
            final GalleryBtn galBtn = getGalleryBtn();
            if (galBtn != null) {
                this.sendCmd(130, new Runnable() {
                    public void run() {
                        mLastThumbMgr.updateThumbnail(null, true, true);
                        galBtn.setLaunchGalleryAvailable(true);
                    }
                });
            }
            if (isAvailableTakePicture()) {
                ToastMgr.get(this).showShortToast(getAct().getString(R.string.error_write_file));
            }
        }
    }

    /**
     * The last-thumbnail manager and the current mode both get the EXIF data; only the manager
     * receives the broadcast flag.
     */
    public void updateThumbnail(ExifInterface exif, int degree, boolean broadcast) {
        if (mLastThumbMgr != null) {
            mLastThumbMgr.updateThumbnail(exif, degree, broadcast);
        }

        if (mCurShotMode != null) {
            mCurShotMode.updateThumbnail(exif, degree);
        }
    }

    public void updateThumbnail(Uri uri, boolean show, boolean cancel) {
        if (mLastThumbMgr != null) {
            mLastThumbMgr.updateThumbnail(uri, show, cancel);
        }
    }

    public Uri getLastUri() {
        return mLastThumbMgr.getUri();
    }

    /**
     * Returns early while the activity is finishing or the display is moving. Under
     * mSyncChangeMode the mode, the filter and the zone UI get the GL position, and a render is
     * requested. The shutter animation starts while the previous layout type from changeShotMode
     * is still set, and that type is reset to -1 right after.
     */
    public void onGLSurfaceViewInitialized(Position glViewPos) {
        if (getAct().isFinishing()) {
            CamLog.d("CameraApp", "app is finishing... ");
            return;
        }

        if (getAct().isMovingDisplay(true)) {
            CamLog.d("CameraApp", "##[SWIVEL] onGLSurfaceViewInitialized, sIsMovingDisplay : "
                    + BaseActivity.sIsMovingDisplay + ", return!!!!");
            return;
        }
        synchronized (mSyncChangeMode) {
            if (mCurShotMode != null) {
                mCurShotMode.onGLSurfaceViewInitialized(glViewPos);
                mCurShotMode.startShutterLayoutAnimation();
                mCurShotMode.setPreviousShutterLayoutType(-1);
                mCurShotMode.setShutterBtnEnable(true);
            }
            if (mFilterMgr != null) {
                mFilterMgr.onGLSurfaceViewInitialized(glViewPos);
            }
            mUspZoneMgr.onGLSurfaceViewInitialized(glViewPos);
            getGLCtx().requestRender();
        }
		
        // Dummy command buttons are hidden on the UI thread after the GL view is ready.
        runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                getAct().hideDummyCmdButtonsLayoutVisibility();
            }
        });
    }

    public void onPrevCreated() {
        mInitGuideMgr.onPrevCreated();
    }

    public void onPrevDestroyed() {
        if (mCurShotMode != null) {
            mCurShotMode.onPrevDestroyed();
        }
    }

    public void voiceRecogSuccess(int result) {
        if (mCurShotMode != null) {
            mCurShotMode.voiceRecogSuccess(result);
        }
    }

    public int getGuideHeight() {
        return this.mCurShotMode == null ? 0 : this.mCurShotMode.getGuideHeight();
    }

    public void setFlashIndicatorVisibility(boolean visible) {
        if (this.mCurShotMode != null) {
            this.mCurShotMode.setFlashIndicatorVisibility(visible);
        }
    }

    /**
     * Does nothing on devices without final cut support. Showing requires key_final_cut to be
     * "on"; hiding is passed on unconditionally.
     */
    public void setFinalCutIndicatorVisibility(boolean visible) {
        if(!FunctionProperties.isSupportedFinalCut()) {
            return;
        }
        if (this.mCurShotMode != null) {
            if(visible){
                if("on".equals(getSettingValue("key_final_cut"))){
                    this.mCurShotMode.setFinalCutIndicatorVisibility(true);
                }
            }else{
                this.mCurShotMode.setFinalCutIndicatorVisibility(false);
            }
        }
    }

    public void setLivePhotoShotIndicatorVisibility(boolean visible) {
        if (this.mCurShotMode != null) {
            this.mCurShotMode.setLivePhotoShotIndicatorVisibility(visible);
        }
    }

    public void updateIndicator(int type, int msgResourceId, boolean immediately) {
        if (this.mCurShotMode != null) {
            this.mCurShotMode.updateIndicator(type, msgResourceId, immediately);
        }
    }

    public boolean takeShutterlessSelfie() {
        return (mCurShotMode != null) && mCurShotMode.takeShutterlessSelfie();
    }

    public void stopShutterlessSelfie() {
        if (mCurShotMode != null) {
            mCurShotMode.stopShutterlessSelfie();
        }
    }

    public void onShowGestureGuide() {
        if (mCurShotMode != null) {
            mCurShotMode.onShowGestureGuide();
        }
    }

    public void onHideGestureGuide() {
        if (mCurShotMode != null) {
            mCurShotMode.onHideGestureGuide();
        }
    }

    public void doTimershotByGestureRecog(int delaySec) {
        if (mCurShotMode != null) {
            mCurShotMode.doTimershotByGestureRecog(delaySec);
        }
    }

    public boolean isAvailableIntervalShotMode() {
        return mCurShotMode != null && mCurShotMode.isAvailableIntervalShotMode();
    }
    public void onImageData(final Image image) {
        if (mCurShotMode != null) {
            mCurShotMode.onImageData(image);
        }
    }
    @Override
    public void onImageMetaData(TotalCaptureResult result) {
        if (mCurShotMode != null) {
            mCurShotMode.onImageMetaData(result);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        if (mCurShotMode != null) {
            mCurShotMode.onPreviewFrame(data, camera);
        }
    }

    public EngineLoader getEngineLdr() {
        return mEngineLdr;
    }

    /**
     * Returns null when no engine is registered under the key or after unbind; callers below cast
     * the result to the expected manager type.
     */
    public EngineBaseImpl getEngine(String key) {
        return mEngineLdr != null ? mEngineLdr.get(key) : null;
    }

    public void onRestartQRcode() {
        QRCodeMgr qrCodeMgr = (QRCodeMgr) getEngine("QR_CODE");
        if (qrCodeMgr != null) {
            qrCodeMgr.startQRcode();
        }
    }

    public void turnOffCheeseShutter(boolean finish) {
        EngineBaseImpl shutterMgr = getEngine("VOICE_SHUTTER");
        if (shutterMgr != null) {
            ((CheeseShutterMgr) shutterMgr).turnOffCheeseShutter(finish);
        }
    }
    public void setCheeseShutterSetting(boolean on, boolean forceChange) {
        EngineBaseImpl shutterMgr = getEngine("VOICE_SHUTTER");
        if (shutterMgr != null) {
            ((CheeseShutterMgr) shutterMgr).setCheeseShutterSetting(on, forceChange);
        }
    }
    public void addRequesters(CameraParameters param) {
        if (mCurShotMode != null) {
            mCurShotMode.addRequesters(param);
        }
    }
    public void stopCamDevice(boolean temporary) {
        if (mCurShotMode != null) {
            mCurShotMode.stopCamDevice(temporary);
        }
    }

    public void startCamDevice() {
        if (mCurShotMode != null) {
            mCurShotMode.startCamDevice();
        }
    }

    public AngleBtn getAngleBtn() {
        if (mCurShotMode != null) {
            return mCurShotMode.getAngleBtn();
        } else {
            return null;
        }
    }

    /**
     * AngleMgr decides whether the click is handled; on false nothing else runs. Otherwise a
     * camera command (49) hides visible AE, MF or focus UI, resets EV outside the two manual
     * modes, and hides autofocus when AE control is unsupported.
     */
    public void onAngleBtnClicked(final GLAngleBtn.ANGLE angle) {
        if (!mAngleMgr.onAngleBtnClicked(angle)) {
            return;
        }
        mCamCtx.sendCmd(49, new Runnable() {
            public void run() {
                if (mFocusMgr.isAeBarVisible() || mFocusMgr.isMfBarVisible()
                    || mFocusMgr.isFocusVisible()) {
                    mFocusMgr.hideFocusOnShowOtherUI(true);
                }
                if (!("mode_manual_video".equals(getSCInf().getCurShotMode())) &&
                        !("mode_manual_camera".equals(getSCInf().getCurShotMode()))) {
                    mFocusMgr.registerEVCallback(false, false);
                    mFocusMgr.resetEVValue(0, false);
                }
                if (!PropMgr.SUPPORT.AE_CONTROL.mSpt && mFocusMgr.isFocusVisible()) {
                    mFocusMgr.hideAutoFocus(true, true);
                }
            }
        });

        // An expanded QFL sub-list with id 38 is collapsed after an angle change.
        if (mCurShotMode != null && mCurShotMode.isSubListExpanded(38)) {
            mCurShotMode.collapse(38);
        }
    }

    public void onWideRecoBtnClicked() {
        mAngleMgr.onWideRecoBtnClicked();
    }

    /**
     * Returns "mode_normal" only when the map itself is null; a missing key gives null.
     */
    public String getClassName(String modeName) {
        return mShotModeClassNameMap != null ? mShotModeClassNameMap.get(modeName) : "mode_normal";
    }

    /**
     * -100 marks a missing zoom manager; getZoomRatio returns 100 in that case and ignores its
     * round argument.
     */
    public int initZoomRatioOfMode() {
        return mZoomMgr != null ? mZoomMgr.initZoomRatioOfMode() : -100;
    }

    public int getZoomRatio(boolean round) {
        return mZoomMgr != null ? mZoomMgr.getZoomRatio() : 100;
    }

    /**
     * Dereferences the camera context directly and checks whether its device camera id is an optic
     * camera.
     */
    public boolean isOpticCameraOpened() {
        return CameraIdProperties.isOpticCamera(getCamCtx().getDeviceCameraId());
    }

    /**
     * Zoom is allowed only when the isValid check against the listed states passes, SSC allows
     * zoom, no rotate dialog is visible, none of the menus in mask 7167 (0x1BFF) is visible and
     * the timer is not running.
     */
    public boolean isZoomAvailableState() {
        return ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.PREV,
                StateDirector.VAL.SWAPCAM, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.REC_WAIT)
                && SSC.get(this).isAvailableZoom() && !isRotateDialogVisible()
                && !isMenuVisible(7167) && !StateDirector.FUNC.TIMER.isSet();
    }

    public void onMultiTouchDetected() {
        if (!isZoomAvailableState()) {
            return;
        }
        CamLog.i("CameraApp", "onMultiTouchDetected");
    }

    /**
     * Tracks pinch direction: zoomIn is 1 for a positive gapSpan and 0 for a negative one, and a
     * zero span is ignored. A stored direction of -1 (fresh gesture) counts as unchanged. A step
     * is applied only while GESTURE_ZOOMING is set and the direction is unchanged; otherwise the
     * pinch is reset and zooming restarts.
     */
    public void onScaleGesture(int gapSpan, int mode) {
        if (!isZoomAvailableState()) {
            return;
        }

        if (mZoomMgr != null && mCamCtx.isZoomAvailable()) {
            if (gapSpan == 0) {
                return;
            }

            int beforeZoomIn = mZoomMgr.getZoomIn();
            int zoomIn = gapSpan > 0 ? 1 : 0;
            // With no previous direction, the new direction counts as unchanged.
            if (beforeZoomIn == -1) {
                beforeZoomIn = zoomIn;
            }
            mZoomMgr.setZoomIn(zoomIn);
            if (StateDirector.FUNC.GESTURE_ZOOMING.isSet()
                    && beforeZoomIn == mZoomMgr.getZoomIn()) {
                // Example: after begin, gapSpan +12 keeps direction 1 and steps the zoom; a
                // following gapSpan -5 gives direction 0, so the pinch is reset and a new begin
                // starts instead of stepping.
                CamLog.d("CameraApp", "onScaleGesture, gapSpan : " + gapSpan);
                mZoomMgr.onGestureZoomStep(gapSpan, mode);
                mZoomMgr.updateRatioText();
                mCurShotMode.onScaleGesture(gapSpan, mode);
            } else {
                mZoomMgr.resetPinchZoom();
                mZoomMgr.onGestureZoomBegin();
            }
        }
    }

    /**
     * Resets the stored direction to -1 before checking device zoom support, so the next
     * onScaleGesture starts direction tracking afresh, then starts zooming and hides the
     * multi-frame guide.
     */
    public void onScaleGestureBegin() {
        if (!isZoomAvailableState()) {
            return;
        }

        if (mZoomMgr != null) {
            CamLog.i("CameraApp", "onScaleGestureBegin");
            mZoomMgr.setZoomIn(-1);

            if (!mCamCtx.isZoomAvailable()) {
                return;
            }

            mZoomMgr.onGestureZoomBegin();
            showMultiFrameGuide(false);
        }
    }

    /**
     * Unlike begin and step, the end is not gated by isZoomAvailableState, so a gesture that
     * started can always end.
     */
    public void onScaleGestureEnd() {
        if (mZoomMgr != null) {
            if (!mCamCtx.isZoomAvailable()) {
                return;
            }

            mZoomMgr.onGestureZoomEnd();
        }
    }

    /**
     * Flicks are ignored while the quick view is open, and on QFL magnet devices are handed to
     * onGestureFlickingQflMagnet. Otherwise, outside recording and timer and not in dual-recording
     * camera edit, directions 0 and 1 swap camera and 2 and 3 move to the next or previous mode in
     * the zone.
     */
    public void onGestureFlicking(MotionEvent e1, MotionEvent e2, int direction) {
        if (mCurShotMode != null && mCurShotMode.isQuickViewVisible()) {
            return;
        }
        if (FunctionProperties.isSupportedQFLMagnet()) {
            onGestureFlickingQflMagnet(e1, e2, direction);
            return;
        }
        if (mCurShotMode != null && !ST.get().isRecState()
                && !StateDirector.FUNC.TIMER.isSet()) {
            if (ModelProperties.isSwivelModel()
                    && mCurShotMode instanceof SwivelDualRecordingMode
                    && ((SwivelDualRecordingMode) mCurShotMode).isDualRecordingCameraEditMode()) {
                return;
            } else {
                if (direction == 1 ||
                        direction == 0) {
                    // Camera swap by flick requires the isValid check against MODECHANGE to pass
                    // and is blocked in usp_more; the switching animation runs only when the mode
                    // accepted the swap.
                    if (!(ST.get().isValid(StateDirector.VAL.MODECHANGE))) {
                        return;
                    }
                    if ("usp_more".equals(mCurShotMode.getShotModeName())) {
                        return;
                    }

                    if (mCurShotMode.onSwapCameraBtnClicked()) {
                        mGLCtx.doSwitchingCameraAnimation(direction);
                    }
                } else if (direction == 2 && !isSwivelState()) {
                    mUspZoneMgr.changeNextMode(true);

                } else if (direction == 3 && !isSwivelState()) {
                    mUspZoneMgr.changeNextMode(false);
                }
            }
        } else {
            return;
        }

    }

    /**
     * When the magnet is active, any flick moves it back with moveQflMagnet(false). Otherwise
     * directions 0 and 1 are ignored in usp_more, direction 0 moves the magnet forward, and
     * directions 2 and 3 change mode under the same recording, timer and edit checks as
     * onGestureFlicking; direction 1 does nothing more.
     */
    public void onGestureFlickingQflMagnet(MotionEvent e1, MotionEvent e2, int direction) {

        if (mCurShotMode == null) {
            return;
        }
        if (mCurShotMode.isQFLMagnet()) {
            mCurShotMode.moveQflMagnet(false, true);
        } else {
            if ((direction == 1 ||
                    direction == 0)
	            && ("usp_more".equals(mCurShotMode.getShotModeName()))) {
                return;
            } else if (direction == 0) {
                mCurShotMode.moveQflMagnet(true, true);
            } else {
                if (!ST.get().isRecState()
                        && !StateDirector.FUNC.TIMER.isSet()) {
                    if (ModelProperties.isSwivelModel()
                            && mCurShotMode instanceof SwivelDualRecordingMode
                            && ((SwivelDualRecordingMode) mCurShotMode)
                            .isDualRecordingCameraEditMode()) {
                        return;
                    } else {
                        if (direction == 2 && !isSwivelState()) {
                            mUspZoneMgr.changeNextMode(true);

                        } else if (direction == 3 && !isSwivelState()) {
                            mUspZoneMgr.changeNextMode(false);
                        }
                    }
                }
            }
        }
    }

    public void detectCameraChanged(int orientation, boolean front) {
        if (mCurShotMode != null) {
            mCurShotMode.detectCameraChanged(orientation, front);
        }
    }

    public void setPrevMargin() {
        if(mCurShotMode != null) {
            mCurShotMode.setPrevMargin();
        }
    }

    /**
     * SHUTTER_WIDTH is the shutter drawable's intrinsic height plus the command bottom margin, and
     * SHUTTER_START is the first value from Utils.getLCDsize minus that width. Example: 1080 with
     * a width of 300 gives a start of 780.
     */
    public void setUiAreaMargin() {
        MarginProvider.UI_AREA.QUICK_BTN.mVal = RC.get(getActCtx()).getQuickButtonWidth();

        final int SHUTTER_W_COMMON_H =
                DP.get(this).getDrawable(R.drawable.shutter_stroke_camera).getIntrinsicHeight();

        MarginProvider.UI_AREA.SHUTTER_WIDTH.mVal = SHUTTER_W_COMMON_H + RC.get(getActCtx()).getCommandBottomMargin(this);
        MarginProvider.UI_AREA.SHUTTER_START.mVal = Utils.getLCDsize(getActCtx(), true)[0]
                - MarginProvider.UI_AREA.SHUTTER_WIDTH.mVal;

        if (mCurShotMode != null) {
            mCurShotMode.setUiAreaMargin();
        }
    }

    @Override
    public boolean isFocusEnableCondition() {
        return getFocusMgr().isFocusEnableCondition();
    }

    public ZoomMgr getZoomMgr() {
        return mZoomMgr;
    }

    public AngleMgr getAngleMgr() {
        return mAngleMgr;
    }

    public VoiceAssistantMgr getAssistantMgr() {
        return mVoiceAssistMgr;
    }

    public SignatureMgr getSignatureMgr() {
        return mSignatureMgr;
    }

    public GestureMgr getGestureMgr() {
        return mGestureMgr;
    }

    public AFMgr getAFMgr() {
        return mCurShotMode == null ? null : mCurShotMode.getAFMgr();
    }

    public AIMgr getAIMgr() {
        return mCurShotMode == null ? null : mCurShotMode.getAIMgr();
    }

    /**
     * Returns mFocusMgr in both branches, so null only after unbind.
     */
    public FocusMgr getFocusMgr() {
        return (mFocusMgr == null) ? null : mFocusMgr;
    }
    public UspZoneMgr getUspZoneMgr() { return (mUspZoneMgr == null) ? null : mUspZoneMgr;}

    @Override
    public void setManualDataMFValue(float distance) {
        if (mFocusMgr != null)
            mFocusMgr.setManualDataMFValue(distance);
    }

    /**
     * "Shot_LivePhoto" when live photo is on, otherwise "Shot" for a rear camera id and
     * "Shot_Selfie" for any other; the camera context is used without a null check.
     */
    public String getPerfShotEventLabel() {
        String label = isLivePhotoEnabled() ? "Shot_LivePhoto" :
                (CameraIdProperties.isRearCamera(getCamCtx().getCameraId()) ? "Shot" : "Shot_Selfie");
        return label;
    }

    /**
     * False when the LIVE_PHOTO engine is not loaded; getLivePhotoCnt likewise returns 0.
     */
    public boolean isLivePhotoEnabled() {
        EngineBaseImpl liveMgr = getEngine("LIVE_PHOTO");
        return (liveMgr != null && ((LivePhotoMgr) liveMgr).isLivePhotoEnabled());
    }
    public int getLivePhotoCnt() {
        EngineBaseImpl liveMgr = getEngine("LIVE_PHOTO");
        if (liveMgr != null)
        {
            return ((LivePhotoMgr) liveMgr).getLivePhotoCount();
        }
        return 0;
    }

    /**
     * Showing passes false and hiding passes true as the second argument to setVisibility.
     */
    public void showFilterMenu(boolean show) {
        if (show) {
            mFilterMgr.setVisibility(View.VISIBLE, false);
        } else {
            mFilterMgr.setVisibility(View.GONE, true);
        }
    }

    public FilterMgr getFilterMgr() {
        return mFilterMgr;
    }

    public boolean isFilterListWorking() {
        return mFilterMgr == null ? false : mFilterMgr.isListWorking();
    }

    public boolean isNightTimeVisible() {
        return mCurShotMode != null && mCurShotMode.isNightTimeVisible();
    }

    /**
     * Each bit is checked separately: 4 against the filter GL view, every bit against the current
     * mode, 0x80 against the initial help guide and 0x200 against a running mode guide. The first
     * match returns true.
     */
    public boolean isMenuVisible(int menu) {
        if ((menu & 4) != 0) {
            if (mFilterMgr != null && mFilterMgr.getGLView() != null && mFilterMgr
                    .getGLView().isVisible() == true) {
                return true;
            }
        }

        if(mCurShotMode != null){
            if(mCurShotMode.isMenuVisible(menu)) {
                return true;
            }
        }

        if((menu & 0x80) != 0) {
            if(mInitGuideMgr != null && mInitGuideMgr.isInitialHelpGuideVisible()){
                return true;
            }
        }

        if((menu & 0x200) != 0) {
            if(mInitGuideMgr != null && mInitGuideMgr.isModeGuideRunning()){
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 4 shows the filter menu only while the zone UI is hidden. On MTK chipsets it first
     * forces live photo off and saved, with a toast if it was on. Without animation, onShowMenu
     * runs immediately.
     */
    public void showMenu(int menu, boolean anim) {
        if ((menu & 4) != 0) {
            if (!mUspZoneMgr.isUspZoneVisible()) {
                if (ModelProperties.isMTKChipset()) {
                    if ("on".equals(getSettingValueWithMenu("key_live_photo"))) {
                        ToastMgr.get(this).showToast(
                                String.format(getActCtx().getResources().getString(R.string.msg_setting_changed),
                                        getActCtx().getResources().getString(R.string.setting_title_live_photo)), 2000L);
                    }
                    setSetting("key_live_photo", "off", true);
                }
                showFilterMenu(true);
            }
        }
        if (mCurShotMode != null) {
            mCurShotMode.showMenu(menu);
        }

        if (!anim) {
            onShowMenu(menu);
        }
    }

    public void hideMenu(int menu, boolean anim) {
        hideMenu(menu, anim, true);
    }

    /**
     * Bit 4 hides the filter when its view is visible or FILTER_SHOWING is set, and restores QFL
     * item 84 in group 3. onHideMenu runs only when nothing animates and something was actually
     * hidden.
     */
    public void hideMenu(int menu, boolean anim, boolean restore) {
        boolean hide = false;
        if ((menu & 4) != 0) {
            if ((mFilterMgr != null && mFilterMgr.getGLView() != null && mFilterMgr
                    .getGLView().isVisible() == true)
                    || StateDirector.FUNC.FILTER_SHOWING.isSet()) {
                mUspZoneMgr.clearAnimation();
                showFilterMenu(false);
                restoreQFLItem(3, 84, restore);
                hide = true;
            }
        }
        if (mCurShotMode != null) {
            if (mCurShotMode.hideMenu(menu, anim)) {
                hide = true;
            }
        }

        if (!anim && hide) {
            onHideMenu(menu);
        }
    }

    /**
     * Hides every other menu in mask 0x1BFF with anim set to true, so that nested hideMenu call
     * does not run onHideMenu again. Example: showing menu 4 hides mask 0x1BFB. Bits in 0x1904
     * also hide the zone UI, and the lens is always hidden.
     */
    public void onShowMenu(int menuType) {
        CamLog.d("CameraApp", "onShowMenu");
        hideMenu(0x1bff & ~menuType, true);

        if ((menuType & 0x1904) != 0) {
            mUspZoneMgr.setUspZoneVisibility(View.INVISIBLE, menuType);
        }
        mUspZoneMgr.setLensVisibility(View.INVISIBLE);

        if(getWheelZoom()!=null){
            if(getWheelZoom().isVisible()){
                getWheelZoom().hideAnimation();
            }
        }

        // The angle buttons stay visible only for menus that carry bit 0x1000.
        if((menuType & 0x1000) == 0){
            doHideAngleBtn(false);
        }
        mInitGuideMgr.removeModeInitButtonLayout();
        // Focus UI is cancelled unless the focus state is 14 or focus or AE is locked; with a lock
        // or manual focus, autofocus is hidden, otherwise the EV callback is registered.
        if (getFocusMgr().getFocusState() != 14 && !getFocusMgr().isFocusLock() && !getFocusMgr().isAELock()) {
            getFocusMgr().hideAndCancelAllFocus(false, true , true, false);
        }

        if(getFocusMgr().isFocusLock() || getFocusMgr().isAELock() || getFocusMgr().isManualFocusMode()){
            getFocusMgr().hideAutoFocus(true);
        }else {
            getFocusMgr().registerEVCallback(true, false);
        }

        if (mCurShotMode != null && "mode_manual_camera".equals(mCurShotMode.getShotModeName())) {
            getFocusMgr().registerMoveFocus();
        }

        if(mCurShotMode != null) {
            mCurShotMode.onShowMenu(menuType);
        }
    }

    /**
     * Restores the zone UI (not while the timer runs), the lens and the angle buttons. For any
     * menu other than 128, the mirror bubble guide is tried first and the mode guide button is
     * shown only if no bubble appeared.
     */
    public void onHideMenu(int menuType) {
        CamLog.d("CameraApp", "onHideMenu");
        if (!StateDirector.FUNC.TIMER.isSet()) {
            mUspZoneMgr.setUspZoneVisibility(View.VISIBLE);
        }
        mUspZoneMgr.setLensVisibility(View.VISIBLE);
        doShowAngleBtn(false);

        boolean showingBubble = false;
        if ((menuType != 128)
                && getAct().showMirrorBubbleGuide()) {
            showingBubble = true;
        }

        if (!showingBubble && menuType != 128) {
            mInitGuideMgr.showModeGuideButton(true);
        }
        if(mCurShotMode != null) {
            mCurShotMode.onHideMenu(menuType);
        }
    }

    public Vector<GLQFLItem> getPreQFLItem() {
        return mPreQFLItems;
    }

    public GLQFLItem getQFLItem(int qfl) {
        return mCurShotMode == null ? null : mCurShotMode.getQFLItem(qfl);
    }

    public void restoreQFLItem(int resetQFL, int itemId) {
        restoreQFLItem(resetQFL, itemId, true);
    }

    /**
     * Applies the item click before resetting the selection of the given QFL group; both are
     * skipped without a mode.
     */
    public void restoreQFLItem(int resetQFL,int itemId, boolean ani){
        if (mCurShotMode != null) {
            mCurShotMode.onQFLClicked(itemId, ani);
            mCurShotMode.resetQFLSelected(resetQFL);
        }
    }

    public boolean onQFLClicked(int id) {
        return mCurShotMode != null && mCurShotMode.onQFLClicked(id);
    }

    public void updateQFL(int qflId, int objId) {
        if (mCurShotMode != null) {
            mCurShotMode.updateQFL(qflId, objId);
        }
    }

    public void updateQFLWithAni(int qflId, int objId) {
        if(mCurShotMode != null) {
            mCurShotMode.updateQFLWithAni(qflId, objId);
        }
    }

    public void updateQFL(int qflId) {
        if (mCurShotMode != null) {
            mCurShotMode.updateQFL(qflId);
        }
    }

    public void updateQFLAll() {
        if (mCurShotMode != null) {
            mCurShotMode.updateQFLAll();
        }
    }

    public void resetQFLSelected(int qflId) {
        if (mCurShotMode != null) {
            mCurShotMode.resetQFLSelected(qflId);
        }
    }

    public void setEnableQFL(int qflId, boolean enable) {
        if (mCurShotMode != null) {
            mCurShotMode.setEnableQFL(qflId, enable);
        }
    }

    public void setEnableQFL(boolean enable) {
        if (mCurShotMode != null) {
            mCurShotMode.setEnableQFL(enable);
        }
    }

    public void changeQFLDuringRecording(boolean during) {
        if (mCurShotMode != null) {
            mCurShotMode.changeQFLDuringRecording(during);
        }
    }

    public void changeQFLAfterRecording() {
        if (mCurShotMode != null) {
            mCurShotMode.changeQFLAfterRecording();
        }
    }

    public void onShowQFLMsgText(boolean show) {
        if (mCurShotMode != null) {
            mCurShotMode.onShowQFLMsgText(show);
        }
    }

    public void collapseQFL() {
        if (mCurShotMode != null) {
            mCurShotMode.collapseQFL();
        }
    }

    public boolean moveQflMagnet(boolean next, boolean ani) {
        return mCurShotMode != null && mCurShotMode.moveQflMagnet(next, ani);
    }

    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        return mCurShotMode != null && mCurShotMode.onQFLMagnetMoved(isQflMagnet);
    }

    public boolean isQFLMagnet() {
        return mCurShotMode != null && mCurShotMode.isQFLMagnet();
    }

    public int getQFLMagnetPos(int next) {
        return mCurShotMode == null ? 0 : mCurShotMode.getQFLMagnetPos(next);
    }

    public int getWheelZoomPos(boolean next) {
        return mCurShotMode == null ? 0 : mCurShotMode.getWheelZoomPos(next);
    }

    public void recorderOnInfo(MediaRecorder mr, int what, int extra) {
        if(mCurShotMode != null){
            mCurShotMode.recorderOnInfo(mr, what, extra);
        }
    }

    public void recorderOnError(MediaRecorder mr, int what, int extra) {
        if(mCurShotMode != null){
            mCurShotMode.recorderOnError(mr, what, extra);
        }
    }

    public boolean isGLRecordingCondition() {
        return mCurShotMode != null ? mCurShotMode
                .isGLRecordingCondition() : false;
    }

    public void changeQFLOnDualDisplayChanged() {
        if(mCurShotMode != null) {
            mCurShotMode.changeQFLOnDualDisplayChanged();
        }
    }

    public boolean isDualDisplayQFLAvailable() {
        if(mCurShotMode != null) {
            return mCurShotMode.isDualDisplayQFLAvailable();
        }else{
            return false;
        }
    }

    public boolean collapseQFL(int id) {
        return mCurShotMode != null && mCurShotMode.collapse(id);
    }

    public boolean isQFLSubListExpanded(int id) {
        return mCurShotMode != null && mCurShotMode.isSubListExpanded(id);
    }

    public boolean isQFLClickable() {
        return mCurShotMode != null && mCurShotMode.isQFLClickable();
    }

    public void resumeShutterless() {
        if (mCurShotMode != null) {
            mCurShotMode.resumeShutterless();
        }
    }

    public void pauseShutterless() {
        if (mCurShotMode != null) {
            mCurShotMode.pauseShutterless();
        }
    }

    /**
     * Face results go to the AI tips engine, when it is loaded as an AITipsManager, and then to
     * the current mode.
     */
    public void onFaceDetection(FaceCommon[] faces) {
        EngineBaseImpl aiTipsEngine = getEngine("AI_TIPS");
        if (aiTipsEngine instanceof AITipsManager) {
            ((AITipsManager) aiTipsEngine).onFaceDetection(faces);
        }
        if (mCurShotMode != null) {
            mCurShotMode.onFaceDetection(faces);
        }
    }

    public void showFaceViewVisible(boolean visible) {

    }

    /**
     * All three must hold: key_shutterless_selfie equals "Shutterless", that menu is enabled and
     * the device supports shutterless. getSettingCtx is used without a null check.
     */
    public boolean isShutterlessSettingOn() {
        String selfieShotSetting = getSettingValue("key_shutterless_selfie");
        boolean isSettingEnable = getSettingCtx().getSettingMenuEnable("key_shutterless_selfie");
        return "Shutterless".equals(selfieShotSetting) && isSettingEnable
                && FunctionProperties.isShutterlessSupported(getActCtx());
    }

    public void onResetAE() {
        if (mCurShotMode != null) {
            mCurShotMode.onResetAE();
        }
    }

    public void onShowAEBar() {
        if (mCurShotMode != null) {
            mCurShotMode.onShowAEBar();
        }
    }

    public void onHideAEBar() {
        if (mCurShotMode != null) {
            mCurShotMode.onHideAEBar();
        }
    }
    public void onHideMFBar() {
        if (mCurShotMode != null) {
            mCurShotMode.onHideAEBar();
        }
    }

    public void doTouchShot() {
        if (mCurShotMode != null) {
            mCurShotMode.onShutterClicked();
        }
    }

    public void takePicture() {
        if (mCurShotMode != null) {
            mCurShotMode.takePicture();
        }
    }

    public void onTakePictureBefore() {
        if (mCurShotMode != null) {
            mCurShotMode.onTakePictureBefore();
        }
    }

    public boolean checkPictureCallbackRunnable(boolean gifShot) {
        return mCurShotMode != null ? mCurShotMode.checkPictureCallbackRunnable(gifShot) : false;
    }

    public void handlePicCBRunnable() {
        if (mCurShotMode != null) {
            mCurShotMode.handlePicCBRunnable();
        }
    }

    public void takePictureByTimer(int type) {
        if (mCurShotMode != null) {
            mCurShotMode.takePictureByTimer(type);
        }
    }

    public void showHoleTimerAnimation(boolean show, boolean reset) {
        if (mCurShotMode != null) {
            mCurShotMode.showHoleTimerAnimation(show, reset);
        }
    }

    public void setHoleTimerAnimationDuration(int msec) {
        if (mCurShotMode != null) {
            mCurShotMode.setHoleTimerAnimationDuration(msec);
        }
    }

    public TimerMgr getTimerMgr() {
        return mTimerMgr;
    }

    public WheelZoom getWheelZoom() {
        return mCurShotMode != null ? mCurShotMode.getWheelZoom() : null;
    }

    /**
     * The text is shown from the UI thread; the runnable reads mMsgText when it runs, so a post
     * made around unbind can meet a null field.
     */
    public void showMsgText(final String text, final int stringId) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mMsgText.showMsg(text, stringId);
            }
        });
    }

    public boolean isMsgTextVisible() {
        return (mMsgText == null) ? false : mMsgText.isVisiable();
    }
    public int getMsgTopMargin(int id) {
        return (mMsgText == null) ? 0 : mMsgText.getTopMargin(id);
    }
    public void showFrameGridView(final String value, final boolean turnColor) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                new CmdShowFrameGrid(ShotCtxImpl.this).set(value, turnColor)
                        .run();
            }
        });
    }

    /**
     * A request to show returns early when the isValid check against SWAPCAM fails; a request to
     * hide always goes through.
     */
    public void showMultiFrameGuide(final boolean show) {
        if(!ST.get().isValid(StateDirector.VAL.SWAPCAM) && show){
            CamLog.d("CameraApp", "return cause by swap");
            return;
        }
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mMultiFrameGuide.showGuideText(show);
            }
        });

    }
    /**
     * Returns 0 when the feature is allowed and 1 when low battery disables it. With the
     * constraint enabled, battery above 10 percent and voltage above 3.52 V allow everything.
     * Feature 2 is then blocked when the video size entry is the slow motion string; for feature 1
     * with isOnlyFlashOn false it returns 0 only when flash-mode is "off".
     */
    public int checkFeatureDisableBatteryLevel(int featureId, boolean isOnlyFlashOn) {
        boolean isRequiredBatteryLevelConstraint = ModelProperties.isBatteryLevelConstraintNeeded();
        int disableStatus = 0;
        if (isRequiredBatteryLevelConstraint) {
            if (AppControlUtil.getBatteryLevel() > 10
                    && Float.compare(AppControlUtil.getVoltageLevel(), 3.52F) > 0) {
                return 0;
            }

            String strVideoSize = SettingKeyWrapper.getVideoSizeKey(getCurShotMode(), mCamCtx.getCameraId());
            final ListPreference videoSizelist = getListPreference(strVideoSize);

            String slowMotionVideoSize = getActCtx().getString(R.string.slow_motion);
            if ((featureId == 2) &&
                    slowMotionVideoSize != null && videoSizelist != null
                    && slowMotionVideoSize.equals(videoSizelist.getEntry())) {
                return 1;
            }

            if (featureId == 1
                    && PropMgr.SUPPORT.FLASH.mSpt) {
                return ((!isOnlyFlashOn || !"off".equals(getSettingValue("flash-mode")))
                        && "off".equals(getSettingValue("flash-mode"))) ? 0 : 1;
            }
        } else {
            // Without the constraint only feature 1 is checked: status 1 when battery is at or
            // below the flash threshold (level 5 against threshold 5 gives 1). It applies when
            // flash is supported and either isOnlyFlashOn is false or flash-mode is "off".
            if (featureId == 1) {
                int lowBatteryStatus = 1;
                if (AppControlUtil.getBatteryLevel() > FunctionProperties.getDisabledFlashBatteryLevel()) {
                    lowBatteryStatus = 0;
                }

                if (PropMgr.SUPPORT.FLASH.mSpt
                        && (isOnlyFlashOn && "off".equals(getSettingValue("flash-mode")) || !isOnlyFlashOn)) {
                    disableStatus = lowBatteryStatus;
                }
            }
        }
        return disableStatus;
    }

    /**
     * One shared runnable carries the parameters; a still-pending post is removed before init
     * overwrites its fields, so only the latest request is shown.
     */
    public void showListText(boolean show, boolean anim, String text, int height) {
        if(getSCInf().hasUiRunnable(mShowListTextRunnable)){
            getSCInf().removeCallbacks(mShowListTextRunnable);
        }
        mShowListTextRunnable.init(show,anim,text, height);
        getSCInf().postOnUiThread(mShowListTextRunnable);
    }

    public void updateListText(final String subString) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mListText.updateText(subString);
            }
        });
    }

    public boolean isBubbleVisible() {
        return mBubble != null ? mBubble.isVisible() : false;
    }

    public boolean isBubbleVisible(int id) {
        return mBubble != null ? mBubble.isVisible(id) : false;
    }

    public void showBubble(final boolean show, final int id) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mBubble.show(show, id, true);
            }
        });
    }

    public void showBubble(final boolean show, final int id, final boolean isAnim) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mBubble.show(show, id, isAnim);
            }
        });
    }

    public int getBubbleId() {
        return mBubble != null ? mBubble.getId() : 0;
    }
    public void onFilterValueChanged(int value) {
        if (mCurShotMode != null) {
            mCurShotMode.onFilterValueChanged(value);
        }
    }
    /**
     * The ZOOMING flag makes start and end idempotent: a second start is ignored until onZoomEnd
     * clears it. Starting refreshes local zoom parameters, stops tracking focus, resets EV and
     * hides focus UI.
     */
    public void onZoomStart() {
        if (StateDirector.FUNC.ZOOMING.isSet()) {
            CamLog.d("CameraApp", "onZoomStart already set. return!");
            return;
        }
        CamLog.d("CameraApp", "onZoomStart");
        mZoomMgr.updateLocalParamForZoom();
        StateDirector.FUNC.ZOOMING.set();
        if (mFocusMgr != null) {
            mFocusMgr.setTrackingFocusState(false);
            mFocusMgr.resetEVValue(0, false);
            mFocusMgr.hideFocusOnShowOtherUI(true);
        }
        if (mCurShotMode != null) {
            mCurShotMode.onZoomStart();
        }
    }
    /**
     * The angle buttons' selection is refreshed only when the zoom bar is not in the middle of
     * switching.
     */
    public void onZoomEnd() {
        if (!StateDirector.FUNC.ZOOMING.isSet()) {
            CamLog.d("CameraApp", "onZoomEnd already set. return!");
            return;
        }
        CamLog.d("CameraApp", "onZoomEnd");
        StateDirector.FUNC.ZOOMING.clear();
        if (!StateDirector.FUNC.ZOOMBAR_SWITCHING.isSet()) {
            mAngleMgr.setButtonsSelected();
        }
        if (mCurShotMode != null) {
            mCurShotMode.onZoomEnd();
        }
    }

    public void onZoomBarShow() {
        CamLog.d("CameraApp", "onZoomBarShow");

        if (mCurShotMode != null) {
            mCurShotMode.onZoomBarShow();
        }
    }
    /**
     * Returns when the isValid check against MODECHANGE fails. At the initial zoom ratio the angle
     * ratio text is cleared, otherwise it shows the zoom ratio text, then the angle buttons
     * reappear with animation.
     */
    public void onZoomBarHide() {
        CamLog.d("CameraApp", "onZoomBarHide");
        if(!ST.get().isValid(StateDirector.VAL.MODECHANGE)){
            return;
        }
        if (this.mZoomMgr.isInitZoomRatio(this.mZoomMgr.getZoomRatio())) {
            this.mAngleMgr.setRatioText(null);
        } else {
            this.mAngleMgr.setRatioText(this.mZoomMgr.getZoomRatioText());
        }

        this.getSCInf().doShowAngleBtn(true);
        if (this.mCurShotMode != null) {
            this.mCurShotMode.onZoomBarHide();
        }
    }

    /**
     * Grid value comes from the current mode, or from key_frame_grid when no mode exists.
     */
    public void onPreviewLayoutChanged() {
        if (mCurShotMode != null) {
            showFrameGridView(mCurShotMode.getGridSettingValue(), true);
        } else {
            showFrameGridView(getSettingValue("key_frame_grid"), true);
        }
    }
    public void doTouchAFInRecording() {
        if (mCurShotMode != null) {
            mCurShotMode.changeQFLDuringRecording(true);
        }
    }

    public void updateSupportedMode() {
        if (mCurShotMode != null) {
            mCurShotMode.updateSupportedMode();
        }
    }

    public String getLDBNonSettingString(String ldbData) {
        return mCurShotMode != null ? mCurShotMode
                .getLDBNonSettingString(ldbData) : ldbData;
    }
    public void changePictureSize(String size, String displaySize, boolean toast) {
        if (mCurShotMode != null) {
            mCurShotMode.changePictureSize(size, displaySize, toast);
        }
    }
    public void changeVideoSize(String size, String displaySize, boolean toast) {
        if (mCurShotMode != null) {
            mCurShotMode.changeVideoSize(size, displaySize, toast);
        }
    }

    public boolean enableSettingMenuByRawSensor(boolean enableRawSensor) {
        return mCurShotMode != null && mCurShotMode.enableSettingMenuByRawSensor(enableRawSensor);
    }

    /**
     * Assistant commands may run only when one is pending, the timer is idle, no menu in mask 704
     * is visible, no rotate dialog is open, the isValid check against CAPTURE_PROG passes and no
     * recording is active.
     */
    protected boolean checkAssistantCondition() {
        return isVoiceAssistantSpecified() && !StateDirector.FUNC.TIMER.isSet() && !isMenuVisible(704)
                && !isRotateDialogVisible() && ST.get().isValid(StateDirector.VAL.CAPTURE_PROG)
                && !ST.get().isRecState();
    }

    public void setAssistantFlag(String key, Object value) {
        if (mVoiceAssistMgr != null) {
            mVoiceAssistMgr.setFlag(key, value);
        }
    }
    public boolean getAssistantBoolFlag(String key, boolean defValue) {
        return mVoiceAssistMgr != null ? mVoiceAssistMgr.getBooleanFlag(key, defValue) : defValue;
    }
    public int getAssistantIntFlag(String key, int defValue) {
        return mVoiceAssistMgr != null ? mVoiceAssistMgr.getIntFlag(key, defValue) : defValue;
    }
    public String getAssistantStringFlag(String key, String defValue) {
        return mVoiceAssistMgr != null ? mVoiceAssistMgr.getStringFlag(key, defValue) : defValue;
    }
    public boolean isVoiceAssistantSpecified() {
        return mVoiceAssistMgr == null ? false : mVoiceAssistMgr.isAssistantSpecified();
    }
    /**
     * When the condition fails, the pending PICTURE_SIZE flag is cleared so it is not retried
     * later. Otherwise the first picture size entry with the same height-to-width ratio as the
     * requested size is stored, pushed to the parameter updater with its preview size and copied
     * to the other cameras.
     */
    public void changePictureSizeForVoiceAssistant() {
        if (!checkAssistantCondition()) {
            setAssistantFlag("android.intent.extra.PICTURE_SIZE", null);
            return;
        }

        String prevPictureSize = getAssistantStringFlag("android.intent.extra.PICTURE_SIZE", null);
        if (prevPictureSize != null) {
            String key = SettingKeyWrapper.getPictureSizeKey(getCurShotMode(), getCameraIdFromPref());
            final ListPreference list = getListPreference(key);
            if (list != null) {
                CharSequence[] values = list.getEntryValues();

                // Example: requested 4000x3000 gives 3000/4000 = 0.75, and an entry 4032x3024
                // gives 0.75 as well, inside the 0.001 tolerance, so it is chosen. Raw sensor
                // entries qualify only when the requested size is itself a raw sensor size.
                float[] floatSize = Utils.sizeStringToFloatArray(prevPictureSize);
                float prevRatio = floatSize[1] / floatSize[0];
                boolean rawOn = CameraPictureSizeUtil.isRawSensorPictureSize(prevPictureSize);

                // Picks the first entry with the same aspect ratio as the requested size.
                for (int i = 0; i < values.length; i++) {
                    int[] arrSize = Utils.sizeStringToArray(values[i].toString());
                    float currentRatio = (float) arrSize[1] / (float) arrSize[0];
                    if (Math.abs(currentRatio - prevRatio) < 0.001f &&
                            (rawOn || !CameraPictureSizeUtil.isRawSensorPictureSize(values[i].toString()))) {
                        CamLog.d("CameraApp", "-Voice Assistant- change picture size : " + values[i].toString());
                        String strPictureSize = values[i].toString();
                        setSetting(key, strPictureSize, true);

                        mParamUpdater.setParamValue("picture-size", strPictureSize);
                        mParamUpdater.setParamValue("preview-size", list.getExtraInfo(1));

                        getCamCtx().updateOtherCamerasSetting(key, strPictureSize, true);

                        // With an optic camera whose sensor size differs, the optic picture sizes
                        // are pushed as well.
                        if (isOpticCameraOpened() && !mCamCtx.isOpticSameSensorSize()) {
                            mParamUpdater.setParamValue("app-optic-picture-sizes",
                                    OpticCameraMgr.get(this).getOpticPictureSizes());

                        }
                        break;
                    }
                }
            }

            // QFL 38 is refreshed whenever a size was requested, even if no entry matched.
            updateQFL(38);
        }
    }

    /**
     * Needs an exact string match between the requested VIDEO_SIZE and an entry value; without a
     * match nothing changes. A match is stored, pushed with its preview size, copied to other
     * cameras and QFL 39 is refreshed.
     */
    public void changeVideoSizeForVoiceAssistant() {
        if(mCamCtx == null) {
            return;
        }
        String strVideoSize = getAssistantStringFlag("android.intent.extra.VIDEO_SIZE", "");
        String key = SettingKeyWrapper.getVideoSizeKey(getCurShotMode(), mCamCtx.getCameraId());
        final ListPreference list = getListPreference(key);
        if (list == null) {
            return;
        }
        final CharSequence[] entryValues = list.getEntryValues();

        if (entryValues == null)
            return;

        for (CharSequence value : entryValues) {
            if (strVideoSize.equals(value.toString())) {

                CamLog.d("CameraApp", "-Voice Assistant- change video size : " + strVideoSize);
                setSetting(key, strVideoSize, true);

                mParamUpdater.setParamValue("video-size", strVideoSize);
                mParamUpdater.setParamValue("preview-size", list.getExtraInfo(1));
                mCamCtx.updateOtherCamerasSetting(key, strVideoSize, true);

                updateQFL(39);
                break;
            }
        }
    }

    /**
     * Also counts the secure still-image action, which the activity's own intent check may not
     * cover; isAssistantVideoIntent does the same for the secure video action.
     */
    public boolean isAssistantImageIntent() {
        return mActInf.getAct().isStillImageCameraIntent() ||
                "android.media.action.STILL_IMAGE_CAMERA_SECURE".equals(mActInf.getAct().getIntent().getAction());
    }

    public boolean isAssistantVideoIntent() {
        return mActInf.getAct().isVideoCameraIntent() ||
                "android.media.action.VIDEO_CAMERA_SECURE".equals(mActInf.getAct().getIntent().getAction());
    }
    public void callBeautyBtnClick() {
        if (mCurShotMode != null) {
            mCurShotMode.callBeautyBtnClick();
        }
    }
    public void callGraphyBtnClick() {
        if (mCurShotMode != null) {
            mCurShotMode.callGraphyBtnClick();
        }
    }
    public void callQuadMicBtnClick() {
        if (mCurShotMode != null) {
            mCurShotMode.callQuadMicBtnClick();
        }
    }

    public void clearAllAssistantFlag() {
        if (mVoiceAssistMgr != null) {
            mVoiceAssistMgr.clearAllFlags();
        }
    }

    public boolean onRecBtnClicked() {
        return mCurShotMode == null ? false : mCurShotMode.onRecBtnClicked();
    }

    public boolean onShutterClicked() {
        return mCurShotMode == null ? false : mCurShotMode.onShutterClicked();
    }

    public boolean isPostviewShowing() {
        return mCurShotMode == null ? false : mCurShotMode.isPostviewShowing();
    }
    /**
     * Starting needs charging and an allowed heating warning; stopping is unconditional.
     */
    public void startHeatingWarning(boolean shouldMakeHeat) {
        if (shouldMakeHeat) {
            if (TM.get(this).isCharging() && isAvailabeHeatingWarning()) {
                TM.get(this).startHeatingWarning();
            }
        } else {
            TM.get(this).stopHeatingWarning();
        }
    }
    /**
     * Checks only when the isValid check against REC and REC_WAIT passes. The frame-rate part
     * after "@" is dropped before the size is matched, so "3840x2160@60" is checked as
     * "3840x2160".
     */
    public boolean isAvailabeHeatingWarning() {
        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            String videoSize = getSettingValue(PropMgr.get(this).getVideoSizeKey());
            if (videoSize != null) {
                String[] strVideoSize = videoSize.split("@");
                videoSize = strVideoSize[0];
                CamLog.d("CameraApp", "isAvailabeHeatingWarning, videoSize = " + videoSize);
                TM.get(this);
                if (TM.IsHeatingVideoSize(videoSize)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void notifyNewMediaPostProcessing(Uri uri) {
        if (mCurShotMode != null) {
            mCurShotMode.notifyNewMediaPostProcessing(uri);
        }
    }

    public void notifyNewMedia(Uri uri) {
        if (mCurShotMode != null) {
            mCurShotMode.notifyNewMedia(uri);
        }
    }

    public void doBackKey() {
        if (mCurShotMode != null) {
            mCurShotMode.doBackKey();
        }
    }
    public void setupSupportedAngle() {
        if (mCurShotMode != null) {
            mCurShotMode.setupSupportedAngle();
        }
    }

    public boolean doHideAngleBtn(boolean show) {
        return mCurShotMode != null ? mCurShotMode.doHideAngleBtn(show) : false;
    }

    public boolean doShowAngleBtn(boolean withAnim) {
        return mCurShotMode != null ? mCurShotMode.doShowAngleBtn(withAnim) : false;
    }

    public void setShutterBtnEnable(boolean isEnable) {
        if (mCurShotMode != null) {
            mCurShotMode.setShutterBtnEnable(isEnable);
        }
    }
    public SolutionBase getStickerSolutionEngine() {
        return mCurShotMode != null ? mCurShotMode.getStickerSolutionEngine() : null;
    }

    public String makeFileName(int storage, int type, String prefix, boolean saveDirectly, String displayFileName) {
        return mCurShotMode.makeFileName(storage, type, prefix, saveDirectly, displayFileName);
    }

    public void doYesOnInitDialog() {

    }

    @Override
    public void doYesOnEditDialog() {

    }

    public InitGuideMgr getInitGuideMgr() {
        return mInitGuideMgr;
    }

    public void onInitialGuideConfirm(final int when) {
        postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mInitGuideMgr != null && ST.get().isValid(StateDirector.VAL.FINISH)) {
                    mInitGuideMgr.showInitialGuide(when);
                }
            }
        }, 1000);
    }

    public void onPageSelected(int nextIndex) {
        if (mCurShotMode != null) {
            mCurShotMode.onInitGuidePageSelected(nextIndex);
        }
    }

    public boolean isNeedToShowInitGuideButton() {
        return mCurShotMode != null && mCurShotMode.isNeedToShowInitGuideButton();
    }

    public void onRecPauseResumeBtnClicked() {
        if (mCurShotMode != null) {
            mCurShotMode.onRecPauseResumeBtnClicked();
        }
    }
    public void onHideMirrorModeBubbleGuide() {
        runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mInitGuideMgr != null) {
                    mInitGuideMgr.showModeGuideButton(true);
                }
            }
        });
    }

    public void enableAI() {
        if (mCurShotMode != null) {
            mCurShotMode.enableAI();
        }

    }

    /**
     * Maps the screen degree to the microphone path degree by adding 90 modulo 360: 0 gives 90, 90
     * gives 180, 180 gives 270 and 270 gives 0. Any other value leaves -1. Since
     * getOrientationDegree returns 0 while unlocked, the unlocked case sends 90.
     */
    public void setMicPath() {
        if (!PropMgr.SUPPORT.AUDIO_REC.mSpt)
            return;

        // Maps the screen orientation to the microphone path orientation.
        int micPath = -1;
        int degree = getOrientationDegree();
        switch (degree) {
            case 0:
                micPath = 90;
                break;
            case 90:
                micPath = 180;
                break;
            case 180:
                micPath = 270;
                break;
            case 270:
                micPath = 0;
                break;
        }

        // The result is sent as a key=value parameter string to AudioManager.setParameters, and
        // only when the audio service is available.
        String micpathOrientation = "MIC_PATH_ORIENTATION="+micPath ;
        AudioManager audioManager = (AudioManager)getActCtx().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setParameters(micpathOrientation);
            CamLog.d("CameraApp", "[mic path] ===>"+micpathOrientation);
        }
    }
    public boolean isVolumeKeyPressed() {
        return mCurShotMode != null ? mCurShotMode.isVolumeKeyPressed() : false;
    }
    public boolean isShutterButtonPressed() {
        return mCurShotMode != null ? mCurShotMode.isShutterButtonPressed() : false;
    }
    public boolean isRenderStopImmediatelyMode() {
        if (mCurShotMode != null) {
            return mCurShotMode.isRenderStopImmediatelyMode();
        } else {
            return false;
        }
    }

    public boolean isLoopbackAvailable() {
        return mCurShotMode != null ? mCurShotMode.isLoopbackAvailable() : false;
    }
    public boolean isZoomAvailable() {
        return mCurShotMode != null ? mCurShotMode.isZoomAvailable() : false;
    }
    public String getZoomUnAvailableToast() {
        return mCurShotMode != null ? mCurShotMode.getZoomUnAvailableToast() : null;
    }
    public boolean isAvailableSteadyCam() {
        return mCurShotMode != null ? mCurShotMode.isAvailableSteadyCam() : false;
    }

    public boolean isLiveSnapShotAvailable() {
        return mCurShotMode != null ? mCurShotMode.isLiveSnapShotAvailable() : false;
    }

    /**
     * True only on devices with signature support whose key_signature value, read through the
     * mode's menu, is "on"; with no mode the lookup gives "not found" and so false.
     */
    public boolean isSignatureEnableCondition() {
        boolean isEnable = false;
        if (FunctionProperties.isSignatureSupported(getActCtx())) {
            String value = getSettingValueWithMenu("key_signature");
            if ("on".equals(value)) {
                isEnable = true;
            }
        }
        return isEnable;
    }

    public void cancelTimerShot() {
        if (mCurShotMode != null) {
            mCurShotMode.cancelTimerShot();
        }
    }

    public void onPreviewSurfaceChanged(int width, int height) {
        if (mCurShotMode != null) {
            mCurShotMode.onPreviewSurfaceChanged(width, height);
        }
    }

    /**
     * The previous mode's shutter group background is hidden once the new preview surface exists.
     */
    public void onPrevSurfaceInitialized(Position glViewPos) {
        if (mCurShotMode != null) {
            mCurShotMode.onPrevSurfaceInitialized(glViewPos);
        }

        if (mPrevShotMode != null) {
            mPrevShotMode.setShutterGrpBgVisibility(false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurShotMode != null) {
            mCurShotMode.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void setCurrentPresentationMode(int possibleModes) {
        if (mCurShotMode != null) {
            mCurShotMode.setCurrentPresentationMode(possibleModes);
        }
    }

    public void showHeadsetRecordingToastPopup() {
        if (mCurShotMode != null) {
            mCurShotMode.showHeadsetRecordingToastPopup();
        }
    }

    public boolean isAvailableVideoHDR() {
        return mCurShotMode != null && mCurShotMode.isAvailableVideoHDR();
    }
    public boolean hasHDR10Limitation() {
        return mCurShotMode != null && mCurShotMode.hasHDR10Limitation();
    }
    public boolean isFinalCutEnable() {
        return mCurShotMode != null && mCurShotMode.isFinalCutEnable();
    }
    public String getFinalCutPictureSize() {
        return mCurShotMode == null ? null : mCurShotMode.getFinalCutPictureSize();
    }
    public void turnOffFinalCutSetting() {
        if (mCurShotMode != null) {
            mCurShotMode.turnOffFinalCutSetting();
        }
    }
    /**
     * Stops the remote shutter capture on the activity when the picture could not be started.
     */
    public boolean doTimershotByRemoteShutter() {
        boolean result = doTakePictureByRemoteShutter();
        if (!result) {
            getAct().stopRemoteShutterCapture();
        }
        CamLog.d("CameraApp", "takePictureByWatch: " + result);
        return result;
    }

    /**
     * A remote timer value of 3 starts a timer shot of the remote-shutter type and returns the
     * mode's result; any other value takes a picture at once and reports true. mCurShotMode is not
     * null-checked here.
     */
    public boolean doTakePictureByRemoteShutter() {

        CamLog.d("CameraApp", "doTakePictureFromWatch");
        boolean result;

        if (getAct().getRemoteShutterTimerValue() == Integer.parseInt("3")) {
            TimerMgr.TimerTypeRemoteShutter timerTypeRemoteShutter = new TimerMgr.TimerTypeRemoteShutter();
            result = mCurShotMode.doStartTimerShot(timerTypeRemoteShutter);
        } else {
            mCurShotMode.onTakePictureBefore();
            mCurShotMode.takePicture();
            result = true;
        }

        return result;
    }

    /**
     * Only the two sticker mode names are considered, and the wrapper must be one of the two
     * sticker classes to report expand mode.
     */
    public boolean isStickerExpandMode() {
        String modeName = getCurShotMode();
        if (("mode_sticker".equals(modeName)
                || "mode_front_sticker".equals(modeName))) {
            if (mCurShotMode instanceof StickerMode) {
                return ((StickerMode) mCurShotMode).isExpandMode();
            } else if (mCurShotMode instanceof FrontStickerMode) {
                return ((FrontStickerMode) mCurShotMode).isExpandMode();
            }
        }
        return false;
    }
    public void stopBurstShot(boolean showToast) {
        if (mCurShotMode != null) {
            mCurShotMode.stopBurstShot(showToast);
        }
    }
    public boolean isAvailableReflector() {
        return mCurShotMode != null && mCurShotMode.isAvailableReflector();
    }
    /**
     * The mode's surface wins when it returns one. Otherwise the recorder's existing surface is
     * reused when its size string appears in videoSizeString, for example "1920x1080" inside
     * "1920x1080@30"; if not, a persistent surface is created.
     */
    public Surface getRecordSurface(String videoSizeString) {
        Surface recordSurface = null;
        if (mCurShotMode != null) {
            recordSurface = mCurShotMode.getRecordSurface(videoSizeString);
        }

        // Reuses the recorder surface when its size matches, otherwise creates a new persistent one.
        if (recordSurface == null) {
            recordSurface = VideoRecorder.getSurface(false, 0);
            String surfaceSize = recordSurface != null ? SurfaceUtils.getSurfaceSize(recordSurface).toString() : null;
            if (recordSurface == null || !videoSizeString.contains(surfaceSize)) {
                CamLog.w("CameraApp", "Create VideoRecorder Surface. videoSize : " + videoSizeString
                        + " surface size : " + surfaceSize);
                // HDR10 is requested only when key_video_hdr10 is "on", the supported HDR10 value
                // is 3 and the device property allows HDR10.
                boolean useHdr10 = "on".equals(getSCInf().getSettingValue("key_video_hdr10"))
                        && FunctionProperties.getSupportedHDR10() == 3
                        && PropMgr.SUPPORT.HDR10.mSpt;

                // When the record limit process is needed, it is started and the thread then
                // sleeps 1000 ms before the surface is created; an interrupt only prints the stack
                // trace.
                if (PropMgr.get(this).isNeedRecLimitProc()) {
                    getSCInf().getAct().startRecLimitProcess(true);
                    try {
                        CamLog.d("CameraApp", "thread sleep for 8K create surface start");
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                recordSurface = VideoRecorder.createPersistentSurface(videoSizeString,
                        0, getSCInf().getMimeType(), useHdr10);
            }
        }

        CamLog.i("CameraApp",
                "RecordSurface :  " + recordSurface);
        return recordSurface;
    }


    /**
     * Applies only to the front camera with lightframe-mode "reflector" and a GL context: the
     * setting is saved as "off", all QFL items refresh and a frame is rendered.
     */
    public void turnOffReflectorSetting() {
        if (!isRearCamera() && "reflector"
                .equals(getSettingValue("lightframe-mode"))
        && mGLCtx != null) {
            CamLog.d("CameraApp", "turnOffReflectorSetting " + (!isRearCamera())
                    + " , " + getSettingValue("lightframe-mode"));
            setSetting( "lightframe-mode", "off", true);
            updateQFLAll();
            mGLCtx.requestRender();
        }
    }
    public boolean isDrumShowing(int type) {
        return mCurShotMode != null && mCurShotMode.isDrumShowing(type);
    }
    public void setModeGuideType() {
        if (mCurShotMode != null) {
            mCurShotMode.setModeGuideType();
        }
    }

    public void setCommandAreaAlpha(float alpha) {
        if (mCurShotMode != null) {
            mCurShotMode.setCommandAreaAlpha(alpha);
        }
    }
    public boolean isHDR10Setted() {
        return mCurShotMode != null && mCurShotMode.isHDR10Setted();
    }
    public void restoreCommandAreaAlpha() {
        if (mCurShotMode != null) {
            mCurShotMode.restoreCommandAreaAlpha();
        }
    }
    public void setShutterGrpBgVisibility(final boolean isVisible) {
        if (mCurShotMode != null) {
            mCurShotMode.setShutterGrpBgVisibility(isVisible);
        }
    }

    public void showAIButton(boolean visible) {
        if (mCurShotMode != null) {
            mCurShotMode.showAIButton(visible);
        }
    }

    public void showQuadButton(boolean visible) {
        if (mCurShotMode != null) {
            mCurShotMode.showQuadButton(visible);
        }
    }

    public String getMimeType() {
        if(mCurShotMode != null) {
            return mCurShotMode.getMimeType();
        }else {
            return null;
        }
    }

    /**
     * Acts only for carrier codes 4 and 33 while flash-mode is "torch". The off setting and toast
     * come first; without a camera device the method stops there, otherwise recording flash is
     * turned off, the temperature check flag is cleared and QFL 5 is refreshed and disabled.
     */
    public void setFlashOffByHighTemperature(boolean mIsRefreshSettingInit) {
        if (mParamUpdater == null) {
            return;
        }
        if ((ModelProperties.getCarrierCode() == 4) || (ModelProperties.getCarrierCode() == 33)) {
            if ("torch".equals(mParamUpdater.getParamValue("flash-mode"))) {
                CamLog.d("CameraApp", "Temperature is high, so flash is set to off");
                ToastMgr.get(this).showToast(getActCtx().getString(R.string.warning_high_temp_action_flash_off),
                        2000L);

                setSetting("flash-mode", "off", true);
                CameraManager.CameraProxy cameraDevice = this.getCamCtx().getCameraDevice();
                if (cameraDevice == null) return;
                CameraParameters param = cameraDevice.getParameters();
                this.getCamCtx().setFlashOnRecord(param, false, mIsRefreshSettingInit);
                StateDirector.SYS_R.NEED_TO_CHECK_FLASH_TEMP.set(false);
                updateQFL(5);
                setEnableQFL(5, false);
            }
        }
    }
    /**
     * Falls back to the activity's ani_base_layout view when no GL context exists.
     */
    public View getAniView() {
        if(mGLCtx != null) {
            return mGLCtx.getAniView();
        }else {
            return getAct().findViewById(R.id.ani_base_layout);
        }
    }
    public void onTouchFocus(){
        if(mCurShotMode != null)
            mCurShotMode.onTouchFocus();
    }

    public String getRecordingType()  {
        if(mCurShotMode != null)
          return mCurShotMode.getRecordingType();
        else
            return null;
    }
    public void setContentsAddedAvailable() {
        if(mLastThumbMgr != null) {
            mLastThumbMgr.setContentsAddedAvailable();
        }
    }
    public GLStickerButton getStickerShutterBtn() {
        if(mCurShotMode != null){
           return mCurShotMode.getStickerShutterBtn();
        }else{
            return null;
        }
    }
    /**
     * Without a mode, the activity's attach intent decides.
     */
    public boolean isAttachMode() {
        if (mCurShotMode != null) {
            return mCurShotMode.isAttachMode();
        }
        else{
            return getSCInf().getAct().isAttachIntent();
        }
    }
    public boolean isTakingLongShutterSpeed() {
        if(mCurShotMode != null){
            return mCurShotMode.isTakingLongShutterSpeed();
        }else {
            return false;
        }
    }
    /**
     * The zoom wheel takes the recording position only while recording, outside attach mode and
     * outside mode_manual_video.
     */
    public boolean isRecZoomWheelPosition() {
        return ST.get().isRecState()
                && !isAttachMode()
                && !getCurShotMode().equals("mode_manual_video");
    }
    public boolean isQuadMicListScrolled() {
        return mCurShotMode != null ? mCurShotMode.isQuadMicListScrolled() : false;
    }

    public boolean isModeGuideNeedOnEnter() {
        return (mCurShotMode != null )&& mCurShotMode.isModeGuideNeedOnEnter();
    }

    public boolean checkModeGuideNeedOnEnter(final int type) {
        return (mCurShotMode != null) && mCurShotMode.checkModeGuideNeedOnEnter(type);
    }
    /**
     * True with no mode, so the camera id is saved by default.
     */
    public boolean needSaveCameraIdOnStart() {
        return mCurShotMode == null || mCurShotMode.needSaveCameraIdOnStart();
    }
    public void showHoleAnimationForFrontCamera(final boolean showForRec) {
        if(mCurShotMode != null){
            mCurShotMode.showHoleAnimationForFrontCamera(showForRec);
        }
    }

    public boolean isUltraWideCorrectionSettingNeedMode() {
        return mCurShotMode != null && mCurShotMode.isUltraWideCorrectionSettingNeedMode();
    }

    /**
     * Returns the literal "null" when the camera id has no ultra wide correction; otherwise any
     * value other than "off", including "not found", yields "on".
     */
    public String getUltraWideCorrectionMode(int cameraId) {
        if(CameraDeviceUtils.isUltraWideCorrectionSupported(cameraId)) {
            return ("off"
                    .equals(getSettingValueWithMenu("key_ultra_wide_correction")))
                    ? "off"
                    : "on";
        }
        return "null";
    }
	
    public boolean isGraphyListShowing() {
        return mCurShotMode != null && mCurShotMode.isGraphyListShowing();
    }
    public void showGraphyList() {
        if (mCurShotMode != null) {
            mCurShotMode.showGraphyList();
        }
    }
    public void showBeautyMenu() {
        if (mCurShotMode != null) {
            mCurShotMode.showBeautyMenu();
        }
    }

    public void saveVideoFile(boolean saveDirectly, String prefix, String displayFileName, String timeStamp,
                              String title) {
        if (mCurShotMode != null) {
            mCurShotMode.saveVideoFile(saveDirectly, prefix, displayFileName, timeStamp, title);
        }
    }


    public String getOriginalTimerParameter(){
        return null;
    }

    /**
     * Returns this object, so the getSCInf() calls in this class reach its own methods.
     */
    @Override
    public ShotCtxInf getSCInf() {
        return this;
    }

    @Override
    public long getSavingQueueCount() {
        return 0L;
    }

    @Override
    public void goToProductPage() {

    }

    @Override
    public void onDrumIndexChanged(int index) {
        if(mCurShotMode != null){
            mCurShotMode.onDrumIndexChanged(index);
        }
    }

    @Override
    public boolean isDualRecordingOneByOneRatio() {
        if(mCurShotMode instanceof SwivelDualRecordingMode){
            return ((SwivelDualRecordingMode)mCurShotMode).isDualRecordingOneByOneRatio();
        }else{
            return false;
        }
    }

    @Override
    public boolean isBeautyBarVisible() {
        return mCurShotMode == null ? false : mCurShotMode.isBeautyBarVisible();
    }

    /**
     * Always false here; every swivel-only branch in this class is inactive unless a subclass
     * overrides it.
     */
    public boolean isSwivelState() { return false;}

    @Override
    public void doSelectInOverlapSampleDialog(int selectedPosition) {

    }
    @Override
    public boolean isQuickViewVisible() {
        return mCurShotMode != null && mCurShotMode.isQuickViewVisible();
    }
    @Override
    public void onQuickViewOpen(boolean isOpened) {
        if(mCurShotMode != null) {
            mCurShotMode.onQuickViewOpen(isOpened);
        }
    }

    public void blockUspDrumScrolling(boolean block) {

    }

    public void doDeleteOnUndoDialog() {
    }

    /**
     * True only in a photo auto mode with an init guide manager, no mode guide needed on entry, no
     * visible bubble, bubble 2 never shown before and outside attach mode.
     */
    public boolean isNeedQuickViewBubbleShow() {
        return ModeUtil.isPhotoAutoMode(getCurShotMode()) && (getInitGuideMgr() != null) &&
                !(checkModeGuideNeedOnEnter(getInitGuideMgr().getModeGuideType())) &&
                !isBubbleVisible() && !(SharedPreferenceUtil.isBubbleShown(getActCtx(),
                2)) && !isAttachMode();
    }

    public void sendCountDownForRemoteShutter(int value) {

    }

    /**
     * False when the GESTURE engine is not loaded.
     */
    public boolean isGestureShotGuideShowing() {
        GestureShutterMgr manager = (GestureShutterMgr) getEngine("GESTURE");
        return  manager != null && manager.isGestureGuideTextShowing();
    }
    public boolean isMoreViewModeEditing() {
        return mCurShotMode != null && mCurShotMode.isMoreViewModeEditing();
    }

    @Override
    public void doSaveImageAfter(Uri uri, int mediaTypeSlomo) {

    }

    @Override
    public void doCancleClickDuringSlomoSaving() {

    }

    @Override
    public boolean isLiveZoomPreviewVisible(int degree, boolean useAnimatedView) {
        return false;
    }

    /**
     * Reusable runnable for showListText; its fields hold the last request and are read on the UI
     * thread when it runs.
     */
    private class ListTextRunnable extends HandlerRunnable {
        private boolean mIsShow = false;
        private boolean mUseAni = false;
        private String mText = null;
        private int mPosition = -1;

        public ListTextRunnable(HandlerRunnable.OnRemoveHandler r) {
            super(r);
        }

        /**
         * The height argument is kept in mPosition and passed on as the position to
         * ListText.showText.
         */
        public void init( boolean show, boolean anim,String text, int height){
            mIsShow = show;
            mUseAni = anim;
            mText = text;
            mPosition = height;
        }
        @Override
        public void handleRun() {
            mListText.showText( mIsShow, mUseAni,mText,mPosition);
        }
    }
    /**
     * Created with this as remove handler, so onRemoveRunnable can take it out of the UI queue.
     */
    public ListTextRunnable mShowListTextRunnable = new ListTextRunnable(this);


}
