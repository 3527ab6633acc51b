/*
 * Adds swivel-screen handling to the slow-motion shot mode. Its main job is to move the indicator
 * view, the recording-time view and the focus manager's views between the main base group and a
 * separate swivel preview group, depending on whether the device is in swivel state. GL surface
 * callbacks (init, start, destroy) drive those moves and lay out the shutter controls, the
 * indicators and the time view. mSyncSurface wraps whole surface callbacks and super.init(), and
 * mSyncViewGrpLock guards the swivel group; where both are held, mSyncSurface is taken first.
 * Other overrides change angle, zoom, camera-id, guide-text and rotation behaviour while in swivel
 * state.
 */
package com.lge.camera.app.swivel.slowMotion;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.SlowMotionMode;
import com.lge.camera.app.swivel.SwivelGLCtx;
import com.lge.camera.app.swivel.SwivelGLViewGrp;
import com.lge.camera.app.swivel.SwivelIndicators;
import com.lge.camera.app.swivel.SwivelRecordingTimeView;
import com.lge.camera.app.swivel.SwivelShotCtxInf;
import com.lge.camera.app.swivel.focus.SwivelFocusMgr;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.device.CameraManager;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

/**
 * Most swivel branches test mSCInf.isSwivelState() each time they run, so one mode instance can
 * switch between the normal and swivel layouts without being rebuilt.
 */
public class SwivelSlowMotionMode extends SlowMotionMode {
    /**
     * Group drawn on the swivel preview surface. It is created lazily, dropped again in
     * unbindSwivelPrevViewGroups, and its isSwivelAdded flag records whether the indicator and
     * time views currently live in it.
     */
    public SwivelGLViewGrp mSwivelPrevGrp = null;
    /**
     * Stays null when the context passed in is not a SwivelShotCtxInf.
     */
    protected SwivelShotCtxInf mSwShotCtxInf = null;
    /**
     * Guards creation, filling and emptying of mSwivelPrevGrp. Add and remove helpers re-enter it
     * from checkAndAddSwivelComponent; Java monitors are reentrant, so that nested locking cannot
     * block itself.
     */
    protected Object mSyncViewGrpLock = new Object();
    /**
     * Child index the indicator view had in mBaseGrp before it moved to the swivel group. The
     * value 0 means "no saved index", so the view is appended on return.
     */
    protected int mBackupIdxIndi = 0;
    protected int mBackupIdxTime = 0;
    /**
     * Swivel state captured once in init(). setRotateLayout and isCurModeInitOnSwivel read this
     * snapshot, not the live state.
     */
    private boolean mIsInitOnSwivel = false;
    /**
     * Serializes init() with the surface-created, started and destroyed callbacks, so those
     * callbacks never run while the parent mode is half-initialized.
     */
    protected Object mSyncSurface = new Object();

    /**
     * Keeps the swivel-typed view of the context only when the concrete type allows it.
     */
    public SwivelSlowMotionMode(ShotCtxInf sc) {
        super(sc);
        if (sc instanceof SwivelShotCtxInf) {
            this.mSwShotCtxInf = (SwivelShotCtxInf) sc;
        }
    }

    @Override
    public void init() {
        // Recorded before super.init() so the snapshot reflects the state the mode was built for.
        this.mIsInitOnSwivel = this.mSCInf.isSwivelState();
        CamLog.d("CameraApp", "##[SWIVEL]- mIsInitOnSwivel = " + this.mIsInitOnSwivel);

        synchronized (this.mSyncSurface) {
            super.init();
        }
    }

    /**
     * When the activity has started swivel handling, this first tries to attach the swivel views.
     * If that returns false (not in swivel state), it detaches any that are still attached from an
     * earlier swivel session.
     */
    @Override
    public void start() {
        super.start();
        if (this.mSCInf.getAct().mSwivelStarted && !checkAndAddSwivelComponent()) {
            checkAndRemoveSwivelComponent();
        }
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public boolean isCurModeInitOnSwivel() {
        return this.mIsInitOnSwivel;
    }

    /**
     * The shutter background is hidden on unload in swivel state. The value 8 is the same one
     * shutterGrpBgAnimation leaves on the view when it ends hidden.
     */
    @Override
    public void unload() {
        super.unload();
        if (this.mSCInf.isSwivelState() && this.mShutterGrpBg != null) {
            this.mShutterGrpBg.setVisible(8);
        }
    }

    /**
     * Returns false only when not in swivel state. Otherwise it returns true, even when everything
     * was already attached and nothing changed.
     */
    public boolean checkAndAddSwivelComponent() {
        if (!this.mSCInf.isSwivelState()) {
            return false;
        }
        synchronized (this.mSyncViewGrpLock) {
            // The group is (re)filled when it does not exist yet or its added flag is clear. This
            // makes repeated calls from start, loadExternalGLcomponent and the surface callbacks
            // idempotent.
            if (this.mSwivelPrevGrp == null || !this.mSwivelPrevGrp.isSwivelAdded()) {
                addSwivelPrevGrp();
            }
            if (this.mSwivelPrevGrp != null) {
                // Focus views are moved only once; if the focus manager already reports swivel
                // mode, moving them again would detach and reload them for nothing.
                if (!((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                    addSwivelPrevExternalGrp();
                } else {
                    CamLog.i("CameraApp", "##[SWIVEL]- Already has been added for focus in swivel state.");
                }
            }
        }
        return true;
    }

    /**
     * Mirror of checkAndAddSwivelComponent, but it acts only outside swivel state. It undoes
     * whichever of the two moves (indicator/time views, focus views) is still in effect.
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
        checkAndAddSwivelComponent();
    }

    /**
     * In swivel focus mode, the focus manager is first switched off swivel mode so the base group
     * can be registered as a normal group and then removed from the swivel list. It is then
     * switched back on, and the swivel group is removed and re-added so it appears exactly once.
     */
    @Override
    protected void loadFocusGLcomponent() {
        CamLog.d("CameraApp", "##[SWIVEL] loadFocusGLcomponent, isFOcusSwivelMode : " + ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode());
        if (((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(false);
            this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mBaseGrp);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(true);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
            // Returning here skips the plain registration below, which is only for the non-swivel
            // case.
            return;
        }
        this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
    }

    /**
     * Detaches the swivel preview group from the swivel GL context after the parent has unloaded
     * its own components.
     */
    @Override
    public void unloadGLcomponent() {
        super.unloadGLcomponent();
        if (this.mSwivelPrevGrp != null) {
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    /**
     * If the focus views sit in the swivel group, removeSwivelPrevExternalGrp moves them back and
     * re-registers the base group. Otherwise they are simply detached from the base group.
     */
    @Override
    protected void unloadFocusGLComponent() {
        CamLog.d("CameraApp", "##[SWIVEL] unloadFocusGLComponent, isFocusSwivelMode : " + ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode());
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

    /**
     * Dropping the swivel group here means the next addSwivelPrevGrp or
     * onSwivelPrevSurfaceInitialized builds a fresh one.
     */
    @Override
    public void unbindGLcomponent() {
        super.unbindGLcomponent();
        unbindSwivelPrevViewGroups();
    }

    /**
     * Moves the indicator and time views from mBaseGrp into the swivel group. Each view is
     * unloaded, switched into swivel mode and reloaded before it is added, so it rebuilds its
     * content for the swivel surface. Indices are saved so removeSwivelPrevGrp can put the views
     * back in place.
     */
    protected void addSwivelPrevGrp() {
        synchronized (this.mSyncViewGrpLock) {
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - s");
            if (this.mSwivelPrevGrp == null) {
                this.mSwivelPrevGrp = new SwivelGLViewGrp(this);
            }
            this.mSwivelPrevGrp.reInit();
            // The index must be read before removeView, because afterwards the view is no longer a
            // child of mBaseGrp.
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
            // Setting this flag last lets checkAndAddSwivelComponent and the destroy callbacks see
            // a finished move.
            this.mSwivelPrevGrp.setSwivelAdded(true);
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - e");
        }
    }

    /**
     * Moves the focus manager's views to the swivel group. The base group is unregistered while
     * swivel mode is still off, then the manager is reloaded in swivel mode and bound to
     * mSwivelPrevGrp.
     */
    protected void addSwivelPrevExternalGrp() {
        synchronized (this.mSyncViewGrpLock) {
            if (this.mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevExternalGrp - s");
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mBaseGrp);
                // Unloading before the mode flag changes and reloading after it lets the focus
                // manager rebuild its views for the new target surface.
                this.mSCInf.getFocusMgr().unload();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(true);
                this.mSCInf.getFocusMgr().load();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
                CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevExternalGrp - e");
            }
        }
    }

    /**
     * Reverse of addSwivelPrevGrp. Each view is taken out of the swivel group while still flagged
     * as swivel, its texture is deleted, and it is reloaded in normal mode before it goes back
     * into mBaseGrp.
     */
    protected void removeSwivelPrevGrp() {
        synchronized (this.mSyncViewGrpLock) {
            if (this.mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - s");
                ((SwivelIndicators) this.mIndi).setIndicatorSwivelMode(true);
                // The swivel flag is set to true just above, so removeView and unload act on the
                // view in its swivel form.
                this.mSwivelPrevGrp.removeView(this.mIndi.getGLView());
                this.mIndi.unload();
                this.mIndi.deleteTexture();
                ((SwivelIndicators) this.mIndi).setIndicatorSwivelMode(false);
                this.mIndi.load();
                // A saved index is used only if it lies from 1 to childSize-1. For example, a
                // saved 3 with 5 children inserts at 3 and clears the saved value; a saved 0, or
                // one that is out of range, appends the view. A view that started at index 0
                // therefore comes back at the end.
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
                // Same rule as for the indicator, using the time view's own saved index.
                if (this.mBackupIdxTime <= 0 || this.mBackupIdxTime >= this.mBaseGrp.getChildSize()) {
                    this.mBaseGrp.addView(this.mTimeView.getGLView());
                } else {
                    this.mBaseGrp.addView(this.mBackupIdxTime, this.mTimeView.getGLView());
                    this.mBackupIdxTime = 0;
                }
                // Clearing the flag lets a later checkAndAddSwivelComponent move the views again.
                this.mSwivelPrevGrp.setSwivelAdded(false);
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - e");
            }
        }
    }

    /**
     * Reverse of addSwivelPrevExternalGrp. The mode is forced to swivel so the swivel group can be
     * unregistered, and textures are deleted after unload. The manager is then reloaded in normal
     * mode and mBaseGrp is registered through the swivel-aware add method.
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
     * Forcibly empties the group and drops the reference, without restoring views to mBaseGrp.
     */
    protected void unbindSwivelPrevViewGroups() {
        synchronized (this.mSyncViewGrpLock) {
            if (this.mSwivelPrevGrp != null) {
                this.mSwivelPrevGrp.removeAllViewsForcely();
                this.mSwivelPrevGrp = null;
            }
        }
    }

    /**
     * Refreshes cached display values, then lays the angle manager out again against the current
     * screen bounds.
     */
    @Override
    public void onSwivelStateChanged(int direction) {
        RC.updateDisplayValue();
        reInitExtComponents(direction);
    }

    public void reInitExtComponents(int direction) {
        this.mSCInf.getAngleMgr().loadAngleBottomMargin();
        this.mSCInf.getAngleMgr().initLayout(this.mSCInf.getGLCtx().getScreenBound());
    }

    /**
     * Lays out the indicator, time view and focus views for the given surface position. It does
     * nothing when position is null or when swivelMode does not match the live swivel state, so a
     * stale callback for the other screen is ignored.
     */
    public void onSwivelPrevGLSurfaceViewInitialized(Position position, boolean swivelMode) {
        if (position != null && swivelMode == this.mSCInf.isSwivelState()) {
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - s");
            // The swivel state is passed so the LCD size returned matches the screen that is
            // active.
            int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true, this.mSCInf.isSwivelState());
            int selectedGrpWidth = lcdSize[1];
            int selectedGrpWidth2 = lcdSize[0];
            // The right margin comes from the indicator's own value in swivel state and from the
            // quick-button dimension otherwise.
            int rightMargin = this.mSCInf.isSwivelState() ? this.mIndi.getQflMargin() : Utils.getPx(getSCInf().getActCtx(), R.dimen.quick_button_margin);
            int topMargin = this.mIndi.getTopMargin();
            int topMarginPos = this.mIndi.getItemSize();
            GLPosParam params = this.mIndi.getGLView().getPosParam();
            // The indicator is sized to its item size by half of lcdSize[1]. For example,
            // lcdSize[1] = 2400 gives a height of 1200.
            params.setSize(topMarginPos, selectedGrpWidth / 2);
            params.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
            params.setMargin(0, topMargin, rightMargin, 0);
            this.mIndi.getGLView().setPosParam(params, position, this.mSCInf.isSwivelState());
            int left = 0;
            GLPosParam params2 = this.mTimeView.getGLView().getPosParam();
            params2.setSize(this.mTimeView.getLayoutSize()[0], this.mTimeView.getLayoutSize()[1]);
            params2.addRule(GLPosParam.ALIGN.CENTER_HORI);
            params2.setMargin(0, this.mTimeView.getRectimeTopMargin(), 0, 0);
            this.mTimeView.getGLView().setPosParam(params2, position, this.mSCInf.isSwivelState());
            // The time view is shown (0) only while recording; otherwise it gets 8, the value the
            // animation code uses for a hidden view.
            if (!ST.get().isRecState()) {
                left = 8;
            }
            this.mTimeView.setVisible(left);
            // The focus manager's mode is set to swivelMode only for initLayout and then restored,
            // so its layout targets the requested surface without changing which group it is
            // attached to.
            boolean curSwivelMode = ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode();
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(swivelMode);
            this.mSCInf.getFocusMgr().initLayout(position);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(curSwivelMode);
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - e");
        }
    }

    /**
     * Lays out the shutter group and its buttons on the control surface, then re-runs layout for
     * the quick settings, zoom wheel, angle, engine, timer, ASMR and quad-mic parts. It does
     * nothing if the base group, the shutter group or position is missing.
     */
    public void onSwivelControlSurfaceViewInitialized(Position position) {
        Position position2 = position;
        if (!(this.mBaseGrp == null || this.mShutterGrp == null || position2 == null)) {
            int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            int lcdHeight = lcdSize[1];
            int lcdWidth = lcdSize[0];
            int commandBtnGrpHeight = RC.get(this.mSCInf.getActCtx()).getCommandButtonHeight();
            int navibarHeight = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
            GLPosParam params = this.mShutterGrp.getPosParam();
            // The shutter group is lcdHeight wide, and its height is the command-button height
            // minus the navigation bar. For example, 300 - 100 = 200.
            params.setSize(lcdHeight, commandBtnGrpHeight - navibarHeight);
            params.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            // The bottom margin lifts the group above both the navigation bar and the drum, for
            // example 100 + drum height.
            params.setMargin(0, 0, 0, navibarHeight + RC.get(this.mSCInf.getActCtx()).getDrumHeight());
            this.mShutterGrp.setPosParam(params);
            // On the largest content-size setting, every button below is shrunk to 90%. For
            // example, a 200 px record button becomes (int) 180.0 = 180.
            boolean isMaxSize2 = RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;
            int recStopBtnWidth = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f);
            if (isMaxSize2) {
                recStopBtnWidth = (int) (((float) recStopBtnWidth) * 0.9f);
            }
            GLPosParam params2 = this.mRecBtn.getGLView().getPosParam();
            params2.setSize(recStopBtnWidth, recStopBtnWidth);
            params2.addRule(GLPosParam.ALIGN.CENTER);
            this.mRecBtn.getGLView().setPosParam(params2);
            int galleryWidth = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxSize2) {
                galleryWidth = (int) (((float) galleryWidth) * 0.9f);
            }
            GLPosParam params3 = this.mGalleryBtn.getGLView().getPosParam();
            params3.setSize(galleryWidth, galleryWidth);
            params3.addRule(GLPosParam.ALIGN.CENTER_VERT);
            params3.setMargin(RC.get(this.mSCInf.getActCtx()).getGalleryLeftMargin(), 0, 0, 0);
            this.mGalleryBtn.getGLView().setPosParam(params3);
            int liveSnapWidth = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxSize2) {
                liveSnapWidth = (int) (((float) liveSnapWidth) * 0.9f);
            }
            GLPosParam params4 = this.mLiveSnapshotBtn.getGLView().getPosParam();
            params4.setSize(liveSnapWidth, liveSnapWidth);
            params4.addRule(GLPosParam.ALIGN.CENTER_VERT);
            params4.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
            this.mLiveSnapshotBtn.getGLView().setPosParam(params4);
            // The live-snapshot button is laid out but hidden.
            this.mLiveSnapshotBtn.setVisibility(8);
            int swapCameraWidth2 = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxSize2) {
                swapCameraWidth2 = (int) (((float) swapCameraWidth2) * 0.9f);
            }
            GLPosParam params5 = this.mSwapCameraBtn.getGLView().getPosParam();
            params5.setSize(swapCameraWidth2, swapCameraWidth2);
            params5.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            params5.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0);
            this.mSwapCameraBtn.getGLView().setPosParam(params5);
            // In swivel state the swap-camera button is hidden. showSwapCameraBtnAnimation also
            // does nothing then, so the button is not shown again.
            if (this.mSCInf.isSwivelState()) {
                this.mSwapCameraBtn.setVisibility(8);
            }
            int pauseResumeWidth = RC.get(this.mSCInf.getActCtx()).getSize(false, 43.0f);
            if (isMaxSize2) {
                pauseResumeWidth = (int) (((float) pauseResumeWidth) * 0.9f);
            }
            GLPosParam params6 = this.mRecPauseResumeBtn.getGLView().getPosParam();
            params6.setSize(pauseResumeWidth, pauseResumeWidth);
            params6.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            // The pause/resume button is placed just left of the centred record button. Its right
            // margin is half the width minus half the record button, minus a small percentage gap,
            // minus the pause button's own width. For example, with lcdHeight 1080, a 200 px
            // record button, a 13 px gap and a 100 px pause button: 540 - 100 - 13 = 427, and 427
            // - 100 = 327.
            int recStopBtnRightMargin = (lcdHeight / 2) - (recStopBtnWidth / 2);
            recStopBtnRightMargin -= RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.0125f);
            params6.setMargin(0, 0, recStopBtnRightMargin - pauseResumeWidth, 0);
            this.mRecPauseResumeBtn.getGLView().setPosParam(params6);
            // The pause/resume button is laid out but stays hidden here.
            this.mRecPauseResumeBtn.setVisibility(8);
            this.mQfls.initLayout();
            this.mQfls.changeModeAnimation(true);
            this.mWheelZoom.initLayout();
            this.mSCInf.getAngleMgr().loadAngleBottomMargin();
            this.mSCInf.getAngleMgr().initLayout(position2);
            this.mSCInf.getEngineLdr().initLayout(position2);
            this.mSCInf.getTimerMgr().initLayout(position2);
            // The ASMR and quad-mic managers are optional, so they are laid out and shown only
            // when present.
            if (this.mASMRMgr != null) {
                this.mASMRMgr.initLayout(position2);
                showASMRbutton(true);
            }
            if (this.mQuadMicMgr != null) {
                this.mQuadMicMgr.onGLSurfaceViewInitialized(position2);
                showQuadbutton(true);
            }
        }
    }

    /**
     * Positions the base group and adds it straight to the GL context. The preview-side layout of
     * indicator, time and focus views runs here only when the swivel preview surface is not in
     * use. Otherwise only the focus control-group layout is done, because
     * onSwivelPrevSurfaceInitialized lays out the rest on the swivel surface.
     */
    @Override
    public void onGLSurfaceViewInitialized(Position position) {
        if (this.mBaseGrp != null && this.mShutterGrp != null && position != null) {
            synchronized (this.mSyncSurface) {
                CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
                this.mBaseGrp.setPosition(position.left, position.top, position.width, position.height);
                if (this.mTimeView != null) {
                    this.mTimeView.setExtraInfoEnable(true);
                }
                // Passing false matches the non-swivel check inside
                // onSwivelPrevGLSurfaceViewInitialized when not in swivel state.
                if (!this.mSCInf.isSwivelState() || !this.mSCInf.getAct().mSwivelStarted) {
                    onSwivelPrevGLSurfaceViewInitialized(position, false);
                } else {
                    ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).initLayoutForControlGrp(position);
                }
                // The control-surface layout runs in both branches.
                onSwivelControlSurfaceViewInitialized(position);
                this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
                this.mSlowMotionPartBtn.onGLSurfaceViewInitialized();
                CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
            }
        }
    }

    /**
     * Runs under mSyncSurface so attaching the swivel views cannot interleave with init or a
     * destroy callback.
     */
    @Override
    public void onSwivelPrevGLSurfaceViewStarted() {
        synchronized (this.mSyncSurface) {
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            checkAndAddSwivelComponent();
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-e");
        }
    }

    /**
     * Undoes both moves that are still in effect, then detaches the swivel group from the swivel
     * GL context.
     */
    @Override
    public void onSwivelPrevGLSurfaceViewDestroyed() {
        synchronized (this.mSyncSurface) {
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewDestroyed-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            // Testing the added flag first keeps removeSwivelPrevGrp from re-adding views that
            // were never moved.
            if (this.mSwivelPrevGrp != null && this.mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            if (this.mSwivelPrevGrp != null && ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                removeSwivelPrevExternalGrp();
            }
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    /**
     * Lighter teardown than onSwivelPrevGLSurfaceViewDestroyed: it restores the indicator and time
     * views and detaches the group, but leaves the focus views and takes no lock.
     */
    @Override
    public void onSwivelPrevGLSurfaceViewDestroyedOther() {
        if (this.mSwivelPrevGrp != null) {
            if (this.mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    /**
     * The swivel background view is shown once lazy initialization has finished, if a background
     * manager exists.
     */
    @Override
    public void onLazyInitializeDone(boolean isDone) {
        super.onLazyInitializeDone(isDone);
        if (this.mSwivelBGMgr != null) {
            this.mSwivelBGMgr.showBGView();
        }
    }

    /**
     * Creates and positions the swivel group under both locks, taking mSyncSurface first and then
     * mSyncViewGrpLock. Only in swivel state does it re-init the group and focus UI, lay out with
     * swivelMode true, and add the group directly to the swivel GL context.
     */
    @Override
    public void onSwivelPrevSurfaceInitialized(Position position) {
        synchronized (this.mSyncSurface) {
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            synchronized (this.mSyncViewGrpLock) {
                // The group may already exist from addSwivelPrevGrp; it is reused so views already
                // moved into it are kept.
                if (this.mSwivelPrevGrp == null) {
                    this.mSwivelPrevGrp = new SwivelGLViewGrp(this);
                }
                this.mSwivelPrevGrp.setPosition(position.left, position.top, position.width, position.height);
            }
            // checkAndAddSwivelComponent returns true only in swivel state, so outside it the
            // group is positioned but not attached.
            if (checkAndAddSwivelComponent()) {
                this.mSwivelPrevGrp.reInit();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).reInitUi();
                onSwivelPrevGLSurfaceViewInitialized(position, true);
                ((SwivelGLCtx) this.mSCInf.getGLCtx()).addSwivelPrevComponentDirect(this.mSwivelPrevGrp);
                this.mSwivelPrevGrp.printChildren();
                CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - e, mSwivelPrevGrp : " + this.mSwivelPrevGrp.hashCode());
            }
        }
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        this.mSCInf.isSwivelState();
    }

    /**
     * Outside swivel state this defers to the parent; in swivel state it does nothing.
     */
    @Override
    protected void showSwapCameraBtnAnimation(boolean show, AnimatorListener listener) {
        if (!this.mSCInf.isSwivelState()) {
            super.showSwapCameraBtnAnimation(show, listener);
        }
    }

    /**
     * Outside swivel state, or with a non-rear camera, this uses the parent's angle setup and then
     * marks angle 4 unsupported. On the rear camera in swivel state, angle 7 is marked
     * unsupported, and angle 1 plus the angle manager are enabled only if the swivel camera
     * supports zoom in slow motion.
     */
    @Override
    public void setupSupportedAngle() {
        if (!this.mSCInf.isSwivelState() || !isRearCamera()) {
            super.setupSupportedAngle();
            this.mSCInf.getAngleMgr().setunSupportedAngle(4);
            return;
        }
        this.mSCInf.getAngleMgr().setunSupportedAngle(7);
        if (getSlowMotionInfo(CameraConstants.SWIVEL_CAMERA).zoomSupported) {
            this.mSCInf.getAngleMgr().setSupportedAngle(1);
            this.mSCInf.getAngleMgr().setSupported(true);
            return;
        }
        this.mSCInf.getAngleMgr().setSupported(false);
    }

    /**
     * In swivel state the swivel camera id is always used, whatever the stored preference says.
     */
    @Override
    public int getCameraIdFromPref() {
        if (this.mSCInf.isSwivelState()) {
            return CameraConstants.SWIVEL_CAMERA;
        }
        return super.getCameraIdFromPref();
    }

    /**
     * Outside swivel state this uses the parent's guide layout. In swivel state, margins and
     * heights are taken as percentages of the screen.
     */
    @Override
    protected void initSlowMotionGuideUI() {
        if (!this.mSCInf.isSwivelState()) {
            super.initSlowMotionGuideUI();
            return;
        }
        Context context = this.mSCInf.getActCtx();
        RelativeLayout.LayoutParams guideTextWrapperParams = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayoutWrapper.getLayoutParams();
        // The top margin is 10.2% of the height-based size and each side margin is 13.85% of the
        // width-based size.
        int topMargin = RC.get(context).getSizeByPercentage(true, 0.102f, true);
        int sideMargin = RC.get(context).getSizeByPercentage(false, 0.1385f, true);
        guideTextWrapperParams.setMargins(sideMargin, topMargin, sideMargin, 0);
        guideTextWrapperParams.height = RC.get(context).getSizeByPercentage(true, 0.242f, true);
        this.mGuideTextRotateLayoutWrapper.setLayoutParams(guideTextWrapperParams);
        RelativeLayout.LayoutParams guideTextleyoutParams = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayout.getLayoutParams();
        // Rule 13 with -1 is RelativeLayout's centre-in-parent rule set to true.
        guideTextleyoutParams.addRule(13, -1);
        this.mGuideTextRotateLayout.setLayoutParams(guideTextleyoutParams);
        // Gravity 17 centres the content both horizontally and vertically.
        this.mGuideTextRotateLayout.setGravity(17);
        RelativeLayout.LayoutParams countTextParams = (RelativeLayout.LayoutParams) this.mPartCountWrapper.getLayoutParams();
        countTextParams.bottomMargin = RC.get(context).getSizeByPercentage(true, 0.5692f, true);
        this.mPartCountWrapper.setLayoutParams(countTextParams);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) this.mPartCountRotateTextView.getLayoutParams();
        // -2 is the layout parameter for wrap-content height.
        params3.height = -2;
        this.mPartCountRotateTextView.setLayoutParams(params3);
        this.mPartProgressTextView.setBackgroundResource(R.drawable.swivel_bg_camera_lable_popup_black);
    }

    /**
     * This uses mIsInitOnSwivel, not the live state, so the rotation rule stays fixed for the
     * whole life of this mode instance.
     */
    @Override
    protected void setRotateLayout(int degree) {
        if (!this.mIsInitOnSwivel) {
            super.setRotateLayout(degree);
        } else if (this.mGuideTextRotateLayout != null && this.mPartCountRotateTextView != null) {
            // On swivel only two orientations are used: 180 stays 180, and any other degree, such
            // as 90 or 270, becomes 0.
            int newDegree = 0;
            if (degree == 180) {
                newDegree = 180;
            }
            this.mGuideTextRotateLayout.rotateLayout(newDegree);
            this.mPartCountRotateTextView.setDegree(newDegree, false);
        }
    }

    /**
     * After the parent handles the frame, the flash indicator is shown when the flash-mode setting
     * equals "on".
     */
    @Override
    protected void onOneShotPreviewCallback(byte[] imgData, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(imgData, camera);
        if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
            setFlashIndicatorVisibility(true);
        }
    }

    /**
     * Sizes the shutter background to the full lcdHeight width and a height from screen ratios.
     * The work runs on the preview GL view when onPrev is true and a GL context exists, and runs
     * immediately otherwise.
     */
    @Override
    public void setShutterBgPos(final boolean onPrev, final boolean isRec) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (SwivelSlowMotionMode.this.mShutterGrpBg != null) {
                    boolean isSwivel = SwivelSlowMotionMode.this.mSCInf.isSwivelState();
                    int realHeight = Utils.getLCDsize(SwivelSlowMotionMode.this.mSCInf.getActCtx(), true)[1];
                    // The video-recording wheel ratio is used only while recording outside swivel
                    // state; every other case uses the preview bottom-margin ratio.
                    int bgHeight = RC.get(SwivelSlowMotionMode.this.mSCInf.getActCtx()).getSizeByPercentage(true, (!isRec || isSwivel) ? RC.get(SwivelSlowMotionMode.this.mSCInf.getActCtx()).getPreviewBottomMarginRatio() : RC.get(SwivelSlowMotionMode.this.mSCInf.getActCtx()).getVideoRecBgHeightWheelRatio());
                    // A non-zero wheel-zoom position replaces the ratio height. For example, a
                    // wheel position of 420 gives a 420 px background whatever the ratio gives.
                    int wheelHeight = SwivelSlowMotionMode.this.getWheelZoomPos(isRec);
                    if (wheelHeight != 0) {
                        bgHeight = wheelHeight;
                    }
                    GLPosParam params = SwivelSlowMotionMode.this.mShutterGrpBg.getPosParam();
                    params.setSize(realHeight, bgHeight);
                    params.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
                    SwivelSlowMotionMode.this.mShutterGrpBg.setPosParam(params, isSwivel ? SwivelSlowMotionMode.this.mSCInf.getGLCtx().getScreenBound() : SwivelSlowMotionMode.this.mSCInf.getGLCtx().getPrevScreenBound());
                }
            }
        };
        // A null GL context also falls back to running immediately, so runOnPrevGLView is never
        // called on null.
        if (!onPrev || this.mSCInf.getGLCtx() == null) {
            action.run();
        } else {
            this.mSCInf.getGLCtx().runOnPrevGLView(action);
        }
    }

    /**
     * In swivel state the parent's background animation is skipped. shutterGrpBgAnimation drives
     * the background there, for example from onZoomBarHide.
     */
    @Override
    public void setShutterGrpBgAni(boolean show) {
        if (!this.mSCInf.isSwivelState()) {
            super.setShutterGrpBgAni(show);
        }
    }

    /**
     * In swivel state, hiding the zoom bar also fades the shutter background out.
     */
    @Override
    public void onZoomBarHide() {
        super.onZoomBarHide();
        if (getSCInf().isSwivelState()) {
            shutterGrpBgAnimation(false);
        }
    }

    /**
     * Fades the shutter background over 300 ms: alpha runs 0 to 1 when showing and 1 to 0 when
     * hiding. The end callback leaves it visible (0) after a show and hidden (8) after a hide.
     */
    public void shutterGrpBgAnimation(final boolean isShow) {
        if (this.mShutterGrpBg != null) {
            this.mShutterGrpBg.startAnimator(isShow ? 0.0f : 1.0f, isShow ? 1.0f : 0.0f, GLAnimatorCreator.TYPE.ALPHA, 300L, new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                    SwivelSlowMotionMode.this.mShutterGrpBg.setVisible(isShow ? 8 : 0);
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    SwivelSlowMotionMode.this.mShutterGrpBg.setVisible(isShow ? 0 : 8);
                }
            });
        }
    }

    /**
     * In swivel state, the zoom and angle support flags are both overwritten with the swivel
     * camera's slow-motion zoom support.
     */
    @Override
    protected void setSlowMotionSupportedMode() {
        super.setSlowMotionSupportedMode();
        if (this.mSCInf.isSwivelState()) {
            PropMgr.SUPPORT.ZOOM.mSpt = getSlowMotionInfo(CameraConstants.SWIVEL_CAMERA).zoomSupported;
            PropMgr.SUPPORT.ANGLE.mSpt = getSlowMotionInfo(CameraConstants.SWIVEL_CAMERA).zoomSupported;
        }
    }

    /**
     * Always reports a filter limitation for this mode, whether in swivel state or not.
     */
    @Override
    protected boolean hasFilterLimitation() {
        return true;
    }

    /**
     * In swivel state zoom needs both the swivel camera's slow-motion zoom support and the
     * parent's own check; otherwise only the parent decides.
     */
    @Override
    public boolean isZoomAvailable() {
        return this.mSCInf.isSwivelState() ? getSlowMotionInfo(CameraConstants.SWIVEL_CAMERA).zoomSupported && super.isZoomAvailable() : super.isZoomAvailable();
    }
}
