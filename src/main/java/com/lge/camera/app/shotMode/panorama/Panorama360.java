/*
 * Switches the full-frame panorama into 360 mode: the same capture path as PanoramaRaw, with its
 * own mode name and lens correction mode 2. setPanoramaMode360 turns on the engine's closed 360
 * output and cylindrical strip warping, and isEnableStop360 returns true.
 */
package com.lge.camera.app.shotMode.panorama;

import com.lge.camera.app.ShotCtxInf;

/**
 * 360 degree panorama from the full-size frames: the engine makes a closed, cylindrically warped
 * strip, and the capture stops by itself once the sweep has come round (verify360Degrees).
 */
public class Panorama360 extends PanoramaRaw {
    public Panorama360(ShotCtxInf shotContext) {
        super(shotContext);
        mShotModeName = "mode_panorama_lg_360_proj";
        // The wide-lens undistortion values come from the 360 panorama property.
        mLensCorrectionMode = 2;
    }

    @Override
    protected boolean isEnableStop360() {
        return true;
    }

    @Override
    protected void setPanoramaMode360() {
        // With no engine yet nothing is set, so calling this before mPanorama exists has no
        // effect.
        if (mPanorama != null) {
            mPanorama.setMakePanorama360(1);
            mPanorama.setEnableCylindricalStripWarping(true);
            // The shortest sweep kept as a 360 panorama is the same full turn less half a view
            // that ends the capture.
            mPanorama.setMinimumAnglePanorama360((float) mMaxAngleRotationX);
        }
    }
}
