/*
 * Draws the yellow tracking-focus marker as one GL image and moves it to follow given screen
 * points. load must run before the first show: it builds the marker bitmap and records its size,
 * which is used to centre the marker on each point. The first point after the marker was hidden
 * places it at once; later points slide it there. mPreX/mPreY and the two animating flags are the
 * shared state that makes this choice, and any non-zero visibility resets them.
 */
package com.lge.camera.ui.focusUi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ldb.LdbUtil;

public class FocusTrackingUi extends FocusBaseUiImpl {
    /**
     * Sentinel for mPreX/mPreY meaning "no previous position"; it is only ever assigned exactly,
     * so the exact Float.compare checks against it are reliable.
     */
    public static final float INIT_X = -1.0f;
    public static final float INIT_Y = -1.0f;
    public float mPreX = INIT_X;
    public float mPreY = INIT_Y;
    /**
     * True from start to end of the X animator; a new point that arrives while either flag is set
     * is animated even if the previous position was reset.
     */
    public boolean mIsAnimatingX = false;
    public boolean mIsAnimatingY = false;
    public GLImage mGLTrackingImage = null;
    /**
     * Marker size in pixels, taken from the outer drawable in load; both are 0 until load runs, so
     * the marker's left/top edge then falls on the point itself.
     */
    public int mLayoutW = 0;
    public int mLayoutH = 0;
    /**
     * Kept as fields so that both translate animators of every startAnimation call report to the
     * same two flags.
     */
    protected AnimatorListener animatorListenerX = new AnimatorListener() {
        public void onAnimationStart(GLAnimator animator) {
            FocusTrackingUi.this.mIsAnimatingX = true;
        }

        public void onAnimationEnd(GLAnimator animator) {
            FocusTrackingUi.this.mIsAnimatingX = false;
        }
    };
    protected AnimatorListener animatorListenerY = new AnimatorListener() {
        public void onAnimationStart(GLAnimator animator) {
            FocusTrackingUi.this.mIsAnimatingY = true;
        }

        public void onAnimationEnd(GLAnimator animator) {
            FocusTrackingUi.this.mIsAnimatingY = false;
        }
    };

    public FocusTrackingUi(FocusUiInf inf) {
        super(inf);
    }

    public void init() {
        this.mGLTrackingImage = new GLImage(this);
        this.mGLTrackingImage.setVisible(8);
        this.mGLTrackingImage.setTouchSkip(true);
    }

    /**
     * Does nothing until init has created the image. Because the bitmap takes the outer drawable's
     * intrinsic size, the inner drawable is stretched to that same square and drawn on top, so the
     * two form one marker.
     */
    public void load() {
        if (this.mGLTrackingImage != null) {
            Drawable focusOutOrigin = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_focus_out_yellow);
            Drawable focusInOrigin = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_focus_in_yellow);
            Bitmap localBitmap = Bitmap.createBitmap(focusOutOrigin.getIntrinsicWidth(), focusOutOrigin.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(localBitmap);
            focusOutOrigin.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            focusOutOrigin.draw(canvas);
            focusInOrigin.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            focusInOrigin.draw(canvas);
            this.mGLTrackingImage.setImageBitmap(localBitmap);
            this.mLayoutW = focusOutOrigin.getIntrinsicWidth();
            this.mLayoutH = focusOutOrigin.getIntrinsicHeight();
        }
    }

    public void unload() {
        setVisibility(8);
    }

    public void unbind() {
        if (this.mGLTrackingImage != null) {
            this.mGLTrackingImage.onUnbind();
            this.mGLTrackingImage = null;
        }
    }

    public void start() {
        setVisibility(8);
    }

    public void stop() {
        setVisibility(8);
    }

    public GLViewBase getGLView() {
        return this.mGLTrackingImage;
    }

    public void onClick() {
    }

    /**
     * Takes the LCD size and the GL screen bound from the shot context and passes them to the
     * worker overload with the tracking image.
     */
    public void showFocusPosition(int x, int y) {
        int[] size = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        showFocusPosition(this.mGLTrackingImage, size, this.mInf.getSCInf().getGLCtx().getScreenBound(), x, y);
    }

    /**
     * Turns a point into a top-left margin so that the marker is centred on it, clamped at 0 on
     * each axis. For example, with mLayoutW 100, x = 200 gives left 150, and x = 30 gives left 0
     * instead of -20.
     */
    protected void showFocusPosition(GLImage view, int[] lcdSize, Position screenBound, int x, int y) {
        if (view != null) {
            int height = lcdSize[1];
            int width = lcdSize[0];
            int left = Math.max(x - (this.mLayoutW / 2), 0);
            int top = Math.max(y - (this.mLayoutH / 2), 0);
            // The converted coordinates here are computed for the log message only; nothing below
            // uses them.
            CamLog.d("CameraApp", "##[FocusTrackingUi]-setPosition, (x, y) = " + x + ", " + y + ", (left, top) = " + (screenBound.left + ((left * screenBound.width) / height)) + ", " + ((((float) screenBound.height) / 2.0f) - ((((float) top) * ((float) screenBound.height)) / ((float) width))) + " mPreX " + this.mPreX + " mPreY " + this.mPreY);
            GLPosParam posParam = view.getPosParam();
            posParam.setMargin(left, top, 0, 0);
            // Works out the GL position for the new margin; its centre is the target of the
            // animation and becomes the new previous position.
            Position layoutInfo = posParam.glPosParam(screenBound);
            // Jump directly only when there is no previous position and no animation on either
            // axis is still running; otherwise slide from the current spot.
            if (Float.compare(this.mPreX, INIT_X) == 0 && Float.compare(this.mPreY, INIT_Y) == 0 && !this.mIsAnimatingX && !this.mIsAnimatingY) {
                view.setVisible(0);
                view.setPosParam(posParam);
            } else {
                view.setVisible(0);
                startAnimation(layoutInfo);
            }
            LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Tracking_Focus");
            // Saved after both branches, so the next call within the same visible period takes the
            // animated branch.
            this.mPreX = layoutInfo.centerX();
            this.mPreY = layoutInfo.centerY();
            view.requestRender();
        }
    }

    /**
     * Starts separate X and Y translations from the image's current centre to the target centre,
     * each 160 ms with a 1.5 decelerate curve; it uses mGLTrackingImage and not the view argument
     * of the caller.
     */
    protected void startAnimation(Position layoutInfo) {
        this.mGLTrackingImage.startAnimator(this.mGLTrackingImage.getPosition().centerX(), layoutInfo.centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 160L, this.animatorListenerX, new DecelerateInterpolator(1.5f));
        this.mGLTrackingImage.startAnimator(this.mGLTrackingImage.getPosition().centerY(), layoutInfo.centerY(), GLAnimatorCreator.TYPE.TRANSLATE_Y, 160L, this.animatorListenerY, new DecelerateInterpolator(1.5f));
    }

    public boolean isVisible() {
        if (this.mGLTrackingImage != null) {
            return this.mGLTrackingImage.isVisible();
        }
        return false;
    }

    /**
     * Any value other than 0 also clears the previous position, so the next shown point jumps into
     * place and does not slide in from an old spot.
     */
    public void setVisibility(int visibility) {
        if (this.mGLTrackingImage != null) {
            this.mGLTrackingImage.setVisible(visibility);
            if (visibility != 0) {
                this.mPreX = INIT_X;
                this.mPreY = INIT_Y;
            }
        }
    }

    public void hideFocus() {
        if (this.mGLTrackingImage != null) {
            setVisibility(8);
        }
    }

    public int[] getLayoutSize() {
        return new int[]{this.mLayoutW, this.mLayoutH};
    }
}
