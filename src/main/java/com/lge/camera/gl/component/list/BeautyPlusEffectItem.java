/*
 * Describes one beauty effect entry in a GL-drawn list. The constructor fills the inherited layout
 * fields, then maps the effect type number to a localized label and a pair of normal and pressed
 * icons. It also looks up an English name from a string array by the same number. The label
 * doubles as the content description, and the English name is what getTitle returns.
 */
package com.lge.camera.gl.component.list;

import android.content.Context;

import com.lge.camera.R;

public class BeautyPlusEffectItem extends ListItemBase {
    private int mEffectType = -1;
    private int mTextTextureHandle;

    /**
     * Sets the layout fields directly rather than passing them to a superclass constructor;
     * arrayIndex becomes the effect type that picks the resources below.
     */
    public BeautyPlusEffectItem(int[] lcdSize, int top, int normalMargin,
            int start, int width, int height, int hGap, int vGap, int bottom,
            boolean isRTL, int cnt, Context context, int arrayIndex) {

        mLcdSize = lcdSize;
        mTopMargin = top;
        // Margins are mirrored by direction. With RTL, start goes to the start margin and
        // normalMargin to the end margin; without RTL they swap, so start=40 and normalMargin=12
        // give start 12 and end 40.
        if (isRTL) {
            mStartMargin = start;
            mEndMargin = 0 + normalMargin;
        } else {
            mStartMargin = 0 + normalMargin;
            mEndMargin = start;
        }
        mWidth = width;
        mHeight = height;
        mVerticalGap = hGap;
        mHorizontalGap = vGap;
        mMenuBottomMargin = bottom;
        mIsRTL = isRTL;
        mItemCntPerRow = cnt;
        mEffectType = arrayIndex;
        // setResource has to run first, because it is what assigns the mContentDesc read on this
        // line.
        setResource(context);
        setContentDesc(mContentDesc);
    }

    private void setResource(Context context) {
        // Types 2 through 10 each set a label and an icon pair. Any other value sets none of them
        // here, so the fields keep what they already held. Type 10 reuses the skin tone icons
        // under the strength label.
        switch (mEffectType) {
        case 2:
            mEntry = getString(context, R.string.beautyplus_makeup_effect_lighten_skin);
            mImageResId = R.drawable.btn_selfie_beauty_tone_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_tone_pressed;
            break;
        case 3:
            mEntry = getString(context, R.string.beautyplus_makeup_effect_bigger_eyes);
            mImageResId = R.drawable.btn_selfie_beauty_eyes_size_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_eyes_size_pressed;
            break;
        case 4:
            mEntry = getString(context, R.string.beautyplus_makeup_effect_slender);
            mImageResId = R.drawable.btn_selfie_beauty_slender_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_slender_pressed;
            break;
        case 5:
            mEntry = getString(context, R.string.beautyplus_makeup_effect_blush);
            mImageResId = R.drawable.btn_selfie_beauty_blush_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_blush_pressed;
            break;
        case 6:
            mEntry = getString(context, R.string.beautyplus_makeup_effect_eye_shadow);
            mImageResId = R.drawable.btn_selfie_beauty_eye_shadow_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_eye_shadow_pressed;
            break;
        case 7:
            mEntry = getString(context, R.string.beautyplus_makeup_effect_eyelashes);
            mImageResId = R.drawable.btn_selfie_beauty_eyelash_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_eyelash_pressed;
            break;
        case 8:
            mEntry = getString(context, R.string.beautyplus_makeup_effect_eyeliner);
            mImageResId = R.drawable.btn_selfie_beauty_eye_liner_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_eye_liner_pressed;
            break;
        case 9:
            mEntry = getString(context, R.string.beautyplus_makeup_effect_lips);
            mImageResId = R.drawable.btn_selfie_beauty_lip_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_lip_pressed;
            break;
        case 10:
            mEntry = getString(context, R.string.strength);
            mImageResId = R.drawable.btn_selfie_beauty_tone_normal;
            mSelectedImgId = R.drawable.btn_selfie_beauty_tone_pressed;
            break;
        }
        // The English name is looked up for every type, including types that no case above
        // handles.
        mEntryValue = getEffectNameEnglish(context, mEffectType);
        mContentDesc = mEntry;
    }

    /**
     * Indexes beauty_plus_effect_list directly by effect type, so index 3 returns its fourth
     * entry. An index at or past the array length returns null, and the index must not be
     * negative.
     */
    public String getEffectNameEnglish(Context context, int index) {
        String effectName = null;
        String[] effects = context.getResources().getStringArray(
                R.array.beauty_plus_effect_list);
        if (effects != null && effects.length > index) {
            effectName = effects[index];
        }
        return effectName;
    }

    public int getEffectType() {
        return mEffectType;
    }

    public String getTitle() {
        return mEntryValue;
    }

    private String getString(Context context, int stringId) {
        return context.getString(stringId);
    }

    /**
     * Falls back to an empty string, so callers never receive null.
     */
    public String getDescription() {
        if (mContentDesc == null)
            return "";
        return mContentDesc;
    }

    /**
     * Only stores the label texture handle; this class neither creates nor releases the texture.
     */
    public void setTextTextureHandle(int handle) {
        mTextTextureHandle = handle;
    }

    public int getTextTextureHandle() {
        return mTextTextureHandle;
    }
}
