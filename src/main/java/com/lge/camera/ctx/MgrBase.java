/*
 * Declares a four-step lifecycle: init, load, unbind and unload.
 */
package com.lge.camera.ctx;

public interface MgrBase {
    void init();

    void load();

    void unbind();

    void unload();
}
