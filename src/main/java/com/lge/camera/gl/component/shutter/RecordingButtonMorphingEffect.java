/*
 * Draws a shutter layer that is either a textured circle morphing toward a rounded square or, once
 * the morph has finished, a flat square textured with the record-stop background. makeVertexBuffer
 * and makeTextureBuffer build the circle fan, the superellipse target fan and the local square.
 * onPreDraw must then run before each onDraw: it rewinds those buffers, advances the morph ratio
 * and rebuilds the matrices from the parent. onDraw then picks a branch from MorphState. The
 * parent must be a GLShutterButtonBase, because its size, centre, scale and pressed state are read
 * through a cast.
 */
package com.lge.camera.gl.component.shutter;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_TRIANGLE_FAN;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.GLViewBase;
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

public class RecordingButtonMorphingEffect extends GLViewBase implements ShutterLayerEffect {
    /**
     * Morph length handed to MorphState; the morph's remaining time also extends the rendering
     * duration in onPreDraw.
     */
    protected static final float MORPH_DUR = 200;
    protected FloatBuffer mVertexBufferLocal = null, mTextureBufferLocal = null;
    protected FloatBuffer mVertexBufferSquare;
    protected int mVertexCount;


    /**
     * Exponent of the superellipse that shapes the square target; a larger value gives straighter
     * sides and tighter corners.
     */
    protected double mCoefficient = 8;
    /**
     * The target's half-size is the smaller parent side divided by this, so a 180-pixel parent
     * gives 20.
     */
    protected float mSquareSizeFactor = 9.0f;
    protected MorphState mMorphState = new MorphState(MORPH_DUR);
    protected GLTextureWrapper mRecStopBg = new GLTextureWrapper(this.toString());
    protected float[] mMorphColor = {0.75f, 0.1f, 0.1f, 1.0f};
    /**
     * Tint used in place of the view tint while the layer is disabled.
     */
    protected final float[] mRecMorphDisableSaturateColor = {0.9f, 0.0f, 0.0f, 0.7f};

    public RecordingButtonMorphingEffect(GLViewBaseInf glViewBaseInf) {
        super(glViewBaseInf);
    }

    public MorphState getMorphState() {
        return this.mMorphState;
    }

    public void setRecStopBg(int resId) {
        this.mRecStopBg.setDrawable(resId, getSCInf().getActCtx());
    }

    @Override
    public void makeVertexBuffer() {
        /** Making vertex buffer for squre **/
        if (this.mVertexBufferLocal == null) {
            // Built only while null, so the square keeps the size from its first build until
            // onUnbind clears it; the buffer must hold the 12 floats put below.
            this.mVertexBufferLocal = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_VERTICES.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            float[] SQUARE_VERTICES = {
                    -0.5f * this.mMyPosition.width, 0.5f * this.mMyPosition.height, 0.0f, // top left
                    -0.5f * this.mMyPosition.width, -0.5f * this.mMyPosition.height, 0.0f, // bottom left
                    0.5f * this.mMyPosition.width, -0.5f * this.mMyPosition.height, 0.0f, // bottom right
                    0.5f * this.mMyPosition.width, 0.5f * this.mMyPosition.height, 0.0f
            };
            this.mVertexBufferLocal.put(SQUARE_VERTICES);
        }

        /** Making vertex buffer for circle **/
        GLShutterButtonBase parent = ((GLShutterButtonBase) getParent());

        // The circle radius is half the smaller parent side, for example 90 for a 180 by 180
        // parent; the target half-size is then 180 / 9 = 20.
        float mMyRadius = Math.min(Math.abs(parent.getPosition().width / 2.0f), Math.abs(parent.getPosition().height / 2.0f));
        float mateRadius = Math.min(Math.abs(parent.getPosition().width / this.mSquareSizeFactor), Math.abs(parent.getPosition().height / this.mSquareSizeFactor));


        List<CameraGLUtils.Vertex> vertices = new ArrayList<>();
        List<CameraGLUtils.Vertex> v2s = new ArrayList<>();

        float x, y, x3, y3;
        vertices.add(new CameraGLUtils.Vertex(0, 0, 0));
        v2s.add(new CameraGLUtils.Vertex(0, 0, 0));

        // d runs from 0 to 361 inclusive, which gives 362 rim points plus the centre, 363 vertices
        // in all; the last points repeat the start so the fan closes.
        for (float d = 0; d <= 361; d = d + 1) // one point per degree
        {
            double a = Math.toRadians(d);

            x = (float) Math.cos(a);
            y = (float) Math.sin(a);
            vertices.add(new CameraGLUtils.Vertex(x * mMyRadius, y * mMyRadius, 0)); // circle
            x3 = x * mateRadius;
            y3 = y * mateRadius;
            // The target keeps the scaled x and solves y from |x|^8 + |y|^8 = r^8, taking the sign
            // from the circle's y. At 45 degrees with r = 20, the circle point is (14.14, 14.14),
            // but y becomes about 19.84, which pushes the point toward the square's corner.
            v2s.add(new CameraGLUtils.Vertex(x3, (float) (Math.pow(Math.pow(mateRadius, this.mCoefficient) - Math.pow(x3, this.mCoefficient), (1 / this.mCoefficient)) * (y3 / Math.abs(y3))), 0));
        }
        this.mVertexCount = vertices.size();
        /** Putting vertex list into buffer **/
        if (this.mVertexBuffer == null) {
            // The vertex count is fixed at 363, so a buffer allocated once with 363 * 3 floats
            // fits every later rebuild after clear().
            this.mVertexBuffer =
                    ByteBuffer.allocateDirect(this.mVertexCount * 3 * 4)
                            .order(ByteOrder.nativeOrder())
                            .asFloatBuffer();
        } else {
            this.mVertexBuffer.clear();
        }
        for (int i = 0; i < vertices.size(); i++) {
            this.mVertexBuffer.put(vertices.get(i).data);
        }

        if (this.mVertexBufferSquare == null) {
            this.mVertexBufferSquare =
                    ByteBuffer.allocateDirect(this.mVertexCount * 3 * 4)
                            .order(ByteOrder.nativeOrder())
                            .asFloatBuffer();
        } else {
            this.mVertexBufferSquare.clear();
        }
        for (int i = 0; i < v2s.size(); i++) {
            this.mVertexBufferSquare.put(v2s.get(i).data);
        }
    }

    @Override
    public void makeTextureBuffer() {
        /** Making texture buffer for squre **/
        if (this.mTextureBufferLocal == null) {
            this.mTextureBufferLocal = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_TEXTURE_VERTICES.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            this.mTextureBufferLocal.put(CameraGLUtils.SQUARE_TEXTURE_VERTICES);
        }

        /** Making texture buffer for circle **/
        List<CameraGLUtils.UV> uvs = new ArrayList<>();

        float tx, ty;
        // The UVs map the unit circle onto the circle inscribed in the texture, for example 90
        // degrees gives (0.5, 1.0). They follow the same centre-then-0-to-361 order as the vertex
        // fan, so they match it point for point.
        uvs.add(new CameraGLUtils.UV(0.5f, 0.5f));

        for (float d = 0; d <= 361; d = d + 1) // one point per degree
        {
            double a = Math.toRadians(d);

            tx = (float) Math.cos(a);
            ty = (float) Math.sin(a);
            uvs.add(new CameraGLUtils.UV(tx * 0.5f + 0.5f, ty * 0.5f + 0.5f));
        }

        /** Putting UV list into buffer **/
        if (this.mTextureBuffer == null) {
            this.mTextureBuffer =
                    ByteBuffer.allocateDirect(uvs.size() * 2 * 4)
                            .order(ByteOrder.nativeOrder())
                            .asFloatBuffer();
        } else {
            this.mTextureBuffer.clear();
        }
        for (int i = 0; i < uvs.size(); i++) {
            this.mTextureBuffer.put(uvs.get(i).data);
        }
    }

    @Override
    public void onDraw(float[] vpMatrix, float rotateDegree, RenderProgram program, RenderProgramStencil programStencil) {
        if (!isVisible()) {
            return;
        }


        float[] vecColor = mViewTintColor;
        // A disabled layer uses the disable tint and a forced blend mode, and the
        // setBlendFunc(true) at the end resets the blend mode.
        if (!this.mIsEnabled) {
            vecColor = mRecMorphDisableSaturateColor;
            setBlendFuncForcely(4);
        }

        // While morphing, the shape turns by 180 plus 90 times the ratio. For example, ratio 0.5
        // with rotateDegree 180 gives (180 + 225) % 360 = 45. The morphed square gets no extra
        // turn.
        float morphDegree = this.mMorphState.isMorphedForm() ? 0 : 180 + (90 * this.mMorphState.getMorphRatio());
        // rotateM multiplies into mRotateMatrix, so onPreDraw must reset it to identity before
        // each draw, or the rotations would accumulate.
        Matrix.rotateM(mRotateMatrix, 0, (rotateDegree + morphDegree) % 360, 0.0f, 0.0f, 1.0f);

        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);

        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

        if (this.mMorphState.isMorphedForm()) {
            glUniform1f(program.uColorDecision, 1.0f);
            glUniform1f(program.uMorphRatio, 0.0f);

            glActiveTexture(GL_TEXTURE0);
            glUniform1i(program.uTexture, 0);

            glVertexAttrib4fv(program.aColor, vecColor, 0);

            glBindTexture(GL_TEXTURE_2D, this.mRecStopBg.mTextureHandle);

            glVertexAttribPointer(program.aTexCoord, 2, GL_FLOAT, false, 0, this.mTextureBufferLocal);
            glEnableVertexAttribArray(program.aTexCoord);

            glVertexAttribPointer(program.aCoord, 3, GL_FLOAT, false, 0, this.mVertexBufferLocal);
            glEnableVertexAttribArray(program.aCoord);


            // The morphed square is drawn as indexed triangles from the inherited index buffer,
            // with the stop texture and a morph ratio of 0.
            glDrawElements(GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GL_UNSIGNED_SHORT, this.mIndexBuffer);


            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aTexCoord);
        } else {
            glUniform1f(program.uColorDecision, 1.0f);
            glUniform1f(program.uMorphRatio, this.mMorphState.getMorphRatio());

            glActiveTexture(GL_TEXTURE0);
            glUniform1i(program.uTexture, 0);

            glVertexAttrib4fv(program.aColor, vecColor, 0);

            // The circle texture follows the parent's pressed state.
            if (((GLShutterButtonBase) getParent()).isPressed()) {
                glBindTexture(GL_TEXTURE_2D, this.mPressedCache.mTextureHandle);
            } else {
                glBindTexture(GL_TEXTURE_2D, this.mNormalCache.mTextureHandle);
            }

            glVertexAttribPointer(program.aTexCoord, 2, GL_FLOAT, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(program.aTexCoord);

            glVertexAttribPointer(program.aCoord, 3, GL_FLOAT, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(program.aCoord);

            // The program receives the circle fan, the target fan and the morph ratio; subclasses
            // can supply another target through getAnimTargetVertexBuffer.
            glVertexAttribPointer(program.aMorphCoord, 3, GL_FLOAT, false, 0, getAnimTargetVertexBuffer());
            glEnableVertexAttribArray(program.aMorphCoord);

            glDrawArrays(GL_TRIANGLE_FAN, 0, this.mVertexCount);

            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aMorphCoord);
            glDisableVertexAttribArray(program.aTexCoord);
        }

        setBlendFunc(true);
    }

    protected FloatBuffer getAnimTargetVertexBuffer() {
        return this.mVertexBufferSquare;
    }

    @Override
    public void onPreDraw(AniInfo info) {
        super.onPreDraw(info);

        // Building the buffers with put leaves each position at its end, and GL reads from the
        // current position, so every buffer is rewound here. This requires that makeVertexBuffer
        // and makeTextureBuffer have run since the last onUnbind.
        this.mVertexBuffer.position(0);
        this.mVertexBufferSquare.position(0);
        this.mTextureBuffer.position(0);
        this.mTextureBufferLocal.position(0);
        this.mVertexBufferLocal.position(0);
        if (this.mIndexBuffer != null) {
            this.mIndexBuffer.position(0);
        }

        this.mMorphState.calculateRatio();

        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        GLShutterButtonBase parent = ((GLShutterButtonBase) getParent());
        // The alpha comes from the animation info, and the layer is moved to the parent's centre
        // and scaled by the parent's current scale, so it tracks the parent.
        this.mViewTintColor[3] = this.mAniInfo.mAlpha;
        Matrix.translateM(this.mTranslateMatrix, 0, parent.getPosition().centerX(), parent.getPosition().centerY(), 0.0f);
        Matrix.scaleM(this.mScaleMatrix, 0, parent.getCurrentScale(), parent.getCurrentScale(), 1.0f);
        // Keeps rendering going at least until the morph finishes.
        this.mDurationForRendering = Math.max(this.mDurationForRendering, this.mMorphState.mMorphingRemainDur);
        // The stop texture is built each frame before onDraw binds it.
        this.mRecStopBg.buildTexture();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // The three buffers that are built only while null are cleared, so the next build uses the
        // current size.
        this.mRecStopBg.deleteTexture();
        this.mVertexBufferLocal = null;
        this.mTextureBufferLocal = null;
        this.mVertexBufferSquare = null;
    }

    @Override
    public void setImageResource(int resID, Context context) {
        mNormalCache.setDrawable(resID, context);
    }

    @Override
    public void setImagePressedResource(int resID, Context context) {
        mPressedCache.setDrawable(resID, context);
    }

    @Override
    public void setImageSelectedResource(int resID, Context context) {
        mSelectedCache.setDrawable(resID, context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setIamge(Bitmap bitmap) {
        mNormalCache.setBitmap(bitmap);
    }

    @Override
    public void setImagePressedResource(Bitmap bitmap) {
        mPressedCache.setBitmap(bitmap);
    }

    @Override
    public GLViewBase getGLViewInstance() {
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        // Always returns false, so this layer never claims a touch.
        return false;
    }


}
