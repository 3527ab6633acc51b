/*
 * Provides the lottie animation view hosted by LottieRotateLayoutWrapper. It is non-clickable and
 * non-focusable, and loads images from the "images" assets folder. Looping is exposed as a
 * boolean, and runnables tied to it can be removed from the SC post queue through mInf.
 */
package com.lge.camera.gl.utils.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

public class LottieViewWrapper extends LottieAnimationView implements HandlerRunnable.OnRemoveHandler {
    public LottieWrapperInf mInf;

    public LottieViewWrapper(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
        setImageAssetsFolder("images");
    }

    public LottieViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
        setImageAssetsFolder("images");
    }

    /**
     * Unlike the other constructors, this one leaves clickability, focusability and the image
     * assets folder at the base class defaults.
     */
    public LottieViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LottieViewWrapper(Context context, LottieWrapperInf inf) {
        this(context);
        mInf = inf;
        setClickable(false);
        setFocusable(false);
        setImageAssetsFolder("images");
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        // Only the two-argument constructor taking an interface sets mInf. With the other
        // constructors, removal does nothing.
        if (mInf != null) {
            mInf.getSCInf().removePostRunnable(runnable);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setLoop(boolean loop) {
        // Logs at warn level on every call, then delegates to the base class loop.
        CamLog.w("CameraApp", "##[Lottie] loop " + loop);
        loop(loop);
    }

    public boolean isLoop() {
        // Looping is detected by a repeat count of -1, which is ValueAnimator.INFINITE, the value
        // that looping sets.
        return -1 == getRepeatCount();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
