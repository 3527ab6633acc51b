/*
 * A SurfaceView that, while mClipCorner is true, sets a rounded-corner background drawable each
 * time it dispatches drawing to its children.
 */
package com.lge.camera.app.dualDisplay;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lge.camera.R;

public class RoundRectSurfaceView extends SurfaceView {
    /**
     * This flag only gates the background call in dispatchDraw.
     */
    private boolean mClipCorner = true;

    public RoundRectSurfaceView(Context context) {
        super(context);
    }

    public RoundRectSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is set before the children draw and again on every dispatch.
        if (mClipCorner) {
            setBackgroundResource(R.drawable.bg_preview_round);
        }
        super.dispatchDraw(canvas);
    }

}
