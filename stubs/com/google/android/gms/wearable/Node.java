// Stand-in for com.google.android.gms.wearable.Node (Play services wearable library): a connected
// wearable device.
package com.google.android.gms.wearable;

public interface Node {
    /**
     * The real Node also has getDisplayName and isNearby.
     */
    String getId();
}
