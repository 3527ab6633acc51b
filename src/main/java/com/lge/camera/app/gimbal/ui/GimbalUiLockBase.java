/*
 * Drives a hold-to-lock button: a press reports onLock(true) and a release or cancel reports
 * onLock(false). The button's layout supplies a centre and squared radius, which are used to
 * reject presses in its top-left corner outside the inscribed circle. The constructor also
 * collects every Lottie animation child of the preview layout, so showEffect can play or fade them
 * together. setDegree rotates the button, and release drops the button and the effects.
 */
package com.lge.camera.app.gimbal.ui;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.util.AnimationUtil;

import java.util.ArrayList;

public class GimbalUiLockBase implements GimbalUiAreaInf {
    public interface GimbalUiLockInf extends CtxInf {
        void onLock(boolean isOn);
    }

    protected GimbalUiLockInf mInf = null;

    protected RotateImageButton mLockBtn = null;
    protected ArrayList<LottieAnimationView> mLockEffects = new ArrayList<>();
    private Point mCenter = new Point();
    /**
     * Squared radius of the circle inscribed in the button, compared with squared distances so no
     * square root is needed.
     */
    private double mDist = 0;

    public GimbalUiLockBase(GimbalUiLockInf inf, ViewGroup parent) {
        mInf = inf;

        mLockBtn = (RotateImageButton) parent.findViewById(R.id.gimbal_lock_btn);
        // Recomputed on every layout change, since this listener stays registered. A 120x80 button
        // gives centre (60, 40) and mDist 1600.
        mLockBtn.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, 
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = (right - left) / 2;
                int height = (bottom - top) / 2;
                mCenter.set(width, height);
                mDist = Math.pow(Math.min(width, height), 2);
            }
        });
        mLockBtn.setOnTouchListener(makeTouchListener());

        ViewGroup viewGroup = (ViewGroup) parent.findViewById(R.id.gimbal_fit_preview_layout);
        // Only direct children that are Lottie views are collected; nested ones are not searched.
        mLockEffects.clear();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof LottieAnimationView) {
                mLockEffects.add((LottieAnimationView) view);
            }
        }
    }

    public void release() {
        mLockBtn = null;
        mLockEffects.clear();
    }

    @Override
    public void setDegree(int degree) {
        if (mLockBtn != null) {
            mLockBtn.setDegree(degree, true);
        }
    }

    @Override
    public void show(boolean isShow, boolean withAnim) {
        if (withAnim) {
            AnimationUtil.startShowingAnimation(mLockBtn, isShow, 300l, null, false);
        } else {
            if (mLockBtn != null) {
                mLockBtn.setVisibility(isShow ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);
            }
        }
    }

    @Override
    public void setEnable(boolean isEnabled) {
        mLockBtn.setEnabled(isEnabled);
    }

    /**
     * Showing makes each effect visible at once and starts it; hiding fades it out over 300 ms
     * instead of cutting it off.
     */
    public void showEffect(boolean isShow) {
        for (LottieAnimationView effect : mLockEffects) {
            if (isShow) {
                effect.setVisibility(ViewGroup.VISIBLE);
                effect.playAnimation();
            } else {
                AnimationUtil.startShowingAnimation(effect, false, 300l, null, false);
            }
        }
    }

    protected View.OnTouchListener makeTouchListener() {
        return new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                // Cancel is handled like up, so the lock is always released when the gesture ends.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mInf.onLock(false);
                    view.setPressed(false);
                    break;

                case MotionEvent.ACTION_DOWN:
                    // Only the top-left quadrant is tested against the circle. With centre (60,
                    // 40) and mDist 1600, a touch at (10, 5) is 2500 + 1225 = 3725 away squared
                    // and is rejected. Returning false from DOWN means the view receives no
                    // further events from that gesture.
                    if (event.getX() < mCenter.x && event.getY() < mCenter.y
                            && mDist < Math.pow(event.getX() - mCenter.x, 2)
                                    + Math.pow(event.getY() - mCenter.y, 2)) {
                        return false;
                    }
                    mInf.onLock(true);
                    view.setPressed(true);
                    break;

                default:
                    break;
                }
                return true;
            }
        };
    }
}
