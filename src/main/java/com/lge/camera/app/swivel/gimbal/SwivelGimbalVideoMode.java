/*
 * Adds gimbal behaviour on top of the swivel video mode, but only while getSCInf().isSwivelState()
 * is true. Outside that state most overrides just defer to the superclass. Lifecycle overrides
 * call super first and then drive a SwivelGimbalMgr. The manager is created in the constructor and
 * receives a camera image-metadata callback, which is registered on the first preview frame and
 * cleared in unload. Settings, QFL items, supported features and requesters are replaced outright
 * in gimbal mode. The video size is narrowed to a few entries and cached in mGimbalVideoSize,
 * which getGimbalVideoSize fills, changeVideoSize updates and onQFLClicked clears.
 */
package com.lge.camera.app.swivel.gimbal;

import android.hardware.camera2.TotalCaptureResult;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersSwivelGimbal;
import com.lge.camera.app.swivel.SwivelVideoMode;
import com.lge.camera.app.swivel.focus.SwivelFocusMgr;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoResolution;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DebugUtil;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.QuadMicUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;

public class SwivelGimbalVideoMode extends SwivelVideoMode implements SwivelGimbalMgr.SwivelGimbalMgrInf {
    /**
     * Cached gimbal video size; null means the next getGimbalVideoSize call derives it again from
     * the stored setting.
     */
    private String mGimbalVideoSize = null;
    private final boolean GIMBAL_ONLY = true;
    /**
     * Created once in the constructor and never reassigned here; it calls back into this object
     * through SwivelGimbalMgrInf, for example onSwivelGimbalModeChange.
     */
    private SwivelGimbalMgr mSwivelGimbalMgr;

    public SwivelGimbalVideoMode(ShotCtxInf context) {
        super(context);
        this.mSwivelGimbalMgr = new SwivelGimbalMgr(this);
        this.mShotModeName = "mode_swivel_gimbal_video";
    }

    /**
     * Read fresh on every call, so one method can see a different answer from the last one if the
     * swivel state changed in between.
     */
    private boolean isGimbalMode() {
        return getSCInf().isSwivelState();
    }

    public void init() {
        super.init();
        // Creates the quad mic manager only if super.init left none and the device supports quad
        // mic; getRecordingTextExtra reads it later.
        if (this.mQuadMicMgr == null && FunctionProperties.isSupportedQuadMic()) {
            this.mQuadMicMgr = new QuadMicMgr(this);
            this.mQuadMicMgr.init();
        }
    }

    /**
     * After the first preview frame, routes every capture result to the gimbal manager, shows the
     * flash indicator if flash is on, shows the gimbal UI and reports the elapsed start time.
     */
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        if (isGimbalMode()) {
            CameraManager.CameraProxy cameraProxy = this.mSCInf.getCamCtx().getCameraDevice();
            if (cameraProxy == null) {
                CamLog.w("CameraApp", "[Gimbal] Camera Device is null. fail to add meta data callback");
                return;
            }
            CamLog.d("CameraApp", "[Gimbal] add meta data callback");
            cameraProxy.setImageMetaCallback(new ICameraCallback.CameraImageMetaCallback() {
                public void onImageMetaData(TotalCaptureResult result) {
                    // The manager is checked when each result arrives, not when the callback is
                    // registered.
                    if (SwivelGimbalVideoMode.this.mSwivelGimbalMgr != null) {
                        SwivelGimbalVideoMode.this.mSwivelGimbalMgr.onImageMetaData(result);
                    }
                }
            });
            if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
                setFlashIndicatorVisibility(true);
            }
            showGimbal(true);
            IntentBroadcastUtil.reportToLAUSSysMon(this.mSCInf.getActCtx(), "CameraGimbalStart", (int) DebugUtil.getElapsedTime("total_1"));
        }
    }

    /**
     * Clears the metadata callback set in onOneShotPreviewCallback; if the device is already null,
     * nothing is cleared.
     */
    public void unload() {
        super.unload();
        if (isGimbalMode()) {
            CameraManager.CameraProxy cameraProxy = this.mSCInf.getCamCtx().getCameraDevice();
            if (cameraProxy == null) {
                return;
            }
            CamLog.d("CameraApp", "[Gimbal] remove meta data callback");
            cameraProxy.setImageMetaCallback(null);
        }
    }

    public void createUi() {
        super.createUi();
        if (isGimbalMode()) {
            this.mSwivelGimbalMgr.createUi();
        }
    }

    public void destroyUi() {
        super.destroyUi();
        if (isGimbalMode()) {
            this.mSwivelGimbalMgr.destroyUi();
        }
    }

    /**
     * State 1 builds the gimbal UI and any other value tears it down; nothing happens outside
     * gimbal mode.
     */
    public void onSwivelStateChanged(int state) {
        super.onSwivelStateChanged(state);
        if (isGimbalMode()) {
            if (state == 1) {
                this.mSwivelGimbalMgr.createUi();
            } else {
                this.mSwivelGimbalMgr.destroyUi();
            }
        }
    }

    public void onSwivelPrevGLSurfaceViewStarted() {
        super.onSwivelPrevGLSurfaceViewStarted();
        if (isGimbalMode()) {
            this.mSwivelGimbalMgr.createUi();
        }
    }

    /**
     * Runs in every swivel state: it anchors the live snapshot button at the vertical centre of
     * the right edge, with a right margin from getSizeP(false, 0.06f). It then shows that button
     * (0) and hides swap camera (8), values matching View.VISIBLE and View.GONE. The focus manager
     * must be a SwivelFocusMgr, or the cast throws.
     */
    public void onSwivelControlSurfaceViewInitialized(Position glRootPos) {
        super.onSwivelControlSurfaceViewInitialized(glRootPos);
        GLPosParam param = this.mLiveSnapshotBtn.getGLView().getPosParam();
        param.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
        param.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.06f), 0);
        this.mLiveSnapshotBtn.getGLView().setPosParam(param);
        this.mLiveSnapshotBtn.setVisibility(0);
        this.mSwapCameraBtn.setVisibility(8);
        ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).reInitUi();
        this.mSCInf.getFocusMgr().initLayout(glRootPos);
    }

    /**
     * Writes the shared PropMgr.SUPPORT flags and returns without calling super, so these values
     * stand for the whole gimbal session. HDR video needs both device support and an HDR10 type
     * other than 3.
     */
    public void setSupportedMode() {
        if (isGimbalMode()) {
            PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt = false;
            PropMgr.SUPPORT.MANUAL_MODE.mSpt = false;
            PropMgr.SUPPORT.AE_CONTROL.mSpt = true;
            PropMgr.SUPPORT.AF.mSpt = false;
            PropMgr.SUPPORT.TOUCH_FOCUS.mSpt = true;
            PropMgr.SUPPORT.MWAF.mSpt = false;
            PropMgr.SUPPORT.TRACKING_AF.mSpt = false;
            PropMgr.SUPPORT.FLASH.mSpt = true;
            PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = true;
            PropMgr.SUPPORT.AUDIO_REC.mSpt = true;
            PropMgr.SUPPORT.INITIAL_HELP.mSpt = true;
            PropMgr.SUPPORT.LDU_INITIAL_HELP.mSpt = true;
            PropMgr.SUPPORT.LOOP_REC.mSpt = true;
            PropMgr.SUPPORT.SHUTTER_PROGRESS.mSpt = false;
            PropMgr.SUPPORT.AEAF_LOCK.mSpt = true;
            PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
            PropMgr.SUPPORT.MF.mSpt = false;
            PropMgr.SUPPORT.FACE_DETECTION.mSpt = false;
            PropMgr.SUPPORT.VOICE_SHUTTER.mSpt = false;
            PropMgr.SUPPORT.REC_RPIORITY.mSpt = true;
            PropMgr.SUPPORT.FRONT_FACE_UI.mSpt = false;
            PropMgr.SUPPORT.EV_SHUTTER.mSpt = false;
            PropMgr.SUPPORT.HAL_SIGNATURE.mSpt = true;
            PropMgr.SUPPORT.HDR_VIDEO.mSpt = FunctionProperties.isSupportedVideoHDR() && FunctionProperties.getSupportedHDR10() != 3;
            PropMgr.SUPPORT.HDR10.mSpt = false;
            PropMgr.SUPPORT.ZOOM.mSpt = false;
            PropMgr.SUPPORT.ANGLE.mSpt = true;
            return;
        }
        super.setSupportedMode();
    }

    /**
     * Replaces the whole list in a fixed order: clear, then a resolution section, then a function
     * section. The signature entry is added only when the device supports video signatures.
     */
    public void makeSettingMenuList(ArrayList<String> listMenu) {
        if (isGimbalMode()) {
            if (listMenu == null) {
                CamLog.d("CameraApp", "[Setting] menu list null return");
                return;
            }
            listMenu.clear();
            listMenu.add("section_resolution");
            listMenu.add(PropMgr.get(this).getVideoSizeKey());
            listMenu.add("hevc-mode");
            listMenu.add("key_gimbal_shutter_speed");
            listMenu.add("section_function");
            listMenu.add("key_shutter_sound");
            listMenu.add("key_frame_grid");
            if (FunctionProperties.isSupportedVideoSignature()) {
                listMenu.add("key_signature");
            }
            listMenu.add("key_tag_location");
            listMenu.add("key_storage");
            listMenu.add("help");
            return;
        }
        super.makeSettingMenuList(listMenu);
    }

    /**
     * While recording, only the flash item is offered, and only if the current camera has a flash.
     * Otherwise setting and resolution are added unless maximum power saving is on. Flash is added
     * if the current camera has one, or if the id is 2 and camera 0 has one. Super is never
     * consulted in gimbal mode.
     */
    public void createQFLcomponents(ArrayList<GLQFLItem> qflList, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        if (isGimbalMode()) {
            if (qflList == null) {
                return;
            }
            if (isInRecording()) {
                if (CameraDeviceUtils.isFlashSupported(getCameraId())) {
                    qflList.add(new GLQFLItemFlashVideo(this));
                }
                return;
            }
            if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
                qflList.add(new GLQFLItemSetting(qflBtnInf));
                qflList.add(new GLQFLItemVideoResolution(this));
            }
            if (CameraDeviceUtils.isFlashSupported(getCameraId()) || (getCameraId() == 2 && CameraDeviceUtils.isFlashSupported(0))) {
                qflList.add(new GLQFLItemFlashVideo(qflBtnInf));
            }
            return;
        }
        super.createQFLcomponents(qflList, expandType, qflBtnInf);
    }

    /**
     * Super builds the menus first; gimbal mode then narrows the size entries using the swivel
     * camera's super-steady maximum.
     */
    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();
        if (isGimbalMode()) {
            setGimbalSizeSettings(getMaxSizeGimbal());
        }
    }

    /**
     * Disables every size child, then re-enables 1920x1080 and 1280x720. 1920x1080@60 is
     * re-enabled only when element [2] of the maximum is at least 60, so a non-null array needs at
     * least three elements. Finally it stores the derived size, which can be null if derivation
     * failed.
     */
    private void setGimbalSizeSettings(int[] maxSizeGimbal) {
        String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(this.mShotModeName, CameraConstants.SWIVEL_CAMERA);
        this.mSCInf.getSettingCtx().setAllSettingChildMenuEnable(videoSizeKey, false);
        this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "1920x1080", true);
        if (maxSizeGimbal != null && maxSizeGimbal[2] >= 60) {
            this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "1920x1080@60", true);
        }
        this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "1280x720", true);
        this.mSCInf.setSetting(videoSizeKey, getGimbalVideoSize(), false);
    }

    /**
     * In gimbal mode, super's requesters are skipped entirely; the command gets the parameters
     * plus the manager's current gimbal mode.
     */
    public void addRequesters(CameraParameters param) {
        if (isGimbalMode()) {
            CmdAddRequestersSwivelGimbal cmd = new CmdAddRequestersSwivelGimbal(this);
            cmd.set(param, this.mSwivelGimbalMgr.getGimbalMode()).run();
            return;
        }
        super.addRequesters(param);
    }

    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        if (isGimbalMode()) {
            // Forces the steady setting on and disables it after super has initialised the menus.
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "on", false);
        }
    }

    public void updateThumbnail(ExifInterface exifInterface, int rotation) {
        CamLog.d("CameraApp", "updateThumbnail : ");
        super.updateThumbnail(exifInterface, rotation);
    }

    /**
     * Returns the cache if set; otherwise it reads the size setting for the current camera and
     * splits it on 'x' or '@'. If the height part contains 720, the result is 1280x720. A
     * 1920x1080 value keeps its frame rate only if the super-steady maximum [2] is at least that
     * rate. Any other size becomes 1920x1080. Null or malformed input returns null without
     * caching, so the next call retries.
     */
    private String getGimbalVideoSize() {
        String videoSize;
        if (this.mGimbalVideoSize != null) {
            CamLog.d("CameraApp", "set videoSize as saved value : " + this.mGimbalVideoSize);
            return this.mGimbalVideoSize;
        }
        int cameraId = getCameraId();
        videoSize = this.mSCInf.getSettingValue(SettingKeyWrapper.getVideoSizeKey(this.mShotModeName, cameraId));
        CamLog.d("CameraApp", "cameraId ? " + cameraId + ", videoSize ? " + videoSize);
        if (videoSize == null) {
            CamLog.e("CameraApp", "Video RecordSize is null. cameraId ? " + cameraId);
            return null;
        }
        // Example: "1920x1080@60" splits into ["1920","1080","60"]; "1280x720" into
        // ["1280","720"]; "1920" gives one element and fails the length check below.
        String[] videoSizeSplit = videoSize.split("[x@]");
        if (videoSizeSplit.length < 2) {
            CamLog.e("CameraApp", "videoSizeSplit is not valid");
            return null;
        } else if (videoSizeSplit[1].contains("720")) {
            this.mGimbalVideoSize = "1280x720";
            CamLog.d("CameraApp", "set videoSize as " + this.mGimbalVideoSize);
            return this.mGimbalVideoSize;
        } else if (videoSize.contains("1920x1080")) {
            if (videoSizeSplit.length > 2) {
                int[] superSteadySize = getMaxSizeSuperSteady(cameraId);
                // Example: a stored "1920x1080@60" with a maximum [2] of 30 falls back to
                // "1920x1080", and so does a null maximum. A third part that is not an integer
                // makes Integer.parseInt throw.
                if (superSteadySize == null || superSteadySize[2] < Integer.parseInt(videoSizeSplit[2])) {
                    videoSize = "1920x1080";
                }
                this.mGimbalVideoSize = videoSize;
                CamLog.d("CameraApp", "set videoSize as " + this.mGimbalVideoSize);
                return this.mGimbalVideoSize;
            }
            this.mGimbalVideoSize = videoSize;
            CamLog.d("CameraApp", "set videoSize as " + this.mGimbalVideoSize);
            return this.mGimbalVideoSize;
        } else {
            // Any other resolution, such as 3840x2160, is replaced by 1920x1080.
            this.mGimbalVideoSize = "1920x1080";
            CamLog.d("CameraApp", "set videoSize as " + this.mGimbalVideoSize);
            return this.mGimbalVideoSize;
        }
    }

    private int[] getMaxSizeGimbal() {
        int[] ret = CameraDeviceUtils.getMaxSizeForSuperSteady(CameraConstants.SWIVEL_CAMERA);
        if (ret != null) {
            return ret;
        }
        return null;
    }

    /**
     * Video HDR and zoom (below) are both forced off whenever gimbal mode is active, whatever
     * super allows.
     */
    public boolean isAvailableVideoHDR() {
        return super.isAvailableVideoHDR() && !isGimbalMode();
    }

    public boolean isZoomAvailable() {
        return super.isZoomAvailable() && !isGimbalMode();
    }

    /**
     * Only a click that super accepted is processed; id 30 clears the cached size so it is derived
     * again on next use.
     */
    public boolean onQFLClicked(int id, boolean isOpenDialog) {
        if (!super.onQFLClicked(id, isOpenDialog)) {
            return false;
        }
        if (id == 30) {
            this.mGimbalVideoSize = null;
        }
        return true;
    }

    protected boolean hasFilterLimitation() {
        return true;
    }

    /**
     * The cache is updated only when already filled and the swivel camera is active; a null cache
     * stays null and is derived later.
     */
    public void changeVideoSize(String key, String value, boolean isCallByReview) {
        if (this.mGimbalVideoSize != null && this.mSCInf.getCamCtx().getCameraId() == CameraConstants.SWIVEL_CAMERA) {
            this.mGimbalVideoSize = value;
        }
        super.changeVideoSize(key, value, isCallByReview);
    }

    protected String getRecordingTextExtra() {
        String str = null;
        int headsetState = AudioUtil.getHeadsetState();
        // i is 1 when "headset state is 2" and "headset changed during recording" agree. Example:
        // state 2 and changed gives 1; state 2 and unchanged gives 0; another state and unchanged
        // gives 1.
        int i = (headsetState == 2 && isHeadSetChangedInRecording()) || (headsetState != 2 && !isHeadSetChangedInRecording()) ? 1 : 0;
        // The ASMR label takes precedence over the quad mic audio mode; at most one of them is
        // chosen.
        if (FunctionProperties.isSupportedASMR() && AudioUtil.getHeadsetState() != 2 && "on".equals(getSCInf().getSettingValue("key_rec_asmr_video"))) {
            str = getSCInf().getActCtx().getString(R.string.camera_function_asmr_video);
        } else if (FunctionProperties.isSupportedQuadMic() && this.mQuadMicMgr != null && i != 0) {
            str = this.mQuadMicMgr.getAudioModeString(QuadMicUtil.getType());
        }
        // In gimbal mode the gimbal mode label is always present, e.g. "ASMR label / gimbal
        // label", or the gimbal label alone when str is null.
        if (isGimbalMode()) {
            if (str == null) {
                return this.mSwivelGimbalMgr.getGimbalModeStr();
            }
            return str + " / " + this.mSwivelGimbalMgr.getGimbalModeStr();
        }
        return str;
    }

    public boolean doShowAngleBtn(boolean withAnim) {
        if (isGimbalMode()) {
            return false;
        }
        return super.doShowAngleBtn(withAnim);
    }

    /**
     * The gimbal manager's data is appended before super adds its own.
     */
    public String getLDBNonSettingString(String ldbData) {
        if (isGimbalMode()) {
            ldbData = ldbData + this.mSwivelGimbalMgr.getLDBNonSettingString();
        }
        return super.getLDBNonSettingString(ldbData);
    }

    public void onShowMenu(int type) {
        super.onShowMenu(type);
        // 2048: quad mic menu
        if (type == 2048) {
            showGimbal(false);
        }
    }

    /**
     * Restores the gimbal UI that onShowMenu hid for the same menu type.
     */
    public void onHideMenu(int type) {
        super.onHideMenu(type);
        if (type == 2048) {
            showGimbal(true);
        }
    }

    /**
     * Forwarded even outside gimbal mode, since the manager exists in every state.
     */
    public void setDegree(int degree) {
        super.setDegree(degree);
        if (this.mSwivelGimbalMgr != null) {
            this.mSwivelGimbalMgr.setDegree(degree);
        }
    }

    /**
     * The gimbal UI is re-shown after every start or stop; showGimbal itself rejects non-gimbal
     * states and a visible quad mic menu.
     */
    public int doStartStopRecording() {
        int ret = super.doStartStopRecording();
        showGimbal(true);
        return ret;
    }

    /**
     * Pushes the recorder's video orientation to the device before super starts recording;
     * stopRecorder resets it to -1 before super stops, so the two calls form a pair.
     */
    public void startRecorder() {
        if (isGimbalMode()) {
            CameraManager.CameraProxy cameraProxy = this.mSCInf.getCamCtx().getCameraDevice();
            if (cameraProxy != null) {
                int curOrientation = VideoRecorder.get(this).getVideoOrientation();
                cameraProxy.setOrientation(curOrientation);
                CamLog.d("CameraApp", "[Gimbal] set Orientation : " + curOrientation);
            }
        }
        super.startRecorder();
    }

    public void stopRecorder() {
        if (isGimbalMode()) {
            CameraManager.CameraProxy cameraProxy = this.mSCInf.getCamCtx().getCameraDevice();
            if (cameraProxy != null) {
                cameraProxy.setOrientation(-1);
                CamLog.d("CameraApp", "[Gimbal] remove Orientation : -1");
            }
        }
        super.stopRecorder();
    }

    /**
     * A live snapshot is allowed whenever the REC_WAIT state value is not valid.
     */
    protected boolean checkStatusForLiveSnapshot() {
        return !ST.get().isValid(StateDirector.VAL.REC_WAIT);
    }

    /**
     * Showing is refused while menu 2048 is visible, so it cannot undo onShowMenu; hiding always
     * applies in gimbal mode.
     */
    private void showGimbal(boolean isShow) {
        if (isGimbalMode() && this.mSwivelGimbalMgr != null) {
            if (isShow) {
                if (isMenuVisible(2048)) {
                    CamLog.d("CameraApp", "[Gimbal] Quad Mic is showing. return");
                    return;
                } else {
                    this.mSwivelGimbalMgr.setVisible(0);
                }
            } else {
                this.mSwivelGimbalMgr.setVisible(8);
            }
        }
    }

    public boolean isCurModeInitOnSwivel() {
        return true;
    }

    protected boolean isSSFeedBackSupported() {
        return false;
    }

    /**
     * Called by the gimbal manager; it refreshes the time view's extra text only during recording,
     * so the new gimbal mode label appears at once.
     */
    public void onSwivelGimbalModeChange() {
        if (ST.get().isRecState() && this.mTimeView != null) {
            this.mTimeView.setTextExtraStringAndResize(getRecordingTextExtra());
            this.mTimeView.setExtraInfoEnable(true);
        }
    }

    /**
     * Guide type 20 set here is the value showModeGuide checks before notifying the gimbal
     * manager.
     */
    public void setModeGuideType() {
        if (this.mSCInf.getInitGuideMgr() != null) {
            this.mSCInf.getInitGuideMgr().setActionType(1);
            this.mSCInf.getInitGuideMgr().setModeGuideType(20);
        }
    }

    /**
     * The manager is notified only if super actually showed the guide and the type is 20.
     */
    public boolean showModeGuide(boolean isShow, int type, int postDelay) {
        if (super.showModeGuide(isShow, type, postDelay)) {
            if (type == 20 && this.mSwivelGimbalMgr != null) {
                this.mSwivelGimbalMgr.onShowGimbalModeGuide();
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the gimbal indicator while the quad mic guide is on screen.
     */
    protected void onShowQuadMicModeGuide() {
        super.onShowQuadMicModeGuide();
        if (this.mSwivelGimbalMgr != null) {
            this.mSwivelGimbalMgr.showGimbalIndicator(false);
        }
    }

    /**
     * The manager is told before super closes the guide.
     */
    public boolean closeModeGuide(boolean isFinished) {
        if (this.mSwivelGimbalMgr != null) {
            this.mSwivelGimbalMgr.onCloseModeGuide();
        }
        return super.closeModeGuide(isFinished);
    }

    /**
     * Empty override: no live snapshot button animation in this mode.
     */
    protected void showLiveSnapshotBtnAnimation(boolean isShow) {
    }

    public void onInitGuidePageSelected(int position) {
        super.onInitGuidePageSelected(position);
        if (this.mSwivelGimbalMgr != null) {
            this.mSwivelGimbalMgr.onInitGuidePageSelected(position);
        }
    }

    /**
     * Beauty recording is disabled in this mode: init does nothing and isBeautyRecording always
     * reports false.
     */
    protected void initBeautyRecording() {
    }

    protected boolean isBeautyRecording() {
        return false;
    }

    /**
     * Haptic feedback and sound 2 play only when super accepted the shutter and no recording is in
     * progress.
     */
    protected boolean onShutterCallback(CameraManager.CameraProxy camera) {
        if (super.onShutterCallback(camera)) {
            if (!ST.get().isRecState()) {
                AudioUtil.performHapticFeedback(getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 65573);
                this.mSCInf.playSound(2, false, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Quick view state is forwarded to the manager after super handles it.
     */
    public void onQuickViewOpen(boolean open) {
        super.onQuickViewOpen(open);
        if (this.mSwivelGimbalMgr != null) {
            this.mSwivelGimbalMgr.onQuickViewOpen(open);
        }
    }
}
