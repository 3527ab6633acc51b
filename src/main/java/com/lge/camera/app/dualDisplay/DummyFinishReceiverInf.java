/*
 * The callback DummyFinishReceiver invokes whenever it receives a broadcast.
 */
package com.lge.camera.app.dualDisplay;

public interface DummyFinishReceiverInf {
    public void finishDummyActivity();
}
