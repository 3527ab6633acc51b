/*
 * The surface returned here is built by reflection through the no-argument constructor, so no
 * encoder stands behind it, unlike the platform's.
 */
package com.lge.camera.app;

import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Constructor;

/**
 * Stand-in for the phone's video encoder input: MediaCodec.createPersistentInputSurface gives a
 * persistent input surface (the kind MediaRecorder.setInputSurface takes) instead of none, so the
 * camera and the GL recorder have a surface to draw into before a recording starts. Frames drawn
 * into it go nowhere; the recorder stand-in (ShadowMediaRecorderStandIn) writes the file. The rest
 * is Robolectric's MediaCodec.
 */
@Implements(MediaCodec.class)
public class ShadowMediaCodecStandIn extends ShadowMediaCodec {
    @Implementation
    protected static Surface createPersistentInputSurface() {
        try {
            Constructor<?> c = Class.forName("android.media.MediaCodec$PersistentSurface").getDeclaredConstructor();
            c.setAccessible(true);
            return (Surface) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
