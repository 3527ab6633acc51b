/*
 * Contract for a tutorial showcase: paint its mask and a scaled highlight onto a canvas, hit-test
 * touches, and drop its resources.
 */
package com.lge.camera.app.gimbal.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class GimbalShowcase {

    public abstract void mask(Canvas canvas, Paint paint);

    public abstract void drawHighlight(Canvas canvas, Paint paint, float scale);

    public abstract boolean isMaskContains(int x, int y);

    public abstract void release();
}
