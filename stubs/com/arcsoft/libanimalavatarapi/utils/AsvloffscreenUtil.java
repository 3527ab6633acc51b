// Stand-in for the animal-avatar SDK's frame converter (com.arcsoft.libanimalavatarapi.utils.AsvloffscreenUtil):
// copies a YUV_420_888 camera image into one NV21 buffer.
package com.arcsoft.libanimalavatarapi.utils;

import android.media.Image;

import java.nio.ByteBuffer;

public class AsvloffscreenUtil {

    public static ASVLOFFSCREEN buildNV21SingleBuffer(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();

        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21[pos++] = y.get(row * yRowStride + col * yPixelStride);
            }
        }

        if (planes.length >= 3) {
            ByteBuffer u = planes[1].getBuffer();
            ByteBuffer v = planes[2].getBuffer();
            int uvRowStride = planes[1].getRowStride();
            int uvPixelStride = planes[1].getPixelStride();
            for (int row = 0; row < height / 2; row++) {
                for (int col = 0; col < width / 2; col++) {
                    int index = row * uvRowStride + col * uvPixelStride;
                    nv21[pos++] = v.get(index);
                    nv21[pos++] = u.get(index);
                }
            }
        }
        return new ASVLOFFSCREEN(nv21, width, width, height, true);
    }
}
