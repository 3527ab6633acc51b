/*
 * Places a lottie animation view in a rotatable layout over the GL camera view, turning GL render
 * coordinates into pixel margins and sizes. A caller first attaches a view with createLottieView.
 * setPosition then adds the layout to the SC animation container, lays it out, rotates it and sets
 * mLoaded. playLottieAnimation runs only after mLoaded is set. The default listener hides the GL
 * view at the first frame update after start, then on end shows it again and hides this layout
 * shortly after. Most view work is posted to the UI thread as HandlerRunnables, and
 * onRemoveRunnable lets those be dropped from the SC queue.
 */
package com.lge.camera.gl.utils.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class LottieRotateLayoutWrapper extends RotateLayout implements HandlerRunnable.OnRemoveHandler {
    /**
     * This is the lottie child view. createLottieView sets it and unbind clears it, so UI-thread
     * tasks check it again before use.
     */
    public LottieViewWrapper mAniView;
    /**
     * Supplies the SC interface for posting and the GL view toggle. Most methods dereference it
     * unchecked, so createLottieView must be called first.
     */
    public LottieWrapperInf mInf;
    public boolean mRotatable;
    /**
     * Last requested box in GL render coordinates. isSamePos compares against it and setCoord
     * reads from it.
     */
    public Position mPos;
    /**
     * Pixel start margin computed by setCoord. mTop, mWidth and mHeight are the matching pixel top
     * margin and size.
     */
    public int mLeft;
    public int mTop;
    public int mWidth;
    public int mHeight;
    /**
     * Becomes true after the first setPosition completes on the UI thread. It gates
     * playLottieAnimation and the unchanged-position shortcut.
     */
    public boolean mLoaded;

    /**
     * mAniStarted is set by the default listener's onAnimationStart. mAniDrawingStarted is set at
     * the first update after that, and both are cleared by resetAniFlags.
     */
    private boolean mAniStarted;
    private boolean mAniDrawingStarted;

    public LottieRotateLayoutWrapper(Context context) {
        super(context);
        mAniView = null;
        mInf = null;
        mRotatable = true;
        mPos = new Position();
        mLeft = 0;
        mTop = 0;
        mWidth = 0;
        mHeight = 0;
        mLoaded = false;
        mAniStarted = false;
        mAniDrawingStarted = false;

        // Wraps content and is neither clickable nor focusable, so the overlay does not take
        // clicks or focus.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(false);
        setFocusable(false);
    }

    public LottieRotateLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAniView = null;
        mInf = null;
        mRotatable = true;
        mPos = new Position();
        mLeft = 0;
        mTop = 0;
        mWidth = 0;
        mHeight = 0;
        mLoaded = false;
        mAniStarted = false;
        mAniDrawingStarted = false;

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(false);
        setFocusable(false);
    }

    /**
     * Only stores the view; it is not added as a child here. viewObj must be a LottieViewWrapper,
     * otherwise the cast throws.
     */
    public void createLottieView(View viewObj, LottieWrapperInf inf) {
        mInf = inf;
        mAniView = (LottieViewWrapper)viewObj;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        if (mInf != null) {
            mInf.getSCInf().removePostRunnable(runnable);
        }
    }

    /**
     * On the UI thread, detaches this layout from the SC animation container, then removes the
     * lottie child and clears mAniView. Later play and cancel calls then return early.
     */
    public void unbind() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if(LottieRotateLayoutWrapper.this.getParent() != null) {
                    ((ViewGroup) mInf.getSCInf().getAniView()).removeView(LottieRotateLayoutWrapper.this);
                }

                if(mAniView != null) {
                    if(mAniView.getParent() != null) {
                        removeView(mAniView);
                    }
                }
                mAniView = null;
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(mAniView != null) {
            mAniView.setVisibility(visibility);
        }
    }

    public void setRotatable(boolean rotatable) {
        mRotatable = rotatable;
    }

    public boolean isRotatable() {
        return mRotatable;
    }

    /**
     * A looping animation that is running is paused and resumed 300 ms later. Any other state is
     * cancelled, which shows the GL view and hides this layout after 17 ms. In both cases the
     * rotation itself is posted to the UI thread right away.
     */
    public void setRotateDegree(final int degree) {
        if(mAniView != null && mAniView.isLoop() && mAniView.isAnimating()) {
            mAniView.pauseAnimation();
            mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    mAniView.resumeAnimation();
                }
            }, 300L);
        }else {
            cancelLottieAnimationWithDelay(17*1l);
        }
        mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                rotateLayout(degree);
            }
        });
    }

    /**
     * Applies the pixel box from setCoord as this layout's start margin, top margin and size. The
     * layout params must be FrameLayout.LayoutParams for the cast to succeed. If the child holds
     * RelativeLayout params, it is centered in its parent before the same params object is applied
     * to it.
     */
    public void setAniViewLayoutParams() {
        ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if(params != null) {
            params.setMarginStart(mLeft);
            params.topMargin = mTop;
            params.width = mWidth;
            params.height = mHeight;
            setLayoutParams(params);
        }

        if(mAniView != null) {
            ViewGroup.LayoutParams layoutParams = mAniView.getLayoutParams();
            if(layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            params.width = mWidth;
            params.height = mHeight;
            mAniView.setLayoutParams(params);
        }
    }

    public void setPosition(final float left, final float top, final float width, final float height) {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // An unchanged box after the first load skips the work, so repeated calls cause no
                // hide-and-show flicker.
                if (mLoaded && isSamePos(left, top, width, height)) {
                    return;
                }

                // The layout is hidden and the GL view shown while the box changes, so no stale
                // lottie frame stays on screen.
                LottieRotateLayoutWrapper.this.setVisibility(View.GONE);
                mInf.setGLViewVisible(true,false);
                // Must run before setAniViewLayoutParams, which reads the mLeft, mTop, mWidth and
                // mHeight values recomputed here.
                LottieRotateLayoutWrapper.this.setRenderPos(left, top, width, height);

                if(LottieRotateLayoutWrapper.this.getParent() == null) {
                    ((ViewGroup)mInf.getSCInf().getAniView()).addView(LottieRotateLayoutWrapper.this);
                }

                LottieRotateLayoutWrapper.this.setAniViewLayoutParams();

                // In swivel state, orientation is read with getOrientationDegree(false) rather
                // than the default overload.
                int deg = (mInf.getSCInf().isSwivelState()) ?
                        mInf.getSCInf().getOrientationDegree(false) :
                        mInf.getSCInf().getOrientationDegree();
                LottieRotateLayoutWrapper.this.rotateLayout(deg);

                mLoaded = true;
            }
        });
    }

    public void setRenderPos(float left, float top, float width, float height) {
        mPos.set(left,top,width,height);

        setCoord();
    }

    /**
     * Float.compare is exact, so 0.0f and -0.0f count as different and NaN matches NaN. Any tiny
     * change forces a relayout.
     */
    public boolean isSamePos(float left, float top, float width, float height) {
        //currently, we consider left, top, width, height as position info., which can be changed.
        return Float.compare(mPos.left, left) == 0
                && Float.compare(mPos.top, top) == 0
                && Float.compare(mPos.width, width) == 0
                && Float.compare(mPos.height, height) == 0;
    }

    public void setCoord() {
        //get gl view render coordination
        Position scOpen = mInf.getSCInf().getGLCtx().getScreenBound();
        // An unavailable bound leaves the previous pixel values in place.
        if(scOpen == null || scOpen.width == 0 || scOpen.height == 0) {
            CamLog.w("CameraApp", "##[Lottie] screenBound is unavailable, return.");
            return;
        }

        int[] lcdSize = Utils.getLCDsize(this.getContext(), true);
        int viewW = lcdSize[1];
        int viewH = lcdSize[0];

        // Pixels per GL unit on each axis. For example, a screen bound of 2.0 by 4.0 with viewW
        // 1080 and viewH 2160 gives 540 on both axes.
        float realPixPerGLWPixX = viewW / scOpen.width;
        float realPixPerGLWPixY = viewH / scOpen.height;

        // The GL origin is at the center with y pointing up. Continuing the example, left -0.8,
        // top 1.0, width 1.0 and height 0.5 give mLeft round(0.2*540)=108, mTop
        // round(1.0*540)=540, mWidth 540 and mHeight 270.
        mLeft = Math.round((mPos.left + scOpen.width/2) * realPixPerGLWPixX);
        mTop = Math.round((scOpen.height/2 - mPos.top) * realPixPerGLWPixY);
        mWidth = Math.round(mPos.width * realPixPerGLWPixX);
        mHeight = Math.round(mPos.height * realPixPerGLWPixY);

        if(mInf.getSCInf().getActCtx().getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts the start margin counts from the right edge, so the box is
            // mirrored. In the example, 1080-540-108=432.
            mLeft = viewW - mWidth - mLeft;
        }
    }

    public boolean isLottieAnimating() {
        return mAniView != null ? mAniView.isAnimating(): false;
    }

    public void setLottieAnimationLoop(boolean loop) {
        if(mAniView == null) {
            return;
        }
        mAniView.setLoop(loop);
    }

    public boolean isLottieAnimationLoop() {
        if(mAniView == null) {
            return false;
        }
        return mAniView.isLoop();
    }

    public boolean isAnimDrawingStarted() {
        // True only between the first frame update after start and the next reset, which happens
        // on play, end, cancel or resetAniFlags.
        return mAniDrawingStarted && mAniStarted;
    }

    public void resetAniFlags() {
        mAniStarted = false;
        mAniDrawingStarted = false;
    }

    public void playLottieAnimation(String fileName) {
        // A null listener installs the default listener, and speed 0 keeps the current speed.
        playLottieAnimation(fileName, null, 0);
    }

    public void playLottieAnimation(final String fileName, final Animator.AnimatorListener listener, final float speed) {
        // These checks run on the caller's thread. mAniView is checked again on the UI thread
        // because unbind may clear it in between.
        if(fileName == null || mAniView == null) {
            CamLog.w("CameraApp", "##[Lottie] animation file is null, return.");
            return;
        }
        if(!mLoaded) {
            CamLog.w("CameraApp", "##[Lottie] mAniView is not loaded, return.");
            return;
        }

        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if(mAniView == null) {
                    return;
                }

                resetAniFlags();

                // The default path cancels any pending hide, shows the layout and replaces every
                // animator listener. A caller's listener is instead added beside the existing
                // ones, with visibility left unchanged.
                if(listener == null) {
                    mInf.getSCInf().removePostRunnable(mHideViewRunnable);
                    LottieRotateLayoutWrapper.this.setVisibility(View.VISIBLE);
                    mAniView.removeAllAnimatorListeners();
                    mAniView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            mAniStarted = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The GL view is shown again before the layout is hidden 17 ms later.
                            // The update listeners are then dropped until the next play.
                            resetAniFlags();
                            mInf.setGLViewVisible(true,true);

                            //hide the view after a short delay
                            mInf.getSCInf().postOnUiThread(mHideViewRunnable, 17l);
                            mAniView.removeAllUpdateListeners();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            resetAniFlags();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                            if (mInf instanceof LottieWrapperManualInf) {
                                ((LottieWrapperManualInf)mInf).onAnimationRepeat();
                            }
                        }
                    });
                } else {
                    mAniView.addAnimatorListener(listener);
                }

                // Replaced on each play so that only one update listener drives the
                // start-of-drawing step.
                mAniView.removeAllUpdateListeners();
                mAniView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if(valueAnimator != null && valueAnimator.getAnimatedValue() != null) {
                            Float.valueOf(valueAnimator.getAnimatedValue().toString()).floatValue();
                            // The GL view is hidden only once per play, at the first update after
                            // start. For QFL interfaces, the selection update is posted after that
                            // point.
                            if(mAniStarted && !mAniDrawingStarted) {
                                mAniDrawingStarted = true;
                                mInf.setGLViewVisible(false,true);
                                if(mInf instanceof LottieWrapperQFLInf) {
                                    mInf.getSCInf().postOnUiThread(new HandlerRunnable(LottieRotateLayoutWrapper.this) {
                                        @Override
                                        public void handleRun() {
                                            ((LottieWrapperQFLInf) mInf).updateSelIdxAfterPlayAnimation();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });

                // Progress is reset before the new file loads, and restart mode replays from the
                // beginning on each repeat.
                mAniView.setProgress(0f);
                mAniView.setAnimation(fileName);
                mAniView.setRepeatMode(ValueAnimator.RESTART);
                if (Float.compare(speed, 0f) != 0)
                    mAniView.setSpeed(speed);
                mAniView.playAnimation();
            }
        });
    }

    public void cancelLottieAnimation() {
        cancelLottieAnimationWithDelay(0);
    }

    /**
     * Two independent posts are made. The UI-thread task cancels, clears the flags and shows the
     * GL view. The delayed task hides the layout if it is still visible.
     */
    public void cancelLottieAnimationWithDelay(long delayMillis) {
        if(mAniView == null) {
            return;
        }

        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if(mAniView == null) {
                    return;
                }

                mAniView.cancelAnimation();
                resetAniFlags();
                mInf.setGLViewVisible(true,true);
            }
        });

        mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if(LottieRotateLayoutWrapper.this.getVisibility() == View.VISIBLE) {
                    LottieRotateLayoutWrapper.this.setVisibility(View.GONE);
                }
            }
        }, delayMillis);
    }

    /**
     * Runs on the caller's thread. It neither shows the GL view nor hides this layout.
     */
    public void cancelLottieAnimationDirectly() {
        if(mAniView != null) {
            mAniView.cancelAnimation();
            resetAniFlags();
        }
    }

    public void resumeLottieAnimation() {
        if (mAniView != null) {
            mAniView.resumeAnimation();
        }
    }

    public void pauseLottieAnimation() {
        if (mAniView != null) {
            mAniView.pauseAnimation();
        }
    }

    public void setSpeed(float speed) {
        if(mAniView != null) {
            mAniView.setSpeed(speed);
        }
    }

    /**
     * A single instance, so that playLottieAnimation can remove a hide that onAnimationEnd has
     * posted but not yet run.
     */
    private HandlerRunnable mHideViewRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            LottieRotateLayoutWrapper.this.setVisibility(View.GONE);
        }
    };
}
