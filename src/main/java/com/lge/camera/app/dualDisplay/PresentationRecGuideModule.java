/*
 * Shows the recording time and a record or pause icon on the presentation display, for mode 8.
 * onCreate inflates the layout, adds it on top of the base view and binds its views, rotated to
 * the current orientation. Update calls are ignored while the views are null, that is, before
 * initLayout or after onDestroy. Unlike the base class, it does not save itself as the last
 * module.
 */
package com.lge.camera.app.dualDisplay;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.util.CamLog;

public class PresentationRecGuideModule extends PresentationModuleBase {
    private RelativeLayout mRecordingLayoutBase = null;
    private RotateLayout mRecordingLayout = null;
    private TextView mRecordingTime = null;
    private TextView mRecordingTitle = null;
    private ImageView mRecordingIcon = null;

    public PresentationRecGuideModule(RelativeLayout presentationBaseView, IPresentationActivityBridge inf, IPresentationBridge getPresentation, LayoutInflater inflater, Display dis) {
        super(presentationBaseView, inf, getPresentation, inflater, dis);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CamLog.d("CameraApp", "PresentationRecGuideModule onCreate");
        mModuleViewBase = mInflater.inflate(R.layout.dual_presentation_rec_guide, null);

        if (mPresentationBaseView != null && mModuleViewBase != null) {
            // The layout is added last, so it sits above the views already there.
            mPresentationBaseView.addView(mModuleViewBase);
            initLayout();
        } else {
            CamLog.d("CameraApp", "fail inflate view");
        }
    }

    @Override
    public void onDestroy() {
        CamLog.d("CameraApp", "PresentationRecGuideModule onDestroy");
        // The base removes the module view before the fields are cleared.
        super.onDestroy();
        mRecordingTime = null;
        mRecordingTitle = null;
        mRecordingIcon = null;

        mRecordingLayout = null;
        mRecordingLayoutBase = null;
    }

    @Override
    public int getPresentationMode() {
        return 8;
    }

    @Override
    protected void saveLastPresnetationMode() {
        // do nothing
    }

    @Override
    public void updateRecordingTimeForPresentation(String recodingTime, boolean show) {
        if (mRecordingTime == null || mRecordingIcon == null)
            return;
        mRecordingTime.setText(recodingTime);
        mRecordingIcon.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onRecordingPause() {
        if (mRecordingIcon == null)
            return;
        mRecordingIcon.setImageResource(R.drawable.ic_camera_dd_pause);
        mRecordingIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordingResume() {
        if (mRecordingIcon == null)
            return;
        mRecordingIcon.setImageResource(R.drawable.ic_camera_dd_rec);
    }

    @Override
    public void setDegree(int degree, boolean animation) {
        super.setDegree(degree, animation);
        if (mRecordingLayout == null)
            return;
        mRecordingLayout.rotateLayout(degree);
    }

    private void initLayout() {
        mRecordingLayoutBase = (RelativeLayout) mModuleViewBase
                .findViewById(R.id.dual_presentationl_rec_base_layout);
        mRecordingLayout = (RotateLayout) mModuleViewBase
                .findViewById(R.id.dual_presentation_rec_time_layout);
        mRecordingTitle = (TextView) mModuleViewBase
                .findViewById(R.id.dual_presentation_rec_title);
        mRecordingTime = (TextView) mModuleViewBase
                .findViewById(R.id.dual_presentation_rec_time);
        mRecordingIcon = (ImageView) mModuleViewBase
                .findViewById(R.id.dual_presentation_rec_icon);
        // The initial rotation comes from the current orientation of the bridge's SCInf.
        mRecordingLayout.rotateLayout(mGetPresentation.getSCInf().getOrientationDegree());
    }
}
