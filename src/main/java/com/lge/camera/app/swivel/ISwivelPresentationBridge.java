/*
 * Lets context code reach the presentation's views, display and bounds, and learn when its display
 * is removed.
 */
package com.lge.camera.app.swivel;

import android.graphics.Rect;
import android.view.Display;
import android.view.View;

import com.lge.camera.app.CtxInf;

public interface ISwivelPresentationBridge extends CtxInf {
    View findViewByPresentation(int id);

    Display getDisplay();

    Rect getPresentationRect();

    void onDisplayRemoved();
}
