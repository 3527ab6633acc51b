/*
 * Lets the timelapse manager read the speed and recording state from its mode, change that state,
 * press the record button and reach the swivel background manager, all without knowing the mode's
 * class.
 */
package com.lge.camera.app.shotMode.timelapse;

import com.lge.camera.app.swivel.SwivelPreviewBGMgr;

/**
 * What the timelapse manager asks of its mode: the speed, the recording state and the record
 * button.
 */
public interface TimelapseInterface {
    /** The speed: one saved frame in this many 33 ms ticks; 1 records in real time. */
    int getVideoFpsSetting();

    boolean isHyperlapseRunning();

    /** 0 paused, 1 resumed with no frame saved yet, 2 or -1 recording. */
    int getTimelapseRecState();

    void setTimelapseRecState(int state);

    boolean sendRecBtnClicked();

    SwivelPreviewBGMgr getSwivelBGMgr();
}
