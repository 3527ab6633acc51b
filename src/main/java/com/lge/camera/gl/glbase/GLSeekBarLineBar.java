/*
 * Draws the seek bar line as a textured quad and passes a three-value range uniform to the shader.
 * onPreDraw rebuilds the translate and scale matrices from the position and animation, sets the
 * visibility flag at index 4 of mAfterEffectArray, and rewinds the buffers. onDraw skips invisible
 * bars, rotates by the angle only when the bar is rotatable, picks the disabled or tint color,
 * uploads the range and draws. setRangeData only stores values that the next onDraw reads.
 */
package com.lge.camera.gl.glbase;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLSeekBarLineBar extends GLImage {
    /**
     * Holds startX, endX and halfSize, in that order, for the shader's uRangeData.
     */
    private float[] mRangeData = new float[3];

    public GLSeekBarLineBar(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onPreDraw(AniInfo ani) {
        super.onPreDraw(ani);

        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);

        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0.0f);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1.0f);
        mViewTintColor[3] = mAniInfo.mAlpha;

        mAfterEffectArray[4] = isVisible() ? 1.0f : 0.0f;

        // Rewinding to 0 makes the attribute pointers and the index draw read each buffer from its
        // start.
        if (mVertexBuffer != null) {
            mVertexBuffer.position(0);
        }

        if (mIndexBuffer != null) {
            mIndexBuffer.position(0);
        }

        if (mTextureBuffer != null) {
            mTextureBuffer.position(0);
        }
    }

    @Override
    public void onDraw(float[] mvpMatrix, float angle, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) {
            return;
        }
        // A non-rotatable bar ignores the screen angle.
        final float oldItemAngle = mIsRotatable ? angle : 0.0f;

        // Rotates the matrix that onPreDraw reset to identity; without that reset the rotation
        // would pile up on every call.
        Matrix.rotateM(mRotateMatrix, 0, oldItemAngle, 0.0f, 0.0f, 1.0f);

        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, mvpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
        glUniform1f(program.uColorDecision, 1.0f);
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(program.uMorphRatio, 0f);

        glActiveTexture(GLES20.GL_TEXTURE0);
        glUniform1i(program.uTexture, 0);
        glBindTexture(GLES20.GL_TEXTURE_2D, getTextureHandle());

        // A disabled bar takes the fixed disable color in place of the tint, which carries the
        // animated alpha.
        if (!mIsEnabled) {
            glVertexAttrib4fv(program.aColor, mDisableColor, 0);
        } else {
            glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
        }

        glUniform1fv(program.uRangeData, 3, mRangeData, 0);

        glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(program.aCoord);

        glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(program.aTexCoord);

        glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);
    }

    /**
     * No validation is done here.
     */
    public void setRangeData(float startX, float endX, float halfSize) {
        mRangeData[0] = startX;
        mRangeData[1] = endX;
        mRangeData[2] = halfSize;
    }
}
