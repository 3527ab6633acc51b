/*
 * Read from the descriptor's current position to its end in 16 KiB chunks; the length argument is
 * not used.
 */
package com.lge.camera;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The host's ImageDecoder reads a file descriptor (ContentResolver.loadThumbnail hands it one) as
 * a stream from its position: Robolectric's shadow lacks the form that API 31 and later call and
 * reads no descriptor itself. Tests in native graphics mode keep the native decoder.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, shadowPicker = ShadowFdImageDecoder.Picker.class)
public class ShadowFdImageDecoder extends ShadowImageDecoder {
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowFdImageDecoder.class, ShadowNativeImageDecoder.class);
        }
    }

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
