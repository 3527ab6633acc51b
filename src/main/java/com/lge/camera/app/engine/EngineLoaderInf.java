/*
 * Host callbacks each engine receives, extending the context interface with hooks for gesture
 * guides, timer and shutterless shots, face view and voice results.
 */
package com.lge.camera.app.engine;

import com.lge.camera.app.CtxInf;

public interface EngineLoaderInf extends CtxInf {
    void onHideGestureGuide();

    void onShowGestureGuide();

    void doTimershotByGestureRecog(int time);

    void stopShutterlessSelfie();

    boolean takeShutterlessSelfie();

    void showFaceViewVisible(boolean isVisible);

    boolean isAvailableIntervalShotMode();

    void voiceRecogSuccess(int type);

    int getGuideHeight();
}
