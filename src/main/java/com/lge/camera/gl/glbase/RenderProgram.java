/*
 * Compiles vertex and fragment shader source strings, links them into a program and caches uniform
 * and attribute locations in public fields, which draw code reads when it sets shader inputs. It
 * extends GLES30 so the static GL calls can be used unqualified. build must run on a thread with a
 * current GL context, before any field is read.
 */
package com.lge.camera.gl.glbase;

import android.content.Context;
import android.opengl.GLES30;
import android.text.TextUtils;

import com.lge.camera.util.CamLog;

public class RenderProgram extends GLES30 {
    private static final String TAG = "[RenderProgram]";

    /**
     * Number of floats uploaded to uAfterEffectArray.
     */
    public static final int AFTER_EFFECT_COUNT = 6;
    /**
     * Values written to uColorDecision: flat color only, or a tinted texture.
     */
    public static final float COLOR_DECISION_COLOR_ONLY = 0.0f;
    public static final float COLOR_DECISION_TEXTURE_TINT = 1.0f;

    // shader program.
    public int program;

    /**
     * Locations are -1 when the linked program has no active variable by that name.
     */
    public int uVPMatrix;
    public int uTranslateMatrix;
    public int uScaleMatrix;
    public int uRotateMatrix;

    public int uTexture;

    public int aColor;
    public int aCoord;
    public int aTexCoord;

    public int uMorphRatio;
    public int aMorphCoord;
    public int uMaskTexture;
    public int uMaskData;

    public int uColorDecision;

    public int uAfterEffectArray;
    public int uRangeData;
    public int uRangeX;
    public int uRangeY;
    /**
     * shader 작성된 code 를 로드함.
     *
     * @param type       shader type
     * @param shaderCode shader code
     * @return shader id
     */
    int loadShader(final int type, final String shaderCode)
    {
        int[] compiled = new int[1];

        // Null or empty source fails before any GL object is created.
        if (TextUtils.isEmpty(shaderCode)) {
            CamLog.e(TAG, "shader source empty");
            throw new NullPointerException("Shader source invalid");
        }
        final int shader = glCreateShader(type);
        // 0 is GL's value for a failed shader creation.
        if (0 == shader) {
            CamLog.e(TAG, "shader create fail");
            throw new IllegalArgumentException("Shader source invalid");
        }
        else {
            glShaderSource(shader, shaderCode);
            glCompileShader(shader);

            glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
            // On failure the info log is written, the shader is deleted and an exception is
            // thrown.
            if (0 == compiled[0]) {
                CamLog.e(TAG, "compile is 0");
                CamLog.e(TAG, "Shader code compile result : " + glGetShaderInfoLog(shader));
                glDeleteShader(shader);
                throw new IllegalStateException("Shader compile FAILED");
            }

        }
        return shader;
    } // loadshader.

    /**
     * vertex shader 와 fragment shader 를 기반으로 shader 프로그램 을 만드는 method.
     *
     * @param context context
     * @param vertexFileName vertex shader 코드
     * @param fragmentFileName fragment shader 코드
     */
    public void build(Context context,
                      String vertexFileName, String fragmentFileName) {
        // The arguments are used directly as shader source text.
        String vertexShaderCode = vertexFileName;
        String fragmentShaderCode = fragmentFileName;

        final int[] linkStatus = new int[1];

        // On failure this only logs; this.program and all location fields keep their previous
        // values.
        int program = glCreateProgram();
        if (program == 0) {
            CamLog.e(TAG, "program creation fail");
        } else {
            this.program = program;
            // Exceptions from loadShader propagate out of build.
            final int vertexShader = loadShader(GL_VERTEX_SHADER, vertexShaderCode);
            final int fragmentShader = loadShader(GL_FRAGMENT_SHADER, fragmentShaderCode);

            glAttachShader(this.program, vertexShader);
            glAttachShader(this.program, fragmentShader);

            glLinkProgram(this.program);

            glGetProgramiv(this.program, GL_LINK_STATUS, linkStatus, 0);
            // On link failure the program is deleted and no locations are fetched.
            if (linkStatus[0] == 0) {
                CamLog.e(TAG, "shader program compile failed");
                glDeleteProgram(this.program);
                return;
            }
            // The linked program keeps the shader objects it needs; deleting them here marks them
            // for release when it is deleted.
            glDeleteShader(vertexShader);
            glDeleteShader(fragmentShader);

            glUseProgram(this.program);

            initHandle();

            // Leaves no program current once the locations are read.
            glUseProgram(0);
        }
    }

    public void initHandle() {
        uVPMatrix = glGetUniformLocation(program, "uVPMatrix");
        uTranslateMatrix = glGetUniformLocation(program, "uTranslateMatrix");
        uScaleMatrix = glGetUniformLocation(program, "uScaleMatrix");
        uRotateMatrix = glGetUniformLocation(program, "uRotateMatrix");

        uTexture = glGetUniformLocation(program, "uTexture");

        aColor = glGetAttribLocation(program, "aColor");
        aCoord = glGetAttribLocation(program, "aCoord");
        aTexCoord = glGetAttribLocation(program, "aTexCoord");

        uMorphRatio = glGetUniformLocation(program, "uMorphRatio");
        aMorphCoord = glGetAttribLocation(program, "aMorphCoord");
        uMaskTexture = glGetUniformLocation(program, "uMaskTexture");
        uMaskData = glGetUniformLocation(program, "uMaskData");

        uColorDecision = glGetUniformLocation(program, "uColorDecision");

        uAfterEffectArray = glGetUniformLocation(program, "uAfterEffectArray");
        uRangeData = glGetUniformLocation(program, "uRangeData");
        uRangeX = glGetUniformLocation(program, "uRangeX");
        uRangeY = glGetUniformLocation(program, "uRangeY");
    }
}
