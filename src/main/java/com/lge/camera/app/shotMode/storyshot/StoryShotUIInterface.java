/*
 * Story shot UI callbacks for surface readiness and gallery launch.
 */
package com.lge.camera.app.shotMode.storyshot;

public interface StoryShotUIInterface {
    void onSurfaceTextureReady();
    void startGalleryIntent(int[] HiddenViews, int oldRawTinyDegree, int imageOrientation);
}
