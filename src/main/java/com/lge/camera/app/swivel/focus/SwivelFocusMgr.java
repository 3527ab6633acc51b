/*
 * Builds and owns the focus components for the swivel camera screen. It swaps in swivel versions
 * of the touch, touch-AE, face, tracking and macro components and keeps the standard move, auto,
 * manual and multi-window ones. Init, control-group layout and pager add/remove each loop over
 * mFocuses in list order, and those loops cast every entry to FocusBaseImpl. A flag makes
 * initLayoutForControlGrp lay out only once until unload, unbind, deleteTexture or
 * reInitControlGrp clears it. The geometry overrides work out the preview bounds, the UI areas and
 * clamped touch points from an LCD size that depends on the swivel state.
 */
package com.lge.camera.app.swivel.focus;

import android.content.res.Resources;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.ExGLCompBase;
import com.lge.camera.device.focus.FocusAuto;
import com.lge.camera.device.focus.FocusBaseImpl;
import com.lge.camera.device.focus.FocusInf;
import com.lge.camera.device.focus.FocusManual;
import com.lge.camera.device.focus.FocusMgr;
import com.lge.camera.device.focus.FocusMove;
import com.lge.camera.device.focus.FocusMulti;
import com.lge.camera.device.focus.FocusRect;
import com.lge.camera.device.focus.FocusVideoOutfocus;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class SwivelFocusMgr extends FocusMgr {
    /**
     * Returned by isFocusSwivelMode. Being public, it can be assigned directly as well as through
     * setFocusSwivelMode.
     */
    public boolean mFocusSwivelMode = false;
    /**
     * True once every component has been laid out for the control group. Each lifecycle reset and
     * reInitControlGrp sets it back to false so the next layout call runs again.
     */
    public boolean mControlGrpInitialized = false;

    public SwivelFocusMgr(FocusInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        // Rect sizes are computed before any component is created or initialized.
        calRectSize();

        mMoveF = new FocusMove(this);
        mAutoF = new FocusAuto(this);
        mManualF = new FocusManual(this);
        mMWAF = new FocusMulti(this);

        mTouchAe = new SwivelFocusAe(this);
        mTouchF = new SwivelFocusTouch(this);
        mFaceF = new SwivelFocusFace(this);
        mTrackingF = new SwivelFocusTracking(this);
        mMacroF = new SwivelFocusMacro(this);
        // The video outfocus component exists only when the rear or front camera supports outfocus
        // recording. It is added first, so it is initialized and laid out before every other
        // component.
        if (FunctionProperties.isSupportedRearOutfocusRecording() ||
                FunctionProperties.isSupportedFrontOutfocusRecording()) {
            mVideoOutfocus = new FocusVideoOutfocus(this);
            mFocuses.add(mVideoOutfocus);
        }

        // The order of this list is the order in which init, control-group layout and pager
        // add/remove reach the components.
        mFocuses.add(mMacroF);
        mFocuses.add(mMoveF);
        mFocuses.add(mAutoF);
        mFocuses.add(mTouchF);
        mFocuses.add(mTrackingF);
        mFocuses.add(mTouchAe);
        mFocuses.add(mFaceF);
        mFocuses.add(mManualF);
        mFocuses.add(mMWAF);

        for (ExGLCompBase component : mFocuses) {
            component.init();
        }

        // Set after every component has been initialized, as a fraction of a screen dimension
        // obtained through RC.
        mMaxTouchDistance = RC.get(mInf).getSizeByPercentage(false, 0.0926f);
    }

    @Override
    public void unload() {
        super.unload();
        mControlGrpInitialized = false;
    }

    @Override
    public void unbind() {
        super.unbind();
        mControlGrpInitialized = false;
    }

    @Override
    public void deleteTexture() {
        super.deleteTexture();
        mControlGrpInitialized = false;
    }
    
    public void setFocusSwivelMode(boolean focusSwivelModeOn) {
        CamLog.i("CameraApp", "##[SWIVEL] setFocusSwivelMode : " + focusSwivelModeOn);
        mFocusSwivelMode = focusSwivelModeOn;
    }

    @Override
    public boolean isFocusSwivelMode() {
        return mFocusSwivelMode;
    }

    /**
     * Repeat calls are ignored until the flag is cleared, so a changed position takes effect only
     * after reInitControlGrp or a lifecycle reset.
     */
    public void initLayoutForControlGrp(Position position) {
        if (mControlGrpInitialized) {
            CamLog.d("CameraApp", "##[FOCUS] Already Control group initialized done.");
            return;
        }
        for (ExGLCompBase component : mFocuses) {
            ((FocusBaseImpl) component).initLayoutForControlGrp(position);
        }

        mControlGrpInitialized = true;
    }

    public void reInitControlGrp() {
        mControlGrpInitialized = false;
    }

    /**
     * Clears only the inherited UI-initialized flag; what runs again as a result is decided by
     * FocusMgr.
     */
    public void reInitUi() {
        CamLog.d("CameraApp", "##[FOCUS] initialized set false.");
        mUIInitialized = false;
    }

    public void addGLBaseViewGroupForSwivel(GLViewGroup swivelPager) {
        // A null pager is ignored; otherwise every component adds its views to it.
        if (swivelPager == null) return;
        for (ExGLCompBase component : mFocuses) {
            ((FocusBaseImpl) component).addGLBaseViewGroupForSwivel(swivelPager);
        }
    }

    public void removeGLBaseViewGroupForSwivel(GLViewGroup swivelPager) {
        if (swivelPager == null) return;
        for (ExGLCompBase component : mFocuses) {
            ((FocusBaseImpl) component).removeGLBaseViewGroupForSwivel(swivelPager);
        }
    }
    /**
     * The preview is centred horizontally, so startX = (width - preview width) / 2; with width
     * 1080 and preview width 1000, x must lie in 40..1040. Both edges count as inside.
     */
    @Override
    public boolean checkIsInPreview(int x, int y){
        int[] LcdsizeOrg = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true, mInf.getSCInf().isSwivelState());
        int previewStartX =  (LcdsizeOrg[1] - MarginProvider.PREV_MARGIN.WIDTH.mVal)/2;
        int previewStartY = MarginProvider.PREV_MARGIN.START.mVal;
        // Outside swivel state the bottom edge sits above the shutter area. In swivel state the
        // bottom margin mirrors the top start margin.
        int previewEndY = LcdsizeOrg[0] - getShutterAreaWidth();
        if (mInf.getSCInf().isSwivelState()) {
            previewEndY = LcdsizeOrg[0] - previewStartY;
        }
        return (x >= previewStartX && x <= previewStartX + MarginProvider.PREV_MARGIN.WIDTH.mVal
               && y >= previewStartY && y <= previewEndY);
    }
    
    @Override
    protected boolean isTouchInUIArea(int x, int y) {
        int[] LCDSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true,
                mInf.getSCInf().isSwivelState());
        // A touch counts as UI when it is above the quick-button line. Below the shutter line
        // counts only outside swivel state.
        return ((y < MarginProvider.UI_AREA.QUICK_BTN.mVal) || (y > (LCDSize[0] - getShutterAreaWidth()) && !mInf
                .getSCInf().isSwivelState()));
    }

    @Override
    protected int checkBottomMargin(int topMargin, int bottomMargin) {
        // The ternary binds after ||, so outside swivel state this returns the larger margin. In
        // swivel state it always returns bottomMargin.
        return ((topMargin < bottomMargin) || mInf.getSCInf().isSwivelState() ? bottomMargin
                : topMargin);
    }

    /**
     * Clamps a touch point so the focus rect stays inside the allowed area, and returns {x, y}.
     */
    @Override
    public int[] touchCoordinateCorrection(int x, int y) {
        int[] LcdsizeOrg = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true, mInf.getSCInf().isSwivelState());
        int lcdsizeX = LcdsizeOrg[1];
        int lcdsizeY = LcdsizeOrg[0];
                
        int focusRectWidth = FocusRect.RECT.WIDTH.mVal / 2;
        int focusRectHeight = FocusRect.RECT.HEIGHT.mVal / 2;

        Resources curResource = mInf.getSCInf().getAct().getResources();
        int rotateDegree = mInf.getSCInf().getOrientationDegree();
        
        // Orientations of 0 and 180 degrees count as portrait.
        boolean isPortrait = (Utils.isEqualDegree(curResource, rotateDegree, 0)
                || Utils.isEqualDegree(curResource, rotateDegree, 180)) ? true : false;

        int boundaryWidth = 0;
        int boundaryHeight = 0;
        // In landscape the half width and half height swap, so the clamp uses the rect as it
        // appears when rotated.
        if (isPortrait) {
            boundaryWidth = focusRectWidth;
            boundaryHeight = focusRectHeight;
        } else {
            boundaryWidth = focusRectHeight;
            boundaryHeight = focusRectWidth;
        }

        int shutterAreaWidth = getShutterAreaWidth();
        int previewStartY = MarginProvider.PREV_MARGIN.START.mVal;
        // The top limit is whichever is lower on screen: the preview start or the quick-button
        // area.
        int topHeight = Math.max(previewStartY, MarginProvider.UI_AREA.QUICK_BTN.mVal);
        // Outside swivel state this is the larger of the shutter area and the preview start; in
        // swivel state it is the preview start.
        int shutterAreaHeight = checkBottomMargin(shutterAreaWidth, previewStartY);

        int tempExpoMeterWidthHalf = (int) (boundaryWidth * 1.0f);
        int tempExpoMeterHeightHalf = (int) (boundaryHeight * 1.0f);

        int expoMeterLeftMargin = tempExpoMeterHeightHalf - MarginProvider.PREV_MARGIN.TOP.mVal;
        int expoMeterRightMargin = lcdsizeX - tempExpoMeterHeightHalf - MarginProvider.PREV_MARGIN.TOP.mVal;
        // For example, height 2000, shutter area 300, half width 100 and preview start 200 give a
        // bottom limit of 1400, so y = 1500 becomes 1400.
        int expoMeterbottomMargin = lcdsizeY - shutterAreaHeight - tempExpoMeterWidthHalf - previewStartY;

        // Math.min is applied last, so if the lower limit ever passes the upper one, the upper
        // limit wins.
        int aeResultY = Math.min(Math.max(y, topHeight + tempExpoMeterWidthHalf - previewStartY),
                expoMeterbottomMargin);

        // X is limited by the half height measured in from each side and offset by the top margin.
        int aeResultX = Math.min(Math.max(x, expoMeterLeftMargin), expoMeterRightMargin);

        int[] returnCoords = { aeResultX, aeResultY };

        return returnCoords;
    }

    @Override
    protected int getShutterAreaWidth() {
        int LcdsizeOrg[] = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true,
                mInf.getSCInf().isSwivelState());
        // The result is the larger of the space under the preview and an RC size from the
        // bottom-margin ratio. For example, 2000 - 200 - 1500 = 300 against an RC size of 250
        // gives 300.
        int shutterAreaWidth = Math.max(LcdsizeOrg[0] - MarginProvider.PREV_MARGIN.START.mVal
                - MarginProvider.PREV_MARGIN.HEIGHT.mVal, RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio()));
        return shutterAreaWidth;
    }
}
