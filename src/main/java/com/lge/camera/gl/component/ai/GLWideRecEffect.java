/*
 * Button view drawn through GLBtn with blend function type 2 set at construction; it turns the
 * blend-function flag off for its own draw and back on afterwards.
 */
package com.lge.camera.gl.component.ai;

import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;

public class GLWideRecEffect extends GLBtn {
    public GLWideRecEffect(GLViewBaseInf glViewBaseInf) {
        super(glViewBaseInf);
        setBlendFuncType(2);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program,
                       RenderProgramStencil renderProgramStencil) {
        // Switched off only around the base draw, then set back to true.
        setBlendFunc(false);
        super.onDraw(vpMatrix, zRotation, program, renderProgramStencil);
        setBlendFunc(true);
    }
}
