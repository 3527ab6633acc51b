/*
 * Supplies layout ratios and pixel sizes for long-aspect displays by overriding the base
 * RatioCalculator. Several results are cached in fields that use -1 to mean not yet computed. The
 * computed values depend on one another: the navigation bar height comes from the preview bottom
 * ratio, that ratio comes from the LCD size and notch height, and the 16:9 top margin in turn
 * subtracts the navigation bar height. resetValues clears this class's cached ratio along with the
 * base state.
 */
package com.lge.camera.util.gui;

import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.Utils;

public class RatioCalcFullVisionLong extends RatioCalculator {

    /**
     * Cache for getPreviewBottomMarginRatio; -1 means not yet computed.
     */
    public float mPreviewBottomRatio4x3 = -1;

    public RatioCalcFullVisionLong(RatioCalcInf ratioCalcInf) {
        super(ratioCalcInf);
    }

    @Override
    public void resetValues() {
        super.resetValues();
        mPreviewBottomRatio4x3 = -1;
    }

    @Override
    public int getNotchDisplayHeight() {

        // Substring matches on the device name are checked before the exact "judyln" match, so a
        // name containing "meh" always takes the first branch.
        if (ModelProperties.getDeviceName().contains("meh")) {
            return ModelProperties.getEHModelNotchHeight();
        } else if (ModelProperties.getDeviceName().contains("mlovelm")) {
            return getSizeByPercentage(true, 0.04f);
        }
        return getSizeByPercentage(true, "judyln".equals(ModelProperties.getDeviceName())
                ? 0.0307f : 0.0329f);
    }

    @Override
    public int getLongLCDModelTopMargin(int width, int height, int rotationMargin) {
        int topMargin = 0;
        // Long side over short side, so orientation does not matter: 1440x3120 gives about 2.17,
        // 1080x1920 about 1.78, a 4:3 size 1.33 and a square 1.0.
        float ratio = ((float) Math.max(width, height)) / ((float) Math.min(width, height));

        // Above 2.05 the margin is the notch height, or 0 when the full-vision mode draws into the
        // notch area.
        if (ratio > 2.05f) {
            if (!ConfigurationUtil.isFullVisionUsingNotchArea()) {
                topMargin = getNotchDisplayHeight();

            }
        } else if (ratio >= 2.0f) {
            // Ratios from 2.0 to 2.05 share the cached 4:3 margin with the 1.2 to 1.7 range.
            if (mLongLCDModelTopMargin_4x3 == -1) {
                mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true, 0.0533f) + getNotchDisplayHeight();
            }
            topMargin = mLongLCDModelTopMargin_4x3;
        } else if (ratio >= 1.7f) {
            int[] longSizes = Utils.getLCDsize(mInf.getActCtx(), true);

            // Index 0 is used as the long side and index 1 as the short side; with {3120, 1440}, h
            // is 2560 and the margin is 3120 minus 2560 minus the navigation bar height.
            int h = (int) ((longSizes[1] * 16f) / 9f);
            topMargin = (longSizes[0] - (h + getNavibarHeight()));
        } else if (ratio >= 1.2f) {
            if (mLongLCDModelTopMargin_4x3 == -1) {
                mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true, 0.0533f) + getNotchDisplayHeight();
            }
            topMargin = mLongLCDModelTopMargin_4x3;
        } else {
            if(mLongLCDModelTopMargin_1x1 == -1) {
                mLongLCDModelTopMargin_1x1 = getSizeByPercentage(true, 0.1756f);
            }
            topMargin = mLongLCDModelTopMargin_1x1;
        }

        // rotationMargin is added in every branch, including the zero-margin case above 2.05.
        return topMargin + rotationMargin;
    }
    @Override
    public float getPreviewBottomMarginRatio() {

        if (mPreviewBottomRatio4x3 == -1) {
            int[] longSizes = Utils.getLCDsize(mInf.getActCtx(), true);

            // The 4:3 preview height is the short side times 4/3, e.g. 1440 gives 1920; the ratio
            // is the space left under the top margin, notch and preview, divided by the long side.
            int w = Math.round(longSizes[1] * 1.33333f);
            mPreviewBottomRatio4x3 = (float) (longSizes[0] - (getSizeByPercentage(true, 0.0533f) +
                    getNotchDisplayHeight() + w)) / (float) longSizes[0];
        }
        return mPreviewBottomRatio4x3;
    }
    @Override
    protected int getCommandButtonHeight(int height) {
        // Adds 10.2 percent of the width-based size to the given height.
        return height + getSizeByPercentage(true, 0.102f);
    }

    @Override
    public int getNavibarHeight() {
        // Computed once from the bottom ratio minus 0.22 and cached, so it reflects the LCD size
        // at the first call.
        if (mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT == -1) {
            mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT = getSizeByPercentage(true, getPreviewBottomMarginRatio() - 0.22f);
        }
        return mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT;
    }

    /**
     * This and the following overrides return fixed ratios for this display type, independent of
     * any cached state.
     */
    @Override
    public float getVideoRecBgHeightRatios() {
        return 0.18f;
    }

    @Override
    public float getVideoAngleBtnRecRatio() {
        return 0.201f;
    }
    @Override
    public float getSlomoGuideTextBottomRatio() {
        return 0.317f;
    }
    @Override
    public float getStickerVideoAngleBtnRecRatio() {
        return 0.157f;
    }

    @Override
    public float getVideoRecBgHeightWheelRatio() {
        return 0.23915f;
    }

    @Override
    public float getQuadMicBtnRecBottomRatio() {
        return 0.173f;
    }
}
