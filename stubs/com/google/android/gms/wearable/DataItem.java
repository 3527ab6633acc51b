// Stand-in for com.google.android.gms.wearable.DataItem (Play services wearable library): a data
// item shared with wearable nodes, named by its URI.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    /**
     * The real DataItem also has getData and getAssets.
     */
    Uri getUri();
}
