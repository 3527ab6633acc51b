/*
 * Renders text into a bitmap wrapped over several lines and centered vertically, so GLText can use
 * it as a texture. Drawing goes through GLText's onDraw, wrapped between setBlendFunc(false) and
 * setBlendFunc(true).
 */
package com.lge.camera.gl.glbase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lge.camera.util.Utils;

public class GLMultiLineText extends GLText{

    public GLMultiLineText(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onDraw(float[] vpMatrix, float ctxRotate, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil) {
        setBlendFunc(false);

        super.onDraw(vpMatrix, ctxRotate, renderProgram, renderProgramStencil);

        setBlendFunc(true);
    }

    @Override
    public Bitmap makeBitmapWithTextAndSize(String text, float fontSize, int width, int height,
                                            Layout.Alignment align, boolean isLetterSpacing) {
        // The real window width in pixels goes to getTextPaint together with the font size.
        int screenWidth = Utils.getWindowRealMetrics(mInf.getSCInf().getActCtx()).widthPixels;
        TextPaint textPaint = getTextPaint(fontSize, screenWidth);
        textPaint.setColor(mTextColor);
        textPaint.setAlpha(mTextAlpha);
        // StaticLayout wraps lines at width pixels, which is also the bitmap width.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width);

        StaticLayout staticLayout = null;
        // Only ALIGN_CENTER is applied; any other alignment keeps the builder's default.
        if (align == Layout.Alignment.ALIGN_CENTER) {
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }

        staticLayout = builder.build();

        Bitmap imageBmp = null;
        imageBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (imageBmp == null) {
            return imageBmp;
        }

        // Example: with a bitmap height of 100 and a layout height of 60, textTop is 20. A layout
        // taller than the bitmap gives a negative value, which clips lines at the top and bottom.
        float textTop = (height - staticLayout.getHeight()) / 2f;
        Canvas canvas = new Canvas(imageBmp);
        // The pixels around the text stay transparent, so only the glyphs show over the scene.
        imageBmp.eraseColor(Color.TRANSPARENT);
        canvas.save();
        canvas.translate(0f, textTop);
        staticLayout.draw(canvas);
        canvas.restore();

        return imageBmp;
    }
}
