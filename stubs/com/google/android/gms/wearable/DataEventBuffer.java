// Stand-in for com.google.android.gms.wearable.DataEventBuffer (Play services wearable library):
// the data events delivered in one call.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> mEvents;

    /**
     * Unlike Play services' buffer, this stub has no getCount or release.
     */
    public DataEventBuffer(List<DataEvent> events) {
        mEvents = events == null ? new ArrayList<DataEvent>() : events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
