/*
 * Builds a night-mode indicator from three GL views created along with the object: an icon button,
 * a text label and a nine-patch background. init picks the images, sets a starting label of "1"
 * plus a seconds string, and makes all three visible. initLayout then sizes and bottom-aligns them
 * against the preview once the UI surface is ready. setVisible toggles the three together, and
 * setText changes the label only while it is visible. Clicks, presses and rotation are ignored.
 */
package com.lge.camera.ui.btns;

import android.text.Layout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtnBlendFunc;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.gui.RC;

public class NightBtn implements UiGLBase, GLViewBaseInf {
    CtxInf mInf;
    GLBtnBlendFunc mBtn = new GLBtnBlendFunc(this);
    GLText mText = new GLText(this);
    GLBtnBlendFunc mBg = new GLBtnBlendFunc(this);

    public NightBtn(CtxInf inf) {
        this.mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public GLViewBase getGLView() {
        // Only the icon is returned here; the label and background are reached through getGLText
        // and getGLBg.
        return this.mBtn;
    }

    public GLViewBase getGLText() {
        return this.mText;
    }

    public GLViewBase getGLBg() {
        return this.mBg;
    }

    public void initLayout(Position position) {
        // Without a GL context or a ready UI surface nothing is laid out, and the views keep
        // whatever positions they had.
        if (this.mInf.getSCInf().getGLCtx() == null || !this.mInf.getSCInf().getGLCtx().isUiSurfaceReady()) {
            CamLog.w("CameraApp", "AI-isUiSurfaceReady false, return.");
            return;
        }
        int topLayoutHeight = RC.get(this.mInf).getSizeByPercentage(false, 0.05f);
        int iconSize = DP.get(this.mInf).getDrawable(R.drawable.btn_nightview_night_normal).getIntrinsicHeight();
        // The bottom margin is the preview's bottom margin plus half the gap between a 0.068 band
        // and the icon, which centres the icon in that band. For a band of 200 and an icon of 120
        // it adds (200 - 120) / 2 = 40. An icon taller than the band makes that term negative and
        // lowers the icon.
        int previewBottomMargin = RC.get(this.mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(this.mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio()) + ((RC.get(this.mInf.getSCInf().getActCtx()).getSizeP(true, 0.068f) - iconSize) / 2);
        GLPosParam pos = this.mBtn.getPosParam();
        pos.setSize(iconSize, iconSize);
        pos.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        pos.setMargin(topLayoutHeight, 0, 0, previewBottomMargin);
        this.mBtn.setPosParam(pos);
        if (this.mText != null) {
            int textHeight = RC.get(this.mInf).getSize(false, 50.0f);
            this.mText.setTextSize(15.0f);
            this.mText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            GLPosParam textPos = this.mText.getPosParam();
            // The label box matches the icon's size and bottom margin and differs only in its
            // first margin.
            textPos.setSize(iconSize, iconSize);
            textPos.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            textPos.setMargin(textHeight, 0, 0, previewBottomMargin);
            this.mText.setPosParam(textPos);
        }
        if (this.mBg != null) {
            RC.get(this.mInf).getSize(false, 50.0f);
            GLPosParam bgPos = this.mBg.getPosParam();
            // The background is twice the icon's width at the icon's height, and the nine-patch
            // gets the same size so it stretches to fill that box.
            bgPos.setSize(iconSize * 2, iconSize);
            this.mBg.setNinePatchImgSrc(R.drawable.btn_aicam_circle_expand, iconSize * 2, iconSize);
            bgPos.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            bgPos.setMargin(RC.get(this.mInf).getSize(false, 10.0f), 0, 0, previewBottomMargin);
            this.mBg.setPosParam(bgPos);
        }
    }

    @Override
    public void init() {
        // Before any layout the background uses twice the drawable's own width, the same
        // proportion initLayout later applies to the icon size.
        this.mBg.setNinePatchImgSrc(R.drawable.btn_aicam_circle_expand, DP.get(this.mInf).getDrawable(R.drawable.btn_aicam_circle_expand).getIntrinsicWidth() * 2, DP.get(this.mInf).getDrawable(R.drawable.btn_aicam_circle_expand).getIntrinsicHeight());
        this.mBg.setRotatable(false);
        this.mBg.setVisible(0);
        this.mBtn.setImageSrcAndBg(R.drawable.btn_nightview_night_normal, 0);
        this.mBtn.setVisible(0);
        this.mText.setText("1" + getSCInf().getActCtx().getString(R.string.aicam_sec));
        this.mText.setVisible(0);
    }

    public void setVisible(int visible) {
        this.mBtn.setVisible(visible);
        this.mText.setVisible(visible);
        this.mBg.setVisible(visible);
    }

    public void setText(String text) {
        // A hidden label ignores new text, so when setVisible shows it again it still holds the
        // text it had when it was hidden.
        if (this.mText.isVisible()) {
            this.mText.setText(text);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
    }
}
