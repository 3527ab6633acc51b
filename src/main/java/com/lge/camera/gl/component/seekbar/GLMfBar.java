/*
 * Manual-focus seek bar built on GLSeekBar that adds two icons, one left of the bar and one right
 * of it. createLayoutComp creates both icons, so it must run before initDrawables and
 * setBarPosParam, which use them. Layout, visibility and enabled state go to the base first and
 * are then applied to the icons. Drawing is wrapped in a blend-type switch.
 */
package com.lge.camera.gl.component.seekbar;

import android.graphics.drawable.Drawable;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.Utils;

public class GLMfBar extends GLSeekBar {

    protected GLBarImg mMfMacro = null;
    protected GLBarImg mMfInfinity = null;

    public GLMfBar(GLSeekBarInf inf) {
        super(inf);
    }

    @Override
    public GLBarBase createLayoutComp() {
        super.createLayoutComp();
        mMfMacro = new GLBarImg(mInf);
        mMfInfinity = new GLBarImg(mInf);
        return this;
    }

    @Override
    public void initBar(int width, int height, int barWidth, int barPaddingTop, int barPaddingBottom) {
        super.initBar(width, height, barWidth, barPaddingTop, barPaddingBottom);
    }

    @Override
    protected void initDrawables() {
        super.initDrawables();

        mMfMacro.setImageResource(R.drawable.camera_focus_macro);
        mMfInfinity.setImageResource(R.drawable.camera_focus_infinity);
    }

    @Override
    protected void setBarPosParam(final GLPosParam parent) {
        super.setBarPosParam(parent);

        // Converts this component's offset from the GL screen bound's left edge into LCD pixels by
        // scaling it by w over the bound width. For example, offset 50 with bound width 1000 and w
        // 2000 gives l = 100, which shifts the centered bar left.
        final int w = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[1];
        final float l = (mMyPosition.left - mInf.getSCInf().getGLCtx().getScreenBound().left) * w
                / ((float) mInf.getSCInf().getGLCtx().getScreenBound().width);
        mBarLeft = (mLayoutWidth - mBarWidth) / 2 + (int)l;

        final Drawable dw = mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_focus_macro);
        final int imageW = dw.getIntrinsicWidth();
        final int imageH = dw.getIntrinsicHeight();

        GLPosParam mMfMacroPosParam = mMfMacro.getPosParam();
        mMfMacroPosParam.setSize(imageW, imageH);
        mMfMacroPosParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
        // The margin subtracts l again and sits 1.5 icon widths before the centered bar start,
        // leaving a half-icon gap. With layout 1000, bar 600 and icon 40, the margin is 200 - 40 -
        // 20 = 140, so the icon spans 140 to 180.
        mMfMacroPosParam.setMargin(mBarLeft - (int)l - imageW - (imageW /2), 0, 0, 0);
        mMfMacro.setPosParam(mMfMacroPosParam);

        GLPosParam mMfInfinityPosParam = mMfInfinity.getPosParam();
        mMfInfinityPosParam.setSize(imageW, imageH);
        mMfInfinityPosParam.addRule(GLPosParam.ALIGN.CENTER_VERT);
        // Mirrors the left icon, half an icon width past the bar's right end: 200 + 600 + 20 = 820
        // with the same numbers.
        mMfInfinityPosParam.setMargin(mBarLeft - (int)l + mBarWidth + (imageW /2), 0, 0, 0);
        mMfInfinity.setPosParam(mMfInfinityPosParam);
    }

    @Override
    protected void addChildComp(final RenderingInterface parent) {
        // Fails fast when the bar background was never created; the other children are not checked
        // here.
        if (mBarBG == null) {
            throw new NullPointerException("You MUST create child GL component.");
        }

        // Each child is added only if it is absent, so repeated calls never duplicate views.
        if (!mChildren.contains(mBarBG)) {
            addView(mBarBG);
        }

        if (!mChildren.contains(mCursor)) {
            addView(mCursor);
        }

        if (!mChildren.contains(mMfInfinity)) {
            addView(mMfInfinity);
        }

        if (!mChildren.contains(mMfMacro)) {
            addView(mMfMacro);
        }
    }

    @Override
    protected void setBarCompVisibility(final int visibility) {
        super.setBarCompVisibility(visibility);
        mMfInfinity.setVisible(visibility);
        mMfMacro.setVisible(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mMfMacro.setEnabled(enabled);
        mMfInfinity.setEnabled(enabled);
    }


    @Override
    public void onDraw(final float[] pvm, float zRotation, final RenderProgram program, final RenderProgramStencil stencil) {
        if (!isVisible()) {
            return;
        }

        // Blend type 2 applies while this bar and its children draw, and type 1 is restored
        // afterwards. An invisible bar returns before either switch.
        setBlendFuncForcely(2);

        super.onDraw(pvm, zRotation, program, stencil);

        setBlendFuncForcely(1);
    }

    @Override public void setBarRange() {
        // Passes constant range arguments, unlike the night and quad-mic bars, which recompute
        // theirs from the cursor on every draw.
        mBar.setRangeData(1, 2, 2);
    }

}
