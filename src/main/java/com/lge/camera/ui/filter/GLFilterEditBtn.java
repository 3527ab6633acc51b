/*
 * Wraps a GLBtn as a filter edit button with two looks: an edit image and a done image. init
 * creates it hidden, load shows the edit image, and setSelected keeps the selected flag and the
 * image in step, with mBtnState recording the last image state. Without download support the
 * button is forced hidden and clicks do nothing. With support, a click queues command 902, which
 * plays a sound and calls onFilterEditBtnClicked.
 */
package com.lge.camera.ui.filter;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLFilterEditBtn implements UiGLBase, GLViewBaseInf {

    public interface FilterEditBtnInf extends CtxInf{
        void onFilterEditBtnClicked();
    }

    public static final int BTN_EDIT_STATE = 0;
    public static final int BTN_DONE_STATE = 1;
    public final FilterEditBtnInf mInf;
    public GLBtn mGLBtn = null;
    /**
     * Holds the last value passed to setImageSrc, even one that matches neither case.
     */
    public int mBtnState = BTN_EDIT_STATE;
        
    public GLFilterEditBtn(FilterEditBtnInf infBase) {
        mInf = infBase;
    }

    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    public GLViewBase getGLView() {
        return mGLBtn;
    }

    @Override
    public void init() {
        mGLBtn = new GLBtn(this);
        // Starts hidden; later setVisible calls decide when it shows.
        setVisible(View.GONE);
    }
        
    @Override
    public void load() {
        setImageSrc(BTN_EDIT_STATE);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        if(mGLBtn != null){
            mGLBtn.onUnbind();
            mGLBtn = null;
        }
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void onClick() {
        if(!FunctionProperties.isSupportedFilterDownload()) {
            return;
        }

        if (mGLBtn != null) {
            // The sound and callback run in the queued Runnable; the button does not change state
            // itself, and setSelected does that.
            getSCInf().sendCmd(902,
                new Runnable() {
                    @Override
                    public void run() {
                        getSCInf().playSoundEffect(BTN_EDIT_STATE);
                        mInf.onFilterEditBtnClicked();
                    }
                });
        }
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean isPressed) {
    }

    public void setVisible(int isVisible) {
        if(!FunctionProperties.isSupportedFilterDownload()) {
            // Overrides any requested visibility, so callers can't show the button without
            // download support.
            isVisible = View.GONE;
        }

        if (mGLBtn != null) {
            mGLBtn.setVisible(isVisible);
        }
    }

    public void setEnabled(boolean enable) {
        if (mGLBtn != null) {
            mGLBtn.setEnabled(enable);
        }
    }

    public void setSelected(boolean isSelected) {
        if (mGLBtn == null) {
            return;
        }
        mGLBtn.setSelected(isSelected);
        // Selected shows the done image and unselected the edit image, keeping mBtnState in step
        // with selection.
        setImageSrc(isSelected ? BTN_DONE_STATE : BTN_EDIT_STATE);
    }
    
    /**
     * Unlike the other setters there is no null check, so this must run between init and unbind.
     */
    public void setImageSrc(int state) {
        mBtnState = state;
        switch (state) {
            case BTN_EDIT_STATE:
                mGLBtn.setImageSrcAndBg(0, R.drawable.btn_camera_edit_normal, R.drawable.btn_camera_edit_pressed, 0);
                break;
            case BTN_DONE_STATE:
                mGLBtn.setImageSrcAndBg(0, R.drawable.btn_camera_setting_done_normal, R.drawable.btn_camera_setting_done_pressed, 0);
                break;
        }
    }
}
