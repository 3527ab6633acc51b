// Stand-in for the animal-avatar SDK's image holder (com.arcsoft.libanimalavatarapi.utils.ASVLOFFSCREEN):
// one NV21 frame (Y plane then interleaved VU) with its row stride.
package com.arcsoft.libanimalavatarapi.utils;

public class ASVLOFFSCREEN {
    private final byte[] mData;
    private final int mPitch;
    private final int mWidth;
    private final int mHeight;

    public ASVLOFFSCREEN(byte[] data, int pitch, int width, int height, boolean isNV21) {
        mData = data;
        mPitch = pitch;
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int[] getRowStride() {
        return new int[] {mPitch, mPitch};
    }

    public byte[] getYData() {
        return mData;
    }
}
