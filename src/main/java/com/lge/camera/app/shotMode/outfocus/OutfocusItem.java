/*
 * Builds one entry of a grid list for the outfocus shot mode from a numeric type and a string
 * entry key. The second constructor sets the item's margins, then looks up its title, thumbnail
 * and selected-state drawables, color resource, accessibility text, real-time flag and a short tag
 * string. Type 0 goes through setLightingResource, type 1 through setBackgroundResource and type 3
 * through setEffectResource; any other type gets only the default color. Order matters: layout
 * fields must be set before getBaseMargin reads them, and setResource must run before the
 * description is passed on.
 */
package com.lge.camera.app.shotMode.outfocus;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.gl.component.list.ListItemBase;

/**
 * Fields below start as -1, false, empty or null and keep those values for any entry that the
 * lookup switches do not match.
 */
public class OutfocusItem extends ListItemBase {

    private int mType = -1;
    /**
     * Holds a color resource id, not a color value; the second constructor replaces -1 with
     * outfocus_light_1 before any type-specific override.
     */
    private int mColor = -1;
    /**
     * Set true only by the lookup: four lighting keys and every type 3 item.
     */
    private boolean mIsRealTime = false;
    /**
     * Short tag string per entry; stays empty for unmatched keys, the empty lighting key and
     * background key "0".
     */
    private String mLdb = "";
    /**
     * Two alternate descriptions, filled only for effect keys "4" and "5"; while null,
     * setContentDesc(int) does nothing.
     */
    private String[] mContentDescArr = null;

    /**
     * Passes layout straight to the superclass and loads no resources, so type and color stay -1,
     * the tag stays empty and the item is not real-time.
     */
    public OutfocusItem(int[] lcdSize, int topMargin, int startMargin, int endMargin,
                        int width, int height, int vGap, int hGap, int mbMargin,
                        boolean isRTL, int itemCntPerRow) {
        super(lcdSize, topMargin, startMargin, endMargin, width, height, vGap, hGap, mbMargin, isRTL, itemCntPerRow);
    }

    /**
     * Assigns the inherited layout fields directly rather than delegating to the eleven-argument
     * superclass constructor, so it can shift the margins by getBaseMargin before the resource
     * lookup runs.
     */
    public OutfocusItem(int[] lcdSize, int topMargin, int startMargin, int endMargin,
                        int width, int height, int vGap, int hGap, int mbMargin, boolean isRTL,
                        int itemCntPerRow, Context context, int type, String entry) {
        this.mEntry = entry;
        this.mType = type;
        this.mLcdSize = lcdSize;
        this.mTopMargin = topMargin;
        this.mWidth = width;
        this.mHeight = height;

        // getBaseMargin() reads mHorizontalGap, so hGap is assigned before it is called. Keep
        // this in mind when reordering the assignments below.
        this.mHorizontalGap = hGap;
        // getBaseMargin also reads mType, mEntry, mLcdSize and mWidth, which is why they are
        // assigned above this call.
        int marginOffset = getBaseMargin();
        // Left-to-right adds the offset to the given start margin; right-to-left keeps startMargin
        // and uses the offset alone as the end margin, dropping the endMargin argument. Example:
        // startMargin 30 with offset 440 gives a start margin of 470 left-to-right.
        if (!isRTL) {
            this.mStartMargin = startMargin + marginOffset;
            this.mEndMargin = endMargin;
        } else {
            this.mStartMargin = startMargin;
            this.mEndMargin = marginOffset;
        }

        this.mVerticalGap = vGap;
        this.mHorizontalGap = hGap;
        this.mMenuBottomMargin = mbMargin;
        this.mIsRTL = isRTL;
        this.mItemCntPerRow = itemCntPerRow;
        // Must come after the mType and mEntry assignments, since the lookup switches on both.
        setResource(context);
        // mContentDesc holds a String here, so this resolves to the inherited String overload of
        // setContentDesc, not the int overload below.
        setContentDesc(mContentDesc);
    }

    /**
     * Background items other than "bg" get hGap plus half the width; every other item is offset by
     * half of mLcdSize[1] less half the width. Example: lcdSize[1] 1080 and width 200 give 540 -
     * 100 = 440; a type 1 item with hGap 20 gets 20 + 100 = 120. Integer division drops odd
     * halves.
     */
    private int getBaseMargin() {
        int marginOffset;
        if (this.mType == 1 && !"bg".equals(mEntry)) {
            marginOffset = mHorizontalGap + this.mWidth/2;
        } else {
            marginOffset = this.mLcdSize[1]/2 - this.mWidth/2;
        }
        return marginOffset;
    }

    private void setResource(Context context) {
        // Default color for every type; only background keys "1" to "6" replace it.
        mColor = R.color.outfocus_light_1;
        // Types other than 0, 1 and 3 match no case and get no title, images or description from
        // this lookup.
        switch (this.mType) {
            case 0:
                setLightingResource(context);
                // Copies the title set by the helper so the description matches it; for an
                // unmatched key this copies whatever mEntryValue already held.
                mContentDesc = mEntryValue;
                break;
            case 1:
                // The background helper sets mContentDesc itself, because only its "bg" key sets a
                // title to copy.
                setBackgroundResource(context);
                break;
            case 3:
                setEffectResource(context);
                mContentDesc = mEntryValue;
                break;
        }
    }

    private void setLightingResource(Context context) {
        // Switching on a String throws NullPointerException if mEntry is null; an unknown key
        // leaves every field unchanged.
        switch (mEntry) {
            // The empty key is the no-light option: it has a title and images but no tag, and
            // stays not real-time.
            case "":
                mEntryValue = getString(context, R.string.camera_list_item_original);
                mImageResId = R.drawable.outfocus_light_none;
                mSelectedImgId = R.drawable.btn_selfie_beauty_undo_pressed;
                break;
            case "natural":
                mEntryValue = getString(context, R.string.outfocus_natural_light);
                mImageResId = R.drawable.outfocus_light1;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_light_01_selected;
                mIsRealTime = true;
                mLdb = "light_natural";
                break;
            case "studio":
                mEntryValue = getString(context, R.string.softbox_light);
                mImageResId = R.drawable.outfocus_light2;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_light_02_selected;
                mIsRealTime = true;
                mLdb = "light_softbox";
                break;
            case "contour":
                mEntryValue = getString(context, R.string.contour_light);
                mImageResId = R.drawable.outfocus_light3;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_light_03_selected;
                mIsRealTime = true;
                mLdb = "light_contour";
                break;
            // Both stage keys leave mIsRealTime false, unlike the other named lights.
            case "stage":
                mEntryValue = getString(context, R.string.stage_light);
                mImageResId = R.drawable.outfocus_light4;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_light_04_selected;
                mLdb = "light_stage";
                break;
            case "stagemono":
                mEntryValue = getString(context, R.string.stage_light_mono);
                mImageResId = R.drawable.outfocus_light5;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_light_05_selected;
                mLdb = "light_stage_mono";
                break;
            case "3d_light":
                mEntryValue = getString(context, R.string.spotlight);
                mImageResId = R.drawable.outfocus_light_3d;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_light_07_selected;
                mIsRealTime = true;
                mLdb = "light_spotlight";
                break;
        }
    }

    private void setBackgroundResource(Context context) {
        switch (mEntry) {
            // Key "0" is the no-background option: it keeps the default color and has no tag or
            // title.
            case "0":
                mImageResId = R.drawable.portrait_thumbnail_none;
                mSelectedImgId = R.drawable.btn_portrait_thumbnail_none_presssed;
                mContentDesc = getString(context, R.string.camera_list_item_original);
                break;
            case "1":
                mImageResId = R.drawable.outfocus_background1;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_color_01_selected;
                mColor = R.color.outfocus_color_1;
                mContentDesc = getString(context, R.string.WP_PINK_NORMAL);
                mLdb = "bg_pink";
                break;
            case "2":
                mImageResId = R.drawable.outfocus_background2;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_color_02_selected;
                mColor = R.color.outfocus_color_2;
                mContentDesc = getString(context, R.string.color_red);
                mLdb = "bg_red";
                break;
            case "3":
                mImageResId = R.drawable.outfocus_background3;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_color_03_selected;
                mColor = R.color.outfocus_color_3;
                mContentDesc = getString(context, R.string.cine_filter_tag_yellow);
                mLdb = "bg_yellow";
                break;
            case "4":
                mImageResId = R.drawable.outfocus_background4;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_color_04_selected;
                mColor = R.color.outfocus_color_4;
                mContentDesc = getString(context, R.string.color_black);
                mLdb = "bg_black";
                break;
            case "5":
                mImageResId = R.drawable.outfocus_background5;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_color_05_selected;
                mColor = R.color.outfocus_color_5;
                mContentDesc = getString(context, R.string.color_green);
                mLdb = "bg_green";
                break;
            case "6":
                mImageResId = R.drawable.outfocus_background6;
                mSelectedImgId = R.drawable.img_portrait_thumbnail_color_06_selected;
                mColor = R.color.outfocus_color_6;
                mContentDesc = getString(context, R.string.color_blue);
                mLdb = "bg_blue";
                break;
            // Only "bg" sets a title here; it is also the one background key that getBaseMargin
            // positions the same way as the other types.
            case "bg":
                mImageResId = R.drawable.outfocus_background_select;
                mSelectedImgId = R.drawable.btn_filter_effect_backdrop_selected;
                mEntryValue = getString(context, R.string.outfocus_background);
                mContentDesc = getString(context, R.string.outfocus_background);
                mLdb = "bg_storyshot";
                break;
        }
    }

    private void setEffectResource(Context context) {
        // Set before the switch, so every type 3 item is real-time, even one whose key matches no
        // case.
        mIsRealTime = true;
        switch (mEntry) {
            case "0":
                mEntryValue = getString(context, R.string.outfocus_blur);
                mImageResId = R.drawable.outfocus_effect1;
                mSelectedImgId = R.drawable.btn_filter_effect_basic_selected;
                mLdb = "blur";
                break;
            case "1":
                mEntryValue = getString(context, R.string.color_focus);
                mImageResId = R.drawable.outfocus_effect2;
                mSelectedImgId = R.drawable.btn_filter_effect_colorfocus_selected;
                mLdb = "effect_color_focus";
                break;
            case "2":
                mEntryValue = getString(context, R.string.outfocus_effect_panning);
                mImageResId = R.drawable.outfocus_effect3;
                mSelectedImgId = R.drawable.btn_filter_effect_panning_selected;
                mLdb = "effect_panning";
                break;
            case "3":
                mEntryValue = getString(context, R.string.zoom);
                mImageResId = R.drawable.outfocus_effect4;
                mSelectedImgId = R.drawable.btn_filter_effect_zoom_selected;
                mLdb = "effect_zoom";
                break;
            case "4":
                mEntryValue = getString(context, R.string.cartoon_bg);
                mImageResId = R.drawable.btn_filter_effect_cartoon_normal;
                mSelectedImgId = R.drawable.btn_filter_effect_cartoon_selected;
                mLdb = "effect_cartoon";
                // Gives setContentDesc(int) two choices: index 0 the background text, index 1 the
                // person text.
                mContentDescArr = new String[]{
                        getString(context, R.string.cartoon_bg),
                        getString(context, R.string.cartoon_person)};
                break;
            case "5":
                mEntryValue = getString(context, R.string.sketch_bg);
                mImageResId = R.drawable.btn_filter_effect_sketch_normal;
                mSelectedImgId = R.drawable.btn_filter_effect_sketch_selected;
                mLdb = "effect_sketch";
                mContentDescArr = new String[]{
                        getString(context, R.string.sketch_bg),
                        getString(context, R.string.sketch_person)};
                break;
            case "100":
                mEntryValue = getString(context, R.string.three_d_photo_effect);
                mImageResId = R.drawable.outfocus_3d_photo;
                mSelectedImgId = R.drawable.btn_filter_effect_3d_tilting_selected;
                mLdb = "3d_photo";
                break;
        }
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mEntryValue;
    }

    /**
     * Returns a color resource id, not an ARGB value; it is -1 only for items built by the
     * layout-only constructor.
     */
    public int getColor() {
        return mColor;
    }

    public boolean isRealTime() {
        return mIsRealTime;
    }

    private String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Never returns null: a missing description becomes an empty string.
     */
    public String getDescription() {
        return (mContentDesc == null) ? "" : mContentDesc;
    }

    /**
     * Empty for items with no tag, which covers both the none options and unmatched keys.
     */
    public String getLDBString() {
        return mLdb;
    }

    /**
     * Does nothing unless the item is effect key "4" or "5"; there index must be 0 or 1, or the
     * array access throws ArrayIndexOutOfBoundsException. The chosen string goes to the inherited
     * String overload.
     */
    public void setContentDesc(int index) {
        if (mContentDescArr == null) {
            return;
        }
        setContentDesc(mContentDescArr[index]);
    }
}
