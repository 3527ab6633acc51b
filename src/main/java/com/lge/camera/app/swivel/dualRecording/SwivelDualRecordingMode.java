/*
 * Runs a video mode that records from two cameras at once, showing a second camera's preview
 * beside the main one and saving either one combined file or two separate files, depending on the
 * save option. The parent video mode's lifecycle calls drive a companion second-camera object
 * through open, start-preview, stop-preview and close runnables, which are queued as camera
 * commands. A latch created in startCamDevice and released by the main preview's first frame lets
 * the second camera wait for the main one. In the swivel state, the indicator, recording-time and
 * focus views move from the base view group into a lock-guarded swivel preview group, and move
 * back when that surface goes away. Recording calls go to whichever single-file or two-file
 * manager selectDualRecordingMgr picked, and a message handler ticks the elapsed time shown by the
 * UI manager.
 */
package com.lge.camera.app.swivel.dualRecording;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.RearVideoMode;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequesterDualRecording;
import com.lge.camera.app.swivel.SwivelGLCtx;
import com.lge.camera.app.swivel.SwivelGLViewGrp;
import com.lge.camera.app.swivel.SwivelGestureMgr;
import com.lge.camera.app.swivel.SwivelIndicators;
import com.lge.camera.app.swivel.SwivelRecordingTimeView;
import com.lge.camera.app.swivel.SwivelShotCtxInf;
import com.lge.camera.app.swivel.focus.SwivelFocusMgr;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.file.FileNamer;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemCAF;
import com.lge.camera.gl.component.qfl.GLQFLItemDualRecordingSaveOption;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoReflector;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.TimeIntervalChecker;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The constructor passes this object to its helpers both as the second-camera callback and as the
 * UI-manager callback, so they call back into the methods below.
 */
public class SwivelDualRecordingMode extends RearVideoMode implements DualRecordingSecondCameraInf, SwivelDualRecordingUIMgrInf {
    /**
     * Created lazily by addSwivelPrevGrp or onSwivelPrevSurfaceInitialized and reset to null only
     * in unbindSwivelPrevViewGroups; the add and remove helpers touch it while holding
     * mSyncViewGrpLock.
     */
    public SwivelGLViewGrp mSwivelPrevGrp = null;
    protected SwivelShotCtxInf mSwShotCtxInf = null;
    /**
     * Guards mSwivelPrevGrp and the moves of views between it and the base group. Java monitors
     * are reentrant, so checkAndAddSwivelComponent can call addSwivelPrevGrp while already holding
     * it.
     */
    protected Object mSyncViewGrpLock = new Object();
    /**
     * Position the indicator view had in the base group before it moved into the swivel group, so
     * removeSwivelPrevGrp can put it back in the same slot; 0 means append at the end.
     */
    protected int mBackupIdxIndi = 0;
    /**
     * Same as the indicator backup, but for the recording-time view.
     */
    protected int mBackupIdxTime = 0;
    /**
     * True when both previews are saved as one combined file, false for two separate files.
     * createUi reads it from the saved setting and changeSaveOption updates it; it also chooses
     * the recording manager and the on-screen message.
     */
    public boolean mSaveAsShowing = false;
    private SwivelDualRecordingUIMgr mDualRecordingUIMgr;
    private SwivelDualRecordingSecondCamera mSecondCamera = null;
    /**
     * Points at either the single-file or the multi-file manager, never a third object; it stays
     * null until createUi runs selectDualRecordingMgr and is cleared in unbind, so every
     * forwarding method checks it for null.
     */
    private SwivelDualRecordingMgr mDualRecordingMgr = null;
    private SwivelDualRecordingSingleRecMgr mDualRecordingSingleRecMgr;
    private SwivelDualRecordingMultiRecMgr mDualRecordingMultiRecMgr;
    /**
     * Set together with mMainPreviewArea only through setSecondPreviewArea, and read by
     * onZoomStart to place the zoom text over both previews.
     */
    private Position mSecondPreviewArea = null;
    private Position mMainPreviewArea = null;
    /**
     * Set in startCamDevice when the GL preview visibility equals 0, and consumed by the first
     * main-preview frame to show the blur cover; unload and stop clear it.
     */
    private boolean mNeedBlurCover = false;
    /**
     * Created with a count of one in startCamDevice, counted down by the first main-preview frame,
     * and awaited by the second camera's first-frame callback, so the second preview is positioned
     * only after the main one has started.
     */
    private CountDownLatch mMainPreviewWaitLatch;
    /**
     * Serialises the surface-initialised, started and destroyed callbacks.
     * onSwivelPrevSurfaceInitialized takes this lock before mSyncViewGrpLock, so code that needs
     * both should take them in that order.
     */
    protected Object mSyncSurface = new Object();
    /**
     * Opens the second camera only when it is not already open, so a repeated command does not
     * open it twice.
     */
    private Runnable mSecondCameraOpenRunnable = new Runnable() {
        @Override
        public void run() {
            if (SwivelDualRecordingMode.this.mSecondCamera != null && !SwivelDualRecordingMode.this.mSecondCamera.isSecondCameraOpend()) {
                SwivelDualRecordingMode.this.mSecondCamera.openSecondCamera();
            }
        }
    };
    /**
     * Queued after the open runnable, under its own command id, by startCamDevice and by the main
     * preview's first frame.
     */
    private Runnable mSecondCameraStartPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            if (SwivelDualRecordingMode.this.mSecondCamera != null) {
                SwivelDualRecordingMode.this.mSecondCamera.startPreviewForSecondCamera();
            }
        }
    };
    /**
     * Stops the second preview before closing the device; used by unload, stop and
     * notifyingFinish.
     */
    public Runnable mSecondCameraCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (SwivelDualRecordingMode.this.mSecondCamera != null) {
                SwivelDualRecordingMode.this.mSecondCamera.stopSecondPreview();
                SwivelDualRecordingMode.this.mSecondCamera.closeSecondCamera();
            }
        }
    };
    /**
     * Stops the second preview but keeps the device open; queued from stopCamDevice.
     */
    public Runnable mSecondCameraStopPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            if (SwivelDualRecordingMode.this.mSecondCamera != null) {
                SwivelDualRecordingMode.this.mSecondCamera.stopSecondPreview();
            }
        }
    };
    /**
     * The three message codes; the handler below switches on the same literal values 0, 1 and 2.
     */
    private static final int MSG_UPDATE_RECODING_TIME = 0;
    private static final int MSG_HIDE_RATIO_GUIDE_POPUP = 1;
    private static final int MSG_CLEAR_RECORDING_TIME = 2;
    /**
     * Uses the callback-only Handler constructor, so messages run on the looper of the thread that
     * builds the mode. Message 0 reschedules itself once a second while recording time is
     * non-zero.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            CamLog.d("CameraApp", "[dual] what : " + msg.what);
            switch (msg.what) {
                // Message 1 hides the ratio guide text, then deliberately runs the message 2
                // branch as well, resetting the time display.
                case 1:
                    if (SwivelDualRecordingMode.this.mDualRecordingUIMgr != null) {
                        SwivelDualRecordingMode.this.mDualRecordingUIMgr.updateRatioGuideText(false, true);
                    }
                    // falls through: hiding the ratio guide also clears the recording time
                case 2:
                    SwivelDualRecordingMode.this.mDualRecordingUIMgr.updateRecordingTime("00:00:00");
                    break;
                // Elapsed-time tick. After updateRecordingTime succeeds it toggles the record-time
                // blink and posts the next tick in 1000 ms; when the time is 0 it drops any
                // pending ticks, which ends the loop.
                case 0:
                    if (SwivelDualRecordingMode.this.updateRecordingTime()) {
                        SwivelDualRecordingMode.this.mDualRecordingUIMgr.toggleRecordingRecTime();
                        SwivelDualRecordingMode.this.mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        SwivelDualRecordingMode.this.mHandler.removeMessages(0);
                    }
                    return false;
            }
            return false;
        }
    });

    public SwivelDualRecordingMode(ShotCtxInf shotCtxInf) {
        super(shotCtxInf);
        // mSwShotCtxInf stays null when the context is not a swivel context; the rest of this
        // class reaches swivel features through casts on mSCInf instead.
        if (shotCtxInf instanceof SwivelShotCtxInf) {
            this.mSwShotCtxInf = (SwivelShotCtxInf) shotCtxInf;
        }
        // The UI manager and the second camera get this object twice, once for each callback
        // interface it implements.
        this.mDualRecordingUIMgr = new SwivelDualRecordingUIMgr(this, this);
        this.mSecondCamera = new SwivelDualRecordingSecondCamera(this, this);
        this.mDualRecordingSingleRecMgr = new SwivelDualRecordingSingleRecMgr(this);
        this.mDualRecordingMultiRecMgr = new SwivelDualRecordingMultiRecMgr(this);
        // Mode key string that identifies this shot mode to the parent classes.
        this.mShotModeName = "mode_swivel_dual_recording";
    }

    @Override
    public void start() {
        super.start();
        boolean needSwivelSetup = this.mSCInf.getAct().mSwivelStarted;
        // If the activity started in swivel mode but the device is no longer in the swivel state,
        // checkAndAddSwivelComponent returns false and the swivel views are moved back into the
        // base group.
        if (needSwivelSetup && !checkAndAddSwivelComponent()) {
            checkAndRemoveSwivelComponent();
        }
        if (this.mSecondCamera != null) {
            // Marks the second camera as closed on each start, so the open runnable actually opens
            // it after the first main-preview frame.
            this.mSecondCamera.setSecondCameraOpened(false);
        }
        // Builds the dual-recording views 500 ms after start and cancels any pending ratio-guide
        // hide message.
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (SwivelDualRecordingMode.this.mDualRecordingUIMgr != null) {
                    SwivelDualRecordingMode.this.mDualRecordingUIMgr.setupView();
                    SwivelDualRecordingMode.this.mHandler.removeMessages(1);
                }
            }
        }, 500);
        // Shows which save option is active: the combined-file text when mSaveAsShowing is true,
        // the separate-files text otherwise.
        this.mSCInf.showMsgText(this.mSCInf.getActCtx().getString(this.mSaveAsShowing ? R.string.dual_recording_save_as_showing : R.string.dual_recording_discrete_save), 1);
    }

    @Override
    public void createUi() {
        super.createUi();
        if (this.mDualRecordingUIMgr != null) {
            // The UI manager builds its views first; then the save option is read from settings,
            // and only after that are the ratio list updated and the manager chosen, because both
            // depend on mSaveAsShowing.
            this.mDualRecordingUIMgr.createUi();
            this.mHandler.removeMessages(1);
            // Any stored value other than exactly "save_as_showing", including null, selects the
            // two-file mode.
            this.mSaveAsShowing = "save_as_showing".equals(this.mSCInf.getSettingValue("key_dual_recording_save_option"));
            this.mDualRecordingUIMgr.updateRatioList(true, true);
            selectDualRecordingMgr();
        }
        setDegree(getSCInf().getOrientationDegree(true));
    }

    /**
     * Returns true whenever the device is in the swivel state, even if both groups were already
     * attached, and false otherwise without touching any view.
     */
    public boolean checkAndAddSwivelComponent() {
        if (this.mSCInf.isSwivelState()) {
            synchronized (this.mSyncViewGrpLock) {
                // Moves the indicator and time views only when the group is missing or not yet
                // marked as added, so repeated calls do not move them twice.
                if (!(this.mSwivelPrevGrp != null && this.mSwivelPrevGrp.isSwivelAdded())) {
                    addSwivelPrevGrp();
                }

                if (this.mSwivelPrevGrp != null) {
                    // The focus manager's swivel-mode flag records whether the focus views already
                    // live in the swivel group; they are moved only when it is off.
                    if (!((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                        addSwivelPrevExternalGrp();
                    } else {
                        CamLog.i("CameraApp", "##[SWIVEL]- Already has been added for focus in swivel state.");
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Undoes checkAndAddSwivelComponent, but only outside the swivel state, restoring views and
     * focus views one at a time depending on where each currently is.
     */
    public void checkAndRemoveSwivelComponent() {
        if (!this.mSCInf.isSwivelState()) {
            if (this.mSwivelPrevGrp != null && this.mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            if (this.mSwivelPrevGrp != null && ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                removeSwivelPrevExternalGrp();
            }
        }
    }

    @Override
    public void loadExternalGLcomponent() {
        super.loadExternalGLcomponent();
        // The swivel views are attached after the parent's external components are loaded, so they
        // are removed from a base group that already contains them.
        checkAndAddSwivelComponent();
    }

    @Override
    protected void loadFocusGLcomponent() {
        CamLog.d("CameraApp", "##[SWIVEL] loadFocusGLcomponent, isFOcusSwivelMode : " + ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode());
        // When focus is in swivel mode, the flag is turned off so the base group can be
        // registered, the base group is then dropped from the swivel registration, and the flag is
        // turned back on to re-register the swivel preview group. The remove before the add keeps
        // that group from being registered twice.
        if (((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(false);
            this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mBaseGrp);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(true);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
        } else {
            this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
        }
    }

    @Override
    public void unloadGLcomponent() {
        // Besides the parent's components, detaches the swivel preview group from the GL context
        // if one exists.
        super.unloadGLcomponent();
        if (this.mSwivelPrevGrp != null) {
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    @Override
    protected void unloadFocusGLComponent() {
        CamLog.d("CameraApp", "##[SWIVEL] unloadFocusGLComponent, isFocusSwivelMode : " + ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode());
        // Where the focus views are detached from depends on which group they currently sit in, as
        // recorded by the focus manager's swivel flag.
        if (((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            removeSwivelPrevExternalGrp();
        } else {
            this.mSCInf.getFocusMgr().removeGLBaseViewGroup(this.mBaseGrp);
        }
    }

    @Override
    public void unloadExternalGLcomponent() {
        super.unloadExternalGLcomponent();
    }

    @Override
    public void unbindGLcomponent() {
        super.unbindGLcomponent();
        // Swivel views are dropped forcibly here and the group reference is cleared, so the next
        // swivel surface builds a fresh group.
        unbindSwivelPrevViewGroups();
    }

    @Override
    public void unbind() {
        // The second camera object is unbound and released here; later runnables and
        // isDualPreviewReady see null and do nothing or return false.
        super.unbind();
        if (this.mSecondCamera != null) {
            this.mSecondCamera.setSecondCameraOpened(false);
            this.mSecondCamera.unbind();
            this.mSecondCamera = null;
        }
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.unbind();
        }
        // Pending ratio-guide hide and time-tick messages are cancelled so they do not run against
        // released managers.
        this.mHandler.removeMessages(1);
        this.mHandler.removeMessages(0);
        this.mDualRecordingMultiRecMgr = null;
        this.mDualRecordingSingleRecMgr = null;
        this.mDualRecordingMgr = null;
    }

    @Override
    public void destroyUi() {
        // Also cancels the ratio-guide and tick messages, since both call into the UI manager.
        super.destroyUi();
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.destroyUi();
        }
        this.mHandler.removeMessages(1);
        this.mHandler.removeMessages(0);
    }

    /**
     * Moves the indicator and recording-time views from the base group into the swivel preview
     * group, remembering each one's former index. Each view is unloaded, switched to its swivel
     * layout and reloaded before being added, so it is rebuilt for the new surface.
     */
    protected void addSwivelPrevGrp() {
        synchronized (this.mSyncViewGrpLock) {
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - s");
            if (this.mSwivelPrevGrp == null) {
                this.mSwivelPrevGrp = new SwivelGLViewGrp(this);
            }
            this.mSwivelPrevGrp.reInit();
            // The index is taken before removeView, because after the removal the view is no
            // longer in the base group.
            this.mBackupIdxIndi = this.mBaseGrp.getIdx(this.mIndi.getGLView());
            this.mBaseGrp.removeView(this.mIndi.getGLView());
            this.mIndi.unload();
            ((SwivelIndicators) this.mIndi).setIndicatorSwivelMode(true);
            this.mIndi.load();
            this.mSwivelPrevGrp.addView(this.mIndi.getGLView());
            this.mBackupIdxTime = this.mBaseGrp.getIdx(this.mTimeView.getGLView());
            this.mBaseGrp.removeView(this.mTimeView.getGLView());
            this.mTimeView.unload();
            ((SwivelRecordingTimeView) this.mTimeView).setRectimeSwivelMode(true);
            this.mTimeView.load();
            this.mSwivelPrevGrp.addView(this.mTimeView.getGLView());
            // Marks the move as done so checkAndAddSwivelComponent and the remove paths know the
            // views are in the swivel group.
            this.mSwivelPrevGrp.setSwivelAdded(true);
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - e");
        }
    }

    /**
     * Moves focus drawing to the swivel preview group: base registration removed, focus manager
     * reloaded with swivel mode on, then the swivel group registered.
     */
    protected void addSwivelPrevExternalGrp() {
        synchronized (this.mSyncViewGrpLock) {
            if (this.mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevExternalGrp - s");
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mBaseGrp);
                this.mSCInf.getFocusMgr().unload();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(true);
                this.mSCInf.getFocusMgr().load();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
                CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevExternalGrp - e");
            }
        }
    }

    /**
     * Reverses addSwivelPrevGrp. Each view keeps swivel mode on while it is detached and unloaded,
     * has its texture deleted, and is then switched back to base mode and reloaded before
     * returning to the base group.
     */
    protected void removeSwivelPrevGrp() {
        synchronized (this.mSyncViewGrpLock) {
            if (this.mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - s");
                ((SwivelIndicators) this.mIndi).setIndicatorSwivelMode(true);
                this.mSwivelPrevGrp.removeView(this.mIndi.getGLView());
                this.mIndi.unload();
                this.mIndi.deleteTexture();
                ((SwivelIndicators) this.mIndi).setIndicatorSwivelMode(false);
                this.mIndi.load();
                // The saved index is used only if it falls strictly between 0 and the base group's
                // child count. For example, a backup of 3 with 5 children inserts at 3 and resets
                // the backup to 0, while 0, or 7 with 5 children, appends at the end.
                if (this.mBackupIdxIndi <= 0 || this.mBackupIdxIndi >= this.mBaseGrp.getChildSize()) {
                    this.mBaseGrp.addView(this.mIndi.getGLView());
                } else {
                    this.mBaseGrp.addView(this.mBackupIdxIndi, this.mIndi.getGLView());
                    this.mBackupIdxIndi = 0;
                }
                ((SwivelRecordingTimeView) this.mTimeView).setRectimeSwivelMode(true);
                this.mSwivelPrevGrp.removeView(this.mTimeView.getGLView());
                this.mTimeView.unload();
                this.mTimeView.deleteTexture();
                ((SwivelRecordingTimeView) this.mTimeView).setRectimeSwivelMode(false);
                this.mTimeView.load();
                if (this.mBackupIdxTime <= 0 || this.mBackupIdxTime >= this.mBaseGrp.getChildSize()) {
                    this.mBaseGrp.addView(this.mTimeView.getGLView());
                } else {
                    this.mBaseGrp.addView(this.mBackupIdxTime, this.mTimeView.getGLView());
                    this.mBackupIdxTime = 0;
                }
                this.mSwivelPrevGrp.setSwivelAdded(false);
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - e");
            }
        }
    }

    /**
     * Reverse of addSwivelPrevExternalGrp: the swivel group is unregistered while the flag is on,
     * the focus manager is unloaded with its texture deleted, and it is reloaded in base mode
     * before the base group is registered again.
     */
    protected void removeSwivelPrevExternalGrp() {
        synchronized (this.mSyncViewGrpLock) {
            if (this.mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevExternalGrp - s");
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(true);
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
                this.mSCInf.getFocusMgr().unload();
                this.mSCInf.getFocusMgr().deleteTexture();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(false);
                this.mSCInf.getFocusMgr().load();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(this.mBaseGrp);
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevExternalGrp - e");
            }
        }
    }

    /**
     * Clears every child without restoring them to the base group.
     */
    protected void unbindSwivelPrevViewGroups() {
        synchronized (this.mSyncViewGrpLock) {
            if (this.mSwivelPrevGrp != null) {
                this.mSwivelPrevGrp.removeAllViewsForcely();
                this.mSwivelPrevGrp = null;
            }
        }
    }

    @Override
    public void onLazyInitializeDone(boolean hasPostLoad) {
        super.onLazyInitializeDone(hasPostLoad);
        // Shows the swivel background view once lazy initialisation is done, if a background
        // manager exists.
        if (this.mSwivelBGMgr != null) {
            this.mSwivelBGMgr.showBGView();
        }
    }

    @Override
    public void onSwivelStateChanged(int oldOrientation) {
        // Display values are refreshed before the angle manager lays out again against the new
        // screen bound; the dual-recording views are rebuilt on the UI thread afterwards.
        RC.updateDisplayValue();
        reInitExtComponents(oldOrientation);
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (SwivelDualRecordingMode.this.mDualRecordingUIMgr != null) {
                    SwivelDualRecordingMode.this.mDualRecordingUIMgr.setupView();
                }
            }
        });
    }

    public void reInitExtComponents(int oldOrientation) {
        this.mSCInf.getAngleMgr().loadAngleBottomMargin();
        this.mSCInf.getAngleMgr().initLayout(this.mSCInf.getGLCtx().getScreenBound());
    }

    /**
     * Lays out the indicator, recording time and focus views inside the given boundary, but only
     * when postSwivelChanged matches the current swivel state. A call for the opposite state, or
     * with a null boundary, does nothing.
     */
    public void onSwivelPrevGLSurfaceViewInitialized(Position boundary, boolean postSwivelChanged) {
        if (boundary != null && postSwivelChanged == this.mSCInf.isSwivelState()) {
            int h;
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - s");
            int[] wh = Utils.getLCDsize(this.mSCInf.getActCtx(), true, this.mSCInf.isSwivelState());
            int LCDsize_w = wh[0];
            int LCDsize_h = wh[1];
            // Named the opposite way round: the indicator's QFL margin is used as the right margin
            // below, and its top margin as the top margin.
            int iconTopMargin = this.mIndi.getQflMargin();

            int quickButton_Margin = this.mIndi.getTopMargin();
            int quickButton_Size = this.mIndi.getItemSize();
            GLPosParam posGetter = this.mIndi.getGLView().getPosParam();
            // The indicator column is one item wide and half the LCD height tall, pinned to the
            // right edge.
            posGetter.setSize(quickButton_Size, LCDsize_h / 2);
            posGetter.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
            posGetter.setMargin(0, quickButton_Margin, iconTopMargin, 0);
            this.mIndi.getGLView().setPosParam(posGetter, boundary, this.mSCInf.isSwivelState());

            GLPosParam posSetter = this.mTimeView.getGLView().getPosParam();
            posSetter.setSize(this.mTimeView.getLayoutSize()[0], this.mTimeView.getLayoutSize()[1]);
            posSetter.addRule(GLPosParam.ALIGN.CENTER_HORI);
            posSetter.setMargin(0, this.mTimeView.getRectimeTopMargin(), 0, 0);
            this.mTimeView.getGLView().setPosParam(posSetter, boundary, this.mSCInf.isSwivelState());
            // Recording state gives visibility value 0 to the time view, every other state gives
            // 8.
            if (ST.get().isRecState()) {
                h = 0;
            } else {
                h = 8;
            }
            this.mTimeView.setVisible(h);

            // The focus manager's swivel flag is set to postSwivelChanged only for initLayout and
            // then restored, so this layout pass does not change which group focus is registered
            // with.
            boolean swivelModeTemp = ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode();
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(postSwivelChanged);
            this.mSCInf.getFocusMgr().initLayout(boundary);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(swivelModeTemp);

            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - e");
        }
    }

    /**
     * Lays out the shutter group and its buttons inside the control surface. Every button size
     * comes from a resource-scaled size and shrinks to 90 percent on the largest content-size
     * setting, for example 200 becomes 180.
     */
    public void onSwivelControlSurfaceViewInitialized(Position boundary) {
        if (this.mBaseGrp != null && this.mShutterGrp != null && boundary != null) {
            int w;
            int h;
            int[] wh = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            // The two LCD dimensions are read in swapped order; w, taken from wh[1], is used as
            // the shutter group width and in the pause-button margin below.
            w = wh[1];
            h = wh[0];
            boolean isMaxContentSize = RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;
            int shutterH = RC.get(this.mSCInf.getActCtx()).getShutterGRHeight();
            int bottomH = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
            GLPosParam posSetter = this.mShutterGrp.getPosParam();
            // The shutter group height excludes the navigation bar, and its bottom margin lifts it
            // above both the navigation bar and the drum.
            posSetter.setSize(w, shutterH - bottomH);
            posSetter.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            posSetter.setMargin(0, 0, 0, bottomH + RC.get(this.mSCInf.getActCtx()).getDrumHeight());
            this.mShutterGrp.setPosParam(posSetter);

            int recY = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f);
            if (isMaxContentSize) {
                recY = (int) (((float) recY) * 0.9f);
            }
            // The record button's size is kept, because the pause/resume margin below is measured
            // from it.
            int recBtnSize = recY;
            posSetter = this.mRecBtn.getGLView().getPosParam();
            posSetter.setSize(recY, recY);
            posSetter.addRule(GLPosParam.ALIGN.CENTER);
            this.mRecBtn.getGLView().setPosParam(posSetter);

            recY = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxContentSize) {
                recY = (int) (((float) recY) * 0.9f);
            }
            posSetter = this.mGalleryBtn.getGLView().getPosParam();
            posSetter.setSize(recY, recY);
            posSetter.addRule(GLPosParam.ALIGN.CENTER_VERT);
            posSetter.setMargin(RC.get(this.mSCInf.getActCtx()).getGalleryLeftMargin(), 0, 0, 0);
            this.mGalleryBtn.getGLView().setPosParam(posSetter);

            recY = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxContentSize) {
                recY = (int) (((float) recY) * 0.9f);
            }
            posSetter = this.mSwapCameraBtn.getGLView().getPosParam();
            posSetter.setSize(recY, recY);
            posSetter.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            posSetter.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.06f), 0);
            this.mSwapCameraBtn.getGLView().setPosParam(posSetter);

            recY = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxContentSize) {
                recY = (int) (((float) recY) * 0.9f);
            }
            posSetter = this.mLiveSnapshotBtn.getGLView().getPosParam();
            posSetter.setSize(recY, recY);
            posSetter.addRule(GLPosParam.ALIGN.CENTER_VERT);
            posSetter.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
            this.mLiveSnapshotBtn.getGLView().setPosParam(posSetter);
            // The live-snapshot button is positioned but given visibility value 8 straight after.
            this.mLiveSnapshotBtn.setVisibility(8);

            recY = RC.get(this.mSCInf.getActCtx()).getSize(false, 43.0f);
            if (isMaxContentSize) {
                recY = (int) (((float) recY) * 0.9f);
            }
            posSetter = this.mRecPauseResumeBtn.getGLView().getPosParam();
            posSetter.setSize(recY, recY);
            posSetter.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            // Right margin m = w/2 - recBtn/2 - gap - size, which puts the button's left edge just
            // right of the centred record button. With w=1080, recBtn=200, gap=13 and size=100,
            // m=327 and the left edge is at 1080-327-100=653=540+100+13.
            posSetter.setMargin(0, 0, (w / 2) - (recBtnSize / 2) - RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.0125f) - recY, 0);
            this.mRecPauseResumeBtn.getGLView().setPosParam(posSetter);
            this.mRecPauseResumeBtn.setVisibility(8);

            // Quick-function buttons, zoom wheel, angle, engine and timer layouts are refreshed
            // after the buttons, the last four against the same boundary.
            this.mQfls.initLayout();
            this.mQfls.changeModeAnimation(true);
            this.mWheelZoom.initLayout();

            this.mSCInf.getAngleMgr().loadAngleBottomMargin();
            this.mSCInf.getAngleMgr().initLayout(boundary);
            this.mSCInf.getEngineLdr().initLayout(boundary);
            this.mSCInf.getTimerMgr().initLayout(boundary);
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position boundary) {
        // Main GL surface setup: the base group fills the boundary and preview items are laid out
        // according to the swivel state, then the control surface is laid out and the base group
        // is attached.
        if (this.mBaseGrp != null && this.mShutterGrp != null && boundary != null) {
            synchronized (this.mSyncSurface) {
                CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
                this.mBaseGrp.setPosition(boundary.left, boundary.top, boundary.width, boundary.height);
                // In the started swivel state only the focus control group is laid out here,
                // because the preview items belong to the swivel surface.
                if (this.mSCInf.isSwivelState() && this.mSCInf.getAct().mSwivelStarted) {
                    ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).initLayoutForControlGrp(boundary);
                } else {
                    // Passing false passes the guard in onSwivelPrevGLSurfaceViewInitialized only
                    // when not in the swivel state. If the device is in swivel state but
                    // mSwivelStarted is false, that call does nothing.
                    onSwivelPrevGLSurfaceViewInitialized(boundary, false);
                }
                onSwivelControlSurfaceViewInitialized(boundary);
                // The base group is added to the GL context only after every child has its
                // position.
                this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
                CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
            }
        }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewStarted() {
        synchronized (this.mSyncSurface) {
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            // When the swivel preview surface starts, the swivel views are moved in if needed, and
            // the dual-recording views are rebuilt on the UI thread.
            checkAndAddSwivelComponent();
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (SwivelDualRecordingMode.this.mDualRecordingUIMgr != null) {
                        SwivelDualRecordingMode.this.mDualRecordingUIMgr.setupView();
                    }
                }
            });
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-e");
        }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewDestroyed() {
        synchronized (this.mSyncSurface) {
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewDestroyed-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            // When the swivel surface is destroyed, the views and the focus views return to the
            // base group before the group is detached from the GL context.
            if (this.mSwivelPrevGrp != null && this.mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            if (this.mSwivelPrevGrp != null && ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                // Runs only while the focus manager reports swivel mode, meaning the focus views
                // are still registered with the swivel group.
                removeSwivelPrevExternalGrp();
            }
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewDestroyedOther() {
        // Same clean-up as onSwivelPrevGLSurfaceViewDestroyed, but without the surface lock and
        // without moving the focus views back.
        if (this.mSwivelPrevGrp != null) {
            if (this.mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    @Override
    public void onSwivelPrevSurfaceInitialized(Position boundary) {
        // Creates or repositions the swivel preview group for the new surface. The group is built
        // and attached to the GL context only while the device is in the swivel state.
        synchronized (this.mSyncSurface) {
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            // The group is created and positioned under the view-group lock, nested inside the
            // surface lock.
            synchronized (this.mSyncViewGrpLock) {
                if (this.mSwivelPrevGrp == null) {
                    this.mSwivelPrevGrp = new SwivelGLViewGrp(this);
                }
                this.mSwivelPrevGrp.setPosition(boundary.left, boundary.top, boundary.width, boundary.height);
            }
            // If not in the swivel state, the group keeps its new position but is neither laid out
            // nor added to the GL context.
            if (checkAndAddSwivelComponent()) {
                this.mSwivelPrevGrp.reInit();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).reInitUi();
                // Passing true makes the layout guard succeed here, because
                // checkAndAddSwivelComponent only returned true in the swivel state.
                onSwivelPrevGLSurfaceViewInitialized(boundary, true);
                ((SwivelGLCtx) this.mSCInf.getGLCtx()).addSwivelPrevComponentDirect(this.mSwivelPrevGrp);
                this.mSwivelPrevGrp.printChildren();
                CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - e, mSwivelPrevGrp : " + this.mSwivelPrevGrp.hashCode());
            }
        }
    }

    @Override
    public void load() {
        // As in start, the second camera is marked closed so the next main-preview frame reopens
        // it.
        super.load();
        if (this.mSecondCamera != null) {
            this.mSecondCamera.setSecondCameraOpened(false);
        }
        this.mSCInf.showMsgText(this.mSCInf.getActCtx().getString(this.mSaveAsShowing ? R.string.dual_recording_save_as_showing : R.string.dual_recording_discrete_save), 1);
    }

    @Override
    public void unload() {
        super.unload();
        // Releases the recorder's persistent surface, then cancels any queued open and queues a
        // close, so the second camera does not stay open after unload.
        VideoRecorder.releasePersistentSurface();
        this.mSCInf.getCamCtx().removeCmd(700, this.mSecondCameraOpenRunnable);
        this.mSCInf.getCamCtx().sendCmd(702, this.mSecondCameraCloseRunnable);
        this.mNeedBlurCover = false;
    }

    @Override
    public void stop() {
        // Drops a pending open, queues a close, and stops the GL context from drawing the second
        // preview.
        super.stop();
        this.mSCInf.getCamCtx().removeCmd(700, this.mSecondCameraOpenRunnable);
        this.mSCInf.getCamCtx().sendCmd(702, this.mSecondCameraCloseRunnable);
        ((SwivelGLCtx) getSCInf().getGLCtx()).setDrawSecondPreview(false);
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.stop();
        }
        this.mNeedBlurCover = false;
    }

    @Override
    public void startCamDevice() {
        super.startCamDevice();
        // Remembers whether the GL preview visibility is 0 when the device starts, so the first
        // frame can cover it with a blur.
        this.mNeedBlurCover = this.mSCInf.getGLCtx().getPrevVisibility() == 0;
        // Removing before sending leaves at most one queued start-preview command.
        this.mSCInf.getCamCtx().removeCmd(703, this.mSecondCameraStartPreviewRunnable);
        this.mSCInf.getCamCtx().sendCmd(703, this.mSecondCameraStartPreviewRunnable);
        // A new latch for each device start. The second camera's first-frame callback waits on it
        // until the main preview delivers a frame.
        this.mMainPreviewWaitLatch = new CountDownLatch(1);
    }

    @Override
    public void stopCamDevice(boolean keepPreview) {
        // Stops the second preview, restores the GL context's dual-recording texture id, and drops
        // the latch so a late second-camera frame does not wait.
        super.stopCamDevice(keepPreview);
        this.mSCInf.getCamCtx().removeCmd(704, this.mSecondCameraStopPreviewRunnable);
        this.mSCInf.getCamCtx().sendCmd(704, this.mSecondCameraStopPreviewRunnable);
        ((SwivelGLCtx) this.mSCInf.getGLCtx()).restoreDualRecordingTextureId();
        // With the latch null, onSecondCameraOneShotCallback skips the wait entirely.
        this.mMainPreviewWaitLatch = null;
    }

    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        // Reached on the main camera's first preview frame; this is where the second camera's open
        // is triggered.
        if (this.mNeedBlurCover) {
            CamLog.i("CameraApp", "[dual] show blur cover");
            this.mSCInf.getGLCtx().showPreviewBlurCover(true);
        }
        // Cancelling before re-sending queues exactly one open and one start-preview per
        // main-preview start, in that order.
        this.mSCInf.getCamCtx().removeCmd(700, this.mSecondCameraOpenRunnable);
        this.mSCInf.getCamCtx().removeCmd(703, this.mSecondCameraStartPreviewRunnable);
        getSCInf().getCamCtx().sendCmd(700, this.mSecondCameraOpenRunnable);
        getSCInf().getCamCtx().sendCmd(703, this.mSecondCameraStartPreviewRunnable);
        // Releases a second-camera callback that may be blocked waiting for this frame.
        if (this.mMainPreviewWaitLatch != null) {
            this.mMainPreviewWaitLatch.countDown();
        }
        // The flash indicator is shown only when the flash-mode setting is exactly "on".
        if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
            setFlashIndicatorVisibility(true);
        }
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> qfls, int expandType, QFLBtns.QflBtnInf qflInf) {
        // While recording, the quick functions are continuous focus (only when focus is tap-only)
        // and flash or reflector. When idle, they are settings and the save option (skipped under
        // maximum power saving) plus flash or reflector.
        if (qfls != null) {
            if (isInRecording()) {
                if (this.mSCInf.getFocusMgr().getIsOnlyTAF()) {
                    qfls.add(new GLQFLItemCAF(this));
                }
                if (CameraDeviceUtils.isFlashSupported(getCameraId())) {
                    qfls.add(new GLQFLItemFlashVideo(this));
                } else if (isAvailableReflector()) {
                    qfls.add(new GLQFLItemVideoReflector(qflInf));
                }
            } else {
                if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
                    qfls.add(new GLQFLItemSetting(qflInf));
                    // The save-option item's selected index is 0 for the combined file and 1 for
                    // separate files.
                    qfls.add(new GLQFLItemDualRecordingSaveOption(qflInf, this.mSaveAsShowing).updateSelIdx(!this.mSaveAsShowing ? 1 : 0));
                }
                // Idle flash is offered when the current camera has flash, or when the camera id
                // is 2 and camera 0 has flash; otherwise a reflector is offered if one is
                // available.
                if (CameraDeviceUtils.isFlashSupported(getCameraId()) || (getCameraId() == 2 && CameraDeviceUtils.isFlashSupported(0))) {
                    qfls.add(new GLQFLItemFlashVideo(qflInf));
                } else if (isAvailableReflector()) {
                    qfls.add(new GLQFLItemVideoReflector(qflInf));
                }
            }
        }
    }

    @Override
    public boolean onQFLClicked(int id) {
        // Ids 1001 and 1002 switch the save option to separate files or to the combined file, and
        // refresh the icon of quick-function item 100. Any other id goes to the parent.
        switch (id) {
            case 1001:
                // Refused while recording, before the second preview is ready, in camera edit
                // mode, or while the mode guide shows; see isBlockingState.
                if (isBlockingState()) {
                    return false;
                }
                this.mQfls.updateQFL(100, R.drawable.selector_qfl_dual_recording_discrete_save);
                this.mQfls.getQFLItem(100).setContentsDesc();
                this.mSaveAsShowing = false;
                changeSaveOption(false);
                return true;
            case 1002:
                if (isBlockingState()) {
                    return false;
                }
                this.mQfls.updateQFL(100, R.drawable.selector_qfl_dual_recording_save_as_showing);
                this.mQfls.getQFLItem(100).setContentsDesc();
                this.mSaveAsShowing = true;
                changeSaveOption(true);
                return true;
            default:
                return super.onQFLClicked(id);
        }
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        this.mSCInf.isSwivelState();
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // The dual-recording video size cannot be changed from the settings menu, and the frame
        // grid is forced off; restoreSettingMenuOthers restores the grid.
        this.mSCInf.getSettingCtx().setSettingMenuEnable("key_swivel_dual_recording_video_size", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_frame_grid", "off", false);
    }

    @Override
    public void onQuickViewOpen(boolean pending) {
        if (this.mDualRecordingUIMgr != null) {
            // The ratio list gets visibility value 0 when quick view is not pending, and 8 when it
            // is.
            this.mDualRecordingUIMgr.setRatioListVisibility(!pending ? 0 : 8);
        }
    }

    @Override
    protected void prepareGLRecording() {
        // This and the other GL recording methods delegate to the selected manager and do nothing
        // before createUi has chosen one.
        if (this.mDualRecordingMgr != null) {
            this.mDualRecordingMgr.prepareGLRecording();
        }
    }

    @Override
    protected void stopGLRecording() {
        if (this.mDualRecordingMgr != null) {
            this.mDualRecordingMgr.stopGLRecording();
        }
    }

    @Override
    public void startRecorder() {
        // The parent starts the recorder first, then the selected manager receives the same start
        // info. After that the UI switches to recording, and the ratio guide and ratio list are
        // refreshed with any pending hide cancelled.
        super.startRecorder();
        if (this.mDualRecordingMgr != null) {
            this.mDualRecordingMgr.startRecorder(this.mStartRecorderInfo);
        }
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.startRecording();
            this.mHandler.removeMessages(1);
            this.mDualRecordingUIMgr.updateRatioGuideText(false, true);
            this.mDualRecordingUIMgr.updateRatioList(false, true);
        }
    }

    @Override
    public void stopRecorder() {
        super.stopRecorder();
        // Stops the time ticks, restores the idle UI and ratio list, and sends message 2 to reset
        // the displayed time to zero.
        this.mHandler.removeMessages(0);
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.stopRecording();
            this.mHandler.removeMessages(1);
            this.mDualRecordingUIMgr.updateRatioList(true, true);
            this.mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void videoRecorderRelease() {
        // After the parent releases the recorder, the manager's own resources are released and
        // ticks stop.
        super.videoRecorderRelease();
        if (this.mDualRecordingMgr != null) {
            this.mDualRecordingMgr.videoRecorderRelease();
        }
        this.mHandler.removeMessages(0);
    }

    @Override
    public boolean isGLRecordingCondition() {
        // Without a selected manager, GL recording is reported as not possible.
        if (this.mDualRecordingMgr == null) {
            return false;
        }
        return this.mDualRecordingMgr.isGLRecordingCondition();
    }

    @Override
    protected void startGLRecording() {
        if (this.mDualRecordingMgr != null) {
            this.mDualRecordingMgr.startGLRecording();
        }
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        ((SwivelGLCtx) this.mSCInf.getGLCtx()).swapDualRecordingCameraId();
        // Only swaps which camera the GL context treats as main, and returns false whatever the
        // outcome.
        return false;
    }

    @Override
    public void addRequesters(CameraParameters parameter) {
        // Camera parameter requests for this mode come from a dedicated requester command, which
        // is run at once.
        new CmdAddRequesterDualRecording(this).set(parameter).run();
    }

    private void selectDualRecordingMgr() {
        CamLog.i("CameraApp", "[dual] isDualRecording : " + (this.mSaveAsShowing ? " Single Recording (1-file)" : " Multi Recording (2-file)"));
        // Save-as-showing selects the single-file manager, otherwise the multi-file manager; the
        // recording type is set to 0 for single-file and 1 for two-file.
        if (this.mSaveAsShowing) {
            this.mDualRecordingMgr = this.mDualRecordingSingleRecMgr;
        } else {
            this.mDualRecordingMgr = this.mDualRecordingMultiRecMgr;
        }
        DualRecordingUtils.setDualRecordingType(!this.mSaveAsShowing ? 1 : 0);
    }

    @Override
    protected boolean needDualRecordingVideoSize(String videoSize) {
        // A dual-recording video size is needed only for the combined-file option with a square
        // size; for example "1080x1080" gives true, while a non-square size or separate files give
        // false.
        if (!this.mSaveAsShowing) {
            return false;
        }
        int[] sizes = Utils.sizeStringToArray(videoSize);
        if (sizes[0] == sizes[1]) {
            return true;
        }
        return false;
    }

    @Override
    public void onSecondCameraOneShotCallback() {
        CamLog.i("CameraApp", "[dual] second Camera oneShotCallback");
        try {
            // The wait runs only when a latch exists and has not yet been counted down. It blocks
            // the calling thread for at most 3000 ms; on a timeout the code simply continues.
            if (!(this.mMainPreviewWaitLatch == null || this.mMainPreviewWaitLatch.getCount() != 1)) {
                CamLog.i("CameraApp", "[dual] wait main camera start");
                this.mMainPreviewWaitLatch.await(3000, TimeUnit.MILLISECONDS);
                // Clearing the latch after the wait means later second-camera frames do not wait
                // again.
                this.mMainPreviewWaitLatch = null;
                CamLog.i("CameraApp", "[dual] wait main camera end");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A square video size places the second preview using the preview margins: full margin
        // width and half the margin height. Otherwise it is 37.5 percent wide with 16:9 height,
        // using integer division: w=400 gives 400/9=44, so 704.
        if (isDualRecordingOneByOneRatio()) {
            ((SwivelGLCtx) getSCInf().getGLCtx()).setSecondPreviewPosition(MarginProvider.PREV_MARGIN.WIDTH.val(), MarginProvider.PREV_MARGIN.HEIGHT.val() / 2);
        } else {
            int w = RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.375f);
            ((SwivelGLCtx) getSCInf().getGLCtx()).setSecondPreviewPosition(w, (w / 9) * 16);
        }
        ((SwivelGLCtx) this.mSCInf.getGLCtx()).onDualRecordingReady();
    }

    public boolean isDualPreviewReady() {
        // Readiness is just whether the second camera reports being open; after unbind it is never
        // ready.
        if (this.mSecondCamera == null) {
            return false;
        }
        return this.mSecondCamera.isSecondCameraOpend();
    }

    public boolean isDualRecordingCameraEditMode() {
        return ((SwivelGLCtx) this.mSCInf.getGLCtx()).isDualRecordingCameraEditMode();
    }

    public void onDualRecordingEditBegin() {
        CamLog.i("CameraApp", "");
        showModeInitGuideButton(false, false);
    }

    public void onDualRecordingEditEnd() {
        CamLog.i("CameraApp", "");
        showModeInitGuideButton(true, true);
    }

    public void setSecondPreviewArea(Position mainPreview, Position secondPreviewArea) {
        // Ignored unless both areas are given. The second area is converted to a rectangle using
        // the LCD size with its two values swapped, so gestures can target the second preview.
        if (mainPreview != null && secondPreviewArea != null) {
            int[] wh = Utils.getLCDsize(this.mSCInf.getActCtx(), true, this.mSCInf.isSwivelState());
            Rect secondPreviewAreaRect = Utils.convertPositionToRect(secondPreviewArea, wh[1], wh[0]);
            CamLog.i("CameraApp", "[dual] mainPreviewArea : " + mainPreview.toString());
            CamLog.i("CameraApp", "[dual] secondPreviewPosition : " + secondPreviewArea.toString() + " / secondPreviewAreaRect : " + secondPreviewAreaRect.toShortString());
            ((SwivelGestureMgr) this.mSCInf.getGestureMgr()).setDualRecordingSecondPreviewArea(secondPreviewAreaRect);
            this.mMainPreviewArea = mainPreview;
            this.mSecondPreviewArea = secondPreviewArea;
        }
    }

    @Override
    public boolean isDualRecordingOneByOneRatio() {
        String videoSize = this.mSCInf.getSettingValue("key_swivel_dual_recording_video_size");
        // A missing size or the "empty_value" placeholder counts as not square; otherwise the two
        // parsed numbers must be equal.
        if (videoSize == null || "empty_value".equals(videoSize)) {
            return false;
        }
        int[] sizes = Utils.sizeStringToArray(videoSize);
        if (sizes[0] == sizes[1]) {
            return true;
        }
        return false;
    }

    public void changeSaveOption(boolean isSaveAsShowing) {
        CamLog.d("CameraApp", "[dual] isSaveAsShowing : " + isSaveAsShowing);
        // Stores the option in settings, shows the matching message, reselects the manager, and
        // refreshes the video roll.
        this.mSaveAsShowing = isSaveAsShowing;
        this.mSCInf.setSetting("key_dual_recording_save_option", this.mSaveAsShowing ? "save_as_showing" : "save_separatelty", true);
        this.mSCInf.showMsgText(this.mSCInf.getActCtx().getString(this.mSaveAsShowing ? R.string.dual_recording_save_as_showing : R.string.dual_recording_discrete_save), 1);
        selectDualRecordingMgr();
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.updateVideoRoll(true, true);
        }
    }

    @Override
    public void ratioChangedCallback() {
        if (this.mDualRecordingUIMgr != null) {
            // Each ratio change restarts the 3000 ms timer, so the guide text stays up until three
            // seconds after the last change, when message 1 hides it.
            this.mHandler.removeMessages(1);
            this.mHandler.sendEmptyMessageDelayed(1, 3000);
            this.mDualRecordingUIMgr.updateRatioGuideText(true, true);
        }
    }

    @Override
    public boolean isSaveAsShowing() {
        return this.mSaveAsShowing;
    }

    @Override
    public boolean isBlockingState() {
        // Used by the save-option clicks; any one of these four conditions is enough to block.
        return isInRecording() || !isDualPreviewReady() || isDualRecordingCameraEditMode() || this.mSCInf.getInitGuideMgr().isModeGuideVisible();
    }

    @Override
    public void setupSupportedAngle() {
        // In the swivel state with the rear camera, the angle manager gets unsupported-angle value
        // 7 and is marked unsupported; otherwise the parent decides.
        if (this.mSCInf.isSwivelState() && isRearCamera()) {
            this.mSCInf.getAngleMgr().setunSupportedAngle(7);
            this.mSCInf.getAngleMgr().setSupported(false);
            return;
        }
        super.setupSupportedAngle();
    }

    @Override
    public int getCameraIdFromPref() {
        int cameraId = super.getCameraIdFromPref();
        // In the swivel state the preference is overridden with the swivel camera id; the parent's
        // value is used only outside it.
        if (this.mSCInf.isSwivelState()) {
            return CameraConstants.SWIVEL_CAMERA;
        }
        return cameraId;
    }

    @Override
    protected boolean hasFilterLimitation() {
        return true;
    }

    @Override
    public String makeFileName(int type, int cameraId, String prefixTitle, boolean isTemp, String tagFlag) {
        // Names come from the parent's longer overload with the take time for the tag, plus a
        // fixed "_Dual_01" suffix.
        return makeFileName(type, cameraId, prefixTitle, FileNamer.get().getTakeTime(tagFlag), isTemp, tagFlag) + "_Dual_01";
    }

    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        // These support flags are global and set from here; updateSupportedMode turns off a
        // further set per camera.
        PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt = false;
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.HDR10.mSpt = false;
        PropMgr.SUPPORT.TRACKING_AF.mSpt = false;
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = true;
        PropMgr.SUPPORT.LDU_INITIAL_HELP.mSpt = true;
        PropMgr.SUPPORT.HAL_SIGNATURE.mSpt = false;
    }

    @Override
    public boolean isCurModeInitOnSwivel() {
        return true;
    }

    @Override
    public void updateSupportedMode(int cameraId) {
        super.updateSupportedMode(cameraId);
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
        PropMgr.SUPPORT.AE_CONTROL.mSpt = false;
        PropMgr.SUPPORT.TOUCH_FOCUS.mSpt = false;
        PropMgr.SUPPORT.LOOP_REC.mSpt = false;
    }

    @Override
    public void setPrevMargin() {
        // For a square dual size the preview margins are computed here, and the parent is not
        // called.
        if (isDualRecordingOneByOneRatio()) {
            ListPreference listPref = getPrevlistPref();
            if (listPref == null) {
                CamLog.w("CameraApp", "###ShotCtx-setPrevMargin, listPref is null, return!");
                return;
            }
            // The preview size from the list preference's extra info has its first value doubled,
            // treating the square size as two previews side by side.
            int[] dis = Utils.sizeStringToArray(listPref.getExtraInfo(2));
            int[] size = Utils.getLCDsize(this.mSCInf.getActCtx(), true, this.mSCInf.isSwivelState());
            dis[0] = dis[0] * 2;
            CamLog.i("CameraApp", "##[SWIVEL] size[0], size[1] = " + dis[0] + ", " + dis[1] + ", lcdSize[0], lcdSize[1] = " + size[0] + ", " + size[1]);
            // If the doubled size is larger than the LCD, it is scaled to fit while keeping the
            // aspect ratio. Example: dis {1080,1080} becomes {2160,1080}; with LCD {2000,1080} and
            // notch use on, ratio 0.5 gives {2000,1000}, START 0 and TOP (1080-1000)/2=40.
            if (dis[0] > size[0]) {
                float ratio = ((float) dis[1]) / dis[0];
                dis[0] = ConfigurationUtil.isFullVisionUsingNotchArea() ? size[0] : size[0] - RC.get(this.mSCInf.getActCtx()).getNotchDisplayHeight();
                dis[1] = Math.round(dis[0] * ratio);
            }
            int startMargin = (size[0] - dis[0]) / 2;
            // HEIGHT takes the first dimension and WIDTH the second, matching the LCD values used
            // to centre them.
            MarginProvider.PREV_MARGIN.HEIGHT.mVal = dis[0];
            MarginProvider.PREV_MARGIN.WIDTH.mVal = dis[1];
            MarginProvider.PREV_MARGIN.START.mVal = startMargin;
            MarginProvider.PREV_MARGIN.TOP.mVal = (size[1] - dis[1]) / 2;
            CamLog.i("CameraApp", "###ShotCtx-setPrevMargin, PREV_MARGIN-(START, TOP, WIDTH, HEIGHT) = (" + MarginProvider.PREV_MARGIN.START.mVal + ", " + MarginProvider.PREV_MARGIN.TOP.mVal + ", " + MarginProvider.PREV_MARGIN.WIDTH.mVal + ", " + MarginProvider.PREV_MARGIN.HEIGHT.mVal + ")");
            // The activity's mirror layout is updated after the new margins are published.
            this.mSCInf.getAct().changeMirrorModeLayout();
            return;
        }
        super.setPrevMargin();
    }

    @Override
    public void changeVideoSize(String prefSize, String videoSize, boolean isPopup) {
        // After the parent changes the size, the ratio list and video roll are refreshed so they
        // match the new size.
        super.changeVideoSize(prefSize, videoSize, isPopup);
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.updateRatioList(true, false);
            this.mDualRecordingUIMgr.updateVideoRoll(true, false);
        }
    }

    @Override
    public void onZoomStart() {
        super.onZoomStart();
        // The zoom text is shown only when both preview areas are known, the second preview is
        // ready, and the UI manager exists.
        if (!(this.mMainPreviewArea == null || this.mSecondPreviewArea == null || !isDualPreviewReady() || this.mDualRecordingUIMgr == null)) {
            this.mDualRecordingUIMgr.updateZoomTextLocation(this.mMainPreviewArea, this.mSecondPreviewArea);
            this.mDualRecordingUIMgr.setZoomTextVisibility(true);
        }
    }

    @Override
    public void onZoomEnd() {
        super.onZoomEnd();
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.setZoomTextVisibility(false);
        }
    }

    @Override
    public void onScaleGesture(int codeStart, int codeEnd) {
        // Pinch gestures only refresh the zoom ratio text; the parent's gesture handling is not
        // called.
        if (this.mDualRecordingUIMgr != null) {
            this.mDualRecordingUIMgr.updateZoomRatioText();
        }
    }

    @Override
    public boolean isZoomAvailable() {
        // Zoom is turned off when the size is not square and the cameras are swapped; otherwise
        // the parent decides.
        if (!isDualRecordingOneByOneRatio() && ((SwivelGLCtx) this.mSCInf.getGLCtx()).isDualRecordingSwapCameraId()) {
            return false;
        }
        return super.isZoomAvailable();
    }

    @Override
    public boolean isZoomWheelSupported() {
        return false;
    }

    @Override
    public void setModeGuideType() {
        if (this.mSCInf.getInitGuideMgr() != null) {
            // Mode guide type 19 is set only when an initial-guide manager exists.
            this.mSCInf.getInitGuideMgr().setModeGuideType(19);
        }
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> menuList) {
        if (menuList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        // The given list is cleared and refilled with this mode's resolution and function entries
        // in a fixed order.
        menuList.clear();
        menuList.add("section_resolution");
        menuList.add(PropMgr.get(this).getVideoSizeKey());
        menuList.add("hevc-mode");
        menuList.add("key_video_steady");
        menuList.add("section_function");
        menuList.add("key_shutter_sound");
        menuList.add("key_tag_location");
        menuList.add("key_storage");
        menuList.add("help");
    }

    @Override
    protected String getRecordingTextExtra() {
        return this.mSCInf.getActCtx().getString(isSaveAsShowing() ? R.string.dual_recording_save_as_showing : R.string.dual_recording_discrete_save);
    }

    @Override
    public void updateRecordingUi() {
        CamLog.i("CameraApp", "");
        super.updateRecordingUi();
        // The first elapsed-time tick is sent 1500 ms after the parent updates the recording UI;
        // after that the handler ticks every 1000 ms.
        this.mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    public boolean updateRecordingTime() {
        CamLog.i("CameraApp", "");
        if (this.mDualRecordingUIMgr != null) {
            // Returns false when the timer reads 0, which stops the tick loop. Example: 3725000 ms
            // gives minute 62, hour 1 and second 5, shown as "01:02:05".
            long recTime = getRecTimerVideoTime(4);
            CamLog.i("CameraApp", "recTime : " + recTime);
            if (recTime != 0) {
                long minute = recTime / 60000;
                long hour = minute / 60;
                long sec = (recTime / 1000) % 60;
                String str = String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hour), Long.valueOf(minute % 60), Long.valueOf(sec)});
                CamLog.i("CameraApp", "##[SWIVEL]-updateRecordingTime, timeStr : " + str);
                this.mDualRecordingUIMgr.updateRecordingTime(str);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSupportedSwapInRecording() {
        // Whether the swap button stays during recording depends on the device's position-edit
        // support; showSwapCameraBtnAnimation then keeps it visible.
        return FunctionProperties.isSupportedDualRecordingPositionEdit();
    }

    @Override
    protected void showSwapCameraBtnAnimation(boolean isShow, AnimatorListener listener) {
        if (this.mSwapCameraBtn != null) {
            // Shows the swap button only if it is hidden. It is hidden only when swapping during
            // recording is not supported.
            if (isShow) {
                if (!this.mSwapCameraBtn.isVisible()) {
                    this.mSwapCameraBtn.showAnimation(listener);
                }
            } else if (!isSupportedSwapInRecording()) {
                this.mSwapCameraBtn.hideAnimation(listener);
            }
        }
    }

    @Override
    protected void showLiveSnapshotBtnAnimation(boolean isShow) {
        // In the swivel state the live-snapshot button is never animated.
        if (!this.mSCInf.isSwivelState()) {
            super.showLiveSnapshotBtnAnimation(isShow);
        }
    }

    @Override
    public void restoreSettingMenuOthers() {
        super.restoreSettingMenuOthers();
        this.mSCInf.getSettingCtx().restoreSettingValue("key_frame_grid");
    }

    @Override
    public void onRecPauseResumeBtnClicked() {
        // Pause or resume needs the minimum recording time and a passed interval check. With video
        // state 512 it pauses and with 768 it resumes; any other state does nothing.
        if (this.mRecTimer != null && this.mRecTimer.checkMinRecTime()) {
            if (!TimeIntervalChecker.get().checkTimeInterval(1)) {
                CamLog.w("CameraApp", "###[VIDEO]-PAUSE/RESUME time interval check, return.");
            } else if (ST.get().getVidSt() == 512) {
                if (!this.mRecTimer.isAllowPause()) {
                    CamLog.w("CameraApp", "###[VIDEO]-mRecTimer.isAllowPause false, return.");
                    return;
                }
                // Pause order: GL recording, then the recorder, then the dual manager, then the
                // pause callback.
                if (isGLRecordingCondition()) {
                    this.mSCInf.getGLCtx().resumeAndPauseRecording(false);
                }
                VideoRecorder.pause();
                if (this.mDualRecordingMgr != null) {
                    this.mDualRecordingMgr.pauseRecording();
                }
                onRecPaused();
            } else if (ST.get().getVidSt() == 768) {
                // Resume calls the recorder and the dual manager but not the GL context.
                VideoRecorder.resume();
                if (this.mDualRecordingMgr != null) {
                    this.mDualRecordingMgr.resumeRecording();
                }
                onRecResumed();
            }
        }
    }

    @Override
    public boolean needGalleryBtnMove() {
        return false;
    }

    @Override
    public boolean onRecBtnClicked() {
        // Recording cannot start in camera edit mode or before the second camera is open.
        if (isDualRecordingCameraEditMode() || !isDualPreviewReady()) {
            return false;
        }
        return super.onRecBtnClicked();
    }

    @Override
    public void notifyingFinish() {
        // On finish, a close command is queued only if the second camera is currently open.
        if (this.mSecondCamera != null && this.mSecondCamera.isSecondCameraOpend()) {
            this.mSCInf.getCamCtx().sendCmd(702, this.mSecondCameraCloseRunnable);
        }
    }
}
