/*
 * Runs the AI auto shot mode, which switches a low-light night setup on and off from camera lux
 * metadata and keeps the AI scene button, night-time UI and scene parameter in step with capture,
 * recording, burst, menu and timer state. Lux updates arrive through a camera callback that is
 * registered once the first preview frame is seen. They are evaluated on the UI thread, where
 * doAINightOn and doAINightOff push hdr-mode, flash-mode and the AI scene into the camera
 * parameters and flip the AI manager's low-light flag. Capture callbacks then use that flag and
 * the camera's reported night time to drive the shutter animation, the night view and the auto
 * night timer. A night-off timestamp, a shutter-animation flag and a burst flag are shared between
 * these paths to debounce switching and gate which UI may appear.
 */
package com.lge.camera.app.shotMode.ai;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.app.BaseActivity;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.aitips.AITipsManager;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersAI;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersQuickVideo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager.CameraProxy;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.solution.SolutionProperties;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector.FUNC;
import com.lge.camera.state.StateDirector.VAL;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

public class AIAutoMode extends AIModeBase implements AIInterface, AINightTimeInf {
    /**
     * Lux threshold for switching night on; readings above it turn night on, and readings below it
     * minus 20 turn it off. It starts at 410 and is replaced from SolutionProperties each time the
     * lux callback is registered.
     */
    private float mMinLowLight = 410f;
    /**
     * Night UI is shown after the shutter only while the zoom ratio is below this value. The
     * default of 575 is replaced in init when SolutionProperties supplies a value.
     */
    private int mMinZoomValue = 575;
    protected AINightMgr mAINightMgr;
    protected AINightTimeMgr mAINightTimeMgr;
    /**
     * Receives lux readings from the camera once setLuxDataCallback(true) has registered it. The
     * counter it advances is reset to 0 on each registration, so the first reading after
     * registering is evaluated, then the 11th, 21st and so on.
     */
    private ICameraCallback.LuxDataCallback mLuxMetaDataCallback = new ICameraCallback.LuxDataCallback() {
        public void onLuxDataCallback(float luxValue) {
            // Only every 10th lux update is evaluated
            int i = AIAutoMode.this.mBinningRefreshCnt;
            AIAutoMode.this.mBinningRefreshCnt = i + 1;
            if (i % 10 == 0) {
                AIAutoMode.this.updateLowLightStateFromMetadata(luxValue);
            }
        }
    };
    /**
     * Uptime in milliseconds of the last completed doAINightOff. doAINightOn refuses to run within
     * 1000 ms of it, so a switch-off cannot be undone right away by the next lux reading.
     */
    private long mAINightOffTime;
    /**
     * Set when doShowAINightUI started the shutter animation, so the next picture-taken callback
     * plays a sound once and clears it.
     */
    private boolean mWasShutterAni;
    /**
     * True from a successful drag-and-hold burst start until stopBurstShot runs outside recording;
     * while true, neither the AI button nor the night UI may be shown.
     */
    private boolean mWasBurstCaptureStarted;

    public AIAutoMode(ShotCtxInf ctxInf) {
        super(ctxInf);
        this.mAINightOffTime = 0;
        this.mWasShutterAni = false;
        this.mWasBurstCaptureStarted = false;
        // The night UI manager is handed this mode, and the night timer manager is handed both the
        // shot context and this mode as its AINightTimeInf.
        this.mAINightMgr = new AINightMgr(this);
        this.mAINightTimeMgr = new AINightTimeMgr(ctxInf, this);
    }

    public void init() {
        super.init();
        // Registers this mode as the AI manager's callback target, so scene, binning and
        // wide-angle notifications come back to the methods below.
        if (this.mAIMgr != null) {
            this.mAIMgr.setAIInterface(this);
        }
        String value = SolutionProperties.getNightZoom();
        if (value != null) {
            // Integer.parseInt throws NumberFormatException if the property is not an integer
            // string, which would abort init.
            this.mMinZoomValue = Integer.parseInt(value);
            CamLog.i("CameraApp", "[AI]- init mMinZoomValue : " + this.mMinZoomValue);
        }
    }

    public void start() {
        super.start();
        if (this.mAIMgr != null) {
            if (this.mAIMgr.isAIOn()) {
                // AI that is on but disabled, or any film emulator value other than "0_film.dat",
                // leads to disableAI before the layout is shown. A disabled manager then skips the
                // smartcam start below.
                if (this.mAIMgr.isAIDisabled() || !"0_film.dat".equals(this.mSCInf.getSettingValue("key_film_emulator"))) {
                    this.mAIMgr.disableAI();
                    doShowAILayout();
                }
                if (this.mAIMgr.isAIEnabled()) {
                    this.mAIMgr.onStartSmartcam(false);
                    this.mAIMgr.enableAI();
                }
            } else {
                doHideAILayout();
            }
        }
        // Night time is reset to 0, so doShowAINightUI shows nothing until onTakePictureBefore
        // stores a real value.
        if (this.mAINightMgr != null) {
            this.mAINightMgr.initLayout();
            this.mAINightMgr.setTime(0);
        }
    }

    public void stop() {
        // Tears down AI, the night switch and both timers in the same way as unload. Unlike
        // unload, stop also destroys the night layout and leaves the lux callback registered.
        if (this.mAIMgr != null) {
            this.mAIMgr.disableAIIfFilmNotNone();
            this.mAIMgr.onStopSmartcam(false);
            this.mAIMgr.stopAni();
            // Forces night off without the AE-lock and focus checks, so hdr-mode and flash-mode
            // are restored before the mode stops.
            doAINightOff(false);
        }
        if (this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        if (this.mAINightMgr != null) {
            this.mAINightMgr.stopAINightTimer();
            this.mAINightMgr.hideTime();
            this.mAINightMgr.clearNightViewAni();
            this.mAINightMgr.destoryLayout();
        }
        if (this.mAINightTimeMgr != null) {
            this.mAINightTimeMgr.stopAINightTimer();
        }
        // Cleared here so a sound is not played for a shutter animation that was cut off by
        // stopping.
        this.mWasShutterAni = false;
        super.stop();
    }

    public void load() {
        super.load();
        if (this.mAIMgr != null) {
            // Re-evaluates the film setting against AI first, so the smartcam is started only if
            // AI is still enabled afterwards.
            this.mAIMgr.checkFilmAndSetAI(false);
            if (this.mAIMgr.isAIEnabled()) {
                this.mAIMgr.onStartSmartcam(false);
            }
        }
        if (this.mAINightMgr != null) {
            this.mAINightMgr.initLayout();
            this.mAINightMgr.setTime(0);
        }
    }

    public void unload() {
        if (this.mAIMgr != null) {
            this.mAIMgr.disableAIIfFilmNotNone();
            this.mAIMgr.onStopSmartcam(false);
            this.mAIMgr.stopAni();
            doAINightOff(false);
        }
        if (this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        if (this.mAINightMgr != null) {
            this.mAINightMgr.stopAINightTimer();
            this.mAINightMgr.hideTime();
            this.mAINightMgr.clearNightViewAni();
        }
        if (this.mAINightTimeMgr != null) {
            this.mAINightTimeMgr.stopAINightTimer();
        }
        this.mWasShutterAni = false;
        // Unregisters the lux callback, so no further night switching runs after unload. It is
        // registered again by the next first preview frame.
        setLuxDataCallback(false);
        super.unload();
    }

    public boolean onQFLClicked(int event) {
        // Quick-function events 30 and 206 force night off before the base class handles the
        // click.
        if (event == 30 || event == 206) {
            doAINightOff(false);
        }
        return super.onQFLClicked(event);
    }

    /**
     * Receives time text and forwards it to the AI manager for display; nothing is forwarded while
     * a timer shot is set, so the countdown display is left alone.
     */
    public void onUpdateTime(String time) {
        if (FUNC.TIMER.isSet()) {
            return;
        }
        CamLog.d("CameraApp", "AINightTimeMgr-onUpdateTime " + time);
        if (this.mAIMgr != null) {
            this.mAIMgr.updateTime(time);
        }
    }

    public void setDegree(int newDegree) {
        super.setDegree(newDegree);
        if (this.mAINightMgr != null) {
            // Keeps the night UI rotated with the rest of the mode's views.
            this.mAINightMgr.setAINightDegree(newDegree);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mAINightMgr != null) {
            // The layout is rebuilt for the new configuration, and night UI that was visible is
            // shown again. It is not reshown during a timer shot, which doShowAINightUI would
            // refuse anyway.
            this.mAINightMgr.initLayout();
            if (!FUNC.TIMER.isSet() && this.mAINightMgr.isAINightShowing()) {
                doShowAINightUI();
            }
        }
    }

    /**
     * Reports whether the night UI is currently on screen; false when no night manager exists.
     */
    public boolean isNightTimeVisible() {
        if (this.mAINightMgr == null) {
            return false;
        }
        return this.mAINightMgr.isAINightShowing();
    }

    /**
     * On the first preview frame, sets the "Auto" scene, decides on the UI thread whether to show
     * the scene button or drop night mode, and then starts lux monitoring.
     */
    protected void onOneShotPreviewCallback(byte[] data, CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        applyScene("Auto");
        boolean isRawSize = false;
        if (this.mSCInf.getCamCtx() != null) {
            // A raw sensor picture size keeps night mode from applying, so it is read here and
            // captured as a final for the UI-thread runnable.
            isRawSize = PropMgr.get(this).isRawSensorPictureSizeSelected(this.mSCInf.getCamCtx().getCameraId());
        }
        final boolean isRaw = isRawSize;
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AIAutoMode.this.mAIMgr != null && AIAutoMode.this.canShowAIBtn()) {
                    // With low light off, or with a raw size selected, the scene button is shown.
                    // With low light on and no raw size, night is switched off without the lock
                    // checks, so the session starts from a normal state.
                    if (!AIAutoMode.this.mAIMgr.getLowLightLux() || isRaw) {
                        AIAutoMode.this.mAIMgr.doShowSceneBtnAuto();
                    } else {
                        AIAutoMode.this.doAINightOff(false);
                    }
                }
            }
        });
        // Starts lux monitoring only after the preview is running, because the lux callback is set
        // on the current camera device.
        setLuxDataCallback(true);
        if (this.mAINightMgr != null) {
            this.mAINightMgr.setRect(camera);
        }
    }

    /**
     * Registers the lux listener, or removes it when enable is false, but only on devices without
     * binning support that do support advanced smartcam; elsewhere nothing happens. Enabling also
     * reloads the lux threshold, so the first evaluated reading uses the configured value.
     */
    private void setLuxDataCallback(boolean enable) {
        if (!FunctionProperties.isSupportedBinning() && FunctionProperties.isSupportedSmartCamAdvanced()) {
            CamCtx camCtx = this.mSCInf.getCamCtx();
            if (camCtx != null) {
                CameraProxy camera = camCtx.getCameraDevice();
                if (camera != null) {
                    this.mBinningRefreshCnt = 0;
                    CameraProxy cameraProxy = camera;
                    // Passing null unregisters the listener, which unload relies on.
                    cameraProxy.setLuxIndexMetadata(enable ? this.mLuxMetaDataCallback : null);
                    if (enable) {
                        String value = SolutionProperties.getNightLux();
                        if (value != null) {
                            this.mMinLowLight = Float.parseFloat(value);
                            CamLog.i("CameraApp", "[AI]-lowLightOn setLuxDataCallback mMinLowLight : " + this.mMinLowLight);
                        }
                    }
                }
            }
        }
    }

    /**
     * Evaluates a lux reading on the UI thread, where the night switches touch views and camera
     * parameters. Readings are dropped while the display is moving.
     */
    private void updateLowLightStateFromMetadata(final float lux) {
        if (this.mSCInf.getAct().isMovingDisplay(true)) {
            CamLog.d("CameraApp", "##[SWIVEL] updateLowLightStateFromMetadata, sIsMovingDisplay : " + BaseActivity.sIsMovingDisplay + ", return!!!!");
        } else {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (AIAutoMode.this.mAIMgr != null) {
                        // Hysteresis of 20 between switching night on and off
                        if (lux > AIAutoMode.this.mMinLowLight) {
                            AIAutoMode.this.doAINightOn();
                        } else if (lux < AIAutoMode.this.mMinLowLight - 20.0f) {
                            AIAutoMode.this.doAINightOff(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Night is considered on exactly when the AI manager's low-light flag is set; false without a
     * manager.
     */
    public boolean isAINightOn() {
        return this.mAIMgr != null ? this.mAIMgr.getLowLightLux() : false;
    }

    /**
     * Switches night on only when every gate passes: idle state, at least 1000 ms since the last
     * switch-off, a manager present, flash not "on", no AE lock, no focus UI, AI clickable, film
     * value "0_film.dat" and menu 4 hidden. If AI is disabled or a raw size is selected, any night
     * already on is switched off instead.
     */
    protected void doAINightOn() {
        if (!ST.get().isValid(VAL.IDLE)) {
            CamLog.i("CameraApp", "AINight-doAINightOn no idle return ");
        } else if (SystemClock.uptimeMillis() - this.mAINightOffTime < 1000) {
            CamLog.i("CameraApp", "AINight-doAINightOn wait night off return ");
        } else if (this.mAIMgr == null) {
        } else {
            if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
                return;
            }
            if (this.mSCInf.getFocusMgr().isAELock()) {
                CamLog.d("CameraApp", "AINight-doAINightOn isAELock return ");
            } else if (this.mSCInf.getFocusMgr().isFocusVisible()) {
                CamLog.d("CameraApp", "AINight-doAINightOn isFocusVisible return ");
            } else if (!this.mAIMgr.canClickAI()) {
            } else {
                if ("0_film.dat".equals(this.mSCInf.getSettingValue("key_film_emulator")) && !this.mSCInf.isMenuVisible(4)) {
                    if (!this.mAIMgr.isAIEnabled()) {
                        if (this.mAIMgr.getLowLightLux()) {
                            doAINightOff(false);
                        }
                    } else if (PropMgr.get(this).isRawSensorPictureSizeSelected(this.mSCInf.getCamCtx().getCameraId())) {
                        if (this.mAIMgr.getLowLightLux()) {
                            doAINightOff(false);
                        }
                    } else if (!this.mAIMgr.getLowLightLux()) {
                        // Stores hdr-mode "2" in the settings without saving it; doAINightOff
                        // later calls restoreSettingValue to bring the user's value back.
                        this.mSCInf.setSetting("hdr-mode", "2", false);
                        if (this.mIndi != null) {
                            this.mIndi.updateIndicator(3, 4, false);
                        }
                        EngineBaseImpl manager = this.mSCInf.getEngine("AI_TIPS");
                        if ((manager instanceof AITipsManager) && manager != null) {
                            ((AITipsManager) manager).hideHDRTipsView();
                        }
                        // The mode guide is closed if it is already showing, and otherwise its
                        // button is hidden, so neither remains over the night UI.
                        if (this.mSCInf.getInitGuideMgr() == null || !this.mSCInf.getInitGuideMgr().isModeGuideVisible()) {
                            showModeInitGuideButton(false, false);
                        } else {
                            closeModeGuide(false);
                        }
                        ParamUpdater pu = this.mSCInf.getParamUpdater();
                        if (pu != null) {
                            CamCtx camCtx = this.mSCInf.getCamCtx();
                            if (camCtx != null) {
                                CameraProxy camera = camCtx.getCameraDevice();
                                if (camera != null) {
                                    CameraParameters params = camera.getParameters();
                                    if (params != null) {
                                        // hdr-mode and flash-mode are written into one parameter
                                        // set and pushed with a single setParameters call. The
                                        // metadata callbacks are then matched to the new values,
                                        // with flash metadata turned off.
                                        pu.setParameters(params, "hdr-mode", "2");
                                        pu.setParameters(params, "flash-mode", "off");
                                        camera.setParameters(params);
                                        camCtx.setHDRMetaDataCallback("2");
                                        camCtx.setFlashMetaDataCallback(null);
                                        // The low-light flag is set only after the camera accepted
                                        // the parameters; a missing updater, context, device or
                                        // parameter set leaves night off.
                                        this.mAIMgr.setLowLightLux(true);
                                        this.mAIMgr.applyLowLightScene(true);
                                        applyScene("Low light");
                                        if (this.mAINightTimeMgr != null) {
                                            // Stopping before starting restarts the auto night
                                            // timer from zero rather than leaving an earlier run
                                            // going.
                                            this.mAINightTimeMgr.stopAINightTimer();
                                            this.mAINightTimeMgr.startAINightTimer();
                                        }
                                        CamLog.d("CameraApp", "AINight-doAINightOn");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Undoes doAINightOn when the low-light flag is set and does nothing otherwise. When checkLock
     * is true, as for lux-driven calls, an AE lock or visible focus UI keeps night on. The
     * completion time is recorded for the on-switch debounce.
     */
    protected void doAINightOff(boolean checkLock) {
        CamLog.d("CameraApp", "AINight-doAINightOff start checkLock : " + checkLock);
        if (this.mAIMgr.getLowLightLux()) {
            if (checkLock) {
                if (this.mSCInf.getFocusMgr().isAELock()) {
                    CamLog.d("CameraApp", "AINight-doAINightOff isAELock return ");
                    return;
                } else if (this.mSCInf.getFocusMgr().isFocusVisible()) {
                    CamLog.d("CameraApp", "AINight-doAINightOff isFocusVisible return ");
                    return;
                }
            }
            boolean hdrChanged = true;
            // With a raw picture size on a camera without remosaic HDR support, hdr-mode is left
            // as it is, and only flash can be restored.
            if (PropMgr.get(this).isRawSensorPictureSizeSelected(this.mSCInf.getCamCtx().getCameraId()) && !CameraDeviceUtils.isRemosaicHdrSupported(this.mSCInf.getCamCtx().getCameraId())) {
                hdrChanged = false;
            }
            if (hdrChanged) {
                this.mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
            }
            boolean flashChanged = true;
            // Flash is not restored on cameras without flash, or when the restored hdr-mode is
            // "1".
            if (!CameraDeviceUtils.isFlashSupported(this.mSCInf.getCamCtx().getCameraId()) || "1".equals(this.mSCInf.getSettingValue("hdr-mode"))) {
                flashChanged = false;
            }
            // The scene indicator is shown only when flash is being restored and the restored
            // flash setting is "on".
            if (!(!flashChanged || this.mIndi == null || !"on".equals(this.mSCInf.getSettingValue("flash-mode")))) {
                this.mIndi.showSceneIndicator(3);
            }
            showModeInitGuideButton(true, false);
            ParamUpdater pu = this.mSCInf.getParamUpdater();
            if (pu != null) {
                CamCtx camCtx = this.mSCInf.getCamCtx();
                if (camCtx != null) {
                    CameraProxy camera = camCtx.getCameraDevice();
                    if (camera != null) {
                        CameraParameters params = camera.getParameters();
                        if (params != null) {
                            if (hdrChanged) {
                                pu.setParameters(params, "hdr-mode", this.mSCInf.getSettingValue("hdr-mode"));
                            }
                            if (flashChanged) {
                                pu.setParameters(params, "flash-mode", this.mSCInf.getSettingValue("flash-mode"));
                            }
                            // Parameters are pushed only when one of the two values changed,
                            // avoiding a needless camera update.
                            if (hdrChanged || flashChanged) {
                                camera.setParameters(params);
                            }
                            if (hdrChanged) {
                                camCtx.setHDRMetaDataCallback(this.mSCInf.getSettingValue("hdr-mode"));
                            }
                            if (flashChanged) {
                                camCtx.setFlashMetaDataCallback(this.mSCInf.getSettingValue("flash-mode"));
                            }
                            this.mAIMgr.setLowLightLux(false);
                            this.mAIMgr.applyLowLightScene(false);
                            if (this.mAINightTimeMgr != null) {
                                this.mAINightTimeMgr.stopAINightTimer();
                            }
                            // Returns the AI scene parameter to "Auto" directly, without
                            // applyScene's idle and film checks.
                            setAIParam("Auto");
                            this.mAINightOffTime = SystemClock.uptimeMillis();
                            CamLog.d("CameraApp", "AINight-doAINightOff");
                        }
                    }
                }
            }
        }
    }

    /**
     * While the night UI is showing, touches the base class did not take are consumed, so they
     * cannot reach views under the night overlay.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }
        if (this.mAINightMgr == null || !this.mAINightMgr.isAINightShowing()) {
            return false;
        }
        CamLog.d("CameraApp", "AINight-onTouchEvent isAINightShowing");
        return true;
    }

    /**
     * The night UI is refused for a raw picture size, during recording, with a timer shot set,
     * after a burst start, in the extra USP mode, or while the quick-function magnet is active.
     */
    protected boolean canShowAINightUI() {
        if (PropMgr.get(this).isRawSensorPictureSizeSelected(this.mSCInf.getCamCtx().getCameraId())) {
            return false;
        }
        if (ST.get().isRecState()) {
            return false;
        }
        if (FUNC.TIMER.isSet()) {
            return false;
        }
        if (this.mWasBurstCaptureStarted) {
            return false;
        }
        if (this.mSCInf.getUspZoneMgr().isUspMoreMode()) {
            return false;
        }
        if (this.mQfls == null || !this.mQfls.isQflMagnet()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the night time stored by onTakePictureBefore. Example: a time of 2000 hides the blurry
     * tip and shows the night view without the animation; a time of 5000 also starts the shutter
     * animation and the night countdown from that value, and passes true as the second visibility
     * flag.
     */
    protected void doShowAINightUI() {
        if (canShowAINightUI() && this.mAINightMgr != null) {
            int value = this.mAINightMgr.getTime();
            if (value >= 3000) {
                // Remembered so onPictureTakenCallback knows to play the completion sound.
                this.mWasShutterAni = true;
                if (this.mShutterBtn != null) {
                    this.mShutterBtn.showAni(value);
                }
                this.mAINightMgr.stopAINightTimer();
                this.mAINightMgr.startAINightTimer(value);
            }
            if (value >= 1000) {
                EngineBaseImpl manager = this.mSCInf.getEngine("AI_TIPS");
                if ((manager instanceof AITipsManager) && manager != null) {
                    ((AITipsManager) manager).hideBLURRYTipsView();
                }
                this.mAINightMgr.setAINightVisibility(true, value >= 3000);
            }
        }
    }

    protected void doHideAINightUI() {
        if (this.mAINightMgr != null) {
            this.mAINightMgr.setAINightVisibility(false, false);
        }
    }

    /**
     * When the base class accepts the shutter and night is on, the auto night timer is paused for
     * the capture. Below the zoom limit, the night UI and night view animation are started; at
     * higher zoom the shot goes without them.
     */
    protected boolean onShutterCallback(CameraProxy camera) {
        if (super.onShutterCallback(camera)) {
            if (this.mAIMgr.getLowLightLux()) {
                if (this.mAINightTimeMgr != null) {
                    this.mAINightTimeMgr.stopAINightTimer();
                }
                if (this.mSCInf.getZoomRatio(false) < this.mMinZoomValue) {
                    doShowAINightUI();
                    if (this.mAINightMgr != null) {
                        this.mAINightMgr.startNightViewAni();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Asks the camera how long the night capture will take and stores it for doShowAINightUI. At
     * 3000 or more, the shutter button is disabled for the long exposure.
     */
    public void onTakePictureBefore() {
        super.onTakePictureBefore();
        CameraProxy cameraDevice = this.mSCInf.getCamCtx().getCameraDevice();
        if (cameraDevice != null) {
            int time = cameraDevice.getNightTime();
            CamLog.d("CameraApp", "AINight-onTakePictureBefore" + time);
            if (this.mAINightMgr != null) {
                this.mAINightMgr.setTime(time);
            }
            if (time >= 3000) {
                setShutterBtnEnable(false);
            }
        }
    }

    /**
     * Always hides the night UI and resets the stored time to 0, so the next shot starts clean
     * before the base class handles the picture.
     */
    protected boolean onPictureTakenCallback(byte[] jpeg, byte[] compressedRaw, CameraProxy camera, long takenTime) {
        doHideAINightUI();
        if (this.mWasShutterAni) {
            this.mWasShutterAni = false;
            this.mSCInf.playSound(10, false, 0);
        }
        if (this.mAINightMgr != null) {
            this.mAINightMgr.setTime(0);
        }
        if (this.mAIMgr != null && this.mAIMgr.getLowLightLux()) {
            if (this.mAINightMgr != null) {
                this.mAINightMgr.clearNightViewAni();
            }
            if (this.mShutterBtn != null) {
                this.mShutterBtn.stopAni();
            }
        }
        // While night stays on, the auto night timer is restarted with 2000 passed as the post
        // delay rather than right after the capture.
        if (this.mAINightTimeMgr != null && this.mAIMgr != null && this.mAIMgr.getLowLightLux()) {
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (AIAutoMode.this.mAINightTimeMgr != null) {
                        AIAutoMode.this.mAINightTimeMgr.stopAINightTimer();
                        AIAutoMode.this.mAINightTimeMgr.startAINightTimer();
                    }
                }
            }, 2000);
        }
        return super.onPictureTakenCallback(jpeg, compressedRaw, camera, takenTime);
    }

    public void createGLcomponent() {
        super.createGLcomponent();
        // Adds the wide-angle recognition effect view to the base group; isStartWideAngleAnimation
        // later starts or stops it through the angle manager.
        this.mBaseGrp.addView(this.mAngleBtn.getGLViewWideRecoEffect());
    }

    /**
     * With AI on, AI button placement is updated for the AE bar, and any people effect is stopped
     * on the UI thread.
     */
    public void onShowAEBar() {
        super.onShowAEBar();
        if (this.mAIMgr != null && this.mAIMgr.isAIOn()) {
            this.mAIMgr.setParam(true);
        }
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AIAutoMode.this.mAIMgr != null) {
                    AIAutoMode.this.mAIMgr.stopPeopleEffect(true);
                }
            }
        });
    }

    public void onHideAEBar() {
        super.onHideAEBar();
        if (this.mAIMgr != null && this.mAIMgr.isAIOn()) {
            this.mAIMgr.setParam(false);
        }
    }

    /**
     * The MF bar hiding resets the AI parameter just as the AE bar hiding does.
     */
    public void onHideMFBar() {
        super.onHideMFBar();
        if (this.mAIMgr != null && this.mAIMgr.isAIOn()) {
            this.mAIMgr.setParam(false);
        }
    }

    public void isStartWideAngleAnimation(boolean enable) {
        CamLog.w("CameraApp", "AI-isStartWideAngleAnimation " + enable);
        this.mSCInf.getAngleMgr().doRecoWideAngle(enable);
    }

    /**
     * Resetting the display name first makes applyScene treat the new scene as a change, even if
     * its name matches the old one.
     */
    public void notifySceneChanged(String beforeScene, String scene) {
        this.mCurrentSceneDisplayName = "Unknown";
        applyScene(scene);
    }

    /**
     * Clears the displayed scene name so the next scene notification is treated as new.
     */
    public void onSmartCamResetBinning() {
        this.mCurrentSceneDisplayName = "Unknown";
    }

    public void showFilmMenu(boolean show) {
    }

    public void setFilterListForSmartCam(String entryValue, int level, String position) {
    }

    public void onFilterValueChanged(int type) {
    }

    /**
     * Auto framing analysis runs only while the AI manager reports a portrait scene.
     */
    public void notifyPortraitSceneDetectedForAutoFraming(boolean detected) {
        if (this.mAFMgr != null) {
            if (detected) {
                this.mAFMgr.startAutoFrameAnalysis();
            } else {
                this.mAFMgr.stopAutoFrameAnalysis();
            }
        }
    }

    /**
     * The AI button is refused without a manager, with AI off, during recording, with a timer shot
     * set, after a burst start, with menu 2 visible, with the quick-function magnet active, or
     * while filters are showing. A true result therefore also guarantees mAIMgr is not null.
     */
    private boolean canShowAIBtn() {
        if (this.mAIMgr == null || this.mAIMgr.isAIOff() || ST.get().isRecState() || FUNC.TIMER.isSet() || this.mWasBurstCaptureStarted) {
            return false;
        }
        if (this.mSCInf.isMenuVisible(2)) {
            return false;
        }
        if (this.mQfls != null && this.mQfls.isQflMagnet()) {
            return false;
        }
        if (FUNC.FILTER_SHOWING.isSet()) {
            return false;
        }
        return true;
    }

    /**
     * Stops AI animation before the camera swap; without an AI manager the swap is refused and
     * false is returned.
     */
    public boolean onSwapCameraBtnClicked() {
        if (this.mAIMgr == null) {
            return false;
        }
        this.mAIMgr.stopAni();
        return super.onSwapCameraBtnClicked();
    }

    public void onShowMenu(int id) {
        super.onShowMenu(id);
        // Opening menu 4 saves false for the AI animation preference and drops night mode. Every
        // menu hides the AI layout.
        if (id == 4) {
            SharedPreferenceUtil.saveDoShowAIAni(this.mSCInf.getActCtx(), false);
            doAINightOff(false);
        }
        doHideAILayout();
    }

    public void onHideMenu(int id) {
        super.onHideMenu(id);
        // Closing menu 4 re-evaluates the film setting against AI before the layout is
        // reconsidered.
        if (id == 4 && this.mAIMgr != null) {
            this.mAIMgr.checkFilmAndSetAI(true);
        }
        doShowAILayout();
    }

    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        // The magnet state is passed on only if the base class accepted the move.
        if (isQflMagnet) {
            doHideAILayout();
        } else {
            doShowAILayout();
        }
        return true;
    }

    /**
     * Hides the AI layout for a timer shot. Afterwards the button position and film check are
     * restored, and the mode guide button stays hidden while night is on.
     */
    public void cleanViewForTimerShot(boolean clean) {
        super.cleanViewForTimerShot(clean);
        if (clean) {
            doHideAILayout();
            return;
        }
        if (this.mAIMgr != null) {
            this.mAIMgr.setParam(needButtonsUp());
            this.mAIMgr.checkFilmAndSetAI(true);
        }
        doShowAILayout();
        if (this.mAIMgr != null && this.mAIMgr.getLowLightLux()) {
            showModeInitGuideButton(false, false);
        }
    }

    public void loadExternalGLcomponent() {
        super.loadExternalGLcomponent();
        if (this.mAIMgr != null) {
            this.mAIMgr.addGLBaseViewGroup(this.mBaseGrp);
        }
        if (this.mAINightMgr != null) {
            this.mAINightMgr.addGLBaseViewGroup(this.mBaseGrp);
        }
        // After attaching the views, the layout is hidden at once when current state forbids the
        // button, so it never flashes on screen.
        if (!canShowAIBtn()) {
            doHideAILayout();
        }
    }

    public void unloadExternalGLcomponent() {
        super.unloadExternalGLcomponent();
        if (this.mAIMgr != null) {
            this.mAIMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }
        if (this.mAINightMgr != null) {
            this.mAINightMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }
    }

    public void onGLSurfaceViewInitialized(Position rootViewPosition) {
        super.onGLSurfaceViewInitialized(rootViewPosition);
        if (this.mAIMgr != null) {
            // Initial button placement follows needButtonsUp, so the layout starts where the
            // current MF, AE and night state require.
            this.mAIMgr.initLayout(rootViewPosition, needButtonsUp());
        }
    }

    public void showAIButton(boolean show) {
        if (show) {
            doShowAILayout();
        } else {
            doHideAILayout();
        }
    }

    /**
     * canShowAIBtn returns true only with a non-null manager, which makes the unguarded call below
     * valid.
     */
    private void doShowAILayout() {
        if (canShowAIBtn()) {
            this.mAIMgr.setSmartCamLayoutVisibility(0);
        }
    }

    private void doHideAILayout() {
        if (this.mAIMgr != null) {
            this.mAIMgr.setSmartCamLayoutVisibility(8);
        }
    }

    /**
     * During quick-video recording, requesters are built from the quick recorder's preview
     * parameters and the given parameters are not used. Otherwise the AI requesters are added to
     * the given parameters.
     */
    public void addRequesters(CameraParameters params) {
        if (ST.get().isQuickRecState(1)) {
            new CmdAddRequestersQuickVideo(this).set(this.mQuickVideoRecoder.getCameraPreviewParam(), this.mQuickVideoRecoder).run();
        } else {
            new CmdAddRequestersAI(this).set(params).run();
        }
    }

    /**
     * Without quick video support, a long press is refused while night is on. When it starts
     * recording, AI is paused, or disabled if another film value is set, and the AI layout and
     * auto framing are stopped.
     */
    public boolean onShutterLongClicked() {
        if (!FunctionProperties.isSupportedQuickVIdeo()) {
            if (this.mAIMgr != null && this.mAIMgr.getLowLightLux()) {
                return false;
            }
        }
        boolean result = super.onShutterLongClicked();
        if (result && ST.get().isRecState()) {
            if (this.mAIMgr != null) {
                if ("0_film.dat".equals(this.mSCInf.getSettingValue("key_film_emulator"))) {
                    if (this.mAIMgr.isAIEnabled()) {
                        this.mAIMgr.notifyAIEnabled(false);
                    }
                } else {
                    this.mAIMgr.disableAI();
                }
                doHideAILayout();
            }
            if (this.mAFMgr != null) {
                this.mAFMgr.stopAutoFrameAnalysis();
            }
        }
        return result;
    }

    /**
     * When recording ends, the AI layout, the enabled notification and the resized preview size
     * are restored, mirroring what onShutterLongClicked paused.
     */
    protected void setRecordingUI(boolean recording) {
        super.setRecordingUI(recording);
        if (!recording && this.mAIMgr != null) {
            doShowAILayout();
            if (this.mAIMgr.isAIEnabled()) {
                this.mAIMgr.notifyAIEnabled(true);
            }
            this.mAIMgr.getResizedPreviewSize();
        }
    }

    /**
     * A burst is refused with a toast while night is on. A burst that starts sets the burst flag,
     * which hides the AI button and night UI until stopBurstShot.
     */
    public boolean onShutterDragAndHold(boolean dragAndHold) {
        if (dragAndHold && this.mAIMgr != null && this.mAIMgr.getLowLightLux()) {
            ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.night_mode_toast_burst_limitation), 3000);
            return false;
        }
        boolean ret = super.onShutterDragAndHold(dragAndHold);
        if (dragAndHold && ret) {
            if (this.mAIMgr != null) {
                if (this.mAIMgr.isAIEnabled()) {
                    this.mAIMgr.notifyAIEnabled(false);
                }
                doHideAILayout();
            }
            if (this.mAFMgr != null) {
                this.mAFMgr.stopAutoFrameAnalysis();
            }
            this.mWasBurstCaptureStarted = true;
        }
        return ret;
    }

    /**
     * The burst flag is cleared only when not recording, so AI stays hidden if recording is active
     * when the burst ends. Clearing it restores the layout, AI notification, preview size and auto
     * framing.
     */
    public boolean stopBurstShot(boolean stopByBurstShotMenu) {
        boolean ret = super.stopBurstShot(stopByBurstShotMenu);
        if (!ST.get().isRecState() && this.mWasBurstCaptureStarted) {
            this.mWasBurstCaptureStarted = false;
            if (this.mAIMgr != null) {
                doShowAILayout();
                if (this.mAIMgr.isAIEnabled()) {
                    this.mAIMgr.notifyAIEnabled(true);
                }
                this.mAIMgr.getResizedPreviewSize();
            }
            restartAnalysisAutoFraming(false);
        }
        return ret;
    }

    /**
     * Returns true when the base class asks for it, when the MF button is visible, or when night
     * is on and the AE bar is visible; in every other case it returns false.
     */
    public boolean needButtonsUp() {
        boolean down = super.needButtonsUp();
        if (this.mSCInf.getFocusMgr() != null && this.mSCInf.getFocusMgr().isMfBtnVisible()) {
            down = true;
        }
        if (this.mAIMgr == null || !this.mAIMgr.getLowLightLux() || this.mSCInf.getFocusMgr() == null) {
            return down;
        }
        if (this.mSCInf.getFocusMgr().isAeBarVisible()) {
            return true;
        }
        return down;
    }

    public void onCountDown(int val) {
    }

    /**
     * Scene parameters are written only in idle state, for a non-null scene, and with film value
     * "0_film.dat". While AI is enabled with night on, "Low light" wins over the requested scene,
     * so preview scene changes cannot undo night mode.
     */
    private void applyScene(String scene) {
        if (ST.get().isValid(VAL.IDLE) && scene != null && "0_film.dat".equals(this.mSCInf.getSettingValue("key_film_emulator"))) {
            if (this.mAIMgr == null || !this.mAIMgr.isAIEnabled() || !this.mAIMgr.getLowLightLux()) {
                setAIParam(scene);
            } else {
                setAIParam("Low light");
            }
        }
    }

    /**
     * Maps the scene name through AIScene.getPos and pushes it as the "app-ai_scene" parameter; a
     * missing updater, context, device or parameter set skips the write.
     */
    private void setAIParam(String scene) {
        ParamUpdater pu = this.mSCInf.getParamUpdater();
        if (pu != null) {
            CamCtx camctx = this.mSCInf.getCamCtx();
            if (camctx != null) {
                CameraProxy camera = camctx.getCameraDevice();
                if (camera != null) {
                    CameraParameters params = camera.getParameters();
                    if (params != null) {
                        CamLog.d("CameraApp", "AI-applyScene " + scene);
                        pu.setParameters(params, "app-ai_scene", AIScene.getPos(scene));
                        camera.setParameters(params);
                    }
                }
            }
        }
    }

    public void setSupportedMode() {
        super.setSupportedMode();
        // Marks shutter progress as supported, which the night shutter animation in
        // doShowAINightUI relies on.
        PropMgr.SUPPORT.SHUTTER_PROGRESS.mSpt = true;
    }
}
