/*
 * Shows a label made of a stencil background image with stencil text centred over it, both sized
 * to the same width and height. setImageSize only stores the size; setPosParam copies it into both
 * children, so the size must be set before the position. The children are added when a parent is
 * attached and removed when it is cleared. Visibility is passed down to both children, and touches
 * are never handled.
 */
package com.lge.camera.gl.component.wheel;

import android.graphics.Bitmap;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.Utils;

public class GLWheelText extends GLViewGroup {
    private int mBgHeight = 0;
    private GLStencilImage mBgImage = null;
    private int mBgWidth = 0;
    private GLStencilText mTextView = null;

    public GLWheelText(GLViewBaseInf baseInf) {
        super(baseInf);
        createLayoutComp();
    }

    public void createLayoutComp() {
        this.mBgImage = new GLStencilImage(this.mInf);
        this.mTextView = new GLStencilText(this.mInf);
    }

    /**
     * Gives both children the stored background size and centre alignment, centres the text, and
     * marks the group to skip touches.
     */
    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        GLPosParam bgPosParam = this.mBgImage.getPosParam();
        bgPosParam.setSize(this.mBgWidth, this.mBgHeight);
        bgPosParam.addRule(GLPosParam.ALIGN.CENTER);
        this.mBgImage.setPosParam(bgPosParam);
        GLPosParam textPosParam = this.mTextView.getPosParam();
        textPosParam.setSize(this.mBgWidth, this.mBgHeight);
        textPosParam.addRule(GLPosParam.ALIGN.CENTER);
        this.mTextView.setPosParam(textPosParam);
        this.mTextView.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        setTouchSkip(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.mBgImage.setImageBitmap(bm);
    }

    public void setImageSize(int width, int height) {
        this.mBgWidth = width;
        this.mBgHeight = height;
    }

    public void setText(String str) {
        this.mTextView.setText(str);
    }

    public void setTextSize(float size) {
        this.mTextView.setTextSize(size);
    }

    public void setTextColor(int color) {
        this.mTextView.setTextColor(color);
    }

    /**
     * A null parent removes the children; any other parent adds the image first so the text is
     * drawn on top.
     */
    @Override
    public void setParent(RenderingInterface parent) {
        super.setParent(parent);
        if (parent == null) {
            removeAllViews();
            return;
        }
        addView(this.mBgImage);
        addView(this.mTextView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        return false;
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);
        this.mBgImage.setVisible(visible);
        this.mTextView.setVisible(visible);
    }

    /**
     * Returns the text width measured against the real screen width, plus the padding on both
     * sides. For example, 100 px of text with a padding of 8 gives 116.
     */
    public int getMeasureText(String str, int padding) {
        DisplayMetrics metrics = Utils.getWindowRealMetrics(this.mInf.getSCInf().getActCtx());
        return padding + padding + this.mTextView.getMeasureTextWidth(str, metrics.widthPixels);
    }
}
