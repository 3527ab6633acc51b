/*
 * Reads an animator's current value for a given animation type, with a fallback when no animator
 * exists: 1.0 for scale, resize and alpha, 0 for rotation, and the layout edge for translation.
 * moveByCenterPoint then moves a Position along one axis.
 */
package com.lge.camera.gl.utils.animator;

import com.lge.camera.gl.glbase.Position;

public class GLAnimatorUtil {
    /**
     * Translation types are not handled here and throw; they need the overload that takes a
     * Position.
     */
    public static float getCurrValue(GLAnimator animator, GLAnimatorCreator.TYPE animateType) {
        switch (animateType) {
            case SCALE_X:
            case SCALE_Y:
            case SCALE:
            case RESIZE_X:
            case RESIZE_Y:
                return animator != null ? animator.getCurrValue(): 1.0f;
            case ALPHA:
                return animator != null ? animator.getCurrValue(): 1.0f;
            case ROTATE:
                return animator != null ? animator.getCurrValue(): 0.0f;
            default:
                throw new IllegalArgumentException("animator type error");
        }
    }

    /**
     * layoutPos is read only when animator is null, and it must then be non-null.
     */
    public static float getCurrValue(GLAnimator animator, GLAnimatorCreator.TYPE animateType, Position layoutPos) {
        switch (animateType) {
            case TRANSLATE_X:
                return animator != null ? animator.getCurrValue(): layoutPos.left;
            case TRANSLATE_Y:
                return animator != null ? animator.getCurrValue(): layoutPos.top;
            default:
                throw new IllegalArgumentException("animator type error");
        }
    }

    /**
     * The animator value is used as the new center on one axis, not as the left or top edge. The
     * other axis keeps its current center. A null animator leaves layoutPos unchanged.
     */
    public static void moveByCenterPoint(GLAnimator animator, GLAnimatorCreator.TYPE animateType, Position layoutPos) {
        switch (animateType) {
            case TRANSLATE_X:
                if(animator != null) {
                    layoutPos.moveByCenterPoint(animator.getCurrValue(),layoutPos.centerY());
                }
                break;
            case TRANSLATE_Y:
                if(animator != null) {
                    layoutPos.moveByCenterPoint(layoutPos.centerX(), animator.getCurrValue());
                }
                break;
            default:
                throw new IllegalArgumentException("animator type error");
        }
    }
}
