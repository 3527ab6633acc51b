package com.lge.camera.device.manual;

import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;

/**
 * The luminance histogram of manual photo mode: a view in the mode's layout that is shown while
 * enabled and turned with the device.
 */
public class HistogramMgr {
    public interface HistogramInf extends CtxInf {
    }

    private final HistogramInf mInf;
    private ViewGroup mParentView = null;
    private View mHistogramView = null;
    private boolean mEnabled = false;
    private int mDegree = 0;

    public HistogramMgr(HistogramInf inf) {
        mInf = inf;
    }

    public void onCreateUI(ViewGroup parent, boolean isConfigurationChanging) {
        mParentView = parent;
        if (parent == null || mHistogramView != null) {
            return;
        }
        mHistogramView = new View(parent.getContext());
        mHistogramView.setVisibility(mEnabled ? View.VISIBLE : View.GONE);
        mHistogramView.setRotation(-mDegree);
        parent.addView(mHistogramView);
    }

    public void onDestroyUi() {
        if (mParentView != null && mHistogramView != null) {
            mParentView.removeView(mHistogramView);
        }
        mHistogramView = null;
        mParentView = null;
    }

    public void setDegree(int degree, boolean animation) {
        mDegree = degree;
        if (mHistogramView != null) {
            mHistogramView.setRotation(-degree);
        }
    }

    public void enable(boolean enable, boolean animation) {
        mEnabled = enable;
        CamLog.d("CameraApp", "[Histogram] enable : " + enable);
        if (mHistogramView != null) {
            mHistogramView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void unload() {
        enable(false, false);
    }

    public void unbind() {
        onDestroyUi();
    }
}
