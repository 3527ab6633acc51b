/*
 * Builds and drives a square GL button that toggles the graphy menu from the bottom-right of the
 * preview. init creates the button hidden. onGLSurfaceViewInitialized then sizes and places it and
 * sets its accessibility text, and load assigns its normal and pressed images. A click is accepted
 * only while the button is shown and no drum scroll, snapshot processing or timer is active.
 * unbind drops the button, and the null-checked methods then do nothing.
 */
package com.lge.camera.ui.manual.graphy;

import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.SSC;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.gui.RC;

public class GraphyBtn implements UiGLBase, GLViewBaseInf {
    public GLBtn mGLBtn = null;
    public final GraphyBtnInf mInf;

    public interface GraphyBtnInf extends CtxInf {
        void onGraphyBtnClicked();
    }

    public GraphyBtn(GraphyBtnInf inf) {
        this.mInf = inf;
    }

    public void init() {
        // The button starts with visibility 8, Android's View.GONE value, until a caller shows it.
        this.mGLBtn = new GLBtn(this);
        setVisible(8);
    }

    public void onGLSurfaceViewInitialized(Position bgPos) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setPosition(bgPos.left, bgPos.top, bgPos.width, bgPos.height);
            GLPosParam param = this.mGLBtn.getPosParam();
            // The side length comes from the normal-state drawable's intrinsic width, so the
            // button matches its artwork.
            int buttonSize = getSCInf().getActCtx().getDrawable(R.drawable.btn_gra_filter_normal).getIntrinsicWidth();
            int xMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.05f);
            // Bottom margin is the preview bottom margin plus half the leftover space in a band
            // 6.8% tall, centring the button vertically in that band. For example, 200 + (150 -
            // 100) / 2 = 225.
            int yMargin = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()) + ((RC.get(this.mInf).getSizeP(true, 0.068f) - buttonSize) / 2);
            param.setSize(buttonSize, buttonSize);
            param.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_BOTTOM);
            param.setMargin(0, 0, xMargin, yMargin);
            this.mGLBtn.setPosParam(param);
            // The spoken description joins the "graphy" and "button" strings with a space.
            this.mGLBtn.setContentsDescription(R.id.acc_btn_graphy, new StringBuilder(String.valueOf(getSCInf().getActCtx().getString(R.string.graphy))).append(" ").append(getSCInf().getActCtx().getString(R.string.button)).toString());
            this.mGLBtn.setEnabled(true);
        }
    }

    public void load() {
        this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_gra_filter_normal, R.drawable.btn_gra_filter_pressed, R.drawable.btn_gra_filter_pressed);
    }

    public void unload() {
        if (this.mGLBtn != null) {
            this.mGLBtn.setSelected(false);
        }
    }

    public void unbind() {
        if (this.mGLBtn != null) {
            this.mGLBtn.onUnbind();
            this.mGLBtn = null;
        }
    }

    public void onPressed(boolean pressed) {
    }

    public void setDegree(int degree) {
    }

    public boolean onLongClick() {
        return false;
    }

    public void onClick() {
        // Each guard blocks the toggle while another operation is in progress. The click sound is
        // sent as a command rather than played inline.
        if (this.mGLBtn != null && this.mGLBtn.isVisible() && !getSCInf().getUspZoneMgr().isDrumScrolling() && !SSC.get(this.mInf).isSnapShotProcessing() && !StateDirector.FUNC.TIMER.isSet()) {
            this.mInf.getSCInf().sendCmd(800, new Runnable() {
                public void run() {
                    GraphyBtn.this.mInf.getSCInf().playSoundEffect(0);
                }
            });
            // Toggle the graphy menu
            if (getSCInf().isMenuVisible(4096)) {
                getSCInf().hideMenu(4096, false);
            } else {
                getSCInf().showMenu(4096, false);
            }
        }
    }

    public GLViewBase getGLView() {
        return this.mGLBtn;
    }

    /**
     * Both start and unload clear the selected state, so the button never resumes looking pressed.
     */
    public void start() {
        if (this.mGLBtn != null) {
            this.mGLBtn.setSelected(false);
        }
    }

    public void stop() {
        setSelected(false);
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public boolean isVisible() {
        return this.mGLBtn.isVisible();
    }

    public void setVisible(int visibility) {
        this.mGLBtn.setVisible(visibility);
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

    /**
     * Slides the button vertically from startY to endY over 300 ms, slowing toward the end with a
     * factor of 1.5.
     */
    public void doUpDownAnimation(float startY, float endY) {
        if (this.mGLBtn != null) {
            this.mGLBtn.startAnimator(startY, endY, GLAnimatorCreator.TYPE.TRANSLATE_Y, (long) 300, null, new DecelerateInterpolator(1.5f));
        }
    }
}
