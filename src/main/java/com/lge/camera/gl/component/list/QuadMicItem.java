/*
 * List item that reuses the base layout unchanged and only adds a setter for the image resource
 * id.
 */
package com.lge.camera.gl.component.list;

import android.content.Context;

public class QuadMicItem extends ListItemBase {

    /**
     * The context argument is not kept.
     */
    public QuadMicItem(int[] lcdSize, int topMargin, int startMargin,
                       int endMargin, int width, int height, int verticalGap,
                       int horizontlaGap, int menuBottomMargin, boolean isRTL,
                       int itemCntPerRow, Context context) {
        super(lcdSize, topMargin, startMargin, endMargin, width, height,
                verticalGap, horizontlaGap, menuBottomMargin, isRTL, itemCntPerRow);
    }
    public void setImageResId(int id) {
        mImageResId = id;
    }

    /**
     * Private helper that returns the string resource for an id from the given context.
     */
    private String getString(Context context, int id) {
        return context.getString(id);
    }
}
