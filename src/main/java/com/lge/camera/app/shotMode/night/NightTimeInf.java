/*
 * Callback through which NightTimeMgr delivers the formatted night time.
 */
package com.lge.camera.app.shotMode.night;

public interface NightTimeInf {
    void onUpdateTime(String time);
}
