/*
 * Queries on voice-assistant state: string flags with a default, image-intent check, front or rear
 * camera request, swivel-mode support.
 */
package com.lge.camera.app.voiceAssist;

import com.lge.camera.app.CtxInf;

public interface VoiceAssistantMgrInf extends CtxInf {
    String getStringFlag(String key, String defaultValue);

    boolean isAssistantImageIntent();

    boolean isFrontSpecified();

    boolean isRearSpecified();

    boolean isSwivelSupportedMode();
}
