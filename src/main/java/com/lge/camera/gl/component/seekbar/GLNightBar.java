/*
 * Night-mode seek bar with a line bar, a moon cursor and a second inner cursor that follows it.
 * createLayoutComp builds the parts, and initDrawables sizes them from their drawables and renders
 * the bar background at the stored bar width. setBarPosParam centers everything and records the
 * cursor's default position. Each onDraw moves the inner cursor to the cursor's left and passes
 * the bar a window around the cursor, given as fractions of the bar width. The inner cursor's
 * alpha follows the current value, and its pressed state follows accepted touches.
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
import com.lge.camera.gl.glbase.GLProgressThumb;
import com.lge.camera.gl.glbase.GLSeekBarLineBar;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class GLNightBar extends GLBarBase {

    private GLSeekBarLineBar mBar;
    private GLProgressThumb mThumb;
    private int mInnerCursorW;
    private int mInnerCursorH;
    private GLSeekBarCursorEV mInnerCursor = null;

    public GLNightBar(GLSeekBarInf inf) {
        super(inf);
        setBlendFuncType(2);
    }

    @Override
    public GLBarBase createLayoutComp() {
        // mBarBG and mBar are the same line-bar object, so range data set on mBar changes the
        // drawn background.
        mBarBG = mBar = new GLSeekBarLineBar(mInf);
        mCursor = new GLSeekBarCursorEV(mInf);
        mInnerCursor = new GLSeekBarCursorEV(mInf);
        return this;
    }

    @Override
    public void initBar(int width, int height, int barWidth, int barPaddingTop, int barPaddingBottom) {
        CamLog.d("CameraApp", "###[night bar] initDrawables initBar, layoutWidth = " + width + " layoutHeight = " + height);
        mBarWidth = barWidth;
        // The width is stored here because the base call does not receive it. The last argument is
        // the padding midpoint rounded half up, so 0 and 9 give round(4.5) = 5.
        super.initBar(width, height, barPaddingTop, barPaddingBottom, Math.round((barPaddingBottom-barPaddingTop)/2.0F));
        mCursor.setRotatable(true);
    }

    @Override
    public int getBarWidth() {
        return mBarWidth;
    }

    @Override
    protected void initDrawables() {
        NinePatchDrawable d= (NinePatchDrawable) mInf.getSCInf().getActCtx().getDrawable(R.drawable.bg_camera_progress);

        mBarHeight = d.getIntrinsicHeight();
        // The nine-patch is drawn into a bitmap exactly mBarWidth wide, so initBar must store the
        // width first. A width of zero makes createBitmap throw.
        mBgBmp = Bitmap.createBitmap(mBarWidth, mBarHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mBgBmp);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        mBarBG.setImageBitmap(mBgBmp);

        Drawable drawable = mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_cursor_moon);
        mCursorWidth = drawable.getIntrinsicWidth();
        mCursorHeight = drawable.getIntrinsicHeight();

        drawable = mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_cursor_moon_inner);
        mInnerCursorW = drawable.getIntrinsicWidth();
        mInnerCursorH = drawable.getIntrinsicHeight();

        ((GLSeekBarCursorEV)mCursor).setImageResource(R.drawable.ic_camera_cursor_moon);
        mInnerCursor.setImageResource(R.drawable.ic_camera_cursor_moon_inner);
    }

    @Override
    protected void setBarPosParam(final GLPosParam parent) {
        final int w = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[1];
        final float l = (mMyPosition.left - mInf.getSCInf().getGLCtx().getScreenBound().left) * w
                / ((float) mInf.getSCInf().getGLCtx().getScreenBound().width);
        // The component's distance from the GL screen bound's left edge is scaled into LCD pixels
        // and added to the centered bar left, as in the other bars.
        mBarLeft = (mLayoutWidth - mBarWidth) / 2 + (int)l;

        GLPosParam posParamBarBG = mBarBG.getPosParam();
        posParamBarBG.setSize(mBarWidth, mBarHeight);
        posParamBarBG.addRule(GLPosParam.ALIGN.CENTER);
        mBarBG.setPosParam(posParamBarBG);

        GLPosParam posParamCursor = mCursor.getPosParam();
        posParamCursor.setSize(mCursorWidth, mCursorHeight);
        posParamCursor.addRule(GLPosParam.ALIGN.CENTER);
        // This margin centers the cursor on the bar: bar left 200, width 600 and cursor 60 give
        // 200 + 300 - 30 = 470.
        posParamCursor.setMargin(mBarLeft + mBarWidth/2 - mCursorWidth / 2, 0, 0, 0);
        mCursor.setPosParam(posParamCursor);
        // The snapshot is taken after positioning. onDraw reuses its top, width and height every
        // frame and changes only the left.
        mDefCurSorPos = mCursor.getPosition().clone();

        GLPosParam posParamInnerCursor = mInnerCursor.getPosParam();
        posParamInnerCursor.setSize(mInnerCursorW, mInnerCursorH);
        posParamInnerCursor.addRule(GLPosParam.ALIGN.CENTER);
        // Uses the outer cursor's margin, so both cursors start at the same spot.
        posParamInnerCursor.setMargin(mBarLeft + mBarWidth/2 - mCursorWidth / 2, 0, 0, 0);
        mInnerCursor.setPosParam(posParamInnerCursor);
    }

    @Override
    protected void addChildComp(final RenderingInterface parent) {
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

    public void setBarBackground(final Bitmap bmp) {
        mBarBG.setImageBitmap(bmp);
    }

    @Override
    public void setImageBitmap(final Bitmap bmp) {
        mCursor.setImageBitmap(bmp);
    }

    public void setThumb(final int bkgRes, final int thumbRes, final int radius, final int strokeWidth, final int diff) {
        mThumb.setImageAndMaksResource(bkgRes, thumbRes, radius, strokeWidth, diff);
    }

    @Override
    public void onDraw(final float[] pvm, float zRotation, final RenderProgram program, final RenderProgramStencil stencil) {
        if (!isVisible()) {
            return;
        }

        // Blend type 2 applies during this draw, and type 1 is restored after the base draws.
        setBlendFuncForcely(2);

        // set position of the inner cursor same with default cursor's position
        Position pos = mInnerCursor.getPosition();
        float x = getCursorPosLeft();
        // The inner cursor snaps to the cursor's current left with the default top and size, so it
        // tracks drags without its own layout pass.
        pos.set(x, mDefCurSorPos.top, mDefCurSorPos.width, mDefCurSorPos.height);


        Position cursorPos = new Position();
        cursorPos.set(x, mDefCurSorPos.top, mDefCurSorPos.width, mDefCurSorPos.height);
        float curLen = 0;
        if (mCursor.isPressed()) {
            // Window length in pixels is 1.5 cursor widths while pressed, otherwise the cursor
            // width times the current animation scale.
            curLen = mCursorWidth * 1.5F;
        } else {
            AniInfo ani = mCursor.getAniInfo();
            curLen = mCursorWidth * ani.mScaleX;
        }


        Position bound = getSCInf().getGLCtx().getScreenBound();
        final int[] screen = Utils.getLCDsize(getSCInf().getActCtx(), true);
        final int diffSize = Math.round(Utils.dpToPx(getSCInf().getActCtx(), 6));
        // Adds a 6dp margin on each side and converts pixels to GL units by bound width over LCD
        // size. Cursor 60, margin 18 and equal sizes give w = 96, recentred on the cursor.
        final float w = (float) bound.width * (curLen + (diffSize*2)) / ((float) screen[1]);
        cursorPos.set(cursorPos.centerX() - w/2, mDefCurSorPos.top, w, mDefCurSorPos.height);

        // Gives the window edges as fractions of the bar width. With bar left 100, width 800 and
        // the cursor centered at 500 with w 96, left is 0.44 and right 0.56. The values leave 0..1
        // when the window passes a bar end.
        float left = (cursorPos.left - mBarBG.getPosition().left) / (mBarBG.getPosition().width);
        float right = (cursorPos.getRight() - mBarBG.getPosition().left) / (mBarBG.getPosition().width);

        mBar.setRangeData(1, left, right);

        super.onDraw(pvm, zRotation, program, stencil);

        setBlendFuncForcely(1);
    }

    @Override
    public void onDebugDraw(final DebugShader shader, float zRotation) {
        shader.drawViewBound(mMyPosition, 0);
        shader.drawViewBound(mCursor.getPosition(), 0);
        shader.drawViewBound(mInnerCursor.getPosition(), 0);
    }

    @Override
    protected void calculateCurValue() {
        super.calculateCurValue();

        float alpha;

        // The cast forces float division, so value 3 of max 10 gives alpha 0.3. A zero max step
        // yields NaN or infinity instead of throwing.
        float k = ((float)mCurValue / mMaxStep);
        alpha = k;

        mInnerCursor.setAlpha(alpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev, float[] coords) {
        boolean isTouchOn = super.onTouchEvent(ev, coords);

        // Only touches the base accepted change the inner cursor; others return false with no
        // change.
        if(!isTouchOn){
            return false;
        }
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Mirrors the cursor's pressed state on down, clears it on up or cancel, and
                // leaves it unchanged on moves.
                mInnerCursor.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInnerCursor.setPressed(false);
                break;
        }

        return true;
    }

    public int getDefValue() {
        return mDefValue;
    }
}
