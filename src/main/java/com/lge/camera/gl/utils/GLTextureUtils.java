/*
 * Creates and refreshes OpenGL ES 2D textures from bitmaps, drawables, image resources and text
 * drawn through StaticLayout, and measures text so callers can size those text bitmaps. Every
 * upload path binds the texture, sets a mipmapped linear minification filter and a linear
 * magnification filter, uploads, builds mipmaps, recycles the bitmap and unbinds the 2D target, so
 * a bitmap passed in is consumed. Methods that take a nonzero handle write into that existing
 * texture; the others generate a new name and return it, or 0 on failure. All GL calls need a
 * current GL context on the calling thread.
 */
package com.lge.camera.gl.utils;

import static android.opengl.GLES30.GL_TEXTURE_2D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.DP;
import com.lge.camera.util.Utils;

public class GLTextureUtils {

    /**
     * Blur radius in pixels passed to setShadowLayer for a black halo with no offset; the two
     * string-texture builders use NORMAL, while the paint factories drop to LOW on narrow windows.
     */
    private static final float NORMAL_SHADOW_LAYER = 1.0f;
    private static final float LOW_SHADOW_LAYER = 0.5f;
    /**
     * Window width in pixels at or below which the paint factories pick the smaller shadow radius:
     * a 720-pixel-wide window gets 0.5, a 1080-pixel-wide one gets 1.0.
     */
    private static final int LOW_LCD = 720;

    /**
     * Creates a new texture from the bitmap and returns its name, or 0 when no name could be
     * generated or the bitmap is null; on success the bitmap is recycled and must not be used
     * again.
     */
    public static int loadTexture(Bitmap bitmap) {
        int[] textureHandle = new int[1];

        GLES30.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] == 0) {
            return 0;
        }
        if (bitmap == null) {
            // The name was already generated, so it is deleted here rather than left allocated
            // with no image.
            GLES30.glDeleteTextures(1, textureHandle, 0);
            return 0;
        } else {
            GLES30.glBindTexture(GL_TEXTURE_2D, textureHandle[0]);
            // The minification filter samples mipmap levels, which is why glGenerateMipmap must
            // follow the upload; without those levels the texture would be incomplete.
            GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR_MIPMAP_LINEAR);
            GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
            GLES30.glGenerateMipmap(GL_TEXTURE_2D);
            // Recycling frees the bitmap's pixel memory once GL holds its copy.
            bitmap.recycle();
        }

        // Unbinding the 2D target keeps later texture calls from modifying this texture.
        GLES30.glBindTexture(GL_TEXTURE_2D, 0);
        return textureHandle[0];
    }

    /**
     * Uploads into handle when it is nonzero, otherwise creates a new texture, and returns the
     * name used, or 0; a null bitmap returns 0 before any GL work.
     */
    public static int loadTexture(int handle, Bitmap bitmap) {
        if (bitmap == null)
            return 0;

        int[] textureHandle = null;
        boolean isTexSubImg = false;
        if (handle == 0) {
            textureHandle = new int[1];
            GLES30.glGenTextures(1, textureHandle, 0);
            if (textureHandle[0] == 0) {
                return 0;
            }
        } else {
            // For an existing texture texSubImage2D overwrites level 0 from the origin without
            // reallocating, so the bitmap must fit inside the size the texture was created with,
            // and a smaller bitmap leaves the rest of the old image in place.
            isTexSubImg = true;
            textureHandle = new int[1];
            textureHandle[0] = handle;
        }

        GLES30.glBindTexture(GL_TEXTURE_2D, textureHandle[0]);
        GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR_MIPMAP_LINEAR);
        GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        if (isTexSubImg) {
            GLUtils.texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, bitmap);
        } else
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        // Mipmaps are rebuilt on both paths so the lower levels match the new level 0.
        GLES30.glGenerateMipmap(GL_TEXTURE_2D);
        bitmap.recycle();

        GLES30.glBindTexture(GL_TEXTURE_2D, 0);
        return textureHandle[0];
    }

    /**
     * Same upload as loadTexture(int, Bitmap) but on a caller-owned nonzero handle, with isNew
     * choosing reallocation by texImage2D (any size) or an in-place sub-image update (must fit the
     * existing storage); a zero handle or null bitmap throws RuntimeException before any GL call.
     */
    public static void changeTextureImage(int handle, Bitmap bitmap, boolean isNew) {

        if (handle == 0)
            throw new RuntimeException("Handle must be not zero");

        if (bitmap == null)
            throw new RuntimeException("Handle must be not zero");

        GLES30.glBindTexture(GL_TEXTURE_2D, handle);
        GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR_MIPMAP_LINEAR);
        GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        if (isNew)
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        else
            GLUtils.texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, bitmap);
        GLES30.glGenerateMipmap(GL_TEXTURE_2D);
        bitmap.recycle();

        GLES30.glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * Draws the text as one white line with a black shadow into a transparent ARGB bitmap of the
     * given size and re-uploads it into the existing texture with texImage2D, so the texture takes
     * the bitmap's size; textSize is used as pixels.
     */
    public static void updateStringTexture(final int handle, String text, int backgroundWidth,
            int backgroundHeight, final int textSize, final Layout.Alignment alignment) {
        if (handle == 0)
            throw new RuntimeException("Handle must be not zero");

        TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint.setShadowLayer(NORMAL_SHADOW_LAYER, 0, 0, Color.BLACK);

        // The layout width is the bitmap width and max lines is 1, so text keeps to a single line;
        // include-pad off makes getHeight the bare line height used for centering below.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0,
                text.length(), textPaint, backgroundWidth).setLineSpacing(0, 0)
                .setMaxLines(1).setIncludePad(false);

        // Only ALIGN_CENTER is applied; any other value, ALIGN_OPPOSITE included, leaves the
        // builder's default alignment.
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }
        StaticLayout staticLayout = builder.build();

        Bitmap bitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight,
                Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            return;
        }

        // Both operands are int, so the division truncates before the float is stored: bitmap
        // height 65 and layout height 40 give 25 / 2 = 12, not 12.5; a layout taller than the
        // bitmap gives a negative offset and moves the text up.
        float offset = (backgroundHeight - staticLayout.getHeight()) / 2;
        Canvas canvas = new Canvas(bitmap);
        // Clearing to fully transparent leaves only glyph and shadow pixels opaque in the texture.
        bitmap.eraseColor(Color.TRANSPARENT);
        // save/restore confines the vertical translation to this one layout draw.
        canvas.save();
        canvas.translate(0, offset);
        staticLayout.draw(canvas);
        canvas.restore();

        GLES30.glBindTexture(GL_TEXTURE_2D, handle);
        GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR_MIPMAP_LINEAR);
        GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);

        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        GLES30.glGenerateMipmap(GL_TEXTURE_2D);
        bitmap.recycle();

        GLES30.glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * Same drawing as updateStringTexture but into a newly generated texture whose name is
     * returned, or 0 if no name could be generated; the text size is used as pixels with no
     * density scaling.
     */
    public static int makeStringTexture(String text, int backgroundWidth,
            int backgroundHeight, int TextSize, Layout.Alignment alignment) {

        int[] textureHandle = new int[1];
        GLES30.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] == 0) {
            return 0;
        }
        TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TextSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint.setShadowLayer(NORMAL_SHADOW_LAYER, 0, 0, Color.BLACK);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0,
                text.length(), textPaint, backgroundWidth).setLineSpacing(0, 0)
                .setMaxLines(1).setIncludePad(false);

        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }
        StaticLayout staticLayout = builder.build();

        Bitmap bitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight,
                Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            // Releases the generated name since no image will be uploaded into it.
            GLES30.glDeleteTextures(1, textureHandle, 0);
            return 0;
        }

        float offset = (backgroundHeight - staticLayout.getHeight()) / 2;
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.save();
        canvas.translate(0, offset);
        staticLayout.draw(canvas);
        canvas.restore();

        GLES30.glBindTexture(GL_TEXTURE_2D, textureHandle[0]);
        GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR_MIPMAP_LINEAR);
        GLES30.glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        GLES30.glGenerateMipmap(GL_TEXTURE_2D);
        bitmap.recycle();

        GLES30.glBindTexture(GL_TEXTURE_2D, 0);
        return textureHandle[0];
    }

    /**
     * Resolves the string resource through the context and hands it to makeStringTexture with the
     * same size, font size and alignment.
     */
    public static int loadStringTexture(Context context, int resourceId, int backgroundWidth,
            int backgroundHeight, int TextSize, Layout.Alignment alignment) {
        String str = context.getString(resourceId);
        return makeStringTexture(str, backgroundWidth, backgroundHeight, TextSize, alignment);
    }

    /**
     * Draws the drawable at its intrinsic pixel size into an ARGB bitmap and uploads it through
     * loadTexture(int, Bitmap): textureId 0 creates a new texture, a nonzero id overwrites that
     * texture, whose size must fit the bitmap. A drawable with no intrinsic size reports -1, which
     * Bitmap.createBitmap rejects with an exception.
     */
    public static final int makeVeoctorImageToTexture(CtxInf ctxInf, int drawableId,
            int textureId) {
        final Drawable drawable = DP.get(ctxInf).getDrawable(drawableId);
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; covering the whole bitmap makes the drawable fill it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        final int texture = loadTexture(textureId, bitmap);
        return texture;
    }

    /**
     * decodeResource returns null for a resource it cannot decode; loadTexture then deletes the
     * new name and returns 0.
     */
    public static final int makeResourceToTexture(Context context, int resource) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        return loadTexture(bitmap);
    }

    /**
     * Returns {width, height} in pixels for a single line: size is multiplied by the display
     * density (12 at density 3.0 gives 36 px), the layout is built exactly as wide as the measured
     * text, and 10% of that width is added, so 200 becomes 220.
     */
    public static int[] getGLTextLayoutSize(Context context, String text, float size,
            Layout.Alignment alignment) {
        final DisplayMetrics display = Utils.getWindowRealMetrics(context);
        final float density = display.density;
        final float textSize = size * density;

        TextPaint textPaint = getTextPaint(textSize, display.widthPixels);

        float textWidth = textPaint.measureText(text);

        // The layout width is the measured width truncated to int, and getWidth below returns that
        // same value.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0,
                text.length(), textPaint, (int) textWidth).setLineSpacing(0, 0)
                .setMaxLines(1);

        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }
        StaticLayout staticLayout = builder.build();

        float width = staticLayout.getWidth();
        float padding = width * 0.1f;
        int[] layoutSize = {
                (int) (width + padding), (int) staticLayout.getHeight()
        };
        return layoutSize;
    }

    /**
     * Like the single-line measure, including the 10% padding, but text measured wider than
     * maxWidth is wrapped to that width over several lines.
     */
    public static int[] getGLTextLayoutSize(Context context, String text, float size,
            Layout.Alignment alignment, int maxWidth) {
        final DisplayMetrics display = Utils.getWindowRealMetrics(context);
        final float density = display.density;
        final float textSize = size * density;

        TextPaint textPaint = getTextPaint(textSize, display.widthPixels);
        float lineSpacing = 0;
        int maxLine = 1;
        float textWidth = textPaint.measureText(text);
        // Line estimate from the measured width: 500 against maxWidth 200 gives 500 / 200 = 2,
        // plus 1, so 3 lines at layout width 200; if word breaks need more lines, the layout stops
        // at maxLine.
        if (textWidth > maxWidth) {
            // A spacing multiplier of 1 spaces wrapped lines normally; the single-line case keeps
            // 0 as the other measures do.
            lineSpacing = 1;
            maxLine = (int) (textWidth / maxWidth) + 1;
            textWidth = maxWidth;
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0,
                text.length(), textPaint, (int) textWidth).setLineSpacing(0, lineSpacing)
                .setMaxLines(maxLine);

        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }
        StaticLayout staticLayout = builder.build();

        float width = staticLayout.getWidth();
        float padding = width * 0.1f;
        int[] layoutSize = {
                (int) (width + padding), (int) staticLayout.getHeight()
        };
        return layoutSize;
    }

    /**
     * Same measurement as the single-line getGLTextLayoutSize except that 30% of the width is
     * subtracted instead of added, so a measured width of 200 returns 140.
     */
    public static int[] getGLTextLayoutSizeNoPadding(Context context, String text, float size,
            Layout.Alignment alignment) {
        final DisplayMetrics display = Utils.getWindowRealMetrics(context);
        final float density = display.density;
        final float textSize = size * density;

        TextPaint textPaint = getTextPaint(textSize, display.widthPixels);

        float textWidth = textPaint.measureText(text);

        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0,
                text.length(), textPaint, (int) textWidth).setLineSpacing(0, 0)
                .setMaxLines(1);

        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }
        StaticLayout staticLayout = builder.build();

        float width = staticLayout.getWidth();
        float padding = width * 0.3f;
        int[] layoutSize = {
                (int) (width - padding), (int) staticLayout.getHeight()
        };
        return layoutSize;
    }

    /**
     * Paint for measuring: the given pixel size, default typeface at normal weight, anti-aliased,
     * and a black shadow of radius 1.0 on windows wider than 720 px, else 0.5; no color is set
     * here.
     */
    public static TextPaint getTextPaint(float textSize, int width) {
        TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        float sp = width > LOW_LCD ? NORMAL_SHADOW_LAYER : LOW_SHADOW_LAYER;
        textPaint.setShadowLayer(sp, 0, 0, Color.BLACK);
        return textPaint;
    }

    /**
     * Same as getTextPaint but with the default typeface in bold.
     */
    public static TextPaint getTextPaintBold(float textSize, int width) {
        TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float sp = width > LOW_LCD ? NORMAL_SHADOW_LAYER : LOW_SHADOW_LAYER;
        textPaint.setShadowLayer(sp, 0, 0, Color.BLACK);
        return textPaint;
    }

    /**
     * Same as getTextPaint plus UNDERLINE_TEXT_FLAG, so text drawn with it is underlined.
     */
    public static TextPaint getTextPaintUnderLine(float textSize, int width) {
        TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        float sp = width > LOW_LCD ? NORMAL_SHADOW_LAYER : LOW_SHADOW_LAYER;
        textPaint.setShadowLayer(sp, 0, 0, Color.BLACK);
        return textPaint;
    }
}
