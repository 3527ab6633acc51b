// Stand-in for ArcSoft's GIF library frame buffer (com.arcsoft.libgif.ArcBuffer): one RGBA frame.
package com.arcsoft.libgif;

public class ArcBuffer {
    private final int mWidth;
    private final int mHeight;
    private final int mFormat;
    private final byte[] mData;

    public ArcBuffer(int width, int height, int format, byte[] data) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mData = data;
    }
}
