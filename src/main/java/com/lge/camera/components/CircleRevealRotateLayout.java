package com.lge.camera.components;

public class CircleRevealRotateLayout extends RotateLayout {
    public CircleRevealRotateLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
