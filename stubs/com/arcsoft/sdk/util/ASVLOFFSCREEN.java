// Stand-in for ArcSoft's image holder handed to the native avatar engine (com.arcsoft.sdk.util.ASVLOFFSCREEN):
// an NV21 frame (luma, chroma, pitches) or an RGBA8888 image.
package com.arcsoft.sdk.util;

public class ASVLOFFSCREEN {
    private final int mWidth;
    private final int mHeight;
    private byte[] mYData;
    private byte[] mCbCrData;
    private int[] mPitch;
    private byte[] mRGBA8888;

    public ASVLOFFSCREEN(byte[] yData, byte[] cbcrData, int[] pitch, int width, int height) {
        mYData = yData;
        mCbCrData = cbcrData;
        mPitch = pitch;
        mWidth = width;
        mHeight = height;
    }

    public ASVLOFFSCREEN(byte[] nv21, int pitch, int width, int height) {
        mYData = nv21;
        mPitch = new int[] {pitch, pitch};
        mWidth = width;
        mHeight = height;
    }

    public ASVLOFFSCREEN(int width, int height, byte[] rgba) {
        mWidth = width;
        mHeight = height;
        mRGBA8888 = rgba;
        mPitch = new int[] {width * 4};
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public byte[] getRGBA8888() {
        return mRGBA8888;
    }
}
