package com.lge.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

/**
 * Stand-in for the phone's bitmap transform (host part): Robolectric's legacy bitmap gives a
 * bitmap made through a matrix (a rotation, as the camera's thumbnails are turned) no pixels, so
 * reading them throws. Here each pixel of the result is taken from the source pixel that the
 * inverse matrix maps it to (nearest neighbour). Tests in native graphics mode keep the native bitmap.
 */
@Implements(value = Bitmap.class, shadowPicker = ShadowBitmapTransformStandIn.Picker.class)
public class ShadowBitmapTransformStandIn extends ShadowLegacyBitmap {
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowBitmapTransformStandIn.class, ShadowNativeBitmap.class);
        }
    }

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix,
            boolean filter) {
        Matrix inverse = new Matrix();
        if (matrix == null || matrix.isIdentity() || !matrix.invert(inverse)) {
            return ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        }
        RectF bounds = new RectF(0, 0, width, height);
        matrix.mapRect(bounds);
        int w = Math.max(1, Math.round(bounds.width()));
        int h = Math.max(1, Math.round(bounds.height()));
        int[] in = new int[width * height];
        src.getPixels(in, 0, width, x, y, width, height);
        int[] out = new int[w * h];
        float[] p = new float[2];
        for (int dy = 0; dy < h; dy++) {
            for (int dx = 0; dx < w; dx++) {
                p[0] = bounds.left + dx + 0.5f;
                p[1] = bounds.top + dy + 0.5f;
                inverse.mapPoints(p);
                int sx = (int) Math.floor(p[0]);
                int sy = (int) Math.floor(p[1]);
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    out[dy * w + dx] = in[sy * width + sx];
                }
            }
        }
        // The filter argument is ignored and the result always takes the source's config, whereas
        // Android draws through a filtering paint when filter is true and makes an ARGB_8888
        // bitmap with alpha for a matrix that does not keep rectangles.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
