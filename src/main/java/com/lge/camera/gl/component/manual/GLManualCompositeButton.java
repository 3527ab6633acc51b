/*
 * Builds a manual-mode panel button from three children: a background GLBtn, an animated icon and
 * a bold value text, with mType choosing the icon drawables, the animation files and the hide
 * delay. The constructor creates the children, setParent attaches or detaches them, and
 * setPosParam lays them out and then loads the icon bitmaps at a size taken from a screen
 * percentage. Press, selection and lock states all go through setTextColors, which switches the
 * value text between the accent and white colours. Icon animation calls pass straight through to
 * the icon view.
 */
package com.lge.camera.gl.component.manual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.DisplayMetrics;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBoldText;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLManualImageWithAniView;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GLManualCompositeButton extends GLViewGroup {
    private static final float ITEM_IMAGE_WIDTH = 0.07f;
    private static final int NAME_OPACITY = 130;
    private GLBtn mBgImg = null;
    private GLManualImageWithAniView mItemImage = null;
    private GLBoldText mItemValue = null;
    private int mType;
    /**
     * One-entry animation file lists; getAniJsonFile returns one of them by mType, and any type
     * without its own case gets the wb list.
     */
    private String[] mWbAniJsonFile = {"wb_left.json"};
    private String[] mFocusAniJsonFile = {"focus_left.json"};
    private String[] mEvAniJsonFile = {"ev_left.json"};
    private String[] mIsoAniJsonFile = {"iso_left.json"};
    private String[] mSsAniJsonFile = {"ss_left.json"};
    /**
     * Set by setLocked; while true, setTextColors keeps the value text in the accent colour.
     */
    private boolean mIsLocked = false;

    public GLManualCompositeButton(GLViewBaseInf inf, int type) {
        super(inf);
        this.mType = type;
        // createLayoutComp reads mType through getAniJsonFile and getAniDelayTime, so mType has to
        // be assigned before this call.
        createLayoutComp();
    }

    @Override
    public void setParent(RenderingInterface parent) {
        super.setParent(parent);
        // A null parent detaches every child; a non-null one re-adds any child that is missing.
        if (parent == null) {
            removeAllViews();
        } else {
            addViewInner();
        }
    }

    protected void createLayoutComp() {
        this.mBgImg = new GLBtn(this.mInf);
        this.mItemImage = new GLManualImageWithAniView(this.mInf, getAniJsonFile());
        this.mItemImage.setDelayHideTime(getAniDelayTime());
        this.mItemValue = new GLBoldText(this.mInf);
        // Initial text, shown until setItemValue replaces it.
        this.mItemValue.setText("3600");
        this.mItemValue.setTextAlign(Layout.Alignment.ALIGN_CENTER);
    }

    protected void addViewInner() {
        // The contains checks stop repeated setParent calls from adding the same child twice.
        if (!this.mChildren.contains(this.mBgImg)) {
            addView(this.mBgImg);
        }
        if (!this.mChildren.contains(this.mItemImage)) {
            addView(this.mItemImage);
        }
        if (!this.mChildren.contains(this.mItemValue)) {
            addView(this.mItemValue);
        }
    }

    @Override
    public void setPosParam(GLPosParam param) {
        // The base call runs first so that getPosParam() in setPosParamInner already returns the
        // new width and height.
        super.setPosParam(param);
        setPosParamInner();
    }

    protected void setPosParamInner() {
        GLPosParam localPosParam = this.mBgImg.getPosParam();
        localPosParam.setSize(getPosParam().mWidth, getPosParam().mHeight);
        this.mBgImg.setPosParam(localPosParam);
        GLPosParam posParam = this.mItemImage.getPosParam();
        // The icon is a square whose side comes from the same width percentage used in setImages
        // and getBtnImageWidth.
        int w = RC.get(this.mInf).getSizeByPercentage(false, ITEM_IMAGE_WIDTH);
        posParam.setSize(w, w);
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI);
        this.mItemImage.setPosParam(posParam);
        // The text box is as wide as the fixed sample string and as tall as the text size, and
        // sits at the bottom centre.
        w = getMeasureValueTextWidth();
        int h = (int) this.mItemValue.getTextSize();
        GLPosParam textPosParam = this.mItemValue.getPosParam();
        textPosParam.setSize(w, h);
        textPosParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        this.mItemValue.setPosParam(textPosParam);
        // Bitmaps are loaded after sizing, rendered at the same side length w as the icon's box.
        setImages();
        setRotatable(false);
    }

    public void setImages() {
        this.mBgImg.setImageSrcAndBg(R.drawable.btn_manual_panel_normal, 0, 0, 0);
        int w = RC.get(this.mInf).getSizeByPercentage(false, ITEM_IMAGE_WIDTH);
        this.mItemImage.setImageBitmap(
                getDrawable(getDrawableId(false), this.mInf.getSCInf().getActCtx(), w, w));
        this.mItemImage.setImageBitmapSelected(
                getDrawable(getDrawableId(true), this.mInf.getSCInf().getActCtx(), w, w));
        // Touches on the icon are skipped.
        this.mItemImage.setTouchSkip(true);
    }

    @Override
    public void setVisible(int value) {
        super.setVisible(value);
        // Every child is cast to GLViewBase.
        if (this.mChildren.size() > 0) {
            for (RenderingInterface item : this.mChildren) {
                ((GLViewBase) item).setVisible(value);
            }
        }
    }

    public void setItemValue(String text) {
        this.mItemValue.setText(text);
    }

    public void setItemValueTextSize(float size) {
        this.mItemValue.setTextSizePx(size);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setTextColors(pressed);
    }

    @Override
    public void setSelected(boolean selected) {
        setSelected(selected, true);
    }

    public void setSelected(boolean selected, boolean useImage) {
        super.setSelected(selected);
        // With useImage false, only the base state and the text colour change; the icon keeps its
        // current selected image.
        if (useImage) {
            this.mItemImage.setSelected(selected);
        }
        setTextColors(selected);
    }

    public void setLocked(boolean locked) {
        this.mIsLocked = locked;
        setTextColors(locked);
    }

    public void setTextColors(boolean isOn) {
        boolean isChange;
        // Any of the touched, selected or locked flags forces the accent colour whatever isOn is.
        // For example, setLocked(false) while selected still gives accent; white appears only when
        // all three flags are false and isOn is false.
        if (this.mIsTouched || this.mIsSelected || this.mIsLocked) {
            isChange = true;
        } else {
            isChange = isOn;
        }
        int textColor = this.mInf.getSCInf().getActCtx().getColor(
                isChange ? R.color.camera_accent_txt : R.color.camera_white_txt);
        this.mItemValue.setTextColor(textColor);
        requestRender();
    }

    @Override
    public void setContentsDescription(int secondAction, String description) {
        // Only the background button gets the description.
        this.mBgImg.setContentsDescription(secondAction, description);
    }

    public int getBtnWidth() {
        int nValue = getMeasureValueTextWidth();
        // The padding is added on both sides, so a text width of 180 with a padding of 20 gives
        // 220.
        int nPadding = RC.get(this.mInf).getSizeByPercentage(false, 0.019999f);
        return nValue + nPadding + nPadding;
    }

    public int getBtnImageWidth() {
        return RC.get(this.mInf).getSizeByPercentage(false, ITEM_IMAGE_WIDTH);
    }

    public int getBtnHeight() {
        // Height is the icon side plus the text size, matching the icon-above-text layout.
        return RC.get(this.mInf).getSizeByPercentage(false, ITEM_IMAGE_WIDTH)
                + ((int) this.mItemValue.getTextSize());
    }

    private int getMeasureValueTextWidth() {
        DisplayMetrics dm = Utils.getWindowRealMetrics(this.mInf.getSCInf().getActCtx());
        // A fixed sample string is measured, so the width does not change with the value actually
        // shown.
        return this.mItemValue.getMeasureTextWidth("1/4000", dm.widthPixels);
    }

    private int getDrawableId(boolean isSelected) {
        int resId;
        // Type 1 maps to the ss drawables, 2 to ev, 8 to iso and 16 to focus; every other value, 4
        // included, falls to the wb drawables.
        switch (this.mType) {
            case 1:
                resId = isSelected ? R.drawable.btn_manual_panel_ss_selected
                                   : R.drawable.btn_manual_panel_ss_normal;
                break;
            case 2:
                resId = isSelected ? R.drawable.btn_manual_panel_ev_selected
                                   : R.drawable.btn_manual_panel_ev_normal;
                break;
            case 8:
                resId = isSelected ? R.drawable.btn_manual_panel_iso_selected
                                   : R.drawable.btn_manual_panel_iso_normal;
                break;
            case 16:
                resId = isSelected ? R.drawable.btn_manual_panel_focus_selected
                                   : R.drawable.btn_manual_panel_focus_normal;
                break;
            default:
                resId = isSelected ? R.drawable.btn_manual_panel_wb_selected
                                   : R.drawable.btn_manual_panel_wb_normal;
                break;
        }
        return resId;
    }

    private String[] getAniJsonFile() {
        switch (this.mType) {
            case 1:
                return this.mSsAniJsonFile;
            case 2:
                return this.mEvAniJsonFile;
            case 8:
                return this.mIsoAniJsonFile;
            case 16:
                return this.mFocusAniJsonFile;
            default:
                return this.mWbAniJsonFile;
        }
    }

    private int getAniDelayTime() {
        switch (this.mType) {
            // Only type 4 gets 50; every other type gets 17, and the value goes to the icon's
            // setDelayHideTime.
            case 4:
                return 50;
            default:
                return 17;
        }
    }

    public Bitmap getDrawable(int iResID, Context context, int width, int height) {
        Drawable drawable = context.getDrawable(iResID);
        Bitmap bmpDrawable = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = new Canvas(bmpDrawable);
        // Bounds cover the whole bitmap, so the drawable is scaled to exactly width by height.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(bmpCanvas);
        return bmpDrawable;
    }

    public void playLottieAnimation(int mSelectedItem) {
        this.mItemImage.playLottieAnimation(mSelectedItem);
    }

    public void pauseLottieAnimationAfterPlayingOnce() {
        this.mItemImage.pauseLottieAnimationAfterPlayingOnce();
    }

    public void cancelLottieAnimation() {
        this.mItemImage.cancelLottieAnimation();
    }
}
