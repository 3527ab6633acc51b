/*
 * Wraps a GL composite button that shows the current shot mode's name and, when tapped, switches
 * back to normal mode and shows the mode drum again. init creates the button hidden, and
 * onGLSurfaceViewInitialized stores the parent area and picks the title from the "key_mode"
 * preference entry for the current shot mode. updateModeCloseButton then sizes, labels and places
 * the button and adds it to the GL context. mFixModeName is set only through the two-argument
 * update, which then blocks title updates; a click, the end of the hide animation or
 * changeToUspZoneMode clears it. After unbind the button is null, and every method that touches it
 * checks for that.
 */
package com.lge.camera.ui.uspzone;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.compositebutton.GLModeCloseCompositeButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class ModeCloseBtn implements UiGLBase, GLViewBaseInf, HandlerRunnable.OnRemoveHandler {

    private GLModeCloseCompositeButton mGLBtn = null;
    private ModeCloseBtnInf mInf = null;
    private Position mParentPosition;
    /**
     * When true, updateModeCloseButton(String) returns at once, so the current label and layout
     * stay until something resets the flag to false.
     */
    private boolean mFixModeName = false;

    public ModeCloseBtn(ModeCloseBtnInf inf) {
        mInf = inf;
    }

    /**
     * The owner supplies the shot context and is told after a click has already switched to normal
     * mode.
     */
    interface ModeCloseBtnInf extends CtxInf {
        void onModeCloseBtnClick();
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public GLViewBase getGLView() {
        return mGLBtn;
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    @Override
    public void init() {
        // The button starts GONE and appears only through updateModeCloseButton or setVisibility.
        mGLBtn = new GLModeCloseCompositeButton(this);
        mGLBtn.setVisible(View.GONE);
        mFixModeName = false;
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void unbind() {
        if (mGLBtn != null) {
            mGLBtn.onUnbind();
            mGLBtn = null;
        }
    }

    @Override
    public void onClick() {
        // Taps are dropped whenever ST's isValid check for PREV and CAPTURE_PROG fails, so no
        // sound, mode change or callback happens.
        if (!ST.get().isValid(StateDirector.VAL.PREV, StateDirector.VAL.CAPTURE_PROG)) {
            return;
        }

        mInf.getSCInf().playSoundEffect(0);

        mFixModeName = false;

        // The button is hidden and the drum restored before the mode changes to normal, and the
        // owner hears about it last.
        changeToUspZoneMode();
        mInf.getSCInf().changeShotMode("mode_normal", false);

        mInf.onModeCloseBtnClick();
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean pressed) {
        if(mGLBtn != null) mGLBtn.setPressed(pressed);
    }

    public int getTextWidth(String text) {
        // Without a button this yields 0, so the width in updateModeCloseButton then covers only
        // the two paddings.
        if (mGLBtn != null) {
            return mGLBtn.getTextWidth(text);
        } else {
            return 0;
        }
    }

    public void onGLSurfaceViewInitialized(Position position) {
        mParentPosition = position;
        int selectedIndex = -1;
        ListPreference pref = getSCInf().getListPreference("key_mode");
        if (pref != null) {
            selectedIndex = pref.findIndexOfValue(getSCInf().getCurShotMode());
            // A current mode missing from the preference values falls back to the first entry; if
            // the preference is absent, no title is set at all.
            if (selectedIndex == -1) {
                CamLog.w("CameraApp", "Can't find " + getSCInf().getCurShotMode() + " index. set 0");
                selectedIndex = 0;
            }
            updateModeCloseButton(pref.getEntries()[selectedIndex].toString());
        }
    }

    /**
     * The flag is stored first, so the inner call applies the title only when fix is false; with
     * fix true it keeps the current label and blocks later updates until the flag is cleared.
     */
    public void updateModeCloseButton(String title, boolean fix) {
        mFixModeName = fix;
        updateModeCloseButton(title);
    }

    public void updateModeCloseButton(String title) {
        if (mFixModeName) {
            CamLog.d("CameraApp", "Custom, string mode");
            return;
        }
        CamLog.d("CameraApp", "[usp] updateModeCloseButton : " + title);
        if (mGLBtn != null) {
            // Fills the parent area saved by onGLSurfaceViewInitialized before the layout rules
            // below narrow it.
            mGLBtn.setPosition(mParentPosition.left, mParentPosition.top, mParentPosition.width, mParentPosition.height);
            mGLBtn.setText(title);

            GLPosParam param = mGLBtn.getPosParam();
            int paddingWidth = (int) Utils.dpToPx(getSCInf().getActCtx(), 13.0F);
            int bgPadding = (int) Utils.dpToPx(getSCInf().getActCtx(), 36.5F);
            // Shifting right then left clears the lowest bit, rounding an odd sum down: with
            // paddings of 73 and 26 px and 100 px of text, 199 becomes 198.
            int width = (bgPadding + getTextWidth(title) + paddingWidth) >> 1 << 1;  // make it even number
            // Height follows the normal background image, and the USP zone manager turns that
            // height into the bottom margin.
            int height = mInf.getSCInf().getAct().getDrawable(R.drawable.camera_icon_modeclose_text_bg_normal).getIntrinsicHeight();
            int bottomMargin = mInf.getSCInf().getUspZoneMgr().getBottomMarginModeArea(height);

            param.setSize(width, height);
            param.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
            param.setMargin(0, 0, 0, bottomMargin);
            mGLBtn.setPosParam(param);
            mGLBtn.setRotatable(false);

            // The accessibility text puts the title into the close_mode string.
            String accTitle = String.format(getSCInf().getAct().getString(R.string.close_mode), title);
            mGLBtn.setContentsDescription(R.id.acc_mode_title_btn, accTitle);

            // In the two sticker modes the button hides while sticker expand mode is on;
            // setVisibility can still force GONE in any mode.
            if ("mode_sticker".equals(mInf.getSCInf().getCurShotMode())
                    || "mode_front_sticker".equals(mInf.getSCInf().getCurShotMode())) {
                if (mInf.getSCInf().isStickerExpandMode()) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            } else {
                setVisibility(View.VISIBLE);
            }

            mInf.getSCInf().getGLCtx().removeComponent(mGLBtn);
            mInf.getSCInf().getGLCtx().addComponent(mGLBtn);
        }
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        getSCInf().removePostRunnable(runnable);
    }

    public void setVisibility(int visibility) {
        // The requested visibility becomes GONE if the REC/REC_WAIT check fails, menu 260 or the
        // graphy list is showing, or a long shutter capture is running.
        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)
                || getSCInf().isMenuVisible(260)
                || getSCInf().isGraphyListShowing()
                || getSCInf().isTakingLongShutterSpeed()) {
            visibility = View.GONE;
        }
        CamLog.d("CameraApp", "[usp] mode close setVisibility : " + visibility);
        if (mGLBtn != null) {
            // Pressed state is cleared on hide so the button cannot come back drawn pressed.
            if (visibility == View.GONE) mGLBtn.setPressed(false);
            mGLBtn.setVisible(visibility);
        }
    }

    public void hideAnimation() {
        if (mGLBtn == null) return;
        AnimatorListener listener = new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animator) {
            }

            @Override
            public void onAnimationEnd(GLAnimator animator) {
                // Same reset as a click, but without the sound, the state check or the owner
                // callback.
                mFixModeName = false;
                changeToUspZoneMode();
                mInf.getSCInf().changeShotMode("mode_normal", false);
            }
        };

        // Shrinks the button from full size to zero over 200 ms; the decelerate curve is added
        // only if an animator was returned.
        GLAnimator glAni1 = mGLBtn.startAnimator(1.0F, 0.0F, GLAnimatorCreator.TYPE.SCALE, 200L, listener);
        if (glAni1 != null) {
            glAni1.setInterpolator(new DecelerateInterpolator(1.5f));
        }
    }

    public void changeToUspZoneMode() {
        changeToUspZoneMode(true);
    }

    /**
     * With updateDrum false, the drum keeps its selected mode but is still made visible.
     */
    public void changeToUspZoneMode(boolean updateDrum) {
        if (mGLBtn != null) {
            mGLBtn.setVisible(View.GONE);
            mInf.getSCInf().getGLCtx().removeComponent(mGLBtn);
        }
        mFixModeName = false;

        if (updateDrum) {
            mInf.getSCInf().getUspZoneMgr().setCurrentModeToDrum("mode_normal");
        }

        mInf.getSCInf().getUspZoneMgr().setDrumUIVisibility(View.VISIBLE);
    }

    public boolean isVisible() {
        if (mGLBtn != null) {
            return mGLBtn.isVisible();
        }
        return false;
    }
}
