package com.lge.camera.components;

public class RoundRectImageView extends android.widget.ImageView {
    public RoundRectImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
