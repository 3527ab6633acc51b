/*
 * Defines what a full-view presentation exposes on top of CtxInf: its module view, the
 * presentation rectangle, and the shutter, record, stop, pause and resume taps.
 */
package com.lge.camera.app.dualDisplay;

import android.graphics.Rect;
import android.view.View;

import com.lge.camera.app.CtxInf;

public interface PresentationFullViewInterface extends CtxInf {
    View getModuleBaseView();

    Rect getPresentationRect();

    boolean onCameraShutterButtonClicked();

    boolean onRecordStartButtonClicked();

    void onShutterStopButtonClicked();

    void onVideoPauseClicked();

    void onVideoResumeClicked();
}
