/*
 * Record button built on GLLargeFrameRateRecButton, with the press animation switched off.
 * startAnim makes the view visible, scales it from 0.9 to 1 over 300 ms and starts the view's own
 * animation. stopAnim also makes it visible and scales it from 1.15 down to 1 over 300 ms, then
 * stops the view's animation. When that scale ends, it sets visibility 8.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.gl.component.shutter.GLLargeFrameRateRecButton;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class LargeFrameRateRecBtn extends RecBtn {
    public LargeFrameRateRecBtn(RecBtnInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mGLRecBtn = new GLLargeFrameRateRecButton(this);
        setNeedPressAnim(false);
    }

    @Override
    public void load() {
        mGLRecBtn.setImageSrc(
                (mInf.getSCInf()).isSwivelState() ? R.drawable.swivel_shutter_camera_bg
                        : R.drawable.shutter_camera_bg, 0, 0, 0);
        mGLRecBtn.setRecStopBg(R.drawable.shutter_timer_back);
    }

    public void startAnim() {
        // Visibility is set before scaling because stopAnim's listener may have set it to 8.
        mGLRecBtn.setVisible(0);
        mGLRecBtn.startAnimator(0.9f, 1f, GLAnimatorCreator.TYPE.SCALE, 300, null);
        if(mGLRecBtn instanceof GLLargeFrameRateRecButton) ((GLLargeFrameRateRecButton)mGLRecBtn).startAnim();
    }

    public void stopAnim() {
        mGLRecBtn.setVisible(0);
        mGLRecBtn.startAnimator(1.15f, 1f, GLAnimatorCreator.TYPE.SCALE, 300, new AnimatorListener() {
            
            @Override
            public void onAnimationStart(GLAnimator animator) {
                
            }
            
            @Override
            public void onAnimationEnd(GLAnimator animator) {
                // Runs only after the 300 ms scale completes, so the shrink from 1.15 plays out
                // before the view changes visibility.
                mGLRecBtn.setVisible(8);
            }
        });
        if(mGLRecBtn instanceof GLLargeFrameRateRecButton) ((GLLargeFrameRateRecButton)mGLRecBtn).stopAnim();
    }

    /**
     * Needs init to have created a GLLargeFrameRateRecButton; there is no null or type check here.
     */
    public void startProgressEffect() {
        ((GLLargeFrameRateRecButton)mGLRecBtn).startProgressEffect();
    }
}
