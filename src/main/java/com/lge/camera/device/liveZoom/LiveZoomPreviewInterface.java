/*
 * Lets a live zoom preview view report angle button touches, clicks and long clicks to its owner,
 * and query its layout values.
 */
package com.lge.camera.device.liveZoom;

import android.view.View;

import com.lge.camera.app.CtxInf;

public interface LiveZoomPreviewInterface extends CtxInf {
    void onAngleButtonTouched(View v, int angleType);
    void onAngleButtonClick(View v, int angleType);
    boolean onAngleButtonLongClicked(boolean enable, View v);

    void hide(int type, boolean needAnimation);
    int getSupportedAngleCount();
    int getDoubleViewHeight();
    int getDoubleViewStartY();
    }
