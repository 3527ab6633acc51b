// Stand-in for ArcSoft's native GIF encoder (com.arcsoft.libgif.GifEncoder, JNI). No encoder exists here:
// frames are accepted and no file is written.
package com.arcsoft.libgif;

public class GifEncoder {
    private String mPath;

    public void init(int width, int height, int intervalTime, String path) {
        mPath = path;
    }

    public void encode(ArcBuffer frame, boolean end) {
    }

    public void release() {
    }
}
