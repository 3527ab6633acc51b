/*
 * Extends GLViewBaseInf with onPressedOut, onTouchUp and onDragAndHold, redeclaring the three
 * inherited callbacks unchanged.
 */
package com.lge.camera.gl.glbase;

public interface GLViewExInf extends GLViewBaseInf {
    @Override
    void onPressed(boolean pressed);

    void onPressedOut();

    @Override
    void onClick();

    void onTouchUp();

    @Override
    boolean onLongClick();

    void onDragAndHold(boolean longPressed);
}
