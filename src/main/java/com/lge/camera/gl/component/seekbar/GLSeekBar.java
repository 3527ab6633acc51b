/*
 * Draws a horizontal GL seek bar with four children: a stretched nine-patch background, a cursor
 * bitmap, a title label to the left of the bar and a numeric value label to its right.
 * createLayoutComp builds the children, and initDrawables turns the drawables into bitmaps sized
 * by mBarWidth. setBarPosParam places everything relative to mBarLeft, and addChildComp attaches
 * each child once. The initBar overloads store mBarWidth before handing off to the base class, and
 * initDrawables uses that width for the background bitmap. Touch changes and setCurValue copy the
 * current value into the value label, which starts as GONE and is shown or faded by
 * setProgressTextVisibility.
 */
package com.lge.camera.gl.component.seekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLSeekBarLineBar;
import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GLSeekBar extends GLBarBase {
    protected GLText mProgressText = null;
    protected GLText mTitle = null;
    protected String mTitleText = null;
    protected GLSeekBarLineBar mBar = null;
    
    public GLSeekBar(GLSeekBarInf glInf) {
        super(glInf, 0);
    }

    @Override
    public GLBarBase createLayoutComp() {
        // mBarBG and mBar refer to the same object; mBar keeps the concrete type so setBarRange
        // can call setRangeData on it.
        mBarBG = mBar = new GLSeekBarLineBar(mInf);
        mCursor = new GLSeekBarCursor(mInf);
        
        mProgressText = new GLText(mInf);
        mTitle = new GLText(mInf);
        
        return this;
    }
    
    public void setTitleText(String text) {
        mTitleText = text;
        mTitle.setText(text);
    }
    
    /**
     * Takes an explicit starting value. mBarWidth is stored first so the width is already set when
     * the base initialization runs.
     */
    public void initBar(int left, int width, int barWidth, int minValue, int maxValue, int curValue) {
        mBarWidth = barWidth;
        super.initBar(left, width, minValue, maxValue, curValue);
    }
    
    @Override
    public void initBar(int left, int width, int barWidth, int minValue, int maxValue) {
        mBarWidth = barWidth;
        // The default starting value is half the span, rounded: 0..9 gives round(4.5) = 5, and
        // 0..100 gives 50.
        super.initBar(left, width, minValue, maxValue, Math.round((maxValue-minValue) / 2.f));
    }
    
    @Override
    public int getBarWidth() {
        return mBarWidth;
    }

    @Override
    protected void initDrawables() {
        
        Drawable cursor = mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_cursor);
        
        // Adds 2 px of padding on each side: a 40x40 icon gives a 44x44 bitmap, with the icon
        // drawn inside bounds 2..42.
        mCursorWidth = cursor.getIntrinsicWidth() + 4;
        mCursorHeight = cursor.getIntrinsicHeight() + 4;
        Bitmap cursorBitmap = Bitmap.createBitmap(mCursorWidth, mCursorHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cursorBitmap );
        cursor.setBounds(2, 2, canvas.getWidth()-2, canvas.getHeight()-2);
        cursor.draw(canvas);
        mCursor.setImageBitmap(cursorBitmap);
        
        // The cast requires this resource to be a nine-patch, or a ClassCastException is thrown.
        // The height is the intrinsic height and the width is stretched to mBarWidth.
        NinePatchDrawable bg = (NinePatchDrawable) mInf.getSCInf().getActCtx().getDrawable(R.drawable.bg_camera_progress);
        mBarHeight = bg.getIntrinsicHeight();
        mBgBmp = Bitmap.createBitmap(mBarWidth, mBarHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mBgBmp);
        bg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bg.draw(canvas);
        
        mBarBG.setImageBitmap(mBgBmp);
    }

    @Override
    protected void setBarPosParam(GLPosParam barComp) {
        int[] size = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        // Converts this view's offset from the GL screen bound's left edge into LCD pixels. With
        // size[1] = 1440, an offset of 100 and a bound width of 720, realSize = 200.
        int realSize = (int) ((size[1] * (mMyPosition.left - mInf.getSCInf().getGLCtx().getScreenBound().left)) / mInf.getSCInf().getGLCtx().getScreenBound().width);
        // Centers the bar in the layout width, then shifts it by realSize. A layout of 1000 and a
        // bar of 600 give 200 + realSize.
        mBarLeft = (mLayoutWidth - mBarWidth) / 2 + realSize;
        
        int progressMargin = (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), 8);
        int titleWidth;
        
        GLPosParam pos = mBarBG.getPosParam();
        pos.setSize(mBarWidth, mBarHeight);
        pos.addRule(GLPosParam.ALIGN.CENTER);
        mBarBG.setPosParam(pos);
        
        pos = mCursor.getPosParam();
        pos.setSize(mCursorWidth, mCursorHeight);
        pos.addRule(GLPosParam.ALIGN.CENTER);
        // The left margin puts the cursor's center at the bar's center. Bar 200..800 with a
        // 44-wide cursor gives 200 + 300 - 22 = 478.
        pos.setMargin(mBarLeft + mBarWidth/2 - mCursorWidth/2, 0, 0, 0);
        mCursor.setPosParam(pos);
        // Records where the cursor sits after layout, as its default position.
        mDefCurSorPos = mCursor.getPosition().clone();
        
        float mTextSize = 0.0365f;
        mTitle.setTextSizePx(RC.get(mInf).getSizeByPercentage(false, mTextSize));
        
        // With no title set through setTitleText, the strength string resource is used.
        String text = mTitleText;
        if (text == null) {
            text = mInf.getSCInf().getActCtx().getString(R.string.strength);
        }
        // multiHeight goes both to the measuring call and to setTextWidthForMultiLine, so the
        // measured width matches the width the label wraps at.
        int multiHeight=(RC.get(mInf).getSizeByPercentage(false, 0.157f));
        int[] bound = GLTextureUtils.getGLTextLayoutSize(
                mInf.getSCInf().getActCtx(), text, 15, Layout.Alignment.ALIGN_NORMAL,multiHeight);
        titleWidth = bound[0];
        pos = mTitle.getPosParam();
        mTitle.setTextWidthForMultiLine(multiHeight);
        pos.setSize(titleWidth, getPosParam().mHeight);
        pos.addRule(GLPosParam.ALIGN.CENTER_VERT);
        // Puts the title's right edge progressMargin to the left of mBarLeft, with realSize taken
        // back out. With mBarLeft 200, margin 8, title 100 and realSize 0, the margin is 92.
        pos.setMargin(mBarLeft - progressMargin - titleWidth - realSize, 0, 0, 0);
        mTitle.setPosParam(pos);
        mTitle.setText(text);
        mTitle.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        mTitle.setRotatable(false);
        
        mProgressText.setTextSize(15);
        // "000" sets the value label's width to three digits.
        bound = GLTextureUtils.getGLTextLayoutSize(
                mInf.getSCInf().getActCtx(), "000", 15, Layout.Alignment.ALIGN_NORMAL);
        int textWidth = bound[0];
        pos = mProgressText.getPosParam();
        pos.setSize(textWidth, getPosParam().mHeight);
        pos.addRule(GLPosParam.ALIGN.CENTER_VERT);
        pos.setMargin(mBarLeft + mBarWidth + progressMargin - realSize, 0, 0, 0);
        mProgressText.setPosParam(pos);
        mProgressText.setText(Integer.toString(mCurValue));
        mProgressText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        mProgressText.setRotatable(true);
        // Starts hidden; only setProgressTextVisibility makes it visible.
        mProgressText.setVisible(View.GONE);
    }
    
    @Override
    protected void addChildComp(RenderingInterface parentComp) {
        // The contains checks let addChildComp run more than once without adding a child twice.
        if(!mChildren.contains(mBarBG)) {
            addView(mBarBG);
        }
        
        if(!mChildren.contains(mCursor)) {
            addView(mCursor);
        }
        
        if(!mChildren.contains(mProgressText)) {
            addView(mProgressText);
        }
        
        if(!mChildren.contains(mTitle)) {
            addView(mTitle);
        }
    }
    
    

    @Override
    protected void setBarCompVisibility(int visibility) {
        mBarBG.setVisible(visibility);
        mCursor.setVisible(visibility);
        mTitle.setVisible(visibility);
        
        
        // The value label is only hidden here, never shown, so showing it stays with
        // setProgressTextVisibility.
        if (visibility != View.VISIBLE) {
            mProgressText.setVisible(visibility);
        }
        
    } 

    public void setBarBackground(Bitmap bg) {
        mBarBG.setImageBitmap(bg);
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        mCursor.setImageBitmap(bmp);
    }

    @Override
    public void onDraw(final float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {

        if (!isVisible()) {
            return;
        }
        
        // The bar's range data is set again on every visible frame, before the base draw.
        setBarRange();
        super.onDraw(vpMatrix, zRotation, program, renderProgramStencil);
    }
    
    public void setBarRange() {
        mBar.setRangeData(2.f, 2.f, 2.f);
    }

    @Override
    public void onDebugDraw(DebugShader debugShader, float zRotation) {
        //Custom rect draw
        debugShader.drawViewBound(mMyPosition, 0);
        // Only this view's bounds and the two labels are outlined; the bar and cursor are not.
        debugShader.drawViewBound(mProgressText.getPosition(), 0);
        debugShader.drawViewBound(mTitle.getPosition(), 0);
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        boolean isEventConsumed =  super.onTouchEvent(event, coords);
        
        // The label is refreshed only when the base class consumed the touch, reading mCurValue
        // after the base handling has run.
        if (isEventConsumed) {
            mProgressText.setText(Integer.toString(mCurValue));
            mProgressText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        }
        return isEventConsumed;
        
    }
 
    @Override
    public void setCurValue(int value) {
        super.setCurValue(value);
        mProgressText.setText(Integer.toString(value));
        mProgressText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
    }
    
    @Override
    public void setProgressTextVisibility(boolean visibility) {
        if (visibility) {
            mProgressText.setVisible(View.VISIBLE);
        } else {
            // Hiding fades alpha from 1 to 0 over 300 ms rather than setting GONE; showing is
            // immediate.
            mProgressText.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 300, null);
        }
        
    }
    
}
