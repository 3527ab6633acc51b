/*
 * Per-scene hooks for SceneType: each variant choice defaults to false, so only
 * doActionAfterSceneDetected must be written.
 */
package com.lge.camera.app.shotMode.ai;

public abstract class SceneTypeListener {

    public boolean useFilterNameSub() {
        return false;
    }

    public boolean useFilterNameExtra() {
        return false;
    }

    public boolean useWBpropNameSub() {
        return false;
    }

    public boolean useResourceIdSub() {
        return false;
    }

    public abstract void doActionAfterSceneDetected();
}
