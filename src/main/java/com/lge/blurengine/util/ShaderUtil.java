/*
 * Compiles a vertex and a fragment shader from source and links them into a new GL program,
 * returning its id.
 */
package com.lge.blurengine.util;

import android.opengl.GLES20;

public class ShaderUtil {

    private ShaderUtil() {}

    public static int buildGLProgram(final String vertexShaderCode, final String fragmentShaderCode) {
        final int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadGLShader(vertexShaderCode  ,  GLES20.GL_VERTEX_SHADER));
        GLES20.glAttachShader(program, loadGLShader(fragmentShaderCode,  GLES20.GL_FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    /**
     * Returns the compiled shader id; a compile status of 0 throws AssertionError, which
     * propagates out of buildGLProgram before linking.
     */
    private static int loadGLShader(final String shaderCode, final int type) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        final int[] result = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, result, 0);
        if (result[0] == 0) {
            throw new AssertionError("Shader compilation failed");
        }
        return shader;
    }

}
