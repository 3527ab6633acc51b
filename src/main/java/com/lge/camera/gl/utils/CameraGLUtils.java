/*
 * Geometry and color helpers for GL drawing. They provide a unit square centered on the origin as
 * four vertices, two triangles and matching texture coordinates, and turn a color resource into
 * normalized RGBA floats. They also scale a Position about its center or its top-left corner, with
 * anchor offsets. Vertex and UV wrap coordinates in small float arrays.
 */
package com.lge.camera.gl.utils;

import android.content.Context;
import android.graphics.Color;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.Position;

public class CameraGLUtils {
    // vertices
    public final static float SQUARE_VERTICES[] = {
            -0.5f, 0.5f, 0f,
            -0.5f, -0.5f, 0f,
            0.5f, -0.5f, 0f,
            0.5f, 0.5f, 0f,
    };

    // indices
    public final static short SQUARE_INDICES[] = {
            0, 1, 2,
            0, 2, 3,
    };

    // texture
    public final static float SQUARE_TEXTURE_VERTICES[] = {
            0f, 0f,
            0f, 1f,
            1f, 1f,
            1f, 0f,
    };

    /**
     * Each channel is divided by 255 to fall in 0..1, e.g. 255 becomes 1.0 and 128 about 0.502,
     * and the array is ordered red, green, blue, alpha.
     */
    public static float[] getAccentColorForGL(Context context) {
        int color = context.getResources().getColor(R.color.camera_pressed_txt);
        float colorRed = Color.red(color) / 255f;
        float colorGreen = Color.green(color) / 255f;
        float colorBlue = Color.blue(color) / 255f;
        float colorAlpha = Color.alpha(color) / 255f;

        float[] c = {
                colorRed, colorGreen, colorBlue, colorAlpha
        };
        return c;
    }

    /**
     * Works on source.clone(). Width and height are scaled by originalScale around the source
     * center, then moved by anchorPointH and anchorPointV as fractions of the scaled size. E.g.
     * center x 200, width 100, scale 0.5 and anchor 0 give left 175 and width 50.
     */
    public static final Position getScaledPositionWithSameCenter(Position source, float originalScale, float anchorPointH, float anchorPointV) {
        Position myPos = source.clone();
        float scaledWidth = (myPos.width * originalScale);
        float scaledHeight = (myPos.height * originalScale);
        float centerX = myPos.centerX();
        float centerY = myPos.centerY();

        // The X term subtracts half the scaled width, so the result stays centered on both axes
        // for any rectangle.
        myPos.set(centerX - scaledWidth / 2f - anchorPointH * scaledWidth,
                centerY + scaledHeight / 2f - anchorPointV * scaledHeight,
                scaledWidth,
                scaledHeight);
        return myPos;
    }

    /**
     * Keeps the source left and top, moved back only by the anchor fractions of the scaled size.
     * E.g. left 10, width 100, scale 2 and anchorH 0.1 give left -10 and width 200.
     */
    public static final Position getScaledPositionWithSameTopLeft(Position source, float originalScale, float anchorPointH, float anchorPointV) {
        Position myPos = source.clone();
        float scaledWidth = (myPos.width * originalScale);
        float scaledHeight = (myPos.height * originalScale);
        float topLeftX = source.left;
        float topLeftY = source.top;
        myPos.set(topLeftX - anchorPointH * scaledWidth,
                topLeftY - anchorPointV * scaledHeight,
                scaledWidth,
                scaledHeight);
        return myPos;
    }


    /**
     * Arguments are ordered value, max, min; e.g. clamp(5, 3, 0) gives 3 and clamp(-1, 3, 0) gives
     * 0.
     */
    public static float clamp(float value, float max, float min) {
        return Math.min(Math.max(value, min), max);
    }

    public static class Vertex {
        public float[] data;

        public Vertex(float x, float y, float z) {
            data = new float[3];
            data[0] = x;
            data[1] = y;
            data[2] = z;
        }
    }

    public static class UV {
        public float[] data;

        public UV(float u, float v) {
            data = new float[2];
            data[0] = u;
            data[1] = v;
        }
    }

}
