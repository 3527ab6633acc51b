// Stand-in for ArcSoft's framebuffer helper (com.arcsoft.sdk.gl.FBOUtil). No GL context exists here: it
// keeps the size and has no texture (id 0).
package com.arcsoft.sdk.gl;

public class FBOUtil {
    private int mWidth;
    private int mHeight;

    public void initFramebuff(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void bindFramebuff() {
    }

    public void bindFramebuffWithoutClear() {
    }

    public void unBindFramebuff() {
    }

    public void uninitFramebuff() {
        mWidth = 0;
        mHeight = 0;
    }

    public int getTextureId() {
        return 0;
    }
}
