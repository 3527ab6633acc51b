// Stand-in for com.google.android.gms.wearable.Wearable (Play services wearable library): the
// entry to the message and node clients.
package com.google.android.gms.wearable;

import android.content.Context;

public class Wearable {
    private static final MessageClient sMessageClient = new MessageClient();
    private static final NodeClient sNodeClient = new NodeClient();

    public static MessageClient getMessageClient(Context context) {
        return sMessageClient;
    }

    public static NodeClient getNodeClient(Context context) {
        return sNodeClient;
    }
}
