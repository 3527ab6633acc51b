// Stand-in for the vendor class com.lge.app.permission.RequestPermissionsHelper (the phone's
// platform library): checks that all the given runtime permissions are granted.
package com.lge.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class RequestPermissionsHelper {
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
