/*
 * Blurs a GL texture into an offscreen render target of fixed size with a single 5x5
 * weighted-average pass. The constructor packs a full-screen quad into direct buffers, builds the
 * shader program, looks up its attribute and uniform locations and allocates the RenderTarget.
 * render then binds that target, sets the tap spacing, samples the input texture on unit 0 and
 * draws two triangles, so getRenderTexture returns the blurred image. Every GL call here needs a
 * current GL context, and render must not follow release, which nulls the buffers and deletes the
 * program.
 */
package com.lge.blurengine;

import android.opengl.GLES20;

import com.lge.blurengine.util.RenderTarget;
import com.lge.blurengine.util.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MultiScaleBlur {

    private static final int SIZE_OF_FLOAT = 4;
    private static final int SIZE_OF_SHORT = 2;

    /**
     * Quad corners in clip space, three floats each, covering the whole viewport so each output
     * pixel runs the fragment shader once.
     */
    private final float[] vertex = {
            -1.0f, -1.0f, 0.0f,
             1.0f, -1.0f, 0.0f,
            -1.0f,  1.0f, 0.0f,
             1.0f,  1.0f, 0.0f
    };

    /**
     * Two triangles, 0-1-2 and 2-1-3, share the diagonal between vertices 1 and 2 to fill the
     * quad.
     */
    private final short[] index  = {
            0, 1, 2, 2, 1, 3
    };

    /**
     * Texture coordinates come from the clip-space position: (x+1)/2 maps -1..1 to 0..1, so vertex
     * (-1,-1) samples (0,0) and (1,1) samples (1,1).
     */
    private final String VERTEX_SHADER   = "" +
            "precision mediump float;\n" +
            "attribute vec4 a_position;\n" +
            "varying   vec2 v_tex_coord;\n" +
            "void main() {\n" +
            "    v_tex_coord  = (a_position.xy + 1.0) / 2.0;\n" +
            "    gl_Position  = a_position;\n" +
            "}\n";
    /**
     * Sums 25 taps on a 5x5 grid around the pixel, each offset step scaled by u_samapling_size.
     * The weights are four 1s, eight 4s, four 7s, four 16s, four 26s and one 41, totalling 273, so
     * dividing by 273 keeps brightness; alpha is forced to 1.
     */
    private final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec2      u_samapling_size;\n" +
            "uniform int       u_kernel_size;\n" +
            "uniform float     u_sigma_size;\n" +
            "varying vec2      v_tex_coord;\n" +
            "vec3 getMaskPixelWeight(float weight, float row, float column) {\n" +
            "    return weight * texture2D(u_texture, v_tex_coord + vec2(row * u_samapling_size.x, column * u_samapling_size.y)).rgb;\n" +
            "}\n" +
            "void main() {\n" +
            "    vec3 sum = getMaskPixelWeight(1.0, -2.0, -2.0);\n" +
            "    sum += getMaskPixelWeight(4.0, -2.0, -1.0);\n" +
            "    sum += getMaskPixelWeight(7.0, -2.0, 0.0);\n" +
            "    sum += getMaskPixelWeight(4.0, -2.0, 1.0);\n" +
            "    sum += getMaskPixelWeight(1.0, -2.0, 2.0);\n" +
            "    sum += getMaskPixelWeight(4.0, -1.0, -2.0);\n" +
            "    sum += getMaskPixelWeight(16.0, -1.0, -1.0);\n" +
            "    sum += getMaskPixelWeight(26.0, -1.0, 0.0);\n" +
            "    sum += getMaskPixelWeight(16.0, -1.0, 1.0);\n" +
            "    sum += getMaskPixelWeight(4.0, -1.0, 2.0);\n" +
            "    sum += getMaskPixelWeight(7.0, 0.0, -2.0);\n" +
            "    sum += getMaskPixelWeight(26.0, 0.0, -1.0);\n" +
            "    sum += getMaskPixelWeight(41.0, 0.0, 0.0);\n" +
            "    sum += getMaskPixelWeight(26.0, 0.0, 1.0);\n" +
            "    sum += getMaskPixelWeight(7.0, 0.0, 2.0);\n" +
            "    sum += getMaskPixelWeight(4.0, 1.0, -2.0);\n" +
            "    sum += getMaskPixelWeight(16.0, 1.0, -1.0);\n" +
            "    sum += getMaskPixelWeight(26.0, 1.0, 0.0);\n" +
            "    sum += getMaskPixelWeight(16.0, 1.0, 1.0);\n" +
            "    sum += getMaskPixelWeight(4.0, 1.0, 2.0);\n" +
            "    sum += getMaskPixelWeight(1.0, 2.0, -2.0);\n" +
            "    sum += getMaskPixelWeight(4.0, 2.0, -1.0);\n" +
            "    sum += getMaskPixelWeight(7.0, 2.0, 0.0);\n" +
            "    sum += getMaskPixelWeight(4.0, 2.0, 1.0);\n" +
            "    sum += getMaskPixelWeight(1.0, 2.0, 2.0);\n" +
            "    gl_FragColor = vec4(sum / 273.0, 1.0);\n" +
            "}\n";

    private int program;
    private RenderTarget fbo = null;

    FloatBuffer vBuffer;
    ShortBuffer fBuffer;

    private int positionHandle;
    private int textureHandle;
    private int samplingizeHandle;
    private int kernelSizeHandle;
    private int sigmaHandle;

    /**
     * Size of the render target and viewport, and the divisor that turns sampling_size from pixels
     * into texture-coordinate steps.
     */
    private int W, H;
    private float sampling_size;
    private int kernel_size;
    private float sigma_size;

    public MultiScaleBlur(final int width, final int height, final float sampling_size, final int kernel_size, final float sigma_size) {
        release();
        // GL reads client-side vertex and index arrays from native memory, hence direct buffers in
        // native byte order; position(0) rewinds after put so GL starts at the first element.
        vBuffer = ByteBuffer.allocateDirect(vertex.length * SIZE_OF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vBuffer.put(vertex).position(0);
        fBuffer = ByteBuffer.allocateDirect(index.length * SIZE_OF_SHORT).order(ByteOrder.nativeOrder()).asShortBuffer();
        fBuffer.put(index).position(0);
        this.program = ShaderUtil.buildGLProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        this.positionHandle    = GLES20.glGetAttribLocation(program, "a_position");
        this.textureHandle     = GLES20.glGetUniformLocation(program, "u_texture");
        this.samplingizeHandle = GLES20.glGetUniformLocation(program, "u_samapling_size");
        this.kernelSizeHandle  = GLES20.glGetUniformLocation(program, "u_kernel_size");
        this.sigmaHandle       = GLES20.glGetUniformLocation(program, "u_sigma_size");
        this.W = width;
        this.H = height;
        this.sampling_size = sampling_size;
        this.kernel_size   = kernel_size;
        this.sigma_size    = sigma_size;

        this.fbo = new RenderTarget(W, H);
    }

    public int getRenderTexture() {
        return this.fbo.getTextureId();
    }

    public void render(final int textureId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo.getFrameBufferId());
        GLES20.glViewport(0, 0, W, H);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(program);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vBuffer);

        // Converts the tap spacing from pixels to texture units per axis: with sampling_size 2 and
        // W 540 the x step is 2/540, so the outermost taps sit 4 texels from the centre.
        GLES20.glUniform2f(samplingizeHandle, sampling_size / W, sampling_size / H);
        GLES20.glUniform1i(kernelSizeHandle, kernel_size);
        GLES20.glUniform1f(sigmaHandle, sigma_size * kernel_size * kernel_size);

        // The sampler uniform takes the unit index 0, not the texture id, so the input must be
        // bound on GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, index.length, GLES20.GL_UNSIGNED_SHORT, fBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisableVertexAttribArray(positionHandle);

        // Returning to framebuffer 0 leaves the default framebuffer active for the caller; the
        // result stays in the render target's texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (vBuffer != null) {
            vBuffer.clear();
            vBuffer = null;
        }

        if (fBuffer != null) {
            fBuffer.clear();
            fBuffer = null;
        }

        GLES20.glDeleteProgram(program);

        if (fbo != null) {
            fbo.release();
        }
    }
}
