/*
 * Starts the camera preview for swivel mode, feeding preview frames into the swivel GL context's
 * SurfaceTexture, and releases that texture's lock when the camera closes. startPreviewSwivel may
 * stop a running preview on the caller's thread, then packs the real work into a CameraRunnable
 * handed to sendCmd. That runnable reads the device parameters and wires the callbacks. It then
 * prepares or applies the parameters, attaches the texture and starts either a normal or a
 * recording preview. Finally it sets the device state to 3 and reports onStartPreviewDone.
 */
package com.lge.camera.app.swivel;

import android.graphics.SurfaceTexture;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.CameraRunnable;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

public class SwivelCamCtx extends CamCtx {
    public SwivelCamCtx(ShotCtxInf inf) {
        super(inf);
    }

    public void startPreviewSwivel(boolean initParam, boolean isRecordingPreview, ICameraCallback.CameraPreviewDataCallback previewCallback) {
        // Nothing is scheduled unless the activity has entered swivel mode.
        if (!this.mSCInf.getAct().mSwivelStarted) {
            CamLog.i("CameraApp", "##[SWIVEL]- need not to start preview cause by not started swivel mode, return.");
        } else {
            // A running preview is stopped first only when the device state is above 2 and ST
            // accepts both CAPTURE_PROG and SWAPCAM; otherwise nothing is stopped here.
            if (ST.get().getDevSt() <= 2 || !ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.SWAPCAM)) {
            } else {
                stopPreview();
            }
            this.mPrevStarter = new CameraRunnable("PrevStarter") {
                @Override
                public void run() {
                    // The device or activity can change between scheduling and running, so both
                    // are checked again here.
                    if (SwivelCamCtx.this.mCameraDevice == null) {
                        CamLog.d("CameraApp", "##[SWIVEL]- startPreview-mCameraDevice is null, return.");
                    } else if (SwivelCamCtx.this.mSCInf.getAct().isFinishing()) {
                        CamLog.i("CameraApp", "##[SWIVEL]- startPreview activity is finishing, return.");
                    } else {
                        boolean isPreparePreview = false;
                        CamLog.i("CameraApp", "##[SWIVEL]- startPreviewSwivel-s");
                        SwivelCamCtx.this.mCameraDevice.setErrorCallback(SwivelCamCtx.this.mHandler, SwivelCamCtx.this.mErrorCallback);
                        SSC.get(SwivelCamCtx.this).removeBurstState(1);
                        CameraParameters mDeviceParam = SwivelCamCtx.this.mCameraDevice.getParameters();
                        SwivelCamCtx.this.setHDRMetaDataCallback(null);
                        SwivelCamCtx.this.setFinalCutMetaDataCallback(false);
                        SwivelCamCtx.this.mCameraDevice.setOneShotPreviewDataCallback(SwivelCamCtx.this.mSCInf.getShotCtxHandler(), previewCallback);
                        // Parameters are reset from scratch only when initParam is set; otherwise
                        // the device's current ones are reused.
                        if (initParam) {
                            SwivelCamCtx.this.setInitialParameters(mDeviceParam);
                        }
                        SwivelCamCtx.this.setDisplayOrientation(false);
                        if (SwivelCamCtx.this.mSCInf.getGLCtx() != null) {
                            // When not recording and the swivel texture is not yet available
                            // (queried with false), the preview is prepared with
                            // app-preview-surface-type 0. preparePreview takes the parameters
                            // itself, so the later setParameters is skipped in that case.
                            if (!(isRecordingPreview || ((SwivelGLCtx) SwivelCamCtx.this.mSCInf.getGLCtx()).getSwivelPreviewSurfaceTexture(false) != null)) {
                                mDeviceParam.set("app-preview-surface-type", 0);
                                SwivelCamCtx.this.mCameraDevice.preparePreview(mDeviceParam);
                                isPreparePreview = true;
                            }
                            String previewSize = mDeviceParam.get("preview-size");
                            // The WxH preview-size value is parsed into width and height, so
                            // 1920x1080 sizes the texture buffers 1920 by 1080 before the camera
                            // is pointed at it.
                            int[] previewSizeW = Utils.sizeStringToArray(previewSize);
                            CamLog.d("CameraApp", "##[SWIVEL]- startPreview-previewSize : " + previewSize + ", isPreparePreview : " + isPreparePreview);
                            SurfaceTexture surface = ((SwivelGLCtx) SwivelCamCtx.this.mSCInf.getGLCtx()).getSwivelPreviewSurfaceTexture(true);
                            if (surface == null) {
                                CamLog.e("CameraApp", "##[SWIVEL]- startPreview-there is no SurfaceTexture, error return.");
                                return;
                            }
                            surface.setDefaultBufferSize(previewSizeW[0], previewSizeW[1]);
                            SwivelCamCtx.this.mCameraDevice.setPreviewTexture(surface);
                        }
                        if (!isPreparePreview) {
                            SwivelCamCtx.this.mCameraDevice.setParameters(mDeviceParam);
                        }
                        // A cancel raised while the parameters were being set ends the run before
                        // the preview starts and before the device state changes.
                        if (this.mCancelled) {
                            CamLog.i("CameraApp", "##[SWIVEL]- startPreview-cancelled, return.");
                            return;
                        }
                        // Recording preview draws into the record surface that matches the video
                        // size setting of the current shot mode and camera.
                        if (isRecordingPreview) {
                            SwivelCamCtx.this.mCameraDevice.startRecordingPreview(SwivelCamCtx.this.mSCInf.getRecordSurface(SwivelCamCtx.this.mSCInf.getSettingValue(SettingKeyWrapper.getVideoSizeKey(SwivelCamCtx.this.mSCInf.getCurShotMode(), SwivelCamCtx.this.mCameraId))));
                        } else {
                            SwivelCamCtx.this.mCameraDevice.startPreview();
                        }
                        ST.get().setDevSt(3);
                        SwivelCamCtx.this.mSCInf.onStartPreviewDone();
                        CamLog.i("CameraApp", "##[SWIVEL]- startPreview-e");
                    }
                }
            }.init();
            sendCmd(12, this.mPrevStarter);
        }
    }

    @Override
    public void closeCamera() {
        // The swivel texture lock is released before the base class closes the camera; other GL
        // contexts skip this step.
        if (this.mSCInf.getGLCtx() != null && this.mSCInf.getGLCtx() instanceof SwivelGLCtx) {
            ((SwivelGLCtx) this.mSCInf.getGLCtx()).unLockSwivelSurfaceTextureForcely();
        }
        super.closeCamera();
    }
}
