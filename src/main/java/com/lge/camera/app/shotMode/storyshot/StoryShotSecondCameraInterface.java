/*
 * Supplies the front preview texture and receives first-frame notice.
 */
package com.lge.camera.app.shotMode.storyshot;

import android.graphics.SurfaceTexture;

public interface StoryShotSecondCameraInterface {
    SurfaceTexture getFrontSurfaceTexture();

    void updateStoryShotTexture();
}
