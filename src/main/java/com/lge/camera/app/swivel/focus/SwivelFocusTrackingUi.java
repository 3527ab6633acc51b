/*
 * Tracking focus indicator with an extra GLImage for the swivel screen. Like the touch UI, it
 * checks isFocusSwivelMode: when off it defers to FocusTrackingUi, when on it drives the swivel
 * image. The image is hidden at init and receives a bitmap in load that stacks the outer and inner
 * yellow focus drawables. It is unbound and nulled in unbind. In swivel mode, moving the image
 * animates its centre to the target on both axes, and hiding it resets the stored previous
 * position.
 */
package com.lge.camera.app.swivel.focus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.ui.focusUi.FocusTrackingUi;
import com.lge.camera.ui.focusUi.FocusUiInf;
import com.lge.camera.util.Utils;

public class SwivelFocusTrackingUi extends FocusTrackingUi {
    public GLImage mGLTrackingImage_swivel = null;
    
    public SwivelFocusTrackingUi(FocusUiInf inf) {
        super(inf);
    }
    
    @Override
    public void init() {
        super.init();
        mGLTrackingImage_swivel = new GLImage(this);
        // Stays hidden until a swivel-mode call makes it visible.
        mGLTrackingImage_swivel.setVisible(View.GONE);
    }

    @Override
    public void load() {
        super.load();
        if ( mGLTrackingImage_swivel != null ) {
            Drawable track_out = mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_focus_out_yellow);
            Drawable track_in = mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_focus_in_yellow);

            Bitmap b = null;
            // The bitmap takes the outer drawable's intrinsic size. Both drawables are stretched
            // to the full canvas, with the inner one drawn on top.
            b = Bitmap.createBitmap(track_out.getIntrinsicWidth(), track_out.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);

            track_out.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            track_out.draw(canvas);

            track_in.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            track_in.draw(canvas);

            mGLTrackingImage_swivel.setImageBitmap(b);
        }
    }
    
    @Override
    public void unload() {
        super.unload();
    }

    @Override
    public void unbind() {
        super.unbind();
        if (mGLTrackingImage_swivel != null) {
            mGLTrackingImage_swivel.onUnbind();
            mGLTrackingImage_swivel = null;
        }
    }
    
    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public GLViewBase getGLView() {
        return (mInf.isFocusSwivelMode()) ? mGLTrackingImage_swivel : super.getGLView();
    }
    
    @Override
    public void onClick() {
       //do nothing
    }
    
    @Override
    public void showFocusPosition(int x, int y) {
        if (!mInf.isFocusSwivelMode()) {
            super.showFocusPosition(x, y);
        } else {
            // The swivel branch passes the inherited helper an LCD size measured for the current
            // swivel state, plus the screen-bound check.
            int[] LCDSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true, mInf.getSCInf().isSwivelState());

            showFocusPosition(mGLTrackingImage, LCDSize, mInf.getSCInf().getGLCtx().getCheckScreenBound(), x, y);
        }
    }

    @Override
    protected void startAnimation(Position targetPos) {
        if (!mInf.isFocusSwivelMode()) {
            super.startAnimation(targetPos);
        } else {
            if (mGLTrackingImage_swivel != null) {
                // X and Y are animated separately, each with its own listener, over 160 ms with a
                // decelerating curve.
                mGLTrackingImage_swivel.startAnimator(mGLTrackingImage_swivel.getPosition().centerX(),
                        targetPos.centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X,
                        160L, animatorListenerX, new DecelerateInterpolator(1.5f));
                mGLTrackingImage_swivel.startAnimator(mGLTrackingImage_swivel.getPosition().centerY(),
                        targetPos.centerY(), GLAnimatorCreator.TYPE.TRANSLATE_Y,
                        160L, animatorListenerY, new DecelerateInterpolator(1.5f));
            }
        }
    }

    @Override
    public boolean isVisible() {
        if (!mInf.isFocusSwivelMode()) {
            return super.isVisible();
        } else {
            if (mGLTrackingImage_swivel != null) {
                return mGLTrackingImage_swivel.isVisible();
            } else {
                return false;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (!mInf.isFocusSwivelMode()) {
            super.setVisibility(visibility);
        } else {
            if (mGLTrackingImage_swivel != null) {
                mGLTrackingImage_swivel.setVisible(visibility);
                // Only hiding resets mPreX and mPreY to -1; making the image visible leaves them
                // unchanged.
                if( visibility == View.VISIBLE) {
                    return;
                }
                mPreX = -1f;
                mPreY = -1f;
            }
        }
    }

    @Override
    public void hideFocus() {
        if (!mInf.isFocusSwivelMode()) {
            super.hideFocus();
        } else {
            if(mGLTrackingImage_swivel != null) {
                // Hiding goes through setVisibility, so the previous position is reset as well.
                setVisibility(View.GONE);
            }
        }
    }
}
