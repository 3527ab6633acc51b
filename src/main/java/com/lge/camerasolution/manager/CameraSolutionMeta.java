/*
 * Declares the vendor metadata keys used with Camera2. Request keys are set by callers on a
 * capture request, and result keys are read back from a capture result. Each key is looked up by
 * its name string and carries a value type, so both must match the tag the camera device defines.
 */
package com.lge.camerasolution.manager;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

public class CameraSolutionMeta {
  /* ----------------------------- KEY REQUEST ----------------------------- */
  /* HDR	*/
  public static final CaptureRequest.Key<Integer> KEY_HDR_SET_MODE = new CaptureRequest.Key<>("com.lge.camera.hdr", Integer.class);
  /**
   * Values for request keys are attached with CaptureRequest.Builder.set; this one takes a String
   * rather than a number, unlike the key above it.
   */
  public static final CaptureRequest.Key<String> KEY_UI_SHOT_MODE = new CaptureRequest.Key<>("com.lge.camera.shot_mode", String.class);

  /* AI	*/
  public static final CaptureRequest.Key<Integer> KEY_TAG_AI_SCENE = new CaptureRequest.Key<>("com.lge.camera.ai.mode", Integer.class);

  /* Picnic	*/
  public static final CaptureRequest.Key<String> KEY_PICNIC_NAME = new CaptureRequest.Key<>("com.lge.camera.picnic.name", String.class);
  /**
   * These take boxed Integer values through CaptureRequest.Builder.set, while the name key above
   * travels as text.
   */
  public static final CaptureRequest.Key<Integer> KEY_PICNIC_STRENGTH = new CaptureRequest.Key<>("com.lge.camera.picnic.strength", Integer.class);
  public static final CaptureRequest.Key<Integer> KEY_PICNIC_CLOUD = new CaptureRequest.Key<>("com.lge.camera.picnic.cloud", Integer.class);

  /* ----------------------------- KEY RESULT ----------------------------- */
  /* HDR */
  public static final CaptureResult.Key<String> KEY_HDR_DEBUG_INFO = new CaptureResult.Key<>("com.lge.camera.hdr_debug_info", String.class);
  /**
   * Result values come from CaptureResult.get, which returns null when the device did not report
   * the tag, so check Integer and Float results before unboxing them.
   */
  public static final CaptureResult.Key<Integer> KEY_FINAL_CUT_SOLUTION_ENABLE = new CaptureResult.Key<>("com.lge.camera.ev.finalcut_aftercapture", Integer.class);
  public static final CaptureResult.Key<Integer> KEY_FINAL_CUT = new CaptureResult.Key<>("com.lge.camera.finalcut", Integer.class);
  public static final CaptureResult.Key<Float> KEY_MFHDR_SL_RATIO = new CaptureResult.Key<>("com.lge.camera.ev.sl_ratio", Float.class);
  public static final CaptureResult.Key<Float> KEY_USER_GAIN = new CaptureResult.Key<>("com.lge.camera.ev.user_gain", Float.class);
  /**
   * Array results arrive with whatever length the device reports, so read the length rather than
   * assuming one.
   */
  public static final CaptureResult.Key<float[]> KEY_IQM_EXCEPTION = new CaptureResult.Key<>("com.lge.camera.ev.iqm_exception", float[].class);

  /* Outfocus	 */
  public static final CaptureResult.Key<int[]> KEY_MAINCAM_INFO = new CaptureResult.Key<>("com.lge.camera.outfocus.chip_mainInfo", int[].class);
  public static final CaptureResult.Key<int[]> KEY_AUXCAM_INFO = new CaptureResult.Key<>("com.lge.camera.outfocus.chip_auxInfo", int[].class);
  /**
   * Raw bytes, passed along without any parsing in this code.
   */
  public static final CaptureResult.Key<byte[]> KEY_CALIBRATION_DATA = new CaptureResult.Key<>("com.lge.camera.outfocus.calibration_data", byte[].class);
  public static final CaptureResult.Key<Integer> KEY_MWFOCUS_DEVICE_STATE = new CaptureResult.Key<>("com.lge.camera.mwfocus.device_state", Integer.class);

  /* Distortion correction */
  public static final CaptureResult.Key<Integer> KEY_DISTORTIONCORRECTION_GRIDENABLE = new CaptureResult.Key<>("com.lge.camera.distortioncorrection.gridTransformEnable", Integer.class);
  /**
   * Geometry and dimensions come as int arrays and the grid itself as a float array; their sizes
   * are set by the device, not here.
   */
  public static final CaptureResult.Key<int[]> KEY_DISTORTIONCORRECTION_GEOMETRY = new CaptureResult.Key<>("com.lge.camera.distortioncorrection.geometry", int[].class);
  public static final CaptureResult.Key<int[]> KEY_DISTORTIONCORRECTION_TRANSFORMDIMENSION = new CaptureResult.Key<>("com.lge.camera.distortioncorrection.transformDimension", int[].class);
  public static final CaptureResult.Key<float[]> KEY_DISTORTIONCORRECTION_DISTORTIONCORRECTION = new CaptureResult.Key<>("com.lge.camera.distortioncorrection.gridTransformArray", float[].class);

  /* Body Slim */
  public static final CaptureResult.Key<int[]> KEY_BODY_SLIM_PARAM = new CaptureResult.Key<>("com.lge.camera.body_slim.param", int[].class);

  /* PICNIC */
  public static final CaptureResult.Key<Integer> KEY_PICNIC_DETECTED = new CaptureResult.Key<>("com.lge.camera.picnic.detected", Integer.class);
}
