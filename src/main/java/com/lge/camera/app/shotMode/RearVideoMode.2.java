package com.lge.camera.app.shotMode;

import android.content.Intent;
import android.content.res.Configuration;

import com.lge.camera.R;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.swivel.SwivelPreviewBGMgr;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemCAF;
import com.lge.camera.gl.component.qfl.GLQFLItemDualDisplay;
import com.lge.camera.gl.component.qfl.GLQFLItemFilter;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemSuperSteadyCam;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoReflector;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoResolution;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.GLViewGroupSrcAlpha;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import java.util.ArrayList;

/**
 * Video shooting mode for the rear camera. It owns the GL view tree for the shutter row, quick
 * buttons, indicators, recording timer, angle button and zoom wheel, and forwards layout and load
 * events to the focus, engine, timer, ASMR and quad-mic managers. The ASMR and quad-mic managers
 * may be null, so every use of them is guarded.
 */
public class RearVideoMode extends ShotModeWrapper implements
        RecBtn.RecBtnInf, SwapCameraBtn.SwapCameraBtnInf,
        AngleBtn.AngleBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf, LiveSnapshotBtn.LiveSnapshotBtnInf, ASMRMgr.ASMRMgrInf, QuadMicMgr.QuadMicMgrInf,
        RecordingTimerTask.RecordingTimerInf {

    public GLViewGroup mBaseGrp = null;
    public GLViewGroup mShutterGrp = null;
    public GLViewGroupSrcAlpha mShutterGrpBg = null;
    public RecBtn mRecBtn = null;
    public GalleryBtn mGalleryBtn = null;
    public SwapCameraBtn mSwapCameraBtn = null;
    public LiveSnapshotBtn mLiveSnapshotBtn = null;
    public QFLBtns mQfls = null;
    public Indicators mIndi = null;
    public RecordingTimeView mTimeView = null;
    public AngleBtn mAngleBtn = null;
    public RecPauseResumeBtn mRecPauseResumeBtn = null;
    public WheelZoom mWheelZoom = null;

    protected ASMRMgr mASMRMgr = null;
    protected QuadMicMgr mQuadMicMgr = null;
    protected boolean mNeedZoomReset = false;
    protected SwivelPreviewBGMgr mSwivelBGMgr = null;
    protected final float[] SWIVEL_BG_COLOR = {0.98039216f, 0.98039216f, 0.98039216f, 0.15f};

    protected void setDefaultRecTimeText() {
        // A value of 1 means recording is time-limited for this resolution, so the default text
        // shows elapsed time and the limit.
        if (this.getTimeLimitationByResolution() == 1) {
            this.mTimeView.setDefaultTimeText("00:00/00:00");
        } else {
            this.mTimeView.setDefaultTimeText("00:00:00");
        }
    }

    @Override
    public void stop() {
        CamLog.i("CameraApp", "####ShotMode-stop");
        this.checkRecStop();
        super.stop();
        // Releasing the persistent recorder surface is queued as command 164 on the camera
        // context. It runs after the current recording is stopped above.
        this.mSCInf.getCamCtx().sendCmd(164, new Runnable() {
            public void run() {
                VideoRecorder.releasePersistentSurface();
            }
        });
        // The controls go back to the idle layout: pause/resume is reset and hidden, live snapshot
        // is hidden, and the camera swap button is shown.
        this.mRecPauseResumeBtn.changePauseResumeState(false);
        this.mRecPauseResumeBtn.setVisibility(8);
        this.mLiveSnapshotBtn.setVisibility(8);
        this.mSwapCameraBtn.setVisibility(0);

        if (this.mASMRMgr != null) {
            this.mASMRMgr.stop();
        }

        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.stop();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // During recording, all case sounds stay muted on resume. Otherwise the quad-mic button
        // state is refreshed instead.
        if (this.isInRecording()) {
            AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), true);
        } else if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.changeQuadMicbuttonState();
        }

        this.mNeedZoomReset = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording is stopped on pause only during an incoming ring or a video call. Sound is
        // unmuted first so the ring can be heard.
        if (this.isInRecording() && (TelephonyUtil.isRinging(this.mSCInf.getActCtx()) || TelephonyUtil.phoneInVTCall(this.mSCInf.getActCtx()))) {
            CamLog.d("CameraApp", "calling!! unmute quickly for ring sound");
            AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), false);
            this.checkRecStop();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus stops recording through command 18, unless the app is already finishing.
        if (!hasFocus && !ST.get().isValid(StateDirector.VAL.FINISH)) {
            this.mSCInf.sendCmd(18, new Runnable() {
                @Override
                public void run() {
                    RearVideoMode.this.checkRecStop();
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The zoom reset flag is set only when the settings screen reports it. onResume clears the
        // flag again.
        if (data != null && data.getBooleanExtra("setting_need_zoom_reset", false)) {
            this.mNeedZoomReset = true;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.changeQFLOnDualDisplayChanged();
        this.showModeInitGuideButton(true, false);
    }

    @Override
    public void createUi() {
        if (this.mQuadMicMgr != null && !this.mQuadMicMgr.isBtnVisible()) {
            this.showQuadButton(true);
        }

        this.createQuickViewLayout();
    }

    @Override
    public void destroyUi() {
        this.showQuadButton(false);
        this.destroyQuickViewLayout();
        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.reInitUi();
        }

    }

    @Override
    public void onLazyInitializeDone(boolean paused) {
        super.onLazyInitializeDone(paused);
        if (!paused) {
            if (this.mASMRMgr != null) {
                this.mASMRMgr.changeASMRbuttonState();
            }

            if (this.mQuadMicMgr != null) {
                this.mQuadMicMgr.changeQuadMicbuttonState();
                if (!this.mQuadMicMgr.isBtnVisible()) {
                    this.showQuadButton(true);
                }
            }

            if (this.mIndi != null) {
                // The battery indicator is shown only when the battery level is 5 or lower.
                this.mIndi.setBatteryIndicatorVisibility(AppControlUtil.getBatteryLevel() > 5 ? false : true);
            }
        }

    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> qfls, int imagePixel, QFLBtns.QflBtnInf qflBtnInf) {
        if (qfls != null) {
            // While recording, only focus, flash or reflector items are offered. Setting,
            // resolution, filter and steady-cam items need the recorder to be idle.
            if (this.isInRecording()) {
                if (this.mSCInf.getFocusMgr().getIsOnlyTAF()) {
                    qfls.add(new GLQFLItemCAF(this));
                }

                if (CameraDeviceUtils.isFlashSupported(this.getCameraId())) {
                    qfls.add(new GLQFLItemFlashVideo(this));
                } else if (this.isAvailableReflector()) {
                    qfls.add(new GLQFLItemVideoReflector(qflBtnInf));
                }
            } else {
                if (this.isDualDisplayQFLAvailable()) {
                    qfls.add(new GLQFLItemDualDisplay(this));
                }

                // In maximum power-save mode, the setting, resolution, steady-cam and filter items
                // are all left out.
                if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
                    qfls.add(new GLQFLItemSetting(qflBtnInf));
                    qfls.add(new GLQFLItemVideoResolution(this));
                    boolean superSteadyCam = PropMgr.get(this).isSuperSteadyCam();
                    if (FunctionProperties.isSupportedSuperSteadyCam() && "mode_normal_video".equals(this.mShotModeName) && this.isRearCamera() && !this.mSCInf.getAct().isAttachIntent()) {
                        qfls.add(new GLQFLItemSuperSteadyCam(qflBtnInf));
                    }

                    // When super steady cam is on, the filter item is shown disabled with its
                    // normal drawable. Otherwise it follows the film emulator menu's enable state.
                    if (superSteadyCam) {
                        qfls.add(new GLQFLItemFilter(qflBtnInf, R.drawable.btn_quickbutton_filter_normal).setEnabled(false));
                    } else {
                        qfls.add(new GLQFLItemFilter(qflBtnInf).setEnabled(this.mSCInf.getSettingCtx().getSettingMenuEnable("key_film_emulator")));
                    }
                }

                // Camera id 2 has no flash check of its own here. It shows the flash item when
                // camera 0 supports flash. Without flash, the reflector item is offered instead.
                if (CameraDeviceUtils.isFlashSupported(this.getCameraId()) || this.getCameraId() == 2 && CameraDeviceUtils.isFlashSupported(0)) {
                    qfls.add(new GLQFLItemFlashVideo(qflBtnInf));
                } else if (this.isAvailableReflector()) {
                    qfls.add(new GLQFLItemVideoReflector(qflBtnInf));
                }
            }

        }
    }

    @Override
    public void createGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-createGLcomponent-s");
        // The GL tree is built once and reused until unbindGLcomponent clears mBaseGrp. The rec,
        // swap, gallery, live-snapshot and pause buttons, wheel zoom, quick buttons, indicators,
        // timer and angle button must already exist.
        if (this.mBaseGrp == null) {
            this.mBaseGrp = new GLViewGroup(this);
            this.mShutterGrp = new GLViewGroup(this);
            this.mShutterGrp.addView(this.mRecBtn.getGLView());
            this.mShutterGrp.addView(this.mSwapCameraBtn.getGLView());
            this.mShutterGrp.addView(this.mGalleryBtn.getGLView());
            this.mShutterGrp.addView(this.mLiveSnapshotBtn.getGLView());
            this.mShutterGrp.addView(this.mRecPauseResumeBtn.getGLView());
            this.mBaseGrp.addView(this.mWheelZoom.getGLView());
            this.mBaseGrp.addView(this.mShutterGrp);
            this.mBaseGrp.addView(this.mQfls.getGLQFLBgView());
            this.mBaseGrp.addView(this.mQfls.getGLView());
            this.mBaseGrp.addView(this.mIndi.getGLView());
            this.mBaseGrp.addView(this.mTimeView.getGLView());
            this.mBaseGrp.addView(this.mAngleBtn.getGLView());
            this.mShutterGrpBg = new GLViewGroupSrcAlpha(this);
            this.mShutterGrpBg.setDrawBackground(true);
            // The semi-transparent background is built only in the swivel state and only when a
            // zoom wheel is supported. It starts hidden and skips touches so it never steals input
            // from the buttons above it.
            if (this.mSCInf.isSwivelState()) {
                if (this.isZoomWheelSupported()) {
                    this.setShutterBgPos(false, false);
                    this.mShutterGrpBg.setVisible(8);
                    this.mShutterGrpBg.setBackGround(this.SWIVEL_BG_COLOR);
                    this.mShutterGrpBg.setTouchSkip(true);
                    this.mBaseGrp.addView(this.mShutterGrpBg);
                }

                this.mSwivelBGMgr.createGLcomponent();
                this.mSwivelBGMgr.addSwivelPrevGrp(this.mBaseGrp);
            }

        }
    }

    @Override
    public void loadExternalGLcomponent() {
        this.loadFocusGLcomponent();
        this.mSCInf.getEngineLdr().addGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getTimerMgr().addGLBaseViewGroup(this.mBaseGrp);
        if (this.mASMRMgr != null) {
            this.mASMRMgr.addGLBaseViewGroup(this.mBaseGrp);
        }

        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.addGLBaseViewGroup(this.mBaseGrp);
        }

    }

    protected void loadFocusGLcomponent() {
        this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
    }

    @Override
    public void unloadExternalGLcomponent() {
        this.unloadFocusGLComponent();
        this.mSCInf.getEngineLdr().removeGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getTimerMgr().removeGLBaseViewGroup(this.mBaseGrp);
        if (this.mASMRMgr != null) {
            this.mASMRMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }

        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }

    }

    protected void unloadFocusGLComponent() {
        this.mSCInf.getFocusMgr().removeGLBaseViewGroup(this.mBaseGrp);
    }

    @Override
    public void unbindGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unbindGLcomponent-s");
        if (this.mShutterGrp != null) {
            this.mShutterGrp.onUnbind();
            this.mShutterGrp.removeAllViews();
            this.mShutterGrp = null;
        }

        if (this.mShutterGrpBg != null) {
            this.mShutterGrpBg.onUnbind();
            this.mShutterGrpBg.removeAllViews();
            this.mShutterGrpBg = null;
        }

        // The GL tree is torn down leaf group first, then the base group. Once mBaseGrp is null,
        // createGLcomponent builds a new tree on the next call.
        if (this.mBaseGrp != null) {
            this.mBaseGrp.onUnbind();
            this.mBaseGrp.removeAllViews();
            this.mBaseGrp = null;
        }

        if (this.mSwivelBGMgr != null) {
            // mBaseGrp is already null at this point, so the swivel manager receives null.
            this.mSwivelBGMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }

    }

    @Override
    public void loadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-loadGLcomponent-s");
        // The GL UI is re-initialised only when the mode is loaded after the activity has already
        // been created.
        if (!AppControlUtil.isStartFromOnCreate()) {
            this.mSCInf.getGLCtx().reInitUi();
        }

        this.mBaseGrp.setVirtualViewVisibility(true, 0);
        if (this.mQuadMicMgr != null) {
            this.getSCInf().getGLCtx().addComponent(this.mQuadMicMgr.getGLView());
        }

    }

    @Override
    public void unloadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unloadGLcomponent-s");
        this.mBaseGrp.setVirtualViewVisibility(false, 8);
        this.mSCInf.getGLCtx().removeComponent(this.mBaseGrp);
        if (this.mQuadMicMgr != null) {
            this.getSCInf().getGLCtx().removeComponent(this.mQuadMicMgr.getGLView());
        }

        // The shutter background is removed from the preview layer as well, since
        // onPrevSurfaceInitialized may have put it there.
        this.mSCInf.getGLCtx().removePreviewComponent(this.mShutterGrpBg);
    }

    @Override
    public void onPrevSurfaceInitialized(Position prevSize) {
        // Outside the swivel state, the shutter background is drawn as a preview component. It is
        // only visible once the preview surface exists.
        if (!this.getSCInf().isSwivelState() && this.mShutterGrpBg != null) {
            this.setShutterBgPos(false, false);
            this.mShutterGrpBg.setVisible(0);
            this.mSCInf.getGLCtx().addPreviewComponentDirect(this.mShutterGrpBg);
        }

    }

    @Override
    public void onGLSurfaceViewInitialized(Position viewSize) {
        if (this.mBaseGrp != null && this.mShutterGrp != null && viewSize != null) {
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s");
            this.mBaseGrp.setPosition(viewSize.left, viewSize.top, viewSize.width, viewSize.height);
            int[] wh_shutter = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            // getLCDsize appears to return the height first, so index 1 is used as the shutter row
            // width and index 0 as its height.
            int shutterWidth = wh_shutter[1];
            int shutterHeight = wh_shutter[0];
            int btnAreaHeight = RC.get(this.mSCInf.getActCtx()).getCommandButtonHeight();
            int naviBarHeight = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
            GLPosParam params = this.mShutterGrp.getPosParam();
            // The command button area includes the navigation bar. The shutter row takes the rest
            // of that area, and the bottom margin below lifts it above the bar.
            params.setSize(shutterWidth, btnAreaHeight - naviBarHeight);
            params.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            params.setMargin(0, 0, 0, naviBarHeight);
            this.mShutterGrp.setPosParam(params);
            // In MAX content size, every shutter-row button except pause/resume is scaled to 90%.
            // For example, a 200 px record button becomes 180.
            boolean maxMode = RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;
            int recBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0F);
            if (maxMode) {
                recBtnSize = (int) ((float) recBtnSize * 0.9F);
            }

            params = this.mRecBtn.getGLView().getPosParam();
            params.setSize(recBtnSize, recBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER);
            this.mRecBtn.getGLView().setPosParam(params);
            int galleryBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0F);
            if (maxMode) {
                galleryBtnSize = (int) ((float) galleryBtnSize * 0.9F);
            }

            params = this.mGalleryBtn.getGLView().getPosParam();
            params.setSize(galleryBtnSize, galleryBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER_VERT);
            params.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129F), 0, 0, 0);
            this.mGalleryBtn.getGLView().setPosParam(params);
            int liveSnapshotBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0F);
            if (maxMode) {
                liveSnapshotBtnSize = (int) ((float) liveSnapshotBtnSize * 0.9F);
            }

            params = this.mLiveSnapshotBtn.getGLView().getPosParam();
            params.setSize(liveSnapshotBtnSize, liveSnapshotBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER_VERT);
            params.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129F), 0, 0, 0);
            this.mLiveSnapshotBtn.getGLView().setPosParam(params);
            this.mLiveSnapshotBtn.setVisibility(8);
            int swapCameraBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0F);
            if (maxMode) {
                swapCameraBtnSize = (int) ((float) swapCameraBtnSize * 0.9F);
            }

            params = this.mSwapCameraBtn.getGLView().getPosParam();
            params.setSize(swapCameraBtnSize, swapCameraBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            params.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129F), 0);
            this.mSwapCameraBtn.getGLView().setPosParam(params);
            int pauseBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 43.0F);
            params = this.mRecPauseResumeBtn.getGLView().getPosParam();
            params.setSize(pauseBtnSize, pauseBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            // The pause button is aligned to the parent's right edge. This margin sets its right
            // edge 1.25% of the screen away from the left edge of the centred record button. For
            // example, with shutterWidth 1080, recBtnSize 200, a 1.25% gap of 14 and pauseBtnSize
            // 110, the margin is 540 - 100 - 14 - 110 = 316.
            int pauseBtnMargin = shutterWidth / 2 - recBtnSize / 2 - RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.0125F) - pauseBtnSize;
            params.setMargin(0, 0, pauseBtnMargin, 0);
            this.mRecPauseResumeBtn.getGLView().setPosParam(params);
            this.mRecPauseResumeBtn.setVisibility(8);
            this.mQfls.initLayout();
            this.mQfls.changeModeAnimation(true);
            int rightMargin = Utils.getPx(this.getSCInf().getActCtx(), R.dimen.quick_button_margin);
            int topMargin = this.mIndi.getTopMargin();
            int iconWidth = this.mIndi.getItemSize();
            // The indicator column is half the shutter width tall. It is anchored at the top right
            // under the quick-button margin.
            int iconHeight = shutterWidth / 2;
            params = this.mIndi.getGLView().getPosParam();
            params.setSize(iconWidth, iconHeight);
            params.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
            params.setMargin(0, topMargin, rightMargin, 0);
            this.mIndi.getGLView().setPosParam(params);
            this.updateTimeViewLayout();
            // The timer view is shown only while the recording state is active. It stays hidden
            // otherwise, so a re-layout in the middle of recording keeps it visible.
            this.mTimeView.setVisible(!ST.get().isRecState() ? 8 : 0);
            this.mWheelZoom.initLayout();
            this.mSCInf.getAngleMgr().initLayout(viewSize);
            this.mSCInf.getFocusMgr().initLayout(viewSize);
            this.mSCInf.getEngineLdr().initLayout(viewSize);
            this.mSCInf.getTimerMgr().initLayout(viewSize);
            if (this.mASMRMgr != null) {
                this.mASMRMgr.initLayout(viewSize);
                this.showASMRbutton(true);
            }

            if (this.mQuadMicMgr != null) {
                this.mQuadMicMgr.onGLSurfaceViewInitialized(viewSize);
                this.showQuadbutton(true);
            }

            // The base group is added to the GL context only after all children have positions.
            // The whole method is skipped when the base group or shutter group has not been
            // created yet, or when viewSize is null.
            this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
        }

    }

    @Override
    public boolean isAvailableVideoHDR() {
        // Video HDR is unavailable when the feature or property is not supported, when super
        // steady cam is initialised, or at FHD60, UHD60 or 8K. In all other cases the camera's own
        // HDR support decides.
        return !FunctionProperties.isSupportedVideoHDR() || !PropMgr.SUPPORT.HDR_VIDEO.mSpt || this.isSuperSteadyInitialized() || PropMgr.get(this).isFHD60() || PropMgr.get(this).isUHD60() || PropMgr.get(this).is8K() ? false : CameraDeviceUtils.isVideoHDRSupported(this.getCameraId());
    }

    @Override
    public boolean isLiveSnapShotAvailable() {
        // Live snapshot additionally requires HDR10 to be off.
        return !super.isLiveSnapShotAvailable() ? false : (!this.isHDR10Setted());
    }
}
