/*
 * Adds no behaviour to SeekBar; both constructors only pass through, so it can be made in code or
 * inflated from a layout.
 */
package com.lge.camera.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The AI cam's adjustment bar (contrast, EV), a seek bar in the smart cam layout.
 */
public class SmartCamBar extends SeekBar {
    public SmartCamBar(Context context) {
        super(context);
    }

    public SmartCamBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
