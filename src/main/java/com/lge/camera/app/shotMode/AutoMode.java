package com.lge.camera.app.shotMode;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.camera2.utils.SurfaceUtils;
import android.media.Image;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.lge.camera.R;
import com.lge.camera.app.QuickVideoRecorder;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.aitips.AITipsManager;
import com.lge.camera.app.engine.gestureShot.GestureShutterMgr;
import com.lge.camera.app.engine.gestureShot.ShutterlessSelfieMgr;
import com.lge.camera.app.engine.gif.GifMgr;
import com.lge.camera.app.engine.livePhoto.LivePhotoManagerBase;
import com.lge.camera.app.engine.livePhoto.LivePhotoMgr;
import com.lge.camera.app.engine.qrcode.QRCodeMgr;
import com.lge.camera.app.shotMode.cmd.CmdLongShotBurst;
import com.lge.camera.app.shotMode.cmd.CmdOnPictureSizeChanged;
import com.lge.camera.app.shotMode.cmd.CmdPictureCallbackAfter;
import com.lge.camera.app.shotMode.cmd.CmdQFLChangeShotmode;
import com.lge.camera.app.shotMode.cmd.CmdQFLDualDisplay;
import com.lge.camera.app.shotMode.cmd.CmdQFLFilterMenu;
import com.lge.camera.app.shotMode.cmd.CmdQFLFlash;
import com.lge.camera.app.shotMode.cmd.CmdQFLRatio;
import com.lge.camera.app.shotMode.cmd.CmdQFLTimer;
import com.lge.camera.app.shotMode.cmd.CmdSetParamBeforeTaking;
import com.lge.camera.app.shotMode.cmd.SaveHeifImageCmd;
import com.lge.camera.app.shotMode.cmd.SaveImageCmd;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequesters;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersQuickVideo;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemDualDisplay;
import com.lge.camera.gl.component.qfl.GLQFLItemFilter;
import com.lge.camera.gl.component.qfl.GLQFLItemFlash;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.gl.component.shutter.GLGalleryButton;
import com.lge.camera.gl.component.shutter.GLShutterButton;
import com.lge.camera.gl.component.shutter.GLShutterButtonBase;
import com.lge.camera.gl.component.shutter.GLSwapCameraButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.solution.SolutionProperties;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.shutter.LargeFrameRateRecBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.ShutterBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.ui.topGuideText.TopGuideTextMgr;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DebugUtil;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbUtil;
import com.lge.camera.util.performance.PerformanceTrackerUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;

/**
 * The shot mode also serves as the listener for its own buttons, the burst command, the
 * post-picture command, the quick video recorder and the recording timer task. Each helper gets
 * this object in its constructor and calls back into the interface methods below.
 */
public class AutoMode extends ShotModeWrapper implements ShutterBtn.ShutterBtnInf, SwapCameraBtn.SwapCameraBtnInf,
        AngleBtn.AngleBtnInf, CmdLongShotBurst.CmdLongShotBurstListener,
        CmdPictureCallbackAfter.CmdPictureCallbackAfterInf, RecBtn.RecBtnInf, QuickVideoRecorder.QuickVideoInf,
        RecordingTimerTask.RecordingTimerInf {
    /**
     * Root GL group that holds the shutter group, wheel zoom, quick-function bar, indicators,
     * angle button and time view. createGLcomponent builds it only while it is null, so a second
     * call keeps the existing tree. unbindGLcomponent clears it.
     */
    public GLViewGroup mBaseGrp = null;
    /**
     * Uptime in milliseconds, set by takePicture when a capture is expected to take a while.
     * onShutterCallback subtracts it from the estimated taking time to size the progress
     * animation.
     */
    private long mCaptureStartTime = 0;
    /**
     * Set by recorderOnInfo when the recorder reports its size limit. It keeps that limit toast
     * and stop from running twice in one recording, and stopQuickRecording and recorderOnError
     * clear it.
     */
    protected boolean mIsFileSizeLimitReached = false;
    /**
     * True between stop() and the next start(). The persistent-surface command queued after the
     * first preview frame checks it, so no surface is created for a mode that has already stopped.
     * stopQuickRecording checks it so it does not restart the camera.
     */
    protected boolean mIsStop = false;
    /**
     * Set by takePicture when SSC gives a positive estimated taking time. While it is set,
     * onShutterCallback may show the progress-only animation, and onTakePictureAfter, unload,
     * unbind and stop stop the animation. onTakePictureAfter clears the flag.
     */
    private boolean mNeedProgressShutter = false;
    /**
     * Set by onActivityResult when the settings screen asks for a zoom reset.
     * resetAfterSettingActivity reads it, and start() clears it only after that call.
     */
    protected boolean mNeedZoomReset = false;
    /**
     * One recorder per mode instance, created with this object as its callback.
     * onShutterLongClicked stores the preview parameters in it, addRequesters reads them back in
     * quick-record state 1, and start/stopQuickRecording drive it.
     */
    protected QuickVideoRecorder mQuickVideoRecoder = new QuickVideoRecorder(this);
    /**
     * Timer task for the elapsed recording time. It is replaced by setRecTime and nulled by
     * stopRecTimer. isValidMinRecTime reads it, so it gives false when no timer is running.
     */
    protected RecordingTimerTask mRecTimer = null;
    protected StartRecorderInfo mStartRecorderInfo = null;
    /**
     * Lock shared by setRecTime and stopRecTimer, so that creating and cancelling mTimer/mRecTimer
     * cannot overlap.
     */
    protected Object mTimerStopSync = new Object();
    /**
     * java.util.Timer that runs mRecTimer every mTimerInterval ms. stopRecTimer cancels it, purges
     * it and nulls it.
     */
    protected Timer mTimer = null;
    /**
     * Period and first delay, in milliseconds, used when scheduling the recording time task.
     */
    protected long mTimerInterval = 1000;

    /**
     * Shutter callback handed to the camera device in takePicture. It only forwards to
     * onShutterCallback, so subclasses can override the handling.
     */
    protected ICameraCallback.CameraShutterCallback mShutterCallback = new ICameraCallback.CameraShutterCallback() {
        @Override
        public void onShutter(CameraManager.CameraProxy camera) {
            onShutterCallback(camera);
        }
    };

    /**
     * Picture callback handed to the device in takePicture. The byte[] overloads carry encoded
     * JPEG data. The ByteBuffer overloads carry width, height and orientation and are wrapped in
     * SaveHeifImageCmd objects, so the rest of the pipeline receives a save command instead of raw
     * bytes.
     */
    protected ICameraCallback.CameraPictureCallback mPictureCallback = new ICameraCallback.CameraPictureCallback() {
        @Override
        public void onPictureTakenBefore(byte[] data, byte[] post_view, long flags) {
            onPictureTakenCallbackBefore(data, post_view, null, flags);
        }

        @Override
        public void onPictureTaken(byte[] data, byte[] post_view, CameraManager.CameraProxy camera, long flags) {
            AutoMode.this.onPictureTakenCallback(data, post_view, camera, flags);
        }

        // Early-stage HEIF callback. It builds the save command and passes null for the JPEG data,
        // so the handler works from the command. The camera id falls back to 0 when there is no
        // camera context.
        @Override
        public void onPictureTakenBefore(ByteBuffer data, byte[] post_view, int width, int height, int orientation, long flags) {
            int cameraId = AutoMode.this.mSCInf.getCamCtx() != null ? AutoMode.this.mSCInf.getCamCtx().getCameraId() : 0;
            SaveHeifImageCmd CbBeforeCmd = new SaveHeifImageCmd(AutoMode.this.mSCInf.getCamCtx(), data, post_view, width, height, orientation, cameraId, flags);
            onPictureTakenCallbackBefore(null, post_view, CbBeforeCmd, flags);
        }

        // Final HEIF callback. The jpeg argument is null and the camera proxy is null, so
        // onPictureTakenCallback runs the given command instead of the auto-framing or doSaveImage
        // paths.
        @Override
        public void onPictureTaken(ByteBuffer data, byte[] post_view, int width, int height, int orientation, long flags) {
            int cameraId = AutoMode.this.mSCInf.getCamCtx() != null ? AutoMode.this.mSCInf.getCamCtx().getCameraId() : 0;
            // Gallery launching is turned off while this capture is being saved.
            AutoMode.this.mGalleryBtn.setLaunchGalleryAvailable(false);
            SaveHeifImageCmd saveHeifImageCmd = new SaveHeifImageCmd(AutoMode.this.mSCInf.getCamCtx(), data, post_view, width, height, orientation, cameraId, flags);
            onPictureTakenCallback(null, post_view, saveHeifImageCmd, null, flags);
        }
    };

    public AngleBtn mAngleBtn = null;
    public GalleryBtn mGalleryBtn = null;
    public Indicators mIndi = null;
    public CmdLongShotBurst mCmdLongShotBurst = null;
    public CmdPictureCallbackAfter mOnPicCbAfter = null;
    public QFLBtns mQfls = null;
    public RecBtn mRecBtn = null;
    public RecordingTimeView mTimeView = null;
    public ShutterBtn mShutterBtn = null;
    public GLViewGroup mShutterGrp = null;
    public GLViewGroup mShutterGrpBg = null;
    public SwapCameraBtn mSwapCameraBtn = null;
    public WheelZoom mWheelZoom = null;
    /**
     * Gives up audio focus after a shot. onShutterCallback, doStartTimerShot and
     * doTakePictureLongShotBefore remove any pending post of it, so focus is not released in the
     * middle of a new capture. getAudioFocusRunnable exposes it to the shared context.
     */
    public HandlerRunnable mAudioFocusRunnableAfterShot = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            AudioUtil.setAudioFocus(AutoMode.this.mSCInf.getActCtx(), false);
        }
    };
    /**
     * Posted by startQuickRecording. It starts the elapsed-time timer and the record button's
     * progress effect only once the quick-record state is 2. In any other state it does nothing
     * and does not post itself again.
     */
    HandlerRunnable mSetRecordingTime = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (ST.get().isQuickRecState(2)) {
                AutoMode.this.setRecTime();
                if (AutoMode.this.mRecBtn != null) {
                    ((LargeFrameRateRecBtn) AutoMode.this.mRecBtn).startProgressEffect();
                }
            }
        }
    };

    /**
     * Every instance reports the shot mode name "mode_normal". setSupportedMode, the picture-size
     * keys and isSupportedQuickVideo all use that name.
     */
    public AutoMode(ShotCtxInf ctx) {
        super(ctx);
        this.mShotModeName = "mode_normal";
    }

    /**
     * After the base support flags are set, this turns on the shutter progress ring when the
     * preferred camera side supports software remosaic and this mode supports raw sensor sizes,
     * and turns on live photo when the device supports it. This method only ever sets these flags
     * to true.
     */
    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        if (CameraDeviceUtils.isSwRemosaicSupported(CameraIdProperties.isRearCamera(getCameraIdFromPref()))) {
            if (PropMgr.get(this).isRawSensorPictureSizeSupportedMode(getShotModeName())) {
                PropMgr.SUPPORT.SHUTTER_PROGRESS.mSpt = true;
            }
        }
        if (FunctionProperties.isLivePhotoSupported(this.mSCInf.getActCtx())) {
            PropMgr.SUPPORT.LIVE_PHOTO.mSpt = true;
        }
    }

    /**
     * Runs before the regular setting setup. Cameras without flash have flash forced off and
     * disabled. Maximum power-save mode forces the picture size back to its default and locks it.
     */
    @Override
    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();
        if (!CameraDeviceUtils.isFlashSupported(this.mSCInf.getCamCtx().getCameraId())) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
        }
        if (AppControlUtil.isPowerSaveMaximumModeOn(getActCtx())) {
            this.mSCInf.getSettingCtx().setDefaultSettingValueAndDisable(PropMgr.get(this).getPictureSizeKey(), false);
        }
    }

    /**
     * Adjusts settings after the camera is known and before the base setup runs. The QFL flash
     * button and the full-vision video size are refreshed before super.initializeSettingMenus, so
     * the base class sees the values fixed here.
     */
    @Override
    public void initializeSettingMenus() {
        // In maximum power-save mode, smart cam, live photo and the film filter are forced to
        // their off values without saving, so the user's saved choices are kept for later.
        if (AppControlUtil.isPowerSaveMaximumModeOn(getActCtx())) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_auto_smart_cam", "off", false);
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
        }
        String hdrCurrValue = this.mSCInf.getSettingValue("hdr-mode");
        // HDR on ("1") with a flash-capable camera normally forces flash off. When the film
        // limitation applies and a film other than the default "0_film.dat" is picked, the flash
        // setting is restored instead.
        if (!"not found".equals(hdrCurrValue) && "1".equals(hdrCurrValue) && CameraDeviceUtils.isFlashSupported(this.mSCInf.getCamCtx().getCameraId())) {
            if (!FunctionProperties.isAppyingFilmLimitation() || "0_film.dat".equals(this.mSCInf.getSettingValue("key_film_emulator"))) {
                this.mSCInf.setSetting("flash-mode", "off", false);
            } else {
                this.mSCInf.getSettingCtx().restoreFlashSetting();
            }
        }
        // The ultra-wide correction setting is restored each time, whatever the HDR and flash
        // outcome.
        this.mSCInf.getSettingCtx().restoreUltraWideCorrectionSetting();
        if (this.mQfls != null) {
            this.mQfls.updateQFL(5);
        }
        // Quick video needs a persistent surface whose size matches the picture ratio, so the
        // recorder's full-vision size is updated here too.
        if (isSupportedQuickVideo()) {
            this.mQuickVideoRecoder.updateFullVisionSize();
        }
        super.initializeSettingMenus();
    }

    /**
     * Brings back the saved flash value that initializeSettingMenus may have overridden for HDR,
     * before the base restore runs.
     */
    @Override
    public void restoreSettingMenus() {
        this.mSCInf.getSettingCtx().restoreFlashSetting();
        super.restoreSettingMenus();
    }

    /**
     * Starting a zoom closes an open sublist of QFL 38 so it does not stay over the preview during
     * the zoom gesture.
     */
    @Override
    public void onZoomStart() {
        super.onZoomStart();
        if (isSubListExpanded(38)) {
            collapse(38);
        }
    }

    /**
     * Modes that support raw sensor sizes keep the raw entry and only switch dependent menus.
     * Other modes must not offer it, so the raw entry is disabled for every physical camera behind
     * the current logical id, and any raw choice is moved to the next size.
     */
    @Override
    public void initializeRawSensorPictureSize() {
        if (FunctionProperties.isRawSensorPictureSizeSupported() && this.mSCInf.getCamCtx() != null) {
            if (PropMgr.get(this).isRawSensorPictureSizeSupportedMode(getShotModeName())) {
                // The XOR with true negates the test: menus are enabled when the current size is
                // not a raw sensor size, and disabled when it is.
                enableSettingMenuByRawSensor(CameraPictureSizeUtil.isRawSensorPictureSize(this.mSCInf.getSettingValue(SettingKeyWrapper.getPictureSizeKey(getShotModeName(), this.mSCInf.getCamCtx().getCameraId()))) ^ true);
                return;
            }
            CamLog.d("CameraApp", "-Raw sensor- initializeRawSensorPictureSize");
            // When convertCameraId maps the current id to a different one, the physical cameras
            // behind it are handled. If there is no list, only the current id is processed.
            int convertedCameraId = this.mSCInf.getCamCtx().convertCameraId(this.mSCInf.getCamCtx().getCameraId());
            ArrayList<Integer> array = null;
            if (convertedCameraId != this.mSCInf.getCamCtx().getCameraId()) {
                array = CameraIdProperties.getOpticPhysicalCameraList(convertedCameraId);
            }
            if (array == null) {
                array = new ArrayList<>();
                array.add(Integer.valueOf(this.mSCInf.getCamCtx().getCameraId()));
            }
            // The raw sensor size is expected at entry index 0. Preferences whose first entry is
            // not raw are skipped. For example, entries [raw, 12M, 9M] with raw selected become
            // 12M, without saving, so the user's saved choice comes back in
            // restoreRawSensorPictureSize.
            for (Integer id : array) {
                int cameraId = id;
                String pictureSizeKey = SettingKeyWrapper.getPictureSizeKey(getShotModeName(), cameraId);
                ListPreference pictureSizePref = this.mSCInf.getListPreference(pictureSizeKey);
                if (pictureSizePref == null || !CameraPictureSizeUtil.isRawSensorPictureSize(pictureSizePref.findValueOfIndex(0))) {
                    continue;
                }
                // The raw entry stays in the list but is greyed out, and the saved value is not
                // changed.
                this.mSCInf.getSettingCtx().setSettingChildMenuEnable(pictureSizeKey, pictureSizePref.findValueOfIndex(0), false);
                if (CameraPictureSizeUtil.isRawSensorPictureSize(pictureSizePref.getValue())) {
                    this.mSCInf.setSetting(pictureSizeKey, pictureSizePref.findValueOfIndex(1), false);
                }
            }
            // QFL 38 is refreshed so it shows the picture size that may have just changed.
            updateQFL(38);
        }
    }

    /**
     * Undoes initializeRawSensorPictureSize. It is skipped while the settings activity is open, so
     * values being edited there are not overwritten.
     */
    @Override
    public void restoreRawSensorPictureSize() {
        if (FunctionProperties.isRawSensorPictureSizeSupported() && this.mSCInf.getCamCtx() != null && !this.mSCInf.getAct().isSettingActivityLaunched()) {
            // Raw-capable modes only re-enable the menus that a raw size had disabled.
            if (PropMgr.get(this).isRawSensorPictureSizeSupportedMode(getShotModeName())) {
                enableSettingMenuByRawSensor(true);
                return;
            }
            CamLog.d("CameraApp", "-Raw sensor- restoreRawSensorPictureSize ");
            int convertedCameraId = this.mSCInf.getCamCtx().convertCameraId(this.mSCInf.getCamCtx().getCameraId());
            ArrayList<Integer> array = null;
            if (convertedCameraId != this.mSCInf.getCamCtx().getCameraId()) {
                array = CameraIdProperties.getOpticPhysicalCameraList(convertedCameraId);
            }
            if (array == null) {
                array = new ArrayList<>();
                array.add(Integer.valueOf(this.mSCInf.getCamCtx().getCameraId()));
            }
            // For each physical camera with a raw first entry, the entry is enabled again and the
            // saved value is written back with saving on, which may select the raw size again.
            for (Integer id : array) {
                int cameraId = id;
                String pictureSizeKey = SettingKeyWrapper.getPictureSizeKey(getShotModeName(), cameraId);
                ListPreference pictureSizePref = this.mSCInf.getListPreference(pictureSizeKey);
                if (pictureSizePref == null || !CameraPictureSizeUtil.isRawSensorPictureSize(pictureSizePref.findValueOfIndex(0))) {
                    continue;
                }
                this.mSCInf.getSettingCtx().setSettingChildMenuEnable(pictureSizeKey, pictureSizePref.findValueOfIndex(0), true);
                this.mSCInf.setSetting(pictureSizeKey, pictureSizePref.loadSavedValue(), true);
            }
        }
    }

    /**
     * Returns false, and changes nothing, when there is no camera context or the camera can do HDR
     * together with remosaic. In those cases HDR is left alone. Otherwise HDR is restored and
     * enabled, or forced to "0" and disabled, and the HDR indicator is updated to match.
     */
    public boolean enableHdrMenuByRawSensor(boolean enableSetting) {
        CamCtx camCtx = this.mSCInf.getCamCtx();
        if (camCtx == null) {
            return false;
        }
        // A sensor that supports remosaic HDR keeps HDR available with a raw size, so the HDR menu
        // is not touched.
        if (CameraDeviceUtils.isRemosaicHdrSupported(camCtx.getCameraId())) {
            return false;
        }
        // Enabling restores the saved HDR value before the menu becomes clickable again, so the
        // user's earlier choice comes back.
        if (enableSetting) {
            this.mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
            this.mSCInf.getSettingCtx().setSettingMenuEnable("hdr-mode", true);
        } else {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
            if (this.mIndi != null) {
                this.mIndi.updateIndicator(2, 4, false);
            }
        }
        return true;
    }

    /**
     * Switches every setting that depends on whether a raw sensor size is selected: enableSetting
     * true means a normal size is in use. Both branches end by refreshing QFL 38. The only false
     * return is for a missing camera context or a missing flash preference.
     */
    @Override
    public boolean enableSettingMenuByRawSensor(boolean enableSetting) {
        if (this.mSCInf.getCamCtx() == null) {
            return false;
        }
        CamLog.d("CameraApp", "-Raw sensor- enableSettingMenuByRawSensor, enableSetting = " + enableSetting);
        if (enableSetting) {
            // When a non-default film filter is active under the film limitation, HDR stays off.
            // Otherwise the filter (on some chipsets), HDR and flash are restored.
            if (!FunctionProperties.isAppyingFilmLimitation() || "0_film.dat".equals(this.mSCInf.getSettingValue("key_film_emulator"))) {
                // On MTK chipsets without the framework shot solution, the film filter was turned
                // off for raw sizes, so it is restored here and the filter QFL (3) is enabled
                // again. In maximum power-save mode the filter stays off.
                if (!AppControlUtil.isPowerSaveMaximumModeOn(getActCtx()) && ModelProperties.isMTKChipset() && !FunctionProperties.isEnableFrameworkShotSolution()) {
                    this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
                    if (this.mQfls != null) {
                        this.mQfls.setEnabled(3, true);
                    }
                }
                // HDR is restored before flash is decided, because the branch below reads the HDR
                // value. HDR on forces flash off, and HDR off brings the saved flash back.
                enableHdrMenuByRawSensor(enableSetting);
                if (CameraDeviceUtils.isFlashSupported(this.mSCInf.getCamCtx().getCameraId())) {
                    if ("1".equals(this.mSCInf.getSettingValue("hdr-mode"))) {
                        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
                        if (this.mQfls != null) {
                            this.mQfls.collapse(5);
                            this.mQfls.updateQFL(5);
                        }
                    } else {
                        this.mSCInf.getSettingCtx().restoreSettingValue("flash-mode");
                        if (this.mQfls != null) {
                            this.mQfls.collapse(5);
                            this.mQfls.updateQFL(5);
                        }
                    }
                }
            } else {
                // Film limitation with a non-default film: HDR is kept off and disabled.
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
            }
            // HEIF saving is allowed again once the size is no longer raw.
            this.mSCInf.getSettingCtx().restoreSettingValue("key_save_as_heif");
            this.mSCInf.getSettingCtx().setSettingMenuEnable("key_save_as_heif", true);
            if (AppControlUtil.isPowerSaveMaximumModeOn(getActCtx())) {
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
            } else {
                // Live photo is restored only when the session is not an attach request and
                // neither final cut nor HEIF is on. The menu is enabled in every case except
                // maximum power-save mode.
                if (!(this.mSCInf.getAct().isAttachIntent() || "on".equals(this.mSCInf.getSettingValue("key_final_cut")) || "on".equals(this.mSCInf.getSettingValue("key_save_as_heif")))) {
                    this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
                }
                this.mSCInf.getSettingCtx().setSettingMenuEnable("key_live_photo", true);
            }
            this.mSCInf.getSettingCtx().restoreFinalCutSetting();
        } else {
            // Disable path. On MTK chipsets without the framework shot solution, a raw size cannot
            // use the film filter, so the filter is reset to "0_film.dat", a running filter is
            // stopped, and the filter QFL is greyed out.
            if (ModelProperties.isMTKChipset() && !FunctionProperties.isEnableFrameworkShotSolution()) {
                this.mSCInf.setSetting("key_film_emulator", "0_film.dat", false);
                if (getSCInf().getGLCtx().isEnableFilter()) {
                    getSCInf().getFilterMgr().stopFilter(false);
                }
                if (this.mQfls != null) {
                    this.mQfls.setEnabled(3, false);
                }
            }
            enableHdrMenuByRawSensor(enableSetting);
            // Flash is reloaded from its saved value and enabled, because raw sizes leave flash
            // usable. A missing flash preference ends the method early, before final cut, live
            // photo and HEIF are switched off.
            ListPreference flashListPref = this.mSCInf.getListPreference("flash-mode");
            if (flashListPref == null) {
                return false;
            }
            // The return value of loadSavedValue is not used.
            flashListPref.loadSavedValue();
            this.mSCInf.getSettingCtx().setSettingMenuEnable("flash-mode", true);
            if (this.mQfls != null) {
                this.mQfls.collapse(5);
                this.mQfls.updateQFL(5);
            }
            // Final cut and live photo are turned off for raw sizes without saving, so restoring
            // them later brings back the user's choice.
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_final_cut", "off", false);
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
            // HEIF is turned off only when the menu exists and the current picture size cannot be
            // encoded as HEIC.
            if (isSettingMenuExist("key_save_as_heif") && !CameraDeviceUtils.isSizeHEICSupported(this.mSCInf.getSettingValue("picture-size"))) {
                CamLog.d("CameraApp", "-Raw sensor- not supported heic encoder size");
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_save_as_heif", "off", false);
            }
        }
        // Both paths refresh the picture size QFL so that its enabled state matches.
        updateQFL(38);
        return true;
    }

    /**
     * Used when raw sizes must be dropped: any camera on the current side (rear or front) that has
     * a raw size selected gets its default picture size back, with saving. Zoom and angles are
     * reloaded only if a size was reset.
     */
    @Override
    public void resetRawSensorPictureSize() {
        if (FunctionProperties.isRawSensorPictureSizeSupported() && this.mSCInf.getCamCtx() != null && !this.mSCInf.getAct().isSettingActivityLaunched()) {
            ArrayList<Integer> arrayList;
            if (this.mSCInf.getCamCtx().isRearCamera()) {
                arrayList = CameraIdProperties.getRearCameraIds();
            } else {
                arrayList = CameraIdProperties.getFrontCameraIds();
            }
            if (arrayList != null) {
                int currCameraId = this.mSCInf.getCamCtx().getCameraId();
                boolean isReset = false;
                boolean isExpand = false;
                for (Integer id : arrayList) {
                    int cameraId = id;
                    // If any matching camera has no picture size preference, the whole method
                    // returns, and reset cameras are not reloaded.
                    if (PropMgr.get(this).isRawSensorPictureSizeSelected(cameraId)) {
                        String pictureSizeKey = PropMgr.get(this).getPictureSizeKey(getShotModeName(), cameraId);
                        ListPreference pictureSizePref = this.mSCInf.getListPreference(pictureSizeKey);
                        if (pictureSizePref == null) {
                            return;
                        }
                        CamLog.i("CameraApp", "restore picture size of cameraId " + cameraId);
                        isReset = true;
                        if (currCameraId == cameraId) {
                            isExpand = true;
                        }
                        this.mSCInf.setSetting(pictureSizeKey, pictureSizePref.getDefaultValue(), true);
                    }
                }
                // After a reset, nothing more is done when the activity is finishing, so zoom and
                // angle managers are not reloaded on a screen that is going away.
                if (isFinishing()) {
                    return;
                }
                // Zoom must be unloaded before the supported angles are rebuilt and then loaded
                // again, because the available zoom range depends on the new size's angles.
                if (isReset) {
                    this.mSCInf.getZoomMgr().unload();
                    this.mSCInf.getAngleMgr().setupSupportedAngle();
                    this.mSCInf.getZoomMgr().load();
                    this.mSCInf.getWheelZoom().refresh();
                    // The picture size sublist is collapsed only when the current camera was reset
                    // and the list is open, since its entries are now out of date.
                    if (isExpand && isSubListExpanded(38)) {
                        collapse(38);
                    }
                }
            }
        }
    }

    /**
     * Quick recording needs a persistent recorder surface. This reports whether one exists,
     * whatever its size.
     */
    protected boolean isPrepareRecordSurface() {
        return VideoRecorder.getSurface(false, 0) != null;
    }

    /**
     * True when no persistent surface exists, or when its size (as a string) is not among the
     * video sizes the recorder gives for the current picture size. In that case the surface is
     * rebuilt after the next preview. Without a camera context it returns false.
     */
    protected boolean needCreateRecordSurface() {
        if (this.mSCInf.getCamCtx() == null) {
            return false;
        }
        boolean needCreate = false;
        Surface preservedWorkingSurface = VideoRecorder.getSurface(false, 0);
        String surfaceSize = preservedWorkingSurface == null ? null : SurfaceUtils.getSurfaceSize(preservedWorkingSurface).toString();
        String size = PropMgr.get(this).getPictureSizeStr(getShotModeName(), this.mSCInf.getCamCtx().getCameraId());
        // The surface size string is only compared with the recorder's video size result, so the
        // surface is kept exactly when its size is among them.
        if (preservedWorkingSurface == null || !this.mQuickVideoRecoder.getVideoSize(size).contains(surfaceSize)) {
            needCreate = true;
        }
        return needCreate;
    }

    /**
     * Preview callback used while the camera restarts for a quick video. It first runs the normal
     * preview handling, then queues the recording decision.
     */
    @Override
    protected void oneShotPreviewCallbackForQuickVideo(byte[] data, CameraManager.CameraProxy camera) {
        CamLog.d("CameraApp", "oneShotPreviewCallback for quickvideo");
        super.onOneShotPreviewCallback(data, camera);
        // The state is read again when the command runs. State 1 (set by onShutterLongClicked)
        // starts recording if the FINISH check passes. State 4 (set when the shutter was released
        // before recording began) goes to state 3, clears the video state, restores the UI and
        // restarts the camera in photo mode.
        this.mSCInf.sendCmd(172, new Runnable() {
            @Override
            public void run() {
                if (ST.get().isQuickRecState(1) && ST.get().isValid(StateDirector.VAL.FINISH)) {
                    AutoMode.this.startQuickRecording();
                } else if (ST.get().isQuickRecState(4)) {
                    ST.get().setQuickRecState(3);
                    ST.get().setVidSt(0);
                    AutoMode.this.setRecordingUI(false);
                    if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                        AutoMode.this.stopCamDevice(true);
                        AutoMode.this.startCamDevice();
                    }
                }
            }
        });
    }

    /**
     * Runs on the first preview frame of a normal start. It reports the startup timing and, in
     * quick-video capable modes, prepares the recorder and finishes any pending return from quick
     * recording.
     */
    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        // The label depends on whether this is an attach session, and the value is the elapsed
        // time under the "total_1" key cast to int.
        IntentBroadcastUtil.reportToLAUSSysMon(this.mSCInf.getActCtx(), this.mSCInf.isAttachMode() ? "CameraAttachStart" : "CameraAppStart", (int) DebugUtil.getElapsedTime("total_1"));
        if (isSupportedQuickVideo()) {
            // Queued work that runs after the preview is up, so surface creation does not delay
            // the first frame.
            this.mSCInf.sendCmd(170, new Runnable() {
                @Override
                public void run() {
                    // The persistent surface is created only if the mode is still active, not
                    // finishing, in a state that allows mode change, and the current surface is
                    // missing or the wrong size. The size string is taken now, but creation runs
                    // on the camera context queue.
                    if (!AutoMode.this.mIsStop && !AutoMode.this.isFinishing() && ST.get().isValid(StateDirector.VAL.MODECHANGE) && AutoMode.this.needCreateRecordSurface()) {
                        final String size = PropMgr.get(AutoMode.this).getPictureSizeStr(AutoMode.this.getShotModeName(), AutoMode.this.mSCInf.getCamCtx().getCameraId());
                        AutoMode.this.mSCInf.getCamCtx().sendCmd(165, new Runnable() {
                            @Override
                            public void run() {
                                AutoMode.this.mQuickVideoRecoder.createPersistentSurface(size);
                            }
                        });
                    }
                    // State 3 means a quick recording just stopped. Returning to 0 allows the next
                    // long press, and engines paused by stopEngineBeforeRecording are resumed.
                    if (ST.get().isQuickRecState(3)) {
                        ST.get().setQuickRecState(0);
                        AutoMode.this.resumeEngineAfterRecording();
                    }
                    // Shutter dragging is allowed only from here. load() and start() turn it off,
                    // so a long press cannot start quick video before the first preview frame.
                    AutoMode.this.setShutterDragAvailable(true);
                }
            });
        }
    }

    /**
     * Before a quick recording, cheese shutter and live photo are turned off, so they do not react
     * during recording.
     */
    protected void stopEngineBeforeRecording() {
        this.mSCInf.turnOffCheeseShutter(true);
        EngineBaseImpl engine = this.mSCInf.getEngine("LIVE_PHOTO");
        if (engine != null) {
            ((LivePhotoManagerBase) engine).disableLivePhoto(true);
        }
    }

    /**
     * Undoes stopEngineBeforeRecording for the cheese shutter. Voice shutter is restored from its
     * saved setting.
     */
    protected void resumeEngineAfterRecording() {
        this.mSCInf.getSettingCtx().restoreSettingValue("key_voiceshutter");
        this.mSCInf.turnOffCheeseShutter(false);
    }

    /**
     * After the base class accepts a camera change, the flash metadata callback is set to the
     * current flash setting when the new camera has flash, or cleared when it has none. Any final
     * cut indicator is hidden.
     */
    @Override
    public boolean detectCameraChanged(int newCameraId, boolean isOtherApp) {
        if (!super.detectCameraChanged(newCameraId, isOtherApp)) {
            return false;
        }
        if (CameraDeviceUtils.isFlashSupported(newCameraId)) {
            this.mSCInf.getCamCtx().setFlashMetaDataCallback(this.mSCInf.getSettingValue("flash-mode"));
        } else {
            this.mSCInf.getCamCtx().setFlashMetaDataCallback(null);
        }
        if (this.mIndi != null && isIndicatorVisible(14)) {
            this.mIndi.setFinalCutIndicatorVisibility(false);
        }
        return true;
    }

    /**
     * Called when the sensor exposes. It returns false when no snapshot is in progress, which
     * happens for late callbacks. Otherwise it moves the snapshot state on, plays sound, haptics
     * and animation, and cleans up focus UI.
     */
    protected boolean onShutterCallback(CameraManager.CameraProxy camera) {
        // A late shutter callback after the snapshot has ended must not play sound or change
        // state.
        if (SSC.get(this).isNotTaking()) {
            CamLog.i("CameraApp", "onShutterCallback return, SNAPSHOT_READY state.");
            return false;
        }
        PerformanceTrackerUtil.sendMidtermEvent(this.mSCInf.getPerfShotEventLabel(), "ShutterCallback");
        // Unlocks picture callbacks and drops any queued post-picture command from the previous
        // shot without running it, so it cannot run after this new shutter event.
        SSC.get(this).setPictureCallbackLock(false);
        checkPictureCallbackRunnable(false);
        SSC.get(this).setSnapShotState(0);
        SSC.get(this).setPictureCallbackState(1);
        CamLog.d("CameraApp", "onShutter " + String.format("0x%04X", new Object[]{Integer.valueOf(ST.get().getPicSt())}));
        playShutterSound();
        doSnapshotAnimation();
        this.mSCInf.getAct().doDualDisplaySnapShotEffect();
        // Example: an estimate of 1500 ms with 400 ms already spent leaves 1100 ms, so the
        // progress ring animates for 1100 ms. If 1300 ms were spent, only 200 ms would remain,
        // which is not above 300, and no animation is shown.
        if (this.mNeedProgressShutter) {
            int takingTime = (int) (SystemClock.uptimeMillis() - this.mCaptureStartTime);
            int estimetedTime = SSC.get(this).getEstimateTakingTime() - takingTime;
            if (estimetedTime > 300) {
                this.mShutterBtn.showAniOnly(estimetedTime);
            }
        }
        // Focus UI is hidden and EV callbacks are turned off after the shot, except when focus or
        // AE lock, a visible AF point or multi-shot state 12 must stay. Attach sessions always
        // hide it.
        this.mSCInf.sendCmd(24, new Runnable() {
            @Override
            public void run() {
                if (AutoMode.this.mSCInf.getAct().isAttachIntent() || (!AutoMode.this.mSCInf.getFocusMgr().isFocusLock() && !AutoMode.this.mSCInf.getFocusMgr().isAELock() && !AutoMode.this.mSCInf.getFocusMgr().isAFPointVisible() && !SSC.get(AutoMode.this).checkMultiShotState(12))) {
                    AutoMode.this.mSCInf.getFocusMgr().registerEVCallback(false, false);
                    AutoMode.this.mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, true, false);
                }
            }
        });
        // A saving progress dialog is shown at shutter time when HDR support level is 1 and bit 0
        // of the save info's progress flag is set.
        if (FunctionProperties.isSupportedHDR(this.mSCInf.getCamCtx().isRearCamera()) == 1 && 1 == (this.mSaveInfo.getNeedProgressDuringCapture() & 1)) {
            CamLog.d("CameraApp", "saving dialog : shutter callback");
            this.mSCInf.showProgressDialog(true, 200, 5);
        }
        EngineBaseImpl engine = this.mSCInf.getEngine("LIVE_PHOTO");
        if (engine != null) {
            ((LivePhotoMgr) engine).onShutterCallback();
        }
        // A new exposure cancels any pending audio-focus release from an earlier shot.
        this.mSCInf.removePostRunnable(this.mAudioFocusRunnableAfterShot);
        return true;
    }

    /**
     * Plays haptic feedback on the GL camera view and then the shutter sound.
     */
    protected void playShutterSound() {
        AudioUtil.performHapticFeedback(getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 65573);
        this.mSCInf.playSound(2, false, 0);
    }

    /**
     * The byte[] path has no save command, so the image is saved by doSaveImage or the
     * auto-framing hook.
     */
    protected boolean onPictureTakenCallback(byte[] jpegData, byte[] postView, CameraManager.CameraProxy camera, long flags) {
        return onPictureTakenCallback(jpegData, postView, null, camera, flags);
    }

    /**
     * Final picture handler. It returns false for a missing camera or device, or when no snapshot
     * is active. Burst shots (multi-shot state 12) go to the burst command, and the post-picture
     * command runs at once. Single shots save first and then go through handlePicCBRunnable.
     */
    protected boolean onPictureTakenCallback(byte[] jpegData, byte[] postView, SaveImageCmd CbAfterCmd, CameraManager.CameraProxy camera, long flags) {
        boolean flashFired = false;
        CamLog.d("CameraApp", "onPictureTaken " + String.format("0x%04X", new Object[]{Integer.valueOf(ST.get().getPicSt())}) + " workId : " + flags);
        if (this.mSCInf.getCamCtx() == null) {
            return false;
        }
        if (this.mSCInf.getCamCtx().getCameraDevice() == null) {
            return false;
        }
        // A picture that arrives after the snapshot ended is dropped without saving.
        if (SSC.get(this).isNotTaking()) {
            return false;
        }
        // The EV callback turned off in onShutterCallback's queued focus cleanup is registered
        // again here.
        this.mSCInf.getFocusMgr().registerEVCallback(true, true);
        updateIntervalShotCount();
        // During burst, each frame goes straight to the long-shot command, and the post-picture
        // command runs without delay so the next frame can follow.
        if (SSC.get(this).checkMultiShotState(12)) {
            if (this.mCmdLongShotBurst != null) {
                this.mCmdLongShotBurst.doShotToShotPictureTakenCallback(jpegData, camera);
            }
            this.mOnPicCbAfter.set(false, false).run();
        } else {
            // Saving order: a prepared save command (the HEIF path) wins. Otherwise the
            // auto-framing hook, which returns false in this class, gets a chance. Otherwise
            // doSaveImage stores the JPEG.
            if (CbAfterCmd != null) {
                CbAfterCmd.run();
            } else if (processingAutoFramingPicture(jpegData, postView, flags)) {
                LivePhotoManagerBase livePhotoMgr = (LivePhotoManagerBase) this.mSCInf.getEngine("LIVE_PHOTO");
                if (livePhotoMgr != null && livePhotoMgr.isLivePhotoEnabled() && livePhotoMgr.getLivePhotoCount() > 0) {
                    livePhotoMgr.removeRecentLivePhoto();
                }
            } else {
                doSaveImage(jpegData, postView, flags);
            }
            CmdPictureCallbackAfter cmdPictureCallbackAfter = this.mOnPicCbAfter;
            // Only on MTK chipsets is the JPEG's EXIF flash value read. A value of 1 marks the
            // shot as flash-fired for the post-picture command.
            if (ModelProperties.isMTKChipset() && Exif.getFlash(jpegData) == 1) {
                flashFired = true;
            }
            cmdPictureCallbackAfter.setMTKFlashFired(flashFired);
            handlePicCBRunnable();
        }
        return true;
    }

    /**
     * Decides how the post-picture command runs. Any earlier queued copy is removed first, so at
     * most one copy is queued.
     */
    @Override
    public void handlePicCBRunnable() {
        this.mSCInf.removeCmd(16, this.mOnPicCbAfter);
        // When night/flash is available, fast shot check 3 passes and the shot is not a
        // multi-frame solution shot, the command is queued with set(true, true) after 300 ms.
        // Otherwise set(false, false) runs at once.
        if (SSC.get(this).isAvailableNightAndFlash() && SSC.get(this).isFastShotAvailable(3) && !SSC.get(this).isMultiFrameSolutionShot()) {
            this.mSCInf.sendCmd(16, this.mOnPicCbAfter.set(true, true), 300L);
        } else {
            this.mOnPicCbAfter.set(false, false).run();
        }
    }

    /**
     * Creates the controls and adds them to mBtnBases before super.init, so the base class can
     * drive every control through that list. The record button and time view are added only in
     * quick-video capable modes.
     */
    @Override
    public void init() {
        CamLog.i("CameraApp", "####ShotMode-init-s");
        // An existing shutter button is reused. The other controls are created anew on each init.
        if (this.mShutterBtn == null) {
            this.mShutterBtn = new ShutterBtn(this);
        }
        this.mSwapCameraBtn = new SwapCameraBtn(this);
        this.mGalleryBtn = new GalleryBtn(this);
        this.mQfls = new QFLBtns(this);
        this.mIndi = new Indicators(this);
        this.mAngleBtn = new AngleBtn(this);
        this.mWheelZoom = new WheelZoom(this);
        if (isSupportedQuickVideo()) {
            this.mRecBtn = new LargeFrameRateRecBtn(this);
            this.mTimeView = new RecordingTimeView(this);
        }
        this.mBtnBases.add(this.mShutterBtn);
        this.mBtnBases.add(this.mSwapCameraBtn);
        this.mBtnBases.add(this.mGalleryBtn);
        this.mBtnBases.add(this.mQfls);
        this.mBtnBases.add(this.mIndi);
        this.mBtnBases.add(this.mAngleBtn);
        this.mBtnBases.add(this.mWheelZoom);
        if (this.mRecBtn != null) {
            this.mBtnBases.add(this.mRecBtn);
        }
        if (this.mTimeView != null) {
            this.mBtnBases.add(this.mTimeView);
        }
        // super.init runs last because it needs mBtnBases to be complete.
        super.init();
    }

    /**
     * Quick-record state is reset and dragging is blocked until the first preview frame. The
     * post-picture and burst commands are created here, so they exist only after load.
     */
    @Override
    public void load() {
        CamLog.i("CameraApp", "####ShotMode-load-s");
        super.load();
        if (isSupportedQuickVideo()) {
            ST.get().setQuickRecState(0);
            setShutterDragAvailable(false);
        }
        this.mOnPicCbAfter = new CmdPictureCallbackAfter(this);
        this.mCmdLongShotBurst = new CmdLongShotBurst(this);
    }

    /**
     * Tears down the mode after super.unload. It releases the persistent recorder surface on the
     * camera queue, clears a leftover video state, cancels queued burst and post-picture commands,
     * and stops the shutter animations.
     */
    @Override
    public void unload() {
        CamLog.i("CameraApp", "####ShotMode-unload-s");
        super.unload();
        if (isSupportedQuickVideo()) {
            // The surface is released through the camera context queue so that it follows any
            // pending surface creation there.
            this.mSCInf.getCamCtx().sendCmd(164, new Runnable() {
                @Override
                public void run() {
                    VideoRecorder.releasePersistentSurface();
                }
            });
            if (this.mSCInf.isBubbleVisible() && this.mSCInf.getBubbleId() == 1) {
                this.mSCInf.showBubble(false, 1);
            }
        }
        // A video state other than 0 at this point is logged and reset, so the next mode does not
        // start as if it were recording.
        if (ST.get().getVidSt() != 0) {
            CamLog.d("CameraApp", "vid state invalid!");
            ST.get().setVidSt(0);
        }
        // The optic zoom callback is turned off, and queued burst (34) and post-picture (16)
        // commands are removed, so none of them runs against an unloaded mode.
        this.mSCInf.getCamCtx().setOpticZoomCallback(false);
        this.mSCInf.removeCmd(34, this.mCmdLongShotBurst);
        this.mSCInf.removeCmd(16, this.mOnPicCbAfter);
        if (this.mNeedProgressShutter && this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        // With final cut on, the spinning shutter animation is stopped.
        if (isFinalCutEnable()) {
            spinShutterBtnAnimation(false);
        }
    }

    /**
     * Drops every control reference after the base unbind. Any other call after this would find
     * null controls, so init must run again before reuse.
     */
    @Override
    public void unbind() {
        CamLog.i("CameraApp", "####ShotMode-unbind-s");
        super.unbind();
        if (this.mNeedProgressShutter && this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        // Only references are cleared here. The GL groups themselves are taken apart in
        // unbindGLcomponent.
        this.mBaseGrp = null;
        this.mShutterGrp = null;
        this.mShutterGrpBg = null;
        this.mShutterBtn = null;
        this.mSwapCameraBtn = null;
        this.mGalleryBtn = null;
        this.mQfls = null;
        this.mIndi = null;
        this.mAngleBtn = null;
        this.mWheelZoom = null;
        this.mRecBtn = null;
        this.mTimeView = null;
    }

    /**
     * Marks the mode running, then applies settings-screen results before super.start.
     */
    @Override
    public void start() {
        this.mIsStop = false;
        // resetAfterSettingActivity reads mNeedZoomReset, so the flag is cleared only after this
        // call. Swapping the two lines would lose a requested zoom reset.
        resetAfterSettingActivity();
        this.mNeedZoomReset = false;
        super.start();
        if (isSupportedQuickVideo()) {
            ST.get().setQuickRecState(0);
            setShutterDragAvailable(false);
        }
        // If a GIF is still being encoded from an earlier session, wait type 4 is recorded and a
        // progress dialog is shown.
        GifMgr gifMgr = (GifMgr) this.mSCInf.getEngine("GIF");
        if (gifMgr != null && gifMgr.isGIFEncoding()) {
            CamLog.d("CameraApp", "[GIF] During Gif Making, show dialog");
            this.mSaveInfo.setWaitSavingDialogType(4);
            this.mSCInf.showProgressDialog(true, 0, 3);
        }
        // The shutter is enabled again, and the picture size and QFL 15 buttons are refreshed for
        // values changed while the mode was stopped.
        setShutterBtnEnable(true);
        if (this.mQfls != null) {
            this.mQfls.updateQFL(38);
            this.mQfls.updateQFL(15);
        }
        if (isFinalCutEnable()) {
            spinShutterBtnAnimation(false);
        }
    }

    /**
     * mIsStop is set before anything else so queued preview work sees it. Quick recording is
     * stopped at once (not queued), because the camera is about to stop.
     */
    @Override
    public void stop() {
        this.mIsStop = true;
        checkAndStopQuickRecording(true);
        super.stop();
        // The persistent recorder surface is released on the camera context queue, as in unload.
        if (isSupportedQuickVideo()) {
            this.mSCInf.getCamCtx().sendCmd(164, new Runnable() {
                @Override
                public void run() {
                    VideoRecorder.releasePersistentSurface();
                }
            });
        }
        if (ST.get().getVidSt() != 0) {
            CamLog.d("CameraApp", "vid state invalid!");
            ST.get().setVidSt(0);
        }
        // Queued burst and post-picture commands are removed so they cannot run while stopped.
        this.mSCInf.removeCmd(34, this.mCmdLongShotBurst);
        this.mSCInf.removeCmd(16, this.mOnPicCbAfter);
        if (this.mNeedProgressShutter && this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
    }

    /**
     * On resume, QR scanning is restarted only on the rear camera, when the state is valid outside
     * recording, QR is on and direct callback 4 is enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FunctionProperties.isSupportedQrCode(this.mSCInf.getActCtx()) && this.mSCInf.getCamCtx().isRearCamera() && ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) && "on".equals(this.mSCInf.getSettingValue("key_qr")) && this.mSCInf.getCamCtx().getDirectCbMgr().isEnabled(4)) {
            this.mSCInf.onRestartQRcode();
        }
    }

    /**
     * Once lazy init finishes without cancellation, the indicators are set from settings: HDR,
     * live photo (hidden during quick recording), flash, final cut (hidden when disabled) and
     * battery.
     */
    @Override
    public void onLazyInitializeDone(boolean isCancelled) {
        super.onLazyInitializeDone(isCancelled);
        if (!isCancelled) {
            if (this.mIndi != null) {
                String hdrValue = this.mSCInf.getSettingValue("hdr-mode");
                // The HDR indicator needs both HDR support level 1 or higher on this camera side
                // and HDR set to "1".
                if (FunctionProperties.isSupportedHDR(this.mSCInf.getCamCtx().isRearCamera()) >= 1 && "1".equals(hdrValue)) {
                    this.mIndi.showSceneIndicator(2);
                }
                boolean isBatteryLow = false;
                if (FunctionProperties.isLivePhotoSupported(this.mSCInf.getActCtx())) {
                    if (PropMgr.SUPPORT.LIVE_PHOTO.mSpt && "on".equals(this.mSCInf.getSettingValue("key_live_photo")) && !ST.get().isQuickRecording()) {
                        this.mIndi.showSceneIndicator(9);
                    } else {
                        setLivePhotoShotIndicatorVisibility(false);
                    }
                }
                if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
                    this.mIndi.showSceneIndicator(3);
                }
                if (this.mIndi.isIndicatorVisible(14) && !this.mSCInf.isFinalCutEnable()) {
                    this.mSCInf.setFinalCutIndicatorVisibility(false);
                }
                // The battery indicator is shown only at or below 5 percent. For example, a level
                // of 5 shows it and 6 hides it.
                if (AppControlUtil.getBatteryLevel() <= 5) {
                    isBatteryLow = true;
                }
                this.mIndi.setBatteryIndicatorVisibility(isBatteryLow);
            }
            if ("on".equals(getGridSettingValue())) {
                this.mSCInf.showFrameGridView("on", true);
            }
        }
    }

    /**
     * After rotation or a display change, the QFL items are rebuilt for dual display, the init
     * guide button is shown again and the grid is redrawn.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeQFLOnDualDisplayChanged();
        showModeInitGuideButton(true, false);
        if ("on".equals(getGridSettingValue())) {
            this.mSCInf.showFrameGridView("on", true);
        }
    }

    /**
     * createUi and destroyUi only create and destroy the quick-view layout. The GL controls are
     * handled in the GL component methods.
     */
    @Override
    public void createUi() {
        createQuickViewLayout();
    }

    @Override
    public void destroyUi() {
        destroyQuickViewLayout();
    }

    /**
     * Fills the quick-function bar. Dual display comes first when available, then settings, ratio
     * and filter (skipped in maximum power-save mode), and flash and timer always. A null list
     * adds nothing.
     */
    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> qfl, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        if (qfl != null) {
            if (isDualDisplayQFLAvailable()) {
                qfl.add(new GLQFLItemDualDisplay(this));
            }
            if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
                qfl.add(new GLQFLItemSetting(qflBtnInf));
                qfl.add(new GLQFLItemRatio(qflBtnInf));
                // On MTK chipsets without the framework shot solution, the filter item starts
                // disabled while a raw sensor size is selected, matching
                // enableSettingMenuByRawSensor.
                if (ModelProperties.isMTKChipset() && !FunctionProperties.isEnableFrameworkShotSolution()) {
                    qfl.add(new GLQFLItemFilter(qflBtnInf).setEnabled(PropMgr.get(this).isRawSensorPictureSizeSelected(this.mSCInf.getCamCtx().getCameraId()) ^ true));
                } else {
                    qfl.add(new GLQFLItemFilter(qflBtnInf));
                }
            }
            qfl.add(new GLQFLItemFlash(qflBtnInf));
            qfl.add(new GLQFLItemTimer(qflBtnInf));
        }
    }

    /**
     * Builds the GL view tree once. The order of addView calls sets the draw order, so later views
     * draw over earlier ones, for example the indicators over the QFL bar.
     */
    @Override
    public void createGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-createGLcomponent-s");
        // Guarded by mBaseGrp being null, so calling it again after a build does nothing until
        // unbindGLcomponent clears the groups.
        if (this.mBaseGrp == null) {
            this.mBaseGrp = new GLViewGroup(this);
            this.mShutterGrp = new GLViewGroup(this);
            this.mShutterGrp.addView(this.mShutterBtn.getGLView());
            // The progress view is added only when setSupportedMode turned on the shutter progress
            // feature.
            if (PropMgr.SUPPORT.SHUTTER_PROGRESS.mSpt) {
                this.mShutterGrp.addView(this.mShutterBtn.getGLViewProgress());
            }
            this.mShutterGrp.addView(this.mSwapCameraBtn.getGLView());
            this.mShutterGrp.addView(this.mGalleryBtn.getGLView());
            this.mShutterGrp.addView(this.mGalleryBtn.getShotCountView());
            if (this.mRecBtn != null) {
                this.mShutterGrp.addView(this.mRecBtn.getGLView());
            }
            this.mBaseGrp.addView(this.mWheelZoom.getGLView());
            this.mBaseGrp.addView(this.mShutterGrp);
            this.mBaseGrp.addView(this.mQfls.getGLQFLBgView());
            this.mBaseGrp.addView(this.mQfls.getGLView());
            this.mBaseGrp.addView(this.mIndi.getGLView());
            this.mBaseGrp.addView(this.mAngleBtn.getGLView());
            if (this.mTimeView != null) {
                this.mBaseGrp.addView(this.mTimeView.getGLView());
            }
            // The shutter background group is drawn in the preview layer, not in mBaseGrp. It may
            // already exist from onPrevSurfaceInitialized.
            if (this.mShutterGrpBg == null) {
                this.mShutterGrpBg = new GLViewGroup(this);
                this.mShutterGrpBg.setDrawBackground(true);
            }
        }
    }

    /**
     * Lets the focus, engine and timer managers put their views under the mode's root group.
     * unloadExternalGLcomponent removes them.
     */
    @Override
    public void loadExternalGLcomponent() {
        this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getEngineLdr().addGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getTimerMgr().addGLBaseViewGroup(this.mBaseGrp);
    }

    @Override
    public void unloadExternalGLcomponent() {
        this.mSCInf.getFocusMgr().removeGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getEngineLdr().removeGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getTimerMgr().removeGLBaseViewGroup(this.mBaseGrp);
    }

    /**
     * Each group is unbound, emptied and nulled, so createGLcomponent will build a fresh tree.
     */
    @Override
    public void unbindGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unbindGLcomponent-s");
        if (this.mShutterGrp != null) {
            this.mShutterGrp.onUnbind();
            this.mShutterGrp.removeAllViews();
            this.mShutterGrp = null;
        }
        if (this.mShutterGrpBg != null) {
            this.mShutterGrpBg.onUnbind();
            this.mShutterGrpBg.removeAllViews();
            this.mShutterGrpBg = null;
        }
        if (this.mBaseGrp != null) {
            this.mBaseGrp.onUnbind();
            this.mBaseGrp.removeAllViews();
            this.mBaseGrp = null;
        }
    }

    /**
     * The GL context re-initialises its UI unless this start came from onCreate. Then the root
     * group is made visible.
     */
    @Override
    public void loadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-loadGLcomponent-s");
        if (!AppControlUtil.isStartFromOnCreate()) {
            this.mSCInf.getGLCtx().reInitUi();
        }
        this.mBaseGrp.setVirtualViewVisibility(true, 0);
    }

    /**
     * Hides the root group, then removes it from the GL context and removes the shutter background
     * from the preview layer.
     */
    @Override
    public void unloadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unloadGLcomponent-s");
        this.mBaseGrp.setVirtualViewVisibility(false, 8);
        this.mSCInf.getGLCtx().removeComponent(this.mBaseGrp);
        this.mSCInf.getGLCtx().removePreviewComponent(this.mShutterGrpBg);
    }

    /**
     * Lays out the shutter background across the full screen width, anchored to the bottom, with a
     * height equal to the preview's bottom margin. It is created here if needed, because the
     * preview surface may be ready before createGLcomponent.
     */
    @Override
    public void onPrevSurfaceInitialized(Position glPosition) {
        int screenWidth = Utils.getLCDsize(this.mSCInf.getActCtx(), true)[1];
        if (this.mShutterGrpBg == null) {
            this.mShutterGrpBg = new GLViewGroup(this);
            this.mShutterGrpBg.setDrawBackground(true);
        }
        // Height is the preview bottom margin ratio converted to pixels. For example, a 0.2 ratio
        // on a 3120 px tall screen would give 624 px (assuming getSizeByPercentage scales the
        // height).
        int bgHeight = RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(this.mSCInf.getActCtx()).getPreviewBottomMarginRatio());
        GLPosParam posParam = this.mShutterGrpBg.getPosParam();
        posParam.setSize(screenWidth, bgHeight);
        posParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        this.mShutterGrpBg.setPosParam(posParam, glPosition);
        this.mShutterGrpBg.setVisible(0);
        this.mSCInf.getGLCtx().addPreviewComponentDirect(this.mShutterGrpBg);
    }

    /**
     * Lays out every control once the GL surface has a position. It does nothing unless the root
     * group, shutter group and position are all present. The root group is added to the GL context
     * only at the end, after all positions are set.
     */
    @Override
    public void onGLSurfaceViewInitialized(Position glPosition) {
        if (this.mBaseGrp != null && this.mShutterGrp != null && glPosition != null) {
            boolean isMaxContent;
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s");
            this.mBaseGrp.setPosition(glPosition.left, glPosition.top, glPosition.width, glPosition.height);
            int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            int WIDTH = lcdSize[1];
            int HEIGHT = lcdSize[0];
            // lcdSize holds the height at index 0 and the width at index 1.
            int SHUTTER_AREA_TOP_MARGIN = RC.get(this.mSCInf.getActCtx()).getCommandButtonHeight();
            int NAVIBAR_HEIGHT = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
            GLPosParam posParam = this.mShutterGrp.getPosParam();
            // The shutter band is the command button height minus the navigation bar, with the
            // navigation bar height as bottom margin. For example, 400 and 120 give a 280 px group
            // sitting above a 120 px margin.
            posParam.setSize(WIDTH, SHUTTER_AREA_TOP_MARGIN - NAVIBAR_HEIGHT);
            posParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            posParam.setMargin(0, 0, 0, NAVIBAR_HEIGHT);
            this.mShutterGrp.setPosParam(posParam);
            // On the largest content size, buttons shrink to 90 percent. For example, an 83-unit
            // shutter of 200 px becomes 180 px, and a 55-unit gallery button of 132 px becomes 118
            // px.
            if (RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX) {
                isMaxContent = true;
            } else {
                isMaxContent = false;
            }
            int SHUTTER_BTN_SIZE = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f);
            if (isMaxContent) {
                SHUTTER_BTN_SIZE = (int) (SHUTTER_BTN_SIZE * 0.9f);
            }
            posParam = this.mShutterBtn.getGLView().getPosParam();
            posParam.setSize(SHUTTER_BTN_SIZE, SHUTTER_BTN_SIZE);
            posParam.addRule(GLPosParam.ALIGN.CENTER);
            // The progress ring shares the shutter's layout parameters, so it lines up exactly
            // with the button.
            if (PropMgr.SUPPORT.SHUTTER_PROGRESS.mSpt && this.mShutterBtn.getGLViewProgress() != null) {
                this.mShutterBtn.getGLViewProgress().setPosParam(posParam);
            }
            this.mShutterBtn.getGLView().setPosParam(posParam);
            int GALLERY_BTN_SIZE = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxContent) {
                GALLERY_BTN_SIZE = (int) (GALLERY_BTN_SIZE * 0.9f);
            }
            posParam = this.mGalleryBtn.getGLView().getPosParam();
            posParam.setSize(GALLERY_BTN_SIZE, GALLERY_BTN_SIZE);
            posParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
            // The gallery button and its shot count view use the same size and left margin, so the
            // count overlays the thumbnail.
            posParam.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
            this.mGalleryBtn.getGLView().setPosParam(posParam);
            posParam = this.mGalleryBtn.getShotCountView().getPosParam();
            posParam.setSize(GALLERY_BTN_SIZE, GALLERY_BTN_SIZE);
            posParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
            posParam.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
            this.mGalleryBtn.getShotCountView().setPosParam(posParam);
            this.mGalleryBtn.setVisible(0);
            int SWAP_CAM_BTN_SIZE = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxContent) {
                SWAP_CAM_BTN_SIZE = (int) (SWAP_CAM_BTN_SIZE * 0.9f);
            }
            posParam = this.mSwapCameraBtn.getGLView().getPosParam();
            posParam.setSize(SWAP_CAM_BTN_SIZE, SWAP_CAM_BTN_SIZE);
            posParam.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            posParam.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0);
            this.mSwapCameraBtn.getGLView().setPosParam(posParam);
            // A swap animation requested before layout runs once here, and the flag is cleared so
            // it does not repeat.
            if (this.mNeedToSwapAnimation) {
                this.mNeedToSwapAnimation = false;
                this.mSwapCameraBtn.startRotateAnimation();
            }
            this.mSwapCameraBtn.setVisibility(0);
            this.mQfls.initLayout();
            this.mQfls.changeModeAnimation(true);
            // The indicator column is one item wide and half the screen width tall, anchored
            // top-right with the quick button margin.
            int QFL_BTN_MARGIN_RIGHT_PORT = Utils.getPx(getSCInf().getActCtx(), R.dimen.quick_button_margin);
            int QFL_BTN_MARGIN_TOP_PORT = this.mIndi.getTopMargin();
            int QFL_BTN_ITME_SIZE_PORT = this.mIndi.getItemSize();
            posParam = this.mIndi.getGLView().getPosParam();
            posParam.setSize(QFL_BTN_ITME_SIZE_PORT, WIDTH / 2);
            posParam.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
            posParam.setMargin(0, QFL_BTN_MARGIN_TOP_PORT, QFL_BTN_MARGIN_RIGHT_PORT, 0);
            this.mIndi.getGLView().setPosParam(posParam);
            if (this.mTimeView != null) {
                posParam = this.mTimeView.getGLView().getPosParam();
                posParam.setSize(this.mTimeView.getLayoutSize()[0], this.mTimeView.getLayoutSize()[1]);
                posParam.addRule(GLPosParam.ALIGN.CENTER_HORI);
                posParam.setMargin(0, this.mTimeView.getRectimeTopMargin(), 0, 0);
                this.mTimeView.getGLView().setPosParam(posParam);
                // The recording time view is visible only while ST reports a recording state.
                this.mTimeView.setVisible(ST.get().isRecState() ? 0 : 8);
            }
            this.mWheelZoom.initLayout();
            // The record button reuses the shutter size, computed again the same way, and starts
            // hidden. setShutterForQuickRec resizes and shows it.
            SHUTTER_BTN_SIZE = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f);
            if (isMaxContent) {
                SHUTTER_BTN_SIZE = (int) (SHUTTER_BTN_SIZE * 0.9f);
            }
            if (this.mRecBtn != null) {
                posParam = this.mRecBtn.getGLView().getPosParam();
                posParam.setSize(SHUTTER_BTN_SIZE, SHUTTER_BTN_SIZE);
                posParam.addRule(GLPosParam.ALIGN.CENTER);
                this.mRecBtn.getGLView().setPosParam(posParam);
                this.mRecBtn.getGLView().setVisible(8);
            }
            // The external managers lay out against the same GL position before the root group is
            // added.
            this.mSCInf.getAngleMgr().initLayout(glPosition);
            this.mSCInf.getFocusMgr().initLayout(glPosition);
            this.mSCInf.getEngineLdr().initLayout(glPosition);
            this.mSCInf.getTimerMgr().initLayout(glPosition);
            this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
        }
    }

    /**
     * Animates the shutter area when the shutter layout type changed since the last mode. Layout
     * type -1 (none recorded) or the same type skips the animation.
     */
    @Override
    public void startShutterLayoutAnimation() {
        if (!(this.mPreviousShuttterLayoutType == -1 || this.mPreviousShuttterLayoutType == getShutterLayoutType())) {
            showShutterAnimation();
            if (this.mPreviousShuttterLayoutType == 5) {
                // Coming from layout type 5, gallery and swap slide vertically into place. The
                // move is the preview bottom margin minus half the sum of a 0.061 height fraction
                // and one 55-unit button.
                int priviewBottomMargin = RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(this.mSCInf.getActCtx()).getPreviewBottomMarginRatio());
                int moveDistance = priviewBottomMargin - (RC.get(this.mSCInf.getActCtx()).getSizeP(true, 0.061f) + RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f)) / 2;
                int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
                // The pixel distance is scaled by the GL screen bound height over the LCD height,
                // then offset by -1.0, to give the vertical target used by moveToUpDown.
                float centerVert = this.mSCInf.getGLCtx().getScreenBound().height * moveDistance / lcdSize[0] - 1.0f;
                ((GLSwapCameraButton) this.mSwapCameraBtn.getGLView()).moveToUpDown(centerVert, this.mSwapCameraBtn.getGLView().getPosition().centerY());
                ((GLGalleryButton) this.mGalleryBtn.getGLView()).moveToUpDown(centerVert, this.mGalleryBtn.getGLView().getPosition().centerY());
                ((GLSwapCameraButton) this.mSwapCameraBtn.getGLView()).moveToIn();
                ((GLGalleryButton) this.mGalleryBtn.getGLView()).moveToIn();
            }
        }
        // While menu 6463 is visible, the shutter group is animated with
        // doShutterUpDownAnimation(…, false).
        if (this.mSCInf.isMenuVisible(6463)) {
            doShutterUpDownAnimation(this.mShutterGrp, false);
        }
    }

    /**
     * Layout types 5 and 4 play only the stroke animation. Any other previous type first hides the
     * record button animation, then plays the stroke animation.
     */
    protected void showShutterAnimation() {
        if (this.mPreviousShuttterLayoutType == 5 || this.mPreviousShuttterLayoutType == 4) {
            ((GLShutterButtonBase) this.mShutterBtn.getGLView()).showStrokeAnimation(this.mPreviousShuttterLayoutType);
            return;
        }
        ((GLShutterButton) this.mShutterBtn.getGLView()).hideRecBtnAnimation();
        ((GLShutterButtonBase) this.mShutterBtn.getGLView()).showStrokeAnimation(this.mPreviousShuttterLayoutType);
    }

    /**
     * Any touch hides bubble 1 before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mSCInf.isBubbleVisible() && this.mSCInf.getBubbleId() == 1) {
            this.mSCInf.showBubble(false, 1);
        }
        if (super.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean doBackKey() {
        return super.doBackKey();
    }

    /**
     * The camera key fires a single shot on release, unless multi-shot state 3 is active.
     */
    @Override
    public boolean onCameraKeyUp(KeyEvent event) {
        if (SSC.get(this).checkMultiShotState(3)) {
            return false;
        }
        onShutterClicked();
        return true;
    }

    /**
     * Acts only on release and always consumes the key. A press while the on-screen shutter is
     * held is ignored.
     */
    @Override
    public boolean doVolumeDownKey(boolean isPressed, final KeyEvent event) {
        if (!isPressed) {
            if (isShutterButtonPressed()) {
                CamLog.d("CameraApp", " shutter button is pressed.");
                return true;
            }
            // Queued: a fresh (non-repeat) press takes a shot when multi-shot 5 and burst flag 128
            // are clear and focus allows it. A burst is stopped in every case.
            this.mSCInf.sendCmd(43, new Runnable() {
                @Override
                public void run() {
                    if (!SSC.get(AutoMode.this).checkMultiShotState(5) && event.getRepeatCount() == 0 && !SSC.get(AutoMode.this).checkBurstState(128) && AutoMode.this.mSCInf.getFocusMgr().checkFocusStateForChangingSetting()) {
                        LdbUtil.setShutterType("VolumeKey");
                        AutoMode.this.onShutterClicked();
                    }
                    // Burst flag 128 is set in onShutterDragAndHold for a volume long press. It is
                    // cleared here on both paths, so the next key release starts clean. During
                    // multi-shot 12 the stop is not synchronised; otherwise it is synchronised
                    // only when multi-shot state 1 is set.
                    if (SSC.get(AutoMode.this).checkMultiShotState(12)) {
                        AutoMode.this.stopBurstShot(false);
                        SSC.get(AutoMode.this).removeBurstState(128);
                        return;
                    }
                    AutoMode.this.stopBurstShot(SSC.get(AutoMode.this).checkMultiShotState(1));
                    SSC.get(AutoMode.this).removeBurstState(128);
                }
            });
        }
        return true;
    }

    /**
     * Quick-record state 1 means the camera is restarting for video, so requesters are built from
     * the preview parameters saved in the quick video recorder, not from the ones passed in.
     */
    @Override
    public void addRequesters(CameraParameters cameraParameters) {
        if (ST.get().isQuickRecState(1)) {
            new CmdAddRequestersQuickVideo(this).set(this.mQuickVideoRecoder.getCameraPreviewParam(), this.mQuickVideoRecoder).run();
        } else {
            new CmdAddRequesters(this).set(cameraParameters).run();
        }
    }

    /**
     * The shutter is disabled during capture unless both fast-shot checks pass, or during
     * multi-shot 4. Focus UI is always disabled.
     */
    @Override
    public void onTakePictureBefore() {
        super.onTakePictureBefore();
        if (!(isFastShotAvailable() && SSC.get(this).isFastShotAvailable(1))) {
            if (!SSC.get(this).checkMultiShotState(4)) {
                setShutterBtnEnable(false);
            }
        }
        this.mSCInf.getFocusMgr().setFocusUiEnable(false);
    }

    /**
     * Sends the capture to the device. It always returns true, so callers' failure branches that
     * reset the snapshot state are not reached from this class.
     */
    @Override
    public boolean takePicture() {
        super.takePicture();
        CamLog.i("CameraApp", "####ShotMode-isVailable : " + ST.get().isAvail(StateDirector.BLOCKER.SNAPSHOT));
        CamLog.i("CameraApp", "####ShotMode-CamDevState : " + String.format("0x%04X", new Object[]{Integer.valueOf(ST.get().getDevSt())}));
        Log.d("CameraApp", "TIME CHECK : Shot to Shot [START] - doTakePicture");
        PerformanceTrackerUtil.sendStartEvent(this.mSCInf.getPerfShotEventLabel(), null);
        // Parameters are set per shot except during multi-shot 4, where they stay the same across
        // frames.
        if (!SSC.get(this).checkMultiShotState(4)) {
            setParameterBeforeTakePicture();
        }
        // In multi-shot 4 with burst capture started, the gallery burst counter advances and the
        // capture effect plays.
        if (SSC.get(this).checkMultiShotState(4) && SSC.get(this).isBurstCaptureStarted()) {
            this.mGalleryBtn.getBurstShooter().updateBurstCount(false, false);
            this.mGalleryBtn.startBurstCaptureEffect(true);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[Shot2Shot] Current Storage is ");
        stringBuilder.append(this.mSCInf.getCurStorage() == 0 ? "Internal" : "External");
        Log.d("CameraApp", stringBuilder.toString());
        // Snapshot state 3 is set before the device call, because the callbacks read SSC state and
        // would drop a picture seen as not taking.
        SSC.get(this).setSnapShotState(3);
        this.mSCInf.getCamCtx().takePicture(this.mSCInf.getShotCtxHandler(), this.mShutterCallback, null, this.mPictureCallback);
        // With final cut on and detected, the shutter spins. Otherwise a positive estimate
        // disables the shutter and records the start time, so onShutterCallback can size the
        // progress ring.
        if (isFinalCutEnable() && this.mSCInf.getCamCtx().isFinalCutDetected()) {
            spinShutterBtnAnimation(true);
        } else if (SSC.get(this).getEstimateTakingTime() > 0) {
            setShutterBtnEnable(false);
            this.mCaptureStartTime = SystemClock.uptimeMillis();
            this.mNeedProgressShutter = true;
        }
        // AI tips are told about the capture when that engine is present.
        EngineBaseImpl engine = this.mSCInf.getEngine("AI_TIPS");
        if (engine instanceof AITipsManager) {
            ((AITipsManager) engine).doTakePicture();
        }
        return true;
    }

    /**
     * Applies per-shot parameters from the device's updated parameter set, passing whether
     * multi-shot 4 is active.
     */
    protected void setParameterBeforeTakePicture() {
        new CmdSetParamBeforeTaking(this).set(this.mSCInf.getCamCtx().updateDeviceParameter(), SSC.get(this).checkMultiShotState(4), true).run();
    }

    /**
     * Timer end. If focus is not ready yet, the timer-shot flag stays set and the shot is left to
     * the focus code. Otherwise the flag is cleared before capturing.
     */
    @Override
    public void takePictureByTimer(int timerType) {
        cleanViewForTimerShot(StateDirector.FUNC.TIMER.isSet());
        if (this.mSCInf.getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().setTimerShot(true);
            if (!this.mSCInf.getFocusMgr().checkFocusStateForTakingPicture()) {
                CamLog.d("CameraApp", "##takePictureByTimer return. It will be performed in doFocusCaf ");
                return;
            }
            this.mSCInf.getFocusMgr().setTimerShot(false);
        }
        // A failed capture resets the snapshot state to 0, so the shutter can be used again.
        if (!takePicture()) {
            SSC.get(this).setSnapShotState(0);
        }
    }

    /**
     * Runs the post-picture step when a releaser fires. It returns false when the state is not one
     * of those listed or the command is already queued. If the command cannot finish yet, a new
     * releaser is set for 10000.
     */
    @Override
    public boolean doTakePictureAfterOnReleaser() {
        if (!ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) || this.mSCInf.hasCmd(16, this.mOnPicCbAfter)) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mOnPictureTakenCallbackAfter not mOnPicCbAfter yet. mNeedProgressDuringCapture : ");
        stringBuilder.append(this.mSaveInfo.getNeedProgressDuringCapture());
        CamLog.d("CameraApp", stringBuilder.toString());
        // returnableExecute reports whether set(true, false) completed. On success, snapshot
        // checks and flash state are reset, and any saving dialog is closed.
        if (((Boolean) this.mOnPicCbAfter.set(true, false).returnableExecute()).booleanValue()) {
            SSC.get(this).releaseSnapShotChecker();
            SSC.get(this).resetTakePicFlashState();
            // When saving had forced a progress dialog, it is closed, and the activity finishes if
            // finishing was waiting for the save.
            if (this.mSaveInfo.getNeedProgressDuringCapture() > 0) {
                this.mSaveInfo.setNeedProgressDuringCapture(0);
                this.mSCInf.showProgressDialog(false, 0, 5);
                this.mSaveInfo.setWaitSavingDialogType(0);
                if (this.mSaveInfo.isNeedFinishAfterSaving()) {
                    this.mSaveInfo.setNeedFinishAfterSaving(false);
                    this.mSCInf.getAct().finish();
                }
            }
        } else {
            SSC ssc = SSC.get(this);
            ssc.sendReleaser(10000);
        }
        return true;
    }

    /**
     * Returns true when no post-picture command is queued. Otherwise it cancels the queued command
     * and the releaser, runs the command at once when asked, and returns false. Callers that need
     * a free pipeline treat false as "not ready".
     */
    @Override
    public boolean checkPictureCallbackRunnable(boolean doTakePicAfterSaving) {
        if (!this.mSCInf.hasCmd(16, this.mOnPicCbAfter)) {
            return true;
        }
        CamLog.d("CameraApp", "mOnPictureTakenCallbackAfter not processing yet.");
        this.mSCInf.removeCmd(16, this.mOnPicCbAfter);
        SSC.get(this).removeReleaser();
        if (doTakePicAfterSaving) {
            this.mOnPicCbAfter.set(false, false).run();
        }
        return false;
    }

    @Override
    public HandlerRunnable getAudioFocusRunnable() {
        return this.mAudioFocusRunnableAfterShot;
    }

    /**
     * After the base notification, AI tips asks about new non-video media when the setting is on.
     * A null MIME type is skipped too.
     */
    @Override
    public void notifyNewMedia(Uri uri) {
        super.notifyNewMedia(uri);
        EngineBaseImpl engine = this.mSCInf.getEngine("AI_TIPS");
        if ((engine instanceof AITipsManager) && "on".equals(this.mSCInf.getSettingValue("ai_tips"))) {
            String type = this.mSCInf.getActCtx().getContentResolver().getType(uri);
            if (type != null && !type.startsWith("video/")) {
                ((AITipsManager) engine).requestTips(uri);
            }
        }
    }

    /**
     * Restores the controls after a capture, except during multi-shot 6, where the sequence is
     * still running.
     */
    @Override
    public void onTakePictureAfter() {
        // The USP zone stays hidden while a timer runs, a graphy list is showing or menu 3332 is
        // visible.
        if (!SSC.get(this).checkMultiShotState(6)) {
            if (!(StateDirector.FUNC.TIMER.isSet() || isGraphyListShowing() || getSCInf().isMenuVisible(3332))) {
                this.mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
            }
            this.mQfls.setEnabled(true);
            this.mAngleBtn.setEnabled(true);
            setShutterBtnEnable(true);
            if (isFinalCutEnable()) {
                spinShutterBtnAnimation(false);
            } else if (this.mNeedProgressShutter) {
                this.mShutterBtn.stopAni();
                this.mNeedProgressShutter = false;
            }
            if (this.mSCInf.getFocusMgr() != null) {
                this.mSCInf.getFocusMgr().setFocusUiEnable(true);
            }
        }
    }

    /**
     * Single-shot entry point for taps, keys and voice. Blocked states return false. A running
     * burst, or shot-to-shot at its maximum, is stopped. Otherwise the UI is cleaned and either an
     * immediate shot or a timer shot starts.
     */
    @Override
    public boolean onShutterClicked() {
        // Any failing gate blocks the shot: shutter and snapshot availability, storage,
        // night/flash, optic camera id, drum scrolling and filter list work.
        if (!ST.get().isShutterAvail() || !ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT) || !ST.get().isShutterAvailExtra() || !this.mSCInf.easyCheckStorage(1, this.mSCInf.getCurStorage(), true) || !SSC.get(this).isAvailableNightAndFlash() || !this.mSCInf.getZoomMgr().isRightCameraIdForOptic() || this.mSCInf.getUspZoneMgr().isDrumScrolling() || this.mSCInf.getFilterMgr().isListWorking()) {
            CamLog.d("CameraApp", "##onShutterClicked return. isShutterAvail ? " + ST.get().isShutterAvail() + " snapshot Blocker ? " + ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT));
            CamLog.d("CameraApp", "isShutterAvailExtra ? " + ST.get().isShutterAvailExtra() + " isAvailableNightAndFlash ? " + SSC.get(this).isAvailableNightAndFlash());
            CamLog.d("CameraApp", "isDrumScrolling ? " + this.mSCInf.getUspZoneMgr().isDrumScrolling());
            // In the listed states a blocked tap is still passed to the camera context's
            // clickShutterButton.
            if (ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM, StateDirector.VAL.MODECHANGE)) {
                this.mSCInf.getCamCtx().clickShutterButton();
            }
            return false;
        } else if (SSC.get(this).checkMultiShotState(1) || (SSC.get(this).checkMultiShotState(4) && SSC.get(this).isBurstCountMax(this.mSCInf.getCurStorage() == 0, true, this.mSCInf.getCamCtx().isRearCamera()))) {
            CamLog.d("CameraApp", "##onShutterClicked return. burst shot is running OR shot-to-shot is completed up to the maximum");
            stopBurstShot(false);
            return false;
        } else {
            CamLog.d("CameraApp", "##onShutterClicked");
            // The QFL is collapsed unless multi-shot 2 is active, while the magnet, zoom wheel,
            // mode guide and bubble are closed on every shot.
            if (!SSC.get(this).checkMultiShotState(2)) {
                collapseQFL();
            }
            moveQflMagnet(false, true);
            if (this.mWheelZoom.isVisible()) {
                this.mWheelZoom.hideAnimation();
            }
            closeModeGuide(true);
            if (this.mSCInf.isBubbleVisible() && this.mSCInf.getBubbleId() == 1) {
                this.mSCInf.showBubble(false, 1);
            }
            // A GIF still encoding blocks the shot. Otherwise the GIF overlay is hidden.
            GifMgr gifMgr = (GifMgr) this.mSCInf.getEngine("GIF");
            if (gifMgr != null) {
                if (gifMgr.isGIFEncoding()) {
                    CamLog.d("CameraApp", "##onShutterClicked return. gif encoding");
                    return false;
                }
                gifMgr.setGifVisibility(false);
            }
            // Without a timer, or in multi-shot 6, the shot is immediate: snapshot state 1,
            // multi-shot flag 8 cleared. If focus is not ready, the focus code takes the picture
            // later and this returns false.
            if (!isTimerActivated() || SSC.get(this).checkMultiShotState(6)) {
                SSC.get(this).setSnapShotState(1);
                SSC.get(this).removeMultiShotState(8);
                if (this.mSCInf.getFocusMgr().checkFocusStateForTakingPicture()) {
                    if (takePicture()) {
                        return true;
                    }
                    SSC.get(this).setSnapShotState(0);
                    return false;
                }
                CamLog.d("CameraApp", "##onShutterClicked return. It will be performed in doFocusCaf ");
                return false;
            }
            return doStartTimerShot();
        }
    }

    /**
     * Picks the timer length. A voice assistant request uses its duration extra, and a missing or
     * non-positive value becomes 2 seconds. For example, 0 gives "2" and 5 gives "5". Otherwise
     * the camera's own timer setting is used.
     */
    @Override
    public boolean doStartTimerShot() {
        TimerMgr.TimerType timerType;
        if (this.mSCInf.isVoiceAssistantSpecified()) {
            int timerTime = this.mSCInf.getAssistantIntFlag("android.intent.extra.TIMER_DURATION_SECONDS", 0);
            if (timerTime <= 0) {
                timerTime = 2;
            }
            timerType = new TimerMgr.TimerType(String.valueOf(timerTime));
        } else {
            timerType = new TimerMgr.TimerTypeCamera();
        }
        return doStartTimerShot(timerType);
    }

    /**
     * Starts the countdown through the timer manager and returns false if it refuses. On success,
     * the pending audio-focus release is cancelled, the subclass hook runs, indicators are shown
     * and the view is cleaned.
     */
    @Override
    public boolean doStartTimerShot(TimerMgr.TimerType timerType) {
        if (!this.mSCInf.getTimerMgr().doStartTimerShot(timerType)) {
            return false;
        }
        this.mSCInf.removePostRunnable(this.mAudioFocusRunnableAfterShot);
        startTimerShotByType(timerType);
        this.mIndi.setIndicatorLayoutVisibility(0);
        cleanViewForTimerShot(true);
        return true;
    }

    /**
     * Hook for subclasses, called after the timer starts. It does nothing here.
     */
    protected void startTimerShotByType(TimerMgr.TimerType timerType) {
    }

    /**
     * isStart true hides focus UI, menus 4 and 256, the angle button, QFL, shutter group, USP
     * zone, guide, dual-display button, GIF and shutter background for a timer shot. False shows
     * them again.
     */
    @Override
    public void cleanViewForTimerShot(boolean isStart) {
        if (isStart) {
            if (this.mSCInf.getFocusMgr() != null) {
                this.mSCInf.getFocusMgr().hideFocusUi(true);
                this.mSCInf.getFocusMgr().registerEVCallback(false, false);
            }
            if (getSCInf().isMenuVisible(4)) {
                this.mSCInf.hideMenu(4, true, false);
                this.mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
            }
            if (getSCInf().isMenuVisible(256)) {
                this.mSCInf.hideMenu(256, true);
            }
            doHideAngleBtn(true);
            this.mQfls.showAllani(false);
            // The shutter group fades out over 300 ms unless multi-shot 2 is active. On restore it
            // always fades in.
            if (!SSC.get(this).checkMultiShotState(2) && this.mShutterGrp != null) {
                this.mShutterGrp.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 300, null);
            }
            this.mSCInf.getUspZoneMgr().setUspZoneVisibility(8);
            this.mSCInf.getUspZoneMgr().setLensVisibility(4);
            showModeInitGuideButton(false, false);
            this.mSCInf.getAct().setDualDisplayCaptureButtonVisibility(false, true);
            GifMgr gifMgr = (GifMgr) this.mSCInf.getEngine("GIF");
            if (gifMgr != null) {
                gifMgr.setGifVisibility(false);
            }
            // The shutter background changes visibility only when it draws a background.
            if (this.mShutterGrpBg != null && this.mShutterGrpBg.isDrawBackground()) {
                this.mShutterGrpBg.setVisible(4);
            }
            moveQflMagnet(false, true);
            return;
        }
        // Restore path: the angle layout is reset and its animation cleared before the button is
        // shown.
        this.mSCInf.getAngleMgr().setLayoutParam(false);
        clearAngleAnimation();
        doShowAngleBtn(true);
        this.mQfls.showAllani(true);
        if (this.mShutterGrp != null) {
            this.mShutterGrp.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 300, null);
        }
        this.mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
        this.mSCInf.getUspZoneMgr().setLensVisibility(0);
        showModeInitGuideButton(true, true);
        this.mSCInf.getAct().setDualDisplayCaptureButtonVisibility(true, true);
        if (this.mShutterGrpBg != null && this.mShutterGrpBg.isDrawBackground()) {
            this.mShutterGrpBg.setVisible(0);
        }
    }

    /**
     * Decides whether a long press may start quick video. Pending image saves show a progress
     * dialog, record wait type 7 and return false. The other gates must all pass.
     */
    protected boolean checkForQuickRecording() {
        if (this.mSCInf.getImageSaverQueueCount() > 0 || this.mSCInf.getImageRegisterQueueCount() > 0) {
            CamLog.d("CameraApp", "##onShutterLongClickedsaving dialog : exist burstshot queue count");
            this.mSCInf.showProgressDialog(true, 0, 5);
            this.mSaveInfo.setWaitSavingDialogType(7);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("##checkForQuickRecording, return: getQueueCount = ");
            stringBuilder.append(this.mSCInf.getImageSaverQueueCount());
            stringBuilder.append(" SAVING_DIALOG_WAIT_BURST_RETAKE = 3");
            CamLog.d("CameraApp", stringBuilder.toString());
            return false;
        } else if (!ST.get().isQuickRecState(0) || !ST.get().isValidAll() || TelephonyUtil.phoneInCall(this.mSCInf.getActCtx()) || getSCInf().getUspZoneMgr().isDrumScrolling() || this.mSCInf.getFilterMgr().isListWorking() || SSC.get(this).isSnapShotProcessing() || StateDirector.FUNC.TIMER.isSet() || ST.get().isCameraChanging() || !onRecBtnClicked() || !this.mSCInf.getZoomMgr().isRightCameraIdForOptic() || !isPrepareRecordSurface()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Switches the shutter and record buttons between photo and quick-video looks. Starting
     * enlarges the record button by 15 percent, and stopping brings it back to normal size.
     */
    protected void setShutterForQuickRec(boolean isQuickRec) {
        CamLog.d("CameraApp", "setShutterForQuickRec : " + isQuickRec);
        if (isQuickRec) {
            this.mShutterBtn.startQuickVideoAnim(true);
            changeQuickRecBtnSize(true);
            if (this.mRecBtn instanceof LargeFrameRateRecBtn) {
                ((LargeFrameRateRecBtn) this.mRecBtn).startAnim();
                this.mRecBtn.changeRecBtnState(true);
            }
        } else {
            // The stop path casts mRecBtn to LargeFrameRateRecBtn without the instanceof check
            // used on the start path.
            this.mShutterBtn.startQuickVideoAnim(false);
            changeQuickRecBtnSize(false);
            ((LargeFrameRateRecBtn) this.mRecBtn).stopAnim();
            this.mRecBtn.changeRecBtnState(false);
        }
    }

    /**
     * Resizes the record button. Example: an 83-unit size of 200 px becomes 180 px on max content,
     * and 180 × 1.15 = 207 px when enlarged.
     */
    private void changeQuickRecBtnSize(boolean changeSize) {
        if (this.mRecBtn != null) {
            GLPosParam posParam;
            boolean isMaxContent;
            if (RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX) {
                isMaxContent = true;
            } else {
                isMaxContent = false;
            }
            int recBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f);
            if (isMaxContent) {
                recBtnSize = (int) (recBtnSize * 0.9f);
            }
            if (changeSize) {
                recBtnSize = Math.round(((float) recBtnSize) * 1.15f);
            }
            posParam = this.mRecBtn.getGLView().getPosParam();
            posParam.setSize(recBtnSize, recBtnSize);
            posParam.addRule(GLPosParam.ALIGN.CENTER);
            this.mRecBtn.getGLView().setPosParam(posParam);
        }
    }

    /**
     * Long press entry for quick video. Failed checks still return true so the long press is
     * consumed, with a toast during a call. It returns false only when quick video is unsupported
     * or the shutter cannot animate.
     */
    @Override
    public boolean onShutterLongClicked() {
        CamLog.d("CameraApp", "onShutterLongClicked");
        if (!isSupportedQuickVideo()) {
            return false;
        }
        if (!checkForQuickRecording()) {
            if (TelephonyUtil.phoneInCall(this.mSCInf.getActCtx())) {
                ToastMgr.get(this).showToast(this.mSCInf.getAct().getString(R.string.error_video_recording_during_call), 2000);
            }
            return true;
        } else if (this.mShutterBtn.isQuickVideoAnimAvailable()) {
            stopEngineBeforeRecording();
            if (AudioUtil.isAudioRecording(this.mSCInf.getActCtx())) {
                ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.error_cannot_start_recording_with_audio), 3000);
                resumeEngineAfterRecording();
                return true;
            }
            setShutterForQuickRec(true);
            if (this.mSCInf.getFocusMgr() != null) {
                this.mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, false, true);
                this.mSCInf.getFocusMgr().resetAEAFFocus();
                this.mSCInf.getFocusMgr().hideMfBar();
                this.mSCInf.getFocusMgr().stopFaceDetection();
                this.mSCInf.getFocusMgr().hideMacroFocus();
            }
            // State 1 plus video state 256 mark a pending quick recording. The preview parameters
            // are saved so addRequesters can rebuild them after the restart.
            ST.get().setQuickRecState(1);
            ST.get().setVidSt(256);
            this.mQuickVideoRecoder.setCameraPreviewParam(this.mSCInf.getCamCtx().getParameters());
            this.mSCInf.playSound(3, true, 0);
            // The camera is stopped and started again for video.
            // oneShotPreviewCallbackForQuickVideo then starts recording once the new preview is
            // up, with a blur cover shown during the change.
            stopCamDevice(true);
            startCamDevice();
            this.mSCInf.getGLCtx().showPreviewBlurCover(true, 20, 5);
            setRecordingUI(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when a shutter button exists and is held after a drag.
     */
    public boolean isShutterDragAndHold() {
        return this.mShutterBtn != null && this.mShutterBtn.isDragAndHold();
    }

    /**
     * Reports whether a burst should keep going: the hold gesture (drag-and-hold when quick video
     * is supported, else a plain press), a volume or center key long press, or burst state 2.
     */
    @Override
    public boolean isShutterBurstPressed() {
        boolean isPressed = FunctionProperties.isSupportedQuickVIdeo() ? isShutterDragAndHold() : isShutterButtonPressed();
        if (isPressed || this.mKeyMgr.isVolumeLongKeyPressed() || this.mKeyMgr.isCenterKeyPressed() || SSC.get(this).checkBurstState(2)) {
            return true;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("###onShutterLongClicked, isPressed : ");
        stringBuilder.append(isPressed);
        stringBuilder.append(" SSC.get(this).checkBurstState(BURST_SHUTTER_BOTTOM_UP)");
        stringBuilder.append(SSC.get(this).checkBurstState(2));
        CamLog.d("CameraApp", stringBuilder.toString());
        return false;
    }

    /**
     * Prepares a burst: resets the burst count, stops the front gesture engine, prepares GIF URIs,
     * hides zoom, locks focus UI when needed, takes audio focus and disables the other buttons.
     */
    public void doTakePictureLongShotBefore() {
        SSC.SHOT.BURST_CNT.set(0);
        GestureShutterMgr gesture = (GestureShutterMgr) this.mSCInf.getEngine("GESTURE");
        // The gesture engine is stopped only on the front camera.
        if (!getSCInf().getCamCtx().isRearCamera() && gesture != null) {
            gesture.stopGestureEngine();
        }
        EngineBaseImpl engine = this.mSCInf.getEngine("GIF");
        if (engine != null) {
            GifMgr gifMgrForBurst = (GifMgr) engine;
            gifMgrForBurst.createGifUriList();
            gifMgrForBurst.setGifVisibility(false);
        }
        if (this.mWheelZoom.isVisible()) {
            this.mWheelZoom.hideAnimation();
        }
        if (this.mSCInf.getFocusMgr().isFocusLock() || this.mSCInf.getFocusMgr().isAELock() || this.mSCInf.getFocusMgr().isManualFocusMode()) {
            this.mSCInf.getFocusMgr().setFocusUiEnable(false);
        }
        // Audio focus is held for the whole burst, and a pending release from an earlier shot is
        // cancelled first so it cannot drop focus mid-burst.
        this.mSCInf.removePostRunnable(this.mAudioFocusRunnableAfterShot);
        AudioUtil.setAudioFocus(this.mSCInf.getActCtx(), true);
        this.mSCInf.getUspZoneMgr().setUspZoneVisibility(8);
        this.mQfls.setEnabled(false);
        this.mAngleBtn.setEnabled(false);
        this.mGalleryBtn.setEnabled(false);
        this.mSwapCameraBtn.setEnabled(false);
        // The shutter is disabled only for a volume-key burst. A touch burst keeps it enabled.
        if (isVolumeKeyPressed()) {
            setShutterBtnEnable(false);
        }
        EngineBaseImpl livePhotoMgr = this.mSCInf.getEngine("LIVE_PHOTO");
        if (livePhotoMgr != null) {
            ((LivePhotoManagerBase) livePhotoMgr).disableLivePhoto(true);
        }
    }

    /**
     * Feature limits that block burst, with toasts: full-preview dual display (presentation mode
     * 4), maximum power save, a raw sensor size, a film filter or filter edit mode, and final cut.
     * A non-auto mode returns false without a toast.
     */
    private boolean checkBurstShotSupported() {
        if (FunctionProperties.isSupportedDualDisplay() && this.mSCInf.getAct().getPresentationMode() == 4) {
            ToastMgr.get(this).showToast(this.mSCInf.getAct().getString(R.string.full_preview_burst_shot_limitation), 3000);
            return false;
        } else if (AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
            CamLog.d("CameraApp", "##onShutterLongClicked, maximum power save mode - burst shot exit");
            ToastMgr.get(this).showToast(this.mSCInf.getAct().getString(R.string.burstshot_limitation_desc_maximum_power_save), 3000);
            return false;
        } else if (PropMgr.get(this).isRawSensorPictureSizeSelected(this.mSCInf.getCamCtx().getCameraId())) {
            CamLog.d("CameraApp", "##onShutterLongClicked, 32M picture size selected, return");
            ToastMgr.get(this).showToast(this.mSCInf.getAct().getString(R.string.burstshot_limitation_raw_sensor_picturesize1), 3000);
            return false;
        } else if (!ModeUtil.isPhotoAutoMode(this.mSCInf.getCurShotMode())) {
            return false;
        } else if (!("0_film.dat".equals(this.mSCInf.getSettingCtx().getSettingValue("key_film_emulator")) && !this.mSCInf.getFilterMgr().isEditMode())) {
            ToastMgr.get(this).showToast(this.mSCInf.getAct().getString(R.string.filter_burstshot_limitation_desc), 3000);
            return false;
        } else if (isFinalCutEnable()) {
            CamLog.d("CameraApp", "Final cut on return");
            ToastMgr.get(this).showToast(String.format(this.mSCInf.getActCtx().getString(R.string.burstshot_limitation_desc_with_function), new Object[]{this.mSCInf.getActCtx().getString(R.string.title_final_cut2)}), 3000);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Full pre-check for a burst: feature limits, state gates, no running multi-shot or snapshot,
     * storage, and no pending saves or GIF encoding.
     */
    public boolean checkForShutterLongClicked() {
        if (!checkBurstShotSupported()) {
            return false;
        }
        // The state gates use the long-press version of the extra shutter check.
        if (!ST.get().isShutterAvail() || !ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT) || !ST.get().isLongShutterAvailExtra() || !SSC.get(this).isAvailableNightAndFlash() || !this.mSCInf.getZoomMgr().isRightCameraIdForOptic()) {
            CamLog.d("CameraApp", "##onShutterLongClicked return. isShutterAvail ? " + ST.get().isShutterAvail() + " snapshot Blocker ? " + ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT));
            CamLog.d("CameraApp", "isShutterAvailExtra ? " + ST.get().isLongShutterAvailExtra() + " isAvailableNightAndFlash ? " + SSC.get(this).isAvailableNightAndFlash());
            return false;
        } else if (SSC.get(this).checkMultiShotState(3)) {
            CamLog.d("CameraApp", "##onShutterLongClicked, return: burst or multi shot running ");
            return false;
        } else if (SSC.get(this).isSnapShotProcessing()) {
            CamLog.d("CameraApp", "##onShutterLongClicked, return: isSnapShotProcessing");
            return false;
        } else if (!this.mSCInf.checkStorage(1, this.mSCInf.getCurStorage(), true)) {
            CamLog.d("CameraApp", "##onShutterLongClicked, return: storage unavailable");
            return false;
        } else if (this.mSCInf.getImageSaverQueueCount() <= 0 && this.mSCInf.getImageRegisterQueueCount() <= 0 && this.mSaveInfo.getNeedProgressDuringCapture() <= 0) {
            if (!checkPictureCallbackRunnable(true)) {
                return false;
            }
            if (getSCInf().getEngine("GIF") == null || !((GifMgr) getSCInf().getEngine("GIF")).isGIFEncoding()) {
                return true;
            }
            CamLog.d("CameraApp", "[GifSaving] - burst shot return");
            return false;
        } else {
            // Pending work blocks the burst. The dialog appears when saves are queued or fast shot
            // is unsupported, and wait type 3 is recorded in both cases.
            if (this.mSCInf.getImageSaverQueueCount() > 0 || this.mSCInf.getImageRegisterQueueCount() > 0 || !PropMgr.get(this).isFastShotSupported()) {
                CamLog.d("CameraApp", "##onShutterLongClickedsaving dialog : exist burstshot queue count");
                this.mSCInf.showProgressDialog(true, 0, 5);
            }
            this.mSaveInfo.setWaitSavingDialogType(3);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("##onShutterLongClicked, return: getQueueCount = ");
            stringBuilder.append(this.mSCInf.getImageSaverQueueCount());
            stringBuilder.append(" SAVING_DIALOG_WAIT_BURST_RETAKE = 3");
            CamLog.d("CameraApp", stringBuilder.toString());
            return false;
        }
    }

    /**
     * Asks the burst command to stop. Without one (before load) it returns false.
     */
    @Override
    public boolean stopBurstShot(boolean isSynchronized) {
        if (this.mCmdLongShotBurst != null) {
            return this.mCmdLongShotBurst.stopBurstShotTaking(isSynchronized);
        }
        return false;
    }

    /**
     * This mode never stops rendering immediately.
     */
    @Override
    public boolean isRenderStopImmediatelyMode() {
        return false;
    }

    /**
     * A long volume press starts a burst through the same path as a shutter hold, queued as
     * command 26.
     */
    @Override
    public boolean onVolumeKeyLongPressed(int keyCode, KeyEvent event) {
        this.mSCInf.sendCmd(26, new Runnable() {
            @Override
            public void run() {
                AutoMode.this.onShutterDragAndHold(true);
            }
        });
        return true;
    }

    /**
     * Null-safe switch for shutter dragging, which is the gesture that starts quick video or
     * burst.
     */
    protected void setShutterDragAvailable(boolean set) {
        if (this.mShutterBtn != null) {
            this.mShutterBtn.setDragAvailable(set);
        }
    }

    /**
     * Stops quick video based on its state: state 2 stops the recorder; state 1 (still starting)
     * disables dragging, restores the shutter look and sets state 4 so the pending start is
     * cancelled. hasNow runs it on the caller's thread; otherwise it is queued as command 171.
     */
    protected void checkAndStopQuickRecording(boolean hasNow) {
        Runnable checkAndStop = new Runnable() {
            @Override
            public void run() {
                if (ST.get().isQuickRecState(2)) {
                    AutoMode.this.stopQuickRecording();
                } else if (ST.get().isQuickRecState(1)) {
                    AutoMode.this.setShutterDragAvailable(false);
                    AutoMode.this.setShutterForQuickRec(false);
                    ST.get().setQuickRecState(4);
                }
            }
        };
        // stop() passes true, because the camera is about to go away. UI events queue it.
        if (hasNow) {
            checkAndStop.run();
        } else {
            this.mSCInf.sendCmd(171, checkAndStop);
        }
    }

    /**
     * Releasing the shutter ends a quick recording. A press does nothing here.
     */
    @Override
    public void onShutterPressed(boolean isPressed) {
        if (!isPressed) {
            CamLog.d("CameraApp", "onShutterUp");
            checkAndStopQuickRecording(false);
        }
    }

    /**
     * isLongPressed true starts a burst after the checks. False queues a burst stop.
     */
    @Override
    public boolean onShutterDragAndHold(boolean isLongPressed) {
        CamLog.w("CameraApp", "##onShutterDragAndHold, start : " + isLongPressed);
        if (isLongPressed) {
            if (!checkForShutterLongClicked()) {
                CamLog.w("CameraApp", "##onShutterLongClicked, return");
                return false;
            } else if (this.mSCInf.getCamCtx().setParameterOnBurstShot()) {
                // A pending releaser is removed and its post-picture step is run now, so the
                // previous shot is finished before the burst.
                if (SSC.get(this).hasReleaser()) {
                    SSC.get(this).removeReleaser();
                    doTakePictureAfterOnReleaser();
                }
                SSC.get(this).setSnapShotState(1);
                SSC.get(this).setBurstState(1);
                SSC.get(this).initBurstCount();
                // A volume-key burst is marked with flag 128, which doVolumeDownKey clears on
                // release. An open filter menu is closed.
                if (this.mKeyMgr != null && this.mKeyMgr.isVolumeLongKeyPressed()) {
                    SSC.get(this).setBurstState(128);
                    if (getSCInf().isMenuVisible(4)) {
                        doShutterUpDownAnimation(this.mShutterGrp, true);
                        this.mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(false));
                        this.mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
                    }
                }
                doTakePictureLongShotBefore();
                // Cameras with long-shot support switch to snapshot state 2 and multi-shot 1, and
                // clear burst flag bits 28. The device long-shot flag is set unless fast shot 3 is
                // available.
                if (FunctionProperties.isSupportedLongShot(this.mSCInf.getCamCtx().isRearCamera())) {
                    SSC.get(this).setSnapShotState(2);
                    SSC.get(this).removeBurstState(28);
                    SSC.get(this).setMultiShotState(1);
                    CameraManager.CameraProxy cameraDevice = this.mSCInf.getCamCtx().getCameraDevice();
                    if (cameraDevice != null && !SSC.get(this).isFastShotAvailable(3)) {
                        cameraDevice.setLongshot(true);
                    }
                }
                // The first picture-size entry gives the width and height used to estimate pending
                // saves. Without a list it stays 0×0, so nothing is deducted for queued images.
                int[] imgSize = new int[]{0, 0};
                ListPreference list = this.mSCInf.getListPreference(PropMgr.get(this).getPictureSizeKey());
                if (list != null) {
                    CharSequence[] imageSize = list.getEntryValues();
                    if (imageSize != null) {
                        imgSize = Utils.sizeStringToArray((String) imageSize[0]);
                    }
                }
                // Keep 1MB in reserve plus an estimate for the images still waiting to be saved.
                long freeSize = this.mSCInf.getFreeSpace(0) - 1048576L - (long) this.mSCInf.getImageSaverQueueCount() * (long) (imgSize[0] * imgSize[1] * 0.3 * 1.2);
                // Example: 100 MB free is 104,857,600. Two queued 4000×3000 images at
                // 4000·3000·0.3·1.2 = 4,320,000 each leave 104,857,600 − 1,048,576 − 8,640,000 =
                // 95,169,024 bytes. A negative result becomes 0.
                long availableSize = freeSize < 0 ? 0 : freeSize;
                this.mSCInf.sendCmd(34, this.mCmdLongShotBurst.set(availableSize));
                return true;
            } else {
                CamLog.w("CameraApp", "##onShutterLongClicked, setParam fail, return");
                return false;
            }
        }
        // Release path: the stop is queued as command 37 through the shared context.
        this.mSCInf.sendCmd(37, new Runnable() {
            @Override
            public void run() {
                AutoMode.this.mSCInf.stopBurstShot(false);
            }
        });
        return true;
    }

    /**
     * Gallery opens only while the preview is idle.
     */
    @Override
    public void onGalleryBtnClicked() {
        if (ST.get().isPrevIdle()) {
            this.mGalleryBtn.galleryBtnClicked();
        }
    }

    @Override
    public GalleryBtn getGalleryBtn() {
        return this.mGalleryBtn;
    }

    /**
     * This mode's swap button changes to "mode_front" when swapping is allowed.
     */
    @Override
    public boolean onSwapCameraBtnClicked() {
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        this.mSCInf.changeShotMode("mode_front", true);
        return true;
    }

    /**
     * Clicks from the bar always animate.
     */
    @Override
    public boolean onQFLClicked(int msg) {
        return onQFLClicked(msg, true);
    }

    /**
     * Routes a QFL message after the base class accepts it. 30/32 open settings; 205/206/208
     * flash; 34/36 manual mode; 83/84 open or close the filter menu; 124/125 dual display; 200–203
     * timer; 350–354 ratio. Any other value returns false.
     */
    @Override
    public boolean onQFLClicked(int msg, boolean isAnimation) {
        if (!super.onQFLClicked(msg, isAnimation)) {
            return false;
        }
        CamLog.d("CameraApp", "####ShotMode-onQFLClicked msg " + msg);
        // Settings open only if no picture save is blocking. An open progress dialog is closed,
        // the reflector is turned off and the menu list is built before the activity switch.
        if (msg == 30 || msg == 32) {
            if (checkSavingDialogByBackKey(6, false)) {
                CamLog.d("CameraApp", "[Setting] unavailable picture save wait");
                return false;
            }
            if (this.mSCInf.isRotateDialogVisible(5)) {
                this.mSCInf.showProgressDialog(false, 0, 5);
            }
            turnOffReflector(true, false);
            setSettingMenu();
            this.mSCInf.getAct().switchSettingActivity(this.mSCInf.getCamCtx().getCameraId(), getShotModeName(), this.mSettingList, this.mSCInf.getSettingCtx().getSettingMenu());
        } else if (msg != 205 && msg != 206 && msg != 208) {
            switch (msg) {
                case 34:
                case 36:
                    this.mSCInf.sendCmd(61, new CmdQFLChangeShotmode(this).set("mode_manual_camera", false));
                    break;
                case 83:
                    if (!isGraphyListShowing()) {
                        doShutterUpDownAnimation(this.mShutterGrp, false);
                    }
                    this.mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(true));
                    this.mQfls.updateQFL(3, R.drawable.btn_quickbutton_filter_pressed);
                    break;
                case 84:
                    if (!isGraphyListShowing()) {
                        doShutterUpDownAnimation(this.mShutterGrp, true);
                    }
                    this.mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(false));
                    if (isAnimation) {
                        this.mQfls.updateQFLWithAni(3, getSCInf().getFilterMgr().getFilterQFLImage());
                        break;
                    }
                    this.mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
                    break;
                case 124:
                case 125:
                    this.mSCInf.sendCmd(802, new CmdQFLDualDisplay(this).set(msg));
                    break;
                default:
                    switch (msg) {
                        case 200:
                        case 201:
                        case 202:
                        case 203:
                            this.mSCInf.sendCmd(63, new CmdQFLTimer(this).set(msg));
                            break;
                        default:
                            switch (msg) {
                                case 350:
                                case 351:
                                case 352:
                                case 353:
                                case 354:
                                    this.mSCInf.sendCmd(68, new CmdQFLRatio(this).set(msg, true));
                                    break;
                                default:
                                    return false;
                            }
                    }
            }
        } else {
            // Flash messages 205, 206 and 208 reach this else branch.
            this.mSCInf.sendCmd(64, new CmdQFLFlash(this).set(msg, true));
        }
        return true;
    }

    /**
     * A SUB expansion is treated as a click on its message. Other expansions need the base class
     * to accept them. Both then close the filter menu, show the title and queue the expansion as
     * command 66.
     */
    @Override
    public boolean onQFLExpand(GLQFLItem.EXPAND from, final int expand, final int msg, final String OutTitle) {
        if (from == GLQFLItem.EXPAND.SUB) {
            onQFLClicked(msg);
        } else if (!super.onQFLExpand(from, expand, msg, OutTitle)) {
            return false;
        }
        if (getSCInf().isMenuVisible(4)) {
            if (!isGraphyListShowing()) {
                doShutterUpDownAnimation(this.mShutterGrp, true);
            }
            this.mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(false));
        }
        this.mSCInf.showMsgText(OutTitle, 1);
        // The parameter is copied to a final local so the queued Runnable can capture it.
        final GLQFLItem.EXPAND expandFrom = from;
        this.mSCInf.sendCmd(66, new Runnable() {
            @Override
            public void run() {
                AutoMode.this.mQfls.expand(expandFrom, expand, msg);
            }
        });
        return true;
    }

    @Override
    public boolean isQFLMagnet() {
        return this.mQfls != null && this.mQfls.isQflMagnet();
    }

    /**
     * A move is allowed only if the base allows it, the bar exists, it is not already in the
     * requested magnet state and it has items.
     */
    @Override
    public boolean isAvailMoveQFLMagnet(boolean magnet) {
        if (!super.isAvailMoveQFLMagnet(magnet) || this.mQfls == null || this.mQfls.isQflMagnet() == magnet || this.mQfls.getSize() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Moving to the magnet position also runs onQFLMagnetMoved(true). Moving away does not call it
     * here.
     */
    @Override
    public boolean moveQflMagnet(boolean magnet, boolean animate) {
        if (!isAvailMoveQFLMagnet(magnet)) {
            return false;
        }
        this.mQfls.moveQflMagnet(magnet, animate, ST.get().isRecState());
        if (magnet) {
            onQFLMagnetMoved(true);
        }
        return true;
    }

    /**
     * Magnet on hides menu 4 and the lens, and moves a visible shutterless-selfie guide to the
     * current orientation. Magnet off shows the lens again. The angle layout is refreshed in both
     * cases.
     */
    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        if (isQflMagnet) {
            this.mSCInf.hideMenu(4, false);
            this.mSCInf.getUspZoneMgr().setLensVisibility(4);
            ShutterlessSelfieMgr shutterlessSelfieMgr = (ShutterlessSelfieMgr) this.mSCInf.getEngine("SHUTTERLESS_SELFIE");
            if (shutterlessSelfieMgr != null && shutterlessSelfieMgr.isGuideTextVisible()) {
                shutterlessSelfieMgr.setGuideTextLayoutParam(this.mSCInf.getOrientationDegree());
            }
        } else {
            this.mSCInf.getUspZoneMgr().setLensVisibility(0);
        }
        this.mSCInf.getAngleMgr().setLayoutParam(true);
        return true;
    }

    /**
     * Unlike the wrappers below, this one calls mQfls without a null check.
     */
    @Override
    public void resetQFLSelected(int qflBtn) {
        this.mQfls.resetQflSelected(qflBtn);
    }

    /**
     * The QFL wrappers below do nothing when the bar is not built (before init or after unbind).
     */
    @Override
    public void collapseQFL() {
        if (this.mQfls != null) {
            this.mQfls.collapse();
        }
    }

    @Override
    public void updateQFL(int qflBtn, int resId) {
        if (this.mQfls != null) {
            this.mQfls.updateQFL(qflBtn, resId);
        }
    }

    @Override
    public void updateQFLWithAni(int qflBtn, int resId) {
        if (this.mQfls != null) {
            this.mQfls.updateQFLWithAni(qflBtn, resId);
        }
    }

    @Override
    public void updateQFL(int qflBtn) {
        if (this.mQfls != null) {
            this.mQfls.updateQFL(qflBtn);
        }
    }

    @Override
    public void updateQFLAll() {
        if (this.mQfls != null) {
            this.mQfls.updateQFLAll();
        }
    }

    @Override
    public void setEnableQFL(boolean enable) {
        if (this.mQfls != null) {
            this.mQfls.setEnabled(enable);
        }
    }

    @Override
    public void setEnableQFL(int qflBtn, boolean enable) {
        if (this.mQfls != null) {
            this.mQfls.setEnabled(qflBtn, enable);
        }
    }

    /**
     * Returns false when the bar is missing or the item did not collapse.
     */
    @Override
    public boolean collapse(int qfl) {
        return this.mQfls != null && this.mQfls.collapse(qfl);
    }

    @Override
    public boolean isSubListExpanded(int qfl) {
        return this.mQfls != null && this.mQfls.isSubListExpanded(qfl);
    }

    /**
     * A recognised voice command takes a single shot once the base accepts it.
     */
    @Override
    public boolean voiceRecogSuccess(int id) {
        if (!super.voiceRecogSuccess(id)) {
            return false;
        }
        onShutterClicked();
        return true;
    }

    /**
     * Builds the indicator list and shows the layout. The battery indicator is forced visible
     * here.
     */
    protected void initIndicator() {
        if (this.mIndi != null) {
            this.mIndi.initIndicatorListAndLayout();
            this.mIndi.setIndicatorLayoutVisibility(0);
            this.mIndi.setBatteryIndicatorVisibility(true);
        }
    }

    /**
     * The indicator wrappers below do nothing when indicators are not created.
     */
    @Override
    public void updateIndicator(int beforeType, int afterType, boolean setting) {
        if (this.mIndi != null) {
            this.mIndi.updateIndicator(beforeType, afterType, setting);
        }
    }

    @Override
    public boolean isIndicatorVisible(int type) {
        return this.mIndi != null && this.mIndi.isIndicatorVisible(type);
    }

    @Override
    public void setFlashIndicatorVisibility(boolean set) {
        if (this.mIndi != null) {
            this.mIndi.setFlashIndicatorVisibility(set);
        }
    }

    @Override
    public void setFinalCutIndicatorVisibility(boolean set) {
        if (this.mIndi != null) {
            this.mIndi.setFinalCutIndicatorVisibility(set);
        }
    }

    @Override
    public void setLivePhotoShotIndicatorVisibility(boolean set) {
        if (this.mIndi != null) {
            this.mIndi.setLivePhotoShotIndicatorVisibility(set);
        }
    }

    @Override
    public AngleBtn getAngleBtn() {
        return this.mAngleBtn;
    }

    /**
     * Angle and wide-reco clicks go to the shared context.
     */
    @Override
    public void onAngleBtnClicked(GLAngleBtn.ANGLE angle) {
        this.mSCInf.onAngleBtnClicked(angle);
    }

    @Override
    public void onWideRecoBtnClicked() {
        this.mSCInf.onWideRecoBtnClicked();
    }

    /**
     * Dragging the angle button drives the wheel zoom when zoom is available. The bar leaves
     * magnet mode, and the angle button hides once the wheel appears.
     */
    @Override
    public void onAngleBtnMoved(float dx, float dy, boolean isFinished) {
        if (this.mSCInf.isZoomAvailableState()) {
            this.mSCInf.moveQflMagnet(false, true);
            if (this.mWheelZoom != null) {
                this.mWheelZoom.onWheelZoomMoved(dx, dy);
                if (this.mWheelZoom.showAnimation(false)) {
                    doHideAngleBtn(false);
                    return;
                }
                return;
            }
            return;
        }
        CamLog.i("CameraApp", "zoom is unavailable ");
    }

    @Override
    public WheelZoom getWheelZoom() {
        return this.mWheelZoom;
    }

    @Override
    public void setBatteryIndicatorVisibility(boolean set) {
        if (this.mIndi != null) {
            this.mIndi.setBatteryIndicatorVisibility(set);
        }
    }

    /**
     * The angle button stays hidden during a timer, under menu 662, with one angle and no zoom,
     * while the wheel zoom is open, in multi-shot 2 and during quick recording.
     */
    @Override
    public boolean doShowAngleBtn(boolean isAnimation) {
        if (StateDirector.FUNC.TIMER.isSet()) {
            CamLog.d("CameraApp", "[timer count] doShowAngleBtn return");
            return false;
        } else if (this.mSCInf.isMenuVisible(662)) {
            CamLog.d("CameraApp", "[menu showing] doShowAngleBtn return");
            return false;
        } else if (this.mSCInf.getAngleMgr().getSupportedAngleCount() == 1 && !this.mSCInf.getCamCtx().isZoomAvailable()) {
            CamLog.d("CameraApp", "[One angle, no zoom] doShowAngleBtn return");
            return false;
        } else if (this.mWheelZoom != null && !this.mWheelZoom.isCollapsing() && this.mWheelZoom.isVisible()) {
            CamLog.d("CameraApp", "[zoom wheel showing] doShowAngleBtn return");
            return false;
        } else if (SSC.get(this).checkMultiShotState(2)) {
            return false;
        } else {
            if (ST.get().isQuickRecording()) {
                CamLog.d("CameraApp", "quickRecording.. return");
                return false;
            }
            return super.doShowAngleBtn(isAnimation);
        }
    }

    /**
     * After a menu closes, indicators and focus UI return. Menu 128 also brings back the shutter
     * group, angle button, lens, drum UI and list guide, and takes the bar out of magnet mode
     * without animation.
     */
    @Override
    public void onHideMenu(int menuType) {
        super.onHideMenu(menuType);
        this.mIndi.setIndicatorLayoutVisibility(0);
        if (this.mSCInf.getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().registerCallback(1);
            this.mSCInf.getFocusMgr().setFocusUiEnable(true);
        }
        if (menuType == 128) {
            if (this.mShutterGrp != null) {
                this.mShutterGrp.setVisible(0);
            }
            doShowAngleBtn(true);
            this.mSCInf.getUspZoneMgr().setLensVisibility(0);
            this.mSCInf.getUspZoneMgr().setDrumUIVisibility(0);
            this.mSCInf.getUspZoneMgr().scrollToListCheckGuide(0);
            moveQflMagnet(false, false);
        }
    }

    /**
     * Showing a menu hides the indicators. Menu 128 also hides the shutter group, angle button and
     * lens. AI tips is told first.
     */
    @Override
    public void onShowMenu(int menuType) {
        super.onShowMenu(menuType);
        EngineBaseImpl engine = this.mSCInf.getEngine("AI_TIPS");
        if (engine instanceof AITipsManager) {
            ((AITipsManager) engine).onShowMenu(menuType);
        }
        this.mIndi.setIndicatorLayoutVisibility(4);
        if (menuType == 128) {
            this.mShutterGrp.setVisible(8);
            doHideAngleBtn(false);
            this.mSCInf.getUspZoneMgr().setLensVisibility(8);
        }
    }

    /**
     * Preview frames go to live photo when direct callback 64 is enabled, and to the QR reader
     * when callback 4 is enabled and no snapshot is processing.
     */
    @Override
    public void onImageData(Image image) {
        super.onImageData(image);
        if (this.mSCInf.getCamCtx().getDirectCbMgr().isEnabled(64)) {
            LivePhotoMgr livePhotoMgr = (LivePhotoMgr) this.mSCInf.getEngine("LIVE_PHOTO");
            if (livePhotoMgr != null) {
                livePhotoMgr.onPreviewFrame(image);
            }
        }
        if (!SSC.get(this).isSnapShotProcessing() && this.mSCInf.getCamCtx().getDirectCbMgr().isEnabled(4)) {
            QRCodeMgr qrCodeMgr = (QRCodeMgr) this.mSCInf.getEngine("QR_CODE");
            if (qrCodeMgr != null) {
                qrCodeMgr.onImageData(image, null, null);
            }
        }
    }

    /**
     * The shutter, swap, gallery and mirror-mode shutter are always switched together, so no
     * control can start a camera change during capture.
     */
    @Override
    public void setShutterBtnEnable(boolean enabled) {
        CamLog.d("CameraApp", "setShutterBtnEnable " + enabled);
        this.mShutterBtn.setEnable(enabled);
        this.mSwapCameraBtn.setEnabled(enabled);
        this.mGalleryBtn.setEnabled(enabled);
        this.mSCInf.getAct().setMirrorModeShutterEnable(enabled);
    }

    @Override
    public boolean isShutterButtonPressed() {
        return this.mShutterBtn != null && this.mShutterBtn.isPressed();
    }

    /**
     * Builds the settings list. The rear camera has final cut, auto framing, ultra-wide
     * correction, tracking AF and (only in "mode_normal") QR. The front camera has face distortion
     * (when solution bit 1048576 is on), save direction and shutterless selfie. A null list is
     * ignored.
     */
    @Override
    public void makeSettingMenuList(ArrayList<String> menuList) {
        boolean isRear = this.mSCInf.isRearCamera();
        if (menuList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        menuList.clear();
        if (isRear) {
            menuList.add("section_aicam");
            menuList.add("key_auto_smart_cam");
            menuList.add("key_final_cut");
            menuList.add("key_auto_framing");
            menuList.add("ai_tips");
            menuList.add("section_resolution");
            menuList.add(PropMgr.get(this).getPictureSizeKey());
            menuList.add("hdr-mode");
            menuList.add("key_ultra_wide_correction");
            menuList.add("key_save_as_heif");
            menuList.add("section_function");
            menuList.add("key_live_photo");
            menuList.add("key_shutter_sound");
            menuList.add("tracking-af");
            menuList.add("key_finger_detection");
            menuList.add("key_frame_grid");
            menuList.add("key_voiceshutter");
            menuList.add("key_signature");
            // QR is checked against the shared current mode, not this object's name.
            if ("mode_normal".equals(this.mSCInf.getCurShotMode())) {
                menuList.add("key_qr");
            }
            menuList.add("key_tag_location");
            menuList.add("key_storage");
            menuList.add("help");
            return;
        }
        menuList.add("section_aicam");
        menuList.add("key_auto_smart_cam");
        menuList.add("ai_tips");
        menuList.add("section_resolution");
        menuList.add(PropMgr.get(this).getPictureSizeKey());
        menuList.add("hdr-mode");
        if (SolutionProperties.isEnabledSolution(1048576)) {
            menuList.add("key_face_distortion");
        }
        menuList.add("key_save_as_heif");
        menuList.add("key_save_direction");
        menuList.add("section_function");
        menuList.add("key_live_photo");
        menuList.add("key_shutter_sound");
        menuList.add("key_finger_detection");
        menuList.add("key_frame_grid");
        menuList.add("key_shutterless_selfie");
        menuList.add("key_voiceshutter");
        menuList.add("key_signature");
        menuList.add("key_tag_location");
        menuList.add("key_storage");
        menuList.add("help");
    }

    /**
     * Applies a new picture size: same value returns early. Otherwise it saves, closes menus,
     * stops the device, animates the ratio, syncs other cameras, resets margins and zoom, reopens
     * or reconfigures the camera, updates raw-dependent menus and restarts.
     */
    @Override
    public void changePictureSize(String key, String value, boolean saveSetting) {
        CamLog.d("CameraApp", "#[RATIO], key = " + key + ", value = " + value + ", save = " + saveSetting);
        ListPreference pictureListPref = this.mSCInf.getListPreference(key);
        if (pictureListPref == null) {
            return;
        }
        // A null value always goes through the change path, since it never equals the current
        // value.
        if (value == null || !value.equals(pictureListPref.getValue())) {
            boolean before = CameraPictureSizeUtil.isRawSensorPictureSize(pictureListPref.getValue());
            String preContentsRatio = pictureListPref.getExtraInfo(2);
            this.mSCInf.setSetting(key, value, saveSetting);
            // The preference is fetched again after setSetting so the new value and ratio are read
            // from it.
            pictureListPref = this.mSCInf.getListPreference(key);
            if (pictureListPref == null) {
                return;
            }
            if (getSCInf().isMenuVisible(4)) {
                doShutterUpDownAnimation(this.mShutterGrp, true);
                getSCInf().hideMenu(4, false);
                this.mQfls.resetQflSelected(3);
            }
            if (getSCInf().isMenuVisible(256)) {
                getSCInf().hideMenu(256, false);
            }
            // The before and after content ratios drive the preview resize animation.
            String postContentsRatio = pictureListPref.getExtraInfo(2);
            // The device is stopped before margins, zoom and camera reopening, and started again
            // only at the end, so no frames are produced with half-applied settings.
            stopCamDevice(true);
            this.mSCInf.changePreviewSizeAnimation(preContentsRatio, postContentsRatio, true, false);
            updateOtherCamerasSetting(key, value, saveSetting);
            setPrevMargin();
            setUiAreaMargin();
            this.mSCInf.getZoomMgr().resetZoomRatio();
            boolean after = CameraPictureSizeUtil.isRawSensorPictureSize(pictureListPref.getValue());
            // Example: moving to a raw size on a non-MTK raw sensor without software remosaic
            // reopens the camera and reloads angle and zoom. A plain ratio change only rebuilds
            // the supported angles.
            if ((after && needRestartCameraByRawPictureSize()) || needRestartCameraBySetting()) {
                this.mSCInf.getCamCtx().removeDeviceCmd();
                this.mSCInf.getCamCtx().openNewCamera(this.mSCInf.getCamCtx().getCameraId());
                this.mSCInf.getAngleMgr().load();
                this.mSCInf.getZoomMgr().load();
                this.mSCInf.getWheelZoom().refresh();
            } else {
                setupSupportedAngle();
            }
            // Raw-dependent menus change only when raw-ness changed: entering raw disables,
            // leaving raw enables.
            if (before != after) {
                enableSettingMenuByRawSensor(!after);
            }
            startCamDevice();
            this.mSCInf.sendCmd(356, new CmdOnPictureSizeChanged(this).set(key));
        } else {
            CamLog.d("CameraApp", "#[RATIO], picture size is same, return");
        }
    }

    /**
     * Copies the new size index to the other cameras on the same side. Nothing happens with fewer
     * than two valid cameras. Rear: camera 0 or the rear dual camera updates 2, and others update
     * 0. A third rear camera also updates REAR_CAMERA3, or 2 when REAR_CAMERA3 is current.
     */
    @Override
    protected void updateOtherCamerasSetting(String key, String value, boolean saveSetting) {
        int cameraId = this.mSCInf.getCamCtx().getCameraId();
        if (this.mSCInf.isRearCamera()) {
            int validRearCameraCount = CameraIdProperties.getValidRearCameraCount();
            if (validRearCameraCount < 2) {
                return;
            }
            // The index is adjusted for raw-sensor differences before copying. The id passed is
            // the current camera's.
            int settingindex = checkOtherCameraPictureSizeIndexForRawSensor(this.mSCInf.getCamCtx().getCameraId(), this.mSCInf.getSettingCtx().getSettingIndex(key));
            CamLog.d("CameraApp", "picture size setting index : " + settingindex);
            int camId = 2;
            int otherById = (cameraId == 0 || cameraId == CameraConstants.REAR_DUAL_CAMERA) ? 2 : 0;
            updateOneOfOtherCamerasSetting(otherById, key, settingindex, saveSetting);
            if (validRearCameraCount > 2) {
                if (cameraId != CameraConstants.REAR_CAMERA3) {
                    camId = CameraConstants.REAR_CAMERA3;
                }
                updateOneOfOtherCamerasSetting(camId, key, settingindex, saveSetting);
            }
        } else if (CameraIdProperties.getValidFrontCameraCount() < 2) {
            return;
        } else {
            // Front: camera 1 or the front dual camera updates 4, and others update 1, with no raw
            // adjustment.
            int settingindex2 = this.mSCInf.getSettingCtx().getSettingIndex(key);
            CamLog.d("CameraApp", "picture size setting index : " + settingindex2);
            updateOneOfOtherCamerasSetting((cameraId == 1 || cameraId == CameraConstants.FRONT_DUAL_CAMERA) ? 4 : 1, key, settingindex2, saveSetting);
        }
    }

    /**
     * Moves the index by one when raw support differs between sensors, since raw lists have an
     * extra first entry. A raw-capable target gives index − 1, floored at 0. Otherwise index + 1.
     * Example: 2 to a non-raw sensor gives 3, and 0 to a raw sensor stays 0.
     */
    @Override
    protected int checkOtherCameraPictureSizeIndexForRawSensor(int nextCameraId, int index) {
        boolean nextCamera = CameraIdProperties.isRearCamera(nextCameraId);
        int settingIndex = index;
        if (CameraIdProperties.getValidCameraCount(nextCamera) < 2) {
            return settingIndex;
        }
        // Rear cameras 0 and 2 with matching raw support keep the index.
        if (CameraIdProperties.isRearCamera(nextCameraId) && CameraIdProperties.isRawPictureSizeSupportedSensor(0) == CameraIdProperties.isRawPictureSizeSupportedSensor(2)) {
            return settingIndex;
        }
        // Rear cameras reach here only on a mismatch. Front cameras adjust only when sensors 1 and
        // 4 differ.
        if (CameraIdProperties.isRearCamera(nextCameraId) || CameraIdProperties.isRawPictureSizeSupportedSensor(1) != CameraIdProperties.isRawPictureSizeSupportedSensor(4)) {
            int oldIndex = settingIndex;
            if (CameraIdProperties.isRawPictureSizeSupportedSensor(nextCameraId)) {
                settingIndex = Math.max(settingIndex - 1, 0);
            } else {
                settingIndex++;
            }
            CamLog.d("CameraApp", "Change picture size index from = " + oldIndex + ", to = " + settingIndex);
            return settingIndex;
        }
        return settingIndex;
    }

    /**
     * The prefKey argument is replaced with the key for the target camera in this mode.
     */
    @Override
    protected void updateOneOfOtherCamerasSetting(int camId, String prefKey, int index, boolean saveSetting) {
        prefKey = SettingKeyWrapper.getPictureSizeKey(getShotModeName(), camId);
        ListPreference listPref = this.mSCInf.getListPreference(prefKey);
        if (listPref != null) {
            CharSequence[] values = listPref.getEntryValues();
            // An index past the end of the list gives a null value.
            CharSequence newValue = (values == null || values.length <= index) ? null : values[index];
            this.mSCInf.setSetting(prefKey, (String) newValue, saveSetting);
        }
    }

    /**
     * Picks the guide type from the presentation mode: 1 gives 13, 2 or 4 gives 12, any other mode
     * gives 1. The action type is reset to 0.
     */
    @Override
    public void setModeGuideType() {
        if (this.mSCInf.getInitGuideMgr() != null) {
            int type = 1;
            int presentationMode = this.mSCInf.getAct().getPresentationMode();
            if (presentationMode != 1) {
                if (presentationMode == 2 || presentationMode == 4) {
                    type = 12;
                }
            } else {
                type = 13;
            }
            this.mSCInf.getInitGuideMgr().setActionType(0);
            this.mSCInf.getInitGuideMgr().setModeGuideType(type);
        }
    }

    /**
     * After the base call, the guide opens with the stored type and action when entry needs it.
     */
    @Override
    public boolean showModeGuideOnEnter() {
        super.showModeGuideOnEnter();
        if (!isModeGuideNeedOnEnter()) {
            return false;
        }
        int actionType = this.mSCInf.getInitGuideMgr().getActionType();
        showModeGuide(true, this.mSCInf.getInitGuideMgr().getModeGuideType(), actionType);
        return true;
    }

    /**
     * Only the zoom reset extra is read. Request and result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getBooleanExtra("setting_need_zoom_reset", false)) {
            this.mNeedZoomReset = true;
        }
    }

    /**
     * Applies only when returning from settings: angle and zoom reload, the wheel refreshes, an
     * unsupported angle button hides, and zoom resets if requested.
     */
    @Override
    public void resetAfterSettingActivity() {
        if (AppControlUtil.isReturingFromSettingActivity()) {
            this.mSCInf.getAngleMgr().load();
            this.mSCInf.getZoomMgr().load();
            this.mSCInf.getWheelZoom().refresh();
            if (!this.mSCInf.getAngleMgr().isSupported()) {
                doHideAngleBtn(true);
            }
            if (this.mNeedZoomReset) {
                this.mSCInf.getZoomMgr().resetZoomRatio();
            }
        }
    }

    /**
     * Mirror-mode layout follows the base preview margin change.
     */
    @Override
    public void setPrevMargin() {
        super.setPrevMargin();
        this.mSCInf.getAct().changeMirrorModeLayout();
    }

    /**
     * Any presentation mode other than 0 shows the button when the common check passes. Otherwise
     * the base rule decides.
     */
    @Override
    public boolean isNeedToShowInitGuideButton() {
        if (this.mSCInf.getAct().getPresentationMode() != 0 && isNeedToShowInitGuideButtonCommon()) {
            return true;
        }
        return super.isNeedToShowInitGuideButton();
    }

    /**
     * The button is removed when hidden, when not needed or while recording.
     */
    @Override
    public void showModeInitGuideButton(boolean visible, boolean isHasAnimation) {
        if (this.mSCInf.getInitGuideMgr() != null) {
            if (!visible || !isNeedToShowInitGuideButton() || ST.get().isRecState()) {
                this.mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
            } else {
                this.mSCInf.getInitGuideMgr().showModeGuideButton(isHasAnimation);
            }
        }
    }

    /**
     * On entering a dual-display mode, the matching guide is shown once (tracked in shared
     * preferences) unless menu 7167 is visible. Then QFL 45 is refreshed and the guide type is
     * set.
     */
    @Override
    public void setCurrentPresentationMode(int presentationMode) {
        // The QFL refresh waits 100 ms only when sublist 10 is expanded. Otherwise it runs at
        // once.
        long delayTime = 100;
        if (this.mSCInf.getInitGuideMgr() != null) {
            // Modes 2 and 4 share the guide key built with 4, so seeing it in one mode counts for
            // both.
            if (presentationMode == 2 || presentationMode == 4) {
                if (!SharedPreferenceUtil.isInitGuideShown(this.mSCInf.getActCtx(), "dualdislpay_" + Integer.toString(4))) {
                    // Posted with a 100 ms delay, and the menu check runs again when the post
                    // runs.
                    this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                        @Override
                        public void handleRun() {
                            if (!AutoMode.this.mSCInf.isMenuVisible(7167)) {
                                AutoMode.this.mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
                                AutoMode.this.mSCInf.showModeGuide(true, 12, 0);
                                SharedPreferenceUtil.setInitGuideShown(AutoMode.this.mSCInf.getActCtx(), "dualdislpay_" + Integer.toString(4), true);
                            }
                        }
                    }, 100);
                }
            } else if (presentationMode == 1 && !SharedPreferenceUtil.isInitGuideShown(this.mSCInf.getActCtx(), "dualdislpay_" + Integer.toString(1))) {
                // Mode 1 uses its own guide key, type 13 and no delay.
                this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        if (!AutoMode.this.mSCInf.isMenuVisible(7167)) {
                            AutoMode.this.mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
                            AutoMode.this.mSCInf.showModeGuide(true, 13, 0);
                            SharedPreferenceUtil.setInitGuideShown(AutoMode.this.mSCInf.getActCtx(), "dualdislpay_" + Integer.toString(1), true);
                        }
                    }
                });
            }
        }
        // The refresh is queued on the GL context as command 804.
        if (this.mSCInf.getGLCtx() != null) {
            if (!isSubListExpanded(10)) {
                delayTime = 0;
            }
            this.mSCInf.getGLCtx().sendCmd(804, new Runnable() {
                @Override
                public void run() {
                    AutoMode.this.updateQFL(45);
                }
            }, delayTime);
        }
        setModeGuideType();
    }

    /**
     * Returns null before the bar is built.
     */
    @Override
    public GLQFLItem getQFLItem(int qfl) {
        return this.mQfls == null ? null : this.mQfls.getQFLItem(qfl);
    }

    /**
     * Rebuilds the QFL items for the new dual-display state. Skipped during recording. A running
     * dual-display animation is replayed after the rebuild.
     */
    @Override
    public void changeQFLOnDualDisplayChanged() {
        if (ST.get().isRecState() || this.mQfls == null) {
            CamLog.d("CameraApp", "[QFL DualDisplay] recording return");
            return;
        }
        // Whether an animation is running is read before the items are replaced, because the
        // rebuild would lose it.
        boolean isAnimating = isDualDisplayQFLAvailable() ? this.mQfls.checkDualDisplayAnimDrawing() : false;
        ArrayList<GLQFLItem> qfl = new ArrayList<>();
        createQFLcomponents(qfl, 0, this);
        this.mQfls.changeQFLItemsMagnetPos(qfl, false, isQFLMagnet());
        if (this.mSCInf.getGLCtx() != null) {
            this.mSCInf.getGLCtx().requestRender();
        }
        // A visible filter list is closed through the same path as message 84.
        if (this.mSCInf.getFilterMgr().getGLView().isVisible()) {
            onQFLClicked(84);
        }
        if (isAnimating) {
            this.mQfls.replayQFLdualDisplayAnimation();
        }
    }

    /**
     * The alpha and visibility wrappers below do nothing when the background group does not exist.
     */
    @Override
    public void setCommandAreaAlpha(float alpha) {
        if (this.mShutterGrpBg != null) {
            this.mShutterGrpBg.setBackgroundAlpha(alpha);
        }
    }

    @Override
    public void restoreCommandAreaAlpha() {
        if (this.mShutterGrpBg != null) {
            this.mShutterGrpBg.restoreBackgroundAlpha();
        }
    }

    @Override
    public void setShutterGrpBgVisibility(boolean isVisible) {
        if (this.mShutterGrpBg != null) {
            this.mShutterGrpBg.setVisible(isVisible ? 0 : 8);
        }
    }

    /**
     * Collapses an expanded sublist 10 first. The torch is turned off when forced, or when the
     * reflector is selected but unavailable. The saved setting is set to off only when
     * isSettingOff is true.
     */
    @Override
    public void turnOffReflector(boolean forceTurnOffFlash, boolean isSettingOff) {
        if (this.mSCInf.isQFLSubListExpanded(10) && this.mSCInf.getGLCtx() != null) {
            this.mSCInf.collapseQFL(10);
            this.mSCInf.getGLCtx().requestRender();
        }
        if (forceTurnOffFlash || ("reflector".equals(this.mSCInf.getSettingValue("lightframe-mode")) && !isAvailableReflector() && this.mSCInf.getAct() != null)) {
            if (isSettingOff) {
                this.mSCInf.setSetting("lightframe-mode", "off", true);
            }
            this.mSCInf.updateQFL(10);
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    AutoMode.this.mSCInf.getAct().turnPresentationFlashTorch(false);
                }
            });
        }
    }

    /**
     * After the base opens the guide, controls that would cover it are disabled or hidden, and the
     * grid is turned off.
     */
    @Override
    public boolean showModeGuide(boolean isShowOnOpen, int type, int actionType) {
        if (!super.showModeGuide(isShowOnOpen, type, actionType)) {
            return false;
        }
        setEnableQFL(false);
        doHideAngleBtn(true);
        showAIButton(false);
        if (getSCInf().getFocusMgr() != null) {
            getSCInf().getFocusMgr().hideAutoFocus(true);
        }
        showModeInitGuideButton(false, false);
        if (getWheelZoom() != null) {
            getWheelZoom().hideAnimation();
        }
        if ("on".equals(getGridSettingValue())) {
            getSCInf().showFrameGridView("false", true);
        }
        EngineBaseImpl engine = this.mSCInf.getEngine("TOP_GUIDE_TEXT");
        if (engine instanceof TopGuideTextMgr) {
            ((TopGuideTextMgr) engine).onShowModeGuide();
        }
        return true;
    }

    /**
     * Undoes showModeGuide after the base closes the guide. The angle button is not shown again
     * here.
     */
    @Override
    public boolean closeModeGuide(boolean isAnimation) {
        if (!super.closeModeGuide(isAnimation)) {
            return false;
        }
        setEnableQFL(true);
        showAIButton(true);
        if ("on".equals(getGridSettingValue())) {
            getSCInf().showFrameGridView("on", true);
        }
        EngineBaseImpl engine = this.mSCInf.getEngine("TOP_GUIDE_TEXT");
        if (engine instanceof TopGuideTextMgr) {
            ((TopGuideTextMgr) engine).onCloseModeGuide();
        }
        return true;
    }

    /**
     * Used for final cut: true spins the shutter, false stops it.
     */
    protected void spinShutterBtnAnimation(boolean isSpin) {
        this.mShutterBtn.startLoadingAnimation(isSpin);
    }

    /**
     * A restart is needed for raw sizes only on non-MTK chipsets, when the sensor supports raw
     * picture size but not software remosaic.
     */
    protected boolean needRestartCameraByRawPictureSize() {
        if (ModelProperties.isMTKChipset()) {
            return false;
        }
        CamCtx camCtx = this.mSCInf.getCamCtx();
        if (camCtx == null) {
            return false;
        }
        int id = camCtx.getCameraId();
        if (CameraIdProperties.isRawPictureSizeSupportedSensor(id) && !CameraDeviceUtils.isSwRemosaicSupported(id)) {
            CamLog.i("CameraApp", " need to camera restart");
            return true;
        }
        return false;
    }

    /**
     * true hides everything except the shutter and record controls for quick recording. false
     * restores them, showing the angle button only if supported, and the flash indicator only with
     * flash on.
     */
    protected void setRecordingUI(boolean set) {
        if (set) {
            GifMgr engineGif = (GifMgr) this.mSCInf.getEngine("GIF");
            if (engineGif != null) {
                engineGif.setGifVisibility(false);
            }
            if (this.mIndi != null) {
                this.mIndi.setIndicatorLayoutVisibility(4);
            }
            // Gallery and swap are hidden so neither can start a camera change mid-recording.
            this.mGalleryBtn.setVisible(8);
            this.mSwapCameraBtn.setVisibility(8);
            setShutterGrpBgVisibility(false);
            if (getAngleBtn().isVisible()) {
                doHideAngleBtn(false);
            }
            // The bar's fade runs on the GL view thread after the collapse.
            if (this.mQfls != null && this.mQfls.isVisible()) {
                this.mQfls.collapse();
                this.mQfls.moveQflMagnet(false, true, false);
                this.mSCInf.getGLCtx().runOnUiGLView(new Runnable() {
                    @Override
                    public void run() {
                        AutoMode.this.mQfls.showAllani(false);
                    }
                });
            }
            if (this.mWheelZoom.isVisible()) {
                this.mWheelZoom.hideAnimation();
            }
            showModeInitGuideButton(false, false);
            this.mSCInf.getUspZoneMgr().setUspZoneVisibility(8);
            this.mSCInf.getUspZoneMgr().setLensVisibility(4);
            setFlashIndicatorVisibility(false);
            if (getSCInf().isMenuVisible(4)) {
                getSCInf().hideMenu(4, true, false);
            }
            closeModeGuide(false);
            return;
        }
        // The restore path assumes mQfls exists.
        this.mSwapCameraBtn.showAnimation(null);
        this.mGalleryBtn.showAnimation(null);
        setShutterGrpBgVisibility(true);
        // The angle layout is reset before it is shown.
        if (!this.mSCInf.getAngleBtn().isVisible() && this.mSCInf.getAngleMgr().isSupported()) {
            this.mSCInf.getAngleMgr().setLayoutParam(false);
            doShowAngleBtn(true);
        }
        this.mQfls.showAllani(true);
        showModeInitGuideButton(true, true);
        if (this.mIndi != null) {
            this.mIndi.setIndicatorLayoutVisibility(0);
        }
        this.mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
        this.mSCInf.getUspZoneMgr().setLensVisibility(0);
        if (CameraDeviceUtils.isFlashSupported(this.mSCInf.getCamCtx().getCameraId())) {
            if ("on".equals(this.mSCInf.getSettingValue("flash-mode", CameraIdProperties.isRearCamera(this.mSCInf.getCamCtx().getCameraId())))) {
                setFlashIndicatorVisibility(true);
            }
        }
    }

    /**
     * Stops quick video: state 3 is set, the recorder stops, the UI and timer are reset on the UI
     * thread, and the camera restarts in photo mode unless finishing or stopped. The next first
     * preview frame then sets state 0.
     */
    @Override
    public void stopQuickRecording() {
        CamLog.d("CameraApp", "stopQuickRecording start");
        setShutterForQuickRec(false);
        this.mSCInf.removePostRunnable(this.mSetRecordingTime);
        // State 3 is set before the recorder stops, so other paths no longer see state 2 and do
        // not try to stop again.
        ST.get().setQuickRecState(3);
        if (this.mTimeView != null) {
            this.mTimeView.hideAnimation(null);
            this.mTimeView.setPauseResume(false);
        }
        // The size limit flag is cleared after the stop, ready for the next recording.
        this.mQuickVideoRecoder.stopRecorder();
        this.mIsFileSizeLimitReached = false;
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                AutoMode.this.stopRecTimer();
                AutoMode.this.setRecordingUI(false);
            }
        });
        this.mSCInf.keepScreenOnAwhile();
        this.mSCInf.getFocusMgr().registerCallback(1);
        this.mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
        this.mSCInf.getUspZoneMgr().setLensVisibility(4);
        // Dragging stays disabled until the restarted preview's first frame allows it again.
        if (!(isFinishing() || this.mIsStop)) {
            setShutterDragAvailable(false);
            stopCamDevice(true);
            startCamDevice();
        }
        this.mSCInf.getGLCtx().showPreviewBlurCover(true, 20, 5);
        this.mSCInf.getAct().notifyRecStopDone();
        // The quick-view bubble shows only after the init bubble was seen. The init bubble is then
        // shown once if not yet seen.
        if (getSCInf().isNeedQuickViewBubbleShow() && SharedPreferenceUtil.getQuickVideoInitBubbleShown(getSCInf().getActCtx())) {
            getSCInf().showBubble(true, 2);
        }
        if (isSupportedQuickVideo()) {
            showQuickVideoInitBubble();
        }
        dismissRecPresentation();
    }

    /**
     * Starts the recorder and time display. The timer task starts only when mSetRecordingTime
     * finds state 2.
     */
    public void startQuickRecording() {
        this.mSCInf.keepScreenOn();
        this.mQuickVideoRecoder.startRecorder();
        stopRecTimer();
        String timeString = this.mSCInf.getActCtx().getString(R.string.video_rec_time);
        if (this.mTimeView != null) {
            this.mTimeView.setTimeString(timeString, true);
            updateRecordingTimeForPresentation(timeString);
            this.mTimeView.showAnimation(null);
        }
        // Posted with no delay, so it runs after the current UI work.
        this.mSCInf.postOnUiThread(this.mSetRecordingTime, 0);
        this.mSCInf.keepScreenOn();
    }

    /**
     * The fixed values below are defaults for subclasses. Layout type 0 is compared with the
     * previous type in startShutterLayoutAnimation.
     */
    public boolean needButtonsUp() {
        return false;
    }

    @Override
    public int getShutterLayoutType() {
        return 0;
    }

    /**
     * False when no timer is running.
     */
    @Override
    public boolean isValidMinRecTime() {
        return this.mRecTimer != null && this.mRecTimer.checkMinRecTime();
    }

    @Override
    public RecordingTimeView getTimeView() {
        return this.mTimeView;
    }

    /**
     * The record button handlers below are mostly fixed. A click queues the same stop as releasing
     * the shutter.
     */
    @Override
    public void onRecBtnPressed(boolean isPressed) {
    }

    @Override
    public boolean sendRecBtnClicked() {
        checkAndStopQuickRecording(false);
        return true;
    }

    @Override
    public boolean onRecBtnClickedBefore() {
        return false;
    }

    @Override
    public boolean onRecBtnLongClicked() {
        return false;
    }

    /**
     * True between a size-limit report and the next stop.
     */
    @Override
    public boolean isFileSizeReached() {
        return this.mIsFileSizeLimitReached;
    }

    /**
     * False without a time view.
     */
    protected boolean isRecIconVisible() {
        return this.mTimeView != null ? this.mTimeView.isRecImgVisible() : false;
    }

    /**
     * Dual display only: mirrors the recording time to the second screen, opens it when mode 0 and
     * no game pad runs, or stops recording when the activity asks for it.
     */
    @Override
    public void updateRecordingTimeForPresentation(final String timeStr) {
        if (FunctionProperties.isSupportedDualDisplay()) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (AutoMode.this.mSCInf.getAct().checkHidePresentationAndStopRec()) {
                        AutoMode.this.stopQuickRecording();
                    } else if (AutoMode.this.mSCInf.getAct().isRecordingGuideEnabled()) {
                        if (AutoMode.this.mSCInf.getAct().getPresentationMode() == 0 && !IntentBroadcastUtil.isGamePadRunning(AutoMode.this.mSCInf.getActCtx())) {
                            AutoMode.this.mSCInf.getAct().showPresentation(true);
                        }
                        if (AutoMode.this.mSCInf.getAct().getPresentationMode() == 8) {
                            AutoMode.this.mSCInf.getAct().updateRecordingTimeForPresentation(timeStr, AutoMode.this.isRecIconVisible());
                        }
                    }
                }
            });
        }
    }

    /**
     * Dismisses the mode 8 presentation now. 200 ms later, if the other display's top activity is
     * the dual-display dummy activity and mode 8 is still set, a finish broadcast is sent.
     */
    protected void dismissRecPresentation() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (AutoMode.this.mSCInf.getAct().getPresentationMode() == 8) {
                    AutoMode.this.mSCInf.getAct().dismissPresentation();
                }
            }
        });
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if ("com.lge.camera.app.dualDisplay.DualDisplayDummyActivity".equals(AppControlUtil.getOtherDisplayTopActivity(!AutoMode.this.mSCInf.getAct().isActivityOnMainDisplay()))) {
                    if (AutoMode.this.mSCInf.getAct().getPresentationMode() == 8) {
                        AutoMode.this.mSCInf.getAct().sendFinishDummyDisplayBroadcast();
                    }
                }
            }
        }, 200);
    }

    /**
     * Handles MediaRecorder info 801, the maximum file size reached code, once per recording. In
     * state 2 it picks the storage-full or size-limit toast and stops. Outside recording it only
     * logs.
     */
    @Override
    public void recorderOnInfo(MediaRecorder mr, int what, int extra) {
        if (!this.mIsFileSizeLimitReached && what == 801) {
            if (ST.get().isQuickRecState(2)) {
                CamLog.i("CameraApp", "###[VIDEO]-recorderOnInfo  mIsFileSizeLimitReached true ");
                this.mIsFileSizeLimitReached = true;
                int storageType = VideoRecorder.getStorageType();
                int message = R.string.sp_popup_storage_limit_with_exact_size_NORMAL1;
                if (this.mSCInf.isStorageFull(storageType)) {
                    message = R.string.popup_storage_full_save1;
                }
                ToastMgr.get(this).showShortToast(this.mSCInf.getActCtx().getString(message));
                stopQuickRecording();
                return;
            }
            CamLog.i("CameraApp", "###[VIDEO]-recorderOnInfo not recording! return");
        }
    }

    /**
     * Errors matter only in state 2. Code 300 stops normally. Codes 1, 2 and 100 release the
     * recorder, unmute sounds and clear the video state. Any other code does nothing more.
     */
    @Override
    public void recorderOnError(MediaRecorder mr, int what, int extra) {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder onError what = " + String.format("0x%08X", new Object[]{Integer.valueOf(what)}) + " / extra = " + extra);
        if (ST.get().isQuickRecState(2)) {
            if (what == 300) {
                CamLog.w("CameraApp", "###[VIDEO]-recorderOnError");
                stopQuickRecording();
            } else if (what == 1 || what == 2 || what == 100) {
                this.mIsFileSizeLimitReached = false;
                VideoRecorder.get(this);
                VideoRecorder.videoRecorderRelease();
                AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), false);
                ST.get().setVidSt(0);
                // A short-recording case (extra −1007 below the minimum duration) only sets device
                // state 1. Any other error shows dialog 12 when the FINISH check passes.
                if (extra != -1007 || VideoRecorder.get(this).getRecDurationTime(VideoRecorder.getFilePath()) >= MultimediaProperties.getMinRecordingTime()) {
                    if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                        this.mSCInf.showCameraDeviceErrorDialog(12);
                    }
                } else {
                    CamLog.e("CameraApp", "###[VIDEO]-Short recording time error!! time : " + VideoRecorder.get(this).getRecDurationTime(VideoRecorder.getFilePath()) + "ms");
                    ST.get().setDevSt(1);
                }
            }
        } else {
            CamLog.i("CameraApp", "###[VIDEO]-recorderOnError not recording! return");
        }
    }

    /**
     * Replaces any running timer. The task starts after 1000 ms and repeats every 1000 ms. It is
     * given the current uptime as its start.
     */
    public void setRecTime() {
        if (this.mTimer != null) {
            stopRecTimer();
        }
        synchronized (this.mTimerStopSync) {
            this.mTimer = new Timer();
            // The task gets this object, a 1000 ms step and its start values.
            this.mRecTimer = new RecordingTimerTask(this, 1000L, 0, 0L, 1L);
            this.mTimer.schedule(this.mRecTimer, this.mTimerInterval, this.mTimerInterval);
        }
        if (this.mRecTimer != null) {
            this.mRecTimer.updateVideoTime(1, SystemClock.uptimeMillis());
        }
    }

    /**
     * Cancels, purges and clears the timer under the shared lock. mRecTimer is cleared even when
     * no timer exists.
     */
    public void stopRecTimer() {
        synchronized (this.mTimerStopSync) {
            if (this.mTimer != null) {
                CamLog.i("CameraApp", "###[VIDEO]-mTimer null");
                this.mTimer.cancel();
                this.mTimer.purge();
                this.mTimer = null;
            }
            CamLog.i("CameraApp", "###[VIDEO]-mRecTimer null");
            this.mRecTimer = null;
        }
    }

    /**
     * Limits come from the base fields. The progress bar update returns 0 without drawing.
     */
    @Override
    public int getLimitDuration() {
        return this.mLimitRecordingDuration;
    }

    @Override
    public long getLimitSize() {
        return this.mLimitRecordingSize;
    }

    @Override
    public int updateRecProgressBar(boolean start, long recordingTime, boolean vrRecording) {
        return 0;
    }

    /**
     * Focus loss stops the shutter button's gesture handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            if (this.mShutterBtn != null) {
                this.mShutterBtn.stop();
            }
            // Focus loss stops quick recording only while the app is pausing or finishing (the
            // FINISH check fails then).
            if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
                // Queued, so it runs after any pending shutter event.
                CamLog.d("CameraApp", "onWindowFocusChanged");
                checkAndStopQuickRecording(false);
            }
        }
    }

    /**
     * An incoming ring or video call during quick recording unmutes sounds at once, so the ring is
     * heard, and queues a stop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ST.get().isQuickRecording()) {
            boolean isRinging;
            if (TelephonyUtil.isRinging(this.mSCInf.getActCtx()) || TelephonyUtil.phoneInVTCall(this.mSCInf.getActCtx())) {
                isRinging = true;
            } else {
                isRinging = false;
            }
            if (isRinging) {
                CamLog.d("CameraApp", "calling!! unmute quickly for ring sound");
                AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), false);
                checkAndStopQuickRecording(false);
            }
        }
    }

    /**
     * Quick video is available only in auto modes and not for attach intents.
     */
    protected boolean isSupportedQuickVideo() {
        return ModeUtil.isAutoMode(getShotModeName()) && !this.mSCInf.getAct().isAttachIntent();
    }

    /**
     * The first-time bubble is marked as shown before it is displayed, so it appears once.
     */
    protected void showQuickVideoInitBubble() {
        if (!SharedPreferenceUtil.getQuickVideoInitBubbleShown(this.mSCInf.getActCtx())) {
            CamLog.d("CameraApp", "showQuickVideoInitBubble()");
            SharedPreferenceUtil.setQuickVideoInitBubbleShown(this.mSCInf.getActCtx(), true);
            this.mSCInf.showBubble(true, 1);
        }
    }

    /**
     * Hook that returns the JPEG unchanged here.
     */
    protected byte[] processForAutoFramingInSaving(byte[] jpegData, ExifInterface exif, boolean is3x) {
        return jpegData;
    }

    /**
     * Returning false sends single shots to doSaveImage.
     */
    protected boolean processingAutoFramingPicture(byte[] jpegData, byte[] postView, long flags) {
        return false;
    }

    /**
     * Hook run for each picture. It does nothing here.
     */
    public void updateIntervalShotCount() {
    }
}
