/*
 * Wraps one GLBtn for the audio control and reports clicks to its owner through
 * AudioControlBtnInf. init must run before load and before the getters, visibility and animator
 * methods, because those use the button without a null check. setEnabled and setSelected skip
 * quietly when there is no button. After unbind the button is gone and a new init is needed.
 */
package com.lge.camera.device.audio;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class AudioControlBtn implements UiGLBase, GLViewBaseInf {
    public GLBtn mGLBtn = null;
    public final AudioControlBtnInf mInf;

    public AudioControlBtn(AudioControlBtnInf inf) {
        this.mInf = inf;
    }

    @Override
    public void init() {
        // Creates the GL button with this object as its callback target, so GLBtn routes clicks
        // here.
        this.mGLBtn = new GLBtn(this);
    }

    @Override
    public void load() {
        // The pressed drawable is reused for both the pressed and selected images.
        this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_camera_asmr_normal, R.drawable.btn_camera_asmr_pressed, R.drawable.btn_camera_asmr_pressed);
    }

    @Override
    public void unbind() {
        if (this.mGLBtn != null) {
            this.mGLBtn.onUnbind();
            this.mGLBtn = null;
        }
    }

    @Override
    public void start() {
        setVisible(View.VISIBLE);
    }

    @Override
    public void stop() {
        // Stopping clears only the selected look and leaves visibility alone.
        setSelected(false);
    }

    @Override
    public void unload() {
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLBtn;
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    @Override
    public void onClick() {
        // The click sound is posted as a command through the shot context rather than played
        // inline.
        this.mInf.getSCInf().sendCmd(503, new Runnable() {
            @Override
            public void run() {
                mInf.getSCInf().playSoundEffect(0);
            }
        });
        // Reports the button's selected state from before any change. The owner decides the new
        // state and sets it back through setSelected.
        this.mInf.oAudioControlBtnClicked(this.mGLBtn.isSelected());
    }

    @Override
    public boolean onLongClick() {
        // Returning false leaves long presses unhandled here.
        return false;
    }

    @Override
    public void setDegree(int rotate) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public boolean isVisible() {
        return this.mGLBtn.isVisible();
    }

    public void setVisible(int visibility) {
        this.mGLBtn.setVisible(visibility);
    }

    public void setEnabled(boolean enable) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setEnabled(enable);
        }
    }

    public void setSelected(boolean selected) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setSelected(selected);
        }
    }

    public GLAnimator startAnimator(float source, float target, GLAnimatorCreator.TYPE type, long startDelay, AnimatorListener listener) {
        return this.mGLBtn.startAnimator(source, target, type, startDelay, listener);
    }

    public void onAnimatorAdd(GLAnimator ani) {
        this.mGLBtn.onAnimatorAdd(ani);
    }

    /**
     * Implemented by the owner to receive clicks along with the button's current selected state.
     */
    public interface AudioControlBtnInf extends CtxInf {
        void oAudioControlBtnClicked(boolean selected);
    }
}
