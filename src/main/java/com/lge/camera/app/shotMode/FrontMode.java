/*
 * Front-camera photo mode built on AutoMode. init registers the beauty button before the base
 * init, load creates or reloads BeautyMgr and installs CmdPictureCallbackAfterFront, and unbind
 * releases both so the next load rebuilds them. A shutterless capture runs through two flags:
 * takeShutterlessSelfie sets both and presses the shutter, takePicture tells the shutterless
 * engine, and onPictureTakenCallback either unlocks that engine or restarts the selfie engine,
 * then clears them. The beauty bar is kept in step with the angle button, focus UI, menus, the
 * timer, the back key and touches, and addRequesters passes the stored beauty level to the camera
 * parameters.
 */
package com.lge.camera.app.shotMode;

import android.media.Image;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.engine.gestureShot.GestureShutterMgr;
import com.lge.camera.app.engine.gestureShot.ShutterlessSelfieMgr;
import com.lge.camera.app.shotMode.cmd.CmdPictureCallbackAfterFront;
import com.lge.camera.app.shotMode.cmd.CmdQFLFlashFront;
import com.lge.camera.app.shotMode.cmd.SaveImageCmd;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersBeauty;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemDualDisplay;
import com.lge.camera.gl.component.qfl.GLQFLItemFilter;
import com.lge.camera.gl.component.qfl.GLQFLItemLightFrame;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.beauty.BeautyBtn;
import com.lge.camera.ui.beauty.BeautyMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * Front-camera photo mode: the auto mode with a beauty button and bar, the light frame (front
 * flash) in place of the flash, and the selfie engines (gesture shot and shutterless selfie) that
 * take the picture without the shutter.
 */
public class FrontMode extends AutoMode implements BeautyBtn.BeautyBtnInf,
        CmdPictureCallbackAfterFront.CmdPictureCallbackAfterFrontInf {
    /**
     * Created in init or load and released in unbind; it stays null when beauty is not supported.
     */
    protected BeautyMgr mBeautyMgr = null;
    /**
     * Made only in init, so after unbind it stays null until init runs again.
     */
    protected BeautyBtn mBeautyBtn = null;
    /** Set while the current capture was asked for by the shutterless selfie engine. */
    protected boolean mIsCaptureByShutterless = false;
    /** Set from a shutterless capture request until its picture has been handled. */
    protected boolean mIsShutterlessSelfieProgress = false;

    public FrontMode(ShotCtxInf ctx) {
        super(ctx);
        this.mShotModeName = "mode_front";
    }

    /**
     * Modes that draw their own effects on the face (sticker) return false, and get no beauty
     * button or bar.
     */
    protected boolean isBeautySupportMode() {
        return FunctionProperties.isSupportedBeautyShot();
    }

    @Override
    public void init() {
        CamLog.d("CameraApp", "FrontMode init");
        // The beauty button is registered in mBtnBases before super.init(), so the base class
        // initializes it with the other buttons.
        if (isBeautySupportMode()) {
            this.mBeautyBtn = new BeautyBtn(this);
            this.mBtnBases.add(this.mBeautyBtn);
            if (this.mBeautyMgr == null) {
                this.mBeautyMgr = new BeautyMgr(this);
            }
            // init runs on the manager whether it was just made or kept from before.
            this.mBeautyMgr.init();
        }
        super.init();
    }

    @Override
    public void load() {
        CamLog.d("CameraApp", "FrontMode load");
        // A manager released by unbind() is made again here.
        if (isBeautySupportMode() && this.mBeautyMgr == null) {
            this.mBeautyMgr = new BeautyMgr(this);
            this.mBeautyMgr.init();
        }
        if (this.mBeautyMgr != null) {
            // A kept manager is loaded again on every load.
            this.mBeautyMgr.load();
        }
        super.load();
        // The front variant also restarts the selfie engine after each capture.
        this.mOnPicCbAfter = new CmdPictureCallbackAfterFront(this);
        // Both flags start cleared on every load, so no capture state survives a reload.
        this.mIsCaptureByShutterless = false;
        this.mIsShutterlessSelfieProgress = false;
    }

    @Override
    public void unload() {
        // The base unload runs first, then the beauty manager's, and last the gesture engine is
        // stopped.
        super.unload();
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.unload();
        }
        // Only the gesture engine is stopped here; the shutterless engine is not touched.
        stopSelfieEngine();
    }

    @Override
    public void unbind() {
        CamLog.d("CameraApp", "FrontMode unbind");
        super.unbind();
        this.mBeautyBtn = null;
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.unbind();
            // Dropping the manager makes the next load create and init a fresh one.
            this.mBeautyMgr = null;
        }
    }

    @Override
    public void start() {
        super.start();
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.stop();
        }
        // A stop also abandons any shutterless capture that was in progress.
        this.mIsCaptureByShutterless = false;
        this.mIsShutterlessSelfieProgress = false;
    }

    @Override
    public int getCameraIdFromPref() {
        // The stored front camera id wins; the shared id is written only when it differs.
        int cameraId = SharedPreferenceUtil.getFrontCameraId(this.mSCInf.getAct());
        // Example: a front id of 1 and a shared id of 0 set the shared id to 1 and return 1; equal
        // ids write nothing.
        if (cameraId != SharedPreferenceUtil.getCameraId(this.mSCInf.getAct())) {
            SharedPreferenceUtil.setCameraId(this.mSCInf.getAct(), cameraId);
        }
        return cameraId;
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        // A refused swap returns false and leaves the mode unchanged.
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        // Swapping always leaves this mode for mode_normal.
        this.mSCInf.changeShotMode("mode_normal", true);
        return true;
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> qfl, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        if (qfl != null) {
            // The dual display item, when available, comes first in the list.
            if (isDualDisplayQFLAvailable()) {
                qfl.add(new GLQFLItemDualDisplay(this));
            }
            // As in the rear mode, maximum power save drops the settings, ratio and filter items;
            // the light frame takes the place of the flash.
            if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
                qfl.add(new GLQFLItemSetting(qflBtnInf));
                qfl.add(new GLQFLItemRatio(qflBtnInf));
                qfl.add(new GLQFLItemFilter(qflBtnInf));
            }
            // The light frame and timer items are added in every power state.
            qfl.add(new GLQFLItemLightFrame(qflBtnInf));
            qfl.add(new GLQFLItemTimer(qflBtnInf));
        }
    }

    @Override
    public boolean onQFLClicked(int msg, boolean isAnimation) {
        // 209, 210 and 211 are the light frame off, on and reflector messages.
        if (msg == 209 || msg == 210 || msg == 211) {
            // A light frame message that cannot be clicked now returns false and sends nothing.
            if (!isQFLClickable()) {
                return false;
            }
            // Light frame messages go to CmdQFLFlashFront instead of the base handler.
            this.mSCInf.sendCmd(65, new CmdQFLFlashFront(this).set(msg, true));
            return true;
        }
        return super.onQFLClicked(msg, isAnimation);
    }

    @Override
    public void addRequesters(CameraParameters cameraParameters) {
        // In quick-recording state 1 only the base requesters are added, with no beauty.
        if (ST.get().isQuickRecState(1)) {
            super.addRequesters(cameraParameters);
            return;
        }
        // The stored beauty setting is scaled by ten ("4" is level 40); without one the model
        // default is used.
        int level = ModelProperties.getBeautyDefaultLevel();
        String setting = this.mSCInf.getSettingValue("key_beautyshot", false);
        if (setting != null && !"".equals(setting) && !"not found".equals(setting)) {
            try {
                // Example: "4" gives 40, while "abc" logs a warning and keeps the model default.
                level = Integer.parseInt(setting) * 10;
            } catch (NumberFormatException e) {
                CamLog.w("CameraApp", "[beauty] wrong beauty setting : " + setting);
            }
        }
        // Beauty is on only when the mode supports it, the current camera allows it and maximum
        // power save is off.
        boolean isBeauty = isBeautySupportMode()
                && this.mSCInf.getCamCtx().checkAvailableBeauty(this.mSCInf.getCamCtx().getCameraId())
                && !AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx());
        // The level is the first of eleven values and the rest are zero; level 40 gives "[40, 0,
        // 0, 0, 0, 0, 0, 0, 0, 0, 0]".
        String makeupValue = "[" + level + ", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]";
        // Beauty-plus is asked for only when beauty itself is on; the level also goes in as a
        // plain string.
        new CmdAddRequestersBeauty(this).set(cameraParameters, isBeauty, isBeauty && isBeautyPlusSupportedMode(),
                "Basic", makeupValue, String.valueOf(level)).run();
    }

    @Override
    public void createGLcomponent() {
        super.createGLcomponent();
        // The button joins the base group after the base components are created; both the button
        // and the group must exist.
        if (this.mBeautyBtn != null && this.mBaseGrp != null) {
            this.mBaseGrp.addView(this.mBeautyBtn.getGLView());
        }
    }

    @Override
    public void loadGLcomponent() {
        super.loadGLcomponent();
        if (this.mBeautyMgr != null) {
            // The manager's view is added here and removed in unloadGLcomponent, so the two calls
            // must stay paired.
            getSCInf().getGLCtx().addComponent(this.mBeautyMgr.getGLView());
        }
    }

    @Override
    public void unloadGLcomponent() {
        super.unloadGLcomponent();
        if (this.mBeautyMgr != null) {
            getSCInf().getGLCtx().removeComponent(this.mBeautyMgr.getGLView());
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position pos) {
        super.onGLSurfaceViewInitialized(pos);
        setBeautyGLViewInitialize(pos);
    }

    public void setBeautyGLViewInitialize(Position pos) {
        if (this.mBeautyBtn != null) {
            this.mBeautyBtn.initLayout();
            // The content description joins the beauty and button strings with a space.
            this.mBeautyBtn.getGLView().setContentsDescription(R.id.acc_btn_beauty, getSCInf().getActCtx().getString(R.string.beauty) + " " + getSCInf().getActCtx().getString(R.string.button));
            this.mBeautyBtn.changeBeauBtn(false);
            if (this.mBeautyMgr != null) {
                this.mBeautyMgr.onGLSurfaceViewInitialized(pos);
                // The bar starts hidden without animation, as in onHideBeautyBar.
                this.mBeautyMgr.setVisibility(4, false);
            }
            // showBeautyBtn still hides the button when a menu or the camera rules it out.
            showBeautyBtn(true);
        }
    }

    /**
     * Frames go to the gesture engine while direct callback 2 is enabled, as in the sticker modes.
     */
    @Override
    public void onImageData(Image image) {
        // The base handles the frame first.
        super.onImageData(image);
        if (this.mSCInf.getCamCtx().getDirectCbMgr().isEnabled(2)) {
            // The engine is looked up by name and may be absent, in which case the frame goes no
            // further.
            GestureShutterMgr gestureMgr = (GestureShutterMgr) this.mSCInf.getEngine("GESTURE");
            if (gestureMgr != null) {
                gestureMgr.onImageData(image);
            }
        }
    }

    @Override
    public void onTakePictureBefore() {
        super.onTakePictureBefore();
        // The level is set again so the capture uses the current bar value.
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.onTakePictureBefore();
        }
    }

    @Override
    public boolean takePicture() {
        // The shutterless engine hears of the capture only when the capture came from it.
        if (this.mIsCaptureByShutterless) {
            ShutterlessSelfieMgr shutterEngine = (ShutterlessSelfieMgr) this.mSCInf.getEngine("SHUTTERLESS_SELFIE");
            if (shutterEngine != null) {
                shutterEngine.onTakePicture();
            }
        }
        // The base result is returned whether or not the engine was told.
        return super.takePicture();
    }

    @Override
    protected boolean onShutterCallback(CameraManager.CameraProxy camera) {
        // The light frame is removed before the base shutter handling runs.
        turnOffLightFrame();
        return super.onShutterCallback(camera);
    }

    @Override
    protected boolean onPictureTakenCallback(byte[] jpegData, byte[] postView, SaveImageCmd cbAfterCmd,
            CameraManager.CameraProxy camera, long flags) {
        if (!super.onPictureTakenCallback(jpegData, postView, cbAfterCmd, camera, flags)) {
            // A picture the base refused leaves both flags and the engines unchanged.
            return false;
        }
        ShutterlessSelfieMgr shutterEngine = (ShutterlessSelfieMgr) this.mSCInf.getEngine("SHUTTERLESS_SELFIE");
        // A capture asked for by the shutterless engine only unlocks that engine; any other
        // capture restarts the selfie engine.
        if (shutterEngine != null && this.mIsShutterlessSelfieProgress) {
            // Cleared so that a new shutterless request is accepted again.
            this.mIsShutterlessSelfieProgress = false;
            shutterEngine.unlockEngine();
        } else {
            startSelfieEngine();
        }
        // After the first shot the engine's face and guide overlays stay hidden.
        if (shutterEngine != null && shutterEngine.getIsFirstShot()) {
            shutterEngine.setIsFirstShot(false);
            shutterEngine.setFaceVisibility(false);
            shutterEngine.setGuideVisibility(false);
        }
        // Cleared for every picture the base handled.
        this.mIsCaptureByShutterless = false;
        return true;
    }

    /**
     * The light frame fires with the capture (the "app-lightframe" parameter set before taking);
     * once the shutter has fired it is taken off the device so the preview goes back to normal.
     */
    protected void turnOffLightFrame() {
        if (this.mSCInf.getCamCtx() == null) {
            // Without a context or an open device there is nothing to turn off.
            return;
        }
        CameraManager.CameraProxy cameraDevice = this.mSCInf.getCamCtx().getCameraDevice();
        if (cameraDevice == null) {
            return;
        }
        CameraParameters param = cameraDevice.getParameters();
        // Parameters are written back only when the light frame key is present, so a capture
        // without it sends nothing.
        if (param != null && param.get("app-lightframe") != null) {
            CamLog.d("CameraApp", "turnOffLightFrame");
            param.remove("app-lightframe");
            cameraDevice.setParameters(param);
        }
    }

    /**
     * Starts the selfie engine that the "key_shutterless_selfie" setting asks for: the shutterless
     * engine is unlocked, or the gesture engine is started.
     */
    @Override
    public void startSelfieEngine() {
        if (this.mSCInf.getCamCtx() == null || this.mSCInf.getCamCtx().isRearCamera()) {
            // On the rear camera, or with no context, no selfie engine is started.
            return;
        }
        // The shutterless setting wins over the gesture value.
        if (this.mSCInf.isShutterlessSettingOn()) {
            ShutterlessSelfieMgr shutterEngine = (ShutterlessSelfieMgr) this.mSCInf.getEngine("SHUTTERLESS_SELFIE");
            if (shutterEngine != null) {
                shutterEngine.unlockEngine();
            }
        } else if ("Gesture shot".equals(this.mSCInf.getSettingValue("key_shutterless_selfie"))) {
            // Reached only for the exact value "Gesture shot"; any other value starts nothing.
            GestureShutterMgr gestureMgr = (GestureShutterMgr) this.mSCInf.getEngine("GESTURE");
            if (gestureMgr != null) {
                gestureMgr.startGestureEngine();
            }
        }
    }

    public void stopSelfieEngine() {
        GestureShutterMgr gestureMgr = (GestureShutterMgr) this.mSCInf.getEngine("GESTURE");
        if (gestureMgr != null) {
            gestureMgr.stopGestureEngine();
        }
    }

    /**
     * Called by the shutterless engine when it wants a picture. The capture goes the way of a
     * shutter press.
     */
    @Override
    public boolean takeShutterlessSelfie() {
        if (this.mIsShutterlessSelfieProgress) {
            // A second request while one is in progress is refused.
            return false;
        }
        // Both flags are set before the click, so whatever the click path reaches sees a
        // shutterless capture.
        this.mIsCaptureByShutterless = true;
        this.mIsShutterlessSelfieProgress = true;
        if (onShutterClicked()) {
            return true;
        }
        // A refused click rolls both flags back so the next request can go through.
        this.mIsCaptureByShutterless = false;
        this.mIsShutterlessSelfieProgress = false;
        return false;
    }

    @Override
    public void stopShutterlessSelfie() {
        // Clears both flags without touching the engine.
        this.mIsCaptureByShutterless = false;
        this.mIsShutterlessSelfieProgress = false;
    }

    /**
     * The gesture engine saw the hand: a timer shot of the given seconds starts, marked as a
     * gesture shot until the picture is handled.
     */
    @Override
    public void doTimershotByGestureRecog(int delaySec) {
        // Ignored when the shutter is unavailable or a timer is already running.
        if (!ST.get().isShutterAvail() || StateDirector.FUNC.TIMER.isSet()) {
            return;
        }
        // GESTURE is set before the timer starts and cleared again if the timer fails to start.
        StateDirector.FUNC.GESTURE.set();
        // The delay is passed as text: 3 seconds becomes "3".
        if (!doStartTimerShot(new TimerMgr.TimerType(String.valueOf(delaySec)))) {
            StateDirector.FUNC.GESTURE.clear();
        }
    }

    @Override
    public void onBeautyBtnClicked(boolean isSelected) {
        // isSelected is the state before the click: an unselected button opens the bar.
        if (!isSelected) {
            onShowBeautyBar(true);
        } else {
            onHideBeautyBar();
        }
    }

    @Override
    public void callBeautyBtnClick() {
        if (this.mBeautyBtn != null) {
            // callOnClick goes through the button's own click handling, as a tap would.
            this.mBeautyBtn.callOnClick();
        }
    }

    @Override
    public void showBeautyMenu() {
        // The bar always opens with animation here.
        onShowBeautyBar(true);
    }

    @Override
    public boolean needToChangeBeeautyBtnType() {
        return false;
    }

    @Override
    public boolean isBeautyBarVisible() {
        // No manager means no bar.
        return this.mBeautyMgr != null && this.mBeautyMgr.isBarVisible();
    }

    @Override
    public boolean onShowBeautyBar(boolean ani) {
        if (this.mBeautyBtn == null || this.mBeautyMgr == null) {
            return false;
        }
        // Opening is refused while the angle button animates, so the two never overlap.
        if (getAngleBtn() != null && getAngleBtn().isAngleAniRunning()) {
            return false;
        }
        CamLog.d("CameraApp", "[beauty] onShowBeautyBar. ani : " + ani);
        this.mBeautyBtn.setSelected(true);
        this.mBeautyMgr.setVisibility(0, ani);
        if (this.mSCInf.getFocusMgr() != null) {
            // Opening the bar hides the focus UI, drops the EV callback and closes menu 4.
            this.mSCInf.getFocusMgr().hideFocusUi(true);
            this.mSCInf.getFocusMgr().registerEVCallback(false, false);
        }
        if (getSCInf().isMenuVisible(4)) {
            this.mSCInf.hideMenu(4, true);
        }
        // The bar is visible by now, so the doHideAngleBtn override hides the angle button without
        // animation.
        doHideAngleBtn(true);
        return true;
    }

    @Override
    public boolean onHideBeautyBar() {
        if (this.mBeautyBtn == null || this.mBeautyMgr == null) {
            return false;
        }
        CamLog.d("CameraApp", "[beauty] onHideBeautyBar. ");
        this.mBeautyBtn.setSelected(false);
        this.mBeautyMgr.setVisibility(4, false);
        if (this.mSCInf.getFocusMgr() != null) {
            // Closing restores focus callback 1 and turns the focus UI back on.
            this.mSCInf.getFocusMgr().registerCallback(1);
            this.mSCInf.getFocusMgr().setFocusUiEnable(true);
        }
        // The bar is hidden now, so the doShowAngleBtn override lets the angle button come back.
        doShowAngleBtn(true);
        return true;
    }

    protected void showBeautyBtn(boolean show) {
        if (this.mBeautyBtn == null) {
            return;
        }
        // The button stays hidden while menu 6911 shows or beauty is not available for the
        // current camera.
        boolean isAvailable = show && !this.mSCInf.isMenuVisible(6911)
                && getSCInf().getCamCtx().checkAvailableBeauty(getSCInf().getCamCtx().getCameraId());
        this.mBeautyBtn.setParam(false);
        // 0 shows the button and 8 hides it.
        this.mBeautyBtn.setVisible(isAvailable ? 0 : 8);
    }

    @Override
    public void cleanViewForTimerShot(boolean isStart) {
        if (this.mBeautyBtn != null) {
            if (isStart) {
                // A timer start hides both the button and the bar; the later call with false shows
                // the button again but leaves the bar closed.
                showBeautyBtn(false);
                this.mBeautyBtn.setSelected(false);
                if (this.mBeautyMgr != null) {
                    this.mBeautyMgr.setVisibility(4, false);
                }
            } else {
                showBeautyBtn(true);
            }
        }
        // The base timer handling runs after the beauty views are set.
        super.cleanViewForTimerShot(isStart);
    }

    /**
     * Example: ani true with the bar open becomes false; with the bar closed it stays true.
     */
    @Override
    public boolean doHideAngleBtn(boolean ani) {
        // While the beauty bar is open the angle button is hidden without animation.
        return super.doHideAngleBtn(ani && !isBeautyBarVisible());
    }

    @Override
    public boolean doShowAngleBtn(boolean ani) {
        // The angle button stays hidden while the bar is open.
        if (isBeautyBarVisible()) {
            // Returning false leaves the angle button hidden until the bar closes.
            return false;
        }
        return super.doShowAngleBtn(ani);
    }

    @Override
    public boolean doBackKey() {
        // Back closes an open beauty bar first.
        if (isBeautyBarVisible()) {
            onHideBeautyBar();
            return true;
        }
        return super.doBackKey();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base gets the touch first.
        if (super.onTouchEvent(event)) {
            return true;
        }
        // A touch the base did not use closes an open bar on release.
        if (event.getAction() != MotionEvent.ACTION_UP || !isBeautyBarVisible()) {
            return false;
        }
        // The touch is consumed when it closes the bar.
        onHideBeautyBar();
        return true;
    }

    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            // If the base refused the move, the beauty views are left alone.
            return false;
        }
        // With the magnet on, the button and bar are hidden and the button deselected; with it
        // off, only the button comes back.
        if (isQflMagnet) {
            if (this.mBeautyBtn != null) {
                this.mBeautyBtn.setSelected(false);
                showBeautyBtn(false);
            }
            if (this.mBeautyMgr != null) {
                this.mBeautyMgr.setVisibility(4, false);
            }
        } else {
            showBeautyBtn(true);
        }
        return true;
    }

    @Override
    public void onShowMenu(int menuType) {
        // Any menu hides the beauty button, deselects it and closes the bar.
        super.onShowMenu(menuType);
        if (this.mBeautyBtn != null) {
            showBeautyBtn(false);
            this.mBeautyBtn.setSelected(false);
        }
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.setVisibility(4, false);
        }
    }

    @Override
    public void onHideMenu(int menuType) {
        super.onHideMenu(menuType);
        // The button comes back unless a timer is running.
        if (!StateDirector.FUNC.TIMER.isSet()) {
            showBeautyBtn(true);
        }
    }
}
