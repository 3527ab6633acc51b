/*
 * Manages a strip of quick-function buttons and its optional "magnet" background as two GL views.
 * init creates both views, load fills the strip through the host's createQFLcomponents callback
 * and pre-renders three background bitmaps, unload parks the current items in the host's shared
 * previous-item vector, and unbind releases both views. initLayout sizes and places the strip from
 * the screen height, the flash button drawable's width, swivel state, recording state and the
 * magnet flag. moveQflMagnet switches between normal and magnet placement, either directly or with
 * a two-phase slide. Each list swap saves the current list as the previous list before installing
 * the new one, running on the GL thread via runOnUiGLView.
 */
package com.lge.camera.ui.qfl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.qfl.GLQFL;
import com.lge.camera.gl.component.qfl.GLQFLBg;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.SSC;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Serves as the UiGLBase lifecycle object and as the GLViewBaseInf handed to both GL views, so
 * they can reach the shot context through getSCInf.
 */
public class QFLBtns implements UiGLBase,GLViewBaseInf {

    /**
     * Both views are null before init and after unbind, which is why most public methods below
     * check for null before delegating.
     */
    protected GLQFL mGLQFL = null;
    protected GLQFLBg mGLQFLBg = null;
    /**
     * Ids passed to GLQFLBg.setImageId in initLayout: more than two items selects NORMAL, exactly
     * two selects TWO_ITEM, and any other count selects ONE_ITEM.
     */
    private static final int MAGNET_BG_NORMAL = 0;
    private static final int MAGNET_BG_TWO_ITEM = 1;
    private static final int MAGNET_BG_ONE_ITEM = 2;
    /**
     * Background lengths in dp, one per image id; load renders a bitmap at each length and
     * initLayout uses the same values to size the background.
     */
    private static final float MAGNET_BG_NORMAL_DP = 318.0f;
    private static final float MAGNET_BG_TWO_ITEM_DP = 244.0f;
    private static final float MAGNET_BG_ONE_ITEM_DP = 54.0f;
    /**
     * Gap in dp between the background's edge and the strip, applied at both ends in magnet
     * layout.
     */
    private static final float MAGNET_BG_GAP_W_DP = 10.0f;

    /**
     * Current placement mode. It is written only through setQFLMagent and is read by setVisible,
     * start and the animation callbacks in moveQflMagnet.
     */
    protected boolean mIsQflMagnet = false;
    /**
     * Callbacks the hosting screen implements: building item lists for an expand type, reacting to
     * expand or click, and supplying and acknowledging magnet positions.
     */
    public interface QflBtnInf extends CtxInf{
        void createQFLcomponents(ArrayList<GLQFLItem> qfl_items, int expandType, QflBtnInf qflBtnInf);
        boolean onQFLExpand(GLQFLItem.EXPAND qfl_type, int qfl_type_id, int msg_id, String name);
        boolean onQFLExpand(GLQFLItem.EXPAND qfl_type, int qfl_type_id, int msg_id, String name,int layout_priority);
        boolean onQFLClicked(int qfl_type_id);
        boolean isQFLMagnet();
        int getQFLMagnetPos(int item_bottom);
        boolean moveQflMagnet(boolean isQflMagnet, boolean isAni);
        boolean onQFLMagnetMoved(boolean isQflMagnet);
    }

    public final QflBtnInf mInf;

    public QFLBtns(QflBtnInf mInf) {
        this.mInf = mInf;
    }

    @Override
    public void init() {
        // Both views receive this object, so their later calls to getSCInf resolve to mInf.
        mGLQFL = new GLQFL(this);
        mGLQFLBg = new GLQFLBg(this);
    }

    @Override
    public void load() {
        // Every load starts in normal placement, whatever mode was active before.
        setQFLMagent(false);
        ArrayList<GLQFLItem> Qfl_items = new ArrayList<GLQFLItem>();
        // Expand type 0 requests the top-level list; collapse uses the same value to return to it.
        mInf.createQFLcomponents(Qfl_items, 0,mInf);
        mGLQFL.setItemList(Qfl_items);
        // The previous-item list is restored from the vector that unload filled, so the view can
        // compare the old and new item sets.
        mGLQFL.setPreItemList(mInf.getSCInf().getPreQFLItem());

        if (mGLQFLBg != null) {
            // The flash button's intrinsic width becomes the bitmap height for all three
            // backgrounds, because the background is one button wide.
            int leftBottomWidth = DP.get(mInf).getDrawable(R.drawable.btn_quickbutton_flash_on_normal).getIntrinsicWidth();
            // Example: at a density where 1dp is 3px, the normal background is 954px long and
            // leftBottomWidth px high.
            mGLQFLBg.setImageBitmap(getNinePatchDrawable(R.drawable.bg_quick_magnet, mInf, (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), MAGNET_BG_NORMAL_DP), leftBottomWidth));
            mGLQFLBg.setImageBitmapTwoItem(getNinePatchDrawable(R.drawable.bg_quick_magnet, mInf, (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), MAGNET_BG_TWO_ITEM_DP), leftBottomWidth));
            mGLQFLBg.setImageBitmapOneItem(getNinePatchDrawable(R.drawable.bg_quick_magnet, mInf, (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), MAGNET_BG_ONE_ITEM_DP), leftBottomWidth));
        }
    }

    @Override
    public void unload() {
        mGLQFL.clearAnimation();
        // The view's own previous list is cleared before the shared vector is refilled below.
        mGLQFL.resetPreItemList();

        Vector<GLQFLItem> pre_Qfl_items = mInf.getSCInf().getPreQFLItem();
        if (pre_Qfl_items != null) {
            if(pre_Qfl_items.size() > 0) {
                // Each stale item is reset before the vector is cleared, so no old state carries
                // over into the item objects.
                for(int i = 0, size = pre_Qfl_items.size(); i < size; i++) {
                    pre_Qfl_items.get(i).reset();
                }
            }
            pre_Qfl_items.clear();

            // The current items are copied into the shared vector so that the next load hands them
            // back through setPreItemList.
            for(GLQFLItem item_qfl : mGLQFL.getQFLItem()) {
                pre_Qfl_items.add(item_qfl);
            }
        }
    }

    @Override
    public void unbind() {
        // Each view is unbound and dropped, which makes the null-guarded methods below no-ops
        // until init runs again.
        if (mGLQFL != null) {
            mGLQFL.onUnbind();
            mGLQFL = null;
        }

        if (mGLQFLBg != null) {
            mGLQFLBg.onUnbind();
            mGLQFLBg = null;
        }

        setQFLMagent(false);
    }

    @Override
    public void onClick() {

    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean isPressed) {

    }

    @Override
    public void setDegree(int angle) {

    }

    @Override
    public void start() {
        // On start the strip returns to normal placement with no animation and no recording
        // layout, and any open sub-list is closed.
        if(isQflMagnet()) {
            moveQflMagnet(false,false, false);
        }

        collapse();
    }

    @Override
    public void stop() {
        // Only the Lottie animation is cancelled here; the other animators keep running.
        mGLQFL.cancelLottieAnimation();
    }

    @Override
    public GLViewBase getGLView() {
        return mGLQFL;
    }

    public GLViewBase getGLQFLBgView(){
        return mGLQFLBg;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    /**
     * The strip is not shown during multi-shot state 2 or while the timer function is set.
     */
    private boolean canShow() {
        if (SSC.get(this).checkMultiShotState(2)) {
            return false;
        }

        if (StateDirector.FUNC.TIMER.isSet()) {
            return false;
        }

        return true;
    }

    public void setVisible(int visible) {
        // A VISIBLE request is turned into GONE when canShow fails. Other values pass through
        // unchanged.
        if(visible == View.VISIBLE && !canShow()) {
            visible = View.GONE;
        }
        if(mGLQFL != null) {
            mGLQFL.setVisible(visible);
        }

        if(mGLQFLBg != null) {
            // The background is shown only in magnet mode and only when the strip itself ends up
            // VISIBLE.
            mGLQFLBg.setVisible(mIsQflMagnet && visible == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnabled(boolean enabled) {
        if(mGLQFL != null) {
            CamLog.d("CameraApp","[QFL] enable " + enabled);
            mGLQFL.setEnabled(enabled);
        }
    }

    /**
     * Enables or disables the single item whose type matches, rather than the whole strip.
     */
    public void setEnabled(int type ,boolean enabled) {
        if(mGLQFL != null) {
            CamLog.d("CameraApp","[QFL] enable " + type + " , " + enabled);
			mGLQFL.setEnabled(type,enabled);
        }
    }

    public boolean isVisible() {
        return mGLQFL != null ? mGLQFL.isVisible() : false;
    }

    public void changeModeAnimation(boolean enable) {
        if(mGLQFL != null) {
            mGLQFL.changeModeAnimation(enable);
        }
    }

    public void showAllani(boolean enabled){
        if(mGLQFL != null) {
            mGLQFL.showAllani(enabled);
        }
    }

    public void cancelAllAnimators() {
        if(mGLQFL != null) {
            mGLQFL.clearAllAnimators();
        }
    }

    public void updateQFL(int type, int expand) {
        if(mGLQFL != null) {
            mGLQFL.updateQFL(type, expand);
        }
    }
    public void updateQFLWithAni(int type, int expand) {
        if(mGLQFL != null) {
            mGLQFL.updateQFLWithAni(type, expand);
        }
    }

    public void updateQFL(int type) {
        if(mGLQFL != null) {
            mGLQFL.updateQFL(type);
        }
    }

    public void updateQFLAll() {
        if(mGLQFL != null) {
            mGLQFL.updateQFLAll();
        }
    }

    /**
     * Only the first item with a matching type is cleared. The loop stops there, so a duplicate
     * type keeps its selection.
     */
    public void resetQflSelected(int qflType){
        if(mGLQFL == null) {
            return;
        }

        for(GLQFLItem item : mGLQFL.getQFLItem()){
            if(item.getQFLType() == (qflType)) {
                item.resetSelIdx();
                item.setSelected(false);
                break;
            }
        }
    }

    /**
     * GROUP builds the sub-list through QFLUtil.createSubList and SUB asks the host for the list
     * of expandType; any other EXPAND value schedules a runnable that changes nothing. Both paths
     * call changeModeAnimation(false), while the collapse methods pass true.
     */
    public void expand(final GLQFLItem.EXPAND expand, final int type, final int expandType) {
        if(mGLQFL == null) {
            return;
        }
        
        // The swap runs on the GL thread. expand returns before the new list is installed.
        mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
            @Override
            public void run() {
                if (expand == GLQFLItem.EXPAND.GROUP) {
                    mGLQFL.setPreItemList(mGLQFL.getQFLItem());
                    ArrayList<GLQFLItem> qfl_items = QFLUtil.createSubList(type, expandType, mInf);
                    mGLQFL.setItemList(qfl_items);
                    mGLQFL.changeModeAnimation(false);
                    mGLQFL.setContentsDescription(View.NO_ID, null);
                } else if (expand == GLQFLItem.EXPAND.SUB) {
                    mGLQFL.setPreItemList(mGLQFL.getQFLItem());
                    ArrayList<GLQFLItem> qfl_items = new ArrayList<GLQFLItem>();
                    mInf.createQFLcomponents(qfl_items, expandType ,mInf);
                    mGLQFL.setItemList(qfl_items);
                    mGLQFL.changeModeAnimation(false);
                    mGLQFL.setContentsDescription(View.NO_ID, null);
                }
            }
        });
    }

    public void changeQFLItems(final ArrayList<GLQFLItem> qfl_items,final boolean isRecording) {
        changeQFLItemsMagnetPos(qfl_items, isRecording, false);
    }

    /**
     * Nothing happens unless the strip view exists and is initialized; the caller gets no signal
     * either way.
     */
    public void changeQFLItemsMagnetPos(final ArrayList<GLQFLItem> qfl_items,final boolean isRecording, final boolean isQflMagnet) {
        if(mGLQFL != null && mGLQFL.isInitialized()) {
            mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                @Override
                public void run() {
                    mGLQFL.setPreItemList(mGLQFL.getQFLItem());
                    mGLQFL.setItemList(qfl_items);
                    // Layout is recomputed after setItemList, because initLayout reads the new
                    // item count to choose the background length and image.
                    initLayout(isQflMagnet,isRecording);
                    mGLQFL.changeModeAnimation(true);
                    mGLQFL.setContentsDescription(View.NO_ID, null);
                }
            });
        }
    }
    /**
     * Returns false when the view is missing or not yet initialized, instead of asking it.
     */
    public boolean checkDualDisplayAnimDrawing() {
        if(mGLQFL != null && mGLQFL.isInitialized()) {
            return mGLQFL.checkDualDisplayAnimDrawing();
        } else {
            return false;
        }
    }

    public void replayQFLdualDisplayAnimation() {
        // Sends command 803 to the GL context with a delay of 100. When it runs, the runnable
        // replays the Lottie animation of item type 45, if that item is in the current list.
        mInf.getSCInf().getGLCtx().sendCmd(803, new Runnable() {
            @Override
            public void run() {
                GLQFLItem item_qfl = getQFLItem(45);
                if(item_qfl != null) {
                    item_qfl.playLottieAnimation(null);
                }
            }
        }, 100);
    }

    /**
     * If magnet mode is active, it is dropped and the host is told before the normal,
     * non-recording layout is applied.
     */
    public void initLayout() {
        mGLQFL.clearAnimation();
        if(isQflMagnet()) {
            setQFLMagent(false);
            mInf.onQFLMagnetMoved(false);
        }
        initLayout(false, false);
    }

    /**
     * The strip's length runs along the LCD height and its thickness is one button width; the
     * background is laid out only in magnet mode.
     */
    public void initLayout(boolean isQflMagnet,boolean isRecording) {

        CamLog.d("CameraApp", " isQflMagnet " + isQflMagnet + " isRecording " + isRecording);

        int width;
        int height;

        height = Utils.getLCDsize(getSCInf().getActCtx(), true)[1];
        final int lcdHeight = height;

        width = DP.get(mInf).getDrawable(R.drawable.btn_quickbutton_flash_on_normal).getIntrinsicWidth();

        if (mInf.getSCInf().isSwivelState()) {
            // In swivel state the button width is widened by 10% and truncated, e.g. 150 becomes
            // 165.
            width = (int) (width * 1.1f);
        }

        int startX = 0;
        int startY = 0;
        if(isQflMagnet){
            startX = mInf.getQFLMagnetPos(width);
        }else{
            startX = getQflNormalPos(width);
        }

        if (mInf.getSCInf().isSwivelState()) {
            // Swivel state overrides both magnet and normal positions and centers the button
            // within 5.3% of the size returned by RC.
            startX = (RC.get(mInf).getSizeByPercentage(true, 0.053f) - width) / 2;
        }

        int margin = Utils.getPx(getSCInf().getActCtx(), mInf.getSCInf().isSwivelState() ?
                R.dimen.quick_button_margin_swivel
                : R.dimen.quick_button_margin);

        // While recording, the strip gets a quarter of the LCD height, e.g. 2400 becomes 600.
        // Otherwise it gets the full height minus a margin at each end.
        if (isRecording) {
            height = height / 4;
            startY = margin;
        } else {
            height = height - (margin * 2);
            startY = margin;
        }

        int bgWidth = (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), MAGNET_BG_NORMAL_DP);
        int bgGap = (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), MAGNET_BG_GAP_W_DP) ;
        int itemCount = mGLQFL.getQFLItem().size();
        if (isQflMagnet) {
            // The background gets shorter for two items or fewer; a count of zero takes the
            // one-item length.
            if (itemCount <= 2) {
                bgWidth = (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), itemCount == 2 ? MAGNET_BG_TWO_ITEM_DP : MAGNET_BG_ONE_ITEM_DP);
            }

            // Example: with two items at 3px per dp, bgWidth is 732 and bgGap is 30, so the height
            // is 672; with an LCD height of 2400, startY is (2400 - 672) / 2 = 864, which centers
            // the strip.
            height = bgWidth - (bgGap * 2);
            startY = (lcdHeight - height) / 2;
        }
        // Converts the button width from LCD pixels into GL screen units by the ratio of
        // screen-bound width to LCD height, e.g. 1200 * 150 / 2400 = 75.
        float btnSize = mInf.getSCInf().getGLCtx().getScreenBound().width * width / lcdHeight;
        mGLQFL.setBtnSize(btnSize);

        

        GLPosParam qflPos = mGLQFL.getPosParam();
        GLPosParam qflPosBg = mGLQFLBg.getPosParam();

        if (isQflMagnet) {
            qflPos.addRule(GLPosParam.ALIGN.PARENT_BOTTOM, GLPosParam.ALIGN.PARENT_LEFT);
            qflPos.setMargin(startY, 0, 0, startX);
            qflPosBg.addRule(GLPosParam.ALIGN.PARENT_BOTTOM, GLPosParam.ALIGN.PARENT_LEFT);
            // The background's margin is bgGap less than the strip's, so it starts one gap
            // earlier; because its length is the strip length plus two gaps, it also ends one gap
            // later.
            qflPosBg.setMargin(startY - bgGap, 0, 0,startX);
        } else if (isRecording) {
            qflPos.addRule(GLPosParam.ALIGN.PARENT_TOP, GLPosParam.ALIGN.PARENT_RIGHT);
            qflPos.setMargin(0, startX, startY, 0);
        } else {
            qflPos.addRule(GLPosParam.ALIGN.PARENT_TOP, GLPosParam.ALIGN.PARENT_LEFT);
            qflPos.setMargin(startY, startX, 0, 0);
        }
        // Length comes first and button thickness second; the background below uses the same order
        // with bgWidth.
        qflPos.setSize(height, width);
        mGLQFL.setPosParam(qflPos);

        qflPosBg.setSize(bgWidth, width);
        mGLQFLBg.setPosParam(qflPosBg);

        // Routed through setVisible so that canShow and the magnet flag still decide the final
        // visibility.
        setVisible(View.VISIBLE);

        if (isQflMagnet) {
            int layoutPriority;
            // The image id mirrors the bgWidth choice above, so the selected bitmap matches the
            // length it was rendered at in load.
            if (itemCount > 2) {
                layoutPriority = MAGNET_BG_NORMAL;
            } else if (itemCount == 2) {
                layoutPriority = MAGNET_BG_TWO_ITEM;
            } else {
                layoutPriority = MAGNET_BG_ONE_ITEM;
            }
            mGLQFLBg.setImageId(layoutPriority);
        }
    }

    public void resetItems() {
        if(mGLQFL != null) {
            mGLQFL.resetItems();
        }
    }

    public GLQFLItem getQFLItem(int qfl_type_id) {
        if(mGLQFL == null) {
            return null;
        }
        return mGLQFL.getQFLItem(qfl_type_id);
    }

    /**
     * Returns true once the rebuild is scheduled. The top-level list is installed later, on the GL
     * thread.
     */
    public boolean collapse() {
        if (mGLQFL != null && mGLQFL.isSubListExpanded()) {
            mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                @Override
                public void run() {
                    mGLQFL.setPreItemList(mGLQFL.getQFLItem());
                    ArrayList<GLQFLItem> qfl_items = new ArrayList<GLQFLItem>();
                    mInf.createQFLcomponents(qfl_items, 0 ,mInf);
                    mGLQFL.setItemList(qfl_items);
                    mGLQFL.changeModeAnimation(true);
                    mGLQFL.setContentsDescription(View.NO_ID, null);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Acts only when the sub-list of this type is open, unlike the overload above, which accepts
     * any open sub-list.
     */
    public boolean collapse(int type) {
        if (mGLQFL != null && mGLQFL.isSubListExpanded(type)) {
            mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                @Override
                public void run() {
                    mGLQFL.setPreItemList(mGLQFL.getQFLItem());
                    ArrayList<GLQFLItem> qfl_items = new ArrayList<GLQFLItem>();
                    mInf.createQFLcomponents(qfl_items, 0 ,mInf);
                    mGLQFL.setItemList(qfl_items);
                    mGLQFL.changeModeAnimation(true);
                    mGLQFL.setContentsDescription(View.NO_ID, null);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Collapses any open sub-list, like collapse(), then reapplies the enabled state for the type
     * after setItemList. The rebuild creates new items, so an earlier setEnabled call would not
     * survive it.
     */
    public boolean collapse(final int type, final boolean enable) {
        if (mGLQFL != null && mGLQFL.isSubListExpanded()) {
            mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                @Override
                public void run() {
                    mGLQFL.setPreItemList(mGLQFL.getQFLItem());
                    ArrayList<GLQFLItem> qfl_items = new ArrayList<GLQFLItem>();
                    mInf.createQFLcomponents(qfl_items, 0 ,mInf);
                    mGLQFL.setItemList(qfl_items);
                    mGLQFL.changeModeAnimation(true);
                    mGLQFL.setContentsDescription(View.NO_ID, null);
                    mGLQFL.setEnabled(type,enable);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * A missing view and a null item list both count as zero items.
     */
    public int getSize() {
        return (mGLQFL != null && mGLQFL.getQFLItem()!=null) ? mGLQFL.getQFLItem().size() : 0;
    }

    public boolean isSubListExpanded(int type) {
        return mGLQFL != null ? mGLQFL.isSubListExpanded(type) : false;
    }

    public boolean isQflMagnet(){
        return mIsQflMagnet;
    }

    /**
     * Centers an item inside the quick-button area below the notch, e.g. notch 80, area 200 and
     * item 120 give 80 + (200 - 120) / 2 = 120.
     */
    private int getQflNormalPos(int itemHeight) {
        int qflPos = RC.get(mInf).getNotchDisplayHeight() +
                ((RC.get(mInf).getQuickButtonAreaHeight() - itemHeight) / 2);
        return qflPos;
    }

    /**
     * Returns false without doing anything if the strip is already in the requested mode.
     * Otherwise the flag flips at once, so isQflMagnet reports the target mode for the whole
     * animation.
     */
    public boolean moveQflMagnet(final boolean isQflMagnet , boolean isAni, final boolean isRecState) {
        CamLog.d("CameraApp", "before : " + mIsQflMagnet + ", after : " + isQflMagnet + ", isAni : " + isAni);

        if(mIsQflMagnet == isQflMagnet) {
            return false;
        }

        // The running Lottie animation is cancelled before the strip starts to move.
        mGLQFL.cancelLottieAnimation();
        setQFLMagent(isQflMagnet);
        // The animated move has two phases. The first slides the strip away by a third of its
        // height, and also moves and fades out the background when leaving magnet mode. When that
        // slide ends, the second phase lays the strip out in its new place and slides it in from
        // the opposite side.
        if(isAni) {
            final AnimatorListener animatorListener = new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                        @Override
                        public void run() {

                            // If another moveQflMagnet call changed the mode during the first
                            // slide, this stale second phase does nothing.
                            if(mIsQflMagnet != isQflMagnet) {
                                return;
                            }
                            initLayout(isQflMagnet, isRecState);
                            mGLQFL.showByMagnet(true);

                            float yOrigin;
                            if(isQflMagnet) {
                                // Example: a height of 600 gives an offset of 200. Entering magnet
                                // mode, the strip starts at centerY + 200 and ends at centerY;
                                // phase one moved it from centerY to centerY - 200.
                                yOrigin = mGLQFL.getPosition().height / 3.0f;
                            } else {
                                yOrigin = -(mGLQFL.getPosition().height / 3.0f);
                            }

                            mGLQFL.startAnimator(
                                    mGLQFL.getPosition().centerY() + yOrigin,
                                    mGLQFL.getPosition().centerY(),
                                    GLAnimatorCreator.TYPE.TRANSLATE_Y,
                                    160, null);
                            setVisible(View.VISIBLE);
                            // The background animates in only when entering magnet mode. When
                            // leaving, the host is told here instead.
                            if(isQflMagnet) {
                                mGLQFLBg.startAnimator(
                                        mGLQFLBg.getPosition().centerY() + yOrigin,
                                        mGLQFLBg.getPosition().centerY(),
                                        GLAnimatorCreator.TYPE.TRANSLATE_Y,
                                        160, null);
                                mGLQFLBg.startAnimator(
                                        0f,1f, GLAnimatorCreator.TYPE.ALPHA
                                        ,160,null);
                            }else {
                                mInf.onQFLMagnetMoved(false);
                            }
                        }
                    });
                }
            };

            mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                @Override
                public void run() {
                    mGLQFL.showByMagnet(false);
                    float yOrigin;
                    if(isQflMagnet) {
                        yOrigin = -(mGLQFL.getPosition().height / 3.0f);
                    } else {
                        yOrigin = mGLQFL.getPosition().height / 3.0f;
                    }
                    mGLQFL.startAnimator(
                            mGLQFL.getPosition().centerY(),
                            mGLQFL.getPosition().centerY() + yOrigin,
                            GLAnimatorCreator.TYPE.TRANSLATE_Y,
                            160, animatorListener);
                    // Only when leaving magnet mode does the background slide along with the strip
                    // and fade from 1 to 0.
                    if (!isQflMagnet) {
                        mGLQFLBg.startAnimator(
                                mGLQFLBg.getPosition().centerY(),
                                mGLQFLBg.getPosition().centerY() + yOrigin,
                                GLAnimatorCreator.TYPE.TRANSLATE_Y,
                                160, null);
                        mGLQFLBg.startAnimator(
                                1f,0f,GLAnimatorCreator.TYPE.ALPHA,
                                160,null);
                    }
                        }
            });
        } else {
            // The direct path clears animations, lays the strip out in its new mode and tells the
            // host the new mode.
            mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                @Override
                public void run() {
                    mGLQFL.clearAnimation();
                    initLayout(isQflMagnet, isRecState);
                    mInf.onQFLMagnetMoved(isQflMagnet);
                }
            });
        }

        return true;
    }

    /**
     * The only writer of mIsQflMagnet.
     */
    private void setQFLMagent(final boolean isQflMagnet){
        CamLog.d("CameraApp", "isQflMagnet " + isQflMagnet);
        mIsQflMagnet = isQflMagnet;
    }

    /**
     * The cast requires the resource to be a nine-patch. The drawable is stretched to fill a new
     * ARGB_8888 bitmap of the requested width and height, which is then returned.
     */
    private Bitmap getNinePatchDrawable(int resId, CtxInf inf, int width, int height) {
        NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) DP.get(inf).getDrawable(resId);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        ninePatchDrawable.setBounds(0, 0, width, height);
        ninePatchDrawable.draw(canvas);

        return bmp;
    }
   }
