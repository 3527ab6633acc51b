/*
 * Everything a presentation and its modules need from the hosting camera activity, beyond the
 * context access inherited from CtxInf. It covers shutter, record, pause and resume actions, live
 * zoom and full preview state, user interaction and the back key, dismissal, module switching and
 * surface changes. DualDisplayPresentation calls the back-key, touch, live-zoom, LDU-entry,
 * validation and dismissal methods.
 */
package com.lge.camera.app.dualDisplay;

import android.view.SurfaceHolder;

import com.lge.camera.app.CtxInf;

public interface IPresentationActivityBridge extends CtxInf{
    public int getPresentationLiveZoomStatus();
    public void onVideoResumeClicked();
    public void onVideoPauseClicked();
    public void onUserInteraction();
    public void startDualDisplayFullPreview(boolean initialize, boolean reappliedSettings);
    public boolean isDualDisplayFullPreviewSupported();
    public boolean isDualDisplayFullPreviewSupportedMode();
    public void onFullPreviewModuleDestroyed();
    public boolean isEnteringFromLDUDualDisplay();
    public void onBackPressed();
    public void onShutterStopButtonClicked();
    public boolean isSupportedLiveZoom();
    public boolean isCameraRestartingByLiveZoom();
    public boolean onCameraShutterButtonClicked();
    public boolean onRecordStartButtonClicked();
    public boolean isRunningFilmEmulator();
    public boolean isActivityOnDualDisplay();
    public void dismissPresentationDone();
    /**
     * DualDisplayPresentation calls dismissPresentation when its display is removed. It calls
     * dismissPresentationDone once its own dismiss has completed.
     */
    public void dismissPresentation();
    public void changePresentationModule(int mode);
    public boolean checkValidateForPresentation(int attachableMode);
    public void onDualDisplaySurfaceChanged(SurfaceHolder holder);
    public void runOnUiThread(Runnable runnable);
}
