/*
 * Static helpers over the app's ExifInterface. readExif loads tags through
 * android.media.ExifInterface from bytes or from a file; createExif lays capture data (device,
 * time, size, orientation, location, flash, white balance, focal length) over them through
 * fillExif; the thumbnail methods decode or encode a small JPEG and store it with
 * setCompressedThumbnail. Failures are logged and leave an empty or unchanged ExifInterface rather
 * than throwing, and null arguments are ignored.
 */
package com.lge.camera.file.Exif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.Location;
import android.os.Build;

import com.lge.camera.device.CameraParameters;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads, builds and updates the Exif of captured images.
 */
public class Exif {
    /** The longer side of a thumbnail made by updateThumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 512;
    /**
     * JPEG quality, 0 to 100, used in both thumbnail steps.
     */
    private static final int THUMBNAIL_QUALITY = 90;

    /**
     * Never null: data without readable Exif gives an empty one.
     */
    public static ExifInterface readExif(byte[] data) {
        ExifInterface exif = new ExifInterface();
        if (data == null) {
            return exif;
        }
        try {
            // Parse errors, including runtime exceptions from malformed data, are only logged, and
            // the ExifInterface is still returned.
            exif.readFrom(new android.media.ExifInterface(new ByteArrayInputStream(data)));
        } catch (IOException | RuntimeException e) {
            CamLog.w("CameraApp", "readExif from data fail : " + e);
        }
        return exif;
    }

    /**
     * Never null: a file without readable Exif gives an empty one.
     */
    public static ExifInterface readExif(String path) {
        ExifInterface exif = new ExifInterface();
        if (path == null) {
            return exif;
        }
        try {
            exif.readFrom(new android.media.ExifInterface(path));
        } catch (IOException | RuntimeException e) {
            CamLog.w("CameraApp", "readExif from file fail : " + path + ", " + e);
        }
        return exif;
    }

    /**
     * The orientation in degrees (0, 90, 180 or 270); 0 when the tag is missing.
     */
    public static int getOrientation(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        // A missing tag reads as 1. In the Exif standard, 6, 3 and 8 are the 90, 180 and 270
        // degree rotations, and mirrored values fall to 0.
        switch (exif.getTagIntValue(ExifInterface.TAG_ORIENTATION, 1)) {
            case 6:
                return 90;
            case 3:
                return 180;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    public static int getOrientation(String path) {
        return getOrientation(readExif(path));
    }

    public static void setOrientation(ExifInterface exif, int degree) {
        if (exif == null) {
            return;
        }
        int value;
        // Normalised into 0..359 first, so -90 gives 270 and writes 8, and 450 gives 90; an angle
        // that is not a multiple of 90, such as 45, writes 1.
        switch ((degree % 360 + 360) % 360) {
            case 90:
                value = 6;
                break;
            case 180:
                value = 3;
                break;
            case 270:
                value = 8;
                break;
            default:
                value = 1;
                break;
        }
        exif.setTagValue(ExifInterface.TAG_ORIENTATION, Integer.valueOf(value));
    }

    /**
     * Width and height from the pixel dimension tags; {0, 0} when they are missing.
     */
    public static int[] getExifSize(ExifInterface exif) {
        if (exif == null) {
            return new int[]{0, 0};
        }
        // Reads different tags from getImageSize; updateImageSize writes both pairs to the same
        // values.
        return new int[]{exif.getTagIntValue(ExifInterface.TAG_PIXEL_X_DIMENSION, 0),
                exif.getTagIntValue(ExifInterface.TAG_PIXEL_Y_DIMENSION, 0)};
    }

    /**
     * Width and height from the image width and length tags; {0, 0} when they are missing.
     */
    public static int[] getImageSize(ExifInterface exif) {
        if (exif == null) {
            return new int[]{0, 0};
        }
        return new int[]{exif.getTagIntValue(ExifInterface.TAG_IMAGE_WIDTH, 0),
                exif.getTagIntValue(ExifInterface.TAG_IMAGE_LENGTH, 0)};
    }

    /**
     * 1 when the flash fired for the JPEG, else 0.
     */
    public static int getFlash(byte[] jpeg) {
        // Only bit 0, the fired bit of the Exif Flash tag, is kept; the other bits, such as the
        // flash mode, are masked off.
        return readExif(jpeg).getTagIntValue(ExifInterface.TAG_FLASH, 0) & 1;
    }

    public static void updateImageSize(ExifInterface exif, int width, int height) {
        if (exif == null) {
            return;
        }
        // Both tag pairs are written so that either reader sees the new size.
        exif.setTagValue(ExifInterface.TAG_IMAGE_WIDTH, Integer.valueOf(width));
        exif.setTagValue(ExifInterface.TAG_IMAGE_LENGTH, Integer.valueOf(height));
        exif.setTagValue(ExifInterface.TAG_PIXEL_X_DIMENSION, Integer.valueOf(width));
        exif.setTagValue(ExifInterface.TAG_PIXEL_Y_DIMENSION, Integer.valueOf(height));
    }

    public static void setIsoTag(ExifInterface exif, int iso) {
        // An ISO of zero or less leaves the tag untouched.
        if (exif != null && iso > 0) {
            exif.setTagValue(ExifInterface.TAG_ISO_SPEED_RATINGS, Integer.valueOf(iso));
        }
    }

    /**
     * exposureTime is in nanoseconds, written in microseconds: 10 ms becomes "10000/1000000".
     */
    public static void setExposureTimeTag(ExifInterface exif, long exposureTime) {
        if (exif != null && exposureTime > 0) {
            // Integer division drops sub-microsecond parts: 1,500 ns is written as "1/1000000",
            // and anything under 1 µs as "0/1000000".
            exif.setTagValue(ExifInterface.TAG_EXPOSURE_TIME, (exposureTime / 1000) + "/1000000");
        }
    }

    public static void updateThumbnail(ExifInterface exif, byte[] jpeg) {
        if (exif == null || jpeg == null) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the size, without allocating pixels; a JPEG whose size cannot be read falls
        // through to sample 1 below, where the full decode fails and is logged.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        updateThumbnail(exif, jpeg, bounds.outWidth, bounds.outHeight, THUMBNAIL_QUALITY);
    }

    /**
     * Makes the thumbnail from the JPEG of the given size, compressed with the given quality.
     */
    public static void updateThumbnail(ExifInterface exif, byte[] jpeg, int width, int height, int quality) {
        if (exif == null || jpeg == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Largest power of two that keeps the long side at least 512 after sampling: 4000x3000
        // gives 4 (4000/8 = 500 stops the loop), decoding near 1000x750.
        while (Math.max(width, height) / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        // inSampleSize cuts memory; compressThumbnail then scales the rest of the way.
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (bitmap == null) {
            CamLog.w("CameraApp", "updateThumbnail : decode fail");
            return;
        }
        exif.setCompressedThumbnail(compressThumbnail(bitmap, quality));
        // The decoded bitmap is freed at once; the thumbnail bytes were already produced from it.
        bitmap.recycle();
    }

    /**
     * The YUV data is NV21 with the given row stride.
     */
    public static void updateHeifThumbnail(ExifInterface exif, ByteBuffer yuv, int width, int height, int stride) {
        if (exif == null || yuv == null) {
            return;
        }
        // duplicate() has its own position, so reading here leaves the caller's buffer position
        // unchanged; the copy spans position to limit.
        byte[] nv21 = new byte[yuv.remaining()];
        yuv.duplicate().get(nv21);
        try {
            // The same stride is given for the Y plane and for the interleaved VU plane.
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, new int[]{stride, stride});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole frame is encoded to JPEG first and then decoded again with sampling by
            // updateThumbnail, since YuvImage only crops and does not scale.
            image.compressToJpeg(new Rect(0, 0, width, height), THUMBNAIL_QUALITY, out);
            updateThumbnail(exif, out.toByteArray(), width, height, THUMBNAIL_QUALITY);
        } catch (RuntimeException e) {
            CamLog.e("CameraApp", "updateHeifThumbnail fail : " + e);
        }
    }

    public static ExifInterface createExif(byte[] data, int width, int height, CameraParameters params,
            Location location, int orientation, int flash, SupportedExif supported, float focalLength) {
        // Writes scene capture type 0 and boxes the focal length for the full variant.
        return createExif(data, width, height, params, location, orientation, flash, supported, (short) 0,
                Float.valueOf(focalLength));
    }

    public static ExifInterface createExif(byte[] data, int width, int height, CameraParameters params,
            Location location, int orientation, int flash, SupportedExif supported, short sceneCaptureType,
            Float focalLength) {
        // Tags already in the JPEG are kept unless fillExif overwrites them.
        return fillExif(readExif(data), width, height, params, location, orientation, flash, supported,
                sceneCaptureType, focalLength);
    }

    /**
     * Builds on the tags of exif, for the image file at path.
     */
    public static ExifInterface createExif(ExifInterface exif, String path, int width, int height,
            CameraParameters params, Location location, int orientation, int flash, SupportedExif supported,
            short sceneCaptureType, Float focalLength) {
        ExifInterface newExif = new ExifInterface();
        // fillExif writes into newExif, not into the passed exif instance; path is read only when
        // exif is null.
        newExif.copyFrom(exif != null ? exif : readExif(path));
        return fillExif(newExif, width, height, params, location, orientation, flash, supported,
                sceneCaptureType, focalLength);
    }

    /**
     * A flash of -1 is taken from the flash mode of params.
     */
    private static ExifInterface fillExif(ExifInterface exif, int width, int height, CameraParameters params,
            Location location, int orientation, int flash, SupportedExif supported, short sceneCaptureType,
            Float focalLength) {
        // One timestamp serves both DateTime tags, so they always match.
        String now = Utils.getCurrentDateTime(System.currentTimeMillis());
        exif.setTagValue(ExifInterface.TAG_MAKE, Build.MANUFACTURER);
        exif.setTagValue(ExifInterface.TAG_MODEL, Build.MODEL);
        exif.setTagValue(ExifInterface.TAG_DATE_TIME, now);
        exif.setTagValue(ExifInterface.TAG_DATE_TIME_ORIGINAL, now);
        updateImageSize(exif, width, height);
        // orientation is in degrees and goes through setOrientation's mapping.
        setOrientation(exif, orientation);
        exif.setLocation(location);
        exif.setTagValue(ExifInterface.TAG_SCENE_CAPTURE_TYPE, Short.valueOf(sceneCaptureType));
        // A null supported skips flash, white balance and focal length entirely.
        if (supported != null) {
            if (supported.mFlash) {
                if (flash == -1) {
                    // Only the mode "on" counts as fired; "auto", or a null params, gives 0.
                    flash = params != null && "on".equals(params.getFlashMode()) ? 1 : 0;
                }
                exif.setTagValue(ExifInterface.TAG_FLASH, Integer.valueOf(flash));
            }
            if (supported.mWhiteBalance && params != null) {
                String wb = params.get("whitebalance");
                // Exif white balance is 0 for auto and 1 for manual; a missing value is taken as
                // auto.
                exif.setTagValue(ExifInterface.TAG_WHITE_BALANCE,
                        Integer.valueOf(wb == null || "auto".equals(wb) ? 0 : 1));
            }
            // A focal length of zero or less is not written.
            if (supported.mFocalLength && focalLength != null && focalLength > 0) {
                exif.setTagValue(ExifInterface.TAG_FOCAL_LENGTH, focalLength);
            }
        }
        return exif;
    }

    private static byte[] compressThumbnail(Bitmap bitmap, int quality) {
        Bitmap thumb = bitmap;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > THUMBNAIL_SIZE) {
            float scale = (float) THUMBNAIL_SIZE / longSide;
            // The long side is scaled to 512, keeping the aspect: 1000x750 becomes 512x384, and
            // Math.max keeps a very thin side from rounding to 0.
            thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Only the scaled copy is freed here; the caller owns and recycles the source bitmap.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return out.toByteArray();
    }
}
