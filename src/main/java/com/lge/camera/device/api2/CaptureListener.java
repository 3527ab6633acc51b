/*
 * Declares the callbacks through which a capture delivers raw YUV pixels, DNG data with its buffer
 * and size, or JPEG with preview data.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.DngCreator;
import android.util.Size;

import java.nio.ByteBuffer;

public interface CaptureListener {
    void onCaptureAvailable(ByteBuffer buffer, byte[] pixel, int width, int height, int pixelStride, long timestamp);
    void onCaptureAvailable(DngCreator dngCreator, ByteBuffer byteBuffer, Size size);
    void onCaptureAvailable(byte[] jpegData, byte[] previewData, long timestamp);

    boolean isValidRawPictureCallback();
}
