/*
 * Runs the portrait (outfocus) effect screen on top of OutfocusMgr. It builds a horizontal list of
 * effect and lighting items and a second list of background colors, and it keeps the chosen item
 * in OutfocusUtil's shared type, value and option. Taps arrive through onItemClicked and go to
 * onOutfocusItemClick or onBGItemClick, which update OutfocusUtil and then send a
 * CmdSetOutfocusParam command. The constructor measures all sizes. createGLcomponent creates the
 * lists, createCircle creates the colored circle overlay, and onGLSurfaceViewInitialized then
 * fills and places them. mPosition and mBGPosition index into mList and mBGList and must stay in
 * range of them.
 */
package com.lge.camera.app.shotMode.outfocus;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.engine.gestureShot.GestureShutterMgr;
import com.lge.camera.app.shotMode.cmd.CmdSetOutfocusParam;
import com.lge.camera.components.RotateImageView;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.gl.component.GLOutfocusCircle;
import com.lge.camera.gl.component.list.GLListInterface;
import com.lge.camera.gl.component.list.ListItemBase;
import com.lge.camera.gl.glbase.GLHorizontalList;
import com.lge.camera.gl.glbase.GLNormalList;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.OutfocusUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OutfocusEffectMgr extends OutfocusMgr implements GLListInterface, HandlerRunnable.OnRemoveHandler {
    protected final int LIGHT3D_INDEX = 0;
    protected final int LIGHT_NEON_INDEX = 1;
    protected String mCurValue = "";

    // 이펙트 타입, 라이트닝 타입
    protected ArrayList<ListItemBase> mList = null;
    /**
     * Main list view. It shows mList, and mPosition is the index of the selected entry there.
     */
    protected GLHorizontalList mListView = null;
    protected int mPosition = 0;
    /**
     * Whether the main list sits in its raised position. translateList compares against it and
     * only updates it when the animation ends, and reset() sets it back to true.
     */
    private boolean mListRisen = true;

    // 배경 타입
    protected ArrayList<ListItemBase> mBGList = null;
    protected GLNormalList mBGListView = null;
    protected int mBGPosition = 0;
    /**
     * List type given to the background GLNormalList. onItemClicked sends any click with type 1 to
     * the background handler.
     */
    private final int LIST_TYPE_BG = 1;
    private int mBGItemW = 0;
    private int mBGItemHorGap = 0;

    protected boolean mIsRTL = false;
    protected int mLcdSize[];
    // List variables
    protected int mMenuWidth = 0;
    protected int mMenuHeight = 0;
    protected int mMenuTopMargin = 0;
    protected int mMenuBottomMargin = 0;
    protected int mMenuStartMargin = 0;
    protected int mMenuEndMargin = 0;
    protected int mItemCntPerRow = 7;
    protected int mItemW = 0;
    protected int mItemH = 0;
    protected int mItemHorGap = 0;
    protected int mItemVertiGap = 0;

    private RelativeLayout mSwitchBtn = null;
    private LinearLayout mSwitchForeground = null;
    private LinearLayout mSwitchBG = null;
    private View mSwitchAniView = null;
    private int mSwitchW = 0;
    private int mSwitchAniViewW = 0;
    private TranslateAnimation mSwitchAni = null;
    private Drawable mSwitchBtnBG = null;
    private GLOutfocusCircle mCircle = null;

    boolean mNeedToRestartPreview = false;

    /**
     * Entry codes for effect items (type 3), in display order. isSupportedItem decides which of
     * them actually appear.
     */
    private String[] mEffectOrder = {"0", "100", "4", "5", "1", "2", "3"};
    private String[] mLightingOrder = {"3d_light", "natural", "studio", "contour", "stage", "stagemono"};
    private String[] mBackgroundOrder = {"1", "2", "3", "4", "5", "6"};
    /**
     * Each map holds one type mapped to its entries, and makeItemList walks them in this order:
     * effects (type 3), then lighting (type 0), then one "bg" item of type 1. If every item is
     * supported, that gives 7 + 6 + 1 = 14 entries with "bg" at index 13.
     */
    private ArrayList<HashMap<Integer, String[]>> mOrder = new ArrayList<HashMap<Integer, String[]>>(Arrays.asList(
            new HashMap<Integer, String[]>() {{
                put(3, mEffectOrder);
            }},
            new HashMap<Integer, String[]>() {{
                put(0, mLightingOrder);
            }},
            new HashMap<Integer, String[]>() {{
                put(1, new String[] {"bg"});
            }}
    ));

    public OutfocusEffectMgr(OutfocusInterface.OutfocusMgrInf inf, int category) {
        super(inf, category);
        init();
    }

    /**
     * Derives every list, background and switch size from the LCD size and screen percentages.
     * mLcdSize[1] is used as the width and mLcdSize[0] as the height throughout.
     */
    private void init() {
        mLcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        mItemCntPerRow = 7;
        mIsRTL = Utils.isRTLLanguage();
        mMenuWidth = mLcdSize[1]; //full width of list
        mMenuStartMargin = Utils.getPx(getSCInf().getActCtx(), R.dimen.film_menu_marginStart);
        mItemHorGap = Utils.getPx(getSCInf().getActCtx(), R.dimen.outfocus_listview_spacing);
        mItemVertiGap = Utils.getPx(getSCInf().getActCtx(), R.dimen.film_menu_divider_vertical_gap);

        mMenuEndMargin = mItemHorGap;
        // Main-list items are square, with a side of 10.94% of the non-height dimension.
        mItemW = mItemH = RC.get(mInf).getSizeByPercentage(false, 0.1094f);
        mMenuHeight = RC.get(mInf).getSizeByPercentage(true, 0.0725f);

        mBGItemW = RC.get(mInf).getSizeByPercentage(false, 0.0942f);
        mBGItemHorGap = RC.get(mInf).getSizeByPercentage(false, 0.05f);

        mSwitchW = RC.get(mInf).getSizeByPercentage(false, 0.1834f);
        mSwitchAniViewW = RC.get(mInf).getSizeByPercentage(false, 0.0958f);
        mSwitchBtnBG = DP.get(this).getDrawable(R.drawable.btn_portrait_toggle_selected);
    }

    /**
     * Builds both lists, then writes the currently selected item back into OutfocusUtil. If the
     * stored value was unsupported and makeItemList fell back to index 0, the shared value now
     * matches the list. When "bg" is selected, the background item at mBGPosition is written
     * instead. This requires mList to be non-empty after makeItemList.
     */
    public void makeData() {
        makeItemList();
        makeBGList();
        ArrayList<ListItemBase> list = ("bg".equals(mList.get(mPosition).getEntry())) ? mBGList : mList;
        int position = ("bg".equals(mList.get(mPosition).getEntry())) ? mBGPosition : mPosition;
        OutfocusItem item = (OutfocusItem) list.get(position);
        OutfocusUtil.setValue(item.getType(), item.getEntry());
        // For effects "4" and "5", the stored foreground/background option is applied again.
        if (needOption(item)) OutfocusUtil.setOption(OutfocusUtil.getOption());
    }

    @Override
    public void createGLcomponent() {
        super.createGLcomponent();

        // Null checks make repeated calls reuse the existing lists, so no duplicate children are
        // added to mGLViewGroup.
        if (mListView == null) {
            mListView = new GLHorizontalList(this, this);
            mListView.setMinItemCount(1);
            mGLViewGroup.addView(mListView);
        }
        if(mBGListView == null) {
            mBGListView = new GLNormalList(this, this, LIST_TYPE_BG);
            mGLViewGroup.addView(mBGListView);
        }
    }

    @Override
    protected void setupView() {
        super.setupView();

        // The foreground/background switch is only wired up when effect 4 is supported. Otherwise
        // its fields stay null, and every later use checks for null.
        if (!FunctionProperties.isSupportedOutfocusEffect(4, getSCInf().isRearCamera())) {
            return;
        }

        mSwitchBtn = (RelativeLayout) mOutfocusView.findViewById(R.id.outfocus_switch_layout);
        mSwitchBG = (LinearLayout) mOutfocusView.findViewById(R.id.outfocus_switch_left_layout);
        mSwitchBG.setContentDescription(getSCInf().getActCtx().getString(R.string.sp_background_NORMAL));
        mSwitchForeground = (LinearLayout) mOutfocusView.findViewById(R.id.outfocus_switch_right_layout);
        mSwitchForeground.setContentDescription(getSCInf().getActCtx().getString(R.string.sp_lglens_tag_person_NORMAL));

        mSwitchAniView = (View) mOutfocusView.findViewById(R.id.outfocus_switch_aniview);
        mSwitchAniView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams switchParams = (RelativeLayout.LayoutParams) mSwitchBtn.getLayoutParams();
        switchParams.width = mSwitchW;
        switchParams.setMarginStart(RC.get(mInf).getSizeByPercentage(false, 0.05f));
        switchParams.height = RC.get(mInf).getSizeByPercentage(false, 0.0975f);
        // Bottom margin is the preview bottom margin plus half the gap between a 6.8%-height band
        // and the switch height, which centers the switch in that band. For example, a 100px band
        // and a 60px switch add 20px.
        switchParams.bottomMargin = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio())
                + (RC.get(mInf).getSizeByPercentage(true, 0.068f) - switchParams.height) / 2;
        mSwitchBtn.setLayoutParams(switchParams);

        RelativeLayout.LayoutParams aniViewParams = (RelativeLayout.LayoutParams) mSwitchAniView.getLayoutParams();
        aniViewParams.width = mSwitchAniViewW;
        mSwitchAniView.setLayoutParams(aniViewParams);

        initSwitch();

        View.OnClickListener foregroundListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when foreground is not already selected, and ignores taps while the
                // slide animation is still running. setSwitchValue must run after the selection
                // flags change because it reads them to pick the option. setParam then sends that
                // option, and showListText relabels effects 4 and 5.
                if (mSwitchForeground != null && !mSwitchForeground.isSelected() && mSwitchBG != null) {
                    if (mSwitchAni != null && !mSwitchAni.hasEnded()) return;
                    mSwitchForeground.setSelected(true);
                    mSwitchBG.setSelected(false);
                    setSwitchValue();
                    setParam();
                    showListText(true, false, false);
                    switchAnimation(true);
                }
            }
        };
        mSwitchForeground.setOnClickListener(foregroundListener);

        View.OnClickListener bgListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the foreground handler. Selecting background makes setSwitchValue
                // store option 0.
                if (mSwitchBG != null && !mSwitchBG.isSelected() && mSwitchForeground != null) {
                    if (mSwitchAni != null && !mSwitchAni.hasEnded()) return;
                    mSwitchBG.setSelected(true);
                    mSwitchForeground.setSelected(false);
                    setSwitchValue();
                    setParam();
                    showListText(true, false, false);
                    switchAnimation(false);
                }
            }
        };
        mSwitchBG.setOnClickListener(bgListener);
    }

    /**
     * Slides the selection indicator between the two halves of the switch. Going to foreground, it
     * moves from (aniViewW - switchW) to 0; going to background, it does the reverse. For example,
     * a 200px switch with a 105px indicator gives -95 to 0.
     */
    private void switchAnimation(boolean isForeground) {
        if (mSwitchAniView == null) {
            CamLog.e("CameraApp", " view is null");
            return;
        }
        int start = isForeground ? mSwitchAniViewW - mSwitchW : 0;
        int end = isForeground ? 0 : mSwitchAniViewW - mSwitchW;
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        if (mSwitchAni != null) mSwitchAni = null;
        mSwitchAni = new TranslateAnimation(TranslateAnimation.ABSOLUTE, start, TranslateAnimation.ABSOLUTE, end,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
        // Fill-after keeps the indicator at its end offset once the 250 ms animation finishes.
        mSwitchAni.setFillAfter(true);
        mSwitchAni.setDuration(250);
        mSwitchAni.setInterpolator(interpolator);
        // Clears the static selected backgrounds set by initSwitch, so only the moving indicator
        // marks the choice from now on.
        if (mSwitchForeground != null) mSwitchForeground.setBackground(null);
        if (mSwitchBG != null) mSwitchBG.setBackground(null);
        mSwitchAniView.setVisibility(View.VISIBLE);
        mSwitchAniView.startAnimation(mSwitchAni);
    }

    /**
     * Reuses one circle instance and refreshes its limit line before inserting it at index 0 of
     * the given group. onGLSurfaceViewInitialized expects this method to have run, since it
     * dereferences mCircle.
     */
    public void createCircle(GLViewGroup vg) {
        if (mCircle == null) {
            mCircle = new GLOutfocusCircle(this);
        }
        setCircleLimitLine();
        vg.addView(0, mCircle);
    }

    @Override
    public void onGLSurfaceViewInitialized(Position position) {
        super.onGLSurfaceViewInitialized(position);
        makeData();
        setListView();
        setBGListView();
        // The circle is sized to the full screen (width, height) and centered.
        GLPosParam posParam = mCircle.getPosParam();
        posParam.setSize(mLcdSize[1], mLcdSize[0]);
        posParam.addRule(GLPosParam.ALIGN.CENTER);
        mCircle.setPosParam(posParam);
    }

    @Override
    public void removeParamUpdater(ParamUpdater pu, CameraParameters cp) {
        if (pu != null) {
            pu.removeRequester("studio");
            pu.removeRequester("outfocus_lighting");
            pu.removeRequester("outfocus_background");
        }
        super.removeParamUpdater(pu, cp);
        if (cp != null) {
            cp.remove("studio");
            cp.remove("outfocus_lighting");
            cp.remove("outfocus_background");
        }
    }

    /**
     * Decides whether the current selection needs a detected face. The current list item is used
     * when there is one; otherwise it falls back to OutfocusUtil's stored type and value. For type
     * 3, every effect except "0" and "100" counts as face-targeted, unless the camera uses dual
     * outfocus. Every non-effect type, meaning lighting or background, counts as face-targeted.
     * For example, effect "4" on a single-lens camera returns true.
     */
    private boolean isTargetedAtFace() {
        boolean ret = false;

        int type;
        String value;
        if (mList == null || mList.isEmpty() || mList.get(mPosition) == null) {
            value = OutfocusUtil.getValue();
            type = OutfocusUtil.getType();
        } else {
            OutfocusItem item = (OutfocusItem) mList.get(mPosition);
            value = item.getEntry();
            type = item.getType();
        }

        if (type == 3) {
            ret = (value != null && !"0".equals(value) && !"100".equals(value));
            if (ConfigurationUtil.isDualOutfocus(getSCInf().isRearCamera())) {
                ret = false;
            }
        } else {
            ret = true;
        }

        return ret;
    }

    @Override
    public void setTAFSupported() {
        String value = OutfocusUtil.getValue();
        // Touch focus stays with the base class only for effects "0" and "100". Every other
        // selection switches touch focus off.
        boolean support = (OutfocusUtil.getType() != 3 || (!"0".equals(value) && !"100".equals(value)));

        if (support) {
            boolean autoFocusLock = PropMgr.SUPPORT.TOUCH_FOCUS.mSpt;
            PropMgr.SUPPORT.TOUCH_FOCUS.mSpt = false;
            // If touch focus had been enabled, any focus already shown is cancelled and hidden.
            if (autoFocusLock) {
                getSCInf().getFocusMgr().cancelAndHideTouchFocus();
            }
        } else {
            super.setTAFSupported();
        }
    }

    @Override
    public boolean isAvailableToRecord() {
        // Only the selected entry "0" can record, and then only if the base class also allows it.
        // Every other entry returns false.
        if (mList != null && mList.get(mPosition) != null) {
            String value = mList.get(mPosition).getEntry();
            if (value != null && "0".equals(value)) {
                return super.isAvailableToRecord();
            }
        }

        return false;
    }

    @Override
    protected String getStateMessageForPreview(int state, boolean focusMode) {
        String stateMsg = null;
        // State 0 with the "100" item selected shows the 3D photo hint. Otherwise bit 1 with a
        // face-targeted selection shows the face error, and bit 0x20 shows the far-distance error
        // on the rear camera or the small-face error on the front one. When none of these apply,
        // the base class chooses the message.
        if (state == 0 && mList != null) {
            if ("100".equals(mList.get(mPosition).getEntry())) {
                stateMsg = mInf.getSCInf().getAct().getString(R.string.three_d_photo_available);
            }
        } else {
            if ((state & 1) != 0 && isTargetedAtFace()) {
                stateMsg = mInf.getSCInf().getAct().getString(R.string.outfocus_recognize_error_face);
            } else if ((state & 0x20) != 0) {
                stateMsg = mInf.getSCInf().getAct().getString(mInf.getSCInf().getCamCtx().isRearCamera() ? R.string.outfocus_distance_far_error
                                                           : R.string.outfocus_small_face_error);
            }
        }
        return stateMsg != null ? stateMsg : super.getStateMessageForPreview(state, focusMode);
    }

    @Override
    public void showSaveFailMessage() {
        // Face-targeted selections get a dedicated 5-second toast; the rest use the base message.
        if (!isTargetedAtFace())
            super.showSaveFailMessage();
        else
            ToastMgr.get(this).showToast(mInf.getSCInf().getActCtx().getString(R.string.studio_effect_save_fail), 5000L);
    }

    @Override
    protected void setLevel(int level) {
        if (mList == null) return;
        if (mPosition < 0) return;

        // Only effect items (type 3) with a parameter value write the effect type and level. The
        // level is scaled by 10, so level 3 becomes "30". It goes both into the live parameters
        // and into the ParamUpdater so later updates keep it.
        int type = OutfocusUtil.getType();
        String effect = OutfocusUtil.getParamValue();
        if (type == 3 && effect != "") {
            CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
            if (camera == null) return;
            CameraParameters mParameters = camera.getParameters();
            if (mParameters == null) return;

            String level_values = String.valueOf(level * 10);
            mParameters.set("app-outfocus_effect_type", effect);
            mParameters.set("app-outfocus_effect_level", level_values);
            mInf.getSCInf().getParamUpdater().setParamValue("app-outfocus_effect_type", effect);
            mInf.getSCInf().getParamUpdater().setParamValue("app-outfocus_effect_level", level_values);
        }

        super.setLevel(level);
    }

    /**
     * Returns false when the position is unset or unchanged, or when the camera state is not one
     * of those listed. On success it updates OutfocusUtil and mPosition before anything reads
     * them.
     */
    private boolean onOutfocusItemClick(int newPosition, boolean applyParam, boolean withAnimation, boolean withGuide) {
        CamLog.d("CameraApp", " start");
        if (mPosition == -1 || mPosition == newPosition) {
            CamLog.e("CameraApp", " position is undefined or same position : " + newPosition);
            return false;
        }

        if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.IDLE, StateDirector.VAL.CAPTURE_PROG,
                StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {

            if (mList == null) {
                CamLog.d("CameraApp", " return");
                return false;
            }

            CamLog.d("CameraApp", " position : " + newPosition);
            OutfocusItem item = (OutfocusItem) mList.get(newPosition);
            if (item == null) {
                return false;
            }

            int type = item.getType();
            OutfocusUtil.setValue(type, item.getEntry());
            mPosition = newPosition;
            setTAFSupported();
            // Type 1 is the "bg" entry. It shows the background list and applies the current
            // background item again; onBGItemClick sends its own parameter command. The switch is
            // hidden for this entry.
            if(type == 1) {
                setBGVisibility(View.VISIBLE);
                onBGItemClick(mBGPosition, true);
                setSwitchBtnVisibility(View.GONE);
            } else {
                setBGVisibility(View.GONE);
                setCircle();
                setSwitchBtnVisibility(View.VISIBLE);
                if (needOption(item)) {
                    setSwitchValue();
                }
            }

            showListText(true, withAnimation, withGuide);
            showVideoToast();

            // When applyParam is false, only the UI changes; nothing is sent to the camera.
            if (applyParam) {
                setParam();
                setGuideText(getStateMessage(mOutfocusState));
            }
        } else {
            CamLog.d("CameraApp", " return");
            return false;
        }
        CamLog.d("CameraApp", " end");
        return true;
    }
    /**
     * Packs the current camera parameters and level into a CmdSetOutfocusParam and sends it
     * through the camera context under command code 31.
     */
    private void setParam() {
        CmdSetOutfocusParam cmd = new CmdSetOutfocusParam(this);
        cmd.set(getSCInf().getCamCtx().getParameters(), getLevelForParam());
        getSCInf().getCamCtx().sendCmd(31, cmd);
    }

    /**
     * Applies background-list entry `position` as type 1 in OutfocusUtil. Unlike onItemClicked, it
     * does not skip an unchanged position, which lets onOutfocusItemClick apply the current
     * background again.
     */
    private boolean onBGItemClick(int position, boolean applyParam) {
        CamLog.d("CameraApp", " start");
        if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.IDLE, StateDirector.VAL.CAPTURE_PROG,
                StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {

            if (mBGList == null) {
                CamLog.d("CameraApp", " return");
                return false;
            }

            CamLog.d("CameraApp", " position : " + position);
            OutfocusItem item = (OutfocusItem) mBGList.get(position);
            if (item == null) {
                return false;
            }
            OutfocusUtil.setValue(1, item.getEntry());

            if (applyParam) {
                CmdSetOutfocusParam cmd = new CmdSetOutfocusParam(this);
                cmd.set(getSCInf().getCamCtx().getParameters(), getLevelForParam());
                getSCInf().getCamCtx().sendCmd(31, cmd);
                setGuideText(getStateMessage(mOutfocusState));
            }

            // mBGPosition is updated before setCircle, because setCircle reads mBGPosition to pick
            // the circle color.
            mBGPosition = position;
            setCircle();
        } else {
            CamLog.d("CameraApp", " return");
            return false;
        }
        CamLog.d("CameraApp", " end");
        return true;
    }

    /**
     * Shows the label of the selected main-list entry. A null label hides the text. When
     * foreground is selected, effects "4" and "5" get person-specific labels in place of their
     * normal entry value.
     */
    private void showListText(boolean visible, boolean saveLastTextPosition, boolean withGuide) {
        String text = "";
        String value = "";
        if (visible && mList != null) {
            text = mList.get(mPosition).getEntryValue();
            value = mList.get(mPosition).getEntry();
        }
        if (text == null) visible = false;

        if(mSwitchForeground != null && mSwitchForeground.isSelected()) {
            if("4".equals(value)) text = getSCInf().getAct().getString(R.string.cartoon_person);
            if("5".equals(value)) text = getSCInf().getAct().getString(R.string.sketch_person);
        }

        // The text position is saved when either saveLastTextPosition or withGuide is set.
        getSCInf().showListText(visible, saveLastTextPosition || withGuide, text, 2);
    }

    private boolean isRealTime() {
        if (mList == null) return false;
        OutfocusItem item = (OutfocusItem) mList.get(mPosition);
        return (item != null && item.isRealTime());
    }
    /**
     * The circle is hidden for real-time items and shown in the item's color for the others. Under
     * type 1 the color comes from the selected background item; otherwise it comes from the
     * main-list item.
     */
    protected void setCircle() {
        if (mCircle == null || mList == null) {
            setCircleVisibility(View.GONE);
            return;
        }

        CamLog.d("CameraApp", "[outfocus] circle real : " + isRealTime());
        if (!isRealTime()) {
            OutfocusItem item = null;
            if (OutfocusUtil.getType() == 1) {
                if(mBGList != null) item = (OutfocusItem) mBGList.get(mBGPosition);
            } else {
                item = (OutfocusItem) mList.get(mPosition);
            }
            if (item == null) {
                setCircleVisibility(View.GONE);
                return;
            }
            mCircle.setColor(item.getColor());
            setCircleVisibility(View.VISIBLE);
        } else {
            setCircleVisibility(View.GONE);
        }
    }
    protected void setCircleVisibility(int visibility) {
        if (mCircle != null) {
            CamLog.d("CameraApp", " : " +visibility);
            mCircle.setVisible(visibility);
        }
        // A visible circle in landscape hides the guide while the gesture-hand guide is up. Any
        // other visibility brings the guide back.
        if ((visibility == View.VISIBLE)) {
            if (isLand() && isGestureGuideShowing()) {
                setGuideVisibility(View.GONE);
            }
        } else {
            setGuideVisibility(View.VISIBLE);
        }
    }

    private boolean isGestureGuideShowing() {
        GestureShutterMgr gestureShutter = (GestureShutterMgr) (mInf.getSCInf()
                .getEngine("GESTURE"));
        return gestureShutter != null && gestureShutter.getGestureHandBoxGuideVisibility();
    }

    @Override
    public boolean isCircleVisible() {
        if (mCircle == null) return false;
        return mCircle.isVisible();
    }

    /**
     * Skips the rebuild while the current item still matches OutfocusUtil's type and value. For
     * type 1, the type alone is enough, because background values live in mBGList. Otherwise
     * mPosition becomes the index of the matching supported item, or 0 when nothing matches. For
     * example, if only effects "0", "4", "5" and lighting "natural", "studio" pass, a stored type
     * 0 value "studio" gives index 4.
     */
    protected void makeItemList() {
        if (mList == null) mList = new ArrayList<ListItemBase>();
        String value = OutfocusUtil.getValue();

        if (!mList.isEmpty()) {
            OutfocusItem item = (OutfocusItem) mList.get(mPosition);
            int type = OutfocusUtil.getType();
            if (type == item.getType() && (type == 1 || value.equals(item.getEntry()))) {
                CamLog.i("CameraApp", " -return. list is already created");
                return;
            }
        }
        CamLog.d("CameraApp", " start");

        mList.clear();
        mPosition = 0;
        int idx = 0;
        for (HashMap<Integer, String[]> p : mOrder) {
            for(Map.Entry<Integer, String[]> entry : p.entrySet()) {
                int type = entry.getKey();
                for (String entryStr : entry.getValue()) {
                    OutfocusItem item = new OutfocusItem(mLcdSize, mMenuTopMargin, mMenuStartMargin,
                            mMenuEndMargin, mItemW, mItemH, mItemVertiGap, mItemHorGap,
                            mMenuBottomMargin, mIsRTL, mItemCntPerRow,
                            mInf.getSCInf().getActCtx(), type, entryStr);
                    if (isSupportedItem(item)) {
                        if (needOption(item)) {
                            item.setContentDesc(OutfocusUtil.getOption());
                        }
                        int curType = OutfocusUtil.getType();
                        // For type 1, the single "bg" entry matches whatever background value is
                        // stored.
                        if (curType == type && (entryStr.equals(value) || type == 1)) {
                            mPosition = idx;
                        }
                        mList.add(item);
                        // idx only grows for added items, so each item's position equals its index
                        // in mList.
                        item.setPosition(idx++);
                    }
                }
            }
        }

        CamLog.d("CameraApp", " end");
    }

    /**
     * Built only once per list lifetime; unbindGLcomponent clears it. All six backgrounds are
     * added without a support check, with half a gap of margin on each side. mBGPosition becomes
     * the index whose code equals the stored type 1 value, or 0 when nothing matches.
     */
    private void makeBGList() {
        if (mBGList == null) mBGList = new ArrayList<ListItemBase>();

        if (!mBGList.isEmpty()) {
            CamLog.i("CameraApp", " -return. list is already created");
            return;
        }
        CamLog.d("CameraApp", " start");
        mBGList.clear();
        mBGPosition = 0;
        OutfocusItem item;
        String value = OutfocusUtil.getValue();
        int idx = 0;
        for(String s : mBackgroundOrder) {
            int type = 1;
            item = new OutfocusItem(mLcdSize, mMenuTopMargin,
                    mBGItemHorGap / 2, mBGItemHorGap / 2, mBGItemW, mBGItemW,
                    mItemVertiGap, mBGItemHorGap, mMenuBottomMargin,
                    mIsRTL, mItemCntPerRow, mInf.getSCInf().getActCtx(), type, s);
            if(OutfocusUtil.getType() == type && s.equals(value)) {
                mBGPosition = idx;
            }
            mBGList.add(item);
            item.setPosition(idx++);
        }

        CamLog.d("CameraApp", " end");
    }

    @Override
    public void onListSwipeUpAndDown(boolean up) {
    }

    /**
     * For effects: "0" is always shown, "100" needs 3D photo support, "4" and "5" need effect
     * feature 4, and the rest need feature 14. For lighting and "bg": "stage" and "stagemono" need
     * feature 13, and everything else needs feature 1. Real-time items are dropped on app tier 4
     * or lower.
     */
    protected boolean isSupportedItem(OutfocusItem item){
        String entry = item.getEntry();
        boolean isRear = getSCInf().isRearCamera();
        int type = item.getType();
        if (type == 3) {
            if ("0".equals(entry))
                return true;
            if ("100".equals(entry))
                return FunctionProperties.isSupported3DPhoto(isRear);
            if ("4".equals(entry) || "5".equals(entry))
                return FunctionProperties.isSupportedOutfocusEffect(4, isRear);
            return FunctionProperties.isSupportedOutfocusEffect(14, isRear);
        } else {
            if("stage".equals(entry) || "stagemono".equals(entry)) {
                return FunctionProperties.isSupportedOutfocusEffect(13, isRear);
            }

            if (!FunctionProperties.isSupportedOutfocusEffect(1, isRear)) {
                return false;
            }

            boolean isRealtime = item.isRealTime();
            if (ModelProperties.getAppTier() <= 4
                    && isRealtime) {
                return false;
            }

            // "3d_light" is kept only on an OSU model, on the front camera, and with
            // time-of-flight support.
            return !("3d_light".equals(entry)
                    && (!ModelProperties.isOSU()
                    || isRear
                    || !FunctionProperties.isTofSupported(false)));
        }
    }

    /**
     * Any visibility becomes GONE outside the REC_WAIT and REC states, or while QFL magnet is
     * active. The background list and list text then follow the result.
     */
    public synchronized void setListVisibility(int visibility) {
        if (!ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC)) {
            visibility = View.GONE;
        }

        if (getSCInf().isQFLMagnet()) {
            visibility = View.GONE;
        }

        if (mListView != null) {
            mListView.setVisible(visibility);
            CamLog.d("CameraApp", " : " +visibility);
        }
        setBGVisibility(visibility);
        showListText(visibility == View.VISIBLE, false, false);
    }

    private synchronized void setBGVisibility(int visibility) {
        // A VISIBLE request for the background list only takes effect while the "bg" entry is
        // selected.
        if(visibility == View.VISIBLE && mList != null) {
            if (!"bg".equals(mList.get(mPosition).getEntry())) {
                visibility = View.GONE;
            }
        }
        if(mBGListView != null) {
            CamLog.d("CameraApp", " : "+visibility);
            mBGListView.setVisible(visibility);
        }
        setCircleLimitLine();
    }

    private void setListView() {
        if (mInf.getSCInf().getAct().isFinishing() || mListView == null) {
            CamLog.d("CameraApp", " -return, isFinishing() ? " + mInf.getSCInf().getAct().isFinishing());
            return;
        }

        CamLog.d("CameraApp", " cur index : " + mPosition);
        // The main list spans the full screen width, with the menu start and end margins.
        mListView.init(mList, mPosition, mLcdSize[1], mLcdSize[0], mMenuHeight,
                mMenuStartMargin, mMenuEndMargin, mIsRTL);

        GLPosParam posParam = mListView.getPosParam();
        posParam.setSize(mLcdSize[1], mItemH);
        posParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        // Bottom margin is the preview bottom margin minus the menu height, plus half the gap
        // between menu and item height. For example, 300 - 150 + (150 - 120) / 2 = 165.
        int bm = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio()) - mMenuHeight + (mMenuHeight - mItemH) / 2;
        posParam.setMargin(0, 0, 0, bm);

        mListView.setPosParam(posParam);
        // Outside the PREV state, the list is created hidden.
        if (!ST.get().isValid(StateDirector.VAL.PREV)) {
            mListView.setVisible(View.GONE);
        }
    }

    private void setBGListView() {
        if (mInf.getSCInf().getAct().isFinishing() || mBGListView == null) {
            CamLog.d("CameraApp", " -return, isFinishing() ? " + mInf.getSCInf().getAct().isFinishing());
            return;
        }

        CamLog.d("CameraApp", " BG pos : " + mBGPosition);

        int cv = RC.get(mInf).getSizeByPercentage(true, 0.068f);

        // Total background-list width is one gap per item plus one extra gap. For example, 6 items
        // of 100px with 50px gaps give 6 × 150 + 50 = 950px.
        int dw = (mBGItemW + mBGItemHorGap) * mBGList.size() + mBGItemHorGap;
        // Whatever width remains beyond the list width is passed as both start and end margin of
        // the list.
        int mdm = mLcdSize[1] - dw;

        mBGListView.init(mBGList, mBGPosition, mLcdSize[1], mLcdSize[0], cv, mdm, mdm, mIsRTL);

        GLPosParam posParam = mBGListView.getPosParam();
        posParam.setSize(dw, mBGItemW);
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        int bm = getBGListBottom();
        posParam.setMargin(0, 0, 0, bm);
        mBGListView.setPosParam(posParam);
        if (!ST.get().isValid(StateDirector.VAL.PREV)) {
            mBGListView.setVisible(View.GONE);
        }
    }

    /**
     * Places the background list one 6.8%-height band above the preview bottom margin, which puts
     * it above the band holding the main list.
     */
    private int getBGListBottom() {
        int cv = RC.get(mInf).getSizeByPercentage(true, 0.068f);
        return cv + RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());
    }

    private void setCircleLimitLine() {
        if (mCircle == null) return;
        int h = RC.get(mInf).getSizeByPercentage(true, 0.068f);
        int bg = getBGListBottom();
        // With a background selected (type 1), the circle's limit line rises by one more band,
        // above the background list. Otherwise it sits at the background list's bottom.
        int l = (OutfocusUtil.getType() == 1) ? h + bg : bg;
        mCircle.setLimitLine(l);
    }

    @Override
    public void setDegree(int degree){
        super.setDegree(degree);
        // In landscape, a visible circle together with the gesture guide keeps the guide hidden.
        // Otherwise the guide returns, unless the outfocus state is -1 or recording is in
        // progress.
        if(isLand() && isCircleVisible() && isGestureGuideShowing()) setGuideVisibility(View.GONE);
        else if(mOutfocusState != -1 && !ST.get().isRecState()) setGuideVisibility(View.VISIBLE);
        if(mCircle != null) mCircle.setDegree(isLand());
        if(mSwitchBtn != null) {
            RotateImageView left = (RotateImageView) mOutfocusView.findViewById(R.id.outfocus_switch_left);
            if (left != null) left.setDegree(degree, true);
            RotateImageView right = (RotateImageView) mOutfocusView.findViewById(R.id.outfocus_switch_right);
            if (right != null) right.setDegree(degree, true);
        }
    }

    @Override
    public boolean isListVisible() {
        return mListView != null && mListView.isVisible();
    }

    @Override
    public void onItemClicked(int position, int type, boolean animate, boolean showGuide) {
        if (type != 1) {
            onOutfocusItemClick(position, true, animate, showGuide);
        } else {
            if (mBGPosition == position) {
                CamLog.e("CameraApp", " position is undefined or same position : " + position);
                return;
            }
            onBGItemClick(position, true);
        }
    }

    @Override
    public void onItemLongClicked(int position) {
    }

    @Override
    public void onListScrolled() {
    }

    @Override
    public void setUIVisibility(int visibility, boolean withCircle) {
        // Showing only refreshes the circle and leaves the lists as they are. Hiding always hides
        // the lists. The circle is hidden only when withCircle is set; otherwise a running timer
        // keeps the circle updated.
        if(visibility == View.VISIBLE) {
            setCircle();
        } else {
            setListVisibility(View.GONE);
            if(withCircle) {
                setCircleVisibility(View.GONE);
            } else {
                if(StateDirector.FUNC.TIMER.isSet() && mList != null &&
                        mPosition > -1) {
                    setCircle();
                }
            }
        }
        super.setUIVisibility(visibility, withCircle);
        // The switch follows the requested visibility, but setSwitchBtnVisibility still hides it
        // for items that are not effect "4" or "5".
        setSwitchBtnVisibility(visibility);
    }

    @Override
    public void setGLCompVisibility(int visibility) {
        super.setGLCompVisibility(visibility);
        // Outside the REC and REC_WAIT states, the lists stay hidden even when the GL components
        // are shown.
        if(visibility == View.VISIBLE &&
                !ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            setListVisibility(View.GONE);
        } else {
            setListVisibility(visibility);
        }
    }

    @Override
    public boolean showMenu(int kind) {
        // Outside REC_WAIT and REC, the base menu handles the request. Inside those states, only
        // kind bit 0x400 with the bar hidden lowers the list, returning whether an animation
        // started.
        if (!ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC)) {
            return super.showMenu(kind);
        }

        if (mGLViewGroup == null) return false;

        if (!isBarVisible()) {
            if ((kind & 0x400) != 0) {
                CamLog.d("CameraApp", " show : " + mListRisen);
                return translateList(false);
            }
        }

        return false;
    }

    @Override
    public boolean hideMenu(int kind, boolean anim) {
        CamLog.d("CameraApp", " hide : " + mListRisen);
        // The list is raised only when the base class actually hid a menu during REC_WAIT or REC.
        if (super.hideMenu(kind, anim) && ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC)) {
            return translateList(true);
        }
        return false;
    }

    /**
     * Returns {current center Y, target Y}. The shift is 6.5% of the height, scaled to the GL
     * screen bound. When raising, the shift is added; when lowering, it is subtracted. For
     * example, a center of 500 with a shift of 60 gives 560 when raising.
     */
    private float[] getTargetY(GLViewBase view, boolean isRisen) {
        int listShift = RC.get(mInf).getSizeByPercentage(true, 0.065f);
        float shiftPixel = GLPosParam.getScaledValueByHeight(getSCInf().getGLCtx().getScreenBound(),
                listShift, mLcdSize);

        float bottom = view.getPosition().centerY();
        float top = isRisen ? bottom + shiftPixel : bottom - shiftPixel;
        return new float[] { bottom, top };
    }

    public boolean translateList(final boolean isRisen) {
        if (mListView == null) return false;
        // Returns false when the list is already in the requested position, so nothing animates.
        if (mListRisen == isRisen) return false;

        float[] startY = getTargetY(mListView, isRisen);
        long time = 200L;

        AnimatorListener listListener = new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animator) {
                // When lowering, the USP zone is hidden as the 200 ms animation starts.
                if (!isRisen) getSCInf().getUspZoneMgr().setUspZoneVisibility(View.GONE);
                mInf.doShutterUpDownAnimation(isRisen);
                mIsListAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(GLAnimator animator) {
                // The position is recorded only on completion. Once raised, the USP zone returns
                // during recording states without a timer; once lowered, the bar is shown.
                mListRisen = isRisen;
                if (mListRisen) {
                    if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) && (!StateDirector.FUNC.TIMER.isSet())) {
                        getSCInf().getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
                    }
                } else {
                    setBarVisibility(View.VISIBLE);
                }
                mIsListAnimationRunning = false;
            }
        };

        mListView.startAnimator(startY[0], startY[1], GLAnimatorCreator.TYPE.TRANSLATE_Y, time, listListener);
        return true;
    }

    @Override
    protected void releaseView() {
        // Dropping the view references makes the click handlers and animation code skip their
        // null-guarded work.
        mSwitchBtn = null;
        mSwitchForeground = null;
        mSwitchBG = null;
        mSwitchAniView = null;
        super.releaseView();
    }

    @Override
    public void unload() {
        super.unload();
        mSwitchAni = null;
    }

    @Override
    protected void reset() {
        super.reset();
        showListText(false, false, false);
        setListVisibility(View.GONE);
        // A reset puts the list back into the raised position that translateList expects.
        mListRisen = true;
    }

    @Override
    public void unbindGLcomponent() {
        super.unbindGLcomponent();

        // Clearing both lists and positions makes the next makeData rebuild them from
        // OutfocusUtil's stored selection.
        mSwitchBtnBG = null;
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        mPosition = 0;
        if(mBGList != null) {
            mBGList.clear();
            mBGList = null;
        }
        mBGPosition = 0;
    }

    @Override
    public String getLDBExtraString() {
        OutfocusItem item;
        // Under type 1 the selected background item is reported; otherwise the main-list item is.
        // For example, the result is "outfocus_type=" plus the item's string, plus "-foreground"
        // when effect "4" or "5" has option 1. Real-time items also get ";" and the base string
        // appended.
        if (OutfocusUtil.getType() == 1) {
            item = (mBGList != null) ? (OutfocusItem) mBGList.get(mBGPosition) : null;
        } else {
            item = (mList != null) ? (OutfocusItem) mList.get(mPosition) : null;
        }

        if (item != null) {
            StringBuilder sb = new StringBuilder("outfocus_type=");
            sb.append(item.getLDBString());
            if (needOption(item) && OutfocusUtil.getOption() == 1) sb.append("-foreground");
            if (item.isRealTime()) sb.append(";").append(super.getLDBExtraString());
            return sb.toString();
        } else {
            return super.getLDBExtraString();
        }
    }

    @Override
    public void updateOutFocusResult(int result) {
        super.updateOutFocusResult(result);
        if (mCircle != null) {
            // The circle is active only when the result is 0.
            boolean activate = result == 0;
            mCircle.activate(activate);
        }
    }

    @Override
    public void setUIEnable(boolean enable) {
        super.setUIEnable(enable);
        if (mListView != null) {
            mListView.setEnabled(enable);
        }
        if(mBGListView != null) {
            mBGListView.setEnabled(enable);
        }
    }

    @Override
    public void setUiAreaMargin() {
        // The circle is hidden before the margins change, then told about the new UI area.
        if (isCircleVisible()) {
            setCircleVisibility(View.GONE);
        }
        super.setUiAreaMargin();
        if (mCircle != null) {
            mCircle.setUiAreaMargin();
        }
    }

    @Override
    public void setGuideVisibility(int visibility) {
        // Every caller is forced to GONE in landscape while both the gesture guide and the circle
        // are showing.
        if (isLand() && isGestureGuideShowing() && isCircleVisible()) visibility = View.GONE;
        super.setGuideVisibility(visibility);
    }

    @Override
    public void onAnimationEndBefore() {
    }

    @Override
    public void onShowGestureGuide() {
        super.onShowGestureGuide();
        // The background list is hidden while the gesture guide shows. Hiding the guide restores
        // it, and setBGVisibility keeps it hidden again unless "bg" is selected.
        setBGVisibility(View.GONE);
        if (isLand() && isCircleVisible()) setGuideVisibility(View.GONE);
    }

    @Override
    public void onHideGestureGuide() {
        setBGVisibility(View.VISIBLE);
        setGuideVisibility(View.VISIBLE);
        super.onHideGestureGuide();
    }

    private void initSwitch() {
        // Option 1 means foreground. The selected half also gets the static highlight, which stays
        // until the first switch animation clears it.
        if (OutfocusUtil.getOption() == 1) {
            if (mSwitchForeground != null) {
                mSwitchForeground.setSelected(true);
                mSwitchForeground.setBackground(mSwitchBtnBG);
            }
        } else {
            if (mSwitchBG != null) {
                mSwitchBG.setSelected(true);
                mSwitchBG.setBackground(mSwitchBtnBG);
            }
        }
    }

    private void setSwitchValue() {
        // The option is read from the switch: 1 if foreground is selected, otherwise 0. Then every
        // effect "4" and "5" item's content description is updated to match.
        int newOption = mSwitchForeground != null && mSwitchForeground.isSelected() ? 1 : 0;

        OutfocusUtil.setOption(newOption);
        for (int i = 0; i < mList.size(); i++) {
            OutfocusItem item = (OutfocusItem) mList.get(i);
            if (needOption(item)) {
                item.setContentDesc(newOption);
            }
        }
    }

    private void setSwitchBtnVisibility(int visibility) {
        // A VISIBLE request becomes GONE unless the selected item is effect "4" or "5". The result
        // is applied to the switch on the UI thread through a HandlerRunnable tied to this
        // manager.
        final int visible = ((visibility == View.VISIBLE && mList != null && mPosition > -1)
                && !needOption((OutfocusItem) mList.get(mPosition))) ? View.GONE : visibility;
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mSwitchBtn != null) {
                    CamLog.d("CameraApp", " switch btn visible : " + visible);
                    mSwitchBtn.setVisibility(visible);
                }
            }
        });
    }

    /**
     * Only effects "4" and "5" (type 3) have the foreground/background option; a null item has
     * none.
     */
    private boolean needOption(OutfocusItem item) {
        if(item == null) return false;
        String entry = item.getEntry();
        return item.getType() == 3 && ("4".equals(entry) || "5".equals(entry));
    }

    @Override
    public void doTakePicture() {
    } // skip

    @Override
    public void drawOriginalMark(float zoomRatio) {
    }

    @Override
    public boolean isShowingCenterBox() {
        return false;
    }

    @Override
    public boolean isBarTouched() {
        return false;
    }
}
