/*
 * Computes layout sizes for a device with a swivel second display, driven by two pieces of state.
 * mIsSwivelDisplay marks UI shown on the swivel display, and RC backs it up and restores it.
 * mAttachSwivelDisp is the attach mode from setCurSwivelAttachMode, and in mode 3
 * getSizeByPercentage measures against a fixed 1240x1080 swivel size instead of the LCD. Unlike
 * the long-display class, the navigation bar height is recomputed on every call and the preview
 * bottom ratio is a constant per state. getShutterGRHeight calls back into RC's shared calculator
 * when not on the swivel display.
 */
package com.lge.camera.util.gui;

import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class RatioCalcFullVisionSwivel extends RatioCalculator {
    public static final float CMD_BTN_START_MARGIN_SWIVEL = 0.060f;
    /**
     * Set through setSwivelDisplay, including by RC.restoreBackupValue, and read by
     * RC.backupValues.
     */
    public boolean mIsSwivelDisplay = false;
    /**
     * Starts at 0; only the value 3 changes behaviour in this class.
     */
    public int mAttachSwivelDisp = 0;

    public RatioCalcFullVisionSwivel(RatioCalcInf ratioCalcInf) {
        super(ratioCalcInf);
    }

    @Override
    public int getLongLCDModelTopMargin(int width, int height, int rotationMargin) {
        // Delegates with useSwivel false, so the 2.0 and 16:9 branches measure the main LCD.
        return getLongLCDModelTopMargin(width, height, rotationMargin, false);
    }

    /**
     * TopMargin calculation method for swivel.
     */
    @Override
    public int getLongLCDModelTopMargin(int width, int height, int rotationMargin, boolean useSwivel) {
        int topMargin = 0;
        float ratio = ((float) Math.max(width, height)) / ((float) Math.min(width, height));

        if (ratio > 2.05f) {
            if (!ConfigurationUtil.isFullVisionUsingNotchArea()) {
                topMargin = getNotchDisplayHeight();
            }
        } else if (ratio >= 2.0f) {
            topMargin = getNotchDisplayHeight();
            // Only an exact 2.0 ratio with useSwivel centers against the swivel LCD: e.g. long
            // side 2460 and width 2160 give 150.
            topMargin = Float.compare(ratio, 2.0f) == 0 && useSwivel ?
                    (Utils.getLCDsize(mInf.getActCtx(), true, useSwivel)[0] - width) / 2
                    : topMargin;
        } else if (ratio >= 1.7f) {
            int[] longSizes = Utils.getLCDsize(mInf.getActCtx(), true, useSwivel);
            int h = (int) ((longSizes[1] * 16f) / 9f);
            // Unlike the long-display class, no navigation bar is subtracted; the 16:9 preview is
            // centered, e.g. {2460, 1080} gives h 1920 and margin 270.
            topMargin = (longSizes[0] - h) / 2;
        } else if (ratio >= 1.2f) {
            // The cached value is computed with whichever attach mode is current at first use,
            // because getSizeByPercentage and getNotchDisplayHeight depend on it.
            if(mLongLCDModelTopMargin_4x3 == -1) {
                mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true, 0.0533f) + getNotchDisplayHeight();
            }
            topMargin = mLongLCDModelTopMargin_4x3;
        } else {
            if(mLongLCDModelTopMargin_1x1 == -1) {
                mLongLCDModelTopMargin_1x1 = getSizeByPercentage(true, 0.1756f);
            }
            topMargin = mLongLCDModelTopMargin_1x1;
        }

        return topMargin + rotationMargin;
    }

    /**
     * Overloaded variation for swivel. calculate length depending on swivel display size,
     * not existing display size
     */
    @Override
    public int getSizeByPercentage(boolean isWidth, float percent) {
        // Attach mode 3 switches every two-argument size lookup, including the notch and margin
        // helpers, to the swivel dimensions.
        return getSizeByPercentage(isWidth, percent, getCurSwivelAttachMode() == 3);
    }

    /**
     * Overloaded variation for swivel. calculate length depending on swivel display size,
     * not existing display size
     */
    @Override
    public int getSizeByPercentage(boolean isWidth, float percent, boolean useSwivel) {
        if( !useSwivel) {
            return super.getSizeByPercentage(isWidth, percent, useSwivel);
        }

        // A non-positive percent or missing resources yields 1 rather than 0, so callers never get
        // a zero size from the swivel path.
        if (Float.compare(percent, 0.f) <= 0) {
            CamLog.d("CameraApp", "Percentage is out of boundary, should be bigger than 0");
            return 1;
        }

        if (mInf.getActCtx().getResources() == null) {
            return 1;
        }

        int[] info = Utils.getLCDsize(mInf.getActCtx(), true, useSwivel);
        int width = info[0];
        int height = info[1];

        if (useSwivel) {
            // swivel display size
            width = 1240;
            height = 1080;
        }
        // E.g. width side at 0.0317 gives round(1240 × 0.0317) = 39.
        return Math.round(isWidth ? (width * percent) : (height * percent));
    }

    /**
     * Overloaded variation for swivel. calculate length for swivel
     * It's used to retrieve notch display height.
     * calculate length depending on swivel display size, not existing display size
     */
    @Override
    public int getNotchDisplayHeight() {
        // In attach mode 3 this is 39 px from the fixed swivel width; otherwise the base class's
        // size for 3.17 percent.
        return getSizeByPercentage(true, 0.0317f);
    }

    /**
     * COmmand header 사이즈 조정 로직
     * Adjust command header logic size
     */
    @Override
    protected int getCommandButtonHeight(int percent) {
        // On the swivel display the header takes the shutter group height and ignores the
        // argument; otherwise the argument is added as a pixel offset, e.g. mode 3 gives 250 +
        // percent.
        if (mIsSwivelDisplay) {
            return getShutterGRHeight();
        }
        return (mAttachSwivelDisp == 3 ?
                getSizeForSwivel(0.202f) : getSizeByPercentage(true, 0.102f)) + percent;
    }

    /**
     * For FullVision(Full long display - aspect ratio more than 2.0)
     * margin from LCD bottom to preview bottom
     */
    @Override
    public int getNavibarHeight() {
        // Recomputed and stored on every call with no -1 caching: 112 on the swivel display, 136
        // in attach mode 3, otherwise the width size for 0.32967 - 0.22 = 0.10967.
        if (mIsSwivelDisplay) {
            return mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT = getSizeForSwivel(0.091f);
        } else {
            if (mAttachSwivelDisp == 3) {
                return mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT = getSizeForSwivel(0.11f);
            } else {
                return mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT = getSizeByPercentage(true, getPreviewBottomMarginRatio() - 0.22f);
            }
        }
    }
    /**
     * for Commandbutton, preview 4:3 비율 하단에서부터 여백만큼을 blank 영역으로 계산
     */
    @Override
    public float getPreviewBottomMarginRatio() {
        // Attach mode 3 is checked before mIsSwivelDisplay, so it wins when both apply.
        if (getCurSwivelAttachMode() == 3) {
            return 0.43300003f;
        }
        float value = mIsSwivelDisplay ? 0.283f : 0.32967f;
        return value;
    }

    /**
     * This and the following ratio overrides return one constant for the swivel display and
     * another for the main display.
     */
    @Override
    public float getVideoRecBgHeightWheelRatio() {
        float value = mIsSwivelDisplay ? 0.2315f : 0.269835f;
        return value;
    }

    @Override
    public float getVideoRecBgHeightRatios() {
        float value = mIsSwivelDisplay ? 0.18402f : 0.21002f;
        return value;
    }

    @Override
    public float getVideoAngleBtnRecRatio() {
        float value = mIsSwivelDisplay ? 0.16602f : 0.21302f;
        return value;
    }

    @Override
    public float getQuadMicBtnRecBottomRatio() {
        float value = mIsSwivelDisplay ? 0.17802f : 0.20301999f;
        return value;
    }

    @Override
    public int getQuadMicLeftMargin() {
        int value;
        if (mIsSwivelDisplay) {
            // The explicit third argument bypasses the attach-mode check: the mic margin always
            // uses swivel sizes on the swivel display, and the gallery margin always uses main-LCD
            // sizes.
            value = getSizeByPercentage(false, 0.0754f, true);
        } else {
            value = getSizeP(false, 0.05f);
        }
        return value;
    }
    @Override
    public int getGalleryLeftMargin() {
        int value;
        if (mIsSwivelDisplay) {
            value = getSizeByPercentage(false, 0.0598f, false);
        } else {
            value = getSizeP(false, 0.129f);
        }
        return value;
    }

    @Override
    public float getSlomoGuideTextBottomRatio() {
        float value = mIsSwivelDisplay ? 0.30202f : 0.34702f;
        return value;
    }

    public void setSwivelDisplay(boolean isEnabled) {
        this.mIsSwivelDisplay = isEnabled;
    }

    /*
     * drum height, only on the swivel display
     */
    @Override
    public int getDrumHeight() {
        // 179 px on the swivel display, e.g. (int)(1240 × 0.145); 0 otherwise.
        return mIsSwivelDisplay ? getSizeForSwivel(0.145f) : 0;
    }

    @Override
    public int getShutterGRHeight() {
        // RC.get returns the existing shared calculator when one is bound and only creates one
        // from this context when none exists.
        return mIsSwivelDisplay ? getSizeForSwivel(0.28f) : RC.get(mInf.getActCtx()).getCommandButtonHeight();
    }

    // Size relative to the long side of the swivel display
    public int getSizeForSwivel(float percent) {
        int[] info = Utils.getLCDsize(mInf.getActCtx(), true, true);
        int width = info[0];
        int height = info[1];
        if (info[0] > info[1]) {
            width = info[0]; // Full LCD Width
            height = info[1];
        } else {
            width = info[1];
            height = info[0];
        }
        // The result is 1240 × percent truncated toward zero, e.g. 0.28 gives 347, whatever
        // getLCDsize returned.
        return (int) (1240 * percent);
    }

    @Override
    public int getCurSwivelAttachMode() {
        return mAttachSwivelDisp;
    }

    @Override
    public void setCurSwivelAttachMode(int attachMode) {
        CamLog.d("CameraApp", "##[SWIVEL-attach] setCurSwivelAttachMode : " + attachMode);
        // Nothing caches the mode-3 sizes except the 4:3 and 1:1 top margins, so most lookups
        // follow a new mode on their next call.
        this.mAttachSwivelDisp = attachMode;
    }

    @Override
    public float getAngleAreaRatio() {
        // In attach mode 3 all three area ratios are fixed at 0.121; otherwise the base values
        // apply.
        if (mAttachSwivelDisp == 3) {
            return 0.121f;
        }
        return super.getAngleAreaRatio();
    }

    @Override
    public float getContentArea2Ratio() {
        if (mAttachSwivelDisp == 3) {
            return 0.121f;
        }
        return super.getContentArea2Ratio();
    }

    @Override
    public float getContentArea3Ratio() {
        if (mAttachSwivelDisp == 3) {
            return 0.121f;
        }
        return super.getContentArea3Ratio();
    }

    @Override
    public float getStickerVideoAngleBtnRecRatio() {
        // Fixed regardless of swivel state or attach mode.
        return 0.18702f;
    }
}
