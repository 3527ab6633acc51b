/*
 * Callbacks that the graphy list uses to report selection, scrolling and animation timing, and to
 * ask about the center box.
 */
package com.lge.camera.gl.component.list;

public interface GLListInterface {
    void drawOriginalMark(float position);

    boolean isBarTouched();

    boolean isShowingCenterBox();

    void onAnimationEndBefore();

    void onItemClicked(int index, int listType, boolean selectDone, boolean scrolling);

    void onItemLongClicked(int index);

    void onListScrolled();

    void onListSwipeUpAndDown(boolean isSwipeUp);
}
