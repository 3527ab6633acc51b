/*
 * Draws a thumb from a normal texture and a mask texture, with a coloured span that follows a
 * progress value. Setup loads both textures at normal and 1.5x scale and normalizes the start and
 * end of the range. onPreDraw builds the textures, sets the matrices and derives the current mask
 * position from the progress. onDraw binds the normal and mask pair, or the scaled pair while
 * pressed, to texture units 0 and 1 and passes the mask data to the shader. setPressed animates
 * the scale between 1.0 and 1.5, and onUnbind deletes the three extra textures.
 */
package com.lge.camera.gl.glbase;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class GLProgressThumb extends GLViewBase {
    private GLTextureWrapper mMaskTexture;
    private GLTextureWrapper mNormalScaleTexture;
    private GLTextureWrapper mMaskScaleTexture;

    /**
     * Holds the start, current and end positions, each a fraction of maxRange.
     */
    private float[] maskData = new float[3];
    private float coloringRange = 0.0f;
    private float percent = 0.0f;

    public GLProgressThumb(GLViewBaseInf inf) {
        super(inf);
        mMaskTexture = new GLTextureWrapper(toString());
        mNormalScaleTexture = new GLTextureWrapper(toString());
        mMaskScaleTexture = new GLTextureWrapper(toString());
    }

    public void setImageAndMaksResource(int normal, int mask, int startRange, int endRange, int maxRange) {
        mNormalCache.setDrawable(normal, mInf);
        mMaskTexture.setDrawable(mask, mInf);

        // The 1.5 factor matches the pressed scale, and these copies are bound while pressed.
        mNormalScaleTexture.setDrawable(normal, mInf, 1.5f);
        mMaskScaleTexture.setDrawable(mask, mInf, 1.5f);

        // The float cast avoids integer division. Example: start 20, end 80, max 100 gives 0.2,
        // 0.8 and coloringRange 0.6.
        maskData[0] = startRange / (float) maxRange;
        maskData[2] = endRange / (float) maxRange;

        coloringRange = maskData[2] - maskData[0];
    }

    @Override
    public void onPreDraw(AniInfo ani) {
        super.onPreDraw(ani);

        // The scaled textures are built only in a pass where building the mask texture reports
        // true. Rendering duration is raised to at least 33 ms at the same time.
        if (mMaskTexture.buildTexture()) {
            mDurationForRendering = Math.max(mDurationForRendering, 33L);
            mNormalScaleTexture.buildTexture();
            mMaskScaleTexture.buildTexture();
        }

        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);

        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0.0f);

        // While pressed, a fixed 1.5 scale replaces the animator value. mMyPosition is scaled too,
        // so its bounds match the drawn size.
        if (isPressed()) {
            Matrix.scaleM(mScaleMatrix, 0, 1.5f, 1.5f, 1.0f);
            mMyPosition.scale(1.5f, 1.5f);
        } else {
            Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1.0f);
            mMyPosition.scale(mAniInfo.mScaleX, mAniInfo.mScaleY);
        }

        mViewTintColor[3] = mAniInfo.mAlpha;

        if (mVertexBuffer != null) {
            mVertexBuffer.position(0);
        }

        if (mIndexBuffer != null) {
            mIndexBuffer.position(0);
        }

        if (mTextureBuffer != null) {
            mTextureBuffer.position(0);
        }

        // Shader visibility flag at index 3; GLSeekBarLineBar uses index 4.
        mAfterEffectArray[3] = isVisible() ? 1.0f : 0.0f;

        // Current mask position is start + percent * range. Example: percent 0.5 gives 0.2 + 0.3 =
        // 0.5. Because it is computed here, a new progress shows on the next pre-draw.
        float maskMove = percent * coloringRange;
        maskData[1] = maskData[0] + maskMove;

    }

    @Override
    public void onDraw(float[] mvpMatrix, float angle, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        // A zero angle leaves the rotate matrix at identity, so the thumb is drawn unrotated
        // whatever angle is passed.
        Matrix.rotateM(mRotateMatrix, 0, 0.0f, 0.0f, 0.0f, 1.0f);

        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, mvpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
        glUniform1f(program.uColorDecision, 1.0f);
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(program.uMorphRatio, 0f);

        // Unit 0 carries the image and unit 1 the mask, matching the sampler indices set right
        // after each bind.
        if (isPressed()) {
            glActiveTexture(GLES20.GL_TEXTURE0);
            glBindTexture(GLES20.GL_TEXTURE_2D, mNormalScaleTexture.mTextureHandle);
            glUniform1i(program.uTexture, 0);

            glActiveTexture(GLES20.GL_TEXTURE1);
            glBindTexture(GLES20.GL_TEXTURE_2D, mMaskScaleTexture.mTextureHandle);
            glUniform1i(program.uMaskTexture, 1);
        } else {
            glActiveTexture(GLES20.GL_TEXTURE0);
            glBindTexture(GLES20.GL_TEXTURE_2D, mNormalCache.mTextureHandle);
            glUniform1i(program.uTexture, 0);

            glActiveTexture(GLES20.GL_TEXTURE1);
            glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture.mTextureHandle);
            glUniform1i(program.uMaskTexture, 1);
        }

        glUniform1fv(program.uMaskData, 3, maskData, 0);

        glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
        glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(program.aCoord);

        glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(program.aTexCoord);

        glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed) {
            // Pressing grows the thumb from 1.0 to 1.5 over 150 ms and sets mIsTouched only when
            // the animation ends.
            startAnimator(1.0f, 1.5f, GLAnimatorCreator.TYPE.SCALE, 150L, new AnimatorListener() {
                @Override
                public void onAnimationEnd(GLAnimator glAnimator) {
                    mIsTouched = true;
                }

                @Override
                public void onAnimationStart(GLAnimator glAnimator) {
                }
            });
        } else {
            // Releasing clears the pressed state first, so onPreDraw switches back to the animator
            // scale that shrinks from 1.5 to 1.0.
            super.setPressed(false);
            startAnimator(1.5f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150L, null);
        }
    }

    /**
     * Automatically scales the change
     *
     * @param value 0.0 ~ 1.0
     */
    public void setProgress(float value) {
        // Not clamped, so a value outside 0..1 pushes the current mask position past the start or
        // end.
        this.percent = value;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        mMaskScaleTexture.deleteTexture();
        mNormalScaleTexture.deleteTexture();
        mMaskTexture.deleteTexture();
    }
}
