// Stand-in for com.google.android.gms.wearable.MessageClient (Play services wearable library):
// sends messages to wearable nodes and holds the listeners for incoming ones. No wearable can be
// connected on this host, so every send fails with "node not connected".
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageClient {
    /**
     * Listeners are only stored, and nothing here ever calls them, whereas Play services delivers
     * incoming messages to them.
     */
    private static final List<OnMessageReceivedListener> sListeners = new CopyOnWriteArrayList<>();

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    MessageClient() {
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return Tasks.forException(new IOException("wearable node not connected: " + nodeId));
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return Tasks.forResult(sListeners.remove(listener));
    }
}
