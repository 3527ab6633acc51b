/*
 * A GLSeekBar that recomputes its bar range and draws with blend mode 2 each frame, then restores
 * mode 1.
 */
package com.lge.camera.gl.component.seekbar;

import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;

public class GLSeekBarWithBlend extends GLSeekBar {

    public GLSeekBarWithBlend(GLSeekBarInf owner) {
        super(owner);
    }
    @Override
    public void onDraw(float[] vpMatrix, float zRotation,
            RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (!isVisible())
            return;
        setBlendFuncForcely(2);
        // Runs before super.onDraw so the range drawn matches this frame's state.
        setBarRange();
        super.onDraw(vpMatrix, zRotation, program, renderProgramStencil);
        setBlendFuncForcely(1);
    }

}
