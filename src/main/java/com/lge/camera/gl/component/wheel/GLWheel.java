/*
 * Draws a textured quad rotated by mCenterAngle and turns horizontal drags into changes of that
 * angle. Each frame, onPreDraw rebuilds the translate and scale matrices, and onDraw first runs a
 * stencil pass limited to the viewport above mPreviewBottom, then draws the quad. onTouchEvent
 * tracks the previous touch point and feeds x deltas to averageMoving, which picks a speed mode.
 * doTouchMove then rotates through setRotateSpeed, clamps through correctCursorPosition and
 * reports the angle through GLWheelInf. Steep moves cancel rotation instead, and a quick, long,
 * steep downward drag ending in a release hides the wheel. setStencil runs in onInitialize and
 * fills the viewport fields that enableStencil needs when drawing.
 */
package com.lge.camera.gl.component.wheel;

import android.opengl.GLES30;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

public class GLWheel extends GLImage {
    private static final int MOVABLE_CNT_AFTER_SAME_POS = 3;
    public static final int ROTATE_FAST = 1;
    public static final int ROTATE_SLOW = 0;
    public static final int ROTATE_VERY_FAST = 2;
    /**
     * Wheel angle in degrees. It is drawn rotated by mCenterAngle - 90 and clamped to [90 -
     * mMaxAngle, 90 - mMinAngle], which is [-90, 90] with the default limits.
     */
    protected float mCenterAngle = 0.0f;
    protected float mCircularSectorAngle = 120.0f;
    protected float mDistanceTotal = 0.0f;
    protected float mDistanceTotalX = 0.0f;
    protected float mDistanceTotalY = 0.0f;
    protected float mMaxAngle = 180.0f;
    protected float mMinAngle = 0.0f;
    protected float[] mMvpMatrix = new float[16];
    protected int mPreviewBottom = 0;
    /**
     * Degrees per pixel before the speed-mode multiplier. At 0.1 in fast mode, a 10 px drag to the
     * right subtracts 10 * 0.1 * 3.5 = 3.5 degrees.
     */
    protected float mRotateSpeed = 0.1f;
    protected float mStartAngle = 20.0f;
    protected float mTouchAreaTopMarginPos = 0.0f;
    protected int mViewportHeight = 0;
    protected int mViewportWidth = 0;
    protected final int SWIPE_DOWN_TIME = 500;
    private boolean mIsCollapsing = false;
    private boolean mIsOpenning = false;
    /**
     * Pixel threshold (2.5 dp) that averageMoving compares the average per-event drag distance
     * against.
     */
    protected float mCutOffRotateSpeed;
    protected final float SWIPE_DOWN_INCLINATION = 1.8f;
    /**
     * Counts the nonzero x deltas summed into mDistanceTotal since the last speed decision.
     */
    protected int mMovingCnt = 0;
    /**
     * 0 = slow, 1 = fast, 2 = very fast, matching the ROTATE_* constants; setRotateSpeed only
     * distinguishes slow from the other two.
     */
    protected int mRotateSpeedMode = 1;
    protected float mMovedScaledPos;
    protected boolean mPrevDirection;
    protected float mPrevXPos;
    protected float mPrevYPos;
    protected float mStartXPos;
    protected boolean mMoveFirst;
    protected long mTouchStartTime = 0;
    protected long mVisibleStartedTime = 0;
    /**
     * Countdown of move events that may be dropped after a move whose x did not change; it is set
     * to 3 there.
     */
    private int mMovableCnt = 0;

    /**
     * Hands the final angle to the interface on release or cancel.
     */
    protected void onTouchUp() {
        ((GLWheelInf) this.mInf).onTouchUp(this.mCenterAngle);
    }

    /**
     * Blocks rotation while collapsing, or while opening when the parent's translate-Y animation
     * still has more than 150 remaining.
     */
    protected boolean isMovable() {
        if (this.mIsCollapsing || (this.mIsOpenning && ((GLViewGroup) getParent()).getRemainDur(GLAnimatorCreator.TYPE.TRANSLATE_Y) > 150)) {
            return false;
        }
        return true;
    }

    /**
     * Hook that returns false here, so doTouchMove always goes on to clamp and report the angle.
     */
    public boolean isSwitchingNeeded(boolean isLeft, boolean opt) {
        return false;
    }

    /**
     * Returns true here, so any positive mMovableCnt drops the move event in onTouchEvent.
     */
    protected boolean skipMoveEvent(float prevXPos, float mCurrentXPos) {
        return true;
    }

    /**
     * The -1 positions act as the "no previous touch" marker that isTouchMovable checks.
     */
    public GLWheel(GLWheelInf glInf) {
        super(glInf);
        this.mCutOffRotateSpeed = Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), 2.5f);
        this.mPrevXPos = -1.0f;
        this.mPrevYPos = -1.0f;
        this.mStartXPos = -1.0f;
        this.mPrevDirection = false;
        this.mMovedScaledPos = 0.0f;
        this.mVisibleStartedTime = 0;
        this.mIsOpenning = false;
        this.mIsCollapsing = false;
        this.mTouchStartTime = 0;
        this.mMovableCnt = 0;
        this.mMoveFirst = true;
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        setStencil();
    }

    /**
     * Translate and scale are rebuilt from the view centre and the animation scale; rotation is
     * reset here and applied in onDraw. The buffers are rewound because the GL pointer calls read
     * from each buffer's current position.
     */
    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        Matrix.translateM(this.mTranslateMatrix, 0, this.mMyPosition.centerX(), this.mMyPosition.centerY(), 0.0f);
        Matrix.scaleM(this.mScaleMatrix, 0, this.mAniInfo.mScaleX, this.mAniInfo.mScaleY, 1.0f);
        this.mViewTintColor[3] = this.mAniInfo.mAlpha;
        if (this.mVertexBuffer != null) {
            this.mVertexBuffer.position(0);
        }
        if (this.mIndexBuffer != null) {
            this.mIndexBuffer.position(0);
        }
        if (this.mTextureBuffer != null) {
            this.mTextureBuffer.position(0);
        }
    }

    @Override
    public void onDraw(float[] viewProjection, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        // Only draws when visible. The stencil pass must run before the quad so the quad is masked
        // by it.
        if (isVisible()) {
            enableStencil(program, renderProgramStencil);
            // Offsets by -90 so that an mCenterAngle of 90 draws unrotated.
            Matrix.rotateM(this.mRotateMatrix, 0, (this.mCenterAngle - 90.0f) + 0.0f, 0.0f, 0.0f, 1.0f);
            GLES30.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            GLES30.glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            GLES30.glUniformMatrix4fv(program.uVPMatrix, 1, false, viewProjection, 0);
            GLES30.glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            GLES30.glUniform1f(program.uColorDecision, 1.0f);
            GLES30.glUniform1fv(program.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            GLES30.glUniform1f(program.uMorphRatio, 0.0f);
            GLES30.glActiveTexture(33984);
            GLES30.glUniform1i(program.uTexture, 0);
            GLES30.glBindTexture(3553, getTextureHandle());
            GLES30.glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);
            if (this.mVertexBuffer != null) {
                GLES30.glVertexAttribPointer(program.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            }
            GLES30.glEnableVertexAttribArray(program.aCoord);
            if (this.mTextureBuffer != null) {
                GLES30.glVertexAttribPointer(program.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
            }
            GLES30.glEnableVertexAttribArray(program.aTexCoord);
            if (this.mIndexBuffer != null) {
                // Draws one square from SQUARE_INDICES. If the index buffer is null, only the
                // attribute setup happens.
                GLES30.glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            }
            GLES30.glDisableVertexAttribArray(program.aCoord);
            GLES30.glDisableVertexAttribArray(program.aTexCoord);
            disableStencil(renderProgramStencil);
        }
    }

    /**
     * Reads the LCD size as height at index 0 and width at index 1. mTouchAreaTopMarginPos
     * converts a percentage-based pixel height into screen-bound units by scaling with
     * screenBound.height / mViewportHeight, then offsets it from half the screen height;
     * ACTION_DOWN rejects touches whose coords[1] is below this value.
     */
    private void setStencil() {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        this.mViewportWidth = lcdSize[1];
        this.mViewportHeight = lcdSize[0];
        this.mPreviewBottom = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
        Position screenBound = this.mInf.getSCInf().getGLCtx().getScreenBound();
        this.mTouchAreaTopMarginPos = (screenBound.height / 2.0f) - (RC.get(this.mInf).getSizeByPercentage(true, (1.0f - RC.get(this.mInf).getPreviewBottomMarginRatio()) + 0.061f) * screenBound.height / this.mViewportHeight);
    }

    /**
     * Unbinds the program and narrows the viewport to the band from mPreviewBottom to the top. It
     * then draws the stencil program with an identity matrix, rebinds the wheel program and
     * restores the full viewport, so the mask covers only the area above the preview bottom.
     */
    private void enableStencil(RenderProgram program, RenderProgramStencil ssProgram) {
        GLES30.glUseProgram(0);
        GLES30.glViewport(0, this.mPreviewBottom, this.mViewportWidth, this.mViewportHeight - this.mPreviewBottom);
        Matrix.setIdentityM(this.mMvpMatrix, 0);
        ssProgram.draw(this.mMvpMatrix);
        GLES30.glUseProgram(program.program);
        GLES30.glViewport(0, 0, this.mViewportWidth, this.mViewportHeight);
    }

    private void disableStencil(RenderProgramStencil ssp) {
        ssp.disableStencilBuffer();
    }

    /**
     * Read by isMovable; the caller sets and clears it around the opening animation.
     */
    public void setOpenning(boolean isOpenning) {
        this.mIsOpenning = isOpenning;
    }

    public boolean isOpenning() {
        return this.mIsOpenning;
    }

    public void setCollapsing(boolean isCollapsing) {
        this.mIsCollapsing = isCollapsing;
    }

    public boolean isCollapsing() {
        return this.mIsCollapsing;
    }

    public void setMovedPos(float movedPos) {
        this.mMovedScaledPos = movedPos;
    }

    /**
     * Limits are stored as given and turned into 90 - angle bounds by correctCursorPosition. For
     * example, (20, 160) keeps mCenterAngle within [-70, 70].
     */
    public void setLimitAngle(float startAngle, float endAngle) {
        this.mMinAngle = startAngle;
        this.mMaxAngle = endAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        CamLog.d("CameraApp", "[GlWheel] onTouch " + event.getActionMasked());
        // Returns false when invisible so the event can go elsewhere. Disabled or drum-scrolling
        // states return true, consuming the event without acting on it.
        if (!isVisible()) {
            CamLog.d("CameraApp", "[GlWheel] onTouch return inVisible");
            return false;
        } else if (!this.mIsEnabled) {
            CamLog.d("CameraApp", "[GlWheel] onTouch return mIsEnabled false");
            return true;
        } else if (this.mInf.getSCInf().getUspZoneMgr().isDrumScrolling()) {
            CamLog.d("CameraApp", "[GlWheel] onTouch return isDrumScrolling");
            return true;
        } else {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                // ACTION_DOWN is refused above the touch area. Otherwise it resets the skip
                // counter and the first-move flag, seeds the previous point, records the start
                // time and zeroes the swipe totals.
                case 0:
                    if (this.mTouchAreaTopMarginPos > coords[1]) {
                        CamLog.d("CameraApp", "[GlWheel] onTouch ACTION_DOWN pos " + this.mTouchAreaTopMarginPos + " , " + coords[1]);
                        return false;
                    }
                    this.mMovableCnt = 0;
                    this.mMoveFirst = true;
                    updatePrevPosition(x, y);
                    checkStartPoint(this.mCenterAngle);
                    initSwipeCheckVariable();
                    return true;
                // Up or cancel reports the angle and resets the previous point to the marker. A
                // swipe down counts only if it finishes within SWIPE_DOWN_TIME ms of the down
                // event.
                case 1:
                case 3:
                    onTouchUp();
                    this.mMovableCnt = 0;
                    this.mPrevXPos = -1.0f;
                    this.mPrevYPos = -1.0f;
                    StateDirector.FUNC.ZOOM_TOUCH.clear();
                    if (checkSwipeDown() && System.currentTimeMillis() - this.mTouchStartTime < SWIPE_DOWN_TIME) {
                        CamLog.d("CameraApp", "[GLWheel] Swipe down");
                        ((GLWheelInf) this.mInf).showWheel(false, this.mInf.getSCInf().isRecZoomWheelPosition());
                    }
                    initSwipeCheckVariable();
                    this.mMoveFirst = true;
                    return true;
                // Move events go down one of four branches: blocked by animation, no x change,
                // processed, or dropped while mMovableCnt counts down. Every branch except
                // processing updates the previous point and sends a cancel.
                case 2:
                    if (!isMovable()) {
                        CamLog.d("CameraApp", "[GlWheel] onTouch movable false");
                        checkStartPoint(this.mCenterAngle);
                        initSwipeCheckVariable();
                        updatePrevPosition(x, y);
                        cancelTouchMove();
                        return true;
                    } else if (!isTouchMovable(x, y)) {
                        CamLog.d("CameraApp", "[GlWheel] onTouch isTouchMovable false " + this.mPrevXPos + " , " + x);
                        ((GLWheelInf) this.mInf).onResetDisappearTime();
                        updatePrevPosition(x, y);
                        this.mMovableCnt = 3;
                        cancelTouchMove();
                        return true;
                    } else if (this.mMovableCnt <= 0 || !skipMoveEvent(this.mPrevXPos, x)) {
                        this.mMovableCnt = 0;
                        float xDiff = x - this.mPrevXPos;
                        float yDiff = y - this.mPrevYPos;
                        averageMoving(xDiff);
                        this.mDistanceTotalX += xDiff;
                        this.mDistanceTotalY += yDiff;
                        // A steep move cancels rotation, but its deltas still count toward the
                        // swipe-down totals.
                        if (checkDownMove(xDiff, yDiff)) {
                            updatePrevPosition(x, y);
                            cancelTouchMove();
                        } else {
                            doTouchMove(x, y);
                        }
                        if (!StateDirector.FUNC.ZOOM_TOUCH.isSet()) {
                            StateDirector.FUNC.ZOOM_TOUCH.set();
                        }
                        return true;
                    } else {
                        CamLog.d("CameraApp", "[GlWheel] onTouch mMovableCnt " + this.mMovableCnt);
                        this.mMovableCnt--;
                        updatePrevPosition(x, y);
                        cancelTouchMove();
                        return true;
                    }
                default:
                    StateDirector.FUNC.ZOOM_TOUCH.clear();
                    return false;
            }
        }
    }

    /**
     * Also returns false for a real x of exactly -1, because that value doubles as the
     * no-previous-point marker.
     */
    public boolean isTouchMovable(float x, float y) {
        if (this.mPrevXPos == x || this.mPrevXPos == -1.0f) {
            return false;
        }
        return true;
    }

    /**
     * Sums absolute nonzero deltas for three events. On the fourth, it classifies the average of
     * those three and resets, without adding the fourth delta. For example, with a cutoff of 5 px,
     * deltas 4, 6 and 8 give an average of 6, which is above 5 but not above 25, so the mode is
     * fast. Zero deltas are ignored.
     */
    private void averageMoving(float distance) {
        if (Float.compare(distance, 0.0f) != 0) {
            float absDistance = Math.abs(distance);
            if (this.mMovingCnt > 2) {
                float averageRot = this.mDistanceTotal / ((float) this.mMovingCnt);
                if (averageRot > this.mCutOffRotateSpeed * 5.0f) {
                    this.mRotateSpeedMode = 2;
                } else if (averageRot > this.mCutOffRotateSpeed) {
                    this.mRotateSpeedMode = 1;
                } else {
                    this.mRotateSpeedMode = 0;
                }
                this.mMovingCnt = 0;
                this.mDistanceTotal = 0.0f;
                return;
            }
            this.mMovingCnt++;
            this.mDistanceTotal += absDistance;
        }
    }

    public void touchDirectionChange(boolean right) {
    }

    private void cancelTouchMove() {
        ((GLWheelInf) this.mInf).onTouchMoveCanceled();
    }

    /**
     * Direction changes are announced on the first move after each down or up event. right is
     * false for a leftward move, so only actual flips trigger the notification.
     */
    private boolean doTouchMove(float x, float y) {
        ((GLWheelInf) this.mInf).onResetDisappearTime();
        boolean left = Float.compare(this.mPrevXPos, x) > 0;
        boolean right = Float.compare(this.mPrevXPos, x) < 0;
        if (right != this.mPrevDirection || this.mMoveFirst) {
            this.mMoveFirst = false;
            this.mPrevDirection = right;
            touchDirectionChange(right);
        }
        // The angle is updated from the old previous x before that x is overwritten.
        setRotateSpeed(x, this.mPrevXPos);
        updatePrevPosition(x, y);
        if (isSwitchingNeeded(right, left)) {
            return true;
        }
        correctCursorPosition();
        ((GLWheelInf) this.mInf).onWheelValueChanged(this.mCenterAngle);
        return true;
    }

    /**
     * A move counts as vertical when |y/x| > 1.8 and its length exceeds 5 px (25 = 5 squared), in
     * either direction. A purely vertical move (x == 0) counts only when it goes downward more
     * than 5 px. For example, x=2, y=-6 gives a ratio of 3 and a squared length of 40, so it
     * returns true.
     */
    public boolean checkDownMove(float x, float y) {
        if (Float.compare(x, 0.0f) == 0) {
            return y > 5;
        }
        return Math.abs(y / x) > 1.8f && (y * y) + (x * x) > 25;
    }

    /**
     * Requires net downward travel, a total length over 100 px and a steep slope. For example,
     * X=30, Y=120 gives 15300 > 10000 and a ratio of 4, so it returns true.
     */
    public boolean checkSwipeDown() {
        if (this.mDistanceTotalY < 0.0f) {
            return false;
        }
        if ((this.mDistanceTotalY * this.mDistanceTotalY) + (this.mDistanceTotalX * this.mDistanceTotalX) <= 10000.0f) {
            return false;
        }
        if (Float.compare(this.mDistanceTotalX, 0.0f) == 0 || Math.abs(this.mDistanceTotalY / this.mDistanceTotalX) > 1.8f) {
            return true;
        }
        return false;
    }

    public void initSwipeCheckVariable() {
        this.mDistanceTotalX = 0.0f;
        this.mDistanceTotalY = 0.0f;
    }

    /**
     * Slow mode multiplies by 1.5; both fast modes multiply by 3.5. Dragging right lowers the
     * angle.
     */
    protected void setRotateSpeed(float mCurrentXPos, float prevX) {
        float speedModeVal = 3.5f;
        if (this.mRotateSpeedMode == 0) {
            speedModeVal = 1.5f;
        }
        this.mCenterAngle -= ((mCurrentXPos - prevX) * this.mRotateSpeed) * speedModeVal;
    }

    /**
     * Clamps to the upper bound first, then the lower one. If the limits were inverted, the lower
     * bound would win.
     */
    public void correctCursorPosition() {
        if (90.0f - this.mMinAngle < this.mCenterAngle) {
            this.mCenterAngle = 90.0f - this.mMinAngle;
        }
        if (90.0f - this.mMaxAngle > this.mCenterAngle) {
            this.mCenterAngle = 90.0f - this.mMaxAngle;
        }
    }

    public void updatePrevPosition(float mCurrentXPos, float mCurrentYPos) {
        this.mPrevXPos = mCurrentXPos;
        this.mPrevYPos = mCurrentYPos;
    }

    public void setAngle(float angle) {
        this.mCenterAngle = angle;
        CamLog.d("CameraApp", "[ArcZoom] init mCenterAngle " + this.mCenterAngle);
    }

    /**
     * In swivel state, the preview bottom margin ratio is used even while recording. A nonzero
     * wheel zoom position from the interface overrides the computed value.
     */
    public void changeViewPortBottom(boolean isRecording) {
        float ratio;
        if (this.mInf.getSCInf().isSwivelState()) {
            ratio = RC.get(this.mInf).getPreviewBottomMarginRatio();
        } else {
            RatioCalculator calculator = RC.get(this.mInf);
            ratio = isRecording ? calculator.getVideoRecBgHeightWheelRatio() : calculator.getPreviewBottomMarginRatio();
        }
        int pos = RC.get(this.mInf).getSizeByPercentage(true, ratio);
        int wheelZoomPos = this.mInf.getSCInf().getWheelZoomPos(isRecording);
        if (!(wheelZoomPos == 0 || pos == wheelZoomPos)) {
            pos = wheelZoomPos;
        }
        this.mPreviewBottom = pos;
    }

    /**
     * Only records the touch start time used by the swipe-down timing; the angle argument is not
     * used here.
     */
    public void checkStartPoint(float totalCenterAngle) {
        this.mTouchStartTime = System.currentTimeMillis();
    }

    public void onAngleBtnMoved(float currentAngle, float x) {
        updatePrevPosition(currentAngle, x);
    }

    public void setStartX(float startPos) {
        this.mStartXPos = startPos;
    }
}
