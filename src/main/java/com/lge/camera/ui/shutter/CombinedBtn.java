/*
 * Shutter button backed by a GLCombinedShutter view, which init creates and load gives the camera
 * background image; changeState passes the video flag on to that view.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.gl.component.shutter.GLCombinedShutter;

public class CombinedBtn extends ShutterBtn{

    public CombinedBtn(ShutterBtnInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mGLShutterBtn = new GLCombinedShutter(this);
    }

    @Override
    public void load() {
        mGLShutterBtn.setImageSrc(R.drawable.shutter_camera_bg, 0, 0, 0);
    }

    /**
     * Does nothing before init or after the view is cleared, and also when the view is not a
     * GLCombinedShutter.
     */
    public void changeState(boolean isVideo) {
        if (mGLShutterBtn != null && mGLShutterBtn instanceof GLCombinedShutter) {
            ((GLCombinedShutter) mGLShutterBtn).changeState(isVideo);
        }
    }
}
