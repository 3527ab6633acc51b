/*
 * Builds a GL view group that draws a nine-patch background button with a centred, white line of
 * makeup-product text on top. Both children are created in the constructor, attached when a parent
 * is set and removed when it is cleared. setPosParam stretches the background to the group's size
 * and fits the text inside a padded area. Accessibility text goes to the background button, while
 * width measuring and visibility cover the text or both children.
 */
package com.lge.camera.gl.component.btns;

import android.text.Layout;
import android.util.DisplayMetrics;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.Utils;

public class GLBeautyPlusProductButton extends GLViewGroup {
    private GLBtn mBgImg = null;
    private GLText mItemName = null;

    public GLBeautyPlusProductButton(GLViewBaseInf inf) {
        super(inf);
        createLayoutComp();
    }

    public void setParent(RenderingInterface parent) {
        super.setParent(parent);
        if (parent == null) {
            removeAllViews();
        } else {
            addViewInner();
        }
    }

    protected void createLayoutComp() {
        // The background gets no image here; its nine-patch source is set in setPosParamInner once
        // the group's size is known.
        this.mBgImg = new GLBtn(this.mInf);
        this.mItemName = new GLText(this.mInf);
        String makeupItemName = this.mInf.getSCInf().getAct().getString(R.string.show_makeup_page_related_LG_Health_Beautiful);
        this.mItemName.setText(makeupItemName);
        this.mItemName.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        this.mItemName.setTextColor(-1);
        this.mItemName.setTextSize(14.0f);
    }

    protected void addViewInner() {
        // The background is added before the text, so it sits first in the child list; each add is
        // guarded against duplicates.
        if (!this.mChildren.contains(this.mBgImg)) {
            addView(this.mBgImg);
        }
        if (!this.mChildren.contains(this.mItemName)) {
            addView(this.mItemName);
        }
    }

    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        setPosParamInner();
    }

    protected void setPosParamInner() {
        // The nine-patch is rebuilt at the group's current width and height on every setPosParam
        // call, so a resize also rescales the background.
        this.mBgImg.setNinePatchImgSrc(R.drawable.btn_makeup_text_bg, getPosParam().mWidth, getPosParam().mHeight);
        GLPosParam bgPosParam = this.mBgImg.getPosParam();
        bgPosParam.setSize(getPosParam().mWidth, getPosParam().mHeight);
        this.mBgImg.setPosParam(bgPosParam);
        int pad = (int) Utils.dpToPx(getSCInf().getActCtx(), 13.0f);
        // The text width leaves a 13 dp pad on both sides. For example, a 300 px group with a 26
        // px pad gives 300 - 52 = 248 px of text width, placed 26 px from the left.
        int width = getPosParam().mWidth - (pad * 2);
        GLPosParam textPosParam = this.mItemName.getPosParam();
        textPosParam.setSize(width, getPosParam().mHeight);
        textPosParam.setMargin(pad, 0, 0, 0);
        textPosParam.addRule(GLPosParam.ALIGN.PARENT_LEFT);
        this.mItemName.setPosParam(textPosParam);
        String text = this.mItemName != null ? this.mItemName.getText() : this.mInf.getSCInf().getActCtx().getString(R.string.show_makeup_page_related_LG_Health_Beautiful);
        this.mItemName.setText(text);
        setRotatable(false);
    }

    public void setContentsDescription(int id, String contDec) {
        // The accessibility description goes on the background button, not on the text.
        this.mBgImg.setContentsDescription(id, contDec);
    }

    public int getTextWidth() {
        DisplayMetrics displayMetrics = Utils.getWindowRealMetrics(this.mInf.getSCInf().getActCtx());
        String text = this.mItemName != null ? this.mItemName.getText() : this.mInf.getSCInf().getActCtx().getString(R.string.show_makeup_page_related_LG_Health_Beautiful);
        // Measured against the real window width in pixels.
        return this.mItemName.getMeasureTextWidth(text, displayMetrics.widthPixels);
    }

    public void setVisible(int visible) {
        super.setVisible(visible);
        synchronized (this.mChildren) {
            for (RenderingInterface r : this.mChildren) {
                ((GLViewBase) r).setVisible(visible);
            }
        }
    }
}
