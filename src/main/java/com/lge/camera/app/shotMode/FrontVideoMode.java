/*
 * Adds a beauty button and beauty bar to the video mode it extends, and keeps the bar apart from
 * other controls. When beauty recording is supported, init creates the button and the manager;
 * load recreates the manager if unbind cleared it, and each lifecycle call is passed on to the
 * manager next to the base call. The button's GL view joins the base group, while the manager's
 * view is added to the GL context on GL load and removed on GL unload. Opening the bar hides the
 * angle, ASMR and quad buttons, the focus UI and menu 4. Closing it, including through the back
 * key or an unconsumed touch, brings back all of these except the menu.
 */
package com.lge.camera.app.shotMode;

import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.ST;
import com.lge.camera.ui.beauty.BeautyBtn;
import com.lge.camera.ui.beauty.BeautyMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

public class FrontVideoMode extends RearVideoMode implements BeautyBtn.BeautyBtnInf {
    /**
     * Both stay null when beauty recording is not supported, so every beauty step below is guarded
     * by a null check.
     */
    protected BeautyMgr mBeautyMgr = null;
    protected BeautyBtn mBeautyBtn = null;

    public FrontVideoMode(ShotCtxInf si) {
        super(si);
        this.mShotModeName = "mode_front_video";
    }

    public void init() {
        CamLog.d("CameraApp", "FrontVideoMode init");
        if (FunctionProperties.isSupportedBeautyRecording()) {
            // The button is created only here, so once unbind clears it, it stays null until init
            // runs again; the manager, by contrast, is also recreated by load.
            this.mBeautyBtn = new BeautyBtn(this);
            this.mBtnBases.add(this.mBeautyBtn);
            if (this.mBeautyMgr == null) {
                this.mBeautyMgr = new BeautyMgr(this);
            }
            if (this.mBeautyMgr != null) {
                this.mBeautyMgr.init();
            }
        }
        super.init();
    }

    public void load() {
        CamLog.d("CameraApp", "FrontVideoMode load");
        // Recreates the manager after unbind has cleared it; without beauty recording support it
        // stays null and only the base load runs.
        if (FunctionProperties.isSupportedBeautyRecording() && this.mBeautyMgr == null) {
            this.mBeautyMgr = new BeautyMgr(this);
        }
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.load();
        }
        super.load();
    }

    public void unload() {
        super.unload();
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.unload();
        }
    }

    public void unbind() {
        CamLog.d("CameraApp", "FrontMode unbind");
        // Base unbind runs first; afterwards both beauty objects are null, so start, stop and the
        // GL steps skip beauty work until init or load creates them again.
        super.unbind();
        this.mBeautyBtn = null;
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.unbind();
            this.mBeautyMgr = null;
        }
    }

    public void start() {
        super.start();
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.start();
        }
    }

    public void stop() {
        super.stop();
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.stop();
        }
    }

    public void createGLcomponent() {
        super.createGLcomponent();
        if (this.mBeautyBtn != null) {
            // Only the button's view goes into the base group; the manager's view is added to the
            // GL context separately in loadGLcomponent.
            this.mBaseGrp.addView(this.mBeautyBtn.getGLView());
        }
    }

    public void loadGLcomponent() {
        super.loadGLcomponent();
        if (this.mBeautyMgr != null) {
            getSCInf().getGLCtx().addComponent(this.mBeautyMgr.getGLView());
        }
    }

    public void unloadGLcomponent() {
        super.unloadGLcomponent();
        if (this.mBeautyMgr != null) {
            getSCInf().getGLCtx().removeComponent(this.mBeautyMgr.getGLView());
        }
    }

    public int getCameraIdFromPref() {
        // The front camera ID is written back as the general camera ID only when the two differ;
        // e.g. a stored front ID of 1 with a general ID of 0 writes 1.
        int cameraId = SharedPreferenceUtil.getFrontCameraId(this.mSCInf.getAct());
        if (cameraId != SharedPreferenceUtil.getCameraId(this.mSCInf.getAct())) {
            SharedPreferenceUtil.setCameraId(this.mSCInf.getAct(), cameraId);
        }
        return cameraId;
    }

    public void setBeautyGLViewInitialize(Position pos) {
        // The manager gets the surface-init callback only when the button exists; the
        // accessibility text is the beauty and button strings joined by a space.
        if (this.mBeautyBtn != null) {
            this.mBeautyBtn.initLayout();
            this.mBeautyBtn.getDownPos();
            this.mBeautyBtn.getGLView().setContentsDescription(R.id.acc_btn_beauty, getSCInf().getActCtx().getString(R.string.beauty) + " " + getSCInf().getActCtx().getString(R.string.button));
            this.mBeautyBtn.changeBeauBtn(false);
            if (this.mBeautyMgr != null) {
                this.mBeautyMgr.onGLSurfaceViewInitialized(pos);
            }
        }
    }

    public void onGLSurfaceViewInitialized(Position pos) {
        super.onGLSurfaceViewInitialized(pos);
        setBeautyGLViewInitialize(pos);
    }

    public void onBeautyBtnClicked(boolean isSelected) {
        // An unselected button opens the bar with animation; a selected one closes it.
        if (!isSelected) {
            onShowBeautyBar(true);
        } else {
            onHideBeautyBar();
        }
    }

    public boolean onRecBtnClicked() {
        // The beauty UI is hidden and deselected only when checkVidSt(0) holds; the base click
        // handler runs either way and its result is returned.
        if (ST.get().checkVidSt(0)) {
            if (this.mBeautyBtn != null) {
                showBeautyBtn(false);
                this.mBeautyBtn.setSelected(false);
            }
            if (this.mBeautyMgr != null) {
                this.mBeautyMgr.setVisibility(4, false);
            }
        }
        return super.onRecBtnClicked();
    }

    public void restoreFromVideoRec() {
        super.restoreFromVideoRec();
        // showBeautyBtn still applies its own checks, so the button may stay hidden.
        showBeautyBtn(true);
    }

    public void cleanViewForTimerShot(boolean toClean) {
        // If either the button or the manager is missing, only the beauty UI is left alone; the
        // base timer-shot cleanup runs in any case.
        if (this.mBeautyBtn != null && this.mBeautyMgr != null) {
            // Cleaning hides the button, deselects it and closes the bar; un-cleaning only
            // re-shows the button and leaves the bar closed.
            if (toClean) {
                showBeautyBtn(false);
                this.mBeautyBtn.setSelected(false);
                this.mBeautyMgr.setVisibility(4, false);
            } else {
                showBeautyBtn(true);
            }
        }
        super.cleanViewForTimerShot(toClean);
    }

    public boolean doHideAngleBtn(boolean ani) {
        boolean animation = false;
        // While the beauty bar is visible, the angle button is hidden without animation, whatever
        // ani asks for.
        if (this.mBeautyMgr == null || !this.mBeautyMgr.isBarVisible()) {
            animation = ani;
        }
        return super.doHideAngleBtn(animation);
    }

    public boolean doShowAngleBtn(boolean ani) {
        // The angle button stays hidden while the bar is visible; false is returned without
        // calling the base.
        if (this.mBeautyMgr == null || !this.mBeautyMgr.isBarVisible()) {
            return super.doShowAngleBtn(ani);
        }
        return false;
    }

    public boolean onHideBeautyBar() {
        if (this.mBeautyBtn == null || this.mBeautyMgr == null) {
            return false;
        }
        CamLog.d("CameraApp", "[beauty] onHideBeautyBar. ");
        // Bar visibility is set before doShowAngleBtn and showQuadbutton run, and both of those
        // check isBarVisible.
        this.mBeautyBtn.setSelected(false);
        this.mBeautyMgr.setVisibility(4, false);
        if (this.mSCInf.getFocusMgr() != null) {
            // Undoes the focus changes made in onShowBeautyBar by re-registering callback 1 and
            // enabling the focus UI.
            this.mSCInf.getFocusMgr().registerCallback(1);
            this.mSCInf.getFocusMgr().setFocusUiEnable(true);
        }
        doShowAngleBtn(true);
        showASMRbutton(true);
        showQuadbutton(true);
        return true;
    }

    public boolean onShowBeautyBar(boolean ani) {
        if (this.mBeautyBtn == null || this.mBeautyMgr == null) {
            return false;
        }
        // Refused while the angle button is animating; nothing changes and false is returned.
        if (getAngleBtn() != null && getAngleBtn().isAngleAniRunning()) {
            return false;
        }
        CamLog.d("CameraApp", "[beauty] onShowBeautyBar. ani : " + ani);
        this.mBeautyBtn.setSelected(true);
        this.mBeautyMgr.setVisibility(0, ani);
        if (this.mSCInf.getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().hideFocusUi(true);
            this.mSCInf.getFocusMgr().registerEVCallback(false, false);
        }
        // Menu 4 is closed if it is open; hiding the bar does not reopen it.
        if (getSCInf().isMenuVisible(4)) {
            this.mSCInf.hideMenu(4, true);
        }
        doHideAngleBtn(true);
        showASMRbutton(false);
        // showQuadbutton(false) always reaches the base method, so the quad button hides even with
        // the bar visible.
        showQuadbutton(false);
        return true;
    }

    public boolean doBackKey() {
        // Back closes an open bar and is consumed; otherwise the base handles it.
        if (this.mBeautyMgr == null || !this.mBeautyMgr.isBarVisible()) {
            return super.doBackKey();
        }
        onHideBeautyBar();
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }
        // The base handler gets the event first; only an unconsumed action 1 while the bar is
        // visible closes the bar and consumes the event.
        if (event.getAction() != 1 || this.mBeautyMgr == null || !this.mBeautyMgr.isBarVisible()) {
            return false;
        }
        onHideBeautyBar();
        return true;
    }

    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        // Beauty handling follows only when the base accepts the move; a false result is passed
        // through untouched.
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        // Moving onto the magnet hides and deselects the button; moving off re-shows it, subject
        // to showBeautyBtn's checks.
        if (isQflMagnet) {
            if (this.mBeautyBtn != null) {
                this.mBeautyBtn.setSelected(false);
                showBeautyBtn(false);
            }
        } else {
            showBeautyBtn(true);
        }
        return true;
    }

    public void showMenu(int menuSetting) {
        // Opening any menu hides the beauty button and closes the bar.
        super.showMenu(menuSetting);
        if (this.mBeautyBtn != null) {
            showBeautyBtn(false);
            this.mBeautyBtn.setSelected(false);
        }
        if (this.mBeautyMgr != null) {
            this.mBeautyMgr.setVisibility(4, false);
        }
    }

    public boolean hideMenu(int menuSetting, boolean anim) {
        boolean retValue = super.hideMenu(menuSetting, anim);
        CamLog.d("CameraApp", "[beauty] isHideOnlyMenu ? " + anim);
        // The button comes back only outside recording and only for a non-animated hide; the base
        // result is returned either way.
        if (!ST.get().isRecState() && !anim && this.mBeautyBtn != null) {
            showBeautyBtn(true);
        }
        return retValue;
    }

    protected void showBeautyBtn(boolean show) {
        if (this.mBeautyBtn == null) {
            return;
        }
        boolean isAvailable;
        // The button is visible only when show is true, menu 6911 is closed, checkAvailableBeauty
        // accepts the current camera ID and no recording is running; otherwise visibility 8 is
        // set.
        if (!show || this.mSCInf.isMenuVisible(6911) || !getSCInf().getCamCtx().checkAvailableBeauty(getSCInf().getCamCtx().getCameraId()) || ST.get().isRecState()) {
            isAvailable = false;
        } else {
            isAvailable = true;
        }
        CamLog.d("CameraApp", "[Beauty] set show : " + show + ", isAvailable : " + isAvailable);
        this.mBeautyBtn.setParam(false);
        this.mBeautyBtn.setVisible(isAvailable ? 0 : 8);
    }

    protected void showQuadbutton(boolean show) {
        // Hiding always reaches the base; showing is held back while the beauty bar is visible, so
        // the quad button cannot reappear over it.
        if (!show || this.mBeautyMgr == null || !this.mBeautyMgr.isBarVisible()) {
            super.showQuadbutton(show);
        }
    }

    public boolean needToChangeBeeautyBtnType() {
        // This mode never requests a beauty button type change.
        return false;
    }
}
