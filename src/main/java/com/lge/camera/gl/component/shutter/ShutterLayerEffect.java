/*
 * Common surface for shutter effect layers: drawable and bitmap setters for normal, pressed and
 * selected images, enable and visibility control, and access to the underlying GLViewBase.
 */
package com.lge.camera.gl.component.shutter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lge.camera.gl.glbase.GLViewBase;

public interface ShutterLayerEffect {
    void setImageResource(int resID, Context context);

    void setImagePressedResource(int resID, Context context);

    void setImageSelectedResource(int resID, Context context);

    void setEnabled(boolean enabled);

    void setVisible(int visibility);

    void setIamge(Bitmap bitmap);

    void setImagePressedResource(Bitmap bitmap);

    GLViewBase getGLViewInstance();
}
