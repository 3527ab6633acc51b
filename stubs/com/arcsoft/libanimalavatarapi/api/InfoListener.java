// Stand-in for the animal-avatar SDK's info callback (com.arcsoft.libanimalavatarapi.api.InfoListener).
package com.arcsoft.libanimalavatarapi.api;

public interface InfoListener {
    void OnInfoListener(int msg, Object value);
}
