/*
 * Shows one underlined, centred, white line of legal-notice text as a GL view group. The text
 * child is built once in the constructor. It is attached when a parent is set and removed when the
 * parent is cleared. Layout, visibility, accessibility and width-measuring calls all go to that
 * single child.
 */
package com.lge.camera.gl.component.btns;

import android.text.Layout;
import android.util.DisplayMetrics;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLUnderLineText;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.Utils;

public class GLBeautyPlusLegalNoticeButton extends GLViewGroup {
    /**
     * Created once in the constructor and never reassigned, so the same child is reused across
     * each detach and reattach.
     */
    private GLUnderLineText mText = null;

    public GLBeautyPlusLegalNoticeButton(GLViewBaseInf inf) {
        super(inf);
        createLayoutComp();
    }

    public void setParent(RenderingInterface parent) {
        super.setParent(parent);
        if (parent == null) {
            // Clearing the parent drops the text child, and a later non-null parent adds it back
            // through addViewInner.
            removeAllViews();
        } else {
            addViewInner();
        }
    }

    protected void createLayoutComp() {
        this.mText = new GLUnderLineText(this.mInf);
        String legalNoticeText = this.mInf.getSCInf().getAct().getString(R.string.beautyplus_makeup_product_legal_notice);
        this.mText.setText(legalNoticeText);
        this.mText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        this.mText.setTextColor(-1);
        this.mText.setTextSize(14.0f);
    }

    protected void addViewInner() {
        // The contains check keeps repeated setParent calls from adding the text twice.
        if (!this.mChildren.contains(this.mText)) {
            addView(this.mText);
        }
    }

    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        setPosParamInner();
    }

    protected void setPosParamInner() {
        // The text box takes the group's full width and height, shifted right by a 13 dp left
        // margin.
        int pad = (int) Utils.dpToPx(getSCInf().getActCtx(), 13.0f);
        int width = getPosParam().mWidth;
        GLPosParam textParam = this.mText.getPosParam();
        textParam.setSize(width, getPosParam().mHeight);
        textParam.setMargin(pad, 0, 0, 0);
        textParam.addRule(GLPosParam.ALIGN.PARENT_LEFT);
        this.mText.setPosParam(textParam);
        // Puts the child's current text back after its position parameters change.
        String text = this.mText != null ? this.mText.getText() : this.mInf.getSCInf().getActCtx().getString(R.string.beautyplus_makeup_product_legal_notice);
        this.mText.setText(text);
        setRotatable(false);
    }

    public void setContentsDescription(int i, String des) {
        this.mText.setContentsDescription(i, des);
    }

    public int getTextWidth() {
        DisplayMetrics displayMetrics = Utils.getWindowRealMetrics(this.mInf.getSCInf().getActCtx());
        String text = this.mText != null ? this.mText.getText() : this.mInf.getSCInf().getActCtx().getString(R.string.beautyplus_makeup_product_legal_notice);
        // Measures against the real window width in pixels, not against the group's own width.
        return this.mText.getMeasureTextWidth(text, displayMetrics.widthPixels);
    }

    public void setVisible(int visible) {
        super.setVisible(visible);
        // Holds the children lock so the list cannot change while visibility is pushed to each
        // child.
        synchronized (this.mChildren) {
            for (RenderingInterface r : this.mChildren) {
                ((GLViewBase) r).setVisible(visible);
            }
        }
    }
}
