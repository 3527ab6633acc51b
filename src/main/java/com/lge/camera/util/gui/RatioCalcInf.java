/*
 * Supplies the Context that RatioCalculator reads display metrics and resources from.
 */
package com.lge.camera.util.gui;

import android.content.Context;

public interface RatioCalcInf {
    Context getActCtx();
}
