/*
 * Snapshot button backed by a GLSnapShotBtn view, which handles taps only: long clicks are
 * declined and press events ignored. onClick posts command 21, which calls
 * onLiveSanpshotBtnClicked only if ST.get().isValid accepts FINISH, OPENED or REC_WAIT when the
 * command runs. In swivel state, onClick also plays the outglow and press animations. The image
 * depends on swivel state, and show or hide scales the view between 0 and 1 over 150 ms.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLSnapShotBtn;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

public class LiveSnapshotBtn implements UiGLBase, GLViewBaseInf {

    public interface LiveSnapshotBtnInf extends CtxInf {
        void onLiveSanpshotBtnClicked();
    }
    public final LiveSnapshotBtnInf mInf;

    private GLSnapShotBtn mGLSnapShotBtn = null;

    public LiveSnapshotBtn(LiveSnapshotBtnInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        mGLSnapShotBtn = new GLSnapShotBtn(this);

    }

    @Override
    public void load() {
        // The swivel state is read only at load, so the image follows a swivel change only after
        // another load.
        mGLSnapShotBtn.setImageSrc(
                mInf.getSCInf().isSwivelState() ? R.drawable.swivel_shutter_btn_normal
                        : R.drawable.shutter_btn_normal, 0, 0, 0);
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        if (mGLSnapShotBtn != null) {
            mGLSnapShotBtn.onUnbind();
            mGLSnapShotBtn = null;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public GLViewBase getGLView() {
        return mGLSnapShotBtn;
    }

    /**
     * False before init and after unbind, whatever the view last showed.
     */
    public boolean isVisible() {
        return (mGLSnapShotBtn != null && mGLSnapShotBtn.isVisible());
    }

    /**
     * The value goes to the GL view unchanged; calls with no view are ignored.
     */
    public void setVisibility(int visibility) {
        if (null != mGLSnapShotBtn) {
            mGLSnapShotBtn.setVisible(visibility);
        }
    }

    public void showAnimation(AnimatorListener listener) {
        if (null != mGLSnapShotBtn) {
            mGLSnapShotBtn.startAnimator(0f, 1f, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    public void hideAnimation(AnimatorListener listener) {
        if (null != mGLSnapShotBtn) {
            mGLSnapShotBtn.startAnimator(1f, 0f, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "LiveSnapshotBtn onClick");
        mInf.getSCInf().sendCmd(21,
                new Runnable() {
                    @Override
                    public void run() {
                        // The state is checked when the command runs rather than at tap time, so a
                        // state change in between drops the click.
                        if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED,
                                StateDirector.VAL.REC_WAIT)) {
                            mInf.onLiveSanpshotBtnClicked();
                        }
                    }
                });
        // Tap animations play only in swivel state, and not after unbind.
        if (mInf.getSCInf().isSwivelState() && mGLSnapShotBtn != null) {
            mGLSnapShotBtn.showOutglowAnimation();
            mGLSnapShotBtn.showPressAnimation();
        }
    }

    @Override
    public boolean onLongClick() {
        // Returns false because this button handles no long click.
        return false;
    }

    @Override
    public void onPressed(boolean down) {
    }

}
