package com.lge.camera.gl.glbase;

/**
 * draw 동작 이전에 blendFunc를 적용하고, 이후에 복구시킴.
 * 일부 UI 특성에 대해 두가지 blendFunc가 다 적용되어야 하는 경우가 있을 때,
 * 별도로 blendFunc 조절하지 않고 사용만 함.
 */
public class GLViewGroupSrcAlpha extends GLViewGroup {
    /**
     * Blend type 2 is assigned before any draw.
     */
    public GLViewGroupSrcAlpha(GLViewBaseInf baseInf) {
        super(baseInf);
        mCurBlendFuncType = 2;
    }

    /**
     * Switches the blend function for this subtree only, then restores it after the children draw.
     */
    @Override
    public void onDraw(float[] vpMatrix, float parentRotate, RenderProgram shader, RenderProgramStencil stencilShader) {
        setBlendFunc(false);
        super.onDraw(vpMatrix, parentRotate, shader, stencilShader);
        setBlendFunc(true);
    }
}
