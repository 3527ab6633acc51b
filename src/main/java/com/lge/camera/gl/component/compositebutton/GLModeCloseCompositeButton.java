/*
 * A GL composite button that draws a nine-patch background with a text label over it. The
 * constructor builds both children and gives the label the default text "Normal" in black at size
 * 16. addViewInner attaches each child only if it is not already a child. setPosParamInner then
 * sizes the label and the background from this button's own width and height. The label text is
 * kept in mText, so text set through setText is applied again on the next layout, and rotation is
 * forced off for the button and all its children.
 */
package com.lge.camera.gl.component.compositebutton;

import android.text.Layout;
import android.util.DisplayMetrics;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLCompositeButtonBase;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.Utils;

public class GLModeCloseCompositeButton extends GLCompositeButtonBase {
    private GLBtn mBgImg = null;
    private GLText mItemName = null;
    private String mText;

    public GLModeCloseCompositeButton(GLViewBaseInf inf) {
        super(inf);
        createLayoutComp();
    }

    protected void createLayoutComp() {
        this.mBgImg = new GLBtn(this.mInf);
        this.mItemName = new GLText(this.mInf);
        this.mText = "Normal";
        this.mItemName.setText(this.mText);
        this.mItemName.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        this.mItemName.setTextColor(getSCInf().getActCtx().getColor(R.color.camera_black_txt));
        this.mItemName.setTextSize(16.0f);
    }

    protected void addViewInner() {
        if (!this.mChildren.contains(this.mBgImg)) {
            addView(this.mBgImg);
        }
        if (!this.mChildren.contains(this.mItemName)) {
            addView(this.mItemName);
        }
    }

    public void setPosParam(GLPosParam posParam) {
        // Registers the button as its own parent before handing the layout parameters to the base
        // class.
        setParent(this);
        super.setPosParam(posParam);
    }

    protected void setPosParamInner() {
        GLPosParam texture_param = this.mItemName.getPosParam();
        // The label is inset 13dp from the left and loses another 31dp on the right. For example,
        // a 200px-wide button at 1x density gets a 156px-wide label that starts at x=13.
        int padding1 = (int) Utils.dpToPx(getSCInf().getActCtx(), 13.0f);
        int padding2 = (int) Utils.dpToPx(getSCInf().getActCtx(), 31.0f);
        texture_param.setSize(getPosParam().mWidth - padding1 - padding2, getPosParam().mHeight);
        texture_param.addRule(GLPosParam.ALIGN.CENTER_VERT);
        texture_param.setMargin(padding1, 0, 0, 0);
        this.mItemName.setPosParam(texture_param);
        // The text is set again and the vertex buffer is rebuilt because the label's size has just
        // changed.
        this.mItemName.setText(this.mText);
        this.mItemName.updateVertexBuffer();
        // The pressed and selected states share one drawable, and all three nine-patches are
        // stretched to the button's full size.
        this.mBgImg.setNinePatchImgSrc(R.drawable.camera_icon_modeclose_text_bg_normal, getPosParam().mWidth, getPosParam().mHeight);
        this.mBgImg.setNinePatchPressedImgSrc(R.drawable.camera_icon_modeclose_text_bg_pressed, getPosParam().mWidth, getPosParam().mHeight);
        this.mBgImg.setNinePatchSelectedImgSrc(R.drawable.camera_icon_modeclose_text_bg_pressed, getPosParam().mWidth, getPosParam().mHeight);
        GLPosParam image_param = this.mBgImg.getPosParam();
        image_param.setSize(getPosParam().mWidth, getPosParam().mHeight);
        image_param.addRule(GLPosParam.ALIGN.CENTER_HORI);
        this.mBgImg.setPosParam(image_param);
        this.mBgImg.updateVertexBuffer();
    }

    public int getTextWidth(String text) {
        // The label is measured against the real screen width taken from the window metrics.
        DisplayMetrics metrics = Utils.getWindowRealMetrics(this.mInf.getSCInf().getActCtx());
        return this.mItemName.getMeasureTextWidth(text, metrics.widthPixels);
    }

    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The label colour is reset to the same black whether the button is pressed or released;
        // only the background shows the pressed state.
        this.mItemName.setTextColor(getSCInf().getActCtx().getColor(R.color.camera_black_txt));
        this.mBgImg.setPressed(pressed);
    }

    public void setText(String text) {
        this.mText = text;
        this.mItemName.setText(text);
    }

    public void setRotatable(boolean rotatable) {
        // The argument is ignored, so the button and every child stay non-rotatable.
        super.setRotatable(false);
        synchronized (this.mChildren) {
            for (RenderingInterface ri : this.mChildren) {
                ri.setRotatable(false);
            }
        }
    }

    public void setContentsDescription(int id, String desc) {
        // The content description goes on the background child, not on the label.
        this.mBgImg.setContentsDescription(id, desc);
    }
}
