/*
 * Appends a missing closing ';' to a parameter string before handing it to Robolectric's shadow.
 */
package com.lge.camera;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The host's AudioManager takes "key=value" parameter strings without the closing ';' as a phone
 * does; Robolectric's own shadow rejects them.
 */
@Implements(AudioManager.class)
public class ShadowLenientAudioManager extends ShadowAudioManager {
    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }
}
