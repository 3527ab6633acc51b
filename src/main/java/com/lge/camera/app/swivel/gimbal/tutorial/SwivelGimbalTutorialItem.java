/*
 * Contract for one tutorial step: the showcase view calls mask to erase the hole, drawHighlight
 * with a scale from 0 to 1, and isHighlightContains to filter touches.
 */
package com.lge.camera.app.swivel.gimbal.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

public abstract class SwivelGimbalTutorialItem {
    public abstract void mask(Canvas canvas, Paint eraserPaint);
    public abstract void drawHighlight(Canvas canvas, Paint paint, float scale);
    public abstract void setBubbleText(View bubble, TextView mainText);
    public abstract void setMainText(TextView mainText);
    public abstract boolean isHighlightContains(int x, int y);
}
