/*
 * Every updateTexImage stamps a new time, even with no new frame queued.
 */
package com.lge.camera.gl;

import android.graphics.SurfaceTexture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceTexture;

/**
 * Stand-in for the GPU's texture stream behind SurfaceTexture: under Robolectric no frame is
 * latched and getTimestamp stays 0. Here updateTexImage latches the newest frame and getTimestamp
 * reports its time (System.nanoTime at the latch), as the phone reports each frame's timestamp.
 */
@Implements(SurfaceTexture.class)
public class ShadowSurfaceTextureStandIn extends ShadowSurfaceTexture {
    private long mTimestamp = 0;

    @Implementation
    protected void updateTexImage() {
        mTimestamp = System.nanoTime();
    }

    @Implementation
    protected long getTimestamp() {
        return mTimestamp;
    }
}
