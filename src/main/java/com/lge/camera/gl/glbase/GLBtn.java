/*
 * Draws a button as a textured quad with OpenGL ES 2.0. onPreDraw rebuilds the translate, scale
 * and rotate matrices from the view's position and the current animation info, and rewinds the
 * vertex, index and texture buffers. onDraw then adds the shared rotation, uploads the matrices,
 * effect values and color to the shader program, and draws the square's indices. The setters fill
 * the normal, pressed and selected image caches from a single drawable resource, from an icon
 * composited over a background, or from a nine-patch rendered into a bitmap of a given size.
 * onPreDraw has to run before each onDraw, because onDraw rotates the matrix that onPreDraw
 * resets.
 */
package com.lge.camera.gl.glbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lge.camera.app.CtxInf;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.DP;

public class GLBtn extends GLViewBase {
    public GLBtn(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onInitialize() {
        // Start from identity so the matrices hold no stale transform before the first onPreDraw
        // rebuilds them.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        super.onInitialize();
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // All three matrices are reset every frame because translateM, scaleM and rotateM multiply
        // into the matrix they are given; without the reset the transforms would pile up from
        // frame to frame.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1.0f);
        // The animation alpha goes into the tint's fourth component. onDraw only sends the tint
        // while the button is enabled, so a disabled button ignores alpha animation.
        mViewTintColor[3] = mAniInfo.mAlpha;
        // Each buffer is rewound to position 0 because glVertexAttribPointer and glDrawElements
        // read from the buffer's current position.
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
        // The rotation is added on top of the identity set in onPreDraw. Unlike GLImage, the
        // button always applies the shared rotation and does not check mIsRotatable.
        Matrix.rotateM(mRotateMatrix, 0, rotateAmountFromCommon, 0, 0, 1);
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
        // A disabled button is drawn with mDisableColor as a constant vertex color instead of the
        // animated tint.
        if (mIsEnabled == false) {
            glVertexAttrib4fv(program.aColor, mDisableColor, 0);
        } else {
            glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
        }
        if (mVertexBuffer != null) {
            glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        }
        glEnableVertexAttribArray(program.aCoord);
        if (mTextureBuffer != null) {
            glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        }
        glEnableVertexAttribArray(program.aTexCoord);
        // Six-or-so indices are not hard-coded: the count comes from
        // CameraGLUtils.SQUARE_INDICES.length as unsigned shorts. Nothing is drawn without an
        // index buffer, and the attribute arrays are still disabled afterwards so the next view
        // starts with them off.
        if (mIndexBuffer != null) {
            glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        }
        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);
    }

    /**
     * A resource id of 0 or less means "none". The normal cache gets the background alone, the
     * icon composited over the background, or the icon alone, and stays untouched when both ids
     * are 0 or less. The pressed and selected caches change only when their own id is above 0; for
     * example, (bg 5, normal 7, pressed 0, selected 0) replaces only the normal image.
     */
    public void setImageSrcAndBg(int backgroundResId, int normalResId, int pressedResId, int selectedResId) {
        if (normalResId <= 0) {
            if (backgroundResId > 0) {
                mNormalCache.setDrawable(backgroundResId, mInf);
            }
        } else if (backgroundResId > 0) {
            mNormalCache.setCompositeDrawable(normalResId, backgroundResId, mInf);
        } else {
            mNormalCache.setDrawable(normalResId, mInf);
        }
        if (pressedResId > 0) {
            if (backgroundResId > 0) {
                mPressedCache.setCompositeDrawable(pressedResId, backgroundResId, mInf);
            } else {
                mPressedCache.setDrawable(pressedResId, mInf);
            }
        }
        if (selectedResId > 0) {
            if (backgroundResId > 0) {
                mSelectedCache.setCompositeDrawable(selectedResId, backgroundResId, mInf);
            } else {
                mSelectedCache.setDrawable(selectedResId, mInf);
            }
        }
    }

    /**
     * Applies the same normal-cache rule as the four-argument form and leaves the pressed and
     * selected caches as they were.
     */
    public void setImageSrcAndBg(int backgroundResId, int normalResId) {
        if (normalResId <= 0) {
            if (backgroundResId > 0) {
                mNormalCache.setDrawable(backgroundResId, mInf);
            }
        } else if (backgroundResId > 0) {
            mNormalCache.setCompositeDrawable(normalResId, backgroundResId, mInf);
        } else {
            mNormalCache.setDrawable(normalResId, mInf);
        }
    }

    /**
     * Unlike the four-argument form, a background alone (pressed id 0 or less) still fills the
     * pressed cache.
     */
    public void setPressedSrcAndBg(int backgroundResId, int pressedResId) {
        if (pressedResId <= 0) {
            if (backgroundResId > 0) {
                mPressedCache.setDrawable(backgroundResId, mInf);
            }
        } else if (backgroundResId > 0) {
            mPressedCache.setCompositeDrawable(pressedResId, backgroundResId, mInf);
        } else {
            mPressedCache.setDrawable(pressedResId, mInf);
        }
    }

    /**
     * The nine-patch is stretched to width by height and stored as a bitmap, then a redraw is
     * requested; an id of 0 or less does nothing.
     */
    public void setNinePatchImgSrc(int resId, int width, int height) {
        if (resId > 0) {
            mNormalCache.setBitmap(getNinePatchDrawable(resId, mInf, width, height));
            requestRender();
        }
    }

    public void setNinePatchPressedImgSrc(int resId, int width, int height) {
        if (resId > 0) {
            mPressedCache.setBitmap(getNinePatchDrawable(resId, mInf, width, height));
            requestRender();
        }
    }

    public void setNinePatchSelectedImgSrc(int resId, int width, int height) {
        if (resId > 0) {
            mSelectedCache.setBitmap(getNinePatchDrawable(resId, mInf, width, height));
            requestRender();
        }
    }

    /**
     * Draws the nine-patch with bounds (0, 0, width, height) into a new ARGB_8888 bitmap. The cast
     * throws ClassCastException if the resource is not a NinePatchDrawable, and createBitmap
     * throws IllegalArgumentException when width or height is 0 or less.
     */
    protected Bitmap getNinePatchDrawable(int rid, Context c, int width, int height) {
        NinePatchDrawable d = (NinePatchDrawable) c.getDrawable(rid);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Same as the Context overload, except the drawable is resolved through DP.get(inf).
     */
    protected Bitmap getNinePatchDrawable(int rid, CtxInf inf, int width, int height) {
        NinePatchDrawable d = (NinePatchDrawable) DP.get(inf).getDrawable(rid);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }
}
