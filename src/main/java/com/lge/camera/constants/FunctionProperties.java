/*
 * Answers per-feature questions for the camera app by looking up named items in the model
 * configuration held by ConfigurationUtil. Most methods are a single lookup: a boolean item for
 * on/off features, or an int item with a fallback for levels and types. A few combine answers,
 * such as outfocus recording needing both the side's outfocus type and the video outfocus value.
 * Others read ConfigurationUtil's pre-parsed static fields instead of a keyed item. Several
 * methods take a Context or camera id that they do not use, so their results depend only on the
 * configuration.
 */
package com.lge.camera.constants;

import android.content.Context;

import com.lge.camera.device.angle.CameraIdProperties;

/**
 * Which functions the model offers. The answers come from the configuration that
 * ConfigurationUtil.setConfiguration read (res/xml/camera_configuration.xml).
 */
public class FunctionProperties {
    /**
     * The int getters here pass 0 as the fallback, and the checks below treat 0 as unsupported.
     */
    public static int getBurstShotLimitationPictureSize() {
        return ConfigurationUtil.getInt("burst_shot_limitation_picture_size", 0);
    }

    public static int getDisabledFlashBatteryLevel() {
        return ConfigurationUtil.getInt("disabled_flash_battery_level", 0);
    }

    public static int getStoryShotFrontCameraIdChangeFlag() {
        return ConfigurationUtil.getInt("storyshot_front_camera_id_change", 0);
    }

    public static int getSupportedHDR10() {
        return ConfigurationUtil.getInt("hdr10_type", 0);
    }

    public static int getSupportedSignature() {
        return ConfigurationUtil.getInt("signature_type", 0);
    }

    public static int getVideoOutFocusSupportedValue() {
        return ConfigurationUtil.getInt("video_outfocus_type", 0);
    }

    public static boolean isAINightSupported() {
        return ConfigurationUtil.getBoolean("ai_night");
    }

    public static boolean isAppyingFilmLimitation() {
        return ConfigurationUtil.getBoolean("film_limitation");
    }

    public static boolean isAutoModeSmartCamSupported() {
        return ConfigurationUtil.getBoolean("auto_mode_smart_cam");
    }

    public static boolean isCShotSupported() {
        return ConfigurationUtil.getBoolean("cshot");
    }

    /**
     * Also gates isSupportFmkShotOutfocus below.
     */
    public static boolean isEnableFrameworkShotSolution() {
        return ConfigurationUtil.getBoolean("framework_shot_solution");
    }

    public static boolean isFilmStrengthSupported() {
        return ConfigurationUtil.getBoolean("film_strength");
    }

    public static boolean isGaplessLoopRecordingSupported() {
        return ConfigurationUtil.getBoolean("gapless_loop_recording");
    }

    public static boolean isLivePhotoPostProcessingSupported() {
        return ConfigurationUtil.getBoolean("live_photo_post_processing");
    }

    /**
     * The Context is not used; the answer is the live_photo item alone.
     */
    public static boolean isLivePhotoSupported(Context context) {
        return ConfigurationUtil.getBoolean("live_photo");
    }

    public static boolean isNeedToShowInitialManualModeDialog(Context context) {
        return ConfigurationUtil.getBoolean("manual_mode_initial_dialog");
    }

    public static boolean isRawSensorPictureSizeSupported() {
        return ConfigurationUtil.getBoolean("raw_sensor_picture_size");
    }

    public static boolean isRecordingShutterZoomSupported() {
        return ConfigurationUtil.getBoolean("recording_shutter_zoom");
    }

    public static boolean isShutterlessSupported(Context context) {
        return ConfigurationUtil.getBoolean("shutterless");
    }

    /**
     * Any signature_type above 0 counts here. isSupportedVideoSignature needs 3 or more, so type 2
     * gives true here but false there.
     */
    public static boolean isSignatureSupported(Context context) {
        return getSupportedSignature() > 0;
    }

    public static boolean isSupportNewUspUI() {
        return ConfigurationUtil.getBoolean("new_usp_ui");
    }

    public static boolean isSupported360Surround() {
        return ConfigurationUtil.getBoolean("surround_360");
    }

    public static boolean isSupportedAEFocus() {
        return ConfigurationUtil.getBoolean("ae_focus");
    }

    public static boolean isSupportedASMR() {
        return ConfigurationUtil.getBoolean("asmr");
    }

    public static boolean isSupportedAuClude() {
        return ConfigurationUtil.getBoolean("au_cloud");
    }

    public static boolean isSupportedAutoFraming(Context context) {
        return ConfigurationUtil.getBoolean("auto_framing");
    }

    public static boolean isSupportedAvatar() {
        return ConfigurationUtil.getBoolean("avatar");
    }

    public static boolean isSupportedBeautyPlus() {
        return ConfigurationUtil.getBoolean("beauty_plus");
    }

    public static boolean isSupportedBeautyRecording() {
        return ConfigurationUtil.getBoolean("beauty_recording");
    }

    public static boolean isSupportedBeautyShot() {
        return ConfigurationUtil.getBoolean("beauty_shot");
    }

    public static boolean isSupportedDualDisplay() {
        return ConfigurationUtil.getBoolean("dual_display");
    }

    public static boolean isSupportedDualRecordingPositionEdit() {
        return ConfigurationUtil.getBoolean("dual_recording_position_edit");
    }

    public static boolean isSupportedDynamicOpticZoom() {
        return ConfigurationUtil.getBoolean("dynamic_optic_zoom");
    }

    public static boolean isSupportedEmoji() {
        return ConfigurationUtil.getBoolean("emoji");
    }

    public static boolean isSupportedFastShot() {
        return ConfigurationUtil.getBoolean("fast_shot");
    }

    public static boolean isSupportedFilmEmulator() {
        return ConfigurationUtil.getBoolean("film_emulator");
    }

    public static boolean isSupportedFilmRecording() {
        return ConfigurationUtil.getBoolean("film_recording");
    }

    public static boolean isSupportedFilterDownload() {
        return ConfigurationUtil.getBoolean("filter_download");
    }

    public static boolean isSupportedFinalCut() {
        return ConfigurationUtil.getBoolean("final_cut");
    }

    /**
     * Reads a pre-parsed field rather than a keyed item; any positive type counts.
     */
    public static boolean isSupportedFrontOutfocus() {
        return ConfigurationUtil.sFRONT_OUTFOCUS_TYPE > 0;
    }

    /**
     * Both conditions must hold. For example, a front outfocus type of 1 with video_outfocus_type
     * 0 gives false.
     */
    public static boolean isSupportedFrontOutfocusRecording() {
        return isSupportedFrontOutfocus() && getVideoOutFocusSupportedValue() > 0;
    }

    public static boolean isSupportedGestureShot() {
        return ConfigurationUtil.getBoolean("gesture_shot");
    }

    public static boolean isSupportedGoogleLens() {
        return ConfigurationUtil.getBoolean("lens_app");
    }

    public static boolean isSupportedGraphy() {
        return ConfigurationUtil.getBoolean("graphy");
    }

    /**
     * Any positive hdr10_type counts as support.
     */
    public static boolean isSupportedHDR10() {
        return getSupportedHDR10() > 0;
    }

    public static boolean isSupportedHEIF() {
        return ConfigurationUtil.getBoolean("heif");
    }

    public static boolean isSupportedHlapse() {
        return ConfigurationUtil.getBoolean("hyperlapse");
    }

    public static boolean isSupportedHotKeyRecording(Context context) {
        return ConfigurationUtil.getBoolean("hot_key_recording");
    }

    public static boolean isSupportedLensViewfinder() {
        return ConfigurationUtil.getBoolean("lens_viewfinder");
    }

    public static boolean isSupportedLGLens(Context context) {
        return ConfigurationUtil.getBoolean("lens");
    }

    public static boolean isSupportedLiveZoom() {
        return ConfigurationUtil.getBoolean("live_zoom");
    }

    public static boolean isSupportedLogProfile() {
        return ConfigurationUtil.getBoolean("log_profile");
    }

    public static boolean isSupportedLottie() {
        return ConfigurationUtil.getBoolean("lottie");
    }

    public static boolean isSupportedManualFocus() {
        return ConfigurationUtil.getBoolean("manual_focus");
    }

    public static boolean isSupportedManualNoiseReduction() {
        return ConfigurationUtil.getBoolean("manual_noise_reduction");
    }

    public static boolean isSupportedManualZSL() {
        return ConfigurationUtil.getBoolean("manual_zsl");
    }

    public static boolean isSupportedModedownload() {
        // True only for a non-null, non-empty mode download list; an empty array means no
        // downloadable modes.
        return ConfigurationUtil.sMODE_DOWNLOAD_SUPPORTED != null && ConfigurationUtil.sMODE_DOWNLOAD_SUPPORTED.length > 0;
    }

    public static boolean isSupportedNightSolutionActivatedUI() {
        return ConfigurationUtil.getBoolean("night_solution_activated_ui");
    }

    public static boolean isSupportedObjectTracking() {
        return ConfigurationUtil.getBoolean("object_tracking");
    }

    public static boolean isSupportedPentaShot() {
        return ConfigurationUtil.getBoolean("penta_shot");
    }

    public static boolean isSupportedQFLMagnet() {
        return ConfigurationUtil.getBoolean("qfl_magnet");
    }

    public static boolean isSupportedQrCode(Context context) {
        return ConfigurationUtil.getBoolean("qr_code");
    }

    public static boolean isSupportedQuadMic() {
        return ConfigurationUtil.getBoolean("quad_mic");
    }

    public static boolean isSupportedQuickVIdeo() {
        return ConfigurationUtil.getBoolean("quick_video");
    }

    public static boolean isSupportedQuickView() {
        return ConfigurationUtil.getBoolean("quick_view");
    }

    public static boolean isSupportedRAWPictureSaving() {
        return ConfigurationUtil.getBoolean("raw_picture_saving");
    }

    public static boolean isSupportedRearOutfocus() {
        // Any positive rear outfocus type counts; 0 or a negative value means none.
        return ConfigurationUtil.sREAR_OUTFOCUS_TYPE > 0;
    }

    public static boolean isSupportedRearOutfocusRecording() {
        // Rear outfocus recording needs the rear outfocus type and a positive video_outfocus_type
        // together.
        return isSupportedRearOutfocus() && getVideoOutFocusSupportedValue() > 0;
    }

    public static boolean isSupportedRemoteShutter() {
        return ConfigurationUtil.getBoolean("remote_shutter");
    }

    public static boolean isSupportedSKTARApp() {
        return ConfigurationUtil.getBoolean("carrier_ar_app_1");
    }

    public static boolean isSupportedShortcut() {
        return ConfigurationUtil.getBoolean("shortcut");
    }

    public static boolean isSupportedShotSolution() {
        return ConfigurationUtil.getBoolean("shot_solution");
    }

    public static boolean isSupportedShutterSoundSetting() {
        return ConfigurationUtil.getBoolean("shutter_sound_setting");
    }

    public static boolean isSupportedSmartCam(Context context) {
        return ConfigurationUtil.getBoolean("smart_cam");
    }

    public static boolean isSupportedSmartCamAdvanced() {
        return ConfigurationUtil.getBoolean("smart_cam_advanced");
    }

    public static boolean isSupportedSticker() {
        return ConfigurationUtil.getBoolean("sticker");
    }

    public static boolean isSupportedStoryShot() {
        return ConfigurationUtil.getBoolean("story_shot");
    }

    public static boolean isSupportedStudioMode() {
        // Studio mode follows the ToF type rather than an item of its own. Only type 2 counts,
        // which isTofSupported treats as the front sensor.
        return ConfigurationUtil.sTOF_TYPE == 2;
    }

    public static boolean isSupportedSuperSteadyCam() {
        return ConfigurationUtil.getBoolean("super_steady_cam");
    }

    public static boolean isSupportedToUseCaptureBurst() {
        return ConfigurationUtil.getBoolean("capture_burst");
    }

    public static boolean isSupportedTripleShot() {
        return ConfigurationUtil.getBoolean("triple_shot");
    }

    public static boolean isSupportedUltraWide() {
        // Any rear camera type other than 0 counts, including a negative value.
        return ConfigurationUtil.sCameraTypeRear != 0;
    }

    public static boolean isSupportedUltraWideCorrection() {
        return ConfigurationUtil.getBoolean("ultra_wide_correction");
    }

    public static boolean isSupportedUplusARApp() {
        return ConfigurationUtil.getBoolean("carrier_ar_app_2");
    }

    public static boolean isSupportedUsbEarJack() {
        return ConfigurationUtil.getBoolean("usb_ear_jack");
    }

    public static boolean isSupportedVideoHDR() {
        return ConfigurationUtil.getBoolean("video_hdr");
    }

    public static boolean isSupportedVideoSignature() {
        // Needs signature type 3 or more; types 1 and 2 support only picture signatures.
        return getSupportedSignature() >= 3;
    }

    public static boolean isSupportedVoiceShutter() {
        return ConfigurationUtil.getBoolean("voice_shutter");
    }

    public static int isStickerSolutionType(Context context) {
        // Returns a type number, not a flag. The fallback is ConfigurationUtil.sARC_STICKER, so a
        // model without sticker_solution_type gets that value; the Context is unused.
        return ConfigurationUtil.getInt("sticker_solution_type", ConfigurationUtil.sARC_STICKER);
    }

    /**
     * 0: no HDR, 1: HDR, 2: auto HDR as well.
     */
    public static int isSupportedHDR(boolean isRear) {
        // Each side has its own item. For example, hdr_rear set to 2 means the rear camera offers
        // auto HDR as well.
        return ConfigurationUtil.getInt(isRear ? "hdr_rear" : "hdr_front", 0);
    }

    public static boolean isSupported3DPhoto() {
        // True when either side's item is true.
        return isSupported3DPhoto(true) || isSupported3DPhoto(false);
    }

    public static boolean isSupported3DPhoto(boolean isRear) {
        return ConfigurationUtil.getBoolean(isRear ? "3d_photo_rear" : "3d_photo_front");
    }

    public static boolean isDDepthSupported(boolean isRear) {
        return ConfigurationUtil.getBoolean(isRear ? "ddepth_rear" : "ddepth_front");
    }

    public static boolean isSupportFmkShotOutfocus(boolean isRear) {
        // Needs the framework shot solution item plus outfocus on the side asked for. For example,
        // the rear side with a rear outfocus type of 0 is false whatever the framework item says.
        return isEnableFrameworkShotSolution()
                && (isRear ? isSupportedRearOutfocus() : isSupportedFrontOutfocus());
    }

    public static boolean isSupportedLongShot(boolean isRear) {
        return ConfigurationUtil.getBoolean(isRear ? "long_shot_rear" : "long_shot_front");
    }

    public static boolean isSupportedSteadyCamera(boolean isRear) {
        return ConfigurationUtil.getBoolean(isRear ? "steady_cam_rear" : "steady_cam_front");
    }

    /**
     * The effect numbers that the outfocus of each side offers are listed in the configuration.
     */
    public static boolean isSupportedOutfocusEffect(int effect, boolean isRear) {
        // For example, outfocus_effects_rear "1, 3" becomes {"1","3"}, so effect 3 matches. The
        // comparison is on text, so an entry "03" never matches 3. A missing item gives "", an
        // empty array and false.
        String[] effects = ConfigurationUtil.getStringArray(
                ConfigurationUtil.getString(isRear ? "outfocus_effects_rear" : "outfocus_effects_front", ""));
        for (String item : effects) {
            if (Integer.toString(effect).equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ToF type 1 is a rear depth sensor, type 2 a front one.
     */
    public static boolean isTofSupported(boolean isRear) {
        // Since the type is a single number, at most one side can match; any other value, such as
        // 0, supports neither side.
        return ConfigurationUtil.sTOF_TYPE == (isRear ? 1 : 2);
    }

    public static boolean isSupportedBinning() {
        // Any positive bit set counts, whichever camera it belongs to.
        return ConfigurationUtil.sBINNING_SUPPORTED > 0;
    }

    /**
     * The binning value is a bit set: bit 0 the rear camera, bit 1 the front camera.
     */
    public static boolean isSupportedBinning(int cameraId) {
        // Ids outside 0..1 are rejected before the shift. For example, a value of 2 (binary 10)
        // gives true for id 1 and false for id 0; a value of 3 supports both.
        return cameraId >= 0 && cameraId < 2 && (ConfigurationUtil.sBINNING_SUPPORTED & (1 << cameraId)) != 0;
    }

    public static boolean isSupportedImageMotion(int cameraId) {
        // Needs the image_motion item and a camera id that CameraIdProperties reports as rear.
        return ConfigurationUtil.getBoolean("image_motion") && CameraIdProperties.isRearCamera(cameraId);
    }

    /**
     * Optic zoom is a model feature; cameraId is the camera the caller asks for.
     */
    public static boolean isSupportedOpticZoom(int cameraId) {
        return ConfigurationUtil.sOPTIC_ZOOM_SUPPORTED > 0;
    }

    public static boolean isSupportedZSL(int cameraId) {
        return ConfigurationUtil.getBoolean("zsl");
    }

    public static boolean isSupportedMode(String mode) {
        // Delegates the lookup to ConfigurationUtil.containsMode.
        return ConfigurationUtil.containsMode(mode);
    }

    /**
     * Burst interval in ms: the default or the fast speed; a limited burst uses the limited one.
     */
    public static int getSupportedBurstShotDuration(boolean isDefaultBurstSpeed, boolean isContinuous, boolean isLimited) {
        // The limited flag wins over the speed flag, and isContinuous is not consulted. For
        // example, not limited and not the default speed reads the fast item, or 70 ms when it is
        // absent.
        if (isLimited) {
            return ConfigurationUtil.getInt("burst_shot_duration_limited", 150);
        }
        return isDefaultBurstSpeed ? ConfigurationUtil.getInt("burst_shot_duration", 100)
                : ConfigurationUtil.getInt("burst_shot_duration_fast", 70);
    }

    /**
     * Burst interval for a large picture size or power saving; 0 when neither applies.
     */
    public static int getSupportedBurstShotDurationLimitation(boolean isSizeLimit, boolean isPMState) {
        // Either flag is enough to apply the limited interval; both false gives 0, meaning no
        // limitation interval.
        if (!isSizeLimit && !isPMState) {
            return 0;
        }
        return ConfigurationUtil.getInt("burst_shot_duration_limited", 150);
    }

    /**
     * Most pictures of one burst; external storage and the front camera allow fewer.
     */
    public static int getSupportedBurstShotMaxCount(boolean isInternal, boolean isLongShot, boolean isRear) {
        // The side chooses the key, and both keys fall back to 100. External storage caps the
        // count: rear 200 with an external limit of 50 gives 50, while internal storage keeps 200.
        // isLongShot is not consulted.
        int count = ConfigurationUtil.getInt(isRear ? "burst_shot_max_count" : "burst_shot_max_count_front", 100);
        if (!isInternal) {
            count = Math.min(count, ConfigurationUtil.getInt("burst_shot_max_count_external", 50));
        }
        return count;
    }
}
