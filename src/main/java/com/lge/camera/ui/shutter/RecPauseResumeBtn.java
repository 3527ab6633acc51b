/*
 * Wraps a GL pause/resume button and keeps it hidden through every lifecycle step, so callers must
 * reveal it explicitly through setVisibility or showAnimation. init creates the
 * GLRecPauseResumeBtn, load gives it four background drawables chosen by the swivel state, and
 * unbind releases and clears it. After unbind, every null-guarded method is a no-op. A click is
 * always queued as command 19, whose runnable calls onRecPauseResumeBtnClicked; long clicks and
 * presses are ignored.
 */
package com.lge.camera.ui.shutter;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLRecPauseResumeBtn;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;

public class RecPauseResumeBtn implements UiGLBase, GLViewBaseInf {

    public final RecPauseResumeBtnInf mInf;

    public GLRecPauseResumeBtn mGLRecPauseResumeBtn = null;

    public RecPauseResumeBtn(RecPauseResumeBtnInf recBtnInf) {
        this.mInf = recBtnInf;
    }

    @Override
    public void init() {
        mGLRecPauseResumeBtn = new GLRecPauseResumeBtn(this);
    }

    @Override
    public void load() {
        if (mInf.getSCInf().isSwivelState()) {
            // The images go in as two pairs, each normal then pressed, with the video pair before
            // the pause pair. Because this call is not null-checked, load needs init to have run
            // first.
            mGLRecPauseResumeBtn.setPauseResumeBackgroundImage(
                    R.drawable.swivel_shutter_change_video_normal,
                    R.drawable.swivel_shutter_change_video_pressed,
                    R.drawable.swivel_shutter_change_pause_normal,
                    R.drawable.swivel_shutter_change_pause_pressed);
        } else {
            mGLRecPauseResumeBtn.setPauseResumeBackgroundImage(
                    R.drawable.shutter_change_video_normal,
                    R.drawable.shutter_change_video_pressed,
                    R.drawable.shutter_change_pause_normal,
                    R.drawable.shutter_change_pause_pressed);
        }
        setVisibility(View.GONE);
    }

    @Override
    public void unload() {
        setVisibility(View.GONE);
    }

    @Override
    public void start() {
        setVisibility(View.GONE);
    }

    @Override
    public void stop() {
        setVisibility(View.GONE);
    }

    @Override
    public void unbind() {
        if (mGLRecPauseResumeBtn != null) {
            mGLRecPauseResumeBtn.onUnbind();
            mGLRecPauseResumeBtn = null;
        }
    }

    @Override
    public GLViewBase getGLView() {
        return mGLRecPauseResumeBtn;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "RecBtn onClick");
        // Unlike RecBtn there is no pre-click gate, so each click queues the command.
        mInf.getSCInf().sendCmd(19, new Runnable() {
            @Override
            public void run() {
                mInf.onRecPauseResumeBtnClicked();
            }
        });
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean isDown) {
        // do nothing
    }

    @Override
    public void setDegree(int degree) {
        // do nothing
    }

    public void showAnimation(AnimatorListener listener) {
        if (mGLRecPauseResumeBtn != null) {
            // Scales from 0 to 1 over 150 with the caller's listener, and hideAnimation runs the
            // same animator from 1 to 0. These methods do not call setVisibility themselves.
            mGLRecPauseResumeBtn.startAnimator(0, 1, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    public void hideAnimation(AnimatorListener listener) {
        if (mGLRecPauseResumeBtn != null) {
            mGLRecPauseResumeBtn.startAnimator(1, 0, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    /**
     * Expects a View visibility constant such as View.GONE, which is passed straight to the GL
     * view.
     */
    public void setVisibility(int visibility) {
        if (mGLRecPauseResumeBtn != null) {
            mGLRecPauseResumeBtn.setVisible(visibility);
        }
    }

    public void changePauseResumeState(boolean isPause) {
        if (mGLRecPauseResumeBtn != null) {
            mGLRecPauseResumeBtn.changePauseResumeState(isPause);
        }
    }

    public void setMorphedForm() {
        if (mGLRecPauseResumeBtn != null) {
            mGLRecPauseResumeBtn.setMorphedForm();
        }
    }

    public interface RecPauseResumeBtnInf extends CtxInf {

        void onRecPauseResumeBtnClicked();
    }
}
