/*
 * Runs the camera's graphy preset picker, a GL view group holding a scrollable list of preset
 * items, a center focus box and an original mark, all drawn over the preview. The calls must come
 * in order: init creates and nests the views, then onGLSurfaceViewInitialized positions the group,
 * computes sizes from the screen, builds one list item per raw GraphyItem from the host and draws
 * the focus bitmaps. Clicking an item applies that preset's ISO, shutter speed, white balance and
 * angle through the host, locks AE, and schedules a delayed EV range check. Index 0 restores
 * all-auto instead. mCurrentIndex is shared by the click, text and preference paths, and it is
 * persisted on stop and by the all-auto button.
 */
package com.lge.camera.ui.manual.graphy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.list.GLCenterFocus;
import com.lge.camera.gl.component.list.GLGraphyList;
import com.lge.camera.gl.component.list.GLListInterface;
import com.lge.camera.gl.component.list.GLOriginalMark;
import com.lge.camera.gl.component.list.GraphyListItem;
import com.lge.camera.gl.component.list.ListItemBase;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.gl.utils.animator.SineEasyOutInterpolator;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbUtil;

import java.util.ArrayList;

public class GraphyViewMgr implements UiGLBase, GLViewBaseInf, GLListInterface, HandlerRunnable.OnRemoveHandler {
    /**
     * Created in init and set to null in unbind. Most methods null-check it, but isListviewShowing
     * and allAutoButtonClicked expect it to exist.
     */
    protected GLGraphyList mGraphyListView = null;
    protected GLViewGroup mGraphyUIGroup = null; //Holds the list, the center focus and the original mark
    protected GLCenterFocus mCenterFocus = null;
    protected GLOriginalMark mOriginalMark = null;
    /**
     * Built from mGraphyRawItemList in the same order, so one index names the same preset in both
     * lists. Both lists are null before setupGraphyListItems, after deleteListItems, and when the
     * host supplies no items.
     */
    private ArrayList<ListItemBase> mGraphyItemList = null;
    private ArrayList<GraphyItem> mGraphyRawItemList = null;

    /**
     * Element 1 is used as the list width and element 0 as the height in the layout math. It stays
     * null until setupGraphyListVar runs, and setPosition skips its work while it is null.
     */
    protected int[] mLcdSize;
    protected String[] mTitleList;
    protected int[] mDrawbleList;

    protected boolean mIsRTL = false;

    /**
     * Pixel sizes filled by setupGraphyListVar and handed to every GraphyListItem and to the list
     * view.
     */
    protected int mGraphyItemH = 0;
    protected int mGraphyItemW = 0;
    protected int mGraphyItemHorGap = 0;
    protected int mGraphyItemVertiGap = 0;
    protected int mGraphyMenuWidth = 0;
    protected int mGraphyMenuHeight = 0;
    protected int mGraphyMenuTopMargin = 0;
    protected int mGraphyMenuBottomMargin = 0;
    protected int mGraphyMenuStartMargin = 0;
    protected int mGraphyMenuEndMargin = 0;
    public static final int GRAPHY_DEFAULT_IDX = 0;
    /**
     * The index focused first while the init guide has not been shown yet.
     */
    public static final int GRAPHY_INIT_GUIDE_IDX = 2;

    /**
     * Reset to 7 in setupGraphyListVar and passed to each GraphyListItem.
     */
    protected int mItemCntPerRow = 7; //Item count per row
    /**
     * Both focus bitmaps are ARGB_8888 at item size and are recreated on every setupGraphyUiMenu
     * run.
     */
    private Bitmap mCenterFocusSelectedBitmap = null;
    private Bitmap mCenterFocusMovedBitmap = null;
    public int mCurrentIndex = 0; //Index 0 is the original (no graphy) item
    /**
     * Set when a long click opens the detail view. The next item click only closes that view if it
     * hits the same item.
     */
    private boolean mIsLongClicked = false; //Check Item Long Clicked or not
    /**
     * checkEVValue shows the EV guide only outside [-1, 1], so a value of exactly 1.0 or -1.0
     * shows nothing.
     */
    private static final float EV_MIN = -1.0f;
    private static final float EV_MAX = 1.0f;

    /**
     * Kept as one instance so setGraphyRawData can cancel a pending check before reposting it.
     * Rapid clicks therefore restart the 900 ms delay rather than stacking checks.
     */
    private HandlerRunnable mCheckEVRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() { /* checks the EV value after the graphy values are set */
            checkEVValue();
        }
    };

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    @Override
    public void onItemLongClicked(int index) {
        if (mGraphyRawItemList == null) {
            return;
        }
        CamLog.d("CameraApp", "[Graphy] onItemLongClicked : " + index);
        if (index == GRAPHY_DEFAULT_IDX) {
            CamLog.d("CameraApp", "[Graphy] do not use long click event"); //the original item has no detail view
        } else {
            GraphyItem item = mGraphyRawItemList.get(index);
            mInf.showGraphyDetailView(item);
            mIsLongClicked = true;
        }
    }

    /**
     * Host-side callbacks. Every camera setting change, guide display and detail-view action made
     * by this manager goes through them.
     */
    public interface GraphyViewInf extends CtxInf {
        void setAllAuto();
        boolean getAELock();
        boolean setAELock(Boolean value);
        void setButtonLocked(boolean needToLock, int type);
        void setEVGuideLayoutVisibility(boolean visible, boolean isAbove);
        void setGraphyData(String iso, String shutterSpeed, String wb);
        void changeCameraAngle(boolean isWideAngle);
        String getManualEVData();
        void showGraphyDetailView(GraphyItem item);
        void hideGraphyDetailView();
        void setGraphyButtonSelected(boolean selected);
        void showGraphyInitGuideView();
        ArrayList<GraphyItem> getGraphyItems();
    }

    public final GraphyViewInf mInf;

    public GraphyViewMgr(GraphyViewInf inf) {
        mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public GLViewBase getGLView() {
        return mGraphyUIGroup;
    }


    @Override
    public void init() {
        CamLog.i("CameraApp", "[GraphyViewMgr] init. ");

        mGraphyListView = new GLGraphyList(this, this);
        mCenterFocus = new GLCenterFocus(this);
        mGraphyUIGroup = new GLViewGroup(this);
        mOriginalMark = new GLOriginalMark(this);

        mGraphyUIGroup.addView(mGraphyListView);
        mGraphyUIGroup.addView(mCenterFocus);
        mGraphyUIGroup.addView(mOriginalMark);
        setViewGroupVisiblity(View.GONE);
    }

    @Override
    public void load() {
        CamLog.i("CameraApp", "[GraphyViewMgr] load. ");
    }

    /**
     * Derives every layout size from the screen and dimension resources. It must run before
     * setupGraphyListItems, which copies these values into each list item.
     */
    public void setupGraphyListVar() {
        CamLog.i("CameraApp", "[GraphyViewMgr] setupGraphyListArray. ");
        mLcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        mItemCntPerRow = 7;
        mIsRTL = Utils.isRTLLanguage();

        mGraphyMenuWidth = mLcdSize[1];

        mGraphyMenuStartMargin = Utils.getPx(getSCInf().getActCtx(), R.dimen.film_menu_marginStart);
        mGraphyItemHorGap = Utils.getPx(getSCInf().getActCtx(), R.dimen.film_menu_divider_horizon_gap);
        mGraphyItemVertiGap = Utils.getPx(getSCInf().getActCtx(), R.dimen.film_menu_divider_vertical_gap);
        mGraphyMenuEndMargin = mGraphyMenuStartMargin;

        // Square items
        mGraphyItemW = RC.get(mInf).getSizeByPercentage(false, 0.135f);
        // Items are square, so the height mirrors the width.
        mGraphyItemH = mGraphyItemW;

        // The band holds one item row with a vertical gap above and below. For example, a 146 px
        // item with 10 px gaps gives a 166 px band.
        mGraphyMenuHeight = mGraphyItemH + mGraphyItemVertiGap * 2;

        // The band sits just under this preview-bottom line. What is left below the band becomes
        // the bottom margin, and the top margin runs from the top down to the line. For example,
        // with a line at 400 px and a 166 px band, the bottom margin is 234 px, and on a 2880 px
        // tall screen the top margin is 2480 px.
        int mPreviewBottomMarginResource = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio() - 0.068f);
        mGraphyMenuBottomMargin = mPreviewBottomMarginResource - mGraphyMenuHeight;
        mGraphyMenuTopMargin = mLcdSize[0] - mPreviewBottomMarginResource;
    }

    public int getGraphyItemWidth() {
        return mGraphyItemW;
    }

    /**
     * Bottom margin plus band height equals the preview-bottom line distance. With the example
     * values this is 234 + 166 = 400.
     */
    public int getGraphyListTopPosition() {
        return (mGraphyMenuBottomMargin + mGraphyMenuHeight);
    }

    /**
     * True only when the list exists and holds at least one item.
     */
    public boolean isItemListCreated() {
        if (mGraphyItemList != null) {
            int size = mGraphyItemList.size();
            CamLog.d("CameraApp", "[GraphyViewMgr] getItemSize : " + size);
            return (size > 0) ? true : false;
        } else {
            CamLog.w("CameraApp", "[GraphyViewMgr] mGraphyItemList is not created!");
            return false;
        }
    }


    public void setupGraphyListItems() {
        // With no host items, only the list is positioned and both lists stay null. Click,
        // recommend and text paths then return early.
        if ((mInf.getGraphyItems() == null) || (mInf.getGraphyItems().size() == 0)) {
            setPosition();
            return;
        }

        mGraphyRawItemList = mInf.getGraphyItems();
        mGraphyItemList = new ArrayList<ListItemBase>();
        mDrawbleList = new int[mGraphyRawItemList.size()];

        int i = 0;
        for (GraphyItem item : mGraphyRawItemList) {
            GraphyListItem listItem = new GraphyListItem(mLcdSize, mGraphyMenuTopMargin,
                    mGraphyMenuStartMargin, mGraphyMenuEndMargin,
                    mGraphyItemW, mGraphyItemH, mGraphyItemVertiGap,
                    mGraphyItemHorGap, mGraphyMenuBottomMargin,
                    mIsRTL, mItemCntPerRow, mInf.getSCInf().getActCtx(), item);
            // Each list item gets its ordinal 0..n-1, matching its raw list index.
            listItem.setPosition(i++);
            mGraphyItemList.add(listItem);
        }

        // The stored index is used only after the guide has been seen once.
        if (!SharedPreferenceUtil.getGraphyInitGuideShown(getSCInf().getActCtx()))
            mCurrentIndex = GRAPHY_INIT_GUIDE_IDX; //Item focused while the init guide has not been shown yet
        else
            mCurrentIndex = SharedPreferenceUtil.getLastGraphyIndex(mInf.getSCInf().getActCtx()); //Restore the last selected index
        // Passes the starting index so the list opens centered on the restored or guide item.
        mGraphyListView.init(mDrawbleList, mGraphyItemList, mCurrentIndex, mLcdSize[1], mLcdSize[0],  mGraphyMenuHeight, mGraphyMenuStartMargin, mGraphyMenuEndMargin, mIsRTL);
        setPosition();
    }


    /**
     * Makes the list full width and one item tall, aligned to the parent bottom. Adding one
     * vertical gap to the bottom margin centers the row inside its band, for example 234 + 10 =
     * 244 px.
     */
    private void setPosition() {
        if ((mGraphyListView != null) && (mLcdSize != null)) {
            GLPosParam posParam = mGraphyListView.getPosParam();
            posParam.setSize(mLcdSize[1], mGraphyItemH);
            posParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            posParam.setMargin(0, 0, 0, (mGraphyMenuBottomMargin + mGraphyItemVertiGap));
            mGraphyListView.setPosParam(posParam);
        }
    }

    /**
     * Clears and nulls both lists, so later readers take their early-return branches.
     */
    private void deleteListItems() {
        if (mGraphyRawItemList != null) {
            mGraphyRawItemList.clear();
            mGraphyRawItemList = null;
        }
        if (mGraphyItemList != null) {
            mGraphyItemList.clear();
            mGraphyItemList = null;
        }
        mDrawbleList = null;
    }

    @Override
    public void unload() {
        CamLog.i("CameraApp", "[GraphyViewMgr] unload. ");
        // Hiding runs before the lists are deleted, because setPresetTextVisibility needs
        // mGraphyItemList to clear the preset text.
        setViewGroupVisiblity(View.GONE);
        mGraphyUIGroup.removeAllViews();
        deleteListItems();
    }

    /**
     * Marks which presets suit the current light. Index 0 is never recommended; every other item
     * is recommended when its illuminance is within 1 of currentLux. For example, with a current
     * value of 5.4, an item at 4.6 differs by 0.8 and is recommended, while one at 3.9 differs by
     * 1.5 and is not. The flag array has one entry per raw item.
     */
    public void updateGraphyRecommandState(double currentLux) {
        if (mGraphyListView == null)
            return;

        if (mGraphyRawItemList == null)
            return;


        int size = mGraphyRawItemList.size();
        boolean[] lightEnoughFlag = new boolean[size];
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                lightEnoughFlag[i] = false;
            } else {
                GraphyItem item = mGraphyRawItemList.get(i);
                String cate = item.getStringValue("_category_prefix");
                String graphyName = item.getStringValue("_Graphy_lux");
                CamLog.i("CameraApp", "[graphy][lux] current Illuminance : " + currentLux + ", item Illuminance : " + item.getDoubleValue("illuminance"));
                double gap = currentLux - item.getDoubleValue("illuminance");
                double diff = Math.abs(gap);
                lightEnoughFlag[i] = diff <= 1; //Recommend items whose illuminance is within 1 of the current one
            }
        }
        mGraphyListView.setRecommandItem(lightEnoughFlag);
    }

    @Override
    public void onClick() { }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean pressed) { }

    @Override
    public void setDegree(int degree) { }

    @Override
    public void onListSwipeUpAndDown(boolean isUp) { }

    /**
     * Hiding hides all four views. Showing makes only the group and the list visible; the focus
     * and mark keep their current state and are faded in by onAnimationEndBefore.
     */
    public void setViewGroupVisiblity(int visible) {
        if (mGraphyUIGroup != null) {
            mGraphyUIGroup.setVisible(visible);
        }
        if (mGraphyListView != null) {
            mGraphyListView.setVisible(visible);
        }
        if (visible != View.VISIBLE) {

            if (mCenterFocus != null) {
                mCenterFocus.setVisible(visible);
            }
            if (mOriginalMark != null) {
                mOriginalMark.setVisible(visible);
            }
        }

        setPresetTextVisibility(visible == View.VISIBLE, false);
        if (visible == View.VISIBLE) {
            // Recommendation images load on the GL thread pool, while the init guide is shown on
            // the UI thread.
            mInf.getSCInf().getGLCtx().submitThreadPool(new Runnable() {
                @Override
                public void run() {
                    mGraphyListView.setRecommandImageList();
                }
            });
            mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    mInf.showGraphyInitGuideView();
                }
            });
        } else {
            /* STEP1. Deselect the graphy button & reset the long click flag */
            mInf.setGraphyButtonSelected(false);
            mIsLongClicked = false;
            /* STEP2. Hide the detail view */
            mInf.hideGraphyDetailView();
            /* STEP3. Reset the list images */
            mInf.getSCInf().getGLCtx().submitThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Reads the field into a local because unbind may null it before this pooled
                    // task runs.
                    GLGraphyList listView = mGraphyListView;
                    if (listView != null) {
                        listView.setImageList();
                    }
                }
            });

            /* STEP4. Clear the showing state */
            StateDirector.FUNC.GRAPHY_SHOWING.clear();
        }
    }

    /**
     * Hides the picker, resets the selection to the original item, persists that index and
     * recenters the list. It relies on init having created the list.
     */
    public void allAutoButtonClicked() {
        setViewGroupVisiblity(View.GONE);
        mCurrentIndex = GRAPHY_DEFAULT_IDX;
        SharedPreferenceUtil.saveLastGraphyIndex(mInf.getSCInf().getActCtx(), mCurrentIndex);
        mGraphyListView.setCurListIndex(mCurrentIndex);
        LdbUtil.sendLDBIntent(mInf.getSCInf().getActCtx(), "Camera_Graphy_None", -1, "None");
    }

    @Override
    public void unbind() {
        CamLog.i("CameraApp", "[GraphyViewMgr] unbind. ");

        if (mGraphyListView != null) {
            mGraphyListView.setVisible(View.GONE);
            mGraphyListView.onUnbind();
            mGraphyListView = null;
        }
        if (mGraphyUIGroup != null) {
            mGraphyUIGroup.removeAllViews();
            mGraphyUIGroup.onUnbind();
            mGraphyUIGroup = null;
        }
        StateDirector.FUNC.GRAPHY_SHOWING.clear();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        setViewGroupVisiblity(View.GONE);
        deleteListItems();
        SharedPreferenceUtil.saveLastGraphyIndex(mInf.getSCInf().getActCtx(), mCurrentIndex);
    }

    /**
     * Needs init to have run, since setupGraphyUiMenu configures mCenterFocus and mOriginalMark.
     */
    public void onGLSurfaceViewInitialized(Position position) {
        if (mGraphyUIGroup != null) {
            mGraphyUIGroup.setPosition(position.left, position.top, position.width, position.height);
        }
        setupGraphyUiMenu();
    }

    /**
     * Rebuilds the item list and both focus bitmaps, places the focus box and the mark, then
     * leaves everything hidden.
     */
    private void setupGraphyUiMenu() {
        setupGraphyListVar();
        setupGraphyListItems();

        /* Center focus bitmaps drawn from the selected / normal drawables */
        Drawable selectedDrawable = getSCInf().getActCtx().getDrawable(R.drawable.camera_filter_selected);
        mCenterFocusSelectedBitmap = Bitmap.createBitmap(mGraphyItemW, mGraphyItemH, Bitmap.Config.ARGB_8888);
        Canvas selectedCanvas = new Canvas(mCenterFocusSelectedBitmap);
        // Setting the bounds to the canvas size scales the drawable to exactly one item.
        selectedDrawable.setBounds(0, 0, selectedCanvas.getWidth(), selectedCanvas.getHeight());
        selectedDrawable.draw(selectedCanvas);
        mCenterFocus.setImageBitmapSelected(mCenterFocusSelectedBitmap);

        Drawable normalDrawable = getSCInf().getActCtx().getDrawable(R.drawable.camera_filter_normal);
        mCenterFocusMovedBitmap = Bitmap.createBitmap(mGraphyItemW, mGraphyItemH, Bitmap.Config.ARGB_8888);
        Canvas normalCanvas = new Canvas(mCenterFocusMovedBitmap);
        normalDrawable.setBounds(0, 0, normalCanvas.getWidth(), normalCanvas.getHeight());
        normalDrawable.draw(normalCanvas);
        mCenterFocus.setImageBitmap(mCenterFocusMovedBitmap);

        // Uses the same bottom margin as the list, so the horizontally centered box overlays the
        // middle item. Touch skip lets touches pass through to the list.
        GLPosParam focusPosParam = mCenterFocus.getPosParam();
        focusPosParam.setSize(mGraphyItemW, mGraphyItemH);
        focusPosParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        focusPosParam.setMargin(0, 0, 0, (mGraphyMenuBottomMargin + mGraphyItemVertiGap));
        mCenterFocus.setPosParam(focusPosParam);
        mCenterFocus.setVisible(View.INVISIBLE);
        mCenterFocus.setTouchSkip(true);
        mCenterFocus.setSelected(true);
        mCenterFocus.setRotatable(false);

        // The mark sits slightly above the preview-bottom line, 0.0017 more in ratio than the band
        // line.
        mOriginalMark.initOriginalMark();
        GLPosParam markPosParam = mOriginalMark.getPosParam();
        markPosParam.setSize(mOriginalMark.getOriginalMarkSize(), mOriginalMark.getOriginalMarkSize());
        markPosParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        markPosParam.setMargin(0, 0, 0,
                RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio() - 0.068f + 0.0017f));
        mOriginalMark.setPosParam(markPosParam);
        mOriginalMark.setVisible(View.INVISIBLE);

        mGraphyListView.setVisible(View.GONE);
        setViewGroupVisiblity(View.GONE);
    }

    @Override
    public void onAnimationEndBefore() {
        if (mCenterFocus != null) {
            mCenterFocus.startAnimator(0f, 1f, GLAnimatorCreator.TYPE.ALPHA, 100L, null, new SineEasyOutInterpolator());
        }
        if (mOriginalMark != null) {
            mOriginalMark.startAnimator(0f, 1f, GLAnimatorCreator.TYPE.ALPHA, 100L, null, new SineEasyOutInterpolator());
        }
        StateDirector.FUNC.GRAPHY_SHOWING.clear();
    }

    @Override
    public boolean isShowingCenterBox() {
        return mCenterFocus != null && mCenterFocus.isVisible();
    }

    @Override
    public boolean isBarTouched() {
        return false;
    }

    @Override
    public void onItemClicked(int position, int index, boolean isTouchUp, boolean isUpdate) {
        if (mGraphyListView == null)
            return;

        CamLog.d("CameraApp", "[Graphy] list touchUP ? " + isTouchUp + ", mCurrentIndex : " + mCurrentIndex + ", Touch index : " + position);

        if (!mGraphyListView.isVisible())
            return;

        if (!isTouchUp && isUpdate) {
            return;
        }

        if (mCenterFocus != null) {
            mCenterFocus.setSelected(true);
        }

        /* Close the detail view opened by a long click */
        if (mIsLongClicked) {
            mIsLongClicked = false;
            mInf.hideGraphyDetailView();
            if (mCurrentIndex == position)
                return;
        }

        boolean isIndexChanged = false;
        if (mCurrentIndex != position) {
            isIndexChanged = true;
        }
        // The index is stored before setGraphyRawData, so it changes even when that method returns
        // early during the init guide.
        mCurrentIndex = position;

        setGraphyRawData(position);

        // The text update is flagged when the selection actually moved.
        setPresetTextVisibility(true, isIndexChanged);

        String listName = "None";
        // Logs the English category name, or "None" for the original item.
        if (mGraphyItemList != null && mCurrentIndex != GRAPHY_DEFAULT_IDX) {
            GraphyListItem item = (GraphyListItem) mGraphyItemList.get(mCurrentIndex);
            GraphyItem rawItem = item.getGraphyRawItem();
            listName = rawItem.getCategoryNameEnglish(rawItem.getStringValue("_category_prefix"));
        }

        LdbUtil.sendLDBIntent(mInf.getSCInf().getActCtx(), "Camera_Graphy_SelectImage", mCurrentIndex, listName);
    }

    @Override
    public void onListScrolled() {
        if (mCenterFocus != null) {
            mCenterFocus.setSelected(false);
        }
    }




    /**
     * Shows the localized category of the current preset, or the original-item string for index 0.
     * When hiding, the text is cleared unless the shot context reports menu 7167 as visible.
     * Without an item list, this method does nothing.
     */
    private void setPresetTextVisibility(boolean visible, boolean isUpdate) {
        if (mGraphyItemList == null) {
            return;
        }

        if (visible) {
            String presetName = mInf.getSCInf().getActCtx().getResources().getString(R.string.camera_list_item_original);
            int selection = mCurrentIndex;
            if (mCurrentIndex != GRAPHY_DEFAULT_IDX) {
                GraphyListItem item = (GraphyListItem)mGraphyItemList.get(selection);
                GraphyItem rawData = item.getGraphyRawItem();
                presetName = rawData.getCategory(rawData.getStringValue("_category_prefix"));
            }

            getSCInf().showListText(true, isUpdate, presetName, 3);
        } else {
            if (!getSCInf().isMenuVisible(7167)) {
                getSCInf().showListText(false, false, "", 3);
            }
        }
    }

    // Applies the manual values of the selected graphy item
    private void setGraphyRawData(int position) {
        // Skipped entirely until the init guide has been shown, so early clicks only move the
        // focus.
        if (mGraphyListView == null || mGraphyRawItemList == null)
            return;

        if (!SharedPreferenceUtil.getGraphyInitGuideShown(getSCInf().getActCtx())) {
            return;
        }

        if (position == GRAPHY_DEFAULT_IDX) {
            mInf.setAllAuto();
        } else {
            GraphyItem item = mGraphyRawItemList.get(position);
            String iso = trimValue(item.getStringValue("_iso"));
            String shutter = trimValue(item.getStringValue("_shutter_speed"));
            String whiteBalanceType = trimValue(item.getStringValue("_wb_type"));
            String whiteBalance = trimValue(item.getStringValue("_wb"));
            String angle = trimValue(item.getStringValue("_angle"));

            CamLog.d("CameraApp", "[Graphy] id : " + item.getIntValue("_id"));
            CamLog.d("CameraApp", "[Graphy] iso : " + iso);
            CamLog.d("CameraApp", "[Graphy] shutter speed : " + shutter);
            CamLog.d("CameraApp", "[Graphy] white balance type : " + whiteBalanceType);
            CamLog.d("CameraApp", "[Graphy] white balance : " + whiteBalance);
            CamLog.d("CameraApp", "[Graphy] angle : " + angle);

            // AE is locked, and button type 2 is locked, only on the first preset applied while AE
            // is unlocked.
            if (!mInf.getAELock()) {
                mInf.setAELock(true);
                mInf.setButtonLocked(true, 2);
            }
            mInf.setGraphyData(iso, shutter, whiteBalance);

            // Any other angle string, including null, leaves the current angle as it is.
            if ("0".equals(angle)) {
                CamLog.d("CameraApp", "[Graphy] normal angle");
                mInf.changeCameraAngle(false);
            } else if ("2".equals(angle)) {
                CamLog.d("CameraApp", "[Graphy] wide angle");
                mInf.changeCameraAngle(true);
            }

            mInf.setButtonLocked(false, 13);
            // The guide is hidden and the check rescheduled so it judges the EV after the new
            // values settle, 900 ms later.
            mInf.setEVGuideLayoutVisibility(false, false);
            mInf.getSCInf().removePostRunnable(mCheckEVRunnable); //Cancel a pending check
            mInf.getSCInf().postOnUiThread(mCheckEVRunnable, 900L);
        }

    }

    /**
     * Null passes through unchanged, so the host may receive null values.
     */
    private String trimValue(String s) {
        return ((s != null) ? s.trim() : s);
    }

    /**
     * An empty string skips the check. Otherwise the parsed value decides the guide: "1.3" shows
     * it above, "-1.4" shows it below, and "-0.7" leaves it hidden as setGraphyRawData set it. A
     * null or malformed string throws inside the try block and is only logged.
     */
    private void checkEVValue() {
        String strEVValue = mInf.getManualEVData();

        if ("".equals(strEVValue))
            return;

        CamLog.d("CameraApp", "[Graphy] evValue : " + strEVValue);

        float fEVValue = 0;
        try {
            fEVValue = Float.parseFloat(strEVValue);
            CamLog.d("CameraApp", "[Graphy] ev : " + fEVValue);
            if (fEVValue > (EV_MAX)) {
                mInf.setEVGuideLayoutVisibility(true, true); /* EV is above the guide range */
            } else if (fEVValue < (EV_MIN)) {
                mInf.setEVGuideLayoutVisibility(true, false);
            }

        } catch(Exception e) {
            CamLog.e("CameraApp", e.getMessage());
        }
    }

    @Override
    public void drawOriginalMark(float pos) {
        mOriginalMark.movePosition(pos, 0f);
    }

    /**
     * Valid only between init and unbind, while the list exists.
     */
    public boolean isListviewShowing() {
        return mGraphyListView.isVisible();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
