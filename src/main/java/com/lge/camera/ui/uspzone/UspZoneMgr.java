/*
 * Runs the camera's shot-mode drum (a scrolled strip of mode items), its background, a close
 * button for the "more" mode view and a lens shortcut button. init or start builds the drum list
 * from the "key_mode" and "key_usp_mode" list preferences, or from a JSON list saved in the
 * "uspList" preferences, and passes it to GLDrumUI. Taps and flicks become one reused
 * CmdDrumChangeShotMode, sent as command 58. mIsUspMoreMode, set when the current shot mode has no
 * drum position, decides whether the drum or the close button is shown. stop and unbind release
 * the lists, so start must rebuild them through initUspZone before the drum is used again.
 */
package com.lge.camera.ui.uspzone;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.lens.sdk.LensApi;
import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.cmd.CmdDrumChangeShotMode;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.drum.GLDrumBG;
import com.lge.camera.gl.component.drum.GLDrumUI;
import com.lge.camera.gl.component.drum.GLDrumUIInf;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.gl.utils.animator.SineEasyOutInterpolator;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The close button, lens button, drum UI, drum scroll events and handler runnables all call back
 * into this one object through the interfaces it implements.
 */
public class UspZoneMgr implements UiGLBase, ModeCloseBtn.ModeCloseBtnInf, GLViewBaseInf, DrumScrollListener, LensBtn.LensBtnInf, GLDrumUIInf, HandlerRunnable.OnRemoveHandler {
    /**
     * Values returned by getLensType: 0 hides the lens button in setLensType, 1 is the LensApi
     * lens, 2 is the other lens type.
     */
    public static final int GOOGLE_LENS = 1;
    public static final int LG_QLENS = 2;
    public static final int NOT_USE = 0;
    /**
     * Every mode from the "key_mode" preference, built by makeAllSupportMode. initUspZone appends
     * to it with addAll, so a second fill relies on releaseUspZone having set it to null in stop.
     */
    protected ArrayList<ModeItem> mAllSupportModes;
    /**
     * The list the drum shows. It refers to the same object as mUspArrayList or
     * mSimpleUspArrayList, so clearing it clears that backing list as well.
     */
    protected ArrayList<UspItem> mCurUspList;
    protected ArrayList<String> mDefaultMoreViewModes;
    /**
     * Entry values of "key_usp_mode" in declared order. initUspZone copies them into mUspOrder.
     */
    protected ArrayList<String> mDefaultUSPModes;
    /**
     * Created lazily by makeAllSupportMode for modes that ModeUtil reports as downloadable.
     * releaseUspZone sets it back to null.
     */
    protected ArrayList<ModeItem> mDownloadableModes;
    protected LensApi mLensApi;
    protected ModeCloseBtn mModeCloseBtn = new ModeCloseBtn(this);
    protected GLDrumBG mGLDrumBG;
    protected GLDrumUI mGLDrumUI = new GLDrumUI(this, this);
    protected UspZoneMgrInf mInf;
    /**
     * Front-camera and variant mode values that mappingModeName folds into another drum entry.
     * makeMoreViewMode drops them from the more-view list, and unbind empties the set.
     */
    protected HashSet<String> mNeedRenameMode = new HashSet();
    protected boolean mInit = false;
    protected boolean mIsUspMoreMode = false;
    protected boolean mIsDirectEntryToUspMoreMode = false;
    protected boolean mIsChangedModeByFlicking = false;
    /**
     * Position in mCurUspList of the drum selection, or -1 when the current shot mode has no entry
     * there.
     */
    protected int mSelectedIndex = -1;
    /**
     * Last value from onScrollStateChanged: 0 idle, 1 dragging, 2 settling.
     */
    protected int mScrollState = 0;
    /**
     * True when the activity was started by a secure camera intent. onGLSurfaceViewInitialized
     * clears it, and if it is still set in onLazyInitializeDone the GL layout is run from there.
     */
    protected boolean mIsCheckGLInitializeOnSecure = false;
    /**
     * -1 until the LensApi availability callback reports a status. 0 counts as available, and 2
     * selects the language error message in getGoogleLensErrorCode.
     */
    protected int mGoogleLensStatus = -1;
    protected LensBtn mLensBtn = new LensBtn(this);
    /**
     * Last fade started on the drum or on the close button's view, kept so that clearAnimation can
     * give it a null listener.
     */
    protected GLAnimator mAnimator = null;
    /**
     * Single command object. onItemClicked and changeNextMode reset its fields and remove any
     * queued command 58 before sending it again.
     */
    protected CmdDrumChangeShotMode mCmdChangeShotMode = new CmdDrumChangeShotMode(this);
    /**
     * Orders items by the position of their value in mUspOrder, and a value missing from mUspOrder
     * gets -1 and sorts first. Example: mUspOrder {"a","b","c"} with items c and a gives positions
     * 2 and 0; since 2 > 0 the result is 1, so a comes first.
     */
    protected Comparator<UspItem> mComparator = new Comparator<UspItem>() {
        public int compare(UspItem first, UspItem second) {
            int firstIndex = -1;
            int secondIdex = -1;
            // The scan has no break, so if a value appears twice in mUspOrder its last position is
            // used.
            for (int i = 0; i < UspZoneMgr.this.mUspOrder.length; i++) {
                if (first.getValue().equals(UspZoneMgr.this.mUspOrder[i])) {
                    firstIndex = i;
                }
                if (second.getValue().equals(UspZoneMgr.this.mUspOrder[i])) {
                    secondIdex = i;
                }
            }
            // Equal positions return -1, so the method never returns 0.
            return firstIndex > secondIdex ? 1 : -1;
        }
    };
    /**
     * Holds the user's drum list as a JSON string under "newUspList". saveUspList writes it and
     * initItemList reads it.
     */
    protected SharedPreferences mSaveList;
    protected SharedPreferences.Editor mSaveListEditor;
    /**
     * A two-item photo/video list that selectCurUspList uses under maximum power saving or in
     * multiwindow mode.
     */
    protected ArrayList<UspItem> mSimpleUspArrayList;
    /**
     * Array copy of mDefaultUSPModes. It is the reference order for mComparator and decides which
     * modes are kept when the list is built on first entry.
     */
    protected String[] mUspOrder;
    protected ArrayList<UspItem> mUspArrayList;
    /**
     * Runs at the end of a drum or close-button fade started for the filter. It acts only while
     * FILTER_SHOWING is still set, so clearAnimation can cancel the hand-off by clearing that flag
     * before the fade ends.
     */
    private AnimatorListener mUspZoneFilterAniListener = new AnimatorListener() {
        public void onAnimationStart(GLAnimator aniObj) {
        }

        public void onAnimationEnd(GLAnimator aniObj) {
            if (StateDirector.FUNC.FILTER_SHOWING.isSet()) {
                // Hides the drum, its background and the close button together, the same value the
                // one-argument visibility setters use for hiding, and then opens the filter menu.
                UspZoneMgr.this.mGLDrumUI.setVisible(8);
                UspZoneMgr.this.mGLDrumBG.setVisible(8);
                UspZoneMgr.this.mModeCloseBtn.setVisibility(8);
                UspZoneMgr.this.getSCInf().showFilterMenu(true);
            }
        }
    };
    /**
     * Graphy counterpart of the filter listener, guarded by GRAPHY_SHOWING, which clearAnimation
     * also clears. On the end of the fade it hides all three views and shows the graphy list.
     */
    private AnimatorListener mUspZoneGraphyAniListener = new AnimatorListener() {
        public void onAnimationStart(GLAnimator aniObj) {
        }

        public void onAnimationEnd(GLAnimator aniObj) {
            if (StateDirector.FUNC.GRAPHY_SHOWING.isSet()) {
                CamLog.d("CameraApp", "drum ui visible gone");
                UspZoneMgr.this.mGLDrumUI.setVisible(8);
                UspZoneMgr.this.mGLDrumBG.setVisible(8);
                UspZoneMgr.this.mModeCloseBtn.setVisibility(8);
                UspZoneMgr.this.getSCInf().showGraphyList();
            }
        }
    };
    /**
     * Set through setBlockShowing. While true it forces the drum and the close button hidden, and
     * start resets it to false.
     */
    private boolean mIsBlockShowing = false;
    /**
     * Used for the beauty hand-off. It has no state flag to check, so when its fade ends it always
     * hides the views and opens the beauty menu.
     */
    private AnimatorListener mUspZoneBeautyPlusAniListener = new AnimatorListener() {
        public void onAnimationStart(GLAnimator aniObj) {
        }

        public void onAnimationEnd(GLAnimator aniObj) {
            UspZoneMgr.this.mGLDrumUI.setVisible(8);
            UspZoneMgr.this.mGLDrumBG.setVisible(8);
            UspZoneMgr.this.mModeCloseBtn.setVisibility(8);
            UspZoneMgr.this.getSCInf().showBeautyMenu();
        }
    };
    /**
     * Called with the status that LensApi fetches after checkLensAvailability in
     * registerGoogleLens or after a failed launch. It stores the status, then refreshes the lens
     * setting items and the button's visibility.
     */
    private LensApi.LensAvailabilityCallback mLensAvailCb = new LensApi.LensAvailabilityCallback() {
        @Override
        public void onAvailabilityStatusFetched(int availabilityStatus) {
            CamLog.d("CameraApp", "[lens] Google lens availability has changed to status " + availabilityStatus);
            UspZoneMgr.this.mGoogleLensStatus = availabilityStatus;
            UspZoneMgr.this.setLensItem();
            UspZoneMgr.this.setLensVisibility(0);
        }
    };
    /**
     * Posted with runOnUiThread by doLensBtnClick. It marks a lens launch before asking LensApi to
     * start its activity, so the launching flag is already set if the camera is paused.
     */
    private HandlerRunnable mLensStarter = new HandlerRunnable(this) {
        public void handleRun() {
            AppControlUtil.setLaunchingGoogleLens(true);
            if (UspZoneMgr.this.mLensApi != null) {
                UspZoneMgr.this.mLensApi.launchLensActivity(UspZoneMgr.this.getSCInf().getAct(), new LensApi.LensLaunchStatusCallback() {
                    public void onLaunchStatusFetched(int status) {
                        // A status of 0 means the launch went ahead. Any other status clears the
                        // launching flag and queries availability again, so mLensAvailCb can
                        // update the button for the new status.
                        if (status == 0) {
                            CamLog.e("CameraApp", "google lens launched.");
                            return;
                        }
                        CamLog.e("CameraApp", "google lens launch failed.");
                        AppControlUtil.setLaunchingGoogleLens(false);
                        if (UspZoneMgr.this.mLensApi != null) {
                            UspZoneMgr.this.mLensApi.checkLensAvailability(UspZoneMgr.this.mLensAvailCb);
                        }
                    }
                });
            } else {
                CamLog.e("CameraApp", "lensApi is null");
            }
        }
    };

    /**
     * Host interface. It supplies the shot context through CtxInf and receives the drum index
     * changes forwarded by onDrumIndexChanged.
     */
    public interface UspZoneMgrInf extends CtxInf {
        void onDrumIndexChanged(int index);
    }

    /**
     * Builds the rename set before initUspZone, because makeMoreViewMode reads it. Close-button
     * setup and lens registration run only if the drum list was built.
     */
    public void init() {
        this.mLensBtn.init();
        this.mNeedRenameMode.add("mode_front");
        this.mNeedRenameMode.add("mode_front_video");
        // With rear outfocus supported, "mode_front_outfocus" is renamed whether or not front
        // outfocus is also supported. With only front outfocus, "mode_rear_outfocus" is renamed.
        // With neither, no outfocus mode is added.
        if (FunctionProperties.isSupportedRearOutfocus() && FunctionProperties.isSupportedFrontOutfocus()) {
            this.mNeedRenameMode.add("mode_front_outfocus");
        } else if (FunctionProperties.isSupportedRearOutfocus() && !FunctionProperties.isSupportedFrontOutfocus()) {
            this.mNeedRenameMode.add("mode_front_outfocus");
        } else if (!FunctionProperties.isSupportedRearOutfocus() && FunctionProperties.isSupportedFrontOutfocus()) {
            this.mNeedRenameMode.add("mode_rear_outfocus");
        }
        this.mNeedRenameMode.add("mode_flash_jumpcut_front");
        this.mNeedRenameMode.add("mode_penta_shot_front");
        this.mNeedRenameMode.add("mode_front_sticker");
        this.mNeedRenameMode.add("mode_smart_cam_front");
        if (initUspZone()) {
            this.mIsUspMoreMode = false;
            this.mIsChangedModeByFlicking = false;
            this.mModeCloseBtn.init();
            // Records a secure-intent launch so that onLazyInitializeDone can lay out the drum if
            // onGLSurfaceViewInitialized has not run by then.
            this.mIsCheckGLInitializeOnSecure = SecureImageUtil.isSecureCameraIntent(getSCInf().getAct().getIntent());
            registerGoogleLens();
        }
    }

    /**
     * Only stores the host and creates the drum background. The lists are built later by init or
     * start, because they need the shot context and its preferences.
     */
    public UspZoneMgr(UspZoneMgrInf usp) {
        this.mInf = usp;
        this.mGLDrumBG = new GLDrumBG(this);
    }

    /**
     * The order matters. All modes come first, then the default drum modes and mUspOrder, then the
     * more-view modes, and only then initItemList, which needs mAllSupportModes and mUspOrder.
     * Returns false, leaving mInit false, when a preference is missing or the resulting list is
     * empty.
     */
    protected boolean initUspZone() {
        boolean initialized = true;
        CamLog.d("CameraApp", "[usp] initUspZone");
        this.mScrollState = 0;
        // Mode 0 is Context.MODE_PRIVATE.
        this.mSaveList = this.mInf.getSCInf().getActCtx().getSharedPreferences("uspList", 0);
        this.mSaveListEditor = this.mSaveList.edit();
        if (this.mAllSupportModes == null) {
            this.mAllSupportModes = new ArrayList();
        }
        ArrayList<ModeItem> tempList = makeAllSupportMode();
        if (tempList == null) {
            CamLog.e("CameraApp", "[usp] makeAllSupportMode failed");
            return false;
        }
        this.mAllSupportModes.addAll(tempList);
        // Built only while the field is null, meaning once per pass between releaseUspZone calls.
        if (this.mDefaultUSPModes == null) {
            ArrayList<String> temp = makeSupportUSPMode();
            if (temp == null) {
                return false;
            }
            this.mDefaultUSPModes = new ArrayList();
            this.mDefaultUSPModes.addAll(temp);
            this.mUspOrder = new String[this.mDefaultUSPModes.size()];
            // toArray fills the pre-sized array and returns it, so mUspOrder matches
            // mDefaultUSPModes one-to-one.
            this.mUspOrder = (String[]) this.mDefaultUSPModes.toArray(this.mUspOrder);
        }
        if (this.mDefaultMoreViewModes == null) {
            this.mDefaultMoreViewModes = makeMoreViewMode();
        }
        initItemList();
        // -1 here means the current shot mode is not in the drum, which start later turns into
        // more-view mode.
        this.mSelectedIndex = getCurModePosition(getSCInf().getCurShotMode());
        // An empty list leaves the drum uninitialized. Because mInit stays false, the next start
        // tries initUspZone again.
        if (this.mCurUspList == null || this.mCurUspList.size() == 0) {
            CamLog.e("CameraApp", "[usp] mCurUspList is not ready");
            initialized = false;
        } else {
            initGLDrumUi();
            this.mInit = true;
        }
        return initialized;
    }

    public void initGLDrumUi() {
        int[] lcdSize = Utils.getLCDsize(getSCInf().getActCtx(), true);
        // Passes the current list together with the current mode's position, or -1, so the drum
        // opens on the active mode.
        this.mGLDrumUI.init(this.mCurUspList, lcdSize[1], lcdSize[0], getCurModePosition(getSCInf().getCurShotMode()));
        this.mGLDrumBG.init();
    }

    /**
     * Builds one ModeItem per "key_mode" entry. Extra-info arrays 4 and 5 give each entry's
     * guide-string resource and count, indexed in step with the entry values. Returns null, which
     * aborts initUspZone, when the preference or either array is missing.
     */
    protected ArrayList<ModeItem> makeAllSupportMode() {
        ArrayList<ModeItem> tempList = new ArrayList();
        ListPreference lpMode = getSCInf().getListPreference("key_mode");
        if (lpMode == null) {
            return null;
        }
        boolean hasExtraInfo;
        CharSequence[] modeValues = lpMode.getEntryValues();
        CharSequence[] modes = lpMode.getEntries();
        int[] backgroundArray = lpMode.getIntExtraInfo(4);
        int[] openCntArray = lpMode.getIntExtraInfo(5);
        if (backgroundArray == null || openCntArray == null) {
            hasExtraInfo = false;
        } else {
            hasExtraInfo = true;
        }
        if (!hasExtraInfo) {
            return null;
        }
        for (int i = 0; i < modeValues.length; i++) {
            String modeValue = (String) modeValues[i];
            if (modeValue != null) {
                CamLog.d("CameraApp", "entry shotmode = " + modeValue);
                String title = String.valueOf(modes[i]);
                // The manual camera and manual video modes use shortcut titles instead of their
                // entry text. resetTitle applies the same rule to saved items.
                if ("mode_manual_camera".equals(modeValue)) {
                    title = getSCInf().getActCtx().getResources().getString(R.string.shortcuts_title_manual_camera);
                } else if ("mode_manual_video".equals(modeValue)) {
                    title = getSCInf().getActCtx().getResources().getString(R.string.shortcuts_title_manual_video);
                }
                // A resource id of 0 means the entry has no guide text, so it gets an empty
                // string.
                String guideString = backgroundArray[i] != 0 ? getSCInf().getActCtx().getString(backgroundArray[i]) : "";
                ModeItem item = new ModeItem("key_mode", modeValue, title, guideString, openCntArray[i], false, false);
                tempList.add(item);
                if (ModeUtil.isDownloadableMode(item.getValue())) {
                    if (this.mDownloadableModes == null) {
                        this.mDownloadableModes = new ArrayList();
                    }
                    this.mDownloadableModes.add(item);
                }
            }
        }
        return tempList;
    }

    /**
     * Returns the entry values of "key_usp_mode" in their declared order, or null when that
     * preference is absent. This order becomes mUspOrder.
     */
    protected ArrayList<String> makeSupportUSPMode() {
        ArrayList<String> tempList = new ArrayList();
        ListPreference lpMode = getSCInf().getListPreference("key_usp_mode");
        if (lpMode == null) {
            return null;
        }
        for (CharSequence entryValue : lpMode.getEntryValues()) {
            tempList.add((String) entryValue);
        }
        return tempList;
    }

    /**
     * Starts from every "key_mode" value not excluded by isSupportOnlySpecialState, then removes
     * values that are in mNeedRenameMode or in the drum list. Example: modes {normal, food,
     * front}, drum list {normal} and rename set {front} give the result {food}.
     */
    protected ArrayList<String> makeMoreViewMode() {
        ArrayList<String> removedUspList = new ArrayList();
        ArrayList<String> allSupportModeValueList = new ArrayList();
        ArrayList<String> supportedUspModeValueList = makeSupportUSPMode();
        // No null check is made on "key_mode" here. initUspZone reaches this call only after
        // makeAllSupportMode has found that preference.
        CharSequence[] modes = getSCInf().getListPreference("key_mode").getEntryValues();
        for (int i = 0; i < modes.length; i++) {
            if (!isSupportOnlySpecialState(modes[i])) {
                removedUspList.add((String) modes[i]);
                allSupportModeValueList.add((String) modes[i]);
            }
        }
        for (String modeValue : removedUspList) {
            Iterator it = supportedUspModeValueList.iterator();
            while (it.hasNext()) {
                // The rename check sits inside the iterator loop, so it only applies when the drum
                // list has at least one entry. The break stops at the first hit, which removes the
                // value once.
                if (this.mNeedRenameMode.contains(modeValue) || modeValue.equals((String) it.next())) {
                    allSupportModeValueList.remove(modeValue);
                    break;
                }
            }
        }
        return allSupportModeValueList;
    }

    /**
     * Replaces a title read from the saved JSON with the current "key_mode" entry text for the
     * same value. It expects the "key_mode" preference to exist.
     */
    protected void resetTitle(UspItem uspItem) {
        ListPreference lpMode = getSCInf().getListPreference("key_mode");
        String shotmode = uspItem.getValue();
        if (shotmode == null) {
            CamLog.i("CameraApp", "shotmode is null ");
            return;
        }
        int index = -1;
        CharSequence[] modeValues = lpMode.getEntryValues();
        CharSequence[] modes = lpMode.getEntries();
        // No break: if a value appears more than once the last match wins. If none matches, index
        // stays -1 and the saved title is kept.
        for (int i = 0; i < modeValues.length; i++) {
            if (shotmode.equals(modeValues[i])) {
                index = i;
            }
        }
        if (index == -1) {
            return;
        }
        String title = String.valueOf(modes[index]);
        if ("mode_manual_camera".equals(shotmode)) {
            title = getSCInf().getActCtx().getResources().getString(R.string.shortcuts_title_manual_camera);
        } else if ("mode_manual_video".equals(shotmode)) {
            title = getSCInf().getActCtx().getResources().getString(R.string.shortcuts_title_manual_video);
        }
        uspItem.setTitle(title);
    }

    /**
     * Fills mUspArrayList from the saved JSON when there is one, otherwise from the configured
     * modes on first entry. It then rebuilds the photo/video list and lets selectCurUspList pick
     * which list the drum shows.
     */
    protected void initItemList() {
        String savedUspList = this.mSaveList.getString("newUspList", null);
        if (savedUspList != null) {
            CamLog.d("CameraApp", "[usp] init usp list from sharedPreference");
            if (this.mUspArrayList == null) {
                this.mUspArrayList = new ArrayList();
            }
            this.mUspArrayList.clear();
            try {
                JSONArray array = new JSONArray(savedUspList);
                for (int i = 0; i < array.length(); i++) {
                    // Each saved object is rebuilt with index i and id i + 10. The saved
                    // "mTitleId" and "mImageId" fields are not read; the image comes from the
                    // ModeItem whose title equals the saved title.
                    UspItem uspItem = new UspItem(i, i + 10, array.getJSONObject(i).getBoolean("mIsSelected"), array.getJSONObject(i).getString("mValue"), array.getJSONObject(i).getString("mTitle"));
                    Iterator it = this.mAllSupportModes.iterator();
                    while (it.hasNext()) {
                        ModeItem item = (ModeItem) it.next();
                        if (item.getTitle().equals(uspItem.getTitle())) {
                            uspItem.setTitleId(-1);
                            uspItem.setImageId(item.getImageResourceId());
                            break;
                        }
                    }
                    // On OSU models only modes the configuration contains survive. On other models
                    // every saved mode passes this test.
                    if (ModelProperties.isOSU() ? ConfigurationUtil.containsMode(uspItem.getValue()) : true) {
                        resetTitle(uspItem);
                        // Downloadable modes that are not yet downloaded are logged and left out
                        // of the drum.
                        if (ModeUtil.isDownloadableMode(uspItem.getValue()) && !ModeUtil.checkDownloadedMode(uspItem.getValue())) {
                            CamLog.i("CameraApp", "it's download mode : " + uspItem.getValue());
                        } else {
                            this.mUspArrayList.add(uspItem);
                            CamLog.d("CameraApp", uspItem.getValue());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refereshUspZoneForNormalVideo();
        } else {
            CamLog.d("CameraApp", "[usp] Camera first entry, init usp list from camera_config");
            // This branch builds the list only when it is null. A list that already exists is kept
            // as it is.
            if (this.mUspArrayList == null) {
                this.mUspArrayList = new ArrayList();
                int index = 0;
                for (ModeItem item2 : this.mAllSupportModes) {
                    if (!isSupportOnlySpecialState(item2.getValue())) {
                        // Keeps only modes that appear in mUspOrder. index counts accepted items
                        // only, so the indices run 0, 1, 2 without gaps.
                        for (int orderIndex = 0; orderIndex < this.mUspOrder.length; orderIndex++) {
                            if (item2.getValue().equals(this.mUspOrder[orderIndex])) {
                                UspItem uspItem2 = new UspItem(index, index + 10, item2.isSelected(), item2.getValue(), item2.getTitle());
                                uspItem2.setImageId(item2.getImageResourceId());
                                this.mUspArrayList.add(uspItem2);
                                index++;
                                break;
                            }
                        }
                    }
                }
                // Sorting puts the items into mUspOrder sequence. selectCurUspList renumbers their
                // indices afterwards.
                this.mUspArrayList.sort(this.mComparator);
            }
        }
        this.mSimpleUspArrayList = new ArrayList();
        String photo_mode = getSCInf().getActCtx().getString(R.string.photo_mode);
        String video_mode = getSCInf().getActCtx().getString(R.string.sp_video_SHORT);
        // Rebuilt on every call, with the photo item marked selected.
        this.mSimpleUspArrayList.add(new UspItem(-1, true, "mode_normal", -1, photo_mode, -1));
        this.mSimpleUspArrayList.add(new UspItem(-1, false, "mode_normal_video", -1, video_mode, -1));
        selectCurUspList();
    }

    /**
     * Renumbers the chosen list 0..n-1 in list order, so the item indices match the drum positions
     * that getCurModePosition returns after a sort or insert.
     */
    protected void selectCurUspList() {
        if (AppControlUtil.isPowerSaveMaximumModeOn(getSCInf().getActCtx()) || AppControlUtil.isMultiwindowMode()) {
            CamLog.d("CameraApp", "[freeform] simple usp array");
            this.mCurUspList = this.mSimpleUspArrayList;
        } else {
            this.mCurUspList = this.mUspArrayList;
        }
        int idx = 0;
        for (UspItem item : this.mCurUspList) {
            item.setIndex(idx);
            idx++;
        }
    }

    /**
     * Used only on OSU models whose configuration has normal video. If the default drum modes
     * include video but the saved list has no video title, the video ModeItem is inserted straight
     * after the photo entry.
     */
    protected void refereshUspZoneForNormalVideo() {
        if (ModelProperties.isOSU() && ConfigurationUtil.containsMode("mode_normal_video")) {
            int index = -1;
            boolean isVideoAdded = false;
            int listSize = this.mUspArrayList.size();
            String photo_mode = getSCInf().getActCtx().getString(R.string.photo_mode);
            String video_mode = getSCInf().getActCtx().getString(R.string.sp_video_SHORT);
            // Matches by title string, not by value. index keeps the last photo-title match.
            for (int i = 0; i < listSize; i++) {
                if (photo_mode.equals(((UspItem) this.mUspArrayList.get(i)).getTitle())) {
                    index = i;
                }
                if (video_mode.equals(((UspItem) this.mUspArrayList.get(i)).getTitle())) {
                    isVideoAdded = true;
                }
            }
            if (this.mDefaultUSPModes.contains("mode_normal_video") && !isVideoAdded) {
                ModeItem videoItem = null;
                for (ModeItem item : this.mAllSupportModes) {
                    if (video_mode.equals(item.getTitle())) {
                        videoItem = item;
                    }
                }
                // Example: [Photo, Food] gives index 0 and listSize 2, so the video item goes in
                // at 1, giving [Photo, Video, Food]. With no photo entry index stays -1, and a
                // non-empty list gets the video item at position 0.
                boolean isLast = index == listSize - 1;
                if (videoItem != null) {
                    UspItem normalVideoItem = new UspItem(-1, videoItem.isSelected(), videoItem.getValue(), -1, videoItem.getTitle(), videoItem.getImageResourceId());
                    if (isLast) {
                        this.mUspArrayList.add(normalVideoItem);
                    } else {
                        this.mUspArrayList.add(index + 1, normalVideoItem);
                    }
                }
            }
        }
    }

    /**
     * Forwards to both buttons, then re-evaluates lens visibility. setLensVisibility can still
     * hide the button.
     */
    public void load() {
        this.mModeCloseBtn.load();
        this.mLensBtn.load();
        setLensVisibility(0);
    }

    public void unload() {
        this.mModeCloseBtn.unload();
        this.mLensBtn.unload();
        setLensVisibility(8);
    }

    /**
     * Full teardown: releases the lists, empties the rename set, drops LensApi and the background.
     * mGLDrumBG is created only in the constructor, and here it is set to null.
     */
    public void unbind() {
        this.mModeCloseBtn.unbind();
        this.mIsUspMoreMode = false;
        releaseUspZone();
        if (this.mNeedRenameMode != null) {
            this.mNeedRenameMode.clear();
        }
        this.mLensBtn.unbind();
        this.mLensApi = null;
        this.mIsCheckGLInitializeOnSecure = false;
        if (this.mGLDrumBG != null) {
            this.mGLDrumBG.onUnbind();
            this.mGLDrumBG = null;
        }
    }

    /**
     * Clears each list and then sets it to null, so initUspZone and initItemList rebuild from
     * scratch. mCurUspList refers to one of the other lists, which by then has already been
     * cleared.
     */
    protected void releaseUspZone() {
        if (this.mUspArrayList != null) {
            this.mUspArrayList.clear();
            this.mUspArrayList = null;
        }
        if (this.mCurUspList != null) {
            this.mCurUspList.clear();
            this.mCurUspList = null;
        }
        if (this.mAllSupportModes != null) {
            this.mAllSupportModes.clear();
            this.mAllSupportModes = null;
        }
        if (this.mDefaultUSPModes != null) {
            this.mDefaultUSPModes.clear();
            this.mDefaultUSPModes = null;
        }
        if (this.mDefaultMoreViewModes != null) {
            this.mDefaultMoreViewModes.clear();
            this.mDefaultMoreViewModes = null;
        }
        if (this.mDownloadableModes != null) {
            this.mDownloadableModes.clear();
            this.mDownloadableModes = null;
        }
        if (this.mSimpleUspArrayList != null) {
            this.mSimpleUspArrayList.clear();
            this.mSimpleUspArrayList = null;
        }
    }

    /**
     * After a stop (mInit false) this rebuilds the list and re-adds the drum components for a
     * secure camera. If that fails it returns before touching the buttons or LensApi.
     */
    public void start() {
        this.mIsBlockShowing = false;
        if (!this.mInit) {
            this.mGLDrumUI.requestUpdateList();
            if (!initUspZone()) {
                return;
            }
            addDrumComponentForSecure();
        }
        this.mIsCheckGLInitializeOnSecure = SecureImageUtil.isSecureCameraIntent(getSCInf().getAct().getIntent());
        this.mIsChangedModeByFlicking = false;
        this.mModeCloseBtn.start();
        this.mLensBtn.start();
        setLensItem();
        initLensButtonLayout();
        // Exceptions from LensApi.onResume are only printed, so the rest of start still runs.
        try {
            CamLog.i("CameraApp", "[lens] onResume lens api-s");
            if (this.mLensApi != null) {
                this.mLensApi.onResume();
            }
            CamLog.i("CameraApp", "[lens] onResume lens api-e");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The direct-entry flag is set only when a voice assistant, a shortcut or a smart bulletin
        // opens a mode that has no drum position. changeToUspZoneMode clears it.
        if (getCurModePosition(getSCInf().getCurShotMode()) == -1 && (getSCInf().isVoiceAssistantSpecified() || getSCInf().getAct().isEnteringDirectFromShortcut() || getSCInf().getAct().isEnteringDirectFromSmartbulletin())) {
            this.mIsDirectEntryToUspMoreMode = true;
            CamLog.i("CameraApp", "[usp] Entering to usp more mode directly");
        }
        CamLog.i("CameraApp", "[usp] cur shot mode : " + getSCInf().getCurShotMode());
        setMoreViewMode(getCurModePosition(getSCInf().getCurShotMode()) == -1);
    }

    /**
     * Only a secure camera adds the drum components here. stop removes them again.
     */
    protected void addDrumComponentForSecure() {
        if (SecureImageUtil.isSecureCamera()) {
            this.mInf.getSCInf().getGLCtx().addComponentDirect(this.mGLDrumBG);
            this.mInf.getSCInf().getGLCtx().addComponentDirect(this.mGLDrumUI);
        }
    }

    /**
     * A mode that is not in the drum hides the drum (4) and switches to more view, and the
     * direct-entry flag is set for the same launch sources as in start. A mode that is in the drum
     * leaves more view and returns the close button to the drum.
     */
    public void checkAndSetMoreViewMode(String shotMode) {
        if (getCurModePosition(shotMode) == -1) {
            setDrumUIVisibility(4);
            setMoreViewMode(true);
            if (getSCInf().isVoiceAssistantSpecified() || getSCInf().getAct().isEnteringDirectFromShortcut() || getSCInf().getAct().isEnteringDirectFromSmartbulletin()) {
                this.mIsDirectEntryToUspMoreMode = true;
                return;
            }
            return;
        }
        setMoreViewMode(false);
        changeToUspZoneMode();
    }

    /**
     * Sets mInit to false so the next start rebuilds the lists, removes both drum components when
     * a GL context exists, and pauses LensApi, printing any exception.
     */
    public void stop() {
        this.mInit = false;
        releaseUspZone();
        if (this.mInf.getSCInf().getGLCtx() != null) {
            this.mInf.getSCInf().getGLCtx().removeComponent(this.mGLDrumBG);
            this.mInf.getSCInf().getGLCtx().removeComponent(this.mGLDrumUI);
        }
        this.mModeCloseBtn.stop();
        this.mLensBtn.stop();
        try {
            CamLog.i("CameraApp", "[lens] onPause lens api-s");
            if (this.mLensApi != null) {
                this.mLensApi.onPause();
            }
            CamLog.i("CameraApp", "[lens] onPause lens api-e");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    /**
     * The close button is always set to 0 degrees; only the lens button follows the device
     * orientation.
     */
    public void setDegree(int degree) {
        this.mModeCloseBtn.setDegree(0);
        this.mLensBtn.setDegree(degree);
    }

    /**
     * Only resets the two more-view flags. Showing the drum is left to the caller through
     * setUspZoneVisibility.
     */
    public void onModeCloseBtnClick() {
        this.mIsUspMoreMode = false;
        this.mIsDirectEntryToUspMoreMode = false;
    }

    /**
     * The stored state is what onItemClicked and isDrumScrolling read. The switch only picks a
     * label for the log.
     */
    public void onScrollStateChanged(int scrollState) {
        String st = "NONE";
        this.mScrollState = scrollState;
        switch (scrollState) {
            case 0:
                st = "IDLE";
                break;
            case 1:
                st = "DRAGGING";
                break;
            case 2:
                st = "SETTLING";
                break;
        }
        CamLog.d("CameraApp", "[usp] onScrollStateChanged() : " + st);
    }

    public void onScrolled(int dx, int dy) {
        CamLog.d("CameraApp", "[usp] onScrolled() dx : " + dx + " | dy : " + dy);
    }

    /**
     * A tap on the selected item does nothing except reset a dragging state to idle. Otherwise it
     * aims the command at the tapped item, drops any queued command 58 so only the latest target
     * runs, and updates mSelectedIndex before sending.
     */
    public void onItemClicked(int targetIndex) {
        if (targetIndex == this.mSelectedIndex) {
            CamLog.w("CameraApp", "[usp] same mode, so return");
            if (this.mScrollState == 1) {
                this.mScrollState = 0;
                return;
            }
            return;
        }
        String curShotMode = getSCInf().getCurShotMode();
        this.mCmdChangeShotMode.set(curShotMode, ((UspItem) this.mCurUspList.get(targetIndex)).getValue(), targetIndex);
        // Presence is checked by command id alone, while removal passes the command object itself.
        if (this.mInf.getSCInf().hasCmd(58, null)) {
            this.mInf.getSCInf().removeCmd(58, this.mCmdChangeShotMode);
        }
        CamLog.d("CameraApp", "[usp] onItemClicked() position : " + targetIndex);
        this.mSelectedIndex = targetIndex;
        // Example: with 2 selected and 4 tapped, the command moves from the current mode to
        // mCurUspList[4]. It is sent at once when a mode change is allowed, otherwise 300 ms
        // later.
        if (this.mInf.getSCInf().isAvailChangeMode()) {
            getSCInf().getGLCtx().clearVirtualViewFocused();
            this.mInf.getSCInf().sendCmd(58, this.mCmdChangeShotMode);
            return;
        }
        this.mInf.getSCInf().sendCmd(58, this.mCmdChangeShotMode, 300L);
        CamLog.d("CameraApp", "[usp] onItemClicked() sendCmd delay 300ms : " + targetIndex + ", curShotMode : " + curShotMode);
    }

    public void setSelectedIndex(int targetIndex) {
        CamLog.d("CameraApp", "[usp] setSelectedIndex : " + targetIndex + ", before : " + this.mSelectedIndex);
        this.mSelectedIndex = targetIndex;
    }

    public int getUspZoneIndex() {
        return this.mSelectedIndex;
    }

    /**
     * Scrolling is refused during snapshot processing, at snapshot state 1 or higher, while a
     * releaser is pending, when REC_WAIT is not valid, when the app was started from onCreate, or
     * while the camera is switching.
     */
    public boolean isAvailableScroll() {
        return (SSC.get(this.mInf).isSnapShotProcessing() || SSC.get(this.mInf).getSnapShotState() >= 1 || SSC.get(this.mInf).hasReleaser() || !ST.get().isValid(StateDirector.VAL.REC_WAIT) || AppControlUtil.isStartFromOnCreate() || ST.get().isCameraChanging()) ? false : true;
    }

    public boolean isChangedModeByFlicking() {
        return this.mIsChangedModeByFlicking;
    }

    /**
     * Forwards the index to the host at once, then runs the background resize on the GL view. A
     * string width of 0 skips the resize.
     */
    public void onDrumIndexChanged(final int index) {
        this.mInf.onDrumIndexChanged(index);
        this.mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
            public void run() {
                int strWidth = UspZoneMgr.this.mGLDrumUI.getModeStringWidth(index);
                CamLog.d("CameraApp", "GLDrumBg onDrumIndexChanged " + index + " strWidth " + strWidth);
                if (strWidth != 0) {
                    UspZoneMgr.this.mGLDrumBG.onDrumStrWidthChanged(strWidth);
                    UspZoneMgr.this.mGLDrumBG.startAniNormalResizeWidth(strWidth);
                }
            }
        });
    }

    /**
     * Starts the background's shrink animation on the GL view while the drum is long-pressed.
     */
    public void onLongPressed() {
        this.mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
            public void run() {
                CamLog.d("CameraApp", "GLDrumBg onLongPressed ");
                UspZoneMgr.this.mGLDrumBG.startAniBottomDownWidthReduce();
            }
        });
    }

    public void onTouchUp() {
        this.mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
            public void run() {
                CamLog.d("CameraApp", "GLDrumBg onTouchUp");
                UspZoneMgr.this.mGLDrumBG.onTouchUp();
            }
        });
    }

    public float getCurrBgWidth() {
        return this.mGLDrumBG.getCurrBgWidth();
    }

    public float getCurrBgTop() {
        return this.mGLDrumBG.getCurrBgTop();
    }

    public GLViewBase getGLView() {
        return this.mModeCloseBtn.getGLView();
    }

    /**
     * Does nothing for attach intents. In more view it positions only the close button. Otherwise
     * it lays out the drum and its background at the bottom, adds both to the GL context and shows
     * them unless the sticker view is expanded. The lens button is positioned in either case.
     */
    public void onGLSurfaceViewInitialized(Position pos) {
        if (!getSCInf().getAct().isAttachIntent()) {
            if (this.mIsUspMoreMode) {
                if (this.mModeCloseBtn != null) {
                    this.mModeCloseBtn.onGLSurfaceViewInitialized(pos);
                }
            } else {
                CamLog.d("CameraApp", "[usp] onGLSurfaceViewInitialized, mIsCheckGLInitializeOnSecure : " + this.mIsCheckGLInitializeOnSecure + " mGLDrumBG.isInitialized() " + this.mGLDrumBG.isInitialized());
                // Clearing the flag here stops onLazyInitializeDone from running this layout a
                // second time.
                this.mIsCheckGLInitializeOnSecure = false;
                setModeCloseBtnVisibility(8);
                this.mGLDrumUI.setPosition(pos.left, pos.top, pos.width, pos.height);
                GLPosParam p = this.mGLDrumUI.getPosParam();
                // The drum height is twice what getSizeByPercentage returns for 0.025; for example
                // 60 gives 120.
                int drumUIHeight = RC.get(this.mInf).getSizeByPercentage(true, 0.025f) * 2;
                int bottomMargin = getBottomMarginModeArea(drumUIHeight);
                p.setSize(this.mGLDrumUI.getDiameter(), drumUIHeight);
                p.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
                p.setMargin(0, 0, 0, bottomMargin);
                this.mGLDrumUI.setPosParam(p);
                // The background is initialized once, then sized to the width of the selected
                // mode's string and told that width so its resize animations start from it.
                if (!this.mGLDrumBG.isInitialized()) {
                    this.mGLDrumBG.init();
                    GLPosParam param = this.mGLDrumBG.getPosParam();
                    int height = this.mGLDrumBG.getDrumBgH();
                    int bgHeightMargin = getBottomMarginModeArea(height);
                    int strWidth = this.mGLDrumUI.getModeSelectedStringWidth();
                    param.setSize(this.mGLDrumBG.getBgWidth(strWidth), height);
                    param.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
                    param.setMargin(0, 0, 0, bgHeightMargin);
                    this.mGLDrumBG.setPosParam(param);
                    this.mGLDrumBG.onDrumStrWidthChanged(strWidth);
                    this.mGLDrumBG.setVisible(0);
                }
                // Both components are added on every surface initialization. stop removes them.
                this.mInf.getSCInf().getGLCtx().addComponentDirect(this.mGLDrumBG);
                this.mInf.getSCInf().getGLCtx().addComponentDirect(this.mGLDrumUI);
                if (!isStickerExpandMode()) {
                    setDrumUIVisibility(0);
                }
            }
            this.mLensBtn.onGLSurfaceViewInitialized(pos);
        }
    }

    /**
     * Container ratio = 1 − bottom margin ratio + 0.061; for a ratio of 0.2 that is 0.861.
     */
    public int getTopMarginModeArea(int height) {
        return getCenterModeArea((1.0f - RC.get(this.mInf).getPreviewBottomMarginRatio()) + 0.061f, height);
    }

    /**
     * Container ratio = bottom margin ratio − 0.061 − 0.057; for a ratio of 0.2 that is 0.082.
     */
    public int getBottomMarginModeArea(int height) {
        return getCenterModeArea((RC.get(this.mInf).getPreviewBottomMarginRatio() - 0.061f) - 0.057f, height);
    }

    // Centers the target height inside the default mode area height at the given ratio.
    public int getCenterModeArea(float containerRatio, int targetHeight) {
        int value;
        // Example: centre 200 and default height 120. A target of 160 gives 200 − 40/2 = 180; a
        // target of 100 gives 200 + 20/2 = 210. Integer division drops half a pixel on odd
        // differences.
        int containerCenter = RC.get(this.mInf).getSizeByPercentage(true, containerRatio);
        int defaultHeight = RC.get(this.mInf).getSizeByPercentage(true, 0.057f);
        if (targetHeight > defaultHeight) {
            value = containerCenter - (targetHeight - defaultHeight) / 2;
        } else {
            value = containerCenter + (defaultHeight - targetHeight) / 2;
        }
        return value;
    }

    /**
     * The getters return the live lists themselves. releaseUspZone clears them and sets them to
     * null, so after stop they return null.
     */
    public ArrayList<ModeItem> getAllSupportModes() {
        return this.mAllSupportModes;
    }

    public ArrayList<String> getDefaultMoreViewModeList() {
        return this.mDefaultMoreViewModes;
    }

    public ArrayList<UspItem> getCurUspModeList() {
        return this.mCurUspList;
    }

    public ArrayList<String> getDefaultUSPModesList() {
        return this.mDefaultUSPModes;
    }

    public boolean isNeedRenameMode(String mode) {
        return this.mNeedRenameMode.contains(mode);
    }

    /**
     * A null or empty list is ignored. Otherwise the list is saved first, so that changeDataSet
     * reads it back from the preferences.
     */
    public void updateUspItemList(ArrayList<UspItem> modifiedUspList) {
        if (modifiedUspList != null && modifiedUspList.size() != 0) {
            saveUspList(modifiedUspList);
            changeDataSet();
        }
    }

    /**
     * Writes five fields per item. An item whose put fails is skipped and the rest are saved.
     * commit writes synchronously, before initItemList reads the value.
     */
    protected void saveUspList(ArrayList<UspItem> modifiedUspList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < modifiedUspList.size(); i++) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("mTitleId", ((UspItem) modifiedUspList.get(i)).getTitleId());
                obj.put("mValue", ((UspItem) modifiedUspList.get(i)).getValue());
                obj.put("mIsSelected", ((UspItem) modifiedUspList.get(i)).isSelected());
                obj.put("mTitle", ((UspItem) modifiedUspList.get(i)).getTitle());
                obj.put("mImageId", ((UspItem) modifiedUspList.get(i)).getImageId());
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CamLog.d("CameraApp", "[usp] modifiedUspList.toString() = " + array.toString());
        this.mSaveListEditor.putString("newUspList", array.toString());
        this.mSaveListEditor.commit();
    }

    /**
     * Clearing mCurUspList empties the backing list, which the saved-JSON branch of initItemList
     * then refills. The selection becomes the position of "usp_more", or -1, and the drum gets the
     * new list and jumps there without animation.
     */
    public void changeDataSet() {
        CamLog.d("CameraApp", "call changeDataSet");
        this.mCurUspList.clear();
        this.mSelectedIndex = -1;
        initItemList();
        this.mSelectedIndex = getCurModePosition("usp_more");
        CamLog.d("CameraApp", "new more view's index : " + this.mSelectedIndex);
        this.mGLDrumUI.setSelectedIndex(this.mSelectedIndex);
        this.mGLDrumUI.requestUpdateList();
        this.mGLDrumUI.updateList(this.mCurUspList);
        this.mGLDrumUI.scrollToList(this.mSelectedIndex, false);
    }

    /**
     * Forces hiding for attach intents, an invalid REC/REC_WAIT state, multishot state 5, menu
     * 3332 or the night-time view. In more view only the close button may show; otherwise only the
     * drum may, with the fade hand-off for fullScreenFlag.
     */
    public void setUspZoneVisibility(int flags, int fullScreenFlag) {
        if (getSCInf().getAct().isAttachIntent() || !ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) || SSC.get(this).checkMultiShotState(5) || getSCInf().isMenuVisible(3332) || getSCInf().isNightTimeVisible()) {
            flags = 8;
        }
        if (this.mIsUspMoreMode) {
            setDrumUIVisibility(8);
            setModeCloseBtnVisibility(flags, fullScreenFlag);
            return;
        }
        setModeCloseBtnVisibility(8);
        setDrumUIVisibility(flags, fullScreenFlag);
    }

    /**
     * Same gating as the two-argument version but with no fade hand-off: the value goes straight
     * to the setters.
     */
    public void setUspZoneVisibility(int flags) {
        if (getSCInf().getAct().isAttachIntent() || !ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) || SSC.get(this).checkMultiShotState(5) || getSCInf().isMenuVisible(3332) || getSCInf().isNightTimeVisible()) {
            flags = 8;
        }
        if (this.mIsUspMoreMode) {
            setDrumUIVisibility(8);
            setModeCloseBtnVisibility(flags);
            return;
        }
        setModeCloseBtnVisibility(8);
        setDrumUIVisibility(flags);
    }

    /**
     * Acts only while the drum is visible. A hide request whose fullScreenFlag has bit 4, 4096 or
     * 256, checked in that order, fades the drum and background over 350 ms and lets the listener
     * open that menu. Example: 4100 has bit 4, so the filter path is taken.
     */
    public void setDrumUIVisibility(int flags, int fullScreenFlag) {
        AnimatorListener listener = null;
        if (!isAvailDrumShowing()) {
            flags = 8;
        }
        CamLog.d("CameraApp", "[usp] setDrumUIVisibility : " + flags);
        if (this.mGLDrumUI != null && this.mGLDrumUI.isVisible()) {
            if (flags != 0) {
                if ((fullScreenFlag & 4) != 0) {
                    listener = this.mUspZoneFilterAniListener;
                    StateDirector.FUNC.FILTER_SHOWING.set();
                } else if ((fullScreenFlag & 4096) != 0) {
                    listener = this.mUspZoneGraphyAniListener;
                    StateDirector.FUNC.GRAPHY_SHOWING.set();
                } else if ((fullScreenFlag & 256) != 0) {
                    listener = this.mUspZoneBeautyPlusAniListener;
                }
            }
            if (listener != null) {
                // The drum and the background both get the same listener. Only the drum's animator
                // is kept in mAnimator.
                this.mAnimator = this.mGLDrumUI.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 350L, listener, new SineEasyOutInterpolator());
                this.mGLDrumBG.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 350L, listener, new SineEasyOutInterpolator());
                return;
            }
            // Without a hand-off, the pending flags are cleared first so an earlier fade cannot
            // hide the views after this direct visibility change.
            clearAnimation();
            this.mGLDrumUI.setVisible(flags);
            this.mGLDrumBG.setVisible(flags);
        }
    }

    /**
     * Applies the value with no fade and no check that the drum is currently visible. Each view is
     * null-checked on its own, and the background is null after unbind.
     */
    public void setDrumUIVisibility(int flags) {
        if (!isAvailDrumShowing()) {
            flags = 8;
        }
        CamLog.d("CameraApp", "[usp] setDrumUIVisibility : " + flags);
        if (this.mGLDrumUI != null) {
            this.mGLDrumUI.setVisible(flags);
            clearAnimation();
        }
        if (this.mGLDrumBG != null) {
            this.mGLDrumBG.setVisible(flags);
        }
    }

    public void setBlockShowing(boolean blockShowing) {
        this.mIsBlockShowing = blockShowing;
    }

    /**
     * Every condition must hold: no attach intent, not in more view, not blocked, menu 1284
     * closed, REC valid, no long shutter, no more-view editing and no expanded sticker view.
     */
    private boolean isAvailDrumShowing() {
        return !getSCInf().getAct().isAttachIntent() && !this.mIsUspMoreMode && !this.mIsBlockShowing && !getSCInf().isMenuVisible(1284) && ST.get().isValid(StateDirector.VAL.REC) && !getSCInf().isTakingLongShutterSpeed() && !this.mInf.getSCInf().isMoreViewModeEditing() && !isStickerExpandMode();
    }

    /**
     * Clearing both flags makes the filter and graphy listeners do nothing when their fade ends.
     * The last animator is then given a null listener.
     */
    public void clearAnimation() {
        StateDirector.FUNC.FILTER_SHOWING.clear();
        StateDirector.FUNC.GRAPHY_SHOWING.clear();
        if (this.mAnimator != null) {
            this.mAnimator.addListener(null);
        }
    }

    /**
     * Same fade hand-off as the drum version, applied to the close button's GL view. Its gating
     * differs: REC or REC_WAIT must be valid, menu 1284 closed, not blocked and no expanded
     * sticker view.
     */
    public void setModeCloseBtnVisibility(int flags, int fullScreenFlag) {
        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) || getSCInf().isMenuVisible(1284) || this.mIsBlockShowing || isStickerExpandMode()) {
            flags = 8;
        }
        CamLog.d("CameraApp", "[usp] setModeCloseBtnVisibility : " + flags);
        AnimatorListener listener = null;
        if (this.mModeCloseBtn != null && this.mModeCloseBtn.isVisible()) {
            if (flags != 0) {
                if ((fullScreenFlag & 4) != 0) {
                    StateDirector.FUNC.FILTER_SHOWING.set();
                    listener = this.mUspZoneFilterAniListener;
                } else if ((fullScreenFlag & 4096) != 0) {
                    StateDirector.FUNC.GRAPHY_SHOWING.set();
                    listener = this.mUspZoneGraphyAniListener;
                } else if ((fullScreenFlag & 256) != 0) {
                    listener = this.mUspZoneBeautyPlusAniListener;
                }
            }
            if (listener != null) {
                this.mAnimator = this.mModeCloseBtn.getGLView().startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 350L, listener, new SineEasyOutInterpolator());
            } else {
                clearAnimation();
                this.mModeCloseBtn.setVisibility(flags);
            }
        }
    }

    /**
     * Same gating as the two-argument version, without the fade hand-off.
     */
    public void setModeCloseBtnVisibility(int flags) {
        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) || getSCInf().isMenuVisible(1284) || this.mIsBlockShowing || isStickerExpandMode()) {
            flags = 8;
        }
        CamLog.d("CameraApp", "[usp] setModeCloseBtnVisibility : " + flags);
        if (this.mModeCloseBtn != null) {
            this.mModeCloseBtn.setVisibility(flags);
        }
    }

    /**
     * Passes the background and black-effect values to the close button, then cancels any fade
     * hand-off.
     */
    public void updateModeCloseBtnVisibility(String background, boolean blackEffect) {
        CamLog.d("CameraApp", "[usp] setModeCloseBtnVisibility : " + background + ", fixModeString : " + blackEffect);
        if (this.mModeCloseBtn != null) {
            this.mModeCloseBtn.updateModeCloseButton(background, blackEffect);
            clearAnimation();
        }
    }

    public boolean isUspMoreMode() {
        return this.mIsUspMoreMode;
    }

    public boolean isDirectEntryToUspMoreMode() {
        return this.mIsDirectEntryToUspMoreMode;
    }

    /**
     * Only sets the flag. The views change on the next setUspZoneVisibility call.
     */
    public void setMoreViewMode(boolean enabled) {
        CamLog.d("CameraApp", "[usp] setMoreViewMode : " + enabled);
        this.mIsUspMoreMode = enabled;
    }

    /**
     * Both variants also clear the direct-entry flag. The other variant passes false to the close
     * button's switch.
     */
    public void changeToUspZoneMode() {
        if (this.mModeCloseBtn != null) {
            this.mModeCloseBtn.changeToUspZoneMode();
        }
        this.mIsDirectEntryToUspMoreMode = false;
    }

    public void changeToUspZoneNotToNormalMode() {
        if (this.mModeCloseBtn != null) {
            this.mModeCloseBtn.changeToUspZoneMode(false);
        }
        this.mIsDirectEntryToUspMoreMode = false;
    }

    /**
     * Returns the first position whose value equals the mapped mode, or -1 for a missing or empty
     * list or no match. Example: "mode_front" maps to "mode_normal", so [mode_normal, mode_food]
     * gives 0. curMode must not be null when the list has items.
     */
    protected int getCurModePosition(String curMode) {
        if (this.mCurUspList == null || this.mCurUspList.size() == 0) {
            return -1;
        }
        int curModePosition = -1;
        String compMode = mappingModeName(curMode);
        for (int i = 0; i < this.mCurUspList.size(); i++) {
            if (compMode.equals(((UspItem) this.mCurUspList.get(i)).getValue())) {
                curModePosition = i;
                break;
            }
        }
        return curModePosition;
    }

    // Maps front/variant shot modes to the mode value shown in the drum.
    protected String mappingModeName(String mode) {
        // Drops everything from the first "=", so "mode_x=abc" is compared as "mode_x".
        if (mode.contains("=")) {
            mode = mode.substring(0, mode.indexOf("="));
        }
        if ("mode_beauty".equals(mode) || "mode_front".equals(mode)) {
            return "mode_normal";
        }
        if ("mode_beauty_video".equals(mode) || "mode_front_video".equals(mode)) {
            return "mode_normal_video";
        }
        if ("mode_front_outfocus".equals(mode) || "mode_rear_outfocus".equals(mode)) {
            // Both outfocus modes share the rear entry only when both are supported. Otherwise
            // each keeps its own value.
            if (FunctionProperties.isSupportedFrontOutfocus() && FunctionProperties.isSupportedRearOutfocus()) {
                return "mode_rear_outfocus";
            }
            return mode;
        } else if ("mode_panorama_lg".equals(mode)) {
            return "mode_panorama_lg_raw";
        } else {
            if ("mode_smart_cam_front".equals(mode)) {
                return "mode_smart_cam";
            }
            if ("mode_penta_shot_front".equals(mode)) {
                return "mode_penta_shot";
            }
            if ("mode_front_studio".equals(mode) || "mode_rear_studio".equals(mode)) {
                return "mode_studio";
            }
            if ("mode_sticker".equals(mode) || "mode_front_sticker".equals(mode)) {
                return "mode_sticker";
            }
            if ("mode_flash_jumpcut_front".equals(mode)) {
                return "mode_flash_jumpcut";
            }
            return mode;
        }
    }

    /**
     * Jumps without animation. An unknown mode leaves the selection and the drum unchanged.
     */
    public void setCurrentModeToDrum(String shotMode) {
        int index = getCurModePosition(shotMode);
        CamLog.d("CameraApp", "setCurrentModeToDrum : " + shotMode + ", index : " + index);
        if (index != -1) {
            this.mSelectedIndex = index;
            this.mGLDrumUI.setSelectedIndex(index);
            this.mGLDrumUI.setBitmap(false, true);
            this.mGLDrumUI.scrollToList(this.mSelectedIndex, false);
        }
    }

    /**
     * keyCode 0 resyncs the selection to the current shot mode. Any other value moves it forward
     * one position. Either way the drum scrolls there with animation.
     */
    public void scrollToList(int keyCode) {
        CamLog.d("CameraApp", "scrollToList index : " + keyCode);
        if (keyCode == 0) {
            this.mSelectedIndex = getCurModePosition(getSCInf().getCurShotMode());
        } else {
            this.mSelectedIndex++;
        }
        this.mGLDrumUI.setSelectedIndex(this.mSelectedIndex);
        this.mGLDrumUI.setBitmap(false, false);
        this.mGLDrumUI.scrollToList(this.mSelectedIndex, true);
    }

    /**
     * Same selection rule as scrollToList, but it animates only when the drum's own index differs.
     * Example: drum at 3 and a resync to 3 gives no animation.
     */
    public void scrollToListCheckGuide(int keyCode) {
        boolean isIndexChanged;
        CamLog.d("CameraApp", "scrollToList index : " + keyCode);
        if (keyCode == 0) {
            this.mSelectedIndex = getCurModePosition(getSCInf().getCurShotMode());
        } else {
            this.mSelectedIndex++;
        }
        if (this.mGLDrumUI.getSelectedIndex() != this.mSelectedIndex) {
            isIndexChanged = true;
        } else {
            isIndexChanged = false;
        }
        this.mGLDrumUI.setSelectedIndex(this.mSelectedIndex);
        this.mGLDrumUI.setBitmap(false, false);
        this.mGLDrumUI.scrollToList(this.mSelectedIndex, isIndexChanged);
    }

    /**
     * True while the last listener state is not idle or the drum itself reports scrolling, so both
     * sources are covered.
     */
    public boolean isDrumScrolling() {
        if (this.mScrollState != 0) {
            return true;
        }
        if (this.mGLDrumUI == null || !this.mGLDrumUI.isScrolling()) {
            return false;
        }
        return true;
    }

    public boolean isUspZoneVisible() {
        return this.mGLDrumUI.isVisible() || this.mModeCloseBtn.isVisible();
    }

    /**
     * Flick handling, allowed only when not recording, with the current mode in the drum and the
     * drum idle, visible (or the sticker view expanded) and scrollable. isRightToLeft moves to the
     * previous position; either end stops the move. Example: from 0, isRightToLeft gives -1 and
     * returns.
     */
    public void changeNextMode(boolean isRightToLeft) {
        if (!ST.get().isRecState() && getCurModePosition(getSCInf().getCurShotMode()) != -1) {
            if (this.mGLDrumUI != null && !this.mGLDrumUI.isScrolling() && (this.mGLDrumUI.isVisible() || isStickerExpandMode()) && isAvailableScroll()) {
                int targetIndex;
                if (isRightToLeft) {
                    targetIndex = this.mSelectedIndex - 1;
                    if (targetIndex < 0) {
                        return;
                    }
                } else {
                    targetIndex = this.mSelectedIndex + 1;
                    if (targetIndex >= this.mCurUspList.size()) {
                        return;
                    }
                }
                // The flag lets callers tell a flick from a tap. start and onLazyInitializeDone
                // reset it.
                this.mIsChangedModeByFlicking = true;
                String curShotMode = getSCInf().getCurShotMode();
                this.mSelectedIndex = targetIndex;
                this.mGLDrumUI.scrollToList(targetIndex, true);
                getSCInf().getGLCtx().clearVirtualViewFocused();
                this.mCmdChangeShotMode.set(getSCInf().getCurShotMode(), ((UspItem) this.mCurUspList.get(this.mSelectedIndex)).getValue(), targetIndex);
                // From here on the command flow matches onItemClicked: remove the queued command,
                // then send at once or after 300 ms.
                if (this.mInf.getSCInf().hasCmd(58, null)) {
                    this.mInf.getSCInf().removeCmd(58, this.mCmdChangeShotMode);
                }
                if (this.mInf.getSCInf().isAvailChangeMode()) {
                    CamLog.d("CameraApp", "[usp] changeNextMode() : " + this.mSelectedIndex + ", curShotMode : " + curShotMode);
                    this.mInf.getSCInf().sendCmd(58, this.mCmdChangeShotMode);
                    return;
                }
                this.mInf.getSCInf().sendCmd(58, this.mCmdChangeShotMode, 300L);
                CamLog.d("CameraApp", "[usp] changeNextMode() sendCmd delay 300ms : " + this.mSelectedIndex + ", curShotMode : " + curShotMode);
            } else {
                CamLog.w("CameraApp", "changeNextMode, leftToRight : " + isRightToLeft + ", currently drum is scrolling, return.");
            }
        }
    }

    protected boolean isStickerExpandMode() {
        return this.mInf.getSCInf().isStickerExpandMode();
    }

    /**
     * Creates LensApi only once, only where it is supported and maximum power saving is off. The
     * status arrives later in mLensAvailCb.
     */
    protected void registerGoogleLens() {
        CamLog.i("CameraApp", "[lens] registerGoogleLens()");
        if (this.mLensApi == null && FunctionProperties.isSupportedGoogleLens()) {
            if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mInf.getSCInf().getActCtx())) {
                this.mLensApi = new LensApi(getSCInf().getActCtx());
                CamLog.i("CameraApp", "[lens] Register LensAvailabilityCallback");
                if (this.mLensApi != null) {
                    this.mLensApi.checkLensAvailability(this.mLensAvailCb);
                }
            }
        }
    }

    /**
     * Status 0 is the only value treated as available.
     */
    protected boolean isGoogleLensAvailable() {
        return this.mGoogleLensStatus == 0;
    }

    protected String getGoogleLensErrorCode() {
        CamLog.i("CameraApp", "[lens] getGoogleLensErrorCode()");
        // Status 2 selects the language message; any other status selects the unknown-error
        // message.
        int resId = this.mGoogleLensStatus == 2 ? R.string.setting_visual_search_error_code_language : R.string.setting_visual_search_error_code_unknown;
        return getSCInf().getAct().getString(resId);
    }

    /**
     * Skipped in multiwindow mode and where neither lens type is supported. Otherwise it refreshes
     * the lens type, rotates the button to the current orientation and evaluates its visibility.
     */
    protected void initLensButtonLayout() {
        if (FunctionProperties.isSupportedLGLens(getSCInf().getActCtx()) || FunctionProperties.isSupportedGoogleLens()) {
            if (AppControlUtil.isMultiwindowMode()) {
                CamLog.i("CameraApp", "[freeform] [lens] lens not supported in multiwindow");
                return;
            }
            CamLog.i("CameraApp", "[lens] initLensButtonLayout()");
            setLensType();
            this.mLensBtn.setDegree(getSCInf().getOrientationDegree());
            setLensVisibility(0);
            return;
        }
        CamLog.i("CameraApp", "[lens] lens not supported");
    }

    public void setLensVisibility(int flags) {
        CamLog.d("CameraApp", "[lens] setLensVisibility() " + flags);
        // The button is forced hidden unless the rear camera is in the normal photo mode (after
        // mapping), with no recording, timer, QFL magnet, filter, menu 132 or maximum power
        // saving.
        if (getSCInf().getCamCtx() == null || !getSCInf().getCamCtx().isRearCamera() || !"mode_normal".equals(mappingModeName(getSCInf().getCurShotMode())) || ST.get().isRecState() || StateDirector.FUNC.TIMER.isSet() || this.mInf.getSCInf().isQFLMagnet() || StateDirector.FUNC.FILTER_SHOWING.isSet() || getSCInf().isMenuVisible(132) || AppControlUtil.isPowerSaveMaximumModeOn(this.mInf.getSCInf().getActCtx())) {
            CamLog.i("CameraApp", "[lens] can not visible lens button");
            flags = 8;
        }
        // Even when allowed, the button stays hidden when setLensType finds no usable lens.
        if (setLensType()) {
            this.mLensBtn.setVisibility(flags);
        } else {
            this.mLensBtn.setVisibility(8);
        }
    }

    /**
     * Refreshes the lens settings first, then returns false when getLensType is 0, which includes
     * the time before the LensApi status arrives.
     */
    protected boolean setLensType() {
        CamLog.i("CameraApp", "[lens] setLensType()");
        setLensItem();
        if (getLensType() == 0) {
            return false;
        }
        this.mLensBtn.setLensBtn();
        return true;
    }

    public int getLensType() {
        // While the status is still -1 on a device that supports LensApi, no lens type is
        // reported.
        if (FunctionProperties.isSupportedGoogleLens() && this.mGoogleLensStatus == -1) {
            return 0;
        }
        int lensType;
        // With both lenses supported, 1 requires the system setting "GoogleLens" and an available
        // status; anything else falls back to 2. With only LensApi, 1 requires an available
        // status; otherwise 0.
        if (FunctionProperties.isSupportedLGLens(getSCInf().getActCtx()) && FunctionProperties.isSupportedGoogleLens()) {
            if ("GoogleLens".equals(CheckStatusManager.getSystemSettingLensType(getSCInf().getAct().getContentResolver())) && isGoogleLensAvailable()) {
                return 1;
            }
            return 2;
        } else if (FunctionProperties.isSupportedLGLens(getSCInf().getActCtx())) {
            return 2;
        } else {
            if (FunctionProperties.isSupportedGoogleLens()) {
                if (isGoogleLensAvailable()) {
                    lensType = 1;
                } else {
                    lensType = 0;
                }
                if (lensType != 0) {
                    return 1;
                }
                return 0;
            }
            return 0;
        }
    }

    /**
     * Waits until the LensApi status is known. With both lenses supported, the "GoogleLens" option
     * is enabled and then disabled again if unavailable, and the setting falls back to the other
     * lens when the user's choice cannot be used.
     */
    protected void setLensItem() {
        CamLog.i("CameraApp", "[lens] setLensItem()");
        if (FunctionProperties.isSupportedGoogleLens() && this.mGoogleLensStatus == -1) {
            return;
        }
        if (FunctionProperties.isSupportedLGLens(getSCInf().getActCtx()) && FunctionProperties.isSupportedGoogleLens()) {
            CamLog.d("CameraApp", "[lens]Supported Google and QLens");
            getSCInf().getSettingCtx().setSettingChildMenuEnable("key_lens_selection", "GoogleLens", true);
            boolean isGoogleLensSetting = "GoogleLens".equals(CheckStatusManager.getSystemSettingLensType(getSCInf().getAct().getContentResolver()));
            if (!isGoogleLensSetting || !isGoogleLensAvailable()) {
                CamLog.d("CameraApp", "[lens]QLens added");
                if (!isGoogleLensAvailable()) {
                    getSCInf().getSettingCtx().setSettingChildMenuEnable("key_lens_selection", "GoogleLens", false);
                    // The error toast (5000 ms) appears only when the user had chosen "GoogleLens"
                    // and the initial help has already been shown.
                    if (isGoogleLensSetting && SharedPreferenceUtil.getInitialHelpShown(getSCInf().getActCtx())) {
                        ToastMgr.get(this.mInf).showToast(getGoogleLensErrorCode(), 5000L);
                    }
                }
                getSCInf().setSetting("key_lens_selection", "QLens", true);
                return;
            }
            CamLog.d("CameraApp", "[lens]Google lens added");
            getSCInf().setSetting("key_lens_selection", "GoogleLens", true);
        } else if (FunctionProperties.isSupportedLGLens(getSCInf().getAct())) {
            CamLog.d("CameraApp", "[lens]Supported QLens only");
        } else if (FunctionProperties.isSupportedGoogleLens() && isGoogleLensAvailable()) {
            CamLog.d("CameraApp", "[lens]Supported Google lens only");
        }
    }

    /**
     * Ignored during multishot state 7. The LensApi path is used when the system setting chooses
     * "GoogleLens" or the other lens is unsupported, and it needs status 0; otherwise the intent
     * path runs.
     */
    public void onLensBtnClicked() {
        if (SSC.get(this.mInf).checkMultiShotState(7)) {
            CamLog.d("CameraApp", "[lens] burst shot progress return");
        } else {
            CamLog.e("CameraApp", "[lens] onLensBtnClicked");
            if ("GoogleLens".equals(CheckStatusManager.getSystemSettingLensType(getSCInf().getAct().getContentResolver())) || !FunctionProperties.isSupportedLGLens(getSCInf().getActCtx())) {
                if (!isGoogleLensAvailable()) {
                    CamLog.e("CameraApp", "[lens] google lens unavailable");
                } else {
                    doLensBtnClick("usp_google_lens");
                }
            } else {
                doLensBtnClick("usp_lg_lens");
            }
        }
    }

    /**
     * Sends a usage event, then starts the lens. The intent path marks a launch and starts an
     * activity with zeroed layout extras. The LensApi path posts mLensStarter to the UI thread.
     */
    protected void doLensBtnClick(String lensType) {
        LdbUtil.sendLDBIntent(getSCInf().getActCtx(), "Camera_USPZone", -1, lensType);
        if ("usp_lg_lens".equals(lensType)) {
            AppControlUtil.setLaunchingLGLens(true);
            final Intent intent = new Intent("com.lge.ellievision.action.VISION_SEARCH_CAMERA");
            intent.setFlags(268468224);
            intent.putExtra("startMargin", 0);
            intent.putExtra("bottomMargin", 0);
            intent.putExtra("itemCnt", 0);
            intent.putExtra("textSize", 0);
            // "keyguard" is Context.KEYGUARD_SERVICE.
            KeyguardManager keyguardManager = (KeyguardManager) getSCInf().getActCtx().getSystemService("keyguard");
            if (SecureImageUtil.isSecureCamera() && SecureImageUtil.getScreenLock(getSCInf().getActCtx()) && keyguardManager != null) {
                // Unlock the keyguard first; the lens activity starts only after a successful dismiss.
                keyguardManager.requestDismissKeyguard(getSCInf().getAct(), new KeyguardManager.KeyguardDismissCallback() {
                    public void onDismissError() {
                        AppControlUtil.setLaunchingLGLens(false);
                        UspZoneMgr.this.setLensVisibility(0);
                    }

                    public void onDismissSucceeded() {
                        UspZoneMgr.this.getSCInf().getCamCtx().stopPreview();
                        UspZoneMgr.this.getSCInf().getAct().startActivity(intent);
                    }

                    public void onDismissCancelled() {
                        AppControlUtil.setLaunchingLGLens(false);
                        UspZoneMgr.this.setLensVisibility(0);
                    }
                });
            } else {
                // In screen pinning the preview keeps running and the lens button is re-evaluated.
                // Otherwise the preview stops before the activity starts.
                if (getSCInf().getAct().isScreenPinningState()) {
                    setLensVisibility(0);
                } else {
                    getSCInf().getCamCtx().stopPreview();
                }
                getSCInf().getAct().startActivity(intent);
            }
        } else if ("usp_google_lens".equals(lensType)) {
            getSCInf().runOnUiThread(this.mLensStarter);
        }
    }

    public void onClick() {
    }

    public boolean onLongClick() {
        return false;
    }

    /**
     * HandlerRunnable removal requests are routed to the shot context, which posted the runnable.
     */
    public void onRemoveRunnable(HandlerRunnable runnable) {
        getSCInf().removePostRunnable(runnable);
    }

    /**
     * Resets the flick flag. If the secure-intent flag is still set, the GL surface callback has
     * not laid out the drum, so it runs now with the screen bounds.
     */
    public void onLazyInitializeDone() {
        this.mIsChangedModeByFlicking = false;
        if (this.mIsCheckGLInitializeOnSecure) {
            CamLog.i("CameraApp", "onGLSurfaceViewInitialized is not called");
            onGLSurfaceViewInitialized(getSCInf().getGLCtx().getScreenBound());
        }
    }

    /**
     * Always false here, so makeMoreViewMode and the first-entry list in initItemList exclude no
     * mode on this basis.
     */
    public boolean isSupportOnlySpecialState(CharSequence mode) {
        return false;
    }

    public void onPressed(boolean pressed) {
    }
}
