/*
 * Drives the self-timer GL button: clicks and long presses go to TimerBtnInf, and startAnim and
 * stopAnim run the countdown animation. startAnim shows the stop button and schedules the
 * countdown through sendCmd, and mIsTimerStopped lets a stop that comes before that scheduled work
 * runs win over the start.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLTimerButton;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.util.CamLog;

public class TimerShutterBtn implements UiGLBase, GLViewBaseInf {
    private GLTimerButton mTimerBtn = null;

    public interface TimerBtnInf extends CtxInf {
        void onTimerShutterBtnPressed(boolean pressed);
        void onTimerShutterBtnClicked();
        public void onTimerShutterBtnLongClicked();
    }

    public final TimerBtnInf mInf;
    /**
     * Starts true and is cleared by startAnim; stopAnim sets it again only while the GL button
     * exists.
     */
    private boolean mIsTimerStopped = true;

    public TimerShutterBtn(TimerBtnInf inf) {
        mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public GLViewBase getGLView() {
        return mTimerBtn;
    }

    @Override
    public void init() {
        mTimerBtn = new GLTimerButton(this);
    }

    @Override
    public void load() {
        mTimerBtn.setImageSrc(R.drawable.shutter_timer_back, 0, 0, 0);
        mTimerBtn.setRecStopBg(R.drawable.shutter_timer_back);
    }

    @Override
    public void start() {}

    @Override
    public void stop() {}

    @Override
    public void unload() {}

    @Override
    public void unbind() {
        if(mTimerBtn != null) {
            mTimerBtn.onUnbind();
            mTimerBtn = null;
        }
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "TimerShutterBtn onClick");
        mInf.getSCInf().sendCmd(603, new Runnable() {
            @Override
            public void run() {
                mInf.onTimerShutterBtnClicked();
                // After the click callback, the countdown animation is stopped and the stopped
                // flag is set.
                stopAnim();
            }
        });
    }

    @Override
    public boolean onLongClick() {
        mInf.onTimerShutterBtnLongClicked();
        return false;
    }

    @Override
    public void onPressed(boolean pressed) {
        if (pressed && mTimerBtn != null) {
            mTimerBtn.showPressAnimation();
        }
    }

    public void startAnim(final int timerCount) {
        mTimerBtn.showHideStopBtnAnimation(true);
        // Example: timerCount 3 gives a delay of 300, while timerCount 2 or less gives 0.
        int delaytime = timerCount > 2 ? 300 : 0;
        // Longer timers start the count after a short delay.
        mInf.getSCInf().sendCmd(48, new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs, so a stopAnim call made after
                // scheduling makes it stop the button instead of starting the count.
                if(mIsTimerStopped && mTimerBtn != null){
                    mTimerBtn.stopAnim();
                } else if (mTimerBtn != null){
                    mTimerBtn.startAnim(timerCount);
                }
            }
        }, delaytime);
        // Cleared after scheduling, so the runnable sees the timer as running unless stopAnim sets
        // the flag again first.
        mIsTimerStopped = false;
    }

    public void stopAnim() {
        if (mTimerBtn != null) {
            mTimerBtn.stopAnim();
            mIsTimerStopped = true;
        }
    }
}
