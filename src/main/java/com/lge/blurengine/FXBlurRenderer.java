/*
 * Renders an adjustable blur of a camera image with OpenGL ES 2.0. A chain of MultiScaleBlur
 * passes produces coarser and coarser blurred textures, and a full-screen quad shader blends the
 * two neighbouring levels chosen by the current blur level. prepareRenderTexture must run first to
 * build the chain and the texture table. setBlurLevel or onTouchEvent then pick the lower and
 * upper textures and the blend weight, renderToTexture refreshes the chain from the level-0 input,
 * and render draws. In partial mode a mask texture chooses, per pixel, between the blurred blend
 * and the external texture.
 */
package com.lge.blurengine;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.lge.blurengine.util.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class FXBlurRenderer {

    private final static int SIZE_OF_FLOAT = 4;
    private final static int SIZE_OF_SHORT = 2;

    /**
     * Maps quad positions in [-1, 1] to texture coordinates in [0, 1], so corner (-1,-1) samples
     * (0,0) and corner (1,1) samples (1,1).
     */
    private final String VERTEX_SHADER =
            "precision highp float;\n" +
                    "attribute vec4 a_position;\n" +
                    "varying   vec2 v_tex_coord;\n" +
                    "void main() {\n" +
                    "    v_tex_coord  = (a_position.xy + 1.0) / 2.0;\n" +
                    "    gl_Position  = a_position;\n" +
                    "}\n";

    /**
     * Where the mask's red channel is above 0.5 the blurred blend is drawn. Elsewhere the external
     * texture is sampled with v replaced by 1 - v, which flips it vertically relative to the
     * blurred textures.
     */
    private final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision highp float;\n" +
                    "uniform sampler2D u_texture0;\n" +
                    "uniform sampler2D u_texture1;\n" +
                    "uniform samplerExternalOES u_texture2;\n" +
                    "uniform sampler2D u_texture3;\n" +
                    "uniform int       u_is_partial;\n" +
                    "uniform float     u_blend_weight;\n" +
                    "varying vec2      v_tex_coord;\n" +
                    "void main()\n" +
                    "{\n" +
                    "vec3 color0 = texture2D(u_texture0, v_tex_coord).rgb;\n" +
                    "vec3 color1 = texture2D(u_texture1, v_tex_coord).rgb;\n" +
                    "if (u_is_partial == 0) {\n" +
                    "vec3 sum = (1.0-u_blend_weight) * color0 + u_blend_weight * color1;\n" +
                    "gl_FragColor = vec4(sum, 1.0);\n" +
                    "} else {\n" +
                    "vec3 color3 = texture2D(u_texture3, v_tex_coord).rgb;\n" +
                    "if (color3.r > 0.5) {\n" +
                    "vec3 sum = (1.0-u_blend_weight) * color0 + u_blend_weight * color1;\n" +
                    "gl_FragColor = vec4(sum, 1.0);\n" +
                    "} else {\n" +
                    "vec2 flip_coord;\n" +
                    "flip_coord.x = v_tex_coord.x;\n" +
                    "flip_coord.y = 1.0 - v_tex_coord.y;\n" +
                    "vec3 color2 = texture2D(u_texture2, flip_coord).rgb;\n" +
                    "gl_FragColor = vec4(color2, 1.0);\n" +
                    "}\n" +
                    "}\n" +
                    "}\n";

    // Geometric variables
    // (-1, 1) (1, 1)
    // (-1,-1) (1,-1)
    private final float vertex[] = { -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f,  1.0f, 0.0f,
            1.0f,  1.0f, 0.0f, };
    /**
     * Two triangles, (0,1,2) and (2,1,3), cover the four corners, and render draws all
     * index.length = 6 indices.
     */
    private final short index[] = {0, 1, 2, 2, 1, 3};
    /**
     * Entries stay null until prepareRenderTexture fills them, so renderToTexture cannot run
     * before it.
     */
    private MultiScaleBlur[] multi_scale_blur = new MultiScaleBlur[Global.MULTI_SCALE_LEVEL];
    /**
     * The setters keep this in [0, 99]; the cap of 99 rather than 100 keeps blur_rate_level + 1
     * inside multi_level_tex.
     */
    private float blur_level = 0.0f;
    /**
     * Fraction in [0, 1) of the way from lower_blur_tex to upper_blur_tex, sent to u_blend_weight.
     */
    private float blend_weight = 0.0f;
    private int original_tex = -1;
    private int mask_tex = -1;
    private int is_partial = 0;        // 0 = false, nonzero = true
    /**
     * Slot 0 holds the resized input and slot i holds the output of multi_scale_blur[i-1], which
     * gives 6 + 1 = 7 slots.
     */
    private int[] multi_level_tex = new int[Global.MULTI_SCALE_LEVEL+1];    // 1(input_resized)+n(multi)
    private int lower_blur_tex;
    private int upper_blur_tex;
    FloatBuffer vBuffer = null;
    ShortBuffer fBuffer = null;

    private int program;
    private int textureHandle0;
    private int textureHandle1;
    private int textureHandle2;
    private int textureHandle3;
    private int partialHandle;
    private int weightHandle;
    private int positionHandle;


    /**
     * Constructor
     *
     * @param ctx
     *            The context.
     */
    public FXBlurRenderer(Context ctx) {

        // Initialize
        release();

        // Setup the vertex buffer
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertex.length * SIZE_OF_FLOAT);
        // The buffer is direct and in native byte order because the GLES20 client-side array calls
        // read it from native memory.
        byteBuffer.order(ByteOrder.nativeOrder());
        vBuffer = byteBuffer.asFloatBuffer();
        vBuffer.put(vertex);
        vBuffer.position(0);

        // Setup the face buffer
        byteBuffer = ByteBuffer.allocateDirect(index.length * SIZE_OF_SHORT);
        byteBuffer.order(ByteOrder.nativeOrder());
        fBuffer = byteBuffer.asShortBuffer();
        fBuffer.put(index);
        fBuffer.position(0);

        // Attribute and uniform locations are looked up once here and reused by every render call.
        program = ShaderUtil.buildGLProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        positionHandle   = GLES20.glGetAttribLocation(program, "a_position");
        textureHandle0   = GLES20.glGetUniformLocation(program, "u_texture0");
        textureHandle1   = GLES20.glGetUniformLocation(program, "u_texture1");
        textureHandle2   = GLES20.glGetUniformLocation(program, "u_texture2");
        textureHandle3   = GLES20.glGetUniformLocation(program, "u_texture3");
        partialHandle    = GLES20.glGetUniformLocation(program, "u_is_partial");
        weightHandle     = GLES20.glGetUniformLocation(program, "u_blend_weight");

    }

    public void prepareRenderTexture(int width, int height, int texture1, int texture2) {
        // Each level works at the frame size divided by its scale. For 1080x1920, scale 2 gives
        // 540x960 and scale 64 gives 16x30 after int truncation.
        for (int i=0; i<Global.MULTI_SCALE_LEVEL; i++)
            multi_scale_blur[i] = new MultiScaleBlur((int)(width / Global.MULTI_SCALE[i]), (int)(height / Global.MULTI_SCALE[i]), Global.SAMPLING_SIZE[i], Global.KERNEL_SIZE[i], Global.SIGMA_SCALE[i]);

        multi_level_tex[0] = texture1;
        for (int i=1; i<=Global.MULTI_SCALE_LEVEL; i++)
            multi_level_tex[i] = multi_scale_blur[i-1].getRenderTexture();

        // This is blur level 0: lower is the input itself and upper is the first blurred level.
        lower_blur_tex = multi_level_tex[0];
        upper_blur_tex = multi_level_tex[1];

        // texture2 must be an external OES texture, since render binds original_tex to
        // GL_TEXTURE_EXTERNAL_OES.
        original_tex = texture2;
    }

    public void setInputResizedTex(int tex) {
        multi_level_tex[0] = tex;
        // Only the lower texture is picked again, and its value changes only when the current
        // level index is 0, which is the slot just replaced. upper_blur_tex and blend_weight are
        // left as they were.
        lower_blur_tex = multi_level_tex[(int)(blur_level / (100.0f / Global.MULTI_SCALE_LEVEL))];
    }

    public void onTouchEvent(int Action, int Event)
    {
        // A delta of 120 lowers the level by 10. Positive deltas reduce the blur and negative
        // deltas increase it.
        blur_level -= Event/12.0f;

        // Capping at 99 keeps blur_rate_level at most 5 (99 / 16.67 = 5.94), so blur_rate_level +
        // 1 is at most 6. A level of 100 would index slot 7.
        if (blur_level > 99.0f)
            blur_level = 99.0f;

        if (blur_level < 0.0f)
            blur_level = 0.0f;

        float inter_level = 100.0f / Global.MULTI_SCALE_LEVEL;

        int blur_rate_level = (int)(blur_level / inter_level);

        // 선택된 블러 레벨의 ROI 를 반영하면서 텍스쳐 ID 위치 조정
        lower_blur_tex = multi_level_tex[blur_rate_level];
        upper_blur_tex = multi_level_tex[blur_rate_level+1];
        // Example: blur_level 40 gives inter_level 16.67 and blur_rate_level 2, so lower is slot
        // 2, upper is slot 3, and the weight is (40 - 33.33) / 16.67 = 0.4.
        blend_weight = (blur_level - (blur_rate_level * inter_level)) / inter_level;
    }

    public void setBlurLevel(int blur_step)
    {
        // This uses the same mapping as onTouchEvent but starts from an absolute step. A step of
        // 100 is clamped to 99, which selects slots 5 and 6 with weight (99 - 83.33) / 16.67 =
        // 0.94.
        blur_level = blur_step;

        if (blur_level > 99.0f)
            blur_level = 99.0f;

        if (blur_level < 0.0f)
            blur_level = 0.0f;

        float inter_level = 100.0f / Global.MULTI_SCALE_LEVEL;

        int blur_rate_level = (int)(blur_level / inter_level);

        // 선택된 블러 레벨의 ROI 를 반영하면서 텍스쳐 ID 위치 조정
        lower_blur_tex = multi_level_tex[blur_rate_level];
        upper_blur_tex = multi_level_tex[blur_rate_level+1];
        blend_weight = (blur_level - (blur_rate_level * inter_level)) / inter_level;
    }

    public int getBlurLevel() {
        return (int)blur_level;
    }

    public int getCurrentScale() {
        // Returns the lower slot index for the current level; for example, 40 gives 6 * 40 / 100 =
        // 2.4, truncated to 2.
        return (int)(Global.MULTI_SCALE_LEVEL * blur_level / 100.0f);
    }

    public void renderToTexture() {
        // Each level blurs the previous level's output, not the input. The levels must therefore
        // render in ascending order, and slot i depends on every slot before it.
        int src_tex = multi_level_tex[0];
        for (int i=0; i<Global.MULTI_SCALE_LEVEL; i++) {
            multi_scale_blur[i].render(src_tex);
            src_tex = multi_scale_blur[i].getRenderTexture();
        }
    }


    public void setOriTexture(int texture) {
        original_tex = texture;
    }

    public void setMaskTexture(int texture) {
        mask_tex = texture;
    }

    public void setPartialEnable(boolean enable) {
        is_partial = enable ? 1 : 0;
    }
    public void render()
    {

        // glUniform calls apply to the program in use, so glUseProgram has to come before them.
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT,
                false, 0, vBuffer);

        GLES20.glUniform1f(weightHandle, blend_weight);
        GLES20.glUniform1i(partialHandle, is_partial);

        // lower_blur_tex
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lower_blur_tex);
        GLES20.glUniform1i(textureHandle0, 0);

        // upper_blur_tex
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, upper_blur_tex);
        GLES20.glUniform1i(textureHandle1, 1);

        // original_tex
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        // The target must be external OES to match the samplerExternalOES declaration of
        // u_texture2.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, original_tex);
        GLES20.glUniform1i(textureHandle2, 2);

        // mask_tex
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mask_tex);
        GLES20.glUniform1i(textureHandle3, 3);

        // draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, index.length, GLES20.GL_UNSIGNED_SHORT, fBuffer);

        // Textures are unbound in reverse unit order, so GL_TEXTURE0 is the active unit when
        // render returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // done
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    /**
     * The constructor also runs this before program is assigned. render reads vBuffer and fBuffer,
     * so a released renderer is replaced rather than reused.
     */
    public void release ()
    {
        if (vBuffer != null) {
            vBuffer.clear();
            vBuffer = null;
        }

        if (fBuffer != null) {
            fBuffer.clear();
            fBuffer = null;
        }

        GLES20.glDeleteProgram(program);
    }
}
