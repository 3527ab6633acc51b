// Stand-in for com.google.android.gms.wearable.NodeClient (Play services wearable library): lists
// the connected wearable nodes. No wearable can be connected on this host, so the list is empty.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class NodeClient {
    NodeClient() {
    }

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult((List<Node>) new ArrayList<Node>());
    }
}
