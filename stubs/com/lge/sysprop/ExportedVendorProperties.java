// Stand-in for the vendor sysprop class com.lge.sysprop.ExportedVendorProperties (the phone's
// platform library): typed reads of the exported vendor properties, over
// android.os.SystemProperties. An unset property reads as empty. The names are the same ones
// com.lge.os.PropertyUtils reads, so both paths of the app see the same value.
package com.lge.sysprop;

import android.os.SystemProperties;

import java.util.Optional;

public final class ExportedVendorProperties {
    private ExportedVendorProperties() {
    }

    private static Optional<String> read(String name) {
        String value = SystemProperties.get(name);
        return (value == null || value.isEmpty()) ? Optional.empty() : Optional.of(value);
    }

    public static Optional<String> data_rear_minfps() {
        return read("persist.data.rear.minfps");
    }

    public static Optional<String> data_front_minfps() {
        return read("persist.data.front.minfps");
    }

    public static Optional<String> livedemounit() {
        return read("persist.livedemounit");
    }

    public static Optional<String> dev_fmode_exif() {
        return read("ro.dev.fmode_exif");
    }

    public static Optional<String> dev_fmode_exif_atnt() {
        return read("ro.dev.fmode_exif_atnt");
    }

    public static Optional<String> dev_fmode() {
        return read("ro.dev.fmode");
    }

    public static Optional<String> opensw() {
        return read("ro.sbp.opensw");
    }

    public static Optional<String> build_default_country() {
        return read("ro.build.default_country");
    }
}
