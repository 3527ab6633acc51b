/*
 * Single-face framing variant that only overrides the region test. A candidate frame passes when
 * the face rectangle's center lies in the orientation-dependent available area and the side-align
 * or normal-region check, chosen by face orientation, also passes.
 */
package app.lge.com.autoframing;

import android.graphics.Rect;
import android.util.Log;

public class AFOnlyCenterAlign extends LGSingleAutoFraming {

    public AFOnlyCenterAlign(int orientation, int imageWidth, int imageHeight) {
        this(orientation, imageWidth, imageHeight, true);
    }


    public AFOnlyCenterAlign(int orientation, int imageWidth, int imageHeight, boolean showFaceBoundingBox) {
        super(orientation, imageWidth, imageHeight, showFaceBoundingBox);
    }

    @Override
    protected boolean isVaildSingleROIRegion(final float faceOrientation) {
        Rect availableRect = CalculationByDegree.getAvailableRect(mOrientation, faceOrientation, mAutoFrameRect, mImageDataWidth, mImageDataHeight);

        // The center test runs first, so the log and the side or normal checks are reached only
        // for centered candidates.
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

}
