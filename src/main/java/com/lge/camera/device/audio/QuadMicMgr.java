/*
 * Drives the quad-mic audio preset feature. It runs a toggle button, a horizontal preset list with
 * a center focus frame and a mark, and a seek bar for the voice focus level, and it sends the
 * chosen preset to the audio system as AudioManagerEx parameter strings. The setup order is fixed.
 * init creates the components, load attaches them and builds the item list, and
 * onGLSurfaceViewInitialized then runs the one-time layout in initQuadMicMenu, which reads the
 * sizes and list that load produced. A selection flows from onItemClicked through setChangeItem
 * into QuadMicUtil, the button icon and the audio parameters. start and stop bracket this work by
 * acquiring and dropping the audio manager in onResumeBefore and onPauseBefore.
 */
package com.lge.camera.device.audio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManagerEx;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.swivel.SwivelQuadMicBtn;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.ExGLCompBase;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.component.list.GLCenterFocus;
import com.lge.camera.gl.component.list.GLListInterface;
import com.lge.camera.gl.component.list.GLOriginalMark;
import com.lge.camera.gl.component.list.ListItemBase;
import com.lge.camera.gl.component.list.QuadMicItem;
import com.lge.camera.gl.component.seekbar.GLQuadMicSeekBar;
import com.lge.camera.gl.component.seekbar.GLSeekBarInf;
import com.lge.camera.gl.glbase.GLHorizontalList;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.GLViewGroupSrcAlpha;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.ST;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.QuadMicUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbUtil;

import java.util.ArrayList;

/**
 * The class serves as the callback target for the preset list, the seek bar, the button and the
 * HandlerRunnable removal hook, so user input from every component comes back through its methods.
 */
public class QuadMicMgr implements ExGLCompBase, GLListInterface, GLSeekBarInf, HandlerRunnable.OnRemoveHandler, QuadMicBtn.QuadMicBtnInf {
    /**
     * Stays null from onPauseBefore until the next onResumeBefore. Every parameter setter checks
     * it first, so audio calls made during that gap do nothing, and getAudioModeString returns
     * null.
     */
    protected AudioManagerEx mAudioManager = null;
    protected GLHorizontalList mQuadMicListView = null;
    protected GLViewGroupSrcAlpha mQuadMicMenuUIGroup = null;
    protected GLCenterFocus mCenterFocus = null;
    protected GLOriginalMark mOriginalMark = null;
    protected GLQuadMicSeekBar mVoiceOutfocusSeekBar = null;
    /**
     * Built by createArrayListForSetting. Its positions are the same indices as
     * mCurrentQuadMicIndex and QuadMicUtil's type index.
     */
    private ArrayList<ListItemBase> mQuadMicList = null;
    /**
     * Sets how many items createArrayListForSetting creates. It is lowered to 3 when 360 surround
     * is not supported, and the resource arrays must hold at least this many entries.
     */
    protected int mToTalQuadMicType = 4;
    protected int[] mDrawbleList;
    protected boolean mIsRTL = false;
    protected int mItemCntPerRow = 5;
    protected int mQuadMicListItemH = 0;
    protected int mQuadMicListItemW = 0;
    protected int mQuadMicListItemHorGap = 0;
    protected int mQuadMicListItemVertiGap = 0;
    protected int mQuadMicListWidth = 0;
    protected int mQuadMicListHeight = 0;
    protected int mQuadMicListTopMargin = 0;
    protected int mQuadMicListBottomMargin = 0;
    protected int mQuadMicListStartMargin = 0;
    protected int mQuadMicListEndMargin = 0;
    /**
     * Filled by createArrayListForSetting. Element 1 is used as the list width, and element 0 is
     * the vertical extent from which the list's top margin is derived.
     */
    protected int[] mLcdSize;
    /**
     * Lets initQuadMicMenu lay out only once. unload, unbind and reInitUi clear it so that the
     * next surface initialization lays out again.
     */
    private boolean mInitialized = false;
    /**
     * Set by callQuadMicBtnClick so that the next onItemClicked applies the preset even when the
     * index has not changed. The flag is cleared once that happens.
     */
    private boolean mIsFromVoiceAssistant = false;
    private Bitmap mCenterFocusSelectedBitmap = null;
    private Bitmap mCenterFocusMovedBitmap = null;
    /**
     * Mirrors QuadMicUtil's stored type index. showLayout and onResumeBefore refresh it from
     * there, and setChangeItem writes both.
     */
    public int mCurrentQuadMicIndex = 0;
    protected QuadMicBtn mQuadMicBtn = null;
    private boolean mIsQuadMicEnabled = true;
    public final QuadMicMgrInf mInf;

    public interface QuadMicMgrInf extends CtxInf {
    }

    public QuadMicMgr(QuadMicMgrInf inf) {
        this.mInf = inf;
    }

    public GLViewBase getGLView() {
        return this.mQuadMicMenuUIGroup;
    }

    /**
     * Only the button and the seek bar go into the caller's group. The list, the focus frame and
     * the mark live in mQuadMicMenuUIGroup, which load fills. init must run first, because
     * mQuadMicBtn is dereferenced here without a null check.
     */
    @Override
    public void addGLBaseViewGroup(GLViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.addView(this.mQuadMicBtn.getGLView());
            viewGroup.addView(this.mVoiceOutfocusSeekBar);
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeView(this.mQuadMicBtn.getGLView());
            viewGroup.removeView(this.mVoiceOutfocusSeekBar);
        }
    }

    /**
     * Resets the initial-guide-shown preference and opens the menu as if the unselected button had
     * been pressed. The flag it sets makes the next item click reapply the current preset.
     */
    public void callQuadMicBtnClick() {
        CamLog.d("CameraApp", "[4Mic] callQuadMicBtnClick. ");
        this.mIsFromVoiceAssistant = true;
        SharedPreferenceUtil.setQuadMicInitialGuideShown(this.mInf.getSCInf().getActCtx(), false);
        onQuadMicBtnClicked(false);
    }

    /**
     * The argument is the button's current selected state, so a press on an unselected button
     * shows menu 2048 and a press on a selected button hides it.
     */
    @Override
    public void onQuadMicBtnClicked(boolean selected) {
        CamLog.d("CameraApp", "[4Mic] onQuadMicBtnClicked. selected ? " + selected);
        if (!selected) {
            getSCInf().showMenu(2048, false);
        } else {
            getSCInf().hideMenu(2048, false);
        }
    }

    /**
     * Touches are dropped only while the mode guide is both visible and loading. A new index, or
     * any click after callQuadMicBtnClick, goes through setChangeItem. Re-touching the current
     * item only reselects the focus frame and syncs the guide page.
     */
    @Override
    public void onItemClicked(final int position, int type, boolean isTouchUp, boolean fromTouchMove) {
        if (this.mQuadMicList != null) {
            if (!getSCInf().getInitGuideMgr().isModeGuideVisible() || !getSCInf().getInitGuideMgr().isModeGuidePageLoading()) {
                if (this.mIsFromVoiceAssistant || this.mCurrentQuadMicIndex != position) {
                    CamLog.d("CameraApp", "[4Mic] onItemClicked. isTouchUp? " + isTouchUp + ", fromTouchMove : " + fromTouchMove + ",  mCurrentQuadMicIndex : " + this.mCurrentQuadMicIndex + ", Preset Touch index : " + position);
                    setChangeItem(position, false);
                    changeInitGuidePage(position, isTouchUp);
                    this.mIsFromVoiceAssistant = false;
                    return;
                }
                GLCenterFocus centerFocus = this.mCenterFocus;
                if (centerFocus != null) {
                    centerFocus.setSelected(true);
                }
                CamLog.d("CameraApp", "[4Mic] onItemClicked. isTouchUp? " + isTouchUp + ", fromTouchMove : " + fromTouchMove);
                changeInitGuidePage(position, isTouchUp);
            } else {
                CamLog.w("CameraApp", "[4Mic] Because init mode guide page is loading, Skip touch in list.");
            }
        }
    }

    @Override
    public void onItemLongClicked(int position) {
    }

    /**
     * Guide pages are numbered left to right, so in an RTL layout the index is mirrored. With four
     * presets, page 0 maps to item 3. Nothing happens when QuadMicUtil reports an empty list.
     */
    public void onInitGuidePageSelected(int position, boolean fromGuide) {
        int i = position;
        if (QuadMicUtil.getListSize() > 0) {
            if (Utils.isRTLLanguage()) {
                i = (QuadMicUtil.getListSize() - 1) - position;
            }
            setChangeItem(i, fromGuide);
        }
    }

    /**
     * The order of steps matters here. The index is stored in the field and in QuadMicUtil before
     * the button, the preset text and the audio parameters are updated, because those steps read
     * mCurrentQuadMicIndex or QuadMicUtil.getType().
     */
    private void setChangeItem(int position, boolean fromInitGuide) {
        // Only a selection that comes from the guide has to scroll the list. A touch selection has
        // already moved it.
        if (fromInitGuide) {
            GLHorizontalList listView = this.mQuadMicListView;
            if (listView != null) {
                listView.moveSelectedPosition(position, 0);
            }
        }
        GLCenterFocus centerFocus = this.mCenterFocus;
        if (centerFocus != null) {
            centerFocus.setSelected(true);
        }
        CamLog.d("CameraApp", "[4Mic] setChangeItem. mCurrentQuadMicIndex : " + this.mCurrentQuadMicIndex + ", Preset Touch index : " + position + ", calledFromOtherArea : " + fromInitGuide);
        this.mCurrentQuadMicIndex = position;
        QuadMicUtil.setTypeIndex(position);
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            quadMicBtn.changeBtnType(QuadMicUtil.getType());
        }
        // Logs the selection with its entry value from the resource array, not with the localized
        // label.
        LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_QuadMic_Audio_Mode", this.mCurrentQuadMicIndex, getAudioModeNameEnglish(this.mCurrentQuadMicIndex));
        setPresetTextVisibility(true);
        setAudioModeParameter(QuadMicUtil.getType());
        setAudioExtraParameter();
        GLHorizontalList listView = this.mQuadMicListView;
        if (listView != null) {
            listView.requestRender();
        }
    }

    /**
     * Posts the page sync to the UI thread through a HandlerRunnable, whose removal is routed back
     * through onRemoveRunnable. The page changes only while the mode guide of type 16 is visible
     * when the runnable runs.
     */
    private void changeInitGuidePage(final int position, final boolean isTouchUp) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CamLog.i("CameraApp", "[4Mic] position : " + position + ", isModeGuideVisible ? " + QuadMicMgr.this.getSCInf().getInitGuideMgr().isModeGuideVisible() + ", getModeGuideType : " + (QuadMicMgr.this.getSCInf().getInitGuideMgr().getModeGuideType() == 16));
                if (QuadMicMgr.this.getSCInf().getInitGuideMgr().isModeGuideVisible() && QuadMicMgr.this.getSCInf().getInitGuideMgr().getModeGuideType() == 16) {
                    QuadMicMgr.this.getSCInf().getInitGuideMgr().setPage(position, isTouchUp);
                }
            }
        });
    }

    /**
     * Shows the unselected focus bitmap while the list scrolls. setChangeItem and onItemClicked
     * restore the selected look.
     */
    @Override
    public void onListScrolled() {
        GLCenterFocus centerFocus = this.mCenterFocus;
        if (centerFocus != null) {
            centerFocus.setSelected(false);
        }
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onListSwipeUpAndDown(boolean isUp) {
    }

    /**
     * Reports a touch on the bar only while the seek bar's cursor is pressed. With no seek bar it
     * reports false.
     */
    @Override
    public boolean isBarTouched() {
        GLQuadMicSeekBar seekBar = this.mVoiceOutfocusSeekBar;
        return seekBar != null && seekBar.isCursorPressed();
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onPressed(boolean isPressed) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * The group is repositioned on every surface initialization, but the full layout runs only
     * while mInitialized is false. load must have run before this, because the layout reads
     * mLcdSize and mQuadMicList.
     */
    public void onGLSurfaceViewInitialized(Position pos) {
        GLViewGroupSrcAlpha uiGroup = this.mQuadMicMenuUIGroup;
        if (uiGroup != null) {
            uiGroup.setPosition(pos.left, pos.top, pos.width, pos.height);
        }
        if (!this.mInitialized) {
            initQuadMicMenu();
        }
    }

    @Override
    public void initLayout(Position pos) {
    }

    /**
     * Only creates objects; nothing is attached or sized here. The seek bar is built through
     * createLayoutComp and cast to its concrete type.
     */
    @Override
    public void init() {
        this.mQuadMicBtn = createQuadMicBtn();
        this.mQuadMicBtn.init();
        this.mQuadMicListView = new GLHorizontalList(this, this);
        this.mQuadMicMenuUIGroup = new GLViewGroupSrcAlpha(this);
        this.mCenterFocus = new GLCenterFocus(this);
        this.mVoiceOutfocusSeekBar = (GLQuadMicSeekBar) new GLQuadMicSeekBar(this).createLayoutComp();
        this.mOriginalMark = new GLOriginalMark(this);
    }

    /**
     * Picks the swivel button variant when the shot context reports swivel state at creation time.
     */
    protected QuadMicBtn createQuadMicBtn() {
        return getSCInf().isSwivelState() ? new SwivelQuadMicBtn(this) : new QuadMicBtn(this);
    }

    /**
     * onResumeBefore runs before the views are attached, so the button icon and the audio preset
     * match the stored type. The group and seek bar start hidden, and the item list is built last
     * for the later initQuadMicMenu call.
     */
    @Override
    public void load() {
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            quadMicBtn.load();
        }
        onResumeBefore();
        this.mQuadMicMenuUIGroup.addView(this.mQuadMicListView);
        this.mQuadMicMenuUIGroup.addView(this.mCenterFocus);
        this.mQuadMicMenuUIGroup.addView(this.mOriginalMark);
        this.mQuadMicMenuUIGroup.setVisible(8);
        showAndHideSeekBar(false);
        createArrayListForSetting();
    }

    public void onLazyInitializeDone(boolean isSurfaceCreated) {
    }

    /**
     * Children are removed but the component objects are kept, so a later load can re-add them.
     * Clearing mInitialized forces the layout to run again.
     */
    @Override
    public void unload() {
        this.mInitialized = false;
        getSCInf().hideMenu(2048, false);
        setUiGroupVisibility(8);
        GLViewGroupSrcAlpha uiGroup = this.mQuadMicMenuUIGroup;
        if (uiGroup != null) {
            uiGroup.removeAllViews();
        }
    }

    @Override
    public void deleteTexture() {
    }

    @Override
    public boolean isShowingCenterBox() {
        return false;
    }

    /**
     * Releases the list view and the group and sets them to null, so init must run again before
     * load or layout. mQuadMicBtn is only unbound, not cleared.
     */
    @Override
    public void unbind() {
        GLHorizontalList listView = this.mQuadMicListView;
        if (listView != null) {
            listView.setVisible(8);
            this.mQuadMicListView.onUnbind();
            this.mQuadMicListView = null;
        }
        GLViewGroupSrcAlpha uiGroup = this.mQuadMicMenuUIGroup;
        if (uiGroup != null) {
            uiGroup.removeAllViews();
            this.mQuadMicMenuUIGroup.onUnbind();
            this.mQuadMicMenuUIGroup = null;
        }
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            quadMicBtn.unbind();
        }
        this.mInitialized = false;
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void start() {
        onResumeBefore();
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            quadMicBtn.start();
        }
    }

    /**
     * The UI is hidden before onPauseBefore resets the audio preset and drops the manager.
     */
    @Override
    public void stop() {
        setVisibility(8);
        onPauseBefore();
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            quadMicBtn.stop();
        }
    }

    public boolean isInit() {
        return this.mInitialized;
    }

    @Override
    public void onAnimationEndBefore() {
    }

    /**
     * Moves the mark along the horizontal axis only; its vertical offset stays 0.
     */
    @Override
    public void drawOriginalMark(float location) {
        this.mOriginalMark.movePosition(location, 0.0f);
    }

    public void initQuadMicMenu() {
        if (!this.mInitialized) {
            this.mQuadMicBtn.setParam(false);
            this.mQuadMicBtn.getGLView().setContentsDescription(R.id.acc_btn_quadmic, getSCInf().getActCtx().getString(R.string.camera_function_video_4ch_microphones) + " " + getSCInf().getActCtx().getString(R.string.button));
            this.mQuadMicBtn.setVisible(8);
            CamLog.d("CameraApp", "[4mic] initBeautyMenu. setPosition for components. PresetList init.");
            // Passes the LCD width (element 1) and element 0 along with the list height, the
            // margins and the RTL flag. The starting selection is mCurrentQuadMicIndex.
            this.mQuadMicListView.init(this.mQuadMicList, this.mCurrentQuadMicIndex, this.mLcdSize[1], this.mLcdSize[0], this.mQuadMicListHeight, this.mQuadMicListStartMargin, this.mQuadMicListEndMargin, this.mIsRTL);
            GLPosParam posParams = this.mQuadMicListView.getPosParam();
            posParams.setSize(this.mLcdSize[1], this.mQuadMicListItemH);
            posParams.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            // Example without swivel: base margin 300, list height 200, item height 150 and gap 10
            // give an inner gap of 25 and a final margin of 300 - 200 + 25 - 20 = 105. In swivel
            // state the margin is instead a fixed 42.5% of the screen.
            int marginBottom = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
            int gapPreviewBottomListItem = (this.mQuadMicListHeight - this.mQuadMicListItemH) / 2;
            if (this.mInf.getSCInf().isSwivelState()) {
                marginBottom = RC.get(this.mInf.getSCInf().getActCtx()).getSizeByPercentage(true, 0.425f, true);
            } else {
                marginBottom = (marginBottom - this.mQuadMicListHeight) + gapPreviewBottomListItem - (this.mQuadMicListItemVertiGap * 2);
            }
            posParams.setMargin(0, 0, 0, marginBottom);
            this.mQuadMicListView.setPosParam(posParams);
            this.mOriginalMark.setImageResource(R.drawable.ic_selfie_beauty_original_mark);
            GLPosParam param = this.mOriginalMark.getPosParam();
            int circleSize = RC.get(this.mInf).getSizeP(true, 0.0068f);
            param.setSize(circleSize, circleSize);
            param.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
            // Places the mark just above the item row: the row's bottom margin, plus the item
            // height, plus two vertical gaps.
            param.setMargin(0, 0, 0, (this.mQuadMicListItemVertiGap * 2) + marginBottom + this.mQuadMicListItemH);
            this.mOriginalMark.setPosParam(param);
            // Both focus states are drawn once into item-sized ARGB bitmaps. The selected and the
            // normal drawables get their own canvas, scaled to the full item bounds.
            int divideWidth = this.mQuadMicListItemW;
            Drawable focusSelect = getSCInf().getActCtx().getDrawable(R.drawable.camera_filter_selected);
            this.mCenterFocusSelectedBitmap = Bitmap.createBitmap(divideWidth, this.mQuadMicListItemH, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(this.mCenterFocusSelectedBitmap);
            focusSelect.setBounds(0, 0, c.getWidth(), c.getHeight());
            focusSelect.draw(c);
            this.mCenterFocus.setImageBitmapSelected(this.mCenterFocusSelectedBitmap);
            Drawable focusMoved = getSCInf().getActCtx().getDrawable(R.drawable.camera_filter_normal);
            this.mCenterFocusMovedBitmap = Bitmap.createBitmap(divideWidth, this.mQuadMicListItemH, Bitmap.Config.ARGB_8888);
            Canvas c2 = new Canvas(this.mCenterFocusMovedBitmap);
            focusMoved.setBounds(0, 0, c2.getWidth(), c2.getHeight());
            focusMoved.draw(c2);
            this.mCenterFocus.setImageBitmap(this.mCenterFocusMovedBitmap);
            GLPosParam posParam = this.mCenterFocus.getPosParam();
            posParam.setSize(this.mQuadMicListItemW, this.mQuadMicListItemH);
            posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
            posParam.setMargin(0, 0, 0, marginBottom);
            this.mCenterFocus.setPosParam(posParam);
            this.mCenterFocus.setTouchSkip(true);
            this.mCenterFocus.setSelected(true);
            this.mCenterFocus.setRotatable(false);
            initSeekBarLayout(this.mVoiceOutfocusSeekBar);
            // Stays hidden until showLayout fades it in.
            setUiGroupVisibility(8);
            this.mInitialized = true;
        }
    }

    /**
     * Only clears the flag. The new layout happens on the next onGLSurfaceViewInitialized or
     * initQuadMicMenu call.
     */
    public void reInitUi() {
        CamLog.d("CameraApp", "[4mic] mUIInitialized set false. swivelState : " + this.mInf.getSCInf().isSwivelState());
        this.mInitialized = false;
    }

    /**
     * The width is half the LCD width minus half the icon's intrinsic height, and the range is 0
     * to 100. Example: an LCD width of 1080 and an icon of 100 give a width of 490, with 432 (two
     * fifths of the width) as the third initBar argument.
     */
    private void initSeekBarLayout(GLQuadMicSeekBar v) {
        if (v != null && this.mQuadMicListView != null) {
            int seekBarHeight = RC.get(this.mInf).getSizeByPercentage(true, 0.067f);
            int seekBarWidth = (this.mLcdSize[1] / 2) - (this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_selfie_tone_normal).getIntrinsicHeight() / 2);
            v.initBar(seekBarWidth, seekBarHeight, (this.mLcdSize[1] * 2) / 5, 0, 100);
            GLPosParam posParam = v.getPosParam();
            posParam.setSize(seekBarWidth, seekBarHeight);
            posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
            posParam.setMargin(0, 0, 0, getSeekBarBottomMargin(seekBarHeight));
            v.setPosParam(posParam);
            v.setContentsDescription(R.id.acc_bar_quadmic_voice_outfocus, this.mInf.getSCInf().getActCtx().getString(R.string.initial_guide_mic_recording_voice_bokeh_title) + this.mInf.getSCInf().getActCtx().getString(R.string.camera_bar_talkback));
            changeSeekBarType(v);
        }
    }

    /**
     * In attach mode the bar is centered inside a band 6.8% tall above the preview bottom margin.
     * A band of 120 and a bar of 80 add 20. Otherwise the margin is the zoom button height plus
     * the rec-ratio size.
     */
    protected int getSeekBarBottomMargin(int seekBarHeight) {
        int normalMargin = DP.get(this.mInf).getDrawable(R.drawable.btn_camera_zoom).getIntrinsicHeight() + RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getVideoAngleBtnRecRatio());
        if (getSCInf().isAttachMode()) {
            return RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()) + ((RC.get(this.mInf).getSizeP(true, 0.068f) - seekBarHeight) / 2);
        }
        return normalMargin;
    }

    /**
     * Must run before initQuadMicMenu. Items come from parallel resource arrays indexed by
     * position. The 360-surround set is used when that feature is supported; otherwise the reduced
     * arrays are used and three items are created.
     */
    public void createArrayListForSetting() {
        CamLog.d("CameraApp", "[4Mic] createArrayListForSetting.");
        this.mLcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        this.mIsRTL = Utils.isRTLLanguage();
        this.mQuadMicListWidth = this.mLcdSize[1];
        this.mQuadMicListStartMargin = Utils.getPx(getSCInf().getActCtx(), R.dimen.film_menu_marginStart);
        this.mQuadMicListItemHorGap = Utils.getPx(getSCInf().getActCtx(), R.dimen.film_menu_divider_horizon_gap);
        this.mQuadMicListItemVertiGap = Utils.getPx(getSCInf().getActCtx(), R.dimen.film_menu_divider_vertical_gap);
        this.mQuadMicListEndMargin = this.mQuadMicListStartMargin;
        int i = 0;
        this.mQuadMicListItemW = RC.get(this.mInf).getSizeByPercentage(false, 0.135f);
        this.mQuadMicListItemH = this.mQuadMicListItemW;
        // Attach mode 3 uses the content-area ratio for the list height. Every other mode uses
        // 10.6% of the screen.
        this.mQuadMicListHeight = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getCurSwivelAttachMode() == 3 ? RC.get(this.mInf).getContentArea2Ratio() : 0.106f);
        // Must follow the list height assignment, because the margin math subtracts
        // mQuadMicListHeight.
        setQuadMicListMargin(0);
        this.mQuadMicList = new ArrayList<>();
        String[] entries = getSCInf().getActCtx().getResources().getStringArray(R.array.quad_mic_list_entries_contains_360_surround);
        String[] entryValues = getSCInf().getActCtx().getResources().getStringArray(R.array.quad_mic_list_entryValue_contains_360_surround);
        this.mDrawbleList = QuadMicUtil.getIconList(this.mInf.getSCInf().getActCtx(), R.array.quad_mic_list_drawable_contains_360_surround);
        if (!FunctionProperties.isSupported360Surround()) {
            this.mToTalQuadMicType = 3;
            entries = getSCInf().getActCtx().getResources().getStringArray(R.array.quad_mic_list_entries);
            entryValues = getSCInf().getActCtx().getResources().getStringArray(R.array.quad_mic_list_entryValue);
            this.mDrawbleList = QuadMicUtil.getIconList(this.mInf.getSCInf().getActCtx(), R.array.quad_mic_list_drawable);
        }
        // Creates one item per preset, each carrying the shared geometry. Entry, value and icon
        // come from the same index of each array.
        while (true) {
            int index = i;
            int total = this.mToTalQuadMicType;
            if (index < total) {
                QuadMicItem item = new QuadMicItem(this.mLcdSize, this.mQuadMicListTopMargin, this.mQuadMicListStartMargin, this.mQuadMicListEndMargin, this.mQuadMicListItemW, this.mQuadMicListItemH, this.mQuadMicListItemVertiGap, this.mQuadMicListItemHorGap, this.mQuadMicListBottomMargin, this.mIsRTL, this.mItemCntPerRow, this.mInf.getSCInf().getActCtx());
                CamLog.d("CameraApp", "[4Mic] setItem [" + index + "] entry : " + entries[index]);
                item.setPosition(index);
                item.setEntryValue(entryValues[index]);
                item.setEntry(entries[index]);
                item.setContentDesc(entries[index]);
                item.setImageResId(this.mDrawbleList[index]);
                this.mQuadMicList.add(item);
                i = index + 1;
            } else {
                return;
            }
        }
    }

    /**
     * Tablets use 25.6% of the screen as the base margin; other devices use the preview bottom
     * ratio minus 0.068. Example: with element 0 at 2000, a base of 400 and a list height of 200,
     * the bottom margin is 200 and the top margin is 1600. The argument is not read.
     */
    private void setQuadMicListMargin(int deviation) {
        int marginBottom = ModelProperties.isTablet() ? RC.get(this.mInf).getSizeByPercentage(true, 0.256f) : RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio() - 0.068f);
        this.mQuadMicListBottomMargin = marginBottom - this.mQuadMicListHeight;
        this.mQuadMicListTopMargin = this.mLcdSize[0] - marginBottom;
    }

    /**
     * Does nothing if the group is missing or already visible. Otherwise it resyncs the index from
     * QuadMicUtil before fading in, so the list opens on the stored preset, and the seek bar stays
     * hidden.
     */
    public void showLayout() {
        GLViewGroupSrcAlpha uiGroup = this.mQuadMicMenuUIGroup;
        if (uiGroup == null || uiGroup.isVisible()) {
            GLHorizontalList listView = this.mQuadMicListView;
            CamLog.e("CameraApp", "[4Mic] mQuadMicListView is null ? " + (this.mQuadMicListView == null) + ", isVisible ? " + (listView != null && listView.isVisible()));
            return;
        }
        this.mCurrentQuadMicIndex = QuadMicUtil.getTypeIndex();
        CamLog.i("CameraApp", "[4mic] Show quad mic List. mCurrentQuadMicIndex : " + this.mCurrentQuadMicIndex);
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            quadMicBtn.setParam(true);
        }
        setVisibility(0);
        showAndHideSeekBar(false);
    }

    /**
     * Hides only when the group is currently visible.
     */
    public void hideLayout() {
        if (isListShowing()) {
            CamLog.d("CameraApp", "[4mic] hide quad mic layout");
            setVisibility(8);
        }
    }

    public void setBtnSelected(boolean enable) {
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            quadMicBtn.setSelected(enable);
        }
    }

    /**
     * Visibility 0 fades the group and the list from 0 to 1 over 200 ms and makes the views
     * visible when the group animation starts. The end listener hides only animations whose target
     * alpha is 0. The onItemClicked call re-centers on the current item and, after
     * callQuadMicBtnClick, reapplies the preset. Any other value hides at once.
     */
    public void setVisibility(final int visibility) {
        GLViewGroupSrcAlpha uiGroup;
        if (this.mQuadMicListView != null && (uiGroup = this.mQuadMicMenuUIGroup) != null) {
            CamLog.d("CameraApp", "[4mic] setVisibility : " + visibility + ", mCurrentQuadMicIndex : " + this.mCurrentQuadMicIndex);
            if (visibility == 0) {
                GLAnimator animator = uiGroup.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 200, new AnimatorListener() {
                    @Override
                    public void onAnimationStart(GLAnimator animator) {
                        QuadMicMgr.this.setUiGroupVisibility(0);
                    }

                    @Override
                    public void onAnimationEnd(GLAnimator animator) {
                        if ((animator.getType() == GLAnimatorCreator.TYPE.SCALE || animator.getType() == GLAnimatorCreator.TYPE.ALPHA) && Float.compare(animator.getTargetVale(), 0.0f) == 0) {
                            QuadMicMgr.this.setUiGroupVisibility(8);
                        }
                    }
                });
                this.mQuadMicListView.setCurListIndex(this.mCurrentQuadMicIndex);
                onItemClicked(this.mCurrentQuadMicIndex, 2048, true, false);
                if (animator != null) {
                    this.mQuadMicMenuUIGroup.onAnimatorAdd(animator.setInterpolator(new DecelerateInterpolator(1.5f)));
                }
                GLAnimator animator2 = this.mQuadMicListView.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 200, (AnimatorListener) null);
                if (animator2 != null) {
                    this.mQuadMicListView.onAnimatorAdd(animator2.setInterpolator(new DecelerateInterpolator(1.5f)));
                }
            } else {
                setUiGroupVisibility(8);
            }
            setPresetTextVisibility(visibility == 0);
        }
    }

    /**
     * Applies one visibility to the group, the list and the focus frame. Any value other than 0
     * also resets the button's parameter state to false.
     */
    public void setUiGroupVisibility(int visibility) {
        GLViewGroupSrcAlpha uiGroup = this.mQuadMicMenuUIGroup;
        if (uiGroup != null) {
            uiGroup.setVisible(visibility);
        }
        GLHorizontalList listView = this.mQuadMicListView;
        if (listView != null) {
            listView.setVisible(visibility);
        }
        GLCenterFocus centerFocus = this.mCenterFocus;
        if (centerFocus != null) {
            centerFocus.setVisible(visibility);
        }
        if (visibility != 0) {
            QuadMicBtn quadMicBtn = this.mQuadMicBtn;
            if (quadMicBtn != null) {
                quadMicBtn.setParam(false);
            }
        }
    }

    /**
     * Shows the current entry's label only while the list is visible and the type-16 mode guide is
     * not. Clearing the text is skipped while menu 4607 is visible.
     */
    public void setPresetTextVisibility(boolean isVisible) {
        if (isVisible) {
            ArrayList<ListItemBase> list = this.mQuadMicList;
            if (list != null && list.get(this.mCurrentQuadMicIndex) != null && isListShowing()) {
                if (getSCInf().getInitGuideMgr().isModeGuideVisible() && getSCInf().getInitGuideMgr().getModeGuideType() == 16) {
                    return;
                }
                getSCInf().showListText(true, false, this.mQuadMicList.get(this.mCurrentQuadMicIndex).getEntry(), 2);
            }
        } else if (!getSCInf().isMenuVisible(4607)) {
            getSCInf().showListText(false, false, "", 2);
        }
    }

    public boolean isListShowing() {
        GLViewGroupSrcAlpha uiGroup = this.mQuadMicMenuUIGroup;
        return uiGroup != null && uiGroup.isVisible();
    }

    public boolean isListScrolled() {
        GLHorizontalList listView = this.mQuadMicListView;
        return listView != null && listView.isScrolled();
    }

    /**
     * Both a show request and the voice focus type are needed to make the bar visible; otherwise
     * it is set to 8.
     */
    public void showAndHideSeekBar(boolean show) {
        if (this.mVoiceOutfocusSeekBar != null) {
            CamLog.d("CameraApp", "[4Mic] showAndHide seekbar. set visible ? " + show + ", getQuadMicType : " + QuadMicUtil.getType());
            // The seek bar is only shown for the voice focus type
            if (!show || QuadMicUtil.getType() != 3) {
                show = false;
            }
            this.mVoiceOutfocusSeekBar.setVisible(show ? 0 : 8);
        }
    }

    @Override
    public void onBarDown() {
    }

    @Override
    public void onBarUp() {
    }

    /**
     * Only a changed level is stored, and it is pushed to the audio system at once through
     * setAudioExtraParameter, which acts only while recording.
     */
    @Override
    public void onBarValueChanged(int level, int barType) {
        int beforeLevel = QuadMicUtil.getVoiceOutfocusValue();
        CamLog.d("CameraApp", "[4Mic] beforeLevel : " + beforeLevel + ", value : " + level);
        if (beforeLevel != level) {
            setBarSetting(level);
            QuadMicUtil.setVoiceOutfocusValue(level);
            setAudioExtraParameter();
        }
    }

    /**
     * Stores the level only while the list exists and item 3 is current. onBarValueChanged stores
     * it again either way.
     */
    private void setBarSetting(int level) {
        if (this.mQuadMicList == null || this.mCurrentQuadMicIndex != 3 || this.mQuadMicList.get(this.mCurrentQuadMicIndex) == null) {
            CamLog.d("CameraApp", "[4Mic] setBarSetting return!");
            return;
        }
        QuadMicUtil.setVoiceOutfocusValue(level);
        CamLog.d("CameraApp", "[4mic][setting] mCurrentQuadMicIndex ? " + this.mCurrentQuadMicIndex + ", level : " + level);
    }

    /**
     * The bar is always set to type 3. A saved level of -1 or lower means nothing is restored, and
     * the bar keeps its initial value.
     */
    private void changeSeekBarType(GLQuadMicSeekBar seekBar) {
        seekBar.setBarType(3);
        int beforeLevel = QuadMicUtil.getVoiceOutfocusValue();
        CamLog.d("CameraApp", "[4mic][setting] mCurrentQuadMicIndex ? " + this.mCurrentQuadMicIndex + ", barType : " + 3 + ", level : " + beforeLevel);
        if (beforeLevel > -1) {
            seekBar.setCurValue(beforeLevel);
            setBarSetting(beforeLevel);
        }
    }

    /**
     * Gets the "audio" system service and falls back to a newly built AudioManagerEx when the
     * service is not that type. It then resyncs the index and the button icon and sends the stored
     * preset and channel mix.
     */
    public void onResumeBefore() {
        if (this.mAudioManager == null) {
            Object am = this.mInf.getSCInf().getActCtx().getSystemService("audio");
            this.mAudioManager = am instanceof AudioManagerEx ? (AudioManagerEx) am : new AudioManagerEx(this.mInf.getSCInf().getActCtx());
        }
        CamLog.d("CameraApp", "[4Mic] onResumeBefore. ");
        this.mCurrentQuadMicIndex = QuadMicUtil.getTypeIndex();
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            quadMicBtn.changeBtnType(QuadMicUtil.getType());
        }
        setAudioModeParameter(QuadMicUtil.getType());
        setAudioExtraParameter();
    }

    /**
     * Makes the button invisible with 4 rather than 8, sends preset type 0 (mapped to "OFF"), and
     * drops the manager so that later parameter calls do nothing until the next resume.
     */
    public void onPauseBefore() {
        CamLog.d("CameraApp", "[4Mic] onPauseBefore. ");
        setBtnVisibility(false);
        setAudioModeParameter(0);
        this.mAudioManager = null;
    }

    /**
     * The button is disabled whenever the headset state is 2, whether it is shown or not.
     */
    public void setBtnVisibility(boolean visible) {
        if (this.mQuadMicBtn != null) {
            CamLog.d("CameraApp", "[4Mic] setButtonVisibility : " + visible);
            this.mQuadMicBtn.setEnabled(AudioUtil.getHeadsetState() != 2);
            this.mQuadMicBtn.setVisible(visible ? 0 : 4);
        }
    }

    public boolean isBtnVisible() {
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        return quadMicBtn != null && quadMicBtn.isVisible();
    }

    /**
     * Maps type 0 to OFF, 1 to DEFAULT_MODE, 2 to ASMR_20 and 3 to VOICE_FOCUS. Any other value
     * falls back to DEFAULT_MODE.
     */
    public void setAudioModeParameter(int quadMicType) {
        if (this.mAudioManager != null) {
            String value = "DEFAULT_MODE";
            if (quadMicType != 0) {
                if (quadMicType == 1) {
                    value = "DEFAULT_MODE";
                } else if (quadMicType != 2) {
                    if (quadMicType == 3) {
                        value = "VOICE_FOCUS";
                    }
                } else {
                    value = "ASMR_20";
                }
            } else {
                value = "OFF";
            }
            this.mAudioManager.setParameters("CAMCORDER_AUDIO_PRESET=" + value);
            CamLog.v("CameraApp", "[4Mic] setAudioModeParameter, key : CAMCORDER_AUDIO_PRESET, value : " + value);
        }
    }

    /**
     * Sends mic type 1 when the headset state is 2 and mic type 2 otherwise.
     */
    public void setAudioMicTypeParameter() {
        if (this.mAudioManager != null) {
            int headsetState = AudioUtil.getHeadsetState();
            int micType = 2;
            if (headsetState == 2) {
                micType = 1;
            }
            CamLog.i("CameraApp", "[4Mic] QUAD_MIC_PARAMETER_MIC_TYPE, cam-select-mic=" + micType);
            this.mAudioManager.setParameters("cam-select-mic=" + micType);
        }
    }

    /**
     * The channel-mix level is sent only while recording with the voice focus type. Outside those
     * conditions, bar changes are only stored in QuadMicUtil.
     */
    public void setAudioExtraParameter() {
        if (this.mAudioManager != null && ST.get().isRecState() && QuadMicUtil.getType() == 3) {
            CamLog.i("CameraApp", "[4Mic] VOICE_FOCUS, QUAD_MIC_PARAMETER_CH_MIX = " + QuadMicUtil.getVoiceOutfocusValue());
            this.mAudioManager.setParameters("MANUAL_AUDIO_CH_MIX=" + QuadMicUtil.getVoiceOutfocusValue());
        }
    }

    public void setQuadMicButtonEnable(boolean enable) {
        QuadMicBtn quadMicBtn = this.mQuadMicBtn;
        if (quadMicBtn != null) {
            CamLog.d("CameraApp", "[4Mic] setButtonEnable, enable = " + enable);
            this.mIsQuadMicEnabled = enable;
            quadMicBtn.setEnabled(enable);
        }
    }

    /**
     * Disables the button exactly when the headset state is 2.
     */
    public void changeQuadMicbuttonState() {
        CamLog.d("CameraApp", "[4Mic] changeQuadMicbuttonState. getHeadsetState : " + AudioUtil.getHeadsetState());
        setQuadMicButtonEnable(AudioUtil.getHeadsetState() != 2);
    }

    /**
     * Returns the localized title for types 1 to 3. It returns null for other types, and also
     * while the audio manager is released.
     */
    public String getAudioModeString(int type) {
        if (this.mAudioManager == null) {
            return null;
        }
        if (type != 1) {
            if (type == 2) {
                return this.mInf.getSCInf().getActCtx().getString(R.string.camera_function_video_4ch_mic_asmr_recording);
            }
            if (type != 3) {
                return null;
            }
            return this.mInf.getSCInf().getActCtx().getString(R.string.initial_guide_mic_recording_voice_bokeh_title);
        } else {
            return this.mInf.getSCInf().getActCtx().getString(R.string.initial_guide_mic_recording_360_audio_title);
        }
    }

    /**
     * Chooses the array the same way createArrayListForSetting does, so the index lines up with
     * list positions. An index past the array's end gives null.
     */
    public String getAudioModeNameEnglish(int index) {
        String[] entryValues = getSCInf().getActCtx().getResources().getStringArray(R.array.quad_mic_list_entryValue_contains_360_surround);
        if (!FunctionProperties.isSupported360Surround()) {
            entryValues = getSCInf().getActCtx().getResources().getStringArray(R.array.quad_mic_list_entryValue);
        }
        if (entryValues == null || entryValues.length <= index) {
            return null;
        }
        return entryValues[index];
    }
}
