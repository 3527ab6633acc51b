/*
 * Draws a spinning loading image as a textured square through the shared GL program. onPreDraw
 * rebuilds translation, scale and alpha from the view position and animation info, and it advances
 * the spin angle. onDraw then applies the rotation and issues the draw, so onPreDraw must run
 * before each onDraw. The view also claims every touch it receives.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.Buffer;

public class GLStickerLoadingView extends GLViewBase {
    private DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1.5f);
    private float mInterpolatedRotateDegree;
    private float mRotateDegree = 0.0f;

    public GLStickerLoadingView(GLViewBaseInf glViewBaseInf) {
        super(glViewBaseInf);
    }

    public void setImageResource(int drawableId) {
        this.mNormalCache.setDrawable(drawableId, getSCInf().getActCtx());
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // The matrices are reset every frame because onDraw's rotateM multiplies into
        // mRotateMatrix, and without this reset the rotation would build up from frame to frame.
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        Matrix.translateM(this.mTranslateMatrix, 0, this.mMyPosition.centerX(), this.mMyPosition.centerY(), 0.0f);
        Matrix.scaleM(this.mScaleMatrix, 0, this.mAniInfo.mScaleX, this.mAniInfo.mScaleY, 1.0f);
        this.mViewTintColor[3] = this.mAniInfo.mAlpha;
        ((Buffer) this.mVertexBuffer).position(0);
        ((Buffer) this.mIndexBuffer).position(0);
        ((Buffer) this.mTextureBuffer).position(0);
        // Steps 10 degrees per frame and wraps, giving 36 frames per turn (10, 20, ... 350, 0).
        // The decelerate curve with factor 1.5 is 1 - (1 - t)^3, so step 180 (t = 0.5) is drawn at
        // 0.875 * 360 = 315 degrees: fast at the start of each turn and slow near its end.
        this.mRotateDegree = (this.mRotateDegree + 10.0f) % 360.0f;
        this.mInterpolatedRotateDegree = this.mInterpolator.getInterpolation(this.mRotateDegree / 360.0f) * 360.0f;
        // Keeps the rendering duration at no less than 33 ms.
        this.mDurationForRendering = Math.max(this.mDurationForRendering, 33L);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (isVisible()) {
            // Rotates about the negated z axis, so the spin stays in the screen plane.
            Matrix.rotateM(this.mRotateMatrix, 0, this.mInterpolatedRotateDegree, 0.0f, 0.0f, -1.0f);
            glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
            glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(program.uColorDecision, 1.0f);
            glUniform1fv(program.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(program.uMorphRatio, 0.0f);
            // These are GLES enum values for texture unit 0 and the 2D texture target; the draw
            // below likewise uses the values for float coordinates, triangles and unsigned short
            // indices.
            glActiveTexture(33984);
            glUniform1i(program.uTexture, 0);
            glBindTexture(3553, getTextureHandle());
            ((Buffer) this.mVertexBuffer).position(0);
            ((Buffer) this.mIndexBuffer).position(0);
            ((Buffer) this.mTextureBuffer).position(0);
            glVertexAttribPointer(program.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(program.aCoord);
            glVertexAttribPointer(program.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(program.aTexCoord);
            glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aTexCoord);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        // Reports every touch as handled, whatever its position or action.
        return true;
    }
}
