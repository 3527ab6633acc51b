/*
 * Turns raw press, release, drag and touch-out events from a GL shutter button into click,
 * long-click, burst-stop and drag-and-hold calls on a ShutterBtnInf owner. Every action is posted
 * to the shot context as a numbered command. A press-down also posts the long-click runnable with
 * a 400 delay argument, and release, click, touch-out and drag remove that command. Two nullable
 * Booleans record what the current press turned into: null means undecided, and true or false
 * holds the owner's answer. Separately, the class drives a progress view shown in place of the
 * button's background stroke.
 */
package com.lge.camera.ui.shutter;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLShutterBtnProgress;
import com.lge.camera.gl.component.shutter.GLShutterButton;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewExInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;

public class ShutterBtn implements UiGLBase, GLViewExInf {

    public static final boolean DBG = false;

    public static final long SHUTTER_LONG_DELAY = 400L;

    public final ShutterBtnInf mInf;

    public GLShutterButton mGLShutterBtn = null;
    public GLShutterBtnProgress mGLShutterBtnProgress = null;


    /**
     * These flags are only half of the answer: isPressed and isDragAndHold also require the GL
     * button to agree.
     */
    public boolean mIsPressed = false;
    public boolean mIsDragAndHold = false;

    /**
     * Tri-state results for the current press: null until the long-click or drag-and-hold runnable
     * has run, then the owner's answer. Press-down clears both, ending drag-and-hold clears
     * mDragAndHold, and onPressedOut may clear mLongClickSent.
     */
    private Boolean mLongClickSent = null;
    private Boolean mDragAndHold = null;

    public ShutterBtn(ShutterBtnInf shutterBtnInf) {
        this.mInf = shutterBtnInf;
    }

    public Runnable mPerformLongClick = new Runnable() {
        @Override
        public void run() {
            CamLog.i("CameraApp", "##ShutterBtn onLongClick");
            mLongClickSent = mInf.onShutterLongClicked();
            // An accepted long click clears the GL button's touch info. A rejected one stays
            // false, so the release path treats the press as an ordinary click.
            if (mLongClickSent) {
                mGLShutterBtn.clearTouchInfo();
            }
        }
    };

    public Runnable mPerformDragAndHold = new Runnable() {
        @Override
        public void run() {
            CamLog.i("CameraApp", "##ShutterBtn dragAndHold start");
    
            mDragAndHold = mInf.onShutterDragAndHold(true);
        }
    };    

    public Runnable mStopBurst = new Runnable() {
        @Override
        public void run() {
            CamLog.i("CameraApp", "##ShutterBtn stop burst");
            mInf.getSCInf().stopBurstShot(false);
        }
    };

    @Override
    public void init() {
        mGLShutterBtn = new GLShutterButton(this);
        mGLShutterBtnProgress = new GLShutterBtnProgress(this);
        // The progress view starts disabled and, after load, hidden; only showAni and showAniOnly
        // make it visible.
        mGLShutterBtnProgress.setEnabled(false);
    }

    @Override
    public void load() {
        mGLShutterBtn.setImageSrc(R.drawable.shutter_camera_bg, 0, 0, 0);
        mGLShutterBtnProgress.setThumb(R.drawable.shutter_speed_back, R.drawable.shutter_speed_normal,
                16, 316,
                332);
        mGLShutterBtnProgress.setVisible(View.GONE);
    }

    @Override
    public void unload() {
        // Removes the pending long-click command so it is not left queued after unload.
        mInf.getSCInf().removeCmd(15, mPerformLongClick);
        if (mGLShutterBtn != null) {
            mGLShutterBtn.stop();
        }
    }

    @Override
    public void unbind() {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.onUnbind();
            mGLShutterBtn = null;
        }
        if (mGLShutterBtnProgress != null) {
            mGLShutterBtnProgress.onUnbind();
            mGLShutterBtnProgress = null;
        }
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void stop() {
        mInf.getSCInf().removeCmd(15, mPerformLongClick);
        if (mGLShutterBtn != null) {
            mGLShutterBtn.stop();
        }
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void setDegree(int degree) {
        // do nothing
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "##ShutterBtn onClick");
        mInf.getSCInf().removeCmd(15, mPerformLongClick);
        // There is no null check before this line, so onClick needs a live GL button. While a drag
        // animation runs, the click is dropped entirely, with no animation.
        if (mGLShutterBtn.isDragAnimating()) {
            CamLog.i("CameraApp", "##ShutterBtn onClick return, drag animating");
            return;
        }
        mInf.getSCInf().sendCmd(14, new Runnable() {
            @Override
            public void run() {
                // These checks happen when the command runs, not when it is sent, so an accepted
                // long click or drag-and-hold for this press suppresses the click.
                if ((mLongClickSent != null) && (mLongClickSent)) {
                    CamLog.i("CameraApp", "##ShutterBtn onClick return, longclick already run");
                    return;
                } else if (mDragAndHold != null && mDragAndHold) {
                    CamLog.i("CameraApp", "##ShutterBtn onClick return, dragAndHold already run");
                    return;
                }
                mInf.onShutterClicked();
            }
        });
        if (mGLShutterBtn != null) {
            mGLShutterBtn.showOutglowAnimation();
            mGLShutterBtn.showPressAnimation();
        }
    }

    @Override
    public boolean onLongClick() {
        return true;
    }

    @Override
    public void onPressed(boolean isDown) {
        CamLog.i("CameraApp", "##ShutterBtn onPressed, down : " + isDown);
        mIsPressed = isDown;
        mInf.onShutterPressed(isDown);
        if (isDown) {
            // Press-down queues the long-click runnable with the delay and resets the per-press
            // state. The reset takes effect when command 28 runs, not immediately.
            mInf.getSCInf().sendCmd(15, mPerformLongClick, SHUTTER_LONG_DELAY);
            mInf.getSCInf().sendCmd(28, new Runnable() {
                @Override
                public void run() {
                    mLongClickSent = null;
                    mDragAndHold = null;
                    mIsDragAndHold = false;
                }
            });
        } else {
            mInf.getSCInf().removeCmd(15, mPerformLongClick);
            mInf.getSCInf().sendCmd(29, new Runnable() {
                @Override
                public void run() {
                    // Release resolves the press by its recorded outcome. An active drag-and-hold
                    // is ended, and a rejected drag-and-hold does nothing. Otherwise an accepted
                    // long click stops burst shooting unless quick video is supported, and a
                    // rejected one is replayed as onClick. When both are still null, nothing
                    // happens here.
                    if(mDragAndHold != null) {
                        if(mDragAndHold) {
                            onDragAndHold(false);
                        }
                    } else if (mLongClickSent != null) {
                        if (mLongClickSent) {
                            if (!FunctionProperties.isSupportedQuickVIdeo()) {
                                mInf.getSCInf().sendCmd(37, mStopBurst);
                            }
                        } else {
                            onClick();
                        }
                    }
                }
            });
        }
    }

    public void setDragAvailable(boolean available) {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.setDragAvailable(available);
        }
    }

    public boolean isDragAvailable() {
        return mGLShutterBtn != null && mGLShutterBtn.isDragAvailable();
    }

    @Override
    public void onDragAndHold(boolean isDragAndHold) {
        CamLog.i("CameraApp", "##ShutterBtn onDragAndHold : " + isDragAndHold);
        if(isDragAndHold) {
            // Removes the pending long-click command before queuing mPerformDragAndHold, which
            // stores the owner's answer in mDragAndHold.
            mIsDragAndHold=true;
            mInf.getSCInf().removeCmd(15, mPerformLongClick);
            mInf.getSCInf().sendCmd(26, mPerformDragAndHold);
        }else {
            mIsDragAndHold = false;
            // Ending always notifies the owner, even when the start was rejected, and resets
            // mDragAndHold to undecided.
            mInf.onShutterDragAndHold(false);
            mDragAndHold=null;
        }
    }

    @Override
    public void onTouchUp() {
       mInf.getSCInf().sendCmd(27, new Runnable() {
            @Override
            public void run() {
                // A touch-up forces a release only when the long click was accepted and dragging
                // is available; otherwise this command does nothing.
                if ((mLongClickSent != null) && (mLongClickSent) && isDragAvailable()) {
                    onPressed(false);
                }
            }
        });
    }

    @Override
    public void onPressedOut() {
        CamLog.i("CameraApp", "##ShutterBtn onPressedOut");
        // Leaving the button during a quick recording changes nothing, so the press state and the
        // long-click result stay as they were.
        if (ST.get().isQuickRecording()) {
            return;
        }

        mIsPressed = false;
        mInf.getSCInf().removeCmd(15, mPerformLongClick);
        // Without quick video, leaving the button stops an accepted burst and always forgets the
        // long-click result. With quick video, only a rejected long click is forgotten, so an
        // accepted one survives for the later release.
        if (!FunctionProperties.isSupportedQuickVIdeo()) {
            if (mLongClickSent != null) {
                if (mLongClickSent) {
                    mInf.getSCInf().sendCmd(37, mStopBurst);
                }
                mLongClickSent = null;
            }
        } else {
            if (mLongClickSent != null && mLongClickSent == false) {
                mLongClickSent = null;
                CamLog.d("CameraApp", "longClickSent null");
            }
        }
    }

    public boolean isPressed() {
        // Returns true only when both the local flag and the GL button report pressed; when the
        // flag is false the GL button is not consulted.
        return mIsPressed ? mGLShutterBtn.isPressed() : mIsPressed;
    }

    public boolean isDragAndHold() {
        CamLog.d("CameraApp", "mIsDragAndHold : " + mIsDragAndHold + " GLBtn : " + mGLShutterBtn.mDragAndHold);
        // Follows the same pattern as isPressed, checked against the GL button's mDragAndHold
        // field. The log line reads that field first, so mGLShutterBtn must be non-null here.
        return mIsDragAndHold ? mGLShutterBtn.mDragAndHold : mIsDragAndHold ;
    }

    @Override
    public GLViewBase getGLView() {
        return mGLShutterBtn;
    }

    public void setVisibility(int visibility) {
        if (mGLShutterBtn != null) {
            CamLog.d("CameraApp", "##ShutterBtn setVisibility " + visibility);
            mGLShutterBtn.setVisible(visibility);
        }
        // Showing the shutter also hides the progress view; other visibility values leave the
        // progress view as it is.
        if (visibility == View.VISIBLE && mGLShutterBtnProgress != null) {
            mGLShutterBtnProgress.setVisible(View.GONE);
        }
    }

    public void showAnimation(AnimatorListener listener) {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.startAnimator(0, 1, GLAnimatorCreator.TYPE.SCALE, (long)150, listener);
        }
    }


    public void hideAnimation(AnimatorListener listener) {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.startAnimator(1, 0, GLAnimatorCreator.TYPE.SCALE, (long)150, listener);
        }
    }

    public void setEnable(boolean enable) {
        if (mGLShutterBtn != null) {
            CamLog.d("CameraApp", "##ShutterBtn setEnable " + enable);
            mGLShutterBtn.setEnabled(enable);
        }
    }

    public GLViewBase getGLViewProgress() {
        return mGLShutterBtnProgress;
    }


    public void showAni(long duration) {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.setBackgroundStrokeVisibility(View.GONE);
        }
        if (mGLShutterBtnProgress != null) {
            mGLShutterBtnProgress.setVisible(View.VISIBLE);
            mGLShutterBtnProgress.showAni(duration);
            // duration is passed as the delay of command 44, which hides the progress view and
            // restores the background stroke. Both steps recheck for null because unbind may have
            // cleared the fields meanwhile.
            mInf.getSCInf().sendCmd(44, new Runnable() {
                @Override
                public void run() {
                    if (mGLShutterBtnProgress != null) {
                        mGLShutterBtnProgress.setVisible(View.GONE);
                    }
                    if (mGLShutterBtn != null) {
                        mGLShutterBtn.setBackgroundStrokeVisibility(View.VISIBLE);
                    }
                }
            }, duration);
        }
    }

    /**
     * Works like showAni but schedules no restore, so the caller must end it with stopAni.
     */
    public void showAniOnly(long duration) {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.setBackgroundStrokeVisibility(View.GONE);
        }
        if (mGLShutterBtnProgress != null) {
            mGLShutterBtnProgress.setVisible(View.VISIBLE);
            mGLShutterBtnProgress.showAni(duration);
        }
    }

    public void stopAni() {
        if (mGLShutterBtnProgress != null) {
            // Resets the progress view before hiding it, then restores the stroke that showAni and
            // showAniOnly hid.
            mGLShutterBtnProgress.reset();
            mGLShutterBtnProgress.setVisible(View.GONE);
        }
        if (mGLShutterBtn != null) {
            mGLShutterBtn.setBackgroundStrokeVisibility(View.VISIBLE);
        }
    }

    public void startLoadingAnimation(boolean loading) {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.startLoadingAnimation(loading);
        }
    }

    public void startQuickVideoAnim(boolean isQuickVideo) {
        if (mGLShutterBtn != null) {
            mGLShutterBtn.startQuickVideoAnim(isQuickVideo);
        }
    }

    public boolean isQuickVideoAnimAvailable() {
        return mGLShutterBtn != null && mGLShutterBtn.isQuickVideoAnimationAvailable();
    }

    public interface ShutterBtnInf extends CtxInf {

        boolean onShutterClicked();

        boolean onShutterLongClicked();

        void onShutterPressed(boolean isDown);

        boolean onShutterDragAndHold(boolean dragAndHold);
    }
}
