/*
 * GLText subclass whose only change is taking its paint from GLTextureUtils.getTextPaintUnderLine.
 */
package com.lge.camera.gl.glbase;

import android.text.TextPaint;

import com.lge.camera.gl.utils.GLTextureUtils;

public class GLUnderLineText extends GLText {

    public GLUnderLineText(GLViewBaseInf info) {
        super(info);
    }

    @Override
    public TextPaint getTextPaint(float size, int style) {
        return GLTextureUtils.getTextPaintUnderLine(size, style);
    }

}
