/*
 * Produces an animated GIF89a stream on the OutputStream it is given. The constructor writes the
 * header, the fixed 3-3-2 palette and the loop extension at once. Each addFrame maps ARGB pixels
 * to palette indices with toIndex, then appends a graphic control block, an image descriptor and
 * LZW data. finish writes the trailer. The only valid order is constructor, any number of addFrame
 * calls, then finish once. The stream is shared by every step and by the inner BlockWriter, and it
 * is never closed here.
 */
package com.lge.camera.app.engine.gif;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an animated GIF89a: a looping header, then one LZW-packed frame per addFrame. Colors map
 * to a fixed 256-entry palette of 8 red, 8 green and 4 blue levels (3-3-2 bits).
 */
public class GifEncoder {
    private final OutputStream mOut;
    private final int mWidth;
    private final int mHeight;
    private final int mDelayCs;
    private int mFrameCount = 0;

    /**
     * loopCount 0 loops forever; delayMs is the time each frame is shown.
     */
    public GifEncoder(OutputStream out, int width, int height, int delayMs, int loopCount) throws IOException {
        mOut = out;
        mWidth = width;
        mHeight = height;
        // Delay is kept in hundredths of a second, rounded down and never below 1: 100 ms gives 10
        // and 5 ms gives 1.
        mDelayCs = Math.max(delayMs / 10, 1);
        mOut.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        writeShort(width);
        writeShort(height);
        // Global color table present, 8 bits color resolution, 256 entries.
        mOut.write(0xF7);
        // Background color index 0 and pixel aspect ratio 0, meaning no aspect information.
        mOut.write(0);
        mOut.write(0);
        // Index bits 7-5 pick red, bits 4-2 green and bits 1-0 blue, each spread over 0..255;
        // index 139 gives red 145, green 72 and blue 255.
        for (int i = 0; i < 256; i++) {
            mOut.write(((i >> 5) & 7) * 255 / 7);
            mOut.write(((i >> 2) & 7) * 255 / 7);
            mOut.write((i & 3) * 255 / 3);
        }
        // Application extension: repeat count.
        mOut.write(new byte[]{0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1});
        // The loop count follows the application block as a little-endian short, and a zero-length
        // sub-block ends the extension.
        writeShort(loopCount);
        mOut.write(0);
    }

    /**
     * Keeps the top 3 bits of red and green and the top 2 bits of blue and ignores alpha, which
     * matches the palette; 0xFF8040C0 gives red 4, green 2, blue 3 and index 4<<5 | 2<<2 | 3 =
     * 139.
     */
    public static int toIndex(int argb) {
        return (((argb >> 21) & 7) << 5) | (((argb >> 13) & 7) << 2) | ((argb >> 6) & 3);
    }

    /**
     * argb holds width * height pixels, row by row.
     */
    public void addFrame(int[] argb) throws IOException {
        // Only the first width * height entries are read, so a longer array is accepted.
        if (argb == null || argb.length < mWidth * mHeight) {
            throw new IllegalArgumentException("frame size mismatch");
        }
        // Graphic control extension: no disposal, delay in 1/100 s.
        mOut.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
        writeShort(mDelayCs);
        // Transparent index 0, which has no effect because the packed byte leaves transparency
        // off, then the block terminator.
        mOut.write(0);
        mOut.write(0);
        // Image descriptor covering the whole canvas, no local table.
        mOut.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(mWidth);
        writeShort(mHeight);
        // Packed byte 0 means no local color table and no interlacing, so the global palette
        // applies.
        mOut.write(0);
        writeLzw(argb, mWidth * mHeight);
        mFrameCount++;
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    /**
     * Flushes but leaves the stream open; the caller closes it, as GifMaker does with
     * try-with-resources.
     */
    public void finish() throws IOException {
        mOut.write(0x3B);
        mOut.flush();
    }

    /**
     * Writes a little-endian 16-bit value; any bits above 16 are dropped.
     */
    private void writeShort(int v) throws IOException {
        mOut.write(v & 0xFF);
        mOut.write((v >> 8) & 0xFF);
    }

    private void writeLzw(int[] argb, int count) throws IOException {
        final int clear = 256;
        final int eoi = 257;
        // A minimum code size of 8 makes 256 the clear code, 257 the end code and 258 the first
        // free entry, and codes start 9 bits wide.
        mOut.write(8);
        BlockWriter bw = new BlockWriter();
        // Each key is the prefix code shifted left 8 or-ed with the next index; because prefixes
        // stay below 4096, every key is distinct.
        HashMap<Integer, Integer> dict = new HashMap<>();
        int codeSize = 9;
        int next = 258;
        bw.write(clear, codeSize);
        int prefix = toIndex(argb[0]);
        for (int i = 1; i < count; i++) {
            int k = toIndex(argb[i]);
            int key = (prefix << 8) | k;
            Integer code = dict.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            // For a new string, the code of its longest known prefix is emitted, and the next
            // string starts from pixel k.
            bw.write(prefix, codeSize);
            if (next < 4096) {
                dict.put(key, next++);
                // The decoder widens its codes one entry later, when its table reaches 2^size.
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // After code 4095 has been handed out the table is full, so a clear code goes out
                // at 12 bits and the table restarts at 258 with 9-bit codes.
                bw.write(clear, codeSize);
                dict.clear();
                next = 258;
                codeSize = 9;
            }
            prefix = k;
        }
        // The pending string is written, then the end code, the last partial sub-block and the
        // zero-length block that ends the image data.
        bw.write(prefix, codeSize);
        bw.write(eoi, codeSize);
        bw.flush();
        mOut.write(0);
    }

    /**
     * Packs codes least significant bit first into data sub-blocks of at most 255 bytes.
     */
    private class BlockWriter {
        private final byte[] mBlock = new byte[255];
        private int mLen = 0;
        private int mBits = 0;
        private int mBitCount = 0;

        void write(int code, int size) throws IOException {
            // New codes go above the pending bits; from an empty state, write(256, 9) emits byte
            // 0x00 and keeps one pending bit set to 1.
            mBits |= code << mBitCount;
            mBitCount += size;
            while (mBitCount >= 8) {
                put(mBits & 0xFF);
                mBits >>>= 8;
                mBitCount -= 8;
            }
        }

        void flush() throws IOException {
            // The last byte is padded with zero high bits.
            if (mBitCount > 0) {
                put(mBits & 0xFF);
                mBits = 0;
                mBitCount = 0;
            }
            if (mLen > 0) {
                mOut.write(mLen);
                mOut.write(mBlock, 0, mLen);
                mLen = 0;
            }
        }

        private void put(int b) throws IOException {
            mBlock[mLen++] = (byte) b;
            if (mLen == 255) {
                mOut.write(255);
                mOut.write(mBlock, 0, 255);
                mLen = 0;
            }
        }
    }
}
