/*
 * Picks the largest and most tightly grouped set of detected faces that can still be framed.
 * availableAutoFrame converts the detections to rectangles, then searchOptimalCombination walks
 * subset sizes from all faces down to one. For each size it enumerates every index subset, turns
 * the subsets into Rect arrays, orders them by total center distance and tests each group's
 * bounding ROI with adjustAutoFramingSize. adjustAutoFramingSize narrows the vertical angle step
 * by step until the aligned frame holds the whole ROI. The two combination lists are shared
 * scratch state that the search clears before each size, and the first accepted group becomes the
 * result of getFaceInfo.
 */
package app.lge.com.autoframing;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LGAFMultiCombination extends LGMultiAutoFraming {
    private static final String TAG = "LGAFMultiCombination";

    private int mAvgCenterY = 0;
    private int mHighestFaceCenterY = 0;

    /**
     * Group of faces that last passed the search; written only on success, so it stays null until
     * a search succeeds.
     */
    private Rect[] mSelectedFaceList;

    /**
     * Index tuples for the current subset size, in lexicographic order; each entry is its own copy
     * of the recursion's working array.
     */
    private ArrayList<int[]> mFaceCombinationList = new ArrayList<int[]>();
    /**
     * Parallel to mFaceCombinationList: entry i holds the faces whose indices are in tuple i, and
     * decidePriority keys its map by that shared position.
     */
    private ArrayList<Rect[]> mCombinationResultFaceList = new ArrayList<Rect[]>();

    public LGAFMultiCombination(int width, int height, int depth) {
        super(width, height, depth);
    }

    public LGAFMultiCombination(int width, int height, int depth, boolean isEnableExpandedBoundary) {
        super(width, height, depth, isEnableExpandedBoundary);
    }

    /**
     * An empty detection is rejected before conversion; otherwise the converted faces are kept in
     * mLGFaceInfo and the answer is whether any subset of them fits a frame.
     */
    @Override
    public boolean availableAutoFrame(SparseArray<Face> faceSparseArray) {
        Log.d(TAG, "availableAutoFrame");
        if(faceSparseArray.size() == 0) {
            Log.d(TAG, "[AI] faceSparseArray.size() = " + faceSparseArray.size());
            return false;
        }

        mLGFaceInfo = convertSparseArrayToLGFaceInfo(faceSparseArray);
        Rect[] faces = convertLGFaceInfoToRect(mLGFaceInfo);
        if(faces == null) {
            Log.d(TAG, "[AI] faces is null");
            return false;
        }

        if(searchOptimalCombination(faces)) return true;

        return false;
    }

    protected boolean searchOptimalCombination(Rect[] faces) {
        // makeCombinationFaceList pairs tuple i with Rect array i by position, so both lists must
        // start empty; leftovers from an earlier call would shift that pairing.
        mFaceCombinationList.clear();
        mCombinationResultFaceList.clear();
        // Larger groups come first: with three faces the order is {0,1,2}, then {0,1},{0,2},{1,2},
        // then each face alone, so a smaller group is tried only when no larger one fits.
        for(int mode = faces.length; mode > 0; mode--) {
            combination(new int[mode], 0, faces.length, mode, 0);
            printArrayContents(mode);
            makeCombinationFaceList(faces);
            List<Integer> orderedListByDistance = decidePriority(mode);
            List<Rect[]> orderedFaceList = makePriorityList(orderedListByDistance);

            for(int index = 0; index < orderedFaceList.size(); index++) {
                // mNewROI is overwritten for each candidate, and the first group
                // adjustAutoFramingSize accepts ends the whole search.
                mNewROI = makeFacesBoundary(orderedFaceList.get(index));
                if(adjustAutoFramingSize()) {
                    mSelectedFaceList = orderedFaceList.get(index);
                    return true;
                }
            }
            // Cleared here for the same reason as at the start, because combination and
            // makeCombinationFaceList only append.
            mFaceCombinationList.clear();
            mCombinationResultFaceList.clear();
        }
        return false;
    }

    private void printArrayContents(int _arrayLength) {
        for(int i = 0; i < mFaceCombinationList.size(); i++) {
            String logText = new String("");
            for(int j = 0; j < _arrayLength; j++) {
                logText += mFaceCombinationList.get(i)[j] + " ";
            }
            Log.d(TAG, "[AI] mFaceCombinationList.get(" + i +") = " +  logText);
        }
    }

    /**
     * Builds every k-of-n subset by either placing head in slot indexForStorage or skipping it;
     * e.g. n=3, k=2 yields {0,1},{0,2},{1,2}. A branch records when all k slots are filled and
     * dies when head passes the last face.
     */
    private void combination(int[] a, int indexForStorage, int numOfFaces, int numOfRegion, int head) {
        if(numOfRegion==0) {
            // The array a is reused across the whole recursion, so it is copied before being
            // stored.
            mFaceCombinationList.add(new int[a.length]);
            for(int index=0; index<a.length; index++) {
                mFaceCombinationList.get(mFaceCombinationList.size()-1)[index] = a[index];
            }
        } else {
            if(head==numOfFaces) return;
            a[indexForStorage] = head;
            combination(a, indexForStorage+1, numOfFaces, numOfRegion-1, head+1);
            combination(a, indexForStorage, numOfFaces, numOfRegion, head+1);
        }
    }

    private void makeCombinationFaceList(Rect[] _faces) {
        Rect[] tempFaceRectArray;
        for(int index=0; index<mFaceCombinationList.size(); index++) {
            tempFaceRectArray = new Rect[mFaceCombinationList.get(index).length];
            mCombinationResultFaceList.add(tempFaceRectArray);
            for(int faceIndex=0; faceIndex<mFaceCombinationList.get(index).length; faceIndex++) {
                mCombinationResultFaceList.get(index)[faceIndex] = _faces[mFaceCombinationList.get(index)[faceIndex]];
            }
        }
    }

    /**
     * Each face of a group adds its distances to every face of that group, itself included at 0,
     * so every pair counts twice; centers (0,0) and (3,4) score 5+5=10, and a single face always
     * scores 0.
     */
    private List<Integer> decidePriority (int mode) {
        float distance;
        HashMap<Integer, Float> faceDistanceHashMap = new HashMap<Integer, Float>();
        // Every combination, including the last, gets a distance entry.
        for(int index=0; index<mCombinationResultFaceList.size(); index++) {
            distance = 0;
            for(int faceNumber=0; faceNumber<mode; faceNumber++) {
                Rect currentFace = mCombinationResultFaceList.get(index)[faceNumber];
                distance += calcDistanceBetweenFaces(currentFace.centerX(), currentFace.centerY(), mCombinationResultFaceList.get(index));
            }
            faceDistanceHashMap.put(index, distance);
        }
        List<Integer> sortedFaceDistanceList = sortByValue(faceDistanceHashMap);
        return sortedFaceDistanceList;
    }

    private List<Rect[]> makePriorityList(List<Integer> _orderedList) {
        List<Rect[]> orderedFaceList = new ArrayList<Rect[]>();
        // An empty order list falls back to the first combination.
        if(_orderedList.size() == 0) {
            orderedFaceList.add(mCombinationResultFaceList.get(0));
            return orderedFaceList;
        }

        for(int index=0; index<_orderedList.size(); index++) {
            orderedFaceList.add(mCombinationResultFaceList.get(_orderedList.get(index)));
            Log.d(TAG, "[AI] orderedFaceDistanceList.get(" + index + ") = " +  _orderedList.get(index));
        }
        return orderedFaceList;
    }

    /**
     * The comparator sorts keys by descending distance and the reverse turns that into ascending,
     * so the most compact group comes first.
     */
    private List<Integer> sortByValue(final HashMap<Integer,Float> map) {
        List<Integer> list = new ArrayList<>();
        list.addAll(map.keySet());

        Collections.sort(list,new Comparator<Integer>() {

            @Override
            public int compare(Integer left, Integer right) {
                Float leftValue = (Float)map.get(left);
                Float rightValue = (Float)map.get(right);
                return rightValue.compareTo(leftValue);
            }
        });
        Collections.reverse(list);
        return list;
    }

    private float calcDistanceBetweenFaces(int currentPositionX, int currentPositionY, Rect[] facesArray) {
        float distanceSquared = 0;
        for(int index = 0; index < facesArray.length; index++) {
            distanceSquared += calcDistance(currentPositionX, currentPositionY, facesArray[index].centerX(), facesArray[index].centerY());
        }
        return distanceSquared;
    }

    /**
     * Euclidean distance rounded to a whole number before being returned as a float; (0,0) to
     * (3,4) gives 5.
     */
    private float calcDistance(int _x1, int _y1, int _x2, int _y2) {
        return Math.round(Math.sqrt((Math.pow(_x1 - _x2,2)) + Math.pow(_y1 - _y2,2)));
    }

    /**
     * Tries vertical angles from 77 down to 55, passing each with 78 to getAutoFrame, skipping
     * frames that isValidNormalRegion rejects, and accepting the first whose aligned frame
     * contains all of mNewROI and passes boundaryCheck. Larger angles come first, so the accepted
     * frame uses the largest angle that works; mAutoFrameRect keeps the last frame computed even
     * when none passes.
     */
    @Override
    protected boolean adjustAutoFramingSize() {
        float decrementVFov = 78.0f;
        boolean isExist = false;
        while(true) {
            // Decrementing before use means 78 itself is never tried and 55 is the last value.
            decrementVFov--;
            if(decrementVFov < 55) {
                Log.d(TAG,"[AI] Object is located invalid area = " + decrementVFov);
                isExist = false;
                break;
            }

            mAutoFrameRect = getAutoFrame(mImageDataWidth, mImageDataHeight, decrementVFov, 78.0f);

            if(!super.isValidNormalRegion()) {
                continue;
            }

            Rect aligned = wrapperAlignMultiROI(mNewROI);

            if(aligned.contains(mNewROI) && boundaryCheck(aligned)) {
                isExist = true;
                Log.d(TAG,"[AI] Final decrementFOV = " + decrementVFov);
                break;
            }
        }

        if(isExist) return true;
        return false;
    }

    @Override
    public Rect[] getFaceInfo() {
        return mSelectedFaceList;
    }
}
