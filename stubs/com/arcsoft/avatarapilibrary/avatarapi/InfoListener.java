// Stand-in for the human-avatar SDK's info callback (com.arcsoft.avatarapilibrary.avatarapi.InfoListener).
package com.arcsoft.avatarapilibrary.avatarapi;

public interface InfoListener {
    void OnInfoListener(int msg, Object param);
}
