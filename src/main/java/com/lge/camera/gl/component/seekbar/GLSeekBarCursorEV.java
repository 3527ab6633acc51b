/*
 * Cursor variant with a caller-set alpha and animated press feedback. After the base onPreDraw
 * sets the tint alpha from the animation, it is replaced with mAlpha, so setAlpha decides the
 * alpha. Pressing grows the scale from 1 to 1.5 over 150 ms and sets mIsTouched when that ends.
 * Releasing calls the base setPressed and shrinks the scale from 1.5 back to 1.
 */
package com.lge.camera.gl.component.seekbar;

import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class GLSeekBarCursorEV extends GLSeekBarCursor {
    private float mAlpha = 1.0f;

    public GLSeekBarCursorEV(GLViewBaseInf glInf) {
        super(glInf);
    }
    
    public void setAlpha (float alpha) {
        mAlpha = alpha;
    }
    
    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // Replaces the alpha the base class just took from the animation.
        mViewTintColor[3] = mAlpha;
    }
    
    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        setBlendFunc(false);
        super.onDraw(vpMatrix, zRotation, program, renderProgramStencil);
        setBlendFunc(true);
    }
    
    @Override
    public void setPressed(boolean isPressed) {
        if(isPressed) {
            // Does not call the base setPressed; mIsTouched becomes true only once the 150 ms
            // growth has ended.
            startAnimator(1.f, 1.5f, GLAnimatorCreator.TYPE.SCALE, 150, new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                }
                
                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    mIsTouched = true;
                    
                }
            });
        } else {
            super.setPressed(isPressed);
            // The scale is forced to 1.5 first, so the shrink starts from full size even if the
            // growth was cut short.
            mAniInfo.mScaleX = 1.5f;
            mAniInfo.mScaleY = 1.5f;
            startAnimator(1.5f, 1.f, GLAnimatorCreator.TYPE.SCALE, 150, null);
        }
    }
}
