/*
 * Draws and places a single beauty toggle button on the GL UI surface and forwards its clicks to
 * the BeautyBtnInf owner. init builds the GLBtnBlendFunc, load picks its image set, and
 * initLayout/setParam size it and pin it to the bottom-right corner at one of two heights (UP or
 * DOWN). mWhereAmI records the current height; changing it through setParam triggers a fade-in,
 * and mLock serialises those layout updates. canShowBtn gathers every condition that keeps the
 * button hidden, and it is used by setVisible, doMove and the log output.
 */
package com.lge.camera.ui.beauty;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtnBlendFunc;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

public class BeautyBtn implements UiGLBase, GLViewBaseInf {

    /**
     * DOWN and UP double as false and true throughout, including as plain boolean return values.
     */
    public static final boolean DOWN = false;
    public static final boolean UP = true;
    public boolean mWhereAmI;
    /**
     * Held while setParam reads and updates mWhereAmI and the button's position parameters.
     */
    private final Object mLock;
    public GLBtnBlendFunc mGLBtn;
    public final BeautyBtnInf mInf;

    /**
     * Implemented by the owner, which receives clicks and decides which image set load uses.
     */
    public interface BeautyBtnInf extends CtxInf {
        void onBeautyBtnClicked(boolean isSelected);

        boolean needToChangeBeeautyBtnType();
    }

    public BeautyBtn(BeautyBtnInf inf) {
        this.mWhereAmI = DOWN;
        this.mLock = new Object();
        this.mGLBtn = null;
        this.mInf = inf;
    }

    public void init() {
        int i;
        this.mGLBtn = new GLBtnBlendFunc(this);
        GLBtnBlendFunc gLBtnBlendFunc = this.mGLBtn;
        // Under maximum power saving the button starts with visibility 8 rather than 0.
        if (AppControlUtil.isPowerSaveMaximumModeOn(this.mInf.getSCInf().getActCtx())) {
            i = 8;
        } else {
            i = 0;
        }
        gLBtnBlendFunc.setVisible(i);
    }

    public void load() {
        if (this.mGLBtn != null) {
            // A true answer selects the image set whose source is the "selected" drawable.
            changeBeauBtn(this.mInf.needToChangeBeeautyBtnType());
        }
    }

    public void unbind() {
        if (this.mGLBtn != null) {
            this.mGLBtn.onUnbind();
            // Clearing the field makes every later call through the null guards a no-op until init
            // runs again.
            this.mGLBtn = null;
        }
    }

    public void start() {
    }

    public void stop() {
        setSelected(DOWN);
    }

    public void unload() {
    }

    public GLViewBase getGLView() {
        return this.mGLBtn;
    }

    public void onClick() {
        // The click is ignored unless the global state is valid, the button exists and the zone
        // drum is not scrolling.
        if (ST.get().isValidAll() && this.mGLBtn != null && !getSCInf().getUspZoneMgr().isDrumScrolling()) {
            // The sound effect is posted as a command, while the owner is notified straight away
            // with the button's current selected flag.
            this.mInf.getSCInf().sendCmd(210, new Runnable() {
                public void run() {
                    BeautyBtn.this.mInf.getSCInf().playSoundEffect(0);
                }
            });
            this.mInf.onBeautyBtnClicked(this.mGLBtn.isSelected());
        }
    }

    /**
     * Same notification as onClick, but it skips the state checks and plays no sound.
     */
    public void callOnClick() {
        if (this.mGLBtn != null) {
            this.mInf.onBeautyBtnClicked(this.mGLBtn.isSelected());
        }
    }

    public boolean onLongClick() {
        return DOWN;
    }

    public void onPressed(boolean isPressed) {
    }

    public void initLayout() {
        setParam(DOWN);
    }

    public void setDegree(int value) {
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public boolean isVisible() {
        if (this.mGLBtn == null) {
            return DOWN;
        }
        return this.mGLBtn.isVisible();
    }

    public boolean whereAreU() {
        return this.mWhereAmI;
    }

    public void setVisible(int visible) {
        if (this.mGLBtn != null) {
            int visibility = 8;
            CamLog.d("CameraApp", "[beautyBtn] visibility : " + visible + ", canShowBtn : " + canShowBtn());
            // Only a request for 0 is gated by canShowBtn; it falls back to 8 when the button may
            // not be shown, and any other value is applied unchanged.
            if (visible == 0) {
                GLBtnBlendFunc gLBtnBlendFunc = this.mGLBtn;
                if (canShowBtn()) {
                    visibility = 0;
                }
                gLBtnBlendFunc.setVisible(visibility);
                return;
            }
            this.mGLBtn.setVisible(visible);
        }
    }

    public void setEnabled(boolean enable) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setEnabled(enable);
        }
    }

    public void setSelected(boolean isSelect) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setSelected(isSelect);
        }
    }

    public boolean isSelected() {
        if (this.mGLBtn == null || !this.mGLBtn.isSelected()) {
            return DOWN;
        }
        return true;
    }

    public void changeBeauBtn(boolean isOff) {
        if (this.mGLBtn != null) {
            if (isOff) {
                this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_selfie_tone_selected, R.drawable.btn_selfie_tone_pressed, R.drawable.btn_selfie_tone_pressed);
            } else {
                this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_selfie_tone_normal, R.drawable.btn_selfie_tone_pressed, R.drawable.btn_selfie_tone_pressed);
            }
        }
    }

    public void setParam(boolean visible) {
        if (this.mGLBtn == null) {
            return;
        }
        // Layout is skipped until the GL context exists and its UI surface is ready, so callers
        // may need to call this again later.
        if (this.mInf.getSCInf().getGLCtx() == null || !this.mInf.getSCInf().getGLCtx().isUiSurfaceReady()) {
            CamLog.w("CameraApp", "BeautyBtn -isUiSurfaceReady false, return.");
            return;
        }
        synchronized (this.mLock) {
            int btnSize = getBtnSize();
            int fromPos;
            if (this.mWhereAmI) {
                fromPos = getUpPos();
            } else {
                fromPos = getDownPos();
            }
            int toPos;
            // The result is always the height that belongs to visible: an unchanged position keeps
            // fromPos, and a change takes the other height.
            if (this.mWhereAmI == visible) {
                toPos = fromPos;
            } else if (visible) {
                toPos = getUpPos();
            } else {
                toPos = getDownPos();
            }
            // Right margin is 5% of a screen dimension; the bottom margin is the chosen height,
            // measured up from the parent's bottom edge.
            int right = RC.get(this.mInf).getSizeByPercentage(DOWN, 0.05f);
            GLPosParam pos = this.mGLBtn.getPosParam();
            pos.setSize(btnSize, btnSize);
            pos.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_BOTTOM);
            pos.setMargin(0, 0, right, toPos);
            this.mGLBtn.setPosParam(pos);
            // The fade and the update of mWhereAmI happen only when the position actually changes,
            // so repeated calls with the same flag do not re-animate.
            if (this.mWhereAmI != visible) {
                doMove(visible);
                this.mWhereAmI = visible;
            }
        }
    }

    public int getBtnSize() {
        // The side length comes from the normal drawable's intrinsic height, so the button stays
        // square.
        return this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_selfie_tone_normal).getIntrinsicHeight();
    }

    public int getUpPos() {
        // Centres the button in a band 6.8% tall sitting on the preview's bottom margin; for
        // example, margin 300, band 150 and button 100 give 300 + (150 - 100) / 2 = 325.
        return RC.get(this.mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(this.mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio()) + ((RC.get(this.mInf.getSCInf().getActCtx()).getSizeP(UP, 0.068f) - getBtnSize()) / 2);
    }

    public int getDownPos() {
        // Centres the button inside the angle area band below the preview margin; for example,
        // margin 300, area 200 and button 100 give 300 - 50 - 100 = 150.
        return (RC.get(this.mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(this.mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio()) - ((RC.get(this.mInf.getSCInf().getActCtx()).getSizeP(true, RC.get(this.mInf.getSCInf().getActCtx()).getAngleAreaRatio()) - getBtnSize()) / 2)) - getBtnSize();
    }

    public void doMove(boolean isUp) {
        // The same 300 ms alpha fade from 0 to 1 runs for either direction; isUp does not change
        // it.
        if (canShowBtn()) {
            this.mGLBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 300, null);
        }
    }

    public boolean canShowBtn() {
        // The camera context is null-checked before checkAvailableBeauty is called on it, and
        // short-circuiting keeps that order safe.
        if (getSCInf().isMenuVisible(644) || StateDirector.FUNC.TIMER.isSet() || this.mInf.getSCInf().getCamCtx() == null || !this.mInf.getSCInf().getCamCtx().checkAvailableBeauty(this.mInf.getSCInf().getCamCtx().getCameraId()) || !ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.OPENED) || this.mInf.getSCInf().getAct().isFinishing() || !ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC) || StateDirector.FUNC.FILTER_SHOWING.isSet() || AppControlUtil.isPowerSaveMaximumModeOn(getSCInf().getActCtx())) {
            return DOWN;
        }
        return true;
    }
}
