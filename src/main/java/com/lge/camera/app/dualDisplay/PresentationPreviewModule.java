/*
 * Presentation module for mode 2, which shows the live-zoom previews. It builds a
 * PresentationLiveZoomPreview in the constructor, inflates its layout in onCreate, and forwards
 * status, rotation and destroy calls to it.
 */
package com.lge.camera.app.dualDisplay;

import android.view.Display;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.device.liveZoom.LiveZoomPreviewViewBase;

public class PresentationPreviewModule extends PresentationModuleBase {
    private PresentationLiveZoomPreview mLiveZoomView = null;

    public PresentationPreviewModule(RelativeLayout presentationBaseView, IPresentationActivityBridge inf, IPresentationBridge getPresentation, LayoutInflater inflater, Display dis) {
        super(presentationBaseView, inf, getPresentation, inflater, dis);
        // The view exists before onCreate, so status calls made earlier are not lost.
        mLiveZoomView = new PresentationLiveZoomPreview(presentationBaseView, getPresentation, dis);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mModuleViewBase = mInflater.inflate(R.layout.dual_presentation_preview, null);

        if (mPresentationBaseView != null && mModuleViewBase != null) {
            // Index 0 puts the preview layout behind the other children. The status is set before
            // init so that init shows the text or the angle buttons for it.
            mPresentationBaseView.addView(mModuleViewBase, 0);
            setLiveZoomStatus(mInf.getPresentationLiveZoomStatus());
            mLiveZoomView.init();
        } else {
            // Without a base view or an inflated layout, init is never called.
            mModuleViewBase = null;
        }
    }

    @Override
    public void onDestroy() {
        // The live-zoom view is torn down while the base view and bridges are still set.
        mLiveZoomView.onDestroy(mInf.isActivityOnDualDisplay());
        super.onDestroy();
    }

    @Override
    public int getPresentationMode() {
        return 2;
    }

    @Override
    public void setLiveZoomStatus(int status) {
        mLiveZoomView.setLiveZoomStatus(status);
    }

    @Override
    public LiveZoomPreviewViewBase getPresentationLiveZoomView() {
        return mLiveZoomView;
    }

    @Override
    public void setDegree(int degree, boolean animation) {
        mLiveZoomView.setCoverDegree(degree, animation);
    }
}
