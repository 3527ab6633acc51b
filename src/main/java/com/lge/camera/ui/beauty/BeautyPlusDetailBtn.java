/*
 * Wraps a blend-function GL button used as the beauty-plus detail toggle and reports its clicks to
 * the owner through BeautyDetailBtnInf. init creates the GL button. It must run before load,
 * start, changeBtnType, the visibility methods and the animator methods, because they use it
 * without a null check. unbind releases it and nulls the field; after that, only setEnabled and
 * setSelected are still safe to call. load and changeBtnType swap the drawable set, start shows
 * the button and stop clears its selection.
 */
package com.lge.camera.ui.beauty;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtnBlendFunc;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class BeautyPlusDetailBtn implements UiGLBase, GLViewBaseInf {
    public final BeautyDetailBtnInf mInf;
    public GLBtnBlendFunc mGLBtn = null;

    public BeautyPlusDetailBtn(BeautyDetailBtnInf inf) {
        this.mInf = inf;
    }

    @Override
    public void init() {
        this.mGLBtn = new GLBtnBlendFunc(this);
        this.mGLBtn.setBlendFuncType(2);
    }

    @Override
    public void load() {
        this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_camera_setting_normal, R.drawable.btn_camera_setting_pressed, R.drawable.btn_camera_setting_pressed);
    }

    @Override
    public void unload() {
    }

    /**
     * Type 1 restores the drawables that load sets, type 2 switches to the done variants, and any
     * other value leaves the current images unchanged.
     */
    public void changeBtnType(int type) {
        if (type != 1) {
            if (type == 2) {
                this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_camera_setting_done_normal, R.drawable.btn_camera_setting_done_pressed, R.drawable.btn_camera_setting_done_pressed);
            }
        } else {
            this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_camera_setting_normal, R.drawable.btn_camera_setting_pressed, R.drawable.btn_camera_setting_pressed);
        }
    }

    @Override
    public void unbind() {
        // The local copy keeps the null check and onUnbind on one reference, and nulling the field
        // makes a second unbind do nothing.
        GLBtnBlendFunc gLBtnBlendFunc = this.mGLBtn;
        if (gLBtnBlendFunc != null) {
            gLBtnBlendFunc.onUnbind();
            this.mGLBtn = null;
        }
    }

    @Override
    public void start() {
        setVisible(0);
    }

    @Override
    public void stop() {
        setSelected(false);
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLBtn;
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onClick() {
        // Command 210 carries a Runnable that plays sound effect 0 through the shot context, and
        // the owner is notified right after the command is sent.
        this.mInf.getSCInf().sendCmd(210, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BeautyPlusDetailBtn.this.mInf.getSCInf().playSoundEffect(0);
            }
        });
        // Passes the selection state as it stands at click time, which is whatever setSelected or
        // stop last left.
        this.mInf.onDetailBtnClicked(this.mGLBtn.isSelected());
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public boolean isVisible() {
        return this.mGLBtn.isVisible();
    }

    public void setVisible(int visible) {
        this.mGLBtn.setVisible(visible);
    }

    public void setEnabled(boolean enabled) {
        GLBtnBlendFunc gLBtnBlendFunc = this.mGLBtn;
        if (gLBtnBlendFunc != null) {
            gLBtnBlendFunc.setEnabled(enabled);
        }
    }

    public void setSelected(boolean selected) {
        GLBtnBlendFunc gLBtnBlendFunc = this.mGLBtn;
        if (gLBtnBlendFunc != null) {
            gLBtnBlendFunc.setSelected(selected);
        }
    }

    @Override
    public void setDegree(int degree) {
    }

    public GLAnimator startAnimator(float from, float to, GLAnimatorCreator.TYPE type, long time, AnimatorListener listener) {
        return this.mGLBtn.startAnimator(from, to, type, time, listener);
    }

    public void onAnimatorAdd(GLAnimator animator) {
        this.mGLBtn.onAnimatorAdd(animator);
    }

    /**
     * Owner callback; the CtxInf base supplies the getSCInf used for commands and sound.
     */
    public interface BeautyDetailBtnInf extends CtxInf {
        void onDetailBtnClicked(boolean selected);
    }
}
