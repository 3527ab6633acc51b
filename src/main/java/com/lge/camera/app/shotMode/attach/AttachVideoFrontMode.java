/*
 * Runs a front-camera video mode for requests that want a recorded video handed back to the
 * caller, including MMS requests. The size and duration limits from the activity choose the
 * recording resolution, and initializeSettingMenus then locks most settings around that choice.
 * During recording a GL progress bar follows the elapsed time, the file size, or whichever is
 * further along. When new media arrives, a postview is shown through PostViewMgr so the clip can
 * be attached, and mLastUri lets it be shown again after a restart or configuration change. Each
 * lifecycle call runs the superclass step first and then forwards to PostViewMgr.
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
import com.lge.camera.app.shotMode.FrontVideoMode;
import com.lge.camera.app.shotMode.cmd.CmdAttachMedia;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersAttachVideo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MmsProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraParameters;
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
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Video mode used for attach requests on the front camera, and also the PostViewInf callback
 * target of its own PostViewMgr.
 */
public class AttachVideoFrontMode extends FrontVideoMode implements PostViewInf {
    /**
     * rectime is scaled by this before it is compared with the duration limit, so both are treated
     * in the same unit.
     */
    private final int mThousand;

    /**
     * Holds the request details parsed from the attach intent; CmdAttachMedia uses them when the
     * clip is returned.
     */
    protected AttachCaptureValues mCaptureParam;
    protected PostViewMgr mPostViewMgr;
    protected ViewGroup mBaseParentView;
    protected GLProgressBar mProgressBar;

    /**
     * Limits read from the activity; 0 means no limit was given, and when both are 0 the
     * unrestricted resolution path is taken.
     */
    protected long mAttachRecordingSize;
    protected int mAttachRecordingDuration;
    /**
     * Resolution string chosen by setDefaultVideoSize; it is written to the video-size setting and
     * handed to the requesters in addRequesters.
     */
    private String mVideoSize;
    /**
     * Once this is set, setDefaultVideoSize reuses the stored setting instead of choosing a size
     * again.
     */
    private String mFrontDefaultVideoSize;
    /**
     * Uri of the clip whose postview was last shown; start and onConfigurationChanged use it to
     * show the postview again.
     */
    private Uri mLastUri;

    public AttachVideoFrontMode(ShotCtxInf ctxInf) {
        super(ctxInf);
        this.mVideoSize = null;
        this.mFrontDefaultVideoSize = null;
        this.mLastUri = null;
        this.mCaptureParam = new AttachCaptureValues();
        this.mPostViewMgr = new PostViewMgr(this);
        this.mBaseParentView = null;
        this.mThousand = 1000;
        this.mProgressBar = new GLProgressBar(this);
        this.mAttachRecordingSize = 0;
        this.mAttachRecordingDuration = 0;
    }

    public void updateSupportedMode() {
        super.updateSupportedMode();
    }

    /**
     * Re-parses a new intent and re-reads both limits. Nothing happens if mCaptureParam is null.
     */
    public void setupCaptureParamsInShotMode(Intent intent) {
        if (this.mCaptureParam != null) {
            this.mCaptureParam.setupCaptureParams(intent);
            this.mAttachRecordingDuration = getSCInf().getAct().getAttachRecordingDuration();
            this.mAttachRecordingSize = getSCInf().getAct().getAttachRecordingSize();
        }
    }

    public void init() {
        super.init();
        // The capture parameters come from the activity's stored attach intent, not from an intent
        // passed in.
        this.mCaptureParam.setupCaptureParams(getSCInf().getAct().getAttachIntentLocal());
        this.mPostViewMgr.init();
    }

    public void load() {
        super.load();
        this.mPostViewMgr.load();
    }

    public void start() {
        super.start();
        setPrevMargin();
        // If the postview was up when the mode restarts, its layout is rebuilt from mLastUri, and
        // the early return skips the normal PostViewMgr start.
        if (this.mPostViewMgr.isPostviewShowing()) {
            this.mPostViewMgr.releaseLayout();
            executeAttachPostview(this.mLastUri);
            return;
        }
        this.mPostViewMgr.start();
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

    public void createGLcomponent() {
        super.createGLcomponent();
        // Only added here; size, position and visibility are set once the GL surface exists.
        this.mBaseGrp.addView(this.mProgressBar);
    }

    public void onGLSurfaceViewInitialized(Position position) {
        super.onGLSurfaceViewInitialized(position);
        this.mGalleryBtn.setVisible(8);
        getSCInf().getUspZoneMgr().setUspZoneVisibility(8);
        // The bar is 224 dp wide and 4 dp tall, converted to pixels for this context.
        int progressbar_h = (int) Utils.dpToPx(getSCInf().getActCtx(), 224.0f);
        int progressbar_v = (int) Utils.dpToPx(getSCInf().getActCtx(), 4.0f);
        this.mProgressBar.initBar(progressbar_h, progressbar_v, 5000);
        GLPosParam par = this.mProgressBar.getPosParam();
        par.setSize(progressbar_h, progressbar_v);
        // Bottom margin comes from the USP zone manager, and the bar is centered horizontally at
        // the parent bottom. It starts at 0 and stays hidden until showProgress.
        par.setMargin(0, 0, 0, this.mSCInf.getUspZoneMgr().getBottomMarginModeArea(progressbar_v));
        par.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        this.mProgressBar.setPosParam(par);
        this.mProgressBar.setProgress(0);
        this.mProgressBar.setVisible(8);
    }

    public void initializeSettingMenus() {
        CamLog.d("CameraApp", "initializeSettingMenus :" + this.mVideoSize);
        // Limits are re-read first because setDefaultVideoSize branches on them.
        this.mAttachRecordingDuration = getSCInf().getAct().getAttachRecordingDuration();
        this.mAttachRecordingSize = getSCInf().getAct().getAttachRecordingSize();
        setDefaultVideoSize();
        int curCamera = getSCInf().getCamCtx().getCameraId();
        String key = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), curCamera);
        getSCInf().setSetting(key, this.mVideoSize, false);
        updateOtherVideoSetting(curCamera, this.mVideoSize, false);
        String vs = getSCInf().getSettingValue("key_voiceshutter");
        if ("on".equals(vs)) {
            getSCInf().setSetting("key_voiceshutter", vs, true);
        }
        getSCInf().setSetting("key_mode", "mode_normal", false);
        CharSequence[] entryValues = getSCInf().getListPreference(key).getEntryValues();
        // The first branch keeps the resolution list open: non-MMS requests with a size limit
        // above 2097152 bytes or in play-ring mode, or any request with no limits. Example: a
        // 10485760-byte limit goes here, and since it is below 20971520 the 4K and 8K entries are
        // disabled. A 1048576-byte limit, or a duration-only limit outside play-ring mode, takes
        // the else branch and fixes the size.
        if ((!getSCInf().getAct().isMMSIntent() && (this.mAttachRecordingSize > 2097152 || isPlayRingMode())) || (this.mAttachRecordingDuration == 0 && this.mAttachRecordingSize == 0)) {
            if (this.mAttachRecordingSize != 0 && this.mAttachRecordingSize < 20971520) {
                this.mSCInf.getSettingCtx().setSettingChildMenuEnable(key, "3840x2160", false);
                this.mSCInf.getSettingCtx().setSettingChildMenuEnable(key, "3840x2160@60", false);
                this.mSCInf.getSettingCtx().setSettingChildMenuEnable(key, "7680x4320", false);
            }
        } else {
            // Disable every size listed before the chosen attach size
            int index = 0;
            // If mVideoSize is not in entryValues, this loop disables every entry.
            while (index < entryValues.length && !this.mVideoSize.equals(entryValues[index])) {
                this.mSCInf.getSettingCtx().setSettingChildMenuEnable(key, (String) entryValues[index], false);
                index++;
            }
            // The chosen size is fixed, and pixel binning and steady recording are forced off
            // along with it.
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(key, this.mVideoSize, false);
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning", "off", false);
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "off", false);
        }
        // The current timer value is backed up before it is forced to "0" below, so
        // restoreSettingMenus can put it back in video capture mode.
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
        String hdr_val = getSCInf().getSettingValue("hdr-mode");
        // Flash is forced off and its menu disabled only when hdr-mode reads "1" and the film
        // limitation does not apply with a non-default film selected.
        if (!("not found".equals(hdr_val) || !"1".equals(hdr_val) || (FunctionProperties.isAppyingFilmLimitation() && !"0_film.dat".equals(getSCInf().getSettingValue("key_film_emulator"))))) {
            getSCInf().setSetting("flash-mode", "off", false);
            this.mSCInf.getSettingCtx().setSettingMenuEnable("flash-mode", false);
        }
        restoreStorageSetting();
        // The enabled state of quick-function slot 3 follows the filter limitation every time this
        // runs, so it is re-enabled when the limitation no longer holds.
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
        // Locks lens selection at its current value rather than a default.
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", getSCInf().getSettingValue("key_lens_selection"), false);
        this.mSCInf.getSettingCtx().setVideoSizeLimitationByCameraId();
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_auto_smart_cam", "off", false);
        // lightframe-mode is also written directly as "off", after being defaulted and disabled
        // above.
        this.mSCInf.getSettingCtx().setSetting("lightframe-mode", "off", false);
    }

    /**
     * Undoes the locks made by initializeSettingMenus, and then lets the superclass restore its
     * own settings.
     */
    public void restoreSettingMenus() {
        this.mSCInf.getSettingCtx().restoreSettingValue("key_auto_smart_cam");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_signature");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        // Pixel binning and steady recording are restored here only for MMS intents.
        if (getSCInf().getAct().isMMSIntent()) {
            this.mSCInf.getSettingCtx().restoreSettingValue("key_sw_pixel_binning");
            this.mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("key_fullvision");
        if (FunctionProperties.isLivePhotoSupported(getSCInf().getActCtx())) {
            this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        }
        // Timer, picture size and steady recording are restored only in video capture mode, and
        // the timer comes from the backup taken in initializeSettingMenus.
        if (getSCInf().getAct().isVideoCaptureMode()) {
            this.mSCInf.getSettingCtx().restoreBackupSetting("key_camera_timer", false);
            this.mSCInf.getSettingCtx().restoreSettingValue(SettingKeyWrapper.getPictureSizeKey(getShotModeName(), getSCInf().getCamCtx().getCameraId()));
            this.mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        super.restoreSettingMenus();
        // The extra's default of -1 means absent; any value of 0 or more re-enables the three
        // picture-size menus.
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
     * Rebuilds the visible menu keys from scratch. A null list is logged and ignored.
     */
    public void makeSettingMenuList(ArrayList<String> arrayList) {
        if (arrayList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        arrayList.clear();
        // The resolution section is left out for MMS requests.
        if (!getSCInf().getAct().isMMSIntent()) {
            arrayList.add("section_resolution");
            arrayList.add(PropMgr.get(this).getVideoSizeKey());
        }
        arrayList.add("section_function");
        arrayList.add("key_shutter_sound");
        arrayList.add("key_frame_grid");
        arrayList.add("key_tag_location");
        arrayList.add("key_storage");
        arrayList.add("help");
    }

    public void createUi() {
        super.createUi();
        // The view lookup runs on the UI thread and only while mBaseParentView is null, so
        // repeated calls do not create the postview UI twice. If the layout is not found, nothing
        // is created and a later call tries again.
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AttachVideoFrontMode.this.mBaseParentView == null) {
                    AttachVideoFrontMode.this.mBaseParentView = (ViewGroup) AttachVideoFrontMode.this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                    if (AttachVideoFrontMode.this.mBaseParentView == null) {
                        CamLog.d("CameraApp", "mBaseParentView is null");
                        return;
                    }
                    CamLog.d("CameraApp", "createUi");
                    AttachVideoFrontMode.this.mPostViewMgr.onCreateUi(AttachVideoFrontMode.this.mBaseParentView);
                }
            }
        });
    }

    public void destroyUi() {
        super.destroyUi();
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                // The view is cleared and its reference reset to null, so the next createUi looks
                // it up and creates the postview UI again.
                if (AttachVideoFrontMode.this.mBaseParentView != null) {
                    AttachVideoFrontMode.this.mBaseParentView.removeAllViews();
                    AttachVideoFrontMode.this.mBaseParentView = null;
                }
                if (AttachVideoFrontMode.this.mPostViewMgr.isPostviewShowing()) {
                    AttachVideoFrontMode.this.mPostViewMgr.releaseLayout();
                }
                AttachVideoFrontMode.this.mPostViewMgr.onDestroyUi();
            }
        });
    }

    public void setDegree(int degree) {
        super.setDegree(degree);
        this.mPostViewMgr.setDegree(degree);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Sampled before the superclass handles the change, so the postview can be shown again
        // afterwards for mLastUri.
        boolean isShowing = this.mPostViewMgr != null ? this.mPostViewMgr.isPostviewShowing() : false;
        super.onConfigurationChanged(newConfig);
        this.mPostViewMgr.onConfigurationChanged(newConfig);
        if (isShowing) {
            executeAttachPostview(this.mLastUri);
        }
    }

    public boolean onRecBtnClicked() {
        // Recording cannot start while the postview is up; false is returned without calling the
        // superclass.
        if (this.mPostViewMgr.isPostviewShowing()) {
            return false;
        }
        return super.onRecBtnClicked();
    }

    /**
     * Posted to the UI thread. It shows the postview only for a non-null uri that is not already
     * showing, and only when ST.get().isValid accepts REC, REC_WAIT and CAPTURE_PROG. mLastUri is
     * updated only when the postview is actually shown.
     */
    protected void executeAttachPostview(final Uri uri) {
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AttachVideoFrontMode.this.mPostViewMgr != null && uri != null && ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT, StateDirector.VAL.CAPTURE_PROG) && !AttachVideoFrontMode.this.mPostViewMgr.isPostviewShowing()) {
                    AttachVideoFrontMode.this.mLastUri = uri;
                    AttachVideoFrontMode.this.mPostViewMgr.executeBeforePostview();
                    AttachVideoFrontMode.this.mPostViewMgr.executePostview(1, uri);
                }
            }
        });
    }

    public void notifyNewMedia(Uri uri) {
        // New media leads to a postview only when the activity was opened by an attach intent.
        if (this.mSCInf.getAct().isAttachIntent()) {
            executeAttachPostview(uri);
        }
    }

    public boolean attatchMediaOnPostview(Uri srcUri, int extra) {
        // Runs the attach command synchronously with the parsed capture parameters and unboxes its
        // Boolean result.
        return ((Boolean) new CmdAttachMedia(this).set(srcUri, extra, this.mCaptureParam).returnableExecute()).booleanValue();
    }

    public void onPostviewReleased() {
        this.mPostViewMgr.releasePostview();
    }

    public void onPostviewReleasedAfter(int type) {
    }

    public void onPostviewDisplayed() {
    }

    public void addRequesters(CameraParameters parameters) {
        // Passes the chosen resolution so the camera parameters match mVideoSize.
        new CmdAddRequestersAttachVideo(this).set(parameters, this.mVideoSize).run();
    }

    /**
     * Chooses the attach resolution. Play-ring mode prefers 640x480, then 720x480, then 1280x720.
     * No limits prefers 640x480. A size limit of 2097152 bytes or less prefers 320x240, then
     * 176x144. A larger limit uses 640x480. Whenever a preferred size is not listed, the stored
     * setting is used.
     */
    private void setDefaultVideoSize() {
        int currCamera = getSCInf().getCamCtx().getCameraId();
        String shotMode = getShotModeName();
        // After the first choice, the stored setting wins, so a size the user picked later is
        // kept.
        if (this.mFrontDefaultVideoSize != null) {
            this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotMode, currCamera));
            return;
        }
        // MMS uses the maximum MMS resolution from the content resolver, or 176x144 when none is
        // reported.
        if (getSCInf().getAct().isMMSIntent()) {
            this.mVideoSize = MmsProperties.getMaximumMmsResolutions(getSCInf().getAct().getContentResolver());
            if (this.mVideoSize == null) {
                this.mVideoSize = "176x144";
            }
        } else {
            ListPreference videoResPref = getSCInf().getListPreference(SettingKeyWrapper.getVideoSizeKey(shotMode, currCamera));
            if (videoResPref != null) {
                // This path returns before mFrontDefaultVideoSize is set, so play-ring mode
                // chooses again on every call.
                if (isPlayRingMode()) {
                    if (videoResPref.findIndexOfValue("640x480") != -1) {
                        this.mVideoSize = "640x480";
                    } else if (videoResPref.findIndexOfValue("720x480") != -1) {
                        this.mVideoSize = "720x480";
                    } else if (videoResPref.findIndexOfValue("1280x720") != -1) {
                        this.mVideoSize = "1280x720";
                    } else {
                        this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotMode, currCamera));
                    }
                    CamLog.d("CameraApp", "set video-size to " + this.mVideoSize);
                    return;
                }
                if (this.mAttachRecordingDuration == 0 && this.mAttachRecordingSize == 0) {
                    if (videoResPref.findIndexOfValue("640x480") != -1) {
                        this.mVideoSize = "640x480";
                    } else {
                        this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotMode, currCamera));
                    }
                } else if (this.mAttachRecordingSize <= 2097152) {
                    if (videoResPref.findIndexOfValue("320x240") != -1) {
                        this.mVideoSize = "320x240";
                    } else if (videoResPref.findIndexOfValue("176x144") != -1) {
                        this.mVideoSize = "176x144";
                    } else {
                        this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotMode, currCamera));
                    }
                } else if (this.mAttachRecordingSize <= 2097152 && this.mAttachRecordingDuration <= 0) {
                    this.mVideoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(shotMode, currCamera));
                } else {
                    this.mVideoSize = "640x480";
                }
            } else {
                // A missing preference for the key falls back to 1280x720.
                this.mVideoSize = "1280x720";
            }
        }
        this.mFrontDefaultVideoSize = this.mVideoSize;
        CamLog.d("CameraApp", "set video-size to " + this.mVideoSize);
    }

    /**
     * No resolution-based time cap; the limits come from setVideoLimitSize.
     */
    protected int getTimeLimitationByResolution() {
        return 0;
    }

    public void setVideoLimitSize() {
        super.setVideoLimitSize();
        // Replaces the limits set by the superclass with the attach request's limits.
        this.mLimitRecordingDuration = this.mAttachRecordingDuration;
        this.mLimitRecordingSize = this.mAttachRecordingSize;
    }

    public boolean isNeedProgressBar() {
        // The bar is needed for MMS requests or whenever either attach limit is positive.
        if (getSCInf().getAct().isMMSIntent() || this.mAttachRecordingDuration > 0 || this.mAttachRecordingSize > 0) {
            return true;
        }
        return false;
    }

    public int updateRecProgressBar(boolean maxReach, long rectime, boolean isRecordingLimited) {
        if (this.mProgressBar == null) {
            return 0;
        }
        // sec is rectime modulo 60, so only the MMS path below uses it.
        long sec = rectime - ((rectime / 60) * 60);
        long limitTime = (long) this.mLimitRecordingDuration;
        long limitFileSize = (long) this.mLimitRecordingSize;
        boolean isMMS = getSCInf().getAct().isMMSIntent();
        int progress = 0;
        // MMS with carrier code 6 maps the seconds onto the MMS maximum duration. Example: with a
        // bar max of 1000 and a 30000 limit (30 after dividing by 1000), sec 15 gives 500. sec 0
        // with a nonzero rectime fills the bar.
        if (isMMS && ModelProperties.getCarrierCode() == 6) {
            if (maxReach) {
                progress = this.mProgressBar.getMax();
                CamLog.d("CameraApp", "Limit reached! bar max : " + progress);
            } else {
                progress = (int) ((((float) sec) / ((float) (MultimediaProperties.getMMSMaxDuration() / 1000))) * ((float) this.mProgressBar.getMax()));
                if (sec == 0 && rectime != 0) {
                    progress = this.mProgressBar.getMax();
                }
            }
            this.mProgressBar.setProgress(progress);
        } else if (!isMMS && (!isRecordingLimited || limitFileSize == 0 || (limitTime != 0 && limitTime != 7200000))) {
            // Example: limit 60000, rectime 30 and bar max 1000 give an elapsed value of 30000 and
            // progress 500.
            if (isRecordingLimited && limitTime != 0 && limitFileSize == 0) {
                // Only a time limit: progress follows the elapsed time
                long elapsed = rectime * ((long) this.mThousand);
                if (elapsed >= limitTime) {
                    progress = this.mProgressBar.getMax();
                    CamLog.d("CameraApp", "Limit reached! barmax:" + progress);
                } else {
                    CamLog.d("CameraApp", "rectime: " + rectime);
                    progress = (int) ((((long) this.mProgressBar.getMax()) * elapsed) / limitTime);
                }
                this.mProgressBar.setProgress(progress);
            } else if (isRecordingLimited && (limitTime != 0 || (limitTime == 7200000 && limitFileSize != 0))) {
                // Time and size limit: progress follows whichever is further along
                long elapsed = rectime * ((long) this.mThousand);
                if (elapsed < limitTime && !maxReach) {
                    File recordingFile = new File(VideoRecorder.getFilePath());
                    // If the recording file does not exist yet, 0 is returned without touching the
                    // bar.
                    if (!recordingFile.exists()) {
                        return 0;
                    }
                    int sizeProgress = (int) ((((long) this.mProgressBar.getMax()) * recordingFile.length()) / limitFileSize);
                    int timeProgress = (int) ((((long) this.mProgressBar.getMax()) * elapsed) / limitTime);
                    // Example: with limits of 60000 and 10485760 bytes, at rectime 15 with a
                    // 5242880-byte file, time gives 250 and size gives 500 (bar max 1000), so 500
                    // is shown.
                    progress = sizeProgress <= timeProgress ? timeProgress : sizeProgress;
                } else {
                    progress = this.mProgressBar.getMax();
                }
                this.mProgressBar.setProgress(progress);
            }
        } else {
            // Size limit: progress follows the recorded file size
            if (VideoRecorder.getFilePath() == null) {
                return 0;
            }
            File file = new File(VideoRecorder.getFilePath());
            if (maxReach) {
                progress = this.mProgressBar.getMax();
                CamLog.d("CameraApp", "Limit reached! barmax:" + progress);
            } else if (file.exists()) {
                long fileSize = file.length();
                CamLog.d("CameraApp", "FileSize: " + fileSize);
                // Example: a 2097152-byte limit and a 1048576-byte file with bar max 1000 give
                // 500. If the file is missing, the bar is set to 0.
                progress = (int) ((fileSize * ((long) this.mProgressBar.getMax())) / limitFileSize);
            }
            this.mProgressBar.setProgress(progress);
        }
        return progress;
    }

    public void showProgress(boolean bShow) {
        if (this.mProgressBar == null) {
            return;
        }
        // setVisible(0) shows the bar and setVisible(8) hides it. It shows only when requested and
        // when isNeedProgressBar agrees.
        if (isNeedProgressBar() && bShow) {
            this.mProgressBar.setVisible(0);
        } else {
            this.mProgressBar.setVisible(8);
        }
    }

    public boolean isRequestedSingleImage() {
        // A null mCaptureParam counts as no single-image request.
        if (this.mCaptureParam == null) {
            return false;
        }
        return this.mCaptureParam.isRequestedSingleImage();
    }

    /**
     * Left empty so this mode builds no quick-view layout; the postview is used instead.
     */
    protected void createQuickViewLayout() {
    }

    protected void destroyQuickViewLayout() {
    }

    public boolean isPostviewShowing() {
        if (this.mPostViewMgr == null) {
            return false;
        }
        return this.mPostViewMgr.isPostviewShowing();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the postview is showing it gets the key first, and keys it does not handle fall
        // through to the superclass.
        if (this.mPostViewMgr != null && this.mPostViewMgr.isPostviewShowing() && this.mPostViewMgr.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.mPostViewMgr != null && this.mPostViewMgr.isPostviewShowing() && this.mPostViewMgr.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void restoreStorageSetting() {
        // Single attach requests force storage to internal and disable the choice; otherwise the
        // storage setting is left alone.
        if (this.mSCInf.getAct() != null && this.mSCInf.getAct().isAttachSingleRequest()) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_storage", "internal", false);
        }
    }
}
