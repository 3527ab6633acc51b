/*
 * Opens, configures and previews a second (front) camera for story shot through the shared
 * second-camera holder. setupTextureView creates a one-count latch, and surfaceTextureAvailable
 * releases it. startSecondCamera opens the camera and sets zoom for id 4. If the interface has no
 * front texture yet, it waits up to four seconds on that latch. It then binds the texture, applies
 * preview size and output type, registers a one-shot frame callback and starts preview.
 * stopPreview clears the latch so the next setupTextureView builds a new one, and
 * closeSecondCamera drops the error callback and releases the holder.
 */
package com.lge.camera.app.shotMode.storyshot;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Size;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.CameraSecondHolder;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StoryShotSecondCamera{
    private CtxInf mInf = null;

    private Handler mHolderHandler = new Handler();
    private StoryShotSecondCameraInterface mStoryShotSecondCameraInterface;
    /**
     * Subtracted from the configured crop-angle zoom level when the second camera id is 4.
     */
    private int mCropZoomOffset = 15;
    /**
     * Created by setupTextureView, counted down by surfaceTextureAvailable and awaited in
     * startSecondCamera; null means no wait is pending.
     */
    private CountDownLatch mLatch = null;

    public StoryShotSecondCamera(CtxInf inf, StoryShotSecondCameraInterface storyShotSecondCameraInterface) {
        mInf = inf;
        mStoryShotSecondCameraInterface = storyShotSecondCameraInterface;
    }

    public void setupTextureView() {
        // An existing latch is kept, so repeated calls before it is cleared share one latch, and a
        // single surfaceTextureAvailable call releases the waiter.
        if (mLatch == null) {
            mLatch = new CountDownLatch(1);
        }
    }

    public void surfaceTextureAvailable() {
        CamLog.i("CameraApp", "");
        // If the texture arrives before setupTextureView has run, there is no latch to release and
        // the event is only logged.
        if(mLatch != null ) {
            mLatch.countDown();
        } else {
            CamLog.d("CameraApp", " onSurfaceTextureAvailable mLatch is null");
        }
    }

    public void startSecondCamera(){
        if (CameraSecondHolder.subinstance() == null) return;

        int mSecondCameraId = getSecondCameraId();
        CamLog.i("CameraApp", "storyshot front camera id : " + mSecondCameraId);
        Context ctxApp = mInf.getSCInf().getActCtx().getApplicationContext();
        // The same id is passed for both id arguments.
        CameraSecondHolder.subinstance().open(mHolderHandler, mSecondCameraId, mSecondCameraId, null, false, ctxApp);

        CameraParameters frontCameraParameters = CameraSecondHolder.subinstance().getParameters();
        if(frontCameraParameters == null){
            CamLog.e("CameraApp", "second camera parameter is null");
            return;
        }
        // Zoom is set only for id 4, and it reaches the device only if setSecondCameraParameter
        // gets as far as its setParameters call.
        if(4 == mSecondCameraId) {
            int secondCameraZoomLevel = ConfigurationUtil.sCROP_ANGLE_ZOOM_LEVEL - mCropZoomOffset;
            // The difference is 0 only when the configured level equals the offset, and then it is
            // replaced by 80 - 15 = 65.
            if(secondCameraZoomLevel == 0){
                CamLog.d("CameraApp", "check crop_zoom_level");
                secondCameraZoomLevel = 80 - mCropZoomOffset;
            }
            frontCameraParameters.setZoom(secondCameraZoomLevel);
        }
        // Wait for the front surface texture to become available
        if(mLatch != null && mStoryShotSecondCameraInterface.getFrontSurfaceTexture() == null) {
            // The wait happens only when a latch exists and the texture is still missing.
            try {
                CamLog.i("CameraApp", "latch await start");
                // await returns after four seconds even if the texture never arrives. The latch is
                // cleared after a normal return, but stays set if await throws. A still-null
                // texture makes setSecondCameraParameter skip all its settings.
                mLatch.await(4000, TimeUnit.MILLISECONDS);
                mLatch = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The texture is bound before parameters are applied, so setupPreviewBuffer sizes this
        // same texture.
        CameraSecondHolder.subinstance().setPreviewTexture(mStoryShotSecondCameraInterface.getFrontSurfaceTexture());
        setSecondCameraParameter(frontCameraParameters);
        // Only the first preview frame triggers updateStoryShotTexture; the frame bytes are
        // ignored.
        CameraSecondHolder.subinstance().setOneShotPreviewDataCallback(mHolderHandler, new ICameraCallback.CameraPreviewDataCallback() {
            @Override
            public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
                CamLog.i("CameraApp", "storyshot setOneShotPreviewCallback");
                mStoryShotSecondCameraInterface.updateStoryShotTexture();
            }
        });
        CameraSecondHolder.subinstance().startPreview();
    }

    /**
     * Takes the preview size from extra info at index 1 of the story-shot picture-size preference
     * for the main camera id, pushes it with the output type, then sizes the texture buffer. A
     * missing texture or preference returns before setParameters, so the earlier zoom is not
     * applied either.
     */
    private void setSecondCameraParameter(CameraParameters frontCameraParameters) {
        if(frontCameraParameters == null || mStoryShotSecondCameraInterface.getFrontSurfaceTexture() == null) {
            CamLog.e("CameraApp", "second camera parameter is null");
            return;
        }

        final String previewSizeKey = SettingKeyWrapper.getPictureSizeKey("mode_storyshot", mInf.getSCInf().getCamCtx().getCameraId());
        ListPreference preference = mInf.getSCInf().getListPreference(previewSizeKey);
        if(preference == null) {
            CamLog.e("CameraApp", "preference is null");
            return;
        }
        String dummySize = preference.getExtraInfo(1);
        CamLog.d("CameraApp", "previewSize : " + dummySize);
        frontCameraParameters.set("preview-size", dummySize);
        frontCameraParameters.set("app-outputs-type", "preview_jpeg");
        CameraSecondHolder.subinstance().setParameters(frontCameraParameters);
        setupPreviewBuffer(frontCameraParameters, mStoryShotSecondCameraInterface.getFrontSurfaceTexture());
    }

    /**
     * Always returns true; it reads the size back from the parameters, so it follows the
     * preview-size string just set. It does nothing when the parameters or their preview size are
     * null.
     */
    public boolean setupPreviewBuffer(CameraParameters parameters, SurfaceTexture surface){
        CamLog.i("CameraApp", "");
        if(parameters == null){
            return true;
        }
        Size previewSize = parameters.getPreviewSize();
        if(previewSize == null){
            CamLog.w("CameraApp", "previewSize is null");
            return true;
        }

        surface.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        return true;
    }

    /**
     * Yields 4 only when the main camera is REAR_CAMERA3, the change flag equals 1 and more than
     * one valid front camera exists; otherwise 1.
     */
    private int getSecondCameraId(){
        return ((mInf.getSCInf().getCamCtx().getCameraId() == CameraConstants.REAR_CAMERA3
                && FunctionProperties.getStoryShotFrontCameraIdChangeFlag() == 1)
                && (CameraIdProperties.getValidFrontCameraCount() > 1))
                ? 4 : 1;
    }

    public void stopPreview() {
        CameraSecondHolder.subinstance().stopPreview();
        mLatch = null;
    }

    public void closeSecondCamera(){
        if (CameraSecondHolder.subinstance() != null) {
            // The error callback is cleared before release.
            CameraSecondHolder.subinstance().setErrorCallback(null,null);
            CameraSecondHolder.subinstance().release();
        }
    }
}
