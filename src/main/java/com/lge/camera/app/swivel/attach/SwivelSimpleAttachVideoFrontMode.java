/*
 * Front-camera video mode for the swivel simple attach layout that strips the base mode's extras:
 * no guide button, no quick-function items, no UI creation, and the ASMR and quad buttons hidden
 * once the GL surface exists. showMenu only drives the quad-mic manager's button and layout.
 */
package com.lge.camera.app.swivel.attach;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.attach.AttachVideoFrontMode;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class SwivelSimpleAttachVideoFrontMode extends AttachVideoFrontMode {
  public SwivelSimpleAttachVideoFrontMode(ShotCtxInf ctx) {
    super(ctx);
  }

  public boolean isNeedToShowInitGuideButton() {
    return false;
  }

  public boolean isAvailMoveQFLMagnet(boolean land) {
    return false;
  }

  public void onGLSurfaceViewInitialized(Position position) {
    super.onGLSurfaceViewInitialized(position);
    showASMRbutton(false);
    showQuadbutton(false);
  }

  public void createQFLcomponents(ArrayList<GLQFLItem> qflItems, int expandType, QFLBtns.QflBtnInf listener) {
  }

  /**
   * The argument is ignored, so the quad button stays hidden whatever a caller asks.
   */
  protected void showQuadbutton(boolean show) {
    super.showQuadbutton(false);
  }

  public void showMenu(int menuType) {
    // 0x800 is the quad mic menu type bit
    CamLog.d("CameraApp", "ShowMenu. menuType : " + menuType + ", MENU_TYPE_QUAD_MIC ? " + ((menuType & 0x800) != 0) + ", mQuadMicMgr is null ? " + (this.mQuadMicMgr == null));
    if (this.mQuadMicMgr != null) {
      // Without the bit the mic button is deselected and hidden and no layout is shown; with it
      // the button is selected before showLayout.
      if ((menuType & 0x800) == 0) {
        this.mQuadMicMgr.setBtnSelected(false);
        this.mQuadMicMgr.setBtnVisibility(false);
        return;
      }
      CamLog.d("CameraApp", "[4Mic] call showLayout");
      this.mQuadMicMgr.setBtnSelected(true);
      this.mQuadMicMgr.showLayout();
    }
  }

  public void createUi() {
  }
}
