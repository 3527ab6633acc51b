/*
 * Turns an array resource into a plain int array of the resource ids it lists, such as the icon
 * lists of a setting. The TypedArray is released before returning.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.lge.camera.util.CamLog;

public class PrefMakerUtil {

    /**
     * The resource ids held by an array resource (0 where an item is no resource), or null when
     * the array does not exist.
     */
    public static int[] getIconList(Context context, int arrayResId) {
        if (context == null) {
            return null;
        }
        TypedArray array;
        try {
            array = context.getResources().obtainTypedArray(arrayResId);
        } catch (Resources.NotFoundException e) {
            CamLog.w("CameraApp", "icon list not found : " + arrayResId);
            return null;
        }
        // The result has one slot per item of the resource array.
        int[] icons = new int[array.length()];
        for (int i = 0; i < icons.length; i++) {
            // An item that is not a resource reference yields the fallback 0.
            icons[i] = array.getResourceId(i, 0);
        }
        // recycle hands the TypedArray back for reuse, so it must come after the last read.
        array.recycle();
        return icons;
    }
}
