/*
 * Applies portrait outfocus and studio effect parameters after the base requesters. Common keys go
 * first: outfocus on, studio on and the level. Then come the dual-camera fps and output settings,
 * and for the front camera the preview size and beauty. The effect type read from OutfocusUtil
 * picks one group to apply: the outfocus blur effect or the studio lighting/background effect. The
 * other group is reset. Coming from story shot can rewrite an OutfocusUtil value before that type
 * is read.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.StoryShotMgr;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.OutfocusUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.gui.RC;

/**
 * 애플리케이션 에서 카메라 하드 웨어로 전달할 파라미터값 중 개선된 기능들의 기본값 설정 클라스. <br>
 */
public class CmdAddRequestersOutfocus extends CmdAddRequesters {

	/**
	 * Effect level supplied through set(). It stays -1 until then. It is sent as outfocus_level
	 * and, when the blur effect is applied, as app-outfocus_effect_level.
	 */
	protected int mLevel = -1;

	public CmdAddRequestersOutfocus(CtxInf ctx) {
		super(ctx);
	}

	/**
	 * Stores the parameters and level and returns this, so the call can be chained before run().
	 * The level must be set here for run() to send anything other than -1.
	 */
	public CmdAddRequestersOutfocus set(CameraParameters params, int level) {
		mParams = params;
        mLevel = level;
        return this;
	}

	@Override
	public Object returnableExecute() {
		run();
		return null;
	}

	@Override
	public void run() {
		super.run();

		ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
		if (paramUpdater == null) {
            return;
        }

		setCommonParam(paramUpdater);		

		// Coming from story shot writes "10" through OutfocusUtil.setValue before the type is read
		// below, so that write affects which branch runs.
		if (StoryShotMgr.valideStoryShotMgr() && StoryShotMgr.getInstance(mInf.getSCInf()).isFromStoyrShot()) {
			OutfocusUtil.setValue(1, "10");
		}

		int type = OutfocusUtil.getType();
		CamLog.d("CameraApp", "getType : " + type);
		// types 0 (lighting) and 1 (background) are studio effects
		if (type != 0 && type != 1) {
			setStudioParam(paramUpdater, false);
			setOutfocusParam(paramUpdater, true);
		} else {
			setOutfocusParam(paramUpdater, false);
			setStudioParam(paramUpdater, true);
		}
	}

	private void setCommonParam(ParamUpdater paramUpdater) {
		paramUpdater.addRequester("outfocus", "on");
		paramUpdater.addRequester("studio", "on");
		paramUpdater.addRequester("outfocus_level", mLevel + "");

        boolean isRear = mInf.getSCInf().getCamCtx().isRearCamera();
        // Dual outfocus fixes the preview range at 24000 on both ends. On the rear camera without
        // framework outfocus shot support, it also switches the output type to preview_jpeg.
        if (ConfigurationUtil.isDualOutfocus(isRear)) {
            paramUpdater.setParamValue("preview-fps-range",
                    "24000,24000");
            paramUpdater.addRequester("app-dual-outfocus", "on");
            if (isRear && !FunctionProperties.isSupportFmkShotOutfocus(true)) {
                paramUpdater.setParamValue("app-outputs-type", "preview_jpeg");
            }
        }

		// Front camera only. The preview size comes from the story-shot picture-size list when
		// coming from story shot. Otherwise it comes from the configured front outfocus list, if
		// one exists. Beauty settings follow in both cases.
		if (!isRear) {
			if (StoryShotMgr.valideStoryShotMgr() && StoryShotMgr.getInstance(mInf.getSCInf()).isFromStoyrShot()) {
                ListPreference prefRatioList = mInf.getSCInf().getListPreference(
                        SettingKeyWrapper.getPictureSizeKey("mode_storyshot", mInf.getSCInf().getCamCtx().getCameraId()));
                if (prefRatioList != null) {
                    String previewSize = prefRatioList.getExtraInfo(1);
                    paramUpdater.setParamValue("preview-size", previewSize);
                    paramUpdater.setParamValue("picture-size", prefRatioList.getValue());
                }
			} else if (ConfigurationUtil.sFRONT_OUTFOCUS_PREVIEW_SIZE != null) {
                ListPreference prefRatioList = mInf.getSCInf().getListPreference(
                        SettingKeyWrapper.getPictureSizeKey("mode_outfocus", mInf.getSCInf().getCamCtx().getCameraId()));
                if (prefRatioList != null) {
                    String previewSize = getPreviewSize(prefRatioList.getExtraInfo(1),
                            prefRatioList.getExtraInfo(2), null, ConfigurationUtil.sFRONT_OUTFOCUS_PREVIEW_SIZE);
			        paramUpdater.setParamValue("preview-size", previewSize);
                }
			}
			setBeautyParam(paramUpdater);
		}
	}

	/**
	 * Picks from previewList the first size whose aspect ratio equals that of the current
	 * picture-size preference. Ratios are compared with Float.compare, so they must match exactly.
	 * An empty ratio, a missing picture-size preference or no matching entry falls back to the
	 * camera context's own lookup. For example, with a 4:3 picture size and a list of one 16:9 and
	 * one 4:3 size, the 4:3 entry is returned.
	 */
	private String getPreviewSize(String currentRatio, String specificSize, String matchMode, String[] previewList) {
		if ("".equals(currentRatio)) {
			return mInf.getSCInf().getCamCtx().getPreviewSize(currentRatio, specificSize, matchMode);
		} else {
			ListPreference pictureSize = mInf.getSCInf().getListPreference("picture-size");
			if (pictureSize == null) {
				return mInf.getSCInf().getCamCtx().getPreviewSize(currentRatio, specificSize, matchMode);
			} else {

				float pictureRatio = RC.get(mInf).getRatio(pictureSize.getExtraInfo(1));
				for (String previewSize : previewList) {
                    float previewSizeRatio = RC.get(mInf).getRatio(previewSize);
                    if (Float.compare(previewSizeRatio, pictureRatio) == 0) {
                        CamLog.d("CameraApp", " : " + previewSize);
                        return previewSize;
                    }
                }
				return mInf.getSCInf().getCamCtx().getPreviewSize(currentRatio, specificSize, matchMode);
			}
		}
	}

	private void setBeautyParam(ParamUpdater paramUpdater) {
		if (!FunctionProperties.isSupportedBeautyShot())
			return;

		// Beauty defaults to off with level 0. It turns on only when the camera supports it. While
		// recording, it also needs beauty recording support and no UHD, FHD 60 or active HDR10.
		String beautyshot = "off";
		String beautyLevel = "0";
		boolean isSupported = mInf.getSCInf().getCamCtx().checkAvailableBeauty(mInf.getSCInf().getCamCtx().getCameraId());
		
		if (ST.get().isRecState()) {
			boolean isHDR10On = mInf.getSCInf().isSettingMenuExist("key_video_hdr10")
					&& "on".equals(mInf.getSCInf().getSettingValue("key_video_hdr10"))
					&& !mInf.getSCInf().hasHDR10Limitation();
			
			if (!FunctionProperties.isSupportedBeautyRecording() || PropMgr.get(mInf).isUHDmode()
					|| PropMgr.get(mInf).isFHD60() || isHDR10On) {
				isSupported = false;
			}
		}

		CamLog.d("CameraApp", "[beauty] supported : " + isSupported);
		if (isSupported) {
			int defaultLevel = ModelProperties.getBeautyDefaultLevel();
			String level = mInf.getSCInf().getSettingValue("key_beautyshot");
			// A saved setting is scaled by ten, so "3" yields level 30. A null, empty or "not
			// found" value keeps the model default. A non-numeric value makes parseInt throw
			// NumberFormatException.
			defaultLevel = level != null && !"".equals(level) && !"not found".equals(level) ? Integer.parseInt(level)
					* 10 : defaultLevel;
            beautyLevel = "" + defaultLevel;
			CamLog.i("CameraApp", "[beauty] level : " + defaultLevel);
			beautyshot = "on";
		}

		// Beauty keys already present are updated in place. Otherwise they are registered as new
		// requesters.
		if (paramUpdater.containsKey("beautyshot")) {
			paramUpdater.setParamValue("beautyshot", beautyshot);
			paramUpdater.setParamValue("beauty_level", beautyLevel);
		} else {
			paramUpdater.addRequester("beautyshot", beautyshot);
			paramUpdater.addRequester("beauty_level", beautyLevel);
		}
	}

	/**
	 * With set false, the effect type and level are sent as "0", which clears the blur effect. The
	 * zoom level is added whenever sensor-crop zoom is supported, whatever set is.
	 */
	protected void setOutfocusParam(ParamUpdater paramUpdater, boolean set) {
        if (FunctionProperties.isSupportedOutfocusEffect(
                14, mInf.getSCInf().isRearCamera())){
            paramUpdater.addRequester("app-outfocus_effect_type", set ?
                    OutfocusUtil.getParamValue() : "0");
            paramUpdater.addRequester("app-outfocus_effect_level",set ? (mLevel+"") :
                    "0");
        }
        boolean isSensorCropZoomSupported = CameraDeviceUtils.isSensorCropZoomSupported(
                mInf.getSCInf().getCamCtx().getCameraId());
        if (isSensorCropZoomSupported){
            mInf.getSCInf().getParamUpdater().addRequester("app-outfocus_zoom_level",
                    OutfocusUtil.getZoom()+"");
        }
	}

	private void setStotyShotParam(ParamUpdater paramUpdater) {
		if (StoryShotMgr.valideStoryShotMgr() && StoryShotMgr.getInstance(mInf.getSCInf()).isFromStoyrShot()) {
			paramUpdater.addRequester("outfocus_filepath", null);
			paramUpdater.addRequester("outfocus_file_orientation", null);
			paramUpdater.addRequester("outfocus_lighting", "");
			paramUpdater.addRequester("outfocus_background", "10");
		}
	}

	/**
	 * Does nothing unless the studio effect is supported for this camera. Clearing sends an empty
	 * lighting value and background "0". Applying sends the current value as lighting for type 0
	 * or as background for type 1, with the other key cleared. Both keys are left untouched when
	 * the value is empty or the type is neither.
	 */
	protected void setStudioParam(ParamUpdater paramUpdater, boolean set) {
		if (!FunctionProperties.isSupportedOutfocusEffect(
                13, mInf.getSCInf().isRearCamera()))
			return;
		if (!set) {
			paramUpdater.addRequester("outfocus_lighting", "");
			paramUpdater.addRequester("outfocus_background", "0");
		} else {
			String value = OutfocusUtil.getParamValue();
			if ("".equals(value))
				return;

			int type = OutfocusUtil.getType();
			if (type == 0) {
				paramUpdater.addRequester("outfocus_lighting", value);
				CamLog.i("CameraApp", " KEY_OUTFOCUS_LIGHTING : " + value);

				paramUpdater.addRequester("outfocus_background", "0");
			} else if (type == 1) {
				paramUpdater.addRequester("outfocus_lighting", "");

				paramUpdater.addRequester("outfocus_background", value);
				CamLog.i("CameraApp", " KEY_OUTFOCUS_BACKGROUND : " + value);
			}
		}
	}
}
