/*
 * Single-face framing variant that tries one fixed frame instead of a search. It builds
 * mAutoFrameRect once from the two stored field-of-view values and reports whether the first
 * face's rectangle passes the region test for that frame. The constructors differ only in their
 * defaults for the bounding-box flag and the two angles.
 */
package app.lge.com.autoframing;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

public class AFSingleFOV extends LGSingleAutoFraming {

    private float cropFOV;
    private float maxFOV;

    public AFSingleFOV(int orientation, int imageWidth, int imageHeight) {
        // The defaults pass TARGET_FOV (55) as maxFOV and BASE_FOV (78) as cropFOV, so
        // getAutoFrame receives 55 then 78, the same order the side-and-center search uses.
        this(orientation, imageWidth, imageHeight, true, AFConstants.TARGET_FOV, AFConstants.BASE_FOV);
    }

    public AFSingleFOV(int orientation, int imageWidth, int imageHeight, boolean showFaceBoundingBox) {
        this(orientation, imageWidth, imageHeight, showFaceBoundingBox, AFConstants.TARGET_FOV, AFConstants.BASE_FOV);
    }

    public AFSingleFOV(int orientation, int imageWidth, int imageHeight, float maxFOV, float cropFOV) {
        this(orientation, imageWidth, imageHeight, true, maxFOV, cropFOV);
    }

    public AFSingleFOV(int orientation, int imageWidth, int imageHeight, boolean showFaceBoundingBox, float maxFOV, float cropFOV) {
        super(orientation, imageWidth, imageHeight, showFaceBoundingBox);
        this.maxFOV = maxFOV;
        this.cropFOV = cropFOV;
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
        mNewROI = faces[AFConstants.FIRST_SHARED_RECT_INDEX - 1];

        mAutoFrameRect = getAutoFrame(mImageDataWidth, mImageDataHeight, maxFOV, cropFOV);
        // Only the region test applies here; there is no boundaryCheck on the aligned ROI.
        if (isVaildSingleROIRegion(mLGFaceInfo[0].getEulerY())) {
            return true;
        }

        return false;
    }


}
