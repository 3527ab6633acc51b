package com.lge.camera.components;

public class ShiftImageSpan extends android.text.style.ImageSpan {
    public ShiftImageSpan(android.graphics.drawable.Drawable d) { super(d); }
}
