/*
 * Wraps the product GL button for the beauty-plus screen. init creates it at visibility 8, and it
 * appears only through setVisible. A click sends command 210 with a Runnable that plays sound
 * effect 0, then calls onProductBtnClicked on the owner. unbind releases the GL button and nulls
 * the field. Afterwards getTextWidth returns 0, while isVisible and setVisible would throw, so
 * those two belong between init and unbind.
 */
package com.lge.camera.ui.beauty;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.btns.GLBeautyPlusProductButton;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class BeautyPlusProductBtn implements UiGLBase, GLViewBaseInf {
    public final BeautyProductBtnInf mInf;
    public GLBeautyPlusProductButton mGLProductBtn;

    public BeautyPlusProductBtn(BeautyProductBtnInf inf) {
        this.mInf = inf;
    }

    @Override
    public void init() {
        this.mGLProductBtn = new GLBeautyPlusProductButton(this);
        this.mGLProductBtn.setVisible(8);
    }

    @Override
    public void unbind() {
        // The local copy keeps the null check and onUnbind on one reference, and nulling the field
        // lets repeated unbind calls pass without effect.
        GLBeautyPlusProductButton gLBeautyPlusProductButton = this.mGLProductBtn;
        if (gLBeautyPlusProductButton != null) {
            gLBeautyPlusProductButton.onUnbind();
            this.mGLProductBtn = null;
        }
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLProductBtn;
    }

    @Override
    public void onClick() {
        this.mInf.getSCInf().sendCmd(210, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BeautyPlusProductBtn.this.mInf.getSCInf().playSoundEffect(0);
            }
        });
        this.mInf.onProductBtnClicked();
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void setDegree(int degree) {
    }

    /**
     * Returns the GL button's text width, or 0 when init has not run or unbind has cleared the
     * button.
     */
    public int getTextWidth() {
        GLBeautyPlusProductButton gLBeautyPlusProductButton = this.mGLProductBtn;
        if (gLBeautyPlusProductButton != null) {
            return gLBeautyPlusProductButton.getTextWidth();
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
        return this.mGLProductBtn.isVisible();
    }

    public void setVisible(int visible) {
        this.mGLProductBtn.setVisible(visible);
    }

    /**
     * Owner callback; getSCInf comes from the CtxInf base.
     */
    public interface BeautyProductBtnInf extends CtxInf {
        void onProductBtnClicked();
    }
}
