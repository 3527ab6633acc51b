// Stand-in for the vendor class com.lge.systemservice.core.LGContext (the phone's platform
// library): the entry to the vendor system services. Only the thermal service exists here.
package com.lge.systemservice.core;

import android.content.Context;

public class LGContext {
    private final Context mContext;

    public LGContext(Context context) {
        mContext = context;
    }

    /** Returns the vendor service of that name, or null for a service this host does not have. */
    public Object getLGSystemService(String name) {
        if ("lgthermal".equals(name)) {
            return new LGThermalManager(mContext);
        }
        return null;
    }
}
