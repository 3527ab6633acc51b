/*
 * Extends the front video mode so that the indicator and recording-time widgets, and the focus UI,
 * can move between the main GL base group (mBaseGrp) and a separate swivel preview group
 * (mSwivelPrevGrp) while the device is in swivel state. Surface callbacks drive the flow:
 * onSwivelPrevSurfaceInitialized creates and positions the swivel group,
 * checkAndAddSwivelComponent moves the widgets and switches the focus manager to swivel mode, and
 * the destroy callbacks move everything back. mSyncViewGrpLock guards the swivel group and the
 * widget moves. mSyncSurface serializes init with the surface callbacks. Backup child indexes
 * remember where each widget sat in mBaseGrp, so it can be put back at the same place.
 */
package com.lge.camera.app.swivel;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.FrontVideoMode;
import com.lge.camera.app.swivel.focus.SwivelFocusMgr;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class SwivelFrontVideoMode  extends FrontVideoMode {
    // front video mode variable
    public SwivelGLViewGrp mSwivelPrevGrp = null;
    /**
     * Set only when the context passed to the constructor is a SwivelShotCtxInf; in every other
     * case it stays null.
     */
    protected SwivelShotCtxInf mSwShotCtxInf = null;
    /**
     * Guards creating and nulling mSwivelPrevGrp and moving widgets in or out of it; Java monitors
     * are reentrant, so the add and remove helpers can be called while it is already held.
     */
    protected Object mSyncViewGrpLock = new Object();

    /**
     * Child index of the indicator view in mBaseGrp before it moved to the swivel group; 0 means
     * no usable record, and the view is then appended on the way back.
     */
    protected int mBackupIdxIndi = 0;
    protected int mBackupIdxTime = 0;
    /**
     * Taken by init and by the surface callbacks so that they never interleave; when both locks
     * are needed, this one is taken before mSyncViewGrpLock.
     */
    protected Object mSyncSurface = new Object();

    public SwivelFrontVideoMode(ShotCtxInf ctxInfo){
        super(ctxInfo);

        if(ctxInfo instanceof SwivelShotCtxInf) {
            mSwShotCtxInf = (SwivelShotCtxInf) ctxInfo;
        }
    }

    @Override
    public void init() {
        // init runs under mSyncSurface so it cannot overlap with a surface callback that is
        // rebuilding layout at the same time.
        synchronized (mSyncSurface) {
            super.init();
        }
    }

    @Override
    public void start() {
        super.start();
        // Runs only once the activity reports swivel started; if the device is no longer in swivel
        // state, the add returns false and any widgets left in the swivel group are moved back.
        if (mSCInf.getAct().mSwivelStarted) {
            if (!checkAndAddSwivelComponent()) {
                checkAndRemoveSwivelComponent();
            }
        }
    }

    // Adds the swivel preview widgets and the swivel focus when in swivel state.
    public boolean checkAndAddSwivelComponent() {
        // Returns true whenever in swivel state, even if nothing new was added, and false
        // otherwise; the added flag and the focus mode check keep repeated calls from moving
        // widgets or switching focus twice.
        if(mSCInf.isSwivelState()) {
            synchronized (mSyncViewGrpLock) {
                if (mSwivelPrevGrp == null || !mSwivelPrevGrp.isSwivelAdded()) {
                    addSwivelPrevGrp();
                }

                if(mSwivelPrevGrp != null) {
                    if(((SwivelFocusMgr) (mSCInf.getFocusMgr())).isFocusSwivelMode() == false) {
                        addSwivelPrevExternalGrp();
                    } else {
                        CamLog.i("CameraApp", "##[SWIVEL]- Already has been added for focus in swivel state.");
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Acts only outside swivel state; each step checks its own flag, so calling it when nothing
     * was moved does nothing.
     */
    public void checkAndRemoveSwivelComponent() {
        if(mSCInf.isSwivelState() == false) {
            if (mSwivelPrevGrp != null && mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            if (mSwivelPrevGrp != null && ((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                removeSwivelPrevExternalGrp();
            }
        }
    }
    @Override
    public void loadExternalGLcomponent() {
        // After the superclass reloads external components, this re-applies the swivel moves so
        // that a reload in swivel state keeps the widgets in the swivel group.
        super.loadExternalGLcomponent();
        checkAndAddSwivelComponent();
    }

    @Override
    protected void loadFocusGLcomponent() {
        CamLog.d("CameraApp", "##[SWIVEL] loadFocusGLcomponent, isFOcusSwivelMode : " + ((SwivelFocusMgr)mSCInf.getFocusMgr()).isFocusSwivelMode());
        // When focus is already in swivel mode, swivel mode is briefly cleared so that mBaseGrp is
        // registered the normal way; mSwivelPrevGrp is removed before being added again so that it
        // is not registered twice.
        if(((SwivelFocusMgr)mSCInf.getFocusMgr()).isFocusSwivelMode()) {

            // first add external baseGrp to do normal load()
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(false);
            mSCInf.getFocusMgr().addGLBaseViewGroup(mBaseGrp);

            // second change mode to swivel to do swivel load(), and then keep external baseGrp.
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(mBaseGrp);
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(true);
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(mSwivelPrevGrp);
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(mSwivelPrevGrp);
        } else {
            mSCInf.getFocusMgr().addGLBaseViewGroup(mBaseGrp);
        }
    }

    @Override
    public void unloadGLcomponent() {
        super.unloadGLcomponent();

        // Clear the swivel preview component, for front preview to normal preview.
        if(mSwivelPrevGrp != null) {
            ((SwivelGLCtx)mSCInf.getGLCtx()).removeSwivelPrevComponent(mSwivelPrevGrp);
        }
    }
    @Override
    protected void unloadFocusGLComponent() {
        CamLog.d("CameraApp", "##[SWIVEL] unloadFocusGLComponent, isFocusSwivelMode : " + ((SwivelFocusMgr)mSCInf.getFocusMgr()).isFocusSwivelMode());
        // In swivel mode this switches focus back to normal mode, which ends with mBaseGrp
        // registered through the swivel-specific add instead of removed; in normal mode mBaseGrp
        // is simply removed.
        if(((SwivelFocusMgr)mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            removeSwivelPrevExternalGrp();
        }
        else {
            mSCInf.getFocusMgr().removeGLBaseViewGroup(mBaseGrp);
        }
    }

    @Override
    public void unloadExternalGLcomponent() {
        super.unloadExternalGLcomponent();
    }

    @Override
    public void unbindGLcomponent() {
        // The superclass unbinds first, then the swivel group is emptied and dropped, so the next
        // add or surface init builds a fresh group.
        super.unbindGLcomponent();
        unbindSwivelPrevViewGroups();
    }

    protected void addSwivelPrevGrp() {
        synchronized (mSyncViewGrpLock) {
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - s");
            // Created lazily; onSwivelPrevSurfaceInitialized may already have created and
            // positioned it.
            if (mSwivelPrevGrp == null) {
                mSwivelPrevGrp = new SwivelGLViewGrp(this);
            }

            mSwivelPrevGrp.reInit();

            // The index is read before removeView, because removal shifts the later children and
            // the old slot would be lost.
            mBackupIdxIndi = mBaseGrp.getIdx(mIndi.getGLView());
            mBaseGrp.removeView(mIndi.getGLView());
            // Unload, switch to swivel mode, then load, so that the indicator is rebuilt in its
            // swivel variant before it joins the swivel group.
            mIndi.unload();
            ((SwivelIndicators)mIndi).setIndicatorSwivelMode(true);
            mIndi.load();
            mSwivelPrevGrp.addView(mIndi.getGLView());

            // Same capture, rebuild and move as for the indicator, applied to the recording-time
            // view.
            mBackupIdxTime = mBaseGrp.getIdx(mTimeView.getGLView());
            mBaseGrp.removeView(mTimeView.getGLView());
            mTimeView.unload();
            ((SwivelRecordingTimeView)mTimeView).setRectimeSwivelMode(true);
            mTimeView.load();
            mSwivelPrevGrp.addView(mTimeView.getGLView());

            // This flag is what checkAndAddSwivelComponent, checkAndRemoveSwivelComponent and both
            // destroy callbacks test before moving widgets again.
            mSwivelPrevGrp.setSwivelAdded(true);
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - e");
        }
    }

    /**
     * Order matters: mBaseGrp is detached, focus is unloaded in normal mode, swivel mode is set,
     * and only then is focus loaded and mSwivelPrevGrp attached, so that load runs with swivel
     * mode in effect.
     */
    protected void addSwivelPrevExternalGrp() {
        synchronized (mSyncViewGrpLock) {
            if(mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevExternalGrp - s");

                // remove the base group from the focus manager before switching to swivel mode.
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(mBaseGrp);

                mSCInf.getFocusMgr().unload();
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(true);
                mSCInf.getFocusMgr().load();
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(mSwivelPrevGrp);
                CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevExternalGrp - e");
            }
        }
    }
    /**
     * Swivel mode is set again before unload and deleteTexture so that both act on the swivel
     * variant; it is cleared afterwards so that load rebuilds the normal one.
     */
    protected void removeSwivelPrevGrp() {
        synchronized (mSyncViewGrpLock) {
            if(mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - s");

                ((SwivelIndicators)mIndi).setIndicatorSwivelMode(true);
                mSwivelPrevGrp.removeView(mIndi.getGLView());
                mIndi.unload();
                mIndi.deleteTexture();
                ((SwivelIndicators)mIndi).setIndicatorSwivelMode(false);
                mIndi.load();
                // The view goes back at its recorded slot only when that slot is above 0 and below
                // the current child count. For example, index 3 with 5 children is reinserted at
                // 3, while index 0, or index 5 with 5 children, is appended at the end.
                if(mBackupIdxIndi > 0 && mBackupIdxIndi < mBaseGrp.getChildSize()) {
                    mBaseGrp.addView(mBackupIdxIndi, mIndi.getGLView());
                    // The slot is reset after use, so a stale index cannot be reused on a later
                    // move.
                    mBackupIdxIndi = 0;
                } else {
                    mBaseGrp.addView(mIndi.getGLView());
                }

                ((SwivelRecordingTimeView)mTimeView).setRectimeSwivelMode(true);
                mSwivelPrevGrp.removeView(mTimeView.getGLView());
                mTimeView.unload();
                mTimeView.deleteTexture();
                ((SwivelRecordingTimeView)mTimeView).setRectimeSwivelMode(false);
                mTimeView.load();
                // Same bounds rule as for the indicator, applied to the recording-time view and
                // its own backup index.
                if(mBackupIdxTime > 0 && mBackupIdxTime < mBaseGrp.getChildSize()) {
                    mBaseGrp.addView(mBackupIdxTime, mTimeView.getGLView());
                    mBackupIdxTime = 0;
                } else {
                    mBaseGrp.addView(mTimeView.getGLView());
                }

                mSwivelPrevGrp.setSwivelAdded(false);
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - e");
            }
        }
    }

    protected void removeSwivelPrevExternalGrp() {
        synchronized (mSyncViewGrpLock) {
            if(mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevExternalGrp - s");

                // Set focus swivel mode before unload.
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(true);

                ((SwivelFocusMgr) mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(mSwivelPrevGrp);

                // 1. Do swivel mode unload.
                mSCInf.getFocusMgr().unload();
                // Texture deletion happens while swivel mode is still set, before the switch back
                // to normal mode.
                mSCInf.getFocusMgr().deleteTexture();
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(false);   //swivel to normal mode.

                // 2. Do normal mode load.
                mSCInf.getFocusMgr().load();

                ((SwivelFocusMgr) mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(mBaseGrp);
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevExternalGrp - e");
            }
        }
    }

    protected void unbindSwivelPrevViewGroups() {
        synchronized (mSyncViewGrpLock) {
            if(mSwivelPrevGrp != null) {
                // The group is emptied and then nulled under the lock, so a concurrent add cannot
                // attach views to the group being discarded.
                mSwivelPrevGrp.removeAllViewsForcely();
                mSwivelPrevGrp = null;
            }
        }
    }

    @Override
    public void onSwivelStateChanged(int state) {
        // RC display values are refreshed before the angle layout is rebuilt from the current
        // screen bound.
        RC.updateDisplayValue();
        reInitExtComponents(state);
    }

    public void reInitExtComponents(int state) {
        // The bottom margin is reloaded before initLayout, the same order used in
        // onSwivelControlSurfaceViewInitialized.
        mSCInf.getAngleMgr().loadAngleBottomMargin();
        mSCInf.getAngleMgr().initLayout(mSCInf.getGLCtx().getScreenBound());
    }

    /**
     * Lays out the indicators as a column on the right side of the given position, with the
     * recording-time view centered horizontally. It also lays out focus for the mode given by
     * swivellInitial: true when called from onSwivelPrevSurfaceInitialized, false from
     * onGLSurfaceViewInitialized. A null position leaves everything unchanged.
     */
    public void onSwivelPrevGLSurfaceViewInitialized(Position position, boolean swivellInitial) {
        if (position == null) {
            return;
        }

        CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - s");
        // The LCD size depends on swivel state; index 0 is the width and index 1 the height.
        int[] lcd_size = Utils.getLCDsize(mSCInf.getActCtx(), true, mSCInf.isSwivelState());
        int h = lcd_size[1];
        int w = lcd_size[0];

        int margin_right = 0;
        // In swivel state the right margin comes from the indicator's own margin value; otherwise
        // it uses the quick-button margin dimension.
        if (mSCInf.isSwivelState()) {
            margin_right = mIndi.getQflMargin();
        } else {
            margin_right = Utils.getPx(getSCInf().getActCtx(), R.dimen.quick_button_margin);
        }
        int margin_top = mIndi.getTopMargin();
        int item_size = mIndi.getItemSize();

        GLPosParam indicators_pos_param = mIndi.getGLView().getPosParam();
        // The indicator column is one item wide and half the LCD height tall; for example, h =
        // 2000 gives a column 1000 tall.
        indicators_pos_param.setSize(item_size, h / 2);
        indicators_pos_param.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
        indicators_pos_param.setMargin(0, margin_top, margin_right, 0);
        mIndi.getGLView().setPosParam(indicators_pos_param, position, mSCInf.isSwivelState());

        GLPosParam recording_time_view_pos_param = mTimeView.getGLView().getPosParam();
        recording_time_view_pos_param.setSize(mTimeView.getLayoutSize()[0], mTimeView.getLayoutSize()[1]);
        recording_time_view_pos_param.addRule(GLPosParam.ALIGN.CENTER_HORI);
        recording_time_view_pos_param.setMargin(0, mTimeView.getRectimeTopMargin(), 0, 0);
        mTimeView.getGLView().setPosParam(recording_time_view_pos_param, position, mSCInf.isSwivelState());
        // The recording-time view is visible only while recording, so a re-layout in the middle of
        // a recording keeps it shown.
        mTimeView.setVisible(ST.get().isRecState() ? View.VISIBLE : View.GONE);

        // The focus mode is saved, swapped to the requested variant for initLayout, then restored,
        // so laying out one variant does not change which mode the focus manager is in.
        boolean beforeMode = ((SwivelFocusMgr)mSCInf.getFocusMgr()).isFocusSwivelMode();
        ((SwivelFocusMgr)mSCInf.getFocusMgr()).setFocusSwivelMode(swivellInitial);
        mSCInf.getFocusMgr().initLayout(position);
        ((SwivelFocusMgr)mSCInf.getFocusMgr()).setFocusSwivelMode(beforeMode);
        CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - e");
    }

    public void onSwivelControlSurfaceViewInitialized(Position position) {
        // Returns with nothing laid out until both groups and the position exist.
        if (mBaseGrp == null || mShutterGrp == null || position == null) {
            return;
        }

        int[] lcd_size = Utils.getLCDsize(mSCInf.getActCtx(), true);
        int h = lcd_size[1];
        int w = lcd_size[0];

        int component_h = RC.get(mSCInf.getActCtx()).getCommandButtonHeight();
        int navi_h = RC.get(mSCInf.getActCtx()).getNavibarHeight();
        GLPosParam pos_shutter = mShutterGrp.getPosParam();
        // The shutter group takes lcd_size[1] as its width and the command button height minus the
        // nav bar as its height, lifted by the nav bar height. For example, 300 and 100 give a bar
        // 200 tall that sits 100 above the bottom.
        pos_shutter.setSize(h, component_h - navi_h);
        pos_shutter.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        pos_shutter.setMargin(0, 0, 0, navi_h);
        mShutterGrp.setPosParam(pos_shutter);

        int rec_img_size = RC.get(mSCInf.getActCtx()).getSize(false, 83);
        GLPosParam pos_rec_button = mRecBtn.getGLView().getPosParam();
        pos_rec_button.setSize(rec_img_size, rec_img_size);
        pos_rec_button.addRule(GLPosParam.ALIGN.CENTER);
        mRecBtn.getGLView().setPosParam(pos_rec_button);

        int img_size = RC.get(mSCInf.getActCtx()).getSize(false, 55);
        GLPosParam pos_gallery_button = mGalleryBtn.getGLView().getPosParam();
        pos_gallery_button.setSize(img_size, img_size);
        pos_gallery_button.addRule(GLPosParam.ALIGN.CENTER_VERT);
        pos_gallery_button.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
        mGalleryBtn.getGLView().setPosParam(pos_gallery_button);

        img_size = RC.get(mSCInf.getActCtx()).getSize(false, 55);
        GLPosParam pos_live_snapshot_button = mLiveSnapshotBtn.getGLView().getPosParam();
        pos_live_snapshot_button.setSize(img_size, img_size);
        pos_live_snapshot_button.addRule(GLPosParam.ALIGN.CENTER_VERT);
        pos_live_snapshot_button.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
        mLiveSnapshotBtn.getGLView().setPosParam(pos_live_snapshot_button);
        // The live snapshot button is positioned here but starts hidden.
        mLiveSnapshotBtn.setVisibility(View.GONE);

        img_size = RC.get(mSCInf.getActCtx()).getSize(false, 55);
        GLPosParam pos_swipe_camera_button = mSwapCameraBtn.getGLView().getPosParam();
        pos_swipe_camera_button.setSize(img_size, img_size);
        pos_swipe_camera_button.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
        pos_swipe_camera_button.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(false, 0.129f), 0);
        mSwapCameraBtn.getGLView().setPosParam(pos_swipe_camera_button);

        // In swivel state the swap camera button is hidden; showSwapCameraBtnAnimation also skips
        // its animation then, so it stays hidden.
        if(mSCInf.isSwivelState()) {
            mSwapCameraBtn.setVisibility(View.GONE);
        }

        img_size = RC.get(mSCInf.getActCtx()).getSize(false, 43);
        GLPosParam pos_rec_bottom_buttons = mRecPauseResumeBtn.getGLView().getPosParam();
        pos_rec_bottom_buttons.setSize(img_size, img_size);
        pos_rec_bottom_buttons.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
        // The right margin places this button just to the right of the centered record button,
        // with a small gap. With h = 2000, record size 200, gap 25 and button size 100, the margin
        // is 1000-100-25-100 = 775, so the button spans 1125 to 1225, while the record button ends
        // at 1100.
        pos_rec_bottom_buttons.setMargin(0, 0, h / 2 - rec_img_size / 2 - RC.get(mSCInf.getActCtx()).getSizeByPercentage(false,0.0125f) - img_size, 0);
        mRecPauseResumeBtn.getGLView().setPosParam(pos_rec_bottom_buttons);
        // The pause/resume button starts hidden.
        mRecPauseResumeBtn.setVisibility(View.GONE);

        mQfls.initLayout();
        mQfls.changeModeAnimation(true);

        mWheelZoom.initLayout();

        mSCInf.getAngleMgr().loadAngleBottomMargin();   // This is related with control layout.
        mSCInf.getAngleMgr().initLayout(position);
        mSCInf.getEngineLdr().initLayout(position);
        mSCInf.getTimerMgr().initLayout(position);

        // The ASMR and quad mic managers are optional; each is laid out and its button shown only
        // when it exists.
        if (mASMRMgr != null) {
            mASMRMgr.initLayout(position);
            showASMRbutton(true);
        }

        if (mQuadMicMgr != null) {
            mQuadMicMgr.onGLSurfaceViewInitialized(position);
            showQuadbutton(true);
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position position) {
        if (mBaseGrp == null || mShutterGrp == null || position == null) {
            return;
        }

        // Layout and attaching mBaseGrp happen under mSyncSurface, so a swivel surface callback
        // cannot move widgets halfway through.
        synchronized (mSyncSurface) {
        CamLog.i(
            "CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s, isSwivelState() : "
                + mSCInf.isSwivelState() + ", mSwivelStarted : "
                + mSCInf.getAct().mSwivelStarted);

        mBaseGrp.setPosition(position.left, position.top, position.width, position.height);

        // True unless the device is both in swivel state and swivel started. In that case the
        // preview widgets live in the swivel group, which onSwivelPrevSurfaceInitialized lays out,
        // so only the focus layout for the control group is done here.
        if(!mSCInf.isSwivelState() || (mSCInf.isSwivelState() && mSCInf.getAct().mSwivelStarted == false)) {
            onSwivelPrevGLSurfaceViewInitialized(position, false);
        } else {    // isSwivelState() == true && mSwivelStarted == true (state transition case)
            // Focus related layout of the control group is initialized here.
            ((SwivelFocusMgr)mSCInf.getFocusMgr()).initLayoutForControlGrp(position);
        }

        onSwivelControlSurfaceViewInitialized(position);

        // mBaseGrp is attached only after all its children have been positioned.
        mSCInf.getGLCtx().addComponentDirect(mBaseGrp);
        setBeautyGLViewInitialize(position);
        CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
    }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewStarted() {
        synchronized (mSyncSurface) {
        CamLog.i(
            "CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-s, isSwivelState() : "
                + mSCInf.isSwivelState() + ", mSwivelStarted : "
                + mSCInf.getAct().mSwivelStarted);
        // Taking mSyncSurface here keeps this add from overlapping with
        // onSwivelPrevSurfaceInitialized, which performs the same add.
        checkAndAddSwivelComponent();

        CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-e");
    }
    }
    @Override
    public void onSwivelPrevGLSurfaceViewDestroyed() {
        synchronized (mSyncSurface) {
        CamLog.i(
            "CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewDestroyed-s, isSwivelState() : "
                + mSCInf.isSwivelState() + ", mSwivelStarted : "
                + mSCInf.getAct().mSwivelStarted);
        // The widgets and then focus are moved back before the swivel group is detached from the
        // GL context, so nothing stays bound only to the destroyed surface.
        if (mSwivelPrevGrp != null && mSwivelPrevGrp.isSwivelAdded()) {
            removeSwivelPrevGrp();
        }
        if (mSwivelPrevGrp != null && ((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            removeSwivelPrevExternalGrp();
        }
        ((SwivelGLCtx)mSCInf.getGLCtx()).removeSwivelPrevComponent(mSwivelPrevGrp);
    }
    }
    @Override
    public void onSwivelPrevGLSurfaceViewDestroyedOther() {
        // Unlike onSwivelPrevGLSurfaceViewDestroyed, this takes no lock and moves only the widgets
        // back; the focus mode is left as it is.
        if(mSwivelPrevGrp != null) {
            if(mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }

            ((SwivelGLCtx)mSCInf.getGLCtx()).removeSwivelPrevComponent(mSwivelPrevGrp);
        }
    }

    @Override
    public void onSwivelPrevSurfaceInitialized(Position position) {
        // Locks are taken as mSyncSurface then mSyncViewGrpLock, the same order as in the other
        // callbacks; keeping that order avoids a deadlock.
        synchronized (mSyncSurface) {
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - s, isSwivelState() : " + mSCInf.isSwivelState()
                + ", mSwivelStarted : " + mSCInf.getAct().mSwivelStarted);

            synchronized (mSyncViewGrpLock) {
                if (mSwivelPrevGrp == null) {
                    mSwivelPrevGrp = new SwivelGLViewGrp(this);
                }

                // The position is set before checkAndAddSwivelComponent, so widgets added to the
                // group use the final bounds.
                mSwivelPrevGrp.setPosition(position.left, position.top, position.width, position.height);
            }
            if(checkAndAddSwivelComponent()) {  // Position of swivelPrevViewGrp must be fixed before addSwivelComponent.
                mSwivelPrevGrp.reInit();

                ((SwivelFocusMgr) mSCInf.getFocusMgr()).reInitUi();

                // position setting of the swivel preview widgets, done before 'addSwivelPrevComponentDirect()'.
                onSwivelPrevGLSurfaceViewInitialized(position, true);

                ((SwivelGLCtx)mSCInf.getGLCtx()).addSwivelPrevComponentDirect(mSwivelPrevGrp);

                // Logs the group's children after attachment.
                mSwivelPrevGrp.printChildren();
                CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - e, mSwivelPrevGrp : " + mSwivelPrevGrp.hashCode());
            }
        }
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        mSCInf.isSwivelState();
    }

    @Override
    protected void showSwapCameraBtnAnimation(boolean show, AnimatorListener listener) {
        // In swivel state the swap camera button stays hidden, so its show or hide animation is
        // skipped.
        if(mSCInf.isSwivelState()) {
            return;
        }
        super.showSwapCameraBtnAnimation(show, listener);
    }
}
