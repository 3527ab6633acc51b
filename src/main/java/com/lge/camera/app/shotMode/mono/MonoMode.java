/*
 * Sets up a shot mode that always runs on the mono camera. setSupportedMode switches off zoom,
 * flash, angle and live photo support and asks the device whether the mono camera has autofocus.
 * initializeSettingMenus pins six settings to fixed or current values and disables them, and
 * restoreSettingMenus restores the same six keys, so the two lists must be changed together. The
 * mode also builds a shorter settings list and quick-function row, and sends the swap-camera
 * button to the front mode.
 */
package com.lge.camera.app.shotMode.mono;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class MonoMode extends AutoMode {

    public MonoMode(ShotCtxInf sc) {
        super(sc);
        mShotModeName = "mode_mono";
    }

    /**
     * Ignores the stored camera preference and always returns the mono camera id.
     */
    public int getCameraIdFromPref() {
        return CameraConstants.MONO_CAMERA;
    }

    public void setSupportedMode() {
        // The parent's support flags are set first, so the assignments below override them for
        // this mode.
        super.setSupportedMode();

        PropMgr.SUPPORT.ZOOM.mSpt = false;
        PropMgr.SUPPORT.FLASH.mSpt = false;
        PropMgr.SUPPORT.ANGLE.mSpt = false;
        // Autofocus support comes from a device query for the mono camera rather than from a fixed
        // value.
        PropMgr.SUPPORT.AF.mSpt = CameraDeviceUtils.isAFSupported(CameraConstants.MONO_CAMERA);
        PropMgr.SUPPORT.FLASH.mSpt = false;
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
    }

    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_color_effect", "none", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_qr", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
        // Lens selection is pinned to whatever value it holds now, so it keeps that value but
        // cannot be changed while in this mode.
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", this.mSCInf.getSettingValue("key_lens_selection"), false);
    }

    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_color_effect");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        this.mSCInf.getSettingCtx().restoreSettingValue("flash-mode");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
    }

    /**
     * Replaces the caller's list in place: it is cleared and then refilled in display order. A
     * null list is only logged, and nothing is built.
     */
    public void makeSettingMenuList(ArrayList<String> list) {
        if (list == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        list.clear();
        list.add("section_resolution");
        // The picture size key comes from PropMgr for this mode instead of a fixed string.
        list.add(PropMgr.get(this).getPictureSizeKey());
        list.add("hdr-mode");
        list.add("section_function");
        list.add("key_shutter_sound");
        list.add("key_frame_grid");
        list.add("key_voiceshutter");
        list.add("key_tag_location");
        list.add("key_storage");
        list.add("help");
    }

    /**
     * With maximum power saving on, only the timer item is added. Otherwise the items are setting,
     * ratio and timer, in that order. A null list adds nothing.
     */
    public void createQFLcomponents(ArrayList<GLQFLItem> qflComp, int expandType, QFLBtns.QflBtnInf btnInf) {
        if (qflComp != null) {
            if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
                qflComp.add(new GLQFLItemSetting(btnInf));
                qflComp.add(new GLQFLItemRatio(btnInf));
            }
            qflComp.add(new GLQFLItemTimer(btnInf));
        }
    }

    /**
     * Returns false without changing anything if swapping is not allowed. Otherwise it updates the
     * USP zone state first and then switches to the front mode.
     */
    public boolean onSwapCameraBtnClicked() {
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        // From the more view, it leaves that view and returns to zone mode. Otherwise the drum is
        // set to the normal mode.
        if (this.mSCInf.getUspZoneMgr().isUspMoreMode()) {
            this.mSCInf.getUspZoneMgr().setMoreViewMode(false);
            this.mSCInf.getUspZoneMgr().changeToUspZoneMode();
        } else {
            this.mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
        }
        this.mSCInf.changeShotMode("mode_front", true);
        return true;
    }
}
