/*
 * Wraps a GL focus-peaking button: it creates the GL view, attaches it to a parent group, lays it
 * out at the bottom-right corner and forwards press, select and enable state to it. A click plays
 * a sound effect and then notifies the FocusPeakBtnInf owner. init must run before the other
 * calls, since most methods dereference the GL button without a null check. setEndMargin must
 * precede initLayout, and initLayout must precede moveAnimation, which slides the button relative
 * to the center Y recorded during layout.
 */
package com.lge.camera.ui.manual;

import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.component.manual.GLFocusPeakButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class FocusPeakBtn implements ManualExGLCompBase, GLViewBaseInf {

    public interface FocusPeakBtnInf extends CtxInf {
        void onFocusPeakBtnClick();
    }

    public final FocusPeakBtnInf mInf;
    /**
     * Right-hand margin applied by initLayout; it is read only there, so changing it later has no
     * effect until the next layout.
     */
    private int mEndMargin = 0;
    public GLFocusPeakButton mGLFocusPeakBtn;
    /**
     * Center Y of the button right after layout, used by moveAnimation as the resting position to
     * return to or offset from.
     */
    private float mOriginalPosY;

    public FocusPeakBtn(FocusPeakBtnInf inf) {
        this.mInf = inf;
    }

    @Override
    public void onPressed(boolean isPressed) {
        this.mGLFocusPeakBtn.setPressed(isPressed);
    }

    @Override
    public void onClick() {
        this.mInf.getSCInf().playSoundEffect(0);
        this.mInf.onFocusPeakBtnClick();
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void init() {
        this.mGLFocusPeakBtn = new GLFocusPeakButton(this);
        // Starts with visibility value 8, the same value that unload and stop apply.
        setVisible(8);
    }

    @Override
    public void load() {
        this.mGLFocusPeakBtn.setBgBtns();
    }

    @Override
    public void unload() {
        this.mGLFocusPeakBtn.setSelected(false);
        setVisible(8);
    }

    @Override
    public void unbind() {
        // The null check lets unbind run twice or before init; afterwards the accessors below
        // would throw until init runs again.
        if (this.mGLFocusPeakBtn != null) {
            this.mGLFocusPeakBtn.onUnbind();
            this.mGLFocusPeakBtn = null;
        }
    }

    @Override
    public void deleteTexture() {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        setVisible(8);
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public boolean isVisible() {
        return this.mGLFocusPeakBtn != null && this.mGLFocusPeakBtn.isVisible();
    }

    @Override
    public void setVisible(int visible) {
        if (this.mGLFocusPeakBtn != null) {
            this.mGLFocusPeakBtn.setVisible(visible);
        }
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.addView(this.mGLFocusPeakBtn);
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.removeView(this.mGLFocusPeakBtn);
        }
    }

    @Override
    public void initLayout(Position position) {
        int btnWidth = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 54.5f);
        int btnHeight = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 31.0f);

        // Bottom margin is the preview bottom margin plus half the gap between a slot of
        // getSizeP(true, 0.068f) pixels and the button height, centring the button in that slot;
        // e.g. a 150 px slot and a 93 px button add (150 - 93) / 2 = 28 px, with integer division
        // dropping the half pixel.
        int extraPadding = (RC.get(this.mInf)
                .getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio())
                + (RC.get(this.mInf).getSizeP(true, 0.068f) - btnHeight) / 2);
        GLPosParam posParam = this.mGLFocusPeakBtn.getPosParam();
        posParam.setSize(btnWidth, btnHeight);
        posParam.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(0, 0, this.mEndMargin, extraPadding);
        this.mGLFocusPeakBtn.setPosParam(posParam);
        // Read after setPosParam so it reflects the new layout; moveAnimation depends on it.
        this.mOriginalPosY = this.mGLFocusPeakBtn.getPosition().centerY();
    }

    public void setEnabled(boolean enable) {
        this.mGLFocusPeakBtn.setEnabled(enable);
    }

    public boolean isEnabled() {
        return this.mGLFocusPeakBtn.isEnabled();
    }

    public void setPressed(boolean pressed) {
        this.mGLFocusPeakBtn.setPressed(pressed);
    }

    public void setSelected(boolean selected) {
        this.mGLFocusPeakBtn.setSelected(selected);
    }

    public boolean isSelected() {
        return this.mGLFocusPeakBtn.isSelected();
    }

    public void setEndMargin(int portMargin) {
        this.mEndMargin = portMargin;
    }

    public void moveAnimation(boolean isMove) {
        // Hidden buttons are not animated, so their position stays wherever the last animation
        // left it.
        if (isVisible()) {
            RatioCalcUtil.ContentSize contentSize = RatioCalcUtil
                    .getContentSize(this.mInf.getSCInf().getActCtx());
            // Offset is the manual auto button width times 2, or times 1.5 when the content size
            // is MAX; e.g. a 100 px width gives 200 px, and with a 2000 px GL height and a 1440 px
            // LCD width the scaled offset is 200 * 2000 / 1440 = 277.
            float ratio = 2.0f;
            if (contentSize == RatioCalcUtil.ContentSize.MAX) {
                ratio = 1.5f;
            }
            int margin = (int) (Utils
                    .getPx(this.mInf.getSCInf().getActCtx(), R.dimen.manual_auto_button_width) * ratio);
            int height = (int) getSCInf().getGLCtx().getScreenBound().height;
            int lcdWidth = Utils.getLCDsize(getSCInf().getActCtx(), true)[0];
            // Scale the offset from LCD pixels to the GL screen height
            int mMoveY = (margin * height) / lcdWidth;
            // The animation runs from the current center to either the recorded resting Y or that
            // Y plus the offset, so repeated calls with the same flag settle in the same place
            // instead of accumulating.
            float mEndPos = this.mOriginalPosY;
            if (isMove) {
                mEndPos += (float) mMoveY;
            }
            this.mGLFocusPeakBtn.startAnimator(
                    mGLFocusPeakBtn.getPosition().centerY(), mEndPos, GLAnimatorCreator.TYPE.TRANSLATE_Y, 300L,
                    null, new DecelerateInterpolator(1.5f));
        }
    }
}
