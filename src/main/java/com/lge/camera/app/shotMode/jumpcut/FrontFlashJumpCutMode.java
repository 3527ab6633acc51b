/*
 * Front-camera shot mode that takes a timed series of stills and passes them to the "JUMPCUT_GIF"
 * engine, which builds them into a GIF. A shutter, jump-cut button or short volume-down press goes
 * to onShutterClicked, which calls doFlashJumpCut. That starts a java.util.Timer firing every 100
 * ms; each tick posts mFlashJumpCutRunnable to the UI thread, and the runnable starts the next
 * timed shot only when its guards pass. Each picture callback raises the shared flash-jump-cut
 * count in SSC and saves the frame. Reaching the configured count, or a button, back key, focus
 * loss or stop, calls stopFlashJumpCut, which starts GIF encoding or deletes the temp folder,
 * cancels the timer and restores the UI. load() must run before doFlashJumpCut, because the
 * polling runnable is created there.
 */
package com.lge.camera.app.shotMode.jumpcut;

import android.location.Location;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.engine.gif.JumpCutGifMgr;
import com.lge.camera.app.shotMode.FrontMode;
import com.lge.camera.app.shotMode.cmd.CmdQFLJumpcutSelector;
import com.lge.camera.app.shotMode.cmd.SaveFlashJumpCutImageCmd;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemFilter;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashJumpCut;
import com.lge.camera.gl.component.qfl.GLQFLItemLightFrame;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.shutter.GLGalleryButton;
import com.lge.camera.gl.component.shutter.GLShutterButtonBase;
import com.lge.camera.gl.component.shutter.GLSwapCameraButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.solution.SolutionProperties;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.JumpCutBtn;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.performance.PerformanceTrackerUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FrontFlashJumpCutMode extends FrontMode implements JumpCutBtn.JumpCutBtnInf {

    /**
     * Values of mJumpCutState. READY and STOPPED are compared numerically below SHOT_STARTED, so
     * the order of these numbers matters.
     */
    public static final int JUMPCUT_READY = 0;
    public static final int JUMPCUT_STOPPED = 1;
    public static final int JUMPCUT_SHOT_STARTED = 2;
    public static final int JUMPCUT_GIF_MAKING = 3;
    /**
     * Main capture button of this mode. Created in init() and cleared in unbind(), so it is null
     * outside that span.
     */
    public JumpCutBtn mJumpCutBtn = null;
    /**
     * Runnable posted by every timer tick. Created in load() and cleared in unbind(), after
     * unload() has removed its pending posts.
     */
    private HandlerRunnable mFlashJumpCutRunnable = null;
    protected ViewGroup mBaseParentView = null;
    /**
     * Non-null only while a sequence is polling. doFlashJumpCut uses it as its "already running"
     * guard, and stopFlashJumpCut cancels and clears it.
     */
    protected Timer mFlashJumpCutTimer = null;
    /**
     * Set when a timed shot has been started and cleared by the next picture callback or a stop,
     * so the 100 ms poller never queues a second shot while one is pending.
     */
    private boolean mIsStartedRunnable = false;
    /**
     * Holds one of the JUMPCUT_* values. GIF_MAKING is set and then replaced by STOPPED within the
     * same stopFlashJumpCut call, through doActionForJumpCut(false, false).
     */
    protected int mJumpCutState = JUMPCUT_READY;
    protected JumpcutGuideViewMgr mJumpCutViewManager = new JumpcutGuideViewMgr(this);
    /**
     * Picture rotation computed for the first frame of a sequence and reused for every later
     * frame, so all frames of one GIF share one orientation.
     */
    protected int mFlashJumpCutJpegDegree = 0;

    public FrontFlashJumpCutMode(ShotCtxInf sCInf) {
        super(sCInf);
        // Identifier by which the framework selects this mode.
        mShotModeName = "mode_flash_jumpcut_front";
    }

    @Override
    protected boolean onShutterCallback(CameraManager.CameraProxy cam) {
        // The light frame is turned off at shutter time, before any state check, so it goes off
        // even when the callback is ignored.
        turnOffLightFrame();

        // A shutter callback that arrives when no snapshot is in progress is ignored, and the
        // false return tells the caller nothing was handled.
        if (SSC.get(this).isNotTaking()) {
            CamLog.i("CameraApp", "onShutterCallback return, SNAPSHOT_READY state.");
            return false;
        }
        PerformanceTrackerUtil.sendMidtermEvent(mSCInf.getPerfShotEventLabel(),
                "ShutterCallback");
        // Snapshot state is reset to 0 and the picture-callback state is set to 1 here, so the
        // following picture callback is accepted.
        checkPictureCallbackRunnable(false);
        SSC.get(this).setSnapShotState(0);

        SSC.get(this).setPictureCallbackState(1);
        CamLog.d("CameraApp",
                "onShutter " + String.format("0x%04X", ST.get().getPicSt()));

        mSCInf.playSound(2, false, 0);
        doSnapshotAnimation();
        // Posted as a command so focus and EV UI is cleaned up after the shutter. It runs only for
        // attach intents or when no focus lock, AE lock, AF point or multi-shot state 12 needs the
        // focus UI to stay.
        mSCInf.sendCmd(24, new Runnable() {
            @Override
            public void run() {
                if (mSCInf.getAct().isAttachIntent()
                        || (!mSCInf.getFocusMgr().isFocusLock()
                        && !mSCInf.getFocusMgr().isAELock()
                        && !mSCInf.getFocusMgr().isAFPointVisible()
                        && !SSC.get(FrontFlashJumpCutMode.this)
                        .checkMultiShotState(12))) {
                    mSCInf.getFocusMgr().registerEVCallback(false, false);
                    mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, true, false);
                }
            }
        });
        // Shows the saving dialog only when HDR support returns 1 for the current camera and bit 0
        // of the needs-progress flags is set.
        if (1 == FunctionProperties.isSupportedHDR(mSCInf.getCamCtx().isRearCamera()) && (1 == (mSaveInfo
                .getNeedProgressDuringCapture() & 1))) {
            CamLog.d("CameraApp", "saving dialog : shutter callback");
            mSCInf.showProgressDialog(true, 200, 5);
        }

        // Cancels the audio-focus runnable queued after an earlier shot, so focus is not changed
        // in the middle of a sequence.
        mSCInf.removePostRunnable(mAudioFocusRunnableAfterShot);
        return true;
    }

    @Override
    protected boolean onPictureTakenCallback(byte[] jpegData, byte[] rawData, CameraManager.CameraProxy cam,
            long workStartTime) {
        CamLog.d("CameraApp",
                "onPictureTaken " + String.format("0x%04X", ST.get().getPicSt()) + " workId : "
                        + workStartTime);

        // Without an open camera device, or without a snapshot in progress, the frame is dropped
        // and false is returned.
        if (mSCInf.getCamCtx().getCameraDevice() == null) {
            return false;
        }

        if (SSC.get(this).isNotTaking()) {
            return false;
        }

        // Clearing this lets the next 100 ms poll start the following timed shot.
        mIsStartedRunnable = false;
        mSCInf.getFocusMgr().registerEVCallback(true, true);

        // Multi-shot state 2 marks a running jump-cut sequence. The count is raised before the max
        // check, so the check counts this frame. Example: with 4 shots configured, the fourth
        // callback raises the count to 4, isJumpCutMax() returns true, the sequence stops, and
        // then this frame is saved.
        if (SSC.get(this).checkMultiShotState(2)) {
            SSC.get(this).increaseFlashJumpCutCount();
            if (isJumpCutMax()) {
                CamLog.i("CameraApp", "[jumpCut] isJumpCutMax. Stop interval shot.");
                stopFlashJumpCut();
            }
            doSaveImage(jpegData, rawData, workStartTime);
        } else if (mSCInf.getSaveInfo().getNeedProgressDuringCapture() > 0) {
            mSCInf.getSaveInfo().setNeedProgressDuringCapture(0);
            mSCInf.getSaveInfo().setWaitSavingDialogType(0);
        }

        // The flash-fired flag is set only on MTK chipsets whose JPEG EXIF flash value equals
        // 0x01.
        mOnPicCbAfter.setMTKFlashFired(ModelProperties.isMTKChipset() && Exif.getFlash(jpegData) == 0x01);

        // Any pending post-callback command is removed first, so the send or direct run below
        // happens only once per frame.
        mSCInf.removeCmd(16, mOnPicCbAfter);
        // With live photo off, which setSupportedMode forces, the post-callback work is delayed
        // 300 ms under the night/flash and fast-shot conditions. Otherwise it runs at once on this
        // thread.
        if (!mSCInf.isLivePhotoEnabled()) {
            if(SSC.get(this).isAvailableNightAndFlash()
                    && SSC.get(this).isFastShotAvailable(3)
                    && !SSC.get(this).isMultiFrameSolutionShot()) {
                mSCInf.sendCmd(16, mOnPicCbAfter.set(true, true),
                    300L);
            } else {
                mOnPicCbAfter.set(false, false).run();
            }
        }
        return true;
    }

    @Override
    public void init() {
        CamLog.i("CameraApp", "####ShotMode-init-s");
        // The jump-cut button is added to mBtnBases before super.init() runs.
        mJumpCutBtn = new JumpCutBtn(this);
        mBtnBases.add(mJumpCutBtn);
        super.init();
    }

    @Override
    public void load() {
        CamLog.i("CameraApp", "####ShotMode-load-s");
        super.load();
        // Starts a timed shot only when all of these hold: FINISH is valid, a sequence is active,
        // the count is below the maximum, no shot is already pending, neither timer is counting
        // down, and the device state is not 3. Ticks that fail any check do nothing and are
        // retried 100 ms later.
        mFlashJumpCutRunnable = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (ST.get().isValid(StateDirector.VAL.FINISH)
                        && SSC.get(FrontFlashJumpCutMode.this).checkMultiShotState(2)
                        && !isJumpCutMax()
                        && !mIsStartedRunnable
                        && !StateDirector.FUNC.TIMER.isSet()
                        && !StateDirector.FUNC.JUMPCUT_TIMER.isSet()
                        && ST.get().getDevSt() != 3) {
                    startTimerShotByJumpCut();
                }
            }
        };
    }

    @Override
    public void unload() {
        CamLog.i("CameraApp", "####ShotMode-unload-s");
        // Stops any running sequence and then drops runnables already posted by timer ticks, so
        // none fires after unload.
        super.unload();
        stopFlashJumpCut();
        mSCInf.removePostRunnable(mFlashJumpCutRunnable);
    }

    @Override
    public void unbind() {
        CamLog.i("CameraApp", "####ShotMode-unbind-s");
        super.unbind();
        mFlashJumpCutRunnable = null;
        mJumpCutBtn = null;
    }

    @Override
    public void onResume() {
        mSCInf.getUspZoneMgr().setBlockShowing(false);
        // The USP zone is shown again on resume only when no sequence is running.
        if (!SSC.get(this).checkMultiShotState(2)) {
            mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
        }
    }

    @Override
    public void start() {
        super.start();

        // If a GIF from an earlier sequence is still encoding when the mode restarts, the progress
        // dialog is shown again.
        JumpCutGifMgr gifMgr = (JumpCutGifMgr) mSCInf.getEngine("JUMPCUT_GIF");
        if (gifMgr != null) {
            if (gifMgr.isGIFEncoding()) {
                CamLog.d("CameraApp", "[Jumpcut] During Gif Making, show dialog");
                mSCInf.showProgressDialog(true, 0, 3);
            }
        }

        mJumpCutViewManager.start();
    }

    @Override
    public void stop() {
        super.stop();
        stopFlashJumpCut();
        mJumpCutViewManager.stop();
    }

    @Override
    public void onLazyInitializeDone(boolean isDone) {
        super.onLazyInitializeDone(isDone);

        // Once lazy init is done, the guide-text layout is sized to the current preview margins on
        // the UI thread. A call with isDone false posts nothing.
        HandlerRunnable updateGuideViewRunnable = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                setContentFrameLayoutParam(MarginProvider.PREV_MARGIN.WIDTH.mVal,
                        MarginProvider.PREV_MARGIN.HEIGHT.mVal,
                        MarginProvider.PREV_MARGIN.START.mVal);
            }
        };
        if (isDone) {
            mSCInf.postOnUiThread(updateGuideViewRunnable);
        }
    }

    /**
     * Skipped when the guide manager is null.
     */
    protected void setContentFrameLayoutParam(int width, int height, int start) {
        if (mJumpCutViewManager != null) {
            mJumpCutViewManager.setInitGuideTextLayout(width, height, start);
        }
    }

    @Override
    public void createUi() {
        super.createUi();
        // Looks up the parent layout only once. The null check keeps onCreateUI from running twice
        // on repeated createUi calls.
        mSCInf.runOnUiThread(new HandlerRunnable(this) {

            @Override
            public void handleRun() {
                if (mBaseParentView == null) {
                    mBaseParentView = (ViewGroup) mSCInf.getAct()
                            .findViewById(R.id.shotmode_parent_layout);
                    mJumpCutViewManager.onCreateUI();
                }
            }

        });
    }

    @Override
    public void destroyUi() {
        super.destroyUi();
        mSCInf.runOnUiThread(new HandlerRunnable(this) {

            @Override
            public void handleRun() {
                // Removes every child of the shared shot-mode parent layout, not only the views
                // this mode added. The guide manager is destroyed even if the parent was already
                // null.
                if (mBaseParentView != null) {
                    mBaseParentView.removeAllViews();
                    mBaseParentView = null;
                }
                mJumpCutViewManager.onDestroyUi();
            }

        });
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> list, int expandType,
            final QFLBtns.QflBtnInf qflBtnInf) {
        // Adds five quick-function items in this fixed order: setting, ratio, flash jump cut,
        // filter, light frame. A null list is ignored.
        if (list != null) {
            list.add(new GLQFLItemSetting(qflBtnInf));
            list.add(new GLQFLItemRatio(qflBtnInf));
            list.add(new GLQFLItemFlashJumpCut(qflBtnInf));
            list.add(new GLQFLItemFilter(qflBtnInf));
            list.add(new GLQFLItemLightFrame(qflBtnInf));
        }
    }

    @Override
    public void createGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-createGLcomponent-s");
        // The groups are built once. Later calls return early until unbindGLcomponent clears
        // mBaseGrp.
        if (mBaseGrp != null) {
            return;
        }
        mBaseGrp = new GLViewGroup(this);
        mShutterGrp = new GLViewGroup(this);

        // The shutter row holds the jump-cut button in place of a normal shutter, plus the swap,
        // gallery and shot-count views. Sizes and positions are set later in
        // onGLSurfaceViewInitialized.
        mShutterGrp.addView(mJumpCutBtn.getGLView());
        mShutterGrp.addView(mSwapCameraBtn.getGLView());
        mShutterGrp.addView(mGalleryBtn.getGLView());
        mShutterGrp.addView(mGalleryBtn.getShotCountView());

        mBaseGrp.addView(mWheelZoom.getGLView());
        mBaseGrp.addView(mShutterGrpBg);
        mBaseGrp.addView(mShutterGrp);
        mBaseGrp.addView(mQfls.getGLQFLBgView());
        mBaseGrp.addView(mQfls.getGLView());
        mBaseGrp.addView(mIndi.getGLView());
        mBaseGrp.addView(mAngleBtn.getGLView());

        mShutterGrpBg = new GLViewGroup(this);
        mShutterGrpBg.setDrawBackground(true);
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        mJumpCutViewManager.setDegree(degree);
    }

    @Override
    public void unbindGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unbindGLcomponent-s");
        // Each group is unbound, emptied and cleared in the order shutter, background, base. After
        // this, createGLcomponent rebuilds them.
        if (mShutterGrp != null) {
            mShutterGrp.onUnbind();
            mShutterGrp.removeAllViews();
            mShutterGrp = null;
        }
        if (mShutterGrpBg != null) {
            mShutterGrpBg.onUnbind();
            mShutterGrpBg.removeAllViews();
            mShutterGrpBg = null;
        }
        if (mBaseGrp != null) {
            mBaseGrp.onUnbind();
            mBaseGrp.removeAllViews();
            mBaseGrp = null;
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position initPos) {
        // Does nothing until both groups exist and a position is given.
        if (mBaseGrp == null || mShutterGrp == null || initPos == null) {
            return;
        }
        CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s");
        mBaseGrp.setPosition(initPos.left, initPos.top, initPos.width, initPos.height);

        // Index 1 of the LCD size array is used as the row width.
        int lcdWidth = Utils.getLCDsize(mSCInf.getActCtx(), true)[1];
        int shutterGrpRatio = RC.get(mSCInf.getActCtx())
                .getCommandButtonHeight();
        int navi = RC.get(mSCInf.getActCtx()).getNavibarHeight();

        // The shutter row is as tall as the command-button height minus the navigation bar and has
        // a bottom margin of the bar height, so it ends just above the bar.
        GLPosParam shutterbglayoutParam = mShutterGrp.getPosParam();
        shutterbglayoutParam.setSize(lcdWidth, shutterGrpRatio - navi);
        shutterbglayoutParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        shutterbglayoutParam.setMargin(0, 0, 0, navi);
        mShutterGrp.setPosParam(shutterbglayoutParam);

        boolean isMaxSizes = RatioCalcUtil.getContentSize(mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;

        // Buttons shrink to 90% on MAX content size. The int is multiplied by a float and
        // truncated, so for example 200 becomes 180 and 55 becomes 49.
        int shutterBtnLayoutSize = RC.get(mSCInf.getActCtx()).getSize(false, 83f);
        if (isMaxSizes) {
            shutterBtnLayoutSize *= 0.9f;
        }
        GLPosParam abl_p = mJumpCutBtn.getGLView().getPosParam();
        abl_p.setSize(shutterBtnLayoutSize, shutterBtnLayoutSize);
        abl_p.addRule(GLPosParam.ALIGN.CENTER);
        mJumpCutBtn.getGLView().setPosParam(abl_p);

        shutterBtnLayoutSize = RC.get(mSCInf.getActCtx()).getSize(false, 55.0f);
        if (isMaxSizes) {
            shutterBtnLayoutSize *= 0.9f;
        }
        GLPosParam gbl_p = mGalleryBtn.getGLView().getPosParam();
        gbl_p.setSize(shutterBtnLayoutSize, shutterBtnLayoutSize);
        gbl_p.addRule(GLPosParam.ALIGN.CENTER_VERT);
        // The gallery button and its shot-count view share the same size, vertical centering and
        // left margin, so the count overlays the button.
        gbl_p.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(
                false, 0.129f), 0, 0, 0);
        mGalleryBtn.getGLView().setPosParam(gbl_p);

        GLPosParam abl = mGalleryBtn.getShotCountView().getPosParam();
        abl.setSize(shutterBtnLayoutSize, shutterBtnLayoutSize);
        abl.addRule(GLPosParam.ALIGN.CENTER_VERT);
        abl.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
        mGalleryBtn.getShotCountView().setPosParam(abl);

        shutterBtnLayoutSize = RC.get(mSCInf.getActCtx()).getSize(false, 55.0f);
        if (isMaxSizes) {
            shutterBtnLayoutSize *= 0.9f;
        }
        GLPosParam sbl_p = mSwapCameraBtn.getGLView().getPosParam();
        sbl_p.setSize(shutterBtnLayoutSize, shutterBtnLayoutSize);
        // The swap button is mirrored on the right with the same proportional margin.
        sbl_p.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
        sbl_p.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(
                false, 0.129f), 0);
        mSwapCameraBtn.getGLView().setPosParam(sbl_p);

        // A pending swap animation is played once and its flag cleared, so a later re-layout does
        // not replay it.
        if (mNeedToSwapAnimation) {
            mNeedToSwapAnimation = false;
            mSwapCameraBtn.startRotateAnimation();
        }

        mQfls.initLayout();
        mQfls.changeModeAnimation(true);

        int indiSize = Utils.getPx(getSCInf().getActCtx(), R.dimen.quick_button_margin);
        int indiTopMargin = mIndi.getTopMargin();
        int indiMax = mIndi.getItemSize();
        GLPosParam indiParam = mIndi.getGLView().getPosParam();
        // The indicator strip is as wide as its item size and half the LCD width tall. It is
        // pinned right, below its own top margin.
        indiParam.setSize(indiMax, lcdWidth / 2);
        indiParam.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
        indiParam.setMargin(0, indiTopMargin, indiSize, 0);
        mIndi.getGLView().setPosParam(indiParam);

        mWheelZoom.initLayout();
        mSCInf.getAngleMgr().initLayout(initPos);
        mSCInf.getFocusMgr().initLayout(initPos);
        mSCInf.getEngineLdr().initLayout(initPos);
        mSCInf.getTimerMgr().initLayout(initPos);
        // The base group is registered only after every child has a layout, so it is first drawn
        // in its final place.
        mSCInf.getGLCtx().addComponentDirect(mBaseGrp);

        setBeautyGLViewInitialize(initPos);

        CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
    }

    @Override
    public void startShutterLayoutAnimation() {
        // Animates only on a real layout change; -1 means no earlier layout type is known.
        if (mPreviousShuttterLayoutType != -1
                && mPreviousShuttterLayoutType != getShutterLayoutType()) {
            showShutterAnimation();
            // Coming from layout type 5, the swap and gallery buttons slide vertically into place.
            // The offset is the preview's bottom margin minus the midpoint of two proportional
            // sizes, scaled from preview length to screen height, minus 1.
            if (mPreviousShuttterLayoutType == 5) {
                int previewBottom = RC.get(mSCInf.getActCtx())
                        .getSizeByPercentage(true,
                                RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio());
                int sidecameraY = (RC.get(mSCInf.getActCtx()).getSizeP(true, 0.061f) +
                                RC.get(mSCInf.getActCtx()).getSizeP(false, 55.0f)) / 2;
                int moveValue = previewBottom - sidecameraY;
                int previewSize = Utils.getLCDsize(mSCInf.getActCtx(), true)[0];
                float movePosition = mSCInf.getGLCtx().getScreenBound().height * moveValue /
                        previewSize - 1.0f;
                ((GLSwapCameraButton) mSwapCameraBtn.getGLView()).moveToUpDown(movePosition,
                        mSwapCameraBtn.getGLView().getPosition().centerY());
                ((GLGalleryButton) mGalleryBtn.getGLView()).moveToUpDown(movePosition,
                        mGalleryBtn.getGLView().getPosition().centerY());
                ((GLSwapCameraButton) mSwapCameraBtn.getGLView()).moveToIn();
                ((GLGalleryButton) mGalleryBtn.getGLView()).moveToIn();
            }
        }
    }

    @Override
    protected void showShutterAnimation() {
        // Layout types 5 and 4 get a plain show animation. Every other earlier type morphs from
        // that type.
        if (mPreviousShuttterLayoutType == 5
                || mPreviousShuttterLayoutType == 4) {
            ((GLShutterButtonBase) mJumpCutBtn.getGLView()).showAnimation(null);
        } else {
            ((GLShutterButtonBase) mJumpCutBtn.getGLView()).showMorphingAnimation(mPreviousShuttterLayoutType);
        }
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // Forces steady, timer, live photo, QR, pixel binning, lens selection and tracking AF to
        // fixed values and disables them. The timer value is backed up first so
        // restoreSettingMenus can bring it back.
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady",
                "off", false);
        mSCInf.getSettingCtx().backupSetting("key_camera_timer",
                mSCInf.getSettingValue("key_camera_timer"));
        mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize", false);
        mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", false);
        mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_camera_timer",
                "0", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_qr", "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning", "off", false);
        // Lens selection is pinned to its current value, so it cannot change while this mode is
        // active.
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", mSCInf
                .getSettingCtx().getSettingValue("key_lens_selection"), false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
    }

    @Override
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        mSCInf.getSettingCtx().restoreFlashSetting();
        mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        mSCInf.getSettingCtx().restoreSettingValue("key_raw_picture");
        mSCInf.getSettingCtx().restoreBackupSetting("key_camera_timer", false);
        // The record-size menus stay disabled on restore as well.
        mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize", false);
        mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", false);
        mSCInf.getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", false);
        mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        mSCInf.getSettingCtx().restoreTrackingAFSetting();
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> list) {
        // A null list is ignored. Otherwise the list is cleared and rebuilt, so no entries from a
        // previous mode remain.
        if (list == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        list.clear();
        list.add("section_resolution");
        list.add(PropMgr.get(this).getPictureSizeKey());
        list.add("hdr-mode");
        // Face distortion is listed only when solution flag 1048576 is enabled.
        if (SolutionProperties.isEnabledSolution(1048576)) {
            list.add("key_face_distortion");
        }
        list.add("key_save_direction");
        list.add("section_function");
        list.add("key_shutter_sound");
        list.add("key_frame_grid");
        list.add("key_voiceshutter");
        list.add("key_signature");
        list.add("key_tag_location");
        list.add("key_storage");
        list.add("help");
    }

    @Override
    public boolean doVolumeDownKey(boolean longpress, KeyEvent event) {
        boolean ret = true;
        // Long presses and auto-repeats go to the base handling. A single short press acts as a
        // jump-cut button press and is always reported as handled.
        if (longpress || event.getRepeatCount() > 0) {
            return super.doVolumeDownKey(longpress, event);
        }
        onJumpCutBtnClicked();
        return ret;
    }

    @Override
    public void onTakePictureAfter() {
        // Capture controls are enabled again only when menu 260 is hidden and no sequence is
        // running (READY or STOPPED). This keeps them disabled between frames of a sequence.
        if (!getSCInf().isMenuVisible(260)
                && mJumpCutState <= JUMPCUT_STOPPED) {
            mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
            mQfls.setEnabled(true);
            mAngleBtn.setEnabled(true);
            mGalleryBtn.setEnabled(true);
            mSwapCameraBtn.setEnabled(true);
            if (mSCInf.getFocusMgr() != null) {
                mSCInf.getFocusMgr().setFocusUiEnable(true);
            }
        }
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        boolean ret = false;
        // Switches to the "mode_flash_jumpcut" shot mode when a swap is allowed; otherwise returns
        // false.
        if (checkAvailableSwapCamera()) {
            mSCInf.changeShotMode("mode_flash_jumpcut", true);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onQFLClicked(int msg) {
        CamLog.d("CameraApp", "####ShotMode-onQFLClicked msg " + msg);
        boolean ret = true;
        // Messages 310 through 315 are jump-cut selector choices and are sent through command 501.
        // All others go to the base handler.
        switch (msg) {
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
                mSCInf.sendCmd(501,
                        new CmdQFLJumpcutSelector(this).set(msg));
                break;
            default:
                ret = super.onQFLClicked(msg);
                break;
        }
        return ret;
    }

    @Override
    public boolean onQFLExpand(final GLQFLItem.EXPAND expand, final int qflType, final int msg,
            final String text, final int index) {
        // A SUB expand applies the selection at once. Other expands must first pass the
        // availability check, and a failed check returns false without any text or expansion.
        if (expand == GLQFLItem.EXPAND.SUB) {
            onQFLClicked(msg);
        } else {
            if (!checkQFLAvail(msg)) {
                return false;
            }
        }
        // The text is treated as a format string with index as its argument.
        mSCInf.showMsgText(String.format(text, index),
                1);
        mSCInf.sendCmd(66, new Runnable() {
            @Override
            public void run() {
                mQfls.expand(expand, qflType, msg);
            }
        });
        return true;
    }

    @Override
    public boolean isAvailMoveQFLMagnet(boolean expanded) {
        if (!super.isAvailMoveQFLMagnet(expanded)) {
            return false;
        }

        // The quick-function bar cannot be moved while a sequence is active.
        return !(SSC.get(this).checkMultiShotState(2));
    }

    @Override
    public boolean onJumpCutBtnClicked() {
        // In READY or STOPPED, a press behaves as a shutter click, which may start a new sequence.
        if (mJumpCutState < JUMPCUT_SHOT_STARTED) {
            return onShutterClicked();
        }

        CamLog.d("CameraApp",
                "[jumpCut] MULTISHOT_INTERVAL ? " + SSC.get(this).checkMultiShotState(2)
                        + ", VALIDATE_CAPTURE_PROGRESS : "
                        + !ST.get().isValid(StateDirector.VAL.CAPTURE_PROG));
        CamLog.d("CameraApp",
                "[jumpCut] TIMER is set ? " + StateDirector.FUNC.TIMER.isSet()
                        + ", JUMPCUT_TIMER is set? "
                        + StateDirector.FUNC.JUMPCUT_TIMER.isSet());
        // While a sequence runs and the jump-cut timer is not counting down, the press is refused
        // if the capture-progress state check fails, matching the log message. Otherwise the
        // sequence stops. Outside a sequence the press is still reported as handled.
        if (SSC.get(this).checkMultiShotState(2)) {
            if (!StateDirector.FUNC.JUMPCUT_TIMER.isSet() &&
                    !ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB)) {
                CamLog.d("CameraApp", "[jumpcut] stopFlashJumpCut return! because of capture progress.");
                return false;
            } else {
                stopFlashJumpCut();
            }
        }
        return true;
    }

    /**
     * Ignored in this mode, so callers cannot enable or disable the jump-cut button through this
     * method.
     */
    @Override
    public void setShutterBtnEnable(boolean available) {
        // do nothing
    }

    @Override
    public boolean onJumpCutBtnLongClicked() {
        return false;
    }

    /**
     * Starts or stops the loading animation on the jump-cut button.
     */
    protected void spinShutterBtnStroke(boolean spin) {
        mJumpCutBtn.startLoadingAnimation(spin);
    }

    @Override
    public void onJumpCutBtnPressed(boolean pressed) {
    }

    protected void doFlashJumpCut() {
        // The null timer acts as the re-entry guard, so a second click never creates a second
        // polling timer.
        if (mFlashJumpCutTimer == null) {
            CamLog.d("CameraApp", "[jumpcut] doJumpCut.");
            moveQflMagnet(false, false);
            // Multi-shot state 8 is replaced by state 2. Every other method checks state 2 to
            // detect a running sequence.
            SSC.get(this).removeMultiShotState(8);
            SSC.get(this).setMultiShotState(2);
            AudioUtil.setAudioFocus(mSCInf.getActCtx(), true);
            // The UI is switched to its in-sequence layout and the GIF file list is created before
            // the first tick.
            doActionForJumpCut(true, true);
            // Polls every 100 ms whether the next timed shot can be started
            TimerTask pictureTask = new TimerTask() {
                @Override
                public void run() {
                    mSCInf.postOnUiThread(mFlashJumpCutRunnable);
                }
            };
            mFlashJumpCutTimer = new Timer("timer_jumpCut_check");
            // The first tick runs at once, and later ticks every 100 ms until stopFlashJumpCut
            // cancels the timer.
            mFlashJumpCutTimer.schedule(pictureTask, 0L, 100L);
        }
    }

    @Override
    public boolean onShutterClicked() {
        // A click during GIF encoding is refused and returns false.
        if (isGIFEncoding()) {
            CamLog.d("CameraApp", "[jumpcut] During GIF encoding, Return shutter button clicked");
            return false;
        }

        // A click when the shutter is not available returns false. A storage shortfall for the
        // whole sequence goes to the storage-full handler before anything starts.
        if (ST.get().isShutterAvail() && ST.get().isShutterAvailExtra() &&
                SSC.get(this).isAvailableNightAndFlash()) {
            if (!checkFreeSpaceEnoughToSaveJumpCut()) {
                mSCInf.doHandleStorageFull(
                        1,
                        mSCInf.getCurStorage(), true);
                return false;
            }

            // A count of 0 means no sequence is in progress, so a new one starts. Otherwise the
            // base shutter handling runs.
            if (SSC.get(this).getFlashJumpCutCount() == 0) {
                doFlashJumpCut();
                return true;
            } else {
                return super.onShutterClicked();
            }
        }
        return false;
    }

    public boolean checkFreeSpaceEnoughToSaveJumpCut() {
        long averageGIFsize = 0;
        long needPictureSaveSpace = 0;
        // The configured shot count from shared preferences.
        int noJumpCuping = SharedPreferenceUtil.getJumpcutShotCount(mSCInf.getActCtx());

        long freeSpace = mSCInf.getFreeSpace(mSCInf.getCurStorage());
        int[] previewSize = Utils.sizeStringToArray(
                mSCInf.getParamUpdater().getParamValue("preview-size"));
        // GIF cost is estimated as preview width × height × 0.7 per shot. Example: a 1280x720
        // preview gives 645,120 per shot, and 3,225,600 for 5 shots.
        averageGIFsize = (long) (previewSize[0] * previewSize[1] * 0.7) * noJumpCuping;

        // The picture size comes from the first entry of the size preference. Without a preference
        // or entries it stays 0x0, and the average space is asked for that size.
        int[] rec_size = { 0, 0 };
        ListPreference pref = mSCInf.getListPreference(PropMgr.get(this).getPictureSizeKey());
        if (pref != null) {
            CharSequence[] entryValues = pref.getEntryValues();
            if (entryValues != null) {
                String strSize = (String) entryValues[0];
                rec_size = Utils.sizeStringToArray(strSize);
            }
        }
        long averagePictureSize = mSCInf.getAverageSpaceForPicture(rec_size[0], rec_size[1]);
        needPictureSaveSpace = averagePictureSize * noJumpCuping;

        CamLog.d("CameraApp", "[GIF] freeSpace : " + freeSpace + ", averageGIFsize : " + averageGIFsize
                + ", needPictureSaveSpace : " + needPictureSaveSpace);
        // Needs strictly more free space than the GIF estimate plus the per-picture average times
        // the shot count. Equal space fails.
        if (freeSpace > (averageGIFsize + needPictureSaveSpace)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True once the saved-frame count reaches or passes the configured shot count. Example: count
     * 4 with 4 configured returns true, and count 3 returns false.
     */
    public boolean isJumpCutMax() {
        int noJumpCuping = SharedPreferenceUtil.getJumpcutShotCount(mSCInf.getActCtx());
        if (SSC.get(this).getFlashJumpCutCount() >= noJumpCuping) {
            return true;
        } else {
            return false;
        }
    }

    protected void stopFlashJumpCut() {
        CamLog.d("CameraApp", "[jumpcut] stopFlashJumpCut.");
        // When the saving-dialog type is 4, the multi-shot state and count are kept, so the GIF
        // maker can run again, as the log below notes. Otherwise the sequence state and snapshot
        // checker are released.
        if (mSCInf.getSaveInfo().getWaitSavingDialogType() != 4) {
            SSC.get(this).removeMultiShotState(2);
            SSC.get(this).releaseSnapShotChecker();
        }
        // Clearing this and stopping the timer shot ensures no pending timed shot fires after the
        // stop.
        mIsStartedRunnable = false;
        mSCInf.getTimerMgr().stopTimerShot();
        JumpCutGifMgr gifMgr = (JumpCutGifMgr) mSCInf.getEngine("JUMPCUT_GIF");
        if (gifMgr != null) {
            // Nothing is started while a GIF is already encoding. An empty GIF list with a count
            // other than 1 discards the temp folder and its files. Any other case starts encoding
            // with the current count.
            if (!isGIFEncoding()) {
                CamLog.i("CameraApp", "[gif] isGIFEncoding ? " + isGIFEncoding()
                        + ", isGifListEmpty ? " + gifMgr.isGifListEmpty() + ", getFlashJumpCutCount : "
                        + SSC.get(this).getFlashJumpCutCount());
                if(gifMgr.isGifListEmpty() && SSC.get(this).getFlashJumpCutCount() != 1) {
                    gifMgr.resetGifFileListArray();
                    String orgTempPath = mSCInf.getTempDir(mSCInf.getCurStorage());
                    FileManager.deleteAllFileInPath(mSCInf.getActCtx(),orgTempPath);
                    FileManager.deleteFile(orgTempPath);
                } else {
                    mJumpCutState = JUMPCUT_GIF_MAKING;
                    // The count is read here before initFlashJumpCutCount resets it below, so this
                    // order must stay.
                    gifMgr.setGifShotCount(SSC.get(this).getFlashJumpCutCount());
                    gifMgr.executeGifMake();
                }
            }
        }
        // Cancelling and purging ends the polling thread. Clearing the field lets doFlashJumpCut
        // start a new sequence.
        if (mFlashJumpCutTimer != null) {
            mFlashJumpCutTimer.cancel();
            mFlashJumpCutTimer.purge();
            mFlashJumpCutTimer = null;
        }
        if (mSCInf.getSaveInfo().getWaitSavingDialogType() == 4) {
            CamLog.w("CameraApp", "[jumpcut] during waiting GIF dialog. Restart GIF maker.");
        } else {
            CamLog.d("CameraApp", "[jumpcut] Normally GIF making.");
            SSC.get(this).initFlashJumpCutCount();
        }

        // Audio focus is released unless voice shutter is on.
        if (!"on".equals(mSCInf.getSettingValue("key_voiceshutter"))) {
            AudioUtil.setAudioFocus(mSCInf.getActCtx(), false);
        }
        // Restores the idle UI and sets STOPPED. onTakePictureAfter then sees a state of STOPPED
        // or lower and enables the capture controls again.
        doActionForJumpCut(false, false);
        onTakePictureAfter();
    }

    protected void doActionForJumpCut(boolean jumpCupconAction, boolean useFdRunnable) {
        CamLog.w("CameraApp", "[jumpcut] doActionForJumpCut. isJumpCutProgress ? " + jumpCupconAction);
        // true enters the sequence layout: button in running state, focus UI, menu 4, angle
        // button, zoom wheel, guides, beauty controls, QFL, USP zone and swap button are hidden,
        // and a fresh GIF file list is created. useFdRunnable is not read in this method.
        if (jumpCupconAction) {
            mJumpCutState = JUMPCUT_SHOT_STARTED;
            mJumpCutBtn.changeBtnState(true);
            CamLog.d("CameraApp",
                    "[jumpcut] isAvailableTakePictureBefore ? "
                            + SSC.get(this).isAvailableTakePictureBefore()
                            + ", getLGSFParamState is LGSF_PARAM_IDLE ? "
                            + (SSC.get(this).getLGSFParamState() == 0)
                            + ", !isFastShotAvailable(S2S_CHECK_ALL) ? "
                            + !SSC.get(this).isFastShotAvailable(3));
            if (mSCInf.getFocusMgr() != null) {
                mSCInf.getFocusMgr().hideFocusUi(true);
                mSCInf.getFocusMgr().registerEVCallback(false, false);
            }
            if (getSCInf().isMenuVisible(4)) {
                mSCInf.hideMenu(4, true, false);
            }
            doHideAngleBtn(true);
            if (mWheelZoom.isVisible()) {
                mWheelZoom.hideAnimation();
            }
            closeModeGuide(false);
            showModeInitGuideButton(false, false);
            if (mBeautyBtn != null && mBeautyMgr != null) {
                mBeautyBtn.setVisible(4);
                mBeautyBtn.setSelected(false);
                mBeautyMgr.setVisibility(4, false);
            }
            mQfls.showAllani(false);
            mSCInf.getUspZoneMgr().setUspZoneVisibility(8);

            JumpCutGifMgr engine = (JumpCutGifMgr) mSCInf.getEngine("JUMPCUT_GIF");
            if (engine != null) {
                engine.createGifFileListArray();
            }
            mSwapCameraBtn.hideAnimation(null);
        } else {
            // The button, swap and QFL animations are restored only when a sequence or GIF build
            // was under way. A stop on a mode that was already idle does not animate them.
            if (mJumpCutState == JUMPCUT_SHOT_STARTED || mJumpCutState == JUMPCUT_GIF_MAKING) {
                mJumpCutBtn.changeBtnState(false);
                mSwapCameraBtn.showAnimation(null);
                mQfls.showAllani(true);
            }
            mJumpCutState = JUMPCUT_STOPPED;
            if (mJumpCutViewManager != null) {
                mJumpCutViewManager.hideFlashJumpCutCountGuide();
            }
            if (mSCInf.getFocusMgr() != null) {
                mSCInf.getFocusMgr().registerCallback(1);
                mSCInf.getFocusMgr().setFocusUiEnable(true);
            }
            doShowAngleBtn(true);
            showModeInitGuideButton(true, true);
            if (mBeautyBtn != null) {
                mBeautyBtn.setVisible(0);
            }
            mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
        }
    }

    @Override
    protected void doSaveImage(byte[] jpegData, byte[] rawData, long workStartTime) {
        CamLog.d("CameraApp", "doSaveImage : " + workStartTime);
        // Each frame is saved synchronously on the calling thread through the jump-cut save
        // command, using the current camera id.
        new SaveFlashJumpCutImageCmd(this, jpegData, rawData, mSCInf.getCamCtx().getCameraId(), workStartTime).run();
    }

    protected void onPictureTakenCallbackBefore(byte[] burstData, byte[] rawData) {

    }

    @Override
    protected void setParameterBeforeTakePicture() {
        CameraParameters parameter = mSCInf.getCamCtx().updateDeviceParameter();
        // Without device parameters nothing is set for this shot.
        if (parameter == null)
            return;
        try {
            int count = SSC.get(this).getFlashJumpCutCount();
            // Orientation is computed only for the first frame, where the count is 0, and reused
            // for later frames.
            if (count == 0) {
                mFlashJumpCutJpegDegree = mSCInf.getCamCtx().setPictureOrientation(parameter);

            }
            CamLog.d("CameraApp", "[JUMPCUT] mFlashJumpCutJpegDegree setLocation = " + mSCInf.getRecordLocation());
            Location location = null;
            // The GPS location is cleared (null) when location recording is off.
            if (mSCInf.getRecordLocation()) {
                location = mSCInf.getCurrentLocation();
            }
            mSCInf.getCamCtx().getCameraDevice().setGPSlocation(location);
            parameter.set("exif-datetime",
                    Utils.getCurrentDateTime(System.currentTimeMillis()));
            CameraParameters setParams = ImgMgr.get(mSCInf).setPictureFlipParam(
                    mSCInf.getCamCtx().getDeviceCameraId(),
                    mSCInf.getCamCtx().getCameraId(),
                    parameter, mFlashJumpCutJpegDegree);
            // The flash mode from settings is applied only when not in record state.
            if (!ST.get().isRecState()) {
                String courFlashMode = mSCInf.getSettingValue("flash-mode");
                mSCInf.getCamCtx().setParamUpdater(setParams,
                        "flash-mode", courFlashMode);
            }
            mSCInf.getCamCtx().setFilmParameters(setParams,
                    mSCInf.getSettingValue("key_film_emulator"));

            // The signature value is "on" only when HAL signature is supported and the signature
            // condition holds; otherwise it is "off".
            String signatureKeyValue = null;
            if (PropMgr.SUPPORT.HAL_SIGNATURE.mSpt) {
                signatureKeyValue = mSCInf.isSignatureEnableCondition() ? "on" : "off";
            } else {
                signatureKeyValue = "off";
            }
            CamLog.d("CameraApp", "set signature param value, value = " + signatureKeyValue);

            setParams.set("signature_key", signatureKeyValue);
            setParams.set("app-support-post-processing", "false");
            // The first frame passes the freshly built parameters to LGSF. Later frames pass the
            // device's current parameters instead.
            CameraParameters setLgsfParams = (SSC.get(this).getFlashJumpCutCount() != 0)
                    ? mSCInf.getCamCtx().getParameters() : setParams;
            mSCInf.getCamCtx().setParameterByLGSF(setLgsfParams, mSCInf.getCurShotMode(), mSaveInfo, false);

        } catch (Exception e) {
            CamLog.e("CameraApp", "setParameterBeforeTakePicture is failed : ", e);
        }
    }

    @Override
    public void takePictureByTimer(int timerType) {
        CamLog.d("CameraApp", "[JUMPCUT] type : " + timerType + ", ST.FUNC.JUMPCUT_TIMER.isSet() ? "
                + StateDirector.FUNC.JUMPCUT_TIMER.isSet());

        // The countdown guide is hidden as the timed shot fires.
        if (mJumpCutViewManager != null) {
            mJumpCutViewManager.hideFlashJumpCutCountGuide();
        }

        // If focus is not ready, the shot is skipped here; per the log it is taken later from the
        // continuous-focus path.
        if(!mSCInf.getFocusMgr().checkFocusStateForTakingPicture()) {
            CamLog.d("CameraApp",
                    "##takePictureByTimer return. It will be performed in doFocusCaf ");
            return;
        }

        // A failed takePicture resets the snapshot state to 0, so the poller can try again.
        if (!takePicture()) {
            SSC.get(this).setSnapShotState(0);
        }
    }

    private void startTimerShotByJumpCut() {
        CamLog.d("CameraApp", "[jumpcut][timer] startTimerShotByJumpCut.");
        // Set first, so ticks that arrive while the timer shot starts do not start another one.
        mIsStartedRunnable = true;
        checkPictureCallbackRunnable(true);
        mSCInf.keepScreenOnAwhile();

        // The count guide is shown, with the number of frames taken so far, only if the timer shot
        // actually started.
        if (mSCInf.getTimerMgr().doStartTimerShot(new TimerMgr.TimerTypeFlashJumpCut())
                && mJumpCutViewManager != null) {
            CamLog.i("CameraApp", "[jumpcut][timer] getFlashJumpCutCount() : "
                    + SSC.get(this).getFlashJumpCutCount());
            mJumpCutViewManager.showFlashJumpCutCountGuide(SSC.get(this).getFlashJumpCutCount());
        }
        setFlashIndicatorVisibility(true);
        setBatteryIndicatorVisibility(true);
    }

    @Override
    public void cleanViewForTimerShot(boolean timerStart) {
        // When the timer view is being cleaned, FINISH is not valid and the guide text is visible,
        // the USP zone is blocked from showing.
        if (!timerStart && !ST.get().isValid(StateDirector.VAL.FINISH)
                && mJumpCutViewManager.isGuideTextVisible()) {
            mSCInf.getUspZoneMgr().setBlockShowing(true);
        }
        super.cleanViewForTimerShot(timerStart);
    }

    @Override
    public boolean doBackKey() {
        // During a running sequence the back key is always consumed: it is ignored while the
        // capture-progress check fails and no jump-cut timer is set, and otherwise it stops the
        // sequence.
        if (mIsStartedRunnable
                && SSC.get(this).checkMultiShotState(2)) {
            if (!StateDirector.FUNC.JUMPCUT_TIMER.isSet() &&
                    !ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB)) {
                CamLog.d("CameraApp", "[jumpcut] doBackKey return! because of capture progress.");
                return true;
            } else {
                stopFlashJumpCut();
                return true;
            }
        } else {
            // Outside a sequence, a stale count guide is hidden unless the jump-cut timer is
            // counting down, and the base back handling decides the result.
            if (!StateDirector.FUNC.JUMPCUT_TIMER.isSet() && mJumpCutViewManager != null) {
                mJumpCutViewManager.hideFlashJumpCutCountGuide();
            }

            return super.doBackKey();
        }
    }

    public boolean isGIFEncoding() {
        JumpCutGifMgr engine = (JumpCutGifMgr) mSCInf.getEngine("JUMPCUT_GIF");
        // Returns false when the GIF engine is not loaded.
        if (engine == null) {
            return false;
        } else {
            return engine.isGIFEncoding();
        }
    }

    @Override
    public boolean doShowAngleBtn(boolean withAnim) {
        // The angle button stays hidden while a sequence runs.
        if (SSC.get(this).checkMultiShotState(2)) {
            return false;
        }
        return super.doShowAngleBtn(withAnim);
    }

    @Override
    public boolean isNeedToShowInitGuideButton() {
        return isNeedToShowInitGuideButtonCommon();
    }

    /**
     * Drag-and-hold and shutter long-click are disabled in this mode by returning false.
     */
    @Override
    public boolean onShutterDragAndHold(boolean isDrag) {
        return false;
    }

    @Override
    public boolean checkForShutterLongClicked() {
        return false;
    }

    @Override
    public boolean onShutterLongClicked() {
        return false;
    }

    @Override
    public void setModeGuideType() {
        // Does nothing when no guide manager exists. Otherwise it sets action type 0 and mode
        // guide type 17.
        if (mSCInf.getInitGuideMgr() == null) {
            return;
        }
        mSCInf.getInitGuideMgr().setActionType(0);
        mSCInf.getInitGuideMgr().setModeGuideType(17);
    }

    @Override
    public boolean onVolumeKeyLongPressed(int keyCode, KeyEvent event) {
        // Long volume presses are always consumed, so they start no other action in this mode.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus stops any running sequence.
        if (!hasFocus) {
            stopFlashJumpCut();
        }
    }

    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        // Live photo is marked unsupported, so onPictureTakenCallback always takes the
        // non-live-photo branch.
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
    }
}
