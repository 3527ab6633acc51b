package com.lge.camera.app.shotMode;
import android.content.res.Resources;
import android.os.Build;

import com.lge.camera.R;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemSuperSteadyCam;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.solution.SolutionProperties;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;

public class RearVideoMode extends ShotModeWrapper implements
        RecBtn.RecBtnInf,
        SwapCameraBtn.SwapCameraBtnInf,
        AngleBtn.AngleBtnInf,
        RecPauseResumeBtn.RecPauseResumeBtnInf,
        LiveSnapshotBtn.LiveSnapshotBtnInf,
        ASMRMgr.ASMRMgrInf,
        QuadMicMgr.QuadMicMgrInf,
        RecordingTimerTask.RecordingTimerInf {
    public QFLBtns mQfls = null;
    protected boolean mRecordingFlashOn = false;
    protected int mSuperSteadyCameraId = -1;
    protected String mSuperSteadyVideoSize = null;
    protected boolean mNeedAngleResSuperSteadyOff = false;

    /**
     * Resolves the video size for super steady once and caches it in mSuperSteadyVideoSize; later
     * calls return the cached value until it is cleared on exit or in checkCameraIdBeforeResume.
     * Returns null without caching when the setting is missing or unparsable.
     */
    private String getSuperSteadyVideoSize() {
        if(mSuperSteadyVideoSize != null) {
            CamLog.d("CameraApp", "set videoSize as saved value : " + mSuperSteadyVideoSize);
            return mSuperSteadyVideoSize;
        }

        int cameraId = getCameraId();
        String videoSize = mSCInf.getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotModeName, cameraId));
        CamLog.d("CameraApp", "cameraId ? " + cameraId + ", videoSize ? " + videoSize);

        if(videoSize == null) {
            CamLog.e("CameraApp", "Video RecordSize is null. cameraId ? " + cameraId);
            return null;
        }
        // Splitting on 'x' and '@' turns "1920x1080@60" into {"1920","1080","60"}; index 1 is the
        // height and index 2, when present, is the frame rate.
        String[] videoSizeSplit = videoSize.split("[x@]");
        if(videoSizeSplit.length < 2) {
            CamLog.e("CameraApp", "videoSizeSplit is not valid");
            return null;
        }
        // Recorded only after the size parsed, so isSuperSteadyInitialized stays false when no
        // valid size was found.
        mSuperSteadyCameraId = cameraId;
        if(videoSizeSplit[1].contains("720")) {
            mSuperSteadyVideoSize = "1280x720";
        } else if(videoSize.contains("1920x1080")) {
            if(videoSizeSplit.length > 2) {
                int[] maxVideoSize = getMaxSizeSuperSteady(cameraId);
                // Keeps the saved size with its frame rate only when the device's super-steady
                // maximum (index 2 of getMaxSizeSuperSteady) covers it; e.g. a max of 30 with
                // "1920x1080@60" falls back to plain "1920x1080". A null maximum also falls back.
                if(maxVideoSize == null || (maxVideoSize[2] < Integer.parseInt(videoSizeSplit[2]))) {
                    mSuperSteadyVideoSize = "1920x1080";
                } else {
                    mSuperSteadyVideoSize = videoSize;
                }
            } else {
                mSuperSteadyVideoSize = videoSize;
            }
        } else {
            mSuperSteadyVideoSize = "1920x1080";
        }
        CamLog.d("CameraApp", "set videoSize as " + mSuperSteadyVideoSize);
        return mSuperSteadyVideoSize;
    }

    protected int[] getMaxSizeSuperSteady(int cameraId) {
        return CameraDeviceUtils.getMaxSizeForSuperSteady(cameraId);
    }

    /**
     * Limits the size menu to the sizes super steady allows and selects the resolved size. In
     * swivel state only the mode-specific key is touched; otherwise the main key is updated only
     * with a known maximum, and the sub key always.
     */
    private void setSuperSteadyVideoSizeSettings(int[] maxVideoSize) {
        if (mSCInf.isSwivelState()) {
            String property = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId());
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable(property, false);
            mSCInf.getSettingCtx().setSettingChildMenuEnable(property, "1920x1080", true);
            mSCInf.getSettingCtx().setSettingChildMenuEnable(property, "1280x720", true);
            mSCInf.setSetting(property, getSuperSteadyVideoSize(), false);
        } else {
            if(maxVideoSize != null) {
                mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize", false);
                mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize",
                        "1920x1080", true);
                // The 60 fps entry is offered only when the maximum frame rate at index 2 is at
                // least 60.
                if(maxVideoSize[2] >= 60) {
                    mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize",
                            "1920x1080@60", true);
                }
                mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize",
                        "1280x720", true);
                mSCInf.setSetting("key_video_recordsize", getSuperSteadyVideoSize(), false);
            }
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub", false);
            mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub",
                    "1920x1080", true);
            mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub",
                    "1280x720", true);
            mSCInf.setSetting("key_video_recordsize_sub", getSuperSteadyVideoSize(), false);
        }
    }

    /**
     * Switches super steady on or off: moves to the matching camera id, locks or restores
     * dependent settings, then reopens the camera. The old size and preview are read before
     * anything changes so the transition can be animated and the persistent surface recreated.
     */
    protected void onSuperSteadyCamClicked(boolean enable) {

        ListPreference oldVideoPref = mSCInf.getListPreference(SettingKeyWrapper.getVideoSizeKey(mShotModeName, getCameraId()));
        if (oldVideoPref == null) {
            CamLog.e("CameraApp", "oldVideoPref is null. return.");
            return;
        }

        // Pending camera-change and zoom-switch states are cleared because this method performs
        // its own camera change.
        StateDirector.FUNC.IN_AND_OUT_CAMERA_CHANGING.clear();
        StateDirector.FUNC.OPTIC_CAMERA_CHANGING.clear();
        StateDirector.FUNC.ZOOMBAR_SWITCHING.clear();

        stopTrackingAF();

        String oldVideoSize = oldVideoPref.getValue();
        // Extra info 2 of a video size preference holds its preview size, compared below to pick
        // the transition.
        String oldPreviewSize = oldVideoPref.getExtraInfo(2);

        saveSuperSteadyValue(enable);

        mSCInf.hideMenu(7167, false);

        // Defaults to the exit camera; replaced by the enter camera when enabling.
        int newCameraId = getSuperSteadyExitCameraId();

        if (enable) {
            newCameraId = getSuperSteadyEnterCameraId();
            // Read for the new camera before switching so the size menu matches that sensor.
            int[] maxVideoSize = getMaxSizeSuperSteady(newCameraId);

            mSCInf.getCamCtx().setCameraId(newCameraId);
            SharedPreferenceUtil.setCameraId(mSCInf.getActCtx(), newCameraId);
            SharedPreferenceUtil.saveRearCameraId(mSCInf.getActCtx(), newCameraId);

            setSuperSteadyVideoSizeSettings(maxVideoSize);

            // Super steady forces steady cam on and tracking AF and video HDR off, disabling those
            // menus until it is turned off.
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "key_video_steady", "on", false);

            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "tracking-af", "off", false);

            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "video_hdr-mode", "off", false);

            turnOnSuperSteadySettingExtra();
            setupSupportedAngleSuperSteady();

        } else {
            // Clearing the cache makes the next entry resolve the size again.
            mSuperSteadyCameraId = -1;
            mSuperSteadyVideoSize = null;

            mSCInf.getCamCtx().setCameraId(newCameraId);
            SharedPreferenceUtil.setCameraId(mSCInf.getActCtx(), newCameraId);
            SharedPreferenceUtil.saveRearCameraId(mSCInf.getActCtx(), newCameraId);

            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize", true);
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize");

            resetVideoSize8k();

            mSCInf.getSettingCtx().restoreSteadyCamSetting();
            mSCInf.getSettingCtx().restoreTrackingAFSetting();
            updateVideoHDRSetting();

            turnOffSuperSteadySettingExtra();
            setupSupportedAngle();

            // reload zoom for the new camera
            mSCInf.getZoomMgr().unload();
            mSCInf.getZoomMgr().load();
            mSCInf.getWheelZoom().refresh();
        }

        if (mSCInf.getAngleMgr().isSupported()) {
            ((GLAngleBtn) (mSCInf.getAngleBtn().getGLView())).setImageSrc(true, enable);
            mSCInf.getAngleMgr().setButtonsSelected();
        } else {
            // Remembered so the angle button can be restored when super steady is turned off.
            mNeedAngleResSuperSteadyOff = true;
            doHideAngleBtn(true);
        }

        updateQFLbySuperSteadyCam(enable);
        mSCInf.getFocusMgr().hideFocusOnShowOtherUI(true);

        convertShotMode(enable);

        Resources res = getSCInf().getActCtx().getResources();
        String message = res.getString(enable ? R.string.camera_feature_on : R.string.camera_feature_off,
                res.getString(R.string.mode_steady_cam_donottranslate));
        mSCInf.showMsgText(message, 1);

        // Uses the post-switch camera id, so this reads the size just set by the code above.
        ListPreference newVideoPref = mSCInf.getListPreference(SettingKeyWrapper.getVideoSizeKey(mShotModeName, newCameraId));
        String newVideoSize = newVideoPref.getValue();
        String newPreviewSize = newVideoPref.getExtraInfo(2);

        videoSizeChangeOnSuperSteadyCamClicked(oldVideoSize, newVideoSize);

        CamLog.d("CameraApp", "setSuperSteadyCam : " + enable + ", newCameraId : " + newCameraId +
                ", oldVideoSize : " + oldVideoSize + ", newVideoSize : " + newVideoSize + ", oldPreviewSize : " + oldPreviewSize + ", newPreviewSize : " + newPreviewSize);

        // Animates only when the preview size really changes; otherwise a blur cover hides the
        // camera restart.
        if (oldPreviewSize != null && !oldPreviewSize.equals(newPreviewSize)) {
            mSCInf.changePreviewSizeAnimation(oldPreviewSize, newPreviewSize, true, false);
        } else {
            mSCInf.getGLCtx().showPreviewBlurCover(true);
        }
        setPrevMargin();
        setUiAreaMargin();

        // Must come after all setting changes so the camera opens with the new configuration.
        mSCInf.getCamCtx().changeCamera(newCameraId);

        mSCInf.getAct().changeMirrorModeLayout();
    }

    protected void convertShotMode(boolean enable) {
        String shotMode = enable? "mode_steady_cam" : mShotModeName;
        CameraParameters mParam = mSCInf.getCamCtx().getParameters();
        mParam.set("app-shot_mode", ParamUtils.convertShotMode(shotMode));
        mSCInf.getCamCtx().setParameters(mParam);
    }

    /**
     * When recording-limit processing is needed, the one-second sleep lets the 8K surface creation
     * start before the persistent surface is rebuilt. The surface is recreated only when the size
     * actually changed.
     */
    protected void videoSizeChangeOnSuperSteadyCamClicked(String oldVideoSize, String newVideoSize) {
        if (PropMgr.get(this).isNeedRecLimitProc()) {
            mSCInf.getAct().startRecLimitProcess(true);

            try {
                CamLog.d("CameraApp", "thread sleep for 8K create surface start");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (oldVideoSize != null && !oldVideoSize.equals(newVideoSize)) {
            VideoRecorder.createPersistentSurface(newVideoSize, 0, getMimeType(), isHDR10Setted());
        }
    }

    /**
     * Persisted so the mode survives a restart and is read back through PropMgr.
     */
    protected void saveSuperSteadyValue(boolean enable) {
        SharedPreferenceUtil.setSuperSteadyCam(mSCInf.getActCtx(), enable);
    }

    protected void turnOnSuperSteadySettingExtra() {
        getSCInf().getFilterMgr().stopFilter(false);
    }

    protected void turnOffSuperSteadySettingExtra() {
        ListPreference filterPref = getSCInf().getListPreference("key_film_emulator");
        if (filterPref != null) {
            getSCInf().getFilterMgr().resumeFilter(filterPref.loadSavedValue());
        }
        mSCInf.getSettingCtx().setVideoSizeLimitationByCameraId();
    }

    protected void updateQFLbySuperSteadyCam(boolean enable) {
        // QFL item 34 is the super-steady toggle; its running state is synced and announced for
        // accessibility.
        GLQFLItem glItem = getQFLItem(34);
        if (glItem instanceof GLQFLItemSuperSteadyCam) {
            ((GLQFLItemSuperSteadyCam) glItem).setSuperSteadyCamRunning(enable);
            mSCInf.getGLCtx().sendAccessibilityEventForVirtualView();
        }
        mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
        // The filter QFL stays disabled while super steady is on or when filters are limited.
        mQfls.setEnabled(3, !enable && !hasFilterLimitation());
    }

    /**
     * True only after a size was resolved for super steady and a rear camera is active.
     */
    protected boolean isSuperSteadyInitialized() {
        return mSuperSteadyCameraId != -1 && isRearCamera();
    }

    /**
     * Resets the resolved camera id on every resume; the cached size is kept only while super
     * steady is still saved as on. The new id is stored as rear or front according to its type.
     */
    @Override
    public void checkCameraIdBeforeResume() {
        mSuperSteadyCameraId = -1;
        if (!PropMgr.get(this).isSuperSteadyCam()) {
            mSuperSteadyVideoSize = null;
        }

        int newCameraId = getCameraIdFromPref();
        if (getCameraId() != newCameraId) {
            mSCInf.getCamCtx().setCameraId(newCameraId);
            SharedPreferenceUtil.setCameraId(mSCInf.getActCtx(), newCameraId);
            if (CameraIdProperties.isRearCamera(newCameraId)) {
                SharedPreferenceUtil.saveRearCameraId(mSCInf.getActCtx(), newCameraId);
            } else {
                SharedPreferenceUtil.saveFrontCameraId(mSCInf.getActCtx(), newCameraId);
            }
        }
    }

    /**
     * Power-save sizing runs first. A voice-assistant request for the wide camera then checks the
     * size against camera id 2, but only when maximum power save is off.
     */
    @Override
    public void initVideoSizeBeforeCameraOpen() {
        setVideoSizeForPowerSaveMode();

        // voice assistant asked for the wide angle camera
        if (!AppControlUtil.isPowerSaveMaximumModeOn(getActCtx()) && mSCInf.isVoiceAssistantSpecified() &&
                "WIDE_ANGLE".equals(mSCInf.getAssistantStringFlag("android.intent.extra.CAMERA_MODE",
                        ""))) {
            if (SharedPreferenceUtil.getCameraId(getActCtx()) == 2) {
                checkVideoSizeLimitForWideCamera();
            }
        }
    }

    /**
     * Replaces an unsupported wide-angle size with the preference default and updates dependent
     * video settings.
     */
    protected void checkVideoSizeLimitForWideCamera() {
        String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), 2);
        ListPreference videoSizePref = mSCInf.getListPreference(videoSizeKey);
        if (videoSizePref != null &&
                !PropMgr.get(this).isAvailableVideoSize(2, videoSizePref.getValue())) {

            CamLog.i("CameraApp", videoSizePref.getValue() + " video size is not supported in wide angle, set default video size : " + videoSizePref.getDefaultValue());
            videoSizePref.setValue(videoSizePref.getDefaultValue());
            updateOtherVideoSetting(2, videoSizePref.getDefaultValue(), true);
        }
    }

    /**
     * In maximum power save, and not while recording, drops a default frame rate above 30, e.g.
     * "3840x2160@60" becomes "3840x2160". Without a preference, 1920x1080 is used.
     */
    protected void setVideoSizeForPowerSaveMode() {
        if (AppControlUtil.isPowerSaveMaximumModeOn(getActCtx()) && !isInRecording()) {
            String videoSizeKey = PropMgr.get(this).getVideoSizeKey();
            ListPreference videoSizePref = mSCInf.getListPreference(videoSizeKey);

            String targetVideoSize;
            if (videoSizePref != null) {
                String defaultVideoSize = videoSizePref.getDefaultValue();
                String[] defaultVideoSizeSplit = defaultVideoSize.split("@");
                // parseInt throws if the part after '@' is not a number.
                if (defaultVideoSizeSplit.length > 1 && (Integer.parseInt(defaultVideoSizeSplit[1]) > 30)) {
                    targetVideoSize = defaultVideoSizeSplit[0];
                } else {
                    targetVideoSize = defaultVideoSize;
                }
            } else {
                targetVideoSize = "1920x1080";
            }

            CamLog.d("CameraApp", " set to videoSize : " + targetVideoSize);
            mSCInf.getSettingCtx().setSetting(videoSizeKey, targetVideoSize, false);
            updateOtherVideoSetting(getCameraId(), targetVideoSize, false);
        }
    }

    @Override
    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();

        setVideoSizeForPowerSaveMode();

        if (PropMgr.get(this).isSuperSteadyCam()) {
            // Camera 0 is used for the maximum here, whatever the current id.
            int[] maxVideoSize = getMaxSizeSuperSteady(0);
            setSuperSteadyVideoSizeSettings(maxVideoSize);
            mSCInf.setSetting("key_video_steady", "on", false);
        }

        // The torch is lit only for a rear camera that has a flash and when recording flash was
        // requested.
        boolean isTorchOn = mRecordingFlashOn && isRearCamera() && CameraDeviceUtils.isFlashSupported(getCameraId());
        mSCInf.setSetting("flash-mode", isTorchOn ? "on" : "off", false, true);
        OpticCameraMgr.setOpticVideoParam("flash-mode",
                isTorchOn ? "torch" : "off");

        // Camera 1's flash setting is written separately with only the recording-flash flag.
        if (CameraDeviceUtils.isFlashSupported(1)) {
            mSCInf.setSetting("flash-mode", mRecordingFlashOn ?
                    "on" : "off", false, false);
        }
        CamLog.d("CameraApp", "flash : " + mSCInf.getSettingValue("flash-mode"));
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();

        if (PropMgr.get(this).isSuperSteadyCam()) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady",
                    "on", false);
        }

        if (hasFilterLimitation()) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator",
                    "0_film.dat", false);
            if (mQfls != null) {
                mQfls.setEnabled(3, false);
            }
        } else {
            mSCInf.getSettingCtx().setSettingMenuEnable("key_film_emulator", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
            if (mQfls != null) {
                mQfls.setEnabled(3, true);
            }
        }

        updateHDR10Setting();
        updateVideoHDRSetting();

        if ("on".equals(mSCInf.getSettingValue("flash-mode"))) {
            setFlashIndicatorVisibility(true);
        }

        String MODEL_NAME = Build.DEVICE;
        // 8K, HDR10 and the "mh2" device force HEVC on and lock the menu.
        if (PropMgr.get(this).is8K() || isHDR10Setted() || MODEL_NAME != null && MODEL_NAME.contains("mh2")) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hevc-mode", "on", false);
        }

        // The timer value is backed up before being forced to 0 so restoreSettingMenuOthers can
        // bring it back.
        mSCInf.getSettingCtx().backupSetting("key_camera_timer", mSCInf.getSettingValue("key_camera_timer"));
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_camera_timer", "0", false);

        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_final_cut", "off", false);

        updateQFLFlash();
        if (mQfls != null) {
            mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
        }
        // Signature is turned off and locked when the current size and frame rate do not support
        // it.
        if(isSettingMenuExist("key_signature") &&
           !SolutionProperties.isSignatureSupportVideoSize((int) getVideoFPS(), getVideoSize())) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_signature", "off", false);
        }
    }

    protected void updateQFLFlash() {
        if (mQfls != null) {
            mQfls.updateQFL(5);
        }
    }

    private void updateVideoHDRSetting() {
        if (isAvailableVideoHDR()) {
            mSCInf.getSettingCtx().restoreSettingValue("video_hdr-mode");
            mSCInf.getSettingCtx().setSettingMenuEnable("video_hdr-mode", true);
        } else {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("video_hdr-mode",
                    "off", false);
        }
    }

    public void updateHDR10Setting() {
        if (hasHDR10Limitation()) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_hdr10", "off", false);
        } else {
            mSCInf.getSettingCtx().restoreSettingValue("key_video_hdr10");
            mSCInf.getSettingCtx().setSettingMenuEnable("key_video_hdr10", true);
        }
    }

    @Override
    public boolean hasHDR10Limitation() {
        // HDR10 is limited unless the support level is 3 and the support flag is set, and always
        // in maximum power save.
        return (FunctionProperties.getSupportedHDR10() != 3) || !PropMgr.SUPPORT.HDR10.mSpt || AppControlUtil.isPowerSaveMaximumModeOn(getActCtx());
    }

    /**
     * Undoes this mode's locks when leaving. Size menus are left alone during recording so the
     * active size does not change mid-recording.
     */
    public void restoreSettingMenuOthers() {
        if (!isInRecording()) {
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize");
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize_sub");
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub2", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize_sub2");
        }
        mSCInf.getSettingCtx().restoreFlashSetting();
        mSCInf.getSettingCtx().setSettingMenuEnable("key_film_emulator", true);
        mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        mSCInf.getSettingCtx().restoreSettingValue("key_video_hdr10");
        updateVideoHDRSetting();
        mSCInf.getSettingCtx().setSettingMenuEnable("hevc-mode", true);
        mSCInf.getSettingCtx().restoreSettingValue("hevc-mode");
        mSCInf.getSettingCtx().restoreBackupSetting("key_camera_timer", false);
        mSCInf.getSettingCtx().setSettingMenuEnable("key_final_cut", true);
        mSCInf.getSettingCtx().restoreSettingValue("key_final_cut");
        // Voice shutter is restored only when the settings screen is not open.
        if (!mSCInf.getAct().isSettingActivityLaunched()) {
            mSCInf.getSettingCtx().restoreSettingValue("key_voiceshutter");
        }
        if(isSettingMenuExist("key_signature")) {
            mSCInf.getSettingCtx().restoreSettingValue("key_signature");
            mSCInf.getSettingCtx().setSettingMenuEnable("key_signature", true);
        }
    }
}
