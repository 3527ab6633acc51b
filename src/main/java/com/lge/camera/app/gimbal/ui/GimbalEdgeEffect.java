/*
 * A subclass of the platform EdgeEffect that adds no behaviour; its constructor only passes the
 * context to the base class.
 */
package com.lge.camera.app.gimbal.ui;

import android.content.Context;
import android.widget.EdgeEffect;

/**
 * The glow along one edge of the gimbal preview: the platform's edge effect (pull, release,
 * absorb, draw along the top edge of its size), which the glow views rotate to each side.
 */
public class GimbalEdgeEffect extends EdgeEffect {
    public GimbalEdgeEffect(Context context) {
        super(context);
    }
}
