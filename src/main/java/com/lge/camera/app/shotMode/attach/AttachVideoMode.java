/*
 * Runs video recording when the camera is opened to return a clip to a caller, sizing the
 * recording from the caller's size and duration limits and showing a postview for the result.
 * Setup picks a default video size for each camera side, caches it and writes it to settings;
 * initializeSettingMenus then locks or resets many settings, and restoreSettingMenus undoes this
 * on exit. Lifecycle calls go to the superclass first and are then forwarded to a PostViewMgr.
 * When new media is reported for an attach intent, the postview is shown on the UI thread, and
 * attaching goes through CmdAttachMedia with the parsed capture values. While recording under a
 * size or time limit, a GL progress bar at the bottom reports progress by elapsed time, by file
 * size, or by both.
 */
package com.lge.camera.app.shotMode.attach;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.VideoMode;
import com.lge.camera.app.shotMode.cmd.CmdAttachMedia;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersAttachVideo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MmsProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.progress.GLProgressBar;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.postview.PostViewInf;
import com.lge.camera.postview.PostViewMgr;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.PackageUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * mVideoSize is the size this mode applies, and there is one cached default for each camera side.
 * A null cache means no default has been chosen yet for that side, and several methods update a
 * cache only when it is already set.
 */
public class AttachVideoMode extends VideoMode implements PostViewInf {
    /**
     * Parsed from the attach intent in init and setupCaptureParamsInShotMode; passed to
     * CmdAttachMedia and read by isRequestedSingleImage.
     */
    protected AttachCaptureValues mCaptureParam = new AttachCaptureValues();
    protected PostViewMgr mPostViewMgr = new PostViewMgr(this);
    protected ViewGroup mBaseParentView = null;
    /**
     * Added to the GL base group in createGLcomponent and laid out in onGLSurfaceViewInitialized,
     * where it starts hidden at progress 0.
     */
    protected GLProgressBar mProgressBar = new GLProgressBar(this);
    /**
     * Caller's size limit. updateRecProgressBar compares it with video file lengths, so it is in
     * bytes, and 0 is treated as no size limit.
     */
    protected long mAttachRecordingSize = 0;
    /**
     * Caller's duration limit. Through setVideoLimitSize it becomes limitTime in
     * updateRecProgressBar, where it is compared with recorded seconds times 1000.
     */
    protected int mAttachRecordingDuration = 0;
    private String mVideoSize = null;
    private String mRearDefaultVideoSize = null;
    private String mFrontDefaultVideoSize = null;
    private final int mThousand = 1000;
    /**
     * Uri of the last postview requested, used to request it again after start or a configuration
     * change.
     */
    private Uri mLastUri = null;

    public AttachVideoMode(ShotCtxInf sCInf) {
        super(sCInf);
    }

    /**
     * Both limits are read before the default is chosen, because setDefaultVideoSize branches on
     * them. If there is no camera context, or it reports -1, the camera id comes from preferences;
     * the chosen size is then written under this mode's key and passed on to the related video
     * settings.
     */
    public void initVideoSizeBeforeCameraOpen() {
        this.mAttachRecordingDuration = this.mSCInf.getAct().getAttachRecordingDuration();
        this.mAttachRecordingSize = this.mSCInf.getAct().getAttachRecordingSize();
        setDefaultVideoSize();
        int cameraId = this.mSCInf.getCamCtx() != null ? this.mSCInf.getCamCtx().getCameraId() : -1;
        if (cameraId == -1) {
            cameraId = getCameraIdFromPref();
        }
        String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), cameraId);
        this.mSCInf.setSetting(videoSizeKey, this.mVideoSize, false);
        updateOtherVideoSetting(cameraId, this.mVideoSize, false);
    }

    /**
     * Reuses the cached default of the target side when switching cameras. It does nothing unless
     * that side has at least two valid cameras and a default is already cached, so otherwise the
     * size setting is left as it was.
     */
    public void initVideoSizeBeforeSetCameraId(int newCameraId) {
        if (isRearCamera(newCameraId)) {
            if (CameraIdProperties.getValidRearCameraCount() < 2 || this.mRearDefaultVideoSize == null) {
                return;
            }
            this.mVideoSize = this.mRearDefaultVideoSize;
        } else if (CameraIdProperties.getValidFrontCameraCount() < 2 || this.mFrontDefaultVideoSize == null) {
            return;
        } else {
            this.mVideoSize = this.mFrontDefaultVideoSize;
        }
        String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), newCameraId);
        this.mSCInf.setSetting(videoSizeKey, this.mVideoSize, false, isRearCamera(newCameraId));
        updateOtherVideoSetting(newCameraId, this.mVideoSize, false);
        CamLog.d("CameraApp", " newCameraId : " + newCameraId + " videoSize set to " + this.mVideoSize);
    }

    /**
     * Clears the HDR video and HDR10 support flags after the superclass sets them, so they are off
     * in this mode.
     */
    public void setSupportedMode() {
        super.setSupportedMode();
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.HDR10.mSpt = false;
    }

    public void updateSupportedMode() {
        super.updateSupportedMode();
    }

    /**
     * Re-parses a new capture intent and refreshes both limits; the size chosen earlier is not
     * recomputed here.
     */
    public void setupCaptureParamsInShotMode(Intent captureIntent) {
        if (this.mCaptureParam != null) {
            this.mCaptureParam.setupCaptureParams(captureIntent);
            this.mAttachRecordingDuration = this.mSCInf.getAct().getAttachRecordingDuration();
            this.mAttachRecordingSize = this.mSCInf.getAct().getAttachRecordingSize();
        }
    }

    /**
     * Capture values are parsed from the activity's local attach intent before the postview
     * manager initialises.
     */
    public void init() {
        super.init();
        this.mCaptureParam.setupCaptureParams(this.mSCInf.getAct().getAttachIntentLocal());
        this.mPostViewMgr.init();
    }

    public void load() {
        super.load();
        this.mPostViewMgr.load();
    }

    /**
     * If a postview is still showing, its layout is released and the postview is requested again
     * for mLastUri; otherwise the manager starts normally.
     */
    public void start() {
        super.start();
        setPrevMargin();
        if (this.mPostViewMgr.isPostviewShowing()) {
            this.mPostViewMgr.releaseLayout();
            executeAttachPostview(this.mLastUri);
        } else {
            this.mPostViewMgr.start();
        }
    }

    public void stop() {
        super.stop();
        this.mPostViewMgr.stop();
    }

    public void unload() {
        super.unload();
        this.mPostViewMgr.unload();
    }

    public void unbind() {
        super.unbind();
        this.mPostViewMgr.unbind();
    }

    /**
     * The progress bar joins the GL base group here, and its size and position are set later in
     * onGLSurfaceViewInitialized.
     */
    public void createGLcomponent() {
        super.createGLcomponent();
        this.mBaseGrp.addView(this.mProgressBar);
    }

    /**
     * Hides the gallery button and the USP zone with the value 8, the same value showProgress uses
     * to hide the bar. The bar is 224 by 4 dp and centred at the bottom above the mode area
     * margin; it stays at progress 0 and hidden until showProgress makes it visible.
     */
    public void onGLSurfaceViewInitialized(Position pos) {
        super.onGLSurfaceViewInitialized(pos);
        this.mGalleryBtn.setVisible(8);
        this.mSCInf.getUspZoneMgr().setUspZoneVisibility(8);
        int width = (int) Utils.dpToPx(this.mSCInf.getActCtx(), 224.0f);
        int height = (int) Utils.dpToPx(this.mSCInf.getActCtx(), 4.0f);
        this.mProgressBar.initBar(width, height, 5000);
        GLPosParam glParam = this.mProgressBar.getPosParam();
        glParam.setSize(width, height);
        glParam.setMargin(0, 0, 0, this.mSCInf.getUspZoneMgr().getBottomMarginModeArea(height));
        glParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        this.mProgressBar.setPosParam(glParam);
        this.mProgressBar.setProgress(0);
        this.mProgressBar.setVisible(8);
    }

    /**
     * Applies the attach restrictions. Outside recording it recomputes the default size and writes
     * it. It then backs up the timer and forces many settings to fixed values and disables them,
     * which restoreSettingMenus later reverses.
     */
    public void initializeSettingMenus() {
        if (!isInRecording()) {
            setDefaultVideoSize();
            CamLog.d("CameraApp", "initializeSettingMenus :" + this.mVideoSize);
            int cameraId = this.mSCInf.getCamCtx().getCameraId();
            String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), cameraId);
            this.mSCInf.setSetting(videoSizeKey, this.mVideoSize, false);
            updateOtherVideoSetting(cameraId, this.mVideoSize, false);
            CharSequence[] mEntryValues = this.mSCInf.getListPreference(videoSizeKey).getEntryValues();
            // Sizes stay selectable when a non-MMS caller allows more than 2097152 bytes or the
            // mode is play ring, or when no limit was given at all. Example: a non-MMS limit of
            // 10485760 bytes takes this branch, and because it is below 20971520 only the three
            // largest resolutions are disabled. A limit of 1048576 bytes, outside play ring mode,
            // falls to the else branch.
            if ((!this.mSCInf.getAct().isMMSIntent() && (this.mAttachRecordingSize > 2097152L || isPlayRingMode())) || (this.mAttachRecordingDuration == 0 && this.mAttachRecordingSize == 0)) {
                if (this.mAttachRecordingSize != 0 && this.mAttachRecordingSize < 20971520L) {
                    this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "3840x2160", false);
                    this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "3840x2160@60", false);
                    this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "7680x4320", false);
                }
            } else {
                int i = 0;
                // Disables each entry listed before the chosen size, in entry order, and stops at
                // that size. If mVideoSize is not among the entries, every entry is disabled. The
                // chosen size is then fixed, and so are pixel binning, steady video and HEVC.
                while (i < mEntryValues.length && !this.mVideoSize.equals(mEntryValues[i])) {
                    this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, (String) mEntryValues[i], false);
                    i++;
                }
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(videoSizeKey, this.mVideoSize, false);
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning", "off", false);
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "off", false);
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hevc-mode", "off", false);
            }
        }
        String voiceShutterSetting = this.mSCInf.getSettingValue("key_voiceshutter");
        if ("on".equals(voiceShutterSetting)) {
            this.mSCInf.setSetting("key_voiceshutter", voiceShutterSetting, true);
        }
        this.mSCInf.setSetting("key_mode", "mode_normal", false);
        if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
            setFlashIndicatorVisibility(true);
        }
        // Saves the current timer value before it is forced to 0 below; restoreSettingMenus
        // restores this backup only in video capture mode.
        this.mSCInf.getSettingCtx().backupSetting("key_camera_timer", getSCInf().getSettingValue("key_camera_timer"));
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub2", false);
        this.mSCInf.getSettingCtx().setDefaultSettingValueAndDisable("lightframe-mode", false);
        this.mSCInf.getSettingCtx().setDefaultSettingValueAndDisable("key_voiceshutter", false);
        this.mSCInf.getSettingCtx().setDefaultSettingValueAndDisable("key_mode", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_save_direction", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_raw_picture", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "off", false);
        if (!FunctionProperties.isSupportedFilmRecording()) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
        }
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_signature", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_camera_timer", "0", false);
        String hdrMode = getSCInf().getSettingValue("hdr-mode");
        // When HDR is on and no film limitation applies, or the default film is selected, flash is
        // turned off and its menu disabled.
        if (!"not found".equals(hdrMode) && "1".equals(hdrMode) && (!FunctionProperties.isAppyingFilmLimitation() || "0_film.dat".equals(getSCInf().getSettingValue("key_film_emulator")))) {
            getSCInf().setSetting("flash-mode", "off", false);
            this.mSCInf.getSettingCtx().setSettingMenuEnable("flash-mode", false);
        }
        restoreStorageSetting();
        // mQfls entry 3 follows the filter limitation: when limited, the film is reset and the
        // entry disabled; otherwise the entry is enabled again.
        if (hasFilterLimitation()) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
            if (this.mQfls != null) {
                this.mQfls.setEnabled(3, false);
            }
        } else if (this.mQfls != null) {
            this.mQfls.setEnabled(3, true);
        }
        if (FunctionProperties.isAppyingFilmLimitation() && !"0_film.dat".equals(getSCInf().getSettingValue("key_film_emulator"))) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
        }
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_qr", "off", false);
        if (FunctionProperties.isLivePhotoSupported(getSCInf().getActCtx())) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        }
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", getSCInf().getSettingValue("key_lens_selection"), false);
        this.mSCInf.getSettingCtx().setVideoSizeLimitationByCameraId();
        // Location tagging is forced off when the QOS check holds and the calling package lacks
        // the GPS grant.
        if (Utils.checkQOS() && !PackageUtil.checkGPSGrantedFromCaller(getSCInf().getActCtx(), getSCInf().getAct().getCallingPackage())) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_tag_location", "off", false);
        }
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_auto_smart_cam", "off", false);
        if (this.mQfls != null) {
            this.mQfls.updateQFL(5);
            this.mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
        }
    }

    /**
     * Reverses initializeSettingMenus. The 8K reset runs before the size is restored, and the
     * superclass restore runs after this mode's keys but before the picture-size menus are enabled
     * again.
     */
    public void restoreSettingMenus() {
        if (!isInRecording()) {
            resetVideoSize8k();
            String key = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), this.mSCInf.getCamCtx().getCameraId());
            this.mSCInf.getSettingCtx().restoreSettingValue(key);
            CamLog.d("CameraApp", "restore videosize " + key + " " + this.mSCInf.getSettingValue(key));
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("key_auto_smart_cam");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_signature");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        // Pixel binning and steady video are restored here only for MMS callers.
        if (this.mSCInf.getAct().isMMSIntent()) {
            this.mSCInf.getSettingCtx().restoreSettingValue("key_sw_pixel_binning");
            this.mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("key_fullvision");
        if (FunctionProperties.isLivePhotoSupported(getSCInf().getActCtx())) {
            this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        }
        // The timer backup taken in initializeSettingMenus and the picture size are restored only
        // in video capture mode.
        if (getSCInf().getAct().isVideoCaptureMode()) {
            this.mSCInf.getSettingCtx().restoreBackupSetting("key_camera_timer", false);
            this.mSCInf.getSettingCtx().restoreSettingValue(SettingKeyWrapper.getPictureSizeKey(getShotModeName(), this.mSCInf.getCamCtx().getCameraId()));
            this.mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        this.mSCInf.getSettingCtx().restoreSettingValue("hevc-mode");
        super.restoreSettingMenus();
        // A caller that supplies the augmented extra with a value of 0 or more gets the
        // picture-size menus enabled again after the superclass restore.
        if (getSCInf().getAct().getIntent().getIntExtra("lge-camera-augmented", -1) > -1) {
            this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size", true);
            this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub", true);
            this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub2", true);
        }
        if (Utils.checkQOS()) {
            this.mSCInf.getSettingCtx().restoreSettingValue("key_tag_location");
        }
    }

    /**
     * When the current size is 8K, sets it to 640x480 and reloads angle, zoom and wheel zoom. The
     * rear cached default is overwritten whichever side is active, so later rear defaults start
     * from 640x480.
     */
    public void resetVideoSize8k() {
        if (PropMgr.get(this).is8K()) {
            String key = PropMgr.get(this).getVideoSizeKey();
            this.mSCInf.setSetting(key, "640x480", false);
            updateOtherVideoSetting(getCameraId(), "640x480", false);
            this.mSCInf.getAngleMgr().load();
            this.mSCInf.getZoomMgr().unload();
            this.mSCInf.getZoomMgr().load();
            this.mSCInf.getWheelZoom().refresh();
            this.mRearDefaultVideoSize = "640x480";
            this.mVideoSize = "640x480";
        }
    }

    /**
     * Stores the user's size choice in the current side's cache, but only once that cache exists,
     * so later setDefaultVideoSize calls return this choice.
     */
    public void changeVideoSize(String key, String value, boolean reset) {
        if (isRearCamera()) {
            if (this.mRearDefaultVideoSize != null) {
                this.mRearDefaultVideoSize = value;
                this.mVideoSize = value;
            }
        } else if (this.mFrontDefaultVideoSize != null) {
            this.mFrontDefaultVideoSize = value;
            this.mVideoSize = value;
        }
        super.changeVideoSize(key, value, reset);
    }

    /**
     * Rebuilds the list from scratch; MMS callers get no resolution section, so no size entry is
     * offered to them.
     */
    public void makeSettingMenuList(ArrayList<String> menuList) {
        if (menuList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        menuList.clear();
        if (!this.mSCInf.getAct().isMMSIntent()) {
            menuList.add("section_resolution");
            menuList.add(PropMgr.get(this).getVideoSizeKey());
        }
        menuList.add("section_function");
        menuList.add("key_shutter_sound");
        menuList.add("key_frame_grid");
        menuList.add("key_tag_location");
        menuList.add("key_storage");
        menuList.add("help");
    }

    /**
     * The parent view is looked up on the UI thread. PostViewMgr.onCreateUi runs only on the call
     * that finds it, and a failed lookup is tried again on the next createUi.
     */
    public void createUi() {
        super.createUi();
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AttachVideoMode.this.mBaseParentView == null) {
                    AttachVideoMode.this.mBaseParentView = (ViewGroup) AttachVideoMode.this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                    if (AttachVideoMode.this.mBaseParentView == null) {
                        CamLog.d("CameraApp", "mBaseParentView is null");
                        return;
                    }
                    CamLog.d("CameraApp", "createUi");
                    AttachVideoMode.this.mPostViewMgr.onCreateUi(AttachVideoMode.this.mBaseParentView);
                }
            }
        });
    }

    /**
     * Clears and forgets the parent view, so the next createUi looks it up again and hands it to
     * PostViewMgr. The layout of a showing postview is released before the manager's own teardown.
     */
    public void destroyUi() {
        super.destroyUi();
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AttachVideoMode.this.mBaseParentView != null) {
                    AttachVideoMode.this.mBaseParentView.removeAllViews();
                    AttachVideoMode.this.mBaseParentView = null;
                }
                if (AttachVideoMode.this.mPostViewMgr.isPostviewShowing()) {
                    AttachVideoMode.this.mPostViewMgr.releaseLayout();
                }
                AttachVideoMode.this.mPostViewMgr.onDestroyUi();
            }
        });
    }

    public void setDegree(int degree) {
        super.setDegree(degree);
        this.mPostViewMgr.setDegree(degree);
    }

    /**
     * Whether a postview was showing is read before the superclass and PostViewMgr handle the
     * change, so that it can be requested again for mLastUri afterwards.
     */
    public void onConfigurationChanged(Configuration config) {
        boolean isPostviewShowingBefore = false;
        if (this.mPostViewMgr != null) {
            isPostviewShowingBefore = this.mPostViewMgr.isPostviewShowing();
        }
        super.onConfigurationChanged(config);
        this.mPostViewMgr.onConfigurationChanged(config);
        if (isPostviewShowingBefore) {
            executeAttachPostview(this.mLastUri);
        }
    }

    /**
     * While a postview is showing, record clicks are refused and return false.
     */
    public boolean onRecBtnClicked() {
        if (this.mPostViewMgr.isPostviewShowing()) {
            return false;
        }
        return super.onRecBtnClicked();
    }

    /**
     * Posted to the UI thread. The postview is shown only for a non-null uri, when the state check
     * over REC, REC_WAIT and CAPTURE_PROG passes and no postview is already up. mLastUri changes
     * only when a postview is actually requested.
     */
    protected void executeAttachPostview(final Uri uri) {
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AttachVideoMode.this.mPostViewMgr != null && uri != null && ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT, StateDirector.VAL.CAPTURE_PROG) && !AttachVideoMode.this.mPostViewMgr.isPostviewShowing()) {
                    AttachVideoMode.this.mLastUri = uri;
                    AttachVideoMode.this.mPostViewMgr.executeBeforePostview();
                    AttachVideoMode.this.mPostViewMgr.executePostview(1, uri);
                }
            }
        });
    }

    /**
     * New media triggers a postview only for attach intents.
     */
    public void notifyNewMedia(Uri uri) {
        if (this.mSCInf.getAct().isAttachIntent()) {
            executeAttachPostview(uri);
        }
    }

    /**
     * Runs CmdAttachMedia with the uri, the extra and the parsed capture values, then unboxes its
     * result as a Boolean.
     */
    public boolean attatchMediaOnPostview(Uri uri, int extra) {
        return ((Boolean) new CmdAttachMedia(this).set(uri, extra, this.mCaptureParam).returnableExecute()).booleanValue();
    }

    public void onPostviewDisplayed() {
    }

    /**
     * Hands the release back to the manager.
     */
    public void onPostviewReleased() {
        this.mPostViewMgr.releasePostview();
    }

    public void onPostviewReleasedAfter(int postviewType) {
    }

    protected void createQuickViewLayout() {
    }

    protected void destroyQuickViewLayout() {
    }

    /**
     * Returns 0 whatever the resolution; the limits of this mode come from the caller through
     * setVideoLimitSize.
     */
    protected int getTimeLimitationByResolution() {
        return 0;
    }

    /**
     * Passes the chosen size so the requesters use it.
     */
    public void addRequesters(CameraParameters param) {
        new CmdAddRequestersAttachVideo(this).set(param, this.mVideoSize).run();
    }

    /**
     * The camera id is taken before the superclass handles the result, with preferences used when
     * it is -1. Afterwards, if the current side's cache is set, it is refreshed from the stored
     * size setting, so that a size changed elsewhere becomes the default.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int cameraId = this.mSCInf.getCamCtx().getCameraId();
        if (cameraId == -1) {
            cameraId = getCameraIdFromPref();
        }
        String shotmode = getShotModeName();
        CamLog.d("CameraApp", "cameraId : " + cameraId);
        super.onActivityResult(requestCode, resultCode, data);
        if (isRearCamera()) {
            if (this.mRearDefaultVideoSize != null) {
                this.mRearDefaultVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotmode, cameraId));
                this.mVideoSize = this.mRearDefaultVideoSize;
            }
        } else if (this.mFrontDefaultVideoSize != null) {
            this.mFrontDefaultVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotmode, cameraId));
            this.mVideoSize = this.mFrontDefaultVideoSize;
        }
    }

    /**
     * Picks the size in this order: the side's cached default, then the MMS maximum (176x144 when
     * none), then the size list. Play ring mode prefers 640x480, then 720x480, then 1280x720. With
     * no limits 640x480 is preferred. A size limit of at most 2097152 bytes prefers 320x240, then
     * 176x144, and larger limits get 640x480. When a preferred size is not listed, the stored
     * setting is used, and with no list at all the size is 1280x720.
     */
    private void setDefaultVideoSize() {
        int cameraId = this.mSCInf.getCamCtx() != null ? this.mSCInf.getCamCtx().getCameraId() : -1;
        if (cameraId == -1) {
            cameraId = getCameraIdFromPref();
        }
        String shotmode = getShotModeName();
        CamLog.d("CameraApp", "cameraId : " + cameraId);
        if (isRearCamera(cameraId)) {
            if (this.mRearDefaultVideoSize != null) {
                this.mVideoSize = this.mRearDefaultVideoSize;
                return;
            }
        } else if (this.mFrontDefaultVideoSize != null) {
            this.mVideoSize = this.mFrontDefaultVideoSize;
            return;
        }
        if (getSCInf().getAct().isMMSIntent()) {
            this.mVideoSize = MmsProperties.getMaximumMmsResolutions(getSCInf().getAct().getContentResolver());
            if (this.mVideoSize == null) {
                this.mVideoSize = "176x144";
            }
        } else {
            ListPreference lp = getSCInf().getListPreference(SettingKeyWrapper.getVideoSizeKey(shotmode, cameraId));
            if (lp != null) {
                if (isPlayRingMode()) {
                    if (lp.findIndexOfValue("640x480") != -1) {
                        this.mVideoSize = "640x480";
                    } else if (lp.findIndexOfValue("720x480") != -1) {
                        this.mVideoSize = "720x480";
                    } else if (lp.findIndexOfValue("1280x720") != -1) {
                        this.mVideoSize = "1280x720";
                    } else {
                        this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotmode, cameraId));
                    }
                    CamLog.d("CameraApp", "set video-size to " + this.mVideoSize);
                    // Play ring mode returns before the cache below is filled, so its choice is
                    // recomputed on every call.
                    return;
                } else if (this.mAttachRecordingDuration == 0 && this.mAttachRecordingSize == 0) {
                    if (lp.findIndexOfValue("640x480") != -1) {
                        this.mVideoSize = "640x480";
                    } else {
                        this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotmode, cameraId));
                    }
                } else if (this.mAttachRecordingSize <= 2097152) {
                    if (lp.findIndexOfValue("320x240") != -1) {
                        this.mVideoSize = "320x240";
                    } else if (lp.findIndexOfValue("176x144") != -1) {
                        this.mVideoSize = "176x144";
                    } else {
                        this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotmode, cameraId));
                    }
                } else if (this.mAttachRecordingSize > 2097152 || this.mAttachRecordingDuration > 0) {
                    this.mVideoSize = "640x480";
                } else {
                    this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotmode, cameraId));
                }
            } else {
                this.mVideoSize = "1280x720";
            }
        }
        // The cache is keyed on mSCInf.isRearCamera(), while the lookup above uses this class's
        // isRearCamera(cameraId).
        if (this.mSCInf.isRearCamera()) {
            this.mRearDefaultVideoSize = this.mVideoSize;
        } else {
            this.mFrontDefaultVideoSize = this.mVideoSize;
        }
        CamLog.d("CameraApp", "set video-size to " + this.mVideoSize);
    }

    /**
     * Replaces the limits the superclass set with the caller's, which updateRecProgressBar reads
     * as limitTime and limitFileSize.
     */
    public void setVideoLimitSize() {
        super.setVideoLimitSize();
        this.mLimitRecordingDuration = this.mAttachRecordingDuration;
        this.mLimitRecordingSize = this.mAttachRecordingSize;
    }

    /**
     * True only while recording and when the caller is MMS or gave a size or duration limit.
     */
    public boolean isNeedProgressBar() {
        boolean isModeNeedProgress;
        boolean isRecordingState = ST.get().isRecState();
        if (this.mSCInf.getAct().isMMSIntent() || this.mAttachRecordingDuration > 0 || this.mAttachRecordingSize > 0) {
            isModeNeedProgress = true;
        } else {
            isModeNeedProgress = false;
        }
        if (isRecordingState && isModeNeedProgress) {
            return true;
        }
        return false;
    }

    /**
     * Picks one of three ways to compute progress, pushes the value to the bar and returns it, or
     * returns 0 when nothing was computed. recordedTime is multiplied by 1000 wherever it is
     * compared with limitTime.
     */
    public int updateRecProgressBar(boolean bMaxSetted, long recordedTime, boolean rapidJoinIndicator) {
        int progress = 0;
        if (this.mProgressBar == null) {
            return 0;
        }
        // sec is recordedTime modulo 60; for example, 75 gives 15.
        long sec = recordedTime - ((recordedTime / 60) * 60);
        int limitTime = this.mLimitRecordingDuration;
        long limitFileSize = this.mLimitRecordingSize;
        boolean mmsIntent = this.mSCInf.getAct().isMMSIntent();
        // MMS callers on carrier code 6 get progress from sec over the MMS maximum duration. When
        // sec wraps to 0 after recording has started, for example at 60, the bar is set full.
        if (mmsIntent && ModelProperties.getCarrierCode() == 6) {
            if (bMaxSetted) {
                progress = this.mProgressBar.getMax();
                CamLog.d("CameraApp", "Limit reached! bar max : " + progress);
            } else {
                progress = (int) (((float) sec) / (MultimediaProperties.getMMSMaxDuration() / 1000) * this.mProgressBar.getMax());
                if (sec == 0 && recordedTime != 0) {
                    progress = this.mProgressBar.getMax();
                }
            }
            this.mProgressBar.setProgress(progress);
        } else if (!mmsIntent && (!rapidJoinIndicator || limitFileSize == 0 || (limitTime != 0 && limitTime != 7200000))) {
            if (rapidJoinIndicator && limitTime != 0 && limitFileSize == 0) {
                // Progress by recording time only
                if (recordedTime * 1000 >= ((long) limitTime)) {
                    progress = this.mProgressBar.getMax();
                    CamLog.d("CameraApp", "Limit reached! barmax:" + progress);
                } else {
                    CamLog.d("CameraApp", "rectime: " + recordedTime);
                    // Example with a bar maximum of 100: limitTime 30000 and recordedTime 12 give
                    // 1000*12*100/30000 = 40.
                    progress = (int) (((1000 * recordedTime) * ((long) this.mProgressBar.getMax())) / ((long) limitTime));
                }
                this.mProgressBar.setProgress(progress);
            } else if (rapidJoinIndicator && (limitTime != 0 || (limitTime == 7200000 && limitFileSize != 0))) {
                // Progress by whichever of file size and time is further along
                if (recordedTime * 1000 < ((long) limitTime) && !bMaxSetted) {
                    // Reached only when both limits are set. If the file is missing, 0 is returned
                    // and the bar is left unchanged.
                    File vrFile = new File(VideoRecorder.getFilePath());
                    if (!vrFile.exists()) {
                        return 0;
                    }
                    // Example with a maximum of 100: a 524288-byte file against 2097152 gives 25,
                    // while 15 against 30000 by time gives 50, so 50 is shown.
                    progress = (int) ((vrFile.length() * ((long) this.mProgressBar.getMax())) / limitFileSize);
                    int progressbyTime = (int) (((1000 * recordedTime) * ((long) this.mProgressBar.getMax())) / ((long) limitTime));
                    if (progress <= progressbyTime) {
                        progress = progressbyTime;
                    }
                } else {
                    progress = this.mProgressBar.getMax();
                }
                this.mProgressBar.setProgress(progress);
            }
        } else {
            // Progress by file size
            if (VideoRecorder.getFilePath() == null) {
                return 0;
            }
            // A null recorder path returns 0 before the bar is touched. With a size limit, a
            // 1048576-byte file against 2097152 at a maximum of 100 shows 50. With no size limit
            // progress is 1, and a missing file leaves it at 0.
            File file = new File(VideoRecorder.getFilePath());
            if (bMaxSetted) {
                progress = this.mProgressBar.getMax();
                CamLog.d("CameraApp", "Limit reached! barmax:" + progress);
            } else if (file.exists()) {
                long fileSize = file.length();
                CamLog.d("CameraApp", "FileSize: " + fileSize);
                if (limitFileSize != 0) {
                    progress = (int) ((fileSize * ((long) this.mProgressBar.getMax())) / limitFileSize);
                } else {
                    progress = 1;
                }
            }
            this.mProgressBar.setProgress(progress);
        }
        return progress;
    }

    /**
     * The bar is visible only when it is asked for and isNeedProgressBar holds; in every other
     * case it is hidden.
     */
    public void showProgress(boolean need) {
		if (this.mProgressBar == null) {
		    return;
		}
		if (isNeedProgressBar() && need) {
		    this.mProgressBar.setVisible(0);
			return;
		}

		this.mProgressBar.setVisible(8);
	}

    /**
     * False when there are no capture values; otherwise their answer.
     */
    public boolean isRequestedSingleImage() {
        if (this.mCaptureParam == null) {
            return false;
        }
        return this.mCaptureParam.isRequestedSingleImage();
    }

    public boolean isPostviewShowing() {
        if (this.mPostViewMgr == null) {
            return false;
        }
        return this.mPostViewMgr.isPostviewShowing();
    }

    /**
     * A showing postview gets the key first, and the superclass handles it only if the postview
     * does not consume it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.mPostViewMgr != null && this.mPostViewMgr.isPostviewShowing() && this.mPostViewMgr.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Key releases are routed the same way as in onKeyDown.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.mPostViewMgr != null && this.mPostViewMgr.isPostviewShowing() && this.mPostViewMgr.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Single attach requests are pinned to internal storage; this is called from
     * initializeSettingMenus.
     */
    public void restoreStorageSetting() {
        if (this.mSCInf.getAct() != null && this.mSCInf.getAct().isAttachSingleRequest()) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_storage", "internal", false);
        }
    }
}
