/*
 * Builds LDB broadcast strings that describe camera use and sends them through
 * LdbUtil.sendLDBIntent. It covers how the app was entered, each capture or recording, and loop
 * recording. One shared LdbSender comes from get, which rebinds it to the LDBInf passed on each
 * call, so every later lookup goes through the interface supplied last. After a capture or
 * recording, the payload is a run of key=value; pairs. It is built from the shot mode, camera
 * state and enabled list settings, with a tail from the interface, and is sent from a new
 * background thread.
 */
package com.lge.camera.util.ldb;

import com.lge.camera.app.CtxInf;
import com.lge.camera.settings.CameraPreference;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.settings.PreferenceGroup;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.QuickWindowUtils;
import com.lge.camera.util.SettingKeyWrapper;

public class LdbSender {
    /**
     * Created on the first call to get and reused afterwards.
     */
    public static LdbSender mSender;
    public LDBInf mInf;

    public interface LDBInf extends CtxInf {
        String getLDBNonSettingString(String ldbData);
    }

    /**
     * Synchronized so that two first callers cannot each create a sender. The given inf replaces
     * the stored one even when the sender already exists.
     */
    public static synchronized LdbSender get(LDBInf inf) {
        if (mSender == null) {
            mSender = new LdbSender(inf);
        }
        return mSender.updateInf(inf);
    }

    public LdbSender(LDBInf inf) {
        this.mInf = inf;
    }

    public LdbSender updateInf(LDBInf inf) {
        this.mInf = inf;
        return this;
    }

    /**
     * The category value is a bit mask that getLdbSettingString uses to pick which settings go
     * into the payload.
     */
    public void sendLDBIntentOnTakePictureAfter(boolean isManualMode) {
        if (isManualMode) {
            sendLDBIntentAfterContentsCreated("Camera_ManualCaptureMode", 4, false, isManualMode);
        } else {
            sendLDBIntentAfterContentsCreated("Camera_CaptureMode", 1, false, isManualMode);
        }
    }

    public void sendLDBIntentOnAfterStopRecording(boolean isManualMode) {
        if (isManualMode) {
            sendLDBIntentAfterContentsCreated("Camera_ManualRecordingMode", 8, true, isManualMode);
        } else {
            sendLDBIntentAfterContentsCreated("Camera_RecordingMode", 2, true, isManualMode);
        }
    }

    public void sendLDBIntentOnLoopRecording() {
        String filmData = "None";
        // Any film emulator value other than "0_film.dat" is reported as "Film", including null,
        // because equals is called on the literal.
        if (!"0_film.dat".equals(this.mInf.getSCInf().getSettingValue("key_film_emulator"))) {
            filmData = "Film";
        }
        LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Loop_Recording", -1, filmData);
    }

    protected void sendLDBIntentAfterContentsCreated(final String ldbKey, final int category, final boolean isRecording, final boolean isManualMode) {
        // The skip flag works once. It is cleared here, nothing is sent for this capture, and the
        // next call sends as usual.
        if (LdbUtil.skipNextLdbBroadcast()) {
            LdbUtil.setSkipNextLdbBroadcast(false);
        } else {
            // The payload is built inside run, so settings are read when the thread runs rather
            // than when this method is called.
            new Thread(new Runnable() {
                public void run() {
                    CamLog.d("CameraApp", "sendLDBIntentAfterContentsCreated [START]");
                    LdbUtil.sendLDBIntent(LdbSender.this.mInf.getSCInf().getActCtx(), ldbKey, -1, LdbSender.this.getLdbStringExtra(ldbKey, category, isRecording, isManualMode));
                    CamLog.d("CameraApp", "sendLDBIntentAfterContentsCreated [END]");
                }
            }).start();
        }
    }

    private String getLdbStringExtra(String ldbKey, int category, boolean isRecording, boolean isManualMode) {
        // Pairs come in a fixed order: common fields first, then enabled settings, then the
        // interface's tail.
        return (getLdbCommonString(isRecording, isManualMode) + getLdbSettingString(category)) + getLDBNonSettingString();
    }

    private String getLdbCommonString(boolean isRecording, boolean isManualMode) {
        String currentShotMode = this.mInf.getSCInf().getCurShotMode();
        // Camera id 0 and rear camera are the defaults used when there is no camera context.
        int id = 0;
        boolean isRearCamera = true;
        if (this.mInf.getSCInf().getCamCtx() != null) {
            id = this.mInf.getSCInf().getCamCtx().getCameraId();
            isRearCamera = this.mInf.getSCInf().getCamCtx().isRearCamera();
        }
        // Collapses any mode containing "mode_beauty" to that name. The collapsed name is also
        // what the picture-size and video-size keys below are built from.
        if (currentShotMode.contains("mode_beauty")) {
            currentShotMode = "mode_beauty";
        }
        String extras = "key_mode=" + currentShotMode + ";";
        extras = extras + "shutter_type=" + LdbUtil.getShutterType() + ";";
        extras = extras + "camera_id=" + LdbUtil.getLDBCameraId(this.mInf.getSCInf().getActCtx(), isRearCamera) + ";";
        extras = extras + "zoom=" + this.mInf.getSCInf().getParamUpdater().getParamValue("zoom") + ";";
        // EV is reported only when the AE bar is enabled.
        if (this.mInf.getSCInf().getFocusMgr().isAEBarEnableCondition()) {
            extras = extras + "ev_control=" + this.mInf.getSCInf().getFocusMgr().getAeBarValue() + ";";
        }
        // Photos add picture-size, and multi_shot only outside manual mode. Manual recordings read
        // the fixed manual size key; other recordings use a key derived from the mode and camera
        // id.
        if (!isRecording) {
            extras = extras + "picture-size=" + this.mInf.getSCInf().getSettingValue(SettingKeyWrapper.getPictureSizeKey(currentShotMode, id)) + ";";
            if (!isManualMode) {
                return extras + "multi_shot=" + LdbUtil.getMultiShotState() + ";";
            }
            return extras;
        } else if (isManualMode) {
            return extras + "key_video_recordsize=" + this.mInf.getSCInf().getSettingValue("key_manual_video_size") + ";";
        } else {
            return extras + "key_video_recordsize=" + this.mInf.getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(currentShotMode, id)) + ";";
        }
    }

    private String getLdbSettingString(int category) {
        PreferenceGroup prefGroup = this.mInf.getSCInf().getSettingCtx().getSetting().getPreferenceGroup();
        // Without a preference group, no setting pairs are added.
        if (prefGroup == null) {
            return "";
        }
        String prefName = "";
        for (int i = 0; i < prefGroup.size(); i++) {
            CameraPreference pref = prefGroup.get(i);
            // Null entries and preferences that are not list preferences are skipped.
            if (!(pref == null || !(pref instanceof ListPreference))) {
                ListPreference listPref = (ListPreference) pref;
                // For category 4, a key whose getCategory is 6 passes (6 & 4 = 4), while one with
                // 2 fails (2 & 4 = 0).
                String key = listPref.getKey();
                // Only enabled settings whose category bits cover the requested category
                if (this.mInf.getSCInf().getSettingCtx().getSettingMenuEnable(key) && (LdbUtil.getCategory(key) & category) == category) {
                    String value = listPref.getValue();
                    if (!(key == null || value == null)) {
                        // Keys with no LDB feature name map to null and are dropped. Filter values
                        // are translated before they are appended.
                        key = LdbUtil.getLDBFeatureName(key);
                        if (key != null) {
                            if (key.equals("filter")) {
                                value = LdbUtil.getLDBFilterName(value);
                            }
                            prefName = (prefName + key + "=" + value) + ";";
                        }
                    }
                }
            }
        }
        return prefName;
    }

    public String getLDBNonSettingString() {
        // Passes an empty string as the seed, so the interface supplies the whole tail.
        return this.mInf.getLDBNonSettingString("");
    }

    /**
     * The checks run in a fixed priority and the first match wins. For example, a remote shutter
     * intent is reported as "RemoteShutter" even if the volume key check would also match. "None"
     * is sent when nothing matches.
     */
    public void sendLdbOnEntrance() {
        if (AppControlUtil.checkFromRemoteShutter(this.mInf.getSCInf().getAct().getIntent())) {
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "RemoteShutter");
        } else if (QuickWindowUtils.isQuickWindowCameraMode()) {
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "QuickCover");
        } else if (this.mInf.getSCInf().getAct().isFromVolumeKey()) {
            // Volume key entries are split by whether quick shot mode is on.
            if (AppControlUtil.isQuickShotMode()) {
                LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "Volume-QuickshotOn");
            } else {
                LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "Volume-QuickshotOff");
            }
        } else if (this.mInf.getSCInf().getAct().isFromCameraKey()) {
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "CameraKey");
        } else if (this.mInf.getSCInf().getAct().isEnteringDirectFromShortcut()) {
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "AppShotcut");
        } else if (this.mInf.getSCInf().isVoiceAssistantSpecified()) {
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "VoiceAssistant");
        } else if (this.mInf.getSCInf().getAct().isEnteringDirectFromSmartbulletin()) {
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "SmartBulletin");
        } else if (this.mInf.getSCInf().getAct().isAttachIntent()) {
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "Attach");
        } else {
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Entrance", -1, "None");
        }
    }
}
