/*
 * Builds a framebuffer whose only colour attachment is a texture, so drawing can go off screen and
 * the result can be sampled later as a texture. The constructor allocates and links both objects,
 * the getters hand their ids to the code that binds them, and release frees them. Each int[1]
 * array is both the output buffer of glGen* and the place the id is kept, which is why release
 * writes 0 into it after deleting.
 */
package com.lge.blurengine.util;

import android.opengl.GLES20;

/**
 * An off-screen render target: a framebuffer object with one RGBA colour texture of the given
 * size attached. Must be created and released on the GL thread with a current context.
 */
public class RenderTarget {
    private final int[] mFrameBuffer = new int[1];
    private final int[] mTexture = new int[1];

    public RenderTarget(int width, int height) {
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        // Passing null data allocates storage without uploading any pixels, so the contents stay
        // undefined until something renders into the framebuffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping stops linear filtering at the borders from blending in texels from the opposite
        // edge. Under GLES 2.0 it also lets a texture whose size is not a power of two be sampled.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture[0], 0);

        // Leaves the default framebuffer and no texture bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public int getTextureId() {
        return mTexture[0];
    }

    public int getFrameBufferId() {
        return mFrameBuffer[0];
    }

    /**
     * Deletes the framebuffer and its texture; both ids are 0 afterwards.
     */
    public void release() {
        // The zero checks mean a second release deletes nothing, because the first call already
        // cleared both ids.
        if (mFrameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            mFrameBuffer[0] = 0;
        }
        if (mTexture[0] != 0) {
            GLES20.glDeleteTextures(1, mTexture, 0);
            mTexture[0] = 0;
        }
    }
}
