/*
 * Extends the video requester setup for attached video. set() stores the parameters and a video
 * size, and also passes the parameters to the parent. run() does the parent's setup and then sets
 * video snapshot from live snapshot support.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.state.PropMgr;

public class CmdAddRequestersAttachVideo extends CmdAddRequestersVideo {
    public CameraParameters mParams = null;
    private String mVideoSize;

    public CmdAddRequestersAttachVideo(CtxInf inf) {
        super(inf);
    }

    public CmdAddRequestersAttachVideo set(CameraParameters params, String videoSize) {
        super.set(params);
        mParams = params;
        mVideoSize = videoSize;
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
        changeAttachVideoRequester();
    }

    /**
     * Runs after super.run(), so this value replaces whatever the earlier setup left; with no
     * updater nothing changes.
     */
    protected void changeAttachVideoRequester() {
        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        if (PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt) {
            paramUpdater.setParamValue("app-video-snapshot", "on");
        } else {
            paramUpdater.setParamValue("app-video-snapshot", "off");
        }
    }
}
