/*
 * Single-face framing variant that searches for the widest usable frame by narrowing the field of
 * view one degree at a time from BASE_FOV toward TARGET_FOV. availableAutoFrame takes the first
 * face and runs that search with the face's yaw; if the search fails for a side-located face, it
 * repeats it with the yaw forced to zero. Each step rebuilds mAutoFrameRect and accepts it only
 * when the region test passes and the aligned ROI passes boundaryCheck. The shared fields
 * mLGFaceInfo, mNewROI and mAutoFrameRect are set in that order.
 */
package app.lge.com.autoframing;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

public class AFSideAndCenterAlign extends LGSingleAutoFraming {

    public AFSideAndCenterAlign(int orientation, int imageWidth, int imageHeight) {
        this(orientation, imageWidth, imageHeight, true);
    }

    public AFSideAndCenterAlign(int orientation, int imageWidth, int imageHeight, boolean showFaceBoundingBox) {
        super(orientation, imageWidth, imageHeight, showFaceBoundingBox);
    }

    @Override
    public boolean availableAutoFrame(SparseArray<Face> faceSparseArray) {
        if (faceSparseArray.size() == 0) {
            Log.d("LGSingleAutoFraming", AFConstants.PREFIX + "faceSparseArray.size() = " + faceSparseArray.size());
            return false;
        }

        mLGFaceInfo = convertSparseArrayToLGFaceInfo(faceSparseArray);

        Rect[] faces = convertLGFaceInfoToRect(mLGFaceInfo);
        if (faces == null) {
            Log.d("LGSingleAutoFraming", AFConstants.PREFIX + "faces is null");
            return false;
        }
        // FIRST_SHARED_RECT_INDEX - 1 is 0, so only the first face rectangle drives framing and
        // any others are ignored here.
        mNewROI = faces[AFConstants.FIRST_SHARED_RECT_INDEX - 1];

        if (adjustAutoFramingSize()) {
            return true;
        }

        // The retry happens only for side-located faces; a frontal face that fails the first
        // search returns false directly.
        if (isSideLocated(mLGFaceInfo[0].getEulerY())) {
            boolean retVal = false;

            retVal = adjustSecondTryAutoFramingSize();
            if (retVal) {
                return true;
            }

        }

        return false;
    }

    @Override
    protected boolean isVaildSingleROIRegion(final float faceOrientation) {
        Rect availableRect = CalculationByDegree.getAvailableRect(mOrientation, faceOrientation, mAutoFrameRect, mImageDataWidth, mImageDataHeight);

        if (availableRect.contains(mNewROI.centerX(), mNewROI.centerY()) == false) {
            return false;
        }

        Log.d("LGSingleAutoFraming", AFConstants.PREFIX + "available Rect: " + availableRect + ", newROI: " + mNewROI);

        if (isSideLocated(faceOrientation)) {
            // Validation only necessary value for face side location
            if (isValidSideAlignRegion() == false) {
                return false;
            }
        } else {
            if (isValidNormalRegion() == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * On failure mAutoFrameRect keeps the 55-degree frame from the last step, since the loop exits
     * at 54 before rebuilding it.
     */
    public boolean adjustAutoFramingSize() {
        float decrementFOV = AFConstants.BASE_FOV;

        do {
            decrementFOV -= 1;
            if (decrementFOV < AFConstants.TARGET_FOV) {
                Log.d("LGSingleAutoFraming", AFConstants.PREFIX + "Object is located invalid area = " + decrementFOV);
                return false;
            }
            mAutoFrameRect = getAutoFrame(mImageDataWidth, mImageDataHeight, decrementFOV, AFConstants.BASE_FOV);
            // Calls the parent's region test, not this class's override; alignment and
            // boundaryCheck run only once that test passes.
            if (super.isVaildSingleROIRegion(mLGFaceInfo[0].getEulerY()) && boundaryCheck(alignSingleROI(mNewROI, mLGFaceInfo[0].getEulerY()))) {
                break;
            }
        } while (true);
        Log.d("LGSingleAutoFraming", AFConstants.PREFIX + "Final decrementFOV = " + decrementFOV + " EulerY = " + mLGFaceInfo[0].getEulerY());

        return true;

    }

    /**
     * This permanently changes the stored first face's yaw, so later reads of mLGFaceInfo see 0
     * rather than the detected value.
     */
    public boolean adjustSecondTryAutoFramingSize() {
        mLGFaceInfo[0].setEulerY(0);    // retry with the face treated as frontal
        float decrementFOV = AFConstants.BASE_FOV;
        do {
            decrementFOV -= 1;
            if (decrementFOV < AFConstants.TARGET_FOV) {
                Log.d("LGSingleAutoFraming", AFConstants.PREFIX + "Object is located invalid area = " + decrementFOV);
                return false;
            }
            mAutoFrameRect = getAutoFrame(mImageDataWidth, mImageDataHeight, decrementFOV, AFConstants.BASE_FOV);
            // Unlike the first search, this uses this class's own region test.
            if (isVaildSingleROIRegion(mLGFaceInfo[0].getEulerY()) && boundaryCheck(alignSingleROI(mNewROI, mLGFaceInfo[0].getEulerY())) == true) {
                break;
            }
        } while (true);

        Log.d("LGSingleAutoFraming", AFConstants.PREFIX + "Final decrementFOV = " + decrementFOV + " EulerY = " + mLGFaceInfo[0].getEulerY());

        return true;
    }

}
