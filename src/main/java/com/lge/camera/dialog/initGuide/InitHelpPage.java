/*
 * Base help page that holds a page's view, rotation degree, title, portrait and landscape images
 * and description, with empty hooks (init, prevStep, nextStep, stop, oneShotPreviewCallbackDone)
 * for subclasses to fill. onRemove clears the held references, and onRemoveRunnable hands
 * runnables to the context interface for removal.
 */
package com.lge.camera.dialog.initGuide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

public class InitHelpPage implements HandlerRunnable.OnRemoveHandler {
    public static final float INIT_HELP_LAYOUT_PADDING = 0.083F;
    protected CtxInf mInf = null;
    protected View mView = null;
    protected int mDegree = 0;
    protected String mTitleText = null;
    protected Drawable mImageDrawable = null;
    protected Drawable mImageDrawableLand = null;
    protected String mDesc = null;
    protected int mPageStep = 0;

    public InitHelpPage(CtxInf inf) {
        mInf = inf;
    }

    /**
     * A null view returns early and leaves both the previous view and the degree unchanged.
     */
    public void initUI(View v, int degree) {
        if (v == null) {
            return;
        }
        mDegree = degree;
        mView = v;
    }

    public void init() {
    }

    public void prevStep() {
    }

    public void nextStep() {
    }

    /**
     * Clears the view, text and drawable references. mDegree and mPageStep keep their values.
     */
    public void onRemove() {
        mView = null;
        mTitleText = null;
        mImageDrawable = null;
        mImageDrawableLand = null;
        mDesc = null;
    }

    public void oneShotPreviewCallbackDone() {
    }

    public void stop() {
    }

    public void setPageStep(int step) {
        CamLog.d("CameraApp", "setPageStep step : " + step);
        mPageStep = step;
    }

    public int getPageStep() {
        return mPageStep;
    }

    /**
     * Implements HandlerRunnable.OnRemoveHandler by passing the runnable to removePostRunnable on
     * mInf.getSCInf().
     */
    public void onRemoveRunnable(HandlerRunnable run) {
        mInf.getSCInf().removePostRunnable(run);
    }
}
