/*
 * Reads the signature text from the gallery settings provider, draws it once into a cached ARGB
 * bitmap and scales it to a fixed share of the picture's height. load() must run before any bitmap
 * is requested, because every drawing path starts from the text it stores. load() and unbind()
 * recycle the cached bitmap, so the next getSignatureBitmap() draws it again. For captured YUV
 * frames the bitmap is scaled, turned against the sensor orientation and placed in the upright
 * lower-right corner. It is then alpha-blended into the Y plane only.
 */
package com.lge.camera.device.signature;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.Image;
import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;

import java.nio.ByteBuffer;

/**
 * The user's signature, a line of text that the gallery's settings keep, drawn as a watermark in
 * the lower right corner of photos and videos.
 */
public class SignatureMgr {
    public static final String SIGNATURE_TEXT_URI = "content://com.android.gallery3d.setting.provider/signature/signature_text";
    /**
     * The signature's height as a share of the picture's height.
     */
    static final float HEIGHT_RATIO = 0.04f;
    /**
     * Text is drawn at this fixed size and scaled afterwards, so the final size comes from
     * HEIGHT_RATIO alone.
     */
    static final int TEXT_SIZE = 96;

    public interface SignatureMgrInf extends CtxInf {
    }

    private final SignatureMgrInf mInf;
    /**
     * Last text read by load(). While it is null or empty, every bitmap getter returns null.
     */
    private String mSignatureText = null;
    /**
     * Cached white rendering of mSignatureText, owned here. It is built lazily and recycled when
     * the text changes or on unbind().
     */
    private Bitmap mSignatureBitmap = null;

    public SignatureMgr(SignatureMgrInf inf) {
        mInf = inf;
    }

    public void init() {
    }

    /**
     * Reads the signature text again, as it may have changed in the gallery.
     */
    public void load() {
        if (mInf == null || mInf.getSCInf() == null) {
            return;
        }
        String text = getSignatureContent(mInf.getSCInf().getActCtx(), SIGNATURE_TEXT_URI);
        // A null read always drops the cache; an unchanged text keeps the cached bitmap.
        if (text == null || !text.equals(mSignatureText)) {
            mSignatureText = text;
            recycle();
        }
    }

    public void unload() {
    }

    public void unbind() {
        recycle();
        // Cleared after recycling, so getSignatureBitmap() returns null until load() runs again.
        mSignatureText = null;
    }

    private void recycle() {
        if (mSignatureBitmap != null) {
            mSignatureBitmap.recycle();
            mSignatureBitmap = null;
        }
    }

    /**
     * The first column of the first row the provider returns for the uri, null when there is none.
     */
    public static String getSignatureContent(Context context, String uri) {
        if (context == null || uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // A query that throws a RuntimeException is logged and yields null. The cursor is
            // closed on every path, including the early return with the value.
            cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            CamLog.w("CameraApp", "signature content not available : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * The signature in white with a dark shadow, null without a signature.
     */
    public Bitmap getSignatureBitmap() {
        // Also redraws when a caller has recycled the shared bitmap, so every caller gets one that
        // can still be drawn.
        if (mSignatureBitmap == null || mSignatureBitmap.isRecycled()) {
            mSignatureBitmap = makeBitmap(mSignatureText, Color.WHITE);
        }
        return mSignatureBitmap;
    }

    /**
     * For the panorama engine: colour option 1 draws in black, any other in white.
     */
    public Bitmap getSignatureBitmap(int colorOption, int colorTheme, int mode, boolean isPreview) {
        CamLog.d("CameraApp", "getSignatureBitmap option " + colorOption + ", theme " + colorTheme + ", mode " + mode);
        // Returns a new bitmap on every call. It is neither cached nor recycled here, so the
        // caller owns it.
        return makeBitmap(mSignatureText, colorOption == 1 ? Color.BLACK : Color.WHITE);
    }

    /**
     * Scaled for a sticker preview of the given size, as it is for a picture of that height.
     */
    public Bitmap getSignatureBitmapForSticker(int width, int height) {
        Bitmap bitmap = getSignatureBitmap();
        if (bitmap == null) {
            return null;
        }
        // The sticker's shorter side stands in for the picture height.
        int[] size = getSignatureScaledSize(Math.min(width, height));
        // Clamped to at least 1 pixel, because createScaledBitmap rejects zero sizes. A 10-pixel
        // sticker would otherwise get height round(0.4) = 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, size[0]), Math.max(1, size[1]), true);
    }

    /**
     * Width and height of the signature on a picture of the given height.
     */
    public int[] getSignatureScaledSize(int pictureHeight) {
        Bitmap bitmap = getSignatureBitmap();
        if (bitmap == null) {
            return new int[]{0, 0};
        }
        return scaledSize(bitmap.getWidth(), bitmap.getHeight(), pictureHeight);
    }

    static int[] scaledSize(int bitmapWidth, int bitmapHeight, int pictureHeight) {
        // For example, a 1080-pixel picture gives h = round(43.2) = 43. A 500x130 bitmap then gets
        // w = round(500*43/130) = 165, which keeps its aspect ratio.
        int h = Math.round(pictureHeight * HEIGHT_RATIO);
        // A zero-height bitmap yields width 0 instead of dividing by zero.
        int w = bitmapHeight == 0 ? 0 : Math.round((float) bitmapWidth * h / bitmapHeight);
        return new int[]{w, h};
    }

    static Bitmap makeBitmap(String text, int color) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TEXT_SIZE);
        // The shadow contrasts with the text: dark behind white, light behind any other colour.
        paint.setShadowLayer(4, 2, 2, color == Color.WHITE ? Color.argb(160, 0, 0, 0) : Color.argb(160, 255, 255, 255));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Adds 4 pixels of padding on each side; ceil and max(1, ...) keep the size whole and
        // non-zero.
        int w = Math.max(1, (int) Math.ceil(paint.measureText(text)) + 8);
        int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent) + 8);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Font ascent is negative, so 4 - ascent puts the baseline one ascent below the top
        // padding.
        new Canvas(bitmap).drawText(text, 4, 4 - fm.ascent, paint);
        return bitmap;
    }

    // ---------------------------------------------------------------- pictures

    /**
     * Writes the signature into the luminance of a YUV picture, in the corner that is lower right
     * once the picture is turned upright by the given orientation.
     */
    public void composeSignatureImage(Image image, int orientation) {
        Bitmap signature = getSignatureBitmap();
        // Only YUV_420_888 frames are handled; other formats, or a missing signature, leave the
        // image untouched.
        if (image == null || signature == null || image.getFormat() != ImageFormat.YUV_420_888) {
            return;
        }
        // The shorter side is taken as the upright picture height, so landscape and portrait
        // frames get the same mark size.
        int[] size = getSignatureScaledSize(Math.min(image.getWidth(), image.getHeight()));
        if (size[0] <= 0 || size[1] <= 0) {
            return;
        }
        Matrix m = new Matrix();
        // Scaling comes before rotation, so the size is computed on the unrotated text and width
        // and height swap at 90 and 270.
        m.postScale((float) size[0] / signature.getWidth(), (float) size[1] / signature.getHeight());
        // The sensor picture is turned by orientation to stand upright, so the signature turns back.
        m.postRotate(-orientation);
        Bitmap mark = Bitmap.createBitmap(signature, 0, 0, signature.getWidth(), signature.getHeight(), m, true);
        // The margin is half the mark height; a 3000-pixel short side gives round(60.0) = 60.
        int margin = Math.round(Math.min(image.getWidth(), image.getHeight()) * HEIGHT_RATIO / 2);
        int[] corner = cornerFor(orientation, image.getWidth(), image.getHeight(), mark.getWidth(), mark.getHeight(), margin);
        // Plane 0 holds luminance. Chroma is never written, so the mark changes only the
        // brightness of the picture's own colours.
        Image.Plane y = image.getPlanes()[0];
        blendLuma(y.getBuffer(), y.getRowStride(), y.getPixelStride(), image.getWidth(), image.getHeight(), mark, corner[0], corner[1]);
        // Only the rotated copy is freed; the cached signature bitmap stays.
        mark.recycle();
    }

    /**
     * Top-left position in the sensor picture of the corner that is lower right after turning the
     * picture by orientation (clockwise).
     */
    static int[] cornerFor(int orientation, int width, int height, int markW, int markH, int margin) {
        // Normalises negative and large angles, so -90 becomes 270. Angles that are not a multiple
        // of 90 take the default corner.
        switch (((orientation % 360) + 360) % 360) {
            case 90:
                // For example, a 4000x3000 frame with a 120x400 mark and margin 60 gives (3820,
                // 60), the sensor's top right.
                return new int[]{width - markW - margin, margin};
            case 180:
                return new int[]{margin, margin};
            case 270:
                return new int[]{margin, height - markH - margin};
            default:
                // Orientation 0 places the mark in the plain lower right: (3540, 2820) for a
                // 400x120 mark on 4000x3000 with margin 60.
                return new int[]{width - markW - margin, height - markH - margin};
        }
    }

    private static void blendLuma(ByteBuffer buffer, int rowStride, int pixelStride, int width, int height, Bitmap mark, int left, int top) {
        for (int my = 0; my < mark.getHeight(); my++) {
            int py = top + my;
            // Rows and columns outside the frame are skipped, so a mark that overhangs the frame
            // is clipped.
            if (py < 0 || py >= height) {
                continue;
            }
            for (int mx = 0; mx < mark.getWidth(); mx++) {
                int px = left + mx;
                int color = mark.getPixel(mx, my);
                int alpha = Color.alpha(color);
                // Fully transparent mark pixels leave the picture unchanged.
                if (px < 0 || px >= width || alpha == 0) {
                    continue;
                }
                // The plane's row stride and pixel stride give each pixel's position, so row
                // padding and pixel spacing are honoured.
                int index = py * rowStride + px * pixelStride;
                // Integer BT.601 weights turn the mark colour into a brightness value.
                int luma = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
                int old = buffer.get(index) & 0xff;
                // Blends on a 0 to 255 scale. A white mark (255) at alpha 128 over an old value of
                // 100 gives (255*128 + 100*127)/255 = 177. The absolute put leaves the buffer
                // position unchanged.
                buffer.put(index, (byte) ((luma * alpha + old * (255 - alpha)) / 255));
            }
        }
    }
}
