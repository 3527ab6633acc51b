/*
 * Wraps a GLManualCompositeButton for one manual-mode item identified by an integer type, which is
 * passed to the GL button at creation and back to the owner on click. The owner stores size and
 * margins through setSize and setMargin before initLayout, which pins the button to the parent
 * bottom. load resets the value label, and the remaining setters forward selection, lock, text,
 * content description and Lottie animation control to the GL button. These forwarders dereference
 * the GL button directly, so they may only be used between init and unbind.
 */
package com.lge.camera.ui.manual;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.component.manual.GLManualCompositeButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.gui.RC;

public class ManualCtrlBtn implements ManualExGLCompBase, GLViewBaseInf {
    /**
     * Fraction handed to RC.getSizeByPercentage with its first argument false; e.g. a reference
     * size of 1080 gives about 34 px of value text.
     */
    private static final float TEXT_SIZE = 0.03148f;

    public interface ManualCtrlBtnInf extends CtxInf {
        void onClick(int objId);
    }

    private int mBottomMargin;
    public final ManualCtrlBtnInf mInf;
    public String mItemName;
    public GLManualCompositeButton mGLManualBtn;
    private int mHeight;
    private int mRightMargin;
    private int mStartMargin;
    private int mTopMargin;
    /**
     * Integer item id; it selects the GL button variant and the default label, and is what the
     * owner receives in onClick.
     */
    public int mType;
    private int mWidth;

    public ManualCtrlBtn(ManualCtrlBtnInf inf, String item, int type) {
        this.mStartMargin = 0;
        this.mTopMargin = 0;
        this.mRightMargin = 0;
        this.mBottomMargin = 0;
        this.mWidth = 0;
        this.mHeight = 0;
        this.mInf = inf;
        this.mItemName = item;
        this.mType = type;
    }

    @Override
    public void onPressed(boolean isPressed) {
        this.mGLManualBtn.setPressed(isPressed);
    }

    @Override
    public void onClick() {
        this.mInf.getSCInf().playSoundEffect(0);
        // The owner tells buttons apart only by mType, so two buttons with the same type report
        // identical clicks.
        this.mInf.onClick(this.mType);
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void init() {
        this.mGLManualBtn = new GLManualCompositeButton(this, this.mType);
        // The integer result of getSizeByPercentage is widened to float, so the text size has no
        // fractional part.
        float textSize = RC.get(this.mInf).getSizeByPercentage(false, TEXT_SIZE);
        this.mGLManualBtn.setItemValueTextSize(textSize);
        setVisible(8);
    }

    @Override
    public void deleteTexture() {
    }

    @Override
    public void start() {
    }

    @Override
    public void load() {
        // Type 16 gets the "AF" label and every other type "Auto", overwriting any text set
        // earlier with setText.
        if (this.mType == 16) {
            this.mGLManualBtn.setItemValue("AF");
        } else {
            this.mGLManualBtn.setItemValue("Auto");
        }
    }

    @Override
    public void unload() {
        this.mGLManualBtn.setSelected(false);
        setVisible(8);
    }

    @Override
    public void unbind() {
        if (this.mGLManualBtn != null) {
            this.mGLManualBtn.onUnbind();
            this.mGLManualBtn = null;
        }
    }

    @Override
    public void stop() {
        // Unlike unload, stop only deselects, with animation, and leaves visibility unchanged.
        setSelected(false);
    }

    @Override
    public boolean isVisible() {
        return this.mGLManualBtn != null && this.mGLManualBtn.isVisible();
    }

    @Override
    public void setVisible(int visible) {
        if (this.mGLManualBtn != null) {
            this.mGLManualBtn.setVisible(visible);
        }
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup baseViewGroup) {
        if (baseViewGroup != null) {
            baseViewGroup.addView(this.mGLManualBtn);
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup baseViewGroup) {
        if (baseViewGroup != null) {
            baseViewGroup.removeView(this.mGLManualBtn);
        }
    }

    /**
     * Stored only; initLayout reads the start and bottom values when it next runs.
     */
    public void setMargin(int start, int top, int right, int bottom) {
        this.mStartMargin = start;
        this.mTopMargin = top;
        this.mRightMargin = right;
        this.mBottomMargin = bottom;
    }

    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public void initLayout(Position nativePos) {
        GLPosParam posParam = this.mGLManualBtn.getPosParam();
        // Uses whatever setSize stored; without a prior call the size is 0 x 0.
        posParam.setSize(this.mWidth, this.mHeight);
        posParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(this.mStartMargin, 0, 0, this.mBottomMargin);
        this.mGLManualBtn.setPosParam(posParam);
    }

    public void setEnabled(boolean enable) {
        this.mGLManualBtn.setEnabled(enable);
    }

    public boolean isEnabled() {
        return this.mGLManualBtn.isEnabled();
    }

    public void setPressed(boolean pressed) {
        this.mGLManualBtn.setPressed(pressed);
    }

    public void setSelected(boolean selected) {
        this.mGLManualBtn.setSelected(selected, true);
    }

    public void setSelected(boolean selected, boolean isAnim) {
        this.mGLManualBtn.setSelected(selected, isAnim);
    }

    public boolean isSelected() {
        return this.mGLManualBtn.isSelected();
    }

    public void setText(String text) {
        this.mGLManualBtn.setItemValue(text);
    }

    public void setLocked(boolean isLocked) {
        this.mGLManualBtn.setLocked(isLocked);
    }

    public void setContentDescription(int resId, String itemName) {
        this.mGLManualBtn.setContentsDescription(resId, itemName);
    }

    public int getBtnWidth() {
        return this.mGLManualBtn.getBtnWidth();
    }

    public int getBtnImageWidth() {
        return this.mGLManualBtn.getBtnImageWidth();
    }

    public int getBtnHeight() {
        return this.mGLManualBtn.getBtnHeight();
    }

    public void playLottieAnimation(int n) {
        this.mGLManualBtn.playLottieAnimation(n);
    }

    public void pauseLottieAnimationAfterPlayingOnce() {
        this.mGLManualBtn.pauseLottieAnimationAfterPlayingOnce();
    }

    public void cancelLottieAnimation() {
        this.mGLManualBtn.cancelLottieAnimation();
    }
}
