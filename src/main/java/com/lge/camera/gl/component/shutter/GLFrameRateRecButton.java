/*
 * A record button for slow-motion or time-lapse recording, picked by a constructor flag. It uses a
 * stroke layer as its progress ring and has no separate stroke effect. The flag chooses the
 * progress and glow images and the speed argument passed when the ring animation starts. stopAnim
 * hides the ring and stops it.
 */
package com.lge.camera.gl.component.shutter;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class GLFrameRateRecButton extends GLRecButton {
    private boolean mHighFrameRate = false;

    public GLFrameRateRecButton(GLViewBaseInf inf, boolean isHighFrameRate) {
        super(inf);
        mHighFrameRate = isHighFrameRate;
        // The ring comes from getStrokeEffect, and the background stroke effect is set to null.
        mBackgroundProgressEffect = getStrokeEffect();
        mBackgroundStrokeEffect = null;
    }
    
    @Override
    protected ShutterLayerEffect getStrokeEffect() {
        return new ShutterStrokeLayerEffect(mInf);
    }

    @Override
    protected void setRecImageSrc() {
        // The high-frame-rate flag picks both the progress ring image and the glow image.
        mBackgroundProgressEffect.setImageResource(mHighFrameRate ? R.drawable.shutter_video_slow_mo_play_progress : R.drawable.shutter_video_timelapse_play_progress, getSCInf().getActCtx());
        mShutterTopEffect.setImageResource(R.drawable.shutter_record_normal, getSCInf().getActCtx());
        mShutterTopEffect.setImagePressedResource(R.drawable.shutter_record_pressed, getSCInf().getActCtx());
        mShutterOutglow.setImageResource( mHighFrameRate ? R.drawable.shutter_video_slow_mo_glow : R.drawable.shutter_video_timelapse_glow);
    }

    @Override
    public void setRecStopBg(int resId) {
        mShutterTopEffect.setImageResource(resId, getSCInf().getActCtx());
    }

    /**
     * Mode 1 is passed with 5.0 for high frame rate or 3.0 otherwise; needToStart is passed
     * negated.
     */
    public void startAnim(boolean needToStart) {
        mBackgroundProgressEffect.setVisible(View.VISIBLE);
        ((ShutterStrokeLayerEffect) mBackgroundProgressEffect).setEffectMode(1,
                mHighFrameRate ? 5.0f : 3.0f, !needToStart, mHighFrameRate);
    }

    public void stopAnim() {
        mBackgroundProgressEffect.setVisible(View.GONE);
        // The type check guards the cast, because the field's declared type is the interface.
        if(mBackgroundProgressEffect instanceof ShutterStrokeLayerEffect) {
            ((ShutterStrokeLayerEffect) mBackgroundProgressEffect).stopAnim();
        }
    }

    @Override
    public void showRecBtnAnimation(final int recState) {
        mShutterTopEffect.getGLViewInstance().startAnimator(0f, 1f, GLAnimatorCreator.TYPE.ALPHA, 300, null);

        // States 1, 2 and 3 scale in the record button at once; any other state waits 300.
        long delay = (recState == 1) || (recState == 2)
                || (recState == 3) ? 0 : 300;
        mShutterRecBtn.startAnimator(0f, 1f, GLAnimatorCreator.TYPE.SCALE, delay, null);
        // Command 48 is sent with 300, and its runnable makes the record button visible.
        mInf.getSCInf().sendCmd(48, new Runnable() {
            @Override
            public void run() {
                mShutterRecBtn.setVisible(View.VISIBLE);
            }
        }, 300);
    }
}
