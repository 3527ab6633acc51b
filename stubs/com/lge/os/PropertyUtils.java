// Stand-in for the vendor class com.lge.os.PropertyUtils (the phone's platform library): reads a
// system property by the vendor's numeric index, over android.os.SystemProperties. Only the
// indexes the app uses are known; any other index gives the default.
package com.lge.os;

import android.os.SystemProperties;
import android.util.SparseArray;

public class PropertyUtils {
    private static final PropertyUtils sInstance = new PropertyUtils();
    private static final SparseArray<String> sNames = new SparseArray<>();

    static {
        sNames.put(1201, "persist.sys.store_demo_enabled");
        sNames.put(1802, "persist.livedemounit");
        sNames.put(1900, "hw.camcorder.fpsrange");
        sNames.put(1901, "ro.dev.fmode_exif");
        sNames.put(1902, "ro.dev.fmode_exif_atnt");
        sNames.put(1904, "ro.dev.fmode");
        sNames.put(1905, "persist.data.front.minfps");
        sNames.put(1906, "persist.data.rear.minfps");
        sNames.put(2200, "persist.service.main.enable");
        sNames.put(2747, "ro.build.default_country");
        sNames.put(2762, "ro.sbp.opensw");
    }

    public static PropertyUtils getInstance() {
        return sInstance;
    }

    public String get(int index, String defValue) {
        String name = sNames.get(index);
        if (name == null) {
            return defValue;
        }
        String value = SystemProperties.get(name, defValue);
        return (value == null || value.isEmpty()) ? defValue : value;
    }
}
