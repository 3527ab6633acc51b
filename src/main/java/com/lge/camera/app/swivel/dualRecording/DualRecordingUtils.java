/*
 * String helpers and one shared static flag for dual recording: size strings are swapped or
 * widened, and labels for video size menus and roll displays are rewritten depending on whether
 * sSaveAsShowing is zero.
 */
package com.lge.camera.app.swivel.dualRecording;

import com.lge.camera.util.CamLog;

public class DualRecordingUtils {
  public static final boolean IS_POPUP_CAMERA = true;
  public static final int SAVE_AS_SHOWING = 0;
  public static final float DUAL_RECORDING_NORMAL_SIZE = 1.0f;
  public static final float DUAL_RECORDING_EDIT_SIZE = 0.85f;
  public static final int DISCRETE = 1;
  public static final boolean RECORDING_WITH_MOVE_EFFECT = true;
  /**
   * Set only through setDualRecordingType and shared by all callers; zero selects the
   * "Dual_Recording" style labels, any other value the paired "A / A" labels.
   */
  public static int sSaveAsShowing;

  /**
   * Returns null for null and the two parts reversed otherwise, e.g. "1920x1080" to "1080x1920";
   * input without "x" yields an empty string, and parts past the second are dropped.
   */
  public static String changeWidthHeight(String sizeString) {
    if (sizeString == null) {
      return sizeString;
    }
    StringBuilder builder = new StringBuilder(10);
    if (sizeString.contains("x")) {
      String[] temp = sizeString.split("x");
      builder.append(temp[1]);
      builder.append("x");
      builder.append(temp[0]);
    }
    return builder.toString();
  }

  /**
   * Doubles the width and keeps the height, e.g. "1080x1080" to "2160x1080"; a non-numeric width
   * throws NumberFormatException.
   */
  public static String changeVideoSizeToDualRecording(String sizeString) {
    if (sizeString == null) {
      return sizeString;
    }
    StringBuilder builder = new StringBuilder(10);
    if (sizeString.contains("x")) {
      String[] temp = sizeString.split("x");
      builder.append(Integer.parseInt(temp[0]) * 2);
      builder.append("x");
      builder.append(temp[1]);
    }
    return builder.toString();
  }

  public static void setDualRecordingType(int state) {
    sSaveAsShowing = state;
  }

  public static String getDualRecordingVideoSizeStr(String oldsTr) {
    StringBuilder builder = new StringBuilder();
    // "1080x1080" is tested before "1920x1080"; with the flag at zero, "FHD 1080x1080" becomes
    // "18:9 Dual_Recording FHD 2160x1080". Unmatched input comes back unchanged and is not logged.
    if (sSaveAsShowing != 0) {
      if (oldsTr.contains("1080x1080")) {
        builder.append("1:1 FHD 1080x1080 / 1:1 FHD 1080x1080");
      } else if (oldsTr.contains("1920x1080")) {
        builder.append("16:9 FHD 1920x1080 / 16:9 FHD 1920x1080");
      } else {
        return oldsTr;
      }
    } else if (oldsTr.contains("1080x1080")) {
      builder.append("18:9 ");
      builder.append("Dual_Recording");
      builder.append(" FHD 2160x1080");
    } else if (oldsTr.contains("1920x1080")) {
      builder.append("16:9 ");
      builder.append("Dual_Recording");
      builder.append(" FHD 1920x1080");
    } else {
      return oldsTr;
    }
    CamLog.i("CameraApp", "[dual] oldsTr : " + oldsTr + " / newStr : " + builder.toString());
    return builder.toString();
  }

  /**
   * Same branching as getDualRecordingVideoSizeStr with shorter labels; oldsTr must not be null.
   */
  public static String getDualRecordingVideoRollStr(String oldsTr) {
    StringBuilder builder = new StringBuilder();
    if (sSaveAsShowing != 0) {
      if (oldsTr.contains("1080x1080")) {
        builder.append("FHD 1080x1080");
      } else if (oldsTr.contains("1920x1080")) {
        builder.append("FHD 1920x1080");
      } else {
        return oldsTr;
      }
    } else if (oldsTr.contains("1080x1080")) {
      builder.append("");
      builder.append("FHD 2160x1080");
    } else if (oldsTr.contains("1920x1080")) {
      builder.append("");
      builder.append("FHD 1920x1080");
    } else {
      return oldsTr;
    }
    CamLog.i("CameraApp", "[dual] oldsTr : " + oldsTr + " / newStr : " + builder.toString());
    return builder.toString();
  }
}
