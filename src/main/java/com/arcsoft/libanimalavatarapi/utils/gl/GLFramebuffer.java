/*
 * Manages an off-screen render target backed by an RGBA texture. init creates a framebuffer of the
 * given size with that texture as its color attachment and, if asked, a 24-bit depth renderbuffer,
 * then rebinds whatever framebuffer was bound before. bind saves the current viewport and
 * framebuffer binding, switches to the target and sets a full-size viewport; unBind restores both,
 * so the two calls must be paired and bind must come first. All calls need the GL context that
 * init ran in, and getTextureId exposes the drawn result for later sampling.
 */
package com.arcsoft.libanimalavatarapi.utils.gl;

import static android.opengl.GLES30.*;

import com.arcsoft.libanimalavatarapi.utils.LogUtil;

/**
 * GL Frame Buffer
 */
public class GLFramebuffer {

    private static final String TAG = GLFramebuffer.class.getSimpleName();

    /**
     * Overwritten again on every bind, so unBind returns to whatever was bound at that moment, not
     * necessarily what init saw.
     */
    int[] mOriginalFbo = new int[]{0};// The original frame buffer object.
    int mTargetFbo[] = new int[]{0}; // Target frame buffer object.
    int[] mTexture2D = new int[]{0};
    int[] mDepthBuffer = new int[]{0};
    boolean mIsNeedDepth;
    /**
     * Holds x, y, width and height captured by bind and restored by unBind; it is allocated in
     * init, so init must run before bind.
     */
    private int[] mViewports;
    private int mWidth;
    private int mHeight;

    public void init(int width, int height, boolean needDepth) {
        // Only clears the Java-side ids and deletes no GL objects, so a target from an earlier
        // init must be released with unInit first.
        reset();

        LogUtil.LogI(TAG, "init in ,w = " + width + ", h = " + height + " ,needDepth = " + needDepth);

        mWidth = width;
        mHeight = height;
        mIsNeedDepth = needDepth;

        mOriginalFbo[0] = 0;
        mTargetFbo[0] = 0;
        mTexture2D[0] = 0;

        mViewports = new int[4];

        // Get the original frame buffer object id.
        glGetIntegerv(GL_FRAMEBUFFER_BINDING, mOriginalFbo, 0);

        // Create Texture2D
        {
            // Create a new FBO to render into.
            glGenFramebuffers(1, mTargetFbo, 0);
            // Bind new FBO.
            glBindFramebuffer(GL_FRAMEBUFFER, mTargetFbo[0]);

            // Pixel row must be aligned with 1 bytes, avoid offset cursor.
            // glTexImage2D will copy data line by line, and glPixelStorei effect for this
            // copy operation.
            glPixelStorei(GL_UNPACK_ALIGNMENT, 1);
            // Storage is allocated with null data, so contents are undefined until drawn; at
            // 720x1280 it takes 720*1280*4 = 3,686,400 bytes.
            glGenTextures(1, mTexture2D, 0);
            glBindTexture(GL_TEXTURE_2D, mTexture2D[0]);
            // Nearest filtering with edge clamping returns exact texels when the texture is
            // sampled at its own size.
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA,
                    mWidth, mHeight,
                    0, GL_RGBA,
                    GL_UNSIGNED_BYTE, null);
            glFramebufferTexture2D(
                    GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                    GL_TEXTURE_2D, mTexture2D[0], 0);

            // Create depth render buffer object.
            if (mIsNeedDepth) {
                glGenRenderbuffers(1, mDepthBuffer, 0);
                glBindRenderbuffer(GL_RENDERBUFFER, mDepthBuffer[0]);
                glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT24, mWidth, mHeight);
                glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT
                        , GL_RENDERBUFFER, mDepthBuffer[0]);
            }


            // The status is only logged; an incomplete framebuffer does not stop init or report
            // failure to the caller.
            int glFrameStatus = glCheckFramebufferStatus(GL_FRAMEBUFFER);
            LogUtil.LogI(TAG, "init gl_frame_status = " + glFrameStatus);
            if (glFrameStatus == GL_FRAMEBUFFER_COMPLETE) {
                LogUtil.LogD(TAG, "init gl_frame_status is complete.");
            }

            // Restore original frame buffer.
            glBindFramebuffer(GL_FRAMEBUFFER, mOriginalFbo[0]);
            // Unbinding the texture keeps later texture calls from altering this attachment.
            glBindTexture(GL_TEXTURE_2D, 0);
        }


        // glGetError returns and clears one pending error flag.
        LogUtil.LogI(TAG, "init out, glGetError = " + glGetError());
    }

    public void bind(boolean needDepth, boolean needClear) {
        if (needDepth) {
            glEnable(GL_DEPTH_TEST);
        }

        // Viewport and binding are read before switching so unBind can put them back.
        glGetIntegerv(GL_VIEWPORT, mViewports, 0);
        glGetIntegerv(GL_FRAMEBUFFER_BINDING, mOriginalFbo, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, mTargetFbo[0]);

        // Clear it all.
        if (needClear) {
            // The depth bit has no effect when no depth buffer is attached.
            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        }

        glViewport(0, 0, mWidth, mHeight);

        LogUtil.LogD(TAG, "bind oriFbo = " + mOriginalFbo[0]
                + " , newFBO = " + mTargetFbo[0]
                + " ,needDepth = " + needDepth
                + " , needClear = " + needClear);
    }


    public void unBind(boolean needSync, boolean disableDepth) {
        if (needSync) {
            // glFinish blocks until all queued drawing is done, for when the texture is read
            // elsewhere right after.
            glFinish();
        }

        if (disableDepth) {
            glDisable(GL_DEPTH_TEST);
        }

        LogUtil.LogD(TAG, "unBind oriFbo = " + mOriginalFbo[0]
                + " , newFBO = " + mTargetFbo[0]
                + " ,needSync = " + needSync
                + " , disableDepth = " + disableDepth);
        glBindFramebuffer(GL_FRAMEBUFFER, mOriginalFbo[0]);
        glViewport(mViewports[0], mViewports[1], mViewports[2], mViewports[3]);
    }

    public void unInit() {

        // Delete Texture2D
        {
            glDeleteTextures(1, mTexture2D, 0);
            mTexture2D[0] = 0;
            glDeleteFramebuffers(1, mTargetFbo, 0);
            mTargetFbo[0] = 0;

            // The renderbuffer exists only when depth was requested in init.
            if (mIsNeedDepth) {
                glDeleteRenderbuffers(1, mDepthBuffer, 0);
                mDepthBuffer[0] = 0;
            }
            mHeight = 0;
            mWidth = 0;
        }

        LogUtil.LogD(TAG, "unInit oriFbo = " + mOriginalFbo[0]);

    }

    private void reset() {
        mTexture2D[0] = 0;
        mTargetFbo[0] = 0;
        mDepthBuffer[0] = 0;
        mHeight = 0;
        mWidth = 0;
        mIsNeedDepth = false;
    }

    public boolean isIsNeedDepth() {
        return mIsNeedDepth;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns 0 before init and after unInit.
     */
    public int getTextureId() {
        return mTexture2D[0];
    }

}
