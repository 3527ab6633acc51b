/*
 * Drives the second (sub) camera for swivel dual recording through the shared CameraSecondHolder
 * instance. The expected order is openSecondCamera, then startPreviewForSecondCamera, then
 * stopSecondPreview and closeSecondCamera, and finally unbind. startPreviewForSecondCamera applies
 * the parameters built by setSecondCameraParameter, binds the GL second preview texture, creates
 * persistent recorder surface 1 and starts recording preview into it. The opened flag turns true
 * only when the first preview frame reaches the one-shot callback, which also notifies the
 * DualRecordingSecondCameraInf listener. closeSecondCamera clears that flag again.
 */
package com.lge.camera.app.swivel.dualRecording;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.swivel.SwivelGLCtx;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.device.CameraSecondHolder;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SysPropUtils;

public class SwivelDualRecordingSecondCamera {
    private final int SUB_CAMERA_ID = 1;
    private CtxInf mInf = null;
    DualRecordingSecondCameraInf mDualRecordingSecondCameraInf = null;
    /**
     * Bound to the looper of the thread that builds this object; holder callbacks are posted here,
     * and unbind quits this looper unless it is the main one.
     */
    private Handler mHolderHandler = new Handler();
    /**
     * Means "first preview frame received", not merely "open called"; set from the one-shot
     * callback and cleared in closeSecondCamera.
     */
    private boolean mIsSecondCameraOpened = false;

    public SwivelDualRecordingSecondCamera(CtxInf inf, DualRecordingSecondCameraInf dualCameraInf) {
        this.mInf = inf;
        this.mDualRecordingSecondCameraInf = dualCameraInf;
    }

    public void openSecondCamera() {
        // With no holder instance the call is silently skipped, so nothing is opened and the flag
        // stays false.
        if (CameraSecondHolder.subinstance() == null) {
            CamLog.d("CameraApp", "[dual] openSecondCamera return");
            return;
        }
        CamLog.i("CameraApp", "[dual] swivel mode second camera id : " + 1);
        Context ctx = this.mInf.getSCInf().getActCtx().getApplicationContext();
        // Passes the application context rather than the activity, so the holder does not keep the
        // activity itself.
        CameraSecondHolder.subinstance().open(this.mHolderHandler, 1, 1, null, false, ctx);
    }

    public void startPreviewForSecondCamera() {
        if (CameraSecondHolder.subinstance() == null) {
            return;
        }
        // Preview needs an opened camera; callers must run openSecondCamera first and let it
        // complete.
        if (!CameraSecondHolder.subinstance().isCameraOpened()) {
            CamLog.e("CameraApp", "[dual] second camera not opend.");
            return;
        }
        CameraParameters parameters = CameraSecondHolder.subinstance().getParameters();
        if (parameters == null) {
            CamLog.e("CameraApp", "[dual] second camera parameter is null");
            return;
        }
        // Parameters, including preview size and preview texture, are applied before the callback
        // and the recording preview are set up.
        setSecondCameraParameter(parameters);
        // Fires once, on the first frame only, so the listener is told exactly once per preview
        // start.
        CameraSecondHolder.subinstance().setOneShotPreviewDataCallback(this.mHolderHandler, new ICameraCallback.CameraPreviewDataCallback() {
            public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
                CamLog.i("CameraApp", "[dual] swivel mode setOneShotPreviewCallback");
                SwivelDualRecordingSecondCamera.this.mDualRecordingSecondCameraInf.onSecondCameraOneShotCallback();
                SwivelDualRecordingSecondCamera.this.setSecondCameraOpened(true);
            }
        });
        // Uses the current shot mode's video size and swaps width and height, matching the swapped
        // sizes set in setSecondCameraParameter.
        String videoSize = this.mInf.getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(this.mInf.getSCInf().getCurShotMode(), this.mInf.getSCInf().getCamCtx().getCameraId()));
        CamLog.d("CameraApp", "change w h 2/3");
        // Surface index 1 belongs to the second camera; the same index is fetched on the next
        // line.
        VideoRecorder.createPersistentSurface(DualRecordingUtils.changeWidthHeight(videoSize), 1, this.mInf.getSCInf().getMimeType(), false);
        CameraSecondHolder.subinstance().startRecordingPreview(VideoRecorder.getSurface(false, 1));
    }

    private void setSecondCameraParameter(CameraParameters cp) {
        if (cp == null) {
            CamLog.e("CameraApp", "[dual] second camera parameter is null");
            return;
        }
        String previewSizeStr;
        // Default range comes from a system property, falling back to "15000,30000"; its first
        // element is the minimum used for rates below 60.
        String defaultFps = SysPropUtils.getSystemProperty(11, "15000,30000");
        String[] fpsArray = defaultFps.split(",");
        ListPreference preference = this.mInf.getSCInf().getListPreference(SettingKeyWrapper.getVideoSizeKey("mode_swivel_dual_recording", this.mInf.getSCInf().getCamCtx().getCameraId()));
        if (preference == null) {
            CamLog.e("CameraApp", "[dual] video size preference is null");
            return;
        }
        String videoSize = preference.getValue();
        // Preference values look like "WxH@fps"; the part before "@" is the size.
        String videoSizeStr = videoSize.split("@")[0];
        if (preference != null) {
            // Preview size is chosen from the screen size held in the preference's extra info
            // together with the full video value.
            previewSizeStr = this.mInf.getSCInf().getCamCtx().getPreviewSize("", preference.getExtraInfo(2), videoSize);
            CamLog.d("CameraApp", "[dual] videoSize : " + videoSizeStr + ", previewSize : " + previewSizeStr + ", screenSize : " + preference.getExtraInfo(2));
        } else {
            previewSizeStr = "";
        }
        CamLog.d("CameraApp", "change w h 1/3");
        // Both video and preview sizes are swapped, e.g. "1920x1080" becomes "1080x1920".
        String videoSizeStr2 = DualRecordingUtils.changeWidthHeight(videoSizeStr);
        cp.set("preview-size", DualRecordingUtils.changeWidthHeight(previewSizeStr));
        // Must follow the preview-size set above, because setupPreviewBuffer reads the buffer size
        // back from cp.
        setupPreviewBuffer(cp, ((SwivelGLCtx) this.mInf.getSCInf().getGLCtx()).getSecondPreviewSurfaceTexture());
        String fps = null;
        String[] options = videoSize.split("@");
        // Example with default property: "1920x1080@30" gives "15000,30000"; "1920x1080@60" gives
        // "60000,60000", or "24000,60000" when variable 60 fps is on.
        if (options.length > 1) {
            String tempFps = options[1];
            if (tempFps != null) {
                // A non-numeric suffix after "@" throws NumberFormatException here.
                int tempFpsInt = Integer.valueOf(tempFps).intValue();
                if (tempFpsInt >= 60) {
                    // Variable high frame rate lowers only the minimum of the range
                    int minFpsInt = tempFpsInt;
                    if (PropMgr.get(this.mInf).isVideoVariableFPS60()) {
                        minFpsInt = Integer.valueOf(24).intValue();
                    }
                    tempFps = minFpsInt * 1000 + "," + (tempFpsInt * 1000);
                    fps = tempFps;
                } else {
                    fps = fpsArray[0] + "," + tempFpsInt + "000";
                }
            }
        }
        // Reached only when the value has no "@" part; the 8K size gets a fixed 26000,26000, all
        // others the default range.
        if (fps == null) {
            if ("7680x4320".equals(videoSize)) {
                fps = "26000,26000";
            } else {
                fps = defaultFps;
            }
        }
        CamLog.i("CameraApp", "[dual] fps : " + fps);
        cp.set("preview-fps-range", fps);
        cp.set("video-size", videoSizeStr2);
        // Live-snapshot picture size is derived from camera 1's supported JPEG sizes and the
        // swapped video size.
        cp.set("picture-size", CameraPictureSizeUtil.calculateLiveSnapShotSize(CameraDeviceUtils.getSupportedJpegSizes(1), videoSizeStr2));
        cp.set("app-outputs-type", "preview_record");
        if (CameraDeviceUtils.isAFSupported(1)) {
            cp.set("focus-mode", "continuous-video");
        }
        cp.set("focus-peaking", "off");
        cp.set("night-vision", "off");
        cp.set("sensor-mode", "normal");
        cp.set("app-binning-type", "none");
        cp.set("video-hdr", "off");
        // Stabilization keeps the user setting only for square sizes: "1080x1080" keeps it,
        // "1080x1920" turns it off.
        if (FunctionProperties.isSupportedSteadyCamera(false)) {
            String[] arr = videoSizeStr2.split("x");
            if (arr == null || arr.length != 2 || !arr[0].equals(arr[1])) {
                CamLog.i("CameraApp", "[dual] EIS OFF");
                cp.set("steady_video", "off");
            } else {
                cp.set("steady_video", this.mInf.getSCInf().getSettingValue("key_video_steady"));
            }
        }
        cp.set("finger-detection", "off");
        cp.set("manualfocus_step", "-1");
        int defaultBeautyLevel = ModelProperties.getBeautyDefaultLevel();
        String savedBeautyLevel = this.mInf.getSCInf().getSettingValue("key_beautyshot", false);
        // Null, empty or "not found" falls back to the model default; otherwise the saved step is
        // scaled by 10, so "3" becomes "30".
        String beautyLevel = "" + (savedBeautyLevel == null ? defaultBeautyLevel : "".equals(savedBeautyLevel) ? defaultBeautyLevel : "not found".equals(savedBeautyLevel) ? defaultBeautyLevel : Integer.parseInt(savedBeautyLevel) * 10);
        boolean availableBeauty = this.mInf.getSCInf().getCamCtx().checkAvailableBeauty(1);
        // The solution flag 16 is added only when beauty is available; otherwise level "0" and
        // beautyshot "off" are sent.
        if (availableBeauty) {
            cp.set("app-solution_user_setting", 16);
        }
        CamLog.d("CameraApp", "[dual] KEY_BEAUTY : " + (availableBeauty ? "on" : "off") + ", beautyLevel : " + beautyLevel);
        cp.set("beauty_level", availableBeauty ? beautyLevel : "0");
        cp.set("beautyshot", availableBeauty ? "on" : "off");
        cp.set("app-shot_mode", ParamUtils.convertShotMode("mode_swivel_dual_recording"));
        cp.set("app-outputs-type", "preview_record");
        cp.set("app-video-snapshot", "off");
        // Every key above takes effect only through this single call at the end.
        CameraSecondHolder.subinstance().setParameters(cp);
    }

    /**
     * Sizes the texture's default buffer to cp's preview size before attaching it to the holder.
     * Returns true in every path, including null inputs or a missing preview size, so the result
     * never signals failure.
     */
    public boolean setupPreviewBuffer(CameraParameters cParam, SurfaceTexture surfaceTexture) {
        CamLog.i("CameraApp", "");
        if (!(cParam == null || surfaceTexture == null)) {
            Size previewSize = cParam.getPreviewSize();
            if (previewSize != null) {
                CamLog.i("CameraApp", "buffer size width : " + previewSize.getWidth() + " / height : " + previewSize.getHeight());
                surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                CameraSecondHolder.subinstance().setPreviewTexture(surfaceTexture);
            } else {
                CamLog.w("CameraApp", "[dual] previewSize is null");
                return true;
            }
        }
        return true;
    }

    public void stopSecondPreview() {
        CamLog.w("CameraApp", "[dual] second camera stopPreview");
        if (CameraSecondHolder.subinstance() != null) {
            CameraSecondHolder.subinstance().stopPreview();
        }
    }

    public void closeSecondCamera() {
        CamLog.w("CameraApp", "[dual] second camera closeSecondCamera");
        if (CameraSecondHolder.subinstance() != null) {
            // The error callback is cleared before release, so the released camera no longer
            // reports to the old listener.
            CameraSecondHolder.subinstance().setErrorCallback(null, null);
            CameraSecondHolder.subinstance().release();
            // The flag is reset only when a holder instance exists.
            setSecondCameraOpened(false);
        }
    }

    public void setSecondCameraOpened(boolean secondOpened) {
        CamLog.i("CameraApp", "[dual] set : " + secondOpened);
        this.mIsSecondCameraOpened = secondOpened;
    }

    public boolean isSecondCameraOpend() {
        return this.mIsSecondCameraOpened;
    }

    public void unbind() {
        if (this.mHolderHandler != null) {
            // The main looper is never quit; any other looper is, ending its thread's message
            // loop.
            if (this.mHolderHandler.getLooper() != Looper.getMainLooper()) {
                this.mHolderHandler.getLooper().quit();
            }
            this.mHolderHandler = null;
        }
    }
}
