package com.lge.camera.components;

public class ValueSeekBar extends android.widget.SeekBar {
    public ValueSeekBar(android.content.Context c) { super(c); }
}
