/*
 * Answers camera feature and recording-limit questions for the current shot mode and camera by
 * reading settings and device state through the CtxInf it holds. get hands out one shared PropMgr
 * and rebinds it to the CtxInf passed on each call, so answers follow the latest caller's context.
 * Most checks start from the current video size string, read from the setting under
 * SettingKeyWrapper's key or, during rear-and-front recording, from OpticCameraMgr's video-size
 * parameter, and compare its WIDTHxHEIGHT part before any '@' suffix. The SUPPORT enum holds fixed
 * feature flags that several checks consult.
 */
package com.lge.camera.state;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.ConfigurationResolutionUtilBase;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MmsProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.media.CamcorderProfileEx;

public class PropMgr {

    /**
     * Replaced by each get or updateInf call; all setting and state lookups go through it.
     */
    public CtxInf mInf;

    public PropMgr(CtxInf inf) {
        mInf = inf;
    }

    public static PropMgr sPropMgr;

    /**
     * Builds the instance on first use only; later calls skip construction but still rebind mInf
     * to inf.
     */
    public static synchronized PropMgr get(CtxInf inf) {
        if (sPropMgr == null) {
            sPropMgr = new PropMgr(inf);
        }
        return sPropMgr.updateInf(inf);
    }

    /**
     * Returns sPropMgr rather than this; the two are the same object when reached through get.
     */
    public PropMgr updateInf(CtxInf inf) {
        mInf = inf;
        return sPropMgr;
    }

    public boolean isCNASrecordingLimit(int nRecType) {
        // True only for record type 2 combined with an 8K, UHD or FHD 60 fps size; any other type
        // returns false without reading the video size.
        return ((nRecType == 2) &&
                (is8K() || isUHDmode() || isFHD60()));
    }

    public boolean isMMSRecording() {
        String videoSize = getVideoSizeStr();
        // Drops the '@fps' suffix, so '3840x2160@60' becomes '3840x2160' before MmsProperties
        // checks it against the MMS resolutions.
        videoSize = videoSize.split("@")[0];
        boolean isAvailabeMmsResolution = MmsProperties.isAvailableMmsResolution(mInf.getSCInf().getActCtx().getContentResolver(), videoSize);
        // An MMS intent returns true even when the size is not an MMS resolution.
        return (mInf.getSCInf().getAct().isMMSIntent() || isAvailabeMmsResolution);
    }

    public boolean isVideoAttachMode() {
        boolean isAvaliableMmsResolution = false;
        // The size is checked only when the MMS resolution list is non-empty; with an empty list
        // the answer rests on the attach intent alone.
        if (MmsProperties.getMmsResolutionsLength(mInf.getSCInf().getActCtx().getContentResolver()) != 0) {
            String videoSize = getVideoSizeStr();
            videoSize = videoSize.split("@")[0];
            isAvaliableMmsResolution = MmsProperties.isAvailableMmsResolution(mInf.getSCInf().getActCtx().getContentResolver(), videoSize);
        }
        return (mInf.getSCInf().getAct().isAttachIntent() || isAvaliableMmsResolution);
    }

    /**
     * Returns 0 when LOOP_REC is off, 3 when gapless loop recording is supported, otherwise 1;
     * with LOOP_REC declared true below, the first branch is not taken unless that flag is changed
     * at run time.
     */
    public int getLoopRecordingType() {
        int loopRecordingType = 0;
        if (!SUPPORT.LOOP_REC.mSpt) {
            loopRecordingType = 0;
        } else if (FunctionProperties.isGaplessLoopRecordingSupported()) {
            loopRecordingType = 3;
        } else {
            loopRecordingType = 1;
        }
        CamLog.d("CameraApp", "loopRecordingType : " + loopRecordingType);
        return loopRecordingType;
    }

    public boolean is8K() {
        // During rear-and-front recording the size comes from OpticCameraMgr's video-size
        // parameter instead of the settings; isUHDmode, isFHD60 and isUHD60 choose their source
        // the same way.
        String videoSize = OpticCameraMgr.isRearAndFrontRecording() ? OpticCameraMgr.getOpticVideoParam().get("video-size") : getVideoSizeStr();
        return "7680x4320".equalsIgnoreCase(videoSize.split("@")[0]);
    }

    private boolean checkDualDisplayAndFreeform(){
        return (mInf.getSCInf().getAct().getDualDisplayEnabled() && !mInf.getSCInf().isSwivelState())
                || AppControlUtil.getFreeformTaskExcludeMinimize(mInf.getSCInf().getActCtx());
    }

    /**
     * For sizes that qualify, the answer is checkDualDisplayAndFreeform: dual display on outside
     * swivel state, or a freeform task window.
     */
    public boolean isNeedRecLimitProc() {
        // Slow motion is judged only by CamcorderProfileEx profiles 10014 and 10013 together with
        // the device's largest size, and returns before the 8K and UHD checks below.
        if ("mode_slow_motion".equals(mInf.getSCInf().getCurShotMode())) {
            int cameraId = mInf.getSCInf().getCamCtx().getCameraId();
            if (CamcorderProfileEx.hasProfile(cameraId, 10014)
                    && isMaxVideoSize("3840x2160@60")) {
                return checkDualDisplayAndFreeform();
            } else if (CamcorderProfileEx.hasProfile(cameraId, 10013)
                    && isMaxVideoSize("3840x2160")) {
                return checkDualDisplayAndFreeform();
            } else {
                return false;
            }
        }
        // Outside slow motion an 8K size qualifies whatever the largest size is, while UHD (at 60
        // fps or not) qualifies only when the largest rear size is no bigger than it.
        if (is8K() || (isUHD60() && isMaxVideoSize("3840x2160@60"))
                || (isUHDmode() && isMaxVideoSize("3840x2160"))) {
             return checkDualDisplayAndFreeform();
        } else {
            return false;
        }
    }

    /**
     * True when resolution is at least as large as the first rear supported size, compared by
     * width and, when widths tie, by the FPS that Utils parses. Example: against a first item of
     * width 3840, '3840x2160@60' falls to the FPS comparison, while against width 7680 it returns
     * false because 3840 < 7680.
     */
    private boolean isMaxVideoSize(String resolution) {
        int maxResolutionWidth, newResolutionWidth;
        int maxResolutionFPS, newResolutionFPS;
        // the first supported rear item is the largest video size
        maxResolutionWidth = Utils.sizeStringToArray(ConfigurationResolutionUtilBase.sVIDEO_SIZE_REAR_SUPPORTED_ITEMS[0])[0];
        newResolutionWidth = Utils.sizeStringToArray(resolution)[0];
        maxResolutionFPS = Utils.getFPSFromSizeString(ConfigurationResolutionUtilBase.sVIDEO_SIZE_REAR_SUPPORTED_ITEMS[0]);
        newResolutionFPS =  Utils.getFPSFromSizeString(resolution);
        if (newResolutionWidth == maxResolutionWidth) {
            return newResolutionFPS >= maxResolutionFPS;
        }
        return newResolutionWidth >= maxResolutionWidth;
    }

    public boolean isUHDmode() {
        String videoSize = OpticCameraMgr.isRearAndFrontRecording() ? OpticCameraMgr.getOpticVideoParam().get("video-size") : getVideoSizeStr();
        // Compares only the size part, so both '3840x2160' and '3840x2160@60' count as UHD.
        return "3840x2160".equalsIgnoreCase(videoSize.split("@")[0]);
    }

    public boolean isFHD60() {
        String videoSize = OpticCameraMgr.isRearAndFrontRecording() ? OpticCameraMgr.getOpticVideoParam().get("video-size") : getVideoSizeStr();
        // In manual video, a size whose height part is exactly '1080' counts only when
        // key_video_framerate is '60'; elsewhere the size string must equal '1920x1080@60'.
        if ("mode_manual_video".equals(mInf.getSCInf().getCurShotMode())
                && "1080".equals(videoSize.split("x")[1])) {
            return "60".equals(mInf.getSCInf().getSettingValue("key_video_framerate"));
        } else {
            return "1920x1080@60".equals(videoSize);
        }
    }

    public boolean isUHD60() {
        String videoSize = OpticCameraMgr.isRearAndFrontRecording() ? OpticCameraMgr.getOpticVideoParam().get("video-size") : getVideoSizeStr();
        // In manual video an exact '3840x2160' size defers to key_video_framerate; otherwise only
        // '3840x2160@60' counts.
        if ("mode_manual_video".equals(mInf.getSCInf().getCurShotMode()) &&
                "3840x2160".equals(videoSize)) {
            return "60".equals(mInf.getSCInf().getSettingValue("key_video_framerate"));
        } else {
            return "3840x2160@60".equals(videoSize);
        }
    }

    public boolean isVideoVariableFPS60() {
        // False on MTK chipsets or outside video auto mode; otherwise MultimediaProperties decides
        // from the video size string.
        return !ModelProperties.isMTKChipset() && ModeUtil.isVideoAutoMode(mInf.getSCInf().getCurShotMode())
                && MultimediaProperties.is60FPS(getVideoSizeStr());
    }


    public String getVideoSizeStr() {
        // Without a camera context it falls back to '1920x1080', so callers that split the result
        // still get a WIDTHxHEIGHT string.
        if (mInf.getSCInf().getCamCtx() == null) {
            CamLog.d("CameraApp", "camCtx null!! return 1920x1080");
            return "1920x1080";
        }
        return getVideoSizeStr(mInf.getSCInf().getCurShotMode(), mInf.getSCInf().getCamCtx().getCameraId());
    }

    /**
     * Returns whatever the setting store holds for the key; isAvailableVideoSize(int) screens out
     * 'empty_value', 'not found' and null before using such a value.
     */
    public String getVideoSizeStr(String shotMode, int cameraId) {
        return mInf.getSCInf().getSettingValue(getVideoSizeKey(shotMode, cameraId));
    }

    public String getVideoSizeKey() {
        // Without a camera context the base key 'key_video_recordsize' is used instead of the
        // per-mode, per-camera key.
        if (mInf.getSCInf().getCamCtx() == null) {
            return "key_video_recordsize";
        }
        return getVideoSizeKey(mInf.getSCInf().getCurShotMode(), mInf.getSCInf().getCamCtx().getCameraId());
    }

    public String getVideoSizeKey(String shotMode, int cameraId) {
        return SettingKeyWrapper.getVideoSizeKey(shotMode, cameraId);
    }

    public boolean isAvailableVideoSize(int cameraId, String sizeWithoutFps) {
        // Maps the size to a profile quality through MultimediaProperties and asks
        // CamcorderProfileEx whether this camera has that profile.
        return CamcorderProfileEx.hasProfile(cameraId,
                MultimediaProperties.getProfileQulity(sizeWithoutFps, false, null));
    }

    public boolean isAvailableVideoSize(int cameraId) {
        // Reads the size saved for normal video mode, not for the current shot mode.
        String sizeWithoutFps = getVideoSizeStr("mode_normal_video", cameraId);
        if (!"empty_value".equals(sizeWithoutFps)
                && !"not found".equals(sizeWithoutFps)
                && sizeWithoutFps != null) {
            return isAvailableVideoSize(cameraId, sizeWithoutFps);
        } else {
            return false;
        }
    }

    public String getPictureSizeStr() {
        // Unlike getVideoSizeStr, the fallback here is 'not found' rather than a real size.
        if (mInf.getSCInf().getCamCtx() == null) {
            CamLog.d("CameraApp", "camCtx null!!");
            return "not found";
        }
        return getPictureSizeStr(mInf.getSCInf().getCurShotMode(), mInf.getSCInf().getCamCtx().getCameraId());
    }

    public String getPictureSizeStr(String shotMode, int cameraId) {
        return mInf.getSCInf().getSettingValue(getPictureSizeKey(shotMode, cameraId));
    }

    public String getPictureSizeKey() {
        // Without a camera context it falls back to the 'picture-size' key.
        if (mInf.getSCInf().getCamCtx() == null) {
            return "picture-size";
        }
        return getPictureSizeKey(mInf.getSCInf().getCurShotMode(), mInf.getSCInf().getCamCtx().getCameraId());
    }

    public String getPictureSizeKey(String shotMode, int cameraId) {
        return SettingKeyWrapper.getPictureSizeKey(shotMode, cameraId);
    }

    public boolean isFHDCinema60() {
        // Only manual video can qualify: its size setting must be exactly '2560x1080' and its
        // frame rate '60'.
        if ("mode_manual_video".equals(mInf.getSCInf().getCurShotMode())) {
            if (!"2560x1080".equals(mInf.getSCInf().getSettingValue("key_manual_video_size"))) {
                return false;
            }
            return "60".equals(mInf.getSCInf().getSettingValue("key_video_framerate"));
        }
        return false;
    }

    public boolean isUnderHDResolution(){
        // Applies only to attach or MMS intents; a normal launch returns false before the size is
        // read, and exact matching means a size with an '@' suffix never counts.
        if ((!mInf.getSCInf().getAct().isAttachIntent()&&!mInf.getSCInf().getAct().isMMSIntent())) return false;
        String videosize = getVideoSizeStr();
        return ("640x480".equals(videosize) || "720x480".equals(videosize) || "176x144".equals(videosize));
    }

    public boolean isBinningRecordResolutionLimitation(){
        // True unless the size is UHD, FHD 60 fps, or one of the low attach/MMS sizes matched by
        // isUnderHDResolution.
        return !(isUHDmode() || isFHD60() || isUnderHDResolution()) ;
    }

    public boolean isCenterPointZoomSupported() {
        String shotMode = mInf.getSCInf().getCurShotMode();
        // Ruled out when shutter zoom during recording is supported, for front cameras, for cinema
        // mode or a null mode, and for attach or MMS-sized recording.
        return !FunctionProperties.isRecordingShutterZoomSupported()
                && mInf.getSCInf().getCamCtx().isRearCamera()
                && shotMode != null
                && !shotMode.equals("mode_cinema")
                && !isVideoAttachMode();
    }

    public int getMaxEVStep() {
        // Camera id 0 is used when no camera context exists.
        int cameraId = 0;
        if (mInf.getSCInf().getCamCtx() != null) {
            cameraId = mInf.getSCInf().getCamCtx().getCameraId();
        }
        return CameraDeviceUtils.getMaxEVStep(cameraId);
    }

    public boolean isStickerSupportedMode(String shotMode) {
        boolean isSupported = false;

        if (shotMode == null) {
            return false;
        }

        // Any mode containing 'mode_beauty' qualifies, but only the exact 'mode_normal'; a null
        // mode returns false.
        if (shotMode.contains("mode_beauty") ||
                shotMode.equals("mode_normal")) {
            isSupported = true;
            CamLog.d("CameraApp", "Sticker supported! shotMode : " + shotMode);
        }
        return isSupported;
    }

    public boolean isFastShotSupported() {
        String shotMode = mInf.getSCInf().getCurShotMode();
        if (shotMode == null) {
            return false;
        }

        // An excluded mode, the REC_RPIORITY flag, a missing camera context or a selected raw
        // sensor picture size disables fast shot; the null context check comes before the raw
        // check, so getCamCtx() is not dereferenced when it is null.
        if (shotMode.contains("mode_flash_jumpcut")
                || shotMode.equals("mode_triple_shot")
                || shotMode.equals("mode_penta_shot")
                || shotMode.equals("mode_manual_camera")
                || shotMode.contains("outfocus")
                || SUPPORT.REC_RPIORITY.mSpt
                || mInf.getSCInf().getCamCtx() == null
                || isRawSensorPictureSizeSelected(mInf.getSCInf().getCamCtx().getCameraId())) {
            return false;
        }

        // Once no exclusion applies, the device property decides.
        return FunctionProperties.isSupportedFastShot();
    }

    public boolean isTrackingFocusAvaliable(int cameraId, boolean isGestureShotOn) {
        // Only camera id 0 qualifies; because REC_RPIORITY is declared false, the video-size
        // clause holds even for UHD or 8K, and gesture shot, TRACKING_AF off, super steady cam or
        // maximum power save each rule it out.
        return (cameraId == 0) &&
                ((isAvailableTrackingAFVideoSize()) || (!SUPPORT.REC_RPIORITY.mSpt)) &&
                (!isGestureShotOn) &&
                (SUPPORT.TRACKING_AF.mSpt) &&
                (!isSuperSteadyCam(cameraId)) &&
                (!AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx()));
    }

    public boolean isAvailableTrackingAFVideoSize() {
        return !isUHDmode() && !is8K();
    }

    public boolean isSuperSteadyCam(int cameraId) {
        boolean isSuperSteadyCam = false;
        boolean isMultiWindowMode = AppControlUtil.isMultiwindowMode();

        // False in multi-window or maximum power save; normal video also needs a non-attach
        // launch, a rear camera, the stored preference on and no rear-and-front recording, while
        // timelapse uses its own stored preference and other modes stay false.
        if (!isMultiWindowMode && !AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx())) {
            String ShotMode = mInf.getSCInf().getCurShotMode();
            if ("mode_normal_video".equals(ShotMode)) {
                isSuperSteadyCam = !mInf.getSCInf().getAct().isAttachIntent() && CameraIdProperties.isRearCamera(cameraId) && SharedPreferenceUtil.getSuperSteadyCam(mInf.getSCInf().getActCtx()) && !OpticCameraMgr.isRearAndFrontRecording();
            } else if ("mode_timelapse_video".equals(ShotMode)){
                isSuperSteadyCam = SharedPreferenceUtil.getTimelapseSteadyCam(mInf.getSCInf().getActCtx());
            }
        }
        return isSuperSteadyCam;
    }

    /**
     * Recording with steady_video 'on' gives 3, recording otherwise 0; when not recording, super
     * steady cam gives 4 before steadiness is looked at, then 'on' gives 2, else 0. A null pu
     * counts as steady on, so it yields 3 or 2 unless super steady cam applies.
     */
    public int getEISType(ParamUpdater pu, boolean isRecordingState) {
        int eisType = 0;
        boolean steadyOn = true;
        if (pu!=null) steadyOn = "on".equals(pu.getParamValue("steady_video"));
        if (isRecordingState) {
            if (steadyOn) {
                eisType = 3;
            } else {
                eisType = 0;
            }
        } else {
            // Goes through get(mInf), which returns the shared instance rebound to this mInf.
            if (get(mInf).isSuperSteadyCam()) {
                eisType = 4;
            } else if (steadyOn) {
                eisType = 2;
            } else {
                eisType = 0;
            }
        }
        return eisType;
    }

    public boolean isSuperSteadyCam() {
        // Without a camera context the camera id stored by SharedPreferenceUtil is used.
        return mInf.getSCInf().getCamCtx() == null ? isSuperSteadyCam(SharedPreferenceUtil.getCameraId(mInf.getSCInf().getActCtx()))
                : isSuperSteadyCam(mInf.getSCInf().getCamCtx().getCameraId());
    }

    public boolean isRawSensorPictureSizeSelectedForOptic(int cameraId) {
        // Returns false outside normal or front mode or when ST.get().isRecState() is true; a
        // non-optic id is checked directly, while an optic id is true if any of its physical
        // cameras has a raw size selected.
        if (isRawSensorPictureSizeSupportedMode() && !ST.get().isRecState()) {
            if (!CameraIdProperties.isOpticCamera(cameraId)) {
                return isRawSensorPictureSizeSelected(cameraId);
            }
            for (int opticCam: CameraIdProperties.getOpticPhysicalCameraList(cameraId)) {
                if (isRawSensorPictureSizeSelected(opticCam)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRawSensorPictureSizeSelected(int cameraId) {
        return isRawSensorPictureSizeSelected(cameraId, mInf.getSCInf().getCurShotMode());
    }

    public boolean isRawSensorPictureSizeSelected(int cameraId, String shotMode) {
        // Needs a raw-capable sensor, a supported mode and ST.get().isRecState() false; then the
        // picture-size preference for that mode and camera decides, and a missing preference gives
        // false.
        if (CameraIdProperties.isRawPictureSizeSupportedSensor(cameraId)
                && isRawSensorPictureSizeSupportedMode(shotMode)
                && !ST.get().isRecState()) {
            String key = SettingKeyWrapper.getPictureSizeKey(shotMode, cameraId);
            ListPreference pref = mInf.getSCInf().getListPreference(key);
            if (pref == null) {
                return false;
            }
            String val = pref.getValue();
            return CameraPictureSizeUtil.isRawSensorPictureSize(val);
        }
        return false;
    }

    public boolean isRawSensorPictureSizeSupportedMode(String shotMode) {
        // Only 'mode_normal' and 'mode_front' allow raw sensor sizes; null is rejected.
        boolean isSupportedMode = shotMode != null && (("mode_normal".equals(shotMode)
                || "mode_front".equals(shotMode)));
        return isSupportedMode;
    }

    public boolean isRawSensorPictureSizeSupportedMode() {
        return isRawSensorPictureSizeSupportedMode(mInf.getSCInf().getCurShotMode());
    }

    /** Specify all supported feature here */
    public enum SUPPORT {

        /** 00. 'recording mode priority' supported */
        REC_RPIORITY(false),
        /** 01. 'manual mode' supported */
        MANUAL_MODE(false),
        /** 02. 'AE/AF lock' supported */
        AEAF_LOCK(true),
        /** 03. 'macro focus' supported */
        MACRO_FOCUS(true),
        /** 04. 'ae control' supported */
        AE_CONTROL(true),
        /** 05. 'face detection' supported */
        FACE_DETECTION(true),
        /** 06. 'front face ui' supported */
        FRONT_FACE_UI(true),
        /** 07. 'front face timer only' supported */
        FRONT_FACE_TIMER_ONLY(false),
        /** 08. 'ev shutter' supported */
        EV_SHUTTER(true),
        /** 09. 'live snapshot' supported */
        LIVE_SNAPSHOT(true),
        /** 10. 'hdr video' supported */
        HDR_VIDEO(true),
        /** 11. 'HDR10' supported */
        HDR10(true),
        /** 12. 'auto focus' supported */
        AF(true),
        /** 13. 'touch focus' supported */
        TOUCH_FOCUS(false),
        /** 14. 'Manual Focus' supported */
        MF(true),
        /** 15. 'Multi Window AF' supported */
        MWAF(true),
        /** 16. 'tracking auto focus' supported */
        TRACKING_AF(true),
        /** 17. 'flash' supported */
        FLASH(true),
        /** 18. 'Audio Record On/Off' supported */
        AUDIO_REC(true),
        /** 19. 'angle options' support */
        ANGLE(true),
        /** 20. 'zoom' support */
        ZOOM(true),
        /** 21. 'initial-help' supported */
        INITIAL_HELP(true),
        /**22. Camera supports LDU_INITIAL help*/
        LDU_INITIAL_HELP(false),
        /** 23. 'loop recording' supported */
        LOOP_REC(true),
        /** 24. 'HAL signature' supported */
        HAL_SIGNATURE(true),
        /** 25. 'shutter progress' supported */
        SHUTTER_PROGRESS(false),
        /** 26. voiceshutter when capture */
        VOICE_SHUTTER(true),
        /** 27. Supporting optic camera feature */
        OPTIC_SUPPORT(true),
        /** 28. 'live photo' supported */
        LIVE_PHOTO(false)
        ;

        /**
         * Public and non-final on a single enum constant, so a change made at run time is seen by
         * every reader of that flag.
         */
        public boolean mSpt = true;

        private SUPPORT(boolean mSpt) {
            this.mSpt = mSpt;
        }
    }
    public boolean isAITipsSupportedMode(String mode) {
        // Needs the AI tips configuration flag, app tier 4 or higher, no attach mode and no
        // maximum power save, plus a photo auto mode or a mode containing 'mode_smart_cam'.
        return (ConfigurationUtil.sAI_TIPS_SUPPORTED && ModelProperties.getAppTier() >= 4
                && !mInf.getSCInf().isAttachMode() && !AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx()))
                && (ModeUtil.isPhotoAutoMode(mode) || (mode != null && mode.contains("mode_smart_cam")));
    }
    public static final int DEF_EV_STEP = 12;
}
