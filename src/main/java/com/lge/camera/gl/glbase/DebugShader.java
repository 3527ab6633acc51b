/*
 * Debug overlay program that draws line primitives: a fixed grid spanning about -1 to 1, built
 * once in build, and the outline of a view's rectangle, rotated about Z and moved to its centre.
 * Both draws upload the view-projection matrix with separate translate, scale and rotate matrices
 * and set uDebugType (0 for grid, 1 for bounds). They read from direct client-side buffers with
 * primitive mode 1, GL_LINES. setViewProjectionMatrix supplies the shared matrix; after
 * cleanBuffers, the grid buffer is gone until build runs again.
 */
package com.lge.camera.gl.glbase;

import android.content.Context;
import android.opengl.GLES30;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class DebugShader extends RenderProgram {
    private FloatBuffer mBoundBuffer;
    private int mBoundVertexCount = 0;
    private FloatBuffer mPlaneBuffer;
    private int mPlaneVertexCount = 0;
    private float[] mRotateMatrix = new float[16];
    private float[] mScaleMatrix = new float[16];
    private float[] mTranslateMatrix = new float[16];
    private float[] mViewProjectionMatrix = new float[16];
    private int uDebugType;

    @Override
    public void build(Context aContext, String vertexShader, String fragmentShader) {
        super.build(aContext, vertexShader, fragmentShader);
        makePlaneLine();
    }

    public void setViewProjectionMatrix(float[] viewProjectionMatrix) {
        // Cloning keeps later changes to the caller's array out of the next draw.
        this.mViewProjectionMatrix = (float[]) viewProjectionMatrix.clone();
    }

    @Override
    public void initHandle() {
        this.uVPMatrix = GLES30.glGetUniformLocation(this.program, "uVPMatrix");
        this.uTranslateMatrix = GLES30.glGetUniformLocation(this.program, "uTranslateMatrix");
        this.uScaleMatrix = GLES30.glGetUniformLocation(this.program, "uScaleMatrix");
        this.uRotateMatrix = GLES30.glGetUniformLocation(this.program, "uRotateMatrix");
        this.uDebugType = GLES30.glGetUniformLocation(this.program, "uDebugType");
        this.aCoord = GLES30.glGetAttribLocation(this.program, "aCoord");
    }

    public void drawCoordinatePlane() {
        this.mPlaneBuffer.position(0);
        GLES30.glUniform1i(this.uDebugType, 0);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        GLES30.glUniformMatrix4fv(this.uVPMatrix, 1, false, this.mViewProjectionMatrix, 0);
        GLES30.glUniformMatrix4fv(this.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
        GLES30.glUniformMatrix4fv(this.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
        GLES30.glUniformMatrix4fv(this.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
        GLES30.glEnableVertexAttribArray(this.aCoord);
        // A stride of 12 bytes means 3 floats of 4 bytes each, which is one xyz vertex.
        GLES30.glVertexAttribPointer(this.aCoord, 3, GLES30.GL_FLOAT, false, 12, (Buffer) this.mPlaneBuffer);
        GLES30.glDrawArrays(1, 0, this.mPlaneVertexCount);
        GLES30.glDisableVertexAttribArray(this.aCoord);
    }

    public void drawViewBound(Position pos, float zRotation) {
        // Eight vertices form four line pairs (left, bottom, right and top edges), centred on the
        // origin. Example: width 200 and height 100 give x = ±100 and y = ±50.
        float[] vertices = {pos.width * -0.5f, pos.height * 0.5f, 0.0f, pos.width * -0.5f, pos.height * -0.5f, 0.0f, pos.width * -0.5f, pos.height * -0.5f, 0.0f, pos.width * 0.5f, pos.height * -0.5f, 0.0f, pos.width * 0.5f, pos.height * -0.5f, 0.0f, pos.width * 0.5f, pos.height * 0.5f, 0.0f, pos.width * 0.5f, pos.height * 0.5f, 0.0f, pos.width * -0.5f, pos.height * 0.5f, 0.0f};
        // The buffer is sized once for 24 floats (96 bytes) and reused through clear on later
        // calls, since the count never changes.
        if (this.mBoundBuffer == null) {
            this.mBoundBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mBoundBuffer.clear();
        }
        this.mBoundBuffer.put(vertices);
        this.mBoundBuffer.position(0);
        // 24 floats / 3 = 8 vertices, so GL_LINES draws 4 segments.
        this.mBoundVertexCount = vertices.length / 3;
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        // setRotateM overwrites the identity just set with a rotation of zRotation degrees about
        // the Z axis.
        Matrix.setRotateM(this.mRotateMatrix, 0, zRotation, 0.0f, 0.0f, 1.0f);
        this.mBoundBuffer.position(0);
        Matrix.translateM(this.mTranslateMatrix, 0, pos.centerX(), pos.centerY(), 0.0f);
        // A scale of 1 on every axis leaves the scale matrix as identity.
        Matrix.scaleM(this.mScaleMatrix, 0, 1.0f, 1.0f, 1.0f);
        GLES30.glUniform1i(this.uDebugType, 1);
        GLES30.glUniformMatrix4fv(this.uVPMatrix, 1, false, this.mViewProjectionMatrix, 0);
        GLES30.glUniformMatrix4fv(this.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
        GLES30.glUniformMatrix4fv(this.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
        GLES30.glUniformMatrix4fv(this.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
        GLES30.glEnableVertexAttribArray(this.aCoord);
        GLES30.glVertexAttribPointer(this.aCoord, 3, GLES30.GL_FLOAT, false, 12, (Buffer) this.mBoundBuffer);
        GLES30.glDrawArrays(1, 0, this.mBoundVertexCount);
        GLES30.glDisableVertexAttribArray(this.aCoord);
    }

    private void makePlaneLine() {
        ArrayList<Float> planeVtData = new ArrayList<>();
        // Each step adds one horizontal line from x = -1 to x = 1 at height y. Because y builds up
        // float error, the final line near -1 depends on rounding.
        for (float y = 1.1f; y >= -1.0f; y -= 0.1f) {
            planeVtData.add(Float.valueOf(-1.0f));
            planeVtData.add(Float.valueOf(y));
            planeVtData.add(Float.valueOf(0.0f));
            planeVtData.add(Float.valueOf(1.0f));
            planeVtData.add(Float.valueOf(y));
            planeVtData.add(Float.valueOf(0.0f));
        }
        // Vertical lines from y = -1 to y = 1, built the same way, starting at x = -1.1.
        for (float x = -1.1f; x <= 1.0f; x += 0.1f) {
            planeVtData.add(Float.valueOf(x));
            planeVtData.add(Float.valueOf(-1.0f));
            planeVtData.add(Float.valueOf(0.0f));
            planeVtData.add(Float.valueOf(x));
            planeVtData.add(Float.valueOf(1.0f));
            planeVtData.add(Float.valueOf(0.0f));
        }
        // Four bytes per float, in native order, as GL reads client memory directly.
        this.mPlaneBuffer = ByteBuffer.allocateDirect(planeVtData.size() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int i = 0; i < planeVtData.size(); i++) {
            this.mPlaneBuffer.put(planeVtData.get(i).floatValue());
        }
        this.mPlaneVertexCount = planeVtData.size() / 3;
        this.mPlaneBuffer.position(0);
    }

    /**
     * Clearing only resets position and limit; dropping the references releases the buffers.
     */
    public void cleanBuffers() {
        if (this.mPlaneBuffer != null) {
            this.mPlaneBuffer.clear();
            this.mPlaneBuffer = null;
        }
        if (this.mBoundBuffer != null) {
            this.mBoundBuffer.clear();
            this.mBoundBuffer = null;
        }
    }
}
