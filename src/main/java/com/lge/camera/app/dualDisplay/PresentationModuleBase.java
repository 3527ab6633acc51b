/*
 * Base class for the modules shown on the presentation display. It holds the base view, the
 * bridges, the inflater and the display passed in. onCreate logs the mode and saves it as the last
 * dual-display module; subclasses inflate mModuleViewBase. onDestroy removes that view and drops
 * every reference except mInf, so onRemoveRunnable still works afterwards. Most hooks here are
 * empty defaults that subclasses override.
 */
package com.lge.camera.app.dualDisplay;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.liveZoom.LiveZoomPreviewViewBase;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.gui.RC;

public abstract class PresentationModuleBase implements HandlerRunnable.OnRemoveHandler {
    protected IPresentationActivityBridge mInf = null;
    protected RelativeLayout mPresentationBaseView = null;
    /**
     * The subclass sets this view in onCreate, and onDestroy removes it from
     * mPresentationBaseView.
     */
    protected View mModuleViewBase = null;
    protected LayoutInflater mInflater = null;
    protected IPresentationBridge mGetPresentation;
    protected Display mDisplay = null;

    public PresentationModuleBase(RelativeLayout presentationBaseView, IPresentationActivityBridge inf, IPresentationBridge getPresentation, LayoutInflater inflater, Display dis) {
        mPresentationBaseView = presentationBaseView;
        mInf = inf;
        mInflater = inflater;
        mGetPresentation = getPresentation;
        mDisplay = dis;
    }

    public void onCreate() {
        CamLog.d("CameraApp", "[Presentation] setCurrentPresentationMode. " + getPresentationMode());
        // The mode comes from the subclass override; a subclass can also override
        // saveLastPresnetationMode to skip the save.
        saveLastPresnetationMode();
    }

    /**
     * mInf is kept on purpose, since onRemoveRunnable and saveLastPresnetationMode still go
     * through it.
     */
    public void onDestroy() {
        if (mPresentationBaseView != null && mModuleViewBase != null) {
            mPresentationBaseView.removeView(mModuleViewBase);
            mModuleViewBase = null;
        }

        mPresentationBaseView = null;
        mInflater = null;
        mGetPresentation = null;
        mDisplay = null;

    }


    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        // Both the bridge and its SCInf may be null, and in that case the runnable is left alone.
        if (mInf != null && mInf.getSCInf() != null) {
            mInf.getSCInf().removePostRunnable(runnable);
        }
    }

    protected int getSizeByPercentage(Display di, boolean isW, float f) {
        return RC.get(mInf).getSizeByPercentage(di, isW, f);
    }

    /**
     * The base returns 0. Subclasses return their own code, which saveLastPresnetationMode stores.
     */
    public int getPresentationMode() {
        return 0;
    }

    public void changeShutterButton(int count) {
    }

    public void updateRecordingTimeForPresentation(String recodingTime, boolean show) {
        // do nothing
    }

    public void setLiveZoomStatus(int status) {
    }

    public void setMirrorModeShutterEnable(boolean enable) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void changeMirrorModeLayout() {
    }

    public void setPreviewCoverVisibility(Bitmap bitmap, boolean show, boolean effect) {
    }

    public void setFixedSize(int pos, int size) {

    }

    public void setScreenCoverVisibility(boolean show) {
    }

    public void setDualDisplayCaptureButtonVisibility(boolean view, boolean enable) {
        // do nothing
    }

    public void setDualDisplayPreviewVisibility(boolean view) {
        // do nothing
    }

    /**
     * By default a module counts as ready.
     */
    public boolean isDualDisplayPreviewReady() {
        return true;
    }

    public void setDegree(int degree, boolean animation) {
    }

    protected boolean shouldShowCommonUi() {
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * After onDestroy this returns null, because the base view is dropped.
     */
    public View findViewById(int id) {
        if (mPresentationBaseView == null)
            return null;
        return mPresentationBaseView.findViewById(id);
    }

    public void onRecordingPause() {
        // do nothing
    }

    public void onRecordingResume() {
        // do nothing
    }

    public void doDualDisplaySnapShotEffect() {
        // do nothing
    }

    public LiveZoomPreviewViewBase getPresentationLiveZoomView() {
        return null;
    }
    
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    /**
     * The mode is written to shared preferences through the activity context of the bridge.
     */
    protected void saveLastPresnetationMode() {
        SharedPreferenceUtil.setDualDisplayLastModule(mInf.getSCInf().getActCtx(), getPresentationMode());
    }
}
