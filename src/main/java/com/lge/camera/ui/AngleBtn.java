/*
 * Drives the on-screen camera angle button and a pulsing wide-angle recommendation overlay shown
 * with it. init creates both GL views, load sets images and hides the overlay, and unbind releases
 * both views and sets them to null. A click passes state checks and is posted through sendCmd as
 * ClickRunnable. That runnable either reports the current angle or, if the overlay is showing,
 * dismisses it and reports a recommendation tap. Scale show and hide animations report to one
 * listener that keeps mAniStarted, while a java.util.Timer drives the overlay's alternating fade.
 */
package com.lge.camera.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.ai.GLWideRecEffect;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.angle.GLAngleBtnInf;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class AngleBtn implements UiGLBase, GLAngleBtnInf {
    public final AngleBtnInf mInf;
    public GLWideRecEffect mGLWideRecoEffectBtn = null;
    public GLAngleBtn mGLAngleBtn = null;
    /**
     * Holds the animators started through the private startAnimator. Show and hide clear it first,
     * so it normally holds at most one entry.
     */
    private ArrayList<GLAnimator> mGlAnimatorList = new ArrayList();
    /**
     * True from the start of a scale animation until it ends; setVisible is ignored while it is
     * set.
     */
    private boolean mAniStarted = false;
    private AnimatorListener mAngleAniListener = new AngleAniListener();
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * A phase flag, not a time: 0 means the next reco tick fades in, and 1 means it fades out.
     */
    private float mNextStartTime = 0.0f;

    class AngleAniListener implements AnimatorListener {
        AngleAniListener() {
        }

        public void onAnimationStart(GLAnimator animator) {
            AngleBtn.this.mAniStarted = true;
            // Making the button visible at the start lets a scale-in from 0 be seen.
            AngleBtn.this.mGLAngleBtn.setVisible(0);
        }

        public void onAnimationEnd(GLAnimator animator) {
            AngleBtn.this.mAniStarted = false;
            // Only a finished scale down to 0 hides the button; a scale to 1 or a translation
            // leaves it showing.
            if (animator.getType() == GLAnimatorCreator.TYPE.SCALE && Float.compare(animator.getTargetVale(), 0.0f) == 0) {
                AngleBtn.this.mGLAngleBtn.setVisible(8);
            }
        }
    }

    class ClickRunnable implements Runnable {
        ClickRunnable() {
        }

        public void run() {
            AngleBtn.this.mInf.getSCInf().playSoundEffect(0);
            // While the recommendation overlay is visible, a tap counts as accepting it, not as an
            // angle change.
            if (AngleBtn.this.mGLWideRecoEffectBtn == null || !AngleBtn.this.mGLWideRecoEffectBtn.isVisible()) {
                AngleBtn.this.mInf.onAngleBtnClicked(AngleBtn.this.getCurrentAngle());
                return;
            }
            AngleBtn.this.stopRecoWideAngle();
            AngleBtn.this.mInf.onWideRecoBtnClicked();
        }
    }

    public interface AngleBtnInf extends CtxInf {
        void onAngleBtnClicked(GLAngleBtn.ANGLE angle);

        void onAngleBtnMoved(float x, float y, boolean isMoving);

        void onWideRecoBtnClicked();
    }

    public AngleBtn(AngleBtnInf inf) {
        this.mInf = inf;
    }

    public void init() {
        this.mGLWideRecoEffectBtn = new GLWideRecEffect(this);
        this.mGLAngleBtn = new GLAngleBtn(this);
    }

    public void load() {
        // The swivel state picks the background drawable, and the overlay stays hidden until
        // startRecoWideAngle.
        boolean isSWIVEL = this.mInf.getSCInf().isSwivelState();
        this.mGLWideRecoEffectBtn.setImageSrcAndBg(R.drawable.camera_dual_view_icon_angle_circle_induce, isSWIVEL ? R.drawable.swivel_btn_camera_zoom : R.drawable.btn_camera_zoom, 0, 0);
        this.mGLWideRecoEffectBtn.setVisible(8);
    }

    public void unload() {
        stopRecoWideAngle();
    }

    public void unbind() {
        // The reco timer is stopped before the overlay is released, so no later tick animates it.
        // The null checks make repeated unbind calls harmless.
        if (this.mGLWideRecoEffectBtn != null) {
            stopRecoWideAngle();
            this.mGLWideRecoEffectBtn.onUnbind();
            this.mGLWideRecoEffectBtn = null;
        }
        if (this.mGLAngleBtn != null) {
            this.mGLAngleBtn.onUnbind();
            this.mGLAngleBtn = null;
        }
        if (this.mGlAnimatorList != null) {
            this.mGlAnimatorList.clear();
        }
    }

    public void setRatioText(String text) {
        if (this.mGLAngleBtn != null) {
            this.mGLAngleBtn.setText(text);
        }
    }

    public void start() {
    }

    public void stop() {
        stopRecoWideAngle();
    }

    public GLViewBase getGLView() {
        return this.mGLAngleBtn;
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public void onClick() {
        // The click goes ahead only if the state director check passes and no camera switch,
        // timer, capture or drum scroll is in progress. The work itself is posted through sendCmd.
        if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.PREV, StateDirector.VAL.MODECHANGE, StateDirector.VAL.REC_WAIT)) {
            if (ST.get().isCameraChanging()) {
                CamLog.w("CameraApp", "####AngleBtn onClick, camera changing, return.");
            } else if (StateDirector.FUNC.TIMER.isSet() || SSC.get(this.mInf).isSnapShotProcessing() || SSC.get(this.mInf).isPicCBwaiting()) {
                CamLog.w("CameraApp", "####AngleBtn onClick, capture progress or timer set, return.");
            } else if (getSCInf().getUspZoneMgr().isDrumScrolling()) {
                CamLog.w("CameraApp", "####AngleBtn onClick, drum ui scrolling, return");
            } else {
                this.mInf.getSCInf().sendCmd(22, new ClickRunnable());
            }
        } else {
            CamLog.w("CameraApp", "####AngleBtn onClick, finish , not preview status or mode change, return.");
        }
    }

    public boolean onLongClick() {
        return false;
    }

    public void setDegree(int degree) {
    }

    public void onPressed(boolean isPressed) {
    }

    public void onMove(final float x, final float y, final boolean isMoving) {
        // The coordinates are captured as finals and passed to the owner in a command.
        this.mInf.getSCInf().sendCmd(40, new Runnable() {
            public void run() {
                AngleBtn.this.mInf.onAngleBtnMoved(x, y, isMoving);
            }
        });
    }

    public boolean isVisible() {
        return this.mGLAngleBtn != null ? this.mGLAngleBtn.isVisible() : false;
    }

    public void setVisible(int visible) {
        // Requests made during a show or hide scale animation are dropped, so the animation's end
        // state wins.
        if (!isAngleAniRunning() && this.mGLAngleBtn != null) {
            int visible2;
            // Hidden whatever was requested when the angle manager reports no support or menu 2948
            // is visible.
            if (!getSCInf().getAngleMgr().isSupported() || getSCInf().isMenuVisible(2948)) {
                visible2 = 8;
            } else {
                visible2 = visible;
            }
            this.mGLAngleBtn.setVisible(visible2);
            // Showing the angle button also stops and hides the recommendation overlay.
            if (visible2 == 0) {
                stopRecoWideAngle();
            }
        }
    }

    public void setEnabled(boolean set) {
        if (this.mGLAngleBtn != null) {
            this.mGLAngleBtn.setEnabled(set);
        }
    }

    public GLAngleBtn.ANGLE getCurrentAngle() {
        // Uses mGLAngleBtn without a null check, so it works only between init and unbind.
        return this.mGLAngleBtn.getCurrentAngle();
    }

    /**
     * These translations are not added to mGlAnimatorList, so clearAnimation does not cancel them.
     * When the overlay is visible, the same listener gets callbacks from both animators.
     */
    public void moveAnimationY(float fromY, float toY, long duration, AnimatorListener listener) {
        this.mGLAngleBtn.startAnimator(fromY, toY, GLAnimatorCreator.TYPE.TRANSLATE_Y, duration, listener).setInterpolator(new DecelerateInterpolator());
        if (this.mGLWideRecoEffectBtn != null && this.mGLWideRecoEffectBtn.isVisible()) {
            this.mGLWideRecoEffectBtn.startAnimator(fromY, toY, GLAnimatorCreator.TYPE.TRANSLATE_Y, duration, listener).setInterpolator(new DecelerateInterpolator());
        }
    }

    public boolean isAngleAniRunning() {
        return this.mAniStarted;
    }

    private GLAnimator startAnimator(GLViewBase view, float fromValue, float toValue, GLAnimatorCreator.TYPE type, long duration, AnimatorListener listener) {
        GLAnimator animator = view.startAnimator(fromValue, toValue, type, duration, listener);
        this.mGlAnimatorList.add(animator);
        return animator;
    }

    public void showAnimation(long duration) {
        clearAnimation();
        GLViewBase view = this.mGLAngleBtn;
        if (view != null) {
            // Scales from 0 to 1 on a decelerating curve; the listener makes the button visible at
            // the start.
            startAnimator(view, 0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE, duration, this.mAngleAniListener).setInterpolator(new DecelerateInterpolator(1.5f));
        }
    }

    public void hideAnimation(long duration) {
        clearAnimation();
        GLViewBase view = this.mGLAngleBtn;
        if (view != null) {
            // Scales from 1 to 0 on an accelerating curve; when it ends at 0, the listener sets
            // the button to 8.
            startAnimator(view, 1.0f, 0.0f, GLAnimatorCreator.TYPE.SCALE, duration, this.mAngleAniListener).setInterpolator(new AccelerateInterpolator());
        }
    }

    public void clearAnimation() {
        // Cancels only while an animation is running, but the list is emptied either way, so
        // finished animators are not kept.
        if (this.mAniStarted) {
            Iterator it = this.mGlAnimatorList.iterator();
            while (it.hasNext()) {
                ((GLAnimator) it.next()).cancel();
            }
        }
        this.mGlAnimatorList.clear();
    }

    public void startRecoWideAngle() {
        CamLog.w("CameraApp", "#AngleMgr, startPeopleEffectstartPeopleEffect startRecoWideAngle ");
        if (this.mGLWideRecoEffectBtn != null) {
            this.mGLWideRecoEffectBtn.setVisible(0);
            startReco();
        }
    }

    public void stopRecoWideAngle() {
        if (this.mGLWideRecoEffectBtn != null) {
            stopReco();
            this.mGLWideRecoEffectBtn.setVisible(8);
        }
    }

    /**
     * Runs on the Timer's background thread once a second. Each call flips the phase and starts a
     * 1000 ms alpha fade. With a 1000 ms period, the overlay fades in on one tick and out on the
     * next, so a full pulse takes 2 s.
     */
    public void doRecoEffect() {
        float fromAlpha = 0.0f;
        float toAlpha = 0.0f;
        if (this.mNextStartTime == 0.0f) {
            this.mNextStartTime = 1.0f;
            fromAlpha = 0.0f;
            toAlpha = 1.0f;
        } else {
            this.mNextStartTime = 0.0f;
            fromAlpha = 1.0f;
            toAlpha = 0.0f;
        }
        if (this.mGLWideRecoEffectBtn != null) {
            this.mGLWideRecoEffectBtn.startAnimator(fromAlpha, toAlpha, GLAnimatorCreator.TYPE.ALPHA, 1000, null);
        }
    }

    public void startReco() {
        this.mTimer = new Timer();
        this.mTimerTask = new TimerTask() {
            public void run() {
                // After stopReco sets these fields to null, a tick that is already running skips
                // the effect.
                if (AngleBtn.this.mTimer != null && AngleBtn.this.mTimerTask != null) {
                    AngleBtn.this.doRecoEffect();
                }
            }
        };
        // The first tick comes after 1 ms, then one every 1000 ms.
        this.mTimer.schedule(this.mTimerTask, 1, 1000);
    }

    public void stopReco() {
        // cancel ends the timer thread and purge drops cancelled tasks. Setting both fields to
        // null tells any running tick to skip.
        if (this.mTimer != null) {
            this.mTimer.purge();
            this.mTimer.cancel();
            this.mTimer = null;
        }
        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
    }

    public void setWideAngleRecoPos(GLPosParam param) {
        if (this.mGLWideRecoEffectBtn == null) {
            return;
        }
        this.mGLWideRecoEffectBtn.setPosParam(param);
    }

    public GLViewBase getGLViewWideRecoEffect() {
        return this.mGLWideRecoEffectBtn;
    }
}
