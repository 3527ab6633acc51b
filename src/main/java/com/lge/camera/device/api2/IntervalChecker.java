/*
 * Decides which camera2 repeating requests deliver frames to the preview-callback surface when
 * preview runs at 35 fps or more. getFrameSkipFunc picks a skip count from the fps, and
 * buildCaptureRequest turns it into a burst list: mSkipCnt requests tagged WITH_PREVIEW_CB, then
 * one request tagged NO_PREVIEW_CB without the callback surface. isValid(CaptureRequest) reads
 * that tag back to accept or reject a frame. buildCaptureRequest returns null until
 * addTargetPreviewCB(true) has been called.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.List;

public class IntervalChecker {
    private int mFrameCnt = 0;
    private int mSkipCnt = 0;
    private boolean mAddTargetPreviewCb = false;

    private static final int WITH_PREVIEW_CB = 0;
    private static final int NO_PREVIEW_CB = -1;

    private IntervalChecker(int interval) {
        this.mSkipCnt = interval;
        CamLog.i("CameraApp", " fps changed new skip cnt " +  interval);
    }

    private boolean isValid() {
        // Counter fallback: with mSkipCnt 2, successive calls return true, true, false, then
        // repeat.
        if (mFrameCnt >= mSkipCnt) {
            mFrameCnt = 0;
            return false;
        } else {
            mFrameCnt++;
            return true;
        }
    }

    public boolean isValid(CaptureRequest request) {
        if (request.getTag() == null) {
            // untagged requests follow the frame-skip interval
            return isValid();
        }
        // A non-null tag is cast to int, so any tag here must be an Integer.
        return ((int) request.getTag()) == WITH_PREVIEW_CB;
    }

    public void addTargetPreviewCB(boolean addTargetPreviewCb) {
        this.mAddTargetPreviewCb = addTargetPreviewCb;
    }

    public static IntervalChecker getFrameSkipFunc(int preview_fps){
        int interval = 0;
        // Worked values: 60 fps gives 1, 50 gives 2, 40 gives 3, and 30 gives null.
        if(preview_fps < 35){
            return null;
        }else if(preview_fps > 54){
            interval = 1;
        } else if(preview_fps > 44){
            interval = 2;
        } else {
            interval = 3;
        }

        return new IntervalChecker(interval);
    }

    public static List<CaptureRequest> buildCaptureRequest(IntervalChecker checker,
            CaptureRequest.Builder builder, Surface surface_out){
        if(checker == null || builder == null ||
                surface_out == null){
            return null;
        }

        if (!checker.mAddTargetPreviewCb) {
            return null;
        }

        int size = checker.mSkipCnt;
        // The capacity covers the mSkipCnt tagged requests plus the single request without the
        // surface.
        List<CaptureRequest> cbRequest = new ArrayList<CaptureRequest>(checker.mSkipCnt + 1);

        // add preview CB's capture request
        builder.setTag(WITH_PREVIEW_CB);
        for(int count=0; count < size; count++){
            cbRequest.add( builder.build() );
            CamLog.i("CameraApp", " Add Preview CB");
        }

        // add not preview CB's capture request
        builder.removeTarget(surface_out);
        builder.setTag(NO_PREVIEW_CB);
        cbRequest.add(builder.build());

        // restore builder
        builder.addTarget(surface_out);
        builder.setTag(null);

        return cbRequest;
    }
}
