/*
 * Builds a flat-colour shader program and uses it to mark a full quad in the stencil buffer so
 * later draws are clipped to it. draw writes 1 under the quad, then leaves the stencil test
 * passing only where the value is 1; disableStencilBuffer ends the clipping.
 */
package com.lge.camera.gl.glbase;

import android.content.Context;
import android.opengl.GLES30;
import android.util.Log;

import com.lge.camera.R;
import com.lge.camera.gl.utils.GLShaderUtil;

import java.nio.FloatBuffer;

public class RenderProgramStencil {
    /**
     * One RGBA colour per vertex; it never reaches the colour buffer because draw masks colour
     * writes.
     */
    private final float[] RECTANGLE_COLOR_COORDS = new float[]{1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Corners as x,y pairs: top-left, top-right, bottom-left, bottom-right, the order a
     * four-vertex triangle strip needs to cover the whole square.
     */
    private final float[] RECTANGLE_VERTEX_COORDS = new float[]{-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f};
    protected FloatBuffer mFbColorCoord;
    protected FloatBuffer mFbVertex;
    protected int mColorLoc;
    public int mProgramHandle;
    protected int maPositionLoc;
    protected int muMVPMatrixLoc;

    public RenderProgramStencil(Context context) {
        this.mProgramHandle = GLShaderUtil.createProgram(GLShaderUtil.readTextFileFromResource(context, R.raw.preview_color_vertex_shader), GLShaderUtil.readTextFileFromResource(context, R.raw.preview_color_fragment_shader));
        if (this.mProgramHandle == 0) {
            throw new RuntimeException("Unable to create program");
        }
        Log.d("CameraApp", "Created program " + this.mProgramHandle);
        this.maPositionLoc = GLES30.glGetAttribLocation(this.mProgramHandle, "aPosition");
        this.muMVPMatrixLoc = GLES30.glGetUniformLocation(this.mProgramHandle, "uMVPMatrix");
        this.mColorLoc = GLES30.glGetAttribLocation(this.mProgramHandle, "aColor");
        this.mFbVertex = GLShaderUtil.createFloatBuffer(this.RECTANGLE_VERTEX_COORDS);
        this.mFbColorCoord = GLShaderUtil.createFloatBuffer(this.RECTANGLE_COLOR_COORDS);
    }

    public void draw(float[] mvpMatrix) {
        GLES30.glEnable(GLES30.GL_STENCIL_TEST);
        // Only stencil is written here: GL_ALWAYS with ref 1 and GL_REPLACE on every outcome sets
        // each covered pixel's stencil to 1 while the colour buffer stays untouched.
        GLES30.glColorMask(false, false, false, false);
        GLES30.glStencilFunc(GLES30.GL_ALWAYS, 1, 1);
        GLES30.glStencilOp(GLES30.GL_REPLACE, GLES30.GL_REPLACE, GLES30.GL_REPLACE);
        GLES30.glUseProgram(this.mProgramHandle);
        GLES30.glUniformMatrix4fv(this.muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES30.glEnableVertexAttribArray(this.maPositionLoc);
        GLES30.glEnableVertexAttribArray(this.mColorLoc);
        GLES30.glVertexAttribPointer(this.maPositionLoc, 2, GLES30.GL_FLOAT, false, 0, this.mFbVertex);
        GLES30.glVertexAttribPointer(this.mColorLoc, 4, GLES30.GL_FLOAT, false, 0, this.mFbColorCoord);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(this.maPositionLoc);
        GLES30.glDisableVertexAttribArray(this.mColorLoc);
        GLES30.glColorMask(true, true, true, true);
        // Leaves state for the caller's next draws: colour writes back on, fragments kept only
        // where stencil equals 1, and the stencil buffer no longer modified.
        GLES30.glStencilFunc(GLES30.GL_EQUAL, 1, 1);
        GLES30.glStencilOp(GLES30.GL_KEEP, GLES30.GL_KEEP, GLES30.GL_KEEP);
        GLES30.glUseProgram(0);
    }

    public void disableStencilBuffer() {
        GLES30.glDisable(GLES30.GL_STENCIL_TEST);
    }

    public void release() {
        GLES30.glDeleteProgram(this.mProgramHandle);
        this.mProgramHandle = -1;
    }
}
