/*
 * Crops a preview around one face. Faces arrive either as Face objects, whose boxes are rotated
 * for the device orientation, or as Rects in sensor coordinates that are rescaled to preview
 * pixels; only the first face is framed. availableAutoFrame makes that face mNewROI, widens it
 * when head yaw passes 15 degrees, and shrinks mAutoFrameRect by lowering a field-of-view ratio
 * until the face fits. alignROI then places the frame so that an orientation-dependent point falls
 * on the face centre. A small location state machine lives in static fields, so it carries across
 * calls and across all instances.
 */
package app.lge.com.autoframing;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

public class LGSingleAutoFraming {
    protected static final String TAG = "LGSingleAutoFraming";

    protected int mOrientation;
    /**
     * Crop frame with origin (0,0); only its size matters, and alignROI supplies the position.
     */
    protected Rect mAutoFrameRect;
    /**
     * Face box being framed; in the single-face path it is the caller's first Rect object itself,
     * not a copy.
     */
    protected Rect mNewROI;
    protected Rect mAvailableRect;
    protected LGFaceInfo[] mLGFaceInfo;
    /**
     * Static, so shared by every instance: the last location state (0 normal, 1 left, 2 right, -1
     * after a reset) and whether the previous check repeated that state.
     */
    private static int mOldState = -1;
    private static boolean mIsExpandedBoundary = false;

    protected int mImageDataWidth;
    protected int mImageDataHeight;
    /**
     * Yaw used for alignment; isVaildSingleROIRegion may replace the face's own value with 16 or
     * -16.
     */
    protected float mEulerY;

    /**
     * These stay zero unless a sensor-size constructor is used, and the Rect overloads of
     * doLGAutoFraming divide by them.
     */
    protected int mSensorWidht;
    protected int mSensorHeight;

    public LGSingleAutoFraming(int previewWidth, int previewHeight, int degree) {
        this(previewWidth, previewHeight, degree, true);
    }

    /**
     * Without back-camera adaptation the degree is turned by 270, so 90 becomes 0 and 0 becomes
     * 270.
     */
    public LGSingleAutoFraming(int previewWidth, int previewHeight, int degree, boolean isAdaptBackCamOrientaion) {
        if (isAdaptBackCamOrientaion)
            mOrientation = degree;
        else
            mOrientation = (degree + 270) % 360;
        mImageDataWidth = previewWidth;
        mImageDataHeight = previewHeight;
        Log.d(TAG, "[AI] mOrientation = " + mOrientation + " degree = " + degree);
    }

    public LGSingleAutoFraming(int previewWidth, int previewHeight, int degree, int sensorW,
            int sensorH) {
        this(previewWidth, previewHeight, degree, sensorW, sensorH, true);
    }

    public LGSingleAutoFraming(int previewWidth, int previewHeight, int degree, int sensorW,
            int sensorH, boolean isAdaptOrientaion) {
        this(previewWidth, previewHeight, degree, isAdaptOrientaion);
        mSensorWidht = sensorW;
        mSensorHeight = sensorH;
    }

    /* doLGAutoFraming supports single FD,
     * for multi FD, please use LGMultiAutoFraming */
    public Rect doLGAutoFraming(SparseArray<Face> faces) {
        // Alignment uses mEulerY rather than the face's yaw, because the validity check may have
        // forced a side alignment.
        if (availableAutoFrame(faces)) {
            Rect newRect = alignSingleROI(mNewROI, mEulerY);
            if (newRect == null)
                disableExpandedBoundary();

            return newRect;
        } else
            return null;
    }

    public Rect doLGAutoFraming(Rect[] faces, float eulerY) {
        if (faces != null)
            sensorSizeToPreviewSize(faces);
        if (availableAutoFrame(faces, eulerY)) {
            Rect newRect = alignSingleROI(mNewROI, mEulerY);
            if (newRect == null)
                disableExpandedBoundary();

            return newRect;
        } else
            return null;
    }

    /**
     * A yaw of 0 gives centre alignment unless the location state machine forces a side.
     */
    public Rect doLGAutoFraming(Rect[] faces) {
        return doLGAutoFraming(faces, 0);
    }

    public boolean availableAutoFrame(SparseArray<Face> faces) {
        if (faces.size() == 0) {
            Log.d(TAG, "[AI] faceSparseArray.size() = " + faces.size());
            return false;
        }

        // Only the first face's box and yaw are used below.
        mLGFaceInfo = convertSparseArrayToLGFaceInfo(faces);
        Log.d(TAG, "[AI] mLGFaceInfo EulerY = " + mLGFaceInfo[0].getEulerY() + " EulerZ = "
                + mLGFaceInfo[0].getEulerZ());
        return availableAutoFrame(convertLGFaceInfoToRect(mLGFaceInfo),
                mLGFaceInfo[0].getEulerY());
    }

    public boolean availableAutoFrame(Rect[] faces, float eulerY) {
        if (faces == null || faces.length == 0) {
            Log.d(TAG, "[AI] faces is null or empty");
            return false;
        }

        // Any further faces are ignored.
        mNewROI = faces[0];

        /* if tilting, less than -15deg or more than 15deg */
        if (isSideLocated(eulerY)) {
            Log.d(TAG, "[AI] BEFORE expandSingleROIForSideAlign mNewROI = " + mNewROI);
            // The call returns nothing, so any widening is applied in place to mNewROI, which is
            // the caller's Rect.
            CalculationByDegree.expandSingleROIForSideAlign(mOrientation, mNewROI, eulerY);
            Log.d(TAG, "[AI] AFTER expandSingleROIForSideAlign mNewROI = " + mNewROI);
        }

        if (!adjustAutoFramingSize(eulerY))
            return false;

        return true;
    }

    /**
     * The thresholds are strict: a yaw of -20 gives right-side alignment, 20 gives left-side, and
     * anything from -15 to 15 inclusive stays centred.
     */
    protected boolean isSideLocated(float eulerY) {
        if (eulerY < -15.0f) {
            Log.d(TAG, "[AI] Right Side Align");
            return true;
        }
        if (eulerY > 15.0f) {
            Log.d(TAG, "[AI] Left Side Align");
            return true;
        }
        Log.d(TAG, "[AI] Center Align");
        return false;
    }

    /**
     * This runs once per frame size tried, so the state machine advances on every attempt within
     * one framing as well as across frames.
     */
    protected boolean isVaildSingleROIRegion(float eulerY) {
        Rect availableRect = CalculationByDegree.getAvailableRect(mOrientation, eulerY,
                mAutoFrameRect, mImageDataWidth, mImageDataHeight);

        if (!availableRect.contains(mNewROI.centerX(), mNewROI.centerY())) {
            return false;
        }

        Log.d(TAG, "[AI] available Rect: " + availableRect + ", newROI: " + mNewROI);

        mEulerY = eulerY;
        if (isSideLocated(eulerY)) {
            // Side Align is Very Special MODE
            disableExpandedBoundary();
            if (!isValidSideAlignRegion()) {
                return false;
            }
        } else {
            // The expanded flag becomes true when the returned state repeats the previous one and
            // false when it changes, and it is passed back in on the next call.
            int newState = CalculationByDegree.checkFaceLocation(mOrientation, availableRect,
                    mNewROI, mIsExpandedBoundary, mOldState);

            if (newState == mOldState) {
                mIsExpandedBoundary = true;
            } else {
                /* FSM newState is changed, it's possible to expand boundary again */
                mIsExpandedBoundary = false;
            }

            Log.d(TAG, "[AI] newState = " + newState + " mOldState = " + mOldState
                    + " mIsExpandedBoundary = " + mIsExpandedBoundary);
            mOldState = newState;

            /* 0: normal align, 1: left side align, 2: right side align */
            switch (newState) {
            case 1:
                if (!isValidSideAlignRegion())
                    return false;
                // 16 and -16 sit just past the ±15 thresholds, so alignSingleROI passes a side yaw
                // to getAlignPoint even though the real yaw lay within range.
                mEulerY = 16.0f;
                break;
            case 2:
                if (!isValidSideAlignRegion())
                    return false;
                mEulerY = -16.0f;
                break;
            case 0:
                if (!isValidNormalRegion())
                    return false;
                break;
            default:
                // Any other state rejects this frame size.
                return false;
            }
        }

        mAvailableRect = availableRect;
        return true;
    }

    /**
     * Because the fields are static, this resets the state for every instance.
     */
    protected void disableExpandedBoundary() {
        mOldState = -1;
        mIsExpandedBoundary = false;
    }

    /** Side Align Validation **/
    protected boolean isValidSideAlignRegion() {
        // Half the face may take at most a third of the frame each way. With a 928-high frame, a
        // face 620 high gives 310 > 309.3 and fails.
        if ((mNewROI.height() >> 1) > (float) mAutoFrameRect.height() * 0.33333f) {
            return false;
        } else if ((mNewROI.width() >> 1) > (float) mAutoFrameRect.width() * 0.33333f) {
            return false;
        }

        return true;
    }

    /* Center Align Validation */
    protected boolean isValidNormalRegion() {
        int width;
        int height;
        final int degree = mOrientation % 360;

        // At 0 and 180 degrees the frame's sides are swapped; these are the same orientations in
        // which adaptOrientation transposes the face boxes.
        if (degree != 90 && degree != 270) {
            width = mAutoFrameRect.height();
            height = mAutoFrameRect.width();
        } else {
            width = mAutoFrameRect.width();
            height = mAutoFrameRect.height();
        }

        Log.d(TAG, "[AI] orientation = " + degree + " width = " + width + " height = " + height);

        // Half the face height must fit within a third of the height, and half its width within
        // half the width.
        if ((mNewROI.height() >> 1) > (float) height * 0.33333f) {
            return false;
        } else if ((mNewROI.width() >> 1) > (width >> 1)) {
            return false;
        }

        return true;
    }

    /*
     * Computes the auto frame size from the preview size and the FOV ratio.
     * */
    protected Rect getAutoFrame(int frameW, int frameH, float hFOV, float vFOV) {
        float ratio = calcRatio(frameW, frameH);
        // This equals fovRatio × diagonal / √(ratio² + 1), so the frame keeps the preview aspect
        // ratio and its diagonal is the preview diagonal scaled by hFOV/vFOV. For example,
        // 1920x1080 with 67/78 gives H 928 and W 1650.
        int H = Math.round((float) Math.sqrt(Math.pow(calcRatio(hFOV, vFOV)
                * (float) Math.sqrt(Math.pow(frameW, 2) + Math.pow(frameH, 2)), 2)
                / (Math.pow(ratio, 2) + 1)));
        int W = Math.round(H * ratio);
        // Clearing the low two bits makes both sides multiples of 4, so 1650 becomes 1648.
        return new Rect(0, 0, (W >> 2) << 2, (H >> 2) << 2);
    }

    protected float calcRatio(float W, float H) {
        return W / H;
    }

    protected float calcRatio(int W, int H) {
        return (float) W / (float) H;
    }

    /**
     * This also replaces mLGFaceInfo.
     */
    protected float extractFaceEulerY(SparseArray<Face> faces) {
        mLGFaceInfo = convertSparseArrayToLGFaceInfo(faces);
        return mLGFaceInfo[0].getEulerY();
    }

    /**
     * Sensor boxes are centred on (0,0). Integer math truncates each product before the half-size
     * offset: with sensor width 2000 and preview width 1000, a left of -400 becomes -200 + 500 =
     * 300.
     */
    protected void sensorSizeToPreviewSize(Rect[] faces) {
        Log.d(TAG, "[AI] mOrientation = " + mOrientation + " preview W/H = " + mImageDataWidth
                + "/" + mImageDataHeight + " sensor W/H = " + mSensorWidht + "/" + mSensorHeight);
        for (int i = 0; i < faces.length; i++) {
            faces[i].left = Math.round(faces[i].left * mImageDataWidth / mSensorWidht
                    + (mImageDataWidth / 2));
            faces[i].top = Math.round(faces[i].top * mImageDataHeight / mSensorHeight
                    + (mImageDataHeight / 2));
            faces[i].right = Math.round(faces[i].right * mImageDataWidth / mSensorWidht
                    + (mImageDataWidth / 2));
            faces[i].bottom = Math.round(faces[i].bottom * mImageDataHeight / mSensorHeight
                    + (mImageDataHeight / 2));
        }
    }

    protected Rect[] convertLGFaceInfoToRect(LGFaceInfo[] lgFaceInfo) {
        Rect getRect[];

        if (lgFaceInfo == null)
            return null;

        getRect = new Rect[lgFaceInfo.length];

        for (int i = 0; i < lgFaceInfo.length; i++) {
            getRect[i] = lgFaceInfo[i].getFaceRect();
        }

        Log.d(TAG, "[AI] convertLGFaceInfoToRect getRect.length = " + getRect.length);
        return getRect;
    }

    /** Over viewfinder check **/
    protected boolean boundaryCheck(Rect rect) {
        // Right and bottom must be strictly below the preview size, so a frame whose right equals
        // the preview width is rejected.
        if (rect.left < 0)
            return false;
        if (rect.top < 0)
            return false;
        if (rect.right >= mImageDataWidth)
            return false;
        if (rect.bottom >= mImageDataHeight)
            return false;
        return true;
    }

    protected Rect alignSingleROI(Rect ROI) {
        return alignROI(ROI, ROI.centerY());
    }

    protected Rect alignSingleROI(Rect ROI, float eulerY) {
        return alignROI(ROI, eulerY, ROI.centerY());
    }

    protected Rect alignROI(Rect ROI, int centerY) {
        return alignROI(ROI, 0.0f, centerY);
    }

    protected Rect alignROI(Rect ROI, float eulerY, int centerY) {
        // The frame is placed so that its align point falls on (ROI centre X, centerY). With ROI
        // centre X 500 and align point x 824 the left edge is -324, which boundaryCheck rejects.
        Point alignPoint = CalculationByDegree.getAlignPoint(mOrientation, eulerY, mAutoFrameRect);
        int left = ROI.centerX() - alignPoint.x;
        int top = centerY - alignPoint.y;
        return new Rect(left, top, left + mAutoFrameRect.width(), top + mAutoFrameRect.height());
    }

    protected boolean adjustAutoFramingSize(float eulerY) {
        // Tries FOV 67 down to 55, each a smaller frame. The validity check runs first, so the
        // mEulerY it sets is the one alignment uses; returns false on reaching 54.
        float decrementAutoFocus = 68; // middleAndSmallFOV;
        do {
            if (--decrementAutoFocus < 55) {
                Log.d(TAG, "[AI] Object is located invalid area FOV = " + decrementAutoFocus);
                return false;
            }
            mAutoFrameRect = getAutoFrame(mImageDataWidth, mImageDataHeight, decrementAutoFocus, 78); // largeFOV
        } while (!isVaildSingleROIRegion(eulerY)
                || !boundaryCheck(alignSingleROI(mNewROI, mEulerY)));

        Log.d(TAG, "[AI] Final decrementFOV = " + decrementAutoFocus + " EulerY = " + mEulerY);
        return true;
    }

    protected RectF convertFaceToRect(Face face) {
        // Box built from the face position and size, before orientation adaptation.
        return new RectF(face.getPosition().x, face.getPosition().y,
                face.getPosition().x + face.getWidth(), face.getPosition().y + face.getHeight());
    }

    protected LGFaceInfo[] convertSparseArrayToLGFaceInfo(SparseArray<Face> faces) {
        LGFaceInfo[] pictureFaceInfo = new LGFaceInfo[faces.size()];
        Face face;
        for (int i = 0; i < faces.size(); i++) {
            // valueAt follows the SparseArray's key order.
            face = faces.valueAt(i);
            pictureFaceInfo[i] = new LGFaceInfo(convertFaceToRect(face), face.getEulerY(),
                    face.getEulerZ());
        }
        // Rewrites each box in place for the current orientation.
        adaptOrientation(pictureFaceInfo);
        Log.d(TAG, "[AI] pictureFaceInfo size = " + pictureFaceInfo.length);
        return pictureFaceInfo;
    }

    /**
     * Transposes the box by swapping x and y, so (10,20,30,40) becomes (20,10,40,30).
     */
    private void xAxisSymmetryYEqual(LGFaceInfo face) {
        int newLeft = face.getFaceRect().left;
        int newTop = face.getFaceRect().top;
        int newRight = face.getFaceRect().right;
        face.setFaceRect(newTop, newLeft, face.getFaceRect().bottom, newRight);
    }

    private void xAxisSymmetry(LGFaceInfo face, float width) {
        // Mirrors within the width: with width 1000, left 100 and right 300 become 700 and 900;
        // mapRect keeps left ≤ right after negation.
        Matrix flipMatrixX = new Matrix();
        RectF reFlip = new RectF(face.getFaceRect());
        flipMatrixX.setScale(-1, 1);
        flipMatrixX.mapRect(reFlip);
        face.setFaceRect(reFlip.left, reFlip.top, reFlip.right, reFlip.bottom);

        face.getFaceRect().left += width;
        face.getFaceRect().right += width;
    }

    private void yAxisSymmetry(LGFaceInfo face, float height) {
        // Same mirror on the vertical axis, so each y becomes height − y.
        Matrix flipMatrixY = new Matrix();
        RectF reFlip = new RectF(face.getFaceRect());
        flipMatrixY.setScale(1, -1);
        flipMatrixY.mapRect(reFlip);
        face.setFaceRect(reFlip.left, reFlip.top, reFlip.right, reFlip.bottom);

        face.getFaceRect().top += height;
        face.getFaceRect().bottom += height;
    }

    private void adaptOrientation(LGFaceInfo[] face) {
        for (int i = 0; i < face.length; i++)
            adaptOrientation(face[i]);
    }

    private void adaptOrientation(LGFaceInfo face) {
        // At 0 the box is transposed and then mirrored vertically; at 90 both mirrors give a half
        // turn; at 180 it is transposed and then mirrored horizontally; any other value leaves it
        // unchanged.
        Log.d(TAG, "[AI] before adaptOrientation degree = " + mOrientation + " rect = "
                + face.getFaceRect());
        if (mOrientation == 0) {
            xAxisSymmetryYEqual(face);
            yAxisSymmetry(face, mImageDataHeight);
        } else if (mOrientation == 90) {
            xAxisSymmetry(face, mImageDataWidth);
            yAxisSymmetry(face, mImageDataHeight);
        } else if (mOrientation == 180) {
            xAxisSymmetryYEqual(face);
            xAxisSymmetry(face, mImageDataWidth);
        }
        Log.d(TAG, "[AI] after adaptOrientation rect = " + face.getFaceRect());
    }

    public Rect[] getFaceInfo() {
        // Returns null until a Face-based call has filled mLGFaceInfo.
        return convertLGFaceInfoToRect(mLGFaceInfo);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public Rect getAvailableRect() {
        // Null until a validity check has passed.
        return mAvailableRect;
    }

    public float getEulerY() {
        // Needs a prior Face-based call, since only those fill mLGFaceInfo.
        return mLGFaceInfo[0].getEulerY();
    };

    public float getEulerZ() {
        return mLGFaceInfo[0].getEulerZ();
    };
}
