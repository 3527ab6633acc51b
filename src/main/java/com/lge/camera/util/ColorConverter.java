/*
 * Converts camera frames between YUV layouts and into RGB. Image planes with padded rows are
 * packed into tight NV21 or NV12 arrays, optionally mirrored, or rescaled by nearest neighbour.
 * NV21 data is turned into RGBA bytes or bitmap pixels through yuvToArgb. Buffer reads go through
 * get, which returns 128 for any index past a buffer's limit, so short buffers give grey instead
 * of an exception. Methods that fill a byte array return without writing when the array is too
 * small.
 */
package com.lge.camera.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * YUV 4:2:0 conversions of preview and capture frames. "yuv420sp" is semi-planar: a Y plane of
 * width x height bytes followed by interleaved V/U pairs (NV21), one pair per 2x2 pixels.
 */
public class ColorConverter {
    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * ARGB of one pixel from Y, U (Cb) and V (Cr), BT.601.
     */
    private static int yuvToArgb(int y, int u, int v) {
        // Uses an integer fixed-point form: the products are shifted right by 8, and the +128
        // rounds. For y 16, u 128 and v 128, every channel is 128 >> 8 = 0, which is black. For y
        // 235 with neutral chroma, (298*219+128) >> 8 = 255, which is white.
        int c = Math.max(0, y - 16);
        int d = u - 128;
        int e = v - 128;
        int r = clamp((298 * c + 409 * e + 128) >> 8);
        int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
        int b = clamp((298 * c + 516 * d + 128) >> 8);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int get(ByteBuffer buffer, int index) {
        return index < buffer.limit() ? buffer.get(index) & 0xff : 128;
    }

    /**
     * Copies the Y rows (dropping row padding) and then, per chroma row, pairs of bytes taken
     * from the first and the second chroma buffer. With the semi-planar planes of an Image, plane
     * 2 then plane 1 gives NV21, plane 1 then plane 2 gives NV12.
     */
    public static void mergeYuvChannels(byte[] out, ByteBuffer yBuffer, ByteBuffer firstBuffer, ByteBuffer secondBuffer, int width, int height, int rowStride) {
        mergeYuvChannelsWithFlip(out, yBuffer, firstBuffer, secondBuffer, width, height, rowStride, false, false);
    }

    /**
     * The same, mirrored: top to bottom when vertical, else left to right.
     */
    public static void mergeYuvChannelsWithFlip(byte[] out, ByteBuffer yBuffer, ByteBuffer firstBuffer, ByteBuffer secondBuffer, int width, int height, int rowStride, boolean vertical) {
        mergeYuvChannelsWithFlip(out, yBuffer, firstBuffer, secondBuffer, width, height, rowStride, true, vertical);
    }

    private static void mergeYuvChannelsWithFlip(byte[] out, ByteBuffer yBuffer, ByteBuffer firstBuffer, ByteBuffer secondBuffer, int width, int height, int rowStride, boolean flip, boolean vertical) {
        // The output must hold width*height luma bytes plus half as many chroma bytes; 1920x1080,
        // for example, needs 3,110,400.
        if (out == null || yBuffer == null || firstBuffer == null || secondBuffer == null || out.length < width * height * 3 / 2) {
            return;
        }
        for (int row = 0; row < height; row++) {
            int dstRow = flip && vertical ? height - 1 - row : row;
            for (int col = 0; col < width; col++) {
                int dstCol = flip && !vertical ? width - 1 - col : col;
                // Source rows are rowStride bytes apart, so the padding past width is dropped. The
                // flip changes only where each byte lands.
                out[dstRow * width + dstCol] = (byte) get(yBuffer, row * rowStride + col);
            }
        }
        int base = width * height;
        int chromaRows = height / 2;
        int chromaCols = width / 2;
        for (int row = 0; row < chromaRows; row++) {
            int dstRow = flip && vertical ? chromaRows - 1 - row : row;
            for (int col = 0; col < chromaCols; col++) {
                // Mirroring moves whole pairs, so the byte order inside each pair is kept. With
                // width 8 there are 4 pairs per row, and column 0 lands at offset 6 of its chroma
                // row.
                int dstCol = flip && !vertical ? chromaCols - 1 - col : col;
                // The chroma buffers are read with the same rowStride as Y and two bytes per
                // chroma column, so their pixel stride must be 2. The same offset is read from
                // each buffer.
                int src = row * rowStride + col * 2;
                int dst = base + dstRow * width + dstCol * 2;
                out[dst] = (byte) get(firstBuffer, src);
                out[dst + 1] = (byte) get(secondBuffer, src);
            }
        }
    }

    /**
     * Scales a frame (Y plane, interleaved VU plane) to dstWidth x dstHeight NV21 by nearest
     * neighbour; mode is the number of planes the caller reads (kept for the log only).
     */
    public static void resizeByteArrayFromImagePlane(byte[] out, ByteBuffer yBuffer, ByteBuffer vuBuffer, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rowStride, int mode) {
        if (out == null || yBuffer == null || vuBuffer == null || dstWidth <= 0 || dstHeight <= 0 || out.length < dstWidth * dstHeight * 3 / 2) {
            CamLog.w("CameraApp", "resizeByteArrayFromImagePlane skip, mode : " + mode);
            return;
        }
        for (int y = 0; y < dstHeight; y++) {
            // Nearest neighbour by integer division; scaling 1920 to 640 wide reads every third
            // column (x * 3).
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                out[y * dstWidth + x] = (byte) get(yBuffer, sy * rowStride + x * srcWidth / dstWidth);
            }
        }
        int base = dstWidth * dstHeight;
        for (int y = 0; y < dstHeight / 2; y++) {
            // Output chroma row y maps to source chroma row y * srcHeight / dstHeight, the same
            // ratio as for luma, since both planes are half height. Reading src and src + 1 from
            // one buffer keeps the pair in its stored order.
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth / 2; x++) {
                int src = sy * rowStride + (x * srcWidth / dstWidth) * 2;
                int dst = base + y * dstWidth + x * 2;
                out[dst] = (byte) get(vuBuffer, src);
                out[dst + 1] = (byte) get(vuBuffer, src + 1);
            }
        }
    }

    /**
     * Converts a frame to RGBA bytes: scaled to resizedWidth x resizedHeight, then the columns
     * cropLeft..cropRight kept, then turned by degree (0, 90, 180, 270).
     */
    public static void nv21ToRgbArrayWithResizeAndCrop(byte[] out, ByteBuffer yBuffer, ByteBuffer vuBuffer, int srcWidth, int srcHeight, int resizedWidth, int resizedHeight, int cropLeft, int cropRight, int rowStride, int degree) {
        int outW = cropRight - cropLeft;
        if (out == null || yBuffer == null || vuBuffer == null || outW <= 0 || resizedWidth <= 0 || resizedHeight <= 0
                || out.length < outW * resizedHeight * 4) {
            return;
        }
        for (int y = 0; y < resizedHeight; y++) {
            int sy = y * srcHeight / resizedHeight;
            for (int x = 0; x < outW; x++) {
                // cropLeft and x are columns of the resized image. Multiplying by srcWidth /
                // resizedWidth maps them back to a source column.
                int sx = (x + cropLeft) * srcWidth / resizedWidth;
                int lum = get(yBuffer, sy * rowStride + sx);
                int c = (sy / 2) * rowStride + (sx / 2) * 2;
                // V is read at c and U at c + 1, the NV21 order, and passed to yuvToArgb as (U,
                // V).
                int argb = yuvToArgb(lum, get(vuBuffer, c + 1), get(vuBuffer, c));
                int tx = x;
                int ty = y;
                int w = outW;
                // At 90 the output is resizedHeight wide and the image turns clockwise: with outW
                // 4 and resizedHeight 3, pixel (0,0) goes to column 2 of row 0, the top-right
                // corner. At 270 it turns the other way, at 180 it keeps outW as the width, and
                // any other degree leaves the image unturned.
                if (degree == 90) {
                    tx = resizedHeight - 1 - y;
                    ty = x;
                    w = resizedHeight;
                } else if (degree == 180) {
                    tx = outW - 1 - x;
                    ty = resizedHeight - 1 - y;
                } else if (degree == 270) {
                    tx = y;
                    ty = outW - 1 - x;
                    w = resizedHeight;
                }
                // Four bytes per pixel in R, G, B, A order, with alpha always 0xff.
                int idx = (ty * w + tx) * 4;
                out[idx] = (byte) (argb >> 16);
                out[idx + 1] = (byte) (argb >> 8);
                out[idx + 2] = (byte) argb;
                out[idx + 3] = (byte) 0xff;
            }
        }
    }

    /**
     * Fills the bitmap from an NV21 frame of width x height, sampled to the bitmap's size (a
     * bitmap of half the size takes every second pixel).
     */
    public static void yuv420spToBitmap(Bitmap bitmap, byte[] data, int width, int height) {
        if (bitmap == null) {
            return;
        }
        yuv420spToBitmapWithCrop(bitmap, data, 0, 0, width, height, width, height);
    }

    /**
     * Fills the bitmap from the rectangle (left, top, cropWidth x cropHeight) of an NV21 frame of
     * frameWidth x frameHeight, sampled to the bitmap's size.
     */
    public static void yuv420spToBitmapWithCrop(Bitmap bitmap, byte[] data, int left, int top, int cropWidth, int cropHeight, int frameWidth, int frameHeight) {
        if (bitmap == null || data == null || cropWidth <= 0 || cropHeight <= 0 || bitmap.isRecycled()) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] pixels = new int[bw * bh];
        int base = frameWidth * frameHeight;
        for (int y = 0; y < bh; y++) {
            // Each bitmap pixel samples the crop rectangle in proportion and is clamped to the
            // frame. A 960x540 bitmap over a 1920x1080 crop at (0,0) reads source x = 2 * x.
            int sy = Math.min(frameHeight - 1, top + y * cropHeight / bh);
            for (int x = 0; x < bw; x++) {
                int sx = Math.min(frameWidth - 1, left + x * cropWidth / bw);
                int yi = sy * frameWidth + sx;
                // A pixel's chroma lies after the Y plane, at row sy/2 (each chroma row is
                // frameWidth bytes) and pair sx/2, with V first and U second.
                int ci = base + (sy / 2) * frameWidth + (sx / 2) * 2;
                // Indexes past the array give black luma and neutral chroma instead of an
                // exception.
                int lum = yi < data.length ? data[yi] & 0xff : 0;
                int v = ci < data.length ? data[ci] & 0xff : 128;
                int u = ci + 1 < data.length ? data[ci + 1] & 0xff : 128;
                pixels[y * bw + x] = yuvToArgb(lum, u, v);
            }
        }
        bitmap.setPixels(pixels, 0, bw, 0, 0, bw, bh);
    }
}
