/*
 * Builds and holds one GL shader program per ProgramType, along with the attribute and uniform
 * locations and quad buffers that subclasses draw with. The constructor picks a vertex/fragment
 * shader pair from raw resources by type and links it through GLShaderUtil. It then looks up every
 * location any subclass might use, whether or not this program declares it. The constructor and
 * release make GL calls, so both need a current GL context on the calling thread. release deletes
 * the program and drops the buffers.
 */
package com.lge.camera.gl.preview.program;

import android.content.Context;
import android.opengl.GLES30;

import com.lge.camera.R;
import com.lge.camera.gl.utils.GLShaderUtil;
import com.lge.camera.util.CamLog;

import java.nio.FloatBuffer;

public abstract class PreviewProgramBase {
    /**
     * Each constant maps to one shader pair in the constructor; a new constant needs a case there,
     * or construction throws.
     */
    public enum ProgramType {
        TEXTURE_2D,
        TEXTURE_PREVIEW,
        TEXTURE_PREVIEW_FILTER,
        TEXTURE_2D_BLUR,
        COLOR,
    }
    protected ProgramType mProgramType;
    protected int mProgramHandle;

    protected int maPositionLoc;
    protected int maTextureCoordLoc;

    protected int muMVPMatrixLoc;
    protected int muTexMatrixLoc;

    protected int msTextureLoc;

    protected int mAlphaLoc;
    protected int mStrengthLoc;

    protected int mLutLoc;
    protected int mIsClearBufferLoc;

    protected int mBlurDirectionLoc;
    protected int mBlurScaleLoc;
    protected int mBlurAmountLoc;
    protected int mBlurStrengthLoc;
    protected int mBlurSigmaLoc;

    protected int mPreviewCoverAlphaLoc;

    protected int mColorLoc;

    /**
     * Corners are in triangle-strip order (top-left, top-right, bottom-left, bottom-right) in clip
     * coordinates, with two floats per vertex.
     */
    private final float[] RECTANGLE_VERTEX_COORDS = {
            -1.0f, 1.0f,
            1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f
    };
    /**
     * Texture coordinates follow the vertex order: the top-left vertex samples (0,1), so v grows
     * upward, as with GL's bottom-left texture origin.
     */
    private final float[] RECTANGLE_FRAG_COORDS = { 0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f };

    protected FloatBuffer mFbVertex = null;
    protected FloatBuffer mFbTexCoord = null;

    public PreviewProgramBase(Context context, ProgramType programType) {
        mProgramType = programType;

        // Every type except COLOR shares preview_vertex_shader; COLOR uses its own color vertex
        // shader.
        switch (programType) {
            case TEXTURE_PREVIEW:
                mProgramHandle = GLShaderUtil.createProgram(GLShaderUtil.readTextFileFromResource(context, R.raw.preview_vertex_shader),
                        GLShaderUtil.readTextFileFromResource(context, R.raw.preview_fragment_shader));
                break;
            case TEXTURE_PREVIEW_FILTER:
                mProgramHandle = GLShaderUtil.createProgram(GLShaderUtil.readTextFileFromResource(context, R.raw.preview_vertex_shader),
                        GLShaderUtil.readTextFileFromResource(context, R.raw.preview_filter_fragment_shader));
                break;
            case TEXTURE_2D_BLUR:
                mProgramHandle = GLShaderUtil.createProgram(GLShaderUtil.readTextFileFromResource(context, R.raw.preview_vertex_shader),
                        GLShaderUtil.readTextFileFromResource(context, R.raw.preview_gaussian_blur_fragment_shader));
                break;
            case TEXTURE_2D:
                mProgramHandle = GLShaderUtil.createProgram(GLShaderUtil.readTextFileFromResource(context, R.raw.preview_vertex_shader),
                        GLShaderUtil.readTextFileFromResource(context, R.raw.preview_normal_fragment_shader));
                break;
            case COLOR:
                mProgramHandle = GLShaderUtil.createProgram(GLShaderUtil.readTextFileFromResource(context, R.raw.preview_color_vertex_shader),
                        GLShaderUtil.readTextFileFromResource(context, R.raw.preview_color_fragment_shader));
                break;

            default:
                throw new RuntimeException("Unhandled type " + programType);
        }
        // A handle of 0 is treated as a failed build, and construction stops here with an
        // exception.
        if (mProgramHandle == 0) {
            throw new RuntimeException("Unable to create program");
        }
        CamLog.d("CameraApp", "Created program " + mProgramHandle + " (" + programType + ")");

        // get locations of attributes and uniforms
        maPositionLoc = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES30.glGetAttribLocation(mProgramHandle, "aTexCoord");
        // Names absent from this program's shaders yield -1, and GL ignores glUniform calls at
        // location -1, so one set of fields serves every program type.
        muMVPMatrixLoc = GLES30.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        muTexMatrixLoc = GLES30.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        msTextureLoc = GLES30.glGetUniformLocation(mProgramHandle, "sTexture");

        mAlphaLoc = GLES30.glGetUniformLocation(mProgramHandle, "alpha");
        mStrengthLoc = GLES30.glGetUniformLocation(mProgramHandle, "strength");

        mLutLoc = GLES30.glGetUniformLocation(mProgramHandle, "lut");
        mIsClearBufferLoc = GLES30.glGetUniformLocation(mProgramHandle, "isClearBuffer");

        mBlurDirectionLoc = GLES30.glGetUniformLocation(mProgramHandle, "direction");
        mBlurScaleLoc = GLES30.glGetUniformLocation(mProgramHandle, "blurScale");
        mBlurAmountLoc = GLES30.glGetUniformLocation(mProgramHandle, "blurAmount");
        mBlurStrengthLoc = GLES30.glGetUniformLocation(mProgramHandle, "blurStrength");
        mBlurSigmaLoc = GLES30.glGetUniformLocation(mProgramHandle, "blurSigma");

        // This reads the same "alpha" uniform name as mAlphaLoc, so both fields hold one location.
        mPreviewCoverAlphaLoc = GLES30.glGetUniformLocation(mProgramHandle, "alpha");

        // aColor is looked up as an attribute; PreviewProgramColor feeds it a single constant
        // value with glVertexAttrib4fv.
        mColorLoc = GLES30.glGetAttribLocation(mProgramHandle, "aColor");
        // The buffers are built per instance from the coordinate arrays and handed to
        // glVertexAttribPointer in each draw.
        mFbVertex = GLShaderUtil.createFloatBuffer(RECTANGLE_VERTEX_COORDS);
        mFbTexCoord = GLShaderUtil.createFloatBuffer(RECTANGLE_FRAG_COORDS);
    }

    /**
     * Releases the program.
     */
    public void release() {
        CamLog.d("CameraApp", "deleting program " + mProgramHandle);
        GLES30.glDeleteProgram(mProgramHandle);
        // -1 is not a valid program name and marks this object as released.
        mProgramHandle = -1;
        mFbVertex = null;
        mFbTexCoord = null;
    }
}
