/*
 * GLAnimator.start calls onAnimatorAdd and endAnimation calls onAnimatorRemove, each passing the
 * animator itself.
 */
package com.lge.camera.gl.utils.animator;

public interface GLAnimatorAddable {
    public void onAnimatorAdd(GLAnimator animator);

    public void onAnimatorRemove(GLAnimator animator);

}
