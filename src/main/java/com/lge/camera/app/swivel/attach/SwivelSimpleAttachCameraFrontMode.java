/*
 * Front-camera photo mode for the swivel simple attach layout: the quick-function bar cannot be
 * moved, it holds a reflector or light-frame item followed by a timer item, and a permitted camera
 * swap switches the shot mode to "mode_normal".
 */
package com.lge.camera.app.swivel.attach;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.attach.AttachCameraFrontMode;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemLightFrame;
import com.lge.camera.gl.component.qfl.GLQFLItemReflector;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.ui.qfl.QFLBtns;

import java.util.ArrayList;

public class SwivelSimpleAttachCameraFrontMode extends AttachCameraFrontMode {
  public SwivelSimpleAttachCameraFrontMode(ShotCtxInf ctx) {
    super(ctx);
  }

  public boolean isAvailMoveQFLMagnet(boolean land) {
    return false;
  }

  public void createQFLcomponents(ArrayList<GLQFLItem> qflBtnlist, int expandType, QFLBtns.QflBtnInf listener) {
    // Exactly one of the reflector and light-frame items is added, always ahead of the timer.
    if (isAvailableReflector()) {
      qflBtnlist.add(new GLQFLItemReflector(listener));
    } else {
      qflBtnlist.add(new GLQFLItemLightFrame(listener));
    }
    qflBtnlist.add(new GLQFLItemTimer(listener));
  }

  public boolean onSwapCameraBtnClicked() {
    if (!checkAvailableSwapCamera()) {
      return false;
    }
    this.mSCInf.changeShotMode("mode_normal", true);
    return true;
  }
}
