/*
 * Declares callbacks for AI scene events: wide-angle animation, scene and filter changes, binning
 * reset, film menu visibility and portrait detection for auto framing.
 */
package com.lge.camera.app.shotMode.ai;

public interface AIInterface {
    void isStartWideAngleAnimation(boolean show);

    void notifySceneChanged(String sceneName, String filterName);

    void onSmartCamResetBinning();

    void setFilterListForSmartCam(String currentScene, int sceneIndex, String filterName);

    void showFilmMenu(boolean show);

    void notifyPortraitSceneDetectedForAutoFraming(boolean detected);
}
