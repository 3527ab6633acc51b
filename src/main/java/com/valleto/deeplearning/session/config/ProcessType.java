/*
 * Kinds of native process, where each constant's code is the int passed to the native process
 * calls.
 */
package com.valleto.deeplearning.session.config;

public enum ProcessType {
    NONE(0),
    FACE_LOW_TRACKER(1),
    FACE_HIGH_TRACKER(2),
    FACE_MESH(3),
    SEGMENTATION(4),
    FACE_ARCORE_MESH(5);

    public final int code;

    private ProcessType(int code) {
        this.code = code;
    }
}
