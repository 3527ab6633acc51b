/*
 * Static device helpers that cache the Android ID read from secure settings and check the build
 * model against a fixed set of older model names.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {
    public static String defaultModel = "LG-F490";
    private static String[] ALLOWED_MODEL = new String[] { "LG-F600L", "LG-F600K", "LG-F600S", "LG-H900", "LG-H901", "LG-H960", "LG-H961AN", "LG-H961N", "LG-H961S", "LG-H962", "LG-H968",
            "VS990" };

    /**
     * Stays null until loadAndroidId runs, so getAndroidId returns null before then.
     */
    private static String androidId;

    public DeviceInfo() {
    }

    public static void loadAndroidId(final Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isLegacyLgModel() {

        // Only the first name is a prefix match, covering any model that begins with it; the rest
        // must match exactly.
        return Build.MODEL.startsWith("LG-F240") ||
                Build.MODEL.equals("LG-F220K") ||
                Build.MODEL.equals("L-04E") ||
                Build.MODEL.equals("LG_E985T") ||
                Build.MODEL.equals("LG-E980") ||
                Build.MODEL.equals("LG-E988") ||
                Build.MODEL.equals("LG-E975")
                ;
    }

    public static String getAndroidId() {
        return androidId;
    }
}
