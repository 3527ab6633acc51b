/*
 * Looks up the preview shader's attribute and uniform locations once and keeps each in a field, so
 * drawing code can set the matrices, texture, lookup table, alpha, strength and clear flag without
 * querying the program again.
 */
package com.lge.camera.gl.glbase;

import com.lge.camera.gl.utils.GLShaderUtil;

public class RenderProgramPreview extends RenderProgram {
    public int mAlphaLoc;
    public int mIsClearBufferLoc;
    public int mLutLoc;
    public int muMVPMatrixLoc;
    public int muTexMatrixLoc;
    public int mStrengthLoc;

    /**
     * Needs a linked program; a name the shader lacks or strips as unused yields -1, and
     * checkGlError reports any GL error raised.
     */
    @Override
    public void initHandle() {
        this.aCoord = glGetAttribLocation(this.program, "aPosition");
        this.aTexCoord = glGetAttribLocation(this.program, "aTexCoord");
        this.muMVPMatrixLoc = glGetUniformLocation(this.program, "uMVPMatrix");
        this.muTexMatrixLoc = glGetUniformLocation(this.program, "uTexMatrix");
        this.uTexture = glGetUniformLocation(this.program, "sTexture");
        this.mLutLoc = glGetUniformLocation(this.program, "lut");
        this.mAlphaLoc = glGetUniformLocation(this.program, "alpha");
        this.mStrengthLoc = glGetUniformLocation(this.program, "strength");
        this.mIsClearBufferLoc = glGetUniformLocation(this.program, "isClearBuffer");
        GLShaderUtil.checkGlError("initLocs");
    }
}
