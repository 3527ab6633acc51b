/*
 * Actions a voice assistant can trigger: beauty, graphy and quad-mic button clicks, shutter and
 * record presses, plus image/video intent checks.
 */
package com.lge.camera.app.voiceAssist;

import com.lge.camera.app.CtxInf;

public interface VoiceAssistantInf extends CtxInf {
    void callBeautyBtnClick();

    void callGraphyBtnClick();

    void callQuadMicBtnClick();

    boolean isAssistantImageIntent();

    boolean isAssistantVideoIntent();

    boolean onRecBtnClicked();

    boolean onShutterClicked();
}
