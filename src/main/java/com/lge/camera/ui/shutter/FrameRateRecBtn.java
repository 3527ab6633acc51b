/*
 * Record button whose constructor flag chooses both the GLFrameRateRecButton variant and which
 * pair of stop backgrounds is drawn. load sets the idle background. startAnim swaps in the play
 * background at once and posts the view animation through the shot context to run 300 ms later.
 * stopAnim puts the idle background back and stops the view animation.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.gl.component.shutter.GLFrameRateRecButton;

public class FrameRateRecBtn extends RecBtn{
    private boolean mHighFrameRate;

    public FrameRateRecBtn(RecBtnInf inf,boolean isHighFrameRate) {
        super(inf);
        // init and every background choice below read this flag, so it cannot change after
        // construction.
        mHighFrameRate = isHighFrameRate;
    }

    @Override
    public void init() {
        mGLRecBtn = new GLFrameRateRecButton(this, mHighFrameRate);
    }

    @Override
    public void load() {
        // The swivel state is read only when load runs, so a later swivel change shows only after
        // another load.
        mGLRecBtn.setImageSrc((mInf.getSCInf()).isSwivelState() ? R.drawable.swivel_shutter_camera_bg
                : R.drawable.shutter_camera_bg, 0, 0, 0);
        mGLRecBtn.setRecStopBg(mHighFrameRate ? R.drawable.shutter_video_slow_mo : R.drawable.shutter_video_timelapse);
    }

    public void startAnim(final boolean startEffect) {
        mGLRecBtn.setRecStopBg(mHighFrameRate ? R.drawable.shutter_video_slow_mo_play_bg
                : R.drawable.shutter_video_timelapse_play_bg);
        // The view animation is posted as command 48 with a 300 ms delay, so the background
        // changes first. The type check inside runs when the command fires, so a view cleared in
        // the meantime is skipped.
        this.mInf.getSCInf().sendCmd(
                48,
                new Runnable() {
                    @Override
                    public void run() {
                        if (mGLRecBtn != null && mGLRecBtn instanceof GLFrameRateRecButton) {
                            ((GLFrameRateRecButton) mGLRecBtn).startAnim(startEffect);
                        }
                    }
                }, 300L);
    }

    public void stopAnim() {
        if (mGLRecBtn != null) {
            // This is the same idle background that load sets, so the button looks as it did
            // before startAnim.
            mGLRecBtn.setRecStopBg(mHighFrameRate ? R.drawable.shutter_video_slow_mo : R.drawable.shutter_video_timelapse);
        }
        if (mGLRecBtn != null && mGLRecBtn instanceof GLFrameRateRecButton) {
            ((GLFrameRateRecButton) mGLRecBtn).stopAnim();
        }
    }
}
