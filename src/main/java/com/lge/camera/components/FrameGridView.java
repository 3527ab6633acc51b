package com.lge.camera.components;

public class FrameGridView extends android.view.View {
    public FrameGridView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
