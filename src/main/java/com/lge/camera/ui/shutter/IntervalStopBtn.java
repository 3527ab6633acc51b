/*
 * Stop button drawn by a GLShutterButton with normal and pressed images, whose press logic lives
 * in onPressed. A press schedules mPerformLongClick as command 15 after SHUTTER_LONG_DELAY. A
 * release cancels that command and, only if the runnable already ran and the client returned
 * false, continues into onClick, which posts onIntervalStopBtnClick as command 14. unload, stop
 * and onClick also cancel command 15, so it cannot fire once the button is gone or clicked.
 * Visibility, enable state and the scale animations go to the GL view only while it exists.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLShutterButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewExInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;

public class IntervalStopBtn implements UiGLBase, GLViewExInf {
    public static final boolean DBG = false;
    public interface IntervalStopBtnInf extends CtxInf {
        boolean onIntervalStopBtnClick();
        void onShutterPressed(boolean pressed);
    }
    public final IntervalStopBtnInf mInf;

    public GLShutterButton mGLShutterBtn = null;

    /**
     * Milliseconds from press to the long-click command. A release sooner cancels the command, and
     * because mLongClickSent is then still null, no click follows either.
     */
    public static final long SHUTTER_LONG_DELAY = 500L;
    public IntervalStopBtn(IntervalStopBtnInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        mGLShutterBtn = new GLShutterButton(this);
    }

    @Override
    public void load() {
        mGLShutterBtn.setImageSrc(
            R.drawable.shutter_stop_panorama_normal,
            R.drawable.shutter_stop_panorama_pressed,
            0, 0);
    }

    @Override
    public void unload() {
        mInf.getSCInf().removeCmd(15, mPerformLongClick);
    }

    @Override
    public void unbind() {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.onUnbind();
            mGLShutterBtn = null;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        mInf.getSCInf().removeCmd(15, mPerformLongClick);
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "##ShutterBtn onClick");

        // Cancels any pending long-click command so the same press cannot also trigger it.
        mInf.getSCInf().removeCmd(15, mPerformLongClick);
        // The client call runs as command 14 through the shot context, and its boolean result is
        // ignored on this path.
        mInf.getSCInf().sendCmd(14, new Runnable() {
            @Override
            public void run() {
                mInf.onIntervalStopBtnClick();
            }
        });
    }

    @Override
    public void onTouchUp() {
    }

    /**
     * Reports the long click as handled without acting; long presses are instead timed by the
     * delayed mPerformLongClick.
     */
    @Override
    public boolean onLongClick() {
        return true;
    }

    public boolean mIsPressed  = false;
    // Stays null until the delayed long-click command has run
    private Boolean mLongClickSent = null;
    /**
     * The client's return value decides what the release does. For example, after a press held
     * past 500 ms, a false result makes the release call onClick, so onIntervalStopBtnClick runs a
     * second time; a true result makes the release do nothing more.
     */
    public Runnable mPerformLongClick = new Runnable() {
        @Override
        public void run() {
            CamLog.i("CameraApp", "##ShutterBtn onLongClick");
            mLongClickSent = mInf.onIntervalStopBtnClick();
        }
    };
    @Override
    public void onPressed(boolean down) {
        CamLog.i("CameraApp", "##ShutterBtn onPressed, down : " + down);

        mIsPressed = down;
        mInf.onShutterPressed(down);
        if (down) {
            // Reset before scheduling, so a result left over from an earlier press cannot drive
            // this press's release.
            mLongClickSent = null;
            mInf.getSCInf().sendCmd(15, mPerformLongClick, SHUTTER_LONG_DELAY);
        } else {
            mInf.getSCInf().removeCmd(15, mPerformLongClick);
            // null (released before 500 ms) and true both end the press here; only false leads to
            // onClick.
            if (mLongClickSent != null && !mLongClickSent) {
                onClick();
            }
        }
    }

    @Override
    public void onPressedOut() {
    }

    @Override
    public void onDragAndHold(boolean dragAndHold) {
    }

    /**
     * True only when both this wrapper's flag and the GL view report a press; it needs the view,
     * so call it only between init and unbind.
     */
    public boolean isPressed() {
        return (mIsPressed && mGLShutterBtn.isPressed());
    }

    @Override
    public GLViewBase getGLView() {
        return mGLShutterBtn;
    }

    public void setPosParam(GLPosParam params) {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.setPosParam(params);
            // The accessibility label is the stop-button string and the button string joined by
            // one space.
            mGLShutterBtn.setContentsDescription(R.id.acc_btn_shutter,
                    getSCInf().getActCtx().getString(R.string.camera_accessibility_stop_button) + " "
                            + getSCInf().getActCtx().getString(R.string.button));
        }
    }
    
    public void setVisibility(int visibility) {
        if (null != mGLShutterBtn) {
            mGLShutterBtn.setVisible(visibility);
        }
    }

    public void showAnimation(AnimatorListener listener) {
        if (null != mGLShutterBtn) {
            // Scales from 0 to 1 over 150 ms and reports to the listener; hideAnimation runs the
            // same scale in reverse.
            mGLShutterBtn.startAnimator(0f, 1f, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    public void hideAnimation(AnimatorListener listener) {
        if (null != mGLShutterBtn) {
            mGLShutterBtn.startAnimator(1f, 0f, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    public void setEnable(boolean enable) {
        if (null != mGLShutterBtn) {
            mGLShutterBtn.setEnabled(enable);
        }
    }
}
