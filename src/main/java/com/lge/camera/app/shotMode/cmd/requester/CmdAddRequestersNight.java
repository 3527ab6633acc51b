/*
 * Sets up night-mode parameters. After the base requesters are registered, it adds the app-mounted
 * and hdr-mode requesters and sets hdr-mode, the picture format and a night preview frame-rate
 * range. It stops early when no parameter updater exists.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.solution.SolutionProperties;

/**
 * 애플리케이션 에서 카메라 하드 웨어로 전달할 파라미터값 중 개선된 기능들의 기본값 설정 클라스. <br>
 */
public class CmdAddRequestersNight extends CmdAddRequesters {
	public CmdAddRequestersNight(CtxInf ctx) {
		super(ctx);
	}

	@Override
	public void run() {
		super.run();

		ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
		if (paramUpdater == null) {
            return;
        }
        paramUpdater.addRequester("app-mounted", "off");
        paramUpdater.addRequester("hdr-mode", "2");
        paramUpdater.setParamValue("hdr-mode", "2");
        paramUpdater.setParamValue("picture-format", String.valueOf(256));
		paramUpdater.setParamValue("preview-fps-range", SolutionProperties.getNightFpsRange());
	}
}
