/*
 * Extends the video requester setup with manual-video defaults. After the parent run, it registers
 * white balance, ISO, shutter speed and focus step with sentinel values, and resets exposure lock,
 * exposure compensation and focus peaking. It then sets the HDR state from the HDR10 setting and
 * the limitation check.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.ParamUpdater;

/**
 * 애플리케이션 에서 카메라 하드 웨어로 전달할 파라미터값 중 개선된 기능들의 기본값 설정 클라스. <br>
 */
public class CmdAddRequestersManualVideo extends CmdAddRequestersVideo {

	public CmdAddRequestersManualVideo(CtxInf ctx) {
		super(ctx);
	}

	@Override
	public Object returnableExecute() {
		run();
		return null;
	}

	@Override
	public void run() {
		super.run();
		changeManualVideoRequester();
	}

	protected void changeManualVideoRequester() {
		ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
		if (paramUpdater == null) {
            return;
        }
        paramUpdater.addRequester("lg-wb","-10000");
        paramUpdater.addRequester(getISOParamKey(),"-10000");
        paramUpdater.addRequester(getShutterSpeedParamKey(),"-10000");
        paramUpdater.addRequester("manualfocus_step","-1");
        paramUpdater.addRequester("auto-exposure-lock","false");
        paramUpdater.addRequester("exposure-compensation","0");
        paramUpdater.addRequester("focus-peaking", "off");

        paramUpdater.addRequester("hdr10","0");
        // HDR10 counts as on only when the setting reads on and no limitation applies. For
        // example, setting on with a limitation gives video-hdr off and hdr10 "0".
        boolean isHDR10On = "on".equals(mInf.getSCInf().getSettingValue("key_video_hdr10"))
                && !mInf.getSCInf().hasHDR10Limitation();
        paramUpdater.setParamValue("hdr-mode", "0");
        paramUpdater.setParamValue("video-hdr", isHDR10On? "on" : "off");
        paramUpdater.setParamValue("hdr10", isHDR10On? FunctionProperties.getSupportedHDR10()+"" : "0");
	}

	/**
	 * Returns the key the ISO requester is registered under. The method is public and non-final,
	 * so a subclass can override it to use another key.
	 */
	public String getISOParamKey() {
		return "iso";
	}

	public String getShutterSpeedParamKey() {
		return "shutter-speed";
	}
}
