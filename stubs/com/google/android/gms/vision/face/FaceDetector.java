// Stand-in for com.google.android.gms.vision.face.FaceDetector (Play services vision library).
// There is no face model here: the detector reports the faces it is handed through
// setFaces (by a test or by the camera stand-in that made the frame), for every frame, keyed by
// face id; with none handed it finds no face.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    public static final int NO_LANDMARKS = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int FAST_MODE = 0;
    public static final int ACCURATE_MODE = 1;

    private static final List<Face> sFaces = new ArrayList<>();
    private boolean mReleased = false;

    private FaceDetector() {
    }

    /** Hands the detector the faces that the following frames contain. */
    public static void setFaces(List<Face> faces) {
        synchronized (sFaces) {
            sFaces.clear();
            if (faces != null) {
                sFaces.addAll(faces);
            }
        }
    }

    public boolean isOperational() {
        return !mReleased;
    }

    public SparseArray<Face> detect(Frame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        SparseArray<Face> result = new SparseArray<>();
        synchronized (sFaces) {
            for (Face face : sFaces) {
                result.put(face.getId(), face);
            }
        }
        return result;
    }

    public void release() {
        mReleased = true;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * These builder setters ignore their arguments in this stub, unlike Play services, where
         * tracking, landmarks, classifications and mode change what detect reports.
         */
        public Builder setTrackingEnabled(boolean enabled) {
            return this;
        }

        public Builder setLandmarkType(int type) {
            return this;
        }

        public Builder setClassificationType(int type) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
