/*
 * Quad-mic seek bar showing a line bar, a cursor, and minus and plus icons on its left and right.
 * Both initBar overloads store the bar width before delegating. They differ only in whether the
 * default value is passed in or taken as the padding midpoint. initDrawables rasterizes the cursor
 * and the nine-patch background into bitmaps, and setBarPosParam centers the bar and cursor and
 * places the icons. onDraw feeds the bar the cursor's position as a fraction of its width before
 * drawing.
 */
package com.lge.camera.gl.component.seekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLSeekBarLineBar;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.Utils;

// Use GLImage class for Plus-Minus image component.
public class GLQuadMicSeekBar extends GLBarBase {

    protected GLImage mPlusImage = null;
    protected GLImage mMinusImage = null;
    protected GLSeekBarLineBar mBar = null;

    public GLQuadMicSeekBar(GLSeekBarInf inf) {
        super(inf, 0);
    }

    @Override
    public GLBarBase createLayoutComp() {
        // mBarBG and mBar are one object, so range data set in onDraw changes the drawn
        // background.
        mBarBG = mBar = new GLSeekBarLineBar(mInf);
        mCursor = new GLSeekBarCursor(mInf);
        mPlusImage = new GLImage(mInf);
        mMinusImage = new GLImage(mInf);
        return this;
    }


    /**
     * Lets callers choose the default value instead of using the padding midpoint.
     */
    public void initBar(int width, int height, int barWidth, int barPaddingTop, int barPaddingBottom, int defValue) {
        mBarWidth = barWidth;
        super.initBar(width, height, barPaddingTop, barPaddingBottom, defValue);
    }

    @Override
    public void initBar(int width, int height, int barWidth, int barPaddingTop, int barPaddingBottom) {
        mBarWidth = barWidth;
        // The default is the midpoint of the two padding values rounded half up, so paddings 2 and
        // 12 give 5.
        super.initBar(width, height, barPaddingTop, barPaddingBottom, Math.round((barPaddingBottom-barPaddingTop)/2.0F));
    }

    @Override
    public int getBarWidth() {
        return mBarWidth;
    }

    @Override
    protected void initDrawables() {

        mPlusImage.setImageResource(R.drawable.ic_quadmic_voicebokeh_plus);
        mMinusImage.setImageResource(R.drawable.ic_quadmic_voicebokeh_minus);

        final Drawable cursor = mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_cursor);
        mCursorWidth = cursor.getIntrinsicWidth();
        mCursorHeight = cursor.getIntrinsicHeight();

        // The cursor drawable is drawn into a bitmap of its own intrinsic size, and that bitmap
        // becomes the cursor image.
        Bitmap csrBmp = Bitmap.createBitmap(mCursorWidth, mCursorHeight, Bitmap.Config.ARGB_8888);
        final Canvas csr = new Canvas(csrBmp);
        cursor.setBounds(0, 0, csr.getWidth(), csr.getHeight());
        cursor.draw(csr);
        mCursor.setImageBitmap(csrBmp);


        NinePatchDrawable d= (NinePatchDrawable) mInf.getSCInf().getActCtx().getDrawable(R.drawable.bg_camera_progress);

        mBarHeight = d.getIntrinsicHeight();
        // The background bitmap takes the stored bar width, so initBar must have set mBarWidth. A
        // zero width makes createBitmap throw.
        mBgBmp = Bitmap.createBitmap(mBarWidth, mBarHeight, Bitmap.Config.ARGB_8888);
        final Canvas bg = new Canvas(mBgBmp);
        d.setBounds(0, 0, bg.getWidth(), bg.getHeight());
        d.draw(bg);
        mBarBG.setImageBitmap(mBgBmp);
    }

    @Override
    protected void setBarPosParam(final GLPosParam parent) {
        final int w = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[1];
        final float l = (mMyPosition.left - mInf.getSCInf().getGLCtx().getScreenBound().left) * w
                / ((float) mInf.getSCInf().getGLCtx().getScreenBound().width);
        // The component's offset from the screen bound's left, converted to LCD pixels, shifts the
        // centered bar start.
        mBarLeft = (mLayoutWidth - mBarWidth) / 2 + (int)l;

        GLPosParam posParamBarBG = mBarBG.getPosParam();
        posParamBarBG.setSize(mBarWidth, mBarHeight);
        posParamBarBG.addRule(GLPosParam.ALIGN.CENTER);
        mBarBG.setPosParam(posParamBarBG);

        GLPosParam posParamCursor = mCursor.getPosParam();
        posParamCursor.setSize(mCursorWidth, mCursorHeight);
        posParamCursor.addRule(GLPosParam.ALIGN.CENTER);
        // This margin centers the cursor: bar left 200, width 600 and cursor 60 give 470.
        posParamCursor.setMargin(mBarLeft + mBarWidth/2 - mCursorWidth / 2, 0, 0, 0);
        mCursor.setPosParam(posParamCursor);
        // Keeps the cursor's initial position as its default position.
        mDefCurSorPos = mCursor.getPosition().clone();

        // Use GLImage class for Plus-Minus image component.
        Drawable d = mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_quadmic_voicebokeh_plus);
        // Both icons get the plus drawable's size.
        final int imageW = d.getIntrinsicWidth();
        final int imageH = d.getIntrinsicHeight();

        GLPosParam mMfMacroPosParam = mMinusImage.getPosParam();
        mMfMacroPosParam.setSize(imageW, imageH);
        mMfMacroPosParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
        // The minus icon ends half an icon width before the centered bar start: with layout 1000,
        // bar 600 and icon 40, it spans 140 to 180.
        mMfMacroPosParam.setMargin(mBarLeft - (int)l - imageW - (imageW /2), 0, 0, 0);
        mMinusImage.setPosParam(mMfMacroPosParam);

        GLPosParam mMfInfinityPosParam = mPlusImage.getPosParam();
        mMfInfinityPosParam.setSize(imageW, imageH);
        mMfInfinityPosParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
        // The plus icon starts half an icon width after the bar end: 200 + 600 + 20 = 820 with the
        // same numbers.
        mMfInfinityPosParam.setMargin(mBarLeft - (int)l + mBarWidth + (imageW /2), 0, 0, 0);
        mPlusImage.setPosParam(mMfInfinityPosParam);

    }

    @Override
    protected void addChildComp(final RenderingInterface parent) {
        if (!mChildren.contains(mBarBG)) {
            addView(mBarBG);
        }

        if (!mChildren.contains(mCursor)) {
            addView(mCursor);
        }

        if (!mChildren.contains(mPlusImage)) {
            addView(mPlusImage);
        }

        if (!mChildren.contains(mMinusImage)) {
            addView(mMinusImage);
        }
    }

    @Override
    protected void setBarCompVisibility(int visibility) {
        mBarBG.setVisible(visibility);
        mCursor.setVisible(visibility);
        mMinusImage.setVisible(visibility);
        mPlusImage.setVisible(visibility);
    }

    @Override
    public void onDraw(final float[] pvm, float zRotation, final RenderProgram program, final RenderProgramStencil stencil) {
        if (!isVisible()) {
            return;
        }
        // Gives the cursor's center as a fraction of the bar width, so bar left 100, width 800 and
        // center 300 give 0.25. Unlike the other bars, no blend switching happens here.
        float left = (mCursor.getPosition().centerX() - mBarBG.getPosition().left) / (mBarBG.getPosition().width);
        mBar.setRangeData(left, 2, 2);

        super.onDraw(pvm, zRotation, program, stencil);
    }

    @Override
    public void onDebugDraw(final DebugShader shader, float zRotation) {
        shader.drawViewBound(mMyPosition, 0);
        // Debug outlines cover this component and the two icons, but not the cursor or the bar.
        shader.drawViewBound(mPlusImage.getPosition(), 0);
        shader.drawViewBound(mMinusImage.getPosition(), 0);
    }

    @Override
    public void setCurValue(int value) {
        super.setCurValue(value);
    }

}
