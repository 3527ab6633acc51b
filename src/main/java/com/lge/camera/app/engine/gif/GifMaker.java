/*
 * Converts a list of image uris into one looping GIF file and can register that file in
 * MediaStore. encode makes two passes over the frames. The first pass decodes every frame only to
 * find the readable ones and to take the canvas size from the first of them. The second pass
 * decodes each frame again, scales it to that canvas and passes its pixels to GifEncoder, so only
 * one or two bitmaps are alive at a time. sample thins long lists beforehand, and makeFileName and
 * insertImage name and register the output.
 */
package com.lge.camera.app.engine.gif;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.camera.util.CamLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Turns saved JPEG frames (content or file uris) into one GIF file, shared by the burst and the
 * jump-cut GIF engines. Every frame is rotated by its EXIF orientation and scaled to the size of
 * the first frame, whose longer side is at most maxSide.
 */
public class GifMaker {
    /**
     * Bounds the longer side of every decoded frame, and so of the canvas taken from the first
     * one.
     */
    public static final int MAX_SIDE = 640;

    /**
     * Picks at most maxFrames entries spread evenly over the list, keeping the first and the last.
     */
    public static <T> List<T> sample(List<T> list, int maxFrames) {
        // A maxFrames below 2 would divide by zero at maxFrames - 1, so the whole list is copied
        // instead; a new list is returned in every case.
        if (list.size() <= maxFrames || maxFrames < 2) {
            return new ArrayList<T>(list);
        }
        ArrayList<T> out = new ArrayList<T>();
        for (int i = 0; i < maxFrames; i++) {
            // For 100 entries and maxFrames 30, index i * 99 / 29 gives 0, 3, 6, ... and 99 for i
            // = 29; the long cast keeps the product from overflowing.
            out.add(list.get((int) ((long) i * (list.size() - 1) / (maxFrames - 1))));
        }
        return out;
    }

    /**
     * Frames that cannot be read are skipped. Returns the number of frames written, or 0 (and no
     * file) when fewer than two frames could be read.
     */
    public static int encode(ContentResolver cr, List<Uri> frames, File out, int maxSide, int delayMs) {
        ArrayList<Uri> readable = new ArrayList<Uri>();
        int width = 0;
        int height = 0;
        for (Uri uri : frames) {
            Bitmap bmp = decode(cr, uri, maxSide);
            if (bmp == null) {
                continue;
            }
            // The canvas size comes from the first readable frame after rotation and downscaling,
            // so a 90-degree frame gives a portrait canvas.
            if (width == 0) {
                width = bmp.getWidth();
                height = bmp.getHeight();
            }
            bmp.recycle();
            readable.add(uri);
        }
        if (readable.size() < 2) {
            CamLog.w("CameraApp", "[GIF] not enough frames : " + readable.size());
            return 0;
        }
        int written = 0;
        // One pixel buffer is reused for every frame, since each frame has the canvas size.
        int[] pixels = new int[width * height];
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            GifEncoder encoder = new GifEncoder(os, width, height, delayMs, 0);
            for (Uri uri : readable) {
                // Each frame is decoded a second time; a frame that fails now is skipped and not
                // counted in written.
                Bitmap bmp = decode(cr, uri, maxSide);
                if (bmp == null) {
                    continue;
                }
                // A frame with a different shape is stretched to the canvas, not cropped.
                Bitmap frame = (bmp.getWidth() == width && bmp.getHeight() == height) ? bmp
                        : Bitmap.createScaledBitmap(bmp, width, height, true);
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                encoder.addFrame(pixels);
                if (frame != bmp) {
                    frame.recycle();
                }
                bmp.recycle();
                written++;
            }
            encoder.finish();
        } catch (IOException e) {
            CamLog.e("CameraApp", "[GIF] encode fail : " + e.getMessage());
            // Any write failure removes the partial file, and 0 is returned as if nothing was
            // made.
            out.delete();
            return 0;
        }
        CamLog.d("CameraApp", "[GIF] encoded " + written + " frames " + width + "x" + height + " to " + out);
        return written;
    }

    public static Bitmap decode(ContentResolver cr, Uri uri, int maxSide) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The first pass reads only the dimensions; every later step opens a new stream
            // because a decode consumes its stream.
            try (InputStream in = cr.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Halves the sample size while the decoded long side would stay at or above maxSide;
            // 4000x3000 with 640 stops at 4 (about 1000x750), and the matrix below then scales it
            // to 640x480.
            while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bmp;
            try (InputStream in = cr.openInputStream(uri)) {
                bmp = BitmapFactory.decodeStream(in, null, opts);
            }
            if (bmp == null) {
                return null;
            }
            int degree = 0;
            // EXIF is read from a third stream; a read failure means no rotation, and mirrored
            // orientations also count as 0.
            try (InputStream in = cr.openInputStream(uri)) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } catch (IOException e) {
                degree = 0;
            }
            // The scale only ever shrinks the bitmap, to a longest side of maxSide.
            float scale = Math.min(1.0f, (float) maxSide / Math.max(bmp.getWidth(), bmp.getHeight()));
            if (degree == 0 && scale == 1.0f) {
                return bmp;
            }
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            m.postRotate(degree);
            // Scaling happens first and rotation second; for 90 or 270 degrees the result has its
            // width and height swapped.
            Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            // createBitmap may hand back its source unchanged, so only a new bitmap lets the
            // source be recycled.
            if (result != bmp) {
                bmp.recycle();
            }
            return result;
        } catch (IOException | RuntimeException e) {
            CamLog.w("CameraApp", "[GIF] cannot read frame " + uri + " : " + e.getMessage());
            return null;
        }
    }

    public static String makeFileName() {
        // The name has one-second resolution.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".gif";
    }

    /**
     * Registers the GIF in the media store; returns null when the store refuses it.
     */
    public static Uri insertImage(ContentResolver cr, File file) {
        long now = System.currentTimeMillis();
        String name = file.getName();
        ContentValues values = new ContentValues();
        // The title is the file name without its extension.
        values.put(MediaStore.Images.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        try {
            return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            CamLog.e("CameraApp", "[GIF] insert fail : " + e.getMessage());
            return null;
        }
    }
}
