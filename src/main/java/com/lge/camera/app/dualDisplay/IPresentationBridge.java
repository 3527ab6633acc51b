/*
 * What a presentation exposes to its modules: the current mode, the display and its portrait
 * rectangle, module switching, mode validation and display-removal handling.
 */
package com.lge.camera.app.dualDisplay;

import android.graphics.Rect;
import android.view.Display;

import com.lge.camera.app.CtxInf;

public interface IPresentationBridge extends CtxInf {
    public int getPresentationMode();
    public void onDisplayRemoved();
    public Rect getPresentationRect();
    public void changePresentationModule(int mode);
    public boolean checkValidateForPresentation(int attachableMode);
    public Display getDisplay();
}
