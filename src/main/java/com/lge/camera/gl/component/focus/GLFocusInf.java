/*
 * Shared fade settings (alpha from 1.0 down to 0.4 over 200) and the fade hook that focus images
 * implement.
 */
package com.lge.camera.gl.component.focus;

public interface GLFocusInf {
    public static final long ALPHA_DURATION = 200;
    public static final float ALPHA_START_VALUE = 1.0f;
    public static final float ALPHA_TARGET_VALUE = 0.4f;
    public static final float DRAWABLE_ALPHA_NORMAL = 255.0f;

    void doFadeEffect();
}
