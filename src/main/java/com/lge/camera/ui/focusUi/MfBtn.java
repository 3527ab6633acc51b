/*
 * Wraps the GL manual-focus toggle button: it loads its images, places it at the bottom left
 * beside the MF bar, and passes clicks to its host after a sound. init must come before load and
 * initBtnLayout, since both use mGLMfBtn without checking it for null. Any visibility other than 0
 * also clears the selected state, so a hidden button never comes back selected.
 */
package com.lge.camera.ui.focusUi;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.gl.component.btns.GLMfBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.gui.RC;

public class MfBtn implements GLViewBaseInf, UiBase {
    private GLMfBtn mGLMfBtn = null;
    public final MfBtnInf mInf;

    public interface MfBtnInf extends CtxInf {
        int getAeBarBottomMargin();

        void onMfBtnClicked();
    }

    public void unload() {
    }

    public MfBtn(MfBtnInf inf) {
        this.mInf = inf;
    }

    public void init() {
        this.mGLMfBtn = new GLMfBtn(this);
    }

    public void load() {
        this.mGLMfBtn.setImageSrcAndBg(0, R.drawable.btn_focus_mf_control_normal, R.drawable.btn_focus_mf_control_pressed, R.drawable.btn_focus_mf_control_pressed);
    }

    public void unbind() {
        if (this.mGLMfBtn != null) {
            this.mGLMfBtn.onUnbind();
            this.mGLMfBtn = null;
        }
    }

    public void start() {
        setVisible(8);
    }

    public void stop() {
        setVisible(8);
    }

    /**
     * Plays sound effect 0 through the shot context before the host handles the click.
     */
    public void onClick() {
        this.mInf.getSCInf().playSoundEffect(0);
        this.mInf.onMfBtnClicked();
    }

    public boolean onLongClick() {
        return false;
    }

    public void onPressed(boolean pressed) {
    }

    public GLViewBase getGLView() {
        return this.mGLMfBtn;
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public void setDegree(int degree) {
    }

    /**
     * Sizes the button from the normal drawable's intrinsic size and places it on the parent's
     * bottom edge with a left margin of RC size 22. The bottom margin adds half the difference
     * between the MF bar thickness and the button height, which centres the button vertically on
     * the bar. For example, a thickness of 130 and a height of 100 add 15.
     */
    public void initBtnLayout(Position position) {
        int btnW = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_focus_mf_control_normal).getIntrinsicWidth();
        int btnH = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_focus_mf_control_normal).getIntrinsicHeight();
        int marginLeft = RC.get(this.mInf).getSize(false, 22.0f);
        GLPosParam glPosParam = this.mGLMfBtn.getPosParam();
        glPosParam.setSize(btnW, btnH);
        glPosParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        glPosParam.setMargin(marginLeft, 0, 0, this.mInf.getAeBarBottomMargin() + ((RC.get(this.mInf).getSizeByPercentage(true, 0.067f) - btnH) / 2));
        this.mGLMfBtn.setPosParam(glPosParam);
        this.mGLMfBtn.setContentsDescription(R.id.acc_btn_mf, this.mInf.getSCInf().getActCtx().getString(R.string.manual_focus));
        this.mGLMfBtn.onInitialize();
        setVisible(8);
    }

    public void setVisible(int visible) {
        if (this.mGLMfBtn != null) {
            this.mGLMfBtn.setVisible(visible);
            if (visible != 0) {
                this.mGLMfBtn.setSelected(false);
            }
        }
    }

    public boolean isVisible() {
        if (this.mGLMfBtn != null) {
            return this.mGLMfBtn.isVisible();
        }
        return false;
    }
}
