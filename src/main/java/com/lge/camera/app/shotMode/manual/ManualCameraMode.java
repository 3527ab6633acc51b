/*
 * Runs manual camera shooting on top of AutoMode. It hands manual value control, GL and
 * Android-view UI, the histogram, the inclinometer and the Graphy recommendation pieces to helper
 * managers, each built with this mode as its callback. Lifecycle calls (init, createUi, load,
 * onOneShotPreviewCallback, unload, stop, unbind) fan out to those managers, and most Graphy work
 * is skipped when FunctionProperties.isSupportedGraphy() is false. Preview metadata comes in
 * through a recommend-metadata callback and feeds both ManualCtrlMgr and the ISO and shutter
 * values used for the illuminance estimate. Capture goes through takePicture, which chooses
 * long-shutter handling from the shutter-speed parameter and can register a RAW callback whose
 * file saves are counted in mRawSavingCnt.
 */
package com.lge.camera.app.shotMode.manual;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.camera2.DngCreator;
import android.media.Image;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersManualCamera;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.manual.HistogramMgr;
import com.lge.camera.device.manual.ManualCtrlMgr;
import com.lge.camera.device.manual.ManualData;
import com.lge.camera.device.manual.ManualDataSS;
import com.lge.camera.device.manual.ManualGLViewMgr;
import com.lge.camera.device.manual.ManualUIViewMgr;
import com.lge.camera.device.manual.ManualViewInf;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemFilter;
import com.lge.camera.gl.component.qfl.GLQFLItemFlash;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.manual.Inclinometer;
import com.lge.camera.ui.manual.graphy.GraphyAppViewMgr;
import com.lge.camera.ui.manual.graphy.GraphyBtn;
import com.lge.camera.ui.manual.graphy.GraphyDataInf;
import com.lge.camera.ui.manual.graphy.GraphyDataMgr;
import com.lge.camera.ui.manual.graphy.GraphyItem;
import com.lge.camera.ui.manual.graphy.GraphyViewMgr;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ManualUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.performance.PerformanceTrackerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ManualCameraMode extends AutoMode implements
        ManualViewInf, ManualCtrlMgr.ManualCtrlInf, HistogramMgr.HistogramInf,
        Inclinometer.InclinometerInf, GraphyDataInf, GraphyBtn.GraphyBtnInf,
        GraphyAppViewMgr.GraphyAppViewInf, GraphyViewMgr.GraphyViewInf {

    /**
     * Each helper gets this mode as its callback interface when it is constructed, so all of them
     * exist before init() runs. The shown code never reassigns them. The constructor wires
     * mManualCtrlMgr to mManualGLViewMgr.
     */
    protected ManualGLViewMgr mManualGLViewMgr = new ManualGLViewMgr(this);
    protected ManualUIViewMgr mManualUIViewMgr = new ManualUIViewMgr(this);
    protected ManualCtrlMgr mManualCtrlMgr = new ManualCtrlMgr(this);
    protected HistogramMgr mHistogramMgr = new HistogramMgr(this);
    protected GraphyBtn mGraphyBtn = new GraphyBtn(this);
    protected GraphyViewMgr mGraphyGLViewMgr = new GraphyViewMgr(this);
    protected GraphyDataMgr mGraphyDataMgr = new GraphyDataMgr(this);
    protected GraphyAppViewMgr mGraphyAppViewMgr = new GraphyAppViewMgr(this);
    /**
     * True only while super.onConfigurationChanged runs, so any UI rebuilt during that call passes
     * true to the view managers' onCreateUI.
     */
    private boolean mIsConfigurationChanging;
    /**
     * Keeps the RAW scene indicator from being shown more than once per preview start. It is
     * cleared in init, load, unload, stop and unbind.
     */
    protected boolean mIsRawIndicatorShown;
    /**
     * Number of RAW files being written. onLocalSave raises it, and saveRawFile's finally block
     * lowers it and clamps it at 0. takePicture refuses to shoot while it is 1 or more.
     */
    protected int mRawSavingCnt;
    /**
     * Android view container that createUi looks up once and destroyUi clears. A non-null value is
     * what stops createUi from building the manual views a second time.
     */
    protected ViewGroup mBaseParentView = null;
    /**
     * Created in init and set to null in unbind, so every use checks for null first.
     */
    protected Inclinometer mInclinometer = null;
    protected boolean mIsDataChangedByGraphy = false;


    /**
     * Registered in onOneShotPreviewCallback right after resetManualUpdateTime and unregistered in
     * unload. Values pass through only when checkManualUpdateTime allows, which gates how often
     * the manual values follow the preview.
     */
    protected ICameraCallback.ManualMetaDataCallback mManualRecommendMetaDataCallback = new ICameraCallback.ManualMetaDataCallback() {
        public void onManualDataCallback(float currentEV, int currentISO, float currentSpeed, int currentWB, float currentMFStep) {
            if(mManualCtrlMgr.checkManualUpdateTime()){
                updateManualSettingValueFromMetadataCallback(currentWB, currentEV, currentISO, currentSpeed, currentMFStep);
            }
        }
    };

    /**
     * Built lazily by setRAWPictureCallback when the RAW setting is on, and set back to null when
     * it is off. takePicture passes it as the RAW slot of the capture call, so it can be null
     * there.
     */
    protected ICameraCallback.CameraPictureCallback mRAWPictureCallback = null;

    /**
     * initializeSettingMenus compares against the mode name set here before it restores flash.
     */
    public ManualCameraMode(ShotCtxInf shotMode) {
        super(shotMode);
        mShotModeName = "mode_manual_camera";
        mIsConfigurationChanging = false;
        mManualCtrlMgr.setCallback(mManualGLViewMgr);
    }

    /**
     * These shared PropMgr.SUPPORT flags are written after the parent sets its values, so the
     * values here are the ones that stand for this mode.
     */
    public void setSupportedMode() {
        super.setSupportedMode();
        PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt = false;
        PropMgr.SUPPORT.MANUAL_MODE.mSpt = true;
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.AE_CONTROL.mSpt = false;
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = false;
        PropMgr.SUPPORT.SHUTTER_PROGRESS.mSpt = true;
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
    }

    /**
     * Runs after the parent recomputes support. MWAF follows the current camera id, and AE/AF lock
     * and macro focus are forced off again after the parent's pass.
     */
    public void updateSupportedMode() {
        super.updateSupportedMode();
        PropMgr.SUPPORT.MWAF.mSpt = CameraDeviceUtils.isMWContinousFocusSupported(mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
    }

    /**
     * The GL managers are initialised first. The inclinometer, and the Graphy button when Graphy
     * is supported, are added to mBtnBases before super.init() runs.
     */
    public void init() {
        mManualGLViewMgr.init();
        mInclinometer = new Inclinometer(this);
        mBtnBases.add(mInclinometer);
        if(FunctionProperties.isSupportedGraphy()) {
            mBtnBases.add(mGraphyBtn);
            mGraphyGLViewMgr.init();
        }
        super.init();
        mIsRawIndicatorShown = false;
    }

    /**
     * Stops the shutter animation and drops the inclinometer, so later callbacks see null and skip
     * it. It then unbinds each helper.
     */
    public void unbind() {
        super.unbind();
        if (mShutterBtn != null) {
            mShutterBtn.stopAni();
        }
        mInclinometer = null;
        mIsRawIndicatorShown = false;
        mManualGLViewMgr.unbind();
        mManualUIViewMgr.unbind();
        mManualCtrlMgr.unbind();
        mHistogramMgr.unbind();
        if(FunctionProperties.isSupportedGraphy()) {
            mGraphyGLViewMgr.unbind();
        }
    }

    /**
     * View creation runs on the UI thread. The null check on mBaseParentView makes a repeated call
     * do nothing until destroyUi clears it. mIsConfigurationChanging is passed on so the managers
     * know the rebuild comes from a configuration change.
     */
    public void createUi() {
        super.createUi();
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (mBaseParentView == null) {
                    mBaseParentView = (ViewGroup) mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                    mManualUIViewMgr.onCreateUI(mBaseParentView, mIsConfigurationChanging);
                    mHistogramMgr.onCreateUI(mBaseParentView, mIsConfigurationChanging);
                    if(FunctionProperties.isSupportedGraphy()) {
                        mGraphyAppViewMgr.onCreateUI(mBaseParentView);
                    }
                }

            }
        });
    }

    /**
     * Removes every child of the shared parent layout before the managers do their own teardown.
     * It then clears the reference so the next createUi rebuilds everything.
     */
    public void destroyUi() {
        super.destroyUi();
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (mBaseParentView != null) {
                    mBaseParentView.removeAllViews();
                    mBaseParentView = null;
                }
                mManualUIViewMgr.onDestroyUi();
                mHistogramMgr.onDestroyUi();
                if(FunctionProperties.isSupportedGraphy()) {
                    mGraphyAppViewMgr.onDestroyUi();
                }
            }
        });
    }

    /**
     * The Graphy app view is rotated with no Graphy support check, unlike most Graphy calls in
     * this class.
     */
    public void setDegree(int degree) {
        super.setDegree(degree);
        mManualUIViewMgr.setDegree(degree);
        mHistogramMgr.setDegree(degree, false);
        mGraphyAppViewMgr.rotateLayout(degree);
    }


    /**
     * The flag is true only around the parent call. An open Graphy list is closed through the
     * toggle onGraphyBtnClicked. QFL entry 5, the entry updateFlashSetting drives, is then enabled
     * or disabled on the GL thread to match the AE lock.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mIsConfigurationChanging = true;
        super.onConfigurationChanged(newConfig);
        if(isGraphyListShowing()){
            onGraphyBtnClicked();
        }
        mIsConfigurationChanging = false;

        mSCInf.getGLCtx().runOnUiGLView(new Runnable() {
            public void run() {
                if (mQfls != null) {
                    mQfls.setEnabled(5, !mManualCtrlMgr.getAELock());
                }
            }
        });
    }

    /**
     * Five items are appended in the order shown. If the list is null nothing is added, but the AE
     * lock check still runs; with AE lock on, QFL entry 5 is disabled on the GL thread.
     */
    public void createQFLcomponents(ArrayList<GLQFLItem> qflItems, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        if (qflItems != null) {
            qflItems.add(new GLQFLItemSetting(qflBtnInf));
            qflItems.add(new GLQFLItemRatio(qflBtnInf));
            qflItems.add(new GLQFLItemFilter(qflBtnInf));
            qflItems.add(new GLQFLItemFlash(qflBtnInf));
            qflItems.add(new GLQFLItemTimer(qflBtnInf));
        }
        if (getAELock()) {
            mSCInf.getGLCtx().runOnUiGLView(new Runnable() {
                public void run() {
                    if (mQfls != null) {
                        mQfls.setEnabled(5, false);
                    }
                }
            });
        }
    }

    /**
     * The inclinometer view is inserted at index 0, ahead of the views the parent added, while the
     * Graphy button is appended at the end of the base group.
     */
    public void createGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-createGLcomponent-s");
        super.createGLcomponent();
        if (mInclinometer != null) {
            mBaseGrp.addView(0, mInclinometer.getGLView());
        }
        if(FunctionProperties.isSupportedGraphy()) {
            mBaseGrp.addView(mGraphyBtn.getGLView());
        }
    }

    /**
     * The Graphy list view is a separate component added to the GL context rather than to
     * mBaseGrp; unloadGLcomponent removes it the same way.
     */
    public void loadGLcomponent() {
        super.loadGLcomponent();
        if(FunctionProperties.isSupportedGraphy()) {
            getSCInf().getGLCtx().addComponent(mGraphyGLViewMgr.getGLView());
        }
    }

    public void unloadGLcomponent() {
        super.unloadGLcomponent();
        if(FunctionProperties.isSupportedGraphy()) {
            getSCInf().getGLCtx().removeComponent(mGraphyGLViewMgr.getGLView());
        }
    }

    /**
     * Manual controls are attached to mBaseGrp before the parent loads its external components,
     * and unloadExternalGLcomponent removes them only after the parent unloads, in reverse order.
     */
    public void loadExternalGLcomponent() {
        mManualGLViewMgr.addGLBaseViewGroup(mBaseGrp);
        super.loadExternalGLcomponent();
    }

    public void unloadExternalGLcomponent() {
        super.unloadExternalGLcomponent();
        mManualGLViewMgr.removeGLBaseViewGroup(mBaseGrp);
    }

    /**
     * Positions the layouts from the GL surface. The RAW indicator is hidden here, and
     * onOneShotPreviewCallback shows it again when the RAW setting is on.
     */
    public void onGLSurfaceViewInitialized(Position pos) {
        super.onGLSurfaceViewInitialized(pos);
        if (mInclinometer != null) {
            mInclinometer.initLayout(pos);
        }
        mManualGLViewMgr.initLayout(pos);
        if(FunctionProperties.isSupportedGraphy()) {
            if (mGraphyBtn != null) {
                mGraphyBtn.onGLSurfaceViewInitialized(pos);
                mGraphyGLViewMgr.onGLSurfaceViewInitialized(pos);
            }
        }
        mIndi.setRawPictureIndicatorVisibility(false);
    }


    /**
     * When hdr-mode reads "1" in this mode on a camera with flash, the saved flash setting is
     * restored and QFL entry 5 is refreshed.
     */
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        String hdrMode = mSCInf.getSettingValue("hdr-mode");
        if (!"not found".equals(hdrMode) && "1".equals(hdrMode)
                && getShotModeName().equals("mode_manual_camera")
                && CameraDeviceUtils.isFlashSupported(mSCInf.getCamCtx().getCameraId())) {
            CamLog.d("CameraApp", "HDR on, restore flash setting");
            mSCInf.getSettingCtx().restoreFlashSetting();
            updateQFL(5);
        }
    }

    /**
     * Restores flash unconditionally, on top of whatever the parent restores.
     */
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        mSCInf.getSettingCtx().restoreFlashSetting();
    }

    /**
     * Rebuilds the list from scratch; a null list is logged and ignored. The picture-size key
     * comes from PropMgr for this mode, and section keys and setting keys are added in the order
     * shown.
     */
    public void makeSettingMenuList(ArrayList<String> list) {
        if (list == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        list.clear();
        list.add("section_resolution");
        list.add(PropMgr.get(this).getPictureSizeKey());
        list.add("key_raw_picture");
        list.add("key_ultra_wide_correction");
        list.add("section_function");
        list.add("key_graphy");
        list.add("key_shutter_sound");            //Shutter Sound
        list.add("tracking-af");                  //Tracking AF
        list.add("key_finger_detection");
        list.add("key_inclinometer");
        list.add("key_voiceshutter");
        list.add("key_signature");
        list.add("key_tag_location");
        list.add("key_storage");
        list.add("help");
    }

    /**
     * Graphy data is stopped on load. onOneShotPreviewCallback initialises it again on the thread
     * pool.
     */
    public void load() {
        CamLog.d("CameraApp", "ManualCameraMode load");
        super.load();
        mManualGLViewMgr.load();
        mIsRawIndicatorShown = false;
        if(FunctionProperties.isSupportedGraphy()) {
            mGraphyDataMgr.stop();
        }
    }

    /**
     * The direct callback is disabled with -1, and controls are re-enabled before super.unload(),
     * so controls a long shutter left disabled come back. After the parent runs, the helpers
     * unload and the metadata callback is unregistered.
     */
    public void unload() {
        CamLog.d("CameraApp", "ManualCameraMode unload");
        mSCInf.getCamCtx().getDirectCbMgr().setDisableCallback(-1);
        enableControls(true);
        super.unload();
        if (mShutterBtn != null) {
            mShutterBtn.stopAni();
        }
        mManualGLViewMgr.unload();
        mManualUIViewMgr.unload();
        mManualCtrlMgr.unload();
        mHistogramMgr.unload();
        if(FunctionProperties.isSupportedGraphy()) {
            mGraphyDataMgr.stop();
            mGraphyGLViewMgr.stop();
            mGraphyAppViewMgr.unload();
        }
        mSCInf.getCamCtx().setManualRecommendMetaDataCallback(false,null);
        mIsRawIndicatorShown = false;
    }

    /**
     * Helpers are stopped before super.stop(). The later setLongShutter(false) re-enables the
     * controls and stops the shutter animation.
     */
    public void stop() {
        mManualCtrlMgr.unload();
        mManualUIViewMgr.unload();
        mHistogramMgr.unload();
        mManualGLViewMgr.stop();
        setGraphyBtnVisibility(false);
        if(FunctionProperties.isSupportedGraphy()) {
            mGraphyDataMgr.stop();
            mGraphyGLViewMgr.stop();
            mGraphyAppViewMgr.unload();
        }

        super.stop();
        mIsRawIndicatorShown = false;
        setLongShutter(false);
    }

    /**
     * Closes open manual wheel buttons and the Graphy detail view on pause.
     */
    public void onPause() {
        super.onPause();
        mManualGLViewMgr.hideManualWheelBtns();
        hideGraphyDetailView();
    }

    /**
     * Swapping leaves manual mode for mode_front. In USP more mode the more view is closed first;
     * otherwise the drum is set to mode_normal. When a swap is not available it returns false and
     * changes nothing.
     */
    public boolean onSwapCameraBtnClicked() {
        if (checkAvailableSwapCamera()) {
            if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
                mSCInf.getUspZoneMgr().setMoreViewMode(false);
                mSCInf.getUspZoneMgr().changeToUspZoneMode();
            } else {
                mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
            }
            mSCInf.changeShotMode("mode_front", true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The requester command applies this mode's parameters first. Manual data, drum items and the
     * setting key list are built only once. Shutter-speed data and the disabled, uncontrollable
     * and locked features are refreshed on every call, with setInitialParameters last. Without AF
     * support bit 16 is disabled; setManualData routes 16 to setMF. An AE lock then forces flash
     * off.
     */
    public void addRequesters(CameraParameters param) {
        new CmdAddRequestersManualCamera(this).set(param).run();

        if (mManualCtrlMgr != null) {
            int disabledFeatrue = 0;
            if (!PropMgr.SUPPORT.AF.mSpt) {
                disabledFeatrue |= 16;
            }

            if (!mManualCtrlMgr.isInitValues()) {
                mManualCtrlMgr.loadManualData(param);
                mManualGLViewMgr.buildManualItem(param, getSupportedFeature());
                mManualGLViewMgr.makeSettingKeyList();
            }
            mManualCtrlMgr.reloadShutterSpeedData(param);
            mManualCtrlMgr.setDisabledFeature(disabledFeatrue);
            mManualCtrlMgr.setUncontrollableFeatureByViewMode();
            mManualCtrlMgr.setLockedFeature();
            mManualCtrlMgr.setInitialParameters();
        }

        if (mManualCtrlMgr != null && mManualCtrlMgr.getAELock()) {
            updateFlashSetting(true);
        }
    }

    /**
     * Falls back to camera 0 when the preferred camera is REAR_CAMERA3 on a device with a narrow
     * rear camera, or camera 2 on a device whose camera 2 reports no manual shutter speed.
     * Example: wide supported, preference 2, getMaxShutterSpeed(2) = -1 gives 0.
     */
    public int getCameraIdFromPref() {
        int cameraId;
        if (CameraIdProperties.isSupportRearNarrowAngle() && super.getCameraIdFromPref() == CameraConstants.REAR_CAMERA3) {
            cameraId = 0;
        } else if(CameraIdProperties.isSupportRearWideAngle() && super.getCameraIdFromPref() == 2
                && !isSupportManualShutterSpeed(2)){
            cameraId = 0;
        } else {
            cameraId = super.getCameraIdFromPref();
        }
        return cameraId;
    }

    protected void onOneShotPreviewCallback(byte data[], CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);

        // The inclinometer is shown unless a timer is set, and its layout is refreshed with a null
        // position.
        if (mInclinometer != null) {
            if (!StateDirector.FUNC.TIMER.isSet()) {
                mInclinometer.setVisibility(View.VISIBLE);
            }
            mInclinometer.initLayout(null);
        }

        // The Graphy button shows only when key_graphy is on, no timer is set, and the wheel zoom
        // is hidden or collapsing. Graphy data is initialised once on the thread pool, and only
        // while ST.get().isValid(MODECHANGE, SWAPCAM) holds.
        if(FunctionProperties.isSupportedGraphy()) {
            if ("on".equals(mSCInf.getSettingValue("key_graphy"))
                    && !StateDirector.FUNC.TIMER.isSet()) {
                setGraphyBtnVisibility(!mWheelZoom.isVisible() || mWheelZoom.isCollapsing());
            } else {
                setGraphyBtnVisibility(false);
            }

            mSCInf.submitThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (!ST.get().isValid(StateDirector.VAL.MODECHANGE, StateDirector.VAL.SWAPCAM)) {
                        CamLog.w("CameraApp", "[Graphy] this mode is not manual camera. Skip create data.");
                    } else {
                        if (!mGraphyDataMgr.isInit()) {
                            mGraphyDataMgr.init();
                        }
                    }
                }
            });
        }

        // The update time is reset just before the callback is registered, so the gate inside
        // mManualRecommendMetaDataCallback counts from this point.
        mManualCtrlMgr.resetManualUpdateTime();
        mSCInf.getCamCtx().setManualRecommendMetaDataCallback(true,mManualRecommendMetaDataCallback);

        // The RAW indicator appears while RAW saving is supported and switched on;
        // mIsRawIndicatorShown stops repeats until it is cleared.
        boolean support = FunctionProperties.isSupportedRAWPictureSaving();
        if (support && "on".equals(mSCInf.getSettingValue("key_raw_picture"))) {
            if (!mIsRawIndicatorShown && mIndi != null) {
                mIndi.showSceneIndicator(7);
                mIsRawIndicatorShown = true;
            }
        }

        // Rotation and histogram enabling are posted to the UI thread.
        mSCInf.postOnUiThread(new HandlerRunnable(this){
            public void handleRun() {
                setDegree(mSCInf.getOrientationDegree());
                mHistogramMgr.enable(true,false);
            }
        });

        // If the AE lock is still set from before, flash is forced off again.
        if(mManualCtrlMgr.getAELock()) {
            updateFlashSetting(true);
        }
    }

    /**
     * Each image is passed to the histogram after the parent has handled it.
     */
    public void onImageData(Image image) {
        super.onImageData(image);
        mHistogramMgr.onImageData(image);
    }

    /**
     * When show is true, the histogram gets enable(false, false) and the top info and aperture
     * number are shown. Otherwise the GL manager gets its preview callback, and the Graphy button
     * is enabled and reselected if the list is open.
     */
    public void onLazyInitializeDone(boolean show) {
        super.onLazyInitializeDone(show);

        if (show) {
            mHistogramMgr.enable(false,false);
            mManualUIViewMgr.setTopInfoVisibility(View.VISIBLE);
            mManualUIViewMgr.setApertureNumber();
        } else {
            mManualGLViewMgr.onOneShotPreviewCallback();
            if(FunctionProperties.isSupportedGraphy()) {
                mGraphyBtn.setEnabled(true);
                if(isGraphyListShowing()){
                    mGraphyBtn.setSelected(true);
                }
            }
        }
    }

    /**
     * Only menus with bit 4 in type matter here: hiding one turns film visibility off and offers
     * the Graphy button again.
     */
    public void onHideMenu(int type) {
        super.onHideMenu(type);
        if ((4 & type) != 0) {
            mManualGLViewMgr.onFilmVisibleChanged(false);
            setGraphyBtnVisibility(true);
        }
    }

    /**
     * Showing a menu with bit 4 hides the Graphy button and any open Graphy list.
     */
    public void onShowMenu(int type) {
        super.onShowMenu(type);
        if ((4 & type) != 0) {
            mManualGLViewMgr.onFilmVisibleChanged(true);
            setGraphyBtnVisibility(false);
            if (isGraphyListShowing()) {
                setGraphyUIVisibility(false);
            }
        }
    }

    /**
     * Returns false with no further work when the parent rejects the move. Moving the magnet in
     * (true) closes an open Graphy list through its toggle.
     */
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        } else {
            mManualGLViewMgr.onQFLMagnetMoved(isQflMagnet);

            if(isQflMagnet){
                if(isGraphyListShowing()){
                    onGraphyBtnClicked();
                }
            }

            return true;
        }
    }

    // a key release during snapshot processing is consumed here
    public boolean doVolumeDownKey(boolean keyPressed, KeyEvent event) {
        if (!keyPressed && isSnapShotProcessing()) {
            return true;
        } else {
            return super.doVolumeDownKey(keyPressed, event);
        }
    }

    /**
     * Builds a bit mask. Bit 1 is always set, 2 is added when the wide camera (id 2) supports
     * manual shutter speed, and 4 when the rear crop angle is supported. Example: wide with manual
     * shutter plus crop gives 1|2|4 = 7.
     */
    public void setupSupportedAngle() {
        int supportedAngle = 1;
        if (CameraIdProperties.isSupportRearWideAngle() && isSupportManualShutterSpeed(2)) {
            supportedAngle |= 2;
        }
        if (mSCInf.getAngleMgr().isSupportedRearCropAngle(true)) {
            supportedAngle |= 4;
        }
        mSCInf.getAngleMgr().setSupported(true);
        mSCInf.getAngleMgr().setSupportedAngle(supportedAngle);
    }

    /**
     * A maximum shutter speed below 0 counts as no manual shutter support.
     */
    private boolean isSupportManualShutterSpeed(int cameraId) {
        return CameraDeviceUtils.getMaxShutterSpeed(cameraId) >= 0;
    }

    /**
     * Everything after the first call applies only while drum 31 is not showing. A visible zoom
     * hides the Graphy button and inclinometer, and the Graphy UI is closed either way; an open
     * list also brings back the shutter group and USP zone. MWAF is handled last and skipped if
     * there is no focus manager.
     */
    public void onWheelZoomVisibleChanged(boolean visible) {
            mManualGLViewMgr.onWheelZoomVisibleChanged(visible);
            if (!mManualGLViewMgr.isDrumShowing(31)) {
            setGraphyBtnVisibility(!visible);
            if (isGraphyListShowing()) {
                doShutterUpDownAnimation(mShutterGrp, true);
                mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
            }
            setGraphyUIVisibility(false);
            if (mInclinometer != null) {
                mInclinometer.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
            if (mSCInf.getFocusMgr() == null) {
                return;
            }
            if (visible) {
                mSCInf.getFocusMgr().hideMWAF();
            } else {
                mSCInf.getFocusMgr().showMWAF();
            }
        }
    }

    /**
     * Zoom bar events reuse the wheel-zoom visibility handling after the parent.
     */
    public void onZoomBarShow() {
        super.onZoomBarShow();
        onWheelZoomVisibleChanged(true);
    }

    public void onZoomBarHide() {
        super.onZoomBarHide();
        onWheelZoomVisibleChanged(false);
    }

    /**
     * isShutterSpeedLongerThan compares with >=, so exactly 1.0 counts as long. Below it, the
     * shutter button, drum 31 and its auto buttons are disabled; at or above it,
     * setLongShutter(true) disables controls instead. An open Graphy list is closed in both cases.
     */
    public void onTakePictureBefore() {
        super.onTakePictureBefore();
        if(!isShutterSpeedLongerThan(1.0f)){
            setShutterBtnEnable(false);
        }
        if (isGraphyListShowing()) {
            onGraphyBtnClicked();
        }
        if(isShutterSpeedLongerThan(1.0f)) {
            setLongShutter(true);
        } else {
            mManualGLViewMgr.setDrumsEnabled(31, false);
            mManualGLViewMgr.setAutoButtonsEnabled(31, false);
        }
    }

    /**
     * Long-shutter mode ends after capture. In the releaser path below it ends only when the
     * parent reports that it handled the release.
     */
    public void onTakePictureAfter() {
        super.onTakePictureAfter();
        setLongShutter(false);
    }

    public boolean doTakePictureAfterOnReleaser() {
        if (super.doTakePictureAfterOnReleaser()) {
            setLongShutter(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enables or disables the manual controls, every QFL entry and the Graphy button together,
     * each behind a null check.
     */
    private void enableControls(boolean enable) {
        if (mManualGLViewMgr != null) {
            mManualGLViewMgr.enableManualControls(enable);
        }

        if (mQfls != null) {
            mQfls.setEnabled(enable);
        }

        if (mGraphyBtn != null) {
            mGraphyBtn.setEnabled(enable);
        }
    }

    /**
     * Returns false without shooting while a RAW file is still being written or a snapshot is in
     * progress. Order matters: onTakePictureBefore sets up the long-shutter UI, parameters are
     * applied unless multi-shot state 4 is set, snapshot state 3 is recorded, and
     * setRAWPictureCallback runs last so the capture call gets the current RAW callback or null.
     */
    public boolean takePicture() {
        if(mRawSavingCnt >= 1){
            CamLog.d("CameraApp", "mRawSavingCnt = " + mRawSavingCnt);
            mSCInf.showProgressDialog(false,0,5);
            return false;
        }

        if (isSnapShotProcessing()) {
            CamLog.d("CameraApp", "isSnapShotProcessing");
            return false;
        }

        onTakePictureBefore();
        // onlyVibrate is true here, and nothing happens unless the shutter speed is at least 0.5.
        playManualShutterSound(true);

        // Long exposures also block USP drum scrolling until the mode restores it.
        if (isShutterSpeedLongerThan(1.0f)) {
            startManualSnapShotEffect();
            setGraphyEnable(false);
            mSCInf.blockUspDrumScrolling(true);
        }

        CamLog.i("CameraApp", "####ShotMode-isVailable : "+ST.get().isAvail(StateDirector.BLOCKER.SNAPSHOT));
        CamLog.i("CameraApp", "####ShotMode-CamDevState : "+String.format("0x%04X", ST.get().getDevSt()));

        Log.d("CameraApp", "TIME CHECK : Shot to Shot [START] - doTakePicture");
        PerformanceTrackerUtil.sendStartEvent(mSCInf.getPerfShotEventLabel(), null);
        if (!SSC.get(this).checkMultiShotState(4)) {
            setParameterBeforeTakePicture();
        }
        SSC.get(this).setSnapShotState(3);

        setRAWPictureCallback();
        mSCInf.getCamCtx().takePicture(mSCInf.getShotCtxHandler(),
                mShutterCallback, mRAWPictureCallback, mPictureCallback);
        return true;
    }

    /**
     * With clean true, the Graphy list and button, top info, auto buttons, drum selection,
     * histogram, inclinometer and MWAF are hidden for a timer shot; an open list also moves the
     * shutter group back. False restores them, and the Graphy button still obeys
     * setGraphyBtnVisibility's rules.
     */
    public void cleanViewForTimerShot(boolean clean) {
        super.cleanViewForTimerShot(clean);
        if (clean) {
            if (isGraphyListShowing()) {
                setGraphyUIVisibility(false);
                doShutterUpDownAnimation(mShutterGrp, true);
            }
            setGraphyBtnVisibility(false);
            mManualUIViewMgr.setTopInfoVisibility(View.GONE);
            mManualGLViewMgr.onFilmVisibleChanged(true);
            mManualGLViewMgr.setAllAutoBtnVisible(View.GONE);
            mManualGLViewMgr.setButtonAndDrumUnselected(0,  false);
            mHistogramMgr.enable(false, false);
        } else {
            setGraphyBtnVisibility(true);
            mManualGLViewMgr.onFilmVisibleChanged(false);
            mHistogramMgr.enable(true, false);
            mManualGLViewMgr.setAllAutoBtnVisible(View.VISIBLE);
            mManualUIViewMgr.setTopInfoVisibility(View.VISIBLE);
        }

        if (mInclinometer != null) {
            mInclinometer.setVisibility(clean ? View.GONE : View.VISIBLE);
        }

        if (mSCInf.getFocusMgr() == null) {
            return;
        }

        if (clean) {
            mSCInf.getFocusMgr().hideMWAF();
        } else {
            mSCInf.getFocusMgr().showMWAF();
        }
    }

    /**
     * Starting a zoom closes the manual wheel buttons.
     */
    public void onZoomStart() {
        super.onZoomStart();
        mManualGLViewMgr.hideManualWheelBtns();
    }

    /**
     * True disables the controls and Graphy button, shows the long-shutter guide, hides the drum
     * UI and, in USP more mode, the close button. It also hides menu 4, passes
     * getLongShutterTime() to the shutter animation and disables the focus UI. False re-enables
     * the controls and stops the animation.
     */
    private void setLongShutter(boolean isLongShutter) {
        if (mGraphyBtn != null) {
            mGraphyBtn.setEnabled(!isLongShutter);
        }

        enableControls(!isLongShutter);
        mManualUIViewMgr.setLongShutterGuideViewVisibility(isLongShutter);
        mSCInf.getUspZoneMgr().setDrumUIVisibility(isLongShutter ? View.GONE : View.VISIBLE);

        if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
            mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(isLongShutter ? View.GONE : View.VISIBLE);
        }

        if (isLongShutter) {
            if (mSCInf.isMenuVisible(4)) {
                mSCInf.hideMenu(4, false);
            }
            if (mShutterBtn != null) {
                mShutterBtn.showAniOnly(getLongShutterTime());
            }
            if (mSCInf.getFocusMgr() != null) {
                mSCInf.getFocusMgr().setFocusUiEnable(false);
            }
        } else {
            if (mShutterBtn != null) {
                mShutterBtn.stopAni();
            }
        }
    }

    /**
     * Values are handed to the command path with id 403 instead of being applied on the callback's
     * thread. ISO and shutter speed are also kept for getIlluminance. The callback's int WB and
     * ISO arrive widened to float.
     */
    protected void updateManualSettingValueFromMetadataCallback(float currentWB, float currentEV, float currentISO, float currentSpeed, float currentMFStep){
        mSCInf.sendCmd(403, new Runnable() {
            public void run() {
                if (mManualCtrlMgr != null) {
                    mManualCtrlMgr.setManualCallbackData(currentWB, currentEV, currentISO, currentSpeed, currentMFStep);
                    mCurrentISO = currentISO;
                    mCurrentSS = currentSpeed;
                }
            }
        });
    }

    /**
     * With RAW on, the progress dialog is shown at shutter time; saveRawFile hides it once the RAW
     * save count drains to 0.
     */
    protected boolean onShutterCallback(CameraManager.CameraProxy camera) {
        if ("on".equals(mSCInf.getSettingValue("key_raw_picture"))) {
            mSCInf.showProgressDialog(true, 0, 5);
        }
        return super.onShutterCallback(camera);
    }

    /**
     * Shutter speeds of 0.5 or more play manual sound 10 in full; shorter ones use the parent's
     * sound.
     */
    protected void playShutterSound() {
        if (isShutterSpeedLongerThan(0.5f)) {
            playManualShutterSound(false);
        } else {
            super.playShutterSound();
        }
    }

    /**
     * Maps the inclinometer setting "grid" to "on"; any other value gives "off".
     */
    public String getGridSettingValue() {
        if ("grid".equals(mSCInf.getSettingValue("key_inclinometer"))) {
            return "on";
        } else {
            return "off";
        }
    }

    /**
     * Needs both the shutter speed and the visible guide, so it reads false before
     * setLongShutter(true) shows the guide and after it hides it.
     */
    public boolean isTakingLongShutterSpeed() {
        return isShutterSpeedLongerThan(1.0f) && mManualUIViewMgr.isLongShutterGuideVisible();
    }

    private void playManualShutterSound(boolean onlyVibrate) {
        if (isShutterSpeedLongerThan(0.5f)) {
            mSCInf.playSound(10, onlyVibrate, 0);
        }
    }

    /**
     * The sync number is reset on every shot, even when RAW is unsupported. With RAW on, state 1
     * is recorded, the callback is created once and reused, and a new buffer of getRawSize() bytes
     * is queued when the size is positive. An OutOfMemoryError there is logged, followed by a GC
     * request and a toast, and the method returns normally.
     */
    protected void setRAWPictureCallback() {
        mSCInf.setRAWJPGFileNameSyncNum(0);
        if (false == FunctionProperties.isSupportedRAWPictureSaving()) {
            return;
        }
        String rawpictrueSetting = mSCInf.getSettingValue("key_raw_picture");
        if ("on".equals(rawpictrueSetting)) {
            SSC.get(this).setRawPicState(1);
            int rawSize = mSCInf.getRawSize();
            CamLog.d("CameraApp", "-raw- rawSize=" + rawSize);
            if (mRAWPictureCallback == null) {
                // Both delivery forms end in onRawPictureTakenCallback: raw bytes with null DNG
                // arguments, or a DngCreator with its buffer and size and null bytes.
                mRAWPictureCallback = new ICameraCallback.CameraPictureCallbackForDng() {
                    public void onPictureTaken(byte[] data,byte[] extraData, CameraManager.CameraProxy camera, long timeStamp) {
                        onRawPictureTakenCallback(data, null, null, null);
                    }

                    @Override
                    public void onPictureTaken(DngCreator dngCreator, ByteBuffer rawImage, Size imageSize) {
                        onRawPictureTakenCallback(null, dngCreator, rawImage, imageSize);
                    }
                };
            }
            if (rawSize > 0) {
                try {
                    mSCInf.getCamCtx().getCameraDevice().addRawImageCallbackBuffer(new byte[rawSize]);
                } catch (OutOfMemoryError e) {
                    CamLog.d("CameraApp", "-raw- OutOfMemory Error");
                    e.printStackTrace();
                    System.gc();
                    ToastMgr.get(this).showShortToast(
                            mSCInf.getAct()
                                    .getResources()
                                    .getString(R.string.camera_error_occurred_try_again));
                }
            }
        } else {
            CamLog.d("CameraApp", "-raw- set mRAWPictureCallback as null");
            mRAWPictureCallback = null;
        }
    }
    /**
     * RAW state is 3 while this runs and 0 afterwards, whichever path is taken. Byte data takes
     * priority over DNG data, and if neither form is complete nothing is saved.
     */
    protected void onRawPictureTakenCallback(final byte[] data, DngCreator dngCreator, ByteBuffer rawImage, Size imageSize) {
        SSC.get(this).setRawPicState(3);
        if (data != null) {
            CamLog.d("CameraApp", "-raw- ### onRawPictureTakenCallback, RAW data size is = " + (data == null ? 0 : data.length));
            // On the byte path, when the picture callback state is 2 and multi-shot state 14 is
            // not set, the focus callback is registered again if focus is enabled.
            if (SSC.get(this).getPictureCallbackState() == 2) {
                CamLog.d("CameraApp", "-raw- start preview");
                if (!SSC.get(this).checkMultiShotState(14))
                    if (mSCInf.getFocusMgr() != null
                            && mSCInf.getFocusMgr().isFocusEnableCondition()) {
                        mSCInf.getFocusMgr().registerCallback(1, true);
                    }
            }

            saveRawPictureImage(data, null, null, null);
        }  else if (dngCreator != null && rawImage != null && imageSize != null){
            saveRawPictureImage(null, dngCreator, rawImage, imageSize);
        }
        SSC.get(this).setRawPicState(0);
    }

    /**
     * Silently skipped if there is no save service or its queue is full. The current directory and
     * a .dng file name are handed to the service, and its onLocalSave does the write.
     */
    protected void saveRawPictureImage(byte[] data, DngCreator dngCreator, ByteBuffer rawImage, Size imageSize) {
        if (mSCInf.getMediaSaveService() == null)
            return;

        if (mSCInf.getMediaSaveService().isQueueFull() == true) {
            return;
        }

        final String path = mSCInf.getCurDir();
        String filePath = mSCInf.getFileName(path, ".dng");

        mSCInf.getMediaSaveService().processLocal(new MediaSaveService.OnLocalSaveListener() {
            public void onPreExecute() {
            }

            // With no camera device it returns before counting, so the count stays balanced.
            // Otherwise it counts the save, appends .dng to the name it receives, writes, and
            // returns null; saveRawFile registers the file itself.
            public Uri onLocalSave(String path, String filePath) {
                if (mSCInf.getCamCtx().getCameraDevice() == null) {
                    return null;
                }
                mRawSavingCnt++;
                CamLog.d("CameraApp", "mRawSavingCnt = " + mRawSavingCnt);
                filePath = filePath + ".dng";
                saveRawFile(path, filePath, data, dngCreator, rawImage, imageSize);
                return null;
            }

            public void onPostExecute(Uri uri) {
                if (uri != null) {
                    boolean privateUri = ST.get().isValid(StateDirector.VAL.REC);
                    mSCInf.doAfterSaveImageSavers(uri, privateUri);
                }
            }
        }, path, filePath);
    }

    /**
     * The file path is path and filename joined with no separator added. Raw bytes are written as
     * they are; otherwise the DngCreator writes the buffer at offset 0. IO errors are only logged.
     */
    protected void saveRawFile(String path, String filename, byte[] rawData, DngCreator dngCreator, ByteBuffer rawImage, Size imageSize) {
        String RawFilePathName = path + filename;
        File RawFile = new File(RawFilePathName);
        CamLog.d("CameraApp", "-raw- filepath = " + RawFile.getAbsolutePath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(RawFile);

            if (rawData != null) {
                fos.write(rawData);
            } else if (dngCreator != null && rawImage != null && imageSize != null) {
                dngCreator.writeByteBuffer(fos, imageSize, rawImage, 0);
            }
        } catch (FileNotFoundException e1) {
            CamLog.d("CameraApp", "FileNotFoundException");
            e1.printStackTrace();
        } catch (IOException e) {
            CamLog.d("CameraApp", "IOException");
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

            // The finally block lowers the count even after an error. At 0, the capture progress
            // need is cleared and the dialog hidden. Example: two saves in flight go 2 to 1 to 0,
            // and the dialog closes only after the second.
            mRawSavingCnt--;
            CamLog.d("CameraApp", "mRawSavingCnt = " + mRawSavingCnt);
            if (mRawSavingCnt <= 0) {
                mRawSavingCnt = 0;
                mSaveInfo.setNeedProgressDuringCapture(0);
                mSCInf.showProgressDialog(false, 0, 5);
            }
        }
        long rawTimeCheck = System.currentTimeMillis();
        CamLog.d("CameraApp", "-raw- raw file saved filepath = " + RawFile.getAbsolutePath() + " rawTimeCheck = " + rawTimeCheck);
        // Registration runs after the finally block, including after a failed write.
        FileManager.registerFileUri(mSCInf.getAct(), path, filename);
    }

    /**
     * Acts only in manual camera modes. An AE lock sets flash-mode to off, disables it, and passes
     * 205 to updateFlashParam. Unlocking restores the saved flash mode only on cameras with flash.
     * QFL entry 5 is enabled and expanded only when unlocked with flash. param is null when no
     * device is open.
     */
    public void updateFlashSetting(boolean aeLock) {
        if (!ManualUtil.isManualCameraMode(mSCInf.getCurShotMode())){
            return;
        }

        CameraParameters param = null;
        if (mSCInf.getCamCtx().getCameraDevice() != null){
            param = mSCInf.getCamCtx().getCameraDevice().getParameters();
        }

        boolean supportFlash = CameraDeviceUtils.isFlashSupported(mSCInf.getCamCtx().getCameraId());
        if (aeLock) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
            mSCInf.getCamCtx().updateFlashParam(param, 205, false);
        } else {
            if (supportFlash) {
                mSCInf.getSettingCtx().restoreFlashSetting();
                mSCInf.getSettingCtx().setSettingMenuEnable("flash-mode", true);
                mSCInf.getCamCtx().updateFlashParam(param, ParamUtils.getFlashMode(mSCInf.getSettingValue("flash-mode")), true);
            }
        }

        mQfls.updateQFL(5);
        mQfls.setEnabled(5, !aeLock && supportFlash);
        mQfls.collapse(5, aeLock || !supportFlash ? false : true);
    }

    // shutter speed parameter value plus 1000
    private long getLongShutterTime() {
        // Example: a parameter of "2500.4" rounds to 2500 and gives 3500; a non-numeric value
        // makes Float.valueOf throw NumberFormatException.
        return Math.round(Float.valueOf(mSCInf.getParamUpdater().getParamValue(getShutterSpeedParamKey())).floatValue())
                + 1000;
    }

    /**
     * Returns false when the updater or the parameter is missing. With manual ZSL the parameter is
     * compared as a number against checkSpeed times 1000, so 1.0f becomes 1000 and "1000" already
     * counts, and a non-number returns false. Otherwise ManualUtil converts the string first and
     * checkSpeed is used unchanged.
     */
    private boolean isShutterSpeedLongerThan(float checkSpeed) {
        if (mSCInf.getParamUpdater() == null) {
            return false;
        }

        String shutterSpeed = mSCInf.getParamUpdater().getParamValue(getShutterSpeedParamKey());
        if (shutterSpeed == null || "not found".equals(shutterSpeed)) {
            return false;
        }

        if (FunctionProperties.isSupportedManualZSL()) {
            checkSpeed = checkSpeed * 1000;
            try {
                if (Float.compare(Float.valueOf(shutterSpeed), checkSpeed) >= 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                CamLog.d("CameraApp", "invalid shutter speed :" + e);
                return false;
            }
        } else {
            if (Double.compare(ManualUtil.getShutterSpeedInDouble(shutterSpeed), checkSpeed) >= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A picture size change closes the manual wheel buttons.
     */
    public void changePictureSize(String key, String value, boolean restartPreview) {
        super.changePictureSize(key, value, restartPreview);
        mManualGLViewMgr.hideManualWheelBtns();
    }

    /**
     * This getter and the ones below delegate to mManualCtrlMgr, returning 0, null or false when
     * it is null.
     */
    public int getSupportedFeature() {
        return mManualCtrlMgr == null ? 0 : mManualCtrlMgr.getSupportedFeature();
    }

    public ManualData getManualData(int feature) {
        return mManualCtrlMgr == null ? null : mManualCtrlMgr.getManualData(feature);
    }

    public boolean isSupportedAEUnlock() {
        return mManualCtrlMgr == null ? false : mManualCtrlMgr.isSupportedAEUnlock();
    }

    public boolean getAELock() {
        return mManualCtrlMgr == null ? false : mManualCtrlMgr.getAELock();
    }

    /**
     * Flash is updated before the lock is stored, and this happens when unlocking too.
     */
    public boolean setAELock(Boolean aeLock) {
        if (mManualCtrlMgr == null) return false;

        updateFlashSetting(aeLock);
        return mManualCtrlMgr.setAELock(aeLock);
    }

    /**
     * Feature codes route 8 to setISO, 1 to setSS, 2 to setEV, 4 to setWB and 16 to setMF; any
     * other code returns false. An exposureValue of "lock" on the ISO or SS path forces flash off
     * first.
     */
    public boolean setManualData(int feature, String value, String exposureValue, boolean check) {
        if (mManualCtrlMgr == null) return false;

        boolean returnValue = false;
        if (feature == 8) {
            if ("lock".equals(exposureValue)) {
                updateFlashSetting(true);
            }
            returnValue = mManualCtrlMgr.setISO(value, exposureValue, check);
        } else if (feature == 1) {
            if ("lock".equals(exposureValue)) {
                updateFlashSetting(true);
            }
            returnValue = mManualCtrlMgr.setSS(value, exposureValue, check);
        } else if (feature == 2) {
            returnValue = mManualCtrlMgr.setEV(value, exposureValue, check);
        } else if (feature == 4) {
            returnValue = mManualCtrlMgr.setWB(value, exposureValue, check);
        } else if (feature == 16) {
            returnValue = mManualCtrlMgr.setMF(value, exposureValue, check);
        }
        return returnValue;
    }

    public void loadManualData(CameraParameters param) {
        if (mManualCtrlMgr == null) return;

        mManualCtrlMgr.loadManualData(param);
    }

    public int getControllableFeature() {
        return mManualCtrlMgr == null ? 0 : mManualCtrlMgr.getControllableFeature();
    }

    public int getEnabledFeature() {
        return mManualCtrlMgr == null ? 0 : mManualCtrlMgr.getEnabledFeature();
    }

    public void setLockedFeature() {
        if (mManualCtrlMgr == null) return;

        mManualCtrlMgr.setLockedFeature();
    }

    public int getLockedFeature() {
        return mManualCtrlMgr == null ? 0 : mManualCtrlMgr.getLockedFeature();
    }

    /**
     * Reads the picture-size setting keyed by the current mode and camera id.
     */
    public String getContentSize() {
        return mSCInf.getSettingValue(SettingKeyWrapper.getPictureSizeKey(mSCInf.getCurShotMode(), mSCInf.getCamCtx().getCameraId()));
    }

    public boolean isEnableAutoFuntion(int autoFeature) {
        return mManualCtrlMgr == null ? false : mManualCtrlMgr.isEnableAutoFuntion(autoFeature);
    }

    /**
     * Hiding a drum brings the angle button back when it is hidden and no filter is showing.
     * Showing one hides the angle button and the wheel zoom. The Graphy button follows the wheel
     * zoom only when drums are hidden and no filter is showing. An open Graphy list closes when a
     * drum appears.
     */
    public void onDrumVisibilityChanged(int feature, boolean isShowing) {
        if (!isShowing && !mSCInf.getAngleBtn().isVisible() && !StateDirector.FUNC.FILTER_SHOWING.isSet()) {
            doShowAngleBtn(true);
        }
        if (isShowing) {
            doHideAngleBtn(false);
            if (mSCInf.getWheelZoom() != null && mSCInf.getWheelZoom().isVisible()) {
                mSCInf.getWheelZoom().setVisible(View.GONE, false);
            }
        }
        if (!isShowing && !StateDirector.FUNC.FILTER_SHOWING.isSet()) {
            setGraphyBtnVisibility(!mWheelZoom.isVisible() || mWheelZoom.isCollapsing());
        } else {
            setGraphyBtnVisibility(false);
        }
        if (isShowing) {
            if ((StateDirector.FUNC.GRAPHY_SHOWING.isSet())) {
                mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
            }
            if (isGraphyListShowing()) {
                setGraphyUIVisibility(false);
                mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
                doShutterUpDownAnimation(mShutterGrp, true);
            }
        }
    }

    public void onManualButtonClicked(int feature) {
        FunctionProperties.isSupportNewUspUI();
    }

    /**
     * With manual ZSL the string is converted to an exposure time by the feature-1 ManualDataSS.
     * Without ZSL, or when that data is missing, it is returned unchanged.
     */
    public String convertShutterSpeedParamValue(String shutterSpeed) {
        if (FunctionProperties.isSupportedManualZSL()) {
            ManualDataSS ssData = (ManualDataSS) getManualData(1);
            if (ssData != null) {
                shutterSpeed = ssData.convertShutterSpeedToExposureTime(shutterSpeed);
            }
        }
        return shutterSpeed;
    }

    /**
     * A visible controller hides the inclinometer and MWAF. A hidden one shows the inclinometer
     * only when a wheel zoom exists and is not visible, then shows MWAF if there is a focus
     * manager.
     */
    public void onShowManualController(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mInclinometer != null) {
                mInclinometer.setVisibility(View.GONE);
            }
            if (mSCInf.getFocusMgr() == null) {
                return;
            }
            mSCInf.getFocusMgr().hideMWAF();

        } else {
            if (mInclinometer != null && mSCInf.getWheelZoom() != null && !mSCInf.getWheelZoom()
                    .isVisible()) {
                mInclinometer.setVisibility(View.VISIBLE);
            }
            if (mSCInf.getFocusMgr() == null) {
                return;
            }
            mSCInf.getFocusMgr().showMWAF();
        }

    }

    /**
     * Manual settings are saved after the parent has switched the angle.
     */
    public void onAngleBtnClicked(GLAngleBtn.ANGLE angle) {
        super.onAngleBtnClicked(angle);
        mManualCtrlMgr.saveManualSettings();
    }

    /**
     * ISO strings pass through unchanged; updateParameters calls this only under manual ZSL.
     */
    public String convertISOParamValue(String que) {
        return que;
    }
    public String getISOParamKey() {
        return "iso";
    }

    public String getShutterSpeedParamKey() {
        return "shutter-speed";
    }

    public boolean isAvailableFocusPeaking() {
        return true;
    }

    public boolean isDrumMovingAvailable() {
        return true;
    }

    public boolean isRatioGuideNeeded() {
        return false;
    }

    public boolean isSlowMotionMode() {
        return false;
    }

    public boolean hasHDR10Limitation() {
        return false;
    }

    public boolean hasLogProfileLimitation() {
        return false;
    }

    /**
     * Under manual ZSL, values for the ISO and shutter-speed keys go through the conversion hooks
     * before they are stored; every other key is stored as given.
     */
    public void updateParameters(String key, String value) {
        if(FunctionProperties.isSupportedManualZSL()) {
            if (getISOParamKey().equals(key)) {
                value = convertISOParamValue(value);
            } else if (getShutterSpeedParamKey().equals(key)) {
                value = convertShutterSpeedParamValue(value);
            }
        }
        mSCInf.getParamUpdater().setParamValue(key, value);
    }

    /**
     * Takes the device's current parameters, lets the param updater apply one key, and writes the
     * whole set back. It returns quietly when there is no device or no parameters.
     */
    public void setParameters(String key, String value) {
        if (mSCInf.getCamCtx().getCameraDevice() == null) {
            return;
        }

        CameraParameters param = mSCInf.getCamCtx().getCameraDevice().getParameters();
        if (param == null) return;

        mSCInf.getParamUpdater().setParameters(param, key, value);
        mSCInf.getCamCtx().getCameraDevice().setParameters(param);
    }

    /**
     * Turning manual focus on hides the focus point, cancels touch AF and all focus UI, and stores
     * focus-mode manual-focus. Turning it off shows the focus point again. Auto focus and
     * mw_continuous-picture are restored only when AF is supported.
     */
    public void setManualFocus(boolean manualFocus) {
        if (mSCInf.getFocusMgr() == null) {
            return;
        }
        CamLog.d("CameraApp", "set manual focus - isSet : " + manualFocus);
        if (manualFocus) {
            mSCInf.getFocusMgr().setManualFocus(true);
            mSCInf.getFocusMgr().setFocusPointVisibility(false);
            mSCInf.getFocusMgr().cancelTouchAutoFocus();
            mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, false, true);
            mSCInf.setSetting("focus-mode", "manual-focus", false);
        } else {
            mSCInf.getFocusMgr().setManualFocus(false);
            mSCInf.getFocusMgr().setFocusPointVisibility(true);

            if (PropMgr.SUPPORT.AF.mSpt) {
                mSCInf.setSetting("focus-mode", "auto", false);
                mSCInf.getParamUpdater().setParamValue("focus-mode", "mw_continuous-picture");
                mSCInf.getFocusMgr().setCameraFocusMode("mw_continuous-picture");
                mSCInf.getFocusMgr().registerCallback(1, true);
            }
        }
    }

    /**
     * Sets only the focus manager's manual flag, without the UI and setting changes that
     * setManualFocus makes.
     */
    public void setInitFocus(boolean manualFocus) {
        if (mSCInf.getFocusMgr() == null) {
            return;
        }
        mSCInf.getFocusMgr().setManualFocus(manualFocus);
    }

    public boolean IsDataChangedByGraphy(){
        return mIsDataChangedByGraphy;
    }

    public String getSettingDesc(String settingMenuKey) {
        return null;
    }

    /**
     * The angle button stays hidden while drum 31 or menu 4 is showing; false means it was not
     * shown.
     */
    public boolean doShowAngleBtn(boolean withAnim) {
        if (!mManualGLViewMgr.isDrumShowing(31) && !mSCInf.isMenuVisible(4)) {
            return super.doShowAngleBtn(withAnim);
        }
        return false;
    }

    /**
     * Back closes an open Graphy list first and consumes the key.
     */
    public boolean doBackKey() {
        if(isGraphyListShowing()){
            onGraphyBtnClicked();
            return true;
        }
        return super.doBackKey();
    }

    /**
     * Index set from the Graphy activity result; -1 when none has been chosen.
     */
    private int mGraphyIndex = -1;
    /**
     * Last ISO and shutter speed from the metadata callback, and the last f-number read by
     * getIlluminance. All three stay 0 until set.
     */
    protected float mCurrentISO = 0;
    protected float mCurrentSS = 0;
    protected float mCurrentAperture = 0;

    /**
     * Handles only request 1000 with RESULT_OK and non-null data. The returned intent replaces the
     * activity's, the from-Graphy flag is set, and graphy_idx (default -1) becomes the index.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                mSCInf.getAct().setIntent(data);
                mSCInf.getAct().setFromGraphyFlag(true);
                setGraphyIndex(data.getIntExtra("graphy_idx", -1));
                }
            }
        }
    }

    public void setGraphyIndex(int idx){
        mGraphyIndex = idx;
    }

    public int getGraphyIndex(){
        return mGraphyIndex;
    }

    public boolean isAudioBtnSelected(){
        return false;
    }

    public void onAudioBtnClicked(){
    }

    public void setAudioButtonEanble(boolean enable){
    }

    /**
     * Rebuilds the Graphy list variables and then its items, in that order; does nothing without
     * Graphy support.
     */
    public void refreshGraphyItems() {
        if(!FunctionProperties.isSupportedGraphy()){
            return;
        }
        mGraphyGLViewMgr.setupGraphyListVar();
        mGraphyGLViewMgr.setupGraphyListItems();
    }

    /**
     * Hiding always goes through on supported devices. Showing is refused while a timer is set and
     * also needs key_graphy on.
     */
    public void setGraphyBtnVisibility(boolean visible) {
        if(!FunctionProperties.isSupportedGraphy()){
            return;
        }

        if (visible && (StateDirector.FUNC.TIMER.isSet())) {
            return;
        }

        visible = visible && "on".equals(mSCInf.getSettingValue("key_graphy"));
        mGraphyBtn.setVisible(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the Graphy list. Nothing happens unless Graphy is supported, key_graphy is on, the
     * data and list items exist, and no timer is set. The QFL magnet is moved first. Closing
     * restores the USP zone and shutter group. Opening refreshes the recommendation from
     * getIlluminance(), hides menu 4, moves the shutter group and hides the USP zone.
     */
    public void onGraphyBtnClicked(){
        if(FunctionProperties.isSupportedGraphy()){
            if ("on".equals(mSCInf.getSettingValue("key_graphy"))) {
                if(mGraphyDataMgr.isInit() == false) {
                    return;
                }

                if(mGraphyGLViewMgr == null || mGraphyGLViewMgr.isItemListCreated() == false){
                    return;
                }

                if(StateDirector.FUNC.TIMER.isSet()){
                    return;
                }

                moveQflMagnet(false, true);
                if(isGraphyListShowing()){
                    setGraphyUIVisibility(false);
                    mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);

                    doShutterUpDownAnimation(mShutterGrp, true);
                } else {
                    mGraphyGLViewMgr.updateGraphyRecommandState(
                            getIlluminance());
                    CamLog.d("CameraApp", "mSCInf.isMenuVisible(MENU_TYPE_FILTER) : " + mSCInf.isMenuVisible(4));
                    if (mSCInf.isMenuVisible(4)) {
                        mSCInf.hideMenu(4, false);
                    }

                    doShutterUpDownAnimation(mShutterGrp, false);
                    mSCInf.getUspZoneMgr().setUspZoneVisibility(View.GONE);
                    setGraphyUIVisibility(true);
                }
            }
        }
    }

    public void setGraphyListVisibility(boolean visible) {
    }

    /**
     * Hiding also closes the EV guide and shows the indicator layout again. If any of the three
     * managers is null, nothing happens.
     */
    private void setGraphyUIVisibility(boolean visible){
        if(mGraphyBtn == null || mGraphyGLViewMgr == null || mGraphyAppViewMgr == null) {
            return;
        }

        if(visible){
            mGraphyGLViewMgr.setViewGroupVisiblity(View.VISIBLE);
            mGraphyBtn.setSelected(true);
        } else {
            mGraphyBtn.setSelected(false);
            mGraphyGLViewMgr.setViewGroupVisiblity(View.GONE);
            setEVGuideLayoutVisibility(false, false);
            if(mIndi != null) {
                mIndi.setIndicatorLayoutVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The aperture is read again from the device when possible. ISO and shutter speed are the last
     * values from the metadata callback, so before the first callback they are 0.
     */
    public double getIlluminance(){
        CameraManager.CameraProxy cameraDevice = mSCInf.getCamCtx().getCameraDevice();
        if (cameraDevice != null) {
            CameraParameters params = cameraDevice.getParameters();
            if (params != null) {
                mCurrentAperture = cameraDevice.getCameraFnumber(params);
            }
        }

        double illuminance = ManualUtil.calculateIlluminance (mCurrentISO, mCurrentSS, mCurrentAperture);
        CamLog.i("CameraApp", "[Graphy][LUX] illuminance : " + illuminance + ", mCurrentISO : " + mCurrentISO + ", mCurrentSS : " + mCurrentSS + ", mCurrentAperture : " + mCurrentAperture);
        return illuminance;
    }

    /**
     * Closes an open list the same way the Graphy toggle does, then passes the all-auto click on
     * to the Graphy manager.
     */
    public void allAutoButtonClicked(){
        CamLog.d("CameraApp", "[Graphy] allAutoButtonClicked.");
        if (isGraphyListShowing()) {
            mGraphyBtn.setSelected(false);
            setGraphyUIVisibility(false);
            mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
            doShutterUpDownAnimation(mShutterGrp, true);
        }
        mGraphyGLViewMgr.allAutoButtonClicked();
    }

    public void setAllAuto(){
        mManualGLViewMgr.onAllAutoBtnClicked(false);
    }

    public void setGraphyData(String settingKey, String parmValue, String listName){
        mManualCtrlMgr.setGraphyData(settingKey, parmValue, listName);
    }

    /**
     * Switches to camera 2 for wide or camera 0 otherwise, only when the current id differs, and
     * shows the preview blur cover first. A request that matches the current camera does nothing.
     */
    public void changeCameraAngle(boolean isWide) {
        CamLog.d("CameraApp", "[Graphy] isWideAngle : " + isWide);
        if (isWide && mSCInf.getCamCtx().getCameraId() != 2) {
            mSCInf.getGLCtx().showPreviewBlurCover(true);
            mSCInf.getCamCtx().changeCamera(2);
        } else if (!isWide && mSCInf.getCamCtx().getCameraId() == 2){
            mSCInf.getGLCtx().showPreviewBlurCover(true);
            mSCInf.getCamCtx().changeCamera(0);
        }
    }

    public void setButtonLocked(boolean locked, int key) {
        mManualGLViewMgr.setButtonLocked(locked, key);
    }

    /**
     * Only the three indicator views listed are supported in this mode.
     */
    public boolean isIndicatorSupported(int viewId) {
        if (viewId == R.id.indicator_item_cheese_shutter_or_timer
                || viewId == R.id.indicator_item_hdr_or_flash
                || viewId == R.id.indicator_item_raw) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkForShutterLongClicked(){
        return false;
    }

    /**
     * Returns false on devices without Graphy, so callers need no support check of their own.
     */
    public boolean isGraphyListShowing(){
        if(!FunctionProperties.isSupportedGraphy()){
            return false;
        }
        return mGraphyGLViewMgr.isListviewShowing();
    }

    public ArrayList<GraphyItem> getGraphyItems() {
        if(!FunctionProperties.isSupportedGraphy()){
            return null;
        }
        return mGraphyDataMgr.getGraphyItems();
    }

    public void showGraphyDetailView(final GraphyItem item) {
        if(!FunctionProperties.isSupportedGraphy()){
            return;
        }
        mGraphyAppViewMgr.showGraphyDetailView(mSCInf.getOrientationDegree(),item);
    }

    public void hideGraphyDetailView() {
        if(!FunctionProperties.isSupportedGraphy()){
            return;
        }
        mGraphyAppViewMgr.hide();
    }

    public void setGraphyButtonSelected(boolean isSelected) {
        if(FunctionProperties.isSupportedGraphy()) {
            if (mGraphyBtn != null) {
                mGraphyBtn.setSelected(isSelected);
            }
        }
    }

    public String getManualEVData() {
        ManualData evData = getManualData(2);
        return evData!=null ? evData.getUserInfoValue() : "";
    }

    /**
     * Posted to the UI thread with no Graphy support check.
     */
    public void setEVGuideLayoutVisibility(final boolean isVisible, final boolean isPopup) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                mGraphyAppViewMgr.setEVGuideLayoutVisibility(isVisible, isPopup);
            }
        });
    }

    public int getGraphyItemWidth() {
        if(!FunctionProperties.isSupportedGraphy()){
            return 0;
        }
        return mGraphyGLViewMgr.getGraphyItemWidth();
    }

    public int getGraphyListTopPosition() {
        if(!FunctionProperties.isSupportedGraphy()){
            return 0;
        }

        return mGraphyGLViewMgr.getGraphyListTopPosition();
    }

    public void showGraphyInitGuideView() {
        if(!FunctionProperties.isSupportedGraphy()){
            return;
        }

        mSCInf.runOnUiThread(new HandlerRunnable(this){
            public void handleRun() {
                mGraphyAppViewMgr.showInitialGuideLayout();
            }
        });
    }

    /**
     * User interaction reaches the Graphy app view only on devices with Graphy support.
     */
    public void onUserInteraction() {
        super.onUserInteraction();
        if(!FunctionProperties.isSupportedGraphy()){
            return;
        }

        mGraphyAppViewMgr.onUserInteraction();
    }

    public boolean isDrumShowing(int featureID) {
        return mManualGLViewMgr.isDrumShowing(featureID);
    }

    /**
     * Only marks Graphy data as coming from the assistant; it does not toggle the list.
     */
    public void callGraphyBtnClick(){
        if(FunctionProperties.isSupportedGraphy()) {
            if(mGraphyDataMgr != null) {
                mGraphyDataMgr.setIsFromAssistant(true);
            }
        }
    }

    /**
     * If the parent does not consume the event, a finger lift closes an open Graphy list and
     * consumes the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(super.onTouchEvent(event)){
            return true;
        }

        if(event.getAction() == MotionEvent.ACTION_UP){
            if(isGraphyListShowing()){
                CamLog.d("CameraApp", "[Graphy] onTouchEvent. Because list is showing, close graphy list.");
                onGraphyBtnClicked();
                return true;
            }
        }

        return false;
    }

    /**
     * A type with bit 0x1000 also counts as visible while the Graphy list is open; otherwise the
     * parent decides.
     */
    public boolean isMenuVisible(int type) {
        if ((type & 0x1000) != 0) {
            if(isGraphyListShowing()){
                return true;
            }
        }

        return super.isMenuVisible(type);
    }


    /**
     * 4096 is 0x1000, so an open Graphy list is closed first and the USP zone restored. The
     * shutter group moves back only when menu 4 is not visible. The parent then hides the
     * requested menu.
     */
    public boolean hideMenu(int type, boolean anim) {
        if (isMenuVisible(4096)) {
            setGraphyUIVisibility(false);
            mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
            if (!getSCInf().isMenuVisible(4)) {
                doShutterUpDownAnimation(mShutterGrp, true);
            }
        }

        return super.hideMenu(type,anim);
    }

    /**
     * Opens the list like onGraphyBtnClicked, but without its support, setting, data and timer
     * checks and without hiding the USP zone.
     */
    public void showGraphyList () {
        moveQflMagnet(false, true);
        mGraphyGLViewMgr.updateGraphyRecommandState(
                getIlluminance());
        if (mSCInf.isMenuVisible(4)) {
            mSCInf.hideMenu(4, false);
        }

        doShutterUpDownAnimation(mShutterGrp, false);
        setGraphyUIVisibility(true);
    }

    private void setGraphyEnable(boolean isEnable){
    }

    private void startManualSnapShotEffect(){
    }


}
