/*
 * A button drawn inside a stencil: each visible draw draws the stencil shape, then the button with
 * the blend flag off, then disables the stencil buffer, using viewport sizes read once in
 * onInitialize. Touch moves the button does not consume are turned into downs and passed to the
 * group set by setBaseGroup.
 */
package com.lge.camera.gl.component.wheel;

import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GLStencilBtn extends GLBtn {
    /**
     * Null until setBaseGroup is called; while null, unconsumed moves are simply rejected.
     */
    private GLViewGroup mBaseGroup;
    protected int mViewportWidth = 0;
    protected int mViewportHeight = 0;
    protected int mPreviewBottom = 0;
    protected float[] mMvpMatrix = new float[16];

    public GLStencilBtn(GLViewBaseInf baseInf) {
        super(baseInf);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        setStencil();
    }

    @Override
    public void onDraw(float[] mvpMatrix, float zRotation, RenderProgram program,
        RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) return;

        // Order matters: the stencil is drawn before the button and the buffer is disabled after
        // it, so only this draw runs between them.
        enableStencil(program, renderProgramStencil);
        setBlendFunc(false);
        super.onDraw(mvpMatrix, zRotation, program, renderProgramStencil);
        setBlendFunc(true);
        disableStencil(renderProgramStencil);
    }

    private void setStencil() {
        int[] mLCDsize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        // LCD size index 1 is used as the width and index 0 as the height.
        mViewportWidth = mLCDsize[1];
        mViewportHeight = mLCDsize[0];
        mPreviewBottom = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());
    }

    private void enableStencil(RenderProgram program, RenderProgramStencil stencilDraw) {
        glUseProgram(0);
        // The stencil is drawn with an identity matrix in a viewport raised by mPreviewBottom,
        // e.g. 200 pixels above the bottom edge for a margin of 200; the button then uses the
        // unshifted viewport.
        glViewport(0, mPreviewBottom, mViewportWidth, mViewportHeight);

        Matrix.setIdentityM(mMvpMatrix, 0);
        stencilDraw.draw(mMvpMatrix);

        glUseProgram(program.program);
        glViewport(0, 0, mViewportWidth, mViewportHeight);
    }

    private void disableStencil(RenderProgramStencil stencilDraw) {
        stencilDraw.disableStencilBuffer();
    }

    public void setBaseGroup(GLViewGroup viewGroup) {
        mBaseGroup = viewGroup;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coord) {
        /* If target view does not catch touch event,
         * a move event is passed on to the base group as a down event
         */
        if (!super.onTouchEvent(event, coord)) {
            int actionMasked = event.getActionMasked() & MotionEvent.ACTION_MASK;
            if (actionMasked == MotionEvent.ACTION_MOVE) {
                // The event is changed in place, so the caller also sees ACTION_DOWN afterwards.
                event.setAction(MotionEvent.ACTION_DOWN);
                if (mBaseGroup != null) {
                    return mBaseGroup.onTouchEvent(event, coord);
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
