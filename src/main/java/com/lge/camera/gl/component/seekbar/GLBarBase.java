/*
 * Shared base for GL seek bars that turns horizontal drags into an integer step value and
 * positions the cursor from the drag offset each frame. initBar derives the geometry (step count,
 * trimmed bar width, left edge, pixels per step) and the starting value. It then calls the
 * subclass hooks, so createLayoutComp must have run first. The drag offset mDiff, in pixels from
 * the bar's middle, is the shared state. onTouchEvent updates it, calculateCurValue maps it to
 * mCurValue and reports changes through onBarValueChanged, and onDraw turns it into a cursor x.
 */
package com.lge.camera.gl.component.seekbar;

import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public abstract class GLBarBase extends GLViewGroup {
    public static final boolean DBG = true;
    protected int mBarCount;
    protected int mBarHeight;
    protected int mBarLeft;
    protected GLViewBase mBarBG;
    protected int mBarType;
    protected int mBarWidth;
    protected Bitmap mBgBmp;
    /**
     * Step index, clamped to 0..mMaxStep by calculateCurValue.
     */
    protected int mCurValue;
    protected int mCursorHeight;
    protected GLViewBase mCursor;
    protected int mCursorWidth;
    /**
     * Cursor position recorded by the subclass in setBarPosParam; null until then, which keeps
     * onDraw from drawing.
     */
    protected Position mDefCurSorPos;
    protected int mDefValue;
    /**
     * Drag offset in pixels from the bar's middle, kept within plus or minus mHalfBarWidth during
     * drags; mPrevDiff holds its value from the end of the last drag.
     */
    protected int mDiff;
    protected int mHalfBarWidth;
    protected boolean mIsTouchMoving;
    /**
     * Pixels per step; it is 0 until initBar runs, which makes calculateCurValue do nothing.
     */
    protected int mItemGap;
    protected int mLayoutHeight;
    protected int mLayoutWidth;
    protected int mMaxStep;
    protected int mPreValue;
    protected int mPrevDiff;
    /**
     * Event x of the touch that started the current drag.
     */
    protected int mStartPosX;

    protected abstract void addChildComp(RenderingInterface renderingInterface);

    protected abstract GLBarBase createLayoutComp();

    protected abstract void initDrawables();

    protected abstract void setBarCompVisibility(int visibility);

    protected abstract void setBarPosParam(GLPosParam gLPosParam);

    public GLBarBase(GLSeekBarInf inf) {
        this(inf, 1);
    }

    public GLBarBase(GLSeekBarInf inf, int binderCnt) {
        super(inf, binderCnt);
        this.mBarBG = null;
        this.mCursor = null;
        this.mLayoutWidth = 0;
        this.mLayoutHeight = 0;
        this.mBarLeft = 0;
        this.mBarWidth = 0;
        this.mBarHeight = 0;
        this.mHalfBarWidth = 0;
        this.mCursorWidth = 0;
        this.mCursorHeight = 0;
        this.mMaxStep = 10;
        this.mItemGap = 0;
        this.mBarCount = 0;
        this.mStartPosX = 0;
        this.mCurValue = 0;
        this.mPreValue = 0;
        this.mDefValue = 0;
        this.mPrevDiff = 0;
        this.mDiff = 0;
        this.mIsTouchMoving = false;
        this.mDefCurSorPos = null;
        this.mBgBmp = null;
    }

    public void initBar(int layoutWidth, int layoutHeight, int minValue, int maxValue, int initValue) {
        CamLog.d("CameraApp", "###[GLBarBase] initBar, layoutWidth = " + layoutWidth + ", layoutHeight = " + layoutHeight + ", minVal = " + minValue + ", maxVal = " + maxValue + ", defVal = " + initValue);
        this.mLayoutWidth = layoutWidth;
        this.mLayoutHeight = layoutHeight;
        // Values are handled as step indices: calculateCurValue clamps to 0..mMaxStep, so
        // initValue is read on that scale, not on minValue..maxValue.
        this.mMaxStep = maxValue - minValue;
        this.mBarCount = this.mMaxStep + 1;
        this.mBarWidth = getBarWidth();
        // Trims the width to a whole number of steps, e.g. 562 px with mMaxStep 4 becomes 560,
        // giving a gap of exactly 140 and a half width of 280.
        this.mBarWidth -= this.mBarWidth % this.mMaxStep;
        this.mHalfBarWidth = this.mBarWidth / 2;
        this.mBarLeft = (this.mLayoutWidth - this.mBarWidth) / 2;
        this.mItemGap = (int) (((float) this.mBarWidth) / ((float) this.mMaxStep));
        this.mDefValue = initValue;
        this.mPreValue = initValue;
        this.mCurValue = initValue;
        // The subclass draws with the final width here, and mBarBG and mCursor must already exist
        // for the two lines after it.
        initDrawables();
        this.mBarBG.setRotatable(false);
        this.mCursor.setRotatable(false);
    }

    public void onUnbind() {
        super.onUnbind();
        // Releases the background bitmap that initDrawables created and drops the reference to it.
        if (this.mBgBmp != null) {
            if (!this.mBgBmp.isRecycled()) {
                this.mBgBmp.recycle();
            }
            this.mBgBmp = null;
        }
    }

    public int getBarWidth() {
        return RC.get(this.mInf).getSizeByPercentage(false, 0.52f);
    }

    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        // Lets the subclass place its children relative to the new layout each time the group's
        // position is set.
        setBarPosParam(posParam);
    }

    public boolean hasChild() {
        return false;
    }

    public void onPreDraw(AniInfo ani) {
        // Applies the animation translation to the saved cursor position, because onDraw rebuilds
        // the cursor position from it.
        if (this.mDefCurSorPos != null) {
            this.mDefCurSorPos.translate(this.mAniInfo.mTranslateX, this.mAniInfo.mTranslateY);
        }
        super.onPreDraw(ani);
    }

    public void onDraw(float[] vpMatrix, float degree, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        // Nothing is drawn, children included, until setPosParam has stored the default cursor
        // position; only the left edge comes from the drag offset, while top and size stay as
        // recorded.
        if (this.mDefCurSorPos != null) {
            this.mCursor.getPosition().set(getCursorPosLeft(), this.mDefCurSorPos.top, this.mDefCurSorPos.width, this.mDefCurSorPos.height);
            super.onDraw(vpMatrix, degree, program, renderProgramStencil);
        }
    }

    public void setParent(RenderingInterface parent) {
        super.setParent(parent);
        // Detaching removes the children; attaching adds them through the subclass.
        if (parent == null) {
            removeAllViews();
        } else {
            addChildComp(parent);
        }
    }

    public void setVisible(int visibility) {
        super.setVisible(visibility);
        setBarCompVisibility(visibility);
    }

    public void onDebugDraw(DebugShader debugShader, float zRotation) {
        if (isVisible()) {
            debugShader.drawViewBound(this.mMyPosition, zRotation);
        }
    }

    // Cursor left edge in layout pixels, mapped into the GL screen bound
    protected float getCursorPosLeft() {
        // The centre is the bar's middle shifted by mDiff: with mBarLeft 260, width 560, mDiff 140
        // and a 60 px cursor, the centre is 680 and left is 650.
        int center = (this.mDiff + this.mBarLeft) + (this.mBarWidth / 2);
        int left = center - (this.mCursorWidth / 2);
        int right = left + this.mCursorWidth;
        if (left < 0) {
            left = 0;
        } else if (right > this.mBarWidth) {
            left = right - this.mCursorWidth;
        }
        // Scales the pixel left into the GL screen bound, using the second LCD size entry as the
        // screen width: with a 1080 px width and a bound starting at 0 and spanning 2160, 650
        // becomes 1300.
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int mScWidth = lcdSize[1];
        Position glPos = this.mInf.getSCInf().getGLCtx().getScreenBound();
        return glPos.left + (((float) (glPos.width * left)) / ((float) mScWidth));
    }

    protected void calculateCurValue() {
        // Skipped until initBar has set a non-zero gap.
        if (this.mItemGap != 0) {
            this.mPreValue = this.mCurValue;
            int i;
            if (isRTLDirection()) {
                // In RTL the step is mirrored, so dragging right lowers the value.
                i = this.mMaxStep - (this.mDefValue + (this.mDiff / this.mItemGap));
                this.mCurValue = i;
                this.mCurValue = i >= 0 ? i > this.mMaxStep ? this.mMaxStep : i : 0;
            } else {
                // Integer division truncates toward zero, so a step counts only after a full gap:
                // default 2, gap 140 and mDiff 200 give 3, while mDiff -139 gives 2; results are
                // clamped to 0..mMaxStep.
                i = this.mDefValue + (this.mDiff / this.mItemGap);
                this.mCurValue = i;
                this.mCurValue = i >= 0 ? i > this.mMaxStep ? this.mMaxStep : i : 0;
            }
            // The listener hears only real changes, with mBarType to tell bars apart.
            if (this.mPreValue != this.mCurValue) {
                ((GLSeekBarInf) this.mInf).onBarValueChanged(this.mCurValue, this.mBarType);
            }
        }
    }

    /**
     * Returns to the default step and centres the offset without calling calculateCurValue, so no
     * change is reported.
     */
    public void initValue() {
        this.mCurValue = this.mDefValue;
        this.mPreValue = this.mDefValue;
        this.mDiff = 0;
        this.mPrevDiff = 0;
    }

    public int getCurValue() {
        return this.mCurValue;
    }

    public void setCurValue(int value) {
        if (isRTLDirection()) {
            this.mCurValue = this.mMaxStep - value;
        } else {
            this.mCurValue = value;
        }
        // mPrevDiff is set too, so the next drag continues from this position. In LTR the
        // recompute below equals the stored value and no callback fires. In RTL it mirrors back:
        // with mMaxStep 4, default 2, gap 140 and value 1, mCurValue is 3 and mDiff is 140. The
        // recompute gives 4 - (2 + 1) = 1, and since that differs from 3 the listener is called.
        this.mDiff = (this.mCurValue - this.mDefValue) * this.mItemGap;
        this.mPrevDiff = this.mDiff;
        calculateCurValue();
    }

    public boolean onTouchEvent(MotionEvent ev, float[] coords) {
        // Disabled or hidden bars pass every event on.
        if (!this.mIsEnabled || !isVisible()) {
            return false;
        }
        float touchX = ev.getX();
        switch (ev.getActionMasked() & 0xff) {
            // This case starts a drag when the touch is near the bar; hit testing uses the GL
            // coords, while the drag itself uses the raw event x.
            case 0:
                GLViewBase cb = this.mBarBG;
                boolean contains;
                if (cb != null) {
                    // Hit area is the bar widened by one cursor width on each side
                    Position pp = cb.getPosition();
                    Position cp = this.mCursor.getPosition();
                    contains = pp.left - cp.width <= coords[0] && coords[0] < pp.left + pp.width + cp.width
                            && this.mMyPosition.top - this.mMyPosition.height <= coords[1] && coords[1] < this.mMyPosition.top;
                } else {
                    contains = this.mMyPosition.contains(coords[0], coords[1]);
                }
                if (contains) {
                    // Later move events measure from this x, plus the offset left by earlier
                    // drags.
                    this.mIsTouchMoving = true;
                    this.mStartPosX = (int) ev.getX();
                    if (this.mInf != null) {
                        ((GLSeekBarInf) this.mInf).onBarDown();
                    }
                    if (this.mCursor != null) {
                        this.mCursor.setPressed(true);
                    }
                    setProgressTextVisibility(true);
                    return true;
                }
                break;
            // These cases end a drag and store the offset in mPrevDiff, so the next drag resumes
            // from the current cursor place; with no drag in progress they return false.
            case 1:
            case 3:
                if (this.mIsTouchMoving) {
                    this.mIsTouchMoving = false;
                    this.mPrevDiff = this.mDiff;
                    if (this.mInf != null) {
                        ((GLSeekBarInf) this.mInf).onBarUp();
                    }
                    if (this.mCursor != null) {
                        this.mCursor.setPressed(false);
                    }
                    setProgressTextVisibility(false);
                    return true;
                }
                break;
            case 2:
                if (this.mIsTouchMoving) {
                    // Example: mPrevDiff 140 and a drag from x 300 to 500 give 340, which is
                    // clamped to the half width 280, the bar's right end.
                    this.mDiff = (((int) touchX) - this.mStartPosX) + this.mPrevDiff;
                    if (this.mDiff <= (-this.mHalfBarWidth)) {
                        this.mDiff = -this.mHalfBarWidth;
                    } else if (this.mDiff >= this.mHalfBarWidth) {
                        this.mDiff = this.mHalfBarWidth;
                    }
                    calculateCurValue();
                    return true;
                }
                break;
            // This case only clears the cursor's pressed state; mIsTouchMoving stays as it was and
            // false is returned.
            case 6:
                if (this.mCursor != null) {
                    this.mCursor.setPressed(false);
                }
                setProgressTextVisibility(false);
                break;
            // Every other action is consumed.
            default:
                return true;
        }
        return false;
    }

    /**
     * Empty in this class; onTouchEvent calls it with true when a drag starts and false when it
     * ends.
     */
    public void setProgressTextVisibility(boolean isShow) {
    }

    public boolean isCursorPressed() {
        return this.mCursor != null && this.mCursor.isPressed();
    }

    public void setBarType(int barType) {
        this.mBarType = barType;
    }

    public int getBarType() {
        return this.mBarType;
    }

    public void onHoverDraw(float[] vpMatrix, float degree, RenderProgram program, RenderProgramStencil renderProgramStencil, int viewId) {
        // Draws the cached hover texture as a quad centred on this group, scaled by the animation
        // scale and rotated by degree about the z axis. It draws only when mVisibility is 0, a
        // virtual view exists and viewId matches.
        if (this.mVisibility == 0 && this.mVirtualView != null && viewId == getVirtualViewId()) {
            this.mHoverCache.buildTexture();
            // The matrices are reset on each call, so transforms from earlier frames do not pile
            // up.
            Matrix.setIdentityM(this.mTranslateMatrix, 0);
            Matrix.setIdentityM(this.mScaleMatrix, 0);
            Matrix.setIdentityM(this.mRotateMatrix, 0);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mMyPosition.centerX(), this.mMyPosition.centerY(), 0.0f);
            Matrix.scaleM(this.mScaleMatrix, 0, this.mAniInfo.mScaleX, this.mAniInfo.mScaleY, 1.0f);
            // Rewinds the buffers so GL reads them from the start.
            this.mVertexBuffer.position(0);
            this.mIndexBuffer.position(0);
            this.mTextureBuffer.position(0);
            Matrix.rotateM(this.mRotateMatrix, 0, degree, 0.0f, 0.0f, 1.0f);
            glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
            glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(program.uColorDecision, 1.0f);
            glUniform1fv(program.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(program.uMorphRatio, 0.0f);
            glActiveTexture(33984);
            glUniform1i(program.uTexture, 0);
            glBindTexture(3553, this.mHoverCache.mTextureHandle);
            glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);
            glVertexAttribPointer(program.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(program.aCoord);
            glVertexAttribPointer(program.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(program.aTexCoord);
            glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aTexCoord);
        }
    }
}
