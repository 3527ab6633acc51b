// Stand-in for the vendor class com.lge.systemservice.core.LGThermalManager (the phone's platform
// library): tells whether the thermal daemon has triggered an action such as the flash-off. This
// host has no thermal daemon, so no action is ever triggered.
package com.lge.systemservice.core;

import android.content.Context;

public class LGThermalManager {
    LGThermalManager(Context context) {
    }

    public boolean isThermalActionTriggered(String action) {
        return false;
    }
}
