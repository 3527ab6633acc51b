/*
 * Rear-camera video mode for the swivel simple attach layout: the quick-function bar stays fixed
 * and gets at most one item, flash or reflector. showMenu hides beauty controls during beauty
 * recording and drives the quad-mic button, and after GL setup the progress bar is lowered by its
 * margin, reset and hidden.
 */
package com.lge.camera.app.swivel.attach;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.attach.AttachVideoMode;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoReflector;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class SwivelSimpleAttachVideoMode extends AttachVideoMode {
  /**
   * Equals the amount onGLSurfaceViewInitialized takes off the progress bar's bottom margin, where
   * it is written as a literal.
   */
  public static final int SWIVEL_POSITION_PROGRESSBAR = 40;

  public SwivelSimpleAttachVideoMode(ShotCtxInf ctx) {
    super(ctx);
  }

  public boolean isAvailMoveQFLMagnet(boolean land) {
    return false;
  }

  public boolean isNeedToShowInitGuideButton() {
    return false;
  }

  public void createQFLcomponents(ArrayList<GLQFLItem> qflBtnlist, int expandType, QFLBtns.QflBtnInf listener) {
    // Flash wins if the current camera supports it, or if the id is 2 and camera 0 does; for
    // example id 2 with flash only on camera 0 gets the flash item. Otherwise the reflector is
    // added if available, else nothing.
    if (CameraDeviceUtils.isFlashSupported(getCameraId()) || (getCameraId() == 2 && CameraDeviceUtils.isFlashSupported(0))) {
      qflBtnlist.add(new GLQFLItemFlashVideo(listener));
    } else if (isAvailableReflector()) {
      qflBtnlist.add(new GLQFLItemVideoReflector(listener));
    }
  }

  public void showMenu(int menuType) {
    // 0x800 is the quad mic menu type bit
    CamLog.d("CameraApp", "ShowMenu. menuType : " + menuType + ", MENU_TYPE_QUAD_MIC ? " + ((menuType & 0x800) != 0) + ", mQuadMicMgr is null ? " + (this.mQuadMicMgr == null));
    // Beauty controls are hidden before, and independently of, the quad-mic check.
    if (isBeautyRecording()) {
      if (this.mBeautyBtn != null) {
        showBeautyBtn(false);
        this.mBeautyBtn.setSelected(false);
      }
      if (this.mBeautyMgr != null) {
        this.mBeautyMgr.setVisibility(4, false);
      }
    }
    if (this.mQuadMicMgr != null) {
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

  public void onGLSurfaceViewInitialized(Position position) {
    super.onGLSurfaceViewInitialized(position);
    GLPosParam pPosition = this.mProgressBar.getPosParam();
    // The parameters are read, changed and written back through setPosParam; a bottom margin of
    // 100, for example, becomes 60.
    pPosition.getMargin().bottom -= 40;
    this.mProgressBar.setPosParam(pPosition);
    this.mProgressBar.setProgress(0);
    this.mProgressBar.setVisible(8);
  }
}
