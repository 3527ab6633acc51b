package com.lge.camera.gl.utils;

import android.content.Context;
import android.opengl.GLES30;

import com.lge.camera.util.CamLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shader helpers of the preview and UI programs: shader source from res/raw, program build,
 * GL error checks and direct float buffers for vertex data.
 */
public class GLShaderUtil {
    private static final int SIZEOF_FLOAT = 4;

    private GLShaderUtil() {
    }

    /**
     * Reads a raw resource as text, one line after another joined with '\n'. Returns null when
     * the resource cannot be read.
     */
    public static String readTextFileFromResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        try (InputStream in = context.getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
        } catch (IOException | RuntimeException e) {
            CamLog.e("CameraApp", "readTextFileFromResource, cannot read resource " + resourceId + " : " + e);
            return null;
        }
        return body.toString();
    }

    /**
     * Compiles one shader stage. Returns 0 when compiling fails (the shader is deleted then).
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES30.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            CamLog.e("CameraApp", "Could not compile shader " + shaderType + ": " + GLES30.glGetShaderInfoLog(shader));
            GLES30.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Builds a program from the two sources. Returns 0 when a stage does not compile or the
     * program does not link; callers treat 0 as failure.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES30.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            CamLog.e("CameraApp", "Could not create program");
            return 0;
        }
        GLES30.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES30.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES30.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES30.GL_TRUE) {
            CamLog.e("CameraApp", "Could not link program: " + GLES30.glGetProgramInfoLog(program));
            GLES30.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Throws when GL reports an error after the named operation.
     */
    public static void checkGlError(String op) {
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            CamLog.e("CameraApp", msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Logs a GL error after the named operation and goes on.
     */
    public static void checkGlErrorNoException(String op) {
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            CamLog.e("CameraApp", op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * A direct, native-order float buffer holding the given coordinates, positioned at 0.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
}
