package com.lge.camera.ui.uspzone;

/**
 * Callbacks for the drum scroller; the int parameters are unnamed, so their meaning is fixed by
 * the implementers.
 */
public interface DrumScrollListener {
    boolean isAvailableScroll();

    boolean isChangedModeByFlicking();

    void onItemClicked(int i);

    void onScrollStateChanged(int i);

    void onScrolled(int i, int i2);

    int getUspZoneIndex();
}
