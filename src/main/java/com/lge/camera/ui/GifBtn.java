/*
 * Drives a GIF button drawn as a GL view. init creates the view and load gives it normal and
 * pressed images. A click is posted through sendCmd as ClickRunnable, which plays the click sound
 * and notifies the owner. showAnimation and hideAnimation each start a 200 ms scale animation and
 * a 200 ms alpha animation together. Both report to one listener that keeps mAniStarted and hides
 * the button when an animation ends at 0.
 */
package com.lge.camera.ui;

import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.gl.component.btns.GLGifBtn;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;

public class GifBtn implements UiBase, GLViewBaseInf {
    public final GinBtnInf mInf;
    public GLGifBtn mGLGifBtn = null;
    /**
     * Either animator of a pair sets it at start, and the first of them to end clears it, so it
     * can read false while the other is still running.
     */
    private boolean mAniStarted = false;
    private AnimatorListener mGifAniListener = new GifAniListener();

    class GifAniListener implements AnimatorListener {
        GifAniListener() {
        }

        public void onAnimationStart(GLAnimator animator) {
            GifBtn.this.mAniStarted = true;
            // Goes through setVisible, so mGLGifBtn must still exist when the animation starts.
            GifBtn.this.setVisible(0);
        }

        public void onAnimationEnd(GLAnimator animator) {
            GifBtn.this.mAniStarted = false;
            // Both scale and alpha animations count here, so whichever one finishes at 0 hides the
            // button.
            if ((animator.getType() == GLAnimatorCreator.TYPE.SCALE || animator.getType() == GLAnimatorCreator.TYPE.ALPHA) && Float.compare(animator.getTargetVale(), 0.0f) == 0) {
                GifBtn.this.setVisible(8);
            }
        }
    }

    class ClickRunnable implements Runnable {
        ClickRunnable() {
        }

        public void run() {
            GifBtn.this.mInf.getSCInf().playSoundEffect(0);
            GifBtn.this.mInf.onGifBtnClicked();
        }
    }

    public interface GinBtnInf extends CtxInf {
        void onGifBtnClicked();
    }

    public GifBtn(GinBtnInf inf) {
        this.mInf = inf;
    }

    public void init() {
        this.mGLGifBtn = new GLGifBtn(this);
    }

    public void load() {
        this.mGLGifBtn.setImageSrcAndBg(0, R.drawable.camera_quick_clip_gif_normal, R.drawable.camera_quick_clip_gif_pressed, 0);
    }

    public void unload() {
    }

    public void unbind() {
        if (this.mGLGifBtn != null) {
            this.mGLGifBtn.onUnbind();
            this.mGLGifBtn = null;
        }
    }

    public void start() {
        // start shows the button at once, with no animation.
        setVisible(0);
    }

    public void stop() {
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public void onClick() {
        CamLog.i("CameraApp", "GIF btn onClick");
        this.mInf.getSCInf().sendCmd(32, new ClickRunnable());
    }

    public boolean onLongClick() {
        return false;
    }

    public GLViewBase getGLView() {
        return this.mGLGifBtn;
    }

    public void setDegree(int degree) {
    }

    public void onPressed(boolean isPressed) {
    }

    /**
     * Needs init and no unbind since, because mGLGifBtn is used directly; showAnimation and
     * hideAnimation have the same need.
     */
    public void setVisible(int visible) {
        this.mGLGifBtn.setVisible(visible);
    }

    public boolean isVisible() {
        return this.mGLGifBtn != null ? this.mGLGifBtn.isVisible() : false;
    }

    public boolean isAnimationRunning() {
        return this.mAniStarted;
    }

    public void showAnimation() {
        this.mGLGifBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 200, this.mGifAniListener).setInterpolator(new DecelerateInterpolator(1.5f));
        this.mGLGifBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 200, this.mGifAniListener);
    }

    public void hideAnimation() {
        this.mGLGifBtn.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.SCALE, 200, this.mGifAniListener).setInterpolator(new DecelerateInterpolator(1.5f));
        this.mGLGifBtn.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 200, this.mGifAniListener);
    }

    public void clearAnimation() {
        // Unlike setVisible, this accepts a null view after unbind.
        if (this.mGLGifBtn != null) {
            this.mGLGifBtn.clearAnimation();
        }
    }

    public int[] getLayoutSize() {
        // Gives the intrinsic pixel size of the normal image, whatever the GL view's current
        // scale.
        Drawable d = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_quick_clip_gif_normal);
        return new int[]{d.getIntrinsicWidth(), d.getIntrinsicHeight()};
    }
}
