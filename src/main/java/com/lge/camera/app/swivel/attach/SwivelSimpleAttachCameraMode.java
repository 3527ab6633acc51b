/*
 * Rear-camera photo mode for the swivel simple attach layout: the quick-function bar stays fixed
 * and holds flash and timer items, a permitted swap switches to "mode_front", and indicator
 * updates pass through to mIndi except for type 2.
 */
package com.lge.camera.app.swivel.attach;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.attach.AttachCameraMode;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemFlash;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.ui.qfl.QFLBtns;

import java.util.ArrayList;

public class SwivelSimpleAttachCameraMode extends AttachCameraMode {
  public SwivelSimpleAttachCameraMode(ShotCtxInf ctx) {
    super(ctx);
  }

  public boolean isAvailMoveQFLMagnet(boolean land) {
    return false;
  }

  public void createQFLcomponents(ArrayList<GLQFLItem> qflBtnlist, int expandType, QFLBtns.QflBtnInf listener) {
    // A null list makes the method return with nothing added instead of failing.
    if (qflBtnlist != null) {
      qflBtnlist.add(new GLQFLItemFlash(listener));
      qflBtnlist.add(new GLQFLItemTimer(listener));
    }
  }

  public boolean onSwapCameraBtnClicked() {
    if (!checkAvailableSwapCamera()) {
      return false;
    }
    this.mSCInf.changeShotMode("mode_front", true);
    return true;
  }

  public void updateIndicator(int indiType, int value, boolean isGetValueFromAppSettings) {
    // Type 2 updates are dropped here, before mIndi is checked.
    if (indiType == 2) {
      return;
    }
    if (this.mIndi != null) {
      this.mIndi.updateIndicator(indiType, value, isGetValueFromAppSettings);
    }
  }
}
