/*
 * Wraps a GLBtn as the filter download button. init creates it, load sets the normal image and
 * clears mClickSent, and unbind releases it; after unbind, setImageSrc and movePosition would
 * throw because they use mGLBtn without a null check. A click does something only when filter
 * download is supported. It queues command 901 through the shot context, and the queued code plays
 * a sound, calls onFilterDownBtnClicked(true) and sets mClickSent.
 */
package com.lge.camera.ui.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.util.gui.RC;

public class GLFilterDownBtn implements UiGLBase, GLViewBaseInf {
    public interface FilterDownBtnInf extends CtxInf {
        void onFilterDownBtnClicked(boolean hasStar);
    }

    public static final int BTN_NORMAL_STATE = 0;
    public final FilterDownBtnInf mInf;
    public GLBtn mGLBtn = null;
    /**
     * Turns true when the queued click runs; cleared by load, unload and restoreBtnState.
     */
    private boolean mClickSent = false;

    public GLFilterDownBtn(FilterDownBtnInf inf) {
        this.mInf = inf;
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public GLViewBase getGLView() {
        return this.mGLBtn;
    }

    public void init() {
        this.mGLBtn = new GLBtn(this);
    }

    public void load() {
        setImageSrc(BTN_NORMAL_STATE);
        this.mClickSent = false;
    }

    public void start() {
    }

    public void stop() {
    }

    public void unload() {
        this.mClickSent = false;
    }

    public void unbind() {
        if (this.mGLBtn != null) {
            this.mGLBtn.onUnbind();
            this.mGLBtn = null;
        }
    }

    public void setDegree(int degree) {
    }

    public void onClick() {
        if (FunctionProperties.isSupportedFilterDownload()) {
            if (this.mGLBtn != null) {
                // The Runnable runs through sendCmd rather than inside onClick, so the callback
                // and mClickSent follow later.
                getSCInf().sendCmd(901, new Runnable() {
                    public void run() {
                        GLFilterDownBtn.this.getSCInf().playSoundEffect(BTN_NORMAL_STATE);
                        GLFilterDownBtn.this.mInf.onFilterDownBtnClicked(true);
                        GLFilterDownBtn.this.mClickSent = true;
                    }
                });
            }
        }
    }

    public boolean onLongClick() {
        return false;
    }

    public void onPressed(boolean isPressed) {
    }

    public void setVisible(int isVisible) {
        if (this.mGLBtn != null) {
            if (!FunctionProperties.isSupportedFilterDownload()) {
                // 8 is View.GONE, so without download support the button stays hidden whatever is
                // requested.
                this.mGLBtn.setVisible(8);
            } else {
                this.mGLBtn.setVisible(isVisible);
            }
        }
    }

    public void setEnabled(boolean enable) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setEnabled(enable);
        }
    }

    public void setSelected(boolean isSelected) {
        if (this.mGLBtn != null) {
            this.mGLBtn.setSelected(isSelected);
        }
    }

    /**
     * Only state 0 sets images, and other states change nothing; mGLBtn must already exist.
     */
    public void setImageSrc(int state) {
        if (state == 0) {
            this.mGLBtn.setImageSrcAndBg(0, R.drawable.btn_gra_app_normal, R.drawable.btn_gra_app_pressed, 0);
        }
    }

    public void restoreBtnState() {
        this.mClickSent = false;
        setImageSrc(BTN_NORMAL_STATE);
    }

    public void movePosition(float move_x, float move_Y) {
        // Only the left edge changes, set to -move_x; move_Y is not used.
        this.mGLBtn.getPosition().left = -move_x;
    }

    public void initDownloadBtn() {
        // Sizes a square bitmap from RC with factor 0.135, draws the normal drawable into it inset
        // 2 px on each side, then sets the normal image.
        final int btn_width = RC.get(this.mInf).getSizeP(true, 0.135F);
        Drawable drawable = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_gra_app_normal);
        Bitmap bitmap = Bitmap.createBitmap(btn_width, btn_width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(2, 2, canvas.getWidth() - 2, canvas.getHeight() - 2);
        drawable.draw(canvas);
        setImageSrc(BTN_NORMAL_STATE);
    }
}
