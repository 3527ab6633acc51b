package com.lge.camera.gl.preview;

/**
 * Timing of the swivel flip cover effect (preview states 12 and 13). The base class holds the
 * state; GLPreviewRenderer ends these states at once.
 */
public class GLPreviewFlipAnimator extends GLPreviewAnimatorBase {
}
