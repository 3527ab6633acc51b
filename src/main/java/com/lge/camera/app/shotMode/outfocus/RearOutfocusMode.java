/*
 * Runs a rear-camera capture mode that layers a blur/depth ("outfocus") manager on top of the
 * regular auto mode. A manager object from OutfocusFactory receives most UI, GL, menu,
 * quick-function-list and lifecycle calls after or before the base class handles them. One second
 * after the first preview frame, a device callback is registered. It stores the latest focus state
 * in mOutfocusState and the latest capture result in mOutfocusCaptureResult. takePicture snapshots
 * that state, and doSaveImage later combines the snapshot and the stored result to write an
 * XMP-tagged outfocus file or fall back to a plain save. Entering the mode pins or disables
 * conflicting settings, and restoreSettingMenus undoes this on exit.
 */
package com.lge.camera.app.shotMode.outfocus;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.cmd.SaveDDepthImageCmd;
import com.lge.camera.app.shotMode.cmd.SaveOutfocusImageCmd;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersOutfocus;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.OutfocusCaptureResult;
import com.lge.camera.gl.component.qfl.GLQFLBlur;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.solution.SolutionProperties;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DDepthUtil;
import com.lge.camera.util.DebugUtil;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.OutfocusUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.XMPWriter;

import java.util.ArrayList;

public class RearOutfocusMode extends AutoMode implements OutfocusInterface.OutfocusMgrInf {
    /**
     * Copy of mOutfocusState taken in takePicture. The outfocus save path runs only when this copy
     * is 0, and that path resets it to 0 afterwards.
     */
    private int mOutfocusCaptureState = 0;
    /**
     * Last capture result from the device callback. A null callback argument never overwrites it.
     * It is cleared only after a successful outfocus save, so the fallback save paths leave it in
     * place.
     */
    private OutfocusCaptureResult mOutfocusCaptureResult = null;
    /**
     * Created in init and possibly replaced in load. Most methods check it for null before
     * forwarding; addRequesters does not.
     */
    protected OutfocusMgr mOutfocusMgr = null;
    /**
     * -1 means no focus state has been accepted since the device last stopped. stopCamDevice sets
     * it back to -1, and the callback overwrites it with each accepted state.
     */
    protected int mOutfocusState = -1;
    /**
     * Posted under command 251 with a 1000 ms delay from onOneShotPreviewCallback. It is removed
     * again in unload and stop, so a pending registration cannot fire after teardown has started.
     */
    private Runnable mRegisterOutfocusCb = new Runnable() {
        public void run() {
            RearOutfocusMode.this.setOutfocusCallback(true);
        }
    };

    public RearOutfocusMode(ShotCtxInf ctx) {
        super(ctx);
        this.mShotModeName = "mode_rear_outfocus";
    }

    /**
     * Any earlier manager is discarded and a fresh one is built before super.init() runs, so code
     * reached from the base initialisation finds a non-null manager.
     */
    public void init() {
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr = null;
        }
        this.mOutfocusMgr = OutfocusFactory.createOutfocusMgr(this);
        super.init();
    }

    /**
     * The base support flags are applied first and the outfocus restrictions second, so the
     * restrictions override whatever the base enabled.
     */
    public void setSupportedMode() {
        super.setSupportedMode();
        setSupportedOutfocus();
    }

    /**
     * Re-applies only the outfocus restrictions, without resetting the base flags.
     */
    public void updateSupportedMode() {
        setSupportedOutfocus();
    }

    /**
     * Turns off zoom, AE/AF lock, exposure control, macro, flash and live photo for this mode.
     */
    protected void setSupportedOutfocus() {
        PropMgr.SUPPORT.ZOOM.mSpt = false;
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
        PropMgr.SUPPORT.AE_CONTROL.mSpt = false;
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.FLASH.mSpt = false;
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
        // The angle feature is turned off only in the dual-outfocus configuration.
        if (ConfigurationUtil.isDualOutfocus(true)) {
            PropMgr.SUPPORT.ANGLE.mSpt = false;
        }
        // Multi-window continuous AF follows the device capability for the camera id this mode
        // resolves. In the dual configuration that call also rewrites the stored camera id to 0.
        PropMgr.SUPPORT.MWAF.mSpt = CameraDeviceUtils.isMWContinousFocusSupported(getCameraIdFromPref());
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setTAFSupported();
        }
    }

    /**
     * Once the base has started the device, command 850 queues an update of the device orientation
     * to the current UI orientation. The device is checked inside the runnable because it runs
     * later and the device may be gone by then.
     */
    public void startCamDevice() {
        super.startCamDevice();
        getSCInf().getCamCtx().sendCmd(850, new Runnable() {
            public void run() {
                if (RearOutfocusMode.this.getSCInf().getCamCtx().getCameraDevice() != null) {
                    RearOutfocusMode.this.getSCInf().getCamCtx().getCameraDevice().setOrientation(RearOutfocusMode.this.getSCInf().getOrientationDegree());
                }
            }
        });
    }

    public void addRequesters(CameraParameters params) {
        if (this.mOutfocusMgr != null && (this.mOutfocusMgr instanceof OutfocusEffectMgr)) {
            ((OutfocusEffectMgr) this.mOutfocusMgr).makeData();
        }
        new CmdAddRequestersOutfocus(this).set(params, this.mOutfocusMgr.getLevelForParam()).run();
    }

    public int getOutfocusState() {
        return this.mOutfocusState;
    }

    public void createUi() {
        super.createUi();
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.createUi();
        }
    }

    /**
     * A candidate manager is built on every load. It replaces the current one, and gets its UI
     * created, only when there is no manager or the manager type differs; otherwise the candidate
     * is dropped and the existing manager and its UI are kept.
     */
    public void load() {
        super.load();
        OutfocusMgr newMgr = OutfocusFactory.createOutfocusMgr(this);
        if (this.mOutfocusMgr == null || this.mOutfocusMgr.getManagerType() != newMgr.getManagerType()) {
            CamLog.d("CameraApp", "manager change");
            this.mOutfocusMgr = newMgr;
            this.mOutfocusMgr.createUi();
        }
    }

    /**
     * The manager's GL view is attached to the base group, and effect managers also place their
     * circle there. If mBaseGrp is null, the GL component is created but nothing is attached.
     */
    public void createGLcomponent() {
        super.createGLcomponent();
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.createGLcomponent();
            if (this.mBaseGrp != null) {
                this.mBaseGrp.addView(this.mOutfocusMgr.getGLView());
                if (this.mOutfocusMgr instanceof OutfocusEffectMgr) {
                    ((OutfocusEffectMgr) this.mOutfocusMgr).createCircle(this.mBaseGrp);
                }
            }
        }
    }

    /**
     * Returns true, meaning ignore the new state, when there is no manager or the manager reports
     * that the new state is no update over the current mOutfocusState. This filters repeated
     * states.
     */
    protected boolean dropOutfocusResult(int outFocusState) {
        return this.mOutfocusMgr == null || !this.mOutfocusMgr.isUpdateNewState(outFocusState, this.mOutfocusState);
    }

    /**
     * Does nothing without a camera context or device. A callback is installed only when enable is
     * true and ST reports FINISH as valid; in every other case the device callback is set to null.
     */
    private void setOutfocusCallback(boolean enable) {
        if (this.mSCInf.getCamCtx() == null) {
            CamLog.i("CameraApp", " -return");
            return;
        }
        CameraManager.CameraProxy mCameraDevice = this.mSCInf.getCamCtx().getCameraDevice();
        CamLog.d("CameraApp", " : " + enable);
        if (mCameraDevice != null) {
            if (!enable || !ST.get().isValid(StateDirector.VAL.FINISH)) {
                mCameraDevice.setOutFocusCallback(null);
            } else {
                mCameraDevice.setOutFocusCallback(new ICameraCallback.OutFocusCallback() {
                    // An accepted state is stored first and then pushed to the manager.
                    // onConfigurationChanged later re-sends this same stored value.
                    public void onOutFocusResult(int outFocusState) {
                        if (!RearOutfocusMode.this.dropOutfocusResult(outFocusState)) {
                            RearOutfocusMode.this.mOutfocusState = outFocusState;
                            if (RearOutfocusMode.this.mOutfocusMgr != null) {
                                CamLog.i("CameraApp", " OutFocus Result " + RearOutfocusMode.this.mOutfocusState);
                                RearOutfocusMode.this.mOutfocusMgr.updateOutFocusResult(RearOutfocusMode.this.mOutfocusState);
                            }
                        }
                    }

                    // Null results are ignored. When ST reports FINISH, MODECHANGE and SWAPCAM as
                    // valid, the assignment is deferred through command 250; otherwise it happens
                    // at once on the callback's thread.
                    public void onOutFocusCaptureResult(final OutfocusCaptureResult outfocusResult) {
                        if (outfocusResult != null) {
                            CamLog.i("CameraApp", " : " + outfocusResult.getErrorType() + " Result when to start capture : " + RearOutfocusMode.this.mOutfocusCaptureState);
                            if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.MODECHANGE, StateDirector.VAL.SWAPCAM)) {
                                RearOutfocusMode.this.mSCInf.sendCmd(250, new Runnable() {
                                    public void run() {
                                        RearOutfocusMode.this.mOutfocusCaptureResult = outfocusResult;
                                        CamLog.d("CameraApp", " assigned outfocusResult : " + outfocusResult);
                                    }
                                });
                                return;
                            }
                            RearOutfocusMode.this.mOutfocusCaptureResult = outfocusResult;
                            CamLog.d("CameraApp", " pause mOutfocusCaptureResult assigned outfocusResult" + outfocusResult);
                        }
                    }
                });
            }
        }
    }

    /**
     * Bit 0x400 (1024, the same menu that changePictureSize and cleanViewForTimerShot close)
     * counts as visible only while the manager's bar is visible. Every other bit is answered by
     * the base class.
     */
    public boolean isMenuVisible(int menu) {
        if ((menu & 0x400) != 0) {
            if (this.mOutfocusMgr == null || !this.mOutfocusMgr.isBarVisible()) {
                return false;
            }
            return true;
        } else if (super.isMenuVisible(menu)) {
            return true;
        } else {
            return false;
        }
    }

    public void showMenu(int menu) {
        super.showMenu(menu);
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.showMenu(menu);
        }
    }

    /**
     * When a manager exists, only the manager's hideMenu runs and its result is returned. The base
     * hideMenu is reached only without a manager.
     */
    public boolean hideMenu(int menu, boolean showAni) {
        if (this.mOutfocusMgr != null) {
            return this.mOutfocusMgr.hideMenu(menu, showAni);
        }
        return super.hideMenu(menu, showAni);
    }

    /**
     * The manager UI is hidden (8) only when the base actually showed the guide. closeModeGuide
     * restores it (0) under the same condition.
     */
    public boolean showModeGuide(boolean showAni, int reason, int action) {
        if (super.showModeGuide(showAni, reason, action)) {
            if (this.mOutfocusMgr != null) {
                this.mOutfocusMgr.setUIVisibility(8);
            }
            return true;
        }
        return false;
    }

    public boolean closeModeGuide(boolean animate) {
        if (super.closeModeGuide(animate)) {
            if (this.mOutfocusMgr != null) {
                this.mOutfocusMgr.setUIVisibility(0);
            }
            return true;
        }
        return false;
    }

    /**
     * Manager controls are disabled for the capture and re-enabled in onTakePictureAfter.
     */
    public void onTakePictureBefore() {
        super.onTakePictureBefore();
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setUIEnable(false);
        }
    }

    /**
     * The state is copied at shutter time, so a focus-state callback that arrives during capture
     * cannot change which save path doSaveImageForApi2 takes.
     */
    public boolean takePicture() {
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.doTakePicture();
        }
        this.mOutfocusCaptureState = this.mOutfocusState;
        return super.takePicture();
    }

    public void onTakePictureAfter() {
        super.onTakePictureAfter();
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setUIEnable(true);
        }
    }

    /**
     * In the dual-outfocus configuration, the stored camera id is rewritten to 0 when it differs,
     * and REAR_DUAL_CAMERA is returned whatever was stored.
     */
    public int getCameraIdFromPref() {
        if (ConfigurationUtil.isDualOutfocus(true)) {
            if (SharedPreferenceUtil.getCameraId(this.mSCInf.getAct()) != 0) {
                SharedPreferenceUtil.setCameraId(this.mSCInf.getAct(), 0);
            }
            return CameraConstants.REAR_DUAL_CAMERA;
        }
        return super.getCameraIdFromPref();
    }

    /**
     * Video sizes are disabled, and incompatible options are pinned to fixed values and disabled.
     * Lens selection is pinned to its own current value, so it stays unchanged but becomes locked.
     */
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_color_effect", "none", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_qr", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "off", false);
        // HDR is forced to "0" only when solution 4 is not enabled for this camera and mode;
        // otherwise it stays user-selectable and is listed by makeSettingMenuList.
        if (!SolutionProperties.isEnabledSolution(4, getCameraIdFromPref(), "mode_rear_outfocus")) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
        }
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_signature", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", this.mSCInf.getSettingValue("key_lens_selection"), false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
    }

    /**
     * Mirrors initializeSettingMenus. The HDR check here uses the two-argument isEnabledSolution,
     * without a camera id.
     */
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", false);
        this.mSCInf.getSettingCtx().restoreSettingValue("tracking-af");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_color_effect");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_sw_pixel_binning");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        if (!SolutionProperties.isEnabledSolution(4, "mode_rear_outfocus")) {
            this.mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("flash-mode");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_signature");
        // After HDR is restored, a value of "1" keeps flash off, but only if a flash preference
        // exists; any other HDR value restores the normal flash setting.
        if ("1".equals(this.mSCInf.getSettingCtx().getSettingValue("hdr-mode"))) {
            if (this.mSCInf.getSettingCtx().getListPreference("flash-mode") != null) {
                this.mSCInf.getSettingCtx().setSetting("flash-mode", "off", false);
            }
        } else {
            this.mSCInf.getSettingCtx().restoreFlashSetting();
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
    }

    /**
     * A null list is left untouched. Otherwise the list is rebuilt from empty: the resolution
     * section, the picture size key, HDR only when solution 4 is enabled, then the fixed function
     * entries.
     */
    public void makeSettingMenuList(ArrayList<String> arrayList) {
        if (arrayList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        arrayList.clear();
        arrayList.add("section_resolution");
        makeResolutionSetting(arrayList);
        if (SolutionProperties.isEnabledSolution(4, getCameraIdFromPref(), "mode_rear_outfocus")) {
            arrayList.add("hdr-mode");
        }
        arrayList.add("section_function");
        arrayList.add("key_shutter_sound");
        arrayList.add("key_finger_detection");
        arrayList.add("key_frame_grid");
        arrayList.add("key_voiceshutter");
        arrayList.add("key_tag_location");
        arrayList.add("key_storage");
        arrayList.add("help");
    }

    protected void makeResolutionSetting(ArrayList<String> list) {
        list.add(PropMgr.get(this).getPictureSizeKey());
    }

    /**
     * Face detection stops and the state returns to -1 before the base stops the device, so a
     * restarted preview does not reuse the old focus state.
     */
    public void stopCamDevice(boolean changeCamera) {
        this.mSCInf.getFocusMgr().stopFaceDetection();
        this.mOutfocusState = -1;
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setGuideVisibility(8);
        }
        super.stopCamDevice(changeCamera);
    }

    /**
     * Callback registration is scheduled 1000 ms later, and the manager UI is enabled once preview
     * frames exist. The elapsed time since "mode_change_1" is reported truncated to int.
     */
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        this.mSCInf.sendCmd(251, this.mRegisterOutfocusCb, 1000L);
        super.onOneShotPreviewCallback(data, camera);
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.onOneShotPreviewCallback();
            this.mOutfocusMgr.setUIEnable(true);
        }
        IntentBroadcastUtil.reportToLAUSSysMon(this.mSCInf.getActCtx(), "CameraOutfocusStart", (int) DebugUtil.getElapsedTime("mode_change_1"));
    }

    /**
     * Closes the 1024 menu before the base changes the picture size.
     */
    public void changePictureSize(String title, String sizeVal, boolean hideSublist) {
        if (getSCInf().isMenuVisible(1024)) {
            getSCInf().hideMenu(1024, false);
        }
        super.changePictureSize(title, sizeVal, hideSublist);
    }

    public void setUiAreaMargin() {
        super.setUiAreaMargin();
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setUiAreaMargin();
        }
    }

    /**
     * Without a manager, the plain base save is used.
     */
    protected void doSaveImage(byte[] origin, byte[] thumb, long startTime) {
        if (this.mOutfocusMgr == null) {
            super.doSaveImage(origin, thumb, startTime);
        } else {
            doSaveImageForApi2(origin, thumb, startTime);
        }
    }

    /**
     * Decision order: no result gives a plain save of origin; no post-edit support with error type
     * 0 also gives a plain save of origin. Otherwise a framework post-process result gives a plain
     * save, a clean result gives the outfocus save, and any other result saves the result's own
     * original image instead of origin.
     */
    private void doSaveImageForApi2(byte[] origin, byte[] thumb, long startTime) {
        if (this.mOutfocusCaptureResult == null) {
            CamLog.e("CameraApp", " CaptureResult is null");
            super.doSaveImage(origin, thumb, startTime);
        } else if (this.mOutfocusMgr.supportPostEdit() || this.mOutfocusCaptureResult.getErrorType() != 0) {
            String xmp;
            ArrayList<String> ddepthXmpStrings;
            int effectType;
            SaveOutfocusImageCmd outfocusImageCmd;
            if (FunctionProperties.isEnableFrameworkShotSolution() && this.mOutfocusCaptureResult.isPostProcessResult()) {
                CamLog.d("CameraApp", "[FmkShot][outfocus] post process");
                super.doSaveImage(origin, thumb, startTime);
                return;
            }
            // Requires the shutter-time state 0, error type 0 and a blurred image. totalSize is
            // the meta size plus the original image size; for example, 2048 and 3000000 give
            // 3002048, which is written into the XMP.
            if (this.mOutfocusCaptureState == 0 && this.mOutfocusCaptureResult.getErrorType() == 0 && this.mOutfocusCaptureResult.getBluredImage() != null) {
                int levelForParam = this.mOutfocusMgr.getLevelForParam();
                int metaSize = this.mOutfocusCaptureResult.getMetaSize();
                int totalSize = metaSize + this.mOutfocusCaptureResult.getOriginalImageSize();
                effectType = this.mOutfocusCaptureResult.getEffectType();
                // With DDepth, index 2 of the returned list is the main XMP and indexes 0 and 1
                // are passed as extra strings. The depth map is saved as well.
                if (FunctionProperties.isDDepthSupported(true)) {
                    ddepthXmpStrings = DDepthUtil.getDDepthXmpString(this.mOutfocusCaptureResult);
                    xmp = ddepthXmpStrings.get(2);
                    String ddepthXmpFirst = ddepthXmpStrings.get(0);
                    String ddepthXmpSecond = ddepthXmpStrings.get(1);
                    outfocusImageCmd = new SaveDDepthImageCmd(this, this.mOutfocusCaptureResult.getOriginImage(), this.mOutfocusCaptureResult.getDepthMap(), thumb, origin, this.mOutfocusCaptureResult.getMeta(), xmp, this.mSCInf.getCamCtx().getCameraId(), ddepthXmpFirst, ddepthXmpSecond, startTime);
                } else {
                    xmp = XMPWriter.getOutfousXmpString(this.mOutfocusCaptureResult.getSolutionType(), metaSize, totalSize, levelForParam, this.mOutfocusCaptureResult.getFocusRegions(), this.mOutfocusCaptureResult.getSensorActiveSize(), this.mOutfocusCaptureResult.getFocusNum(), this.mOutfocusCaptureResult.getFocusAngle(), effectType, this.mOutfocusCaptureResult.getMode(), this.mOutfocusCaptureResult.getFaceRatio(), this.mOutfocusCaptureResult.getFaceRegions());
                    outfocusImageCmd = new SaveOutfocusImageCmd(this, this.mOutfocusCaptureResult.getOriginImage(), thumb, origin, this.mOutfocusCaptureResult.getMeta(), xmp, this.mSCInf.getCamCtx().getCameraId(), startTime);
                }
                // The mode column and EXIF tag for either command come from the solution type, the
                // dual configuration and DDepth support.
                int solutionType = this.mOutfocusCaptureResult.getSolutionType();
                boolean dualOutfocus = ConfigurationUtil.isDualOutfocus(true);
                boolean ddepthSupported = FunctionProperties.isDDepthSupported(true);
                outfocusImageCmd.setModeColumn(OutfocusUtil.getModeColumn(solutionType, dualOutfocus, ddepthSupported));
                outfocusImageCmd.setEffectType(effectType);
                outfocusImageCmd.setTag(OutfocusUtil.getExifTag(solutionType, dualOutfocus, ddepthSupported));
                // effect type 100 also needs the saved uri delivered
                if ("100".equals(String.valueOf(effectType))) {
                    outfocusImageCmd.needToSendUri(true);
                }
                // Both fields are cleared before run(), so a later save without a fresh callback
                // result falls back instead of reusing this one.
                this.mOutfocusCaptureResult = null;
                this.mOutfocusCaptureState = 0;
                outfocusImageCmd.run();
                return;
            }
            // Without the outfocus data, the result's original image is saved. When the dialog ID
            // is 5 or the framework shot solution is enabled, no failure message is shown.
            if (this.mSCInf.getDialogID() == 5 || FunctionProperties.isEnableFrameworkShotSolution()) {
                super.doSaveImage(this.mOutfocusCaptureResult.getOriginImage(), thumb, startTime);
                return;
            }
            this.mOutfocusMgr.showSaveFailMessage();
            super.doSaveImage(this.mOutfocusCaptureResult.getOriginImage(), thumb, startTime);
        } else {
            CamLog.d("CameraApp", " light/Background effect is appplied - not insert xmp");
            super.doSaveImage(origin, thumb, startTime);
        }
    }

    /**
     * Appends the manager's extra string and ";". For example, ldbstring "x" and extra "y" give
     * "xy;". Without a manager, the input is returned unchanged.
     */
    public String getLDBNonSettingString(String ldbstring) {
        if (this.mOutfocusMgr != null) {
            return ldbstring + this.mOutfocusMgr.getLDBExtraString() + ";";
        }
        return ldbstring;
    }

    /**
     * The manager UI is shown again unless the timer function is set. The stored state is re-sent
     * so the manager can refresh for the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mOutfocusMgr != null) {
            if (!StateDirector.FUNC.TIMER.isSet()) {
                this.mOutfocusMgr.setUIVisibility(0);
            }
            this.mOutfocusMgr.updateOutFocusResult(this.mOutfocusState);
        }
    }

    /**
     * The manager may consume the back key first.
     */
    public boolean doBackKey() {
        if (this.mOutfocusMgr != null && this.mOutfocusMgr.doBackKey()) {
            return true;
        }
        return super.doBackKey();
    }

    /**
     * After the base declines the touch, an ACTION_UP (1) gives the manager the same chance to
     * consume it as a back key.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == 1 && this.mOutfocusMgr != null && this.mOutfocusMgr.doBackKey()) {
            return true;
        }
        return false;
    }

    /**
     * Swapping switches to the front outfocus mode instead of only changing the camera.
     */
    public boolean onSwapCameraBtnClicked() {
        if (checkAvailableSwapCamera()) {
            this.mSCInf.changeShotMode("mode_front_outfocus", true);
            return true;
        }
        return false;
    }

    public boolean isNeedToShowInitGuideButton() {
        return isNeedToShowInitGuideButtonCommon() && FunctionProperties.isSupportedOutfocusEffect(14, true);
    }

    public void setModeGuideType() {
        if (this.mSCInf.getInitGuideMgr() != null) {
            this.mSCInf.getInitGuideMgr().setActionType(1);
            this.mSCInf.getInitGuideMgr().setModeGuideType(2);
        }
    }

    /**
     * Long click is not handled in this mode, and neither is drag-and-hold below.
     */
    public boolean onShutterLongClicked() {
        return false;
    }

    public boolean onShutterDragAndHold(boolean dragAndHold) {
        return false;
    }

    /**
     * A null list is ignored. Otherwise four items are added in this order: setting, ratio, blur,
     * timer.
     */
    public void createQFLcomponents(ArrayList<GLQFLItem> qflList, int expandType, QFLBtns.QflBtnInf qflInf) {
        if (qflList != null) {
            qflList.add(new GLQFLItemSetting(qflInf));
            qflList.add(new GLQFLItemRatio(qflInf));
            qflList.add(new GLQFLBlur(qflInf));
            qflList.add(new GLQFLItemTimer(qflInf));
        }
    }

    /**
     * The manager's GL setup runs only while the shot mode is available.
     */
    public void onGLSurfaceViewInitialized(Position pos) {
        super.onGLSurfaceViewInitialized(pos);
        if (isShotModeAvail() && this.mOutfocusMgr != null) {
            this.mOutfocusMgr.onGLSurfaceViewInitialized(pos);
        }
    }

    /**
     * The manager may consume the click; otherwise the base handles it.
     */
    public boolean onQFLClicked(int index) {
        if (this.mOutfocusMgr != null && this.mOutfocusMgr.onQflClicked(index)) {
            return true;
        }
        return super.onQFLClicked(index);
    }

    /**
     * The manager is notified, but the base always decides the return value.
     */
    public boolean onQFLExpand(GLQFLItem.EXPAND expand, int itemId, int rotateDegree, String glDescription) {
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.onQflExpand();
        }
        return super.onQFLExpand(expand, itemId, rotateDegree, glDescription);
    }

    /**
     * Acts only when the base handled the move. An active magnet hides the effect list (8) and an
     * inactive one shows it (0).
     */
    public boolean onQFLMagnetMoved(boolean isActive) {
        if (super.onQFLMagnetMoved(isActive)) {
            if (isActive) {
                if (this.mOutfocusMgr != null && (this.mOutfocusMgr instanceof OutfocusEffectMgr)) {
                    ((OutfocusEffectMgr) this.mOutfocusMgr).setListVisibility(8);
                }
            } else if (this.mOutfocusMgr != null && (this.mOutfocusMgr instanceof OutfocusEffectMgr)) {
                ((OutfocusEffectMgr) this.mOutfocusMgr).setListVisibility(0);
            }
            return true;
        }
        return false;
    }

    public void setDegree(int degree) {
        super.setDegree(degree);
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setDegree(degree);
        }
    }

    /**
     * Returning true consumes long volume presses in this mode.
     */
    public boolean onVolumeKeyLongPressed(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * The callback is cleared and any pending registration removed before the base unloads, so the
     * delayed runnable cannot re-register. Afterwards the manager drops its parameter updater and
     * unloads.
     */
    public void unload() {
        setOutfocusCallback(false);
        this.mSCInf.removeCmd(251, this.mRegisterOutfocusCb);
        super.unload();
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.removeParamUpdater(getSCInf().getParamUpdater(), getSCInf().getCamCtx().getParameters());
            this.mOutfocusMgr.unload();
        }
    }

    public void unbindGLcomponent() {
        super.unbindGLcomponent();
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.unbindGLcomponent();
        }
    }

    /**
     * The manager's UI is torn down before the base UI, the reverse of createUi.
     */
    public void destroyUi() {
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.destroyUi();
        }
        super.destroyUi();
    }

    /**
     * Performs the same callback cleanup as unload, then stops the manager before the base.
     */
    public void stop() {
        setOutfocusCallback(false);
        this.mSCInf.removeCmd(251, this.mRegisterOutfocusCb);
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.stop();
        }
        super.stop();
    }

    /**
     * Face detection, stopped in stopCamDevice, is restarted when ST reports camera state 4 or
     * video state 512 and a focus manager exists.
     */
    public void onResume() {
        super.onResume();
        if ((ST.get().getCamSt() == 4 || ST.get().getVidSt() == 512) && this.mSCInf.getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().startFaceDetection();
        }
    }

    /**
     * The manager UI is hidden (8) during a timer shot and shown (0) otherwise. The 1024 menu is
     * closed in both cases.
     */
    public void cleanViewForTimerShot(boolean isTimershot) {
        super.cleanViewForTimerShot(isTimershot);
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setUIVisibility(isTimershot ? 8 : 0, false);
        }
        hideMenu(1024, true);
    }

    /**
     * Animates this mode's shutter group.
     */
    public void doShutterUpDownAnimation(boolean isDown) {
        doShutterUpDownAnimation(this.mShutterGrp, isDown);
    }

    /**
     * The quick function list is blocked while the manager's list animation runs.
     */
    public boolean isQFLClickable() {
        if (this.mOutfocusMgr == null || !this.mOutfocusMgr.isListAnimationRunning()) {
            return super.isQFLClickable();
        }
        CamLog.i("CameraApp", "listAnimation Running");
        return false;
    }

    /**
     * After the base reacts to the dual-display change, the 1024 menu is closed.
     */
    public void changeQFLOnDualDisplayChanged() {
        super.changeQFLOnDualDisplayChanged();
        hideMenu(1024, true);
    }
}
