/*
 * Draws a circle image over a filled disc with a fully transparent colour, and makes it pulse
 * slightly while not selected. The disc is a triangle fan stored in mTransCircleBuffer, rebuilt
 * whenever the position or vertices change. onPreDraw advances a one-second pulse from the shared
 * frame time UIGLSurfaceView.sTIME_STAMP and rewinds all buffers. onDraw draws the fan and then
 * the image through the superclass. transition animates the vertical centre and size over 300 ms.
 */
package com.lge.camera.gl.component;

import android.opengl.Matrix;
import android.view.animation.CycleInterpolator;

import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GLOutfocusTransparencyCircleImageView extends GLImage {
    private static final int VERTEX_COUNT = 3;
    /**
     * Largest shrink of the pulse: the scale drops to 1 - 0.05 = 0.95 at its lowest point.
     */
    private static final float SCALE_INTERPOLATION_VALUE = 0.05f;
    private static final long ANIMATION_DURATION = 1000L;

    /**
     * With 0.5 cycles the interpolator returns sin(pi * t), which rises from 0 to 1 at half time
     * and falls back to 0 at the end.
     */
    private CycleInterpolator mCycleInterpolator = new CycleInterpolator(0.5f);

    private FloatBuffer mTransCircleBuffer = null;

    /**
     * Centre plus rim vertices, used as the glDrawArrays count.
     */
    private int mVertexCount = 0;

    /**
     * -1 means no pulse is running.
     */
    private long mStartTimeStamp = -1;
    private float mAnimationFactor = 0;
    /**
     * Constant colour for the fan: white with alpha 0.
     */
    private float[] mTransColor = new float[]{1.0f, 1.0f, 1.0f, 0.0f};

    public GLOutfocusTransparencyCircleImageView(GLViewBaseInf inf) {
        super(inf);
    }

    public void setSelectedImageResource(int res) {
        // Loads the drawable into the selected-state cache using the activity context.
        mSelectedCache.setDrawable(res, mInf.getSCInf().getActCtx());
    }

    public void updateVertexBuffer() {
        super.updateVertexBuffer();
        // The fan is rebuilt after the superclass updates its vertices, so its radius follows the
        // current position.
        makeTransCircleBuffer();
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);

        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);

        // With no pulse running, an unselected view starts one at this frame's time. A selected
        // view starts none, and max with 0 leaves mDurationForRendering as it is.
        if (mStartTimeStamp == -1) {
            if (isSelected() == false) {
                mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
            } else {
                mDurationForRendering = Math.max(mDurationForRendering, 0);
            }
        } else {
            long elapsedRealtime = UIGLSurfaceView.sTIME_STAMP - mStartTimeStamp;
            // Once more than 1000 ms have passed, the pulse ends, the factor returns to 0 and
            // mDurationForRendering is raised to at least 33.
            if (elapsedRealtime > ANIMATION_DURATION) {
                mStartTimeStamp = -1;
                mAnimationFactor = 0.0f;
                mDurationForRendering = Math.max(mDurationForRendering, 33);
            } else {
                // Example: at 250 ms, sin(pi * 0.25) is about 0.707, times 0.05 is about 0.035, so
                // the scale is about 0.965, and mDurationForRendering is raised to at least the
                // 750 ms left.
                mAnimationFactor = mCycleInterpolator.getInterpolation((float) elapsedRealtime / (float) ANIMATION_DURATION) * SCALE_INTERPOLATION_VALUE;
                mDurationForRendering = Math.max(mDurationForRendering, ANIMATION_DURATION - elapsedRealtime);
            }
        }

        // The pulse factor multiplies the animation scale on both axes.
        Matrix.scaleM(mScaleMatrix, 0, (1 - mAnimationFactor) * mAniInfo.mScaleX,
                (1 - mAnimationFactor) * mAniInfo.mScaleY, 1.0f);

        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0.0f);

        if (this.mVertexBuffer != null) {
            this.mVertexBuffer.position(0);
        }

        if (this.mIndexBuffer != null) {
            this.mIndexBuffer.position(0);
        }

        if (this.mTextureBuffer != null) {
            this.mTextureBuffer.position(0);
        }

        // The fan buffer must be rewound because makeTransCircleBuffer leaves its position at the
        // end after the puts.
        if (this.mTransCircleBuffer != null) {
            this.mTransCircleBuffer.position(0);
        }
    }

    private void makeTransCircleBuffer() {

        // The radius is half the smaller side of the current position, so a box that isn't square
        // still gets a round disc.
        float radius = Math.min(Math.abs(getPosition().width / 2.0f), Math.abs(getPosition().height / 2.0f));
        float floatStepCount = 1.0f;

        ArrayList<CameraGLUtils.Vertex> transVertexList = new ArrayList<>();

        // The centre vertex comes first, then rim points every degree from 0 through 361, with y
        // negated. That gives 362 rim points and 363 vertices in all, and the last two repeat 0
        // and 1 degree so the fan closes.
        transVertexList.add(new CameraGLUtils.Vertex(0, 0, 0));
        for (float i = 0; i <= 361; i += floatStepCount) {
            transVertexList.add(new CameraGLUtils.Vertex((radius * (float) Math.cos(Math.toRadians(i))),
                    -(radius * (float) Math.sin(Math.toRadians(i))), 0));
        }
        mVertexCount = transVertexList.size();

        if (mTransCircleBuffer == null) {
            // Allocated once as a direct, native-order buffer of 363 vertices × 3 floats × 4 bytes
            // = 4356 bytes. Later calls clear and refill it, which fits because the vertex count
            // never changes.
            mTransCircleBuffer = ByteBuffer.allocateDirect(mVertexCount * VERTEX_COUNT * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            mTransCircleBuffer.clear();
        }

        for (int index = 0; index < transVertexList.size(); index++) {
            mTransCircleBuffer.put(transVertexList.get(index).data);
        }

    }

    @Override
    public void setPosParam(GLPosParam glPosParam) {
        super.setPosParam(glPosParam);

        // A layout change rebuilds the fan for the new size.
        makeTransCircleBuffer();
    }

    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil) {
        setBlendFunc(false);
        // The fan is drawn with glBlendFunc(0, 0), which is GL_ZERO for both factors, set after
        // setBlendFunc(false).
        glBlendFunc(0, 0);
        glUniformMatrix4fv(renderProgram.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
        glUniformMatrix4fv(renderProgram.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
        glUniformMatrix4fv(renderProgram.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(renderProgram.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
        glUniform1fv(renderProgram.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
        glUniform1f(renderProgram.uColorDecision, 0.0f);
        glUniform1f(renderProgram.uMorphRatio, 0.0f);
        glVertexAttrib4fv(renderProgram.aColor, mTransColor, 0);
        glVertexAttribPointer(renderProgram.aCoord, 3, 5126, false, 0, mTransCircleBuffer);
        glEnableVertexAttribArray(renderProgram.aCoord);
        // Mode 6 is GL_TRIANGLE_FAN, so the centre vertex joins each pair of neighbouring rim
        // points.
        glDrawArrays(6, 0, mVertexCount);
        glDisableVertexAttribArray(renderProgram.aCoord);
        setBlendFunc(true);

        // The circle image is drawn after the fan by the superclass.
        super.onDraw(vpMatrix, zRotation, renderProgram, renderProgramStencil);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // The buffer is dropped on unbind, and the next makeTransCircleBuffer call allocates a new
        // one because it is null.
        if (mTransCircleBuffer != null) {
            mTransCircleBuffer.clear();
            mTransCircleBuffer = null;
        }
    }

    public void transition(Position fromPosition, Position toPosition) {
        // The vertical centre animates from the current centre rather than from fromPosition.
        // Width and height go from fromPosition to toPosition, and all three animations take 300
        // ms.
        startAnimator(mMyPosition.centerY(), toPosition.centerY(), GLAnimatorCreator.TYPE.TRANSLATE_Y, 300, null);
        startAnimator(fromPosition.width, toPosition.width, GLAnimatorCreator.TYPE.RESIZE_X, 300, null);
        startAnimator(fromPosition.height, toPosition.height, GLAnimatorCreator.TYPE.RESIZE_Y, 300, null);
    }
}
