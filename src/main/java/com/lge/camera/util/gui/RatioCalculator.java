/*
 * Turns display metrics into pixel sizes, margins and layout ratios for the camera UI. Nearly
 * every size is a fraction of the real display's long side (portrait) or short side, and
 * getSizeByPercentage rounds it to pixels using metrics cached by initDisplay or queried fresh
 * when none are loaded. Top margins depend on the requested aspect ratio and
 * ModelProperties.getLCDType. Several results are cached in public fields, with -1 (or 1 for the
 * quick button width) meaning not computed, until resetValues or release clears them. Subclasses
 * override the notch, navigation bar, command button and fixed ratio getters that the shared
 * methods dispatch to.
 */
package com.lge.camera.util.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;

/**
 * RatioCalculator contains functions for getting display properties and layout sizes.
 */
public class RatioCalculator {
    /**
     * Real metrics describe the full display without subtracting system decorations. Both fields
     * are volatile so readers see what initDisplay last stored, and they are null until
     * initDisplay runs and after release.
     */
    protected volatile DisplayMetrics mWindowRealMetrics = null;
    protected volatile DisplayMetrics mWindowMetrics = null;
    /**
     * Set false during initDisplay and after release; while false, the metric getters query the
     * display directly.
     */
    protected volatile boolean mDisplayValuesLoaded = false;
    /**
     * A value of 1 means not computed. A computed result of exactly 1, such as the failure value
     * of getSizeByPercentage, is therefore recomputed on the next call.
     */
    public int mQuickButtonWidth = 1;
    /**
     * These are -1 until computed. Several branches of getLongLCDModelTopMargin share the 4:3
     * cache, and they use the same formula for a given LCD type, so the shared value stays
     * consistent.
     */
    public int mLongLCDModelTopMargin_4x3 = -1;
    public int mLongLCDModelTopMargin_1x1 = -1;
    /**
     * These cache getNavibarHeightOnly and getNavibarHeight separately, with -1 meaning unset.
     */
    public int mNAVIBAR_HEIGHT = -1;
    public int mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT = -1;
    /**
     * Every sizing call dereferences mInf.getActCtx(), so this must be set through the constructor
     * or updateInf before any size is requested.
     */
    public RatioCalcInf mInf = null;

    /**
     * Fractions of the long side used for navigation bar heights.
     */
    protected static final float NAVI_HEIGHT_FULLVISION_LONG = 0.0626f;
    protected static final float NAVI_HEIGHT_FULLVISION_LONG_TIME = 0.09094f;

    /**
     * Fractions of the long side used for command button heights; the tablet value is paired with
     * a doubled baseMargin.
     */
    protected static final float CMD_BTN_HEIGHT_RATIO_FOR_TABLET = 0.133f;

    protected static final float CMD_BTN_HEIGHT_RATIO = 0.132f;
    protected static final float CMD_BTN_DOWN_HEIGHT_RATIO_FULLVISION_LONG = 0.117f;
    protected static final float CMD_BTN_HEIGHT_FULLVISION_LONG_RATIO = 0.132f;
    protected static final float CMD_BTN_HEIGHT_FULLVISION_LONG3_RATIO = 0.132f;
    protected static final float CMD_BTN_DOWN_HEIGHT_RATIO_FULLVISION_TIME = 0.117f;
    protected static final float CMD_BTN_HEIGHT_FULLVISION_LONG_TIME = 0.132f;

    /**
     * Constructor of RatioCalculator.
     * @param inf interface of RatioCalcInf.
     */
    public RatioCalculator(RatioCalcInf inf) {
        // No metrics are loaded here; until initDisplay runs, every metric lookup queries the
        // display.
        mInf = inf;
    }

    /**
     * update RatioCalcInf.
     * @param inf interface of RatioCalcInf.
     * @return a RatioCalculator.
     */
    public RatioCalculator updateInf(RatioCalcInf inf) {
        // Cached sizes and metrics are kept, so call resetValues or initDisplay if the new context
        // has a different display. Returning this allows chaining.
        mInf = inf;
        return this;
    }

    /**
     * initial display information.
     **/
    public void initDisplay() {
        CamLog.i("CameraApp", "initDisplay - s");
        // The flag goes false first so concurrent getters fall back to fresh queries while the
        // fields are replaced. It becomes true only after both fields are assigned.
        mDisplayValuesLoaded = false;
        Display display = ((WindowManager) mInf.getActCtx().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics dmReal = new DisplayMetrics();
        // getMetrics may exclude system decorations, while getRealMetrics reports the full display
        // size.
        display.getMetrics(dm);
        display.getRealMetrics(dmReal);

        mWindowRealMetrics = dmReal;
        mWindowMetrics = dm;

        mDisplayValuesLoaded = true;
        CamLog.i("CameraApp", "initDisplay - e");
    }

    /**
     * reset the values of display infomation.
     **/
    public void resetValues() {
        // Restoring the sentinels forces each getter to recompute on its next call; the metrics
        // themselves are kept, and only release drops them.
        mQuickButtonWidth            = 1;
        mLongLCDModelTopMargin_1x1   = -1;
        mLongLCDModelTopMargin_4x3   = -1;
        mNAVIBAR_HEIGHT                       = -1;
        mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT    = -1;
    }

    /**
     * Set display information to null or zero.
     **/
    public void release() {
        resetValues();
        mWindowRealMetrics = null;
        mWindowMetrics = null;
        mDisplayValuesLoaded = false;
    }

    /**
     * get real dispay metrics from window service field.
     * @param ctx context for get window service field.
     * @return DisplayMetrics
     **/
    public DisplayMetrics getWindowRealMetrics(Context ctx) {
        // The volatile field is read once into a local, so the null check and the return see the
        // same object.
        DisplayMetrics loaded = mWindowRealMetrics;
        if (!mDisplayValuesLoaded || loaded == null) {
            DisplayMetrics dm = new DisplayMetrics();

            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            // The fallback result is not stored, so each call repeats the query until initDisplay
            // runs.
            return dm;
        } else {
            return loaded;
        }
    }

    /**
     * get display metrics from window service field.
     * @param ctx context for get window service field.
     * @return DisplayMetrics
     **/
    public DisplayMetrics getWindowMetrics(Context ctx) {
        DisplayMetrics loaded = mWindowMetrics;
        if (!mDisplayValuesLoaded || loaded == null) {
            DisplayMetrics dm = new DisplayMetrics();

            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            return dm;
        } else {
            return loaded;
        }
    }

    /**
     * get float position value for using OpenGL.
     * @param isPort boolean value for portrait or landscape.
     * @param value value to scale by the region.
     * @param region Position value for region.
     * @return calculated value
     **/
    public float getPos(boolean isPort, int value, Position region) {
        // A null region yields 1.
        if (region == null) {
            return 1;
        }
        int height = getWindowRealMetrics(mInf.getActCtx()).heightPixels;
        if (isPort) {
            // In portrait the value is scaled by region.height and divided by the real pixel
            // height; for example, 300 * 2 / 2400 = 0.25. In landscape it is multiplied by
            // region.width with no division.
            return (float) (value * region.height) / height;
        } else {
            return value * region.width;
        }
    }

    /**
     * get int size for portrait or landscape use
     * @param isPort boolean value for portrait or landscape.
     * @param sizeP size for calculate.
     * @return Portrait size value.
     **/
    public int getSizeP(boolean isPort, float sizeP) {
        return getSizeByPercentage(isPort, sizeP);
    }

    /**
     * get int size for portrait size by dp.
     * @param isPort boolean value for portrait or landscape.
     * @param size dp for convert px.
     * @return Portrait size value.
     **/
    public int getSize(boolean isPort, float size) {
        DisplayMetrics dm = getWindowRealMetrics(mInf.getActCtx());
        // dp are converted to px, expressed as a fraction of the long or short side, then
        // multiplied back by getSizeByPercentage. For example, 24 dp at density 3.0 gives 72 px,
        // then 72/2460, then 72 again. A size of 0 or less yields 1.
        int realSize = (int) (size * dm.density);
        int minScreen = Math.min(dm.widthPixels, dm.heightPixels);
        int maxScreen = Math.max(dm.widthPixels, dm.heightPixels);
        if (isPort) {
            return getSizeByPercentage(isPort, realSize / (float)maxScreen);
        } else {
            return getSizeByPercentage(isPort, realSize / (float)minScreen);
        }
    }

    /**
     * get percentage value for portrait or landscape use.
     * @param isPort boolean value for portrait(true) or landscape(false).
     * @param percentage value to calculate.
     * @return size value int type
     **/
    public int getSizeByPercentage(boolean isPort, float percentage) {
        return getSizeByPercentage(isPort, percentage, false);
    }

    /**
     * get percentage value for portrait or landscape use.
     * @param isPort boolean value for portrait(true) or landscape(false).
     * @param percentage value to calculate.
     * @param isTile boolean value for tile
     * @return size value int type
     **/
    public int getSizeByPercentage(boolean isPort, float percentage, boolean isTile) {
        // Handling float compare zero
        if (Float.compare(percentage, 0.0f) <= 0) {
            CamLog.d("CameraApp", "Percentage is out of boundary, should be bigger than 0");
            return 1;
        }

        Resources resources = mInf.getActCtx().getResources();
        if (resources == null) {
            return 1;
        }

        DisplayMetrics dm = getWindowRealMetrics(mInf.getActCtx());
        // The sides are swapped when needed so maxScreen is always the long side, whatever the
        // orientation.
        int maxScreen = dm.widthPixels;
        int minScreen = dm.heightPixels;
        if (maxScreen < minScreen) {
            maxScreen = dm.heightPixels;
            minScreen = dm.widthPixels;
        }

        // For example, 0.0533 on a 1080x2460 display gives round(131.118) = 131 in portrait and
        // round(57.564) = 58 otherwise.
        return Math.round(isPort ? maxScreen * percentage : minScreen * percentage);
    }

    /**
     * get percentage value for portrait or landscape use.
     * @param display Display to get real size.
     * @param isPort boolean value for portrait(true) or landscape(false).
     * @param percentage value to calculate.
     * @return size value int type
     **/
    public int getSizeByPercentage(Display display, boolean isPort, float percentage) {
        // Unlike the other overloads, this returns 0 for a null display, skips the fraction check
        // and reads Display.getRealSize instead of the cached metrics.
        if (display == null) {
            return 0;
        }
        Point size = new Point();
        display.getRealSize(size);
        int minScreen = Math.min(size.x, size.y);
        int maxScreen = Math.max(size.x, size.y);

        return Math.round(isPort ? maxScreen * percentage : minScreen * percentage);
    }

    /**
     * getQuickButtonWidth
     * return quick button height, which is same as the width
     * also to return topMargin in long lcd model
     */
    public int getQuickButtonWidth() {
        // The arguments 4 and 3 select the 4:3 branch of the top margin methods, so the quick
        // button size equals the 4:3 top margin.
        if (mQuickButtonWidth == 1) {
            if (ModelProperties.isTablet()) {
                mQuickButtonWidth = getSizeByPercentage(true, 0.065f);
            } else if (ModelProperties.isLongLCDModel()) {
                mQuickButtonWidth = getLongLCDModelTopMargin(4, 3, 0);
            } else {
                mQuickButtonWidth = getNormalLCDModelTopMargin(4, 3, 0);
            }
        }
        return mQuickButtonWidth;
    }

    public int getQuickButtonAreaHeight() {
        float ratio = ModelProperties.getLCDType() >= 2 ? 0.0533f : 0.056f;

        return getSizeByPercentage(true, ratio);
    }

    /**
     * setLengthSameWithQuickButtonWidth
     * @param view view
     * @param isWidth true == width
     *        false == height
     * @param setGravity unused
     */
    public void setLengthSameWithQuickButtonWidth(View view, boolean isWidth, boolean setGravity) {
        if (view == null) {
            CamLog.d("CameraApp", "context or view is null");
            return;
        }

        // The params are changed in place and then reassigned with setLayoutParams, which requests
        // a new layout.
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        if (lp == null) {
            CamLog.d("CameraApp", "LayoutParams is null");
            return;
        }

        if (isWidth) {
            lp.width = getQuickButtonWidth();
        } else {
            lp.height = getQuickButtonWidth();
        }
        view.setLayoutParams(lp);
    }

    /**
     * getLongLCDModelTopMargin
     * Same as the three argument version; isVideoMode is not used.
     */
    public int getLongLCDModelTopMargin(int width, int height, int deviceRotate, boolean isVideoMode) {
        return getLongLCDModelTopMargin(width, height, deviceRotate);
    }


    public int getLongLCDModelTopMargin(int lcdWidth, int lcdHeight, int deviceRotate) {
        // With a 0 side the ratio is Infinity, which takes the first branch; with both sides 0 it
        // is NaN and falls to the 1:1 branch.
        float modelRatio = (float) Math.max(lcdWidth, lcdHeight) / Math.min(lcdWidth, lcdHeight);

        int result = 0;
        //1. AR over 18:9 : need guide bar enough to cover notch.
        if (modelRatio > 2.05f) {
            if (ConfigurationUtil.isFullVisionUsingNotchArea()) {
                result = 0;
            } else {
                result = getNotchDisplayHeight();
            }
        }
        //2. ARs over equal 18:9, below 18:9+
        else if (modelRatio >= 2.0f) {
            // LCD types other than 2, 4, 5 and 6 leave the result at 0 in this range.
            switch (ModelProperties.getLCDType()) {
                case 2:
                    if (mLongLCDModelTopMargin_4x3 == -1) {
                        // This fills the shared 4:3 cache with the same formula the 4:3 branch
                        // uses for types 2 and above.
                        mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true, 0.0533f) + getNotchDisplayHeight();
                    }
                    result = mLongLCDModelTopMargin_4x3;
                    break;
                case 4:
                case 5:
                case 6:
                    result = getNotchDisplayHeight();
                    break;
                default:
                    break;
            }
        }
        //2-2. ARs over equal 16:9, below 18:9
        else if (modelRatio >= 1.7f) {
            switch (ModelProperties.getLCDType()) {
                case 4:
                    result = getSizeByPercentage(true, 0.0533f) + getNotchDisplayHeight();
                    break;
                case 5:
                    result = getNotchDisplayHeight() + getSizeByPercentage(true, 0.056f);
                    break;
                default:
                    // Types 2 and above other than 4 and 5 center a 16:9 area without caching. For
                    // example, sizes {2460, 1080} give (2460-1920)/2 = 270.
                    if (ModelProperties.getLCDType() >= 2) {
                        //Center a 16:9 area on the LCD
                        int[] sizes = Utils.getLCDsize(mInf.getActCtx(), true);
                        int height = (int) (sizes[1] * 16.0f / 9.0f);
                        result = (sizes[0] - height) / 2;
                    } else {
                        // For types below 2 this matches the 4:3 branch's formula, so sharing the
                        // cache is consistent.
                        if (mLongLCDModelTopMargin_4x3 == -1) {
                            mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true, 0.056f);
                        }
                        result = mLongLCDModelTopMargin_4x3;
                    }
                    break;
            }
        }
        //3. ARs over equal 1.2, below 16:9 (4:3)
        else if (modelRatio >= 1.2f) {
            if (mLongLCDModelTopMargin_4x3 == -1) {
                if (ModelProperties.getLCDType() >= 2) {
                    mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true,
                            0.0533f) + getNotchDisplayHeight();
                } else {
                    mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true,
                            0.056f);
                }
            }
            result = mLongLCDModelTopMargin_4x3;
        }
        //4. ARs below 1.2 (1:1)
        else {
            if (mLongLCDModelTopMargin_1x1 == -1) {
                // Type 5 is tested before the broader check for types 2 and above, so it gets its
                // own fraction.
                if (ModelProperties.getLCDType() == 5) {
                    mLongLCDModelTopMargin_1x1 = getSizeByPercentage(true, 0.1985f);
                } else if (ModelProperties.getLCDType() >= 2) {
                    mLongLCDModelTopMargin_1x1 = getSizeByPercentage(true, 0.1756f);
                } else {
                    //Half of the difference between a 4:3 preview and a square one
                    int[] sizes = Utils.getLCDsize(mInf.getActCtx(), true);
                    // For example, sizes[1] = 1080 gives a width of 1440, which adds (1440-1080)/2
                    // = 180 to the 4:3 margin.
                    int width = (int) (sizes[1] * 4.0f / 3.0f);

                    // This may fill the 4:3 cache as a side effect, ahead of any 4:3 request.
                    if (mLongLCDModelTopMargin_4x3 == -1) {
                        mLongLCDModelTopMargin_4x3 = getSizeByPercentage(true, 0.056f);
                    }

                    mLongLCDModelTopMargin_1x1 = mLongLCDModelTopMargin_4x3 + (width - sizes[1]) / 2;
                }
            }
            result = mLongLCDModelTopMargin_1x1;
        }

        // deviceRotate is added as a raw pixel offset.
        return result + deviceRotate;
    }

    /**
     * getNormalLCDModelTopMargin
     * Top margin for a normal LCD device.
     */
    public int getNormalLCDModelTopMargin(int width, int height, int deviceRotate) {
        // deviceRotate does not affect the result. The range 1.1 to 1.5 takes in 4:3, and anything
        // else that is not exactly square returns 0.
        float modelRatio = (float) Math.max(width, height) / Math.min(width, height);
        if (modelRatio < 1.5f && modelRatio > 1.1f) {
            if (ModelProperties.isTablet()) {
                return 0;
            } else {
                return getSizeByPercentage(true, 0.056f);
            }
        } else if (Float.compare(modelRatio, 1) == 0) {  // Only for Square
            if (ModelProperties.isTablet()) {
                return getSizeByPercentage(true, 0.1375f);
            } else {
                //Half of the difference between a 4:3 preview and a square one
                int[] sizes = Utils.getLCDsize(mInf.getActCtx(), true);
                int previewWidth = (int) (sizes[1] * 4.0f / 3.0f);
                int topMargin = 0;
                // On a non-tablet, getQuickButtonWidth computes its value with a 4:3 call, which
                // lands in a non-square branch, so this call goes no deeper.
                topMargin = getQuickButtonWidth() + (previewWidth - sizes[1]) / 2;
                return topMargin;
            }
        }
        return 0;
    }

    /**
     * NotchStatusBarHeight
     * It should be returned the value of NOTCH status bar height.
     */
    public int getNotchDisplayHeight() {
        float height = 0;
        // A device name match is checked first and overrides every LCD-type case.
        if(ModelProperties.getDeviceName().contains("meh")){
            return ModelProperties.getEHModelNotchHeight();
        }
        switch (ModelProperties.getLCDType()) {
            case 2:
                // One device name gets a slightly smaller fraction than the other type 2 models.
                if ("judyln".equals(ModelProperties.getDeviceName())) {
                    height = getSizeByPercentage(true,
                            0.0307f);
                } else {
                    height = getSizeByPercentage(true, 0.0329f);
                }
                break;
            case 3:
                height = getSizeByPercentage(true, 0.0356f);
                break;
            case 4:
                height = getSizeByPercentage(true,
                        0.04f);
                break;
            case 5:
                // Type 5 uses a fixed 150 px whatever the display resolution.
                height = 150;
                break;
            case 6:
                height = getSizeByPercentage(true,
                        0.0317f);
                break;
            default:
                break;
        }

        // Unlisted types give 0.
        return (int) height;
    }

    /**
     * getCommandButtonHeight
     */
    public int getCommandButtonHeight() {
        // By default the height includes getNavibarHeight, which subclasses may override.
        return getCommandButtonHeight(false);
    }

    public int getCommandButtonHeight(boolean onlyNaviBar) {
        return getCommandButtonHeight(onlyNaviBar ? getNavibarHeightOnly() : getNavibarHeight());
    }

    protected int getCommandButtonHeight(int baseMargin) {
        if (ModelProperties.isTablet()) {
            // Tablets add baseMargin twice; phones add it once.
            return getSizeByPercentage(true, CMD_BTN_HEIGHT_RATIO_FOR_TABLET) + baseMargin * 2;
        } else {
            switch (ModelProperties.getLCDType()) {
                case 5:
                    return getSizeByPercentage(true, 0.2649f) + baseMargin;
                default:
                    return getSizeByPercentage(true, CMD_BTN_HEIGHT_RATIO) + baseMargin;
            }
        }
    }

    /**
     * getNavibarHeight
     */
    public int getNavibarHeightOnly() {
        // This has its own cache, separate from getNavibarHeight, and does not depend on LCD type.
        if (mNAVIBAR_HEIGHT == -1) {
            mNAVIBAR_HEIGHT = getSizeByPercentage(true, NAVI_HEIGHT_FULLVISION_LONG);
        }
        return mNAVIBAR_HEIGHT;
    }

    public int getNavibarHeight() {
        if (mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT == -1) {
            switch (ModelProperties.getLCDType()) {
                case 6:
                    // Type 6 uses the larger fraction. The value is cached until resetValues.
                    mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT = getSizeByPercentage(true, NAVI_HEIGHT_FULLVISION_LONG_TIME);
                    break;
                default:
                    mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT = getSizeByPercentage(true, NAVI_HEIGHT_FULLVISION_LONG);
            }
        }
        return mBOTTOM_MARGIN_WITH_NAVIBAR_HEIGHT;
    }

    public int getCmdBtnMoveDistance(Context context){
        // getContentSize may be called twice per lookup; each content size maps to a fixed
        // fraction of the long side.
        if(RatioCalcUtil.getContentSize(context) == RatioCalcUtil.ContentSize.MIN) {
            return getSizeByPercentage(true, 0.008666664f);
        }else if(RatioCalcUtil.getContentSize(context) == RatioCalcUtil.ContentSize.MAX) {
            return getSizeByPercentage(true, 0.017333329f);
        }else {
            return getSizeByPercentage(true, 0.01083333f);
        }
    }

    public int getCommandBottomMargin(Context context) {
        // This is half the gap between the command button height and the drawable height, which
        // centers the drawable vertically. For example, (325-180)/2 = 72 with integer division;
        // the result is negative if the drawable is taller.
        return (getCommandButtonHeight() - context.getDrawable(R.drawable.shutter_gallery_normal).getIntrinsicHeight()) / 2;
    }

    public int getCommandBottomMargin(CtxInf ctx) {
        return (getCommandButtonHeight() - DP.get(ctx).getDrawable(R.drawable.shutter_gallery_normal).getIntrinsicHeight()) / 2;
    }

    public int getSizeRatioInPano(float target) {
        // target is taken relative to a reference width and rescaled to the long side. For
        // example, 288 on a long model gives 0.1, which becomes 246 on a 2460 px display.
        float width = ModelProperties.isLongLCDModel() ? 2880.0f : 2560.0f;
        float ratio = target / width;
        return getSizeByPercentage(true, ratio);
    }

    public float getRatio(String str) {
        if (str == null) {
            return 0f;
        } else {
            // A null string yields 0. A zero second element gives Infinity or NaN from float
            // division rather than an exception.
            int[] size = Utils.sizeStringToArray(str);
            return (float) size[0] / (float) size[1];
        }
    }

    public float getAngleAreaRatio() {
        return 0.061f;
    }

    public float getContentArea2Ratio() {
        return 0.0725f;
    }

    public float getContentArea3Ratio() {
        return 0.068f;
    }

    public int getNavigationBarHeight(Context context) {
        if (context != null) {
            Resources resources = context.getResources();
            // The platform dimension is looked up by name in the android package, and an id of 0
            // means it was not found. A missing id or a null context yields 0.
            int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if(resId > 0) {
                return Utils.getPx(context, resId);
            }
        }
        return 0;
    }

    public float getPreviewBottomMarginRatio(){
        // Each LCD type has a fixed fraction, and subclasses may compute their own instead.
        switch (ModelProperties.getLCDType()) {
            case 2:
                return 0.2983f;
            case 3:
                return 0.2908f;
            case 4:
                return 0.2727f;
            case 5:
                return 0.2649f;
            case 6:
                return 0.32967f;
            default:
                return 0.2773f;
        }
    }

    public float getDrumRecyclerViewRatio() {
        switch (ModelProperties.getLCDType()) {
            case 4:
                return 0.0874f;
            case 5:
                return 0.0884f;
            default:
                return 0.11f;
        }
    }

    public int getShutterGRHeight() {
        return RC.get(mInf.getActCtx()).getCommandButtonHeight();
    }

    public float getVideoRecBgHeightRatios(){
        // These type 6 values are the same ones RatioCalcFullVisionTIME returns unconditionally
        // from its overrides.
        if (ModelProperties.getLCDType() != 6) {
            return 0.18f;
        }
        return 0.21002f;
    }

    public float getVideoRecBgHeightWheelRatio() {
        if (ModelProperties.getLCDType() != 6) {
            return 0.23915f;
        }
        return 0.269835f;
    }

    public float getVideoAngleBtnRecRatio(){
        if (ModelProperties.getLCDType() != 6) {
            return 0.183f;
        }
        return 0.21302f;
    }

    public float getStickerVideoAngleBtnRecRatio(){
        if (ModelProperties.getLCDType() != 6) {
            return 0.157f;
        }
        return 0.18702f;
    }

    public float getQuadMicBtnRecBottomRatio(){
        if (ModelProperties.getLCDType() != 6) {
            return 0.173f;
        }
        return 0.20301999f;
    }
    public int getQuadMicLeftMargin(){
        return RC.get(mInf).getSizeByPercentage(false, 0.05f);
    }

    public int getGalleryLeftMargin(){
        return RC.get(mInf).getSizeP(false, 0.129f);
    }

    public float getSlomoGuideTextBottomRatio(){
        if (ModelProperties.getLCDType() != 6) {
            return 0.317f;
        }
        return 0.34702f;
    }

    /**
     * Get the current swivel attach mode.
     * @return swivel attach mode
     */
    public int getCurSwivelAttachMode() {
        // The setter stores nothing, so in this class the mode is always 0.
        return 0;
    }

    /**
     * Set the current swivel attach mode.
     * @param swivelAttachMode swivel attach mode
     */
    public void setCurSwivelAttachMode(int swivelAttachMode) {
    }

    public int getDrumHeight() {
        return 0;
    }
}
