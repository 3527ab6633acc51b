package com.lge.camera.app.shotMode.timelapse;

/**
 * What the timelapse encoder asks of its manager.
 */
public interface TimelapseMgrInterface {
    /** The bit rate for the current video size and speed. */
    int getVideoRate();

    /**
     * TimelapseManager.TIMELAPSE_STOP_WAIT blocks the caller until the encoder has finished the
     * file; TIMELAPSE_STOP_NOT_WAIT does not.
     */
    void setWaitStatus(int status);
}
