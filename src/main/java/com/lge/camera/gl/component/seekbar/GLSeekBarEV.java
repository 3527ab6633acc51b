/*
 * Builds an exposure-style seek bar from a line-bar background, an outer sun cursor and an inner
 * sun cursor, kept in that drawing order. createLayoutComp must run before initBar and
 * initDrawables, because those fill and size the child fields it creates. Each frame, onDraw moves
 * the inner cursor onto the outer cursor and passes a highlight range to the line bar. The inner
 * cursor's alpha follows the current value, and its pressed state follows touches on the bar.
 */
package com.lge.camera.gl.component.seekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLSeekBarLineBar;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.DP;
import com.lge.camera.util.Utils;

public class GLSeekBarEV extends GLBarBase {
    
    /**
     * Drawn on top of mCursor at the same left edge; calculateCurValue sets its alpha and
     * onTouchEvent sets its pressed state.
     */
    private GLSeekBarCursorEV mInnerCursor = null;
    private GLSeekBarLineBar   mBar = null;
    
    /**
     * Intrinsic size of the inner cursor image, set in initDrawables and used as the inner
     * cursor's layout size.
     */
    private int mInnerCursorW;
    private int mInnerCursorH;

    public GLSeekBarEV(GLSeekBarInf owner) {
        super(owner);
    }

    @Override
    public GLBarBase createLayoutComp() {
        mBar = new GLSeekBarLineBar(mInf);
        mBarBG = mBar;

        mCursor = new GLSeekBarCursorEV(mInf);  // outer cursor
        mInnerCursor = new GLSeekBarCursorEV(mInf);  // inner cursor

        return this;
    }

    @Override
    public void initBar(int left, int top, int width, int min, int max) {
        // Must be set before super.initBar, which may lead to initDrawables sizing the background
        // bitmap from mBarWidth.
        mBarWidth = width;
        // The last argument is half the value span, rounded: min 0, max 9 gives Math.round(4.5f) =
        // 5.
        super.initBar(left, top, min, max, Math.round((max-min)/2f));
    }

    @Override
    public int getBarWidth() {
        return mBarWidth;
    }

    @Override
    protected void initDrawables() {
        NinePatchDrawable drawable;
        // The background bitmap takes its height from the nine-patch's intrinsic height, so
        // mBarHeight comes from the resource and not from layout.
        drawable = (NinePatchDrawable) DP.get(mInf).getDrawable(R.drawable.bg_camera_progress);
        mBarHeight = drawable.getIntrinsicHeight();

        // Rasterises the nine-patch once at the bar's full width, so the bar can be drawn as a
        // plain bitmap.
        mBgBmp = Bitmap.createBitmap(mBarWidth, mBarHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBgBmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        mBarBG.setImageBitmap(mBgBmp);

        Drawable imageDrawable = DP.get(mInf).getDrawable(R.drawable.ic_camera_cursor_sun);
        mCursorWidth = imageDrawable.getIntrinsicWidth();
        mCursorHeight = imageDrawable.getIntrinsicHeight();

        Drawable inImage = DP.get(mInf).getDrawable(R.drawable.ic_camera_cursor_sun_inner);
        mInnerCursorW = inImage.getIntrinsicWidth();
        mInnerCursorH = inImage.getIntrinsicHeight();

        ((GLSeekBarCursor)mCursor).setImageResource(R.drawable.ic_camera_cursor_sun);
        mInnerCursor.setImageResource(R.drawable.ic_camera_cursor_sun_inner);
    }

    /**
     * Centers the bar and both cursors; the passed parameter is not used.
     */
    @Override
    protected void setBarPosParam(GLPosParam posParam) {
        int lcdSize[] = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        // Converts this view's left offset from screen-bound units to LCD pixels with lcdSize[1] /
        // bound.width, then adds half the slack to centre the bar: layout 300 and bar 200 add 50.
        mBarLeft = (int) ((mMyPosition.left - mInf.getSCInf().getGLCtx().getScreenBound().left) * lcdSize[1] / mInf.getSCInf().getGLCtx().getScreenBound().width) + (mLayoutWidth-mBarWidth)/2;
        posParam = mBarBG.getPosParam();
        posParam.setSize(mBarWidth, mBarHeight);
        posParam.addRule(GLPosParam.ALIGN.CENTER);
        mBarBG.setPosParam(posParam);

        posParam = mCursor.getPosParam();
        posParam.setSize(mCursorWidth, mCursorHeight);
        posParam.addRule(GLPosParam.ALIGN.CENTER);
        // Centres the cursor on the bar's midpoint: bar left 50, width 200 and cursor 40 give 50 +
        // 100 - 20 = 130.
        posParam.setMargin(mBarLeft + mBarWidth/2 - mCursorWidth/2, 0, 0, 0);
        mCursor.setPosParam(posParam);
        // Snapshot of the laid-out cursor; onDraw takes its top, width and height each frame.
        mDefCurSorPos = mCursor.getPosition().clone();

        posParam = mInnerCursor.getPosParam();
        posParam.setSize(mInnerCursorW, mInnerCursorH);
        posParam.addRule(GLPosParam.ALIGN.CENTER);
        // Uses the same left margin as the outer cursor, so both cursors start at the same spot.
        posParam.setMargin(mBarLeft + mBarWidth/2 - mCursorWidth/2, 0, 0, 0);
        mInnerCursor.setPosParam(posParam);
    }

    /**
     * Adds the children in drawing order: background, outer cursor, inner cursor.
     */
    @Override
    protected void addChildComp(RenderingInterface owner) {
        if (!mChildren.contains(mBarBG)) {
            addView(mBarBG);
        }
        if (!mChildren.contains(mCursor)) {
            addView(mCursor);
        }
        if (!mChildren.contains(mInnerCursor)) {
            addView(mInnerCursor);
        }
    }

    @Override
    protected void setBarCompVisibility(int visibility) {
        mBarBG.setVisible(visibility);
        mCursor.setVisible(visibility);
        mInnerCursor.setVisible(visibility);
    }

    @Override
    public void onDebugDraw(DebugShader debug, float zRotation) {
        debug.drawViewBound(mMyPosition, 0f);
        debug.drawViewBound(mCursor.getPosition(), 0f);
        debug.drawViewBound(mInnerCursor.getPosition(), 0f);
    }

    @Override
    protected void calculateCurValue() {
        super.calculateCurValue();
        // Maps the value into 0..1 for opacity: value 3 of 12 steps gives an alpha of 0.25.
        float alpha = (float)mCurValue/(float)mMaxStep ;
        mInnerCursor.setAlpha(alpha);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation,
            RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (!isVisible())
            return;
        // Blend mode 2 covers only this bar's drawing; mode 1 is restored after super.onDraw.
        setBlendFuncForcely(2);

        Position mInnerCursorPos = mInnerCursor.getPosition();
        float cursorPosLeft = getCursorPosLeft();

        // Moves the inner cursor to the outer cursor's current left edge, so the two stay together
        // while dragging.
        mInnerCursorPos.set(cursorPosLeft, mDefCurSorPos.top, mDefCurSorPos.width, mDefCurSorPos.height);

        Position highLightPos = new Position();
        highLightPos.set(cursorPosLeft, mDefCurSorPos.top, mDefCurSorPos.width, mDefCurSorPos.height);
        float targetCursorWidth = 0f;
        
        // A pressed cursor sizes the highlight as 1.5 times the cursor width; otherwise the width
        // follows the cursor's animated X scale.
        if(mCursor.isPressed()) {
            targetCursorWidth = mCursorWidth * 1.5f;
        } else {
            targetCursorWidth = mCursorWidth * mCursor.getAniInfo().mScaleX;
        }
        Position bound = getSCInf().getGLCtx().getScreenBound();
        int[] lcdSize = Utils.getLCDsize(getSCInf().getActCtx(), true);
        int sizeMargin = Math.round(Utils.dpToPx(getSCInf().getActCtx(), 6));
        // Adds a 6 dp margin on each side, then converts from LCD pixels to screen-bound units
        // with bound.width / lcdSize[1].
        float well = (bound.width * (targetCursorWidth + sizeMargin * 2)) / (float)lcdSize[1];
        highLightPos.set(highLightPos.centerX() - (well / 2f), mDefCurSorPos.top, well, mDefCurSorPos.height);
        // start and end are fractions of the background's width: bar left 0, width 200 and
        // highlight 90..110 give 0.45 and 0.55.
        float start = (highLightPos.left - mBarBG.getPosition().left) / mBarBG.getPosition().width;
        float end = (highLightPos.getRight() - mBarBG.getPosition().left) / mBarBG.getPosition().width;

        mBar.setRangeData(1f, start, end);

        super.onDraw(vpMatrix, zRotation, program, renderProgramStencil);
        setBlendFuncForcely(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] touchPoint) {
        // Only events that the base class takes are mirrored to the inner cursor; the rest are
        // returned unhandled.
        if(!super.onTouchEvent(event, touchPoint)) {
            return false;
        }
        // getActionMasked already removes the pointer bits, so the extra mask changes nothing.
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                mInnerCursor.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInnerCursor.setPressed(false);
                break;
            default:
                break;  
        }
        return true;
    }
}
