/*
 * Provides one display layout's top margins, notch and navigation bar heights, command button
 * height and preview and video ratios by overriding RatioCalculator. Every pixel value still comes
 * from the inherited getSizeByPercentage, so it scales with the long side of the real display. The
 * top margin reuses the base class cache fields, and the preview bottom ratio adds one cache of
 * its own. resetValues clears both kinds of cache.
 */
package com.lge.camera.util.gui;

import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.Utils;

public class RatioCalcFullVisionTIME extends RatioCalculator {

    /**
     * Holds the computed bottom ratio, with -1 meaning not yet computed. It is filled only on
     * hole-in-display models, by getPreviewBottomMarginRatio.
     */
    public float mPreviewBottomRatio4x3 = -1.0f;

    public RatioCalcFullVisionTIME(RatioCalcInf inf) {
        super(inf);
    }

    @Override
    public void resetValues() {
        // Calling super is required. getNavibarHeight and the 4:3 and 1:1 top margins here share
        // the base fields, and they would keep stale values if only the local field were reset.
        super.resetValues();

        mPreviewBottomRatio4x3 = -1.0f;
    }

    @Override
    public int getLongLCDModelTopMargin(int lcdWidth, int lcdHeight, int deviceRotate) {
        // If one side is 0 the float division gives Infinity, which takes the first branch. If
        // both sides are 0 it gives NaN, where every comparison fails and the 1:1 branch runs.
        float modelRatio = (float) Math.max(lcdWidth, lcdHeight) / Math.min(lcdWidth, lcdHeight);
        int result = 0;
        //1. AR over 18:9 : need guide bar enough to cover notch.
        if (modelRatio > 2.05f) {
            if (ConfigurationUtil.isFullVisionUsingNotchArea()) {
                result = 0;
            } else {
                result = getNotchDisplayHeight();
            }

        //2. ARs over equal 18:9, below 18:9+
        } else if (modelRatio >= 2.0f) {
            result = getNotchDisplayHeight();

        //2-2. ARs over equal 16:9, below 18:9
        //Center a 16:9 area on the LCD
        } else if (modelRatio >= 1.7f) {
            int[] sizes = Utils.getLCDsize(mInf.getActCtx(), true);
            // For example, sizes {2460, 1080} give 1080*16/9 = 1920 and a margin of (2460-1920)/2
            // = 270.
            int height = (int) (sizes[1] * 16.0f / 9.0f);
            result = (sizes[0] - height) / 2;
        //3. ARs over equal 1.2, below 16:9 (4:3)
        } else if (modelRatio >= 1.2f) {
            // This branch uses the same formula as the top part of getPreviewBottomMarginRatio, so
            // the computed bottom ratio matches this margin.
            if (mLongLCDModelTopMargin_4x3 == -1) {
                mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true,
                        0.0533f) + getNotchDisplayHeight();
            }
            result = mLongLCDModelTopMargin_4x3;

        //4. ARs below 1.2 (1:1)
        } else {
            if (mLongLCDModelTopMargin_1x1 == -1) {
                mLongLCDModelTopMargin_1x1 = getSizeByPercentage(true,
                        0.1756f);
            }
            result = mLongLCDModelTopMargin_1x1;
        }

        // deviceRotate is added as raw pixels; getQuickButtonWidth passes 0.
        return result + deviceRotate;
    }

    @Override
    public int getNotchDisplayHeight() {
        if (ModelProperties.isHoleInDisplayModel()) {
            // For example, 0.04 of a 2460 px long side rounds to 98 px.
            return getSizeByPercentage(true, 0.04f);
        }
        return getSizeByPercentage(true, 0.0317f);
    }

    @Override
    protected int getCommandButtonHeight(int baseMargin) {
        // Unlike the base version, this has no tablet or LCD-type branch, and baseMargin is
        // counted once.
        return getSizeByPercentage(true, CMD_BTN_HEIGHT_FULLVISION_LONG_TIME) + baseMargin;
    }

    @Override
    public int getNavibarHeight() {
        if (mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT == -1) {
            mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT = getSizeByPercentage(true, NAVI_HEIGHT_FULLVISION_LONG_TIME);
        }
        return mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT;
    }

    @Override
    public float getPreviewBottomMarginRatio() {
        if (ModelProperties.isHoleInDisplayModel()) {
            if (mPreviewBottomRatio4x3 == -1.0f) {
                int[] sizes = Utils.getLCDsize(mInf.getActCtx(), true);
                // Trace for sizes {2460, 1080}: the preview is round(1079.99...*1.33333) = 1440,
                // the top is 131+98, the bottom is 2460-1669 = 791, and the ratio is about 0.3215.
                int previewHeight = Math.round(sizes[1] * 1.33333f);
                int bottomHeight = sizes[0] - (getSizeByPercentage(true,
                        0.0533f) + getNotchDisplayHeight() + previewHeight);
                mPreviewBottomRatio4x3 = (float) bottomHeight / sizes[0];
            }

            return mPreviewBottomRatio4x3;
        } else {
            // Models without a hole get the same fixed value the base class returns for LCD type
            // 6.
            return 0.32967f;
        }
    }

    @Override
    public float getQuadMicBtnRecBottomRatio() {
        // This and the fixed ratios below equal the base class's LCD type 6 values, but here they
        // are returned whatever getLCDType reports.
        return 0.20301999f;
    }

    @Override
    public float getSlomoGuideTextBottomRatio() {
        return 0.34702f;
    }

    @Override
    public float getStickerVideoAngleBtnRecRatio() {
        return 0.18702f;
    }

    @Override
    public float getVideoAngleBtnRecRatio() {
        return 0.21302f;
    }

    @Override
    public float getVideoRecBgHeightRatios() {
        return 0.21002f;
    }

    @Override
    public float getVideoRecBgHeightWheelRatio() {
        return 0.269835f;
    }
}
