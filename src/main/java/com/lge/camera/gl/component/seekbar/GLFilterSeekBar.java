/*
 * GLSeekBar variant that stays hidden in two smart-cam shot modes. setVisible asks isSmartCamMode
 * and, when it is true, passes the fixed value 8 to the parent instead of the requested value.
 */
package com.lge.camera.gl.component.seekbar;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.util.CamLog;

public class GLFilterSeekBar extends GLSeekBar {
    private GLSeekBarInf mInf;

    public GLFilterSeekBar(GLSeekBarInf inf) {
        super(inf);
        this.mInf = inf;
    }

    public void setVisible(int visibility) {
        if (isSmartCamMode()) {
            super.setVisible(8);
            return;
        }
        super.setVisible(visibility);
        CamLog.d("CameraApp", "GLFilterSeekBar setVisible " + visibility);
    }

    private boolean isSmartCamMode() {
        boolean result = false;
        ShotCtxInf scInf = this.mInf.getSCInf();
        // A missing shot context or mode counts as not smart-cam, so the bar then follows the
        // requested visibility.
        if (scInf == null) {
            return false;
        }
        String curMode = scInf.getCurShotMode();
        if (curMode == null) {
            return false;
        }
        if ("mode_smart_cam".equals(curMode) || "mode_smart_cam_front".equals(curMode)) {
            result = true;
        }
        CamLog.d("CameraApp", "GLFilterSeekBar isSmartCamMode " + result);
        return result;
    }
}
