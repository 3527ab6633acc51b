/*
 * Factory mapping each TYPE to its GLAnimator subclass, each bound to the given GLAnimatorAddable.
 */
package com.lge.camera.gl.utils.animator;

public class GLAnimatorCreator {
    /**
     * Each constant carries an index, 0 through 9 in declaration order.
     */
    public static enum TYPE {
        NONE(0),
        ALPHA(1),
        SCALE_X(2),
        SCALE_Y(3),
        SCALE(4),
        ROTATE(5),
        TRANSLATE_X(6),
        TRANSLATE_Y(7),
        RESIZE_X(8),
        RESIZE_Y(9);

        private int mIdx = 0;
        TYPE(int idx) {

            mIdx = idx;
        }
    }

    public static GLAnimator create(GLAnimatorAddable animatorAddable, TYPE type){
        // A null type throws NullPointerException from the switch itself.
        switch (type){
            case ALPHA:
                return new GLAnimatorAlpha(animatorAddable);
            case SCALE:
                return new GLAnimatorScaler(animatorAddable);
            case SCALE_X:
                return new GLAnimatorScalerX(animatorAddable);
            case SCALE_Y:
                return new GLAnimatorScalerY(animatorAddable);
            case RESIZE_X:
                // Both resize types share GLAnimatorResize; the flag picks which TYPE it reports.
                return new GLAnimatorResize(animatorAddable, true);
            case RESIZE_Y:
                return new GLAnimatorResize(animatorAddable, false);
            case TRANSLATE_X:
                return new GLAnimatorTranslateX(animatorAddable);
            case TRANSLATE_Y:
                return new GLAnimatorTranslateY(animatorAddable);
            case ROTATE:
                return new GLAnimatorRotation(animatorAddable);
        }
        // NONE reaches here and yields an alpha animator whose getType reports ALPHA, not NONE.
        return new GLAnimatorAlpha(animatorAddable);
    }
}
