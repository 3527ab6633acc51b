/*
 * A shutter button that also gives its background stroke layer the normal camera shutter image and
 * switches state through the stop-button animation.
 */
package com.lge.camera.gl.component.shutter;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLCombinedShutter extends GLShutterButton {

    public GLCombinedShutter(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void setImageSrc(int top, int top_pressed, int bottom, int bottom_focused) {
        super.setImageSrc(top, top_pressed, bottom, bottom_focused);
        // Runs after the base setup, so the stroke image is set last.
        mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_camera_normal, mInf.getSCInf().getActCtx());
    }

    public void changeState(final boolean photoMode) {
        showHideStopBtnAnimation(photoMode);
    }
}
