/*
 * Frames a group of faces. The boxes of every detected face are merged into one bounding box, and
 * the inherited crop frame is shrunk step by step until that box fits. The frame is then placed by
 * the box's horizontal centre and the mean vertical centre of the faces. availableAutoFrame must
 * run first, because it fills mNewROI, mAutoFrameRect and the two centre fields that
 * wrapperAlignMultiROI reads. Head angles play no part here: validity and alignment both use an
 * eulerY of 0.
 */
package app.lge.com.autoframing;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

public class LGMultiAutoFraming extends LGSingleAutoFraming {
    private static final String TAG = "LGMultiAutoFraming";
    /**
     * Integer mean of the faces' centre Y values, rewritten by each makeFacesBoundary call.
     */
    private int mAvgCenterY = 0;
    /**
     * Centre Y of the face with the smallest top; on a tie the earlier face wins.
     */
    private int mHighestFaceCenterY = 0;

    public LGMultiAutoFraming(int previewWidth, int previewHeight, int degree) {
        super(previewWidth, previewHeight, degree);
    }

    public LGMultiAutoFraming(int previewWidth, int previewHeight, int degree, int sensorW,
            int sensorH) {
        super(previewWidth, previewHeight, degree, sensorW, sensorH);
    }

    public LGMultiAutoFraming(int previewWidth, int previewHeight, int degree, int sensorW,
            int sensorH, boolean isAdaptOrientaion) {
        super(previewWidth, previewHeight, degree, sensorW, sensorH, isAdaptOrientaion);
    }

    public LGMultiAutoFraming(int previewW, int previewH, int degree, boolean isAdaptBackCamOrientaion) {
        super(previewW, previewH, degree, isAdaptBackCamOrientaion);
    }

    @Override
    public Rect doLGAutoFraming(SparseArray<Face> faces) {
        Log.d(TAG, "[AI] doAutoFraming");
        if (availableAutoFrame(faces)) {
            return wrapperAlignMultiROI(mNewROI);
        } else
            return null;
    }

    @Override
    public Rect doLGAutoFraming(Rect[] faces) {
        // The Rects are rescaled in place, so the caller's objects end up in preview coordinates.
        if (faces != null)
            sensorSizeToPreviewSize(faces);
        Log.d(TAG, "[AI] doAutoFraming");
        if (availableAutoFrame(faces)) {
            return wrapperAlignMultiROI(mNewROI);
        } else
            return null;
    }

    @Override
    public boolean availableAutoFrame(SparseArray<Face> faces) {
        Log.d(TAG, "[AI] availableAutoFrame");
        if (faces.size() == 0) {
            Log.d(TAG, "[AI] faceSparseArray.size() = " + faces.size());
            return false;
        }

        // Kept so that getFaceInfo can later return the orientation-adapted boxes.
        mLGFaceInfo = convertSparseArrayToLGFaceInfo(faces);

        return availableAutoFrame(convertLGFaceInfoToRect(mLGFaceInfo));
    }

    /**
     * Unlike the single-face version, this uses every face instead of only the first, and it
     * ignores head yaw.
     */
    public boolean availableAutoFrame(Rect[] faces) {

        if (faces == null || faces.length == 0) {
            Log.d(TAG, "[AI] faces is null or empty");
            return false;
        }

        mNewROI = makeFacesBoundary(faces);

        if (!adjustAutoFramingSize()) {
            return false;
        }

        return true;
    }

    /* default get ROI Average centerY */
    protected Rect wrapperAlignMultiROI(Rect ROI) {
        return alignMultiROIAverageAutoFraming(ROI);
    }

    private Rect alignMultiROIAverageAutoFraming(Rect ROI) {
        return alignROI(ROI, mAvgCenterY);
    }

    protected Rect alignMultiROICenterAutoFraming(Rect ROI) {
        return alignROI(ROI, ROI.centerY());
    }

    private Rect alignMultiROIHighestFaceAutoFraming(Rect ROI) {
        return alignROI(ROI, mHighestFaceCenterY);
    }

    /**
     * Example: faces (10,20,50,60) and (100,40,140,80) give the box (10,20,140,80), centre Ys 40
     * and 60, mAvgCenterY 50 and mHighestFaceCenterY 40.
     */
    protected Rect makeFacesBoundary(Rect[] faces) {
        int left = 9999;
        int top = 9999;
        int right = 0;
        int bottom = 0;
        mAvgCenterY = 0;
        for (int i = 0; i < faces.length; i++) {
            Rect rect = faces[i];
            if (right < rect.right)
                right = rect.right;
            if (bottom < rect.bottom)
                bottom = rect.bottom;
            if (left > rect.left)
                left = rect.left;
            if (top > rect.top) {
                top = rect.top;
                mHighestFaceCenterY = rect.centerY();
            }
            // Average Face CenterY
            mAvgCenterY += rect.centerY();
        }
        // Integer division truncates; the shown caller rejects empty arrays before reaching here.
        mAvgCenterY /= faces.length;
        Log.d(TAG, "[AI] calcFacesBoundary left = " + left + " top = " + top + " right = " + right
                + " bottom = " + bottom);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Tries horizontal FOV values 67 down to 55 (13 sizes) against a fixed vertical 78. It keeps
     * the first frame whose available area holds the box centre and whose aligned placement stays
     * inside the preview, and it returns false once the value reaches 54.
     */
    protected boolean adjustAutoFramingSize() {
        float decrementAutoFocus = 68; // middleAndSmallFOV;
        do {
            if (--decrementAutoFocus < 55) {
                Log.d(TAG, "[AI] Object is located invalid area = " + decrementAutoFocus);
                return false;
            }
            mAutoFrameRect = getAutoFrame(mImageDataWidth, mImageDataHeight, decrementAutoFocus, 78); // largeFOV
        } while (!isVaildMultiROIRegion()
                || !boundaryCheck(wrapperAlignMultiROI(mNewROI)));

        Log.d(TAG, "[AI] Final decrementFOV = " + decrementAutoFocus);

        return true;
    }

    /**
     * Same test as the single-face check, but with eulerY 0 and no side-align state machine;
     * mAvailableRect changes only when both checks pass.
     */
    protected boolean isVaildMultiROIRegion() {
        Rect availableRect = CalculationByDegree.getAvailableRect(mOrientation, 0, mAutoFrameRect,
                mImageDataWidth, mImageDataHeight);

        if (!availableRect.contains(mNewROI.centerX(), mNewROI.centerY())) {
            return false;
        }

        Log.d(TAG, "[AI] available Rect: " + availableRect + ", newROI: " + mNewROI);

        if (!isValidNormalRegion()) {
            return false;
        }

        mAvailableRect = availableRect;
        return true;
    }

    /**
     * Multi-face framing reports no head angle, in place of the first-face values the base class
     * returns.
     */
    @Override
    public float getEulerY() {
        return 0;
    }

    @Override
    public float getEulerZ() {
        return 0;
    }
}
