package com.lge.camera.components;

public class ExpandableRotateTextView extends RotateTextView {
    public ExpandableRotateTextView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
