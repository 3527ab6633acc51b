/*
 * Wraps the camera-swap GL button: it picks the button's images for the shot mode, exposes show,
 * hide, move and rotate animations, and turns a click into a checked swap request. A click is
 * deferred through the shot context's sendCmd. When its runnable runs, it checks camera changing,
 * swivel dual recording, rear-and-front recording and capture state before it plays a sound and
 * calls SwapCameraBtnInf. Every helper except the move animations does nothing once unbind has
 * cleared the GL button.
 */
package com.lge.camera.ui.shutter;

import android.util.Log;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.gl.component.shutter.GLSwapCameraButton;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

public class SwapCameraBtn implements UiGLBase, GLViewBaseInf {

    /**
     * Null before init and after unbind, and most methods here guard against that.
     */
    public GLSwapCameraButton mGLSwapCameraBtn = null;

    public interface SwapCameraBtnInf extends CtxInf {
        public boolean onSwapCameraBtnClicked();
    }

    public final SwapCameraBtnInf mInf;

    public SwapCameraBtn(SwapCameraBtnInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        mGLSwapCameraBtn = new GLSwapCameraButton(this);
    }

    @Override
    public void load() {
        // In swivel dual-recording mode the button gets swivel swap icons with a separate pressed
        // icon; every other mode gets the standard swap icon on a swivel or normal background.
        if(mInf.getSCInf().isSwivelState() && "mode_swivel_dual_recording".equals(mInf.getSCInf().getCurShotMode())) {
            mGLSwapCameraBtn.setImageSrcAndBg(
                    R.drawable.swivel_shutter_icon_swap_normal,R.drawable.swivel_shutter_btn_normal);
            mGLSwapCameraBtn.setPressedSrcAndBg(
                     R.drawable.swivel_shutter_icon_swap_pressed,R.drawable.swivel_shutter_btn_normal);
        } else mGLSwapCameraBtn.setImageSrcAndBg(R.drawable.shutter_icon_swap_normal,
                mInf.getSCInf().isSwivelState() ? R.drawable.swivel_shutter_btn_normal : R.drawable.shutter_btn_normal
                , 0, 0);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void unload() {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public GLViewBase getGLView() {
        return mGLSwapCameraBtn;
    }

    @Override
    public void unbind() {
        if (mGLSwapCameraBtn != null) {
            mGLSwapCameraBtn.onUnbind();
            mGLSwapCameraBtn = null;
        }
    }

    public void setVisibility(int visibility) {
        if (mGLSwapCameraBtn != null) {
            mGLSwapCameraBtn.setVisible(visibility);
        }
    }

    public void setEnabled(boolean enabled) {
        if(mGLSwapCameraBtn != null) {
            mGLSwapCameraBtn.setEnabled(enabled);
        }
    }

    public void showAnimation(AnimatorListener listener) {
        if (mGLSwapCameraBtn != null) {
            mGLSwapCameraBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    public void hideAnimation(AnimatorListener listener) {
        if (mGLSwapCameraBtn != null) {
            mGLSwapCameraBtn.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    @Override
    public void onClick() {
        Log.i("CameraApp", "SwapCameraBtn onClick");
        mInf.getSCInf().sendCmd(30, new Runnable() {
            @Override
            public void run() {
                // A swap started while the camera is still changing would overlap the switch in
                // progress, so it is refused first.
                if (ST.get().isCameraChanging()) {
                    CamLog.i("CameraApp", "camera is changing!! cant swap return.");
                    return;
                }

                // In swivel dual recording, every later check is skipped and the callback's result
                // is ignored, so no switching animation runs in this mode.
                if(mInf.getSCInf().isSwivelState()
                        && "mode_swivel_dual_recording".equals(mInf.getSCInf().getCurShotMode())) {
                    mInf.getSCInf().playSoundEffect(0);
                    mInf.onSwapCameraBtnClicked();
                    return;
                }

                // In rear-and-front recording, only the optic swap availability flag decides; the
                // limit, state, timer and capture checks below apply only to other modes.
                if (OpticCameraMgr.isRearAndFrontRecording()) {
                    if (!ST.get().isOpticSwapButtonAvail()) {
                        CamLog.i("CameraApp", "SwapCameraBtn is not availiable");
                        return;
                    }
                } else {
                    // When PropMgr asks for recording-limit handling, a swap is allowed only while
                    // the preview is idle.
                    if ((PropMgr.get(mInf).isNeedRecLimitProc())
                            && (!ST.get().isPrevIdle())) {
                        CamLog.i("CameraApp", "SwapCameraBtn is not availiable");
                        return;
                    }
                    if (!ST.get().isValid(StateDirector.VAL.FINISH,
                                    StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM,
                                    StateDirector.VAL.MODECHANGE, StateDirector.VAL.REC,
                                    StateDirector.VAL.REC_WAIT)) {
                        CamLog.i("CameraApp", "SwapCameraBtn is not availiable");
                        return;
                    }

                    // A running timer, a snapshot in progress or a pending picture callback each
                    // block the swap, so a capture is not cut off by the camera switch.
                    if (StateDirector.FUNC.TIMER.isSet()
                            || SSC.get(mInf).isSnapShotProcessing()
                            || SSC.get(mInf).isPicCBwaiting()) {
                        CamLog.i("CameraApp",
                                "SwapCameraBtn is not availiable, capture progress or timer set, return.");
                        return;
                    }
                }
                mInf.getSCInf().playSoundEffect(0);
                // The switching animation plays only when the callback reports that the swap was
                // accepted.
                if (mInf.onSwapCameraBtnClicked()) {
                    mInf.getSCInf().getGLCtx().doSwitchingCameraAnimation(0);
                }
            }
        });
    }

    public void startAnimationMoveToIn() {
        mGLSwapCameraBtn.moveToIn();
    }

    public void startAnimationMoveToOut() {
        mGLSwapCameraBtn.moveToOut();
    }

    public void startAnimationMoveUpDown(float fromYVal, float toYVal) {
        mGLSwapCameraBtn.moveToUpDown(fromYVal, toYVal);
    }

    public boolean isVisible() {
        // Reports false once unbind has released the GL button, rather than failing.
        return mGLSwapCameraBtn != null && mGLSwapCameraBtn.isVisible();
    }

    public void startRotateAnimation() {
        if(mGLSwapCameraBtn == null) return;
        // Running animations are cancelled first, so the 0 to 180 rotation over 300 starts clean;
        // the animator is then handed to the button.
        mGLSwapCameraBtn.cancelAllAnimation();
        GLAnimator animator = mGLSwapCameraBtn.startAnimator(0f, 180f, GLAnimatorCreator.TYPE.ROTATE, 300, null);
        mGLSwapCameraBtn.setRotateAnimator(animator);
    }

    public void cancelAllAnimation() {
        if (mGLSwapCameraBtn != null) {
            mGLSwapCameraBtn.cancelAllAnimation();
        }
    }
}
