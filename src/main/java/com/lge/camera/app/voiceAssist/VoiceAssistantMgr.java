/*
 * Extras are read from the activity's intent on the first flag access and kept in a FlagState, and
 * every getter calls loadFlags first, so the order of calls does not matter. Start-up questions
 * (initial mode, camera id, swivel support) are answered by a per-mode item from
 * VoiceAssistantItem or by the built-in default item. After the first preview frame a delayed
 * command applies sizes and beauty, then presses the shutter or record button through the
 * VoiceAssistantInf given to the constructor. Loading only sticks once the shot context can return
 * the activity.
 */
package com.lge.camera.app.voiceAssist;

import android.content.Intent;
import android.util.DisplayMetrics;

import com.lge.camera.app.ShotCtxImpl;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Turns the extras of an assistant intent (marked with android.intent.extra.VOICE_ASSISTANT) into
 * flags: the shot mode and the camera to start with, the picture or video size, and, once the
 * preview runs, the capture or recording the assistant asked for. Flags are read from the
 * launching intent on first use and live until clearAllFlags.
 */
public class VoiceAssistantMgr implements VoiceAssistantMgrInf {
    /**
     * Only an intent whose boolean extra under this key is true gets any flags; any other intent
     * leaves the state empty.
     */
    private static final String FLAG_VOICE_ASSISTANT = "android.intent.extra.VOICE_ASSISTANT";
    private static final String FLAG_CAMERA_MODE = "android.intent.extra.CAMERA_MODE";
    /**
     * Read only when present in the intent, so an absent key keeps each getter's default;
     * CAMERA_OPEN_ONLY defaults to true, meaning no capture unless the intent sets it to false.
     */
    private static final String[] BOOLEAN_FLAGS = {
            "android.intent.extra.USE_FRONT_CAMERA",
            "android.intent.extra.USE_REAR_CAMERA",
            "android.intent.extra.CAMERA_OPEN_ONLY",
            "android.intent.extra.MAKEUP_ENABLE"};
    /**
     * Stored only when the extra is non-null; PICTURE_SIZE is rewritten afterwards by
     * toSizeString.
     */
    private static final String[] STRING_FLAGS = {
            FLAG_CAMERA_MODE,
            "android.intent.extra.CAMERA_SUB_MODE",
            "android.intent.extra.PICTURE_SIZE",
            "android.intent.extra.VIDEO_SIZE"};
    /**
     * Mode names for which isSwivelSupportedMode answers true; any other named mode answers false.
     */
    private static final HashSet<String> SWIVEL_MODES = new HashSet<String>(Arrays.asList(
            "GIMBAL", "DUAL_RECORDING", "SLOW_MOTION", "MOMENT_SLOMO", "TIME_LAPSE", "UHD_TIME_LAPSE"));
    /**
     * Wait passed with command 502 between the first preview frame and the assistant command.
     */
    private static final long COMMAND_DELAY = 500;

    private final VoiceAssistantInf mInf;
    private final FlagState mFlagState = new FlagState();
    /**
     * Built on the first request that names a mode and kept for later lookups.
     */
    private VoiceAssistantItem mItems = null;
    /**
     * Set once the intent has been read or the flags cleared, so the intent's extras are read at
     * most once.
     */
    private boolean mLoaded = false;

    /**
     * Without a mode item (no mode, or one this device lacks) the plain photo, selfie or video
     * mode is used, following the intent and the requested camera.
     */
    private final AssistantItemImpl mDefaultItem = new AssistantItemImpl() {
        @Override
        public String getInitMode() {
            // Video intents always start in the normal video mode, whatever camera is asked for.
            if (isAssistantVideoIntent()) {
                return "mode_normal_video";
            }
            // Front is chosen when front is asked for, when makeup is on, or, with no rear
            // request, when the saved camera id is a front one; e.g. no extras and a saved front
            // id give mode_front.
            boolean front = isFrontSpecified() || getBooleanFlag("android.intent.extra.MAKEUP_ENABLE", false)
                    || (!isRearSpecified() && CameraIdProperties.isFrontCamera(
                    SharedPreferenceUtil.getCameraId(getSCInf().getActCtx())));
            return front ? "mode_front" : "mode_normal";
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public int checkCameraId(int cameraId, boolean frontSpecified, boolean rearSpecified) {
            int checkedId = cameraId;
            // A request for the other side replaces the id with the saved id for that side; e.g.
            // USE_FRONT_CAMERA with a rear id returns the stored front id. Matching requests, or
            // none, keep the id.
            if (frontSpecified && CameraIdProperties.isRearCamera(cameraId)) {
                checkedId = SharedPreferenceUtil.getFrontCameraId(getSCInf().getActCtx());
            } else if (rearSpecified && !CameraIdProperties.isRearCamera(cameraId)) {
                checkedId = SharedPreferenceUtil.getRearCameraId(getSCInf().getActCtx());
            }
            // Preferences are written only when the id changed, so the next open uses the same
            // camera.
            if (checkedId != cameraId) {
                SharedPreferenceUtil.setCameraId(getSCInf().getActCtx(), checkedId);
            }
            return checkedId;
        }

        @Override
        public String getCmdButtonLayout() {
            return isAssistantVideoIntent() ? "video_bg" : "photo_bg";
        }
    };

    /**
     * One instance is kept so removeCmd can find and drop the same runnable that sendCmd posted.
     */
    private final Runnable mAssistantCommand = new Runnable() {
        @Override
        public void run() {
            doAssistantCommand();
        }
    };

    public VoiceAssistantMgr(VoiceAssistantInf inf) {
        mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    /**
     * Reads the flags now; the getters would otherwise read them on first use.
     */
    public void init() {
        loadFlags();
    }

    /**
     * Drops a pending assistant command so it cannot run after unload.
     */
    public void unload() {
        removeAssistantDelayedCommand();
    }

    /**
     * Reads the launching intent once; the standard extra names win over the assistant's own.
     */
    private void loadFlags() {
        if (mLoaded) {
            return;
        }
        Intent intent = getIntent();
        // With no activity yet, mLoaded stays false and the next getter tries again.
        if (intent == null) {
            return;
        }
        mLoaded = true;
        // Cleared before the assistant check, so a plain launch leaves no stale flags.
        mFlagState.clear();
        if (!intent.getBooleanExtra(FLAG_VOICE_ASSISTANT, false)) {
            return;
        }
        IntentAdapter adapter = new IntentAdapter(intent);
        for (String key : BOOLEAN_FLAGS) {
            if (adapter.hasExtra(key)) {
                mFlagState.setFlag(key, adapter.getBooleanExtra(key, false));
            }
        }
        for (String key : STRING_FLAGS) {
            String value = adapter.getStringExtra(key);
            if (value != null) {
                mFlagState.setFlag(key, value);
            }
        }
        // Kept as an Integer and only when present; getIntFlag returns its default otherwise.
        if (adapter.hasExtra("android.intent.extra.TIMER_DURATION_SECONDS")) {
            mFlagState.setFlag("android.intent.extra.TIMER_DURATION_SECONDS",
                    adapter.getIntegerExtra("android.intent.extra.TIMER_DURATION_SECONDS", 0));
        }
        // Converted after all reads, so getStringFlag returns the width x height form.
        String pictureSize = (String) mFlagState.getFlag("android.intent.extra.PICTURE_SIZE");
        if (pictureSize != null) {
            mFlagState.setFlag("android.intent.extra.PICTURE_SIZE", toSizeString(pictureSize));
        }
        mFlagState.setHasAnyFlags(true);
        CamLog.i("CameraApp", "-Voice Assistant- mode : " + getStringFlag(FLAG_CAMERA_MODE, null)
                + ", front : " + isFrontSpecified() + ", open only : "
                + getBooleanFlag("android.intent.extra.CAMERA_OPEN_ONLY", true));
    }

    /**
     * Named ratios become a width x height string: FullVision is the screen's own ratio.
     */
    private String toSizeString(String size) {
        // On a 1080 x 2340 screen this gives "2340x1080": the longer side always comes first,
        // whatever the orientation. Any other value passes through unchanged.
        if ("FullVision".equals(size)) {
            DisplayMetrics dm = getSCInf().getActCtx().getResources().getDisplayMetrics();
            return Math.max(dm.widthPixels, dm.heightPixels) + "x" + Math.min(dm.widthPixels, dm.heightPixels);
        }
        return size;
    }

    private Intent getIntent() {
        // Null when the shot context or its activity is not there yet; loadFlags then leaves
        // nothing loaded.
        if (getSCInf() == null || getSCInf().getAct() == null) {
            return null;
        }
        return getSCInf().getAct().getIntent();
    }

    public boolean isAssistantSpecified() {
        loadFlags();
        return mFlagState.hasAnyFlags(getIntent());
    }

    /**
     * Loads first, so a value set here is not wiped by the clear of a later first load.
     */
    public void setFlag(String key, Object value) {
        loadFlags();
        mFlagState.setFlag(key, value);
    }

    public boolean getBooleanFlag(String key, boolean defValue) {
        loadFlags();
        Object value = mFlagState.getFlag(key);
        // A missing value, or one of another type, gives defValue; e.g. the String "true" under a
        // boolean key still returns defValue.
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public int getIntFlag(String key, int defValue) {
        loadFlags();
        Object value = mFlagState.getFlag(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    @Override
    public String getStringFlag(String key, String defValue) {
        loadFlags();
        Object value = mFlagState.getFlag(key);
        return value instanceof String ? (String) value : defValue;
    }

    public void clearAllFlags() {
        // Marks the flags as loaded, so no later getter reads the still-attached intent again and
        // the cleared state sticks.
        mLoaded = true;
        mFlagState.clear();
    }

    @Override
    public boolean isAssistantImageIntent() {
        return mInf.isAssistantImageIntent();
    }

    private boolean isAssistantVideoIntent() {
        return mInf.isAssistantVideoIntent();
    }

    @Override
    public boolean isFrontSpecified() {
        return getBooleanFlag("android.intent.extra.USE_FRONT_CAMERA", false);
    }

    @Override
    public boolean isRearSpecified() {
        return getBooleanFlag("android.intent.extra.USE_REAR_CAMERA", false);
    }

    @Override
    public boolean isSwivelSupportedMode() {
        String mode = getStringFlag(FLAG_CAMERA_MODE, null);
        // With no mode named, swivel support follows whether the intent is a video one.
        return mode == null ? isAssistantVideoIntent() : SWIVEL_MODES.contains(mode);
    }

    /**
     * The item of the requested mode when this device supports it, else the default item.
     */
    private AssistantItem getAssistantItem() {
        String mode = getStringFlag(FLAG_CAMERA_MODE, null);
        if (mode != null) {
            // An unknown or unsupported mode logs a warning and falls back to the default item.
            if (mItems == null) {
                mItems = new VoiceAssistantItem(this);
            }
            AssistantItem item = mItems.getItem(mode);
            if (item != null && item.isSupported()) {
                return item;
            }
            CamLog.w("CameraApp", "-Voice Assistant- mode not supported : " + mode);
        }
        return mDefaultItem;
    }

    public String getAssistantInitMode() {
        String mode = getAssistantItem().getInitMode();
        CamLog.d("CameraApp", "-Voice Assistant- init mode : " + mode);
        return mode;
    }

    public int checkCameraId(int cameraId) {
        // Front and rear requests go to the chosen item, which may change and save the id.
        return getAssistantItem().checkCameraId(cameraId, isFrontSpecified(), isRearSpecified());
    }

    /**
     * Once the first preview frame arrives, the requested sizes are applied and, unless the
     * assistant asked only to open the camera, the capture or recording is started.
     */
    public void onOneShotPreviewCallbackDone() {
        if (!isAssistantSpecified()) {
            return;
        }
        // An earlier pending command is removed first, so repeated preview callbacks restart the
        // wait instead of queuing several commands.
        removeAssistantDelayedCommand();
        getSCInf().sendCmd(502, mAssistantCommand, COMMAND_DELAY);
    }

    public void removeAssistantDelayedCommand() {
        if (getSCInf() != null) {
            getSCInf().removeCmd(502, mAssistantCommand);
        }
    }

    private void doAssistantCommand() {
        // Checked again at run time, since flags may have been cleared during the wait.
        if (!isAssistantSpecified()) {
            return;
        }
        // Sizes are changed only when the interface is a ShotCtxImpl, and only for sizes the
        // intent gave.
        if (mInf instanceof ShotCtxImpl) {
            if (getStringFlag("android.intent.extra.PICTURE_SIZE", null) != null) {
                ((ShotCtxImpl) mInf).changePictureSizeForVoiceAssistant();
            }
            if (getStringFlag("android.intent.extra.VIDEO_SIZE", null) != null) {
                ((ShotCtxImpl) mInf).changeVideoSizeForVoiceAssistant();
            }
        }
        // The beauty button is pressed before the shutter, so it applies to this capture.
        if (getBooleanFlag("android.intent.extra.MAKEUP_ENABLE", false)) {
            mInf.callBeautyBtnClick();
        }
        // With the default of true, capture happens only when the intent set CAMERA_OPEN_ONLY to
        // false.
        if (getBooleanFlag("android.intent.extra.CAMERA_OPEN_ONLY", true)) {
            return;
        }
        // Video intents press record and all others the shutter; the result is only logged.
        boolean started = isAssistantVideoIntent() ? mInf.onRecBtnClicked() : mInf.onShutterClicked();
        CamLog.i("CameraApp", "-Voice Assistant- capture started : " + started);
    }
}
