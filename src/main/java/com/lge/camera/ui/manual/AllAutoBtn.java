/*
 * Wraps a GL button that, when clicked, plays a sound, calls moveQflMagnet(false, true) and
 * reports onAllAutoBtnClicked(true) to its owner, unless a snapshot is being processed. init must
 * run first because the other calls use the button it creates, and that button starts hidden. load
 * sets the drawables, addGLBaseViewGroup attaches the button, and initLayout pins it to the
 * parent's bottom edge and records its center Y. moveAnimation and showAni then animate from that
 * recorded position.
 */
package com.lge.camera.ui.manual;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.SSC;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class AllAutoBtn implements ManualExGLCompBase, GLViewBaseInf {

    public interface AllAutoBtnInf extends CtxInf {
        void onAllAutoBtnClicked(boolean isSave);
    }

    public AllAutoBtnInf mInf;
    public GLBtn mGLBtn = null;
    /**
     * Left margin applied by initLayout, so setStartMargin must be called before initLayout for it
     * to take effect.
     */
    private int mStartMargin = 0;
    /**
     * Center Y captured at the end of initLayout; moveAnimation returns here when moving down and
     * offsets from it when moving up.
     */
    private float mOriginalPosY = 0.0f;

    public AllAutoBtn(AllAutoBtnInf inf) {
        mInf = inf;
    }

    public void init() {
        mGLBtn = new GLBtn(this);
        setVisible(View.GONE);
    }

    public void load() {
        mGLBtn.setImageSrcAndBg(0, R.drawable.btn_manual_ae_lock_normal,
                R.drawable.btn_manual_ae_lock_pressed, R.drawable.btn_manual_ae_lock_pressed);
    }

    public void unload() {
        setVisible(View.GONE);
    }

    public void unbind() {
        if (mGLBtn != null) {
            mGLBtn.onUnbind();
            mGLBtn = null;
        }
    }

    public void deleteTexture() {
        // Do nothing.
    }

    public void start() {
        // Do nothing.
    }

    public void stop() {
        // Do nothing.
    }

    public void addGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.addView(mGLBtn);
        }
    }

    public void removeGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.removeView(mGLBtn);
        }
    }

    public void setStartMargin(int startMargin) {
        mStartMargin = startMargin;
    }

    @Override
    public void initLayout(Position lcdBound) {

        Drawable drawable = mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_manual_ae_lock_normal);
        int width = drawable.getIntrinsicWidth();
        // Height of the bottom band, taken as 6.8% of the size RC reports for the portrait side.
        int bottomLayoutHeight = (int) (RC.get(mInf).getSizeP(true, 0.068f));
        // Preview bottom margin plus half the band height left over by the square button, which
        // centers it in the band; a 150 px band and a 100 px icon add (150 - 100) / 2 = 25.
        int marginBottom = (int) (RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio()))
                + (bottomLayoutHeight - width) / 2;

        GLPosParam params = mGLBtn.getPosParam();

        params.setSize(width, width);
        params.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        params.setMargin(mStartMargin, 0, 0, marginBottom);

        mGLBtn.setPosParam(params);

        mGLBtn.setContentsDescription(R.id.acc_manual_all_auto_btn,
                getSCInf().getActCtx().getString(R.string.all_auto_desc));

        // Captured after the new parameters are set, so later animations use this placement as
        // their base.
        mOriginalPosY = mGLBtn.getPosition().centerY();
    }

    public void onPressed(boolean press) {
    }

    @Override
    public void onClick() {
        // Clicks are ignored while a snapshot is in progress, so nothing is reported to the owner.
        if (SSC.get(mInf).isSnapShotProcessing()) {
            return;
        }

        mInf.getSCInf().playSoundEffect(0);
        mInf.getSCInf().moveQflMagnet(false, true);
        mInf.onAllAutoBtnClicked(true);
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    public void setDegree(int degree) {
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    public boolean isVisible() {
        return mGLBtn.isVisible();
    }

    public void setVisible(int visible) {
        mGLBtn.setVisible(visible);
    }

    public void setEnabled(boolean enabled) {
        if (mGLBtn != null) {
            mGLBtn.setEnabled(enabled);
        }
    }

    public void moveAnimation(boolean moveUp) {
        final boolean isMaxContent = RatioCalcUtil.getContentSize(mInf.getSCInf()
                .getActCtx()) == RatioCalcUtil.ContentSize.MAX;

        // Offset in the button-width dimension: 1.5 widths on MAX content, otherwise 2; a 100 px
        // width gives 150 or 200.
        int termHeight = (int) (Utils.getPx(mInf.getSCInf().getActCtx(),
                R.dimen.manual_auto_button_width) * (isMaxContent ? 1.5f : 2));
        int wh[] = Utils.getLCDsize(getSCInf().getActCtx(), true);
        // Rescales the offset by the GL screen height over wh[0]; a 2000 screen height, 3000 LCD
        // size and 150 offset give 100.
        final float finalPosy = getSCInf().getGLCtx().getScreenBound().height * termHeight
                / wh[0];
        float toY = moveUp ? mOriginalPosY + finalPosy : mOriginalPosY;

        // Starts from the current center rather than the stored one, so a move interrupted
        // mid-animation continues smoothly.
        mGLBtn.startAnimator(mGLBtn.getPosition().centerY(), toY, GLAnimatorCreator.TYPE.TRANSLATE_Y, 300, null,
                new DecelerateInterpolator(1.5f));
    }

    public void showAni() {
        // Scales the button from 0 to full size over 300 ms.
        mGLBtn.startAnimator(0, 1.0F, GLAnimatorCreator.TYPE.SCALE, 300, null,
                new DecelerateInterpolator(1.5f));
    }
}
