/*
 * Callback interface whose two methods receive an int and a time string.
 */
package com.lge.camera.app.shotMode.ai;

public interface AINightTimeInf {
    void onCountDown(int val);

    void onUpdateTime(String time);
}
