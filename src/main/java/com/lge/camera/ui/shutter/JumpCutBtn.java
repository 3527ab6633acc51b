/*
 * Jump-cut shutter button around a GLJumpCutButton. onClick posts onJumpCutBtnClicked as command
 * 17 and plays the outglow and press animations. onLongClick calls onJumpCutBtnLongClicked
 * directly and stores its result in mLongClickSent. On release, onPressed reads that stored
 * result, so a long press whose handler returned false also counts as a click. Lifecycle methods
 * other than init, load and unbind do nothing.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLJumpCutButton;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.util.CamLog;

public class JumpCutBtn implements UiGLBase, GLViewBaseInf {

    public interface JumpCutBtnInf extends CtxInf {        
        boolean onJumpCutBtnClicked();
        boolean onJumpCutBtnLongClicked();
        void onJumpCutBtnPressed(boolean down);
    }

    public final JumpCutBtnInf mInf;
    public GLJumpCutButton mGLJumpcutBtn = null;

    public JumpCutBtn(JumpCutBtnInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        mGLJumpcutBtn = new GLJumpCutButton(this);
    }

    @Override
    public void load() {
        mGLJumpcutBtn.setImageSrc(R.drawable.shutter_camera_bg, 0, 0, 0);
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        if (mGLJumpcutBtn != null) {
            mGLJumpcutBtn.onUnbind();
            mGLJumpcutBtn = null;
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
    public GLViewBase getGLView() {
        return mGLJumpcutBtn;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "JumpCutBtn onClick");
        // The client handler runs later as command 17 through the shot context, not on this call,
        // and its boolean result is dropped.
        mInf.getSCInf().sendCmd(17,
                    new Runnable() {
                        @Override
                        public void run() {
                            mInf.onJumpCutBtnClicked();
                        }
                    });
        // The animations start at once, possibly before the posted command runs, and are skipped
        // after unbind.
        if(mGLJumpcutBtn != null) {
            mGLJumpcutBtn.showOutglowAnimation();
            mGLJumpcutBtn.showPressAnimation();
        }
    }

    @Override
    public boolean onLongClick() {
        CamLog.i("CameraApp", "JumpCutBtn onLongClick");
        // The result is kept for the release in onPressed; this method still always returns true.
        mLongClickSent = mInf.onJumpCutBtnLongClicked();
        return true;
    }

    /**
     * Stays null when no long click happened during the current press; false makes the release
     * also call onClick.
     */
    private Boolean mLongClickSent = null;
    @Override
    public void onPressed(boolean down) {
        CamLog.i("CameraApp", "JumpCutBtn onPressed : " + down);
        mInf.onJumpCutBtnPressed(down);
        if (down) {
            // Cleared on every press so an earlier press's result cannot carry over.
            mLongClickSent = null;
        } else {
            // Example: press gives null, a long click returning false gives false, and the release
            // then calls onClick, which posts command 17. With no long click the value stays null
            // and the release sends nothing.
            if (mLongClickSent != null && !mLongClickSent) {
                onClick();
            }
        }
    }

    /**
     * This method and the two below are no-ops before init and after unbind.
     */
    public void changeBtnState(boolean isSelfieState) {
        if(mGLJumpcutBtn != null)
            mGLJumpcutBtn.changeJumpCutBtnState(isSelfieState);
    }

    public void startLoadingAnimation(boolean isStopMode) {
        if(mGLJumpcutBtn != null)
            mGLJumpcutBtn.startLoadingAnimation(isStopMode);
    }

    public void setEnable(boolean enable){
        if(mGLJumpcutBtn != null)
            mGLJumpcutBtn.setEnabled(enable);
    }
}
