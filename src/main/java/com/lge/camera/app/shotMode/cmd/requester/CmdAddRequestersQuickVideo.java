/*
 * Builds every quick-video recording parameter in one pass, without the shared requester base
 * class. It covers flash, focus, fps, the film filter, sizes from the recorder, stabilization,
 * normal-video shot mode, zoom, beauty, live snapshot, flip, signature, solution flags and EIS
 * type. set() must supply the parameters and recorder before run(). run() reads the picture size
 * from the parameters and stores the chosen video size in the recorder. Later steps read back keys
 * written earlier in the same run.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.QuickVideoRecorder;
import com.lge.camera.app.shotMode.cmd.CommandWrapper;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SysPropUtils;

/**
 * 애플리케이션 에서 카메라 하드 웨어로 전달할 파라미터값 중 개선된 기능들의 기본값 설정 클라스. <br>
 */

public class CmdAddRequestersQuickVideo extends CommandWrapper {

	/**
	 * Parameters whose picture-size entry is handed to the recorder to choose the video size.
	 */
	public CameraParameters mParams = null;
	private QuickVideoRecorder mQuickVideoRecorder = null;

	public CmdAddRequestersQuickVideo(CtxInf ctx) {
		super(ctx);
	}

	/**
	 * Must be called before run(), which uses both arguments without a null check.
	 */
	public CmdAddRequestersQuickVideo set(CameraParameters params,
			QuickVideoRecorder recoder) {
		mParams = params;
		mQuickVideoRecorder = recoder;
		return this;
	}

	@Override
	public Object returnableExecute() {
		run();
		return null;
	}
	
	@Override
	public void run() {
		ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
		if (paramUpdater == null) {
            return;
        }
		
		CamLog.i("CameraApp", "CmdAddRequestersQuickVideo - s");

		// 플래쉬는 off로 고정한다.
		paramUpdater.addRequester("flash-mode", "off");

		// Continuous-video focus is requested only for cameras with autofocus. Other cameras get
		// no focus-mode requester.
		boolean isSupportedAutoFocus = CameraDeviceUtils.isAFSupported(mInf.getSCInf().getCamCtx().getCameraId());
		
		if (isSupportedAutoFocus){
            paramUpdater.addRequester("focus-mode", "continuous-video");
        }

        // The range is read from a system property, with "15000,30000" passed as the default.
        paramUpdater.addRequester("preview-fps-range", SysPropUtils
                .getSystemProperty(11, "15000,30000"));

		String typeValue;
		String strength;
		String enable;
		String film = mInf.getSCInf().getSettingValue("key_film_emulator");
		// Any film other than 0_film.dat enables the filter. Its path is rewritten from the
		// download directory to the vendor directory, and its strength comes from the filter
		// manager. The default film is sent disabled at strength 100.
		if (!"0_film.dat".equals(film)) {
			String filterPath = film.replace(FilterUtil.getFilterDownloadPath(),"data/vendor/LGCamera/");
			typeValue = filterPath;

			int progress = mInf.getSCInf().getFilterMgr().getFilterStrength();
			strength = String.valueOf(progress);
			enable = "true";
		} else {
			typeValue = film;
			strength = "100";
			enable = "false";
		}
		paramUpdater.addRequester("film_enable", enable);
		paramUpdater.addRequester("film_type", typeValue);
		paramUpdater.addRequester("film_strength", strength);

		paramUpdater.addRequester("effect", "none");

		// The video size follows the picture size in mParams. The same value is stored in the
		// recorder, used for both video and preview size, and used to derive the live snapshot
		// picture size.
		String videoSize = mQuickVideoRecorder.getVideoSize(mParams
				.get("picture-size"));
		mQuickVideoRecorder.setCurrentVideoSize(videoSize);
		paramUpdater.addRequester("video-size", videoSize);
		CamLog.d("CameraApp", "videoSize : " + videoSize);
		paramUpdater.addRequester("preview-size", videoSize);

		paramUpdater.addRequester("picture-size", mInf.getSCInf().getCamCtx().getLiveSnapShotSize(videoSize));
		// Separate optic snapshot sizes are sent only when an optic camera is open and its sensor
		// size differs.
		if (mInf.getSCInf().isOpticCameraOpened() && !mInf.getSCInf().getCamCtx().isOpticSameSensorSize()){
            paramUpdater.addRequester("app-optic-picture-sizes",
                    OpticCameraMgr.get(mInf).getOpticLiveSnapShotSizes(videoSize));
            CamLog.i("CameraApp", "KEY_APP_OPTIC_PICTURE_SIZES set to "+paramUpdater.getParamValue("app-optic-picture-sizes"));
		}

		if (FunctionProperties.isSupportedSteadyCamera(mInf.getSCInf().isRearCamera())) {
            ListPreference pref = mInf.getSCInf().getListPreference(
                    "key_video_steady");
            if (pref != null) {
                String value = pref.loadSavedValue();
                paramUpdater.addRequester("steady_video", value);
                CamLog.d("CameraApp", "steady : " + value);
            }
		}

		// quick video 도 mode_normal_video 로 shot mode 를 설정한다.
		paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode("mode_normal_video"));
		
		addRequesterForZoom();
		
		int defaultLevel = ModelProperties.getBeautyDefaultLevel();
		String level = mInf.getSCInf().getSettingValue("key_beautyshot", false);
		// A saved beauty level is scaled by ten, so "5" becomes "50". A null, empty or "not found"
		// value uses the model default. Beauty is sent off with level "0" when the camera cannot
		// do it or maximum power saving is on.
		level = level != null && !"".equals(level) && !"not found".equals(level) ? "" + Integer.parseInt(level) * 10
				: "" + defaultLevel;
		boolean isAvailableBeauty = mInf.getSCInf().getCamCtx()
			.checkAvailableBeauty(mInf.getSCInf().getCamCtx().getCameraId()) 
			&& !AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx());
		
		CamLog.d("CameraApp",
				"[beauty] addRequester. KEY_BEAUTY : "
						+ (isAvailableBeauty ? "on" : "off") + ", beautyLevel : "
						+ level);
		paramUpdater.addRequester("beauty_level", isAvailableBeauty ? level : "0");
		paramUpdater.addRequester("beautyshot",
				(isAvailableBeauty) ? "on" : "off");

		paramUpdater.addRequester("app-outputs-type", "default");
		paramUpdater.addRequester("app-video-snapshot",
				mInf.getSCInf().isLiveSnapShotAvailable() ? "on" : "off");

		// Applies only when the chipset check passes and a save-direction menu exists. A setting
		// of off sends flip-v; any other value sends off.
		if(ModelProperties.isMTKChipset() && mInf.getSCInf().isSettingMenuExist("key_save_direction")){
		    paramUpdater.addRequester("video-flip", 
		            "off".equals(mInf.getSCInf().getSettingValue("key_save_direction")) ? "flip-v" : "off");
		}

		String signatureKeyValue = "off";
		// Signature is on only when HAL signature support, the enable condition and video
		// signature support all hold.
		if (PropMgr.SUPPORT.HAL_SIGNATURE.mSpt && (mInf.getSCInf().isSignatureEnableCondition())) {
            if (FunctionProperties.isSupportedVideoSignature()) {
                signatureKeyValue = "on";
            }
		}
		CamLog.d("CameraApp", "set video signature param = " + signatureKeyValue);
		paramUpdater.addRequester("signature_key", signatureKeyValue);

		// Reads signature_key and beautyshot back from the updater, so it runs after both are
		// added.
		addSolutionUserSetting(paramUpdater);
		paramUpdater.addRequester("app-eis-type",
		        String.valueOf(PropMgr.get(mInf).getEISType(paramUpdater, true)));
	}
	
    /**
     * Builds a comma-terminated list of flag numbers: 128 when signature is on, and 16 when beauty
     * is on or the rear camera passes the optic rear-and-front check. Since && binds tighter than
     * ||, being the rear camera alone is not enough. Both conditions give "128,16,". With neither,
     * the key is not sent at all.
     */
    protected void addSolutionUserSetting(ParamUpdater paramUpdater) {
        StringBuilder solutionSet = new StringBuilder();
        if ("on".equals(paramUpdater.getParamValue("signature_key"))) {
            solutionSet.append(128).append(",");
        }
        if ("on".equals(paramUpdater.getParamValue("beautyshot"))
                || mInf.getSCInf().isRearCamera()
                    && CameraIdProperties
                    .isOpticCameraRearAndFront(mInf.getSCInf().getCamCtx().getDeviceCameraId())) {
            solutionSet.append(16).append(",");
        }
        String solutionSetStr = solutionSet.toString();
        if ("".equals(solutionSetStr)) {
            return;
        }
        paramUpdater.addRequester("app-solution_user_setting", solutionSetStr);
        CamLog.d("CameraApp", " : " + solutionSetStr);
    }
}
