// Stand-in for com.google.android.gms.common.util.Strings (Play services base library).
package com.google.android.gms.common.util;

public final class Strings {
    private Strings() {
    }

    public static boolean isEmptyOrWhitespace(String string) {
        return string == null || string.trim().isEmpty();
    }
}
