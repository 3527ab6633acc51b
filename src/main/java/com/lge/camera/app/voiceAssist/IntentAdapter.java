/*
 * Wraps an Intent so each extra is read under its android.intent.extra key, or under the paired
 * com.google.assistant.extra key when the first is absent. The constructor stores the intent and
 * fills the pairing map before any getter runs.
 */
package com.lge.camera.app.voiceAssist;

import android.content.Intent;

import java.util.HashMap;

public class IntentAdapter {
    /**
     * Filled once from the constructor; a key with no pair makes get return null, so only the four
     * listed keys have a fallback.
     */
    protected HashMap<String, String> mSecondIntentNameMap = new HashMap<>();
    private Intent mIntent;

    public IntentAdapter(Intent intent) {
        this.mIntent = intent;
        makeSecondNameMap();
    }

    protected void makeSecondNameMap() {
        if (this.mSecondIntentNameMap != null) {
            this.mSecondIntentNameMap.put("android.intent.extra.USE_FRONT_CAMERA", "com.google.assistant.extra.USE_FRONT_CAMERA");
            this.mSecondIntentNameMap.put("android.intent.extra.TIMER_DURATION_SECONDS", "com.google.assistant.extra.TIMER_DURATION_SECONDS");
            this.mSecondIntentNameMap.put("android.intent.extra.CAMERA_MODE", "com.google.assistant.extra.CAMERA_MODE");
            this.mSecondIntentNameMap.put("android.intent.extra.CAMERA_OPEN_ONLY", "com.google.assistant.extra.CAMERA_OPEN_ONLY");
        }
    }

    /**
     * A null intent or key returns false, not defaultValue. Example: with no
     * android.intent.extra.CAMERA_OPEN_ONLY extra, com.google.assistant.extra.CAMERA_OPEN_ONLY is
     * read instead, and defaultValue comes back when that is missing too.
     */
    public boolean getBooleanExtra(String key, boolean defaultValue) {
        if (this.mIntent == null || key == null) {
            return false;
        }
        if (this.mIntent.hasExtra(key)) {
            return this.mIntent.getBooleanExtra(key, defaultValue);
        }
        return this.mIntent.getBooleanExtra(this.mSecondIntentNameMap.get(key), defaultValue);
    }

    /**
     * Returns null for a null intent or key; otherwise the first key wins even if the alternate is
     * also present.
     */
    public String getStringExtra(String key) {
        if (this.mIntent == null || key == null) {
            return null;
        }
        if (this.mIntent.hasExtra(key)) {
            return this.mIntent.getStringExtra(key);
        }
        return this.mIntent.getStringExtra(this.mSecondIntentNameMap.get(key));
    }

    /**
     * A null intent or key returns defaultValue here, unlike the boolean getter.
     */
    public int getIntegerExtra(String key, int defaultValue) {
        if (this.mIntent == null || key == null) {
            return defaultValue;
        }
        if (this.mIntent.hasExtra(key)) {
            return this.mIntent.getIntExtra(key, defaultValue);
        }
        return this.mIntent.getIntExtra(this.mSecondIntentNameMap.get(key), defaultValue);
    }

    /**
     * True when either the given key or its paired alternate is present.
     */
    public boolean hasExtra(String key) {
        if (this.mIntent == null || key == null) {
            return false;
        }
        if (this.mIntent.hasExtra(key)) {
            return true;
        }
        return this.mIntent.hasExtra(this.mSecondIntentNameMap.get(key));
    }
}
