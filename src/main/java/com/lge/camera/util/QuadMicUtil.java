/*
 * Keeps static, process-wide quad-mic settings: a list of type codes, an index into it, an
 * out-focus value and a saved headset state. resetAndCreate resets the index to 0 and the value to
 * 50, then rebuilds the list. getType turns the index into a code from that list, or returns the
 * raw index while no list exists. getIconList reads resource ids from a typed-array resource.
 */
package com.lge.camera.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.lge.camera.constants.FunctionProperties;

import java.util.ArrayList;

public class QuadMicUtil {
    private static int sVoiceOutfocusValue = 50;
    private static int sTypeIndex = 0;
    private static int sBeforeHeadSetState;
    private static int sToTalQuadMicType = 4;

    private static ArrayList<Integer> sQuadMicTypeList;

    public static void setVoiceOutfocusValue(int value) {
        sVoiceOutfocusValue = value;
    }

    public static int getVoiceOutfocusValue() {
        return sVoiceOutfocusValue;
    }
    public static void setTypeIndex(int index) {
        sTypeIndex = index;
    }
    public static int getTypeIndex() {
        return sTypeIndex;
    }
    /**
     * While a list exists, the index must be below getListSize(). For example, with list 0,2,3 an
     * index of 1 yields code 2.
     */
    public static int getType() {
        if (sQuadMicTypeList != null && sQuadMicTypeList.size() > 0) {
            return sQuadMicTypeList.get(sTypeIndex);
        } else {
            return sTypeIndex;
        }
    }

    public static int getListSize() {
        if (sQuadMicTypeList != null && sQuadMicTypeList.size() > 0) {
            return sQuadMicTypeList.size();
        } else {
            return 0;
        }
    }

    public static void resetAndCreate() {
        CamLog.d("CameraApp", "[4Mic] Create QuadMic type and value.");
        sTypeIndex = 0;
        sVoiceOutfocusValue = 50;
        if (sQuadMicTypeList != null) {
            sQuadMicTypeList.clear();
            sQuadMicTypeList = null;
        }

        // Without 360 surround, code 1 is left out, so index 1 maps to code 2 rather than 1.
        if (!FunctionProperties.isSupported360Surround()) {
            sToTalQuadMicType = 3;
            sQuadMicTypeList = new ArrayList<>(sToTalQuadMicType);
            sQuadMicTypeList.add(0);
            sQuadMicTypeList.add(2);
            sQuadMicTypeList.add(3);
        } else {
            sToTalQuadMicType = 4;
            sQuadMicTypeList = new ArrayList<>(sToTalQuadMicType);
            sQuadMicTypeList.add(0);
            sQuadMicTypeList.add(1);
            sQuadMicTypeList.add(2);
            sQuadMicTypeList.add(3);
        }
    }

    /**
     * An id of -1 yields an empty array. Otherwise any entry without a resource id becomes 0, and
     * the typed array is recycled after copying.
     */
    public static int[] getIconList(Context context, int id) {
        if (id == -1) {
            return new int[0];
        }

        TypedArray iconTypedArray = context.getResources().obtainTypedArray(id);
        int length = iconTypedArray.length();
        int[] iconIds = new int[length];
        for (int i = 0; i < length; i++) {
            iconIds[i] = iconTypedArray.getResourceId(i, 0);
        }
        iconTypedArray.recycle();
        return iconIds;
    }

    public static void setBeforeHeadSet(int state) {
        CamLog.d("CameraApp", "[4Mic] current sBeforeHeadSetState : " + sBeforeHeadSetState + ", Set beforeHeadSet : " + state);
        sBeforeHeadSetState = state;
    }

    public static int getBeforeHeadSetState() {
        return sBeforeHeadSetState;
    }
}
