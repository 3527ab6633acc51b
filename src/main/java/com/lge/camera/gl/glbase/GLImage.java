/*
 * Draws an image as a textured quad in the same way as GLBtn. It differs in three ways: a fixed
 * scale is multiplied into the animated scale, the shared rotation is applied only when
 * mIsRotatable is set, and the quad is always colored with mViewTintColor. It claims touch events
 * only when marked touchable, and it loads its normal image from a drawable resource.
 */
package com.lge.camera.gl.glbase;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLImage extends GLViewBase {
    /**
     * A fixed scale set by setScale and multiplied by the animation scale in onPreDraw.
     */
    protected float mScaleX = 1.0f;
    protected float mScaleY = 1.0f;
    /**
     * Returned by onTouchEvent; false by default, so the image does not claim touches.
     */
    private boolean mIsTouchable = false;

    public GLImage(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onInitialize() {
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        super.onInitialize();
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        // For example, mScaleX 0.5 with an animation scale of 2 gives a final x scale of 1.0.
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX * mScaleX, mAniInfo.mScaleY * mScaleY, 1.0f);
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
    }

    @Override
    public void onDraw(float[] vpMatrixFromCommon, float rotateAmountFromCommon, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (isVisible() == false) {
            return;
        }
        // A non-rotatable image stays unrotated whatever the shared rotation is.
        float rotation = mIsRotatable ? rotateAmountFromCommon : 0.0f;
        Matrix.rotateM(mRotateMatrix, 0, rotation, 0, 0, 1);
        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrixFromCommon, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
        glUniform1f(program.uColorDecision, 1.0f);
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(program.uMorphRatio, 0.0f);
        glActiveTexture(GLES20.GL_TEXTURE0);
        glUniform1i(program.uTexture, 0);
        glBindTexture(GLES20.GL_TEXTURE_2D, getTextureHandle());
        // There is no disabled color here, so the animated alpha always applies.
        glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
        if (mVertexBuffer != null) {
            glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        }
        glEnableVertexAttribArray(program.aCoord);
        if (mTextureBuffer != null) {
            glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        }
        glEnableVertexAttribArray(program.aTexCoord);
        if (mIndexBuffer != null) {
            glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        }
        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
    }

    public void setImageResource(int resId) {
        // Loads through the activity context and requests a redraw. Unlike the GLBtn setters, it
        // does not guard against an id of 0 or less.
        mNormalCache.setDrawable(resId, getSCInf().getActCtx());
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] pos) {
        return mIsTouchable;
    }

    public void setTouchable(boolean value) {
        mIsTouchable = value;
    }

    /**
     * Takes effect at the next onPreDraw; no redraw is requested here.
     */
    public void setScale(float scale_x, float scale_y) {
        mScaleX = scale_x;
        mScaleY = scale_y;
    }
}
