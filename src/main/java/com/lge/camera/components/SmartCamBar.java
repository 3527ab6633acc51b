package com.lge.camera.components;

public class SmartCamBar extends android.widget.RelativeLayout {
    public SmartCamBar(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
