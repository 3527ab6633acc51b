/*
 * GLAnimator calls onAnimationStart from start() and onAnimationEnd from endAnimation(), passing
 * itself.
 */
package com.lge.camera.gl.utils.animator;

public interface AnimatorListener {

    public void onAnimationStart(GLAnimator glAnimator);

    public void onAnimationEnd(GLAnimator glAnimator);
}
