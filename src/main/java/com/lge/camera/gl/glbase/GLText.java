/*
 * Draws a string as a textured quad in an OpenGL ES scene by rendering the text into a bitmap,
 * which the normal cache uploads as the texture. The setters only record the new value, set
 * mNeedMakeTexture and request a render. The next onPreDraw rebuilds the bitmap once, but only
 * when the view has a non-zero width and height. onPreDraw also resets the transform matrices and
 * rewinds the buffers, and onDraw then stacks rotation and translation onto those fresh matrices,
 * so onPreDraw must run before each onDraw. With no explicit size, the font size is bisected until
 * one line fits between the bounds that setPosParamLocal derives.
 */
package com.lge.camera.gl.glbase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DebugUtil;
import com.lge.camera.util.Utils;

public class GLText extends GLViewBase {
    /**
     * Pixel size; any value of zero or below, including this default, makes onPreDraw choose the
     * auto-fitting bisection path instead of a fixed size.
     */
    protected float mTextSize = -1f;
    protected String mTextString = "";

    /**
     * Fit bounds for the auto-size search: the text may not exceed mMaximum in either dimension,
     * and the search keeps growing while it still fits inside mMinimum.
     */
    protected Rect mMinimum = new Rect();
    protected Rect mMaximum = new Rect();
    protected Layout.Alignment mTextAlign = null;

    /**
     * Dirty flag that lets several setter calls between frames cost only one bitmap rebuild in
     * onPreDraw.
     */
    protected boolean mNeedMakeTexture = false;

    protected int mTextColor = Color.WHITE;
    protected int mTextAlpha = 255;

    /**
     * Zero disables wrapping; a positive value is the wrap width used when the measured text is
     * wider.
     */
    protected int mTextWidthForMultiline = 0;

    public GLText(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onInitialize() {
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        super.onInitialize();
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        if (getPosParam().mWidth == 0 || getPosParam().mHeight == 0) {
            return;
        }

        if (this.mNeedMakeTexture) {
            this.mNeedMakeTexture = false;
            if (Float.compare(mTextSize, 0) <= 0) {
                mNormalCache.setBitmap(makeBitmapWithText(this.mTextString, getPosParam().mWidth, getPosParam().mHeight, this.mTextAlign));
            } else {
                mNormalCache.setBitmap(makeBitmapWithTextAndSize(this.mTextString, mTextSize, getPosParam().mWidth, getPosParam().mHeight, this.mTextAlign, false));
            }
        }
        buildNormalCacheTexture(true);

        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        // Animation alpha becomes the tint's alpha channel, so fades apply without rebuilding the
        // bitmap.
        mViewTintColor[3] = mAniInfo.mAlpha;
        // Matrices are reset every frame because onDraw multiplies onto them; without this the
        // rotation would pile up frame after frame.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1);
        // glVertexAttribPointer and glDrawElements read from a Buffer's current position, so each
        // buffer is rewound before the draw.
        if (mVertexBuffer != null) {
            mVertexBuffer.position(0);
        }
        if (mIndexBuffer != null) {
            mIndexBuffer.position(0);
        }
        if (mTextureBuffer != null) {
            mTextureBuffer.position(0);
        }
    }

    @Override
    public void onDraw(float[] vpMatrix, float rotation, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) {
            return;
        }

        // Rotation and centre translation are applied on top of the identity matrices that
        // onPreDraw set up for this frame.
        Matrix.rotateM(mRotateMatrix, 0, rotation, 0, 0, 1);
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        Matrix.scaleM(mScaleMatrix, 0, 1, 1, 1);

        GLES31.glUniformMatrix4fv(renderProgram.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        GLES31.glUniformMatrix4fv(renderProgram.uScaleMatrix, 1, false, mScaleMatrix, 0);

        GLES31.glUniformMatrix4fv(renderProgram.uVPMatrix, 1, false, vpMatrix, 0);
        GLES31.glUniformMatrix4fv(renderProgram.uRotateMatrix, 1, false, mRotateMatrix, 0);

        GLES31.glUniform1f(renderProgram.uColorDecision, 1);
        GLES31.glUniform1fv(renderProgram.uAfterEffectArray, 6, mAfterEffectArray, 0);
        GLES31.glUniform1f(renderProgram.uMorphRatio, 0);

        // The text texture is bound to unit 0, and the sampler uniform is pointed at that same
        // unit.
        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glUniform1i(renderProgram.uTexture, 0);

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, getTextureHandle());
        // aColor is set as a constant attribute, not an array, so disabled views get mDisableColor
        // and enabled ones get the animated tint.
        if (!mIsEnabled) {
            GLES31.glVertexAttrib4fv(renderProgram.aColor, mDisableColor, 0);
        } else {
            GLES31.glVertexAttrib4fv(renderProgram.aColor, mViewTintColor, 0);
        }

        if (mVertexBuffer != null) {
            GLES31.glVertexAttribPointer(renderProgram.aCoord, 3, GLES31.GL_FLOAT, false, 0, mVertexBuffer);
        }

        GLES31.glEnableVertexAttribArray(renderProgram.aCoord);

        if (mTextureBuffer != null) {
            GLES31.glVertexAttribPointer(renderProgram.aTexCoord, 2, GLES31.GL_FLOAT, false, 0, mTextureBuffer);
        }

        GLES31.glEnableVertexAttribArray(renderProgram.aTexCoord);

        if (mIndexBuffer != null) {
            // Indices are drawn as unsigned shorts, with the count taken from the shared square
            // index table.
            GLES31.glDrawElements(GLES31.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES31.GL_UNSIGNED_SHORT, mIndexBuffer);
        }

        GLES31.glDisableVertexAttribArray(renderProgram.aCoord);
        GLES31.glDisableVertexAttribArray(renderProgram.aTexCoord);
    }

    /**
     * Returns true only when the cache actually built a texture and checkDuration is set; in that
     * case mDurationForRendering is raised to at least 33 and never lowered.
     */
    protected boolean buildNormalCacheTexture(boolean checkDuration) {
        if (mNormalCache.buildTexture() && checkDuration) {
            mDurationForRendering = Math.max(mDurationForRendering, (long) 33);
            return true;
        }
        return false;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        if (this.mTextAlign == null || this.mTextAlign != alignment) {
            this.mTextAlign = alignment;
            this.mNeedMakeTexture = true;
            requestRender();
        }
    }

    public void setText(String text) {
        // mTextString can be null after deleteAllTexture, so the null test stops equals from being
        // called on null and forces a rebuild.
        if (this.mTextString == null || !this.mTextString.equals(text)) {
            this.mTextString = text;
            this.mNeedMakeTexture = true;
            requestRender();
        }
    }

    public void setTextAndResize(String text) {
        if (this.mTextString == null || !this.mTextString.equals(text)) {
            // The layout size is measured at the current size in dp with normal alignment, and the
            // view is resized and its vertex buffer rebuilt before the text itself is stored.
            int[] glTextLayoutSize = GLTextureUtils.getGLTextLayoutSize(mInf.getSCInf().getActCtx(), text, getTextSizeDp(), Layout.Alignment.ALIGN_NORMAL);
            mPosParam.setSize(glTextLayoutSize[0], glTextLayoutSize[1]);
            setPosParam(mPosParam, mInf.getSCInf().getGLCtx().getCheckScreenBound(), mInf.getSCInf().isSwivelState());
            updateVertexBuffer();

            this.mTextString = text;
            this.mNeedMakeTexture = true;
            requestRender();
        }
    }

    public void setTextColor(int textColor) {
        if (this.mTextColor != textColor) {
            this.mTextColor = textColor;
            this.mNeedMakeTexture = true;
            requestRender();
        }
    }

    public void setTextAlpha(int alpha) {
        if (this.mTextAlpha != alpha) {
            this.mTextAlpha = alpha;
            this.mNeedMakeTexture = true;
            requestRender();
        }
    }

    public void setTextSize(float sizeDp) {
        // Converts dp to pixels with the real display density; for example, 14 dp at density 3.0
        // gives 42 px.
        float sizePx = sizeDp * Utils.getWindowRealMetrics(mInf.getSCInf().getActCtx()).density;
        if (mTextSize != sizePx) {
            mTextSize = sizePx;
            this.mNeedMakeTexture = true;
            requestRender();
        }
    }

    public void setTextSizePx(float sizePx) {
        if (mTextSize != sizePx) {
            mTextSize = sizePx;
            this.mNeedMakeTexture = true;
            requestRender();
        }
    }

    public String getText() {
        return mTextString;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public float getTextSizeDp() {
        DisplayMetrics displayMetrics = Utils.getWindowRealMetrics(mInf.getSCInf().getActCtx());
        // Inverse of setTextSize; the default of -1 px yields a negative dp value.
        return (mTextSize / displayMetrics.density);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
    }

    /**
     * Both rects are moved to the origin in place, so only their sizes are compared; this returns
     * true when either side of dest is larger than src.
     */
    private boolean isBig(Rect src, Rect dest) {
        src.offsetTo(0, 0);
        dest.offsetTo(0, 0);
        return (dest.width() > src.width() || dest.height() > src.height());
    }

    /**
     * True only when dest fits within src in both dimensions; like isBig, it moves both rects to
     * the origin.
     */
    private boolean isSmall(Rect src, Rect dest) {
        src.offsetTo(0, 0);
        dest.offsetTo(0, 0);
        return dest.width() <= src.width() && dest.height() <= src.height();
    }

    @Override
    public void setPosParam(GLPosParam posParam, Position checkedBound, boolean isSwivel) {
        super.setPosParam(posParam, checkedBound, isSwivel);
        setPosParamLocal(posParam);
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        setPosParamLocal(posParam);
    }

    private void setPosParamLocal(GLPosParam posParam) {
        if (posParam.mHeight == 0) {
            CamLog.e("CameraApp", "Error, Please set size of gl texture.");
            DebugUtil.debugStackTrace("GLText:" + this.toString(), true);
            return;
        }
        // Example: a 200x50 view gives aspect 4.0. Since the width is larger, the height becomes
        // (int)(50-4)=46, mMinimum becomes 196x46 and mMaximum becomes 200x46. A 100x100 view
        // gives mMinimum 99x100 and mMaximum 100x100.
        float aspect = ((float) posParam.mWidth) / posParam.mHeight;
        int height;
        int width;
        if (posParam.mHeight > posParam.mWidth) {
            height = posParam.mHeight;
            width = (int) (posParam.mWidth - aspect);
        } else if (posParam.mWidth > posParam.mHeight) {
            width = posParam.mWidth;
            height = (int) (posParam.mHeight - aspect);
        } else {
            width = posParam.mWidth;
            height = posParam.mHeight;
        }
        mMinimum.set(0, 0, Math.max(0, (int) (width - aspect)), Math.max(0, height));
        mMaximum.set(0, 0, width, height);
        if (mMaximum != null && mMinimum != null && (((mMaximum.width() - width) + (mMaximum.height() - height)) != 0)) {
            if (!TextUtils.isEmpty(mTextString)) {
                setText(mTextString);
            }
        }
    }

    public Bitmap makeBitmapWithTextAndSize(String text, float textSize, int width, int height, Layout.Alignment textAlign, boolean fontResize) {
        DisplayMetrics metrics = Utils.getWindowRealMetrics(mInf.getSCInf().getActCtx());
        TextPaint textPaint = getTextPaint(textSize, metrics.widthPixels);
        textPaint.setColor(mTextColor);
        textPaint.setAlpha(mTextAlpha);
        float textWidth = textPaint.measureText(text);
        // The layout is at least as wide as mMaximum, so short text still spans the view and
        // alignment has room to act.
        if (mMaximum.width() > (int) textWidth) {
            textWidth = mMaximum.width();
        }
        int sourceWidth = (int) textWidth;
        int socLineLimit = 1;
        float socLineAdd = 0.0f;
        // Example: with a 200 px wrap width, text measuring 500 px is limited to 500/200+1=3 lines
        // laid out at 200 px, with a line-spacing multiplier of 1.0.
        if (mTextWidthForMultiline != 0 && sourceWidth > mTextWidthForMultiline) {
            socLineLimit = (sourceWidth / mTextWidthForMultiline) + 1;
            socLineAdd = 1.0f;
            sourceWidth = mTextWidthForMultiline;
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, sourceWidth)
                .setLineSpacing(0.0f, socLineAdd)
                .setMaxLines(socLineLimit);
        // Only centring is set explicitly; every other alignment falls back to the builder's
        // default.
        if (textAlign == Layout.Alignment.ALIGN_CENTER) {
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }
        StaticLayout staticLayout = builder.build();

        if (fontResize) {
            Rect textRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            textRect.set(0, 0, staticLayout.getWidth(), staticLayout.getHeight());
            // Bisect the font size until the single-line text fits between mMinimum and mMaximum
            float softMax = textSize;
            float softMin = 1.0f;
            float softBoundSize = (softMax + softMin) / 2;
            while (true) {
                // The loop keeps going while the midpoint lies above either bound. Each pass lays
                // the text out on one line at its own measured width, so the layout from the last
                // size tried is the one drawn.
                if (Float.compare(softBoundSize, softMin) > 0 || Float.compare(softBoundSize, softMax) > 0) {
                    textPaint = getTextPaint(softBoundSize, metrics.widthPixels);
                    textPaint.setColor(mTextColor);
                    textPaint.setAlpha(mTextAlpha);
                    textWidth = textPaint.measureText(text);
                    sourceWidth = (int) textWidth;
                    builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, sourceWidth)
                            .setLineSpacing(0.0f, 0.0f)
                            .setMaxLines(1);
                    if (textAlign == Layout.Alignment.ALIGN_CENTER) {
                        builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    }
                    staticLayout = builder.build();
                    textRect.set(0, 0, staticLayout.getWidth(), staticLayout.getHeight());
                    if (Float.compare(softMin, softMax) > 0) {
                        break;
                    } else if (staticLayout.getLineCount() > 1 || isBig(mMaximum, textRect)) {
                        // Shrink the upper bound when the text wraps or overflows the maximum;
                        // grow the lower bound when it still fits the minimum; stop once it fits
                        // between both. The 0.05 step makes the range converge.
                        softMax = softBoundSize - 0.05f;
                    } else if (isSmall(mMinimum, textRect)) {
                        softMin = softBoundSize + 0.05f;
                    } else {
                        break;
                    }
                    softBoundSize = (softMin + softMax) / 2.0f;
                } else {
                    break;
                }
            }
        }
        // Returns null when either dimension is not positive; onPreDraw already skips zero sizes
        // before calling this.
        if (width > 0 && height > 0) {
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bm == null) {
                return null;
            }
            // Centres the layout vertically; for example, a 50 px bitmap and a 40 px layout give
            // top = 5. A layout taller than the bitmap gives a negative top, and the overflow is
            // clipped.
            float top = (height - staticLayout.getHeight()) / 2.0f;

            Canvas canvas = new Canvas(bm);
            bm.eraseColor(Color.TRANSPARENT);
            canvas.save();
            canvas.translate(0, top);
            staticLayout.draw(canvas);
            canvas.restore();

            return bm;
        }
        return null;
    }

    private Bitmap makeBitmapWithText(String text, int width, int height, Layout.Alignment textAlign) {
        // The auto-fit search starts from the larger view dimension; for example, a 200x50 view
        // starts with an upper bound of 200.
        return makeBitmapWithTextAndSize(text, Math.max(width, height), width, height, textAlign, true);
    }

    public int getMeasureTextWidth(String text, int uiWidth) {
        // Measures with the current pixel size, which is still -1 until a size has been set.
        return (int) (GLTextureUtils.getTextPaint(mTextSize, uiWidth).measureText(text));
    }

    public TextPaint getTextPaint(float textSize, int width) {
        return GLTextureUtils.getTextPaint(textSize, width);
    }

    /**
     * Does not mark the texture dirty, so the new wrap width only takes effect on the next rebuild
     * that another change triggers.
     */
    public void setTextWidthForMultiLine(int width) {
        mTextWidthForMultiline = width;
    }

    @Override
    public void deleteAllTexture() {
        super.deleteAllTexture();
        // Clearing the string makes the next setText rebuild the texture even when it is given the
        // same text.
        mTextString = null;
    }
}
