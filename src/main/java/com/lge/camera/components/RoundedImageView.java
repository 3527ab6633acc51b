package com.lge.camera.components;

public class RoundedImageView extends android.widget.ImageView {
    public RoundedImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
