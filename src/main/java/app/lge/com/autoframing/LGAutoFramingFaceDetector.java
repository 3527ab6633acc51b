/*
 * Wraps a Google Vision FaceDetector and keeps the faces found in the most recent frame.
 * initFaceDetector builds an accurate-mode, non-tracking detector with all landmarks and resets
 * the result array. extractFaceInfo wraps an NV21 buffer or a Bitmap as a Frame with the matching
 * rotation and replaces the array with the detector's result. releaseFaceDetector releases the
 * detector and drops the array, and getFaceArray and getFaceArraySize expose whatever result is
 * current.
 */
package app.lge.com.autoframing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.nio.ByteBuffer;

public class LGAutoFramingFaceDetector {
    private static final String TAG = "LGAutoFramingFaceDetector";

    private Context mContext;
    private SparseArray<Face> mFaceSparseArray;
    private FaceDetector mFaceDetector;

    public LGAutoFramingFaceDetector(Context context) {
        this.mContext = context;
    }

    /**
     * The array is replaced only when the frame builds and the detector exists and is operational;
     * a null buffer, an IllegalArgumentException or a missing detector leaves the previous array
     * in place.
     */
    public void extractFaceInfo(byte[] previewByteBuffer, int previewOrientation, int previewWidth, int previewHeight) {
        if(previewByteBuffer == null) {
            Log.e(TAG, "[AI] previewByteBuffer is NULL");
            return;
        }

        try {
            Frame frame = new Frame.Builder().setRotation(getByteBufferOrientation(previewOrientation)).setImageData(ByteBuffer.wrap(previewByteBuffer), previewWidth, previewHeight, ImageFormat.NV21).build();
            if(mFaceSparseArray == null) mFaceSparseArray = new SparseArray<>();
            if (mFaceDetector != null && mFaceDetector.isOperational()) {
                mFaceSparseArray = mFaceDetector.detect(frame);
            } else {
                Log.e(TAG, "[AI] mSafeDetector is not operate");
            }
        } catch(IllegalArgumentException e) {
            Log.e(TAG, "[AI] " + e.toString() + " data size = " + previewByteBuffer.length);
            Log.e(TAG, "[AI] mPreviewWidth = " + previewByteBuffer.length/1080 * 2/3 + " mPreviewHeight = 1080");
        }
    }

    public void extractFaceInfo(Bitmap previewBitmap, int previewOrientation) {
        if(previewBitmap == null) {
            Log.e(TAG, "[AI] bitmap is NULL");
            return;
        }

        Frame frame = new Frame.Builder().setRotation(getImageOrientation(previewOrientation)).setBitmap(previewBitmap).build();
        if(mFaceSparseArray == null) mFaceSparseArray = new SparseArray<>();

        if (mFaceDetector != null && mFaceDetector.isOperational()) {
            mFaceSparseArray = mFaceDetector.detect(frame);
        } else {
            Log.e(TAG, "[AI] mSafeDetector is not operate");
        }
    }

    public void initFaceDetector() {
        Log.d(TAG, "[AI] initFaceDetector");

        mFaceDetector = new FaceDetector.Builder(mContext)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setMode(FaceDetector.ACCURATE_MODE)
                .build();

        mFaceSparseArray = new SparseArray<>();
    }

    public void releaseFaceDetector() {
        Log.d(TAG, "[AI] releaseFaceDetector");

        // After this, and after construction before initFaceDetector, the array is null, so
        // getFaceArraySize must not be called until initFaceDetector runs.
        if(mFaceSparseArray != null ) mFaceSparseArray = null;
        if(mFaceDetector != null) {
            mFaceDetector.release();
            mFaceDetector = null;
        }
    }

    public SparseArray<Face> getFaceArray() {
        return mFaceSparseArray;
    }

    public int getFaceArraySize() {
        return mFaceSparseArray.size();
    }

    // Preview buffers are rotated one step further than the given degree
    public int getByteBufferOrientation(int degree) {
        int rotation = Frame.ROTATION_0;
        switch(degree) {
            case 0 :
                rotation = Frame.ROTATION_90;
                break;
            case 90:
                rotation = Frame.ROTATION_180;
                break;
            case 180:
                rotation = Frame.ROTATION_270;
                break;
            default: break;
        }
        return rotation;
    }

    /**
     * Used for Bitmap frames: 0, 90 and 180 map to the matching rotation, and any other value, 270
     * included, maps to ROTATION_270.
     */
    public int getImageOrientation (int orientation) {
        switch (orientation) {
            case 0:
                orientation = Frame.ROTATION_0;
                break;
            case 90:
                orientation = Frame.ROTATION_90;
                break;
            case 180:
                orientation = Frame.ROTATION_180;
                break;
            default:
                orientation = Frame.ROTATION_270;
                break;
        }
        return orientation;
    }
}
