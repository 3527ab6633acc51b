/*
 * Wraps a GL record button and forwards its touch callbacks to a RecBtnInf owner. init creates the
 * GLRecButton, load picks its background from the swivel state, and unbind releases and clears it,
 * after which the null-guarded setters do nothing. A click first passes through
 * onRecBtnClickedBefore as a gate, and only then is the real click queued as command 17 on the
 * shot context. Presses drive an optional glow and press animation.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLFrameRateRecButton;
import com.lge.camera.gl.component.shutter.GLRecButton;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.util.CamLog;

public class RecBtn implements UiGLBase, GLViewBaseInf {

    public final RecBtnInf mInf;

    public GLRecButton mGLRecBtn = null;
    private boolean mNeedPressAnim = true;

    public RecBtn(RecBtnInf recBtnInf) {
        this.mInf = recBtnInf;
    }

    @Override
    public void init() {
        // load, getGLView and the setters all work on this instance, so init must run before load,
        // which uses it without a null check.
        mGLRecBtn = new GLRecButton(this);
    }

    @Override
    public void load() {
        if (mInf.getSCInf().isSwivelState()) {
            mGLRecBtn.setImageSrc(R.drawable.swivel_shutter_camera_bg, 0, 0, 0);
        } else {
            mGLRecBtn.setImageSrc(R.drawable.shutter_camera_bg, 0, 0, 0);
        }
    }

    @Override
    public void unload() {
        // do nothing
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void stop() {
        // do nothing
    }

    @Override
    public void unbind() {
        if (mGLRecBtn != null) {
            mGLRecBtn.onUnbind();
            mGLRecBtn = null;
        }
    }

    @Override
    public GLViewBase getGLView() {
        return mGLRecBtn;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "RecBtn onClick");
        // onRecBtnClickedBefore acts as a gate: when it returns false no command is sent and
        // onRecBtnClicked never runs. The boolean returned by onRecBtnClicked is ignored.
        if (mInf.onRecBtnClickedBefore()) {
            mInf.getSCInf().sendCmd(17, new Runnable() {
                @Override
                public void run() {
                    mInf.onRecBtnClicked();
                }
            });
        }
    }

    @Override
    public boolean onLongClick() {
        CamLog.i("CameraApp", "RecBtn onLongClick");
        return mInf.onRecBtnLongClicked();
    }

    @Override
    public void onPressed(boolean isDown) {
        CamLog.i("CameraApp", "RecBtn onPressed : " + isDown);
        mInf.onRecBtnPressed(isDown);
        // Only the press-down edge animates, and only while setNeedPressAnim has not turned it
        // off; the owner is notified on both edges before this check.
        if (isDown && mGLRecBtn != null && mNeedPressAnim) {
            mGLRecBtn.showOutglowAnimation();
            mGLRecBtn.showPressAnimation();
        }
    }

    @Override
    public void setDegree(int degree) {
        // do nothing
    }

    public void changeRecBtnState(boolean isRecorded) {
        if (mGLRecBtn != null) {
            mGLRecBtn.changeRecBtnState(isRecorded);
            // Stopping the animation applies only when recording has ended and the field holds a
            // GLFrameRateRecButton; a plain GLRecButton just gets the state change.
            if (!isRecorded && mGLRecBtn instanceof GLFrameRateRecButton) {
                ((GLFrameRateRecButton) mGLRecBtn).stopAnim();
            }
        }
    }

    public void setEnable(boolean enable) {
        if (mGLRecBtn != null) {
            mGLRecBtn.setEnabled(enable);
        }
    }

    public void setNeedPressAnim(boolean needPressAnim) {
        mNeedPressAnim = needPressAnim;
    }

    public interface RecBtnInf extends CtxInf {

        boolean onRecBtnClickedBefore();

        boolean onRecBtnClicked();

        boolean onRecBtnLongClicked();

        void onRecBtnPressed(boolean isDown);
    }
}
