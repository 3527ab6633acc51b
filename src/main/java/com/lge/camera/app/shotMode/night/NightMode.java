/*
 * Camera shot mode built on AutoMode that adds a night-exposure overlay and capture flow. NightMgr
 * draws and resets the overlay: its layout, EV bar, time text, countdown and night-view animation.
 * NightTimeMgr polls the device's night time once a second and sends the formatted string back
 * through onUpdateTime. During a capture, onTakePictureBefore reads the time from the device and
 * stores it in NightMgr, onShutterCallback starts the shutter animation and countdown from that
 * value, and onPictureTakenCallback or doTakePictureAfterOnReleaser clear them again. A
 * MountChecker is registered in load and start, unregistered in unload and stop, and told to skip
 * while a picture is being taken.
 */
package com.lge.camera.app.shotMode.night;

import android.content.res.Configuration;
import android.media.Image;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersNight;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.DirectCbMgr;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.MountChecker;
import com.lge.camera.device.MountInf;
import com.lge.camera.device.focus.FocusMgr;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class NightMode extends AutoMode implements NightTimeInf, MountInf {
    /**
     * Created before the constructor body runs; most callers still check it for null before use.
     */
    protected NightMgr mNightMgr = new NightMgr(this);
    /**
     * Posted with a 1000 ms delay by onAngleBtnClicked, so the night bar stays disabled for one
     * second after an angle change.
     */
    HandlerRunnable mEnableNightBarRunnable = new HandlerRunnable(this) {
        public void handleRun() {
            if (NightMode.this.mNightMgr != null) {
                NightMode.this.mNightMgr.setNightBarEnable(true);
            }
        }
    };
    protected NightTimeMgr mNightTimeMgr;
    /**
     * Written only by mNightViewDataCallback, with the time the camera reports.
     */
    protected int mTime = 0;
    protected MountChecker mMC;
    /**
     * Handed to the camera by setNightViewDataCallback(true) and detached by
     * setNightViewDataCallback(false), which unload calls.
     */
    private ICameraCallback.NightViewCallback mNightViewDataCallback = new ICameraCallback.NightViewCallback() {
        public void onNightViewData(int time) {
            NightMode.this.mTime = time;
        }
    };
    /**
     * Set by showTime when a capture of at least 1000 starts the shutter animation; the
     * picture-taken handlers read it to play the completion sound once, and stop, unload and
     * unbind clear it.
     */
    private boolean mWasShutterAni = false;

    public NightMode(ShotCtxInf sc) {
        super(sc);
        // Passes this as the NightTimeInf, so the timer's ticks land in onUpdateTime.
        this.mNightTimeMgr = new NightTimeMgr(sc, this);
        // Passes this as the MountInf, so mount changes are reported to onMountChanged.
        this.mMC = new MountChecker(sc, this);
        this.mShotModeName = "mode_night";
    }

    /**
     * Runs on the java.util.Timer thread of NightTimeMgr, not the UI thread; time is a formatted
     * string such as the number of seconds plus the seconds suffix.
     */
    public void onUpdateTime(String time) {
        if (this.mNightMgr != null) {
            this.mNightMgr.updateTime(time);
        }
    }

    /**
     * NightMgr is initialised before super.init(), unlike load, where the base class goes first.
     */
    public void init() {
        if (this.mNightMgr != null) {
            this.mNightMgr.init();
        }
        super.init();
    }

    public void load() {
        super.load();
        if (this.mNightMgr != null) {
            this.mNightMgr.load();
        }
        this.mMC.register();
    }

    /**
     * Tears down the overlay, its countdown, text and animation, and resets the stored time to 0.
     * It then stops the NightTimeMgr poller, detaches the device callback and unregisters the
     * mount checker.
     */
    public void unload() {
        super.unload();
        if (this.mNightMgr != null) {
            this.mNightMgr.unload();
            this.mNightMgr.stopTimer();
            this.mNightMgr.hideTime();
            this.mNightMgr.clearNightViewAni();
            this.mNightMgr.setTime(0);
        }
        if (this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        this.mNightTimeMgr.stopNightTimer();
        this.mWasShutterAni = false;
        setNightViewDataCallback(false);
        this.mMC.unregister();
    }

    /**
     * Unlike unload, this leaves the NightTimeMgr poller and the stored time alone. It also resets
     * the save-info wait dialog type and the capture progress flag to 0.
     */
    public void stop() {
        super.stop();
        if (this.mNightMgr != null) {
            this.mNightMgr.stop();
            this.mNightMgr.stopTimer();
            this.mNightMgr.hideTime();
            this.mNightMgr.clearNightViewAni();
        }
        if (this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        this.mWasShutterAni = false;
        this.mSCInf.getSaveInfo().setWaitSavingDialogType(0);
        this.mSCInf.getSaveInfo().setNeedProgressDuringCapture(0);
        this.mMC.unregister();
    }

    /**
     * Each start resets the EV value and stored time to 0 and registers the mount checker again
     * after stop unregistered it.
     */
    public void start() {
        super.start();
        if (this.mNightMgr != null) {
            this.mNightMgr.resetEVVal();
            this.mNightMgr.setTime(0);
        }
        this.mMC.register();
    }

    /**
     * Cleans up before super.unbind(). It disables the direct callback with id 512 only when both
     * the camera context and its DirectCbMgr exist.
     */
    public void unbind() {
        if (this.mNightMgr != null) {
            this.mNightMgr.unbind();
            this.mNightMgr.stopTimer();
            this.mNightMgr.hideTime();
        }
        if (this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        if (this.mSCInf.getCamCtx() != null) {
            DirectCbMgr cbMgr = this.mSCInf.getCamCtx().getDirectCbMgr();
            if (cbMgr != null) {
                cbMgr.setDisableCallback(512);
            }
        }
        this.mNightTimeMgr.stopNightTimer();
        this.mWasShutterAni = false;
        super.unbind();
    }

    public void loadExternalGLcomponent() {
        super.loadExternalGLcomponent();
        if (this.mNightMgr != null) {
            this.mNightMgr.addGLBaseViewGroup(this.mBaseGrp);
        }
    }

    public void unloadExternalGLcomponent() {
        super.unloadExternalGLcomponent();
        if (this.mNightMgr != null) {
            this.mNightMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }
    }

    public void onGLSurfaceViewInitialized(Position openPos) {
        super.onGLSurfaceViewInitialized(openPos);
        if (this.mNightMgr != null) {
            this.mNightMgr.initLayout(openPos);
        }
    }

    /**
     * The visibility flags are read before initLayout rebuilds the layout, then restored, but not
     * while the timer function is set. Example: text and time both showing means showText(true)
     * then showTime(); text hidden with the control bar hidden means setVisibility(true) instead.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mNightMgr != null) {
            boolean isTextShowing = this.mNightMgr.isTextShowing();
            boolean isTimeShowing = this.mNightMgr.isTimeShowing();
            boolean isHideControlBar = !this.mNightMgr.isNightControlBarShowing();
            this.mNightMgr.initLayout();
            if (!StateDirector.FUNC.TIMER.isSet()) {
                if (isTextShowing) {
                    this.mNightMgr.showText(true);
                    if (isTimeShowing) {
                        this.mNightMgr.showTime();
                    }
                } else if (isHideControlBar) {
                    this.mNightMgr.setVisibility(true);
                }
            }
        }
    }

    public void onMountChanged(boolean isMounted) {
    }

    public boolean isMounted() {
        return this.mMC.isMounted();
    }

    public boolean isNightTimeVisible() {
        if (this.mNightMgr == null) {
            return false;
        }
        return this.mNightMgr.isTimeShowing();
    }

    /**
     * Hides the overlay when the self-timer starts. When it ends, the overlay is shown again only
     * if no snapshot is still processing. mNightMgr is used here without a null check.
     */
    public void cleanViewForTimerShot(boolean timerStart) {
        super.cleanViewForTimerShot(timerStart);
        if (timerStart) {
            this.mNightMgr.setVisibility(false);
        } else if (!SSC.get(this).isSnapShotProcessing()) {
            this.mNightMgr.setVisibility(true);
        }
    }

    public void setDegree(int degree) {
        super.setDegree(degree);
        if (this.mNightMgr != null) {
            this.mNightMgr.setDegree(degree);
        }
    }

    public void setSupportedMode() {
        super.setSupportedMode();
        setNightSupportedMode();
    }

    /**
     * Mount state is reset after the night requesters have been applied to the parameters.
     */
    public void addRequesters(CameraParameters parameters) {
        new CmdAddRequestersNight(this).set(parameters).run();
        this.mMC.resetMounted();
    }

    /**
     * After the base handles the angle change, AE/AF focus and EV are reset and the night bar is
     * disabled; mEnableNightBarRunnable re-enables it 1000 ms later.
     */
    public void onAngleBtnClicked(GLAngleBtn.ANGLE angle) {
        super.onAngleBtnClicked(angle);
        if (this.mNightMgr != null) {
            this.mSCInf.getFocusMgr().resetAEAFFocus();
            this.mNightMgr.resetEVVal();
            this.mNightMgr.setNightBarEnable(false);
            this.mSCInf.postOnUiThread(this.mEnableNightBarRunnable, 1000);
        }
    }

    /**
     * Passing false sends null, which detaches the callback. Nothing happens when there is no
     * camera device, but getCamCtx() must be non-null.
     */
    private void setNightViewDataCallback(boolean set) {
        CameraManager.CameraProxy mycam = this.mSCInf.getCamCtx().getCameraDevice();
        if (mycam != null && this.mNightViewDataCallback != null) {
            ICameraCallback.NightViewCallback nightViewCallback;
            if (set) {
                nightViewCallback = this.mNightViewDataCallback;
            } else {
                nightViewCallback = null;
            }
            mycam.setNightViewCallback(nightViewCallback);
        }
    }

    /**
     * Each key is forced to the given value and locked (third argument false); lens selection
     * keeps its current value but is locked. The three video record size menus are disabled.
     */
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "2", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", this.mSCInf.getSettingValue("key_lens_selection"), false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", false);
    }

    /**
     * The tracking-af value forced in initializeSettingMenus is not restored here; the record size
     * menus are enabled again.
     */
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        this.mSCInf.getSettingCtx().restoreSettingValue("key_sw_pixel_binning");
        this.mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        this.mSCInf.getSettingCtx().restoreSettingValue("flash-mode");
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize", true);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", true);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", true);
    }

    /**
     * On the one-shot preview frame, NightMgr reloads its current values and its rect from the
     * camera. After 2000 ms the poller is restarted; stopping first keeps a repeated call from
     * leaving two Timers running.
     */
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy myCamera) {
        super.onOneShotPreviewCallback(data, myCamera);
        this.mSCInf.getCamCtx().getDirectCbMgr();
        if (this.mNightMgr != null) {
            this.mNightMgr.initCurValue();
            this.mNightMgr.setRect(myCamera);
        }
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                NightMode.this.mNightTimeMgr.stopNightTimer();
                NightMode.this.mNightTimeMgr.startNightTimer();
            }
        }, 2000);
    }

    /**
     * When the base class returns false, the overlay is left as it is; otherwise it is hidden
     * while the QFL magnet is engaged and shown again when released.
     */
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        if (isQflMagnet) {
            this.mNightMgr.setVisibility(false);
        } else {
            this.mNightMgr.setVisibility(true);
        }
        return true;
    }

    public void onImageData(Image image) {
        super.onImageData(image);
    }

    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy myCamera) {
        super.onPreviewFrame(data, myCamera);
    }

    /**
     * The time display and night-view animation start only after the base class accepts the
     * shutter callback.
     */
    protected boolean onShutterCallback(CameraManager.CameraProxy myCamera) {
        if (!super.onShutterCallback(myCamera)) {
            return false;
        }
        showTime();
        if (this.mNightMgr != null) {
            this.mNightMgr.startNightViewAni();
        }
        return true;
    }

    /**
     * Uses the time stored in onTakePictureBefore. Below 1000 nothing is shown; from 1000 to 2999
     * the shutter animation and text appear; from 3000 the countdown timer is also restarted.
     * Example: 2500 gives animation and text only, while 4000 also calls startTimer(4000).
     */
    private void showTime() {
        if (this.mNightMgr != null) {
            int time = this.mNightMgr.getTime();
            if (time >= 1000) {
                this.mWasShutterAni = true;
                if (this.mShutterBtn != null) {
                    this.mShutterBtn.showAni(time);
                }
                this.mNightMgr.showText(true);
                if (time >= 3000) {
                    this.mNightMgr.stopTimer();
                    this.mNightMgr.startTimer(time);
                }
            }
        }
    }

    /**
     * Returns false and takes no action on a long press in this mode.
     */
    public boolean onShutterLongClicked() {
        return false;
    }

    /**
     * Returns false and takes no action on drag-and-hold in this mode.
     */
    public boolean onShutterDragAndHold(boolean isDrag) {
        return false;
    }

    /**
     * Mount checks are skipped until the picture-taken path clears the flag. The device's night
     * time is stored for showTime, and for times of 3000 or more the shutter button is disabled.
     */
    public void onTakePictureBefore() {
        this.mMC.setSkip(true);
        super.onTakePictureBefore();
        CameraManager.CameraProxy cp = this.mSCInf.getCamCtx().getCameraDevice();
        if (cp != null) {
            int nNightTime = cp.getNightTime();
            CamLog.d("CameraApp", "AINight-onTakePictureBefore " + nNightTime);
            if (this.mNightMgr != null) {
                this.mNightMgr.setTime(nNightTime);
            }
            if (nNightTime >= 3000) {
                setShutterBtnEnable(false);
            }
        }
    }

    /**
     * Performs the same reset as doTakePictureAfterOnReleaser: overlay shown, animation cleared,
     * time 0, shutter animation stopped. Sound 10 plays only if showTime started the animation.
     * The base result is returned last.
     */
    protected boolean onPictureTakenCallback(byte[] jpegData, byte[] previewData, CameraManager.CameraProxy myCamera, long takenTime) {
        this.mMC.setSkip(false);
        if (this.mNightMgr != null) {
            this.mNightMgr.setVisibility(true);
            this.mNightMgr.clearNightViewAni();
            this.mNightMgr.setTime(0);
        }
        if (this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        if (this.mWasShutterAni) {
            this.mWasShutterAni = false;
            this.mSCInf.playSound(10, false, 0);
        }
        return super.onPictureTakenCallback(jpegData, previewData, myCamera, takenTime);
    }

    /**
     * Cleanup for the releaser path, matching onPictureTakenCallback, so either completion route
     * ends the capture state the same way.
     */
    public boolean doTakePictureAfterOnReleaser() {
        this.mMC.setSkip(false);
        if (this.mNightMgr != null) {
            this.mNightMgr.setVisibility(true);
            this.mNightMgr.clearNightViewAni();
            this.mNightMgr.setTime(0);
        }
        if (this.mShutterBtn != null) {
            this.mShutterBtn.stopAni();
        }
        if (this.mWasShutterAni) {
            this.mWasShutterAni = false;
            this.mSCInf.playSound(10, false, 0);
        }
        return super.doTakePictureAfterOnReleaser();
    }

    /**
     * Writes the static PropMgr.SUPPORT flags, so they apply globally. This mode turns on shutter
     * progress and turns off AE control, live snapshot, tracking AF, HDR video, loop recording and
     * live photo.
     */
    private void setNightSupportedMode() {
        PropMgr.SUPPORT.AE_CONTROL.mSpt = false;
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
        PropMgr.SUPPORT.TRACKING_AF.mSpt = false;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.LOOP_REC.mSpt = false;
        PropMgr.SUPPORT.SHUTTER_PROGRESS.mSpt = true;
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
    }

    /**
     * Swapping the camera leaves night mode for "mode_front". In USP more mode the zone view is
     * restored; otherwise the drum is set back to "mode_normal".
     */
    public boolean onSwapCameraBtnClicked() {
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        if (this.mSCInf.getUspZoneMgr().isUspMoreMode()) {
            this.mSCInf.getUspZoneMgr().setMoreViewMode(false);
            this.mSCInf.getUspZoneMgr().changeToUspZoneMode();
        } else {
            this.mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
        }
        this.mSCInf.changeShotMode("mode_front", true);
        return true;
    }

    /**
     * Adds only the setting, ratio and timer items; a null list is ignored.
     */
    public void createQFLcomponents(ArrayList<GLQFLItem> qflItems, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        if (qflItems != null) {
            qflItems.add(new GLQFLItemSetting(qflBtnInf));
            qflItems.add(new GLQFLItemRatio(qflBtnInf));
            qflItems.add(new GLQFLItemTimer(qflBtnInf));
        }
    }

    /**
     * Replaces the list's contents; the picture size key comes from PropMgr for the current
     * camera.
     */
    public void makeSettingMenuList(ArrayList<String> s_Menu_key) {
        if (s_Menu_key == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        s_Menu_key.clear();
        s_Menu_key.add("section_resolution");
        s_Menu_key.add(PropMgr.get(this).getPictureSizeKey());
        s_Menu_key.add("key_ultra_wide_correction");
        s_Menu_key.add("section_function");
        s_Menu_key.add("key_shutter_sound");
        s_Menu_key.add("key_finger_detection");
        s_Menu_key.add("key_frame_grid");
        s_Menu_key.add("key_voiceshutter");
        s_Menu_key.add("key_signature");
        s_Menu_key.add("key_tag_location");
        s_Menu_key.add("key_storage");
        s_Menu_key.add("help");
    }

    /**
     * While the zoom bar is visible, the night buttons are hidden.
     */
    public void onZoomBarShow() {
        super.onZoomBarShow();
        if (this.mNightMgr != null) {
            this.mNightMgr.setBtnVisibility(false);
        }
    }

    /**
     * Night buttons are shown again once the zoom bar hides.
     */
    public void onZoomBarHide() {
        super.onZoomBarHide();
        if (this.mNightMgr != null) {
            this.mNightMgr.setBtnVisibility(true);
        }
    }

    public void setModeGuideType() {
        if (this.mSCInf.getInitGuideMgr() != null) {
            this.mSCInf.getInitGuideMgr().setActionType(0);
            this.mSCInf.getInitGuideMgr().setModeGuideType(3);
        }
    }

    /**
     * Only resets the EV value; the base onTouchFocus is not called.
     */
    public void onTouchFocus() {
        if (this.mNightMgr != null) {
            this.mNightMgr.resetEVVal();
        }
    }

    /**
     * Resets EV, then releases a focus or AE touch lock, if either is held, before the base starts
     * zooming.
     */
    public void onZoomStart() {
        if (this.mNightMgr != null) {
            this.mNightMgr.resetEVVal();
        }
        FocusMgr mFocusMgr = this.mSCInf.getFocusMgr();
        if (mFocusMgr != null && (mFocusMgr.isFocusLock() || mFocusMgr.isAELock())) {
            mFocusMgr.releaseTouch();
        }
        super.onZoomStart();
    }

    /**
     * NightMgr reloads its current values after the base AE reset.
     */
    public void onResetAE() {
        super.onResetAE();
        if (this.mNightMgr != null) {
            this.mNightMgr.initCurValue();
        }
    }
}
