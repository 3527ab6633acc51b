/*
 * Adds no fields or behaviour: the constructor hands the title id, value and layout id to the base
 * class.
 */
package com.lge.camera.dialog.initGuide;

/**
 * The mode strip item of this package's copy of UspRecyclerViewAdapter: the same item as
 * com.lge.camera.ui.uspzone.UspItem.
 */
public class UspItem extends com.lge.camera.ui.uspzone.UspItem {
    public UspItem(int titleId, String value, int layoutID) {
        super(titleId, value, layoutID);
    }
}
