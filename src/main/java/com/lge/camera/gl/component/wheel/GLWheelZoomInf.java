/*
 * Supplies GLWheelZoom with the section angles, the zoom bar list, the angle computation and bar
 * switching that the wheel's cursor and switching logic rely on.
 */
package com.lge.camera.gl.component.wheel;

import com.lge.camera.ui.wheel.WheelZoom;

import java.util.ArrayList;

public interface GLWheelZoomInf extends GLWheelInf {
    void checkStartPoint(float centerAngle);

    int getCurrZoomSection();

    ArrayList<WheelZoom.SectionInfo> getSectionInfoList();

    float getSectionMinMaxAngle(ArrayList<WheelZoom.SectionInfo> sectionInfoList, int section, boolean isMax);

    ArrayList<WheelZoom.ZoomBarInfo> getZoomBarInfo();

    boolean isZoomStartDefault();

    float setRotateAngle(int rotateSpeedMode, float centerX, float centerY, float centerAngle);

    void switchBar(boolean isGoingUp);
}
