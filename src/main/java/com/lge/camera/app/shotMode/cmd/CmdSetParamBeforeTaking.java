/*
 * Prepares the camera parameters just before a picture is taken. Callers store the parameters and
 * burst flags through set. Then run or returnableExecute passes them to
 * setParameterBeforeTakePicture. That method refreshes orientation, GPS and EXIF time, and
 * releases focus and 3A for bursts. It then applies flip, flash, filter, signature, low-light HDR,
 * auto-framing and light-frame values, and hands the result to the device. Any exception is logged
 * and swallowed, so a failure part way leaves the remaining keys unset and no error reaches the
 * caller.
 */
package com.lge.camera.app.shotMode.cmd;

import android.graphics.ImageFormat;
import android.location.Location;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.engine.livePhoto.LivePhotoMgr;
import com.lge.camera.app.shotMode.ai.AFMgr;
import com.lge.camera.app.shotMode.ai.AIMgr;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class CmdSetParamBeforeTaking extends CommandWrapper {

    /**
     * Inputs stored by set and read by run; while mParameters stays null, run does nothing.
     */
    private CameraParameters mParameters = null;
    private boolean mUseBurst = false;
    private boolean mForceUpdate = false;
    /**
     * Rotation written at the end of each run that gets through the try block without an
     * exception; the next run compares its own rotation against it when choosing updateParam.
     */
    protected int mLongshotJpegDegree = 0;

    public CmdSetParamBeforeTaking(CtxInf inf) {
        super(inf);
    }

    /**
     * Returns this so a caller can chain set(...).run(); forceUpdate is only ever read together
     * with the burst flag, as single shots always refresh location and time.
     */
    public CmdSetParamBeforeTaking set(CameraParameters parameters, boolean isBurstCapture,
            boolean forceUpdate) {
        mParameters = parameters;
        mUseBurst = isBurstCapture;
        mForceUpdate = forceUpdate;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        setParameterBeforeTakePicture(mParameters, mUseBurst, mForceUpdate);
    }

    /**
     * Does nothing when parameters is null.
     */
    protected void setParameterBeforeTakePicture(CameraParameters parameters, boolean useBurst,
            boolean forceUpdate) {
        CamLog.d("CameraApp", "####ShotMode-setParameterBeforeTakePicture - start");
        if (parameters == null) {
            return;
        }

        try {
            // Orientation is set first because the returned degree feeds both the flip parameters
            // and mLongshotJpegDegree.
            int rotateDegree = mInf.getSCInf().getCamCtx().setPictureOrientation(parameters);

            // Location and EXIF time are refreshed for single shots, or for burst when forceUpdate
            // is true.
            if (!useBurst || forceUpdate) {
                CamLog.d("CameraApp", "setLocation = " + mInf.getSCInf().getRecordLocation());
                // null is passed to the device when location recording is off.
                Location location = mInf.getSCInf().getRecordLocation() ? mInf.getSCInf().getCurrentLocation() : null;
                mInf.getSCInf().getCamCtx().getCameraDevice().setGPSlocation(location);
                parameters.set("exif-datetime", Utils.getCurrentDateTime(System.currentTimeMillis()));
            }

            if (useBurst) {
                // For bursts, focus is reset only when there is no AE lock, no focus lock and no
                // manual focus, so a user's lock is kept; otherwise the 3A locks stay as they are.
                if (!mInf.getSCInf().getFocusMgr().isAELock() && !mInf.getSCInf().getFocusMgr().isFocusLock()
                        && !mInf.getSCInf().getFocusMgr().isManualFocusMode()) {
                    if (PropMgr.SUPPORT.AF.mSpt) {
                        mInf.getSCInf().getFocusMgr().hideAndCancelAllFocus(false, true, false, true);
                        parameters.setFocusMode("auto");
                    }
                    CameraDeviceUtils.setEnable3ALocks(mInf.getSCInf().getCamCtx().getCameraId(), parameters, false, false);
                }
                // From here on forceUpdate is true for every burst.
                forceUpdate = true;
            }

            // All later keys go into param, the object returned with flip values applied, rather
            // than the original parameters.
            CameraParameters param = ImgMgr.get(mInf.getSCInf()).setPictureFlipParam(
                    mInf.getSCInf().getCamCtx().getDeviceCameraId(),
                    mInf.getSCInf().getCamCtx().getCameraId(), parameters, rotateDegree);

            // Flash follows the saved setting only for single shots outside the recording state.
            if (!useBurst && !ST.get().isRecState()) {
                mInf.getSCInf().getCamCtx().setParamUpdater(param, "flash-mode", mInf.getSCInf().getSettingValue("flash-mode"));
            }

            // Both smart-cam modes take their filter from a separate setting key; every other mode
            // uses the film emulator key.
            boolean isSmartCam = "mode_smart_cam".equals(mInf.getSCInf().getCurShotMode()) || "mode_smart_cam_front".equals(mInf.getSCInf().getCurShotMode());
            String filterName = mInf.getSCInf().getSettingValue(isSmartCam ? "key_smart_cam_filter" : "key_film_emulator");
            mInf.getSCInf().getCamCtx().setFilmParameters(param, filterName);

            String signatureValue = "off";
            // Signature is on only when the HAL supports it and the app's enable condition holds;
            // otherwise "off" is sent.
            if (PropMgr.SUPPORT.HAL_SIGNATURE.mSpt && mInf.getSCInf().isSignatureEnableCondition()) {
                signatureValue = "on";
            }
            CamLog.d("CameraApp", " mInf.getSCInf().isMounted() " + mInf.getSCInf().isMounted());
            param.set("app-mounted", mInf.getSCInf().isMounted() ? "on" : "off");

            AFMgr afMgr = mInf.getSCInf().getAFMgr();
            AIMgr aiMgr = mInf.getSCInf().getAIMgr();

            // A missing AI manager counts as not low light.
            boolean hdrLLLMode = (aiMgr != null) ? aiMgr.getLowLightLux() : false;
            CamLog.d("CameraApp", "setParameterBeforeTakePicture = " + hdrLLLMode);
            // Low light switches the HDR mode, writes flash-mode off directly into param after the
            // flash update above, and forces JPEG output.
            if (hdrLLLMode) {
                param.set("hdr-mode", "2");
                param.set("flash-mode", "off");
                param.set("picture-format", String.valueOf(ImageFormat.JPEG));
            }

            // "on" only while auto-framing is capturing; a missing manager gives "off".
            param.set("app-autoframing", (afMgr != null && afMgr.checkAutoFramingCapturing()) ? "on" : "off");
            CamLog.d("CameraApp", "set signature param value, value = " + signatureValue + ", set postprocessing param value = " + isSupportedPostProcessing());
            param.set("signature_key", signatureValue);
            param.set("app-support-post-processing", isSupportedPostProcessing());
            param.set("app-preview_cb-during-capture", isSupportedPreviewCBDuringCapture());

            String lightFrameMode = mInf.getSCInf().getSettingValue("lightframe-mode");
            // "reflector" maps to reflector and "on" to lightframe; any other value, including
            // null, removes the key so no earlier light-frame value stays in param.
            if ("reflector".equals(lightFrameMode)) {
                param.set("app-lightframe", "reflector");
            } else if ("on".equals(lightFrameMode)) {
                param.set("app-lightframe", "lightframe");
            } else {
                param.remove("app-lightframe");
            }

            boolean updateParam;
            // As written, updateParam is false only for a burst without forced update whose
            // rotation matches the previous run.
            if (useBurst && !forceUpdate && mLongshotJpegDegree == rotateDegree) {
                updateParam = false;
            } else {
                updateParam = true;
            }

            // When the recording state is valid, parameters go through setParameterByLGSF, using
            // the burst mode name for bursts and the device's current parameters when updateParam
            // is false. Outside that state they are applied through the param updater only when
            // updateParam is true.
            if (ST.get().isValid(StateDirector.VAL.REC)) {
                if (!updateParam) {
                    param = mInf.getSCInf().getCamCtx().getParameters();
                }
                // A null param skips the LGSF call.
                if (param != null) {
                    String mode = useBurst ? "mode_burst" : mInf.getSCInf().getCurShotMode();
                    mInf.getSCInf().getCamCtx().setParameterByLGSF(param, mode, mInf.getSCInf().getSaveInfo(), false);
                }
            } else if (updateParam) {
                mInf.getSCInf().getCamCtx().setParameters(mInf.getSCInf().getParamUpdater(), param);
            }
            mLongshotJpegDegree = rotateDegree;
        } catch (Exception e) {
            CamLog.e("CameraApp", "setParameterBeforeTakePicture is failed : ", e);
        }
    }

    /**
     * Returns the string "true" or "false" for the post-processing key. It is "false" when the
     * framework shot solution is off, when live photo is enabled without live-photo
     * post-processing support, while auto-framing captures, or for an attach intent. For example,
     * solution on, no live photo, no auto-framing and a normal launch give "true".
     */
    private String isSupportedPostProcessing() {
        String value = "false";
        if (!FunctionProperties.isEnableFrameworkShotSolution()) {
            return value;
        }
        if (!FunctionProperties.isLivePhotoPostProcessingSupported()) {
            LivePhotoMgr livePhotoMgr = (LivePhotoMgr) mInf.getSCInf().getEngine("LIVE_PHOTO");
            if (livePhotoMgr != null && livePhotoMgr.isLivePhotoEnabled()) {
                return value;
            }
        }
        AFMgr afMgr = mInf.getSCInf().getAFMgr();
        if (afMgr != null && afMgr.checkAutoFramingCapturing()) {
            return value;
        }
        if (mInf.getSCInf().getAct().isAttachIntent()) {
            return value;
        }
        value = "true";
        return value;
    }

    /**
     * "true" only when the live photo engine exists and is enabled; otherwise "false".
     */
    private String isSupportedPreviewCBDuringCapture() {
        String value = "false";
        LivePhotoMgr livePhotoMgr = (LivePhotoMgr) mInf.getSCInf().getEngine("LIVE_PHOTO");
        if (livePhotoMgr != null && livePhotoMgr.isLivePhotoEnabled()) {
            return "true";
        }
        return value;
    }
}
