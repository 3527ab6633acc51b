/*
 * Rewrites the launch intent's action and its launch-path extra, then starts the AI camera
 * shortcut flow.
 */
package com.lge.camera.app;

import android.content.Intent;
import android.os.Bundle;

public class AICamPinShortcutActivity extends AICamActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is changed before super.onCreate so the parent's shortcut handling reads the
        // new action and extra.
        Intent intent = getIntent();
        intent.setAction("com.lge.camera.shortcut_pin_ai_cam");
        intent.putExtra("shortcut_launch_path", 1);
        setIntent(intent);
        super.onCreate(savedInstanceState);
    }
}
