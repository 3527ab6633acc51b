/*
 * Wraps a GL button with off and on images whose click is reported to the owner. init creates the
 * GL button, load assigns its images, start shows it and unbind releases it. A click is sent as a
 * command together with a runnable; the runnable plays a sound effect and then notifies the owner
 * through PanoAudioRecBtnInf. Most setters use the GL button directly, so they need init to have
 * run and unbind not to have run.
 */
package com.lge.camera.ui;

import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.gl.component.btns.GLPanoAudioRecBtn;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;

public class PanoAudioRecBtn implements UiBase, GLViewBaseInf {
    public final PanoAudioRecBtnInf mInf;
    public GLPanoAudioRecBtn mGLPanoAudioRecBtn = null;

    public PanoAudioRecBtn(PanoAudioRecBtnInf inf) {
        this.mInf = inf;
    }

    @Override
    public void init() {
        this.mGLPanoAudioRecBtn = new GLPanoAudioRecBtn(this);
    }

    @Override
    public void load() {
        // Sets the off and on drawables; the off drawable also serves as the disabled image.
        this.mGLPanoAudioRecBtn.setImageSrcAndBg(0, R.drawable.btn_pano_snd_rec_off, 0, R.drawable.btn_pano_snd_rec_on);
        this.mGLPanoAudioRecBtn.setImageBitmapDisabled(R.drawable.btn_pano_snd_rec_off);
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        GLPanoAudioRecBtn gLPanoAudioRecBtn = this.mGLPanoAudioRecBtn;
        if (gLPanoAudioRecBtn != null) {
            gLPanoAudioRecBtn.onUnbind();
            this.mGLPanoAudioRecBtn = null;
        }
    }

    @Override
    public void start() {
        // Showing the button is the only work start does; load must already have given it its
        // images.
        setVisible(0);
    }

    @Override
    public void stop() {
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "PanoAudioRecBtn onClick");
        // The sound and the owner callback run inside the runnable given to sendCmd, so when they
        // happen depends on how the command path handles it, not on this click handler.
        this.mInf.getSCInf().sendCmd(304, new Runnable() {
            @Override
            public void run() {
                PanoAudioRecBtn.this.mInf.getSCInf().playSoundEffect(0);
                PanoAudioRecBtn.this.mInf.onPanoAudioRecBtnClicked();
            }
        });
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    public GLViewBase getGLView() {
        return this.mGLPanoAudioRecBtn;
    }

    public void setVisible(int visibility) {
        // Needs the GL button from init; of the accessors, only isVisible accepts a null
        // component.
        this.mGLPanoAudioRecBtn.setVisible(visibility);
    }

    public void setSelected(boolean selected) {
        this.mGLPanoAudioRecBtn.setSelected(selected);
    }

    public void setEnable(boolean enable) {
        this.mGLPanoAudioRecBtn.setEnabled(enable);
    }

    public boolean isEnabled() {
        return this.mGLPanoAudioRecBtn.isEnabled();
    }

    public boolean isVisible() {
        GLPanoAudioRecBtn gLPanoAudioRecBtn = this.mGLPanoAudioRecBtn;
        if (gLPanoAudioRecBtn != null) {
            return gLPanoAudioRecBtn.isVisible();
        }
        return false;
    }

    public void showAnimation(AnimatorListener lis) {
        // Scale and alpha both run from 0 to 1 over 200 ms, with deceleration on the scale only;
        // both animators receive the same listener.
        this.mGLPanoAudioRecBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 200L, lis).setInterpolator(new DecelerateInterpolator(1.5f));
        this.mGLPanoAudioRecBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 200L, lis);
    }

    public void hideAnimation(AnimatorListener lis) {
        // Reverse of showAnimation: both run from 1 to 0 with the same timing and the same
        // listener.
        this.mGLPanoAudioRecBtn.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.SCALE, 200L, lis).setInterpolator(new DecelerateInterpolator(1.5f));
        this.mGLPanoAudioRecBtn.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 200L, lis);
    }

    public int[] getLayoutSize() {
        // The size comes from the intrinsic width and height of this drawable resource, not from
        // the button's current layout.
        Drawable comp = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_quick_clip_gif_normal);
        return new int[]{comp.getIntrinsicWidth(), comp.getIntrinsicHeight()};
    }

    public interface PanoAudioRecBtnInf extends CtxInf {
        /**
         * The owner implements this to be told about clicks once the command runnable runs.
         */
        void onPanoAudioRecBtnClicked();
    }
}
