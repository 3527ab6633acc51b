/*
 * Holds a filter entry's lookup-table number and separate strengths for the rear and front
 * cameras, both starting at 1.0; it draws nothing itself.
 */
package com.lge.camera.gl.component.list;

import com.lge.camera.gl.glbase.Position;

public class FilterMenuItem extends ListItemBase {
    public int mNextPosition = 0;
    public int mLUTNumber = 0;
    public float mRearStrength = 1f;
    public float mFrontStrength = 1f;
    public boolean mIsDownlodaded = false;

    public FilterMenuItem(int[] lcdSize, int top, int normalMargin, int start,
            int width, int height, int hGap, int vGap, int bottom,
            boolean isRTL, int cnt) {
        super(lcdSize, top, normalMargin, start, width, height, hGap, vGap,
                bottom, isRTL, cnt);
    }

    public void setLUT(int lut) {
        mLUTNumber = lut;
    }

    /**
     * isRear chooses which of the two strengths is read or written; false means the front one.
     */
    public float getStrength(boolean isRear) {
        if (isRear)
            return mRearStrength;

        return mFrontStrength;
    }

    public void setStrength(float strength, boolean isRear) {
        if (isRear) {
            mRearStrength = strength;
        } else {
            mFrontStrength = strength;
        }
    }

    /**
     * Building and storing a texture do nothing here, so getTextureHandle reports 0 whatever
     * handle was passed in.
     */
    @Override
    public void build(Position position) {
        // To do nothing.
    }

    @Override
    public void setTextureHandle(int handle) {
        // To do nothing.
    }

    @Override
    public int getTextureHandle() {
        return 0;
    }
}
