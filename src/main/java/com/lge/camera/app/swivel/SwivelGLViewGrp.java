/*
 * GL view group that fixes blend function type 2 at construction and carries an mSwivelAdded flag.
 * Callers set and read the flag, and nothing else here changes it.
 */
package com.lge.camera.app.swivel;

import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;

public class SwivelGLViewGrp extends GLViewGroup {
    public static final boolean DBG = false;
    /**
     * False until setSwivelAdded(true) is called.
     */
    public boolean mSwivelAdded = false;

    public void printChildren() {
    }

    public SwivelGLViewGrp(GLViewBaseInf uiGLView) {
        super(uiGLView);
        setBlendFuncType(2);
    }

    public void setSwivelAdded(boolean isAdded) {
        this.mSwivelAdded = isAdded;
    }

    public boolean isSwivelAdded() {
        return this.mSwivelAdded;
    }
}
