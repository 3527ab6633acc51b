// Stand-in for the animal-avatar SDK's recording callback (com.arcsoft.libanimalavatarapi.api.RecordingListener).
package com.arcsoft.libanimalavatarapi.api;

public interface RecordingListener {
    void onRecordingListener(int msg, Object value);
}
