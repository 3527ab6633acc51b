/*
 * Draws a textured disc as one triangle fan centred on a point its owner sets. It is tinted with
 * the RGB colour (255, 221, 84), or with (245, 51, 51) after a focus failure, and every channel is
 * scaled by the current alpha. In mode 0 the whole fan is drawn. In mode 1 onPreDraw grows a
 * vertex count each frame and onDraw draws only that leading part of the fan, so an arc sweeps
 * around and becomes the full disc after one turn when mRoundOne is set. onPreDraw rebuilds the
 * matrices, tint and buffer positions that onDraw uses, so it must run before every onDraw.
 */
package com.lge.camera.gl.component.focus;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class GLFocusStrokeLayerEffect extends GLViewBase implements GLFocusInf {
    public static final int SHUTTER_STROKE_NONE = 0;
    public static final int SHUTTER_STROKE_WORKING = 1;
    /**
     * Set when the fade animation ends; while true, onPreDraw and getConvertColor pin alpha at 0.4
     * instead of following the animator alpha.
     */
    private boolean mIsOpaque;
    /**
     * 0 draws the full fan; 1 runs the sweep in onPreDraw and draws only mDrawCount vertices.
     */
    private int mMode = 0;
    private int mVertexCount = 0;
    /**
     * Sweep progress in degrees, advanced by mSpeed each frame in mode 1; passing 360 ends one
     * turn.
     */
    private int degree = 0;
    /**
     * Number of fan vertices, centre included, drawn in mode 1.
     */
    private int mDrawCount = 0;
    private float mSpeed = 0.0f;
    private boolean mRoundOne = true;
    private float mCenterX = 0.0f;
    private float mCenterY = 0.0f;
    boolean mIsFocusFailed = false;

    public GLFocusStrokeLayerEffect(GLViewBaseInf inf) {
        super(inf);
    }

    public void setPosition(float x, float y) {
        this.mCenterX = x;
        this.mCenterY = y;
    }

    public void setImageResource(int resid) {
        this.mNormalCache.setDrawable(resid, getSCInf().getActCtx());
    }

    public void setEffectMode(int mode, float mSpeed, boolean mRoundOne) {
        this.mMode = mode;
        // Scaled by 6, so the 5.6 passed by GLFocusTouch gives 33.6; the int casts in onPreDraw
        // then advance the sweep by 33 per frame.
        this.mSpeed = 6.0f * mSpeed;
        this.mRoundOne = mRoundOne;
    }

    /**
     * Builds the geometry only when none exists; the OnInitiailzed variant rebuilds it, which a
     * size change needs because the radius comes from the current position.
     */
    public void makeVertexBuffer() {
        if (this.mVertexBuffer == null) {
            makeVertexBufferOnInitiailzed();
        }
    }

    public void makeTextureBuffer() {
        if (this.mTextureBuffer == null) {
            makeTextureBufferOnInitiailzed();
        }
    }

    public void makeVertexBufferOnInitiailzed() {
        // Half the smaller side keeps the disc inside the box: a 200 x 180 box gives r = 90.
        float r = Math.min(Math.abs(this.mMyPosition.width / 2.0f), Math.abs(this.mMyPosition.height / 2.0f));
        // Triangle fan: center point followed by one vertex per degree around the circle
        ArrayList<CameraGLUtils.Vertex> points = new ArrayList<>();
        points.add(new CameraGLUtils.Vertex(0.0f, 0.0f, 0.0f));
        float angle = -90.0f;
        // Angles -90 to 270 in 1-degree steps give 361 rim points whose first and last coincide to
        // close the fan, so mVertexCount is 362; starting at -90 puts the first rim point at (0,
        // r).
        while (angle <= 270.0f) {
            points.add(new CameraGLUtils.Vertex(((float) Math.cos(Math.toRadians((double) angle))) * r, ((float) (-Math.sin(Math.toRadians((double) angle)))) * r, 0.0f));
            angle += 1.0f;
        }
        this.mVertexCount = points.size();
        if (this.mVertexBuffer == null) {
            this.mVertexBuffer = ByteBuffer.allocateDirect(this.mVertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            // clear() only resets position and limit; the count is fixed at 362, so the capacity
            // allocated the first time still fits.
            this.mVertexBuffer.clear();
        }
        for (int i = 0; i < points.size(); i++) {
            this.mVertexBuffer.put(((CameraGLUtils.Vertex) points.get(i)).data);
        }
    }

    public void makeTextureBufferOnInitiailzed() {
        ArrayList<CameraGLUtils.UV> points = new ArrayList<>();
        points.add(new CameraGLUtils.UV(0.5f, 0.5f));
        float angle = 0.0f;
        // The centre plus 361 UVs from 0 to 360 degrees match the 362 vertices, mapping the unit
        // circle into the 0..1 texture square around (0.5, 0.5).
        while (angle <= 360.0f) {
            points.add(new CameraGLUtils.UV((((float) Math.cos(Math.toRadians((double) angle))) * 0.5f) + 0.5f, (((float) (-Math.sin(Math.toRadians((double) angle)))) * 0.5f) + 0.5f));
            angle += 1.0f;
        }
        if (this.mTextureBuffer == null) {
            this.mTextureBuffer = ByteBuffer.allocateDirect(points.size() * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mTextureBuffer.position(0);
        }
        for (int i = 0; i < points.size(); i++) {
            this.mTextureBuffer.put(((CameraGLUtils.UV) points.get(i)).data);
        }
    }

    @Override
    public void onDraw(float[] vpMatrix, float rotation, RenderProgram shader, RenderProgramStencil renderProgramStencil) {
        if (isVisible()) {
            // Rotation is applied to the identity set in onPreDraw; without that reset each frame
            // the rotation would accumulate.
            Matrix.rotateM(this.mRotateMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
            glUniformMatrix4fv(shader.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(shader.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(shader.uVPMatrix, 1, false, vpMatrix, 0);
            glUniformMatrix4fv(shader.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(shader.uColorDecision, 1.0f);
            glUniform1fv(shader.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(shader.uMorphRatio, 0.0f);
            glActiveTexture(GLES20.GL_TEXTURE0);
            glUniform1i(shader.uTexture, 0);
            glBindTexture(GLES20.GL_TEXTURE_2D, this.mNormalCache.mTextureHandle);
            glVertexAttrib4fv(shader.aColor, this.mViewTintColor, 0);
            glVertexAttribPointer(shader.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(shader.aTexCoord);
            glVertexAttribPointer(shader.aCoord, 3, GLES20.GL_FLOAT, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(shader.aCoord);
            // Primitive 6 is GL_TRIANGLE_FAN. Mode 0 draws the whole disc; otherwise only the
            // first mDrawCount vertices form a wedge starting at the first rim point, and a count
            // below 3 draws nothing.
            if (this.mMode == 0) {
                glDrawArrays(6, 0, this.mVertexCount);
            } else {
                glDrawArrays(6, 0, this.mDrawCount);
            }
            glDisableVertexAttribArray(shader.aCoord);
            glDisableVertexAttribArray(shader.aTexCoord);
        }
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        Matrix.translateM(this.mTranslateMatrix, 0, this.mCenterX, this.mCenterY, 0.0f);
        Matrix.scaleM(this.mScaleMatrix, 0, 1.0f, 1.0f, 1.0f);
        Matrix.rotateM(this.mRotateMatrix, 0, 0.0f, 0.0f, 0.0f, 1.0f);
        // Colour channels are premultiplied by the same alpha used for channel 3: at alpha 1 the
        // normal tint is (1.0, 0.867, 0.329), and pinned at 0.4 it becomes (0.4, 0.347, 0.132).
        if (this.mIsFocusFailed) {
            this.mViewTintColor[0] = getConvertColor(245.0f);
            this.mViewTintColor[1] = getConvertColor(51.0f);
            this.mViewTintColor[2] = getConvertColor(51.0f);
        } else {
            this.mViewTintColor[0] = getConvertColor(255.0f);
            this.mViewTintColor[1] = getConvertColor(221.0f);
            this.mViewTintColor[2] = getConvertColor(84.0f);
        }
        this.mViewTintColor[3] = this.mIsOpaque ? 0.4f : this.mAniInfo.mAlpha;
        if (this.mMode == 1) {
            // Grow the stroke by mSpeed each frame until a full turn is reached
            this.mDrawCount %= 360;
            this.degree = (int) (((float) this.degree) + this.mSpeed);
            // Once degree passes 360 the turn restarts from 0, and with mRoundOne the mode drops
            // to 0 so the next frame draws the full disc. At speed 33.6 degree runs 33, 66, ...
            // 330, then 363 resets it.
            if (this.degree > 360) {
                this.degree = 0;
                if (this.mRoundOne) {
                    this.mMode = 0;
                }
            }
            if (this.degree == 0) {
                this.mDrawCount = 0;
            } else {
                // mDrawCount rises in step with degree from 0, so both read 33, 66, ... and reset
                // together.
                this.mDrawCount = (int) (((float) this.mDrawCount) + this.mSpeed);
            }
            // Keeps the largest value requested: 330 of 362 vertices at speed 33.6 gives
            // (int)(0.9116 × 33.6 × 16.6) = 508. GLFocusTouch takes the maximum over its children.
            this.mDurationForRendering = Math.max(this.mDurationForRendering, (int) ((((float) this.mDrawCount) / ((float) this.mVertexCount)) * this.mSpeed * 16.6f));
        } else {
            this.degree = 0;
            this.mDrawCount = 0;
        }
        // The puts in the make methods leave both positions at the end, and glVertexAttribPointer
        // reads from the current position, so both are rewound before drawing.
        if (this.mVertexBuffer != null) {
            this.mVertexBuffer.position(0);
        }
        if (this.mTextureBuffer != null) {
            this.mTextureBuffer.position(0);
        }
    }

    private float getConvertColor(float src) {
        return (this.mIsOpaque ? 0.4f : this.mAniInfo.mAlpha) * (src / 255.0f);
    }

    public void setVisible(int visible) {
        super.setVisible(visible);
        // Hiding with 8 also drops the fade pin, stops the sweep and clears the failure tint, so
        // the next show starts from the normal state.
        if (visible == 8) {
            this.mIsOpaque = false;
            this.mMode = 0;
            this.mIsFocusFailed = false;
        }
    }

    public void doFadeEffect() {
        // Alpha animates from 1.0 to 0.4 over 200; at the end mIsOpaque pins it at 0.4 so it stays
        // after the animator stops.
        startAnimator(1.0f, 0.4f, GLAnimatorCreator.TYPE.ALPHA, 200L, new AnimatorListener() {
            public void onAnimationStart(GLAnimator glAnimator) {
            }

            public void onAnimationEnd(GLAnimator glAnimator) {
                GLFocusStrokeLayerEffect.this.mIsOpaque = true;
            }
        });
    }

    public void setFocusFailed() {
        // Clearing mIsOpaque lets the animator alpha drive the tint again, and requestRender
        // redraws in the failure colour.
        this.mIsFocusFailed = true;
        this.mIsOpaque = false;
        requestRender();
    }

    /**
     * Never consumes a touch event.
     */
    public boolean onTouchEvent(MotionEvent e, float[] coords) {
        return false;
    }
}
