/*
 * Declares init, load, unload, unbind, start and stop, plus an integer setDegree.
 */
package com.lge.camera.ctx;

public interface UiBase {
    void init();

    void load();

    void unload();

    void unbind();

    void start();

    void stop();

    void setDegree(int degree);
}
