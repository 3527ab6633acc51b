/*
 * Panorama shutter button around a GLPanoButton. onClick posts onPanoBtnClicked as command 17.
 * onLongClick calls onPanoBtnLongClicked directly and returns false. onPressed reports every press
 * change to the client and plays outglow and press animations on the way down. startAnim posts the
 * view animation as command 48 to run after 300 ms; stopAnim calls removeCmd for command 48 and
 * then stops the view animation.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLPanoButton;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.util.CamLog;

public class PanoBtn implements UiGLBase, GLViewBaseInf {

    public final PanoBtnInf mInf;
    public GLPanoButton mGLPanoBtn = null;

    public interface PanoBtnInf extends CtxInf {
        boolean onPanoBtnClicked();
        void onRecBtnPanoBtnPressed(boolean down);
        void onPanoBtnLongClicked();
    }

    public PanoBtn(PanoBtnInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        mGLPanoBtn = new GLPanoButton(this);
    }

    @Override
    public void load() {
        mGLPanoBtn.setImageSrc(R.drawable.shutter_camera_bg, 0, 0, 0);
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        if(mGLPanoBtn != null) {
            mGLPanoBtn.onUnbind();
            mGLPanoBtn = null;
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
        return mGLPanoBtn;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "PanoBtn onClick");
        // The handler runs later through the shot context, and its boolean result is ignored.
        mInf.getSCInf().sendCmd(17,
                    new Runnable() {
                        @Override
                        public void run() {
                            mInf.onPanoBtnClicked();
                        }
                    });
    }

    @Override
    public boolean onLongClick() {
        CamLog.i("CameraApp", "PanoBtn onLongClick");
        mInf.onPanoBtnLongClicked();
        // No result is stored and onPressed never calls onClick, so releasing after a long press
        // adds no click.
        return false;
    }

    @Override
    public void onPressed(boolean down) {
        CamLog.i("CameraApp", "PanoBtn onPressed : " + down);
        mInf.onRecBtnPanoBtnPressed(down);
        // Feedback plays when the press starts, so it also shows for presses that become long
        // clicks.
        if(down && mGLPanoBtn != null) {
            mGLPanoBtn.showOutglowAnimation();
            mGLPanoBtn.showPressAnimation();
        }
    }

    public void setEnable(boolean enable){
        if(mGLPanoBtn != null)
            mGLPanoBtn.setEnabled(enable);
    }

    public void startAnim() {
        this.mInf.getSCInf().sendCmd(
                48,
                new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the delayed command runs, so an unbind during the 300 ms
                        // skips the animation.
                        if (mGLPanoBtn != null) {
                            mGLPanoBtn.startAnim();
                        }
                    }
                }, 300L);
    }

    public void stopAnim() {
        // After unbind this whole method is skipped, including the command removal.
        if(mGLPanoBtn != null) {
            mInf.getSCInf().removeCmd(48, null);
            mGLPanoBtn.stopAnim();
        }
    }
}
