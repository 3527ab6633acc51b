/*
 * Draws a timer shutter button that stacks a stroke background, a progress stroke and a top layer
 * over the shutter base. It shows the progress stroke between startAnim and stopAnim, and each of
 * these calls also swaps the accessibility label.
 */
package com.lge.camera.gl.component.shutter;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLTimerButton extends GLShutterButtonBase {

    public GLTimerButton(GLViewBaseInf glViewBaseInf) {
        super(glViewBaseInf);

        this.mBackgroundStrokeEffect = new ShutterStrokeLoadingEffect(mInf);
        // All three layers are created here because setImageSrc and setRecStopBg set drawables on
        // them without null checks.
        this.mBackgroundProgressEffect = new ShutterStrokeLayerEffect(mInf);
        this.mShutterTopEffect = new ShutterRecLayerEffect(mInf);
    }

    @Override
    public void setImageSrc(int rscOffID,
            int rscOnID, int rscClickID, int rscDisableID) {
        super.setImageSrc(rscOffID, rscOnID, rscClickID, rscDisableID);

        this.mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_camera_bg, mInf.getSCInf().getActCtx());
        this.mBackgroundProgressEffect.setImageResource(R.drawable.shutter_timer_normal, getSCInf().getActCtx());
        this.mShutterStopBtn.setImageResource(R.drawable.shutter_timer_stop_normal);
    }

    public void setRecStopBg(int resId) {
        this.mShutterTopEffect.setImageResource(resId, getSCInf().getActCtx());
    }

    public void startAnim(int diff) {
        setContentsDescription(R.id.acc_btn_shutter, getSCInf().getActCtx().getString(R.string.accessiblity_stop_recording) + " " + getSCInf().getActCtx().getString(R.string.button));
        // The cast holds because the constructor stores a ShutterStrokeLayerEffect; diff is passed
        // through as the second argument, with mode 1.
        this.mBackgroundProgressEffect.setVisible(View.VISIBLE);
        ((ShutterStrokeLayerEffect) this.mBackgroundProgressEffect).setEffectMode(1, diff, true, true);
    }

    public void stopAnim() {
        setContentsDescription(R.id.acc_btn_shutter, getSCInf().getActCtx().getString(R.string.shutter_button));
        this.mBackgroundProgressEffect.setVisible(View.GONE);
        if (this.mBackgroundProgressEffect instanceof ShutterStrokeLayerEffect) {
            ((ShutterStrokeLayerEffect) this.mBackgroundProgressEffect).stopAnim();
        }
        // Stopping also hides the stop button, which startAnim never shows.
        this.mShutterStopBtn.setVisible(View.GONE);
    }
}
