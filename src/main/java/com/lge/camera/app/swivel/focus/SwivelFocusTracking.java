/*
 * Swivel tracking focus: installs SwivelFocusTrackingUi as its UI and, when textures are deleted,
 * clears only that UI's swivel tracking image.
 */
package com.lge.camera.app.swivel.focus;

import com.lge.camera.device.focus.FocusMgrInf;
import com.lge.camera.device.focus.FocusTracking;
import com.lge.camera.gl.glbase.GLViewBase;

public class SwivelFocusTracking extends FocusTracking {
    public SwivelFocusTracking(FocusMgrInf inf) {
        super(inf);
    }
    
    @Override
    public void init() {
        mFocusUi = new SwivelFocusTrackingUi(this);
        if ( mFocusUi != null ) mFocusUi.init();
    }
    
    @Override
    public void deleteTexture() {
        if ( mFocusUi != null && mFocusUi instanceof SwivelFocusTrackingUi) {
            GLViewBase glView = ((SwivelFocusTrackingUi) mFocusUi).mGLTrackingImage_swivel;
            if ( glView != null )
                glView.deleteAllTexture();
        }
    }
}
