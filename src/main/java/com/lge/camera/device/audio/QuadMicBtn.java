/*
 * Drives an OpenGL quad-mic button. It creates a GLBtnBlendFunc on init, swaps its icon set by mic
 * type, places it against the preview's bottom area, and forwards clicks to the owning
 * QuadMicBtnInf. Showing and placement are gated by canShowBtn, which rejects the button while
 * menus, timers, filters, certain states, a finishing activity, an unready UI surface or maximum
 * power saving apply. Placement switches between an up and a down slot, and mWhereAmI remembers
 * which one was last computed. After unbind the button reference is null, so the null-guarded
 * methods do nothing until init runs again.
 */
package com.lge.camera.device.audio;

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

public class QuadMicBtn implements UiGLBase, GLViewBaseInf {
    public static final boolean DOWN = false;
    public static final boolean UP = true;
    public final QuadMicBtnInf mInf;
    public GLBtnBlendFunc mGLBtn = null;
    /**
     * Last slot computed by getUpPos or getDownPos; UP is the raised slot, used when setParam is
     * told the long-exposure layout is shown.
     */
    public boolean mWhereAmI = DOWN;

    public interface QuadMicBtnInf extends CtxInf {
        public void onQuadMicBtnClicked(boolean selected);
    }

    public QuadMicBtn(QuadMicBtnInf ui) {
        this.mInf = ui;
    }

    @Override
    public void init() {
        // Must run before load, which uses mGLBtn without a null check; onClick also assumes the
        // button exists.
        this.mGLBtn = new GLBtnBlendFunc(this);
    }

    @Override
    public void load() {
        this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_quadmic_basic, R.drawable.btn_quadmic_basic_pressed, R.drawable.btn_quadmic_basic_pressed);
    }

    /**
     * Types 0 to 3 select the basic, 360 surround, ASMR and voice-out-focus icon sets; any other
     * value leaves the current images in place.
     */
    public void changeBtnType(int micType) {
        if (this.mGLBtn != null) {
            switch (micType) {
                case 0:
                    this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_quadmic_basic, R.drawable.btn_quadmic_basic_pressed, R.drawable.btn_quadmic_basic_pressed);
                    return;
                case 1:
                    this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_quadmic_360surround, R.drawable.btn_quadmic_360surround_pressed, R.drawable.btn_quadmic_360surround_pressed);
                    return;
                case 2:
                    this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_quadmic_asmr, R.drawable.btn_quadmic_asmr_pressed, R.drawable.btn_quadmic_asmr_pressed);
                    return;
                case 3:
                    this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_quadmic_voiceoutfocus, R.drawable.btn_quadmic_voiceoutfocus_pressed, R.drawable.btn_quadmic_voiceoutfocus_pressed);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void unload() {
        if (this.mGLBtn != null) {
            this.mGLBtn.setSelected(false);
        }
    }

    @Override
    public void unbind() {
        if (this.mGLBtn != null) {
            this.mGLBtn.onUnbind();
            // Dropping the reference makes the later null-guarded calls do nothing until init
            // creates a new button.
            this.mGLBtn = null;
        }
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void start() {
        if (this.mGLBtn != null) {
            this.mGLBtn.setSelected(false);
        }
    }

    @Override
    public void stop() {
        setSelected(false);
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLBtn;
    }

    @Override
    public void onClick() {
        // Command 503 carries the click sound; the listener is then given the button's selection
        // state as it reads at this point.
        this.mInf.getSCInf().sendCmd(503, new Runnable() {
            @Override
            public void run() {
                QuadMicBtn.this.mInf.getSCInf().playSoundEffect(0);
            }
        });
        CamLog.d("CameraApp", "[4Mic] mGLBtn.isSelected() :" + this.mGLBtn.isSelected());
        this.mInf.onQuadMicBtnClicked(this.mGLBtn.isSelected());
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public boolean isVisible() {
        if (this.mGLBtn == null) {
            return false;
        }
        return this.mGLBtn.isVisible();
    }

    public void setVisible(int visibility) {
        if (this.mGLBtn != null) {
            boolean showBtn;
            CamLog.d("CameraApp", "[QuadMic] visibility : " + visibility + ", canShowBtn : " + canShowBtn());
            if (visibility == 0 && canShowBtn()) {
                showBtn = true;
            } else {
                showBtn = false;
            }
            // The button is repositioned only when it is about to be shown, with the visibility of
            // menu 2048 passed as the long-exposure layout flag.
            if (showBtn) {
                setParam(getSCInf().isMenuVisible(2048));
            }
            // A value of 0 is applied only while canShowBtn still allows it; any other value is
            // applied with no check, so hiding is never blocked.
            if (visibility == 0) {
                if (canShowBtn()) {
                    this.mGLBtn.setVisible(visibility);
                }
            } else {
                this.mGLBtn.setVisible(visibility);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setEnabled(enabled);
        }
    }

    public void setSelected(boolean selected) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setSelected(selected);
        }
    }

    public void setParam(boolean isShowLongExposureLayout) {
        if (this.mGLBtn != null) {
            // Without a GL context and a ready UI surface the layout is left as it was.
            if (this.mInf.getSCInf().getGLCtx() == null || !this.mInf.getSCInf().getGLCtx().isUiSurfaceReady()) {
                CamLog.w("CameraApp", "QuadMicBtn -isUiSurfaceReady false, return.");
                return;
            }
            int marginLeft = RC.get(this.mInf.getSCInf().getActCtx()).getQuadMicLeftMargin();
            int size = getBtnSize();
            // getUpPos and getDownPos also record the chosen slot in mWhereAmI.
            int y = isShowLongExposureLayout ? getUpPos() : getDownPos();
            GLPosParam param = this.mGLBtn.getPosParam();
            param.setSize(size, size);
            param.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.PARENT_BOTTOM);
            // y works as a bottom margin because the rule aligns the button to the parent's bottom
            // edge.
            param.setMargin(marginLeft, 0, 0, y);
            this.mGLBtn.setPosParam(param);
            if (this.mWhereAmI != isShowLongExposureLayout) {
                doMove(isShowLongExposureLayout);
            }
        }
    }

    public int getBtnSize() {
        // The 360 surround drawable's height is used for every mic type, and setParam makes the
        // button square from it.
        return this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_quadmic_360surround).getIntrinsicHeight();
    }

    public int getUpPos() {
        // Centres the button in content area 3 above the preview bottom margin: with a 200 px
        // margin, a 160 px area and an 80 px button, 200 + (160 - 80) / 2 = 240.
        int marginTop = RC.get(this.mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(this.mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio()) + ((RC.get(this.mInf.getSCInf().getActCtx()).getSizeP(true, RC.get(this.mInf.getSCInf().getActCtx()).getContentArea3Ratio()) - getBtnSize()) / 2);
        this.mWhereAmI = true;
        return marginTop;
    }

    public int getDownPos() {
        // Places the button inside the angle area below the preview bottom margin: with a 200 px
        // margin, a 120 px area and an 80 px button, 200 - (120 - 80) / 2 - 80 = 100.
        int marginTop = (RC.get(this.mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(this.mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio()) - ((RC.get(this.mInf.getSCInf().getActCtx()).getSizeP(true, RC.get(this.mInf.getSCInf().getActCtx()).getAngleAreaRatio()) - getBtnSize()) / 2)) - getBtnSize();
        this.mWhereAmI = false;
        return marginTop;
    }

    public void doMove(boolean isUp) {
        if (canShowBtn()) {
            // Fades the button in from fully transparent over 300 ms, but only while canShowBtn
            // allows it.
            this.mGLBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 300L, null);
        }
    }

    public boolean canShowBtn() {
        // True only when every check passes: the state director accepts both state pairs, the GL
        // context exists with a ready UI surface, the activity is not finishing, maximum power
        // saving is off, and no menu 644, timer, filter display or QFL magnet is active.
        return (getSCInf().isMenuVisible(644) || StateDirector.FUNC.TIMER.isSet() || StateDirector.FUNC.FILTER_SHOWING.isSet() || getSCInf().isQFLMagnet() || !ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.OPENED) || getSCInf().getAct().isFinishing() || !ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC) || this.mInf.getSCInf().getGLCtx() == null || !this.mInf.getSCInf().getGLCtx().isUiSurfaceReady() || AppControlUtil.isPowerSaveMaximumModeOn(this.mInf.getSCInf().getActCtx())) ? false : true;
    }
}
