package com.lge.camera.components;

/**
 * Callbacks from a smart camera bar to its owner.
 */
public interface SmartCamBarInterface {
    void onBarUp();

    void onBarValueChanged(int value);

    boolean isTouchAvailable();
}
