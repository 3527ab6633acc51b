/*
 * Adds slow-motion values to the video requester setup. set() stores the fps range, video size and
 * batch size, then delegates to the parent set. run() applies them after the parent run: it sets
 * the fps range, the video size and the same size as preview, then adds the batch-size requester.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;

/**
 * 애플리케이션 에서 카메라 하드 웨어로 전달할 파라미터값 중 개선된 기능들의 기본값 설정 클라스. <br>
 */
public class CmdAddRequestersSlowMotion extends CmdAddRequestersVideo {
	private String mFPSRange;
	private String mVideoSize;
	private String mBatchSizeStr;
	
	public CmdAddRequestersSlowMotion(CtxInf ctx) {
		super(ctx);
	}
	
	public CmdAddRequestersVideo set(CameraParameters params, String fpsRange, String videoSize, int batchSize) {
		mFPSRange = fpsRange;
		mVideoSize = videoSize;
		// Kept as a string because requester values are passed as strings.
		mBatchSizeStr = String.valueOf(batchSize);
		return super.set(params);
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
		paramUpdater.setParamValue("preview-fps-range", mFPSRange);
		paramUpdater.setParamValue("video-size", mVideoSize);
		paramUpdater.setParamValue("preview-size", mVideoSize);
		paramUpdater.addRequester("app-batch-size", mBatchSizeStr);
	}
}
