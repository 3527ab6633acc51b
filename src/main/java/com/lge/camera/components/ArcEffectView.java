package com.lge.camera.components;

public class ArcEffectView extends android.view.View {
    public ArcEffectView(android.content.Context c) { super(c); }
}
