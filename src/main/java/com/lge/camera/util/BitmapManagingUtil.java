/*
 * Builds new bitmaps for thumbnails, quick view and round buttons from existing bitmaps, drawable
 * resources and content URIs. Geometric work passes a Matrix to Bitmap.createBitmap, which sizes
 * the result to the transformed bounds. Masking draws a shape first and then the picture with
 * SRC_IN, so only pixels inside the shape survive. loadScaledandRotatedBitmap decodes sub-sampled
 * and hands off to getScaledAndRotatedBitmap, and the masked-button path crops, scales, rotates
 * and masks in one pass. Ownership follows recycleIfNew: a source is recycled only when asked, and
 * only when the result is a different object.
 */
package com.lge.camera.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Size;

import java.io.InputStream;

/**
 * Bitmap work for thumbnails, quick view and covers: decode, scale, rotate, crop, mask, blur.
 * Where a method takes a recycle flag, the source bitmap is recycled once the result is a new
 * bitmap.
 */
public class BitmapManagingUtil {
    private static final int THUMBNAIL_MINI_WIDTH = 512;
    private static final int THUMBNAIL_MINI_HEIGHT = 384;
    private static final int THUMBNAIL_MICRO_SIZE = 96;

    private static void recycleIfNew(Bitmap src, Bitmap result, boolean recycle) {
        // The src != result test matters because createBitmap can hand back the source itself for
        // an identity matrix at full size. Recycling it then would destroy the returned bitmap.
        if (recycle && src != null && src != result && !src.isRecycled()) {
            src.recycle();
        }
    }

    public static Bitmap getRotatedImage(Bitmap src, int degree, boolean recycle) {
        // Any multiple of 360, including negatives such as -360, returns the same object, so the
        // recycle flag has no effect on this path.
        if (src == null || degree % 360 == 0) {
            return src;
        }
        Matrix m = new Matrix();
        // Rotating about the centre lets createBitmap refit the bounds, so 90 and 270 swap the
        // size: a 400x300 source becomes 300x400.
        m.setRotate(degree, src.getWidth() / 2.0f, src.getHeight() / 2.0f);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        recycleIfNew(src, result, recycle);
        return result;
    }

    public static Bitmap rotateBitmap(Bitmap src, int degree, boolean recycle) {
        return getRotatedImage(src, degree, recycle);
    }

    /**
     * Crops rect out of the bitmap, then rotates the crop.
     */
    public static Bitmap getRotatedCropImage(Bitmap src, int degree, boolean recycle, Rect rect) {
        if (src == null || rect == null) {
            return src;
        }
        Matrix m = new Matrix();
        m.setRotate(degree);
        // The rect must lie inside src or createBitmap throws. Its size is the crop size before
        // rotation, so a 100x50 rect at 90 degrees yields 50x100.
        Bitmap result = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height(), m, true);
        recycleIfNew(src, result, recycle);
        return result;
    }

    public static Bitmap getScaledAndRotatedBitmap(Bitmap src, int width, int height, int degree) {
        return getScaledAndRotatedBitmap(src, width, height, degree, false);
    }

    /**
     * Scales to width x height (before rotation), then rotates by degree.
     */
    public static Bitmap getScaledAndRotatedBitmap(Bitmap src, int width, int height, int degree, boolean recycle) {
        if (src == null || width <= 0 || height <= 0) {
            return null;
        }
        Matrix m = new Matrix();
        // The scale factors are set per axis, so the aspect ratio is not kept. For example, a
        // 400x300 source with width 200, height 150 and degree 90 scales by 0.5 to 200x150, and
        // the rotation makes the result 150x200.
        m.setScale(((float) width) / src.getWidth(), ((float) height) / src.getHeight());
        m.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        recycleIfNew(src, result, recycle);
        return result;
    }

    public static Bitmap resizeBitmapImage(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        // A non-positive size returns the source unchanged, whereas getScaledAndRotatedBitmap
        // returns null in that case.
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    public static Bitmap getCenterCropBitmap(Bitmap src, int width, int height) {
        if (src == null) {
            return null;
        }
        // A requested size larger than the source is clipped to the source. A 100x80 source with
        // 60x60 is cropped from offset (20, 10).
        int w = Math.min(width, src.getWidth());
        int h = Math.min(height, src.getHeight());
        return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
    }

    /**
     * Mirrors the bitmap: axis 0 flips left-right, any other value top-bottom.
     */
    public static Bitmap makeFlipBitmap(Bitmap src, int axis) {
        if (src == null) {
            return null;
        }
        Matrix m = new Matrix();
        if (axis == 0) {
            // The negative scale moves the image to negative coordinates. createBitmap shifts the
            // transformed bounds back to the origin, so the result keeps the source's size.
            m.setScale(-1.0f, 1.0f);
        } else {
            m.setScale(1.0f, -1.0f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap src, int radius) {
        if (src == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, src.getWidth(), src.getHeight());
        // The rounded rectangle is drawn first, as the destination. SRC_IN then keeps source
        // pixels only where that shape has alpha, giving anti-aliased corners.
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    public static Bitmap getBitmap(Context context, int resId) {
        if (context == null) {
            return null;
        }
        Drawable drawable = context.getDrawable(resId);
        if (drawable == null) {
            return null;
        }
        // Drawables without an intrinsic size, such as colours, report -1. The clamp makes them
        // 1x1 instead of failing the size check in the overload.
        return getBitmap(context, resId, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
    }

    /**
     * The drawable drawn into a width x height bitmap.
     */
    public static Bitmap getBitmap(Context context, int resId, int width, int height) {
        if (context == null || width <= 0 || height <= 0) {
            return null;
        }
        Drawable drawable = context.getDrawable(resId);
        if (drawable == null) {
            return null;
        }
        // When the resource already is a bitmap of exactly this size, the drawable's own bitmap is
        // returned instead of a drawn copy. The caller then does not receive a bitmap made for it.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width
                && ((BitmapDrawable) drawable).getBitmap().getHeight() == height) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return result;
    }

    /**
     * kind 1 is a mini thumbnail (512x384), any other kind a micro one (96x96).
     */
    public static Bitmap getThumbnailFromUri(Activity activity, Uri uri, int kind) {
        if (activity == null || uri == null) {
            return null;
        }
        Size size = kind == 1 ? new Size(THUMBNAIL_MINI_WIDTH, THUMBNAIL_MINI_HEIGHT) : new Size(THUMBNAIL_MICRO_SIZE, THUMBNAIL_MICRO_SIZE);
        try {
            // Any exception from loading is logged and turned into null.
            return activity.getContentResolver().loadThumbnail(uri, size, null);
        } catch (Exception e) {
            CamLog.w("CameraApp", "getThumbnailFromUri fail : " + uri + ", " + e.getMessage());
            return null;
        }
    }

    /**
     * The largest size with the image's aspect ratio that fits the LCD; the image is turned first
     * when the orientation is 90 or 270.
     */
    public static int[] getFitSizeOfBitmapForLCD(Activity activity, int width, int height, int orientation) {
        // Index 1 of the LCD size is taken as the width and index 0 as the height.
        int[] lcd = Utils.getLCDsize(activity, true);
        int lcdW = lcd[1];
        int lcdH = lcd[0];
        int w = width;
        int h = height;
        // Example: on an LCD 1080 wide and 2340 high, a 4000x3000 image at orientation 90 is
        // treated as 3000x4000. The scale is min(1080/3000, 2340/4000) = 0.36, which gives
        // 1080x1440.
        if (orientation == 90 || orientation == 270) {
            w = height;
            h = width;
        }
        // An unknown or zero image size falls back to the full LCD size.
        if (w <= 0 || h <= 0) {
            return new int[]{lcdW, lcdH};
        }
        float scale = Math.min(((float) lcdW) / w, ((float) lcdH) / h);
        return new int[]{Math.round(w * scale), Math.round(h * scale)};
    }

    public static Bitmap loadScaledandRotatedBitmap(ContentResolver cr, String uriString, int width, int height, int degree) {
        return loadScaledandRotatedBitmap(cr, uriString, width, height, degree, 1);
    }

    /**
     * Decodes the image at the uri close to width x height (sub-sampled), scales it exactly and
     * rotates it. An out-of-memory decode is retried with a doubled sample size, at most
     * retryCount times.
     */
    public static Bitmap loadScaledandRotatedBitmap(ContentResolver cr, String uriString, int width, int height, int degree, int retryCount) {
        if (cr == null || uriString == null || width <= 0 || height <= 0) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        try (InputStream in = cr.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            CamLog.w("CameraApp", "loadScaledandRotatedBitmap bounds fail : " + e.getMessage());
            return null;
        }
        int sample = 1;
        boolean turned = degree % 180 != 0;
        int srcW = turned ? options.outHeight : options.outWidth;
        int srcH = turned ? options.outWidth : options.outHeight;
        // The sample doubles while the halved source still covers the target on both axes. For
        // 4000x3000 to 1000x750 at degree 0 it goes to 2, then to 4, and stops because 500 < 1000,
        // so the decode at 1/4 lands exactly on the target. For 90 or 270 the source sides are
        // swapped first, because width and height describe the turned result.
        while (srcW / (sample * 2) >= width && srcH / (sample * 2) >= height) {
            sample *= 2;
        }
        // The loop runs retryCount + 1 times, so the default of 1 allows one retry after an
        // OutOfMemoryError. Each pass reopens the stream, because the previous one was consumed
        // and closed.
        for (int i = 0; i <= retryCount; i++) {
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = cr.openInputStream(uri)) {
                Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
                if (decoded == null) {
                    return null;
                }
                // The targets are swapped for a turned image so that the result is width x height
                // after rotation. The decoded bitmap is recycled once the new one exists.
                int scaledW = turned ? height : width;
                int scaledH = turned ? width : height;
                return getScaledAndRotatedBitmap(decoded, scaledW, scaledH, degree, true);
            } catch (OutOfMemoryError e) {
                // Only an out-of-memory decode is retried, each time at half the resolution per
                // axis. When the tries run out, the method returns null.
                sample *= 2;
            } catch (Exception e) {
                CamLog.w("CameraApp", "loadScaledandRotatedBitmap fail : " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Rotates and scales the bitmap to width x height, then cuts it to the shape of the mask
     * drawable (drawn centred, innerSize wide) for the round gallery button.
     */
    public static Bitmap getRotateAndMaskedImg(Context context, Bitmap src, int maskResId, int degree, int width, int height, int innerSize, boolean recycle) {
        if (context == null) {
            return null;
        }
        return getRotateAndMaskedImg(src, context.getDrawable(maskResId), degree, width, height, innerSize, recycle);
    }

    /**
     * The same with a mask bitmap; an innerSize of 0 or less stretches the mask over the whole
     * result.
     */
    public static Bitmap getRotateAndMaskedImg(Context context, Bitmap src, Bitmap mask, int degree, int width, int height, int innerSize, boolean recycle) {
        Drawable maskDrawable = mask == null || context == null ? null : new BitmapDrawable(context.getResources(), mask);
        return getRotateAndMaskedImg(src, maskDrawable, degree, width, height, innerSize, recycle);
    }

    private static Bitmap getRotateAndMaskedImg(Bitmap src, Drawable mask, int degree, int width, int height, int innerSize, boolean recycle) {
        if (src == null || width <= 0 || height <= 0) {
            return null;
        }
        int side = Math.min(src.getWidth(), src.getHeight());
        // The source is first cropped to its centre square; for example, 400x300 gives 300x300
        // starting at x 50. A crop that is a new bitmap belongs to this method, so it is passed
        // with recycle true.
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        Bitmap rotated = getScaledAndRotatedBitmap(square, width, height, degree, square != src);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Example: width and height 200 with innerSize 160 put the mask at (20,20)-(180,180). That
        // leaves a transparent 20-pixel border around it.
        int maskW = innerSize > 0 ? innerSize : width;
        int maskH = innerSize > 0 ? innerSize : height;
        int left = (width - maskW) / 2;
        int top = (height - maskH) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mask != null) {
            mask.setBounds(left, top, left + maskW, top + maskH);
            mask.draw(canvas);
        } else {
            // Without a mask, the shape is an anti-aliased oval with the same bounds.
            canvas.drawOval(new RectF(left, top, left + maskW, top + maskH), paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The picture is stretched over the whole result. SRC_IN keeps it only where the mask or
        // oval drew alpha.
        canvas.drawBitmap(rotated, new Rect(0, 0, rotated.getWidth(), rotated.getHeight()), new Rect(0, 0, width, height), paint);
        // The intermediate bitmap is freed here unless it is the caller's own source. Whether src
        // itself is recycled is decided separately by the recycle flag.
        if (rotated != src) {
            rotated.recycle();
        }
        recycleIfNew(src, result, recycle);
        return result;
    }

    /**
     * Scales the bitmap down by scale, then blurs it with the radius.
     */
    public static Bitmap makeBlurImage(Context context, Bitmap src, float scale, float radius) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        // Both sides keep at least one pixel. For example, 1000x600 at scale 0.1 becomes 100x60
        // before blurring, which makes the blur pass much cheaper.
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        return getBlurImage(context, Bitmap.createScaledBitmap(src, w, h, true), radius);
    }

    /**
     * A box blur (two passes, horizontal then vertical) of the given radius.
     */
    public static Bitmap getBlurImage(Context context, Bitmap src, float radius) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        // The radius is rounded to a whole pixel and is at least 1, so a radius of 0.2 still
        // averages over 3 pixels.
        int r = Math.max(1, Math.round(radius));
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The horizontal pass writes into tmp, and the vertical pass reads tmp back into pixels,
        // so pixels holds the final image.
        boxBlur(pixels, tmp, w, h, r, true);
        boxBlur(tmp, pixels, w, h, r, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Each line keeps running sums of A, R, G and B over a window of 2r + 1 samples. Indexes past
     * either end are clamped to the edge pixel, so count always equals 2r + 1. The lines are rows
     * when horizontal and columns otherwise.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, rr = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int idx = Math.min(len - 1, Math.max(0, i));
                int p = in[horizontal ? line * w + idx : idx * w + line];
                a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                // Writes the window average, then slides the window: the sample at i - r leaves
                // and the one at i + r + 1 enters, both clamped. With r = 1 over the row 0, 30,
                // 60, the first window holds 0, 0, 30 (average 10) and the next holds 0, 30, 60
                // (average 30).
                out[horizontal ? line * w + i : i * w + line] = (int) (((a / count) << 24) | ((rr / count) << 16) | ((g / count) << 8) | (b / count));
                int outIdx = Math.max(0, i - r);
                int inIdx = Math.min(len - 1, i + r + 1);
                int po = in[horizontal ? line * w + outIdx : outIdx * w + line];
                int pi = in[horizontal ? line * w + inIdx : inIdx * w + line];
                a += (pi >>> 24) - (po >>> 24);
                rr += ((pi >> 16) & 0xff) - ((po >> 16) & 0xff);
                g += ((pi >> 8) & 0xff) - ((po >> 8) & 0xff);
                b += (pi & 0xff) - (po & 0xff);
            }
        }
    }
}
