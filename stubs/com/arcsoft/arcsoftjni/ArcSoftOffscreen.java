// Stand-in for ArcSoft's JNI image holder (com.arcsoft.arcsoftjni.ArcSoftOffscreen): a frame passed to the
// native avatar engine.
package com.arcsoft.arcsoftjni;

public class ArcSoftOffscreen {
    private final int mWidth;
    private final int mHeight;
    private final int mFormat;
    private final byte[] mData;
    private int[] mPitch;

    public ArcSoftOffscreen(int width, int height, int format, byte[] data) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mData = data;
        mPitch = new int[] {width, width, width, width};
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setPitch(int pitch0, int pitch1, int pitch2, int pitch3) {
        mPitch = new int[] {pitch0, pitch1, pitch2, pitch3};
    }
}
