/*
 * Draws a tinted, translucent rectangle over the preview area, then a rounded-corner child view on
 * top of it. The parent sizes it through setUiAreaMargin, which applies the preview width, height
 * and top margin and rebuilds the vertices. setPosParam passes the same size on to the corner
 * view. Each frame, onPreDraw builds the translate and scale matrices and rewinds the buffers.
 * onDraw then draws the quad with custom blend factors and runs the corner view's pre-draw and
 * draw, in that order.
 */
package com.lge.camera.gl.component;

import android.graphics.Color;
import android.opengl.Matrix;

import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.state.MarginProvider;

import java.nio.Buffer;

public class GLOutfocusBG extends GLViewBase {
    private final float OPACITY = 0.4f;

    private GLRoundCornerView mCornerView = null;
    /**
     * RGBA value used as a constant vertex colour. It starts as black with alpha 0.4, and setColor
     * rewrites only the RGB part, so alpha stays 0.4.
     */
    private float[] mColor = new float[]{0.0f, 0.0f, 0.0f, 0.4f};

    public GLOutfocusBG(GLViewBaseInf glViewBaseInf) {
        super(glViewBaseInf);
        // The corner view is created here with this view as its parent. Initialise, visibility,
        // layout, draw and debug calls below are forwarded to it.
        mCornerView = new GLRoundCornerView(glViewBaseInf);
        mCornerView.setParent(this);
    }

    public void onInitialize() {
        super.onInitialize();
        if (mCornerView != null) {
            mCornerView.onInitialize();
        }
    }

    public void setVisible(int vis) {
        super.setVisible(vis);
        if (mCornerView != null) {
            mCornerView.setVisible(vis);
        }
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // Matrices are reset every frame so translation and scale don't build up across frames.
        // The quad is moved to the centre of its current position and scaled by the animation
        // scale, and rotation stays identity.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0.0f);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1.0f);
        // Buffers are rewound so the GL calls in onDraw read from the first element.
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

    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil) {
        if (isVisible()) {
            setBlendFunc(false);
            // Blend factors are GL_SRC_ALPHA for the source and GL_DST_ALPHA for the destination.
            // They are set after setBlendFunc(false), and setBlendFunc(true) is called once the
            // quad is drawn, before the corner view draws.
            glBlendFunc(770, 772);
            glUniformMatrix4fv(renderProgram.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(renderProgram.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(renderProgram.uVPMatrix, 1, false, vpMatrix, 0);
            glUniformMatrix4fv(renderProgram.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(renderProgram.uColorDecision, 0.0f);
            glUniform1fv(renderProgram.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(renderProgram.uMorphRatio, 0.0f);
            // The colour is a constant attribute because no colour array is enabled, so every
            // vertex of the quad gets mColor.
            glVertexAttrib4fv(renderProgram.aColor, this.mColor, 0);
            // 5126 is GL_FLOAT, so each vertex is read as 3 floats from mVertexBuffer.
            glVertexAttribPointer(renderProgram.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(renderProgram.aCoord);
            // Mode 4 is GL_TRIANGLES and 5123 is GL_UNSIGNED_SHORT, so the square index list is
            // drawn as triangles.
            glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            glDisableVertexAttribArray(renderProgram.aCoord);
            glDisableVertexAttribArray(renderProgram.aTexCoord);
            setBlendFunc(true);
            if (mCornerView != null) {
                // The corner view is prepared with this view's animation info, so it follows the
                // same scale. It is drawn after the quad, so it lies on top.
                mCornerView.onPreDraw(mAniInfo);
                mCornerView.onDraw(vpMatrix, zRotation, renderProgram, renderProgramStencil);
            }
        }
    }

    public void setPosParam(GLPosParam glPosParam) {
        super.setPosParam(glPosParam);
        if (mCornerView != null) {
            // The corner view's own parameters are changed in place to this view's new width and
            // height with MATCH_PARENT, then reapplied, so it follows every resize.
            GLPosParam infoBarPosParam = mCornerView.getPosParam();
            infoBarPosParam.setSize(getPosParam().mWidth, getPosParam().mHeight);
            infoBarPosParam.addRule(GLPosParam.ALIGN.MATCH_PARENT);
            mCornerView.setPosParam(infoBarPosParam);
        }
    }

    public void setUiAreaMargin() {
        GLPosParam glPosParam = getPosParam();
        // The size comes from the preview width and height, and START goes into the top margin
        // slot. updateVertexBuffer must follow so the quad matches the new size.
        glPosParam.setSize(MarginProvider.PREV_MARGIN.WIDTH.mVal, MarginProvider.PREV_MARGIN.HEIGHT.mVal);
        glPosParam.setMargin(0, MarginProvider.PREV_MARGIN.START.mVal, 0, 0);
        setPosParam(glPosParam);
        updateVertexBuffer();
    }

    public void setColor(int colorId) {
        int color = mInf.getSCInf().getActCtx().getResources().getColor(colorId);
        float r = (float) Color.red(color);
        float g = (float) Color.green(color);
        float b = (float) Color.blue(color);
        // Each channel is scaled to 0..1 and then multiplied by 0.4. For example, a colour of
        // 255,128,0 becomes about 0.4, 0.2, 0.0, while alpha stays 0.4.
        mColor[0] = (r / 255.0f) * 0.4f;
        mColor[1] = (g / 255.0f) * 0.4f;
        mColor[2] = (b / 255.0f) * 0.4f;
    }

    @Override
    public void onDebugDraw(DebugShader shader, float zRotation) {
        super.onDebugDraw(shader, zRotation);

        // Debug drawing covers the corner view after this view.
        if (mCornerView != null) {
            mCornerView.onDebugDraw(shader, zRotation);
        }
    }
}
