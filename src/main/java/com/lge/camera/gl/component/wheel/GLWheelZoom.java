/*
 * Zoom-specific behaviour for the arc wheel: the cursor angle comes from GLWheelZoomInf, is
 * clamped to the current zoom section's min and max angles, and drives switching to a neighbouring
 * zoom bar. When the cursor sits at the section edge in the moving direction, checkSwitchingNeeded
 * first arms mNextTime, then counts further calls up to a limit before calling switchBar. That
 * call sets mIsSwitching, which makes isTouchMovable reject moves until notifySwitchingFinished
 * clears it. touchDirectionChange sets the zoom direction and restarts the count.
 */
package com.lge.camera.gl.component.wheel;

import com.lge.camera.util.CamLog;

public class GLWheelZoom extends GLWheel {
    /**
     * isMovable uses the same 10 as a literal.
     */
    protected static final int START_MOVABLE_DISTANCE = 10;
    /**
     * The limit for moving up or back, and for moving down when the zoom starts at its default.
     */
    protected static final int SWITCHING_TRY_MAX_CNT = 5;
    /**
     * The limit for moving down when the zoom does not start at its default.
     */
    protected static final int SWITCHING_TRY_MAX_CNT_BY_BAR = 20;
    /**
     * Set when switchBar is called and cleared only by notifySwitchingFinished; while it is true,
     * checkTouchEnableCondition rejects moves.
     */
    protected boolean mIsSwitching = false;
    /**
     * Set on the first call that finds the cursor at the edge, so the try count only starts on
     * later calls.
     */
    protected boolean mNextTime = false;
    protected int mSwitchingTryCnt = 0;

    public GLWheelZoom(GLWheelZoomInf inf) {
        super(inf);
    }

    @Override
    protected void onTouchUp() {
        super.onTouchUp();
    }

    @Override
    protected void setRotateSpeed(float centerX, float centerY) {
        // The returned angle replaces mCenterAngle; the interface gets the old angle and can build
        // the new one from it.
        this.mCenterAngle = ((GLWheelZoomInf) this.mInf).setRotateAngle(this.mRotateSpeedMode, centerX, centerY, this.mCenterAngle);
    }

    public float getCenterAngle() {
        return this.mCenterAngle;
    }

    @Override
    public void checkStartPoint(float centerY) {
        super.checkStartPoint(centerY);
        if (this.mInf != null) {
            ((GLWheelZoomInf) this.mInf).checkStartPoint(this.mCenterAngle);
        }
    }

    @Override
    public void touchDirectionChange(boolean isZoomOut) {
        // A zoom-out maps to 0 and a zoom-in to 1; the try count restarts so that reversing
        // direction starts a new edge dwell.
        this.mInf.getSCInf().getZoomMgr().setZoomIn(isZoomOut ? 0 : 1);
        this.mSwitchingTryCnt = 0;
    }

    @Override
    public boolean isTouchMovable(float centerX, float centerY) {
        // A move counts only if x changed since the previous event, the previous x is not -1, and
        // no bar switch is running.
        return this.mPrevXPos != centerX && this.mPrevXPos != -1.0f && checkTouchEnableCondition(centerX, centerY);
    }

    @Override
    public void correctCursorPosition() {
        if (((GLWheelZoomInf) this.mInf) == null) {
            CamLog.d("CameraApp", "[ArcZoom] GLWheelZoomInf null");
            return;
        }
        // The current section's bounds come from the interface; false asks for the minimum, and
        // true on the next line asks for the maximum.
        float curCategoryMin = ((GLWheelZoomInf) this.mInf).getSectionMinMaxAngle(((GLWheelZoomInf) this.mInf).getSectionInfoList(), ((GLWheelZoomInf) this.mInf).getCurrZoomSection(), false);
        float curCategoryMax = ((GLWheelZoomInf) this.mInf).getSectionMinMaxAngle(((GLWheelZoomInf) this.mInf).getSectionInfoList(), ((GLWheelZoomInf) this.mInf).getCurrZoomSection(), true);
        float f = this.mCenterAngle;
        // Example: with min 30, max 60 and a centre of 25, the angle becomes 30; with a centre of
        // 70 it becomes 60.
        if (f < curCategoryMin) {
            CamLog.d("CameraApp", "[ArcZoom] correctCursorPosition min  " + curCategoryMin + " section " + ((GLWheelZoomInf) this.mInf).getCurrZoomSection() + " center " + this.mCenterAngle);
            this.mCenterAngle = curCategoryMin;
        }
        if (this.mCenterAngle > curCategoryMax) {
            CamLog.d("CameraApp", "[ArcZoom] correctCursorPosition max  " + curCategoryMax + " section " + ((GLWheelZoomInf) this.mInf).getCurrZoomSection() + " center " + this.mCenterAngle);
            this.mCenterAngle = curCategoryMax;
        }
    }

    @Override
    protected boolean isMovable() {
        // Example: with a start x of 100 and a previous x of 115, the gap of 15 exceeds 10, so the
        // wheel is movable unless it is collapsing; otherwise the base class decides.
        if (!isCollapsing() && Math.abs(this.mStartXPos - this.mPrevXPos) > 10.0f) {
            return true;
        }
        return super.isMovable();
    }

    public void notifySwitchingFinished() {
        CamLog.d("CameraApp", "[zoomBar] notifySwitchingFinished");
        this.mIsSwitching = false;
        this.mSwitchingTryCnt = 0;
        this.mNextTime = false;
    }

    protected boolean checkTouchEnableCondition(float centerX, float centerY) {
        if (!this.mIsSwitching) {
            return true;
        }
        CamLog.d("CameraApp", "[zoomBar] Camera's switching, return");
        return false;
    }

    /**
     * Moving down needs a lower section, so section 0 never qualifies, and the cursor must be
     * within 0.1 of the minimum angle. Example: with a minimum of 30, an angle of 30.05 qualifies.
     */
    protected boolean isCursorInSwitchingArea(boolean isLeftFrontCamera, boolean isRightBackCamera) {
        if (((GLWheelZoomInf) this.mInf).getZoomBarInfo() == null) {
            CamLog.d("CameraApp", "[zoomBar] mZoomBarInfo null");
            return false;
        } else if (((GLWheelZoomInf) this.mInf).getCurrZoomSection() >= ((GLWheelZoomInf) this.mInf).getZoomBarInfo().size()) {
            CamLog.d("CameraApp", "[zoombar] mCurrentZoomSection >= mZoomBarInfo.size");
            return false;
        } else {
            if (isLeftFrontCamera) {
                if (((GLWheelZoomInf) this.mInf).getCurrZoomSection() == 0) {
                    return false;
                }
                if (this.mCenterAngle <= ((GLWheelZoomInf) this.mInf).getSectionMinMaxAngle(((GLWheelZoomInf) this.mInf).getSectionInfoList(), ((GLWheelZoomInf) this.mInf).getCurrZoomSection(), false) + 0.1f) {
                    return true;
                }
                return false;
            } else if (isRightBackCamera) {
                // The last section has no higher bar to switch to.
                if (((GLWheelZoomInf) this.mInf).getCurrZoomSection() >= ((GLWheelZoomInf) this.mInf).getZoomBarInfo().size() - 1) {
                    return false;
                }
                if (this.mCenterAngle >= ((GLWheelZoomInf) this.mInf).getSectionMinMaxAngle(((GLWheelZoomInf) this.mInf).getSectionInfoList(), ((GLWheelZoomInf) this.mInf).getCurrZoomSection(), true) - 0.1f) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean isSwitchingNeeded(boolean isSubDown, boolean isZoomOut) {
        // The area check uses a 0.1 tolerance, but checkSwitchingNeeded below requires the exact
        // edge or beyond it.
        if (!isCursorInSwitchingArea(isSubDown, isZoomOut)) {
            CamLog.d("CameraApp", "[ArcZoom] isCursorInSwitchingArea false");
            return false;
        } else if (checkSwitchingNeeded(isSubDown, isZoomOut)) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean checkSwitchingNeeded(boolean isLeftFrontCamera, boolean isRightBackCamera) {
        if (((GLWheelZoomInf) this.mInf).getZoomBarInfo() == null) {
            CamLog.d("CameraApp", "[zoomBar] mZoomBarInfo is null");
            return false;
        } else if (((GLWheelZoomInf) this.mInf).getCurrZoomSection() >= ((GLWheelZoomInf) this.mInf).getZoomBarInfo().size()) {
            CamLog.d("CameraApp", "[zoombar] mCurrentZoomSection >= mZoomBarInfo.size");
            return false;
        } else {
            CamLog.d("CameraApp", "[zoomBar] checkSwitchingNeeded isCursorDown : " + isLeftFrontCamera + " isCursorGoingUp : " + isRightBackCamera);
            if (isLeftFrontCamera) {
                // Sequence per edge visit: while the cursor is inside the section, the method
                // returns false; the first call at the edge arms mNextTime; later calls go on to
                // the counting step.
                if (this.mCenterAngle > ((GLWheelZoomInf) this.mInf).getSectionMinMaxAngle(((GLWheelZoomInf) this.mInf).getSectionInfoList(), ((GLWheelZoomInf) this.mInf).getCurrZoomSection(), false)) {
                    CamLog.d("CameraApp", "Still not, return");
                    return false;
                } else if (!this.mNextTime && this.mCenterAngle <= ((GLWheelZoomInf) this.mInf).getSectionMinMaxAngle(((GLWheelZoomInf) this.mInf).getSectionInfoList(), ((GLWheelZoomInf) this.mInf).getCurrZoomSection(), false)) {
                    CamLog.d("CameraApp", "[zoomBar] switch count can be starting");
                    this.mNextTime = true;
                    return false;
                }
            } else if (isRightBackCamera) {
                if (this.mCenterAngle < ((GLWheelZoomInf) this.mInf).getSectionMinMaxAngle(((GLWheelZoomInf) this.mInf).getSectionInfoList(), ((GLWheelZoomInf) this.mInf).getCurrZoomSection(), true)) {
                    CamLog.d("CameraApp", "[zoomBar] Still not, return");
                    return false;
                } else if (!this.mNextTime && this.mCenterAngle >= ((GLWheelZoomInf) this.mInf).getSectionMinMaxAngle(((GLWheelZoomInf) this.mInf).getSectionInfoList(), ((GLWheelZoomInf) this.mInf).getCurrZoomSection(), true)) {
                    CamLog.d("CameraApp", "[zoomBar] switch count can be starting");
                    this.mNextTime = true;
                    return false;
                }
            }
            // Trace with limit 5: after arming, five calls raise the count from 0 to 5 and return
            // false, and the next call switches. Moving down with a non-default zoom start needs
            // 20.
            if (this.mSwitchingTryCnt < ((isLeftFrontCamera ? ((GLWheelZoomInf) this.mInf).isZoomStartDefault() : true) ? SWITCHING_TRY_MAX_CNT : SWITCHING_TRY_MAX_CNT_BY_BAR)) {
                this.mSwitchingTryCnt++;
                CamLog.d("CameraApp", "[zoomBar] checkSwitchingNeeded, mSwitchingTryCnt = " + this.mSwitchingTryCnt);
                return false;
            }
            this.mSwitchingTryCnt = 0;
            CamLog.d("CameraApp", "[zoomBar] switching start");
            // The angle is clamped to the section edge before the bar changes, and then the flags
            // are reset so the next edge visit starts fresh.
            correctCursorPosition();
            ((GLWheelZoomInf) this.mInf).switchBar(!isLeftFrontCamera);
            this.mNextTime = false;
            // Further touch moves stay blocked until notifySwitchingFinished is called.
            this.mIsSwitching = true;
            return true;
        }
    }

    @Override
    protected boolean skipMoveEvent(float curX, float distance) {
        // When distance exceeds curX, the move is always processed.
        if (distance - curX > 0.0f) {
            return false;
        }
        // Camera id 2 never skips. Example: with a start ratio of 10, moves are skipped while the
        // ratio is below 14.
        if (this.mInf.getSCInf().getCamCtx().getCameraId() != 2) {
            // Skip while the zoom ratio is still within 4 of the start ratio
            return this.mInf.getSCInf().getZoomMgr().getZoomRatio() < this.mInf.getSCInf().getZoomMgr().getStartZoomRatio(this.mInf.getSCInf().getCamCtx().getDeviceCameraId(), 0) + 4;
        }
        return false;
    }
}
