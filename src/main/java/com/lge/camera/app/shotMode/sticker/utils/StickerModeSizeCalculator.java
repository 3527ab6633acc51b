/*
 * Turns display dimensions into pixel sizes for sticker-mode controls by multiplying one entry of
 * Utils.getLCDsize by a fixed ratio per control. Every getter reads index 0 and queries the size
 * afresh on each call, then truncates toward zero with an int cast.
 */
package com.lge.camera.app.shotMode.sticker.utils;

import android.content.Context;

import com.lge.camera.util.Utils;

public class StickerModeSizeCalculator {

    /**
     * Indices into the array returned by Utils.getLCDsize; every getter below reads LCD_HEIGHT.
     */
    private static final int LCD_HEIGHT = 0;
    private static final int LCD_WIDTH = 1;

    /**
     * Each ratio scales the same display entry, so the control sizes keep their proportions to one
     * another across screens.
     */
    public final static float SHUTTER_FIXED_SIZE_MAGIC_NUMBER = 0.08821138f;

    public final static float TAB_LIST_FIXED_WIDTH_MAGIC_NUMBER = 0.21138212f;
    public final static float TAB_LIST_FIXED_HEIGHT_MAGIC_NUMBER = 0.034146342f; // 56/1640

    public final static float TAB_LIST_BG_FIXED_WIDTH_MAGIC_NUMBER = 0.25406504f;
    public final static float TAB_LIST_BG_FIXED_HEIGHT_MAGIC_NUMBER = 0.037880488f;

    public final static float TAB_INDICATOR_WIDTH_FIXED_MAGIC_NUMBER = 0.005691057f;
    public final static float TAB_INDICATOR_HEIGHT_FIXED_MAGIC_NUMBER = 0.01504065f; // 37/2460
    public final static float TAB_INDICATOR_PADDING_FIXED_MAGIC_NUMBER = 0.029268293f; // 72/2460

    public final static float TAB_LIST_ITEM_PADDING_INTER_MAGIC_NUMBER = 0.01300813f; // 32/2460

    public final static float LIST_CURSOR_STROKE_FIXED_SIZE_MAGIC_NUMBER = 0.0024390244f; // 4/1640

    public final static float EXPAND_BTN_WIDTH_FIXED_MAGIC_NUMBER = 0.026829269f; // 88/3280
    public final static float EXPAND_BTN_HEIGHT_FIXED_MAGIC_NUMBER = 0.018699188f; // 46/2460

    public static int getShutterSize(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * SHUTTER_FIXED_SIZE_MAGIC_NUMBER);
    }

    /**
     * Example: if the entry were 3000, the tab list width would be 3000 × 0.21138212 = 634.15,
     * cast to 634.
     */
    public static int getTabListWidth(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * TAB_LIST_FIXED_WIDTH_MAGIC_NUMBER);
    }

    public static int getTabListHeight(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * TAB_LIST_FIXED_HEIGHT_MAGIC_NUMBER);
    }

    public static int getTabListBackgroundWidth(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * TAB_LIST_BG_FIXED_WIDTH_MAGIC_NUMBER);
    }

    public static int getTabListBackgroundHeight(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * TAB_LIST_BG_FIXED_HEIGHT_MAGIC_NUMBER);
    }

    public static int getTabIndicatorWidth(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * TAB_INDICATOR_WIDTH_FIXED_MAGIC_NUMBER);
    }
    public static int getTabIndicatorHeight(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * TAB_INDICATOR_HEIGHT_FIXED_MAGIC_NUMBER);
    }

    public static int getTabIndicatorPadding(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * TAB_INDICATOR_PADDING_FIXED_MAGIC_NUMBER);
    }

    public static int getTabItemPadding(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * TAB_LIST_ITEM_PADDING_INTER_MAGIC_NUMBER);
    }

    /**
     * Truncation can make thin sizes zero: an entry of 400 gives 400 × 0.0024390244 = 0.98, which
     * casts to 0.
     */
    public static int getTabListCursorStrokeSize(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * LIST_CURSOR_STROKE_FIXED_SIZE_MAGIC_NUMBER);
    }

    public static int getExpandBtnWidth(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * EXPAND_BTN_WIDTH_FIXED_MAGIC_NUMBER);
    }

    /**
     * The expand button's width and height use different ratios but the same display entry, so
     * both scale together.
     */
    public static int getExpandBtnHeight(Context context) {
        return (int) (Utils.getLCDsize(context, true)[LCD_HEIGHT] * EXPAND_BTN_HEIGHT_FIXED_MAGIC_NUMBER);
    }
}
