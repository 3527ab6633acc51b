/*
 * Draws a recording pause/resume button. Its background texture depends on a morph state, and its
 * icon is drawn as two shapes that morph into two others. makeVertexBuffer builds four vertex
 * outlines from the view size. onPreDraw rewinds them, builds the four background textures and
 * advances the morph ratio, and onDraw adds the morph pass only while a morph runs.
 * changePauseResumeState and setMorphedForm move the state and update the accessibility text, and
 * onUnbind frees the textures.
 */
package com.lge.camera.gl.component.shutter;

import android.opengl.Matrix;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.MorphState;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GLRecPauseResumeBtn extends GLBtn {
    /**
     * Morph length given to MorphState; the remaining morph time also feeds mDurationForRendering
     * in drawMorph.
     */
    public static final float GLPAUSE_MORPH_ANI_DURATION = 150.0f;
    private FloatBuffer mVertexBufferLeftHalfCircle;
    private FloatBuffer mVertexBufferLeftRectangle;
    private FloatBuffer mVertexBufferRightHalfCircle;
    private FloatBuffer mVertexBufferRightRectangle;
    /**
     * Vertices per outline, shared by all four buffers: one center point plus 181 points for
     * angles -90 to 90 in 1-degree steps, which gives 182.
     */
    private int mVertexCount;
    private MorphState mMorphState = new MorphState(GLPAUSE_MORPH_ANI_DURATION);
    /**
     * RGBA color for the morph pass; getMorphColor rewrites red, green and blue each frame, and
     * alpha stays at 1.
     */
    private float[] mMorphColor = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
    /**
     * The four textures are picked by getTextureHandle from the morph and touch state, built in
     * onPreDraw and deleted in onUnbind.
     */
    private GLTextureWrapper mPauseBgNormal = new GLTextureWrapper(toString());
    private GLTextureWrapper mPauseBgPressed = new GLTextureWrapper(toString());
    private GLTextureWrapper mResumeBgNormal = new GLTextureWrapper(toString());
    private GLTextureWrapper mResumeBgPressed = new GLTextureWrapper(toString());

    public GLRecPauseResumeBtn(GLViewBaseInf inf) {
        super(inf);
    }

    public void setPauseResumeBackgroundImage(int pauseNormal, int pausePressed, int resumeNormal, int resumePressed) {
        this.mPauseBgNormal.setDrawable(pauseNormal, getSCInf().getActCtx());
        this.mPauseBgPressed.setDrawable(pausePressed, getSCInf().getActCtx());
        this.mResumeBgNormal.setDrawable(resumeNormal, getSCInf().getActCtx());
        this.mResumeBgPressed.setDrawable(resumePressed, getSCInf().getActCtx());
    }

    /**
     * true starts morphing toward the morphed form and sets the pause description; false morphs
     * back and sets the start-recording description.
     */
    public void changePauseResumeState(boolean isMorphedForm) {
        this.mMorphState.startMorphing(isMorphedForm);
        if (isMorphedForm) {
            setContentsDescription(R.id.acc_btn_pause, getSCInf().getActCtx().getString(R.string.accessiblity_pause_recording) + " " + getSCInf().getActCtx().getString(R.string.button));
        } else {
            setContentsDescription(R.id.acc_btn_recording, getSCInf().getActCtx().getString(R.string.accessiblity_start_recording) + " " + getSCInf().getActCtx().getString(R.string.button));
        }
    }

    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        setContentsDescription(R.id.acc_btn_pause, getSCInf().getActCtx().getString(R.string.accessiblity_pause_recording) + " " + getSCInf().getActCtx().getString(R.string.button));
    }

    // Builds paired half-circle / bar outlines that the shader morphs between.
    protected void makeVertexBuffer() {
        super.makeVertexBuffer();
        // Example: a 200 by 100 view gives min(100, 50) * 0.314 = 15.7 for radius, 7.85 for
        // restRadius and about 5.60 for rectOffset; abs keeps the size positive if width or height
        // is negative.
        float radius = Math.min(Math.abs(this.mMyPosition.width / 2.0f), Math.abs(this.mMyPosition.height / 2.0f)) * 0.314f;
        float restRadius = 0.5f * radius;
        float rectOffset = 0.714f * restRadius;
        List<CameraGLUtils.Vertex> halfCircleRightVB = new ArrayList<>();
        List<CameraGLUtils.Vertex> rectangleRightVB = new ArrayList<>();
        List<CameraGLUtils.Vertex> halfCircleLeftVB = new ArrayList<>();
        List<CameraGLUtils.Vertex> rectangleLeftVB = new ArrayList<>();
        // Each outline starts with a center vertex so the triangle-fan draw fills the shape around
        // it; the bar centers sit rectOffset to either side of the origin.
        halfCircleRightVB.add(new CameraGLUtils.Vertex(0.0f, 0.0f, 0.0f));
        rectangleRightVB.add(new CameraGLUtils.Vertex(rectOffset, 0.0f, 0.0f));
        halfCircleLeftVB.add(new CameraGLUtils.Vertex(0.0f, 0.0f, 0.0f));
        rectangleLeftVB.add(new CameraGLUtils.Vertex(-rectOffset, 0.0f, 0.0f));
        for (float angle = -90.0f; angle <= 90.0f; angle += 1.0f) {
            // The y sign is flipped, so on the right half circle angle -90 maps to (0, radius), 0
            // maps to (radius, 0) and 90 maps to (0, -radius).
            float x = (float) Math.cos(Math.toRadians((double) angle));
            float y = -((float) Math.sin(Math.toRadians((double) angle)));
            halfCircleRightVB.add(new CameraGLUtils.Vertex(radius * x, radius * y, 0.0f));
            // The bar vertex keeps the circle's y but clamps x between 0 and restRadius, which
            // flattens the curve into a bar. With the example numbers, the point at angle 0 lands
            // at 7.85 + 5.60 = 13.45 instead of 15.7.
            float nx = CameraGLUtils.clamp(0.0f, restRadius, radius * x) + rectOffset;
            float ny = CameraGLUtils.clamp(-radius, radius, radius * y);
            rectangleRightVB.add(new CameraGLUtils.Vertex(nx, ny, 0.0f));
            // The left outlines mirror the right ones in x, so vertex i of each left buffer pairs
            // with vertex i of the matching right buffer.
            halfCircleLeftVB.add(new CameraGLUtils.Vertex((-x) * radius, y * radius, 0.0f));
            rectangleLeftVB.add(new CameraGLUtils.Vertex(-nx, ny, 0.0f));
        }
        this.mVertexCount = halfCircleLeftVB.size();
        // The buffers are direct and in native byte order, as OpenGL client-side attribute
        // pointers need, with 12 bytes per vertex for three floats. Existing buffers are cleared
        // and reused, since the vertex count is always 182.
        if (this.mVertexBufferLeftHalfCircle == null) {
            this.mVertexBufferLeftHalfCircle = ByteBuffer.allocateDirect(this.mVertexCount * 12).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mVertexBufferLeftHalfCircle.clear();
        }
        if (this.mVertexBufferRightHalfCircle == null) {
            this.mVertexBufferRightHalfCircle = ByteBuffer.allocateDirect(this.mVertexCount * 12).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mVertexBufferRightHalfCircle.clear();
        }
        if (this.mVertexBufferRightRectangle == null) {
            this.mVertexBufferRightRectangle = ByteBuffer.allocateDirect(this.mVertexCount * 12).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mVertexBufferRightRectangle.clear();
        }
        if (this.mVertexBufferLeftRectangle == null) {
            this.mVertexBufferLeftRectangle = ByteBuffer.allocateDirect(this.mVertexCount * 12).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mVertexBufferLeftRectangle.clear();
        }
        // Each put advances the buffer's position, so onPreDraw must rewind the buffers before
        // they go to OpenGL.
        for (int i = 0; i < this.mVertexCount; i++) {
            this.mVertexBufferLeftHalfCircle.put(halfCircleLeftVB.get(i).data);
            this.mVertexBufferLeftRectangle.put(rectangleLeftVB.get(i).data);
            this.mVertexBufferRightRectangle.put(rectangleRightVB.get(i).data);
            this.mVertexBufferRightHalfCircle.put(halfCircleRightVB.get(i).data);
        }
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // Relies on makeVertexBuffer having run already, because the buffers start as null;
        // glVertexAttribPointer reads from the current position, hence the rewind to 0.
        this.mVertexBufferLeftHalfCircle.position(0);
        this.mVertexBufferLeftRectangle.position(0);
        this.mVertexBufferRightRectangle.position(0);
        this.mVertexBufferRightHalfCircle.position(0);
        this.mPauseBgNormal.buildTexture();
        this.mPauseBgPressed.buildTexture();
        this.mResumeBgNormal.buildTexture();
        this.mResumeBgPressed.buildTexture();
        // calculateRatio advances the morph ratio that getTextureHandle, drawMorph and
        // getMorphColor read for this frame.
        this.mMorphState.calculateRatio();
    }

    public int getTextureHandle() {
        int handle;
        // The morphed form shows the resume textures and the other form the pause ones; the
        // pressed variant is used while the button is touched or selected.
        if (this.mMorphState.isMorphedForm()) {
            GLTextureWrapper resumeTexture = (this.mIsTouched || this.mIsSelected) ? this.mResumeBgPressed : this.mResumeBgNormal;
            handle = resumeTexture.mTextureHandle;
        } else {
            GLTextureWrapper pauseTexture = (this.mIsTouched || this.mIsSelected) ? this.mPauseBgPressed : this.mPauseBgNormal;
            handle = pauseTexture.mTextureHandle;
        }
        return handle;
    }

    public void onDraw(float[] VPMatrix, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (isVisible()) {
            super.onDraw(VPMatrix, zRotation, program, renderProgramStencil);
            // The base draw puts down the background texture first, and the morph shapes are drawn
            // after it only while a morph is running.
            if (this.mMorphState.isMorphing()) {
                drawMorph(VPMatrix, zRotation, program);
            }
        }
    }

    protected void drawMorph(float[] vpMatrix, float depth, RenderProgram rp) {
        Matrix.rotateM(this.mRotateMatrix, 0, 0.0f, 0.0f, 0.0f, 1.0f);
        // Uploads the view's translate, scale and rotate matrices so the shapes share the button's
        // placement.
        glUniformMatrix4fv(rp.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
        glUniformMatrix4fv(rp.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
        glUniformMatrix4fv(rp.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(rp.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
        glUniform1f(rp.uColorDecision, 0.0f);
        glUniform1fv(rp.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
        // Each pass gives the shader both outlines plus this ratio, which sets how far the shape
        // has moved from one outline toward the other.
        glUniform1f(rp.uMorphRatio, this.mMorphState.getMorphRatio());
        getMorphColor();
        glVertexAttrib4fv(rp.aColor, this.mMorphColor, 0);
        glEnableVertexAttribArray(rp.aCoord);
        glEnableVertexAttribArray(rp.aMorphCoord);
        // 5126 is GL_FLOAT and 6 is GL_TRIANGLE_FAN; the right pair is drawn first, then the left
        // pair with the same vertex count.
        glVertexAttribPointer(rp.aCoord, 3, 5126, false, 0, this.mVertexBufferRightHalfCircle);
        glVertexAttribPointer(rp.aMorphCoord, 3, 5126, false, 0, this.mVertexBufferRightRectangle);
        glDrawArrays(6, 0, this.mVertexCount);
        glVertexAttribPointer(rp.aCoord, 3, 5126, false, 0, this.mVertexBufferLeftHalfCircle);
        glVertexAttribPointer(rp.aMorphCoord, 3, 5126, false, 0, this.mVertexBufferLeftRectangle);
        glDrawArrays(6, 0, this.mVertexCount);
        glDisableVertexAttribArray(rp.aCoord);
        glDisableVertexAttribArray(rp.aMorphCoord);
        // Raises the requested render time to at least the morph's remaining duration, so frames
        // keep coming until the morph ends.
        this.mDurationForRendering = Math.max(this.mDurationForRendering, this.mMorphState.mMorphingRemainDur);
    }

    private void getMorphColor() {
        float ratio = this.mMorphState.getMorphRatio();
        // The color fades linearly to black as the ratio grows: ratio 0 gives (0.76, 0.15, 0.15),
        // 0.5 gives (0.38, 0.075, 0.075) and 1 gives (0, 0, 0), with alpha fixed at 1.
        this.mMorphColor[0] = 0.76f * (1.0f - ratio);
        this.mMorphColor[2] = 0.15f * (1.0f - ratio);
        this.mMorphColor[1] = 0.15f * (1.0f - ratio);
    }

    /**
     * Sets the morphed form through MorphState.setMorphedForm instead of startMorphing, and
     * applies the pause description as changePauseResumeState does for true.
     */
    public void setMorphedForm() {
        this.mMorphState.setMorphedForm();
        setContentsDescription(R.id.acc_btn_pause, getSCInf().getActCtx().getString(R.string.accessiblity_pause_recording) + " " + getSCInf().getActCtx().getString(R.string.button));
    }

    public void onUnbind() {
        super.onUnbind();
        this.mPauseBgNormal.deleteTexture();
        this.mPauseBgPressed.deleteTexture();
        this.mResumeBgNormal.deleteTexture();
        this.mResumeBgPressed.deleteTexture();
    }
}
