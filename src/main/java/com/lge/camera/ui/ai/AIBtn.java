/*
 * Drives a GL-drawn AI camera button with a night-mode text label and two backgrounds, a circle
 * and a wide nine-patch. init builds the four views and sets the starting icon and visibility from
 * the "key_auto_smart_cam" setting. setParam places them all at an upper or lower bottom margin.
 * setVisible, setTextVisible and changeBGSize keep the backgrounds in step: the wide one shows
 * while the night text shows, the circle otherwise. A click plays a sound and is forwarded to
 * AIBtnInf.onAIBtnClick, and unbind releases and nulls the views.
 */
package com.lge.camera.ui.ai;

import android.text.Layout;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.ai.GLAIBtn;
import com.lge.camera.gl.component.ai.GLAIBtnInf;
import com.lge.camera.gl.glbase.GLBtnBlendFunc;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.gui.RC;

public class AIBtn implements UiGLBase, GLAIBtnInf {

    /**
     * Host callback; every context lookup and the click forwarding go through it.
     */
    public final AIBtnInf mInf;
    public GLAIBtn mGLAIBtn = null;
    public GLText mGLAINightText = null;
    public GLBtnBlendFunc mBg = null;
    public GLBtnBlendFunc mBgWide = null;

    /**
     * Last position passed to setParam (UP or DOWN); a change triggers doMove.
     */
    public boolean whereAmI = false;
    /**
     * Current icon; the night text and setText only take effect while this equals AINIGHT_RES.
     */
    public int mResId = R.drawable.btn_aicam_auto_button;

    public static final boolean UP = true;
    public static final boolean DOWN = false;
    public static final int AINIGHT_RES = R.drawable.btn_aicam_nightlight_button;

    public interface AIBtnInf extends CtxInf {
        void onAIBtnClick();
    }

    /**
     * Creates no views; init must run before the view-handling methods do anything.
     */
    public AIBtn(AIBtnInf inf) {
        mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void init() {
        mGLAIBtn = new GLAIBtn(this);
        mGLAINightText = new GLText(this);
        mBg = new GLBtnBlendFunc(this);
        mBgWide = new GLBtnBlendFunc(this);
        if (mGLAIBtn == null) {
            return;
        }
        if (mBg != null) {
            mBg.setImageSrcAndBg(R.drawable.btn_aicam_circle, 0);
            mBg.setRotatable(false);
        }
        if (mBgWide != null) {
            // Starts at twice the drawable's intrinsic width; setParam later resizes it to twice
            // the button size.
            mBgWide.setNinePatchImgSrc(R.drawable.btn_aicam_circle_expand, DP.get(mInf).getDrawable(R.drawable.btn_aicam_circle_expand).getIntrinsicWidth() * 2, DP.get(mInf).getDrawable(R.drawable.btn_aicam_circle_expand).getIntrinsicHeight());
            mBgWide.setRotatable(false);
        }
        // Only the value "on" shows the button here, with the icon chosen by the stored auto-AI
        // preference; maximum power-save mode or any other setting value hides it.
        if ("on".equals(getSCInf().getSettingValue("key_auto_smart_cam"))) {
            setRes(SharedPreferenceUtil.getAutoAIEnabled(mInf.getSCInf().getActCtx()) ? R.drawable.btn_aicam_auto_button : R.drawable.btn_aicam_auto_normal);
            if (AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx())) {
                setVisible(View.GONE);
            }
        } else {
            setVisible(View.GONE);
        }
        // Runs after setRes, which may have asked for the text, so the label always starts hidden.
        setTextVisible(View.GONE);
    }

    @Override
    public void load() {
        if (mGLAIBtn != null) {
            // load and unload both just reset the button's indices.
            mGLAIBtn.resetIdxs();
        }
    }

    @Override
    public void unload() {
        if (mGLAIBtn != null) {
            mGLAIBtn.resetIdxs();
        }
    }

    @Override
    public void unbind() {
        if (mGLAIBtn != null) {
            mGLAIBtn.onUnbind();
        }
        if (mGLAINightText != null) {
            mGLAINightText.onUnbind();
        }
        if (mBg != null) {
            mBg.onUnbind();
        }
        if (mBgWide != null) {
            mBgWide.onUnbind();
        }
        // After this, isVisible and isNightTextVisible report false, and the methods guarded by a
        // null check return early.
        mGLAIBtn = null;
        mGLAINightText = null;
        mBg = null;
        mBgWide = null;
    }

    @Override
    public GLViewBase getGLView() {
        return mGLAIBtn;
    }

    public GLViewBase getGLTextView() {
        return mGLAINightText;
    }

    public GLViewBase getGLBg() {
        return mBg;
    }

    public GLViewBase getGLBgWide() {
        return mBgWide;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onPressed(boolean pressed) {

    }

    @Override
    public void onClick() {
        getSCInf().playSoundEffect(0);
        mInf.onAIBtnClick();
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    public boolean isVisible() {
        return mGLAIBtn != null ? mGLAIBtn.isVisible() : false;
    }

    public boolean isNightTextVisible() {
        return mGLAINightText != null ? mGLAINightText.isVisible() : false;
    }

    public boolean whereAreU() {
        return whereAmI;
    }

    /**
     * canShowAI can force GONE. The text then gets its own stricter check, and the background
     * follows both. Example: night icon on the front camera leaves the text GONE, so the circle
     * shows.
     */
    public void setVisible(int visibility) {
        if (mGLAIBtn == null) {
            return;
        }
        if (!canShowAI()) {
            visibility = View.GONE;
        }
        mGLAIBtn.setVisible(visibility);
        setTextVisible(visibility);

        if (mBg != null && mBgWide != null) {
            if (isVisible()) {
                if (isNightTextVisible()) {
                    mBg.setVisible(View.GONE);
                    mBgWide.setVisible(View.VISIBLE);
                } else {
                    mBg.setVisible(View.VISIBLE);
                    mBgWide.setVisible(View.GONE);
                }
            } else {
                mBg.setVisible(View.GONE);
                mBgWide.setVisible(View.GONE);
            }
        }
    }

    public void setTextVisible(int visibility) {
        // The requested visibility survives only with the night icon, a visible button and the
        // rear camera. Example: VISIBLE with the auto icon becomes GONE.
        visibility = mResId == AINIGHT_RES && isVisible() && getSCInf().isRearCamera() ? visibility : View.GONE;
        // Resizes the background only when the text's visibility actually changes.
        if (isNightTextVisible() != (visibility == View.VISIBLE)) {
            changeBGSize(visibility == View.VISIBLE);
        }
        mGLAINightText.setVisible(visibility);
    }

    /**
     * The wide background needs both the rear camera and a wide request. Button visibility is not
     * checked here, so setVisible reapplies the background choice afterwards.
     */
    public void changeBGSize(boolean isWideBg) {
        if (getSCInf().isRearCamera() && isWideBg) {
            mBg.setVisible(View.GONE);
            mBgWide.setVisible(View.VISIBLE);
        } else {
            mBg.setVisible(View.VISIBLE);
            mBgWide.setVisible(View.GONE);
        }

    }

    /**
     * Leaves the backgrounds untouched while the button is hidden. Otherwise it swaps them only
     * when the wanted one is not already showing.
     */
    public void checkAndshowBG() {
        if (mGLAIBtn == null || mGLAINightText == null || mBg == null || mBgWide == null) {
            return;
        }
        if (mGLAIBtn.isVisible()) {
            if (isNightTextVisible()) {
                if (!mBgWide.isVisible()) {
                    mBg.setVisible(View.GONE);
                    mBgWide.setVisible(View.VISIBLE);
                }
            } else {
                if (!mBg.isVisible()) {
                    mBgWide.setVisible(View.GONE);
                    mBg.setVisible(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ignored unless the night icon is set, so other icons never get a label.
     */
    public void setText(String str) {
        if (mResId != AINIGHT_RES) {
            return;
        }
        if (mGLAINightText != null) {
            mGLAINightText.setText(str);
        }
    }

    /**
     * All four must hold: the menu checked with id 388 is not open, the setting is not "off", no
     * filter is showing, and maximum power-save is off. A setting value other than "off" passes.
     */
    public boolean canShowAI() {
        return !getSCInf().isMenuVisible(388) && !"off".equals(getSCInf().getSettingValue("key_auto_smart_cam")) && !StateDirector.FUNC.FILTER_SHOWING.isSet() && !AppControlUtil.isPowerSaveMaximumModeOn(getSCInf().getActCtx());
    }

    /**
     * The same id is used for every image state. The closing setTextVisible call re-evaluates the
     * label, so switching to the night icon can bring it up.
     */
    public void setRes(int resId) {
        if (mGLAIBtn == null) {
            return;
        }
        CamLog.w("CameraApp", "AI-setVisible setRes " + resId);
        mResId = resId;
        mGLAIBtn.resetIdxs();
        mGLAIBtn.setImageSrcAndBg(resId, 0, resId, resId);
        mGLAIBtn.requestRender();
        setTextVisible(View.VISIBLE);
    }

    public void setDesc(int resId, String desc) {
        if (mGLAIBtn == null) {
            return;
        }
        mGLAIBtn.setContentsDescription(resId, desc);
    }

    public void initLayout(Position pos, boolean who) {
        setParam(who);
    }

    /**
     * Does nothing until the GL UI surface is ready. Button and circle share a left margin of 5%
     * of the width, while the text and wide background use fixed RC sizes. whereAmI is updated
     * only after doMove has compared it.
     */
    public void setParam(boolean where) {
        if (mGLAIBtn == null) {
            return;
        }
        if (mInf.getSCInf().getGLCtx() == null || !mInf.getSCInf().getGLCtx().isUiSurfaceReady()) {
            CamLog.w("CameraApp", "AI-isUiSurfaceReady false, return.");
            return;
        }
        int marginLeft = RC.get(mInf).getSizeByPercentage(false, 0.05f);
        int size = getBtnSize();
        // Vertical offset, passed as the fourth margin argument together with PARENT_BOTTOM
        // alignment.
        int marginTop = where ? getUpPos() : getDownPos();

        GLPosParam posParam = mGLAIBtn.getPosParam();
        posParam.setSize(size, size);
        posParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(marginLeft, 0, 0, marginTop);
        mGLAIBtn.setPosParam(posParam);

        if (mGLAINightText != null) {
            int textMarginLeft = RC.get(mInf).getSize(false, 50.0f);
            mGLAINightText.setTextSize(15.0f);
            mGLAINightText.setTextAlign(Layout.Alignment.ALIGN_CENTER);

            GLPosParam textPosParam = mGLAINightText.getPosParam();
            textPosParam.setSize(size, size);
            textPosParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            textPosParam.setMargin(textMarginLeft, 0, 0, marginTop);
            mGLAINightText.setPosParam(textPosParam);
        }
        if (mBg != null) {
            GLPosParam bgPosParam = mBg.getPosParam();
            bgPosParam.setSize(size, size);
            bgPosParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            bgPosParam.setMargin(marginLeft, 0, 0, marginTop);
            mBg.setPosParam(bgPosParam);
        }
        if (mBgWide != null) {
            int wideMarginLeft = RC.get(mInf).getSize(false, 10.0f);
            GLPosParam bgWidePosParam = mBgWide.getPosParam();
            bgWidePosParam.setSize(size * 2, size);
            // The nine-patch is re-sized to match the new 2*size by size bounds.
            mBgWide.setNinePatchImgSrc(R.drawable.btn_aicam_circle_expand, size * 2, size);
            bgWidePosParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            bgWidePosParam.setMargin(wideMarginLeft, 0, 0, marginTop);
            mBgWide.setPosParam(bgWidePosParam);
        }
        // Repeated calls with the same position only redo the layout, without animating.
        if (whereAmI != where) {
            doMove(where);
        }
        whereAmI = where;
    }

    public int getBtnSize() {
        // The circle drawable's intrinsic height sets the square size of the button, the text box
        // and the circle.
        return DP.get(mInf).getDrawable(R.drawable.btn_aicam_circle).getIntrinsicHeight();
    }

    public int getUpPos() {
        // Base margin from the preview bottom ratio, plus half the gap between a 6.8% band and the
        // button, which centres the button in that band. Example: base 200, band 100, button 60
        // gives 220.
        return RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio()) + (RC.get(mInf.getSCInf().getActCtx()).getSizeP(true, 0.068f) - getBtnSize()) / 2;
    }

    public int getDownPos() {
        // Base margin, minus half the gap to a 6.1% band, minus the button height. Example: base
        // 200, band 90, button 60 gives 125.
        return RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio()) - (RC.get(mInf.getSCInf().getActCtx()).getSizeP(true, 0.061f) - getBtnSize()) / 2 - getBtnSize();
    }

    public void doMove(boolean up) {
        // Fades the button in rather than sliding it; the direction is not used.
        if (canShowAI()) {
            // Alpha animation over 300 ms, then the text and background are re-checked.
            mGLAIBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 300, null);
            setTextVisible(View.VISIBLE);
            checkAndshowBG();
        }
    }

    public void up() {
        if (mGLAIBtn == null) {
            return;
        }
        // Compares the button's centres at the two positions. Example: down 125, up 220, button 60
        // gives 155 - 250 = -95, which RC.getPos converts into a screen offset added to the
        // current centre.
        int before = getDownPos() + getBtnSize() / 2;
        int after = getUpPos() + getBtnSize() / 2;
        float currentPos = mGLAIBtn.getPosition().centerY();
        float newPos = RC.get(mInf).getPos(true, before - after, mInf.getSCInf().getGLCtx().getScreenBound());
        move(newPos + currentPos, currentPos, null);
    }

    public void down() {
        if (mGLAIBtn == null) {
            return;
        }
        // Mirror of up, so the same example gives +95.
        int before = getUpPos() + getBtnSize() / 2;
        int after = getDownPos() + getBtnSize() / 2;
        float currentPos = mGLAIBtn.getPosition().centerY();
        float newPos = RC.get(mInf).getPos(true, before - after, mInf.getSCInf().getGLCtx().getScreenBound());
        move(newPos + currentPos, currentPos, null);
    }

    public void move(float to, float from, AnimatorListener listener) {
        // Fixed 500 ms duration; the listener argument is not passed on.
        move(to, from, 500, null);
    }

    public void move(float to, float from, long animTime, AnimatorListener listener) {
        if (mGLAIBtn == null) {
            return;
        }
        // The decelerating interpolator slows the slide as it ends, and the label is re-evaluated
        // once the slide starts.
        mGLAIBtn.startAnimator(to, from, GLAnimatorCreator.TYPE.TRANSLATE_Y, animTime, listener).setInterpolator(new DecelerateInterpolator());
        setTextVisible(View.VISIBLE);
    }

    public void activate() {
        // activate, deactivate, showAni and stopAni only forward to the GL button when it exists.
        if (mGLAIBtn == null) {
            return;
        }
        mGLAIBtn.activate();
    }

    public void deactivate() {
        if (mGLAIBtn == null) {
            return;
        }
        mGLAIBtn.deactivate();
    }

    public void showAni() {
        if (mGLAIBtn == null) {
            return;
        }
        mGLAIBtn.showAni();
    }

    public void stopAni() {
        if (mGLAIBtn == null) {
            return;
        }
        mGLAIBtn.stopAni();
    }

    @Override
    public void setDegree(int deg) {

    }

}
