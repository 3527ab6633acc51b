/*
 * Adapts the night-lapse shot mode to a device with a swivel second screen by moving the indicator
 * view, the time-lapse recording-time view and the focus manager's GL views between the main base
 * view group and a separate swivel preview view group. Surface callbacks call
 * checkAndAddSwivelComponent and the remove methods, which change group membership under
 * mSyncViewGrpLock, while init and the surface callbacks hold mSyncSurface. The swivel state is
 * read from the shot context on each call, so layouts, camera ids, angle support and button
 * visibility all switch on it. Child indices saved when views leave the base group let the remove
 * path put them back at their earlier positions.
 */
package com.lge.camera.app.swivel;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.timelapse.NightlapseMode;
import com.lge.camera.app.swivel.focus.SwivelFocusMgr;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.device.CameraManager;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class SwivelTimelapseMode extends NightlapseMode {
    /**
     * Created lazily by addSwivelPrevGrp or onSwivelPrevSurfaceInitialized and set back to null
     * only by unbindSwivelPrevViewGroups, so most readers null-check it first.
     */
    public SwivelGLViewGrp mSwivelPrevGrp = null;
    /**
     * Set only when the context passed to the constructor is a SwivelShotCtxInf; otherwise it
     * stays null.
     */
    protected SwivelShotCtxInf mSwShotCtxInf = null;
    /**
     * Guards changes to what mSwivelPrevGrp holds; in onSwivelPrevSurfaceInitialized it is taken
     * inside mSyncSurface, so the shown lock order is mSyncSurface first, then this lock.
     */
    protected Object mSyncViewGrpLock = new Object();
    /**
     * Child index the indicator view had in mBaseGrp before it moved to the swivel group;
     * removeSwivelPrevGrp treats 0 or an out-of-range value as "append at the end" and resets it
     * to 0 after restoring.
     */
    protected int mBackupIdxIndi = 0;
    protected int mBackupIdxTLTime = 0;
    /**
     * Swivel state captured when init ran, reported by isCurModeInitOnSwivel; later swivel changes
     * do not update it.
     */
    private boolean mIsInitOnSwivel = false;
    /**
     * Held around super.init and each surface callback so mode initialization and surface layout
     * cannot run at the same time.
     */
    protected Object mSyncSurface = new Object();

    public SwivelTimelapseMode(ShotCtxInf sCInf) {
        super(sCInf);
        // The cast runs only when the type matches, so a plain ShotCtxInf leaves mSwShotCtxInf
        // null instead of throwing ClassCastException.
        if (sCInf instanceof SwivelShotCtxInf) {
            this.mSwShotCtxInf = (SwivelShotCtxInf) sCInf;
        }
    }

    @Override
    public void init() {
        // Read before super.init and outside the surface lock, so it reflects the state at entry
        // to init.
        this.mIsInitOnSwivel = this.mSCInf.isSwivelState();
        CamLog.d("CameraApp", "##[SWIVEL]- mIsInitOnSwivel = " + this.mIsInitOnSwivel);
        synchronized (this.mSyncSurface) {
            super.init();
        }
    }

    @Override
    public void start() {
        super.start();
        // Only once the activity's swivel has started: a false return means the swivel state is
        // off, and checkAndRemoveSwivelComponent then returns any views still in the swivel group
        // to the base group.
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

    @Override
    public void unload() {
        super.unload();
        // In swivel state the shutter background gets visibility 8 after the superclass unload.
        if (this.mSCInf.isSwivelState() && this.mShutterGrpBg != null) {
            this.mShutterGrpBg.setVisible(8);
        }
    }

    /**
     * Returns false and changes nothing when the swivel state is off; otherwise it moves the
     * indicator and timer views only if they are not already in the swivel group, moves the focus
     * views only if focus is not already in swivel mode, and returns true, so repeated calls are
     * harmless.
     */
    public boolean checkAndAddSwivelComponent() {
        if (!this.mSCInf.isSwivelState()) {
            return false;
        }
        synchronized (this.mSyncViewGrpLock) {
            if (this.mSwivelPrevGrp == null || !this.mSwivelPrevGrp.isSwivelAdded()) {
                addSwivelPrevGrp();
            }
            if (this.mSwivelPrevGrp != null) {
                // The focus manager's swivel-mode flag marks that the focus views already live in
                // the swivel group, so a second move is skipped.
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
     * Mirror of checkAndAddSwivelComponent that acts only when the swivel state is off; each half
     * checks its own flag, so calling it twice does no extra work.
     */
    public void checkAndRemoveSwivelComponent() {
        if (!this.mSCInf.isSwivelState()) {
            if (this.mSwivelPrevGrp != null && this.mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            // Focus views need restoring only when the group exists and focus is still in swivel
            // mode.
            if (this.mSwivelPrevGrp == null || !((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                return;
            }
            removeSwivelPrevExternalGrp();
        }
    }

    @Override
    public void loadExternalGLcomponent() {
        super.loadExternalGLcomponent();
        // In non-swivel state this returns false without changes, so the call is a no-op there.
        checkAndAddSwivelComponent();
    }

    @Override
    protected void loadFocusGLcomponent() {
        CamLog.d("CameraApp", "##[SWIVEL] loadFocusGLcomponent, isFOcusSwivelMode : " + ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode());
        // With focus not in swivel mode, only the base group is attached, through the normal path.
        if (!((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
            return;
        }
        ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(false);
        this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
        ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mBaseGrp);
        ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(true);
        ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
        ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(this.mSwivelPrevGrp);
    }

    @Override
    public void unloadGLcomponent() {
        super.unloadGLcomponent();
        // The group exists only after a swivel surface callback or an add has run, hence the null
        // check.
        if (this.mSwivelPrevGrp != null) {
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    @Override
    protected void unloadFocusGLComponent() {
        CamLog.d("CameraApp", "##[SWIVEL] unloadFocusGLComponent, isFocusSwivelMode : " + ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode());
        // Focus views are in whichever group the swivel-mode flag names, so only that group is
        // detached.
        if (!((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            this.mSCInf.getFocusMgr().removeGLBaseViewGroup(this.mBaseGrp);
        } else {
            removeSwivelPrevExternalGrp();
        }
    }

    @Override
    public void unloadExternalGLcomponent() {
        super.unloadExternalGLcomponent();
    }

    @Override
    public void unbindGLcomponent() {
        super.unbindGLcomponent();
        // Runs after the superclass unbind; once the group is dropped, the next add or swivel
        // surface callback builds a fresh SwivelGLViewGrp.
        unbindSwivelPrevViewGroups();
        if (this.mSwivelBGMgr != null) {
            this.mSwivelBGMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }
    }

    /**
     * For each of the indicator and timer views: save its base-group index, remove it from
     * mBaseGrp, unload it, switch its swivel-mode flag on, load it again and add it to the swivel
     * group, so it is rebuilt for the swivel layout before being shown there.
     */
    protected void addSwivelPrevGrp() {
        synchronized (this.mSyncViewGrpLock) {
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - s");
            if (this.mSwivelPrevGrp == null) {
                this.mSwivelPrevGrp = new SwivelGLViewGrp(this);
            }
            // reInit runs even when an existing group is reused.
            this.mSwivelPrevGrp.reInit();
            // Taken before removeView; for example an indicator at child index 3 stores 3 for
            // removeSwivelPrevGrp.
            this.mBackupIdxIndi = this.mBaseGrp.getIdx(this.mIndi.getGLView());
            this.mBaseGrp.removeView(this.mIndi.getGLView());
            // Unloading before the flag flip makes the following load build the view in swivel
            // mode.
            this.mIndi.unload();
            ((SwivelIndicators) this.mIndi).setIndicatorSwivelMode(true);
            this.mIndi.load();
            this.mSwivelPrevGrp.addView(this.mIndi.getGLView());
            this.mBackupIdxTLTime = this.mBaseGrp.getIdx(this.mTLTimeView.getGLView());
            this.mBaseGrp.removeView(this.mTLTimeView.getGLView());
            this.mTLTimeView.unload();
            ((SwivelTimelapseRecordingTimeView) this.mTLTimeView).setRectimeSwivelMode(true);
            this.mTLTimeView.load();
            this.mSwivelPrevGrp.addView(this.mTLTimeView.getGLView());
            // Marks the move done; checkAndAddSwivelComponent, checkAndRemoveSwivelComponent and
            // the destroy callbacks test this flag.
            this.mSwivelPrevGrp.setSwivelAdded(true);
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - e");
        }
    }

    /**
     * Detaches the base group from the focus manager's swivel registration, reloads the focus
     * manager with swivel mode on and attaches the swivel group; does nothing while mSwivelPrevGrp
     * is null.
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
     * Reverse of addSwivelPrevGrp: the swivel-mode flag is set on first so removal and unload act
     * on the swivel form of each view, its textures are deleted, then the flag is turned off and
     * the view is reloaded and reinserted into mBaseGrp.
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
                // Example: a backup of 3 with 5 children in mBaseGrp inserts at index 3 and resets
                // the backup to 0; a backup of 0, or of 5 with 5 children, appends at the end
                // instead, so a view that began at index 0 also ends up last.
                if (this.mBackupIdxIndi <= 0 || this.mBackupIdxIndi >= this.mBaseGrp.getChildSize()) {
                    this.mBaseGrp.addView(this.mIndi.getGLView());
                } else {
                    this.mBaseGrp.addView(this.mBackupIdxIndi, this.mIndi.getGLView());
                    this.mBackupIdxIndi = 0;
                }
                ((SwivelTimelapseRecordingTimeView) this.mTLTimeView).setRectimeSwivelMode(true);
                this.mSwivelPrevGrp.removeView(this.mTLTimeView.getGLView());
                this.mTLTimeView.unload();
                this.mTLTimeView.deleteTexture();
                ((SwivelTimelapseRecordingTimeView) this.mTLTimeView).setRectimeSwivelMode(false);
                this.mTLTimeView.load();
                // Same restore rule as the indicator, using the timer view's own saved index.
                if (this.mBackupIdxTLTime <= 0 || this.mBackupIdxTLTime >= this.mBaseGrp.getChildSize()) {
                    this.mBaseGrp.addView(this.mTLTimeView.getGLView());
                } else {
                    this.mBaseGrp.addView(this.mBackupIdxTLTime, this.mTLTimeView.getGLView());
                    this.mBackupIdxTLTime = 0;
                }
                // Cleared only after both views are back in mBaseGrp, so
                // checkAndAddSwivelComponent will move them again on the next add.
                this.mSwivelPrevGrp.setSwivelAdded(false);
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - e");
            }
        }
    }

    /**
     * Reverse of addSwivelPrevExternalGrp: with swivel mode on, the swivel group is detached,
     * focus textures are deleted, and the focus manager is reloaded in normal mode with the base
     * group attached again.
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
     * Forcibly empties the group, then drops it under the same lock the add and remove methods
     * use.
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
    public void onSwivelStateChanged(int state) {
        // The RC update runs before reInitExtComponents so the angle layout below uses its result.
        RC.updateDisplayValue();
        reInitExtComponents(state);
    }

    /**
     * Reloads the angle bottom margin before initLayout so the layout against the current screen
     * bound uses the new margin.
     */
    public void reInitExtComponents(int state) {
        this.mSCInf.getAngleMgr().loadAngleBottomMargin();
        this.mSCInf.getAngleMgr().initLayout(this.mSCInf.getGLCtx().getScreenBound());
    }

    /**
     * Acts only when forcely equals the swivel state: onGLSurfaceViewInitialized passes false, so
     * it lays out views on the main surface when swivel is off, and onSwivelPrevSurfaceInitialized
     * passes true, so it lays them out on the swivel surface when swivel is on.
     */
    public void onSwivelPrevGLSurfaceViewInitialized(Position pos, boolean forcely) {
        if (pos != null && forcely == this.mSCInf.isSwivelState()) {
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - s");
            int[] dispSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true, this.mSCInf.isSwivelState());
            int width = dispSize[0];
            int height = dispSize[1];
            // In swivel state the indicator offset comes from the indicator's own QFL margin,
            // otherwise from the quick-button margin dimension.
            int posLeft = this.mSCInf.isSwivelState() ? this.mIndi.getQflMargin() : Utils.getPx(getSCInf().getActCtx(), R.dimen.quick_button_margin);
            int posTop = this.mIndi.getTopMargin();
            int itemsize = this.mIndi.getItemSize();
            GLPosParam indiPosParam = this.mIndi.getGLView().getPosParam();
            // The indicator column is one item wide and half the display height tall; integer
            // division, so a height of 2001 gives 1000.
            indiPosParam.setSize(itemsize, height / 2);
            indiPosParam.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
            indiPosParam.setMargin(0, posTop, posLeft, 0);
            this.mIndi.getGLView().setPosParam(indiPosParam, pos, this.mSCInf.isSwivelState());
            GLPosParam tlTimeparam = this.mTLTimeView.getGLView().getPosParam();
            tlTimeparam.setSize(this.mTLTimeView.getLayoutSize()[0], this.mTLTimeView.getLayoutSize()[1]);
            tlTimeparam.addRule(GLPosParam.ALIGN.CENTER_HORI);
            tlTimeparam.setMargin(0, this.mTLTimeView.getRectimeTopMargin(), 0, 0);
            this.mTLTimeView.getGLView().setPosParam(tlTimeparam, pos, this.mSCInf.isSwivelState());
            // The recording-time view gets 0 when the recording-state check passes and 8
            // otherwise.
            this.mTLTimeView.setVisible(!ST.get().isRecState() ? 8 : 0);
            // The focus flag is saved, forced to forcely for initLayout and then restored, so
            // focus lays out for the surface being initialized without changing which group focus
            // mode reports.
            boolean isFocusSwivel = ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode();
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(forcely);
            this.mSCInf.getFocusMgr().initLayout(pos);
            ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).setFocusSwivelMode(isFocusSwivel);
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - e");
        }
    }

    /**
     * Lays out the shutter group and its buttons; each button's size is scaled by 0.9 when the
     * content size is MAX, truncated by the int cast, so 199 becomes 179.
     */
    public void onSwivelControlSurfaceViewInitialized(Position pos) {
        if (this.mBaseGrp != null && this.mShutterGrp != null && pos != null) {
            int[] dispSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            int tempShutterGrpHeight = dispSize[1];
            int tempShutterGrpWidth = dispSize[0];
            int commandButtonHeight = RC.get(this.mSCInf.getActCtx()).getCommandButtonHeight();
            int naviHeight = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
            GLPosParam grpParam = this.mShutterGrp.getPosParam();
            // The group's width is taken from the second entry of the LCD size, and its height is
            // the command-button height minus the navigation bar height.
            grpParam.setSize(tempShutterGrpHeight, commandButtonHeight - naviHeight);
            grpParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            // The bottom margin lifts the group above the navigation bar plus the drum height.
            grpParam.setMargin(0, 0, 0, naviHeight + RC.get(this.mSCInf.getActCtx()).getDrumHeight());
            this.mShutterGrp.setPosParam(grpParam);
            boolean isResizeButton = RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;
            int recBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f);
            if (isResizeButton) {
                recBtnSize = (int) (((float) recBtnSize) * 0.9f);
            }
            GLPosParam recParam = this.mRecBtn.getGLView().getPosParam();
            recParam.setSize(recBtnSize, recBtnSize);
            recParam.addRule(GLPosParam.ALIGN.CENTER);
            this.mRecBtn.getGLView().setPosParam(recParam);
            int glBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isResizeButton) {
                glBtnSize = (int) (((float) glBtnSize) * 0.9f);
            }
            GLPosParam galleryParam = this.mGalleryBtn.getGLView().getPosParam();
            galleryParam.setSize(glBtnSize, glBtnSize);
            galleryParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
            galleryParam.setMargin(RC.get(this.mSCInf.getActCtx()).getGalleryLeftMargin(), 0, 0, 0);
            this.mGalleryBtn.getGLView().setPosParam(galleryParam);
            int liveSnapshotParamBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isResizeButton) {
                liveSnapshotParamBtnSize = (int) (((float) liveSnapshotParamBtnSize) * 0.9f);
            }
            GLPosParam liveSnapshotParam = this.mLiveSnapshotBtn.getGLView().getPosParam();
            liveSnapshotParam.setSize(liveSnapshotParamBtnSize, liveSnapshotParamBtnSize);
            liveSnapshotParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
            liveSnapshotParam.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
            this.mLiveSnapshotBtn.getGLView().setPosParam(liveSnapshotParam);
            // Sized and placed like the other side buttons but given visibility 8 right away.
            this.mLiveSnapshotBtn.setVisibility(8);
            int cameraSwapBtnParam = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isResizeButton) {
                cameraSwapBtnParam = (int) (((float) cameraSwapBtnParam) * 0.9f);
            }
            GLPosParam swapParam = this.mSwapCameraBtn.getGLView().getPosParam();
            swapParam.setSize(cameraSwapBtnParam, cameraSwapBtnParam);
            swapParam.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            swapParam.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0);
            this.mSwapCameraBtn.getGLView().setPosParam(swapParam);
            // In swivel state the swap button gets visibility 8, matching
            // showSwapCameraBtnAnimation, which skips the animation there.
            if (this.mSCInf.isSwivelState()) {
                this.mSwapCameraBtn.setVisibility(8);
            }
            int pauseResumeBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 43.0f);
            if (isResizeButton) {
                pauseResumeBtnSize = (int) (((float) pauseResumeBtnSize) * 0.9f);
            }
            GLPosParam recPauseParam = this.mRecPauseResumeBtn.getGLView().getPosParam();
            recPauseParam.setSize(pauseResumeBtnSize, pauseResumeBtnSize);
            recPauseParam.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            // With PARENT_RIGHT the third slot counts from the right edge, placing the pause
            // button just right of the centered record button; for example width 1080, record 200,
            // gap 14 and pause 100 give 540 - 100 - 14 - 100 = 326.
            recPauseParam.setMargin(0, 0, (((tempShutterGrpHeight / 2) - (recBtnSize / 2)) - RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.0125f)) - pauseResumeBtnSize, 0);
            this.mRecPauseResumeBtn.getGLView().setPosParam(recPauseParam);
            this.mRecPauseResumeBtn.setVisibility(8);
            // After the buttons are sized, the remaining controls are laid out against pos; the
            // ASMR and quad-mic controls only when their managers exist.
            this.mQfls.initLayout();
            this.mQfls.changeModeAnimation(true);
            this.mWheelZoom.initLayout();
            this.mSCInf.getAngleMgr().loadAngleBottomMargin();
            this.mSCInf.getAngleMgr().initLayout(pos);
            this.mSCInf.getEngineLdr().initLayout(pos);
            this.mSCInf.getTimerMgr().initLayout(pos);
            if (this.mASMRMgr != null) {
                this.mASMRMgr.initLayout(pos);
                showASMRbutton(true);
            }
            if (this.mQuadMicMgr != null) {
                this.mQuadMicMgr.onGLSurfaceViewInitialized(pos);
                showQuadbutton(true);
            }
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position pos) {
        // Skipped entirely unless both groups and pos exist; the layout work runs under
        // mSyncSurface.
        if (this.mBaseGrp != null && this.mShutterGrp != null && pos != null) {
            synchronized (this.mSyncSurface) {
                CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
                this.mBaseGrp.setPosition(pos.left, pos.top, pos.width, pos.height);
                if (this.mTLTimeView != null) {
                    this.mTLTimeView.setExtraInfoEnable(true);
                }
                // When swivel is off or not yet started, the indicator and timer still belong to
                // the main surface and are laid out here; otherwise only the focus layout for the
                // control group is set, because those views belong to the swivel surface.
                if (!this.mSCInf.isSwivelState() || !this.mSCInf.getAct().mSwivelStarted) {
                    onSwivelPrevGLSurfaceViewInitialized(pos, false);
                } else {
                    ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).initLayoutForControlGrp(pos);
                }
                onSwivelControlSurfaceViewInitialized(pos);
                // The base group is added only after all its children have been laid out.
                this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
                CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
            }
        }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewStarted() {
        synchronized (this.mSyncSurface) {
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            // Under mSyncSurface, so the move into the swivel group cannot interleave with surface
            // initialization.
            checkAndAddSwivelComponent();
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-e");
        }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewDestroyed() {
        synchronized (this.mSyncSurface) {
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewDestroyed-s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            // Views and focus return to the base group before the swivel component is removed from
            // the GL context, each step guarded by its own flag.
            if (this.mSwivelPrevGrp != null && this.mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            if (((SwivelFocusMgr) this.mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                removeSwivelPrevExternalGrp();
            }
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewDestroyedOther() {
        // Unlike onSwivelPrevGLSurfaceViewDestroyed this takes no lock and leaves the focus views
        // where they are.
        if (this.mSwivelPrevGrp != null) {
            if (this.mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).removeSwivelPrevComponent(this.mSwivelPrevGrp);
        }
    }

    @Override
    public void onLazyInitializeDone(boolean initialized) {
        super.onLazyInitializeDone(initialized);
        if (this.mSwivelBGMgr != null) {
            // The swivel background view is shown only after the superclass has finished its lazy
            // init.
            this.mSwivelBGMgr.showBGView();
        }
    }

    @Override
    public void onSwivelPrevSurfaceInitialized(Position pos) {
        synchronized (this.mSyncSurface) {
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - s, isSwivelState() : " + this.mSCInf.isSwivelState() + ", mSwivelStarted : " + this.mSCInf.getAct().mSwivelStarted);
            // The group is created and positioned even when the swivel state is off, so a later
            // add reuses it with the right position.
            synchronized (this.mSyncViewGrpLock) {
                if (this.mSwivelPrevGrp == null) {
                    this.mSwivelPrevGrp = new SwivelGLViewGrp(this);
                }
                this.mSwivelPrevGrp.setPosition(pos.left, pos.top, pos.width, pos.height);
            }
            // The rest runs only when the add succeeded, that is, in swivel state: the group and
            // focus UI are reinitialized, views are laid out for the swivel surface, and the group
            // is handed to the GL context last.
            if (checkAndAddSwivelComponent()) {
                this.mSwivelPrevGrp.reInit();
                ((SwivelFocusMgr) this.mSCInf.getFocusMgr()).reInitUi();
                onSwivelPrevGLSurfaceViewInitialized(pos, true);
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

    @Override
    protected void showSwapCameraBtnAnimation(boolean show, AnimatorListener animatorListener) {
        // In swivel state the swap-camera animation is skipped, matching the hidden swap button.
        if (!this.mSCInf.isSwivelState()) {
            super.showSwapCameraBtnAnimation(show, animatorListener);
        }
    }

    @Override
    public void setupSupportedAngle() {
        // Any case other than swivel state with the rear camera uses the superclass angle setup.
        if (!this.mSCInf.isSwivelState() || !isRearCamera()) {
            super.setupSupportedAngle();
            return;
        }
        // Both branches set the same angle values; support is turned off when the night time-lapse
        // preference is on, and otherwise only when super steady cam is active.
        if (SharedPreferenceUtil.getNightTimeLapse(this.mSCInf.getAct())) {
            this.mSCInf.getAngleMgr().setunSupportedAngle(7);
            this.mSCInf.getAngleMgr().setSupportedAngle(1);
            this.mSCInf.getAngleMgr().setSupported(false);
        } else {
            this.mSCInf.getAngleMgr().setunSupportedAngle(7);
            this.mSCInf.getAngleMgr().setSupportedAngle(1);
            this.mSCInf.getAngleMgr().setSupported(!PropMgr.get(this).isSuperSteadyCam());
        }
        // A supported angle updates the button image and selection; otherwise the angle button is
        // hidden.
        if (this.mSCInf.getAngleMgr().isSupported()) {
            ((GLAngleBtn) this.mSCInf.getAngleBtn().getGLView()).setImageSrc(true, PropMgr.get(this).isSuperSteadyCam());
            this.mSCInf.getAngleMgr().setButtonsSelected();
            return;
        }
        doHideAngleBtn(true);
    }

    @Override
    public int getCameraIdFromPref() {
        int id = super.getCameraIdFromPref();
        // In swivel state the stored camera id is replaced by SWIVEL_CAMERA, after the superclass
        // lookup has still run.
        return this.mSCInf.isSwivelState() ? CameraConstants.SWIVEL_CAMERA : id;
    }

    @Override
    protected int getSuperSteadyEnterCameraId() {
        // In swivel state entering and leaving super steady both return SWIVEL_CAMERA, so the
        // toggle does not switch cameras.
        return this.mSCInf.isSwivelState() ? CameraConstants.SWIVEL_CAMERA : 2;
    }

    @Override
    protected int getSuperSteadyExitCameraId() {
        return this.mSCInf.isSwivelState() ? CameraConstants.SWIVEL_CAMERA : 0;
    }

    @Override
    protected void InitNightlapseUI() {
        super.InitNightlapseUI();
        // Swivel-only layout changes: root top margin, guide wrapper margins, guide position and
        // guide text height.
        if (this.mSCInf.isSwivelState()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mNightlapseRootLayout.getLayoutParams();
            lp.topMargin = RC.get(this.mSCInf.getActCtx()).getLongLCDModelTopMargin(16, 9, 0, this.mSCInf.isSwivelState());
            this.mNightlapseRootLayout.setLayoutParams(lp);
            Context context = this.mSCInf.getActCtx();
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayoutWrapper.getLayoutParams();
            int margin = RC.get(context).getSizeByPercentage(false, 0.044f);
            // Side margins use fraction 0.044 of the size base; the bottom margin comes from
            // getArea1Pos.
            lp2.setMargins(margin, 0, margin, getArea1Pos());
            this.mGuideTextRotateLayoutWrapper.setLayoutParams(lp2);
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayout.getLayoutParams();
            // RelativeLayout rule 15 is CENTER_VERTICAL; it is replaced by 12
            // (ALIGN_PARENT_BOTTOM) and 14 (CENTER_HORIZONTAL), with -1 meaning
            // RelativeLayout.TRUE.
            lp3.removeRule(15);
            lp3.addRule(12, -1);
            lp3.addRule(14, -1);
            this.mGuideTextRotateLayout.setLayoutParams(lp3);
            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) this.mGuideTextView.getLayoutParams();
            lp4.height = RC.get(context).getSizeByPercentage(true, 0.061f);
            // Gravity 16 is Gravity.CENTER_VERTICAL, centering the text in the fixed height set
            // above.
            this.mGuideTextView.setGravity(16);
            this.mGuideTextView.setLayoutParams(lp4);
        }
    }

    @Override
    protected void setRotateLayout(int degree) {
        // In swivel state the guide text turns only for 180 degrees; 90 or 270 map to 0, and a
        // null layout is left alone.
        if (this.mSCInf.isSwivelState()) {
            if (this.mGuideTextRotateLayout != null) {
                int angle = 0;
                if (degree == 180) {
                    angle = 180;
                }
                this.mGuideTextRotateLayout.rotateLayout(angle);
                return;
            }
            return;
        }
        super.setRotateLayout(degree);
    }

    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        // Calling equals on the literal means a null setting value just returns false.
        if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
            setFlashIndicatorVisibility(true);
        }
    }

    @Override
    public void setShutterBgPos(boolean runOnPreGL, final boolean isRecording) {
        // The runnable reads the swivel state and sizes when it runs, not when it is built.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (SwivelTimelapseMode.this.mShutterGrpBg != null) {
                    boolean isSwivelSate = SwivelTimelapseMode.this.mSCInf.isSwivelState();
                    int heigth = Utils.getLCDsize(SwivelTimelapseMode.this.mSCInf.getActCtx(), true)[1];
                    // The recording wheel ratio applies only while recording outside swivel state;
                    // every other case uses the preview bottom-margin ratio.
                    float ratio = isRecording && !isSwivelSate
                            ? RC.get(SwivelTimelapseMode.this.mSCInf.getActCtx()).getVideoRecBgHeightWheelRatio()
                            : RC.get(SwivelTimelapseMode.this.mSCInf.getActCtx()).getPreviewBottomMarginRatio();
                    int bottomMargin = RC.get(SwivelTimelapseMode.this.mSCInf.getActCtx()).getSizeByPercentage(true, ratio);
                    int wheelHeight = SwivelTimelapseMode.this.getWheelZoomPos(isRecording);
                    // In this class getWheelZoomPos returns 0, so the ratio-based margin is kept
                    // unless a subclass returns a nonzero height.
                    if (wheelHeight != 0) {
                        bottomMargin = wheelHeight;
                    }
                    GLPosParam param = SwivelTimelapseMode.this.mShutterGrpBg.getPosParam();
                    param.setSize(heigth, bottomMargin);
                    param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
                    // Swivel state positions against the screen bound, otherwise against the
                    // preview screen bound.
                    SwivelTimelapseMode.this.mShutterGrpBg.setPosParam(param, isSwivelSate ? SwivelTimelapseMode.this.mSCInf.getGLCtx().getScreenBound() : SwivelTimelapseMode.this.mSCInf.getGLCtx().getPrevScreenBound());
                }
            }
        };
        // Runs inline when not asked for the preview GL thread or when there is no GL context.
        if (runOnPreGL && this.mSCInf.getGLCtx() != null) {
            this.mSCInf.getGLCtx().runOnPrevGLView(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void setShutterGrpBgAni(boolean animation) {
        if (!this.mSCInf.isSwivelState()) {
            super.setShutterGrpBgAni(animation);
        }
    }

    @Override
    public int getWheelZoomPos(boolean isRecording) {
        // Returning 0 makes setShutterBgPos keep its ratio-based bottom margin.
        return 0;
    }

    @Override
    public void onZoomBarHide() {
        super.onZoomBarHide();
        // In swivel state the shutter background fades out after the zoom bar hides.
        if (getSCInf().isSwivelState()) {
            shutterGrpBgAnimation(false);
        }
    }

    public void shutterGrpBgAnimation(final boolean isShow) {
        // Fades alpha 0 to 1 when showing and 1 to 0 when hiding, with duration 300; visibility is
        // 8 at the start of a show and 0 at its end, and the reverse for a hide.
        if (this.mShutterGrpBg != null) {
            float startAlpha;
            float endAlpha;
            if (isShow) {
                startAlpha = 0.0f;
            } else {
                startAlpha = 1.0f;
            }
            if (isShow) {
                endAlpha = 1.0f;
            } else {
                endAlpha = 0.0f;
            }
            this.mShutterGrpBg.startAnimator(startAlpha, endAlpha, GLAnimatorCreator.TYPE.ALPHA, 300L, new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                    SwivelTimelapseMode.this.mShutterGrpBg.setVisible(isShow ? 8 : 0);
                }

                @Override
                public void onAnimationEnd(GLAnimator animation) {
                    SwivelTimelapseMode.this.mShutterGrpBg.setVisible(isShow ? 0 : 8);
                }
            });
        }
    }
}
