/*
 * Draws a textured background quad that can show one of three bitmaps: the inherited normal-state
 * texture or one of two extra caches. Bitmaps arrive through the setImageBitmap methods, and each
 * call asks for a render. The next onPreDraw() turns any pending bitmaps into textures.
 * onPreDraw(AniInfo) then rebuilds the transform matrices and tint alpha from the animation state,
 * and onDraw() binds the texture picked by setImageId() and issues one indexed triangle draw.
 */
package com.lge.camera.gl.component.qfl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.Buffer;

public class GLQFLBg extends GLViewBase {

    /**
     * Texture cache for the item-two state, selected when mTextureEnum is 1.
     */
    protected GLTextureWrapper mItemTwoCache = new GLTextureWrapper(toString()); // for item two state
    /**
     * Texture cache for the item-one state, selected when mTextureEnum is anything other than 0 or
     * 1.
     */
    protected GLTextureWrapper mItemOneCache = new GLTextureWrapper(toString()); // for item one state
    /**
     * which texture is used for drawing
     * 0 for normal state
     * 1 for item two state
     * otherwise item one state
     */
    private int mTextureEnum = 0;

    public GLQFLBg(GLViewBaseInf itemListener) {
        super(itemListener);
    }

    @Override
    public void onPreDraw() {
        mDurationForRendering = 0;
        boolean load = false;
        // The non-short-circuiting |= makes all three buildTexture calls run every frame, even
        // after one of them returns true.
        load |= mNormalCache.buildTexture();
        load |= mItemTwoCache.buildTexture();
        load |= mItemOneCache.buildTexture();

        // Clears all six after-effect slots, matching the count of 6 passed to glUniform1fv in
        // onDraw.
        mAfterEffectArray[0] = 0;
        mAfterEffectArray[1] = 0;
        mAfterEffectArray[2] = 0;
        mAfterEffectArray[3] = 0;
        mAfterEffectArray[4] = 0;
        mAfterEffectArray[5] = 0;

        // When any cache reports a load, the rendering duration becomes 33 instead of 0.
        if (load) {
            mDurationForRendering = Math.max(mDurationForRendering, 33);
        }
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // The matrices are reset each frame so the translate and scale do not build up across
        // frames.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        // Moves the quad to the centre of its position rectangle, then scales it by the
        // animation's X and Y scale.
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1.0f);
        mViewTintColor[3] = mAniInfo.mAlpha;

        // Rewinds each buffer so the GL pointer calls in onDraw read from the first element.
        if (mVertexBuffer != null) {
            ((Buffer) mVertexBuffer).position(0);
        }
        if (mIndexBuffer != null) {
            ((Buffer) mIndexBuffer).position(0);
        }
        if (mTextureBuffer != null) {
            ((Buffer) mTextureBuffer).position(0);
        }
    }

    @Override
    public void onDraw(float[] matrixView, float rotate, RenderProgram renderProgram, final RenderProgramStencil renderProgramStencil) {
        if(!isVisible()) return;
        // Blending is switched with false for this draw and set back with true at the end, so
        // later views get it restored.
        setBlendFunc(false);

        // With a zero angle the rotate matrix stays as the identity set in onPreDraw(AniInfo).
        Matrix.rotateM(mRotateMatrix, 0, 0, 0, 0, 1.0f);

        glUniformMatrix4fv(renderProgram.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(renderProgram.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(renderProgram.uVPMatrix, 1, false, matrixView, 0);
        glUniformMatrix4fv(renderProgram.uRotateMatrix, 1, false, mRotateMatrix, 0);
        glUniform1f(renderProgram.uColorDecision, 1.0f);
        glUniform1fv(renderProgram.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(renderProgram.uMorphRatio, 0.0f);
        glActiveTexture(GLES20.GL_TEXTURE0);
        glUniform1i(renderProgram.uTexture, 0);
        glBindTexture(GLES20.GL_TEXTURE_2D, getTextureHandle());
        // A disabled view is drawn with mDisableColor and ignores the animated alpha in
        // mViewTintColor.
        if(!mIsEnabled){
            glVertexAttrib4fv(renderProgram.aColor, mDisableColor, 0);
        } else {
            glVertexAttrib4fv(renderProgram.aColor, mViewTintColor, 0);
        }
        glVertexAttribPointer(renderProgram.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(renderProgram.aCoord);
        glVertexAttribPointer(renderProgram.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(renderProgram.aTexCoord);
        glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        glDisableVertexAttribArray(renderProgram.aCoord);
        glDisableVertexAttribArray(renderProgram.aTexCoord);
        setBlendFunc(true);
    }

    public void setImageId(int textureEnum){
        this.mTextureEnum = textureEnum;
    }

    @Override
    public int getTextureHandle() {
        int handler = 0;
        // For example, mTextureEnum 2 picks mItemOneCache; if that cache has no texture yet, its
        // handle is 0 and the normal handle is used.
        if (mTextureEnum == 0) {
            handler = mNormalCache.mTextureHandle;
        } else if (mTextureEnum == 1) {
            handler = mItemTwoCache.mTextureHandle;
        } else {
            handler = mItemOneCache.mTextureHandle;
        }
        if (handler == 0) {
            handler = mNormalCache.mTextureHandle;
        }
        return handler;
    }

    @Override
    public void deleteAllTexture() {
        // The two extra caches are released here, in addition to the base class's textures.
        super.deleteAllTexture();
        mItemTwoCache.deleteTexture();
        mItemOneCache.deleteTexture();
    }

    @Override
    public void setImageBitmap(Bitmap b) {
        // The bitmap becomes a GL texture only at the next onPreDraw(), so requestRender is needed
        // for it to appear.
        mNormalCache.setBitmap(b);
        requestRender();
    }

    public void setImageBitmapTwoItem(Bitmap b) {
        mItemTwoCache.setBitmap(b);
        requestRender();
    }

    public void setImageBitmapOneItem(Bitmap b) {
        mItemOneCache.setBitmap(b);
        requestRender();
    }
}
