/*
 * Turns detected faces into one auto-framing rectangle. Callers either set QCT face rects with the
 * sensor size and optionally a preview buffer, then call a buffer overload of doAutoFraming, or
 * pass a Bitmap, in which case faces come from the Google Vision detector in
 * LGAutoFramingFaceDetector. Each call picks a fresh engine by face count, one face getting
 * LGSingleAutoFraming and two or three getting LGMultiAutoFraming, and stores it in
 * mLGAutoFraming, which the face info, available rect and Euler Z getters read afterward.
 * initFaceDetector must run before detection can find anything, and releaseFaceDetector frees the
 * detector.
 */
package app.lge.com.autoframing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

public class LGAutoFraming {
    private static final String TAG = "LGAutoFraming";

    protected LGSingleAutoFraming mLGAutoFraming;
    protected LGAutoFramingFaceDetector mLGAutoFramingFaceDetector;

    protected Rect[] mQctFaceDetectionResult;
    protected byte[] mPreviewByteArray;

    /**
     * Yaw from the last Bitmap call; reset to -99999 at the start of that call and replaced only
     * when an engine actually ran.
     */
    private float mEulerY;

    private int mSensorWidth;
    private int mSensorHeight;

    public LGAutoFraming(Context context) {
        mLGAutoFramingFaceDetector = new LGAutoFramingFaceDetector(context);
    }

    /**
     * Reads the buffer stored by setPreviewFrame; returns null unless setQCTFaceDetectionResult
     * supplied one to three rects.
     */
    public Rect doAutoFraming(int previewOrientation, int previewWidth, int previewHeight) {
        return doAutoFraming(mPreviewByteArray, previewOrientation, previewWidth, previewHeight);
    }

    /**
     * Face positions come from the QCT rects; the Google detector runs only for the single-face
     * engine, and its faces add Euler Y only when it found one to three of them.
     */
    public Rect doAutoFraming(byte[] previewByteArray, int previewOrientation, int previewWidth, int previewHeight) {
        Rect mAutoFramingRect;
        Rect[] faceDetectionByQct = mQctFaceDetectionResult;
        if(checkFaceArray(faceDetectionByQct)) return null;
        CalculationByDegree.expandFaceHeight(previewOrientation, faceDetectionByQct);

        // The count was already limited to 1..3 above, so selection always yields an engine here.
        mLGAutoFraming = selectAutoFramingAlgo(previewWidth, previewHeight, previewOrientation, faceDetectionByQct.length);
        if(mLGAutoFraming instanceof LGMultiAutoFraming) {
            mAutoFramingRect = mLGAutoFraming.doLGAutoFraming(faceDetectionByQct);
        } else {
            mLGAutoFramingFaceDetector.extractFaceInfo(previewByteArray, previewOrientation, previewWidth, previewHeight);
            // True means the detector had no array or a count outside 1..3, so the QCT rects are
            // used alone.
            if(checkFaceArray(mLGAutoFramingFaceDetector)) {
                Log.d(TAG, "[AI] FD = QCT Solution");
                mAutoFramingRect = mLGAutoFraming.doLGAutoFraming(faceDetectionByQct);
            } else {
                Log.d(TAG, "[AI] FD = QCT + Google Solution");
                mAutoFramingRect = mLGAutoFraming.doLGAutoFraming(faceDetectionByQct, mLGAutoFraming.extractFaceEulerY(mLGAutoFramingFaceDetector.getFaceArray()));
            }
        }
        return mAutoFramingRect;
    }

    /**
     * Detects faces in the bitmap, picks the engine from that count and frames those faces; null
     * when no usable faces were found or the engine found no frame.
     */
    public Rect doAutoFraming(Bitmap previewBitmap, int previewOrientation) {
        Rect mAutoFramingRect = null;
        mLGAutoFramingFaceDetector.extractFaceInfo(previewBitmap, previewOrientation);
        mEulerY = -99999.f;

        if(checkFaceArray(mLGAutoFramingFaceDetector)) return mAutoFramingRect;

        mLGAutoFraming = selectAutoFramingAlgo(previewBitmap, previewOrientation);
        if(mLGAutoFraming == null) {
            Log.e(TAG,"[AI] mLGAutoFraming is NULL");
            return null;
        }

        mAutoFramingRect = mLGAutoFraming.doLGAutoFraming(mLGAutoFramingFaceDetector.getFaceArray());
        if(mAutoFramingRect == null) {
            mLGAutoFraming.disableExpandedBoundary();
        }
        mEulerY = mLGAutoFraming.getEulerY();
        return mAutoFramingRect;
    }

    /**
     * Both checks return true when the input is unusable: null, fewer than one face, or more than
     * three.
     */
    protected boolean checkFaceArray(LGAutoFramingFaceDetector lgAutoFramingFaceDetector) {
        SparseArray<Face> faces = lgAutoFramingFaceDetector.getFaceArray();
        if(faces == null) {
            Log.d(TAG,"[AI] sparseArray is NULL");
            return true;
        }
        if(lgAutoFramingFaceDetector.getFaceArraySize() > 3 || lgAutoFramingFaceDetector.getFaceArraySize() < 1 ) {
            Log.d(TAG,"[AI] sparseArray size : " + lgAutoFramingFaceDetector.getFaceArraySize());
            return true;
        }
        return false;
    }

    protected boolean checkFaceArray(Rect[] faceDetectionByQct) {
        if(faceDetectionByQct == null) {
            Log.d(TAG,"[AI] QCT face rect is NULL");
            return true;
        }
        if(faceDetectionByQct.length > 3 || faceDetectionByQct.length < 1 ) {
            Log.d(TAG,"[AI] QCT face rect count: " + faceDetectionByQct.length);
            return true;
        }
        return false;
    }

    /**
     * Maps a normal-preview rect into the wide preview in place, mutating and returning
     * normalRegion. Each edge is scaled by a fixed ratio times the wide/normal size ratio, then
     * shifted by a fixed fraction of the wide size. With normal 1920x1080, wide 3840x2160 and left
     * 100: 100*0.485039*2 = 97.0 rounds to 97, plus 3840*0.259843 = 997.8 gives 1094.8, stored as
     * 1095.
     */
    public Rect predictNormalToWide(Rect normalRegion, int normalScreenResolutionWidth, int normalScreenResolutionHeight, int wideScreenResolutionWidth, int wideScreenResolutionHeight) {
        final float AVERAGE_NORMAL_TO_WIDE_RATIO_WIDTH = 0.485039f;
        final float AVERAGE_NORMAL_TO_WIDE_RATIO_HEIGHT = 0.485075f;

        final float AVERAGE_WIDTH_OFFSET_RATIO_BY_WIDTH = 0.259843f;
        final float AVERAGE_WIDTH_OFFSET_RATIO_BY_HEIGHT = 0.235075f;
        float widthOffsetRatio = AVERAGE_WIDTH_OFFSET_RATIO_BY_WIDTH;
        float heightOffsetRatio = AVERAGE_WIDTH_OFFSET_RATIO_BY_HEIGHT;

        float scaledRatioByWidth = (float) wideScreenResolutionWidth/normalScreenResolutionWidth;
        float scaledRatioByHeight = (float) wideScreenResolutionHeight/normalScreenResolutionHeight;

        Log.d(TAG,"[AI] previewW/H = " + normalScreenResolutionWidth+"/"+normalScreenResolutionHeight + " hiddenW/H = " + wideScreenResolutionWidth+"/"+wideScreenResolutionHeight);

        //Convert Normal ROI To Wide ROI
        normalRegion.left = Math.round(normalRegion.left * AVERAGE_NORMAL_TO_WIDE_RATIO_WIDTH * scaledRatioByWidth);
        normalRegion.top= Math.round(normalRegion.top * AVERAGE_NORMAL_TO_WIDE_RATIO_HEIGHT * scaledRatioByHeight);
        normalRegion.right = Math.round(normalRegion.right * AVERAGE_NORMAL_TO_WIDE_RATIO_WIDTH * scaledRatioByWidth);
        normalRegion.bottom= Math.round(normalRegion.bottom * AVERAGE_NORMAL_TO_WIDE_RATIO_HEIGHT * scaledRatioByHeight);

        //Apply offset for Center Alignment
        normalRegion.left = Math.round(normalRegion.left + wideScreenResolutionWidth*widthOffsetRatio);
        normalRegion.top = Math.round(normalRegion.top + wideScreenResolutionHeight*heightOffsetRatio);
        normalRegion.right = Math.round(normalRegion.right + wideScreenResolutionWidth*widthOffsetRatio);
        normalRegion.bottom = Math.round(normalRegion.bottom + wideScreenResolutionHeight*heightOffsetRatio);

        return normalRegion;
    }

    public void setPreviewFrame(byte[] previewByteArray) {
        this.mPreviewByteArray = previewByteArray;
    }

    /**
     * The sensor size is handed to engines built by the buffer overloads; the Bitmap path sizes
     * its engine from the bitmap instead.
     */
    public void setQCTFaceDetectionResult(Rect[] faces, int sensorWidth, int sensorHeight) {
        this.mQctFaceDetectionResult = faces;
        mSensorWidth = sensorWidth;
        mSensorHeight = sensorHeight;
    }

    /**
     * Returns null when getAlgoState gives -1, that is for zero or more than three faces.
     */
    protected LGSingleAutoFraming selectAutoFramingAlgo(int previewWidth, int previewHeight, int previewOrientation, int faceSize) {
        LGSingleAutoFraming newAutoFraming = null;
        int algoState = getAlgoState(faceSize);
        if(algoState == 1) {
            newAutoFraming = new LGMultiAutoFraming(previewWidth, previewHeight, previewOrientation, mSensorWidth, mSensorHeight);
        } else if (algoState == 0) {
            newAutoFraming = new LGSingleAutoFraming(previewWidth, previewHeight, previewOrientation,  mSensorWidth, mSensorHeight);
        }
        return newAutoFraming;
    }

    /**
     * Takes the face count straight from the detector's array, so that array must be non-null; the
     * expanded boundary flag is passed as false.
     */
    protected LGSingleAutoFraming selectAutoFramingAlgo(Bitmap previewBitmap, int previewOrientation) {
        LGSingleAutoFraming newAutoFraming = null;
        int algoState = getAlgoState(mLGAutoFramingFaceDetector.getFaceArray().size());
        Log.d(TAG, "[AI] Algo state = " + algoState);
        if(algoState == 1) {
            newAutoFraming = new LGMultiAutoFraming(previewBitmap.getWidth(), previewBitmap.getHeight(), previewOrientation, false);
        } else if (algoState == 0) {
            newAutoFraming = new LGSingleAutoFraming(previewBitmap.getWidth(), previewBitmap.getHeight(), previewOrientation, false);
        }
        return newAutoFraming;
    }

    public void initFaceDetector() {
        Log.i(TAG, "[AI] Version 1.0.7");
        mLGAutoFramingFaceDetector.initFaceDetector();
    }

    public void releaseFaceDetector() {
        mLGAutoFramingFaceDetector.releaseFaceDetector();
    }

    /**
     * These getters use the engine from the latest doAutoFraming call that got past the face
     * checks; before any such call mLGAutoFraming is null.
     */
    public Rect[] getFaceInfo() {
        return mLGAutoFraming.getFaceInfo();
    }

    public LGAutoFramingFaceDetector getLGAutoFramingFaceDetector() {
        return mLGAutoFramingFaceDetector;
    }

    public Rect getAvailableRect() {
        return mLGAutoFraming.getAvailableRect();
    }

    public float getEulerY() {
        return mEulerY;
    }

    public float getEulerZ() {
        return mLGAutoFraming.getEulerZ();
    }

    // 1: multi-face algorithm, 0: single-face algorithm, -1: none
    protected int getAlgoState(int faceSize) {
        // Two or three faces give 1, exactly one gives 0, and zero, negative or four and more give
        // -1.
        if(faceSize > 1 && faceSize <= 3) {
            return 1;
        } else if(faceSize == 1){
            return 0;
        }

        return -1;
    }
}
