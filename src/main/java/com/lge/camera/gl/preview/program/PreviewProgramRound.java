/*
 * Draws the camera texture through the plain preview shader onto an indexed triangle mesh built by
 * GLRoundedRectGeometry from a corner radius, optionally into an offscreen render target.
 * setupRound generates the mesh for a viewport size and radius and fills direct buffers with it.
 * draw then points the position and texture attributes at those buffers and issues an indexed
 * draw. The constructor sets the bounds and both geometry builders before its first setupRound
 * call, which uses them.
 */
package com.lge.camera.gl.preview.program;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES30;

import com.lge.blurengine.util.RenderTarget;
import com.lge.camera.gl.component.list.GLRoundedRectGeometry;
import com.lge.camera.gl.utils.GLShaderUtil;
import com.lge.camera.util.gui.RC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PreviewProgramRound extends PreviewProgramBase {
    private RenderTarget mFrameBufferObject = null;
    private ShortBuffer mTriangleIndices;
    private short[] mTriangleIndicesData;
    private FloatBuffer mTriangleVertices;
    private float[] mTriangleVerticesData;
    private float[] mTriangleVerticesDataUV;
    private FloatBuffer mTriangleVerticesUV;

    /**
     * Size handed to the geometry builder; setupRound stores it with x and y swapped relative to
     * its arguments.
     */
    private final Point mViewPortSize = new Point();
    private RectF mRoundRadius = new RectF();
    /**
     * GL normalized extent, left -1 to right 1 and top 1 to bottom -1, set only in the
     * constructor.
     */
    private RectF mViewPortGLBounds = new RectF();
    private GLRoundedRectGeometry mRoundedGeometry, mRoundedGeometryUV;

    private static final int SHORT_SIZE_BYTES = 2;
    private static final int FLOAT_SIZE_BYTES = 4;
    private static final int COORDS_PER_VERTEX = 3;
    private static final int TEXTURE_PER_VERTEX = 2;
    /**
     * Each vertex is read as 5 floats, 20 bytes: 3 position floats then 2 texture floats. Vertex
     * i's position starts at float 5i and its texture coordinate at 5i+3, which is why the UV
     * offset is 3 floats, or 12 bytes.
     */
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;


    public PreviewProgramRound(Context context) {
        super(context, ProgramType.TEXTURE_PREVIEW);

        mViewPortGLBounds.set(-1.0f, 1.0f, 1.0f, -1.0f);

        if(mRoundedGeometry == null)
            mRoundedGeometry = new GLRoundedRectGeometry();

        if(mRoundedGeometryUV == null)
            mRoundedGeometryUV = new GLRoundedRectGeometry();

        // Initial geometry for a 1080 x 1080 viewport
        setupRound(1080,1080,RC.get(context).getSizeByPercentage(true, 0.0127f));
    }

    /**
     * Regenerates both meshes for a new viewport and radius; once the buffers exist they are
     * rewritten in place and keep the capacity of their first allocation.
     */
    public void setupRound(int xSize, int ySize, float radius) {
        mViewPortSize.set(ySize, xSize);
        mRoundRadius.set(radius, radius, radius, radius);
        // This first geometry supplies both the vertex data and the triangle indices that draw
        // uses.
        GLRoundedRectGeometry.GeometryArrays tGeo = mRoundedGeometry.generateVertexData(mRoundRadius, mViewPortGLBounds, mViewPortSize, null);
        mTriangleVerticesData = tGeo.mTriangleVertices;
        mTriangleIndicesData = tGeo.mTriangleIndices;

        if (mTriangleVertices != null) {
            mTriangleVertices.clear();
        }
        else {
            // Direct, native-order storage that GL can read; the size is the element count times
            // bytes per element, so 100 floats take 400 bytes.
            mTriangleVertices = ByteBuffer.allocateDirect(mTriangleVerticesData.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        if (mTriangleIndices != null ) {
            mTriangleIndices.clear();
        }
        else {
            mTriangleIndices = ByteBuffer.allocateDirect(mTriangleIndicesData.length * SHORT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asShortBuffer();
        }

        // Rewinding to 0 after put makes GL start reading at the first element.
        mTriangleVertices.put(mTriangleVerticesData).position(0);
        mTriangleIndices.put(mTriangleIndicesData).position(0);
        // The second builder gets the same inputs; only its vertices are kept, as the
        // texture-coordinate source.
        tGeo = mRoundedGeometryUV.generateVertexData(mRoundRadius, mViewPortGLBounds, mViewPortSize, null);
        mTriangleVerticesDataUV = tGeo.mTriangleVertices;

        if (mTriangleVerticesUV != null) {
            mTriangleVerticesUV.clear();
        }
        else {
            mTriangleVerticesUV = ByteBuffer.allocateDirect(mTriangleVerticesDataUV.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        mTriangleVerticesUV.put(mTriangleVerticesDataUV).position(0);

        // The base-class buffers are replaced too, though draw overrides the attribute pointers
        // set from them.
        mFbVertex = GLShaderUtil.createFloatBuffer(mTriangleVerticesData);
        mFbTexCoord = GLShaderUtil.createFloatBuffer(mTriangleVerticesDataUV);
    }

    public void prepareFrameBufferObject(int cameraFacing, int cameraOrientation) {
        // draw binds this target when checkFrameBufferForExt is set, and getRenderTexture returns
        // its texture.
        this.mFrameBufferObject = new RenderTarget(cameraFacing, cameraOrientation);
    }

    public int getRenderTexture() {
        return this.mFrameBufferObject == null ? 0 : this.mFrameBufferObject.getTextureId();
    }

    @Override
    public void release() {
        super.release();
        if (this.mFrameBufferObject != null) {
            this.mFrameBufferObject.release();
            this.mFrameBufferObject = null;
        }
    }

    public void draw(float[] mvpMatrix, float[] stMatrix, int textureId, boolean clearBackground, boolean checkFrameBufferForExt) {
        if (checkFrameBufferForExt && this.mFrameBufferObject != null) {
            GLES30.glBindFramebuffer(36160, this.mFrameBufferObject.getFrameBufferId());
        }
        GLES30.glUseProgram(this.mProgramHandle);
        GLES30.glUniformMatrix4fv(this.muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES30.glUniformMatrix4fv(this.muTexMatrixLoc, 1, false, stMatrix, 0);
        GLES30.glEnableVertexAttribArray(this.maPositionLoc);
        GLES30.glEnableVertexAttribArray(this.maTextureCoordLoc);
        GLES30.glVertexAttribPointer(this.maPositionLoc, 2, 5126, false, 0, this.mFbVertex);
        GLES30.glVertexAttribPointer(this.maTextureCoordLoc, 2, 5126, false, 0, this.mFbTexCoord);
        GLES30.glActiveTexture(33984);
        GLES30.glBindTexture(36197, 0);
        GLES30.glBindTexture(36197, textureId);
        GLES30.glUniform1i(this.msTextureLoc, 0);
        if (clearBackground) {
            GLES30.glUniform1i(this.mIsClearBufferLoc, 1);
        } else {
            GLES30.glUniform1i(this.mIsClearBufferLoc, 0);
        }

        // Positions start at float 0 of each 5-float vertex; this pointer replaces the 2-component
        // one set from mFbVertex above.
        mTriangleVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        GLES30.glVertexAttribPointer(this.maPositionLoc, COORDS_PER_VERTEX, GLES30.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        GLES30.glEnableVertexAttribArray(this.maPositionLoc);
        // Position 3 skips the three position floats, so texture coordinates come from floats 3
        // and 4 of each vertex.
        mTriangleVerticesUV.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES30.glVertexAttribPointer(this.maTextureCoordLoc, TEXTURE_PER_VERTEX, GLES30.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVerticesUV);
        GLES30.glEnableVertexAttribArray(this.maTextureCoordLoc);

        // Indexed triangles; the count is the length of the index data
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, mTriangleIndicesData.length, GLES30.GL_UNSIGNED_SHORT, mTriangleIndices);

        // The framebuffer is unbound even if none was bound at the start, so later drawing goes to
        // framebuffer 0.
        GLES30.glBindFramebuffer(36160, 0);
        GLES30.glBindRenderbuffer(36161, 0);
        GLES30.glBindTexture(3553, 0);
        GLES30.glUseProgram(0);
    }
}
