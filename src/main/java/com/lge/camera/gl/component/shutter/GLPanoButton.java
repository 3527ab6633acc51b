/*
 * Drives a panorama shutter button that switches between an idle look and a capture-in-progress
 * look. The constructor installs three layered effects, and setImageSrc binds fixed drawables to
 * them and hides the top layer. startAnim and stopAnim swap which layers and the stop button are
 * shown. showPressAnimation gives each layer a short shrink-and-grow pulse, with the grow half
 * queued through sendCmd.
 */
package com.lge.camera.gl.component.shutter;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class GLPanoButton extends GLShutterButtonBase {
    public GLPanoButton(GLViewBaseInf inf) {
        super(inf);
        // The progress layer has to stay a ShutterStrokeLayerEffect, because startAnim casts it
        // without checking the type.
        this.mBackgroundStrokeEffect = new ShutterStrokeLoadingEffect(this.mInf);
        this.mBackgroundProgressEffect = new ShutterStrokeLayerEffect(this.mInf);
        this.mShutterTopEffect = new ShutterRecLayerEffect(this.mInf);
    }

    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        setContentsDescription(R.id.acc_btn_shutter, getSCInf().getActCtx().getString(R.string.shutter_button));
    }

    public void setImageSrc(int imageBtnSrc, int imageGlowSrc, int imageBtnStopSrc, int imageBtnDisabledSrc) {
        super.setImageSrc(imageBtnSrc, imageGlowSrc, imageBtnStopSrc, imageBtnDisabledSrc);
        // After the base call, each effect layer gets a fixed drawable, so the image arguments do
        // not choose these layer images.
        this.mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_camera_normal, this.mInf.getSCInf().getActCtx());
        this.mBackgroundProgressEffect.setImageResource(R.drawable.shutter_timer_normal, getSCInf().getActCtx());
        this.mShutterStopBtn.setImageResource(R.drawable.shutter_timer_stop_normal);
        this.mShutterTopEffect.setImageResource(R.drawable.shutter_timer_back, getSCInf().getActCtx());
        // The top layer starts hidden and is only shown once startAnim runs.
        this.mShutterTopEffect.setVisible(8);
    }

    /**
     * Replaces the idle stroke ring with the capture look: the top layer, the stop button and a
     * progress stroke whose effect mode is set last.
     */
    public void startAnim() {
        this.mBackgroundStrokeEffect.setVisible(8);
        this.mShutterTopEffect.setVisible(0);
        showHideStopBtnAnimation(true);
        this.mBackgroundProgressEffect.setVisible(0);
        ((ShutterStrokeLayerEffect) this.mBackgroundProgressEffect).setEffectMode(1, 5.0f, false, true);
    }

    /**
     * Undoes startAnim and also hides the outer glow; the progress stroke's own animation is
     * stopped only when the layer has the stroke-layer type.
     */
    public void stopAnim() {
        this.mBackgroundStrokeEffect.setVisible(0);
        this.mShutterTopEffect.setVisible(8);
        this.mShutterOutglow.setVisible(8);
        showHideStopBtnAnimation(false);
        this.mBackgroundProgressEffect.setVisible(8);
        if (this.mBackgroundProgressEffect instanceof ShutterStrokeLayerEffect) {
            ((ShutterStrokeLayerEffect) this.mBackgroundProgressEffect).stopAnim();
        }
    }

    public void showPressAnimation() {
        this.mShutterTopEffect.getGLViewInstance().startAnimator(1.0f, 0.9f, GLAnimatorCreator.TYPE.SCALE, 150, null);
        this.mBackgroundStrokeEffect.getGLViewInstance().startAnimator(1.0f, 0.9f, GLAnimatorCreator.TYPE.SCALE, 150, null);
        // The grow-back is queued with 150, the same length as the shrink, so each layer goes from
        // 1.0 to 0.9 scale and then back to 1.0.
        this.mInf.getSCInf().sendCmd(48, new Runnable() {
            public void run() {
                GLPanoButton.this.mShutterTopEffect.getGLViewInstance().startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, null);
                GLPanoButton.this.mBackgroundStrokeEffect.getGLViewInstance().startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, null);
            }
        }, 150);
        if (this.mBackgroundProgressEffect instanceof ShutterStrokeLayerEffect) {
            ((ShutterStrokeLayerEffect) this.mBackgroundProgressEffect).startAnimator(1.0f, 0.9f, GLAnimatorCreator.TYPE.SCALE, 150, null);
            this.mInf.getSCInf().sendCmd(48, new Runnable() {
                public void run() {
                    ((ShutterStrokeLayerEffect) GLPanoButton.this.mBackgroundProgressEffect).startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, null);
                }
            }, 150);
        }
    }
}
