/*
 * Text that renders with a bold paint and draws with setBlendFunc(false), then calls
 * setBlendFunc(true) afterwards so that later draws get the other blend setting.
 */
package com.lge.camera.gl.glbase;

import android.text.TextPaint;

import com.lge.camera.gl.utils.GLTextureUtils;

public class GLBoldText extends GLText {
    public GLBoldText(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onDraw(float[] VPMatrix, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        setBlendFunc(false);
        super.onDraw(VPMatrix, zRotation, program, renderProgramStencil);
        setBlendFunc(true);
    }

    @Override
    public TextPaint getTextPaint(float textSize, int color) {
        return GLTextureUtils.getTextPaintBold(textSize, color);
    }
}
