/*
 * Loading indicator placed with the shutter buttons. init creates a GLStickerLoadingView and load
 * gives it the loading image. It holds the shot context directly instead of a callback interface,
 * so getSCInf returns the constructor argument. Clicks and presses are ignored, long clicks are
 * reported as handled, and unbind releases and clears the view.
 */
package com.lge.camera.ui.shutter;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerLoadingView;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class LoadingBtn implements UiGLBase, GLViewBaseInf {

    public final ShotCtxInf mInf;
    private GLStickerLoadingView mLoadingBtn = null;

    public LoadingBtn(ShotCtxInf inf) {
        mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf;
    }

    @Override
    public GLViewBase getGLView() {
        return mLoadingBtn;
    }

    @Override
    public void init() {
        mLoadingBtn = new GLStickerLoadingView(this);
    }

    @Override
    public void load() {
        // A load before init or after unbind finds no view and does nothing.
        if(mLoadingBtn != null){
            mLoadingBtn.setImageResource(R.drawable.shutter_loading);
        }
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        if(mLoadingBtn!=null){
            mLoadingBtn.onUnbind();
            mLoadingBtn = null;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onLongClick() {
        // Reports the long click as handled, although nothing is done with it.
        return true;
    }

    @Override
    public void onPressed(boolean down) {

    }

}
