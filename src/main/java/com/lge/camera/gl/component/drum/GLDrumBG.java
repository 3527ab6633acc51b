/*
 * Draws the pill-shaped background behind the drum list from a left cap, a right cap, a centre
 * piece stretched between them, and a circle image shown when the background is collapsed. init
 * must run before layout, because widths, heights and the downward move distance all come from the
 * drawables' intrinsic sizes. Five animation states live in mState: 0 resize, 1 shrink width while
 * moving down, 2 shrink to a circle, 3 grow the circle back, 4 widen again. The start methods move
 * between these states, and onDraw reads the width, translation and scale animators on each frame
 * and applies the result through drawMovingPosition.
 */
package com.lge.camera.gl.component.drum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.LinearScale;
import com.lge.camera.gl.utils.LinearTranslate;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.DP;
import com.lge.camera.util.RatioCalcUtil;

public class GLDrumBG extends GLViewGroup {
    private static final int BOTTOM_ANI = 160;
    private static final int BOTTOM_DOWN_SCALE_REDUCE = 2;
    private static final int BOTTOM_DOWN_WIDTH_REDUCE = 1;
    private static final int BOTTOM_UP_SCALE_INCREASE = 3;
    private static final int BOTTOM_UP_WIDTH_INCREASE = 4;
    public static final boolean DRUM_DEBUG = false;
    private static final int NORMAL_RESIZE_WIDTH = 0;
    private static final int NORMAL_RESIZE_WIDTH_ANI = 300;
    private static final int SCALE_ANI = 80;
    private static final float SCALE_TARGET_MIN = 0.2f;
    private static final int WIDTH_ANI = 80;
    /**
     * Animates the bottom margin, which moves the background down and back up.
     */
    protected LinearTranslate mAniTransY = new LinearTranslate();
    protected LinearScale mAniScaleInc = new LinearScale();
    protected LinearScale mAniScaleReduce = new LinearScale();
    /**
     * Animates the total width. A LinearTranslate is used, so the value is read with
     * getTranslated.
     */
    protected LinearTranslate mAniWidth = new LinearTranslate();
    private int mBgHeight = 0;
    private int mBgMinWidth = 0;
    private int mBgWidth = 0;
    private GLDrumBGImage mCircle = null;
    private GLDrumBGCenter mCenter = null;
    private int mLRWidth = 0;
    private GLImage mLeft = null;
    private int mMiddleWidth = 0;
    /**
     * Distance the background moves down while collapsing, derived in init from the background
     * height.
     */
    private int mMovePosY = 0;
    /**
     * Bottom margin recorded at layout time; the return animations aim back at it.
     */
    private int mOriginalPosY = 0;
    private GLImage mRight = null;
    /**
     * Full target width, including the caps, that the background widens to after touch-up. It is
     * set by onDrumStrWidthChanged.
     */
    private int mSelectedStrWidth = 0;
    private int mState = 0;

    public GLDrumBG(GLViewBaseInf inf) {
        super(inf);
        this.mLeft = new GLImage(inf);
        this.mLeft.setRotatable(false);
        this.mRight = new GLImage(inf);
        this.mRight.setRotatable(false);
        this.mCenter = new GLDrumBGCenter(inf, 0);
        this.mCenter.setRotatable(false);
        this.mCircle = new GLDrumBGImage(inf);
        this.mCircle.setRotatable(false);
        setTouchSkip(true);
    }

    public int getDrumBgH() {
        return this.mBgHeight;
    }

    public void init() {
        Drawable left_drawable = DP.get(this.mInf).getDrawable(R.drawable.modelist_left);
        Drawable right_drawable = DP.get(this.mInf).getDrawable(R.drawable.modelist_right);
        Drawable center_drawable = DP.get(this.mInf).getDrawable(R.drawable.modelist_center);
        Drawable circle_drawable = DP.get(this.mInf).getDrawable(R.drawable.modelist_left_right);
        this.mLRWidth = left_drawable.getIntrinsicWidth();
        this.mMiddleWidth = center_drawable.getIntrinsicWidth();
        // The narrowest pill is the two caps with no centre, for example 2 × 40px = 80px. The
        // circle uses the same width.
        this.mBgMinWidth = this.mLRWidth * 2;
        this.mBgHeight = left_drawable.getIntrinsicHeight();
        RatioCalcUtil.ContentSize contentSize = RatioCalcUtil.getContentSize(this.mInf.getSCInf().getActCtx());
        // The move distance is 0.7 of the height on MIN content size, otherwise 0.45. A 100px-high
        // background therefore moves down 70px or 45px.
        float ratioY = RatioCalcUtil.ContentSize.MIN == contentSize ? 0.7f : 0.45f;
        this.mMovePosY = (int) (((float) this.mBgHeight) * ratioY);
        // Each drawable is drawn at its intrinsic size into an ARGB_8888 bitmap, which becomes
        // that part's image.
        Bitmap left_bitmap = Bitmap.createBitmap(left_drawable.getIntrinsicWidth(), left_drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas left_canvas = new Canvas(left_bitmap);
        left_drawable.setBounds(0, 0, left_canvas.getWidth(), left_canvas.getHeight());
        left_drawable.draw(left_canvas);
        this.mLeft.setImageBitmap(left_bitmap);
        Bitmap right_bitmap = Bitmap.createBitmap(right_drawable.getIntrinsicWidth(), right_drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas right_canvas = new Canvas(right_bitmap);
        right_drawable.setBounds(0, 0, right_canvas.getWidth(), right_canvas.getHeight());
        right_drawable.draw(right_canvas);
        this.mRight.setImageBitmap(right_bitmap);
        Bitmap center_bitmap = Bitmap.createBitmap(center_drawable.getIntrinsicWidth(), center_drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas center_canvas = new Canvas(center_bitmap);
        center_drawable.setBounds(0, 0, center_canvas.getWidth(), center_canvas.getHeight());
        center_drawable.draw(center_canvas);
        this.mCenter.setImageBitmap(center_bitmap);
        Bitmap circle_bitmap = Bitmap.createBitmap(circle_drawable.getIntrinsicWidth(), circle_drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas circle_canvas = new Canvas(circle_bitmap);
        circle_drawable.setBounds(0, 0, circle_canvas.getWidth(), circle_canvas.getHeight());
        circle_drawable.draw(circle_canvas);
        this.mCircle.setImageBitmap(circle_bitmap);
        addViews();
    }

    public void addViews() {
        if (!this.mChildren.contains(this.mLeft)) {
            addView(this.mLeft);
        }
        if (!this.mChildren.contains(this.mRight)) {
            addView(this.mRight);
        }
        if (!this.mChildren.contains(this.mCenter)) {
            addView(this.mCenter);
        }
        if (!this.mChildren.contains(this.mCircle)) {
            addView(this.mCircle);
        }
        // The circle starts hidden and only appears in the collapse states.
        this.mCircle.setVisible(8);
    }

    public void setPosParam(GLPosParam posParam, Position parentPos, boolean copyPos) {
        super.setPosParam(posParam, parentPos, copyPos);
        setPosParamLocal(posParam);
    }

    public void setPosParam(GLPosParam posParam) {
        // The one-argument form lays out against the GL screen bound without copying the position.
        super.setPosParam(posParam, this.mInf.getSCInf().getGLCtx().getScreenBound(), false);
        setPosParamLocal(posParam);
    }

    /**
     * Records the width and the original bottom margin. The caps, centre and circle get fixed
     * intrinsic sizes; the stretching happens later through the centre's scale in
     * drawMovingPosition.
     */
    public void setPosParamLocal(GLPosParam posParam) {
        this.mBgWidth = posParam.mWidth;
        this.mOriginalPosY = posParam.getMargin().bottom;
        GLPosParam left_param = this.mLeft.getPosParam();
        left_param.mWidth = this.mLRWidth;
        left_param.mHeight = this.mBgHeight;
        left_param.addRule(GLPosParam.ALIGN.PARENT_LEFT);
        this.mLeft.setPosParam(left_param);
        GLPosParam right_param = this.mRight.getPosParam();
        right_param.mWidth = this.mLRWidth;
        right_param.mHeight = this.mBgHeight;
        right_param.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
        this.mRight.setPosParam(right_param);
        GLPosParam center_param = this.mCenter.getPosParam();
        center_param.mWidth = this.mMiddleWidth;
        center_param.mHeight = this.mBgHeight;
        center_param.addRule(GLPosParam.ALIGN.CENTER_HORI);
        this.mCenter.setPosParam(center_param);
        GLPosParam circle_param = this.mCircle.getPosParam();
        circle_param.mWidth = this.mBgMinWidth;
        circle_param.mHeight = this.mBgHeight;
        circle_param.addRule(GLPosParam.ALIGN.CENTER);
        this.mCircle.setPosParam(circle_param);
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // Asks for more rendering time while any animator still has time left. State 2 has no end
        // of its own until touch-up, so it always asks for at least 33ms to keep frames coming.
        this.mDurationForRendering = Math.max(this.mAniWidth.getRemainDur(), this.mAniTransY.getRemainDur());
        this.mDurationForRendering = Math.max(this.mDurationForRendering, this.mAniScaleReduce.getRemainDur());
        this.mDurationForRendering = Math.max(this.mDurationForRendering, this.mAniScaleInc.getRemainDur());
        if (this.mState == 2) {
            this.mDurationForRendering = Math.max(this.mDurationForRendering, 33L);
        }
    }

    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (this.mVisibility == 0) {
            setBlendFunc(false);
            // Falls back to the laid-out margin unless a state supplies a moving one.
            int BottomMargin = this.mOriginalPosY;
            switch (this.mState) {
                case 0:
                    showMinCircle(false);
                    updateBgWidth();
                    BottomMargin = updateBottomMargin();
                    // A margin of 0 read from the animator is treated as "no value" and replaced
                    // by the original margin.
                    if (BottomMargin == 0) {
                        BottomMargin = this.mOriginalPosY;
                        break;
                    }
                    break;
                case 1:
                    showMinCircle(false);
                    BottomMargin = updateBottomMargin();
                    updateBgWidth();
                    // Once the width has finished shrinking, the collapse continues into the
                    // circle scale-down (state 2).
                    if (this.mAniWidth.getRemainDur() == 0) {
                        startAniBottomDownScaleReduce();
                        break;
                    }
                    break;
                case 2:
                    showMinCircle(true);
                    BottomMargin = updateBottomMargin();
                    float dx = updateScaleReduce();
                    // A value below 0.2 is not applied, and that includes the 0 returned when the
                    // reduce animator is not started, so the circle keeps its last scale.
                    if (Float.compare(0.2f, dx) <= 0) {
                        this.mCircle.updateAniScale(dx);
                        break;
                    }
                    break;
                case 3:
                    showMinCircle(true);
                    BottomMargin = updateBottomMargin();
                    float bottomY = updateScaleInc();
                    if (Float.compare(0.0f, bottomY) < 0) {
                        this.mCircle.updateAniScale(bottomY);
                    }
                    // When the circle has grown back to full size, the widening phase starts.
                    if (this.mAniScaleInc.getRemainDur() == 0) {
                        startAniBottomUpWidthIncrease();
                        break;
                    }
                    break;
                case 4:
                    showMinCircle(false);
                    BottomMargin = updateBottomMargin();
                    if (BottomMargin == 0) {
                        BottomMargin = this.mOriginalPosY;
                    }
                    // When updateBgWidth reports that the width animator is not started, the cycle
                    // returns to state 0.
                    if (!updateBgWidth()) {
                        setAniState(0);
                        break;
                    }
                    break;
            }
            drawMovingPosition(this.mBgWidth, BottomMargin);
            super.onDraw(vpMatrix, zRotation, program, renderProgramStencil);
            setBlendFunc(true);
        }
    }

    public void setVisible(int visibility) {
        super.setVisible(visibility);
        // Hiding always hides every part. Showing during states 2 and 3 leaves the caps and centre
        // hidden, so the circle stays alone.
        if (visibility != 0 || (this.mState != 2 && this.mState != 3)) {
            this.mLeft.setVisible(visibility);
            this.mRight.setVisible(visibility);
            this.mCenter.setVisible(visibility);
        }
    }

    public void drawMovingPosition(int width, int bottom) {
        GLPosParam ScaledPosParam = getPosParam();
        ScaledPosParam.setSize(width, this.mBgHeight);
        // A bottom of 0 leaves the current margin untouched.
        if (bottom != 0) {
            ScaledPosParam.setMargin(0, 0, 0, bottom);
        }
        super.setPosParam(ScaledPosParam, this.mInf.getSCInf().getGLCtx().getScreenBound(), false);
        GLPosParam LeftPosParam = this.mLeft.getPosParam();
        this.mLeft.setPosParam(LeftPosParam);
        GLPosParam RightPosParam = this.mRight.getPosParam();
        this.mRight.setPosParam(RightPosParam);
        // The centre is stretched to fill the width left between the caps. For example, width 300,
        // caps 40 and centre 20 give (300 − 80) / 20 = 11. GLDrumBGCenter clamps anything below 1
        // up to 1.
        float xScale = ((float) (width - (this.mLRWidth * 2))) / ((float) this.mMiddleWidth);
        GLPosParam CenterPosParam = this.mCenter.getPosParam();
        this.mCenter.setPosParam(CenterPosParam);
        this.mCenter.setScale(xScale, 1.0f);
        GLPosParam CirclePosParam = this.mCircle.getPosParam();
        this.mCircle.setPosParam(CirclePosParam);
    }

    /**
     * Converts a string width into a full background width. An odd width is rounded down to even
     * and the two caps are added, so 101 with an 80px minimum gives 180.
     */
    public int getBgWidth(int strWidth) {
        int width = this.mBgMinWidth;
        if (strWidth % 2 != 0) {
            strWidth--;
        }
        return width + strWidth;
    }

    private String getState() {
        switch (this.mState) {
            case 0:
                return "NORMAL_RESIZE_WIDTH";
            case 1:
                return "BOTTOM_DOWN_WIDTH_REDUCE";
            case 2:
                return "BOTTOM_DOWN_SCALE_REDUCE";
            case 3:
                return "BOTTOM_UP_SCALE_INCREASE";
            case 4:
                return "BOTTOM_UP_WIDTH_INCREASE";
            default:
                return "no_state";
        }
    }

    private void setAniState(int state) {
        this.mState = state;
    }

    public void startAniNormalResizeWidth(int strWidth) {
        // Only runs in state 0 or 4. It animates from the current width to the new one over 300ms
        // with deceleration and ends in state 0.
        if (this.mState == 0 || this.mState == 4) {
            this.mAniWidth.stop();
            this.mAniWidth.start(this.mBgWidth, getBgWidth(strWidth), 300);
            this.mAniWidth.setInterpolator(new DecelerateInterpolator(1.5f));
            setAniState(0);
        }
    }

    public void startAniBottomDownWidthReduce() {
        // Only runs from state 0. The width shrinks to the two caps in 80ms while the bottom
        // margin drops by mMovePosY in 160ms, for example from 200 to 155.
        if (this.mState == 0) {
            setAniState(1);
            this.mAniWidth.stop();
            this.mAniWidth.start(this.mBgWidth, this.mBgMinWidth, 80);
            this.mAniTransY.stop();
            this.mAniTransY.start(getPosParam().getMargin().bottom, this.mOriginalPosY - this.mMovePosY, 160);
        }
    }

    public void startAniBottomDownScaleReduce() {
        // Only runs from state 1, and onDraw calls it once the width animation is done. The circle
        // scales from its current value down to 0.2 in 80ms.
        if (this.mState == 1) {
            this.mAniScaleReduce.stop();
            this.mAniScaleReduce.start(this.mCircle.getAniScale(), 0.2f, 80);
            setAniState(2);
        }
    }

    public void startAniBottomUpScaleIncrease() {
        if (this.mState == 2) {
            // The time still left on the shrink is taken off both return animations. With 30ms
            // left, the circle grows back in 50ms and the margin returns in 130ms.
            long remainDur = this.mAniScaleReduce.getRemainDur();
            this.mAniScaleInc.stop();
            this.mAniScaleInc.start(this.mCircle.getAniScale(), 1.0f, 80 - remainDur);
            this.mAniTransY.stop();
            this.mAniTransY.start(getPosParam().getMargin().bottom, this.mOriginalPosY, 160 - remainDur);
            setAniState(3);
        }
    }

    public void startAniBottomUpWidthIncrease() {
        if (this.mState == 1 || this.mState == 3) {
            // Called from state 1 or state 3. The reverse runs for as long as the width shrink has
            // already taken: with 60ms remaining it gets 20ms, and from state 3 the finished
            // shrink gives the full 80ms.
            long remainDur = 80 - this.mAniWidth.getRemainDur();
            // From state 1 the downward move is reversed here. From state 3 it was already
            // restarted by startAniBottomUpScaleIncrease.
            if (this.mState == 1) {
                long transDur = 160 - this.mAniTransY.getRemainDur();
                this.mAniTransY.stop();
                this.mAniTransY.start(getPosParam().getMargin().bottom, this.mOriginalPosY, transDur);
            }
            // The circle is restored to full scale before the caps and centre reappear.
            this.mCircle.updateAniScale(1.0f);
            this.mAniWidth.stop();
            this.mAniWidth.start(this.mBgWidth, this.mSelectedStrWidth, remainDur);
            setAniState(4);
        }
    }

    public void onTouchUp() {
        // Touch-up reverses the collapse from whichever phase it is in. All other states ignore
        // it.
        if (this.mState == 1) {
            startAniBottomUpWidthIncrease();
        } else if (this.mState == 2) {
            startAniBottomUpScaleIncrease();
        }
    }

    public void onDrumStrWidthChanged(int strWidth) {
        this.mSelectedStrWidth = getBgWidth(strWidth);
    }

    /**
     * Returns the visible width as a fraction of the screen width, taking the circle scale into
     * account. For example, width 200 at scale 0.5 gives 100 / 1080 on a 1080px screen.
     */
    public float getCurrBgWidth() {
        float removedWidth = getPosition().width * (1.0f - this.mCircle.getAniScale());
        return (getPosition().width - removedWidth) / this.mInf.getSCInf().getGLCtx().getScreenBound().width;
    }

    public float getCurrBgTop() {
        // Moves the top by half of the height lost to the circle scale.
        return getPosition().top - ((getPosition().height * (1.0f - this.mCircle.getAniScale())) / 2.0f);
    }

    public boolean updateBgWidth() {
        if (this.mAniWidth.isStarted()) {
            // Odd widths are rounded down to even. A result of 0 keeps the previous width. The
            // method returns whether the width animator is started.
            int width = (int) this.mAniWidth.getTranslated();
            if (width % 2 != 0) {
                width--;
            }
            if (width == 0) {
                width = this.mBgWidth;
            }
            this.mBgWidth = width;
            return true;
        }
        return false;
    }

    public int updateBottomMargin() {
        // Uses the animated margin while the translation animator is started, otherwise the
        // current margin.
        return this.mAniTransY.isStarted() ? (int) this.mAniTransY.getTranslated() : getPosParam().getMargin().bottom;
    }

    public float updateScaleReduce() {
        // Returns 0 when the animator is not started; onDraw reads that as "apply nothing".
        return this.mAniScaleReduce.isStarted() ? this.mAniScaleReduce.getScaled() : 0.0f;
    }

    public float updateScaleInc() {
        return this.mAniScaleInc.isStarted() ? this.mAniScaleInc.getScaled() : 0.0f;
    }

    /**
     * Shows either the circle alone or the caps and centre, never both.
     */
    public void showMinCircle(boolean isMin) {
        this.mCircle.setVisible(isMin ? 0 : 8);
        this.mLeft.setVisible(isMin ? 8 : 0);
        this.mRight.setVisible(isMin ? 8 : 0);
        this.mCenter.setVisible(isMin ? 8 : 0);
    }
}
