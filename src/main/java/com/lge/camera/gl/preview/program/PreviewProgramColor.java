/*
 * Fills the quad with one flat color, or writes a stencil mask instead of color. With useStencil,
 * draw marks covered pixels with stencil 1 and then leaves the stencil test on with EQUAL 1. Later
 * draws only land inside that mask until disableStencilBuffer is called.
 */
package com.lge.camera.gl.preview.program;

import android.content.Context;
import android.opengl.GLES30;

public class PreviewProgramColor extends PreviewProgramBase {

    protected float[] mViewTintColor = { 0f, 0f, 0f, 1f };

    public PreviewProgramColor(Context context) {
        super(context, ProgramType.COLOR);
    }

    public void changeColor(float[] color) {
        // The caller's array itself is stored, so later edits to it change the next draw's color;
        // it must hold four floats.
        mViewTintColor = color;
    }

    public void draw(float[] mvpMatrix, boolean useStencil) {
        if (useStencil) {
            GLES30.glEnable(GLES30.GL_STENCIL_TEST);
            GLES30.glColorMask(false, false, false, false);
            GLES30.glStencilFunc(GLES30.GL_ALWAYS, 1, 1);
            GLES30.glStencilOp(GLES30.GL_REPLACE, GLES30.GL_REPLACE, GLES30.GL_REPLACE);
        }

        GLES30.glUseProgram(mProgramHandle);

        GLES30.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);

        // The color is a constant attribute value, since no array is enabled for aColor here, so
        // every vertex gets it.
        GLES30.glVertexAttrib4fv(mColorLoc, mViewTintColor, 0);
        GLES30.glEnableVertexAttribArray(maPositionLoc);
        GLES30.glVertexAttribPointer(maPositionLoc, 2, GLES30.GL_FLOAT, false, 0, mFbVertex);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        GLES30.glDisableVertexAttribArray(maPositionLoc);
        GLES30.glDisableVertexAttribArray(mColorLoc);

        if (useStencil) {
            GLES30.glColorMask(true, true, true, true);
            GLES30.glStencilFunc(GLES30.GL_EQUAL, 1, 1);
            GLES30.glStencilOp(GLES30.GL_KEEP, GLES30.GL_KEEP, GLES30.GL_KEEP);
        }

        GLES30.glUseProgram(0);
    }

    public void disableStencilBuffer() {
        GLES30.glDisable(GLES30.GL_STENCIL_TEST);
    }
}
