/*
 * Runs a camera shot mode that builds on the auto mode and adds two helpers: a UI helper that
 * draws an overlay and a front texture, and a second-camera helper that streams into its own
 * texture. The mode passes itself to both helpers as the callback object they are built with.
 * Lifecycle calls go to the parent and are forwarded to the UI helper. The second camera is torn
 * down in stopCamDevice and built again in init or startCamDevice. A shared StoryShotMgr singleton
 * keeps a captured or gallery-picked image across these calls; while it holds one, the back key is
 * consumed and unbind leaves the manager bound. Settings the mode cannot use are forced to fixed
 * values and disabled on entry, then restored on exit.
 */
package com.lge.camera.app.shotMode.storyshot;

import android.content.Intent;
import android.graphics.SurfaceTexture;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.StoryShotMgr;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersStoryShot;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemFlash;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * Each helper is constructed as new X(this, this), so it receives this instance both as the mode
 * and as its callback target through the two implemented interfaces.
 */
public class StoryShotMode extends AutoMode implements StoryShotSecondCameraInterface, StoryShotUIInterface {
    /**
     * Created only when missing, in init or startCamDevice; unbind sets it back to null, which is
     * why most uses below check for null first.
     */
    protected StoryShotUI mStoryShotUI = null;
    /**
     * Owned by this mode: stopCamDevice stops its preview, closes it and drops the reference, so
     * the next startCamDevice builds a fresh instance.
     */
    private StoryShotSecondCamera mStoryShotSecondCamera = null;

    /**
     * Sets the mode name the rest of the app uses to identify this shot mode; the helpers
     * themselves are built later, in init.
     */
    public StoryShotMode(ShotCtxInf context) {
        super(context);
        CamLog.d("CameraApp", "");
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI = null;
        }
        if (this.mStoryShotSecondCamera != null) {
            this.mStoryShotSecondCamera.stopPreview();
            this.mStoryShotSecondCamera.closeSecondCamera();
            this.mStoryShotSecondCamera = null;
        }
        this.mShotModeName = "mode_storyshot";
    }

    /**
     * Builds each helper only if it is missing, so a call after startCamDevice reuses the
     * instances that call already made.
     */
    public void init() {
        super.init();
        if (this.mStoryShotUI == null) {
            this.mStoryShotUI = new StoryShotUI(this, this);
        }
        if (this.mStoryShotSecondCamera == null) {
            this.mStoryShotSecondCamera = new StoryShotSecondCamera(this, this);
        }
    }

    public void updateSupportedMode() {
        setSupportedStoryShot();
    }

    /**
     * Writes global support flags in PropMgr: AE/AF lock, exposure control, macro focus, flash and
     * initial help are marked unsupported, and angle switching is marked supported.
     */
    protected void setSupportedStoryShot() {
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
        PropMgr.SUPPORT.AE_CONTROL.mSpt = false;
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.FLASH.mSpt = false;
        PropMgr.SUPPORT.ANGLE.mSpt = true;
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = false;
    }

    /**
     * Builds the story-shot requester command, hands it the parameters and runs it at once.
     */
    public void addRequesters(CameraParameters params) {
        new CmdAddRequestersStoryShot(this).set(params).run();
    }

    /**
     * Runs once the first preview frame arrives. A leftover image in the manager is cleared first
     * so the mode starts empty. The overlay text is then shown, unless the setting menu covers it,
     * and both texture views are prepared and the second camera started before the parent handles
     * the frame.
     */
    protected void onOneShotPreviewCallback(byte[] jpeg, CameraManager.CameraProxy camera) {
        CamLog.d("CameraApp", "");
        if (StoryShotMgr.valideStoryShotMgr()) {
            StoryShotMgr m = StoryShotMgr.getInstance(this.mSCInf);
            // The negated test means "a path is set or the gallery flag is set"; e.g. a null path
            // with the flag false skips the clear.
            if (!(m.getStoryShotImagePath() == null && !m.getStoryShotImagefromGallery())) {
                m.clearImage();
                m.setStoryShotImagefromGallery(false);
            }
        }
        if (this.mStoryShotUI != null) {
            if (!this.mStoryShotUI.isSettingMenuVisible()) {
                this.mStoryShotUI.setTextVisibility(true);
                this.mStoryShotUI.updateLocation(this.mSCInf.getOrientationDegree());
            }
            this.mStoryShotUI.setupTextureView();
            this.mStoryShotUI.showTextureView();
        }
        if (this.mStoryShotSecondCamera != null) {
            this.mStoryShotSecondCamera.setupTextureView();
            this.mStoryShotSecondCamera.startSecondCamera();
        }
        super.onOneShotPreviewCallback(jpeg, camera);
    }

    /**
     * Re-creates any helper that is missing; after stopCamDevice the second camera is always
     * missing and gets rebuilt here.
     */
    public void startCamDevice() {
        CamLog.d("CameraApp", "");
        super.startCamDevice();
        if (this.mStoryShotUI == null) {
            this.mStoryShotUI = new StoryShotUI(this, this);
        }
        if (this.mStoryShotSecondCamera == null) {
            this.mStoryShotSecondCamera = new StoryShotSecondCamera(this, this);
        }
    }

    public void createUi() {
        super.createUi();
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.createUi();
        }
    }

    public void load() {
        super.load();
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.load();
        }
    }

    public void onGLSurfaceViewInitialized(Position position) {
        CamLog.d("CameraApp", "");
        super.onGLSurfaceViewInitialized(position);
    }

    /**
     * The UI helper unloads before the parent, the reverse of load, where the parent goes first.
     */
    public void unload() {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.unload();
        }
        super.unload();
    }

    /**
     * The UI helper is dropped for good, but the manager is unbound only when it holds neither an
     * image path nor a gallery image, so a pending image outlives this mode's UI.
     */
    public void unbind() {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.unbind();
            this.mStoryShotUI = null;
        }
        if (StoryShotMgr.valideStoryShotMgr()) {
            StoryShotMgr m = StoryShotMgr.getInstance(this.mSCInf);
            if (!m.getStoryShotImagefromGallery()) {
                if (m.getStoryShotImagePath() == null) {
                    m.unbind();
                }
            }
        }
        super.unbind();
    }

    /**
     * The layout is closed before the UI helper is destroyed, and both steps run before the parent
     * tears down its own UI.
     */
    public void destroyUi() {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.closeLayout();
            this.mStoryShotUI.destroyUi();
        }
        super.destroyUi();
    }

    public void setDegree(int degree) {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.setDegree(degree);
        }
    }

    /**
     * Returns false without touching the gallery-add button when the parent rejects the move.
     * Otherwise it hides the button while the QFL is magnetized, shows it when it is not, and
     * returns true.
     */
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        if (isQflMagnet) {
            if (this.mStoryShotUI != null) {
                this.mStoryShotUI.setGalleryAddButtonVisibility(false);
            }
        } else if (this.mStoryShotUI != null) {
            this.mStoryShotUI.setGalleryAddButtonVisibility(true);
        }
        return true;
    }

    /**
     * Both menu-opening entry points (showMenu here and onShowMenu below) notify the UI helper and
     * hide its overlay in the same way, each after the parent.
     */
    public void showMenu(int type) {
        super.showMenu(type);
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.onShowMenu();
            this.mStoryShotUI.hideUI();
        }
    }

    public void onShowMenu(int type) {
        super.onShowMenu(type);
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.onShowMenu();
            this.mStoryShotUI.hideUI();
        }
    }

    /**
     * Rebuilds the UI helper's layout after the parent starts; stop below closes that layout
     * again.
     */
    public void start() {
        super.start();
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.createUi();
        }
    }

    public void stop() {
        super.stop();
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.closeLayout();
        }
    }

    /**
     * Restores the overlay before the parent hides the menu: zoom bar hidden, text shown and
     * placed for the current orientation, front texture refreshed. onHideMenu does the same after
     * the parent.
     */
    public boolean hideMenu(int type, boolean anim) {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.hideZoomBar();
            this.mStoryShotUI.setTextVisibility(true);
            this.mStoryShotUI.updateLocation(this.mSCInf.getOrientationDegree());
            this.mStoryShotUI.updateFrontTextureUI();
        }
        return super.hideMenu(type, anim);
    }

    public void onHideMenu(int type) {
        super.onHideMenu(type);
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.hideZoomBar();
            this.mStoryShotUI.setTextVisibility(true);
            this.mStoryShotUI.updateLocation(this.mSCInf.getOrientationDegree());
            this.mStoryShotUI.updateFrontTextureUI();
        }
    }

    /**
     * Always returns false here, whatever the drag state; the long-click handler below does the
     * same.
     */
    public boolean onShutterDragAndHold(boolean dragging) {
        return false;
    }

    public boolean onShutterLongClicked() {
        return false;
    }

    public boolean takePicture() {
        CamLog.d("CameraApp", "");
        return super.takePicture();
    }

    /**
     * Each listed setting is forced to a fixed value and disabled while the mode is active. Lens
     * selection is pinned to its current value, so it stays put but cannot be changed.
     * restoreSettingMenus undoes these.
     */
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_signature", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("lightframe-mode", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", this.mSCInf.getSettingCtx().getSettingValue("key_lens_selection"), false);
    }

    /**
     * HDR is restored first because the flash choice depends on it: if HDR comes back as "1",
     * flash is set off (when a flash preference exists); otherwise the saved flash setting is
     * restored. The video record-size menus stay disabled even after restore.
     */
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        this.mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
        if ("1".equals(this.mSCInf.getSettingCtx().getSettingValue("hdr-mode"))) {
            if (this.mSCInf.getSettingCtx().getListPreference("flash-mode") != null) {
                this.mSCInf.getSettingCtx().setSetting("flash-mode", "off", false);
            }
        } else {
            this.mSCInf.getSettingCtx().restoreFlashSetting();
        }
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", false);
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", false);
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_signature");
        this.mSCInf.getSettingCtx().restoreSettingValue("lightframe-mode");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        this.mSCInf.getSettingCtx().restoreSettingValue("tracking-af");
    }

    /**
     * Overrides the parent with an empty body, so setting changes made in this mode are not passed
     * on through this hook.
     */
    protected void updateOtherCamerasSetting(String key, String value, boolean skipSVC) {
    }

    /**
     * The overlay is closed and the second camera is stopped and closed before the parent stops
     * the main device. The field is then nulled so a later start builds a new second camera.
     */
    public void stopCamDevice(boolean portingState) {
        CamLog.d("CameraApp", "");
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.closeLayout();
        }
        if (this.mStoryShotSecondCamera != null) {
            this.mStoryShotSecondCamera.stopPreview();
            this.mStoryShotSecondCamera.closeSecondCamera();
            this.mStoryShotSecondCamera = null;
        }
        super.stopCamDevice(portingState);
    }

    /**
     * expandType is ignored. The four QFL items are appended in a fixed order.
     */
    public void createQFLcomponents(ArrayList<GLQFLItem> itemList, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        // A null list is left untouched.
        if (itemList != null) {
            itemList.add(new GLQFLItemSetting(qflBtnInf));
            itemList.add(new GLQFLItemRatio(qflBtnInf));
            itemList.add(new GLQFLItemFlash(qflBtnInf));
            itemList.add(new GLQFLItemTimer(qflBtnInf));
        }
    }

    /**
     * Hides the mode's initial help text, if it is showing, once the parent has shown the gesture
     * guide.
     */
    public void onShowGestureGuide() {
        super.onShowGestureGuide();
        if (this.mSCInf.getInitGuideMgr().isModeInitialHelpTextVisible()) {
            this.mSCInf.getInitGuideMgr().hideModeInitText(false);
        }
        if (ModelProperties.isLDUModel() && AppControlUtil.isStartFromOnCreate()
                || !SharedPreferenceUtil.isInitGuideShown(this.mSCInf.getActCtx(), ParamUtils.convertShotMode(this.mSCInf.getCurShotMode()))) {
            ModelProperties.isOSU();
        }
    }

    public void onHideGestureGuide() {
    }

    /**
     * Returns false only when the parent's swap check fails. Otherwise the drum state is reset: it
     * leaves the more-view if open, or else selects mode_normal. The manager is unbound whether or
     * not it holds an image, and the app switches to mode_front.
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
        if (StoryShotMgr.valideStoryShotMgr()) {
            StoryShotMgr m = StoryShotMgr.getInstance(this.mSCInf);
            if (m != null) {
                m.unbind();
            }
        }
        this.mSCInf.changeShotMode("mode_front", true);
        return true;
    }

    /**
     * Returns null and logs an error once unbind has dropped the UI helper.
     */
    public SurfaceTexture getFrontSurfaceTexture() {
        CamLog.d("CameraApp", "");
        if (this.mStoryShotUI != null) {
            return this.mStoryShotUI.getFrontSurfaceTexture();
        }
        CamLog.e("CameraApp", "null");
        return null;
    }

    /**
     * Skips the refresh while the setting menu is visible; hideMenu and onHideMenu refresh the
     * front texture when the menu closes.
     */
    public void updateStoryShotTexture() {
        CamLog.d("CameraApp", "");
        if (this.mStoryShotUI != null && !this.mStoryShotUI.isSettingMenuVisible()) {
            this.mStoryShotUI.updateFrontTextureUI();
        }
    }

    /**
     * The second camera's texture view is set up before it is told the surface is available, so it
     * has a target to attach to.
     */
    public void onSurfaceTextureReady() {
        CamLog.d("CameraApp", "");
        if (this.mStoryShotSecondCamera != null) {
            this.mStoryShotSecondCamera.setupTextureView();
            this.mStoryShotSecondCamera.surfaceTextureAvailable();
        }
    }

    /**
     * The degree is stored in the manager before the picker starts, and the same degree is also
     * passed with the start call.
     */
    public void startGalleryIntent(int[] position, int degree, int option) {
        StoryShotMgr m = StoryShotMgr.getInstance(this.mSCInf);
        m.setStoryShotImageDegree(degree);
        m.startGalleryIntent(position, degree, option);
    }

    /**
     * After the parent handles the shot, the JPEG bytes become the manager's image and the gallery
     * flag is cleared, marking the image as captured rather than picked. The overlay layout then
     * closes, and the parent's result is returned unchanged.
     */
    protected boolean onPictureTakenCallback(byte[] data, byte[] thumbnail, CameraManager.CameraProxy camera, long pictureTakenTime) {
        boolean ret = super.onPictureTakenCallback(data, thumbnail, camera, pictureTakenTime);
        StoryShotMgr m = StoryShotMgr.getInstance(this.mSCInf);
        m.setStoryShotImagefromGallery(false);
        m.setStoryShotImage(data);
        this.mStoryShotUI.closeLayout();
        return ret;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 12, with a result other than RESULT_CANCELED (0) and non-null
        // data. The crop result is handed to the manager 100 ms later on the UI handler, through a
        // final copy of the intent the runnable can capture.
        if (requestCode == 12 && resultCode != 0 && data != null) {
            final Intent cropData = data;
            this.mSCInf.getUiHandler().postDelayed(new Runnable() {
                public void run() {
                    StoryShotMgr.getInstance(StoryShotMode.this.mSCInf).resultFromGalleryCropper(cropData.getData(), cropData);
                }
            }, 100);
        }
    }

    /**
     * Builds an angle bit mask: 1 always, 2 when a rear wide angle exists, and 4 when the rear
     * crop angle is supported. E.g. both supported gives 1|2|4 = 7; neither gives 1.
     */
    public void setupSupportedAngle() {
        int addAngle = 1;
        if (CameraIdProperties.isSupportRearWideAngle()) {
            addAngle = 1 | 2;
        }
        if (this.mSCInf.getAngleMgr().isSupportedRearCropAngle(true)) {
            addAngle |= 4;
        }
        this.mSCInf.getAngleMgr().setSupported(true);
        this.mSCInf.getAngleMgr().setSupportedAngle(addAngle);
    }

    /**
     * Replaces the list contents with a fixed order of section headers and setting keys; a null
     * list only logs.
     */
    public void makeSettingMenuList(ArrayList<String> arrItems) {
        if (arrItems == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        arrItems.clear();
        arrItems.add("section_resolution");
        arrItems.add("key_storyshot_picture_size");
        arrItems.add("key_save_direction");
        arrItems.add("section_function");
        arrItems.add("key_shutter_sound");
        arrItems.add("key_frame_grid");
        arrItems.add("key_voiceshutter");
        arrItems.add("key_tag_location");
        arrItems.add("key_storage");
        arrItems.add("help");
    }

    /**
     * Showing the zoom bar hides the overlay, the same as onZoomStart. The hide and end handlers
     * restore the text, its position for the current orientation and the front texture.
     */
    public void onZoomBarShow() {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.showZoomBar();
            this.mStoryShotUI.hideUI();
        }
    }

    public void onZoomBarHide() {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.hideZoomBar();
            this.mStoryShotUI.setTextVisibility(true);
            this.mStoryShotUI.updateLocation(this.mSCInf.getOrientationDegree());
            this.mStoryShotUI.updateFrontTextureUI();
        }
    }

    public void onZoomStart() {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.showZoomBar();
            this.mStoryShotUI.hideUI();
        }
    }

    public void onZoomEnd() {
        if (this.mStoryShotUI != null) {
            this.mStoryShotUI.hideZoomBar();
            this.mStoryShotUI.setTextVisibility(true);
            this.mStoryShotUI.updateLocation(this.mSCInf.getOrientationDegree());
            this.mStoryShotUI.updateFrontTextureUI();
        }
    }

    /**
     * Sets action type 0 and guide type 10, as given; without a guide manager nothing happens.
     */
    public void setModeGuideType() {
        if (this.mSCInf.getInitGuideMgr() != null) {
            this.mSCInf.getInitGuideMgr().setActionType(0);
            this.mSCInf.getInitGuideMgr().setModeGuideType(10);
        }
    }

    public boolean isNeedToShowInitGuideButton() {
        return isNeedToShowInitGuideButtonCommon();
    }

    /**
     * Raw picture-size setup, like its restore counterpart below, runs only when
     * isRawPictureSizeSupportedSensor(1) holds; otherwise the parent is skipped.
     */
    public void initializeRawSensorPictureSize() {
        if (CameraIdProperties.isRawPictureSizeSupportedSensor(1)) {
            super.initializeRawSensorPictureSize();
        }
    }

    public void restoreRawSensorPictureSize() {
        if (CameraIdProperties.isRawPictureSizeSupportedSensor(1)) {
            super.restoreRawSensorPictureSize();
        }
    }

    /**
     * Returns true, so the parent never sees the key, while the manager holds an image path or a
     * gallery image. E.g. a null path with the gallery flag false falls through to the parent's
     * back handling.
     */
    public boolean doBackKey() {
        if (StoryShotMgr.valideStoryShotMgr()) {
            StoryShotMgr m = StoryShotMgr.getInstance(this.mSCInf);
            if (!(m.getStoryShotImagePath() == null && !m.getStoryShotImagefromGallery())) {
                CamLog.d("CameraApp", "is changing");
                return true;
            }
        }
        return super.doBackKey();
    }

    /**
     * Returns the input unchanged, adding nothing mode-specific.
     */
    public String getLDBNonSettingString(String ldbData) {
        return ldbData;
    }
}
