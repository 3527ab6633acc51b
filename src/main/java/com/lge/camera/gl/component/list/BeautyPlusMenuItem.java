/*
 * Represents a makeup preset in a menu, built through the shared list item layout constructor. It
 * keeps the list of effect type numbers that this preset offers.
 */
package com.lge.camera.gl.component.list;

import java.util.ArrayList;

public class BeautyPlusMenuItem extends ListItemBase {
    private int mMakeupPresetType = -1;
    /**
     * Public and filled by callers; nothing in this class reads or writes it.
     */
    public ArrayList<String> mEffectValuesArray = new ArrayList<String>(
            11);
    private ArrayList<Integer> mSupportedEffectList = new ArrayList<Integer>();

    public BeautyPlusMenuItem(int[] lcdSize, int top, int normalMargin,
            int start, int width, int height, int hGap, int vGap, int bottom,
            boolean isRTL, int cnt, int menuId) {
        super(lcdSize, top, normalMargin, start, width, height, hGap, vGap,
                bottom, isRTL, cnt);
        mMakeupPresetType = menuId;
        setSupportedEffectList(menuId);
    }

    // Fills the list with the effect types available for the given makeup preset.
    public ArrayList<Integer> setSupportedEffectList(int presetId) {
        if (mSupportedEffectList == null) {
            return null;
        }
        // Clearing first makes a repeated call replace the contents rather than append to them.
        // The same list object is reused and returned, so references taken earlier see the change.
        mSupportedEffectList.clear();
        // Presets 1 and 2 offer effects 2, 3 and 4; preset 3 adds 7, 8 and 9; preset 4 adds 5
        // through 8; preset 5 offers 2, 3 and 9. Any other preset leaves the list empty.
        switch (presetId) {
        case 1:
            mSupportedEffectList.add(2);
            mSupportedEffectList.add(3);
            mSupportedEffectList.add(4);
            break;

        case 2:
            mSupportedEffectList.add(2);
            mSupportedEffectList.add(3);
            mSupportedEffectList.add(4);
            break;

        case 3:
            mSupportedEffectList.add(2);
            mSupportedEffectList.add(3);
            mSupportedEffectList.add(4);
            mSupportedEffectList.add(7);
            mSupportedEffectList.add(8);
            mSupportedEffectList.add(9);
            break;

        case 4:
            mSupportedEffectList.add(2);
            mSupportedEffectList.add(3);
            mSupportedEffectList.add(4);
            mSupportedEffectList.add(5);
            mSupportedEffectList.add(6);
            mSupportedEffectList.add(7);
            mSupportedEffectList.add(8);
            break;

        case 5:
            mSupportedEffectList.add(2);
            mSupportedEffectList.add(3);
            mSupportedEffectList.add(9);
            break;
        }

        return mSupportedEffectList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getSupportedEffectList() {
        return mSupportedEffectList;
    }
}
