/*
 * Adds a visibility getter and setter to ExGLCompBase, whose attach, detach and layout methods it
 * re-declares, for the manual-mode controls that implement it.
 */
package com.lge.camera.ui.manual;

import com.lge.camera.ctx.ExGLCompBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;

public interface ManualExGLCompBase extends ExGLCompBase {
    @Override
    void addGLBaseViewGroup(GLViewGroup gLViewGroup);

    @Override
    void initLayout(Position position);

    boolean isVisible();

    @Override
    void removeGLBaseViewGroup(GLViewGroup gLViewGroup);

    void setVisible(int visible);
}
