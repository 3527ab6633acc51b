/*
 * Plain holder pairing a GL framebuffer with a frame index, volatile empty and initialised flags,
 * and a long GL fence value.
 */
package com.arcsoft.libanimalavatarapi.codec;

import com.arcsoft.libanimalavatarapi.utils.gl.GLFramebuffer;

public class FrameItem {
    public GLFramebuffer mFramebuffer;
    public int mFrameIndex;
    public volatile boolean mIsEmpty;
    public volatile boolean mIsInited;
    public long mGlFence;
}
