// Stand-in for com.google.android.gms.vision.Frame (Play services vision library): an image
// (NV21 bytes or a bitmap) with its size and rotation, handed to a detector.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public class Frame {
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    /**
     * The image data has no getter in this stub, unlike Play services, whose getGrayscaleImageData
     * returns it.
     */
    private ByteBuffer mImageData;
    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;
    private int mRotation;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRotation() {
        return mRotation;
    }

    public static class Builder {
        private final Frame mFrame = new Frame();

        /** Throws IllegalArgumentException when the buffer is too small for the size and format. */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (data == null) {
                throw new IllegalArgumentException("Null image data supplied.");
            }
            if (format != ImageFormat.NV16 && format != ImageFormat.NV21 && format != ImageFormat.YV12) {
                throw new IllegalArgumentException("Unsupported image format: " + format);
            }
            if (data.capacity() < width * height) {
                throw new IllegalArgumentException("Invalid image data size.");
            }
            // The format is checked but not kept, unlike Play services, which records it in the
            // frame's metadata.
            mFrame.mImageData = data;
            mFrame.mBitmap = null;
            mFrame.mWidth = width;
            mFrame.mHeight = height;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            mFrame.mBitmap = bitmap;
            mFrame.mImageData = null;
            mFrame.mWidth = bitmap.getWidth();
            mFrame.mHeight = bitmap.getHeight();
            return this;
        }

        public Builder setRotation(int rotation) {
            mFrame.mRotation = rotation;
            return this;
        }

        public Frame build() {
            if (mFrame.mImageData == null && mFrame.mBitmap == null) {
                throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
            }
            return mFrame;
        }
    }
}
