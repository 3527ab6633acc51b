/*
 * Wraps the legal-notice GL button for the beauty-plus screen. init creates it at visibility 8,
 * and only setVisible changes that. A click sends a command that plays a click sound, then calls
 * onLegalNoticeTextClicked on the owner. unbind releases the GL button and nulls the field. After
 * that, getTextWidth returns 0, but isVisible and setVisible dereference the field unchecked, so
 * they belong between init and unbind.
 */
package com.lge.camera.ui.beauty;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.btns.GLBeautyPlusLegalNoticeButton;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class BeautyPlusLegalNoticeBtn implements UiGLBase, GLViewBaseInf {
    public GLBeautyPlusLegalNoticeButton mGLLegalNoticeBtn;
    public final BeautyPlusLegalNoticeBtnInf mInf;

    public BeautyPlusLegalNoticeBtn(BeautyPlusLegalNoticeBtnInf inf) {
        this.mInf = inf;
    }

    @Override
    public void init() {
        this.mGLLegalNoticeBtn = new GLBeautyPlusLegalNoticeButton(this);
        // Starts at visibility 8; within this class only setVisible changes it.
        this.mGLLegalNoticeBtn.setVisible(8);
    }

    @Override
    public void unbind() {
        GLBeautyPlusLegalNoticeButton gLBeautyPlusLegalNoticeButton = this.mGLLegalNoticeBtn;
        if (gLBeautyPlusLegalNoticeButton != null) {
            gLBeautyPlusLegalNoticeButton.onUnbind();
            this.mGLLegalNoticeBtn = null;
        }
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLLegalNoticeBtn;
    }

    @Override
    public void onClick() {
        // Same command 210 as the other beauty-plus buttons, with a Runnable that plays sound
        // effect 0, and the owner callback follows at once.
        this.mInf.getSCInf().sendCmd(210, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BeautyPlusLegalNoticeBtn.this.mInf.getSCInf().playSoundEffect(0);
            }
        });
        this.mInf.onLegalNoticeTextClicked();
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void setDegree(int degree) {
    }

    /**
     * Returns the GL button's text width, or 0 before init and after unbind instead of throwing.
     */
    public int getTextWidth() {
        GLBeautyPlusLegalNoticeButton gLBeautyPlusLegalNoticeButton = this.mGLLegalNoticeBtn;
        if (gLBeautyPlusLegalNoticeButton != null) {
            return gLBeautyPlusLegalNoticeButton.getTextWidth();
        }
        return 0;
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    public boolean isVisible() {
        return this.mGLLegalNoticeBtn.isVisible();
    }

    public void setVisible(int visible) {
        this.mGLLegalNoticeBtn.setVisible(visible);
    }

    /**
     * Owner callback; getSCInf comes from the CtxInf base and drives both the command and the
     * sound.
     */
    public interface BeautyPlusLegalNoticeBtnInf extends CtxInf {
        void onLegalNoticeTextClicked();
    }
}
