/*
 * Draws a timer image through the base image draw with the blend flag switched off, then switches
 * it back on; its layout size is read from one drawable.
 */
package com.lge.camera.gl.component.timer;

import android.graphics.drawable.Drawable;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.util.DP;

public class GLTimerView extends GLImage {

    public GLTimerView(GLViewBaseInf baseInf) {
        super(baseInf);
    }

    /**
     * Returns {width, height} taken from the intrinsic size of the timer_num_1 drawable.
     */
    public int[] getLayoutSize() {
        Drawable d = DP.get(mInf).getDrawable(R.drawable.timer_num_1);
        return new int[]{d.getIntrinsicWidth(), d.getIntrinsicHeight()};
    }

    @Override
    public void onDraw(float[] mvpMatrix, float zRotation, RenderProgram program,
        RenderProgramStencil renderProgramStencil) {
        setBlendFunc(false);
        super.onDraw(mvpMatrix, zRotation, program, renderProgramStencil);
        setBlendFunc(true);
    }

}
