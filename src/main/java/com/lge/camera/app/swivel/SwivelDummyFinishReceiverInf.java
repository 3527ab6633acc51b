/*
 * Callback the finish receiver uses to close the dummy activity.
 */
package com.lge.camera.app.swivel;

public interface SwivelDummyFinishReceiverInf {
    void finishDummyActivity();
}
