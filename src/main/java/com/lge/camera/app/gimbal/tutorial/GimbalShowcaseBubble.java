/*
 * Adds a bubble to a showcase: the resource of its main text and the styling and placement of a
 * bubble view.
 */
package com.lge.camera.app.gimbal.tutorial;

import android.view.View;
import android.widget.TextView;

public abstract class GimbalShowcaseBubble extends GimbalShowcase {

    public abstract int getMainTextRes();
    public abstract void setBubbleText(View bubble, TextView textView);
}
