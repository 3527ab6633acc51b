/*
 * Video recording mode built on RearVideoMode, adding front-camera beauty controls (a button plus
 * a bar run by BeautyMgr), a hole-area manager on hole-in-display models, and its own camera swap
 * sequence. The lifecycle methods forward to both managers around the parent's calls, and every
 * beauty path checks for null because the managers exist only where the feature or model allows. A
 * swap runs beforeSwapCamera synchronously to settle the target id and settings. It then posts a
 * command that restarts or keeps the camera device and finishes with afterSwapCamera.
 * mMaintainSession, mIsSwapAfterRecording and mBeforePreviewSize carry state between these steps.
 */
package com.lge.camera.app.shotMode;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.focus.FocusMgr;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.beauty.BeautyBtn;
import com.lge.camera.ui.beauty.BeautyMgr;
import com.lge.camera.ui.hole.HoleAreaMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.media.CamcorderProfileEx;

import java.util.ArrayList;

/**
 * Implements BeautyBtnInf so that the beauty button's clicks come back through onBeautyBtnClicked.
 */
public class VideoMode extends RearVideoMode implements BeautyBtn.BeautyBtnInf {
    /**
     * Created in initBeautyRecording or load only when beauty recording is supported, and set back
     * to null in unbind, so it can be null at any point.
     */
    protected BeautyMgr mBeautyMgr = null;
    /**
     * Created only in initBeautyRecording and dropped in unbind; showBeautyBtn and the bar
     * handlers do nothing while it is null.
     */
    protected BeautyBtn mBeautyBtn = null;

    /**
     * Set by swapCamera from checkMaintainSession. The posted swap runnable and afterSwapCamera
     * read it to skip the device restart, the zoom reload and the filter reapply.
     */
    protected boolean mMaintainSession = false;
    /**
     * Preview size captured at the start of beforeSwapCamera. After a swap that follows recording,
     * the restart path animates from this size to the new one. The literal is only the value
     * before the first swap.
     */
    protected String mBeforePreviewSize = "1920x1080";

    /**
     * Created in init only on hole-in-display models; otherwise it stays null and the hole timer
     * calls are no-ops.
     */
    protected HoleAreaMgr mHoleAreaMgr = null;
    /**
     * Passed to sendCmd along with the fast-swap callback, while the switching animation itself is
     * started with 300.
     */
    private final int SWICHING_ANIMATION_DURATION = 400;

    public VideoMode(ShotCtxInf sc) {
        super(sc);
        this.mShotModeName = "mode_normal_video";
    }

    @Override
    public void init() {
        initBeautyRecording();

        if (ModelProperties.isHoleInDisplayModel()) {
            mHoleAreaMgr = new HoleAreaMgr(this);
        }

        super.init();
    }

    protected void initBeautyRecording() {
        // Reuses an existing manager but calls init on every call. A new button is created and
        // appended to mBtnBases each time.
        if (FunctionProperties.isSupportedBeautyRecording()) {
            if (mBeautyMgr == null) {
                mBeautyMgr = new BeautyMgr(this);
            }
            mBeautyMgr.init();

            mBeautyBtn = new BeautyBtn(this);
            mBtnBases.add(mBeautyBtn);
            CamLog.d("CameraApp", "addBeautyBtn");
        }
    }

    @Override
    public int getCameraIdFromPref() {
        int prefCameraId = SharedPreferenceUtil.getCameraId(getSCInf().getActCtx());
        if (CameraIdProperties.isRearCamera(prefCameraId)) {
            if (!getSCInf().getAct().isAttachIntent() && mSuperSteadyCameraId == -1
                    && PropMgr.get(this).isSuperSteadyCam(prefCameraId)) {
                SharedPreferenceUtil.setCameraId(getSCInf().getAct(), 2);
                SharedPreferenceUtil.saveRearCameraId(getSCInf().getActCtx(), 2);
                CamLog.d("CameraApp", "super steady ON. set cameraID : " + 2);
                return 2;
            } else {
                if (prefCameraId != SharedPreferenceUtil.getRearCameraId(getSCInf().getActCtx())) {
                    SharedPreferenceUtil.saveRearCameraId(getSCInf().getActCtx(), prefCameraId);
                }
                // A voice assistant request for "WIDE_ANGLE" returns the stored id before the
                // video size check, so no size fallback applies.
                if (getSCInf().isVoiceAssistantSpecified()) {
                    String cameraModeValue = getSCInf().getAssistantStringFlag(
                            "android.intent.extra.CAMERA_MODE", "");
                    if ("WIDE_ANGLE".equals(cameraModeValue)) {
                        return prefCameraId;
                    }
                }
                String videoSize = getSCInf().getSettingCtx()
                        .getSettingValue("key_video_recordsize", true);
                int quality = MultimediaProperties.getProfileQulity(videoSize, false, getRecordingType());
                // getProfileQulity returns -1 when the size maps to no quality, and then no check
                // is made. Example: a size whose quality the stored rear camera lacks returns 0,
                // while the saved rear id stays unchanged.
                if (quality != -1 && !CamcorderProfileEx.hasProfile(prefCameraId, quality)) {
                    CamLog.d("CameraApp", " change to REAR_CAMERA by videoSize : " + videoSize);
                    prefCameraId = 0;
                }
            }
        } else {
            if (prefCameraId != SharedPreferenceUtil.getFrontCameraId(getSCInf().getActCtx())) {
                SharedPreferenceUtil.saveFrontCameraId(getSCInf().getActCtx(), prefCameraId);
            }
        }
        return prefCameraId;
    }

    @Override
    public void load() {
        // Rebuilds the beauty manager if unbind has cleared it. init runs only on creation, but
        // load runs on every call.
        if (FunctionProperties.isSupportedBeautyRecording()) {
            if (mBeautyMgr == null) {
                mBeautyMgr = new BeautyMgr(this);
                mBeautyMgr.init();
            }
            mBeautyMgr.load();
        }
        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.load();
        }

        // Cleared before super.load(), so a swap flagged during earlier recording does not carry
        // into the new session.
        mIsSwapAfterRecording = false;
        super.load();

        // The bar always starts hidden, and the button is requested only for the front camera with
        // beauty support; showBeautyBtn applies its other conditions.
        if (mBeautyMgr != null) {
            mBeautyMgr.setVisibility(View.INVISIBLE, false);
            showBeautyBtn(isBeautyRecording());
        }
    }

    @Override
    public void unload() {
        // Clears the in-mode swap flag before the parent unloads, so a swap interrupted by unload
        // does not leave the flag set.
        StateDirector.FUNC.SWAP_CAMERA_IN_MODE.clear();
        super.unload();

        if (mBeautyMgr != null) {
            mBeautyMgr.unload();
        }
        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.unload();
        }
    }

    @Override
    public void unbind() {
        super.unbind();

        // The hole manager is unloaded and dropped here, and init creates a new one.
        mBeautyBtn = null;
        if (mBeautyMgr != null) {
            mBeautyMgr.unbind();
            mBeautyMgr = null;
        }

        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.unload();
            mHoleAreaMgr = null;
        }
    }

    @Override
    public void start() {
        // Same reset as in load, so a resumed mode never treats its first swap as one that follows
        // recording.
        mIsSwapAfterRecording = false;
        super.start();
        if (mBeautyMgr != null) {
            mBeautyMgr.start();
            mBeautyMgr.setVisibility(View.INVISIBLE, false);
            showBeautyBtn(isBeautyRecording());
        }
        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.start();
        }

    }

    @Override
    public void stop() {
        StateDirector.FUNC.SWAP_CAMERA_IN_MODE.clear();
        super.stop();

        if (mBeautyMgr != null) {
            mBeautyMgr.stop();
        }
        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.stop();
        }
    }

    /* GL component loading */
    @Override
    public void createGLcomponent() {
        // The button's GL view goes into the base group here, while the manager's GL view is
        // registered as a separate component in loadGLcomponent and removed in unloadGLcomponent.
        super.createGLcomponent();
        if (this.mBeautyBtn != null) {
            this.mBaseGrp.addView(this.mBeautyBtn.getGLView());
        }
    }

    @Override
    public void loadGLcomponent() {
        super.loadGLcomponent();
        if (this.mBeautyMgr != null) {
            this.getSCInf().getGLCtx().addComponent(this.mBeautyMgr.getGLView());
        }
    }

    @Override
    public void unloadGLcomponent() {
        super.unloadGLcomponent();
        if (this.mBeautyMgr != null) {
            this.getSCInf().getGLCtx().removeComponent(this.mBeautyMgr.getGLView());
        }
    }

    @Override
    public void onLazyInitializeDone(boolean update) {
        super.onLazyInitializeDone(update);
        // Re-requests the button if it is hidden; showBeautyBtn can still keep it gone.
        if (mBeautyBtn != null && !mBeautyBtn.isVisible()) {
            showBeautyBtn(true);
        }

        // The front-camera hole animation plays only on an update and when afterSwapCamera has
        // marked the front-camera open case.
        if (update && mHoleAreaMgr != null && AppControlUtil.isFrontCameraOpenCase()) {
            mHoleAreaMgr.showHoleAnimationForFrontCamera(true);
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position position) {
        super.onGLSurfaceViewInitialized(position);
        setBeautyGLViewInitialize(position);
    }

    /**
     * Lays out the button, builds its accessibility text from the "beauty" and "button" strings,
     * and resets it to the unselected state. The manager is initialized with the bottom rectangle
     * only when the button exists.
     */
    public void setBeautyGLViewInitialize(Position bottomRect) {
        if (mBeautyBtn != null) {
            mBeautyBtn.initLayout();
            mBeautyBtn.getGLView().setContentsDescription(R.id.acc_btn_beauty, getSCInf().getActCtx().getString(R.string.beauty) + " " + getSCInf().getActCtx().getString(R.string.button));
            mBeautyBtn.changeBeauBtn(false);

            if (mBeautyMgr != null) {
                mBeautyMgr.onGLSurfaceViewInitialized(bottomRect);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent gets the event first. An ACTION_UP it did not consume closes a visible beauty
        // bar and is consumed; other events return false.
        if ((super.onTouchEvent(ev))) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mBeautyMgr != null && mBeautyMgr.isBarVisible()) {
                onHideBeautyBar();
                return true;
            }
        }
        return false;
    }

    @Override
    public void restoreFromVideoRec() {
        super.restoreFromVideoRec();
        showBeautyBtn(isBeautyRecording());
    }

    @Override
    protected void changeModeAfterRecording() {
        this.mCameraIdForRecordingStart = -1;
        this.mIsSwapAfterRecording = true;
        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            this.afterSwapCamera(this.beforeSwapCamera(getCameraId(), this.getSCInf().getCamCtx()
                    .getParameters()));
        } else {
            this.swapCamera(getCameraId());
        }
    }

    @Override
    public boolean detectCameraChanged(int cameraId, boolean fromVideoSize) {
        // Acts only when the parent reports a change. A change driven by video size reapplies the
        // film emulator: "0_film.dat" stops an enabled filter, and any other value resumes that
        // filter. Returning true also clears the swap flag set in swapCamera.
        if (!super.detectCameraChanged(cameraId, fromVideoSize)) return false;

        if (fromVideoSize) {
            String filter = getSCInf().getSettingValue("key_film_emulator");
            if ("0_film.dat".equals(filter)) {
                if (getSCInf().getGLCtx().isEnableFilter()) {
                    getSCInf().getFilterMgr().stopFilter(true);
                }
            } else {
                getSCInf().getFilterMgr().resumeFilter(filter);
            }
        }
        StateDirector.FUNC.SWAP_CAMERA_IN_MODE.clear();
        return true;
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        if (!checkAvailableSwapCamera()) {
            return false;
        }

        // Takes the saved id of the opposite side and writes it as the current preference.
        // getCameraIdFromPref can then replace it, for example with 2 for super steady or with 0
        // when the size has no profile.
        int newCameraId = (getSCInf().getCamCtx().isRearCamera()) ?
                SharedPreferenceUtil.getFrontCameraId(getSCInf().getActCtx()) :
                SharedPreferenceUtil.getRearCameraId(getSCInf().getActCtx());
        SharedPreferenceUtil.setCameraId(getSCInf().getAct(), newCameraId);
        newCameraId = getCameraIdFromPref();
        // The preference has already been written when this early return happens.
        if (getCameraId() == newCameraId) {
            CamLog.d("CameraApp", "getCameraId() is already same. return!");
            return false;
        }

        if (isQuickViewVisible()) {
            hideQuickView(false);
        }

        // check - optic recording
        if (swapOpticRecording(newCameraId)) {
            return false;
        }

        // check - super steady recording
        if (mSuperSteadyCameraId != -1) {
            mSuperSteadyCameraId = -1;
            mSuperSteadyVideoSize = null;
            SharedPreferenceUtil.saveRearCameraId(getSCInf().getActCtx(), getSuperSteadyExitCameraId());
        }

        // swapCamera returns mMaintainSession, so true means the device kept running. In that case
        // the animation plays here, and the dual-display cover is cleared in a delayed command.
        boolean fastSwapCamera = swapCamera(newCameraId);
        if (fastSwapCamera) {
            getSCInf().getGLCtx().doSwitchingCameraAnimation(0, 300);
            getSCInf().sendCmd(163, new Runnable() {
                @Override
                public void run() {
                    if (getSCInf().getGLCtx() != null) {
                        getSCInf().getGLCtx().onOneShotCallbackDone();
                    }
                    getSCInf().postOnUiThread(new HandlerRunnable(VideoMode.this) {
                        @Override
                        public void handleRun() {
                            getSCInf().getAct().setDualDisplayPreviewCoverVisibility(null, false, false);
                        }
                    });
                }
            }, SWICHING_ANIMATION_DURATION);
        }
        // The cover is shown on both paths; on the fast path the runnable above hides it again.
        getSCInf().getAct().setDualDisplayPreviewCoverVisibility(null, true, false);
        moveQflMagnet(false, true);
        if (mSwapCameraBtn != null) {
            mSwapCameraBtn.startRotateAnimation();
        }

        // Returns true only when the camera device is being restarted.
        return !fastSwapCamera;
    }

    protected int getCameraIdBySizeLimitation(int cameraId) {
        // Front ids pass through. A rear id is checked against the rear video size setting, read
        // with the key for camera 0, and falls back to 0 when the id has no matching profile.
        if (!CameraIdProperties.isRearCamera(cameraId)) {
            return cameraId;
        }

        String videoSize_RearCamera = getSCInf().getSettingValue(
                SettingKeyWrapper.getVideoSizeKey(getShotModeName(), 0), true);
        CamLog.d("CameraApp", "videoSize_RearCamera : " + videoSize_RearCamera);
        int proFile = MultimediaProperties.getProfileQulity(videoSize_RearCamera, false, null);
        int result = CamcorderProfileEx.hasProfile(cameraId, proFile) ? cameraId : 0;
        if (cameraId != result) {
            CamLog.d("CameraApp", "new cameraId by sizeLimitation : " + result);
        }
        return result;
    }

    /**
     * Runs synchronously before any device work and returns the id actually used. It turns off
     * torch when the target camera cannot use it, resets zoom and the angle UI, clears super
     * steady state, applies the size fallback, and rebuilds the setting menus for the new side.
     */
    protected int beforeSwapCamera(int cameraId, CameraParameters params) {
        CamLog.d("CameraApp", "beforeSwapCamera start " + cameraId + " params : " + params);
        int previousCameraId = cameraId;
        mBeforePreviewSize = getCurPreviewSize();

        if (params != null) {
            String flash = params.getFlashMode();
            if (flash != null && "torch".equals(flash)) {
                if (!CameraDeviceUtils.isFlashSupported(cameraId, "torch")) {
                    CamLog.d("CameraApp", "[optic] flash off");
                    params.setFlashMode("off");
                    getSCInf().getCamCtx().setParameters(params);
                    // Reloads the parameters after the flash change, so the beauty updater below
                    // sees the applied values.
                    params = getSCInf().getCamCtx().getParameters();
                }
            }
        }

        closeModeGuide(true);
        if (mWheelZoom != null && !mWheelZoom.isCollapsing() && mWheelZoom.isVisible()) {
            mWheelZoom.hideAnimation();
        }

        boolean isSupportSuperSteadyCam = PropMgr.get(this).isSuperSteadyCam(cameraId);
        // Zoom survives only a swap that follows recording onto a camera that is not super steady.
        if (!mIsSwapAfterRecording || isSupportSuperSteadyCam) {
            getSCInf().getZoomMgr().resetZoomRatio();
        }

        getSCInf().getAngleMgr().unload();
        restoreSettingMenus();

        if (mSuperSteadyCameraId != -1) {
            mSuperSteadyCameraId = -1;
            mSuperSteadyVideoSize = null;
        }

        if (isSupportSuperSteadyCam) {
            cameraId = 2;
        } else {
            // Resolved from previousCameraId, the requested id, before any fallback. The video
            // size is initialized first so that the size limitation reads the new value.
            initVideoSizeBeforeSetCameraId(previousCameraId);
            cameraId = getCameraIdBySizeLimitation(previousCameraId);
        }

        getSCInf().getCamCtx().setCameraId(cameraId);
        updateSupportedMode(cameraId);

        getSCInf().setupSetting(CameraIdProperties.isRearCamera(cameraId));
        initSettingMenuEnable();

        // mRecordingFlashOn is kept only for a swap after recording when isRearCamera() reports
        // rear, which is checked after the new id has been set.
        if (!(mIsSwapAfterRecording && isRearCamera())) {
            mRecordingFlashOn = false;
        }

        initializeSettingMenusDirect();
        initializeSettingMenus();

        if (FunctionProperties.isSupportedBeautyRecording() && params != null) {
            getSCInf().getCamCtx().setBeautyParamUpdater(params, cameraId);
            CamLog.d("CameraApp", "beauty  : " + params.get("beautyshot"));
        }
        CamLog.d("CameraApp", "beforeSwapCamera end");
        return cameraId;
    }

    /**
     * Restores the UI once the device side of a swap is done. It cancels focus, closes open menus,
     * re-shows beauty and quad controls, reloads the angle manager unloaded in beforeSwapCamera,
     * and rebuilds the quick-function list. Zoom and filter are reloaded only when the session was
     * not kept.
     */
    protected void afterSwapCamera(int cameraId) {
        CamLog.d("CameraApp", "afterSwapCamera start");

        getSCInf().getFocusMgr().cancelTouchAutoFocus();
        getSCInf().getFocusMgr().setAeBarVisibility(false);
        if (getSCInf().isMenuVisible(4)) {
            doShutterUpDownAnimation(mShutterGrp, true);
            getSCInf().hideMenu(4, false);
            mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
        }
        if (getSCInf().isMenuVisible(2048)) {
            getSCInf().hideMenu(2048, false);
        }

        if (mQuadMicMgr != null && !mQuadMicMgr.isBtnVisible()
                && !checkModeGuideNeedOnEnter(15)) {
            showQuadButton(true);
        }

        // During recording the beauty UI stays as it is; otherwise the button is requested only
        // for a front camera id.
        if (mBeautyMgr != null && !isInRecording()) {
            mBeautyMgr.setVisibility(View.INVISIBLE, false);
            showBeautyBtn(CameraIdProperties.isFrontCamera(cameraId));
        }

        if (isRearCamera(cameraId)) {
            turnOffReflector(true, false);
        }

        getSCInf().getAngleMgr().load();
        getSCInf().getAngleMgr().initLayout(null);

        if (mIsSwapAfterRecording) {
            // After recording, the ratio text is cleared at the initial zoom ratio and shows the
            // current ratio otherwise.
            if (getSCInf().getZoomMgr().isInitZoomRatio(getSCInf().getZoomMgr().getZoomRatio())) {
                getSCInf().getAngleMgr().setRatioText(null);
            } else {
                getSCInf().getAngleMgr().setRatioText(getSCInf().getZoomMgr().getZoomRatioText());
            }
        }

        if (!mMaintainSession) {
            getSCInf().getZoomMgr().load();
            // zoom ratio button
            getSCInf().getWheelZoom().refresh();
        }

        ArrayList<GLQFLItem> list = new ArrayList<GLQFLItem>();
        this.createQFLcomponents(list, 0, this);
        this.mQfls.changeQFLItems(list, false);

        if (mQuadMicMgr != null) {
            mQuadMicMgr.setAudioExtraParameter();
        }
        getSCInf().getUspZoneMgr().setDrumUIVisibility(0);

        if (!mMaintainSession) {
            String filter = getSCInf().getSettingValue("key_film_emulator");
            if ("0_film.dat".equals(filter)) {
                if (getSCInf().getGLCtx().isEnableFilter()) {
                    getSCInf().getFilterMgr().stopFilter(true);
                }
            } else {
                getSCInf().getFilterMgr().resumeFilter(filter);
            }
        }

        String flash = getSCInf().getSettingValue("flash-mode");
        setFlashIndicatorVisibility("on".equals(flash));

        getSCInf().showModeGuideOnEnter();

        if (ModelProperties.isHoleInDisplayModel()) {
            boolean hideScreenAnim = CameraIdProperties.isFrontCamera(cameraId);
            // The same flag is read by onLazyInitializeDone and by the posted runnable. The
            // runnable checks it again, because it may have changed before the runnable runs.
            AppControlUtil.setFrontCameraOpenCase(hideScreenAnim);

            if (hideScreenAnim) {
                getSCInf().postOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        if (mHoleAreaMgr != null && AppControlUtil.isFrontCameraOpenCase()) {
                            mHoleAreaMgr.showHoleAnimationForFrontCamera(true);
                        }
                    }
                });
            }
        }

        // The flag is reset last because the steps above read it.
        mIsSwapAfterRecording = false;
        CamLog.d("CameraApp", "afterSwapCamera end");
    }

    /**
     * The session is kept only when all of these hold: the new camera's video size setting equals
     * the current "video-size" parameter, the new camera is not super steady, and both ids convert
     * to the same device camera. Example: "1920x1080" on both, with ids mapping to one device,
     * gives true. params must not be null, since get is called on it.
     */
    protected boolean checkMaintainSession(int newCameraId, CameraParameters params) {
        boolean sameVideoSize = false;

        String newVideoSize = getSCInf().getSettingValue(
                SettingKeyWrapper.getVideoSizeKey(getShotModeName(), newCameraId),
                isRearCamera(newCameraId));
        String currentVideoSize = params.get("video-size");
        // The sentinel setting values "empty_value" and "not found" never count as a match.
        if (currentVideoSize != null && !"empty_value".equals(newVideoSize)
                && !"not found".equals(newVideoSize)) {
            if (currentVideoSize.equals(newVideoSize)) {
                sameVideoSize = true;
            }

        }

        boolean maintain = sameVideoSize
                && !PropMgr.get(this).isSuperSteadyCam(newCameraId)
                && (getDeviceCameraId() == getSCInf().getCamCtx().convertCameraId(newCameraId));

        CamLog.d("CameraApp", "maintainSession : " + maintain + " currentVideoSize : "
                + currentVideoSize + " newVIdeoSize : " + newVideoSize
                + " newCameraId : " + newCameraId);

        return maintain;
    }

    protected boolean swapCamera(final int newCameraId) {
        getSCInf().getFocusMgr().hideFocusOnShowOtherUI(true);
        getSCInf().getFocusMgr().hideAndCancelAllFocus(false, true, false, true);

        // The swap flag and checkerAll are paired with removeAllChecker at the end of the posted
        // runnable.
        StateDirector.FUNC.SWAP_CAMERA_IN_MODE.set();
        ST.get().checkerAll();

        final CameraParameters params = getSCInf().getCamCtx().getParameters();
        // Despite its name, prevCameraId holds the adjusted target id returned by
        // beforeSwapCamera, and every later step uses it.
        final int prevCameraId = this.beforeSwapCamera(newCameraId, params);
        CamLog.d("CameraApp", "swapCameraId : " + newCameraId + " newCameraId : " + prevCameraId);

        mMaintainSession = checkMaintainSession(prevCameraId, params);
        this.getSCInf().sendCmd(41, new Runnable() {
            @Override
            public void run() {
                // When the session is not kept, it resets zoom, stops the device and recreates the
                // recorder surface. The camera is closed and reopened only when the new id maps to
                // a different device camera; the preview then starts again.
                if (!mMaintainSession) {
                    getSCInf().getZoomMgr().resetZoomRatio();
                    stopCamDevice(true);

                    createVideoRecorderSurface();
                    if (getDeviceCameraId() == getSCInf().getCamCtx().convertCameraId(prevCameraId)) {
                        //do nothing
                    } else {
                        getSCInf().getCamCtx().closeCamera();
                        getSCInf().getCamCtx().startCameraOpenner();
                    }
                    setPrevMargin();
                    startCamDevice();

                    if (mIsSwapAfterRecording) {
                        getSCInf().changePreviewSizeAnimation(mBeforePreviewSize,
                                getCurPreviewSize(), true, false);
                    }
                } else {
                    // When the session is kept, a swap after recording goes through
                    // detectCameraChanged to reapply the filter. An ordinary swap applies optic
                    // zoom with the parameters captured before the swap.
                    if (mIsSwapAfterRecording) {
                        detectCameraChanged(prevCameraId, true);
                    } else {
                        getSCInf().getCamCtx().doOpticZoom(params, prevCameraId);
                    }
                }

                afterSwapCamera(prevCameraId);
                ST.get().removeAllChecker();
            }
        });
        // Read synchronously; the runnable does not change it.
        return mMaintainSession;
    }

    @Override
    public boolean doBackKey() {
        // An open beauty bar takes the back key before the parent does.
        if (mBeautyMgr != null && mBeautyMgr.isBarVisible()) {
            onHideBeautyBar();
            return true;
        }
        return super.doBackKey();
    }

    @Override
    public void showMenu(int menu_mode) {
        super.showMenu(menu_mode);

        // Opening any menu hides the beauty button, unselects it and hides the bar.
        if (isBeautyRecording()) {
            if (mBeautyBtn != null) {
                showBeautyBtn(false);
                mBeautyBtn.setSelected(false);
            }

            if (mBeautyMgr != null) {
                mBeautyMgr.setVisibility(View.INVISIBLE, false);
            }
        }
    }

    @Override
    public boolean hideMenu(int menu, boolean bAnimation) {
        boolean ret = super.hideMenu(menu, bAnimation);
        // The button comes back only for a non-animated hide outside recording.
        if (isBeautyRecording() && !ST.get().isRecState() && !bAnimation) {
            showBeautyBtn(true);
        }
        return ret;
    }

    @Override
    public boolean doShowAngleBtn(boolean withAnim) {
        // Keeps the angle button hidden while the bar is up. onHideBeautyBar hides the bar before
        // calling this method, so its call goes through.
        if (mBeautyMgr != null && mBeautyMgr.isBarVisible()) {
            return false;
        }
        return super.doShowAngleBtn(withAnim);
    }

    @Override
    public void cleanViewForTimerShot(boolean isStart) {
        super.cleanViewForTimerShot(isStart);
        if (isBeautyRecording()) {
            cleanViewBeautyForTimerShot(isStart);
        }
    }

    @Override
    public void onBeautyBtnClicked(boolean selected) {
        // selected is the button's state before the click: an unselected button opens the bar,
        // skipping animation, and a selected one closes it.
        if (!selected) {
            onShowBeautyBar(true);
        } else {
            onHideBeautyBar();
        }
    }

    /**
     * isStart hides the button, unselects it and hides the bar; the end of the timer only
     * re-requests the button.
     */
    public void cleanViewBeautyForTimerShot(boolean isStart) {
        if (mBeautyBtn != null && mBeautyMgr != null) {
            if (isBeautyRecording()) {
                if (isStart) {
                    showBeautyBtn(false);
                    mBeautyBtn.setSelected(false);
                    mBeautyMgr.setVisibility(View.INVISIBLE, false);
                } else {
                    showBeautyBtn(true);
                }
            }
        }
    }

    @Override
    public boolean doHideAngleBtn(boolean ignoreAni) {
        // Forces animation while the bar is visible. Because onShowBeautyBar makes the bar visible
        // before its call with true, that hide is always animated.
        if (mBeautyMgr != null && mBeautyMgr.isBarVisible()) {
            ignoreAni = false;
        }
        return super.doHideAngleBtn(ignoreAni);
    }

    @Override
    public boolean onHideBeautyBar() {
        // Returns false without the button or the manager. It restores focus callbacks and the
        // angle, ASMR and quad buttons that were hidden when the bar opened.
        if (mBeautyBtn != null && mBeautyMgr != null) {
            CamLog.d("CameraApp", "[beauty] onHideBeautyBar. ");
            mBeautyBtn.setSelected(false);

            mBeautyMgr.setVisibility(View.INVISIBLE, false);

            FocusMgr focusMgr = getSCInf().getFocusMgr();
            if (focusMgr != null) {
                getSCInf().getFocusMgr().registerCallback(1);
                getSCInf().getFocusMgr().setFocusUiEnable(true);
            }
            doShowAngleBtn(true);
            showASMRbutton(true);
            showQuadbutton(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onShowBeautyBar(boolean ignoreAni) {
        if (mBeautyBtn != null && mBeautyMgr != null) {
            // Refuses while the angle button animation runs, leaving the button unselected.
            if (getAngleBtn() != null && getAngleBtn().isAngleAniRunning()) {
                return false;
            }

            CamLog.d("CameraApp", "[beauty] onShowBeautyBar. ani : " + ignoreAni);
            mBeautyBtn.setSelected(true);

            mBeautyMgr.setVisibility(View.VISIBLE, ignoreAni);

            // Focus is cancelled only outside focus state 14 and when neither focus nor AE is
            // locked, so a locked focus keeps its AF.
            if (getSCInf().getFocusMgr().getFocusState() != 14
                    && !getSCInf().getFocusMgr().isFocusLock()
                    && !getSCInf().getFocusMgr().isAELock()) {
                getSCInf().getFocusMgr().hideAndCancelAllFocus(false, true, true, false); //if focus is lock, not cancel af
            }

            // With a lock or manual focus the AF UI is hidden; otherwise the EV callback is
            // registered.
            if (getSCInf().getFocusMgr().isFocusLock() || getSCInf().getFocusMgr().isAELock() || getSCInf().getFocusMgr().isManualFocusMode()) {
                getSCInf().getFocusMgr().hideAutoFocus(true);
            } else {
                getSCInf().getFocusMgr().registerEVCallback(true, false);
            }

            if (getSCInf().isMenuVisible(4)) {
                getSCInf().hideMenu(4, true);
            }

            doHideAngleBtn(true);
            showASMRbutton(false);
            // Passes through the override below, whose guard blocks only showing the button.
            showQuadbutton(false);
            return true;
        }
        return false;
    }

    protected boolean isBeautyRecording() {
        // Depends only on the current camera being front and on the feature flag, not on whether
        // the beauty objects exist.
        boolean result = CameraIdProperties.isFrontCamera(getCameraId()) && FunctionProperties.isSupportedBeautyRecording();
        return result;
    }


    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) return false;

        // On the front camera, attaching the quick-function magnet unselects and hides the button,
        // and detaching re-requests it.
        if (CameraIdProperties.isFrontCamera(getCameraId())) {
            if (isQflMagnet) {
                if (mBeautyBtn != null) {
                    mBeautyBtn.setSelected(false);
                    showBeautyBtn(false);
                }
            } else {
                showBeautyBtn(true);
            }
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        CamLog.d("CameraApp", "[beauty] mBeautyBtn null ? " + (mBeautyBtn == null) +
                ", mBeautyBtn.isVisible ? " + (mBeautyBtn != null && mBeautyBtn.isVisible()));
        // A configuration change closes the bar and re-requests a hidden button, then forwards the
        // change to the hole manager.
        if (mBeautyMgr != null && mBeautyMgr.isBarVisible()) {
            onHideBeautyBar();
        }
        if (mBeautyBtn != null && !mBeautyBtn.isVisible()) {
            showBeautyBtn(true);
        }

        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void changeVideoSize(String oldVideoSize, String newVideoSize, boolean isFrontVideoRecording) {
        super.changeVideoSize(oldVideoSize, newVideoSize, isFrontVideoRecording);

        // The button is requested before the bar is closed.
        showBeautyBtn(true);
        if (mBeautyMgr != null && mBeautyMgr.isBarVisible()) {
            onHideBeautyBar();
        }
    }

    /**
     * Treats show as a request. The button becomes visible only when no menu in mask 6911 is open,
     * beauty is available for the current camera and no recording is running; otherwise it is set
     * to GONE rather than INVISIBLE.
     */
    protected void showBeautyBtn(boolean show) {
        if (mBeautyBtn == null) {
            return;
        }
        boolean isAvailable = show && !getSCInf().isMenuVisible(6911)
                && getSCInf().getCamCtx().checkAvailableBeauty(getSCInf().getCamCtx().getCameraId()) &&
                !ST.get().isRecState();
        CamLog.d("CameraApp", "[Beauty] set show : " + show + ", isAvailable : " + isAvailable);

        mBeautyBtn.setParam(false);
        mBeautyBtn.setVisible(isAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean showModeGuide(boolean isFirst, int modeGuide, int from) {
        // A shown mode guide closes the bar and hides the button.
        if (super.showModeGuide(isFirst, modeGuide, from)) {
            if (mBeautyMgr != null && mBeautyMgr.isBarVisible()) {
                onHideBeautyBar();
            }

            showBeautyBtn(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean closeModeGuide(boolean noAni) {
        // A closed guide re-requests the button; beforeSwapCamera also reaches this through
        // closeModeGuide(true).
        if (super.closeModeGuide(noAni)) {
            showBeautyBtn(true);
            return true;
        }
        return false;
    }

    @Override
    protected void showQuadbutton(boolean show) {
        // Keeps the quad button hidden while the beauty bar is open.
        if (show && mBeautyMgr != null && mBeautyMgr.isBarVisible()) {
            return;
        }
        super.showQuadbutton(show);
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.setDegree(degree);
        }
    }

    @Override
    public void showHoleTimerAnimation(boolean show, boolean isAddTime) {
        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.showHoleTimerAnimation(show, isAddTime);
        }
    }

    @Override
    public void setHoleTimerAnimationDuration(int duration) {
        if (mHoleAreaMgr != null) {
            mHoleAreaMgr.setTimerAnimationDuration(duration);
        }
    }

    @Override
    public int doStartStopRecording() {
        int result = super.doStartStopRecording();

        // When the parent returns 1, the beauty button is hidden and unselected, and the bar is
        // hidden for a front beauty camera.
        if (result == 1) {
            if (mBeautyBtn != null && mBeautyBtn.isVisible()) {
                showBeautyBtn(false);
                mBeautyBtn.setSelected(false);
            }

            if (mBeautyMgr != null && isBeautyRecording()) {
                mBeautyMgr.setVisibility(View.INVISIBLE, false);
            }
        }
        return result;
    }

    @Override
    public boolean isBeautyBarVisible() {
        // Reports false when no manager exists.
        return mBeautyMgr != null ? mBeautyMgr.isBarVisible() : false;
    }

    @Override
    public boolean needToChangeBeeautyBtnType() {
        return false;
    }
}
