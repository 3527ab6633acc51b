/*
 * Recording button for large-frame-rate capture that swaps the base stroke for a progress stroke
 * and animates a top layer in and out. startAnim shows the top layer with a 0.9-to-1 scale, and
 * startProgressEffect shows the progress stroke. stopAnim stops that stroke and scales the top
 * layer from 1.15 to 1, hiding both layers when the scale ends.
 */
package com.lge.camera.gl.component.shutter;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class GLLargeFrameRateRecButton extends GLRecButton {


    public GLLargeFrameRateRecButton(GLViewBaseInf viewBaseInf) {
        super(viewBaseInf);

        // The stroke effect moves into the progress slot and the stroke slot is emptied; the casts
        // to ShutterStrokeLayerEffect below rely on getStrokeEffect returning that type.
        mBackgroundProgressEffect = getStrokeEffect();
        mBackgroundStrokeEffect = null;
    }

    @Override
    protected ShutterLayerEffect getStrokeEffect() {
        return new ShutterStrokeLayerEffect(mInf);
    }

    @Override
    protected void setRecImageSrc() {
        mBackgroundProgressEffect.setImageResource(R.drawable.shutter_timer_normal_03, getSCInf().getActCtx());
        mShutterTopEffect.setImageResource(R.drawable.shutter_timer_back , getSCInf().getActCtx());
    }

    @Override
    public void setRecStopBg(int resId) {
        mShutterTopEffect.setImageResource(resId, getSCInf().getActCtx());
    }

    public void startAnim(){
        mBackgroundProgressEffect.setVisible(View.GONE);

        mShutterTopEffect.setVisible(View.VISIBLE);

        mShutterTopEffect.getGLViewInstance().startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 300, null);
    }

    public void stopAnim(){
        mBackgroundProgressEffect.setVisible(View.GONE);

        ((ShutterStrokeLayerEffect)mBackgroundProgressEffect).stopAnim();
        mShutterTopEffect.getGLViewInstance().startAnimator(1.15f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 300, new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator glAnimator) {

            }

            @Override
            public void onAnimationEnd(GLAnimator glAnimator) {
                // Both layers are hidden only after the 300 ms scale ends, so the top layer stays
                // visible while it plays.
                mShutterTopEffect.setVisible(View.GONE);
                mBackgroundProgressEffect.setVisible(View.GONE);
            }
        });
    }

    public void startProgressEffect(){
        mBackgroundProgressEffect.setVisible(View.VISIBLE);
        ((ShutterStrokeLayerEffect)mBackgroundProgressEffect).setEffectMode(1,5.0f, false, true);
    }
}
