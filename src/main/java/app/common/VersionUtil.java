/*
 * Reports whether the device's API level is Jelly Bean MR1 or newer.
 */
package app.common;

import android.os.Build;

public class VersionUtil {

    public static boolean isJellyBeanMr1OrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);
    }
}
