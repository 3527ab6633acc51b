// Stand-in for ArcSoft's texture loader (com.arcsoft.sdk.gl.TextureHelper). No GL context exists here: it
// keeps the bitmap and hands out no texture (id 0).
package com.arcsoft.sdk.gl;

import android.graphics.Bitmap;

public class TextureHelper {
    private Bitmap mBitmap;

    public void initTexture() {
    }

    public void loadTexture(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getTextureId() {
        return 0;
    }

    public void deleteTexture() {
        mBitmap = null;
    }
}
