// Stand-in for com.google.android.gms.wearable.MessageEvent (Play services wearable library): a
// message received from a wearable node.
package com.google.android.gms.wearable;

public interface MessageEvent {
    /**
     * The real MessageEvent also has getRequestId and getSourceNodeId.
     */
    String getPath();

    byte[] getData();
}
