/*
 * Adapts the mode-selection (USP) drum for the swivel state: while the swivel preview runs, a
 * separate list of four video modes replaces the normal or simple list. The swivel preview start
 * and stop callbacks call reconstructUspZone, which picks the list for that state, renumbers its
 * items and pushes the list, selection and scroll position to the GL drum. While swivel state
 * holds, more-view mode is forced off and the mode area is placed using swivel-specific margins.
 */
package com.lge.camera.app.swivel;

import com.lge.camera.R;
import com.lge.camera.ui.uspzone.UspItem;
import com.lge.camera.ui.uspzone.UspZoneMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalcFullVisionSwivel;

import java.util.ArrayList;
import java.util.Iterator;

public class SwivelUspZoneMgr extends UspZoneMgr {
    /**
     * Null until initItemList first runs and again after releaseUspZone.
     */
    protected ArrayList<UspItem> mSwivelUspArrayList = null;

    public SwivelUspZoneMgr(UspZoneMgrInf inf) {
        super(inf);
    }

    public void initGLDrumUi() {
        // The drum gets the second then the first LCD dimension and starts on the position of the
        // current shot mode.
        int[] lcdSize = Utils.getLCDsize(getSCInf().getActCtx(), true, true);
        this.mGLDrumUI.init(this.mCurUspList, lcdSize[1], lcdSize[0], getCurModePosition(getSCInf().getCurShotMode()));
        this.mGLDrumBG.init();
    }

    protected void initItemList() {
        if (this.mSwivelUspArrayList == null) {
            this.mSwivelUspArrayList = new ArrayList<>();
        }
        // Cleared before refilling, so repeated calls never duplicate the four entries. The swivel
        // list is built before the base class builds its own lists.
        this.mSwivelUspArrayList.clear();
        this.mSwivelUspArrayList.add(new UspItem(-1, false, "mode_slow_motion", -1, getSCInf().getActCtx().getString(R.string.slo_mo_help_title), -1));
        this.mSwivelUspArrayList.add(new UspItem(-1, false, "mode_timelapse_video", -1, getSCInf().getActCtx().getString(R.string.time_lapse_video), -1));
        this.mSwivelUspArrayList.add(new UspItem(-1, true, "mode_swivel_gimbal_video", -1, getSCInf().getActCtx().getString(R.string.gimbal_mode), -1));
        this.mSwivelUspArrayList.add(new UspItem(-1, false, "mode_swivel_dual_recording", -1, getSCInf().getActCtx().getString(R.string.dual_recording), -1));
        super.initItemList();
    }

    protected void selectCurUspList() {
        // In swivel state the swivel list is used and its items are numbered in list order: four
        // items get 0, 1, 2 and 3.
        if (this.mInf.getSCInf().isSwivelState()) {
            this.mCurUspList = this.mSwivelUspArrayList;
            int index = 0;
            Iterator it = this.mCurUspList.iterator();
            while (it.hasNext()) {
                int index2 = index + 1;
                ((UspItem) it.next()).setIndex(index);
                index = index2;
            }
            return;
        }
        super.selectCurUspList();
    }

    protected void releaseUspZone() {
        super.releaseUspZone();
        if (this.mSwivelUspArrayList != null) {
            this.mSwivelUspArrayList.clear();
            this.mSwivelUspArrayList = null;
        }
    }

    public void reconstructUspZone(boolean isSwivelState) {
        CamLog.i("CameraApp", "##[SWIVEL]- reconstructUspZone, swivelState : " + isSwivelState);
        // Swivel state selects the current shot mode. Leaving it always falls back to the normal
        // mode's position.
        if (isSwivelState) {
            this.mCurUspList = this.mSwivelUspArrayList;
            this.mSelectedIndex = getCurModePosition(this.mInf.getSCInf().getCurShotMode());
        } else {
            // Maximum power saving or multi-window mode uses the simple list instead of the full
            // one.
            if (AppControlUtil.isPowerSaveMaximumModeOn(getSCInf().getActCtx()) || AppControlUtil.isMultiwindowMode()) {
                CamLog.d("CameraApp", "[freeform] simple usp array");
                this.mCurUspList = this.mSimpleUspArrayList;
            } else {
                this.mCurUspList = this.mUspArrayList;
            }
            this.mSelectedIndex = getCurModePosition("mode_normal");
        }
        // Drum updates are skipped while the activity is finishing, or when the chosen list is
        // null, as the swivel list is before init or after release.
        if (!this.mInf.getSCInf().getAct().isFinishing() && this.mCurUspList != null) {
            int index = 0;
            Iterator it = this.mCurUspList.iterator();
            while (it.hasNext()) {
                int index2 = index + 1;
                ((UspItem) it.next()).setIndex(index);
                index = index2;
            }
            CamLog.d("CameraApp", "new more view's index : " + this.mSelectedIndex);
            // The selection is set before the list is replaced, then the drum is scrolled to it.
            this.mGLDrumUI.setSelectedIndex(this.mSelectedIndex);
            this.mGLDrumUI.requestUpdateList();
            this.mGLDrumUI.updateList(this.mCurUspList);
            this.mGLDrumUI.scrollToList(this.mSelectedIndex, false);
        }
    }

    public void onSwivelPrevGLSurfaceViewStarted() {
        reconstructUspZone(true);
        setMoreViewMode(false);
    }

    public void onSwivelPrevGLSurfaceViewDestroyed() {
        reconstructUspZone(false);
    }

    public void setMoreViewMode(boolean activate) {
        // More-view mode can never be turned on in swivel state, whatever the caller asks.
        if (this.mInf.getSCInf().isSwivelState()) {
            activate = false;
        }
        CamLog.d("CameraApp", "[usp] setMoreViewMode : " + activate);
        this.mIsUspMoreMode = activate;
    }

    public int getBottomMarginModeArea(int index) {
        // Swivel state uses a fixed ratio of 0.093. Otherwise 0.118 is taken off the preview's
        // bottom margin ratio, for example 0.2 becomes 0.082.
        return getCenterModeArea(this.mInf.getSCInf().isSwivelState() ? 0.093f : (RC.get(this.mInf).getPreviewBottomMarginRatio() - 0.061f) - 0.057f, index);
    }

    public int getCenterModeArea(float bottomMarginRatio, int screenH) {
        if (!this.mInf.getSCInf().isSwivelState()) {
            return super.getCenterModeArea(bottomMarginRatio, screenH);
        }
        // Both sizes come from the swivel ratio calculator. The margin is shifted by half the gap
        // between screenH and the back-LCD size: with a margin of 200 and a back size of 230,
        // screenH 250 gives 190 and screenH 210 gives 210.
        int bottomMargin = ((RatioCalcFullVisionSwivel) RC.get(this.mInf)).getSizeForSwivel(bottomMarginRatio);
        int backLcdScreen = ((RatioCalcFullVisionSwivel) RC.get(this.mInf)).getSizeForSwivel(0.1145f);
        if (screenH > backLcdScreen) {
            return bottomMargin - ((screenH - backLcdScreen) / 2);
        }
        return bottomMargin + ((backLcdScreen - screenH) / 2);
    }

    public boolean isSupportOnlySpecialState(CharSequence entry) {
        // True only for the two swivel-only modes, dual recording and gimbal video.
        if ("mode_swivel_dual_recording".equals(entry) || "mode_swivel_gimbal_video".equals(entry)) {
            return true;
        }
        return false;
    }

    public boolean isAvailableScroll() {
        // Scrolling is blocked only while dual recording is in camera edit mode; otherwise the
        // base rule applies.
        if ("mode_swivel_dual_recording".equals(this.mInf.getSCInf().getCurShotMode()) && ((SwivelGLCtx) this.mInf.getSCInf().getGLCtx()).isDualRecordingCameraEditMode()) {
            return false;
        }
        return super.isAvailableScroll();
    }
}
