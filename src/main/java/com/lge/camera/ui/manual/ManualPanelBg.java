/*
 * Wraps one GL image that draws the manual-mode panel background as a strip along the bottom of
 * its parent GL view group. The image is created in init, which must run before adding it to a
 * group, loading, laying it out or querying visibility, since each of these dereferences it. load
 * renders a drawable into a bitmap for the image, and initLayout sizes and anchors it. unbind
 * releases the image and clears the reference, after which only unbind and the null-checked group
 * calls stay usable.
 */
package com.lge.camera.ui.manual;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class ManualPanelBg implements ManualExGLCompBase, GLViewBaseInf {
    public GLImage mGLImage = null;
    public CtxInf mInf;

    public ManualPanelBg(CtxInf inf) {
        this.mInf = inf;
    }

    public void init() {
        this.mGLImage = new GLImage(this);
    }

    public void addGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.addView(this.mGLImage);
        }
    }

    public void removeGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.removeView(this.mGLImage);
        }
    }

    /**
     * Runs after init, because it writes into the image created there.
     */
    public void load() {
        // Render the panel drawable into a bitmap for the GL image
        Drawable previewPanelBg = mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_manual_panel_normal);
        // The bitmap takes the drawable's intrinsic size so the resource is rendered at its own
        // pixel dimensions.
        Bitmap bitmapFromBackground = Bitmap.createBitmap(previewPanelBg.getIntrinsicWidth(), previewPanelBg.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmapFromBackground);
        // Setting bounds to the full canvas makes the drawable fill the whole bitmap; without
        // bounds it would draw into an empty rectangle.
        previewPanelBg.setBounds(0, 0, c.getWidth(), c.getHeight());
        previewPanelBg.draw(c);
        this.mGLImage.setImageBitmap(bitmapFromBackground);
    }

    public void unload() {
    }

    public void unbind() {
        if (this.mGLImage != null) {
            this.mGLImage.onUnbind();
            this.mGLImage = null;
        }
    }

    public void deleteTexture() {
    }

    public void onPressed(boolean pressed) {
    }

    public void setDegree(int degree) {
    }

    public boolean onLongClick() {
        return false;
    }

    public void onClick() {
    }

    public void start() {
    }

    public void stop() {
    }

    /**
     * The panel spans the LCD size entry at index 1 and is 6.1% tall by getSizeP. It is pinned to
     * the parent bottom with a bottom margin of yMargin minus its height, so its top edge lands
     * yMargin above the bottom. For example, yMargin 200 and height 120 give a margin of 80.
     */
    public void initLayout(Position bgPos) {
        int lcdWidth = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
        int yMargin = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
        int panelHeight = RC.get(this.mInf).getSizeP(true, 0.061f);
        GLPosParam param = this.mGLImage.getPosParam();
        param.setSize(lcdWidth, panelHeight);
        param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        param.setMargin(0, 0, 0, yMargin - panelHeight);
        this.mGLImage.setPosParam(param);
        this.mGLImage.setTouchable(true);
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public boolean isVisible() {
        return this.mGLImage.isVisible();
    }

    public void setVisible(int visibility) {
        this.mGLImage.setVisible(visibility);
    }
}
