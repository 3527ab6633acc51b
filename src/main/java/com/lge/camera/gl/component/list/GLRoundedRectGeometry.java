/*
 * Computes on the CPU the vertex and index arrays of a rounded rectangle. Each corner's radius is
 * turned from pixels into GL units through the viewport size, clamped to half the rectangle, and
 * swept as an arc of nine points. The outline runs counter-clockwise from the top-right corner and
 * is closed by a triangle fan around the centre. putVertex gives each point texture coordinates
 * from its place inside the bounds, optionally remapped into a crop area.
 */
package com.lge.camera.gl.component.list;

import android.graphics.Point;
import android.graphics.RectF;

/**
 * Builds the mesh of a rounded rectangle for indexed GL_TRIANGLES: a centre vertex and the
 * outline, each corner an arc. Every vertex is five floats (x, y, z, u, v).
 */
public class GLRoundedRectGeometry {
    /**
     * Eight segments give nine points per corner, both ends included, so neighbouring corners are
     * joined by straight edges.
     */
    private static final int CORNER_SEGMENTS = 8;
    private static final int FLOATS_PER_VERTEX = 5;

    public static class GeometryArrays {
        public float[] mTriangleVertices;
        public short[] mTriangleIndices;

        public GeometryArrays(float[] triangleVertices, short[] triangleIndices) {
            mTriangleVertices = triangleVertices;
            mTriangleIndices = triangleIndices;
        }
    }

    /**
     * @param cornerRadii  radii in pixels: left = top-left, top = top-right, right = bottom-right,
     *                     bottom = bottom-left
     * @param glBounds     the rectangle in GL units, top above bottom (e.g. -1, 1, 1, -1)
     * @param viewPortSize the viewport in pixels, which converts the radii to GL units
     * @param cropRect     when not null, the part of the texture (in the same GL space, -1..1)
     *                     that the rectangle shows; otherwise the whole texture
     */
    public GeometryArrays generateVertexData(RectF cornerRadii, RectF glBounds, Point viewPortSize, RectF cropRect) {
        float left = glBounds.left;
        float right = glBounds.right;
        float top = glBounds.top;
        float bottom = glBounds.bottom;
        float glWidth = Math.abs(right - left);
        float glHeight = Math.abs(top - bottom);
        // GL units per pixel on each axis.
        float unitX = viewPortSize.x > 0 ? 2.0f / viewPortSize.x : 0.0f;
        // A zero viewport size gives 0 units per pixel, so every radius becomes zero and each arc
        // collapses into a sharp corner.
        float unitY = viewPortSize.y > 0 ? 2.0f / viewPortSize.y : 0.0f;

        float[] radii = {cornerRadii.left, cornerRadii.top, cornerRadii.right, cornerRadii.bottom};
        // Corner centres and start angles, counter-clockwise from the top-right corner.
        int[] order = {1, 0, 3, 2};
        float[] startAngles = {0.0f, 90.0f, 180.0f, 270.0f};

        // 4 x 9 = 36 outline vertices plus the centre: 37 vertices, 185 floats.
        int outline = 4 * (CORNER_SEGMENTS + 1);
        float[] vertices = new float[(outline + 1) * FLOATS_PER_VERTEX];
        putVertex(vertices, 0, (left + right) / 2.0f, (top + bottom) / 2.0f, glBounds, cropRect);

        int v = 1;
        for (int c = 0; c < 4; c++) {
            int corner = order[c];
            // Example: a 54 px radius on a 1080 px wide viewport gives 54 x 2 / 1080 = 0.1 GL
            // units, unless the rectangle is narrower than 0.2.
            float rx = Math.min(radii[corner] * unitX, glWidth / 2.0f);
            float ry = Math.min(radii[corner] * unitY, glHeight / 2.0f);
            // Corners 0 and 3 sit on the left edge, corners 0 and 1 on the top edge, matching the
            // radius order of cornerRadii.
            float cx = (corner == 0 || corner == 3) ? left + rx : right - rx;
            float cy = (corner == 0 || corner == 1) ? top - ry : bottom + ry;
            for (int s = 0; s <= CORNER_SEGMENTS; s++) {
                double angle = Math.toRadians(startAngles[c] + 90.0f * s / CORNER_SEGMENTS);
                float x = cx + (float) Math.cos(angle) * rx;
                float y = cy + (float) Math.sin(angle) * ry;
                putVertex(vertices, v++, x, y, glBounds, cropRect);
            }
        }

        // A fan around the centre, closed back to the first outline vertex.
        short[] indices = new short[outline * 3];
        // 36 triangles and 108 indices; the modulo wraps the last one to vertex 1. Every index
        // stays below 37, well inside short.
        for (int i = 0; i < outline; i++) {
            indices[i * 3] = 0;
            indices[i * 3 + 1] = (short) (1 + i);
            indices[i * 3 + 2] = (short) (1 + (i + 1) % outline);
        }
        return new GeometryArrays(vertices, indices);
    }

    private static void putVertex(float[] out, int index, float x, float y, RectF bounds, RectF cropRect) {
        // Fractions of the bounds: 0 at left and bottom, 1 at right and top.
        float fx = (x - bounds.left) / (bounds.right - bounds.left);
        float fy = (y - bounds.bottom) / (bounds.top - bounds.bottom);
        float u = fx;
        float v = fy;
        if (cropRect != null) {
            // The fraction inside the bounds is mapped into the crop rectangle, then from GL
            // space (-1..1) to texture space (0..1).
            float tx = cropRect.left + fx * (cropRect.right - cropRect.left);
            float ty = cropRect.bottom + fy * (cropRect.top - cropRect.bottom);
            // Example: with a crop from -0.5 to 0.5 across, fx 0 gives tx -0.5 and u 0.25.
            u = (tx + 1.0f) / 2.0f;
            v = (ty + 1.0f) / 2.0f;
        }
        int o = index * FLOATS_PER_VERTEX;
        out[o] = x;
        out[o + 1] = y;
        out[o + 2] = 0.0f;
        out[o + 3] = u;
        out[o + 4] = v;
    }
}
