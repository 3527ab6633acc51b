/*
 * Image content never comes from what was drawn into the reader's surface. Planes are built lazily
 * from one process-wide picture, scaled to the image size, and then kept for that image.
 */
package com.lge.camera.device.hal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.util.Pair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the camera hardware's image buffers (with ShadowCameraHal): an image that the
 * camera put into an ImageReader carries planes made from the frame, the picture that the
 * stand-in's sensor sees (a made-up one, a blue gradient with a yellow bar, unless setPicture gave
 * another), and its frame's sensor timestamp. A YUV_420_888 image has its Y plane and interleaved
 * U and V planes (pixel stride 2, as phones lay them out); a JPEG image has one plane with the
 * JPEG, whose EXIF carries the maker, the model, the request's orientation and a thumbnail of the
 * same picture, as camera hardware writes it. JPEGs are at most 640 pixels wide to stay small.
 */
@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowCameraHalImage extends ShadowImageReader.ShadowSurfaceImage {
    private static final int MAX_JPEG_WIDTH = 640;
    private static final int THUMBNAIL_WIDTH = 160;
    private static BufferedImage sFrame = null;
    private static byte[][] sYuv = null;
    private static BufferedImage sYuvFrame = null;
    private static int sYuvWidth = 0;

    @RealObject
    private Image mImage;
    private Image.Plane[] mPlanes = null;
    private int mJpegOrientation = 0;

    /**
     * The image carries its frame's sensor timestamp and, for a JPEG, the request's JPEG
     * orientation in its EXIF, as camera hardware makes them.
     */
    @Override
    public void setTimeStamp(long count) {
        // The reader is found through the inner class's outer reference. With no frame recorded
        // for its surface, the count passed in becomes the timestamp and the orientation falls
        // back to 0.
        Pair<Long, CaptureRequest> frame = ShadowCameraHal.frame(((ImageReader) ReflectionHelpers.getField(mImage, "this$0")).getSurface());
        Integer orientation = frame == null ? null : frame.second.get(CaptureRequest.JPEG_ORIENTATION);
        mJpegOrientation = orientation == null ? 0 : orientation;
        super.setTimeStamp(frame != null ? frame.first : count);
    }

    @Implementation
    protected synchronized Image.Plane[] getPlanes() {
        if (mPlanes == null) {
            int width = mImage.getWidth();
            int height = mImage.getHeight();
            if (mImage.getFormat() == ImageFormat.JPEG) {
                mPlanes = new Image.Plane[]{new Plane(ByteBuffer.wrap(jpeg(width, height, mJpegOrientation)), 0, 0)};
            } else {
                byte[][] yuv = yuv(width, height);
                mPlanes = new Image.Plane[]{new Plane(ByteBuffer.wrap(yuv[0]), width, 1),
                        new Plane(ByteBuffer.wrap(yuv[1], 0, yuv[1].length - 1).slice(), width, 2),
                        new Plane(ByteBuffer.wrap(yuv[1], 1, yuv[1].length - 1).slice(), width, 2)};
            }
        }
        return mPlanes.clone();
    }

    /** The picture that the camera sees from now on; null for the made-up one. */
    public static synchronized void setPicture(BufferedImage picture) {
        sFrame = picture;
    }

    private static synchronized BufferedImage frame() {
        if (sFrame == null) {
            int width = 640;
            int height = 480;
            sFrame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                boolean bar = y >= height / 3 && y < height * 2 / 3;
                for (int x = 0; x < width; x++) {
                    sFrame.setRGB(x, y, bar ? 0xFAC828 : (40 << 16) | ((120 + x * 100 / width) << 8) | 200);
                }
            }
        }
        return sFrame;
    }

    private static BufferedImage scaled(int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(frame(), 0, 0, width, height, null);
        g.dispose();
        return img;
    }

    /**
     * The Y plane and the interleaved chroma (U, V, U, V...) of the frame at the size; the last
     * one is kept, as the preview asks for the same size again and again.
     */
    private static synchronized byte[][] yuv(int width, int height) {
        // A cache hit needs the same picture, width and Y size, so a repeated preview size reuses
        // one array. Every image of that size then shares the same buffers, unlike hardware
        // images, which each have their own.
        if (sYuv != null && sYuvFrame == frame() && sYuvWidth == width && sYuv[0].length == width * height) {
            return sYuv;
        }
        int[] rgb = scaled(width, height).getRGB(0, 0, width, height, null, 0, width);
        byte[] y = new byte[width * height];
        byte[] uv = new byte[width * (height / 2)];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = rgb[row * width + col];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                y[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (row % 2 == 0 && col % 2 == 0 && row / 2 < height / 2 && col + 1 < width) {
                    int i = (row / 2) * width + col;
                    uv[i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    uv[i + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        sYuvFrame = frame();
        sYuvWidth = width;
        sYuv = new byte[][]{y, uv};
        return sYuv;
    }

    /** The frame as a JPEG of the size (at most 640 wide), with the EXIF thumbnail. */
    private static byte[] jpeg(int width, int height, int orientation) {
        if (width <= 0 || height <= 0) {
            width = 640;
            height = 480;
        }
        // JPEGs wider than 640 are scaled down keeping the aspect ratio, so the encoded picture
        // can be smaller than Image.getWidth; camera hardware encodes at the requested size. For
        // example, 4000x3000 gives 640x480.
        if (width > MAX_JPEG_WIDTH) {
            height = Math.max(1, height * MAX_JPEG_WIDTH / width);
            width = MAX_JPEG_WIDTH;
        }
        byte[] image = encode(scaled(width, height));
        byte[] thumbnail = encode(scaled(THUMBNAIL_WIDTH, Math.max(1, height * THUMBNAIL_WIDTH / width)));
        byte[] app1 = exif(thumbnail, orientation);
        byte[] out = new byte[image.length + app1.length];
        System.arraycopy(image, 0, out, 0, 2);
        System.arraycopy(app1, 0, out, 2, app1.length);
        System.arraycopy(image, 2, out, 2 + app1.length, image.length - 2);
        return out;
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The APP1 segment: "Exif", a big-endian TIFF header, IFD0 with the maker and model (the
     * device's) and the orientation (the request's JPEG orientation), and IFD1 that points to the
     * JPEG thumbnail behind them.
     */
    private static byte[] exif(byte[] thumbnail, int orientation) {
        byte[] make = (Build.MANUFACTURER + '\0').getBytes(StandardCharsets.US_ASCII);
        byte[] model = (Build.MODEL + '\0').getBytes(StandardCharsets.US_ASCII);
        int ifd0 = 8;
        int ifd1 = ifd0 + 2 + 3 * 12 + 4;
        int makeOffset = ifd1 + 2 + 3 * 12 + 4;
        int thumbOffset = makeOffset + make.length + model.length;
        ByteBuffer tiff = ByteBuffer.allocate(thumbOffset + thumbnail.length);
        tiff.put((byte) 'M').put((byte) 'M').putShort((short) 42).putInt(ifd0);
        tiff.putShort((short) 3);
        tiff.putShort((short) 0x010F).putShort((short) 2).putInt(make.length).putInt(makeOffset);
        tiff.putShort((short) 0x0110).putShort((short) 2).putInt(model.length).putInt(makeOffset + make.length);
        short tag = (short) (orientation == 90 ? 6 : orientation == 180 ? 3 : orientation == 270 ? 8 : 1);
        tiff.putShort((short) 0x0112).putShort((short) 3).putInt(1).putShort(tag).putShort((short) 0);
        tiff.putInt(ifd1);
        tiff.putShort((short) 3);
        tiff.putShort((short) 0x0103).putShort((short) 3).putInt(1).putShort((short) 6).putShort((short) 0);
        tiff.putShort((short) 0x0201).putShort((short) 4).putInt(1).putInt(thumbOffset);
        tiff.putShort((short) 0x0202).putShort((short) 4).putInt(1).putInt(thumbnail.length);
        tiff.putInt(0);
        tiff.put(make).put(model).put(thumbnail);
        int length = 2 + 6 + tiff.capacity();
        ByteBuffer app1 = ByteBuffer.allocate(2 + length);
        app1.put((byte) 0xFF).put((byte) 0xE1).putShort((short) length);
        app1.put(new byte[]{'E', 'x', 'i', 'f', 0, 0}).put(tiff.array());
        return app1.array();
    }

    private static final class Plane extends Image.Plane {
        private final ByteBuffer mBuffer;
        private final int mRowStride;
        private final int mPixelStride;

        Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            mBuffer = buffer;
            mRowStride = rowStride;
            mPixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return mRowStride;
        }

        @Override
        public int getPixelStride() {
            return mPixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return mBuffer;
        }
    }
}
