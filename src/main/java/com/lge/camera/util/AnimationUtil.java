/*
 * Starts Android view animations for the camera modes and ties them to the view's visibility.
 * startShowingAnimation wraps the caller's listener so the view gets its final visibility before
 * that listener runs. The detail-view show and hide share one builder that combines a centred
 * scale with a fade. The auto-framing set schedules its fade after the zoom and the shutter
 * effect, and the panorama preview slides in by one view size. Every method does nothing for a
 * null view.
 */
package com.lge.camera.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * View animations shared by the modes: fade in/out with the visibility change, the detail-view
 * pop, the auto-framing zoom and the panorama mini preview.
 */
public class AnimationUtil {
    /**
     * Scale at the small end of the detail-view animation: the view grows from this to 1 on show
     * and shrinks back to it on hide.
     */
    private static final float DETAIL_VIEW_SCALE = 0.8f;

    /**
     * Fades the view in (VISIBLE) or out (INVISIBLE at the end).
     */
    public static void startShowingAnimation(View view, boolean show, long duration, Animation.AnimationListener listener) {
        // Passes true, so a view that already has the target visibility is not animated.
        startShowingAnimation(view, show, duration, listener, true);
    }

    /**
     * With skipIfSame, a view that already has the target visibility is left alone (the listener
     * is not called).
     */
    public static void startShowingAnimation(final View view, final boolean show, long duration, final Animation.AnimationListener listener, boolean skipIfSame) {
        if (view == null) {
            return;
        }
        final int target = show ? View.VISIBLE : View.INVISIBLE;
        // The getAnimation check means a view that is still VISIBLE but fading out gets a fade-in
        // when show is true; it is not skipped.
        if (skipIfSame && view.getVisibility() == target && view.getAnimation() == null) {
            return;
        }
        // Any running animation is cancelled so two fades do not overlap.
        view.clearAnimation();
        AlphaAnimation ani = show ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
        ani.setDuration(duration);
        ani.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            public void onAnimationEnd(Animation animation) {
                // The final visibility is set before the caller's listener runs, so that listener
                // already sees VISIBLE or INVISIBLE.
                view.setVisibility(target);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        // The view must be visible for the fade to draw. When hiding, it stays VISIBLE until
        // onAnimationEnd makes it INVISIBLE.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(ani);
    }

    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha, long duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Unlike startShowingAnimation, this leaves visibility to the caller.
        AlphaAnimation ani = new AlphaAnimation(fromAlpha, toAlpha);
        ani.setDuration(duration);
        ani.setAnimationListener(listener);
        view.startAnimation(ani);
    }

    private static AnimationSet makeDetailViewAnimation(boolean show, long duration) {
        // With true, the scale and the fade share the set's decelerate interpolator, and
        // setDuration below applies to both.
        AnimationSet set = new AnimationSet(true);
        float from = show ? DETAIL_VIEW_SCALE : 1.0f;
        float to = show ? 1.0f : DETAIL_VIEW_SCALE;
        // Pivots at 0.5 of the view's own width and height keep the scale centred.
        set.addAnimation(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(show ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }

    /**
     * The detail view grows from 80% while it fades in.
     */
    public static void startDetailViewShowAnimation(View view, long duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AnimationSet set = makeDetailViewAnimation(true, duration);
        set.setAnimationListener(listener);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(set);
    }

    /**
     * The reverse of the show animation; the view keeps its visibility, the listener hides it.
     */
    public static void startDetailViewHideAnimation(View view, long duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AnimationSet set = makeDetailViewAnimation(false, duration);
        // Without fill-after the view would jump back to full size and opacity at the end, before
        // the listener hides it.
        set.setFillAfter(true);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }

    /**
     * The framed area grows by (toX, toY) while it moves by the deltas to the preview centre, then
     * fades out after the shutter effect.
     */
    public static void startAutoFramingAnimation(View view, float toX, float toY, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration, long hideDuration, long shutterDuration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1.0f, toX, 1.0f, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        // The deltas are pixels, because this constructor takes absolute values.
        TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(duration);
        AlphaAnimation hide = new AlphaAnimation(1.0f, 0.0f);
        // Timeline: scale and move for duration, hold for shutterDuration, then fade for
        // hideDuration. With 500, 200 and 300 ms the fade runs from 700 to 1000 ms.
        hide.setStartOffset(duration + shutterDuration);
        hide.setDuration(hideDuration);
        set.addAnimation(scale);
        set.addAnimation(translate);
        set.addAnimation(hide);
        // Fill-after keeps the view faded out and in its zoomed place after the set ends.
        set.setFillAfter(true);
        set.setAnimationListener(listener);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(set);
    }

    public static void startAutoFramingShutterAnimation(View view, float fromAlpha, float toAlpha, long duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Made visible first because startAlphaAnimation leaves visibility as it is.
        view.setVisibility(View.VISIBLE);
        startAlphaAnimation(view, fromAlpha, toAlpha, duration, listener);
    }

    /**
     * The mini preview slides in from the side the capture moves away from; at 90 and 270
     * degrees the slide runs vertically.
     */
    public static void startPanoPreviewAnimation(View view, boolean isForward, int degree, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // With RELATIVE_TO_SELF, -1.0 starts the view one full width to the left, or one full
        // height above. Forward slides from there and backward from the opposite side, always
        // ending at the view's own place.
        float from = isForward ? -1.0f : 1.0f;
        // Any other degree, for example 0 or 180, slides horizontally.
        boolean vertical = degree == 90 || degree == 270;
        TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, vertical ? 0.0f : from, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, vertical ? from : 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The slide always lasts 300 ms, whatever the direction.
        ani.setDuration(300);
        ani.setAnimationListener(listener);
        view.startAnimation(ani);
    }
}
