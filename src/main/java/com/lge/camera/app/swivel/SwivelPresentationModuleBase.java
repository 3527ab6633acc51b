/*
 * Base class for modules shown on a presentation display. It holds the parent layout, inflater,
 * bridge, display and activity interface, and gives empty lifecycle hooks for subclasses to
 * override. onDestroy detaches the module view and drops most references. As the remove handler
 * for HandlerRunnable, it takes its runnables off the shot context's post queue.
 */
package com.lge.camera.app.swivel;

import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.gui.RC;

public abstract class SwivelPresentationModuleBase implements HandlerRunnable.OnRemoveHandler {
    protected ISwivelActivityInf mInf = null;
    protected RelativeLayout mPresentationBaseView = null;
    protected View mModuleViewBase = null;
    protected LayoutInflater mInflater = null;
    protected ISwivelPresentationBridge mGetPresentation;
    protected Display mDisplay = null;

    public SwivelPresentationModuleBase(RelativeLayout presentationView, ISwivelActivityInf inf, ISwivelPresentationBridge getPresentation, LayoutInflater inflater, Display dis) {
        this.mPresentationBaseView = presentationView;
        this.mInf = inf;
        this.mInflater = inflater;
        this.mGetPresentation = getPresentation;
        this.mDisplay = dis;
    }

    /**
     * Does nothing when the activity interface or its shot context is null; otherwise it removes
     * the given runnable from the pending posts.
     */
    public void onRemoveRunnable(HandlerRunnable runnable) {
        if (!(this.mInf == null || this.mInf.getSCInf() == null)) {
            this.mInf.getSCInf().removePostRunnable(runnable);
        }
    }

    public void onCreate() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void setDegree(int degree, boolean animate) {
    }

    /**
     * The module view is removed only if both views still exist. mInf is kept, so onRemoveRunnable
     * and subclass cleanup can still reach the shot context after this.
     */
    public void onDestroy() {
        if (!(this.mPresentationBaseView == null || this.mModuleViewBase == null)) {
            this.mPresentationBaseView.removeView(this.mModuleViewBase);
            this.mModuleViewBase = null;
        }
        this.mPresentationBaseView = null;
        this.mInflater = null;
        this.mGetPresentation = null;
        this.mDisplay = null;
    }

    /**
     * Measures against the given display rather than a default one, delegating the arithmetic to
     * RC.
     */
    protected int getSizeByPercentage(Display display, boolean isWidth, float percentage) {
        return RC.get(this.mInf).getSizeByPercentage(display, isWidth, percentage);
    }

    /**
     * Searches only inside the presentation base view and returns null once onDestroy has cleared
     * it.
     */
    public View findViewById(int id) {
        if (this.mPresentationBaseView == null) {
            return null;
        }
        return this.mPresentationBaseView.findViewById(id);
    }

    public void onConfigurationChanged(Configuration config) {
    }
}
