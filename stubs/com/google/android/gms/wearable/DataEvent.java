// Stand-in for com.google.android.gms.wearable.DataEvent (Play services wearable library): a
// change of a shared data item.
package com.google.android.gms.wearable;

public interface DataEvent {
    /**
     * Play services' DataEvent also has getType, which this stub lacks.
     */
    DataItem getDataItem();
}
