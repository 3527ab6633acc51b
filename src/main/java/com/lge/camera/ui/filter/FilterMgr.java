/*
 * Runs the camera's live filter menu. It builds the ordered list of LUT filter files from system,
 * vendor and download folders together with the filter list preference. It places the GL widgets
 * over the preview: the list, the centre focus box, the strength bar, the original mark, and the
 * download and edit buttons. It applies each choice through the GL context, the camera parameters
 * and the settings. The lifecycle runs init, then start (which builds the lists), then
 * onLazyInitializeDone (textures, layout, adding to the preview and load), then stop or unload
 * (which save order and strengths), then unbind. The current selection (mCurLutNumber with its
 * list position mCurListIndex) and the list rebuilds are guarded by mSync, and smart cam shot
 * modes use their own setting key and list rules.
 */
package com.lge.camera.ui.filter;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.StrokeTextViewLayout;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.file.FileManager;
import com.lge.camera.gl.component.list.FilterMenuItem;
import com.lge.camera.gl.component.list.GLCenterFocus;
import com.lge.camera.gl.component.list.GLFilterList;
import com.lge.camera.gl.component.list.GLOriginalMark;
import com.lge.camera.gl.component.seekbar.GLFilterSeekBar;
import com.lge.camera.gl.component.seekbar.GLSeekBarInf;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLPosParam.ALIGN;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;
import com.lge.camera.gl.utils.animator.SineEasyOutInterpolator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.state.StateDirector.FUNC;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.PackageUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.SharedPreferenceUtilBase;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides owning the widgets, this class is the callback target for the filter list, the strength
 * seek bar, the download and edit buttons, and for removing HandlerRunnables posted through the
 * shot context.
 */
public class FilterMgr implements UiBase, GLViewBaseInf, GLSeekBarInf,
        GLFilterList.FilterListInf, GLFilterDownBtn.FilterDownBtnInf,
        GLFilterEditBtn.FilterEditBtnInf,
        HandlerRunnable.OnRemoveHandler {

    private static final boolean DBG = false;

    public interface FilterMenuIf extends CtxInf {
    }

    /**
     * Only path to the shot context; getSCInf and onRemoveRunnable both go through it.
     */
    public final FilterMenuIf mInf;

    protected GLViewGroup mFilterMenuUIGroup = null;
    protected GLCenterFocus mCenterFocus = null;
    protected GLFilterSeekBar mStrengthBar = null;
    protected GLOriginalMark mOriginalMark = null;
    protected GLFilterDownBtn mDownloadBtn = null;
    protected GLFilterEditBtn mEditBtn = null;
    protected GLFilterList mFilterListView;
    /**
     * Items in the order shown on screen, each carrying its LUT number and its rear and front
     * strength. setupView and setFilterListForSmartCam replace this object, while onListUpdated
     * and releaseFilterList change it in place. saveFilterInfo persists its order and strengths.
     */
    private ArrayList<FilterMenuItem> mFilterItemList = new ArrayList<FilterMenuItem>();
    /**
     * Index into mFilterPathList and the value stored in mFilterNameIndexMap. LUT 0 is the
     * "0_film.dat" slot; the strength bar is hidden for it.
     */
    protected int mCurLutNumber = 0;
    /**
     * Position of mCurLutNumber inside mFilterItemList, found through FilterUtil.getSelectedIndex;
     * the two can differ once the user reorders the list.
     */
    protected int mCurListIndex = 0;
    /**
     * Stays -1 until a smart cam scene selection sets it in setFilterListForSmartCam or
     * applySceneTextFilter.
     */
    protected int mCurSceneIndex = -1;
    protected String mCurFilterValue = "0_film.dat";
    /**
     * Maps a built-in file name, or the full path of a downloaded file, to its LUT number. A null
     * map tells start() and needReset() to rebuild the lists.
     */
    protected HashMap<String, Integer> mFilterNameIndexMap;
    /**
     * Array copy of mFilterNamePathList, handed to the GL context to load LUT textures; array
     * index equals LUT number.
     */
    protected String[] mFilterPathList;
    /**
     * LUT file paths in LUT-number order. In film mode, slot 0 can hold "" as a placeholder until
     * "0_film.dat" is read.
     */
    protected ArrayList<String> mFilterNamePathList;
    protected String[] mTitleList;
    protected float mPreviewRatio;
    /**
     * The layout code uses index 1 as the screen width and index 0 as the height.
     */
    protected int[] mLcdSize;
    protected boolean mIsRTL = false;

    /**
     * Reset to 7 in setupView and passed to every FilterMenuItem.
     */
    protected int mItemCntPerRow = 7;

    protected int mFilterItemH = 0;
    protected int mFilterItemW = 0;

    protected int mFilterItemHorGap = 0;
    protected int mFilterItemVertiGap = 0;
    protected int mFilterMenuWidth = 0;
    protected int mFilterMenuHeight = 0;
    protected int mFilterMenuTopMargin = 0;
    protected int mFilterMenuBottomMargin = 0;
    protected int mFilterMenuStartMargin = 0;
    protected int mFilterMenuEndMargin = 0;
    protected int mFilterMenuBgHeight = 0;
    protected int mFilterMenuBgBottomMargin = 0;
    protected int mFilterMenuBgStartMargin = 0;

    private Bitmap mCenterFocusSelectedBitmap;
    private Bitmap mCenterFocusMovedBitmap;
    protected int mDeleteBtnSize = 0;
    /**
     * Becomes true at the end of initFilterMenu; while it is true, later initFilterMenu calls skip
     * re-initialising the list view.
     */
    private boolean mInitialized = false;
    /**
     * Set on the first lazy init so that the next GL surface initialisation redoes the widget
     * layout once against the new surface position.
     */
    private boolean mLazyInitialized = false;
    /**
     * True once the LUT and title textures are loaded into the GL context; refreshFilterMenu does
     * nothing before that.
     */
    private boolean mIsFilterTextureLoaded = false;
    private boolean mIsEditMode = false;
    /**
     * Blocks launching the download app twice. start() and keyguard cancel or error clear it.
     */
    private boolean mIsDownloadBtnClicked = false;
    /**
     * Records which mode (smart cam or not) the textures were loaded for, so that initFilterMenu
     * reloads them after a mode change.
     */
    FilterChecker mChecker = new FilterChecker();
    /**
     * Guards the list rebuilds and the paired writes of mCurLutNumber and mCurListIndex across GL,
     * UI and lifecycle calls.
     */
    private Object mSync = new Object();

    /**
     * Android views of the edit-mode guide text. They are inflated, rotated and released only on
     * the UI thread through runOnUiThread.
     */
    protected RelativeLayout mFilterEdtGuideTextLayout;
    protected RelativeLayout mGuideTextRotateLayoutWrapper;
    protected RotateLayout mGuideTextRotateLayout;
    protected StrokeTextViewLayout mFilterEdtTextView;

    public FilterMgr(FilterMenuIf inf) {
        mInf = inf;
    }

    @Override
    public void onItemClicked(final int lutNumber, int index, boolean isRtl, boolean isBtnShown) {
        if (!mFilterListView.isVisible()) {
            return;
        }

        if (getSCInf().getCamCtx().getCameraDevice() == null) {
            return;
        }

        if (mCenterFocus != null) {
            mCenterFocus.setSelected(true);
        }

        // The list text animates smoothly only when the LUT really changes and the list is RTL or
        // a button is shown; re-tapping the current filter shows it plainly.
        boolean smoothGo = false;
        if (mCurLutNumber != lutNumber) {
            smoothGo = isRtl || isBtnShown;
        }

        // The pair is written under mSync because load, refreshFilterMenu and
        // onLongPressTouchReleased update the same fields under that lock.
        synchronized (mSync) {
            mCurLutNumber = lutNumber;
            mCurListIndex = FilterUtil.getSelectedIndex(mFilterItemList, mCurLutNumber);
        }

        FilterMenuItem item = mFilterItemList.get(mCurListIndex);
        getSCInf().getGLCtx().changeFilterValue(lutNumber,
                item.getStrength(getSCInf().isRearCamera()), 1.0f);

        // Smart cam modes keep their choice under a separate setting key; the value just written
        // is read back so setFilmParameters sees the stored form.
        if (isSmartCamMode()) {
            getSCInf().setSetting("key_smart_cam_filter", item.getEntryValue(), true);
            getSCInf().getCamCtx().setFilmParameters(getSCInf().getCamCtx().getParameters(),
                    getSCInf().getSettingValue("key_smart_cam_filter"));
        } else {
            getSCInf().setSetting("key_film_emulator", item.getEntryValue(), true);
            getSCInf().getCamCtx().setFilmParameters(getSCInf().getCamCtx().getParameters(),
                    getSCInf().getSettingValue("key_film_emulator"));
        }

        // setFilmParameters only edits the parameter object; this call sends it to the camera
        // device.
        getSCInf().getCamCtx().setParameters(getSCInf().getParamUpdater(),
                getSCInf().getCamCtx().getParameters());

        if (!mIsEditMode) {

            // In edit mode the bar stays hidden. Otherwise the strength float becomes a percent
            // for the bar, e.g. 0.75 becomes 75, and LUT 0 (no filter) hides the bar.
            if (mStrengthBar != null) {
                if (lutNumber != 0) {
                    mStrengthBar.setVisible(View.VISIBLE);
                    mStrengthBar.setCurValue(
                            (int) (item.getStrength(getSCInf().isRearCamera()) * 100.0f));
                } else {
                    mStrengthBar.setVisible(View.GONE);
                }
            }

            if (!isSmartCamMode()) {
                getSCInf().showListText(true, smoothGo, item.getEntry(), 2);
            }
        }
    }

    @Override
    public void onItemLongClicked(int index) {

        if (!mIsEditMode) {
            onFilterEditBtnClicked();
        }

        if (mCenterFocus != null) {
            mCenterFocus.setVisible(View.INVISIBLE);
        }
    }

    @Override
    public void onLongPressTouchReleased(final int lutNumber) {

        if (mCenterFocus != null) {
            mCenterFocus.setSelected(true);
            mCenterFocus.setVisible(View.VISIBLE);
        }

        synchronized (mSync) {
            mCurLutNumber = lutNumber;
            mCurListIndex = FilterUtil.getSelectedIndex(mFilterItemList, mCurLutNumber);
        }

        FilterMenuItem item = mFilterItemList.get(mCurListIndex);
        getSCInf().getGLCtx().changeFilterValue(lutNumber,
                item.getStrength(getSCInf().isRearCamera()), 1.0f);

        getSCInf().setSetting(isSmartCamMode() ? "key_smart_cam_filter" :
                "key_film_emulator", item.getEntryValue(), true);
        getSCInf().updateListText(item.getEntry());
    }

    @Override
    public void onListUpdated(ArrayList list, int selectedLUT) {
        if (mFilterItemList == null) {
            return;
        }

        mFilterItemList.clear();
        mFilterItemList.addAll(list);
        mCurListIndex = FilterUtil.getSelectedIndex(mFilterItemList, selectedLUT);
    }

    @Override
    public boolean isAvailableScroll() {
        // Scrolling the list is refused while a snapshot is still processing.
        return !SSC.get(mInf).isSnapShotProcessing();
    }

    @Override
    public void onAnimationEndBefore() {
        if (mCenterFocus != null) {
            mCenterFocus.startAnimator(0f, 1f, TYPE.ALPHA, 100, null,
                    new SineEasyOutInterpolator());
        }
        if (mOriginalMark != null) {
            mOriginalMark.startAnimator(0f, 1f, TYPE.ALPHA, 100, null,
                    new SineEasyOutInterpolator());
        }
        FUNC.FILTER_SHOWING.clear();
    }

    @Override
    public boolean isShowingCenterBox() {
        return mCenterFocus != null && mCenterFocus.isVisible();
    }

    @Override
    public void onListScrolled() {
        if (mCenterFocus != null) {
            mCenterFocus.setSelected(false);
        }
    }

    @Override
    public boolean isBarTouched() {
        return mStrengthBar != null && mStrengthBar.isCursorPressed();
    }

    @Override
    public void drawOriginalMark(float transformX) {
        mOriginalMark.movePosition(transformX, 0);
    }

    @Override
    public void drawDownloadBtn(float transformX) {
        // Same as drawOriginalMark for the download button, which also moves only along x.
        mDownloadBtn.movePosition(transformX, 0);

    }

    @Override
    public void onFilterEditBtnClicked() {
        if (!mIsEditMode) {
            setGuideTextVisibility(View.VISIBLE);
            mIsEditMode = true;
            mFilterListView.setEditMode(true);
            mEditBtn.setSelected(true);
            if (mStrengthBar != null) {
                mStrengthBar.setVisible(View.INVISIBLE);
            }
            if (mOriginalMark != null) {
                mOriginalMark.setVisible(View.INVISIBLE);
            }
            getSCInf().showListText(false, false, "", 2);
        } else {
            setGuideTextVisibility(View.GONE);
            mIsEditMode = false;
            mFilterListView.setEditMode(false);
            mEditBtn.setSelected(false);
            if (mCenterFocus != null) {
                mCenterFocus.setSelected(true);
            }

            if (mCenterFocus != null) {
                mCenterFocus.setVisible(View.VISIBLE);
            }
            if (mStrengthBar != null) {
                if (mCurLutNumber != 0) {
                    mStrengthBar.setVisible(View.VISIBLE);
                } else {
                    mStrengthBar.setVisible(View.GONE);
                }
            }
            if (mOriginalMark != null) {
                mOriginalMark.setVisible(View.VISIBLE);
            }
            getSCInf().showListText(true, false, mFilterItemList.get(mCurListIndex).getEntry(),
                    2);
        }
    }

    /**
     * Rebuilds the filter lists, for example after a download or deletion. releaseFilterList must
     * run first because createFilterList returns early while mFilterNamePathList is non-empty. If
     * the menu was already initialised, both flags are cleared so initFilterMenu reloads the
     * textures and re-initialises the list view with the new list.
     */
    public void refreshFilterMenu() {
        if (!mIsFilterTextureLoaded)
            return;

        synchronized (mSync) {
            releaseFilterList();
            createFilterList();
            setupView();
            checkDownloadedFilterVaild();

            if (isInit()) {
                mInitialized = false;
                mIsFilterTextureLoaded = false;
                initFilterMenu();
            }
        }
    }

    @Override
    public void onFilterDownBtnClicked(boolean hasStar) {
        if (!PackageUtil.isLGSmartWorldInstalled(getSCInf().getActCtx())) {
            new SmartWorldCheckTask().execute();
            if (mDownloadBtn != null) {
                mDownloadBtn.restoreBtnState();
            }
            return;
        } else if (!PackageUtil.isLGSmartWorldEnabled(getSCInf().getActCtx())) {
            getSCInf().runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    getSCInf().showDialog(20);
                }
            });
            if (mDownloadBtn != null) {
                mDownloadBtn.restoreBtnState();
            }
            return;
        } else {

            if (mIsDownloadBtnClicked == true) {
                return;
            }

            // In screen pinning state the guard is not set, so repeated taps can launch again
            // there.
            if (!getSCInf().getAct().isScreenPinningState()) {
                mIsDownloadBtnClicked = true;
            }

            try {
                Intent intent = new Intent("com.lge.lgworld.intent.action.VIEW");
                intent.putExtra("lgworld.receiver", "LGSW_INVOKE_CATEGORY");
                intent.putExtra("CATEGORY_ID", "141");

                // When the secure camera runs over a screen lock, the launch waits until the
                // keyguard is dismissed. Cancel or error clear both launch flags and reset the
                // button, so the user can tap again.
                KeyguardManager keyguardManager = (KeyguardManager) getSCInf().getActCtx()
                        .getSystemService(Context.KEYGUARD_SERVICE);

                if (SecureImageUtil.isSecureCamera()
                        && SecureImageUtil.getScreenLock(getSCInf().getActCtx())
                        && keyguardManager != null) {
                    keyguardManager.requestDismissKeyguard(getSCInf().getAct(),
                            new KeyguardManager.KeyguardDismissCallback() {
                                @Override
                                public void onDismissCancelled() {
                                    CamLog.d("CameraApp", "onDismissCancelled");
                                    super.onDismissCancelled();
                                    mIsDownloadBtnClicked = false;
                                    AppControlUtil.setLaunchingSmartworldDownload(false);
                                    if (mDownloadBtn != null) {
                                        mDownloadBtn.restoreBtnState();
                                    }
                                }

                                @Override
                                public void onDismissError() {
                                    CamLog.d("CameraApp", "onDismissError");
                                    super.onDismissError();
                                    mIsDownloadBtnClicked = false;
                                    AppControlUtil.setLaunchingSmartworldDownload(false);
                                    if (mDownloadBtn != null) {
                                        mDownloadBtn.restoreBtnState();
                                    }
                                }

                                @Override
                                public void onDismissSucceeded() {
                                    CamLog.d("CameraApp", "onDismissCancelled");
                                    AppControlUtil.setLaunchingSmartworldDownload(true);
                                    getSCInf().getAct().startActivity(intent);
                                }
                            });
                } else {
                    // Marks the launch in AppControlUtil before starting the activity, then starts
                    // it with the unlocked path.
                    AppControlUtil.setLaunchingSmartworldDownload(true);
                    getSCInf().getAct().startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                CamLog.e("CameraApp", "smartwolrd not found");
                AppControlUtil.setLaunchingSmartworldDownload(false);
            }
        }
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    @Override
    public void onBarValueChanged(int value, int barType) {
        final float strength = value / 100.0f;
        ((FilterMenuItem) mFilterItemList.get(mCurListIndex)).setStrength(strength,
                getSCInf().isRearCamera());
        getSCInf().getGLCtx().changeFilterValue(mCurLutNumber, strength, 1.0f);
    }

    @Override
    public void onBarDown() {
    }

    @Override
    public void onBarUp() {
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onListSwipeUpAndDown(boolean isUp) {

    }

    @Override
    public void init() {

        mFilterListView = new GLFilterList(this, this);

        mFilterMenuUIGroup = new GLViewGroup(this);

        mCenterFocus = new GLCenterFocus(this);

        if (FunctionProperties.isSupportedFilmEmulator() && FunctionProperties.isFilmStrengthSupported()) {
            mStrengthBar = (GLFilterSeekBar) new GLFilterSeekBar(FilterMgr.this)
                    .createLayoutComp();

            mStrengthBar.setTitleText(getSCInf().getActCtx().getString(R.string.strength));

            mFilterMenuUIGroup.addView(mStrengthBar);
        }

        mOriginalMark = new GLOriginalMark(this);

        mDownloadBtn = new GLFilterDownBtn(this);
        mDownloadBtn.init();

        mEditBtn = new GLFilterEditBtn(this);
        mEditBtn.init();

        if (FunctionProperties.isSupportedFilmEmulator()) {
            mFilterMenuUIGroup.addView(mCenterFocus);
            mFilterMenuUIGroup.addView(mOriginalMark);
            mFilterMenuUIGroup.addView(mDownloadBtn.getGLView());
            mFilterMenuUIGroup.addView(mEditBtn.getGLView());
        }

        // Cached screen size (index 1 width, index 0 height) drives every later layout
        // computation.
        mLcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);

        mIsEditMode = false;

        getSCInf().getSettingValue(
                isSmartCamMode() ? "key_smart_cam_filter" : "key_film_emulator");
    }

    public void onGLSurfaceViewInitialized(Position position) {
        // Gives the menu group the GL surface's bounds. If lazy init has already laid out the
        // widgets, they are laid out once more against the new bounds, and the flag is cleared so
        // later surface changes skip it.
        if (mFilterMenuUIGroup != null) {
            mFilterMenuUIGroup.setPosition(position.left, position.top, position.width, position.height);
            synchronized (mSync) {
                if (mLazyInitialized) {
                    setFilterUIParams();
                    mLazyInitialized = false;
                }
            }
        }
    }

    /**
     * Returns true when the lists must be rebuilt before use: the value is null, the map is
     * missing or empty, or the value and a key taken from the map disagree on containing
     * "smartcam". The last case means the map was built for the other shot mode.
     */
    private boolean needReset(String filterValue) {
        if (null == filterValue) {
            return true;
        }
        if (null == mFilterNameIndexMap || mFilterNameIndexMap.size() < 1) {
            return true;
        }
        String filterKey = mFilterNameIndexMap.keySet().iterator().next();
        boolean val1 = filterValue.contains("smartcam");
        boolean val2 = filterKey.contains("smartcam");
        return val1 != val2;
    }

    @Override
    public void load() {
        final String filterValue = getSCInf().getSettingValue(
                isSmartCamMode() ? "key_smart_cam_filter" : "key_film_emulator");
        boolean resetFilterList = needReset(filterValue);
        CamLog.d("CameraApp", "[Film] load, filter value : " + filterValue
                              + ", mFilterNameIndexMap : " + mFilterNameIndexMap);
        synchronized (mSync) {

            if (resetFilterList) {
                createFilterList();
                setupView();
                checkDownloadedFilterVaild();
            }

            if ("0_film.dat".equals(filterValue)) {
                mCurLutNumber = 0;
                if (getSCInf().getGLCtx() != null) {
                    getSCInf().getGLCtx().changeFilterValue(mCurLutNumber, 1.0f, 1f);
                    getSCInf().getGLCtx().onOffFilterPreview(false);
                }
            } else {
                // With super steady cam on, the GL filter and the preview switch are left
                // untouched, while the list selection is still restored.
                boolean isRotary = !PropMgr.get(mInf).isSuperSteadyCam();
                float strength = 1.0f;
                // Smart cam keeps strength 1.0. In film mode the strength comes from the current
                // item, or from the saved preference value found by its list preference index when
                // no items exist yet.
                if (!isSmartCamMode()) {
                    if (mFilterItemList != null && mFilterItemList.size() > 0) {
                        // The saved value must be present in mFilterNameIndexMap here, because the
                        // Integer is unboxed directly.
                        int savedLut = mFilterNameIndexMap == null ? 0
                                : ((Integer) mFilterNameIndexMap.get(filterValue)).intValue();
                        mCurListIndex = FilterUtil.getSelectedIndex(mFilterItemList, savedLut);
                        strength = ((FilterMenuItem) mFilterItemList.get(mCurListIndex))
                                .getStrength(getSCInf().isRearCamera());
                    } else {
                        ListPreference filterPref = getSCInf()
                                .getListPreference("key_film_emulator");
                        if (filterPref != null) {
                            int index = filterPref.findIndexOfValue(filterValue);
                            strength = FilterUtil.getSavedFilterStrength(getSCInf().getActCtx(),
                                    index, getSCInf().isRearCamera());
                        }
                    }
                }

                if (mFilterNameIndexMap == null) {
                    mCurLutNumber = 0;
                } else {
                    mCurLutNumber = ((Integer) mFilterNameIndexMap.get(filterValue)).intValue();
                    if (isRotary && getSCInf().getGLCtx() != null) {
                        getSCInf().getGLCtx().changeFilterValue(mCurLutNumber, strength, 1.0f);
                    }
                }

                mCurListIndex = FilterUtil.getSelectedIndex(mFilterItemList, mCurLutNumber);
                mCurFilterValue = filterValue;

                mFilterListView.resumeFilter(mCurLutNumber, mCurListIndex, filterValue);

                // Live photo is switched off when a filter is applied on models for which this
                // chipset check is true.
                if (ModelProperties.isMTKChipset()
                    && "on".equals(getSCInf().getSettingValueWithMenu("key_live_photo"))) {
                    getSCInf().setSetting("key_live_photo", "off", true);
                }

                if (isRotary && getSCInf().getGLCtx() != null) {
                    getSCInf().getGLCtx().onOffFilterPreview(true);
                }
            }
        }

        if (mDownloadBtn != null) {
            mDownloadBtn.load();
        }

        if (mEditBtn != null) {
            mEditBtn.load();
        }
    }

    @Override
    public void unload() {
        mInitialized = false;

        if (mFilterListView.isVisible()) {
            getSCInf().restoreQFLItem(3, 84, false);
        }
        setVisibility(View.GONE, false);
        getSCInf().updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());

        getSCInf().getGLCtx().removePreviewComponent(mFilterMenuUIGroup);
        getSCInf().getGLCtx().removePreviewComponent(mFilterListView);

        saveFilterInfo();

        mCurLutNumber = 0;
        mCurListIndex = 0;

        if (mDownloadBtn != null) {
            mDownloadBtn.unload();
        }
        if (mEditBtn != null) {
            mEditBtn.unload();
        }

        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                releaseRotateGuideTextLayout();
            }
        });
    }

    @Override
    public void unbind() {
        if (mFilterListView != null) {
            mFilterListView.setVisible(View.GONE);
            mFilterListView.onUnbind();
            mFilterListView = null;
        }

        if (mFilterMenuUIGroup != null) {
            mFilterMenuUIGroup.setVisible(View.GONE);
            mFilterMenuUIGroup.onUnbind();
            mFilterMenuUIGroup.removeAllViews();
            mFilterMenuUIGroup = null;
        }

        mInitialized = false;
        mIsFilterTextureLoaded = false;

        if (mDownloadBtn != null) {
            mDownloadBtn.unbind();
        }

        if (mEditBtn != null) {
            mEditBtn.unbind();
        }
    }

    @Override
    public void start() {
        CamLog.d("CameraApp", "[Film] start - s");
        mInitialized = false;
        mIsFilterTextureLoaded = false;
        mIsDownloadBtnClicked = false;

        getSCInf().getSettingCtx().submitThreadPool(new Runnable() {
            @Override
            public void run() {
                CamLog.i("CameraApp", "[Film] filter copy thread start");
                FilterUtil.copyDownloadFilterFile(FilterUtil.getFilterDownloadPath(),
                        "data/vendor/LGCamera/");
                CamLog.i("CameraApp", "[Film] file copy thread end");
            }
        });

        synchronized (mSync) {
            if (mFilterNameIndexMap == null) {
                createFilterList();
                setupView();
                checkDownloadedFilterVaild();
            }
        }

        getSCInf().updateQFL(3, getFilterQFLImage());
        CamLog.d("CameraApp", "[Film] start - e");

        if (mDownloadBtn != null) {
            mDownloadBtn.start();
        }

        if (mEditBtn != null) {
            mEditBtn.start();
        }
    }

    /**
     * Film mode only. A selected filter stored under "sdcard" or "storage" that no longer exists
     * is reset to "0_film.dat". When "0_film.dat" is selected, the last saved filter is restored
     * instead, provided its file exists and the film menu is enabled; maximum power save mode
     * forces the default. A stale saved entry is overwritten with "0_film.dat".
     */
    protected void checkDownloadedFilterVaild() {
        if (isSmartCamMode()) {
            return;
        }
        String filmValue = getSCInf().getSettingValue("key_film_emulator");

        CamLog.d("CameraApp", "[Film] filmValue : " + filmValue);
        if (!"0_film.dat".equals(filmValue)) {
            if (filmValue.contains("sdcard") || filmValue.contains("storage")) {
                if (!FileManager.isFileExist(filmValue)) {

                    CamLog.d("CameraApp",
                            "[Film] Download filter was deleted, so change to normal");
                    getSCInf().setSetting("key_film_emulator",
                            "0_film.dat", true);
                    SharedPreferenceUtil.saveLastSelectFilter(getSCInf().getActCtx(),
                            "0_film.dat");
                }
            }
        } else {
            String savedFilter = "";
            if (AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx())) {
                savedFilter = "0_film.dat";
            } else {
                savedFilter = SharedPreferenceUtil.getLastSelectFilter(getSCInf().getActCtx());
            }
            if ("0_film.dat".equals(savedFilter)) {
                return;
            }
            if (new File(savedFilter).exists()) {
                try {
                    if (getSCInf().getSettingCtx()
                            .getSettingMenuEnable("key_film_emulator")) {
                        getSCInf().setSetting("key_film_emulator", savedFilter, true);
                        // Applies the restored filter's LUT so that later list building and load
                        // select it; the path must be a key of mFilterNameIndexMap.
                        mCurLutNumber = ((Integer) mFilterNameIndexMap.get(savedFilter)).intValue();
                    }
                } catch (IllegalArgumentException e) {
                    CamLog.d("CameraApp",
                            "saved filter item does not exist in listPreference");
                    getSCInf().setSetting("key_film_emulator",
                            "0_film.dat", true);
                    SharedPreferenceUtil.saveLastSelectFilter(getSCInf().getActCtx(),
                            "0_film.dat");
                }
            } else {
                SharedPreferenceUtil.saveLastSelectFilter(getSCInf().getActCtx(),
                        "0_film.dat");
            }
        }
    }

    @Override
    public void stop() {
        if (mFilterListView != null && mFilterListView.isVisible()) {
            getSCInf().restoreQFLItem(3, 84);
        }
        setVisibility(View.GONE, false);
        getSCInf().updateQFL(3,
                getSCInf().getFilterMgr().getFilterQFLImage());

        getSCInf().onHideMenu(4);

        mInitialized = false;
        mIsFilterTextureLoaded = false;

        saveFilterInfo();

        releaseFilterList();

        if (mDownloadBtn != null) {
            mDownloadBtn.stop();
        }

        if (mEditBtn != null) {
            mEditBtn.stop();
        }

        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                releaseRotateGuideTextLayout();
            }
        });
    }

    /**
     * Clears every list built by createFilterList and setupView. mFilterItemList is emptied in
     * place, while the other lists are nulled, so start() and needReset() see a missing map and
     * rebuild.
     */
    private void releaseFilterList() {
        CamLog.d("CameraApp", "[Film] releaseFilter");
        mFilterItemList.clear();

        if (mFilterNamePathList != null) {
            mFilterNamePathList.clear();
            mFilterNamePathList = null;
        }
        if (mFilterNameIndexMap != null) {
            mFilterNameIndexMap.clear();
            mFilterNameIndexMap = null;
        }

        mFilterPathList = null;
        mTitleList = null;
    }

    @Override
    public void setDegree(int degree) {
        if (mFilterListView != null && !mFilterListView.isVisible()) {
            return;
        }
        if (!ST.get()
                .isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED)) {
            return;
        }
        if (mDownloadBtn != null) {
            mDownloadBtn.setDegree(degree);
        }
        if (mEditBtn != null) {
            mEditBtn.setDegree(degree);
        }
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                setRotateGuideTextLayout(degree);
            }
        });
    }

    public boolean isInit() {
        return mInitialized;
    }

    public GLViewBase getGLView() {
        return mFilterListView;
    }

    public GLViewBase getFilterMenuUIGroup() {
        return mFilterMenuUIGroup;
    }

    /**
     * Smart cam version of the layout. It sets up only the centre box and the original mark,
     * without the strength bar, edit or download button. Unlike setFilterUIParams it does not
     * check the item size, and Bitmap.createBitmap rejects a zero width or height, so setupView
     * must have set mFilterItemW and mFilterItemH first.
     */
    public void setFilterUIParamsForSmartCam() {
        if (!FunctionProperties.isSupportedFilmEmulator()) {
            return;
        }
        int newItemSize_width = mFilterItemW;
        int newItemSize_height = mFilterItemH;

        Drawable tempUnSelectedDrawable = getSCInf().getActCtx()
                .getDrawable(R.drawable.camera_filter_selected);

        // Each drawable is rendered into an item-sized ARGB bitmap: the selected look for the
        // resting box and the normal look while the list moves.
        mCenterFocusSelectedBitmap = Bitmap.createBitmap(newItemSize_width,
                newItemSize_height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mCenterFocusSelectedBitmap);
        tempUnSelectedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        tempUnSelectedDrawable.draw(canvas);
        mCenterFocus.setImageBitmapSelected(mCenterFocusSelectedBitmap);

        tempUnSelectedDrawable = getSCInf().getActCtx().getDrawable(
                R.drawable.camera_filter_normal);

        mCenterFocusMovedBitmap = Bitmap.createBitmap(newItemSize_width,
                newItemSize_height, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(mCenterFocusMovedBitmap);
        tempUnSelectedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        tempUnSelectedDrawable.draw(canvas);
        mCenterFocus.setImageBitmap(mCenterFocusMovedBitmap);

        GLPosParam cfParam = mCenterFocus.getPosParam();
        cfParam.setSize(newItemSize_width, newItemSize_height);
        cfParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
        // Bottom margin equals the menu bottom margin plus one vertical gap, so the box sits
        // exactly over the item row that setupView laid out.
        cfParam.setMargin(0, 0, 0, mFilterMenuBottomMargin + mFilterItemVertiGap);
        mCenterFocus.setPosParam(cfParam);
        mCenterFocus.setVisible(View.INVISIBLE);
        mCenterFocus.setEnabled(false);
        mCenterFocus.setSelected(true);
        mCenterFocus.setRotatable(false);

        int heightPivot = RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio() - 0.0585f);

        mOriginalMark.initOriginalMark();
        GLPosParam omParam = mOriginalMark.getPosParam();
        omParam.setSize(mOriginalMark.getOriginalMarkSize(), mOriginalMark.getOriginalMarkSize());
        omParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
        omParam.setMargin(0, 0, 0, RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio() - 0.068f
                        + 0.0017f));
        mOriginalMark.setPosParam(omParam);

        return;
    }

    public void initFilterMenu() {
        // Prepares GL data for the menu. It returns early when there are no items, no list
        // preference for the mode, or the device is in swivel state. It then works out the preview
        // aspect ratio and loads LUT and title textures when needed. The list view is initialised
        // only once per mInitialized cycle, but its size and ratio are re-applied on every call.
        CamLog.d("CameraApp", "[Film] initFilterMenu -s");

        if (mFilterItemList.size() == 0) {
            CamLog.w("CameraApp", "[Film] filter size wrong");
            return;
        }

        ListPreference listPreference = getSCInf().getListPreference(
                isSmartCamMode() ? "key_smart_cam_filter" : "key_film_emulator");
        if (listPreference == null) {
            return;
        }

        if (mInf.getSCInf().isSwivelState()) {
            return;
        }

        // When the margin provider has no preview size yet, the extra info of the video size
        // preference (REC priority) or the picture size preference supplies it. 1440 x 1080 is the
        // last fallback.
        int height = MarginProvider.PREV_MARGIN.HEIGHT.mVal;
        int width = MarginProvider.PREV_MARGIN.WIDTH.mVal;
        if (height == 0 || width == 0) {
            CamLog.w("CameraApp",
                    "[Film] preview size wrong, MP.PREV_MARGIN.HEIGHT.mVal : " + MarginProvider.PREV_MARGIN.HEIGHT.mVal
                            + ", MP.PREV_MARGIN.HEIGHT.mVal : " + MarginProvider.PREV_MARGIN.HEIGHT.mVal);
            if (PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
                ListPreference pref = getSCInf()
                        .getListPreference(SettingKeyWrapper.getVideoSizeKey(
                                getSCInf().getCurShotMode(), getSCInf().getCamCtx().getCameraId()));
                if (pref != null) {
                    String s = pref.getExtraInfo(2);
                    CamLog.w("CameraApp",
                            "[Film] preview size wrong, videoPreviewSizeStr : " + s);
                    int[] v = Utils.sizeStringToArray(s);
                    height = v[0];
                    width = v[1];
                }
            } else {
                ListPreference pref = getSCInf()
                        .getListPreference(SettingKeyWrapper.getPictureSizeKey(
                                getSCInf().getCurShotMode(), getSCInf().getCamCtx().getCameraId()));
                if (pref != null) {
                    String s = pref.getExtraInfo(1);
                    CamLog.w("CameraApp",
                            "[Film] preview size wrong, picturePreviewSizeStr : " + s);
                    int[] v = Utils.sizeStringToArray(s);
                    height = v[0];
                    width = v[1];
                }
            }

            if (height == 0 || width == 0) {
                height = 1440;
                width = 1080;
            }
        }

        // Height over width, e.g. 1440 / 1080 gives about 1.333, passed to the list view before
        // its position is set.
        mPreviewRatio = height / (float) width;

        mTitleList = (String[]) listPreference.getEntries();

        // Textures are loaded from mFilterPathList, whose array index is the LUT number, and
        // titled from the preference entries. A switch between smart cam and film makes mChecker
        // request a reload.
        if (!mIsFilterTextureLoaded || mChecker.needReload(isSmartCamMode())) {
            getSCInf().getGLCtx().initLutFilterList(mFilterPathList);
            getSCInf().getGLCtx().updateLutFilterList(mTitleList);
            mIsFilterTextureLoaded = true;
            mChecker.setStatus(isSmartCamMode());
        }

        if (!mInitialized) {
            // The list view gets the preview texture, the LUT and title texture ids, the screen
            // size (width then height) and the margins computed by setupView.
            boolean rear = CameraIdProperties.isRearCamera(getSCInf().getCamCtx().getDeviceCameraId());
            mFilterListView.init(mFilterItemList, mCurLutNumber,
                    mInf.getSCInf().getGLCtx().getCameraPreviewTextureId(),
                    mInf.getSCInf().getGLCtx().getLutTextureIds(),
                    mInf.getSCInf().getGLCtx().getFilterTitleTextureIds(),
                    mInf.getSCInf().getGLCtx().getPreviewSurfaceTexture(true),
                    mLcdSize[1], mLcdSize[0], mFilterMenuStartMargin, mFilterMenuEndMargin,
                    mFilterMenuTopMargin, mFilterMenuHeight,
                    mDeleteBtnSize, rear, mIsRTL);
        }

        GLPosParam filterListParam = mFilterListView.getPosParam();
        filterListParam.setSize(mLcdSize[1], mLcdSize[0]);
        mFilterListView.setPosParamBefore(mPreviewRatio);
        mFilterListView.setPosParam(filterListParam);
        mFilterListView.setRotatable(false);

        mInitialized = true;

        CamLog.d("CameraApp", "[Film] initFilterMenu -e");

        return;
    }

    public void setFilterUIParams() {
        // Lays out the menu widgets from the sizes that setupView computed. It stops when there is
        // no film emulator or when the item size is not positive, for example when no filter files
        // were read. It must run after init and setupView and before the widgets are shown.
        if (!FunctionProperties.isSupportedFilmEmulator() || mFilterItemW <= 0 || mFilterItemH <= 0) { // no film files: size 0
            return;
        }
        int newItemSize_width = mFilterItemW;
        int newItemSize_height = mFilterItemH;

        Drawable tempUnSelectedDrawable = getSCInf().getActCtx()
                .getDrawable(R.drawable.camera_filter_selected);

        mCenterFocusSelectedBitmap = Bitmap.createBitmap(newItemSize_width,
                newItemSize_height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mCenterFocusSelectedBitmap);
        tempUnSelectedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        tempUnSelectedDrawable.draw(canvas);
        mCenterFocus.setImageBitmapSelected(mCenterFocusSelectedBitmap);

        tempUnSelectedDrawable = getSCInf().getActCtx().getDrawable(
                R.drawable.camera_filter_normal);

        mCenterFocusMovedBitmap = Bitmap.createBitmap(newItemSize_width,
                newItemSize_height, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(mCenterFocusMovedBitmap);
        tempUnSelectedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        tempUnSelectedDrawable.draw(canvas);
        mCenterFocus.setImageBitmap(mCenterFocusMovedBitmap);

        GLPosParam cfParam = mCenterFocus.getPosParam();
        cfParam.setSize(newItemSize_width, newItemSize_height);
        cfParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
        cfParam.setMargin(0, 0, 0, mFilterMenuBottomMargin + mFilterItemVertiGap);
        mCenterFocus.setPosParam(cfParam);
        mCenterFocus.setVisible(View.INVISIBLE);
        mCenterFocus.setEnabled(false);
        mCenterFocus.setSelected(true);
        mCenterFocus.setRotatable(false);

        // heightPivot places the strength bar just above the preview bottom margin: the margin
        // ratio minus the bar height ratio of 0.0585.
        int heightPivot = RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio() - 0.0585f);
        if (mStrengthBar != null) {
            // The bar spans the width minus one bar height on each side. For example, a bar height
            // of 60 on a 1080 wide screen gives 960. It starts from the mid point at full strength
            // 100.
            int barSize = RC.get(mInf).getSizeByPercentage(true, 0.0585f);
            int barWidth = mLcdSize[1] - barSize * 2;

            int barresize_width = barWidth;
            int barresize_height = barSize;
            int startPoint = mLcdSize[1] / 2;
            int endPoint = 0;
            int initStrength = 100;

            mStrengthBar.initBar(barresize_width, barresize_height, startPoint,
                    endPoint, initStrength);
            mStrengthBar.setCurValue(100);

            GLPosParam aTParam = mStrengthBar.getPosParam();
            aTParam.setSize(barresize_width, barresize_height);
            aTParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
            aTParam.setMargin(0, 0, 0, heightPivot);
            mStrengthBar.setPosParam(aTParam);
        }

        mOriginalMark.initOriginalMark();
        GLPosParam omParam = mOriginalMark.getPosParam();
        omParam.setSize(mOriginalMark.getOriginalMarkSize(), mOriginalMark.getOriginalMarkSize());
        omParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
        omParam.setMargin(0, 0, 0, RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio() - 0.068f
                        + 0.0017f));
        mOriginalMark.setPosParam(omParam);

        int editBtnWidth = getSCInf().getActCtx().getDrawable(R.drawable.btn_camera_edit_normal)
                .getIntrinsicWidth();

        // The edit button is a square of its drawable's intrinsic width, pinned to the bottom
        // right just above the preview bottom margin.
        int mRightMargin = RC.get(mInf).getSize(false, 13.5f);
        int mBottomMargin = RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio())
                + RC.get(mInf).getSizeByPercentage(true,
                        0.0122f);
        GLPosParam editParam = mEditBtn.getGLView().getPosParam();
        editParam.setSize(editBtnWidth, editBtnWidth);
        editParam.addRule(ALIGN.PARENT_RIGHT, ALIGN.PARENT_BOTTOM);
        editParam.setMargin(0, 0, mRightMargin, mBottomMargin);
        mEditBtn.getGLView().setPosParam(editParam);

        // The download button takes the item width as its square size and sits in the same row as
        // the centre box.
        mDownloadBtn.initDownloadBtn();
        GLPosParam dbParam = mDownloadBtn.getGLView().getPosParam();
        dbParam.setSize(mFilterItemW, mFilterItemW);
        dbParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
        dbParam.setMargin(0, 0, 0, mFilterMenuBottomMargin + mFilterItemVertiGap);
        mDownloadBtn.getGLView().setPosParam(dbParam);

        return;
    }

    /**
     * Computes the menu geometry and builds mFilterItemList in saved order. It needs
     * mFilterPathList from createFilterList and returns when that array is null. Each path index i
     * becomes an item with LUT i, taking its value and title from index i of the preference
     * arrays, so those arrays must be at least as long as the path list.
     */
    public void setupView() {
        if (!FunctionProperties.isSupportedFilmEmulator()) {
            return;
        }
        if (mFilterPathList == null) {
            return;
        }

        CamLog.i("CameraApp", "[Film] setupView");

        mItemCntPerRow = 7;

        mIsRTL = Utils.isRTLLanguage();
        mFilterMenuWidth = mLcdSize[1];
        mFilterMenuStartMargin = Utils.getPx(getSCInf().getActCtx(),
                R.dimen.film_menu_marginStart);
        mFilterItemHorGap = Utils.getPx(getSCInf().getActCtx(),
                R.dimen.film_menu_divider_horizon_gap);

        mFilterItemVertiGap = Utils.getPx(getSCInf().getActCtx(),
                R.dimen.film_menu_divider_vertical_gap);

        mFilterMenuEndMargin = mFilterItemHorGap;

        // Items are square, and the menu height adds a gap above and below, e.g. item 146 and gap
        // 10 give 166. On tablets in smart cam, four items are centred: (1600 - 4 * 200) / 2 = 400
        // as the start margin.
        mFilterItemW = RC.get(mInf).getSizeByPercentage(false, 0.135f);
        if (isSmartCamMode() && ModelProperties.isTablet()) {
            mFilterMenuStartMargin = (mLcdSize[1] - mFilterItemW * 4) / 2;
        }

        mFilterItemH = mFilterItemW;
        mFilterMenuHeight = mFilterItemH + mFilterItemVertiGap * 2;
        // View.VISIBLE is 0, so setFilterMenuMargin takes its default branch and computes margins
        // from the height pivot.
        setFilterMenuMargin(View.VISIBLE);
        mFilterMenuBgHeight = mFilterMenuHeight + mFilterMenuBottomMargin;

        if (isSmartCamMode()) {
            mFilterMenuBgHeight = mFilterMenuHeight;
            mFilterMenuBgBottomMargin = mFilterMenuBottomMargin;
            mFilterMenuBgStartMargin = mFilterMenuStartMargin - mFilterItemHorGap;
        }

        mDeleteBtnSize = getSCInf().getActCtx()
                .getDrawable(R.drawable.btn_camera_edit_deleted_normal).getIntrinsicWidth();

        CamLog.d("CameraApp", "[Film] ##### START filter menu item list init and sorting!!!!");

        mFilterItemList = new ArrayList<FilterMenuItem>();

        int listIndex = 0;
        FilterMenuItem item;

        HashMap<String, FilterMenuItem> filterMap = new HashMap<String, FilterMenuItem>();
        ArrayList<FilterMenuItem> filterlist = new ArrayList<FilterMenuItem>();

        ListPreference listPreference = getSCInf().getListPreference(
                isSmartCamMode() ? "key_smart_cam_filter" : "key_film_emulator");
        String[] entryValues = (String[]) listPreference.getEntryValues();
        String[] entries = (String[]) listPreference.getEntries();

        // The saved order and the rear and front strengths are comma-joined strings written by
        // saveFilterInfo. Each strength sits at the same index as its filter value.
        String backupFilterList = SharedPreferenceUtil.getFilterMenuListOrder(getSCInf()
                .getActCtx());

        String backupFilterStrength = SharedPreferenceUtil.getRearFilterStrength(getSCInf()
                .getActCtx());

        String backupSelfieFilterStrength = SharedPreferenceUtil.getFrontFilterStrength(getSCInf()
                .getActCtx());

        // Smart cam order is built from the current entries only, not from the saved order
        String smartCamFilterList = "";

        for (int i = 0; i < mFilterPathList.length; ++i) {
            item = new FilterMenuItem(mLcdSize, mFilterMenuTopMargin,
                    mFilterMenuStartMargin, mFilterMenuEndMargin, mFilterItemW,
                    mFilterItemH, mFilterItemVertiGap, mFilterItemHorGap,
                    mFilterMenuBottomMargin, mIsRTL, mItemCntPerRow);
            item.setLUT(i);
            item.setPosition(i);
            item.mNextPosition = item.mItemPosition;

            item.setEntryValue(entryValues[i]);
            item.setEntry(entries[i]);
            if (isSmartCamMode()) {
                smartCamFilterList += item.getEntryValue() + ",";
            } else {
                String dfilmName = entryValues[i];
                // Film values that split into more than two '_' parts, e.g. "a_b_c.dat" with three
                // parts, are marked as downloaded filters.
                String[] downloadedFilterInfo = dfilmName.split("_");

                if (downloadedFilterInfo.length > 2) {
                    item.mIsDownlodaded = true;
                }

                filterlist.add(item);

                // Film values not yet in the saved order, except "1_food.dat", are appended with
                // strength 1 in both strength strings so the indexes stay aligned. Appending
                // happens only when that strength string is already non-empty. The check is a
                // substring test on the joined string.
                if (!"1_food.dat".equals(item.getEntryValue())) {
                    if (!backupFilterList.contains(item.getEntryValue())) {
                        backupFilterList += item.getEntryValue() + ",";
                        if (!"".equals(backupFilterStrength)) {
                            backupFilterStrength += "1,";
                        }

                        if (!"".equals(backupSelfieFilterStrength)) {
                            backupSelfieFilterStrength += "1,";
                        }
                    }
                }
            }
            filterMap.put(item.getEntryValue(), item);
        }

        CamLog.i("CameraApp", "[Film] backupFilterList : " + backupFilterList);
        String[] backUpFilterList = null;
        String[] backUpFilterStrength = null;
        String[] backUpSelfieFilterStrength = null;

        // When the merged order is empty, the items stay in path order; only film mode fills
        // filterlist.
        if (backupFilterList != null && "".equals(backupFilterList)) {
            mFilterItemList.addAll(filterlist);
        } else {
            // Smart cam ignores the saved order and uses the current entries, keeping only values
            // containing "basic". In both modes, entries missing from filterMap are skipped, and
            // positions are renumbered from 0 in the order kept.
            if (isSmartCamMode()) {
                backUpFilterList = smartCamFilterList.split(",");
            } else {
                if (backupFilterList != null) {
                    backUpFilterList = backupFilterList.split(",");
                }
                if (!"".equals(backupFilterStrength)) {
                    backUpFilterStrength = backupFilterStrength.split(",");
                }
                if (!"".equals(backupSelfieFilterStrength)) {
                    backUpSelfieFilterStrength = backupSelfieFilterStrength.split(",");
                }
            }

            if (backUpFilterList != null) {
                listIndex = 0;
                for (int i = 0; i < backUpFilterList.length; ++i) {
                    if (isSmartCamMode()) {

                        if (backUpFilterList[i].contains("basic")) {
                            item = (FilterMenuItem) filterMap.get(backUpFilterList[i]);
                            if (item == null) {
                                CamLog.d("CameraApp",
                                        "[Film] " + backUpFilterList[i] + " is removed film");
                                continue;
                            }
                            item.setPosition(listIndex++);
                            item.mNextPosition = item.mItemPosition;
                            if (backUpFilterStrength != null) {
                                item.mRearStrength = Float.parseFloat(backUpFilterStrength[i]);
                            }

                            if (backUpSelfieFilterStrength != null) {
                                item.mFrontStrength = Float
                                        .parseFloat(backUpSelfieFilterStrength[i]);
                            }
                            mFilterItemList.add(item);
                        }
                    } else {
                        item = (FilterMenuItem) filterMap.get(backUpFilterList[i]);

                        if (item == null) {
                            CamLog.d("CameraApp",
                                    "[Film] " + backUpFilterList[i] + " is removed film");
                            continue;
                        }
                        CamLog.d("CameraApp", "[Film] " + backUpFilterList[i] + " added ");
                        item.setPosition(listIndex++);
                        item.mNextPosition = item.mItemPosition;
                        if (backUpFilterStrength != null) {
                            item.mRearStrength = Float.parseFloat(backUpFilterStrength[i]);
                        }

                        if (backUpSelfieFilterStrength != null) {
                            item.mFrontStrength = Float.parseFloat(backUpSelfieFilterStrength[i]);
                        }

                        mFilterItemList.add(item);
                    }
                }

                // In smart cam the first kept item becomes the current LUT; this requires at least
                // one "basic" entry.
                if (isSmartCamMode()) {
                    mCurLutNumber = ((FilterMenuItem) mFilterItemList.get(0)).mLUTNumber;
                }
            }
        }

        CamLog.d("CameraApp", "[Film] ##### END filter menu item list init and sorting!!!!");

    }

    public void applySceneTextFilter(String filterValue) {
        // Applies a smart cam scene filter when the map is built; resumeAIFilter does the work and
        // the scene index is then set to 0.
        if (mFilterNameIndexMap == null || mFilterNameIndexMap.size() == 0) {
            return;
        }
        resumeAIFilter(filterValue);
        mCurSceneIndex = 0;
    }

    public void resumeAIFilter(String filterValue) {
        // Makes a smart cam filter current in the list, the settings, the menu enable state and
        // GL. It does nothing under the super steady, 8K or UHD video limits, and filterValue must
        // be a key of mFilterNameIndexMap.
        if (hasFilterLimitationForVideo()) {
            return;
        }

        CamLog.i("CameraApp", "[Film] resumeAIFilter : " + filterValue);

        mCurLutNumber = ((Integer) mFilterNameIndexMap.get(filterValue)).intValue();
        mCurListIndex = FilterUtil.getSelectedIndex(mFilterItemList, mCurLutNumber);
        mCurFilterValue = filterValue;
        mFilterListView.resumeFilter(mCurLutNumber, mCurListIndex, filterValue);
        getSCInf().setSetting("key_smart_cam_filter", filterValue, true);
        getSCInf().getSettingCtx().setSettingMenuEnable("key_smart_cam_filter", true);

        getSCInf().getGLCtx().onOffFilterPreview(true);

        float strength = mFilterItemList.get(mCurListIndex).getStrength(getSCInf().isRearCamera());
        getSCInf().getGLCtx().changeFilterValue(mCurLutNumber, strength, 1.0f);
    }

    public void setFilterListForSmartCam(final String filterId, int position, String selfieId) {

        if (!isSmartCamMode()) {
            return;
        }

        mFilterItemList = null;
        mFilterItemList = new ArrayList<FilterMenuItem>();

        FilterMenuItem item = null;

        String[] desc = {
                getSCInf().getAct().getResources().getString(R.string.smartcam_filter_name1),
                getSCInf().getAct().getResources().getString(R.string.smartcam_filter_name2),
                getSCInf().getAct().getResources().getString(R.string.smartcam_filter_name3),
                getSCInf().getAct().getResources().getString(R.string.smartcam_filter_name4)
        };

        HashMap<String, FilterMenuItem> filterMap = new HashMap<String, FilterMenuItem>();
        String smartCamFilterList = "";

        String[] entryValues = (String[]) getSCInf().getListPreference("key_smart_cam_filter")
                .getEntryValues();
        int descCount = 0;
        int startPos = 0;
        // Advanced mode needs the feature flag and a non-empty selfieId.
        boolean isAdvancedMode = FunctionProperties.isSupportedSmartCamAdvanced()
                && !"".equals(selfieId);
        for (int i = 0; i < entryValues.length; i++) {
            // Among the first three matching entries from startPos, advanced mode keeps only those
            // containing selfieId; otherwise, entries containing "2_L" or "1_H" are skipped. For
            // example, with matches at 10 to 14 where 11 and 12 hold those markers, entries 10, 13
            // and 14 are kept.
            if (entryValues[i].contains(filterId)) {
                if (startPos == 0) {
                    startPos = i;
                }

                if (i <= startPos + 2) {
                    if (isAdvancedMode) {
                        if (!entryValues[i].contains(selfieId)) {
                            continue;
                        }
                    } else if (entryValues[i].contains("2_L") || entryValues[i].contains("1_H")) {
                        continue;
                    }
                }

                item = new FilterMenuItem(mLcdSize, mFilterMenuTopMargin,
                        mFilterMenuStartMargin, mFilterMenuEndMargin, mFilterItemW,
                        mFilterItemH, mFilterItemVertiGap, mFilterItemHorGap,
                        mFilterMenuBottomMargin, mIsRTL, mItemCntPerRow);
                item.setLUT(i);
                CamLog.i("CameraApp",
                        "[Film] contentDescCount : " + descCount + " csb lut = " + i);
                item.setPosition(i);
                item.mNextPosition = item.mItemPosition;
                item.setEntryValue(entryValues[i]);
                // Every kept entry takes the next of the four descriptions, so no more than four
                // entries may pass the filter. The LUT number is the entry's index in the
                // preference.
                item.setContentDesc(desc[descCount++]);
                filterMap.put(item.getEntryValue(), item);
                smartCamFilterList += item.getEntryValue() + ",";
            }
        }

        CamLog.i("CameraApp", "[Film] smartCamFilterList : " + smartCamFilterList);
        // The joined string repeats the walk order, so this loop only renumbers positions from 0
        // and drops values missing from filterMap.
        String[] backUpFilterList = smartCamFilterList.split(",");
        int listIndex = 0;
        for (int i = 0; i < backUpFilterList.length; ++i) {
            item = (FilterMenuItem) filterMap.get(backUpFilterList[i]);

            if (item == null) {
                CamLog.d("CameraApp", "[Film] " + backUpFilterList[i] + " is removed film");
                continue;
            }
            CamLog.d("CameraApp", "[Film] entry value : " + item.getEntryValue()
                                  + ", lut num : " + item.mLUTNumber);

            item.setPosition(listIndex++);
            item.mNextPosition = item.mItemPosition;
            mFilterItemList.add(item);
        }

        if (mFilterNameIndexMap != null && mFilterNameIndexMap.size() != 0
            && mFilterItemList != null && mFilterItemList.size() > 0) {
            // A negative position selects the first item. The scene index falls back to 0 when the
            // value is not in the map, and applySceneTextFilter then replaces the LUT set just
            // above with the selected value's LUT.
            if (position <= -1) {
                position = 0;
            }
            String selectedEntryValue = mFilterItemList.get(position).getEntryValue();
            Integer index;
            CamLog.d("CameraApp",
                    "[Film] selectedEntryValue : " + selectedEntryValue);

            index = mFilterNameIndexMap.get(selectedEntryValue);
            mCurSceneIndex = index != null ? index : 0;

            CamLog.d("CameraApp",
                    "[Film] selectedEntryValue : " + selectedEntryValue
                            + " mCurSceneIndex = " + mCurSceneIndex);

            mCurLutNumber = mFilterItemList.get(0).mLUTNumber;

            if (selectedEntryValue != null) {
                applySceneTextFilter(selectedEntryValue);
            }
        }
        // Clearing both flags forces initFilterMenu to reload the textures and re-initialise the
        // list view with the new items.
        mInitialized = false;
        mIsFilterTextureLoaded = false;
        initFilterMenu();
        setFilterUIParamsForSmartCam();
    }

    /**
     * Splits the screen height into margins above and below the menu. The 270 and 180 cases put
     * the menu right under the quick buttons. The default places its bottom edge at a height
     * pivot: with height 2000, pivot 400 and menu 166, the bottom margin is 234 and the top margin
     * 1600.
     */
    private void setFilterMenuMargin(int visibility) {
        switch (visibility) {
            case 270:
            case 180:
                mFilterMenuTopMargin = RC.get(mInf).getQuickButtonWidth();
                mFilterMenuBottomMargin = mLcdSize[0] - mFilterMenuHeight
                        - mFilterMenuTopMargin;
                break;
            default:
                int heightPivot = 0;
                if (ModelProperties.isTablet()) {
                    heightPivot = RC.get(mInf).getSizeByPercentage(true, 0.256f);
                } else {
                    heightPivot = RC.get(mInf).getSizeByPercentage(true,
                            RC.get(mInf).getPreviewBottomMarginRatio() - 0.068f);
                }

                mFilterMenuBottomMargin = heightPivot - mFilterMenuHeight;
                mFilterMenuTopMargin = mLcdSize[0] - heightPivot;
                break;
        }
    }

    /**
     * Reads the LUT files for the current shot mode into mFilterNamePathList and
     * mFilterNameIndexMap, then derives mFilterPathList and the current LUT from the setting. It
     * returns early while the name list is non-empty, so releaseFilterList must run before a
     * rebuild. The method locks on the instance, not on mSync.
     */
    public synchronized void createFilterList() {
        if (!FunctionProperties.isSupportedFilmEmulator()) {
            return;
        }

        if (mFilterNamePathList != null && mFilterNamePathList.size() != 0) {
            return;
        }

        CamLog.d("CameraApp", "[Film] get film list - start"
                              + ", shot mode : " + getSCInf().getCurShotMode());

        mFilterNamePathList = new ArrayList<String>();
        mFilterNameIndexMap = new HashMap<String, Integer>();

        // Smart cam reads its own folder with a limit of 107 files. Its downloaded files only
        // refresh the preference (isOrginalFilter false) and add no entries. Other modes read film
        // and selfie files (limit 9 each) plus every downloaded file.
        if ("mode_smart_cam".equals(getSCInf().getCurShotMode())
                || "mode_smart_cam_front".equals(getSCInf().getCurShotMode())) {
            readLUTFileList("etc/camera/smartcam/", "vendor/etc/camera/smartcam/", 107, true);
            readLUTFileList(FilterUtil.getFilterDownloadPath(), FilterUtil.getFilterDownloadPath(), -1,
                    false);
        } else {
            readLUTFileList("etc/camera/film/", "vendor/etc/camera/film/", 9, true);
            readLUTFileList("etc/camera/selfie/", "vendor/etc/camera/selfie/", 9, true);
            readLUTFileList(FilterUtil.getFilterDownloadPath(), FilterUtil.getFilterDownloadPath(), -1, true);
        }

        if ("mode_food".equals(getSCInf().getCurShotMode())) {
            readLUTFileList("etc/camera/food/", "vendor/etc/camera/food/", 1, true);
        }

        // With no files read, mFilterPathList keeps its old value (null after a release), and
        // setupView then builds nothing.
        if (mFilterNameIndexMap.size() == 0) {
            CamLog.d("CameraApp", "mFilterNameIndexMap.size() == 0");
            return;
        }

        mFilterPathList = new String[mFilterNamePathList.size()];
        mFilterPathList = mFilterNamePathList.toArray(mFilterPathList);
        CamLog.d("CameraApp", "[Film] get film list - end");

        mCurFilterValue = getSCInf().getSettingValue(
                !"mode_smart_cam".equals(getSCInf().getCurShotMode())
                        && !"mode_smart_cam_front".equals(getSCInf().getCurShotMode()) ? "key_film_emulator"
                        : "key_smart_cam_filter");

        CamLog.d("CameraApp", "[Film] mCurFilterValue : " + mCurFilterValue
                              + ", mFilterPathList length : " + mFilterPathList.length);

        // The current LUT falls back to 0 when the stored value, or "0_film.dat" itself, is
        // missing from the map.
        if (mCurFilterValue != null && !"not found".equals(mCurFilterValue)) {
            if (mFilterNameIndexMap.get(mCurFilterValue) == null
                    || mFilterNameIndexMap.get("0_film.dat") == null) {
                mCurLutNumber = 0;
            } else {
                mCurLutNumber = ((Integer) mFilterNameIndexMap.get(mCurFilterValue)).intValue();
            }
            mCurListIndex = FilterUtil.getSelectedIndex(mFilterItemList, mCurLutNumber);
        }
    }

    /**
     * Finds the LUT files for one source and adds them with makeFilterListAndMap. The lookup tries
     * lutPath, then vendorLutPath, then a per-mode folder on sdcard. A readCount of -1 marks
     * downloaded files; if their folder is empty the method just returns, and otherwise it syncs
     * both film list preferences with the downloaded names.
     */
    public void readLUTFileList(String lutPath, String vendorLutPath, int readCount,
            boolean isOrginalFilter) {
        File[] fileList = FilterUtil.searchbyFileFilter(new File(lutPath));
        if (fileList == null) {
            if (readCount == -1) {
                CamLog.d("CameraApp", "[Film] downloaded film is not exist");
                return;
            }
            CamLog.d("CameraApp", "[Film] read from vendor folder");
            fileList = FilterUtil.searchbyFileFilter(new File(vendorLutPath));
            if (fileList == null) {
                if ("mode_smart_cam".equals(getSCInf().getCurShotMode())
                        || "mode_smart_cam_front".equals(getSCInf().getCurShotMode())) {
                    lutPath = "sdcard/smartcam/";
                    fileList = FilterUtil.searchbyFileFilter(new File(lutPath));
                } else {
                    lutPath = "sdcard/film/";
                    fileList = FilterUtil.searchbyFileFilter(new File(lutPath));
                }
            } else {
                lutPath = vendorLutPath;
            }
        }

        // If smart cam finds no files at all, the film files are read once instead. The nested
        // call passes the film vendor path, so the guard stops any further recursion.
        if (fileList == null) {
            CamLog.w("CameraApp", "[Film] LUT data read fail...");
            if (("mode_smart_cam".equals(getSCInf().getCurShotMode())
                    || "mode_smart_cam_front".equals(getSCInf().getCurShotMode()))
                    && !"vendor/etc/camera/film/".equals(vendorLutPath)) {
                readLUTFileList("etc/camera/film/", "vendor/etc/camera/film/", 9, true);
            }
            return;
        }

        ArrayList<String> fileArrayList = new ArrayList<String>();
        for (int i = 0; i < fileList.length; i++) {
            String fileName = fileList[i].getName();

            fileArrayList.add(fileName);
        }
        if (fileArrayList.size() == 0) {
            return;
        }

        if (readCount == -1) {
            // Both the true and false variants of the film list preference are restored and then
            // updated with the downloaded file names, so the two stay consistent.
            ListPreference preference = getSCInf().getSettingCtx()
                    .getListPreference("key_film_emulator", true);

            FilterUtil.restoreFilterPreference(getSCInf().getActCtx(), preference);

            FilterUtil.updateDownloadFilterPreference(getSCInf().getActCtx(), fileArrayList,
                    preference, FilterUtil.getFilterDownloadPath(), getSCInf().getSettingCtx()
                            .getSettingMenuEnable("key_film_emulator"));

            preference = getSCInf().getSettingCtx()
                    .getListPreference("key_film_emulator", false);
            FilterUtil.restoreFilterPreference(getSCInf().getActCtx(), preference);

            FilterUtil.updateDownloadFilterPreference(getSCInf().getActCtx(), fileArrayList,
                    preference, FilterUtil.getFilterDownloadPath(), getSCInf().getSettingCtx()
                            .getSettingMenuEnable("key_film_emulator"));

        }

        // Built-in files are sorted by FilterUtil; downloaded files keep the order of the listing.
        if (!FilterUtil.getFilterDownloadPath().equals(lutPath)) {
            FilterUtil.collectionSortForLUTFile(fileArrayList);
        }

        if (isOrginalFilter) {
            makeFilterListAndMap(lutPath, readCount, fileList, fileArrayList);
        }
    }

    /**
     * Appends up to readCount files and assigns LUT numbers j + i. Here j is the map size at entry
     * and i the start index in the file list, so numbers continue across sources. In film mode,
     * slot 0 is kept for "0_film.dat": if the first source does not start with it, "" holds the
     * slot and j becomes 1; a later source starting with it fills slot 0, maps it to 0 and starts
     * from i = 1.
     */
    private void makeFilterListAndMap(String lutPath, int readCount, File[] fileList,
            ArrayList<String> fileArrayList) {
        int i = 0;
        int j = mFilterNameIndexMap.size();

        if (!isSmartCamMode()) {
            if (mFilterNamePathList.size() == 0) {

                if (!"0_film.dat".equals(fileArrayList.get(0))) {
                    mFilterNamePathList.add("");

                    j = 1;
                } else {
                    i = 0;
                }
            } else if ("".equals(mFilterNamePathList.get(0))) {
                if ("0_film.dat".equals(fileArrayList.get(0))) {
                    mFilterNamePathList.set(0, lutPath + (String) fileArrayList.get(0));
                    mFilterNameIndexMap.put(fileArrayList.get(0), 0);
                    i = 1;
                } else {
                    i = 0;
                }
            } else {
                i = 0;
            }
        }

        // A negative count means all files. A count larger than the files found is cut down with
        // an error log, e.g. 9 requested and 7 found reads 7.
        if (readCount < 0) {
            readCount = fileList.length;
        }

        if (fileArrayList.size() < readCount) {
            CamLog.e("CameraApp", "lutPath = " + lutPath + ", fileNameArrayList.size() = "
                                  + fileArrayList.size() + ", readCount = " + readCount);

            readCount = fileArrayList.size();
        }

        CamLog.d("CameraApp", "[Film] path : " + lutPath + ", startIndex : " + i
                              + ", readCount : " + readCount);
        while (i < readCount) {
            mFilterNamePathList.add(lutPath + (String) fileArrayList.get(i));

            // Downloaded filters are keyed by their full path, which matches the stored setting
            // value; built-in files are keyed by bare name.
            if (FilterUtil.getFilterDownloadPath().equals(lutPath)) {
                mFilterNameIndexMap.put(lutPath + (String) fileArrayList.get(i), j + i);
            } else {
                mFilterNameIndexMap.put(fileArrayList.get(i), j + i);
            }
            i++;
        }
    }

    /**
     * Shows or hides the whole menu and keeps the strength bar, the centre box, the mark, the
     * buttons, the list text and the preview filter in step. It does nothing without a list view,
     * a group or items. isListVertical with VISIBLE fades both views in over 200 ms instead of
     * setting visibility directly; hiding first leaves edit mode.
     */
    public void setVisibility(int visibility, boolean isListVertical) {
        if (mFilterListView == null || mFilterMenuUIGroup == null || mFilterItemList.size() == 0) {
            return;
        }

        CamLog.i("CameraApp", "[Film] setVisibility : " + visibility + ", useAnim : "
                              + isListVertical);

        if (visibility == View.VISIBLE) {
            boolean rear = CameraIdProperties.isRearCamera(getSCInf().getCamCtx().getDeviceCameraId());
            // Copies the preview surface texture's transform into the list view so its thumbnails
            // match the preview orientation.
            if (getSCInf().getGLCtx().getPreviewSurfaceTexture(false) != null) {
                getSCInf().getGLCtx().getPreviewSurfaceTexture(false)
                        .getTransformMatrix(mFilterListView.getmTransformMatrix());
            }
        }

        if (isListVertical && visibility == View.VISIBLE) {

            mFilterListView.startAnimator(0f, 1f, TYPE.ALPHA, 200, null);
            mFilterMenuUIGroup.startAnimator(0f, 1f, TYPE.ALPHA, 200, null);
        } else {

            if (visibility != View.VISIBLE && mIsEditMode) {
                onFilterEditBtnClicked();
            }

            mFilterMenuUIGroup.setVisible(visibility);
            mFilterListView.setVisible(visibility);
        }

        if (mCurLutNumber == 0) {

            if (mStrengthBar != null) {
                mStrengthBar.setVisible(View.GONE);
            }
        } else {
            if (visibility == View.VISIBLE) {
                onItemClicked(mCurLutNumber, 4, false, false);
            }

        }

        if (visibility != View.VISIBLE) {

            // The list text stays when menu 7167 is visible or the shot mode is one of the two
            // out-focus modes.
            if (!getSCInf().isMenuVisible(7167)
                    && !"mode_rear_outfocus".equals(getSCInf().getCurShotMode())
                    && !"mode_front_outfocus".equals(getSCInf().getCurShotMode())) {
                getSCInf().showListText(false, false, "", 2);
            }

            if (mStrengthBar != null) {
                mStrengthBar.setVisible(View.GONE);
            }
            if (mCenterFocus != null) {
                mCenterFocus.setVisible(visibility);
            }
            if (mOriginalMark != null) {
                mOriginalMark.setVisible(visibility);
            }
            FUNC.FILTER_SHOWING.clear();
        } else if (visibility == View.VISIBLE) {

            if (mCurLutNumber == 0) {
                if (mStrengthBar != null) {
                    mStrengthBar.setVisible(View.GONE);
                }
            }
            if (!isSmartCamMode()) {

                getSCInf().showListText(true, false,
                        mFilterItemList.get(mCurListIndex).getEntry(),
                        2);
            }

            // Showing re-applies the current filter through onItemClicked, which also pushes
            // camera parameters and sets the bar value.
            onItemClicked(mCurLutNumber, 4, false, false);
        }

        if (mDownloadBtn != null) {
            mDownloadBtn.setVisible(visibility);
        }

        if (mEditBtn != null) {
            mEditBtn.setVisible(visibility);
        }

        if (View.VISIBLE == visibility && getSCInf().getGLCtx() != null) {
            getSCInf().getGLCtx().onOffFilterPreview(true);
        }

        return;
    }

    /**
     * The quick button shows the normal icon only for "0_film.dat" and the selected icon for any
     * other filter.
     */
    public int getFilterQFLImage() {
        String curFilterValue = getSCInf().getSettingValue(
                isSmartCamMode() ? "key_smart_cam_filter" : "key_film_emulator");

        return "0_film.dat".equals(curFilterValue)
                ? R.drawable.btn_quickbutton_filter_normal
                : R.drawable.btn_quickbutton_filter_selected;
    }

    private boolean isSmartCamMode() {
        return "mode_smart_cam".equals(getSCInf().getCurShotMode()) ||
                "mode_smart_cam_front".equals(getSCInf().getCurShotMode());
    }

    /**
     * Persists the film order and strengths as three comma-joined strings, skipping "1_food.dat".
     * For example, items A (rear 0.8, front 1.0) and B (1.0, 1.0) give "A,B,", "0.8,1.0," and
     * "1.0,1.0,", which setupView reads back by index. Smart cam and empty lists save nothing, and
     * the last selected filter is not saved while the FINISH state is valid.
     */
    private void saveFilterInfo() {
        if (mFilterItemList == null || mFilterItemList.size() == 0 || isSmartCamMode()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder sbStrength = new StringBuilder();
        StringBuilder sbStrength_selfie = new StringBuilder();
        for (int i = 0; i < mFilterItemList.size(); i++) {
            FilterMenuItem item = (FilterMenuItem) mFilterItemList
                    .get(i);

            if (!"1_food.dat".equals(item.getEntryValue())) {
                sb.append(item.getEntryValue()).append(",");
                sbStrength.append(item.getStrength(true)).append(",");
                sbStrength_selfie.append(item.getStrength(false)).append(",");
            }
        }

        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            SharedPreferenceUtil.saveLastSelectFilter(getSCInf().getActCtx(),
                    getSCInf().getSettingValue(isSmartCamMode() ? "key_smart_cam_filter"
                            : "key_film_emulator"));
        }
        SharedPreferenceUtilBase.saveRearFilterStrength(getSCInf().getActCtx(),
                sbStrength.toString());
        SharedPreferenceUtilBase.saveFrontFilterStrength(getSCInf().getActCtx(),
                sbStrength_selfie.toString());
        SharedPreferenceUtil.saveFilterMenuListOrder(getSCInf().getActCtx(), sb.toString());
    }

    /**
     * Returns the current strength as a percent, or 100 when there are no items; the int cast
     * truncates, so 0.999 gives 99.
     */
    public int getFilterStrength() {
        if (mFilterItemList == null || mFilterItemList.size() == 0) {
            return 100;
        }
        float strength = mFilterItemList.get(mCurListIndex)
                .getStrength(getSCInf().isRearCamera());
        return (int)(strength * 100.0f);
    }

    /**
     * Makes filterValue current in the list, the setting, the menu enable state, the quick button
     * and GL. It does nothing under the video limits, and filterValue must be a key of
     * mFilterNameIndexMap.
     */
    public void resumeFilter(String filterValue) {
        if (hasFilterLimitationForVideo()) {
            return;
        }
        CamLog.i("CameraApp", "[Film] resumeFilter : " + filterValue);

        mCurLutNumber = ((Integer) mFilterNameIndexMap.get(filterValue)).intValue();
        mCurListIndex = FilterUtil.getSelectedIndex(mFilterItemList, mCurLutNumber);
        mCurFilterValue = filterValue;
        mFilterListView.resumeFilter(mCurLutNumber, mCurListIndex, filterValue);
        getSCInf().setSetting(isSmartCamMode() ? "key_smart_cam_filter"
                : "key_film_emulator", filterValue, true);
        getSCInf().getSettingCtx().setSettingMenuEnable(isSmartCamMode() ? "key_smart_cam_filter"
                : "key_film_emulator", true);
        getSCInf().updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());

        getSCInf().getGLCtx().onOffFilterPreview(true);

        float strength = mFilterItemList.get(mCurListIndex).getStrength(getSCInf().isRearCamera());
        // During rear-and-front recording, the video parameter "film_strength" (a percent string)
        // overrides the item strength, e.g. "70" gives 0.7.
        if (OpticCameraMgr.isRearAndFrontRecording()) {
            CameraParameters videoParam = OpticCameraMgr.getOpticVideoParam();
            String videoFilmStrength = null;
            if (videoParam != null) {
                videoFilmStrength = videoParam.get("film_strength");
                if (videoFilmStrength != null && !"".equals(videoFilmStrength)) {
                    int filmStrength = Integer.parseInt(videoFilmStrength);
                    strength = filmStrength / 100.0f;
                }
            }
        }
        getSCInf().getGLCtx().changeFilterValue(mCurLutNumber, strength, 1.0f);
    }

    /**
     * Resets the film filter to "0_film.dat" and hides the menu. With isSave false the setting is
     * not saved and the film menu is disabled. The selection fields return to LUT 0 and the GL
     * filter preview is turned off.
     */
    public void stopFilter(boolean isSave) {
        CamLog.i("CameraApp", "[Film] stopFilter : " + isSave);

        getSCInf().setSetting("key_film_emulator", "0_film.dat", isSave);
        if (!isSave) {
            getSCInf().getSettingCtx().setSettingMenuEnable("key_film_emulator", false);
        }
        mFilterListView.stopFilter();
        if (mFilterListView.isVisible()) {
            getSCInf().restoreQFLItem(3, 84);
        }
        setVisibility(View.GONE, false);
        getSCInf().updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());

        mCurLutNumber = 0;
        mCurListIndex = 0;
        mCurFilterValue = "0_film.dat";

        getSCInf().getGLCtx().onOffFilterPreview(false);
    }

    public void onLazyInitializeDone() {
        // Finishes the menu once the app's lazy init is done. The first run (not yet initialised)
        // initialises, lays out and adds both GL components, hides them, loads the saved filter
        // and inflates the guide text; it is skipped while the activity is finishing or moving
        // display. Later runs only re-initialise, and while recording re-apply a stored filter
        // that the GL context has dropped.
        synchronized (mSync) {
            if (!isInit()) {
                CamLog.d("CameraApp", "[Film] onLazyInitializeDone");
                if (mInf.getSCInf().getAct().isFinishing()
                        || mInf.getSCInf().getAct().isMovingDisplay(true)) {
                    CamLog.w("CameraApp",
                            "[Film] onLazyInitializeDone, is finish or moving display, return, "
                                    + ", isFinishing ? " + mInf.getSCInf().getAct().isFinishing()
                                    + ", isMovingDisplay ? " + mInf.getSCInf().getAct().isMovingDisplay(true));
                    return;
                }
                // Set before layout so that a later onGLSurfaceViewInitialized redoes the layout
                // once with the final surface bounds.
                mLazyInitialized = true;
                initFilterMenu();
                setFilterUIParams();
                getSCInf().getGLCtx().addPreviewComponent(getGLView());
                getSCInf().getGLCtx().addPreviewComponent(getFilterMenuUIGroup());

                setVisibility(View.GONE, false);
                load();

                getSCInf().runOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        initRotateGuideTextLayout();
                    }
                });

            } else {
                CamLog.d("CameraApp", "[Film] update Filter Menu");
                initFilterMenu();

                if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                    String filterValue = getSCInf().getSettingValue(
                            isSmartCamMode() ? "key_smart_cam_filter"
                                    : "key_film_emulator");

                    CamLog.d("CameraApp", "[Film] Filter enable ? "
                                          + getSCInf().getGLCtx().isEnableFilter()
                                          + ", filter value : " + filterValue);

                    if (!getSCInf().getGLCtx().isEnableFilter() && !"0_film.dat".equals(filterValue)) {
                        resumeFilter(filterValue);
                    }
                }
            }
        }
    }

    /**
     * Super steady cam, 8K and UHD modes block resuming filters.
     */
    public boolean hasFilterLimitationForVideo() {
        if (PropMgr.get(this).isSuperSteadyCam()
                || PropMgr.get(this).is8K()
                || PropMgr.get(this).isUHDmode()) {
            return true;
        }
        return false;
    }

    /**
     * Runs PackageUtil's update check for the download app off the main thread; completion needs
     * no extra work.
     */
    private class SmartWorldCheckTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            PackageUtil.checkLGSmartWorldUpdated(getSCInf().getActCtx());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public void deleteDownloadedFilter() {
        mFilterListView.deleteDownloadedFilter();
    }

    /**
     * In edit mode, back leaves edit mode unless an item is being long-pressed. Outside it, back
     * restores quick item 3 with 84.
     */
    public void doBackKey() {
        if (mIsEditMode) {
            if (mFilterListView != null && mFilterListView.isLongPressed()) {
                CamLog.d("CameraApp", "[Film] Filter menu is editing by long press, so return");
                return;
            }
            onFilterEditBtnClicked();
        } else {
            getSCInf().restoreQFLItem(3, 84);
        }
    }

    /**
     * Inflates the guide text into the shot mode parent once; if the layout is already attached it
     * returns, so repeated calls do not add copies. Runs on the UI thread.
     */
    private void initRotateGuideTextLayout() {
        Activity act = getSCInf().getAct();
        View baseParent = act.findViewById(R.id.shotmode_parent_layout);
        if (baseParent == null) {
            CamLog.e("CameraApp", "baseParent is null");
            return;
        }

        View slowText = baseParent.findViewById(R.id.filter_edit_guide_text_layout);
        if (slowText != null) {
            CamLog.i("CameraApp", "slow motion view is already attached");
            return;
        }

        act.getLayoutInflater().inflate(R.layout.filter_edit_guide_text, (ViewGroup) baseParent);
        mFilterEdtGuideTextLayout = (RelativeLayout) baseParent
                .findViewById(R.id.filter_edit_guide_text_layout);
        mFilterEdtTextView = (StrokeTextViewLayout) baseParent
                .findViewById(R.id.filter_edit_guide_text_view);
        mFilterEdtTextView.setText(R.string.filter_edit_guide);
        mGuideTextRotateLayoutWrapper = (RelativeLayout) baseParent
                .findViewById(R.id.filter_edit_guide_rotate_layout_wrapper);
        mGuideTextRotateLayout = (RotateLayout) baseParent
                .findViewById(R.id.filter_edit_guide_rotate_layout);
    }

    /**
     * Portrait (0 or 180) centres the text near the bottom, one bar height tall, just above the
     * preview bottom margin. Landscape centres it vertically at the start edge between the top and
     * bottom margins, each widened by a gap. In addRule, -1 is RelativeLayout.TRUE.
     */
    protected void setRotateGuideTextLayout(int degree) {
        if (mGuideTextRotateLayout == null || mGuideTextRotateLayoutWrapper == null) {
            return;
        }

        mGuideTextRotateLayout.rotateLayout(degree);

        RelativeLayout.LayoutParams wrapperParam = (RelativeLayout.LayoutParams) mGuideTextRotateLayoutWrapper.getLayoutParams();
        RelativeLayout.LayoutParams localParam = (RelativeLayout.LayoutParams) mGuideTextRotateLayout.getLayoutParams();

        if (degree == 0 || degree == 180) {
            localParam.removeRule(RelativeLayout.CENTER_VERTICAL);
            localParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            localParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            localParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            localParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            localParam.height = RC.get(mInf).getSizeByPercentage(true, 0.0585f);
            float mGuideTextMarginBottomRatio = RC.get(mInf).getPreviewBottomMarginRatio()
                    - 0.0585f;
            int mGuideTextMarginBottom = RC.get(mInf).getSizeByPercentage(true,
                    mGuideTextMarginBottomRatio);
            float guideTextMarginXRatio = 0.044f;
            int guideTextMarginX = RC.get(mInf).getSizeByPercentage(false, guideTextMarginXRatio);
            wrapperParam.setMargins(guideTextMarginX, 0, guideTextMarginX, mGuideTextMarginBottom);
            mFilterEdtTextView.setGravity(Gravity.CENTER);
        } else {
            localParam.removeRule(RelativeLayout.CENTER_IN_PARENT);
            localParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            localParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            localParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            localParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int guideTextMarginX = RC.get(mInf).getSizeByPercentage(false, 0.035f);
            int topMargin = RC.get(mInf).getLongLCDModelTopMargin(16, 9, 0);
            int bottomMargin = RC.get(mInf).getSizeByPercentage(true,
                    RC.get(mInf).getPreviewBottomMarginRatio());
            int gap = RC.get(mInf).getSizeByPercentage(true, 0.062f);
            wrapperParam.setMargins(guideTextMarginX, topMargin + gap, 0, bottomMargin + gap);
            mFilterEdtTextView.setGravity(Gravity.TOP);
        }
        mGuideTextRotateLayout.setLayoutParams(localParam);
        mGuideTextRotateLayoutWrapper.setLayoutParams(wrapperParam);

    }

    public void setGuideTextVisibility(final int guideTextVisibility) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Showing rotates the text to the current orientation first, so it never appears
                // with a stale layout.
                if (guideTextVisibility == View.VISIBLE) {
                    int orientationDegree = getSCInf().getOrientationDegree();
                    setRotateGuideTextLayout(orientationDegree);
                }
                if (mFilterEdtGuideTextLayout != null) {
                    mFilterEdtGuideTextLayout.setVisibility(guideTextVisibility);
                }
            }
        });
    }

    /**
     * Removes the guide text from the parent and drops the cached views, so
     * initRotateGuideTextLayout can inflate it again. It must run on the UI thread.
     */
    public void releaseRotateGuideTextLayout() {
        Activity act = getSCInf().getAct();
        View baseParent = act.findViewById(R.id.shotmode_parent_layout);
        if (baseParent != null) {
            ((ViewGroup) baseParent).removeView(mFilterEdtGuideTextLayout);
        }
        mFilterEdtGuideTextLayout = null;

        mFilterEdtTextView = null;
        mGuideTextRotateLayoutWrapper = null;
        mGuideTextRotateLayout = null;
    }

    /**
     * A configuration change closes the menu and restores the quick item if the list was open,
     * then refreshes the quick button icon.
     */
    public void onConfigurationChanged() {
        if (mFilterListView != null && mFilterListView.isVisible()) {
            getSCInf().restoreQFLItem(3, 84);
            getSCInf().onHideMenu(4);
        }
        setVisibility(View.GONE, false);
        getSCInf().updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * True while an item is long-pressed or the list is scrolling; false when there is no list
     * view.
     */
    public boolean isListWorking() {
        if (mFilterListView == null) {
            return false;
        }
        if (mFilterListView.isLongPressed()) {
            CamLog.i("CameraApp", "[Film] filter item long pressed");
            return true;
        } else {
            if (mFilterListView.isListScrolled()) {
                CamLog.i("CameraApp", "[Film] filter list scrolled");
                return true;
            } else {
                return false;
            }
        }
    }

}
