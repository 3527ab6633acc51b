/*
 * Stores arbitrary flag values by string key, plus a separate has-any-flags boolean. setFlag never
 * updates that boolean, so callers must set it themselves through setHasAnyFlags; clear resets
 * both.
 */
package com.lge.camera.app.voiceAssist;

import android.content.Intent;

import java.util.HashMap;

public class FlagState {
    private HashMap<String, Object> map = new HashMap<>();
    private boolean mHasAnyFlags = false;

    public void setFlag(String key, Object value) {
        if (this.map != null) {
            this.map.put(key, value);
        }
    }

    public Object getFlag(String key) {
        return this.map == null ? null : this.map.get(key);
    }

    public void setHasAnyFlags(boolean hasAnyFlags) {
        this.mHasAnyFlags = hasAnyFlags;
    }

    /**
     * A non-null intent with bit 1048576 set always yields false whatever was stored; a null
     * intent or one without that bit returns the stored value.
     */
    public boolean hasAnyFlags(Intent intent) {
        return (intent != null && (intent.getFlags() & 1048576) != 0) ? false : this.mHasAnyFlags;
    }

    public void clear() {
        if (this.map != null) {
            this.map.clear();
        }
        this.mHasAnyFlags = false;
    }
}
