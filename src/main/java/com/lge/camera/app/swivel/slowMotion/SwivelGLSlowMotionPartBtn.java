/*
 * Declares a GLBtn subclass whose only addition is a disabled-state colour of four components, all
 * 1.0.
 */
package com.lge.camera.app.swivel.slowMotion;

import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class SwivelGLSlowMotionPartBtn extends GLBtn {
    protected final float[] mDisableColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    public SwivelGLSlowMotionPartBtn(GLViewBaseInf mContext) {
        super(mContext);
    }
}
