package com.lge.camera.app.swivel;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.VideoMode;
import com.lge.camera.app.swivel.focus.SwivelFocusMgr;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.state.ST;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

/**
 * Video shot mode that moves the indicator, recording timer and focus GL groups between the base
 * group and the swivel preview group as the device enters and leaves swivel state.
 */
public class SwivelVideoMode extends VideoMode {

    public SwivelVideoMode(ShotCtxInf shotCtxInf) {
        super(shotCtxInf);

        // mSwShotCtxInf stays null when the context is not a SwivelShotCtxInf, so nothing may
        // assume it is set.
        if (shotCtxInf instanceof SwivelShotCtxInf) {
            mSwShotCtxInf = (SwivelShotCtxInf) shotCtxInf;
        }
    }

    @Override
    public void init() {
        // The feedback manager is created under mSyncSurface so the surface callbacks, which take
        // the same lock, never see init half done.
        synchronized (mSyncSurface) {
            super.init();
            if (isSSFeedBackSupported()) {
                mSSFeedbackMgr = new SShotFeedbackMgr(this);
            }
        }
    }

    @Override
    public void start() {
        super.start();

        if (mSSFeedbackMgr != null) {
            mSSFeedbackMgr.start();
        }

        /*
         * On resuming state, if current state is swivel mode and swivel prev
         * grp isn't added yet, swivel prev grp can be added
         */
        if (mSCInf.getAct().mSwivelStarted && !checkAndAddSwivelComponent()) {
            // When swivel has started but the state check fails, the swivel groups are moved back
            // to the base group so nothing is left in the swivel preview.
            checkAndRemoveSwivelComponent();
        }
    }

    @Override
    public void stop() {
        super.stop();

        if (mSSFeedbackMgr != null) {
            mSSFeedbackMgr.stop();
        }
    }

    @Override
    public void load() {
        super.load();

        if (mSSFeedbackMgr != null) {
            mSSFeedbackMgr.load();
        }
    }

    @Override
    public void unload() {
        super.unload();

        if (mSSFeedbackMgr != null) {
            mSSFeedbackMgr.unload();
        }
    }

    @Override
    public void unbind() {
        super.unbind();

        if (mSSFeedbackMgr != null) {
            // The feedback manager is unloaded and dropped here, so the later lifecycle calls skip
            // it through their null checks.
            mSSFeedbackMgr.unload();
            mSSFeedbackMgr = null;
        }
    }

    @Override
    public void onZoomBarShow() {
        super.onZoomBarShow();
        if (mSSFeedbackMgr != null) {
            mSSFeedbackMgr.hideAnimation();
        }
    }

    /**
     * Returns true only in swivel state; callers use the result to decide whether to lay out and
     * attach the swivel preview group.
     */
    public boolean checkAndAddSwivelComponent() {
        boolean added = false;

        if (mSCInf.isSwivelState()) {
            synchronized (mSyncViewGrpLock) {
                /*
                 * Add swivel prev grp into base grp manually on GL thread If
                 * swivel prev grp isn't added yet
                 */
                if (mSwivelPrevGrp == null || !mSwivelPrevGrp.isSwivelAdded()) {
                    // The isSwivelAdded flag stops a second pass, since running addSwivelPrevGrp
                    // twice would remove and re-add the indicator and timer views and overwrite
                    // the saved indices.
                    addSwivelPrevGrp();
                }

                /*
                 * Add swivel prev external grp into base grp manually on GL
                 * thread If swivel prev grp is added
                 */
                if (mSwivelPrevGrp != null) {
                    // When focus is already in swivel mode, its group is taken to be attached to
                    // the swivel preview, so a repeat reload is skipped.
                    if (!((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                        addSwivelPrevExternalGrp();
                    } else {
                        CamLog.i("CameraApp", "##[SWIVEL]- Already has been added for focus in swivel state.");
                    }
                }

                added = true;
            }
        }

        return added;
    }

    /**
     * This undoes checkAndAddSwivelComponent and does work only outside swivel state.
     */
    public void checkAndRemoveSwivelComponent() {
        if (!mSCInf.isSwivelState()) {
            /*
             * Remove swivel prev grp from base grp manually on GL thread If
             * swivel prev grp is added
             */
            if (mSwivelPrevGrp != null && mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }

            /*
             * Remove swivel prev external grp from base grp manually on GL
             * thread If swivel prev grp is added
             */
            if (mSwivelPrevGrp != null) {
                // The focus swivel flag decides whether the focus group has to be moved back to
                // the base group.
                if (((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                    removeSwivelPrevExternalGrp();
                }
            }
        }
    }

    @Override
    public void loadExternalGLcomponent() {
        super.loadExternalGLcomponent();

        /*
         * On resuming state, if current state is swivel mode and swivel prev
         * grp isn't added yet, swivel prev grp can be added here
         */
        checkAndAddSwivelComponent();
    }

    @Override
    protected void loadFocusGLcomponent() {
        CamLog.d("CameraApp", "##[SWIVEL] loadFocusGLcomponent, isFOcusSwivelMode : "
                + ((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode());
        /*
         * If swivel prev grp is added as base grp child, base grp should be
         * swapped on GL thread to add GLEX in front of base grp
         */
        if (!((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            // Outside swivel mode, focus is attached to the base group in the normal way.
            mSCInf.getFocusMgr().addGLBaseViewGroup(mBaseGrp);
        } else {
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(false);
            // The swivel flag is cleared for this call so addGLBaseViewGroup attaches the base
            // group in normal mode, then the base group is detached again while in swivel mode and
            // the flag is restored.
            mSCInf.getFocusMgr().addGLBaseViewGroup(mBaseGrp);
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(mBaseGrp);
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(true);

            // GLEX in swivel state is added as swivel prev grp child
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(mSwivelPrevGrp);
            ((SwivelFocusMgr) mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(mSwivelPrevGrp);
        }
    }

    @Override
    public void loadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-loadGLcomponent-s");

        // The GL UI is rebuilt on every start except one that comes from onCreate.
        if (!AppControlUtil.isStartFromOnCreate()) {
            mSCInf.getGLCtx().reInitUi();
        }

        if (mBeautyMgr != null) {
            getSCInf().getGLCtx().addComponent(mBeautyMgr.getGLView());
        }
        // The base implementation is not called here, so this override is the whole GL component
        // load for this mode.
        mBaseGrp.setVirtualViewVisibility(true, 0);
    }

    @Override
    public void unloadGLcomponent() {

        super.unloadGLcomponent();

        /*
         * Remove swivel prev external grp from base grp manually on GL thread
         * If swivel prev grp is added for swivel prev
         */
        if (mSwivelPrevGrp != null) {
            ((SwivelGLCtx) mSCInf.getGLCtx()).removeSwivelPrevComponent(mSwivelPrevGrp);
        }
    }

    @Override
    protected void unloadFocusGLComponent() {
        CamLog.d("CameraApp", "##[SWIVEL] unloadFocusGLComponent, isFocusSwivelMode : "
                + ((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode());
        /*
         * Remove swivel prev external grp from base grp manually on GL thread
         * If swivel prev grp is added before unloading
         */
        if (((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode()) {
            removeSwivelPrevExternalGrp();
        }
        /*
         * Remove base grp from the external grp manually on GL thread
         * regardless of swivel prev grp
         */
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

        super.unbindGLcomponent();

        unbindSwivelPrevViewGroups();
    }

    /**
     * The order matters: the view is removed from the base group, unloaded, switched to swivel
     * mode, then loaded, so its textures are made for the swivel layout before it joins the swivel
     * preview group.
     */
    protected void addSwivelPrevGrp() {
        synchronized (mSyncViewGrpLock) {
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - s");

            if (mSwivelPrevGrp == null) {
                mSwivelPrevGrp = new SwivelGLViewGrp(this);
            }
            mSwivelPrevGrp.reInit();

            /*
             * If Indicator was added as base grp child, Indicator can be
             * swapped on GL thread to add swivel Indicator in swivel prev
             */
            mBackupIdxIndi = mBaseGrp.getIdx(mIndi.getGLView());
            // The index saved just above lets removeSwivelPrevGrp put the indicator back at the
            // same child position.
            mBaseGrp.removeView(mIndi.getGLView());
            mIndi.unload();
            ((SwivelIndicators)mIndi).setIndicatorSwivelMode(true);
            mIndi.load();
            mSwivelPrevGrp.addView(mIndi.getGLView());

            /*
             * If recording timer was added as base grp child, recording timer
             * can be swapped on GL thread to add swivel rectimer in swivel prev
             */
            mBackupIdxTime = mBaseGrp.getIdx(mTimeView.getGLView());
            mBaseGrp.removeView(mTimeView.getGLView());
            mTimeView.unload();
            ((SwivelRecordingTimeView)mTimeView).setRectimeSwivelMode(true);
            mTimeView.load();
            mSwivelPrevGrp.addView(mTimeView.getGLView());

            mSwivelPrevGrp.setSwivelAdded(true);
            CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevGrp - e");
        }
    }

    /**
     * The base group is detached first, then focus is reloaded in swivel mode and attached to the
     * swivel preview group, so focus is never attached to both groups at once.
     */
    protected void addSwivelPrevExternalGrp() {
        synchronized (mSyncViewGrpLock) {
            if (mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevExternalGrp - s");

                ((SwivelFocusMgr) mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(mBaseGrp);

                /*
                 * If base grp can be swapped in front of swivel prev grp on GL
                 * thread, GLEX in swivel prev should be reloaded to add GLEX in
                 * swivel state
                 */
                mSCInf.getFocusMgr().unload();
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(true);
                mSCInf.getFocusMgr().load();

                // GLEX in swivel state is added as swivel prev grp child
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(mSwivelPrevGrp);
                CamLog.d("CameraApp", "##[SWIVEL]-addSwivelPrevExternalGrp - e");
            }
        }
    }

    /**
     * Each view is detached while still in swivel mode, then its texture is deleted and it is
     * reloaded in normal mode, so swivel textures are not reused in the normal layout.
     */
    protected void removeSwivelPrevGrp() {
        synchronized (mSyncViewGrpLock) {
            if (mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - s");

                /*
                 * If indicator can be swapped from swivel prev grp to base grp
                 * on GL thread, indicator should be reloaded to add swivel
                 * Indicator in normal state
                 */
                ((SwivelIndicators) mIndi).setIndicatorSwivelMode(true);
                mSwivelPrevGrp.removeView(mIndi.getGLView());
                mIndi.unload();
                mIndi.deleteTexture();
                ((SwivelIndicators) mIndi).setIndicatorSwivelMode(false);
                mIndi.load();
                // The saved index is used only when it is greater than 0 and below the current
                // child count; otherwise the view is appended. The index is reset to 0 only when
                // it was used.
                if (mBackupIdxIndi > 0 && mBackupIdxIndi < mBaseGrp.getChildSize()) {
                    mBaseGrp.addView(mBackupIdxIndi, mIndi.getGLView());
                    mBackupIdxIndi = 0;
                } else {
                    mBaseGrp.addView(mIndi.getGLView());
                }

                /*
                 * If swivel rectAemTimer can be swapped from swivel prev grp to
                 * base grp on GL thread, recording timer should be reloaded to
                 * add recording timer in normal state
                 */
                ((SwivelRecordingTimeView) mTimeView).setRectimeSwivelMode(true);
                mSwivelPrevGrp.removeView(mTimeView.getGLView());
                mTimeView.unload();
                mTimeView.deleteTexture();
                ((SwivelRecordingTimeView) mTimeView).setRectimeSwivelMode(false);
                mTimeView.load();
                // This follows the same rule as the indicator. The timer is reloaded before it is
                // added back here, as the indicator above is.
                if (mBackupIdxTime > 0 && mBackupIdxTime < mBaseGrp.getChildSize()) {
                    mBaseGrp.addView(mBackupIdxTime, mTimeView.getGLView());
                    mBackupIdxTime = 0;
                } else {
                    mBaseGrp.addView(mTimeView.getGLView());
                }
                // The layout is set again because the timer was detached with its swivel-mode
                // layout.
                updateTimeViewLayout();

                mSwivelPrevGrp.setSwivelAdded(false);
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevGrp - e");
            }
        }
    }

    /**
     * Swivel mode is set on before detaching so the call removes the group from the swivel
     * preview, then focus is reloaded in normal mode and attached to the base group.
     */
    protected void removeSwivelPrevExternalGrp() {
        synchronized (mSyncViewGrpLock) {
            if (mSwivelPrevGrp != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevExternalGrp - s");
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(true);
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).removeGLBaseViewGroupForSwivel(mSwivelPrevGrp);

                /*
                 * If base grp can be swapped in front of normal state on GL
                 * thread, GLEX should be reloaded to add GLEX in normal stat
                 */
                mSCInf.getFocusMgr().unload();
                // The texture is deleted between unload and load so that load builds normal-mode
                // textures.
                mSCInf.getFocusMgr().deleteTexture();
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(false);
                mSCInf.getFocusMgr().load();

                // GLEX in normal state is added as base grp child
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).addGLBaseViewGroupForSwivel(mBaseGrp);
                CamLog.d("CameraApp", "##[SWIVEL]-removeSwivelPrevExternalGrp - e");
            }
        }
    }

    protected void unbindSwivelPrevViewGroups() {
        synchronized (mSyncViewGrpLock) {
            if (mSwivelPrevGrp != null) {
                // The view group is emptied and then dropped; the next add or surface init builds
                // a new one.
                mSwivelPrevGrp.removeAllViewsForcely();
                mSwivelPrevGrp = null;
            }
        }
    }

    @Override
    public void onSwivelStateChanged(int degree) {
        RC.updateDisplayValue();
        reInitExtComponents(degree);
    }

    @Override
    public void restoreFromVideoRec() {
        super.restoreFromVideoRec();
        if (mSSFeedbackMgr != null) {
            mSSFeedbackMgr.hideAnimation();
        }
    }

    @Override
    public void updateThumbnail(ExifInterface exif, int orientation) {
        if (getSCInf().isSwivelState() == false) {
            return;
        }
        mWheelZoom.hideAnimation();
        CamLog.d("CameraApp", "updateThumbnail : ");
        if (mSSFeedbackMgr != null) {
            mSSFeedbackMgr.showSSView(exif, orientation);
        }

        if (mSwivelBGMgr != null) {
            CamLog.d("CameraApp", "updateThumbnail : ");
            mSwivelBGMgr.changeBGViewByExif(exif, orientation);
        }
    }

    public void reInitExtComponents(int degree) {
        mSCInf.getAngleMgr().loadAngleBottomMargin();
        mSCInf.getAngleMgr().initLayout(mSCInf.getGLCtx().getScreenBound());
    }

    public void onSwivelPrevGLSurfaceViewInitialized(Position rootPosition, boolean forceUpdate) {
        if(rootPosition == null) {
            return;
        }
        // The call goes ahead only when forceUpdate matches the current swivel state, so the
        // normal-init path passes false and the swivel-surface path passes true.
        if(forceUpdate != mSCInf.isSwivelState()) {
            return;
        }
        CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - s");
        int[] LCDsize = Utils.getLCDsize(mSCInf.getActCtx(), true, mSCInf.isSwivelState());
        int previewHeigth = LCDsize[1];
        int previewWidth = LCDsize[0];
        int indiRightMarin = mSCInf.isSwivelState() ? mIndi.getQflMargin() : Utils.getPx(getSCInf().getActCtx(),
                R.dimen.quick_button_margin);
        int indiTopMargin = mIndi.getTopMargin();
        int indiItemSize = mIndi.getItemSize();

        GLPosParam indiLayoutParam = mIndi.getGLView().getPosParam();
        // The indicator column is one item wide and half the LCD height tall; for example, an LCD
        // height of 2400 gives 1200.
        indiLayoutParam.setSize(indiItemSize, previewHeigth / 2);
        indiLayoutParam.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
        indiLayoutParam.setMargin(0, indiTopMargin, indiRightMarin, 0);
        mIndi.getGLView().setPosParam(indiLayoutParam, rootPosition, mSCInf.isSwivelState());

        GLPosParam rectimeLytParam = mTimeView.getGLView().getPosParam();
        rectimeLytParam.setSize(mTimeView.getLayoutSize()[0], mTimeView.getLayoutSize()[1]);
        rectimeLytParam.addRule(GLPosParam.ALIGN.CENTER_HORI);
        rectimeLytParam.setMargin(0, mTimeView.getRectimeTopMargin(),
                0, 0);
        mTimeView.getGLView().setPosParam(rectimeLytParam, rootPosition, mSCInf.isSwivelState());
        // The timer is shown only while recording.
        mTimeView.setVisible(!ST.get().isRecState() ? View.GONE : View.VISIBLE);

        // The focus swivel flag is set to forceUpdate only while initLayout runs and is then
        // restored, so this layout pass does not change the focus manager's lasting mode.
        boolean focusMgrSwivelState = ((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode();
        ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(forceUpdate);
        mSCInf.getFocusMgr().initLayout(rootPosition);
        ((SwivelFocusMgr) mSCInf.getFocusMgr()).setFocusSwivelMode(focusMgrSwivelState);
        CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevGLSurfaceViewInitialized - e");
    }

    public void onSwivelControlSurfaceViewInitialized(Position rootPosition) {
        if(mBaseGrp == null || mShutterGrp == null || rootPosition == null) {
            return;
        }
        int[] LCDsize = Utils.getLCDsize(mSCInf.getActCtx(), true);
        int previewHeigth = LCDsize[1];
        int previewWidth = LCDsize[0];
        int shutterButtonHeight =RC.get(mSCInf.getActCtx()).getCommandButtonHeight();

        int naviHeight =RC.get(mSCInf.getActCtx()).getNavibarHeight();

        int zoomBarTopMargin =RC.get(mSCInf.getActCtx()).getDrumHeight();

        GLPosParam btnLayoutParams = mShutterGrp.getPosParam();
        // The shutter group is previewHeigth wide; in this mode LCDsize[1] is used as the width.
        // Its height is the command button height minus the navigation bar height.
        btnLayoutParams.setSize(previewHeigth, shutterButtonHeight - naviHeight);
        btnLayoutParams.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        btnLayoutParams.setMargin(0, 0, 0, naviHeight + zoomBarTopMargin);
        mShutterGrp.setPosParam(btnLayoutParams);

        boolean max = RatioCalcUtil.getContentSize(mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;

        // shutter button
        int buttonSize = max ? (int) (RC.get(mSCInf.getActCtx()).getSize(false, 83f) * 0.9f) : RC
                .get(mSCInf.getActCtx()).getSize(false, 83f);
        GLPosParam recordButtonLytParam = mRecBtn.getGLView().getPosParam();
        recordButtonLytParam.setSize(buttonSize, buttonSize);
        recordButtonLytParam.addRule(GLPosParam.ALIGN.CENTER);
        mRecBtn.getGLView().setPosParam(recordButtonLytParam);

        // gallery button
        int galleryButtonSize = max ? (int) (RC.get(mSCInf.getActCtx()).getSize(false, 55f) * 0.9f)
                : RC.get(mSCInf.getActCtx()).getSize(false, 55f);
        GLPosParam galleryButtonLytParam = mGalleryBtn.getGLView().getPosParam();
        galleryButtonLytParam.setSize(galleryButtonSize, galleryButtonSize);
        galleryButtonLytParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
        galleryButtonLytParam.setMargin(RC.get(mSCInf.getActCtx()).getGalleryLeftMargin(), 0, 0, 0);
        mGalleryBtn.getGLView().setPosParam(galleryButtonLytParam);

        // live snapshot button
        int liveSnapBtnSize = max ? (int) (RC.get(mSCInf.getActCtx())
                .getSize(false, 55f) * 0.9f) : RC.get(mSCInf.getActCtx()).getSize(false, 55f);
        GLPosParam liveSnapLytParam = mLiveSnapshotBtn.getGLView().getPosParam();
        liveSnapLytParam.setSize(liveSnapBtnSize, liveSnapBtnSize);
        liveSnapLytParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
        liveSnapLytParam.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
        mLiveSnapshotBtn.getGLView().setPosParam(liveSnapLytParam);
        mLiveSnapshotBtn.setVisibility(View.GONE);

        // dualcamera button
        int dualBtnSize = max ? (int) (RC.get(mSCInf.getActCtx()).getSize(false, 55f) * 0.9f)
                : RC.get(mSCInf.getActCtx()).getSize(false, 55f);
        GLPosParam dualBtnLytParam = mSwapCameraBtn.getGLView().getPosParam();
        dualBtnLytParam.setSize(dualBtnSize, dualBtnSize);
        dualBtnLytParam.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
        dualBtnLytParam.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(false, 0.129f), 0);
        mSwapCameraBtn.getGLView().setPosParam(dualBtnLytParam);

        // VideoPause/Resume button
        if (mSCInf.isSwivelState()) {
            mSwapCameraBtn.setVisibility(View.GONE);
        }
        int pauseBtnSize = max ? (int) (RC.get(mSCInf.getActCtx()).getSize(false, 43f) * 0.9f)
                : RC.get(mSCInf.getActCtx()).getSize(false, 43f);
        GLPosParam PauseBtnLytParam = mRecPauseResumeBtn.getGLView().getPosParam();
        PauseBtnLytParam.setSize(pauseBtnSize, pauseBtnSize);
        PauseBtnLytParam.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
        // The right margin puts the pause button just to the right of the centred record button.
        // With previewHeigth 1080, buttonSize 100, a gap of 10 and pauseBtnSize 50, the margin is
        // 540-50-10-50=430.
        PauseBtnLytParam
        .setMargin(
                0,
                0,
                previewHeigth / 2 - buttonSize / 2
                        - RC.get(mSCInf.getActCtx()).getSizeByPercentage(false, 0.0125f) - pauseBtnSize, 0);
        mRecPauseResumeBtn.getGLView().setPosParam(PauseBtnLytParam);
        // Pause/resume and live snapshot start hidden; recording state shows them later.
        mRecPauseResumeBtn.setVisibility(View.GONE);

        mQfls.initLayout();
        mQfls.changeModeAnimation(true);
        mWheelZoom.initLayout();
        mSCInf.getAngleMgr().loadAngleBottomMargin();
        mSCInf.getAngleMgr().initLayout(rootPosition);
        mSCInf.getEngineLdr().initLayout(rootPosition);
        mSCInf.getTimerMgr().initLayout(rootPosition);

        if (mASMRMgr != null) {
            mASMRMgr.initLayout(rootPosition);
            showASMRbutton(true);
        }

        if(mQuadMicMgr != null) {
            mQuadMicMgr.reInitUi();
            mQuadMicMgr.onGLSurfaceViewInitialized(rootPosition);
            showQuadbutton(true);
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position rootPosition) {
        if (mBaseGrp == null || mShutterGrp == null || rootPosition == null) {
            return;
        }
        synchronized (mSyncSurface) {
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s, isSwivelState() : " + mSCInf.isSwivelState()
                    + ", mSwivelStarted : " + mSCInf.getAct().mSwivelStarted);

            mBaseGrp.setPosition(rootPosition.left, rootPosition.top, rootPosition.width, rootPosition.height);
            // The focus control-group layout is used only when swivel state is on and swivel has
            // already started; otherwise focus is set up for the normal state.
            if(mSCInf.isSwivelState() && mSCInf.getAct().mSwivelStarted) {
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).initLayoutForControlGrp(rootPosition);
            } else {
                /*
                 * Init GLEX in normal state If swivel state isn't started yet
                 */
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).reInitUi();

                /*
                 * Init swivel prev surface with force update If swivel state is
                 * already started, do it on
                 * SwivelVideoMode#onSwivelPrevGLSurfaceViewStarted
                 */
                onSwivelPrevGLSurfaceViewInitialized(rootPosition, false);
            }

            onSwivelControlSurfaceViewInitialized(rootPosition);

            // The base group is added only after all child layouts are set.
            mSCInf.getGLCtx().addComponentDirect(mBaseGrp);

            if(mQuadMicMgr != null) {
                getSCInf().getGLCtx().addComponent(mQuadMicMgr.getGLView());
            }

            setBeautyGLViewInitialize(rootPosition);
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
        }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewStarted() {
        synchronized (mSyncSurface) {
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-s, isSwivelState() : " + mSCInf.isSwivelState()
                    + ", mSwivelStarted : " + mSCInf.getAct().mSwivelStarted);

            /*
             * Add swivel prev grp manually and reload GLEX with force update
             * If swivel prev surface is initialized
             */
            checkAndAddSwivelComponent();
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewStarted-e");
        }
    }

    @Override
    public void onLazyInitializeDone(boolean isResume) {
        super.onLazyInitializeDone(isResume);

        /*
         * Show swivel background GLView
         */
        if (mSwivelBGMgr != null) {
            mSwivelBGMgr.showBGView();
        }

        /*
         * Show swivel flash indicator
         */
        if ("on".equals(mSCInf.getSettingValue("flash-mode"))) {
            setFlashIndicatorVisibility(true);
        }

        showModeInitGuideButton(true, false);
    }

    @Override
    public void onSwivelPrevGLSurfaceViewDestroyed() {
        synchronized (mSyncSurface) {
            CamLog.i("CameraApp", "##[SWIVEL]-onSwivelPrevGLSurfaceViewDestroyed-s, isSwivelState() : " + mSCInf.isSwivelState()
                    + ", mSwivelStarted : " + mSCInf.getAct().mSwivelStarted);

            /*
             * Remove swivel prev grp manually and reload GLEX with force update
             * If swivel state is ended or preview gets stuck, remove grp before
             * surface destroyed
             */
            if (mSwivelPrevGrp != null && mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            // The preview group is removed before the external group so the indicator and timer
            // are back in the base group before focus is reloaded. Each call runs only when its
            // group was added to the swivel preview.
            if (mSwivelPrevGrp != null && ((SwivelFocusMgr) mSCInf.getFocusMgr()).isFocusSwivelMode()) {
                removeSwivelPrevExternalGrp();
            }
            ((SwivelGLCtx) mSCInf.getGLCtx()).removeSwivelPrevComponent(mSwivelPrevGrp);
        }
    }

    @Override
    public void onSwivelPrevGLSurfaceViewDestroyedOther() {
        /*
         * Remove swivel prev grp manually and reload GLEX with force update
         * If swivel state is ended or preview gets stuck, remove grp before
         * surface destroyed
         */
        if(mSwivelPrevGrp != null) {
            // Unlike onSwivelPrevGLSurfaceViewDestroyed, this path does not touch the focus group.
            if (mSwivelPrevGrp.isSwivelAdded()) {
                removeSwivelPrevGrp();
            }
            ((SwivelGLCtx) mSCInf.getGLCtx()).removeSwivelPrevComponent(mSwivelPrevGrp);
        }
    }

    @Override
    public void onSwivelPrevSurfaceInitialized(Position rootPosition) {
        synchronized (mSyncSurface) {
            CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - s, isSwivelState() : " + mSCInf.isSwivelState() + ", mSwivelStarted : " + mSCInf.getAct().mSwivelStarted);

            synchronized (mSyncViewGrpLock) {
                // The group is made here when the surface comes up before any add, so the position
                // can be set on it.
                if (mSwivelPrevGrp == null) {
                    mSwivelPrevGrp = new SwivelGLViewGrp(this);
                }
                mSwivelPrevGrp.setPosition(rootPosition.left, rootPosition.top, rootPosition.width, rootPosition.height);
            }

            // Layout and direct attach happen only in swivel state, which is what
            // checkAndAddSwivelComponent returns.
            if (checkAndAddSwivelComponent()) {
                mSwivelPrevGrp.reInit();
                ((SwivelFocusMgr) mSCInf.getFocusMgr()).reInitUi();
                onSwivelPrevGLSurfaceViewInitialized(rootPosition, true);
                ((SwivelGLCtx) mSCInf.getGLCtx()).addSwivelPrevComponentDirect(mSwivelPrevGrp);
                mSwivelPrevGrp.printChildren();
                CamLog.d("CameraApp", "##[SWIVEL] onSwivelPrevSurfaceInitialized - e, mSwivelPrevGrp : " + mSwivelPrevGrp.hashCode());
            }
        }
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        // The return value is ignored.
        mSCInf.isSwivelState();
    }

    @Override
    protected void showSwapCameraBtnAnimation(boolean next, AnimatorListener al) {
        if(mSCInf.isSwivelState()) {
            return;
        }
        super.showSwapCameraBtnAnimation(next, al);
    }

    @Override
    public void setupSupportedAngle() {
        /*
         * Do not support angle bound mode in Swivel state
         */
        if (mSCInf.isSwivelState() && isRearCamera()) {
            // In swivel state with the rear camera, angle mode 7 is marked unsupported and angle
            // support is turned off.
            mSCInf.getAngleMgr().setunSupportedAngle(7);
            mSCInf.getAngleMgr().setSupported(false);
        } else {
            super.setupSupportedAngle();
        }
    }

    @Override
    public int getCameraIdFromPref() {
        // The stored preference is still read, but in swivel state the swivel camera id is
        // returned instead.
        int cameraState = super.getCameraIdFromPref();
        if(mSCInf.isSwivelState()) {
            return CameraConstants.SWIVEL_CAMERA;
        }
        return cameraState;
    }

    protected boolean isSSFeedBackSupported() {
        return true;
    }

    public SwivelGLViewGrp mSwivelPrevGrp = null;
    protected SwivelShotCtxInf mSwShotCtxInf = null;
    /**
     * This lock guards mSwivelPrevGrp and moving views between groups; it is nested inside
     * mSyncSurface, so it must never be held while taking mSyncSurface.
     */
    protected Object mSyncViewGrpLock = new Object();
    /**
     * An index of 0 means no usable saved index, since index 0 is never restored.
     */
    protected int mBackupIdxIndi = 0;
    protected int mBackupIdxTime = 0;
    protected SShotFeedbackMgr mSSFeedbackMgr = null;
    protected Object mSyncSurface = new Object();
}
