/*
 * Prepares panorama parameters on top of the base requesters. Zoom is pinned at 100 and its
 * requester hook is disabled. Picture and preview sizes come from the current picture-size
 * preference, and steady video follows its setting. HDR is turned off where supported, and the
 * output type asks for full-frame preview callbacks with a buffer size of 13.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.SettingKeyWrapper;

/**
 * 애플리케이션 에서 카메라 하드 웨어로 전달할 파라미터값 중 개선된 기능들의 기본값 설정 클라스. <br>
 */
public class CmdAddRequestersPano extends CmdAddRequesters {

	public CameraParameters mParams = null;

	public CmdAddRequestersPano(CtxInf ctx) {
		super(ctx);
	}

	/**
	 * Left empty so that any base call adds no zoom requester. changePanoRequester fixes zoom at
	 * 100 instead.
	 */
	@Override
	public void addRequesterForZoom() {
		// no zoom
	}
	
	@Override
	public CmdAddRequestersPano set(CameraParameters params) {
		mParams = params;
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
		changePanoRequester();
	}

	private void changePanoRequester() {
		ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
		if (paramUpdater == null) {
            return;
        }
        paramUpdater.addRequester("zoom", Integer.toString(100));
		int curCameraId = mInf.getSCInf().getCamCtx().getCameraId();

		// The key lookup gets a null mode. When no preference is found, picture and preview sizes
		// keep their current values.
		ListPreference prefRatioList = mInf.getSCInf().getListPreference(
				SettingKeyWrapper.getPictureSizeKey(null, curCameraId));
        if (prefRatioList != null) {
            paramUpdater.setParamValue("picture-size", prefRatioList.getValue());
            paramUpdater.setParamValue("preview-size", prefRatioList.getExtraInfo(1));
        }
        String steadyValue = mInf.getSCInf().getSettingValue("key_video_steady");
        paramUpdater.setParamValue("steady_video", steadyValue);
        boolean isRearCamera = CameraIdProperties.isRearCamera(curCameraId);
        if (FunctionProperties.isSupportedHDR(isRearCamera) > 0) {
            // HDR is switched off only on cameras where isSupportedHDR returns a positive value.
            // The extra false argument goes to this setParamValue overload.
            paramUpdater.setParamValue("hdr-mode", "0", false);
        }
        paramUpdater.setParamValue("app-outputs-type", "preview_full-frame_preview-cb");
        paramUpdater.setParamValue("app-full-frame-buf-size", (10+3) + "");
	}
}
