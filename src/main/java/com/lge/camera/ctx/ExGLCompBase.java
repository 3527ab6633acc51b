/*
 * Extends the UiBase lifecycle with adding and removing GLViewGroup instances, texture deletion
 * and layout from a Position.
 */
package com.lge.camera.ctx;

import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;

public interface ExGLCompBase extends UiBase {
    void addGLBaseViewGroup(GLViewGroup gLViewGroup);

    void deleteTexture();

    void initLayout(Position position);

    void removeGLBaseViewGroup(GLViewGroup gLViewGroup);
}
