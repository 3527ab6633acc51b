/*
 * Swivel touch focus: installs SwivelFocusTouchUi as its UI and limits texture deletion and alpha
 * updates to that UI's swivel GL view.
 */
package com.lge.camera.app.swivel.focus;

import com.lge.camera.device.focus.FocusMgrInf;
import com.lge.camera.device.focus.FocusTouch;
import com.lge.camera.gl.glbase.GLViewBase;

public class SwivelFocusTouch extends FocusTouch {
    public SwivelFocusTouch(FocusMgrInf inf) {
        super(inf);
    }
    
    @Override
    public void init() {
        mFocusUi = new SwivelFocusTouchUi(this);
        if ( mFocusUi != null ) mFocusUi.init();
    }
    
    @Override
    public void deleteTexture() {
        // Only the swivel view's textures are deleted here.
        if ( mFocusUi != null && mFocusUi instanceof SwivelFocusTouchUi) {
            GLViewBase glView = ((SwivelFocusTouchUi) mFocusUi).mGLFocusT_swivel;
            if ( glView != null )
                glView.deleteAllTexture();
        }
    }
    @Override
    public void setFocusAlpha(boolean showAeAf){
        if ( mFocusUi != null && mFocusUi instanceof SwivelFocusTouchUi) {
            // When showAeAf is true the AE/AF text is dimmed first. Texture index 30 is applied
            // either way.
            if(showAeAf)
                ((SwivelFocusTouchUi) mFocusUi).setAeAfTextAlpha();
            ((SwivelFocusTouchUi) mFocusUi).updateTexture(30);
        }
    }
}
