/*
 * Subclass adding nothing to DrawableProvider; its constructor just forwards the interface to
 * super.
 */
package com.lge.camera.util;

public class DP extends DrawableProvider {
    public DP(DrawableProviderInf inf) {
        super(inf);
    }
}
