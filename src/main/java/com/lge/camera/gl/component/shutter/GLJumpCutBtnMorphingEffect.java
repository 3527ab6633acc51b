/*
 * Morphing effect for the jump-cut button, matching its recording-button base except for an opaque
 * white morph colour.
 */
package com.lge.camera.gl.component.shutter;

import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLJumpCutBtnMorphingEffect extends RecordingButtonMorphingEffect {

    public GLJumpCutBtnMorphingEffect(GLViewBaseInf viewBaseInf) {
        super(viewBaseInf);

        mMorphColor = new float[]{1,1,1,1};
    }
}
