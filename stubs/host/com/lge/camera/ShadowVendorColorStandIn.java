/*
 * Vendor package ids give a fixed grey or grey outline here, whereas Android's Resources throws
 * NotFoundException for an id it cannot find.
 */
package com.lge.camera;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the phone vendor's framework resources (package 0x02), which this host does not
 * have: a colour asked by such an id (the settings' text of a choice that is off) is a plain grey, and
 * a drawable (the help list's row edges, laid over each row as its foreground) a plain grey outline;
 * every other one is the real lookup.
 */
@Implements(Resources.class)
public class ShadowVendorColorStandIn extends ShadowResources {
    private static final int VENDOR_PACKAGE = 0x02;
    private static final int VENDOR_GREY = 0xFF9E9E9E;

    @RealObject
    private Resources mReal;

    @Implementation
    protected int getColor(int id, Resources.Theme theme) {
        if ((id >>> 24) == VENDOR_PACKAGE) {
            return VENDOR_GREY;
        }
        return reflector(ResourcesReflector.class, mReal).getColor(id, theme);
    }

    @Implementation
    protected Drawable getDrawable(int id, Resources.Theme theme) {
        if ((id >>> 24) == VENDOR_PACKAGE) {
            GradientDrawable outline = new GradientDrawable();
            outline.setColor(Color.TRANSPARENT);
            outline.setStroke(2, VENDOR_GREY);
            return outline;
        }
        return reflector(ResourcesReflector.class, mReal).getDrawable(id, theme);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getColor(int id, Resources.Theme theme);

        @Direct
        Drawable getDrawable(int id, Resources.Theme theme);
    }
}
