/*
 * Decides which setting keys appear for the current shooting mode and camera facing.
 * getSupportedSettingList filters a key list through isSupportedSetting. That method pairs a
 * per-key feature check with a check that the setting context holds a list preference for the key,
 * or that the key is a section title. The feature checks read capability flags from
 * FunctionProperties, CameraDeviceUtils and PropMgr, plus activity state through the shared
 * ShotCtxInf. Mode and facing are mutable fields read at call time, so one checker can be reused
 * after setMode or setRear.
 */
package com.lge.camera.settings;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;

import java.util.ArrayList;

public class SettingSupportChecker {
    /**
     * Mode name compared against literals such as "mode_smart_cam" and passed to the mode checks
     * in ModeUtil and PropMgr.
     */
    private String mMode;
    private final ShotCtxInf mSCInf;
    /**
     * Selects rear or front for the facing-dependent checks: HDR, video HDR, steady camera, auto
     * framing and save direction.
     */
    private boolean mIsRear;

    public SettingSupportChecker(ShotCtxInf SCInf, String mode, boolean isRear) {
        this.mMode = "mode_normal";
        this.mIsRear = true;
        this.mSCInf = SCInf;
        this.mMode = mode;
        this.mIsRear = isRear;
    }

    public String getMode() {
        return this.mMode;
    }

    public void setMode(String mode) {
        this.mMode = mode;
    }

    public boolean isRear() {
        return this.mIsRear;
    }

    public void setRear(boolean isRear) {
        this.mIsRear = isRear;
    }

    /**
     * Keeps the input order and any duplicates, dropping only unsupported keys. A null list yields
     * a new empty list, not null.
     */
    public ArrayList<String> getSupportedSettingList(ArrayList<String> keys) {
        if (keys == null) {
            return new ArrayList();
        }
        ArrayList<String> supportList = new ArrayList();
        for (String key : keys) {
            if (isSupportedSetting(key)) {
                supportList.add(key);
            }
        }
        return supportList;
    }

    /**
     * key must be non-null, since switching on a null String throws. Keys without a case keep
     * featureOn true and so depend only on the preference check. Example: "key_qr" on a device
     * with QR support, but with no list preference and not a section title, returns false.
     */
    public boolean isSupportedSetting(String key) {
        boolean supported;
        // Default of true covers every key that has no case in the switch.
        boolean featureOn = true;
        switch (key) {
            case "key_signature":
                featureOn = checkSignatureSetting();
                break;
            case "key_qr":
                featureOn = checkQRCode();
                break;
            case "key_live_photo":
                featureOn = checkLivePhoto();
                break;
            case "hdr-mode":
                featureOn = checkHDRSetting(this.mIsRear);
                break;
            case "video_hdr-mode":
                featureOn = checkVideoHDR();
                break;
            case "key_video_steady":
                featureOn = checkSteadyCamera(this.mIsRear);
                break;
            case "key_finger_detection":
                featureOn = checkFingerDetection();
                break;
            case "key_shutter_sound":
                featureOn = checkShutterSound();
                break;
            case "key_voiceshutter":
                featureOn = checkVoiceShutter();
                break;
            case "tracking-af":
                featureOn = checkTrackingAF();
                break;
            case "key_storage":
                featureOn = checkStorage();
                break;
            case "key_shutterless_selfie":
                featureOn = checkShutterlessSelfie(this.mMode);
                break;
            case "help":
                featureOn = checkNeedHelp();
                break;
            case "ai_tips":
                featureOn = checkAITips();
                break;
            case "key_auto_smart_cam":
                featureOn = checkAutoSmartCam();
                break;
            case "key_auto_framing":
                featureOn = checkAutoFraming(this.mIsRear);
                break;
            case "key_sw_pixel_binning":
                featureOn = checkSWPixelBinning();
                break;
            case "key_lens_selection":
                featureOn = checkLensSelection();
                break;
            case "key_manual_video_log":
                featureOn = checkManualVideoLog();
                break;
            case "key_video_hdr10":
                featureOn = checkHDR10();
                break;
            case "key_graphy":
                featureOn = checkGraphy();
                break;
            case "key_raw_picture":
                featureOn = checkRawPicture();
                break;
            case "key_manual_noise_reduction":
                featureOn = checkManualNoise();
                break;
            case "key_ultra_wide_correction":
                featureOn = checkUltraWideCorrection();
                break;
            case "key_save_direction":
                featureOn = checkSaveDirection();
                break;
            case "key_save_as_heif":
                featureOn = checkSaveHEIF();
                break;
            case "hevc-mode":
                featureOn = checkSaveHEVC();
                break;
        }
        // A key counts as present when the setting context has a list preference for it, or when
        // it is a section title, which has no preference of its own.
        if (this.mSCInf.getSettingCtx().getListPreference(key) == null && !SettingActivity.isTitleSection(key)) {
            supported = false;
        } else {
            supported = true;
        }
        CamLog.d("CameraApp", "[Setting] support " + key + " , " + featureOn + " , " + supported);
        if ("help".equals(key)) {
            return featureOn;
        }
        return featureOn && supported;
    }

    private boolean checkSignatureSetting() {
        return FunctionProperties.isSignatureSupported(this.mSCInf.getActCtx());
    }

    private boolean checkQRCode() {
        return FunctionProperties.isSupportedQrCode(this.mSCInf.getActCtx());
    }

    private boolean checkHDRSetting(boolean isRear) {
        // Any positive result from isSupportedHDR counts as supported; zero or a negative value
        // does not.
        return FunctionProperties.isSupportedHDR(isRear) > 0;
    }

    private boolean checkVideoHDR() {
        // Picks the camera ids for the current facing so the device check covers only those
        // cameras. Both the function flag and the device check must pass.
        ArrayList<Integer> cameraList = isRear() ? CameraIdProperties.getRearCameraIds() : CameraIdProperties.getFrontCameraIds();
        if (FunctionProperties.isSupportedVideoHDR() && CameraDeviceUtils.isVideoHDRSupported(cameraList)) {
            return true;
        }
        return false;
    }

    private boolean checkSteadyCamera(boolean isRear) {
        return FunctionProperties.isSupportedSteadyCamera(isRear);
    }

    private boolean checkAITips() {
        return PropMgr.get(this.mSCInf.getSettingCtx()).isAITipsSupportedMode(this.mMode);
    }

    private boolean checkAutoSmartCam() {
        // Needs smart-cam support in auto mode and requires the current mode to be photo auto
        // mode.
        if (FunctionProperties.isAutoModeSmartCamSupported() && ModeUtil.isPhotoAutoMode(this.mMode)) {
            return true;
        }
        return false;
    }

    private boolean checkAutoFraming(boolean isRear) {
        // Two routes lead to support, and both need the rear camera and auto framing support:
        // photo auto mode with smart-cam support, or the "mode_smart_cam" mode. Any front-camera
        // call returns false.
        if (isRear && FunctionProperties.isAutoModeSmartCamSupported() && ModeUtil.isPhotoAutoMode(this.mMode) && FunctionProperties.isSupportedAutoFraming(this.mSCInf.getActCtx())) {
            return true;
        }
        if (isRear && FunctionProperties.isSupportedAutoFraming(this.mSCInf.getActCtx()) && "mode_smart_cam".equals(this.mMode)) {
            return true;
        }
        return false;
    }

    private boolean checkShutterSound() {
        return FunctionProperties.isSupportedShutterSoundSetting();
    }

    private boolean checkVoiceShutter() {
        // Voice shutter is hidden whenever the PropMgr REC_RPIORITY flag is set, even if the
        // function flag reports support.
        if (FunctionProperties.isSupportedVoiceShutter() && !PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
            return true;
        }
        return false;
    }

    private boolean checkTrackingAF() {
        return FunctionProperties.isSupportedObjectTracking();
    }

    private boolean checkStorage() {
        // Storage is listed unless both storages queried here are removed; one present storage is
        // enough.
        return !this.mSCInf.isStorageRemoved(2) || !this.mSCInf.isStorageRemoved(1);
    }

    private boolean checkAuCloud() {
        return FunctionProperties.isSupportedAuClude();
    }

    private boolean checkSWPixelBinning() {
        return FunctionProperties.isSupportedBinning();
    }

    private boolean checkLensSelection() {
        // Requires both the LG lens flag and the Google Lens flag.
        return FunctionProperties.isSupportedLGLens(this.mSCInf.getActCtx()) && FunctionProperties.isSupportedGoogleLens();
    }

    private boolean checkManualVideoLog() {
        return FunctionProperties.isSupportedLogProfile();
    }

    private boolean checkHDR10() {
        // Returns false when the log profile is supported, when HDR10 is unsupported, or in fake
        // mode. With the same flags, the HDR10 key and the manual video log key therefore cannot
        // both pass.
        if (FunctionProperties.isSupportedLogProfile() || !FunctionProperties.isSupportedHDR10() || ModelProperties.isFakeMode()) {
            return false;
        }
        return true;
    }

    private boolean checkGraphy() {
        return FunctionProperties.isSupportedGraphy();
    }

    private boolean checkRawPicture() {
        return FunctionProperties.isSupportedRAWPictureSaving();
    }

    private boolean checkManualNoise() {
        return FunctionProperties.isSupportedManualNoiseReduction();
    }

    private boolean checkFingerDetection() {
        return CameraDeviceUtils.isFingerDetectionSupported();
    }

    private boolean checkLivePhoto() {
        return FunctionProperties.isLivePhotoSupported(this.mSCInf.getActCtx());
    }

    private boolean checkShutterlessSelfie(String mode) {
        // Hidden when the activity is both started by an attach intent and in video capture mode,
        // in the snap, flash jumpcut and triple shot modes, or without shutterless support.
        // Example: "mode_snap" always returns false.
        if ((!this.mSCInf.getAct().isAttachIntent() || !this.mSCInf.getAct().isVideoCaptureMode()) && !"mode_snap".equals(mode) && !"mode_flash_jumpcut".equals(mode) && !"mode_triple_shot".equals(mode) && FunctionProperties.isShutterlessSupported(this.mSCInf.getActCtx())) {
            return true;
        }
        return false;
    }

    /**
     * Applies only to the front camera. When the REC_RPIORITY flag is set, capture is treated like
     * video regardless of activity state, and video flip support decides; otherwise any capture
     * outside video capture mode is supported. Example: front camera with the flag set and no
     * video flip returns false.
     */
    private boolean checkSaveDirection() {
        boolean support = false;
        if (isRear()) {
            return false;
        }
        boolean isVoice;
        if (PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
            isVoice = true;
        } else {
            isVoice = this.mSCInf.getAct().isVideoCaptureMode();
        }
        if (!isVoice) {
            support = true;
        } else if (isVoice && CameraDeviceUtils.isVideoFlipSupported()) {
            support = true;
        }
        return support;
    }

    private boolean checkUltraWideCorrection() {
        // Needs the capability flag and the shot context's own report that the current mode uses
        // the ultra-wide correction setting.
        return FunctionProperties.isSupportedUltraWideCorrection() && this.mSCInf.isUltraWideCorrectionSettingNeedMode();
    }

    private boolean checkSaveHEIF() {
        return FunctionProperties.isSupportedHEIF();
    }

    private boolean checkSaveHEVC() {
        return FunctionProperties.isSupportedHEIF();
    }

    private boolean checkNeedHelp() {
        // Always true. Together with the special case in isSupportedSetting, this keeps "help"
        // listed whether or not it has a preference.
        return true;
    }
}
