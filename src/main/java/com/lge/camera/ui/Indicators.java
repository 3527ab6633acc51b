/*
 * Maintains the camera's on-screen status icons, drawn as GL items: it builds an ordered list of
 * indicator ids from what the host supports, derives pixel margins from screen fractions, and
 * creates one hidden GLIndicatorItem per id. Show and hide requests enter through
 * showSceneIndicator and the set...Visibility methods, which mostly post Runnables through sendCmd
 * with numeric command keys and optional delays. Those Runnables check the state director and call
 * updateIndicator, which filters by shot mode, low light and recording state, then swaps textures
 * and fades through updateIndicatorUsingAnim before requesting a render. init must run before load
 * and the update methods, and unbind nulls the GL view so later updates fall through their null
 * checks. mIsCheeseShutterShowing is shared state: while the voice-shutter icon holds its slot,
 * timer and flash requests are ignored.
 */
package com.lge.camera.ui;

import android.content.res.Configuration;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.ai.AIMgr;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.indicator.GLIndicator;
import com.lge.camera.gl.component.indicator.GLIndicatorItem;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.AlphaAni;
import com.lge.camera.gl.utils.AniListener;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;

/**
 * Implementing HandlerRunnable.OnRemoveHandler lets the final-cut HandlerRunnable fields, built
 * with this as their handler, cancel their posted work through onRemoveRunnable.
 */
public class Indicators implements UiGLBase, GLViewBaseInf, HandlerRunnable.OnRemoveHandler {
    public final static boolean INDI_DBG = false;
    /**
     * Delay in milliseconds given to sendCmd for the automatic hide commands in
     * showSceneIndicator, so a scene icon fades 3000 ms after its last show request.
     */
    protected final static int INDI_HIDE_DURATION = 3000;
    protected final static int INDI_HIDE_SHORT_DURATION = 1500;

    /**
     * Fractions of a screen dimension, each passed as the percentage argument of RC
     * getSizeByPercentage in getMargins and initIndicatorItems to get pixel sizes.
     */
    protected final float INDICATOR_MARGIN_TOP = 0.126f;
    protected final float INDICATOR_MARGIN_TOP_DUAL_DISPLAY = 0.101f;
    protected final float INDICATOR_MARGIN_TOP_NOTCH = 0.092f;
    protected final float INDICATOR_MARGIN_TOP_TIME = 0.125f;
    protected final float INDICATOR_MARGIN_TOP_QFL = 0.03f;
    protected final float INDICATOR_PADDING_END = 0.115f;
    protected final float INDICATOR_GAP = 0.008f;
    protected final float INDICATOR_IMAGE_SIZE = 0.0306f;
    protected final float INDICATOR_SWIVEL_MARGIN_TOP = 0.9f;
    /**
     * Host interface that supplies the shot context, the setting values and the per-id support
     * check used when the list is built.
     */
    public final IndicatorsInf mInf;
    /**
     * Created in init and set to null in unbind; each method except initIndicatorItems checks it,
     * or the getGLView result, for null before use.
     */
    protected GLIndicator mGLIndi = null;
    /**
     * True from the moment the voice-shutter icon is shown until its hide starts;
     * setTimerIndicatorVisibility and setFlashIndicatorVisibility return early while it is set,
     * because that icon shares their slot.
     */
    protected boolean mIsCheeseShutterShowing = false;

    /**
     * Ordered indicator ids; the position of an id here becomes the index handed to its
     * GLIndicatorItem in initIndicatorItems.
     */
    protected ArrayList<Integer> mIndicatorIdList = new ArrayList<>();
    /**
     * Pixel values written only by getMargins and read through the getters; mQflMargin stays 0
     * unless the swivel branch with LCD type 7 or above sets it.
     */
    protected int mTopMargin = 0;
    protected int mItemSize = 0;
    protected int mQflMargin = 0;


    /**
     * Only stores the interface; no GL view exists until init runs, so update calls made before
     * init do nothing.
     */
    public Indicators(IndicatorsInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        // The GL view must exist first, because initIndicatorItems calls mGLIndi.removeAll and
        // addItem without a null check.
        mGLIndi = new GLIndicator(this);
        initIndicatorListAndLayout();
    }

    @Override
    public void load() {
        // Margins are recomputed on every load, since swivel state and shot mode, both read by
        // getMargins, may have changed since init.
        getMargins();
        setIndicatorLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void unload() {
        // Hides the items but keeps the GL view and its items, so a later load can show them
        // again.
        hideAllIndicator();
    }

    @Override
    public void unbind() {
        // The flag is cleared here; otherwise a voice-shutter icon still marked as showing would
        // keep blocking timer and flash requests after a rebind.
        mIsCheeseShutterShowing = false;
        if (mGLIndi != null) {
            mGLIndi.onUnbind();
            mGLIndi = null;
        }
    }

    @Override
    public GLViewBase getGLView() {
        // Returns null before init and after unbind; every caller in this class checks for that
        // before casting to GLIndicator.
        return mGLIndi;
    }

    public int getTopMargin() {
        return mTopMargin;
    }
    
	public int getQflMargin() {
		return mQflMargin;
	}

    public int getItemSize() {
        return mItemSize;
    }

    /**
     * Order matters: the id list must be filled before initIndicatorItems iterates it. setDegree
     * is empty in this class and receives the current orientation degree.
     */
    public void initIndicatorListAndLayout() {
        makeIndicatorList();
        getMargins();
        initIndicatorItems();
        setDegree(mInf.getSCInf().getOrientationDegree());
    }

    /**
     * Keeps the existing id list but rebuilds every item, so all indicators are hidden after a
     * configuration change until a new show request arrives.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        getMargins();
        initIndicatorItems();
        setDegree(mInf.getSCInf().getOrientationDegree());
    }

    /**
     * Clearing first makes repeated calls idempotent. Battery is always present and first; each
     * other id is appended in this fixed order only when the host reports it supported.
     */
    protected void makeIndicatorList() {
        mIndicatorIdList.clear();
        mIndicatorIdList.add(R.id.indicator_item_battery);
        if (mInf.isIndicatorSupported(R.id.indicator_item_autoframing)) {
            mIndicatorIdList.add(R.id.indicator_item_autoframing);
        }
        if (mInf.isIndicatorSupported(R.id.indicator_item_night_solution)) {
            mIndicatorIdList.add(R.id.indicator_item_night_solution);
        }
        if (mInf.isIndicatorSupported(R.id.indicator_item_cheese_shutter_or_timer)) {
            mIndicatorIdList.add(R.id.indicator_item_cheese_shutter_or_timer);
        }
        if (mInf.isIndicatorSupported(R.id.indicator_item_hdr_or_flash)) {
            mIndicatorIdList.add(R.id.indicator_item_hdr_or_flash);
        }
        if (mInf.isIndicatorSupported(R.id.indicator_item_livephoto)) {
            mIndicatorIdList.add(R.id.indicator_item_livephoto);
        }
        if (mInf.isIndicatorSupported(R.id.indicator_item_steady)) {
            mIndicatorIdList.add(R.id.indicator_item_steady);
        }
        if (mInf.isIndicatorSupported(R.id.indicator_item_raw)) {
            mIndicatorIdList.add(R.id.indicator_item_raw);
        }
        if (mInf.isIndicatorSupported(R.id.indicator_item_final_cut)) {
            mIndicatorIdList.add(R.id.indicator_item_final_cut);
        }
    }

    /**
     * Chooses the top margin by state. Swivel with LCD type 7 or above uses the notch fraction and
     * also sets the swivel margin. Other swivel cases use the time fraction. Without swivel, type
     * 1 picks the dual-display or regular fraction, types 2 and up use 0.143 in flash jumpcut mode
     * and otherwise the QFL fraction plus the quick button width, and lower types use the time
     * fraction.
     */
    public void getMargins() {
        int margin = 0;
        int qfl_margin = 0;
        // The swivel branch passes false as the first argument of getSizeByPercentage, while the
        // non-swivel branches pass true.
        if (mInf.getSCInf().isSwivelState()) {
            if (ModelProperties.getLCDType() >= 7) {
                margin = RC.get(mInf).getSizeByPercentage(false, INDICATOR_MARGIN_TOP_NOTCH, true);
                qfl_margin = RC.get(mInf).getSizeByPercentage(false, INDICATOR_SWIVEL_MARGIN_TOP, true);
            } else {
                margin = RC.get(mInf).getSizeByPercentage(false, INDICATOR_MARGIN_TOP_TIME, true);
            }
        } else {
            if (ModelProperties.getLCDType() == 1) {
                float margin_per = mInf.getSCInf().getAct().isActivityOnDualDisplay() ? INDICATOR_MARGIN_TOP_DUAL_DISPLAY : INDICATOR_MARGIN_TOP;
                margin = RC.get(mInf).getSizeByPercentage(true, margin_per);
            } else if (ModelProperties.getLCDType() >= 2) {
                // A substring check, so any shot mode name containing "mode_flash_jumpcut" takes
                // the 0.143 margin.
                if (mInf.getSCInf().getCurShotMode().contains("mode_flash_jumpcut")) {
                    margin = RC.get(mInf).getSizeByPercentage(true, 0.143f);
                } else {
                    margin = RC.get(mInf).getSizeByPercentage(true, INDICATOR_MARGIN_TOP_QFL) + RC.get(mInf).getQuickButtonWidth();
                }
            } else {
                margin = RC.get(mInf).getSizeByPercentage(true, INDICATOR_MARGIN_TOP_TIME);
            }
        }
        // Results are stored only after all branches finish. A non-swivel call therefore resets
        // mQflMargin to 0.
        mTopMargin = margin;
        mQflMargin = qfl_margin;
        mItemSize = RC.get(mInf).getSizeByPercentage(true, INDICATOR_IMAGE_SIZE, false);
    }

    /**
     * Rebuilds every item from mIndicatorIdList and converts the gap into GL units. For example, a
     * gap of 16 pixels, a bound width of 1080 and a second LCD size of 2160 give 1080 * 16 / 2160
     * = 8 as newpadding.
     */
    protected void initIndicatorItems() {
        int count = mIndicatorIdList.size();
        int padding = RC.get(mInf).getSizeByPercentage(true, INDICATOR_GAP);

        Position bound = mInf.getSCInf().getGLCtx().getScreenBound();
        int[] screenSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true, mInf.getSCInf().isSwivelState());
        float newpadding = bound.width * padding / screenSize[1];

        // Removing the old items first keeps repeated calls, such as those from
        // onConfigurationChanged, from stacking duplicate items.
        mGLIndi.removeAll();
        for (int i = 0; i < count; i++) {
            int drawableID = getIndiDefaultDrawable(mIndicatorIdList.get(i));

            // The drawable is registered with DP before the item that will draw it is created.
            DP.get(mInf).regDrawable(drawableID);

            GLIndicatorItem item = new GLIndicatorItem(i, mIndicatorIdList.get(i), drawableID, newpadding);
            // Items start hidden; only update requests make them visible.
            item.setVisible(false);
            mGLIndi.addItem(item);
        }
    }

    /**
     * Returns the resting icon for a slot, the one restored after a hide so the next plain show
     * starts from it. Ids not listed here return 0.
     */
    protected int getIndiDefaultDrawable(int id) {

        int resId = 0;
        switch (id) {
            case R.id.indicator_item_hdr_or_flash:
                String prmtressFlash = mInf.getSCInf().getSettingValue("flash-mode");
                // The plain flash icon is used when the flash setting is auto or on, or whenever
                // REC_RPIORITY is unsupported; otherwise the flash2_w icon.
                if ("auto".equals(prmtressFlash) || "on".equals(prmtressFlash) || !PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
                    resId = R.drawable.camera_indicator_icon_flash_normal;
                } else {
                    resId = R.drawable.camera_indicator_icon_flash2_w_normal;
                }
                break;
            case R.id.indicator_item_final_cut:
                resId = R.drawable.camera_indicator_icon_finalcut_normal;
                break;
            case R.id.indicator_item_steady:
                resId = R.drawable.camera_indicator_icon_steady_normal;
                break;
            case R.id.indicator_item_night_solution:
                resId = R.drawable.camera_indicator_icon_super_bright_normal;
                break;
            case R.id.indicator_item_autoframing:
                resId = R.drawable.camera_indicator_icon_autoframing_normal;
                break;
            case R.id.indicator_item_cheese_shutter_or_timer:    // shared by voice shutter and timer
                String prmtressTimer = mInf.getSCInf().getSettingValue("key_camera_timer");
                // The setting is compared as a string: "3", "5" and "10" map to their icons, and
                // any other value, including null, falls back to the 3 s icon.
                if ("3".equals(prmtressTimer)) {
                    resId = R.drawable.camera_indicator_icon_timer_3s_normal;
                } else if ("5".equals(prmtressTimer)) {
                    resId = R.drawable.camera_indicator_icon_timer_5s_normal;
                } else if ("10".equals(prmtressTimer)) {
                    resId = R.drawable.camera_indicator_icon_timer_10s_normal;
                } else {
                    resId = R.drawable.camera_indicator_icon_timer_3s_normal;
                }
                break;
            case R.id.indicator_item_raw:
                resId = R.drawable.camera_indicator_icon_raw_normal;
                break;
            case R.id.indicator_item_battery:
                resId = R.drawable.camera_indicator_icon_battery;
                break;
            case R.id.indicator_item_livephoto:
                resId = R.drawable.camera_indicator_icon_live_normal;
                break;
            default:
                break;
        }

        return resId;
    }

    /**
     * Maps an indicator type code to its item id and reports that item's visibility. Codes 2 (HDR)
     * and 3 (flash) share one slot, so either reports true whenever that slot shows any icon.
     * Codes not listed, such as 10 or 11, look up id -1. A missing view or item gives false.
     */
    public boolean isIndicatorVisible (int indicatorType) {
        int iconViewId = -1;
        switch (indicatorType) {

            case 3: // flash
                iconViewId = R.id.indicator_item_hdr_or_flash;
                break;
            case 2: // HDR
                iconViewId = R.id.indicator_item_hdr_or_flash;
                break;
            case 5: // steady shot
                iconViewId = R.id.indicator_item_steady;
                break;
            case 8: // battery
                iconViewId = R.id.indicator_item_battery;
                break;
            case 7: // raw picture
                iconViewId = R.id.indicator_item_raw;
                break;
            case 9: // live photo
                iconViewId = R.id.indicator_item_livephoto;
                break;
            case 14: // final cut
                iconViewId = R.id.indicator_item_final_cut;
                break;
            case 1: // cheese shutter
                iconViewId=R.id.indicator_item_cheese_shutter_or_timer;
                break;
            case 13: // night solution
                iconViewId=R.id.indicator_item_night_solution;
                break;
            case 12: // auto framing
                iconViewId=R.id.indicator_item_autoframing;
                break;
            case 0: // all
                return isIndicatorVisible();
        }
        if (getGLView() != null) {
            GLIndicatorItem item = ((GLIndicator) getGLView()).getItem(iconViewId);
            if (item != null) {
                return item.isVisible();
            }
        }
        return false;
    }

    /**
     * Only the first entry of the array, the cheese shutter/timer slot, is read, so the result is
     * that slot's visibility, or false when the view or item is absent.
     */
    protected boolean isIndicatorVisible() {
        int[] noUseAutoFramingIds = new int[]{R.id.indicator_item_cheese_shutter_or_timer,
                R.id.indicator_item_hdr_or_flash,
                R.id.indicator_item_steady,
                R.id.indicator_item_raw,
                R.id.indicator_item_livephoto,
                R.id.indicator_item_autoframing,
                R.id.indicator_item_night_solution,
                R.id.indicator_item_final_cut};
        boolean ret = false;
        if (getGLView() != null) {
            GLIndicatorItem item = ((GLIndicator) getGLView()).getItem(noUseAutoFramingIds[0]);
            if (item != null) {
                ret = item.isVisible();
            }
        }
        return ret;
    }

    /**
     * Returns true here. It is consulted only for show requests, so hide requests always pass it.
     */
    protected boolean checkIndicatorVisibleCondition() {
        return true;
    }

    /**
     * Applies filters in order before touching any item. Manual mode drops HDR requests, both show
     * and hide. Low light drops an HDR show, and also a flash show while flash is auto. The
     * overridable condition can veto shows. The code then dispatches by type and requests a
     * render, except when a case returns early.
     */
    public void updateIndicator(int indicatorType, int visibility, boolean isFromAni) {
        String shotMode = mInf.getSCInf().getCurShotMode();

        if (indicatorType == 2 && shotMode.contains("mode_manual")) {
            return;
        }

        AIMgr aiMgr = mInf.getSCInf().getAIMgr();
        if (aiMgr != null && aiMgr.getLowLightLux()) {
            if (indicatorType == 2 && visibility == View.VISIBLE) {
                return;
            } else if (indicatorType == 3 && "auto".equals(mInf.getSCInf().getSettingValue("flash-mode")) && visibility == View.VISIBLE) {
                return;
            }
        }

        if (!checkIndicatorVisibleCondition() && visibility == View.VISIBLE) {
            return;
        }
        // For type 1 the visibility argument is ignored: isFromAni alone selects showing (true) or
        // hiding (false) the voice-shutter icon.
        switch (indicatorType) {
            case 1:     // cheese shutter (voice shutter)
                updateCheeseShutterIndicator(isFromAni);
                break;
            case 2:     // HDR
                // While recording in either outfocus mode an HDR show returns here, which also
                // skips the render request at the end.
                if (visibility == View.VISIBLE && ST.get().isRecState() &&
                        ("mode_rear_outfocus".equals(shotMode)
                                || "mode_front_outfocus".equals(shotMode))) {
                    return;
                }
                updateIndicatorUsingAnim(R.id.indicator_item_hdr_or_flash, R.drawable.camera_indicator_icon_hdr_normal, visibility, isFromAni);
                // HDR and final cut exclude each other: any HDR request, show or hide, immediately
                // hides a visible final-cut icon without animation.
                if (isIndicatorVisible(14)) {
                    updateIndicatorUsingAnim(R.id.indicator_item_final_cut, R.drawable.camera_indicator_icon_finalcut_normal, View.GONE, false);
                }
                break;
            case 3:     // flash
                // During recording a flash show leaves the slot unchanged, while a flash hide
                // still applies. When the flash update runs and the night-solution activated UI is
                // supported, night solution is hidden in the same step.
                if (!ST.get().isRecState() || visibility != View.VISIBLE) {
                    updateIndicatorUsingAnim(R.id.indicator_item_hdr_or_flash, PropMgr.SUPPORT.REC_RPIORITY.mSpt ? R.drawable.camera_indicator_icon_flash2_w_normal : R.drawable.camera_indicator_icon_flash_normal, visibility, isFromAni);
                    if (FunctionProperties.isSupportedNightSolutionActivatedUI()) {
                        updateIndicatorUsingAnim(R.id.indicator_item_night_solution, R.drawable.camera_indicator_icon_super_bright_normal, View.INVISIBLE, isFromAni);
                    }
                }
                // A pending HDR auto-hide (command 82) would later hide this shared slot and take
                // the flash icon with it, so it is cancelled on every flash show, including one
                // skipped during recording.
                if (visibility == View.VISIBLE) {
                    mInf.getSCInf().removeCmd(82, mHideHDRIndiRunnable);
                }
                break;
            case 5:     // steady shot
                updateIndicatorUsingAnim(R.id.indicator_item_steady, R.drawable.camera_indicator_icon_steady_normal, visibility, isFromAni);
                break;
            case 13:    // night solution
                updateIndicatorUsingAnim(R.id.indicator_item_night_solution, R.drawable.camera_indicator_icon_super_bright_normal, visibility, isFromAni);
                break;
            case 12:    // auto framing
                updateIndicatorUsingAnim(R.id.indicator_item_autoframing, R.drawable.camera_indicator_icon_autoframing_normal, visibility, isFromAni);
                break;
            case 7:     // raw picture
                updateIndicatorUsingAnim(R.id.indicator_item_raw, R.drawable.camera_indicator_icon_raw_normal, visibility, isFromAni);
                break;
            case 8:     // battery
                updateIndicatorUsingAnim(R.id.indicator_item_battery, R.drawable.camera_indicator_icon_battery, visibility, isFromAni);
                break;
            case 9:     // live photo
                updateIndicatorUsingAnim(R.id.indicator_item_livephoto, R.drawable.camera_indicator_icon_live_normal, visibility, isFromAni);
                break;
            case 11:    // live photo shot
                // Live photo shot (11) drives the same item and icon as live photo (9).
                updateIndicatorUsingAnim(R.id.indicator_item_livephoto, R.drawable.camera_indicator_icon_live_normal, visibility, isFromAni);
                break;
            case 10:    // timer
                // Unlike getIndiDefaultDrawable, any timer value other than "3" or "5", including
                // null, selects the 10 s icon here.
                updateIndicatorUsingAnim(R.id.indicator_item_cheese_shutter_or_timer, "3".equals(mInf.getSCInf().getSettingValue("key_camera_timer")) ?
                        R.drawable.camera_indicator_icon_timer_3s_normal : ("5".equals(mInf.getSCInf().getSettingValue("key_camera_timer"))) ?
                        R.drawable.camera_indicator_icon_timer_5s_normal :
                        R.drawable.camera_indicator_icon_timer_10s_normal, visibility, isFromAni);
                break;
            case 14:    // final cut
                // isIndicatorVisible(2) is true whenever the shared HDR/flash slot is visible, so
                // a final-cut show also hides a visible flash icon.
                if (isIndicatorVisible(2) && visibility == View.VISIBLE) {
                    updateIndicatorUsingAnim(R.id.indicator_item_hdr_or_flash, R.drawable.camera_indicator_icon_hdr_normal, View.GONE, false);
                }
                updateIndicatorUsingAnim(R.id.indicator_item_final_cut, R.drawable.camera_indicator_icon_finalcut_normal, visibility, isFromAni);
                break;
        }

    // One render request follows each accepted update, so texture and visibility changes appear
    // without waiting for another frame trigger.
    if (mInf.getSCInf().getGLCtx() != null) {
        mInf.getSCInf().getGLCtx().requestRender();
    }
    }

    public void deleteTexture() {
    }

    /**
     * Null-safe; it does nothing after unbind.
     */
    public void hideAllIndicator() {
        if (mGLIndi != null) {
            mGLIndi.hideAllItems();
        }
    }

    /**
     * Shows or hides the voice-shutter icon in the timer slot. stopAnim runs first so a new fade
     * does not overlap an earlier one. On hide the flag is cleared at once, before the fade ends,
     * so timer and flash requests are accepted again during the fade.
     */
    protected void updateCheeseShutterIndicator(boolean isRecognition) {
        CamLog.d("CameraApp", "##[INDI] recog : " + isRecognition + ", GL view : " + (GLIndicator) getGLView());
        if (getGLView() != null) {
            final GLIndicatorItem item = ((GLIndicator) getGLView()).getItem(R.id.indicator_item_cheese_shutter_or_timer);
            if (item != null) {
                item.stopAnim();

                if (isRecognition) {
                    item.updateTexture(R.drawable.camera_indicator_icon_voice_shutter_normal, AlphaAni.ALPHA_ANI.SHOW, null);
                    item.setVisible(true);
                    mIsCheeseShutterShowing = true;
                    CamLog.d("CameraApp", "##[INDI] show cheese indicator");
                } else {
                    // When the fade-out finishes, the item is hidden and given back its default
                    // timer texture, so a later timer show does not start from the voice-shutter
                    // image.
                    item.updateTexture(R.drawable.camera_indicator_icon_voice_shutter_normal, AlphaAni.ALPHA_ANI.HIDE, new AniListener() {
                        @Override
                        public void onAniEnd() {
                            item.setVisible(false);

                            int drawable = getIndiDefaultDrawable(R.id.indicator_item_cheese_shutter_or_timer);
                            if (drawable > 0) {
                                item.updateTexture(drawable, AlphaAni.ALPHA_ANI.NONE, null);
                            }
                            CamLog.d("CameraApp", "##[INDI] hide ani end");
                        }
                    });
                    mIsCheeseShutterShowing = false;
                    CamLog.d("CameraApp", "##[INDI] hide cheese indicator");
                }
            }
        }
    }

    /**
     * Every Runnable below follows one pattern: it does nothing unless ST.isValid passes for
     * FINISH and SWAPCAM, then it forwards a fixed type, visibility and animation flag to
     * updateIndicator. Show Runnables for flash, HDR, steady, RAW and timer pass false, so those
     * icons appear without a fade.
     */
    protected Runnable mShowFlashIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(3, View.VISIBLE, false);
        }
    };

    protected Runnable mHideFlashIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(3, View.INVISIBLE, false);
        }
    };

    protected Runnable mShowHDRIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(2, View.VISIBLE, false);
        }
    };

    /**
     * The HDR, steady and RAW hide Runnables check FINISH only, so they pass in cases their show
     * counterparts reject; the flag true makes them fade out.
     */
    protected Runnable mHideHDRIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
                return;
            }
            updateIndicator(2, View.INVISIBLE, true);
        }
    };

    protected Runnable mShowSteadyIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(5, View.VISIBLE, false);
        }
    };

    protected Runnable mHideSteadyIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
                return;
            }
            updateIndicator(5, View.INVISIBLE, true);
        }
    };

    protected Runnable mShowRAWIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(7, View.VISIBLE, false);
        }
    };

    protected Runnable mHideRAWIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
                return;
            }
            updateIndicator(7, View.INVISIBLE, true);
        }
    };

    /**
     * Unlike the other shows, the battery show passes true and so fades in, while its hide passes
     * false and disappears at once.
     */
    protected Runnable mShowBatteryIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(8, View.VISIBLE, true);
        }
    };

    protected Runnable mHideBatteryIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(8, View.INVISIBLE, false);
        }
    };

    protected Runnable mShowLivePhotoIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(9, View.VISIBLE, false);
        }
    };

    protected Runnable mHideLivePhotoIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(9, View.INVISIBLE, true);
        }
    };

    protected Runnable mShowTimerIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(10, View.VISIBLE, false);
        }
    };

    protected Runnable mHideTimerIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(10, View.INVISIBLE, false);
        }
    };

    protected Runnable mShowLivePhotoShotIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(11, View.VISIBLE, false);
        }
    };

    protected Runnable mHideLivePhotoShotIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(11, View.INVISIBLE, true);
        }
    };

    protected Runnable mShowAutoFramingIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(12, View.VISIBLE, false);
        }
    };

    protected Runnable mHideAutoFramingIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(12, View.INVISIBLE, true);
        }
    };
    protected Runnable mShowNightSolutionIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(13, View.VISIBLE, false);
        }
    };

    protected Runnable mHideNightSolutionIndiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(13, View.INVISIBLE, true);
        }
    };
    /**
     * These two are HandlerRunnables built with this class as handler, so they run through
     * handleRun and ask onRemoveRunnable to drop their posting.
     */
    protected HandlerRunnable mShowFinalCutIndiRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(14, View.VISIBLE, false);
        }
    };

    protected HandlerRunnable mHideFinalCutIndiRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                return;
            }
            updateIndicator(14, View.INVISIBLE, true);
        }
    };

    /**
     * Forwards the removal to the shot context so a posted final-cut Runnable is cancelled there.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * Indicators take no input; press and click do nothing, and onLongClick returns false.
     */
    @Override
    public void onPressed(boolean isPressed) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    /**
     * After a camera switch the battery icon is requested only at level 5 or below, while timer
     * and flash are requested unconditionally and their own checks of the settings and the cheese
     * flag decide.
     */
    public void onCameraSwitchingEnd() {
        if (AppControlUtil.getBatteryLevel() <= 5) {
            setBatteryIndicatorVisibility(true);
        }
        setTimerIndicatorVisibility(true);
        setFlashIndicatorVisibility(true);
    }

    /**
     * Does nothing while jog zoom is set. Where an auto-hide exists, the order is: post show,
     * cancel the pending hide, then repost the hide delayed by INDI_HIDE_DURATION, so repeated
     * calls extend display. For example, calls at 0 s and 2 s hide at 5 s, not 3 s.
     */
    public void showSceneIndicator(int id) {
        if (StateDirector.FUNC.JOG_ZOOM.isSet()) {
            return;
        }

        switch (id) {
            // Flash and timer get no automatic hide. Flash also cancels a pending HDR hide,
            // because that hide targets the same slot.
            case 3:     // flash
                mInf.getSCInf().removeCmd(82, mHideHDRIndiRunnable);
                mInf.getSCInf().sendCmd(83, mShowFlashIndiRunnable);
                if (FunctionProperties.isSupportedNightSolutionActivatedUI()) {
                    mInf.getSCInf().sendCmd(97, mHideNightSolutionIndiRunnable);
                }
                break;
            case 2:     // HDR
                mInf.getSCInf().sendCmd(81, mShowHDRIndiRunnable);
                mInf.getSCInf().removeCmd(82, mHideHDRIndiRunnable);
                mInf.getSCInf().sendCmd(82, mHideHDRIndiRunnable, INDI_HIDE_DURATION);
                break;
            case 5:     // steady shot
                mInf.getSCInf().sendCmd(91, mShowSteadyIndiRunnable);
                mInf.getSCInf().removeCmd(92, mHideSteadyIndiRunnable);
                mInf.getSCInf().sendCmd(92, mHideSteadyIndiRunnable, INDI_HIDE_DURATION);
                break;
            case 10:    // timer
                mInf.getSCInf().sendCmd(95, mShowTimerIndicatorRunnable);
                break;
            case 7:     // raw picture
                mInf.getSCInf().sendCmd(93, mShowRAWIndiRunnable);
                mInf.getSCInf().removeCmd(94, mHideRAWIndiRunnable);
                mInf.getSCInf().sendCmd(94, mHideRAWIndiRunnable, INDI_HIDE_DURATION);
                break;
            case 9:     // live photo
                mInf.getSCInf().sendCmd(85, mShowLivePhotoIndicatorRunnable);
                mInf.getSCInf().removeCmd(86, mHideLivePhotoIndicatorRunnable);
                mInf.getSCInf().sendCmd(86, mHideLivePhotoIndicatorRunnable, INDI_HIDE_DURATION);
                break;
            case 14:    // final cut
                // Final cut is shown only on supported devices; its show is sent with an explicit
                // delay of 0.
                if (FunctionProperties.isSupportedFinalCut()) {
                    mInf.getSCInf().sendCmd(98, mShowFinalCutIndiRunnable, 0);
                    mInf.getSCInf().removeCmd(99, mHideFinalCutIndiRunnable);
                    mInf.getSCInf().sendCmd(99, mHideFinalCutIndiRunnable, INDI_HIDE_DURATION);
                }
                break;
        }
    }

    /**
     * While menu 7167 is visible the icon is hidden immediately instead of posting a command. A
     * request matching the current state is ignored. A show is posted only at battery level 5 or
     * below, so level 6 posts nothing.
     */
    public void setBatteryIndicatorVisibility(boolean visible) {
        if (mInf.getSCInf().isMenuVisible(7167)) {
            updateIndicator(8, View.INVISIBLE, false);
            return;
        } else if ((visible == isIndicatorVisible(8))) {
            return;
        }
        if (visible) {
            if (AppControlUtil.getBatteryLevel() <= 5) {
                mInf.getSCInf().sendCmd(89, mShowBatteryIndiRunnable);
            }
        } else {
            mInf.getSCInf().sendCmd(90, mHideBatteryIndiRunnable);
        }
    }

    /**
     * The timer setting is parsed as an integer, so a null or non-numeric value throws
     * NumberFormatException. A value of 0 posts no show. A hide does not cancel a show still
     * pending.
     */
    public void setTimerIndicatorVisibility(boolean visible) {
        if (mIsCheeseShutterShowing) {
            CamLog.d("CameraApp", "setTimerIndicatorVisibility, cheese shutter indicator is showing, return");
            return;
        }
        if (visible) {
            if (Integer.parseInt(mInf.getSCInf().getSettingValue("key_camera_timer")) > 0) {
                mInf.getSCInf().sendCmd(95, mShowTimerIndicatorRunnable);
            }
        } else {
            mInf.getSCInf().sendCmd(96, mHideTimerIndicatorRunnable);
        }
    }

    /**
     * Only "on" and "torch" post a flash show; "auto" and other values post nothing. Like
     * showSceneIndicator, it cancels the pending HDR hide first.
     */
    public void setFlashIndicatorVisibility(boolean visible) {
        if (mIsCheeseShutterShowing) {
            CamLog.d("CameraApp", "setFlashIndicatorVisibility, cheese shutter indicator is showing, return");
            return;
        }
        if (visible) {
            String crntFlashValue = mInf.getSCInf().getSettingValue("flash-mode");
            if ("on".equals(crntFlashValue) || "torch".equals(crntFlashValue)) {
                mInf.getSCInf().removeCmd(82, mHideHDRIndiRunnable);
                mInf.getSCInf().sendCmd(83, mShowFlashIndiRunnable);
            }
        } else {
            mInf.getSCInf().sendCmd(84, mHideFlashIndiRunnable);
        }
    }

    /**
     * Hidden immediately while menu 7151 is visible or the auto-framing icon is showing. Otherwise
     * the request uses command keys 85 and 86, the same keys as the live photo scene indicator.
     */
    public void setLivePhotoShotIndicatorVisibility(boolean visible) {
        if (mInf.getSCInf().isMenuVisible(7151) || isIndicatorVisible(12)) {
            updateIndicator(11, View.INVISIBLE, false);
            return;
        }
        if (visible) {
            mInf.getSCInf().sendCmd(85, mShowLivePhotoShotIndicatorRunnable);
        } else {
            mInf.getSCInf().sendCmd(86, mHideLivePhotoShotIndicatorRunnable);
        }
    }

    /**
     * A show cancels a pending hide (88) before posting, so an older queued hide cannot remove the
     * new icon. A hide does not cancel a queued show.
     */
    public void setAutoFramingIndicatorVisibility(boolean visible) {
        if (visible) {
            mInf.getSCInf().removeCmd(88, mHideAutoFramingIndicatorRunnable);
            mInf.getSCInf().sendCmd(87, mShowAutoFramingIndicatorRunnable);
        } else {
            mInf.getSCInf().sendCmd(88, mHideAutoFramingIndicatorRunnable);
        }
    }

    /**
     * Updates run directly instead of being posted; a hide fades out, a show appears without
     * fading.
     */
    public void setNightSolutionIndicatorVisibility(boolean visible) {
        if (mInf.getSCInf().isMenuVisible(7167)) {
            updateIndicator(13, View.INVISIBLE, false);
            return;
        }
        if (visible) {
            updateIndicator(13, View.VISIBLE, false);
        } else {
            updateIndicator(13, View.INVISIBLE, true);
        }
    }

    /**
     * Does nothing on unsupported devices; while menu 7167 is visible, hides at once without
     * animation.
     */
    public void setFinalCutIndicatorVisibility(boolean visible) {
        if (!FunctionProperties.isSupportedFinalCut()) {
            return;
        }
        if (mInf.getSCInf().isMenuVisible(7167)) {
            updateIndicator(14, View.INVISIBLE, false);
            return;
        }
        if (visible) {
            mInf.getSCInf().sendCmd(98, mShowFinalCutIndiRunnable);
        } else {
            mInf.getSCInf().sendCmd(99, mHideFinalCutIndiRunnable);
        }
    }

    /**
     * A show goes through showSceneIndicator, so the RAW icon also hides itself after
     * INDI_HIDE_DURATION. A hide applies immediately without a fade.
     */
    public void setRawPictureIndicatorVisibility(boolean visible) {
        if (visible) {
            showSceneIndicator(7);
        } else {
            updateIndicator(7, View.INVISIBLE, false);
        }
    }

    /**
     * Controls the whole indicator layer at once, separately from the per-item visibility.
     */
    public void setIndicatorLayoutVisibility(int visibility) {
        if (mGLIndi != null) {
            mGLIndi.setVisible(visibility);
        }
    }

    /**
     * Any visibility other than VISIBLE counts as hide. Animation applies only when isFromAni is
     * true and the render-stop-immediately mode is off. A show swaps the texture, optionally
     * fading in. An animated hide fades the given icon and then, on completion, hides the item and
     * restores its default texture. A non-animated hide restores the default texture and hides at
     * once. A missing view or item makes this a no-op.
     */
    protected void updateIndicatorUsingAnim(final int indicatorId, final int indicatorRes, int visibility, boolean isFromAni) {
        if (getGLView() != null) {
            final GLIndicatorItem item = ((GLIndicator) getGLView()).getItem(indicatorId);
            if (item != null) {
                item.stopAnim();
                if (visibility == View.VISIBLE) {
                    item.updateTexture(indicatorRes, isFromAni && !mInf.getSCInf().isRenderStopImmediatelyMode() ? AlphaAni.ALPHA_ANI.SHOW : AlphaAni.ALPHA_ANI.NONE, null);
                    item.setVisible(true);
                } else if (isFromAni && !mInf.getSCInf().isRenderStopImmediatelyMode()) {
                    AniListener listener = new AniListener() {
                        @Override
                        public void onAniEnd() {

                            item.setVisible(false);

                            int drawable = getIndiDefaultDrawable(indicatorId);
                            if (drawable > 0) {
                                item.updateTexture(drawable, AlphaAni.ALPHA_ANI.NONE, null);
                            }
                        }
                    };
                    item.updateTexture(indicatorRes, AlphaAni.ALPHA_ANI.HIDE, listener);
                } else {
                    // Unlike the animated path, this path passes the default drawable to
                    // updateTexture even when it is 0.
                    item.updateTexture(getIndiDefaultDrawable(indicatorId), AlphaAni.ALPHA_ANI.NONE, null);
                    item.setVisible(false);
                }
            }
        }
    }

    /**
     * Empty in this class; init and onConfigurationChanged call it with the current orientation
     * degree.
     */
    @Override
    public void setDegree(int degree) {
    }

    /**
     * Lifecycle start and stop do nothing here; showing and hiding are driven by load, unload and
     * the update methods.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }


    /**
     * Delegates to the host interface, which also backs every getSCInf call inside this class.
     */
    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    /**
     * The host decides which optional indicators exist; makeIndicatorList adds battery without
     * consulting it.
     */
    public interface IndicatorsInf extends CtxInf {
        boolean isIndicatorSupported(int id);
    }
}
