/*
 * Lets a drum list ask whether scrolling is allowed and report item clicks, scroll state and
 * offsets.
 */
package com.lge.camera.ui.uspzone;

public interface DrumScrollListener {
    boolean isAvailableScroll();

    boolean isChangedModeByFlicking();

    void onItemClicked(int targetIndex);

    void onScrollStateChanged(int scrollState);

    void onScrolled(int dx, int dy);

    int getUspZoneIndex();
}
