/*
 * Draws the seek bar's cursor as a textured quad. onPreDraw rebuilds the translate, scale and
 * rotate matrices from identity every frame. It moves to the center of mMyPosition and scales by
 * 1.5 while pressed, otherwise by the animation's scale. onDraw then adds the rotation and draws
 * the quad with its texture bound to unit 0. Touches are refused, so dragging is left to the
 * owning bar.
 */
package com.lge.camera.gl.component.seekbar;

import android.opengl.GLES31;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.Buffer;

public class GLSeekBarCursor extends GLViewBase {
    public GLSeekBarCursor(GLViewBaseInf glInf) {
        super(glInf);
    }

    @Override
    public void onInitialize() {
        // Matrices start at identity before the base initialization runs.
        Matrix.setIdentityM(mTranslateMatrix, 0);  
        Matrix.setIdentityM(mScaleMatrix, 0);
        super.onInitialize();
    }
    
    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // Resetting to identity each frame keeps translation and scale from building up across
        // frames.
        Matrix.setIdentityM(mTranslateMatrix, 0);  
        Matrix.setIdentityM(mScaleMatrix, 0);  
        Matrix.setIdentityM(mRotateMatrix, 0);  
        
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
       
        if(isPressed()) {
            Matrix.scaleM(mScaleMatrix, 0, 1.5f, 1.5f, 1f);
            // The stored position is scaled by the same factor as the drawing, so a 44-wide cursor
            // becomes 66 wide.
            mMyPosition.scale(1.5f, 1.5f);
        } else {
            Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1f);
            mMyPosition.scale(mAniInfo.mScaleX, mAniInfo.mScaleY);
        }
        
        // The animation's alpha becomes the tint alpha.
        mViewTintColor[3] = mAniInfo.mAlpha;

        // The buffers are rewound so the attribute pointers and the index draw read from the first
        // element.
        if(mVertexBuffer != null)
            ((Buffer) mVertexBuffer).position(0);
        if(mIndexBuffer != null)
            ((Buffer) mIndexBuffer).position(0);
        if(mTextureBuffer != null)
            ((Buffer) mTextureBuffer).position(0);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {       
        if (!isVisible()) {
            return;
        }
        
        setBlendFunc(false);

        // The angle comes from the zRotation argument. Non-rotatable cursors always get 0. The
        // rotate matrix was reset in onPreDraw, so the rotation does not build up across frames.
        float desAngle = mIsRotatable ? zRotation : 0;
        android.opengl.Matrix.rotateM(mRotateMatrix, 0, desAngle, 0f, 0f, 1f);

        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
        glUniform1f(program.uColorDecision, 1f);
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0); // effect

        glUniform1f(program.uMorphRatio, 0);

        // Set the active texture unit to texture unit 0.
        glActiveTexture(GLES31.GL_TEXTURE0);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        glUniform1i(program.uTexture, 0);

        // Bind the texture to this unit.
        glBindTexture(GLES31.GL_TEXTURE_2D, getTextureHandle());

        // A disabled cursor is drawn with mDisableColor instead of the tint color.
        if(!mIsEnabled) {
            glVertexAttrib4fv(program.aColor, mDisableColor, 0);
        } else {
            glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
        }

        glVertexAttribPointer(program.aCoord, 3, GLES31.GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(program.aCoord);

        glVertexAttribPointer(program.aTexCoord, 2, GLES31.GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(program.aTexCoord);

        // The index count comes from SQUARE_INDICES and is read as unsigned shorts from
        // mIndexBuffer.
        glDrawElements(GLES31.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES31.GL_UNSIGNED_SHORT, mIndexBuffer);
        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);

        setBlendFunc(true);
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        // Always returns false, so the cursor never consumes a touch.
        return false;
    }
    
    @Override
    public void onUnbind() {
        super.onUnbind();
    }
    
    /**
     * Loads the resource into the normal cache and asks for a redraw.
     */
    public void setImageResource(int resId) {
        mNormalCache.setDrawable(resId, getSCInf().getActCtx());
        requestRender();
    }
    
    
 }
