/*
 * Shutter button drawn on the GL layer that turns a drag on the button into a rotating ring effect
 * and, past a set distance, a drag-and-hold signal. onTouchEvent records the press point on down,
 * measures the straight-line distance on each move, swaps the background stroke for the rotate
 * effect once the finger passes 50 and reports onDragAndHold at 150, and on up or cancel runs
 * startRotateAnimation to wind the ring back. Drag handling is gated by
 * isRotateAnimationAvailable, which needs setDragAvailable(true), no quick-video animation
 * running, and the normal or front shot mode. startQuickVideoAnim and the loading effect share the
 * same stroke views and flags.
 */
package com.lge.camera.gl.component.shutter;

import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewExInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;
import com.lge.camera.util.CamLog;

public class GLShutterButton extends GLShutterButtonBase {
    /**
     * Same value as the literal distance in onTouchEvent at which drag-and-hold is reported.
     */
    private static final int SHUTTER_DRAG_AND_HOLD_DEGREE = 150;
    /**
     * Same value as the literal minimum move distance in onTouchEvent before a drag animation
     * starts.
     */
    private static final int SHUTTER_DRAG_THRESHOLD = 50;
    /**
     * Drag distance from the press point, used as the ring's rotation degree; clamped to 180
     * before it is shown or animated back.
     */
    private double mDegree;
    /**
     * A value of -1 means no press point is recorded, which blocks all move handling until the
     * next down event.
     */
    private float mTouchStartX = -1.0f;
    private float mTouchStartY = -1.0f;
    /**
     * Point where the drag crossed the threshold; its offset from the start sets the rotate axis
     * for both the forward and reverse animation.
     */
    private float mTouchEndX = -1.0f;
    private float mTouchEndY = -1.0f;
    private boolean mIsDragAvailable = false;
    public boolean mDragAndHold = false;
    private boolean mIsQuickVideoAnimating = false;
    /**
     * One-shot flag so the rotate effect is set up only on the first move past the threshold of
     * each drag.
     */
    private boolean mIsStartDragAnim = false;
    private boolean mIsDragAnimating = false;

    public GLShutterButton(GLViewBaseInf inf) {
        super(inf);
        // The stroke effect is the normal background ring; the rotate effect replaces it only
        // while a drag is shown.
        this.mBackgroundStrokeEffect = new ShutterStrokeLoadingEffect(this.mInf);
        this.mShutterRotateEffect = new ShutterRotateEffect(this.mInf);
    }

    public void setDragAvailable(boolean set) {
        CamLog.d("CameraApp", "setDragAvailable : " + set);
        this.mIsDragAvailable = set;
    }

    public boolean isDragAvailable() {
        return this.mIsDragAvailable;
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        // Set after the base positioning so the accessibility text is attached with the new
        // position.
        setContentsDescription(R.id.acc_btn_shutter, getSCInf().getActCtx().getString(R.string.shutter_button));
    }

    @Override
    public void setImageSrc(int id, int pressedId, int disabledId, int moveId) {
        super.setImageSrc(id, pressedId, disabledId, moveId);
        this.mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_camera_normal, this.mInf.getSCInf().getActCtx());
        this.mShutterRotateEffect.setImageResource(R.drawable.shutter_camera_normal, this.mInf.getSCInf().getActCtx());
        // Hidden until a drag passes the threshold; the stroke effect is what shows at rest.
        this.mShutterRotateEffect.setVisible(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] point) {
        boolean prevTouch = this.mIsTouched;
        boolean ret = super.onTouchEvent(event, point);
        // Fires only on a move that takes the finger out of the button after it was pressed, so
        // the owner can cancel the press.
        if (!(this.mInf == null || !prevTouch || this.mIsTouched || (event.getActionMasked() & 255) != 2)) {
            ((GLViewExInf) this.mInf).onPressedOut();
        }
        if (this.mInf != null) {
            // While the stop button is shown, drag handling is skipped entirely.
            if (this.mShutterStopBtn == null || !this.mShutterStopBtn.isVisible()) {
                switch (event.getActionMasked() & 255) {
                    case 0:
                        // Each new press resets all drag state so a hold from an earlier gesture
                        // cannot carry over.
                        this.mDragAndHold = false;
                        this.mIsStartDragAnim = false;
                        this.mIsDragAnimating = false;
                        this.mTouchStartX = event.getX();
                        this.mTouchStartY = event.getY();
                        break;
                    case 1:
                    case 3:
                        ((GLViewExInf) this.mInf).onTouchUp();
                        ((ShutterRotateEffect) this.mShutterRotateEffect).setDegree(0);
                        if (this.mIsEnabled && isRotateAnimationAvailable() && this.mIsDragAnimating) {
                            // Distance from press to release becomes the start angle of the
                            // reverse animation; mIsDragAnimating is cleared only after this call
                            // so a later animation end sees the drag as finished.
                            this.mDegree = Math.sqrt(Math.pow((double) Math.abs(this.mTouchStartX - event.getX()), 2.0d) + Math.pow((double) Math.abs(this.mTouchStartY - event.getY()), 2.0d));
                            startRotateAnimation(null);
                        }
                        this.mIsDragAnimating = false;
                        break;
                    case 2:
                        // clearTouchInfo leaves the start at -1, which fails this check and
                        // ignores moves until the next down.
                        if (this.mTouchStartX >= 0.0f && this.mTouchStartY >= 0.0f && this.mIsEnabled && isRotateAnimationAvailable()) {
                            float x = event.getX();
                            float y = event.getY();
                            double distance = Math.sqrt(Math.pow((double) Math.abs(this.mTouchStartX - x), 2.0d) + Math.pow((double) Math.abs(this.mTouchStartY - y), 2.0d));
                            // Drag only starts once the finger has moved past the threshold
                            if (this.mIsDragAnimating || distance > 50.0d) {
                                if (!this.mIsDragAnimating) {
                                    this.mIsStartDragAnim = true;
                                    this.mIsDragAnimating = true;
                                }
                                if (this.mIsStartDragAnim) {
                                    CamLog.d("CameraApp", "##[ShutterRotateEffect] start burst shot animation");
                                    this.mIsStartDragAnim = false;
                                    this.mBackgroundStrokeEffect.setVisible(View.GONE);
                                    this.mShutterRotateEffect.setVisible(View.VISIBLE);
                                    this.mTouchEndX = x;
                                    this.mTouchEndY = y;
                                    ((ShutterRotateEffect) this.mShutterRotateEffect).setRotateAnimator(null, Math.min((this.mTouchStartY - this.mTouchEndY) / 100.0f, 1.0f), Math.min((this.mTouchStartX - this.mTouchEndX) / 100.0f, 1.0f), false);
                                }
                                // Caps both the live distance and the stored degree so the ring
                                // never turns past half a circle.
                                if (distance > 180.0d) {
                                    this.mDegree = 180.0d;
                                    distance = 180.0d;
                                }
                                // Once held, the ring may only grow: with a hold active, any
                                // distance under 150 or under the last degree is ignored.
                                if ((this.mDragAndHold && distance < 150.0d) || (this.mDragAndHold && distance < this.mDegree)) {
                                    return ret;
                                }
                                // Reports drag-and-hold only once per gesture, the first time the
                                // distance reaches 150.
                                if (!(this.mDragAndHold || distance < 150.0d)) {
                                    CamLog.d("CameraApp", "##[ShutterRotateEffect] send dragAndHold true");
                                    this.mDragAndHold = true;
                                    ((GLViewExInf) this.mInf).onDragAndHold(true);
                                }
                                this.mDegree = distance;
                                ((ShutterRotateEffect) this.mShutterRotateEffect).setDegree(360 - ((int) this.mDegree));
                                requestRender();
                                break;
                            }
                            return ret;
                        }
                        return ret;
                }
            }
            return ret;
        }
        return ret;
    }

    public void startLoadingAnimation(boolean enable) {
        if (enable) {
            // Loading swaps the background ring image for the loading image and back, then asks
            // for a redraw.
            this.mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_loading, getSCInf().getActCtx());
            ((ShutterStrokeLoadingEffect) this.mBackgroundStrokeEffect).startLoadingAnimation(true);
        } else {
            this.mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_camera_normal, getSCInf().getActCtx());
            ((ShutterStrokeLoadingEffect) this.mBackgroundStrokeEffect).startLoadingAnimation(false);
        }
        requestRender();
    }

    @Override
    public void setPressed(boolean isPressed) {
        // A release is ignored while the finger is still down inside the button's touch area;
        // presses and releases after leaving the area pass to the base class.
        if (isPressed || !this.mIsTouched || !getTouchPosition().contains(this.mTouched[0], this.mTouched[1])) {
            super.setPressed(isPressed);
        } else {
            CamLog.w("CameraApp", "return : current pressed");
        }
    }

    public void clearTouchInfo() {
        CamLog.w("CameraApp", "clearTouchInfo");
        // Clears the press point so moves are ignored until the next down event.
        this.mTouchStartX = -1.0f;
        this.mTouchStartY = -1.0f;
    }

    /**
     * Drag and rotate effects need drag enabled, no quick-video animation running, and the current
     * shot mode to be normal or front.
     */
    private boolean isRotateAnimationAvailable() {
        if (!this.mIsDragAvailable) {
            CamLog.d("CameraApp", "isDragAvailable false, return");
            return false;
        } else if (this.mIsQuickVideoAnimating) {
            CamLog.d("CameraApp", "QuickVideo animating, return");
            return false;
        } else if ("mode_normal".equals(this.mInf.getSCInf().getCurShotMode()) || "mode_front".equals(this.mInf.getSCInf().getCurShotMode())) {
            return true;
        } else {
            CamLog.w("CameraApp", "CurShotMode is not MODE_NORMAL or MODE_FRONT, return");
            return false;
        }
    }

    /**
     * Quick-video animation is refused during a drag, so it cannot overlap the rotate effect.
     */
    public boolean isQuickVideoAnimationAvailable() {
        if (this.mIsDragAnimating) {
            CamLog.d("CameraApp", "mIsDragAnimating true, return");
            return false;
        } else if ("mode_normal".equals(this.mInf.getSCInf().getCurShotMode()) || "mode_front".equals(this.mInf.getSCInf().getCurShotMode())) {
            return true;
        } else {
            CamLog.w("CameraApp", "CurShotMode is not MODE_NORMAL or MODE_FRONT, return");
            return false;
        }
    }

    private void startRotateAnimation(AnimatorListener listener) {
        if (isRotateAnimationAvailable()) {
            this.mBackgroundStrokeEffect.setVisible(View.GONE);
            this.mShutterRotateEffect.setVisible(View.VISIBLE);
            // Release distance may exceed 180, so it is capped here before the start angle is
            // derived.
            if (this.mDegree > 180.0d) {
                this.mDegree = 180.0d;
            }
            CamLog.d("CameraApp", "##[ShutterRotateEffect] start burst shot REVERSE animation, mDegree = " + this.mDegree);
            // Rotates from 180 minus the degree up to 180 over 400 ms; a degree of 120 animates
            // from 60 to 180.
            GLAnimator revAnimator = this.mShutterRotateEffect.getGLViewInstance().startAnimator(180.0f - (float) this.mDegree, 180.0f, TYPE.ROTATE, 400, listener == null ? new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    // If a new drag started while the reverse animation ran, the rotate effect is
                    // left showing for that drag.
                    if (!GLShutterButton.this.mIsDragAnimating) {
                        ((ShutterRotateEffect) GLShutterButton.this.mShutterRotateEffect).releaseRotateAnimation();
                        GLShutterButton.this.mShutterRotateEffect.setVisible(View.GONE);
                        GLShutterButton.this.mBackgroundStrokeEffect.setVisible(View.VISIBLE);
                    }
                }
            } : listener);
            ((ShutterRotateEffect) this.mShutterRotateEffect).setRotateAnimator(revAnimator, Math.min((this.mTouchStartY - this.mTouchEndY) / 100.0f, 1.0f), Math.min((this.mTouchStartX - this.mTouchEndX) / 100.0f, 1.0f), true);
        }
    }

    public void startQuickVideoAnim(boolean isStart) {
        // While set, isRotateAnimationAvailable returns false, so drags are ignored until the
        // stroke animation ends.
        this.mIsQuickVideoAnimating = true;
        setVisible(View.GONE);
        this.mShutterRotateEffect.setVisible(View.GONE);
        this.mBackgroundStrokeEffect.getGLViewInstance().setVisible(View.GONE);
        this.mShutterStroke.setVisible(View.VISIBLE);
        // Starting grows and fades the stroke out and leaves the button hidden; otherwise it
        // shrinks and fades the stroke in, then restores the button.
        if (isStart) {
            this.mShutterStroke.startAnimator(1.0f, 1.15f, TYPE.SCALE, 300, null);
            this.mShutterStroke.startAnimator(1.0f, 0.0f, TYPE.ALPHA, 300, new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    GLShutterButton.this.mShutterStroke.setVisible(View.GONE);
                    GLShutterButton.this.mIsQuickVideoAnimating = false;
                }
            });
            return;
        }
        this.mShutterStroke.startAnimator(1.15f, 1.0f, TYPE.SCALE, 300, null);
        this.mShutterStroke.startAnimator(0.0f, 1.0f, TYPE.ALPHA, 300, new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animator) {
            }

            @Override
            public void onAnimationEnd(GLAnimator animator) {
                GLShutterButton.this.setVisible(View.VISIBLE);
                GLShutterButton.this.mBackgroundStrokeEffect.getGLViewInstance().setVisible(View.VISIBLE);
                GLShutterButton.this.mShutterStroke.setVisible(View.GONE);
                GLShutterButton.this.mIsQuickVideoAnimating = false;
            }
        });
    }

    public void stop() {
        // Only acts when drag is enabled, dropping any rotate animation and showing the normal
        // ring again.
        if (this.mIsDragAvailable) {
            CamLog.d("CameraApp", "stop");
            ((ShutterRotateEffect) this.mShutterRotateEffect).releaseRotateAnimation();
            this.mShutterRotateEffect.setVisible(View.GONE);
            this.mBackgroundStrokeEffect.setVisible(View.VISIBLE);
        }
    }

    public boolean isDragAnimating() {
        return this.mIsDragAnimating;
    }
}
