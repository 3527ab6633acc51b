/*
 * Shows a square out-of-focus indicator as a preview stencil image, with success and failure looks
 * each available in two orientations. init creates the hidden view and fixes its size, and load
 * builds the four nine-patch drawables and shows the success look. setState later swaps the look
 * by redrawing the chosen drawable into a new bitmap. setCoordinate places the view at once;
 * translate slides it there.
 */
package com.lge.camera.ui.focusUi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLPreviewStencilImage;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.gui.RC;

public class FocusVideoOutfocusUI extends FocusBaseUiImpl {
    private GLPreviewStencilImage mFocusView = null;
    /**
     * Side of the square indicator in pixels: 45% of the size that RC reports for the false axis;
     * set in init and reused for both width and height.
     */
    private int mFocusSize = 0;
    private NinePatchDrawable mVideoOutfocusSurcessHorizontal = null;
    private NinePatchDrawable mVideoOutfocusSurcessVertical = null;
    private NinePatchDrawable mVideoOutfocusFailHorizontal = null;
    private NinePatchDrawable mVideoOutfocusFailVertical = null;

    public FocusVideoOutfocusUI(FocusUiInf inf) {
        super(inf);
    }

    public void init() {
        this.mFocusView = new GLPreviewStencilImage(this);
        this.mFocusView.setVisible(8);
        this.mFocusSize = RC.get(this.mInf).getSizeByPercentage(false, 0.45f);
    }

    /**
     * Each drawable is built only while its field is null, so repeated loads reuse them until
     * unbind clears them. The "Horizontal" variants come from rotating the base nine-patch by 90,
     * and the "Vertical" ones from using it as is.
     */
    public void load() {
        if (this.mVideoOutfocusSurcessHorizontal == null) {
            this.mVideoOutfocusSurcessHorizontal = getNinePatchRotateDrawable(R.drawable.camera_outfocus_available, 90);
        }
        if (this.mVideoOutfocusSurcessVertical == null) {
            this.mVideoOutfocusSurcessVertical = getNinePatchRotateDrawable(R.drawable.camera_outfocus_available, 0);
        }
        if (this.mVideoOutfocusFailHorizontal == null) {
            this.mVideoOutfocusFailHorizontal = getNinePatchRotateDrawable(R.drawable.camera_outfocus_unavailable, 90);
        }
        if (this.mVideoOutfocusFailVertical == null) {
            this.mVideoOutfocusFailVertical = getNinePatchRotateDrawable(R.drawable.camera_outfocus_unavailable, 0);
        }
        // Redraws the success look for the current orientation so that the view has an image right
        // after load.
        setState(0);
    }

    public void unload() {
        setVisibility(8);
    }

    /**
     * The drawables are cleared with the view, so the next load after a rebind builds them again.
     */
    public void unbind() {
        if (this.mFocusView != null) {
            this.mFocusView.onUnbind();
            this.mFocusView = null;
        }
        this.mVideoOutfocusSurcessHorizontal = null;
        this.mVideoOutfocusSurcessVertical = null;
        this.mVideoOutfocusFailHorizontal = null;
        this.mVideoOutfocusFailVertical = null;
    }

    public GLViewBase getGLView() {
        return this.mFocusView;
    }

    public void setVisibility(int visibility) {
        if (this.mFocusView != null) {
            this.mFocusView.setVisible(visibility);
        }
    }

    public boolean isVisible() {
        if (this.mFocusView != null) {
            return this.mFocusView.isVisible();
        }
        return false;
    }

    public void hideFocus() {
        setVisibility(8);
    }

    public int[] getLayoutSize() {
        return new int[]{this.mFocusSize, this.mFocusSize};
    }

    /**
     * Adds the preview's START margin to y, because callers pass y relative to the preview; the
     * margin is applied at once with no animation.
     */
    public void setCoordinate(int coordX, int coordY) {
        if (this.mFocusView != null) {
            int positionY = coordY + MarginProvider.PREV_MARGIN.START.mVal;
            GLPosParam posParam = this.mFocusView.getPosParam();
            posParam.setMargin(coordX, positionY, 0, 0);
            this.mFocusView.setPosParam(posParam);
        }
    }

    /**
     * Uses the same margin offset as setCoordinate but computes the resulting GL position and
     * animates both axes to its centre over 150 ms. The one listener receives the callbacks of
     * both the X and the Y animator.
     */
    public void translate(int coordX, int coordY, AnimatorListener listener) {
        if (this.mFocusView != null) {
            int availabHeight = coordY + MarginProvider.PREV_MARGIN.START.mVal;
            GLPosParam posParam = this.mFocusView.getPosParam();
            posParam.setMargin(coordX, availabHeight, 0, 0);
            Position layoutInfo = posParam.glPosParam(this.mInf.getSCInf().getGLCtx().getScreenBound());
            this.mFocusView.startAnimator(this.mFocusView.getPosition().centerX(), layoutInfo.centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 150L, listener, new DecelerateInterpolator(1.5f));
            this.mFocusView.startAnimator(this.mFocusView.getPosition().centerY(), layoutInfo.centerY(), GLAnimatorCreator.TYPE.TRANSLATE_Y, 150L, listener, new DecelerateInterpolator(1.5f));
        }
    }

    /**
     * State 0 selects the success drawable and any other value selects the failure drawable. For
     * example, state 1 at orientation degree 90 gives mVideoOutfocusFailVertical. Call this after
     * load: before that the fields are null, and setImageDrawable would call setBounds on null.
     */
    public void setState(int state) {
        boolean isLand = isLand();
        Drawable focusDrawable = null;
        if (state == 0) {
            if (isLand) {
                focusDrawable = this.mVideoOutfocusSurcessHorizontal;
            } else {
                focusDrawable = this.mVideoOutfocusSurcessVertical;
            }
        } else if (isLand) {
            focusDrawable = this.mVideoOutfocusFailHorizontal;
        } else {
            focusDrawable = this.mVideoOutfocusFailVertical;
        }
        setImageDrawable(focusDrawable);
    }

    /**
     * Degrees 0 and 180 count as landscape; every other degree, such as 90 or 270, picks the
     * unrotated drawables.
     */
    private boolean isLand() {
        int degree = this.mInf.getSCInf().getOrientationDegree();
        if (degree == 0 || degree == 180) {
            return true;
        }
        return false;
    }

    /**
     * Allocates a new mFocusSize square bitmap on each call and stretches the drawable to fill it;
     * with no view the drawable is not touched.
     */
    private void setImageDrawable(Drawable drawable) {
        if (this.mFocusView != null) {
            Bitmap localBitmap = Bitmap.createBitmap(this.mFocusSize, this.mFocusSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(localBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            this.mFocusView.setImageBitmap(localBitmap);
        }
    }
}
