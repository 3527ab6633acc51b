/*
 * Holds the set of camera modes that a voice-assistant request can open, keyed by request name,
 * and answers four questions for each one: whether the device supports it, which camera id to use,
 * which command-button layout name to show, and which mode to start in. The table is built once in
 * the constructor, so the choices between image and video variants, portrait variants and studio
 * variants are fixed by the intent state at that time. Many checkCameraId implementations write
 * the current, rear or front camera id to shared preferences. Several getInitMode and isSupported
 * implementations read the stored camera id back, so their answers depend on whether checkCameraId
 * ran first.
 */
package com.lge.camera.app.voiceAssist;

import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.SharedPreferenceUtil;

import java.util.HashMap;

/**
 * Each entry is an anonymous AssistantItem held in a field; the fields capture mInf, so they read
 * live intent and swivel state each time a method is called.
 */
public class VoiceAssistantItem {

    /**
     * Source of intent flags, swivel state and the activity context that every preference read and
     * write goes through.
     */
    private final VoiceAssistantMgrInf mInf;
    /**
     * Maps request names to items. One instance can sit under more than one key, as with the wide
     * camera item. Keys are added only in makeItemMap.
     */
    private HashMap<String, AssistantItem> mItemMap = new HashMap<>();

    /**
     * makeItemMap runs in the constructor body, after all item field initializers below have run,
     * so every value it inserts is non-null. Building the map from a field initializer placed
     * above the item fields would store nulls instead.
     */
    public VoiceAssistantItem(VoiceAssistantMgrInf inf) {
        mInf = inf;
        makeItemMap();
    }

    /**
     * Entries are added whether or not the device supports them, so a caller must still ask
     * isSupported. Re-putting a key replaces the old value, but each key here is put once per
     * branch.
     */
    private void makeItemMap() {
        mItemMap.put("CINEMA_MODE", mCineItem);
        // Image intents get the manual photo mode and all other intents get manual video, so one
        // request name leads to different modes.
        if (mInf.isAssistantImageIntent()) {
            mItemMap.put("MANUAL_MODE", mManualCameraItem);
        } else {
            mItemMap.put("MANUAL_MODE", mManualVideoItem);
        }
        mItemMap.put("GRAPHY_MODE", mGraphyItem);
        mItemMap.put("PANORAMIC", mPanoramaItem);
        mItemMap.put("WIDE_ANGLE", mWideCameraItem);
        // Both wide-angle request names share one item, so they behave the same in every method.
        mItemMap.put("LDU_WIDE_ANGLE", mWideCameraItem);
        mItemMap.put("FOOD_MODE", mFoodItem);
        mItemMap.put("SMARTCAM_MODE", mAICamItem);
        mItemMap.put("SLOW_MOTION", mSlowmotionItem);
        mItemMap.put("TIME_LAPSE", mTimelapsItem);
        mItemMap.put("LOW_LIGHT", mNightVisionItem);
        mItemMap.put("TELESCOPIC_ANGLE", mTeleItem);
        mItemMap.put("AUTO_FRAMING", mAutoFramingItem);
        mItemMap.put("MOMENT_SLOMO", mMomentItem);
        mItemMap.put("TRIPLE_SHOT", mTripleShotItem);
        // Same split as MANUAL_MODE: photo portrait for image intents, video portrait otherwise.
        if (mInf.isAssistantImageIntent()) {
            mItemMap.put("PORTRAIT", mOutfocusItem);
        } else {
            mItemMap.put("PORTRAIT", mVideoOutfocusItem);
        }
        mItemMap.put("PENTA_SHOT", mPentaShotItem);
        mItemMap.put("STORY_SHOT", mStoryShotItem);
        // With the extra absent, getStringFlag is given null as its default, and
        // "SPOTLIGHT".equals(null) is false, so the studio item is chosen. Only an exact
        // "SPOTLIGHT" value selects the spotlight item.
        if ("SPOTLIGHT".equals(mInf.getStringFlag("android.intent.extra.CAMERA_SUB_MODE", null))) {
            mItemMap.put("STUDIO", mSpotlightItem);
        } else {
            mItemMap.put("STUDIO", mStudioItem);
        }
        mItemMap.put("ASMR", mASMRItem);
        mItemMap.put("SUPER_WIDE_ANGLE", mSuperWideCameraItem);
        mItemMap.put("AI_ACTION_SHOT", mAIActionShotItem);
        mItemMap.put("UHD_TIME_LAPSE", mUHDTimelapseItem);
        mItemMap.put("SUPER_STEADY", mSuperSteadyItem);
        // These two keys exist only on swivel models; elsewhere getItem returns null for them
        // rather than an unsupported item.
        if (ModelProperties.isSwivelModel()) {
            mItemMap.put("GIMBAL", mGimbalItem);
            mItemMap.put("DUAL_RECORDING", mDualRecordingItem);
        }
    }

    /**
     * Returns null for any name not put in makeItemMap, including a null name, since
     * HashMap.get(null) finds no entry here.
     */
    public AssistantItem getItem(String item) {
        return mItemMap == null ? null : mItemMap.get(item);
    }

    /**
     * A side counts only when both its photo out-of-focus and its out-of-focus recording are
     * supported. For example, rear photo support without rear recording support gives false for
     * the rear side.
     */
    public boolean isVideoOutfocusSupported(boolean isRearCamera) {
        if (isRearCamera) {
            return FunctionProperties.isSupportedRearOutfocus()
                    && FunctionProperties.isSupportedRearOutfocusRecording();
        } else {
            return FunctionProperties.isSupportedFrontOutfocus()
                    && FunctionProperties.isSupportedFrontOutfocusRecording();
        }
    }

    /**
     * Cinema always uses camera 0. checkCameraId ignores its arguments and stores 0 as both the
     * current and the rear camera id.
     */
    private AssistantItem mCineItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_cinema");
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(),
                    0);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(),
                    0);
            return 0;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_cinema";
        }
    };

    /**
     * In the isFront ? 2 : stored-rear pattern below, a front request switches to id 2, and that
     * id is also written as the rear camera id. Otherwise the stored rear id is kept and written
     * back unchanged.
     */
    private AssistantItem mManualVideoItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_manual_video");
        }

        // For example, isFront false with a stored rear id of 0 returns 0 and rewrites 0 to both
        // preferences.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_manual_video";
        }
    };

    /**
     * Shares the camera-id logic of the manual video item and differs only in its mode and photo
     * layout; it is used for image intents.
     */
    private AssistantItem mManualCameraItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_manual_camera");
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_manual_camera";
        }
    };

    /**
     * Support comes from the Graphy feature check, but the item starts the manual photo mode, so
     * Graphy requests open manual camera.
     */
    private AssistantItem mGraphyItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedGraphy();
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_manual_camera";
        }
    };

    /**
     * Supported when either panorama variant is configured; getInitMode prefers the first variant
     * when both exist.
     */
    private AssistantItem mPanoramaItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_panorama_lg") ||
                    ConfigurationUtil.containsMode("mode_panorama_lg_raw");
        }

        // The fallback to the raw variant assumes isSupported was true. If neither mode is
        // configured, this still returns the raw variant name.
        @Override
        public String getInitMode() {
            return ConfigurationUtil.containsMode("mode_panorama_lg") ?
                    "mode_panorama_lg" : "mode_panorama_lg_raw";
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }
    };

    /**
     * Support and initial mode read the camera id already stored in preferences, not the id passed
     * to checkCameraId. Calling checkCameraId first can therefore change what isSupported and
     * getInitMode report.
     */
    private AssistantItem mWideCameraItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            // A front-specified request, or a stored non-rear id, checks front wide-angle support
            // even if rear wide angle exists.
            boolean isCameraIdRearCamera = CameraIdProperties.isRearCamera(SharedPreferenceUtil.getCameraId(mInf.getSCInf().getActCtx()));
            if (!mInf.isFrontSpecified() && isCameraIdRearCamera) {
                return CameraIdProperties.isSupportRearWideAngle();
            } else {
                return CameraIdProperties.isSupportFrontWideAngle();
            }
        }

        // Rear: normal photo or normal video by intent. Front with beauty shot: front photo or
        // normal video. Front without beauty shot: gesture shot or normal, chosen by gesture
        // support, whatever the intent.
        @Override
        public String getInitMode() {
            boolean isCameraIdRearCamera = CameraIdProperties.isRearCamera(SharedPreferenceUtil.getCameraId(mInf.getSCInf().getActCtx()));
            boolean isSpecifiedImageIntent = mInf.isAssistantImageIntent();
            if (isCameraIdRearCamera) {
                return isSpecifiedImageIntent ? "mode_normal" :
                        "mode_normal_video";
            } else if (FunctionProperties.isSupportedBeautyShot()) {
                return isSpecifiedImageIntent ? "mode_front" :
                        "mode_normal_video";
            } else {
                return FunctionProperties.isSupportedGestureShot() ?
                        "mode_gestureshot" : "mode_normal";
            }
        }

        @Override
        public String getCmdButtonLayout() {
            return mInf.isAssistantImageIntent() ?
                    "photo_bg" : "video_bg";
        }

        // A rear cameraId becomes 2, stored as current and rear. A front cameraId becomes 4 when
        // more than one valid front camera exists, stored as current and front.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int changedCameraId;
            if (CameraIdProperties.isRearCamera(cameraId)) {
                changedCameraId = 2;
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), changedCameraId);
                SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), changedCameraId);
            } else {
                // With a single front camera there is no second front id to switch to, so the id
                // is kept and only the crop-angle button choice is stored as 1.
                if (CameraIdProperties.getValidFrontCameraCount() > 1) {
                    changedCameraId = 4;
                    SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), changedCameraId);
                    SharedPreferenceUtil.saveFrontCameraId(mInf.getSCInf().getActCtx(), changedCameraId);
                } else {
                    changedCameraId = cameraId;
                    SharedPreferenceUtil.saveCropAngleButtonId(mInf.getSCInf().getActCtx(), 1);
                }
            }
            return changedCameraId;
        }
    };

    /**
     * Uses the shared front-to-2, else stored-rear camera selection, and shows a layout that
     * offers both photo and video.
     */
    private AssistantItem mFoodItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_food");
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_food";
        }

    };

    /**
     * Initial mode depends on whether smart cam runs inside auto mode and on the stored camera id.
     * The same request can start normal, front, smart cam or front smart cam.
     */
    private AssistantItem mAICamItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedSmartCam(mInf.getSCInf().getActCtx());
        }

        @Override
        public String getInitMode() {

            boolean isCameraIdRear = CameraIdProperties.isRearCamera(SharedPreferenceUtil.getCameraId(mInf.getSCInf().getActCtx()));
            if (FunctionProperties.isAutoModeSmartCamSupported()) {
                return isCameraIdRear ?
                        "mode_normal" : "mode_front";
            } else {
                return isCameraIdRear ?
                        "mode_smart_cam" : "mode_smart_cam_front";
            }
        }

        // Leaves the camera as requested and writes no preferences, so getInitMode sees whatever
        // id is already stored.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            return cameraId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_video_bg";
        }
    };

    /**
     * Photo portrait item, chosen for image intents. An explicit front or rear request wins when
     * that side supports out-of-focus; otherwise the stored camera's side is tried first, then the
     * other side, then normal mode.
     */
    private AssistantItem mOutfocusItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedRearOutfocus()
                    || FunctionProperties.isSupportedFrontOutfocus();
        }

        // For example, rear-specified on a device with only front out-of-focus skips the second
        // check, then reads the stored id. A rear stored id finds no rear support and returns the
        // front mode.
        @Override
        public String getInitMode() {
            boolean isRearCamera = CameraIdProperties.isRearCamera(
                    SharedPreferenceUtil.getCameraId(mInf.getSCInf().getActCtx()));

            if (mInf.isFrontSpecified() && FunctionProperties.isSupportedFrontOutfocus()) {
                return "mode_front_outfocus";
            } else if (mInf.isRearSpecified() && FunctionProperties.isSupportedRearOutfocus()) {
                return "mode_rear_outfocus";
            }

            // Reached only when no specified side matched, including when a specified side lacks
            // support.
            if (isRearCamera) {
                if (FunctionProperties.isSupportedRearOutfocus()) {
                    return "mode_rear_outfocus";
                } else if (FunctionProperties.isSupportedFrontOutfocus()) {
                    return "mode_front_outfocus";
                }
            } else {
                if (FunctionProperties.isSupportedFrontOutfocus()) {
                    return "mode_front_outfocus";
                } else if (FunctionProperties.isSupportedRearOutfocus()) {
                    return "mode_rear_outfocus";
                }
            }
            return "mode_normal";
        }

        // Video-capable layout is shown only when video out-of-focus covers the side picked by
        // getInitMode. For example, a value of 1 with the rear mode gives photo_video_bg, while a
        // value of 1 with the front mode gives photo_bg.
        @Override
        public String getCmdButtonLayout() {
            String initMode = getInitMode();
            // 3: video outfocus on both cameras, 1: rear only, 2: front only
            if (FunctionProperties.getVideoOutFocusSupportedValue()
                    == 3 ||
                    ("mode_rear_outfocus".equals(initMode)
                            && FunctionProperties.getVideoOutFocusSupportedValue()
                            == 1) ||
                    ("mode_front_outfocus".equals(initMode)
                            && FunctionProperties.getVideoOutFocusSupportedValue()
                            == 2)) {
                return "photo_video_bg";
            } else {
                return "photo_bg";
            }
        }

        // Follows the same side priority as getInitMode but reads cameraId's side from the
        // argument, not from preferences, so the two can pick different sides. The returned id can
        // be a dual-camera constant while the stored current id is the single camera id.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            boolean isRearCamera = CameraIdProperties.isRearCamera(cameraId);

            // The front branches store the stored front id as current without re-saving it as the
            // front id. The rear-specified branch likewise does not re-save the rear id.
            if (mInf.isFrontSpecified() && FunctionProperties.isSupportedFrontOutfocus()) {
                int id = SharedPreferenceUtil.getFrontCameraId(mInf.getSCInf().getActCtx());
                cameraId = ConfigurationUtil.isDualOutfocus(false) ?
                        CameraConstants.FRONT_DUAL_CAMERA : id;
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), id);
            } else if (mInf.isRearSpecified() && FunctionProperties.isSupportedRearOutfocus()) {
                int id = SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
                cameraId = ConfigurationUtil.isDualOutfocus(true) ?
                        CameraConstants.REAR_DUAL_CAMERA : id;
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), id);
            } else {
                // The rear fallbacks here force id 0 as current and rear, unlike the
                // rear-specified branch, which keeps the stored rear id.
                if (isRearCamera) {
                    if (FunctionProperties.isSupportedRearOutfocus()) {
                        cameraId = ConfigurationUtil.isDualOutfocus(true) ?
                                CameraConstants.REAR_DUAL_CAMERA : 0;
                        SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), 0);
                        SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), 0);
                    } else if (FunctionProperties.isSupportedFrontOutfocus()) {
                        int id = SharedPreferenceUtil.getFrontCameraId(mInf.getSCInf().getActCtx());
                        cameraId = ConfigurationUtil.isDualOutfocus(false) ?
                                CameraConstants.FRONT_DUAL_CAMERA : id;
                        SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), id);
                    }
                } else {
                    if (FunctionProperties.isSupportedFrontOutfocus()) {
                        int id = SharedPreferenceUtil.getFrontCameraId(mInf.getSCInf().getActCtx());
                        cameraId = ConfigurationUtil.isDualOutfocus(false) ?
                                CameraConstants.FRONT_DUAL_CAMERA : id;
                        SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), id);
                    } else if (FunctionProperties.isSupportedRearOutfocus()) {
                        cameraId = ConfigurationUtil.isDualOutfocus(true) ?
                                CameraConstants.REAR_DUAL_CAMERA : 0;
                        SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), 0);
                        SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), 0);
                    }
                }
            }
            // If neither side supports out-of-focus, cameraId comes back unchanged and nothing is
            // written.
            return cameraId;
        }
    };

    /**
     * Video portrait item, used for non-image intents. A side counts only if
     * isVideoOutfocusSupported passes, so both photo and recording support are needed.
     */
    private AssistantItem mVideoOutfocusItem = new AssistantItem() {
        @Override
        public String getInitMode() {
            boolean isRearCamera = CameraIdProperties.isRearCamera(
                    SharedPreferenceUtil.getCameraId(mInf.getSCInf().getActCtx()));
            String mode;

            // Only an explicit front request overrides the stored camera; a rear request has no
            // override and falls through to the stored id.
            if (mInf.isFrontSpecified() && isVideoOutfocusSupported(false)) {
                mode = "mode_front_outfocus";
            } else if (isRearCamera) {
                if (isVideoOutfocusSupported(true)) {
                    mode = "mode_rear_outfocus";
                } else if (isVideoOutfocusSupported(false)) {
                    mode = "mode_front_outfocus";
                } else {
                    mode = "mode_normal";
                }
            } else {
                if (isVideoOutfocusSupported(false)) {
                    mode = "mode_front_outfocus";
                } else if (isVideoOutfocusSupported(true)) {
                    mode = "mode_rear_outfocus";
                } else {
                    mode = "mode_normal";
                }
            }
            return mode;
        }

        @Override
        public boolean isSupported() {
            return isVideoOutfocusSupported(true) || isVideoOutfocusSupported(false);
        }

        // Picks the side from getInitMode, which reads the stored camera id, so the cameraId
        // argument only matters when neither side is supported. Front uses id 1 and rear uses id 0
        // in preferences, while the return may be the dual constant.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            String initMode = getInitMode();
            if ("mode_rear_outfocus".equals(initMode)) {
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), 0);
                SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), 0);
                cameraId = ConfigurationUtil.isDualOutfocus(true) ?
                        CameraConstants.REAR_DUAL_CAMERA : 0;
            } else if ("mode_front_outfocus".equals(initMode)) {
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), 1);
                SharedPreferenceUtil.saveFrontCameraId(mInf.getSCInf().getActCtx(), 1);
                cameraId = ConfigurationUtil.isDualOutfocus(false) ?
                        CameraConstants.FRONT_DUAL_CAMERA : 1;
            }
            // Mode normal leaves cameraId and preferences untouched.
            return cameraId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_video_bg";
        }

    };

    /**
     * Studio mode follows the stored camera's side, while checkCameraId follows the argument's
     * side. Calling checkCameraId first makes the two agree.
     */
    private AssistantItem mStudioItem = new AssistantItem() {
        @Override
        public String getInitMode() {
            boolean isCameraIdRear = CameraIdProperties.isRearCamera(SharedPreferenceUtil.getCameraId(mInf.getSCInf().getActCtx()));
            return isCameraIdRear ?
                    "mode_rear_studio" :
                    "mode_front_studio";
        }

        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedStudioMode();
        }

        // Rear becomes 0, stored as current and rear. Any other id becomes 1, stored only as the
        // current id, so the saved front id is left unchanged.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId;
            if (CameraIdProperties.isRearCamera(cameraId)) {
                checkedId = 0;
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
                SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            } else {
                checkedId = 1;
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            }
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }
    };

    /**
     * Chosen instead of studio only for the spotlight sub-mode. It always uses camera 1 and the
     * front studio mode, whatever the request.
     */
    private AssistantItem mSpotlightItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isTofSupported(false);
        }

        // Writes only the current camera id; saved rear and front ids stay as they were.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = 1;
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_front_studio";
        }
    };

    /**
     * Uses the shared front-to-2, else stored-rear camera selection, with a video-only layout.
     */
    private AssistantItem mSlowmotionItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_slow_motion");
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_slow_motion";
        }
    };

    /**
     * Same camera logic as slow motion; any non-front request uses the stored rear id.
     */
    private AssistantItem mTimelapsItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_timelapse_video");
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_timelapse_video";
        }
    };

    /**
     * Supported when binning is supported for id 0, and it always starts in normal mode; the
     * low-light effect is not chosen here.
     */
    private AssistantItem mNightVisionItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedBinning(0);
        }

        @Override
        public String getInitMode() {
            return "mode_normal";
        }

        // The camera comes from the binning configuration value, not from the arguments. For
        // example, a value of 9 gives 0, a value of 10 gives 2, and any other value falls back to
        // the stored rear id. The result is stored as current and rear.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId;

            if (ConfigurationUtil.sBINNING_SUPPORTED == 1 ||
                    ConfigurationUtil.sBINNING_SUPPORTED == 9) {
                checkedId = 0;
            } else if (ConfigurationUtil.sBINNING_SUPPORTED == 2 ||
                    ConfigurationUtil.sBINNING_SUPPORTED == 10) {
                checkedId = 2;
            } else {
                checkedId = SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            }
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

    };

    /**
     * Supported only when the rear camera type equals 2. Always uses REAR_CAMERA3, saved as
     * current and rear, with photo or video mode and layout set by the intent.
     */
    private AssistantItem mTeleItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return CameraIdProperties.getCameraTypeRear() == 2;
        }

        @Override
        public String getInitMode() {
            return mInf.isAssistantImageIntent() ? "mode_normal" : "mode_normal_video";
        }

        @Override
        public String getCmdButtonLayout() {
            return mInf.isAssistantImageIntent() ?
                    "photo_bg" : "video_bg";
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = CameraConstants.REAR_CAMERA3;
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }
    };

    /**
     * Starts normal mode when smart cam is part of auto mode, otherwise the smart cam mode; auto
     * framing is not set as a mode here.
     */
    private AssistantItem mAutoFramingItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedAutoFraming(mInf.getSCInf().getActCtx());
        }

        @Override
        public String getInitMode() {
            return FunctionProperties.isAutoModeSmartCamSupported()
                    ? "mode_normal"
                    : "mode_smart_cam";
        }

        // Shared front-to-2, else stored-rear camera selection, as in the other fixed-mode items.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_video_bg";
        }
    };

    /**
     * Reuses the slow-motion support check, camera logic and initial mode, so it differs from
     * SLOW_MOTION only by its key.
     */
    private AssistantItem mMomentItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_slow_motion");
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = isFront ? 2 :
                    SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_slow_motion";
        }
    };

    /**
     * Always switches to id 2, saved as current and rear, whatever the requested camera.
     */
    private AssistantItem mTripleShotItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_triple_shot");
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = 2;
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_triple_shot";
        }
    };

    /**
     * Same fixed id 2 as triple shot; support comes from the penta-shot feature check.
     */
    private AssistantItem mPentaShotItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedPentaShot();
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = 2;
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_penta_shot";
        }
    };

    /**
     * Always uses id 0, saved as current and rear, ignoring the request.
     */
    private AssistantItem mStoryShotItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedStoryShot();
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), 0);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), 0);
            return 0;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_storyshot";
        }
    };

    /**
     * Keeps a rear cameraId as it is. A non-rear id is replaced by the stored rear id, which is
     * written as current only, since the rear id is already saved.
     */
    private AssistantItem mASMRItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedASMR();
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = cameraId;
            if (!CameraIdProperties.isRearCamera(cameraId)) {
                checkedId = SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            }
            return checkedId;

        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_normal_video";
        }
    };

    /**
     * Always uses id 2, saved as current and rear, in normal photo mode.
     */
    private AssistantItem mSuperWideCameraItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedUltraWide();
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), 2);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), 2);
            return 2;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_normal";
        }
    };

    /**
     * Always uses id 0, saved as current and rear, in normal photo mode; support comes from the
     * final-cut feature check.
     */
    private AssistantItem mAIActionShotItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedFinalCut();
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), 0);
            SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), 0);
            return 0;
        }

        @Override
        public String getCmdButtonLayout() {
            return "photo_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_normal";
        }
    };

    /**
     * Same camera rule as the ASMR item: a rear id passes through and a non-rear id falls back to
     * the stored rear id. It reuses the time-lapse mode and its support check.
     */
    private AssistantItem mUHDTimelapseItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ConfigurationUtil.containsMode("mode_timelapse_video");
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = cameraId;
            if (!CameraIdProperties.isRearCamera(cameraId)) {
                checkedId = SharedPreferenceUtil.getRearCameraId(mInf.getSCInf().getActCtx());
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
            }
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_timelapse_video";
        }
    };

    /**
     * A rear id passes through unchanged. A non-rear id becomes 2 and is saved as current and
     * rear, which replaces any stored rear choice.
     */
    private AssistantItem mSuperSteadyItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return FunctionProperties.isSupportedSuperSteadyCam();
        }

        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            int checkedId = cameraId;
            if (!CameraIdProperties.isRearCamera(cameraId)) {
                checkedId = 2;
                SharedPreferenceUtil.setCameraId(mInf.getSCInf().getActCtx(), checkedId);
                SharedPreferenceUtil.saveRearCameraId(mInf.getSCInf().getActCtx(), checkedId);
            }
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_normal_video";
        }
    };

    /**
     * Only reachable on swivel models, yet isSupported re-checks the model along with mode support
     * and the live swivel state. The swivel state can change after the map is built.
     */
    private AssistantItem mGimbalItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ModelProperties.isSwivelModel()
                    && mInf.isSwivelSupportedMode()
                    && mInf.getSCInf().isSwivelState();
        }

        // Returns 0 without writing any preference, unlike most items, so stored ids are left as
        // they were.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            return 0;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_swivel_gimbal_video";
        }
    };
    /**
     * Same support rule as gimbal, with the dual-recording mode.
     */
    private AssistantItem mDualRecordingItem = new AssistantItem() {
        @Override
        public boolean isSupported() {
            return ModelProperties.isSwivelModel()
                    && mInf.isSwivelSupportedMode()
                    && mInf.getSCInf().isSwivelState();
        }

        // Like gimbal, returns 0 and leaves the stored camera ids untouched.
        @Override
        public int checkCameraId(int cameraId, boolean isFront, boolean isRearSpecified) {
            return 0;
        }

        @Override
        public String getCmdButtonLayout() {
            return "video_bg";
        }

        @Override
        public String getInitMode() {
            return "mode_swivel_dual_recording";
        }
    };

}
