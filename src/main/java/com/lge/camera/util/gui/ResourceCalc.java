package com.lge.camera.util.gui;

import android.content.Context;

/**
 * The older name of RC, kept for the callers that use it: the same single RatioCalculator.
 */
public class ResourceCalc {
    public static RatioCalculator get(Context context) {
        return RC.get(context);
    }
}
