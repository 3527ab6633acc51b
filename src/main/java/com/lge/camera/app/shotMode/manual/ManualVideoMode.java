/*
 * Runs the manual video shooting mode on top of the rear video mode. Lifecycle calls go to three
 * helpers: one for the GL controls, one for the audio views and one for the manual control values.
 * Most ManualViewInf and ManualCtrlInf callbacks are answered by the control helper. Camera
 * parameters are built in addRequesters, which rebuilds the manual setting table when the camera
 * id has changed, loads manual data once, and then applies the FPS range, disabled and locked
 * features. Recorder start and stop, and every switch of audio loopback, are serialized on
 * mSyncRec, and a wave-drawing timer runs only while recording. Settings that clash with this mode
 * are forced off in initializeSettingMenus and brought back in restoreSettingMenus.
 */
package com.lge.camera.app.shotMode.manual;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Range;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.RearVideoMode;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersManualVideo;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.manual.ManualAudioViewMgr;
import com.lge.camera.device.manual.ManualCtrlMgr;
import com.lge.camera.device.manual.ManualData;
import com.lge.camera.device.manual.ManualDataSS;
import com.lge.camera.device.manual.ManualGLViewMgr;
import com.lge.camera.device.manual.ManualSettingUtil;
import com.lge.camera.device.manual.ManualViewInf;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemCAF;
import com.lge.camera.gl.component.qfl.GLQFLItemFilter;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoResolution;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ViewUtil;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ManualVideoMode extends RearVideoMode implements ManualViewInf, ManualCtrlMgr.ManualCtrlInf {
    /**
     * Holds the same value that disableWideAngle passes as the zoom ratio when HDR10 and UHD are
     * both active.
     */
    private final int MAX_ZOOM_RATIO_BY_LIMITATION = 730;
    /**
     * Each helper is built with this mode as its host, and field initializers run before the
     * constructor body. So all three exist when the constructor wires the control manager's
     * callback to the GL manager.
     */
    protected ManualGLViewMgr mManualGLViewMgr = new ManualGLViewMgr(this);
    protected ManualAudioViewMgr mManualAudioViewMgr = new ManualAudioViewMgr(this);
    protected ManualCtrlMgr mManualCtrlMgr = new ManualCtrlMgr(this);
    /**
     * The shot mode parent layout, looked up lazily on the UI thread in createUi. Null means the
     * audio views have not been created yet; destroyUi empties it and sets it back to null so the
     * next createUi builds them again.
     */
    protected ViewGroup mBaseParentView = null;
    /**
     * Read only through IsDataChangedByGraphy; within this class it keeps its initial false.
     */
    protected boolean mIsDataChangedByGraphy = false;
    /**
     * Lock shared by the record button checks, startRecorder, stopRecorder and the posted loopback
     * toggles. Turning preview loopback on or off therefore cannot interleave with the recorder
     * starting or stopping. Java monitors are reentrant, so nested use on the same thread does not
     * block.
     */
    protected Object mSyncRec = new Object();
    /**
     * Created on the UI thread by startDrawingWaveTimer and cancelled and nulled by
     * stopDrawingWaveTimer; non-null only while the wave is being drawn.
     */
    protected Timer mDrawWaveTimer = null;
    /**
     * True only while super.onConfigurationChanged runs, so a createUi triggered in that window
     * tells the audio view manager it is a configuration rebuild.
     */
    private boolean mIsConfigurationChanging = false;
    /**
     * Set at once on the calling thread by the start and stop timer methods, before their
     * UI-thread work runs. Ticks already queued after a stop see false and draw nothing.
     */
    private boolean mIsRunningWaveTime = false;
    /**
     * Posted to the UI thread on each timer tick; draws one step of the audio wave.
     */
    private HandlerRunnable mDrawWave = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            // Drawing needs four conditions: amplitude data is available (turned on in onResume,
            // off in onPause), the timer flag is still set, the video state is 512, and the state
            // check with FINISH, SWAPCAM and MODECHANGE passes. If any fails, the tick only logs.
            if (!ManualVideoMode.this.mManualAudioViewMgr.isAmplitudeAvailState()
                    || !ManualVideoMode.this.mIsRunningWaveTime
                    || ST.get().getVidSt() != 512
                    || !ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM,
                    StateDirector.VAL.MODECHANGE)) {
                CamLog.d("CameraApp", "startDrawingWave return mIsResume "
                        + ManualVideoMode.this.mManualAudioViewMgr.isAmplitudeAvailState() + ", mIsRunningWaveTime "
                        + ManualVideoMode.this.mIsRunningWaveTime);
            } else if (ManualVideoMode.this.mManualAudioViewMgr != null) {
                ManualVideoMode.this.mManualAudioViewMgr.drawWave();
            }
        }
    };
    /**
     * Set by onReceiveAudioNoiseIntent after it has already run the unplug handling, so that a
     * following onHeadsetUnPlugged is ignored; cleared when a headset is plugged in.
     */
    private boolean mIsCheckHeadsetUnplugged = false;
    /**
     * Registered in onOneShotPreviewCallback and unregistered in unload. The control manager's
     * update-time check throttles how often metadata reaches the controls.
     */
    protected ICameraCallback.ManualMetaDataCallback mManualRecommendMetaDataCallback = new ICameraCallback.ManualMetaDataCallback() {
        @Override
        public void onManualDataCallback(float ev, int iso, float ss, int wb, float mfStep) {
            if (ManualVideoMode.this.mManualCtrlMgr.checkManualUpdateTime()) {
                // The callback receives (ev, iso, ss, wb, mfStep) but the update method takes (wb,
                // ev, iso, ss, fl), so wb is moved to the front here and the int iso widens to
                // float.
                ManualVideoMode.this.updateManualSettingValueFromMetadataCallback(wb, ev, iso, ss, mfStep);
            }
        }
    };

    /**
     * Builds the mode with its name and the time unit and timer interval used by the parent's
     * recording time display.
     */
    public ManualVideoMode(ShotCtxInf ctx) {
        super(ctx);
        this.mShotModeName = "mode_manual_video";
        // Control value changes from the manual control manager are reported to the GL view
        // manager, which owns the on-screen manual controls.
        this.mManualCtrlMgr.setCallback(this.mManualGLViewMgr);
        this.mTimeUnit = 1000L;
        this.mTimerInterval = 130L;
    }

    /**
     * Starts from the parent's support flags, then marks this as a manual mode and turns off
     * optic, AE/AF lock, macro focus, AE control, HDR video and initial help. HDR10 follows the
     * device capability.
     */
    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt = false;
        PropMgr.SUPPORT.MANUAL_MODE.mSpt = true;
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.AE_CONTROL.mSpt = false;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.HDR10.mSpt = FunctionProperties.isSupportedHDR10();
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = false;
    }

    /**
     * Manual focus is offered only when the current camera id supports AF. AE/AF lock is forced
     * off again after the parent update so it stays off in this mode.
     */
    @Override
    public void updateSupportedMode() {
        super.updateSupportedMode();
        PropMgr.SUPPORT.MF.mSpt = CameraDeviceUtils.isAFSupported(this.mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
    }

    /**
     * The GL view manager is initialized before the parent so it is ready while the parent's init
     * runs.
     */
    @Override
    public void init() {
        this.mManualGLViewMgr.init();
        super.init();
    }

    /**
     * After the parent unbinds, each helper is released, any open manual setting is closed and the
     * wave timer is stopped.
     */
    @Override
    public void unbind() {
        super.unbind();
        this.mManualGLViewMgr.unbind();
        this.mManualAudioViewMgr.unbind();
        this.mManualCtrlMgr.unbind();
        ManualSettingUtil.closeManualSetting();
        stopDrawingWaveTimer();
    }

    /**
     * The audio views are created on the UI thread, and only when no parent layout is held yet, so
     * repeated createUi calls do not add the views twice.
     */
    @Override
    public void createUi() {
        super.createUi();
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (ManualVideoMode.this.mBaseParentView == null) {
                    ManualVideoMode.this.mBaseParentView = (ViewGroup) ManualVideoMode.this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                    ManualVideoMode.this.mManualAudioViewMgr.onCreateUI(ManualVideoMode.this.mBaseParentView, ManualVideoMode.this.mIsConfigurationChanging);
                }
            }
        });
    }

    /**
     * On the UI thread, clears every child of the held layout and drops the reference before
     * letting the audio manager tear down its own state.
     */
    @Override
    public void destroyUi() {
        super.destroyUi();
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (ManualVideoMode.this.mBaseParentView != null) {
                    ManualVideoMode.this.mBaseParentView.removeAllViews();
                    ManualVideoMode.this.mBaseParentView = null;
                }
                ManualVideoMode.this.mManualAudioViewMgr.onDestroyUi();
            }
        });
    }

    /**
     * Rotation also reaches the audio views, which are not part of the parent's GL layout.
     */
    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        this.mManualAudioViewMgr.setDegree(degree);
    }

    /**
     * Brackets the parent call with mIsConfigurationChanging so a createUi during the change
     * passes true to the audio views; the flag is false again once the parent returns.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        this.mIsConfigurationChanging = true;
        super.onConfigurationChanged(config);
        this.mIsConfigurationChanging = false;
    }

    /**
     * Fills the quick function list. In video state 512 or 768 it offers only continuous AF (when
     * focus is touch-AF only) and video flash (rear camera). Otherwise it offers settings,
     * resolution, the filter item (enabled by the film emulator menu state) and video flash on the
     * rear camera. A null list adds nothing.
     */
    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> qfl, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        if (qfl == null) {
            return;
        }
        if (ST.get().getVidSt() == 512 || ST.get().getVidSt() == 768) {
            if (this.mSCInf.getFocusMgr().getIsOnlyTAF()) {
                qfl.add(new GLQFLItemCAF(this));
            }
            if (this.mSCInf.isRearCamera()) {
                qfl.add(new GLQFLItemFlashVideo(qflBtnInf));
                return;
            }
            return;
        }
        qfl.add(new GLQFLItemSetting(qflBtnInf));
        qfl.add(new GLQFLItemVideoResolution(this));
        qfl.add(new GLQFLItemFilter(qflBtnInf).setEnabled(this.mSCInf.getSettingCtx().getSettingMenuEnable("key_film_emulator")));
        if (this.mSCInf.isRearCamera()) {
            qfl.add(new GLQFLItemFlashVideo(qflBtnInf));
        }
    }

    @Override
    public void createGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-createGLcomponent-s");
        super.createGLcomponent();
    }

    @Override
    public void loadExternalGLcomponent() {
        super.loadExternalGLcomponent();
        this.mManualGLViewMgr.addGLBaseViewGroup(this.mBaseGrp);
    }

    @Override
    public void unloadExternalGLcomponent() {
        super.unloadExternalGLcomponent();
        this.mManualGLViewMgr.removeGLBaseViewGroup(this.mBaseGrp);
    }

    @Override
    public void onGLSurfaceViewInitialized(Position pos) {
        if (this.mTimeView != null) {
            this.mTimeView.setTextExtraString(this.mSCInf.getActCtx().getString(FunctionProperties.getSupportedHDR10() == 3 ? R.string.save_as_hdr10plus : R.string.hdr10), false);
            this.mTimeView.setExtraInfoEnable("on".equals(this.mSCInf.getSettingValue("key_video_hdr10")));
        }
        super.onGLSurfaceViewInitialized(pos);
        this.mManualGLViewMgr.initLayout(pos);
    }

    /**
     * Forces settings this mode cannot use. hdr-mode is set to "0" before the parent initializes
     * menus and disabled after it.
     */
    @Override
    public void initializeSettingMenus() {
        this.mSCInf.setSetting("hdr-mode", "0", false);
        super.initializeSettingMenus();
        this.mSCInf.getSettingCtx().setSettingMenuEnable("hdr-mode", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_voiceshutter", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_inclinometer", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_signature", "off", false);
        // A filter limitation pins the film emulator to "0_film.dat", the value makeRecorderInfo
        // treats as no filter, and disables quick item 3. Because hasFilterLimitation also checks
        // HDR10, this check must run before HDR10 may be forced off below.
        if (hasFilterLimitation()) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
            if (this.mQfls != null) {
                this.mQfls.setEnabled(3, false);
            }
        } else if (this.mQfls != null) {
            this.mQfls.setEnabled(3, true);
        }
        if (this.mQfls != null) {
            this.mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
        }
        if (hasHDR10Limitation()) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_hdr10", "off", false);
        }
        // Tracking AF is forced off while HDR10 is on and restored otherwise; the same HDR10 value
        // then decides whether the wide angle is disabled on preview start.
        disableAFTracking("on".equals(this.mSCInf.getSettingValue("key_video_hdr10")));
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_qr", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_tile_preview", "off", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub2", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning", "off", false);
        // Lens selection is locked to its current value rather than to a fixed one.
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", this.mSCInf.getSettingValue("key_lens_selection"), false);
        // During an in-and-out camera change the zoom state is reloaded and the wheel zoom
        // redrawn, so they match the newly opened camera.
        if (StateDirector.FUNC.IN_AND_OUT_CAMERA_CHANGING.isSet()) {
            this.mSCInf.getZoomMgr().load();
            this.mSCInf.getWheelZoom().refresh();
        }
        CamLog.d("CameraApp", "manualSetting - hdr10 : " + this.mSCInf.getSettingValue("key_video_hdr10") + ", trackingAf : " + this.mSCInf.getSettingValue("tracking-af"));
    }

    /**
     * Undoes initializeSettingMenus. hdr-mode is restored before the parent call, mirroring the
     * order in which it was forced.
     */
    @Override
    public void restoreSettingMenus() {
        this.mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
        super.restoreSettingMenus();
        this.mSCInf.getSettingCtx().restoreSettingValue("key_voiceshutter");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_inclinometer");
        // With hdr-mode restored to "1", flash is set off when a flash preference exists;
        // otherwise the saved flash setting comes back.
        if ("1".equals(this.mSCInf.getSettingValue("hdr-mode"))) {
            if (this.mSCInf.getListPreference("flash-mode") != null) {
                this.mSCInf.getSettingCtx().setSetting("flash-mode", "off", false);
            }
        } else {
            this.mSCInf.getSettingCtx().restoreFlashSetting();
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_signature");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_tile_preview");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_fullvision");
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size", true);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub", true);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub2", true);
        this.mSCInf.getSettingCtx().restoreSettingValue("key_sw_pixel_binning");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
    }

    /**
     * Replaces the list contents with this mode's fixed, ordered set of menu keys, each section
     * key placed before its group. A null list is only logged.
     */
    @Override
    public void makeSettingMenuList(ArrayList<String> settingMenuList) {
        if (settingMenuList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        settingMenuList.clear();
        settingMenuList.add("section_resolution");
        settingMenuList.add("key_manual_video_size");
        settingMenuList.add("key_video_framerate");
        settingMenuList.add("key_video_bitrate");
        settingMenuList.add("key_manual_video_audio");
        settingMenuList.add("key_video_hdr10");
        settingMenuList.add("hevc-mode");
        settingMenuList.add("key_video_steady");
        settingMenuList.add("section_function");
        settingMenuList.add("key_shutter_sound");
        settingMenuList.add("tracking-af");
        settingMenuList.add("key_finger_detection");
        settingMenuList.add("key_frame_grid");
        settingMenuList.add("key_tag_location");
        settingMenuList.add("key_storage");
        settingMenuList.add("help");
    }

    @Override
    public void load() {
        super.load();
        this.mManualAudioViewMgr.load();
        this.mManualGLViewMgr.load();
    }

    /**
     * Direct callbacks are disabled (-1) before the parent unloads. The metadata callback is then
     * unregistered so no control updates arrive after the helpers have unloaded.
     */
    @Override
    public void unload() {
        this.mSCInf.getCamCtx().getDirectCbMgr().setDisableCallback(-1);
        super.unload();
        this.mManualGLViewMgr.unload();
        this.mManualAudioViewMgr.unload();
        this.mManualCtrlMgr.unload();
        this.mSCInf.getCamCtx().setManualRecommendMetaDataCallback(false, null);
        ManualSettingUtil.closeManualSetting();
        stopDrawingWaveTimer();
    }

    @Override
    public void start() {
        super.start();
        this.mManualGLViewMgr.start();
        this.mManualAudioViewMgr.start();
    }

    /**
     * The control manager is unloaded first so no control values are applied while the GL manager
     * and the parent stop; the audio manager stops last.
     */
    @Override
    public void stop() {
        this.mManualCtrlMgr.unload();
        this.mManualGLViewMgr.stop();
        super.stop();
        this.mManualAudioViewMgr.stop();
    }

    /**
     * Amplitude drawing is allowed again after resume. The audio level meter message is refreshed
     * only when the device state is 4.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.mManualAudioViewMgr.setAmplitudeAvailState(true);
        if (ST.get().getDevSt() == 4) {
            this.mManualAudioViewMgr.updateAudioLevelMeterMsg(true);
        }
    }

    /**
     * Blocks amplitude drawing so queued wave ticks do nothing, and hides the manual wheel
     * buttons.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mManualAudioViewMgr.setAmplitudeAvailState(false);
        this.mManualAudioViewMgr.updateAudioLevelMeterMsg(false);
        this.mManualGLViewMgr.hideManualWheelBtns();
    }

    /**
     * Places an item of the given height halfway into a band made of the bottom preview margin.
     * For example, a margin of 300 px, a 6.1% size of 100 px and a height of 60 give 300 - (100 +
     * 60) / 2 = 220.
     */
    @Override
    public int getQFLMagnetPos(int height) {
        return RC.get(getActCtx()).getSizeByPercentage(true, RC.get(getActCtx()).getPreviewBottomMarginRatio()) - ((RC.get(getActCtx()).getSizeP(true, 0.061f) + height) / 2);
    }

    /**
     * A resolution time limit (value 1) shows the elapsed time together with the limit; otherwise
     * the longer format without a limit is used.
     */
    @Override
    protected void setDefaultRecTimeText() {
        if (getTimeLimitationByResolution() == 1) {
            this.mTimeView.setDefaultTimeText("00:00:000 / 00:00");
        } else {
            this.mTimeView.setDefaultTimeText("00:00:00:000");
        }
    }

    /**
     * The limit depends on camera id, manual video size and frame rate. A null frame rate is
     * passed as 0; the stored frame rate is expected to be numeric, since parsing is not guarded
     * here.
     */
    @Override
    protected int getTimeLimitationByResolution() {
        int fps;
        String value = this.mSCInf.getSettingValue("key_manual_video_size");
        String valueFrameRate = this.mSCInf.getSettingValue("key_video_framerate");
        if (valueFrameRate != null) {
            fps = Integer.parseInt(valueFrameRate);
        } else {
            fps = 0;
        }
        return CameraDeviceUtils.getVideoTimeLimitation(getCameraId(), value, fps);
    }

    /**
     * Clears any size or duration limit, then sets a duration limit only when the resolution limit
     * applies. For example, 60 fps gives 360000 and 30 fps gives 600000.
     */
    @Override
    public void setVideoLimitSize() {
        this.mIsRecTimeLimitByResolution = false;
        this.mLimitRecordingSize = 0L;
        this.mLimitRecordingDuration = 0;
        if (getTimeLimitationByResolution() == 1) {
            int i;
            if (Integer.valueOf(this.mSCInf.getSettingValue("key_video_framerate")).intValue() >= 60) {
                i = 360000;
            } else {
                i = 600000;
            }
            this.mLimitRecordingDuration = i;
            this.mIsRecTimeLimitByResolution = true;
            CamLog.d("CameraApp", " " + this.mLimitRecordingDuration);
        }
    }

    /**
     * Swapping leaves this mode for "mode_front". The USP zone is first returned to its zone view
     * if it was in "more" view, otherwise its drum is set to "mode_normal".
     */
    @Override
    public boolean onSwapCameraBtnClicked() {
        if (checkAvailableSwapCamera()) {
            if (this.mSCInf.getUspZoneMgr().isUspMoreMode()) {
                this.mSCInf.getUspZoneMgr().setMoreViewMode(false);
                this.mSCInf.getUspZoneMgr().changeToUspZoneMode();
            } else {
                this.mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
            }
            this.mSCInf.changeShotMode("mode_front", true);
            return true;
        }
        return false;
    }

    /**
     * ManualSettingUtil remembers the camera id its table was built for. When the current camera
     * differs, the table, setting menu and forced settings are rebuilt before any requester uses
     * them.
     */
    @Override
    public void addRequesters(CameraParameters params) {
        int reservedCameraId = ManualSettingUtil.getCameraId();
        int currentCameraId = this.mSCInf.getCamCtx().getCameraId();
        if (reservedCameraId != currentCameraId) {
            ManualSettingUtil.refreshManualSetting(this.mSCInf.getActCtx(), currentCameraId, this.mSCInf.getSettingCtx().getSetting());
            this.mSCInf.getSettingCtx().createSettingMenu(this.mSCInf.isRearCamera());
            initializeSettingMenus();
        }
        // After the requesters are added, manual data and GL items are built only the first time
        // (until the control manager reports initial values). The FPS range and feature masks are
        // applied on every call.
        new CmdAddRequestersManualVideo(this).set(params).run();
        if (this.mManualCtrlMgr != null) {
            int disabledFeature = 0;
            // 16 is the manual focus bit (setManualData routes 16 to setMF), so manual focus is
            // disabled when AF is unsupported.
            if (!PropMgr.SUPPORT.AF.mSpt) {
                disabledFeature = 16;
            }
            if (!this.mManualCtrlMgr.isInitValues()) {
                this.mManualCtrlMgr.loadManualData(params);
                this.mManualGLViewMgr.buildManualItem(params, getSupportedFeature());
                this.mManualGLViewMgr.makeSettingKeyList();
            }
            changeFPSValueSP(params, true);
            this.mManualCtrlMgr.setDisabledFeature(disabledFeature);
            this.mManualCtrlMgr.setUncontrollableFeatureByViewMode();
            this.mManualCtrlMgr.setLockedFeature();
            this.mManualCtrlMgr.setInitialParameters();
        }
    }

    /**
     * Rear camera 3 on narrow-angle devices, or HDR10 on without a limitation, forces id 0.
     * Otherwise the saved rear camera id is used and copied into the saved camera id if they
     * differ.
     */
    @Override
    public int getCameraIdFromPref() {
        if (CameraIdProperties.isSupportRearNarrowAngle() && super.getCameraIdFromPref() == CameraConstants.REAR_CAMERA3) {
            return 0;
        }
        ListPreference hdrPreference = getSCInf().getSettingCtx().getListPreference("key_video_hdr10", true);
        if (hdrPreference != null && "on".equals(hdrPreference.getValue()) && !hasHDR10Limitation()) {
            return 0;
        }
        int prefCamId = SharedPreferenceUtil.getRearCameraId(this.mSCInf.getAct());
        if (prefCamId != SharedPreferenceUtil.getCameraId(this.mSCInf.getAct())) {
            SharedPreferenceUtil.setCameraId(this.mSCInf.getAct(), prefCamId);
        }
        return prefCamId;
    }

    /**
     * With HDR10 support level 2 and HDR10 on without a limitation, camera id 0 is set first. The
     * manual table is then rebuilt for the active camera before the parent handles the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ListPreference hdrPreference = getSCInf().getSettingCtx().getListPreference("key_video_hdr10", true);
        if (FunctionProperties.getSupportedHDR10() == 2 && hdrPreference != null && "on".equals(hdrPreference.getValue()) && !hasHDR10Limitation()) {
            this.mSCInf.getCamCtx().setCameraId(0);
        }
        ManualSettingUtil.refreshManualSetting(this.mSCInf.getActCtx(), this.mSCInf.getCamCtx().getCameraId(), this.mSCInf.getSettingCtx().getSetting());
        this.mSCInf.getSettingCtx().createSettingMenu(this.mSCInf.isRearCamera());
        initializeSettingMenus();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The old frame rate is read before the parent changes the size, because a new size can also
     * change the frame rate, and the audio manager needs both values.
     */
    @Override
    public void changeVideoSize(String newSize, String oldSize, boolean isFront) {
        String oldFrameRate = this.mSCInf.getSettingValue("key_video_framerate");
        ManualSettingUtil.closeManualSetting();
        super.changeVideoSize(newSize, oldSize, isFront);
        this.mManualAudioViewMgr.onFrameRateChanged(oldFrameRate, this.mSCInf.getSettingValue("key_video_framerate"));
        this.mManualGLViewMgr.hideManualWheelBtns();
    }

    /**
     * Live snapshot is refused at 100 fps or more, in addition to the parent's conditions.
     */
    @Override
    public boolean isLiveSnapShotAvailable() {
        if (super.isLiveSnapShotAvailable()) {
            return !isSlowMotionMode();
        }
        return false;
    }

    /**
     * The metadata throttle is reset before the callback is registered, so the first metadata
     * after preview start reaches the controls. With HDR10 support level 2 the wide angle follows
     * the HDR10 setting, and orientation is applied again on the UI thread.
     */
    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        this.mManualCtrlMgr.resetManualUpdateTime();
        this.mSCInf.getCamCtx().setManualRecommendMetaDataCallback(true, this.mManualRecommendMetaDataCallback);
        if (FunctionProperties.getSupportedHDR10() == 2) {
            disableWideAngle("on".equals(this.mSCInf.getSettingValue("key_video_hdr10")));
        }
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ManualVideoMode.this.setDegree(ManualVideoMode.this.getSCInf().getOrientationDegree());
            }
        });
    }

    /**
     * When lazy init reports available, the audio top info and video setting info are shown.
     * Otherwise the GL controls get their preview notification and preview loopback is turned on
     * later under mSyncRec.
     */
    @Override
    public void onLazyInitializeDone(boolean isAvail) {
        super.onLazyInitializeDone(isAvail);
        if (isAvail) {
            this.mManualAudioViewMgr.setTopInfoVisibility(0);
            this.mManualAudioViewMgr.setVideoSettingInfo();
        } else {
            this.mManualGLViewMgr.onOneShotPreviewCallback();
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    synchronized (ManualVideoMode.this.mSyncRec) {
                        ManualVideoMode.this.mManualAudioViewMgr.setAudioLoopbackOnPreview(true);
                    }
                }
            });
        }
    }

    /**
     * Bit 4 of the menu type marks the menu that the GL manager tracks as the film panel.
     */
    @Override
    public void onHideMenu(int menuType) {
        super.onHideMenu(menuType);
        if ((menuType & 4) != 0) {
            this.mManualGLViewMgr.onFilmVisibleChanged(false);
        }
    }

    /**
     * Opening that menu also closes the audio panel and deselects its button, so the two do not
     * overlap.
     */
    @Override
    public void onShowMenu(int menuType) {
        super.onShowMenu(menuType);
        if ((menuType & 4) != 0) {
            this.mManualAudioViewMgr.showAudioControlPanel(false);
            this.mManualGLViewMgr.setAudioBtnSelected(false);
            this.mManualGLViewMgr.onFilmVisibleChanged(true);
        }
    }

    /**
     * The GL manager follows the magnet move only when the parent accepted it; a refused move
     * returns false without notifying it.
     */
    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        this.mManualGLViewMgr.onQFLMagnetMoved(isQflMagnet);
        return true;
    }

    /**
     * Checks run in order: snapshot blocker and extra shutter availability, storage and limits,
     * the REC_WAIT state, and a pending loopback preview change. Any failure refuses the click.
     */
    @Override
    public boolean onRecBtnClickedBefore() {
        if (!ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT) || !ST.get().isRecShutterAvailExtra()) {
            CamLog.w("CameraApp", "onRecBtnClicked, isAvails, return. ");
            return false;
        } else if (!checkStorageAndLimit()) {
            CamLog.w("CameraApp", "onRecBtnClicked, checkStorageAndLimit, return. ");
            return false;
        } else if (!ST.get().isValid(StateDirector.VAL.REC_WAIT)) {
            CamLog.i("CameraApp", "###[VIDEO]- rec wait state, return.");
            return false;
        } else if (this.mManualAudioViewMgr.isDuringSetLoopBackPreview()) {
            return false;
        } else {
            // Only in video state 0 does the parent check run; if it passes, preview loopback is
            // turned off before recording begins. In other states the click passes through
            // unchanged.
            synchronized (this.mSyncRec) {
                if (ST.get().checkVidSt(0)) {
                    if (super.onRecBtnClickedBefore()) {
                        this.mManualAudioViewMgr.setAudioLoopbackOnPreview(false);
                    } else {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * In video state 0, a parent refusal means recording did not start after onRecBtnClickedBefore
     * had turned preview loopback off, so it is turned back on from the UI thread. Re-entering
     * mSyncRec there cannot block, because the lock is reentrant if that code runs at once on this
     * thread.
     */
    @Override
    public boolean onRecBtnClicked() {
        synchronized (this.mSyncRec) {
            if (ST.get().checkVidSt(0)) {
                if (super.onRecBtnClicked()) {
                    return true;
                }
                this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        synchronized (ManualVideoMode.this.mSyncRec) {
                            ManualVideoMode.this.mManualAudioViewMgr.setAudioLoopbackOnPreview(true);
                        }
                    }
                });
                return false;
            }
            boolean onRecBtnClicked = super.onRecBtnClicked();
            return onRecBtnClicked;
        }
    }

    /**
     * Repeated key events are consumed without action. A first press goes to the parent only when
     * the record button checks pass, otherwise it is still consumed.
     */
    @Override
    protected boolean doVolumeDownKey(boolean repeat, KeyEvent event) {
        if (!repeat && onRecBtnClickedBefore()) {
            return super.doVolumeDownKey(repeat, event);
        }
        return true;
    }

    /**
     * Focus peaking is turned off and audio parameters are set before the parent starts the
     * recorder, and recording loopback is turned on after it. The timer is stopped before it is
     * started so only one wave timer exists.
     */
    @Override
    public void startRecorder() {
        synchronized (this.mSyncRec) {
            this.mManualGLViewMgr.setFocusPeakingOffDuringRecording();
            this.mManualAudioViewMgr.setAudioParamOnRecordingStart();
            super.startRecorder();
            this.mManualAudioViewMgr.setAudioLoopbackInRecording(true);
            stopDrawingWaveTimer();
            startDrawingWaveTimer();
        }
        this.mManualGLViewMgr.setManualPanelVisible(true);
    }

    /**
     * Recording loopback is turned off and the wave timer stopped before the parent stops the
     * recorder. The drawn wave is cleared on the UI thread.
     */
    @Override
    public void stopRecorder() {
        synchronized (this.mSyncRec) {
            this.mManualAudioViewMgr.setAudioLoopbackInRecording(false);
            stopDrawingWaveTimer();
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (ManualVideoMode.this.mManualAudioViewMgr != null) {
                        ManualVideoMode.this.mManualAudioViewMgr.stopDrawingWave();
                    }
                }
            });
            super.stopRecorder();
            // When the manual focus drum (16) is showing, the GL manager restores focus peaking.
            // Otherwise, if peaking is enabled and focus is manual, the parameter is written
            // directly.
            if (this.mManualGLViewMgr.isDrumShowing(16)) {
                this.mManualGLViewMgr.setFocusPeaking(16, SharedPreferenceUtil.getFocusPeakingEnable(this.mSCInf.getActCtx()));
            } else if (SharedPreferenceUtil.getFocusPeakingEnable(this.mSCInf.getActCtx()) && this.mSCInf.getFocusMgr() != null && this.mSCInf.getFocusMgr().isManualFocusMode()) {
                this.mSCInf.getParamUpdater().setParamValue("focus-peaking", isAvailableFocusPeaking() ? "on" : "off");
                // Without a camera context or device it returns here, so the delayed loopback
                // restore below is not posted.
                if (this.mSCInf.getCamCtx() == null || this.mSCInf.getCamCtx().getCameraDevice() == null) {
                    return;
                }
                this.mSCInf.getCamCtx().setParameters(getSCInf().getParamUpdater(), this.mSCInf.getCamCtx().getParameters());
            }
            // After 750 ms, preview loopback is turned back on only if the state check passes, the
            // phone is not off-hook and no call is being answered.
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    synchronized (ManualVideoMode.this.mSyncRec) {
                        int phoneCallState = TelephonyUtil.getPhoneCallState(ManualVideoMode.this.mSCInf.getAct().getApplicationContext());
                        if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM, StateDirector.VAL.MODECHANGE) && !TelephonyUtil.phoneIsOffhook(phoneCallState) && !StateDirector.SYS_R.CALL_ANSWERING.isSet()) {
                            ManualVideoMode.this.mManualAudioViewMgr.setAudioLoopbackOnPreview(true);
                        }
                    }
                }
            }, 750L);
        }
    }

    /**
     * Synchronized on the mode object, not on mSyncRec. The wave timer is stopped once the parent
     * reports that recording has ended.
     */
    @Override
    public synchronized void checkRecStop() {
        super.checkRecStop();
        if (!isInRecording()) {
            stopDrawingWaveTimer();
        }
    }

    /**
     * The flag is set at once; the Timer is created on the UI thread. It first fires after 1000 ms
     * and then every 50 ms. Each tick runs on the timer's own thread and only posts mDrawWave to
     * the UI thread. A new Timer replaces the field on every call, so callers stop the old one
     * first.
     */
    public void startDrawingWaveTimer() {
        this.mIsRunningWaveTime = true;
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        ManualVideoMode.this.mSCInf.runOnUiThread(ManualVideoMode.this.mDrawWave);
                    }
                };
                CamLog.d("CameraApp", "startDrawingWaveTimer");
                ManualVideoMode.this.mDrawWaveTimer = new Timer("drawWave");
                ManualVideoMode.this.mDrawWaveTimer.scheduleAtFixedRate(timerTask, 1000L, 50L);
            }
        });
    }

    /**
     * The flag is cleared at once so pending ticks do nothing; purge and cancel run on the UI
     * thread, after any earlier queued start, and the field is nulled.
     */
    public void stopDrawingWaveTimer() {
        this.mIsRunningWaveTime = false;
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CamLog.d("CameraApp", "stopDrawingWaveTimer");
                if (ManualVideoMode.this.mDrawWaveTimer != null) {
                    ManualVideoMode.this.mDrawWaveTimer.purge();
                    ManualVideoMode.this.mDrawWaveTimer.cancel();
                    ManualVideoMode.this.mDrawWaveTimer = null;
                }
            }
        });
    }

    /**
     * Rebuilds the manual table when the camera id changed, without reapplying menu overrides.
     * Returns the computed screen size as "WxH", or "1440x1080" when no size preference exists.
     */
    @Override
    public String getCurPreviewSize() {
        int reservedCameraId = ManualSettingUtil.getCameraId();
        int currentCameraId = this.mSCInf.getCamCtx().getCameraId();
        if (reservedCameraId != currentCameraId) {
            ManualSettingUtil.refreshManualSetting(this.mSCInf.getActCtx(), currentCameraId, this.mSCInf.getSettingCtx().getSetting());
            this.mSCInf.getSettingCtx().createSettingMenu(this.mSCInf.isRearCamera());
        }
        int[] result = getManualVideoScreenSize();
        if (result != null) {
            return result[0] + "x" + result[1];
        }
        return "1440x1080";
    }

    /**
     * Expects the manual size preference to exist, since getManualVideoScreenSize returns null
     * otherwise.
     */
    @Override
    public void setPrevMargin() {
        int reservedCameraId = ManualSettingUtil.getCameraId();
        int currentCameraId = this.mSCInf.getCamCtx().getCameraId();
        if (reservedCameraId != currentCameraId) {
            ManualSettingUtil.refreshManualSetting(this.mSCInf.getActCtx(), currentCameraId, this.mSCInf.getSettingCtx().getSetting());
            this.mSCInf.getSettingCtx().createSettingMenu(this.mSCInf.isRearCamera());
            initializeSettingMenus();
        }
        int[] result = getManualVideoScreenSize();
        int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
        // A size longer than the LCD is scaled down to the LCD length minus the notch, keeping its
        // ratio. For example, 2400x1080 on a 2340-long LCD with an 80 px notch gives 2260 and
        // round(2260 * 0.45) = 1017.
        if (result[0] > lcdSize[0]) {
            float ratio = ((float) result[1]) / ((float) result[0]);
            int notchHeight = ConfigurationUtil.isFullVisionUsingNotchArea() ? 0 : RC.get(this.mSCInf.getActCtx()).getNotchDisplayHeight();
            result[0] = lcdSize[0] - notchHeight;
            result[1] = Math.round(((float) result[0]) * ratio);
        }
        int top;
        if (ModelProperties.isLongLCDModel()) {
            top = RC.get(this.mSCInf.getActCtx()).getLongLCDModelTopMargin(result[0], result[1], 0);
        } else {
            top = RC.get(this.mSCInf.getActCtx()).getNormalLCDModelTopMargin(result[0], result[1], 0);
        }
        // The long side goes to HEIGHT and the short side to WIDTH. TOP centers the short side on
        // the LCD's short side: 1080 - 1017 gives a top of 58.
        MarginProvider.PREV_MARGIN.HEIGHT.mVal = result[0];
        MarginProvider.PREV_MARGIN.WIDTH.mVal = result[1];
        MarginProvider.PREV_MARGIN.START.mVal = top;
        MarginProvider.PREV_MARGIN.TOP.mVal = (lcdSize[1] - result[1]) / 2;
        CamLog.i("CameraApp", "###ShotCtx-setPrevMargin, PREV_MARGIN-(START, TOP, WIDTH, HEIGHT) = (" + MarginProvider.PREV_MARGIN.START.mVal + ", " + MarginProvider.PREV_MARGIN.TOP.mVal + ", " + MarginProvider.PREV_MARGIN.WIDTH.mVal + ", " + MarginProvider.PREV_MARGIN.HEIGHT.mVal + ")");
    }

    /**
     * Parses the selected size from extra info index 1. Sizes wider than 2.3:1 fit the LCD's long
     * side; others fit its short side. For example, 3840x2160 on a 2340x1080 LCD gives 1080 * 3840
     * / 2160 = 1920 by 1080. 2560x1080 using the notch area gives 2340 by 2340 * 1080 / 2560 =
     * 987.
     */
    public int[] getManualVideoScreenSize() {
        ListPreference listPreference = this.mSCInf.getListPreference("key_manual_video_size");
        if (listPreference == null) {
            return null;
        }
        int[] selectedSize = Utils.sizeStringToArray(listPreference.getExtraInfo(1));
        int[] result = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
        int[] ret = new int[2];
        if (((double) selectedSize[0]) / ((double) selectedSize[1]) > 2.3d) {
            if (ConfigurationUtil.isFullVisionUsingNotchArea()) {
                ret[0] = result[0];
                ret[1] = (result[0] * selectedSize[1]) / selectedSize[0];
            } else {
                int topMargin = RC.get(this.mSCInf.getActCtx()).getLongLCDModelTopMargin(selectedSize[0], selectedSize[1], 0);
                ret[0] = result[0] - topMargin;
                ret[1] = (ret[0] * selectedSize[1]) / selectedSize[0];
            }
        } else {
            ret[1] = result[1];
            ret[0] = (result[1] * selectedSize[0]) / selectedSize[1];
        }
        return ret;
    }

    /**
     * Builds recorder settings from the manual size, frame rate (30 if unset), bitrate and audio
     * keys. The bitrate must be numeric here.
     */
    @Override
    protected StartRecorderInfo makeRecorderInfo() {
        String size = this.mSCInf.getSettingValue("key_manual_video_size");
        String frameRate = this.mSCInf.getSettingValue("key_video_framerate");
        String bitrate = this.mSCInf.getSettingValue("key_video_bitrate");
        String manualAudio = this.mSCInf.getSettingValue("key_manual_video_audio");
        double vFrameRate = frameRate != null ? Double.valueOf(frameRate).doubleValue() : 30.0d;
        int mBitrate = Integer.valueOf(bitrate).intValue();
        boolean noFilterUsed = "0_film.dat".equals(this.mSCInf.getSettingValue("key_film_emulator"));
        // Flag bits: 1 with no filter, 2 with a filter; 8 adds manual audio, 16 adds HDR10 and 64
        // adds HEVC. For example, no filter with manual audio and HEVC gives 1 | 8 | 64 = 73.
        int cineZoomType = noFilterUsed ? 1 : 2;
        if ("on".equals(manualAudio)) {
            cineZoomType |= 8;
        }
        if (isHDR10Setted()) {
            cineZoomType |= 16;
        }
        if ("on".equals(this.mSCInf.getSettingValue("hevc-mode"))) {
            cineZoomType |= 64;
        }
        // On storage 2, 8K, UHD, FHD 60 and cinema 60 recordings go to storage 0 and its directory
        // instead of the current one.
        boolean bDirOverride = this.mSCInf.getCurStorage() == 2 && (PropMgr.get(this).is8K() || PropMgr.get(this).isUHDmode() || PropMgr.get(this).isFHD60() || isFHDCinema60());
        int storage = bDirOverride ? 0 : this.mSCInf.getCurStorage();
        String directory = bDirOverride ? this.mSCInf.getDir(storage) : this.mSCInf.getCurDir();
        String title = makeFileName(1, storage, directory, false, this.mSCInf.getSettingValue("key_mode"));
        String path = directory + title + ".mp4";
        CamLog.d("CameraApp", "output file is : " + path);
        // Limits are recomputed just before the info is built, so the size and duration passed
        // below match the current settings.
        setVideoLimitSize();
        return new StartRecorderInfo(storage, title, path, size, size, cineZoomType, vFrameRate, mBitrate, CameraDeviceUtils.getVideoFlipForMediaRecorder(VideoRecorder.get(this).getVideoOrientation(), this.mSCInf.getCamCtx().getDeviceCameraId(), this.mSCInf.getCamCtx().getCameraId(), "off".equals(this.mSCInf.getSettingValue("key_save_direction")) && !isGLRecordingCondition(), false), this.mLimitRecordingSize, this.mLimitRecordingDuration);
    }

    /**
     * Order matters. HDR10 wins first; then 1 or 2 fps gives the time-lapse tag and 100 fps or
     * more the slow-motion tag. Anything else, including an unparsable value treated as 30, goes
     * to the parent.
     */
    @Override
    public String getRecordingType() {
        if (isHDR10Setted()) {
            return "LGHD";
        }
        String valueFrameRate = this.mSCInf.getSettingValue("key_video_framerate");
        if (valueFrameRate != null && !"not found".equals(valueFrameRate)) {
            int videoFps = 30;
            try {
                videoFps = Integer.parseInt(valueFrameRate);
            } catch (NumberFormatException e) {
                CamLog.d("CameraApp", "Exception error occured during converting frame rate value to integer");
            }
            if (videoFps == 1 || videoFps == 2) {
                return "LGTL";
            }
            if (videoFps >= 100) {
                return "LGSM";
            }
            return super.getRecordingType();
        }
        return super.getRecordingType();
    }

    /**
     * Bit 1 is always set; wide-angle support makes it 3, and rear crop support adds 4. For
     * example, wide plus crop gives 7.
     */
    @Override
    public void setupSupportedAngle() {
        int supported = 1;
        if (CameraIdProperties.isSupportRearWideAngle()) {
            supported = 3;
        }
        if (this.mSCInf.getAngleMgr().isSupportedRearCropAngle(true)) {
            supported |= 4;
        }
        this.mSCInf.getAngleMgr().setSupported(true);
        this.mSCInf.getAngleMgr().setSupportedAngle(supported);
    }

    /**
     * The headset recording toast is shown only when the frame rate is not 1 or 2 and the earphone
     * gain button is selected.
     */
    @Override
    public void showHeadsetRecordingToastPopup() {
        int fps = Utils.parseStringToInteger(this.mSCInf.getSettingValue("key_video_framerate"));
        if (fps != 1 && fps != 2 && this.mManualAudioViewMgr != null && this.mManualAudioViewMgr.isAudioEarphoneGainBtnSelected()) {
            super.showHeadsetRecordingToastPopup();
        }
    }

    /**
     * Plugging clears the noise-intent flag so the next unplug event is handled normally.
     */
    @Override
    public void onHeadsetPlugged(int state) {
        this.mIsCheckHeadsetUnplugged = false;
        super.onHeadsetPlugged(state);
        if (this.mManualAudioViewMgr != null) {
            this.mManualAudioViewMgr.onHeadsetStateChanged(true);
        }
    }

    /**
     * Skipped when onReceiveAudioNoiseIntent has already run the unplug handling for this
     * disconnect.
     */
    @Override
    public void onHeadsetUnPlugged() {
        if (!this.mIsCheckHeadsetUnplugged) {
            super.onHeadsetUnPlugged();
            if (this.mManualAudioViewMgr != null) {
                this.mManualAudioViewMgr.onHeadsetStateChanged(false);
            }
        }
    }

    @Override
    public void onBTConnectionStateChanged(boolean connected) {
        if (this.mManualAudioViewMgr != null) {
            this.mManualAudioViewMgr.onBTConnectionStateChanged(connected);
        }
    }

    @Override
    public void onBTStateChanged(boolean connected) {
        if (this.mManualAudioViewMgr != null) {
            this.mManualAudioViewMgr.onBTStateChanged(connected);
        }
    }

    @Override
    public void onBTAudioConnectionStateChanged(boolean connected) {
        if (this.mManualAudioViewMgr != null) {
            this.mManualAudioViewMgr.onBTAudioStateChanged(connected);
        }
    }

    /**
     * Runs the unplug handling right away and marks it done, so the unplug broadcast that may
     * follow does not repeat it.
     */
    @Override
    public void onReceiveAudioNoiseIntent() {
        this.mIsCheckHeadsetUnplugged = true;
        super.onHeadsetUnPlugged();
        if (this.mManualAudioViewMgr != null) {
            this.mManualAudioViewMgr.onHeadsetStateChanged(false);
        }
    }

    /**
     * Showing the zoom wheel closes the audio panel and deselects its button, since the two share
     * screen space.
     */
    @Override
    public void onZoomBarShow() {
        super.onZoomBarShow();
        this.mManualGLViewMgr.onWheelZoomVisibleChanged(true);
        this.mManualAudioViewMgr.showAudioControlPanel(false);
        this.mManualGLViewMgr.setAudioBtnSelected(false);
    }

    @Override
    public void onZoomBarHide() {
        super.onZoomBarHide();
        this.mManualGLViewMgr.onWheelZoomVisibleChanged(false);
    }

    /**
     * Hands the metadata to the control manager through command 403 instead of applying it on the
     * callback's thread.
     */
    protected void updateManualSettingValueFromMetadataCallback(float wb, float ev, float iso, float ss, float fl) {
        this.mSCInf.sendCmd(403, new Runnable() {
            @Override
            public void run() {
                if (ManualVideoMode.this.mManualCtrlMgr != null) {
                    ManualVideoMode.this.mManualCtrlMgr.setManualCallbackData(wb, ev, iso, ss, fl);
                }
            }
        });
    }

    /**
     * Zoom ratio -100 is passed by default, and 730 only when disabling while HDR10 and UHD are
     * both on.
     */
    protected void disableWideAngle(boolean disable) {
        int zoomRatio = -100;
        if (disable && isHDR10Setted() && PropMgr.get(this).isUHDmode()) {
            zoomRatio = 730;
        }
        this.mSCInf.getZoomMgr().changeToSingleZoom(disable, this.mSCInf.getCamCtx().getDeviceCameraId(), zoomRatio);
        // When disabling with angle changes supported, camera 2 first forces button 1 and calls
        // setCameraIdForNormalAngleOnly, then button 2 is disabled. Enabling only re-enables
        // button 2.
        if (disable) {
            if (this.mSCInf.getAngleMgr() != null && this.mSCInf.getAngleMgr().isSupportAngleChanged()) {
                if (this.mSCInf.getCamCtx().getCameraId() == 2) {
                    this.mSCInf.getAngleMgr().setForceButtonsSelected(1);
                    setCameraIdForNormalAngleOnly();
                }
                this.mSCInf.getAngleMgr().setButtonEnable(2, false);
            }
        } else {
            this.mSCInf.getAngleMgr().setButtonEnable(2, true);
        }
    }

    /**
     * Disabling forces tracking AF off and stops the focus manager's tracking; enabling restores
     * the saved tracking AF setting.
     */
    protected void disableAFTracking(boolean disable) {
        if (disable) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
            this.mSCInf.getFocusMgr().setTrackingFocusState(false);
            return;
        }
        this.mSCInf.getSettingCtx().restoreTrackingAFSetting();
    }

    /**
     * Empty hook called by disableWideAngle when leaving camera 2; subclasses may override it.
     */
    protected void setCameraIdForNormalAngleOnly() {
    }

    /**
     * True only for exactly "3840x2160" at "60".
     */
    public boolean isUHD60() {
        if ("3840x2160".equals(this.mSCInf.getSettingValue("key_manual_video_size"))) {
            return "60".equals(this.mSCInf.getSettingValue("key_video_framerate"));
        }
        return false;
    }

    /**
     * True only for exactly "2560x1080" at "60"; makeRecorderInfo uses it to move the output
     * storage.
     */
    public boolean isFHDCinema60() {
        if (!"2560x1080".equals(this.mSCInf.getSettingValue("key_manual_video_size"))) {
            return false;
        }
        return "60".equals(this.mSCInf.getSettingValue("key_video_framerate"));
    }

    /**
     * Steady cam needs a parsable frame rate below 120 and EIS support for the camera, size and
     * fps. A missing, "not found" or unparsable value returns false.
     */
    @Override
    public boolean isAvailableSteadyCam() {
        String valueFrameRate = this.mSCInf.getSettingValue("key_video_framerate");
        if (valueFrameRate == null || "not found".equals(valueFrameRate)) {
            return false;
        }
        int videoFps;
        try {
            videoFps = Integer.parseInt(valueFrameRate);
        } catch (NumberFormatException e) {
            CamLog.d("CameraApp", "Exception error occured during converting frame rate value to integer");
            return false;
        }
        if (videoFps < 120 && CameraDeviceUtils.isSupportedEISNormal(this.mSCInf.getCamCtx().getCameraId(), this.mSCInf.getSettingValue("key_manual_video_size"), videoFps)) {
            return true;
        }
        return false;
    }

    @Override
    protected void doLoopGapRecording() {
        super.doLoopGapRecording();
        this.mManualAudioViewMgr.setAudioLoopbackInRecording(true);
    }

    /**
     * Recording loopback is turned off before the parent reconfigures the recorder for gap looping
     * and the SSR setting is applied after; doLoopGapRecording turns loopback back on.
     */
    @Override
    protected void setMediaRecorderForGapLooping() {
        this.mManualAudioViewMgr.setAudioLoopbackInRecording(false);
        super.setMediaRecorderForGapLooping();
        this.mManualAudioViewMgr.setSSRSetting(true);
    }

    /**
     * A limitation comes from the filter manager, the log setting being on, HDR10, or more than 60
     * fps. For example, 120 fps gives true and 60 gives false; "not found" counts as 30.
     */
    @Override
    public boolean hasFilterLimitation() {
        if (getSCInf().getFilterMgr().hasFilterLimitationForVideo() || "on".equals(this.mSCInf.getSettingValue("key_manual_video_log")) || isHDR10Setted()) {
            return true;
        }
        String valueFrameRate = this.mSCInf.getSettingValue("key_video_framerate");
        int videoFps = 30;
        if (!"not found".equals(valueFrameRate)) {
            videoFps = Integer.parseInt(valueFrameRate);
        }
        if (videoFps > 60) {
            return true;
        }
        return false;
    }

    /**
     * A frame rate that parses to 0 skips everything. The values 1 and 2 use 30 for the preview
     * range.
     */
    protected void changeFPSValueSP(CameraParameters params, boolean isCaptureMode) {
        String userValue = this.mSCInf.getSettingValue("key_video_framerate");
        int intValue = Utils.parseStringToInteger(userValue);
        if (intValue != 0) {
            if (intValue == 1 || intValue == 2) {
                intValue = 30;
            }
            setPatialUpdateForManualVideo();
            String strRange;
            // With a device limit, the range is the limit times 1000, for example 24..60 gives
            // "24000,60000", and the raw user value becomes the forced max preview fps. Without a
            // limit, the range is fixed, for example 60 gives "60000,60000" and 1 gives
            // "30000,30000".
            Range range = CameraDeviceUtils.getPreviewFpsLimitation(this.mSCInf.getCamCtx().getCameraId(), PropMgr.get(this).getVideoSizeStr(), userValue);
            if (range != null) {
                strRange = (((Integer) range.getLower()).intValue() * 1000) + "," + (((Integer) range.getUpper()).intValue() * 1000);
                if (this.mSCInf.getParamUpdater().containsKey("app-fps-limitation")) {
                    this.mSCInf.getParamUpdater().setParamValue("app-fps-limitation", strRange);
                } else {
                    this.mSCInf.getParamUpdater().addRequester("app-fps-limitation", strRange);
                }
                if (this.mSCInf.getParamUpdater().containsKey("app-preview-force-max-fps")) {
                    this.mSCInf.getParamUpdater().setParamValue("app-preview-force-max-fps", userValue);
                } else {
                    this.mSCInf.getParamUpdater().addRequester("app-preview-force-max-fps", userValue);
                }
            } else {
                intValue *= 1000;
                strRange = Integer.toString(intValue) + "," + Integer.toString(intValue);
            }
            this.mSCInf.getParamUpdater().setParamValue("preview-fps-range", strRange);
            CamLog.d("CameraApp", "set fpsRange = " + strRange + " fpsSetting : " + userValue);
            // After the range is set, tracking AF is restored, zoom is reset when unavailable, and
            // AE lock is released whenever the shutter speed data was refreshed.
            this.mSCInf.getSettingCtx().restoreTrackingAFSetting();
            disableZoomFunction(params);
            if (this.mManualCtrlMgr.refreshShutterSpeedData(params)) {
                this.mManualCtrlMgr.setAELock(params, Boolean.valueOf(false));
            }
        }
    }

    /**
     * Partial screen update is turned off at 60 fps or more and on below; an unparsable value
     * counts as 30 and turns it on.
     */
    protected void setPatialUpdateForManualVideo() {
        String frameRateValue = this.mSCInf.getSettingValue("key_video_framerate");
        int frameRate = 30;
        try {
            frameRate = Integer.parseInt(frameRateValue);
        } catch (NumberFormatException e) {
            CamLog.w("CameraApp", "frameRate parsing fail");
        }
        if (frameRate >= 60) {
            ViewUtil.setPatialUpdate(this.mSCInf.getActCtx(), false);
        } else {
            ViewUtil.setPatialUpdate(this.mSCInf.getActCtx(), true);
        }
    }

    private void disableZoomFunction(CameraParameters params) {
        if (!isZoomAvailable()) {
            resetZoomValue(params);
        }
    }

    /**
     * Parses the stored frame rate as a double; the value must be numeric.
     */
    @Override
    public double getVideoFPS() {
        return Double.valueOf(this.mSCInf.getSettingValue("key_video_framerate")).doubleValue();
    }

    /**
     * A toast warns only when the zoom was not already at its initial ratio. The zoom parameter is
     * then set to the camera's initial ratio and the manager's ratio reset. Null params do
     * nothing.
     */
    private void resetZoomValue(CameraParameters params) {
        if (params != null) {
            int currentZoomValue = params.getZoom();
            if (!this.mSCInf.getZoomMgr().isInitZoomRatio(currentZoomValue)) {
                String toastMessage = this.mSCInf.getActCtx().getString(R.string.volume_key_zoom_disable_resolution);
                ToastMgr.get(this).showShortToast(toastMessage, false);
            }
            this.mSCInf.getParamUpdater().setParamValue("zoom", Integer.toString(this.mSCInf.getZoomMgr().getInitZoomRatio(this.mSCInf.getCamCtx().getCameraId())));
            this.mSCInf.getZoomMgr().resetZoomRatio();
        }
    }

    /**
     * Only an 8K size is reset, to "1920x1080" with the restart flag set, and any open manual
     * setting is closed.
     */
    @Override
    public void resetVideoSize8k() {
        if (PropMgr.get(this).is8K()) {
            this.mSCInf.setSetting(PropMgr.get(this).getVideoSizeKey(), "1920x1080", true);
            ManualSettingUtil.closeManualSetting();
        }
    }

    /**
     * This and the following ManualCtrlInf queries delegate to the control manager and return 0,
     * null or false when it is null.
     */
    @Override
    public int getSupportedFeature() {
        if (this.mManualCtrlMgr == null) {
            return 0;
        }
        return this.mManualCtrlMgr.getSupportedFeature();
    }

    @Override
    public ManualData getManualData(int feature) {
        if (this.mManualCtrlMgr == null) {
            return null;
        }
        return this.mManualCtrlMgr.getManualData(feature);
    }

    @Override
    public boolean isSupportedAEUnlock() {
        if (this.mManualCtrlMgr == null) {
            return false;
        }
        return this.mManualCtrlMgr.isSupportedAEUnlock();
    }

    @Override
    public boolean getAELock() {
        if (this.mManualCtrlMgr == null) {
            return false;
        }
        return this.mManualCtrlMgr.getAELock();
    }

    @Override
    public boolean setAELock(Boolean enable) {
        if (this.mManualCtrlMgr == null) {
            return false;
        }
        return this.mManualCtrlMgr.setAELock(enable);
    }

    /**
     * Routes by feature bit: 8 to ISO, 1 to shutter speed, 2 to EV, 4 to white balance, 16 to
     * manual focus. Any other value returns false.
     */
    @Override
    public boolean setManualData(int feature, String key, String value, boolean isCommit) {
        if (this.mManualCtrlMgr == null) {
            return false;
        }
        if (feature == 8) {
            return this.mManualCtrlMgr.setISO(key, value, isCommit);
        }
        if (feature == 1) {
            return this.mManualCtrlMgr.setSS(key, value, isCommit);
        }
        if (feature == 2) {
            return this.mManualCtrlMgr.setEV(key, value, isCommit);
        }
        if (feature == 4) {
            return this.mManualCtrlMgr.setWB(key, value, isCommit);
        }
        if (feature == 16) {
            return this.mManualCtrlMgr.setMF(key, value, isCommit);
        }
        return false;
    }

    @Override
    public void loadManualData(CameraParameters params) {
        if (this.mManualCtrlMgr != null) {
            this.mManualCtrlMgr.loadManualData(params);
        }
    }

    @Override
    public int getControllableFeature() {
        if (this.mManualCtrlMgr == null) {
            return 0;
        }
        return this.mManualCtrlMgr.getControllableFeature();
    }

    @Override
    public int getEnabledFeature() {
        if (this.mManualCtrlMgr == null) {
            return 0;
        }
        return this.mManualCtrlMgr.getEnabledFeature();
    }

    @Override
    public void setLockedFeature() {
        if (this.mManualCtrlMgr != null) {
            this.mManualCtrlMgr.setLockedFeature();
        }
    }

    @Override
    public int getLockedFeature() {
        if (this.mManualCtrlMgr == null) {
            return 0;
        }
        return this.mManualCtrlMgr.getLockedFeature();
    }

    /**
     * Content size is the picture size stored for the current shot mode and camera id.
     */
    @Override
    public String getContentSize() {
        String pictureSize = this.mSCInf.getSettingValue(SettingKeyWrapper.getPictureSizeKey(this.mSCInf.getCurShotMode(), this.mSCInf.getCamCtx().getCameraId()));
        return pictureSize;
    }

    @Override
    public boolean isEnableAutoFuntion(int function) {
        if (this.mManualCtrlMgr == null) {
            return false;
        }
        return this.mManualCtrlMgr.isEnableAutoFuntion(function);
    }

    @Override
    public String getSettingDesc(String value) {
        return ManualSettingUtil.getSettingDesc(value);
    }

    /**
     * Hiding a drum shows the angle button again when it is hidden and no filter panel is showing.
     * Showing a drum hides the angle button and wheel zoom and closes the audio panel.
     */
    @Override
    public void onDrumVisibilityChanged(int drum, boolean visible) {
        if (!visible && !this.mSCInf.getAngleBtn().isVisible() && !StateDirector.FUNC.FILTER_SHOWING.isSet()) {
            doShowAngleBtn(true);
        }
        if (visible) {
            doHideAngleBtn(false);
            if (this.mSCInf.getWheelZoom() != null && this.mSCInf.getWheelZoom().isVisible()) {
                this.mSCInf.getWheelZoom().setVisible(8, false);
            }
            this.mManualAudioViewMgr.showAudioControlPanel(false);
            this.mManualGLViewMgr.setAudioBtnSelected(false);
        }
    }

    /**
     * Calls the USP UI property check and ignores its result, so a click changes nothing here.
     */
    @Override
    public void onManualButtonClicked(int buttonId) {
        FunctionProperties.isSupportNewUspUI();
    }

    /**
     * Converts only when manual ZSL is supported and shutter speed data exists; otherwise the
     * value passes through.
     */
    @Override
    public String convertShutterSpeedParamValue(String value) {
        if (FunctionProperties.isSupportedManualZSL()) {
            ManualDataSS mdss = (ManualDataSS) getManualData(1);
            if (mdss != null) {
                value = mdss.convertShutterSpeedToExposureTime(value);
            }
        }
        return value;
    }

    /**
     * Always limited without HDR10 support. Otherwise the threshold is 120 fps for support level 3
     * and 60 for others. A missing preference counts as "30" and an unparsable value as limited.
     * For example, level 2 at 60 fps gives true and 30 fps gives false.
     */
    @Override
    public boolean hasHDR10Limitation() {
        if (!FunctionProperties.isSupportedHDR10()) {
            return true;
        }
        try {
            int frameRate;
            if (FunctionProperties.getSupportedHDR10() == 3) {
                frameRate = 120;
            } else {
                frameRate = 60;
            }
            ListPreference frameRatePreference = getSCInf().getSettingCtx().getListPreference("key_video_framerate", true);
            return Integer.parseInt(frameRatePreference != null ? frameRatePreference.getValue() : "30") >= frameRate;
        } catch (NumberFormatException e) {
            CamLog.d("CameraApp", "KEY_MANUAL_VIDEO_FRAME_RATE is invalid" + e);
            return true;
        }
    }

    @Override
    public void onShowManualController(int drum) {
        this.mManualGLViewMgr.setAudioBtnSelected(this.mManualAudioViewMgr.isAudioControlPanelShowing());
    }

    /**
     * Toggles the audio panel and syncs its button. In slow motion, opening it shows a 3 s toast
     * with the frame rate; connection bit 4 picks the text for another mic. An open panel also
     * collapses the visible wheel zoom.
     */
    @Override
    public void onAudioBtnClicked() {
        this.mManualAudioViewMgr.showAudioControlPanel(!this.mManualAudioViewMgr.isAudioControlPanelShowing());
        this.mManualGLViewMgr.setAudioBtnSelected(this.mManualAudioViewMgr.isAudioControlPanelShowing());
        if (isSlowMotionMode() && this.mManualAudioViewMgr.isAudioControlPanelShowing()) {
            String audioLimitationStr;
            int frameRate = Integer.parseInt(this.mSCInf.getSettingValue("key_video_framerate"));
            if ((this.mManualAudioViewMgr.getAudioConnectionType() & 4) != 0) {
                audioLimitationStr = getSCInf().getActCtx().getString(R.string.manual_audio_slowmotion_limitation_with_anothor_mic_2);
            } else {
                audioLimitationStr = getSCInf().getActCtx().getString(R.string.manual_audio_slowmotion_limitation_only_phone_mic_2);
            }
            audioLimitationStr = String.format(audioLimitationStr, Integer.valueOf(frameRate));
            ToastMgr.get(this).showToast(audioLimitationStr, 3000L);
        }
        if (this.mManualAudioViewMgr.isAudioControlPanelShowing() && this.mSCInf.getWheelZoom() != null && this.mSCInf.getWheelZoom().isVisible() && !this.mSCInf.getWheelZoom().isCollapsing()) {
            this.mSCInf.getWheelZoom().hideAnimation();
        }
    }

    @Override
    public boolean isAudioBtnSelected() {
        return this.mManualGLViewMgr.isAudioBtnSelected();
    }

    /**
     * 100 fps or more counts as slow motion; a null or unparsable value throws
     * NumberFormatException, which is caught and gives false.
     */
    @Override
    public boolean isSlowMotionMode() {
        String fpsOfStr = this.mSCInf.getSettingValue("key_video_framerate");
        try {
            if (Integer.parseInt(fpsOfStr) >= 100) {
                return true;
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

    @Override
    public void setAudioButtonEanble(boolean enable) {
        this.mManualGLViewMgr.setAudioButtonEanble(enable);
    }

    /**
     * With manual ZSL, ISO and shutter speed values are converted before being queued. The ISO
     * conversion here returns the value unchanged.
     */
    @Override
    public void updateParameters(String key, String value) {
        if (FunctionProperties.isSupportedManualZSL()) {
            if (getISOParamKey().equals(key)) {
                value = convertISOParamValue(value);
            } else if (getShutterSpeedParamKey().equals(key)) {
                value = convertShutterSpeedParamValue(value);
            }
        }
        this.mSCInf.getParamUpdater().setParamValue(key, value);
    }

    /**
     * Reads the device's current parameters, applies one key, and writes them straight back;
     * nothing happens without a device or parameters.
     */
    @Override
    public void setParameters(String key, String value) {
        if (this.mSCInf.getCamCtx().getCameraDevice() != null) {
            CameraParameters params = this.mSCInf.getCamCtx().getCameraDevice().getParameters();
            if (params != null) {
                this.mSCInf.getParamUpdater().setParameters(params, key, value);
                this.mSCInf.getCamCtx().getCameraDevice().setParameters(params);
            }
        }
    }

    /**
     * Manual focus hides the focus point, cancels touch and other focus, and sets focus mode
     * "manual-focus". Leaving it shows the point again and, when AF is supported, sets continuous
     * video focus and registers focus callback 1.
     */
    @Override
    public void setManualFocus(boolean isSet) {
        if (this.mSCInf.getFocusMgr() != null) {
            CamLog.d("CameraApp", "set manual focus - isSet : " + isSet);
            if (isSet) {
                this.mSCInf.getFocusMgr().setManualFocus(true);
                this.mSCInf.getFocusMgr().setFocusPointVisibility(false);
                this.mSCInf.getFocusMgr().cancelTouchAutoFocus();
                this.mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, false, true);
                this.mSCInf.setSetting("focus-mode", "manual-focus", false);
                return;
            }
            this.mSCInf.getFocusMgr().setManualFocus(false);
            this.mSCInf.getFocusMgr().setFocusPointVisibility(true);
            if (PropMgr.SUPPORT.AF.mSpt) {
                this.mSCInf.setSetting("focus-mode", "auto", false);
                this.mSCInf.getParamUpdater().setParamValue("focus-mode", "continuous-video");
                this.mSCInf.getFocusMgr().setCameraFocusMode("continuous-video");
                this.mSCInf.getFocusMgr().registerCallback(1, true);
            }
        }
    }

    @Override
    public void setInitFocus(boolean isSet) {
        if (this.mSCInf.getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().setManualFocus(isSet);
        }
    }

    @Override
    public boolean IsDataChangedByGraphy() {
        return this.mIsDataChangedByGraphy;
    }

    @Override
    public boolean isAvailableFocusPeaking() {
        return this.mManualGLViewMgr.isAvailableFocusPeaking();
    }

    /**
     * 31 covers all five feature bits used by setManualData, so the angle button stays hidden
     * while any manual drum or menu 4 is showing.
     */
    @Override
    public boolean doShowAngleBtn(boolean withAnim) {
        if (this.mManualGLViewMgr.isDrumShowing(31) || this.mSCInf.isMenuVisible(4)) {
            return false;
        }
        return super.doShowAngleBtn(withAnim);
    }

    @Override
    public boolean isLoopbackAvailable() {
        if (this.mManualAudioViewMgr != null) {
            return this.mManualAudioViewMgr.isLoopbackAvailable();
        }
        return false;
    }

    @Override
    public String getZoomUnAvailableToast() {
        return this.mSCInf.getActCtx().getString(R.string.volume_key_zoom_disable_resolution);
    }

    /**
     * The angle button is hidden only when the wheel zoom actually starts its show animation.
     */
    @Override
    public void showZoomWheelOnAngleBtnMoved(float dist, float offset) {
        if (this.mWheelZoom != null) {
            this.mWheelZoom.onWheelZoomMoved(dist, offset);
            if (this.mWheelZoom.showAnimation(false)) {
                doHideAngleBtn(false);
            }
        }
    }

    @Override
    public boolean isDrumShowing(int drum) {
        return this.mManualGLViewMgr.isDrumShowing(drum);
    }

    @Override
    public void shutterBgAndZoomPosChanging(boolean isChanging) {
    }

    @Override
    public void allAutoButtonClicked() {
    }

    @Override
    public String convertISOParamValue(String value) {
        return value;
    }

    /**
     * Parameter keys that updateParameters compares against to decide which value conversion to
     * apply.
     */
    @Override
    public String getISOParamKey() {
        return "iso";
    }

    @Override
    public String getShutterSpeedParamKey() {
        return "shutter-speed";
    }

    @Override
    public boolean hasLogProfileLimitation() {
        return false;
    }

    @Override
    public boolean isDrumMovingAvailable() {
        return true;
    }

    @Override
    public boolean isRatioGuideNeeded() {
        return false;
    }

    /**
     * Always true, so a setting change here restarts the camera.
     */
    @Override
    protected boolean needRestartCameraBySetting() {
        return true;
    }
}
