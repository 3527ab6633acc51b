package com.lge.camera.gl.component.list;

import android.content.Context;

import com.lge.camera.ui.manual.graphy.GraphyItem;

/**
 * Links a list cell to the GraphyItem behind it; the list reads its resource id, context and
 * category prefix when building thumbnails and descriptions.
 */
public class GraphyListItem extends ListItemBase {
    private GraphyItem mGraphyItem;

    public GraphyListItem(int[] myPosition, int index, int entryId, int entryValue, int formatValue, int resetIndex, int exclusiveIndex, int checkIndex, int initIndex, boolean isCheck, int depthIndex, Context context, GraphyItem item) {
        super(myPosition, index, entryId, entryValue, formatValue, resetIndex, exclusiveIndex, checkIndex, initIndex, isCheck, depthIndex);
        this.mGraphyItem = item;
    }

    public GraphyItem getGraphyRawItem() {
        return this.mGraphyItem;
    }

    /**
     * The title is mEntryValue as the base item holds it.
     */
    public String getTitle() {
        return this.mEntryValue;
    }

    private String getString(Context ctx, int resId) {
        return ctx.getString(resId);
    }

    /**
     * A null content description becomes an empty string, so callers never get null.
     */
    public String getDescription() {
        if (this.mContentDesc == null) {
            return "";
        }
        return this.mContentDesc;
    }
}
