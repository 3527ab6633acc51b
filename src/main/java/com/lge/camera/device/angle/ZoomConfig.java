/*
 * Parses the configured in-and-out maximum zoom strings into integer ratios once and caches them
 * in sInAndOutZoomConfig. It also sets MAX_RATIO_WITHOUT_TELE from camera 0's sensor-crop zoom
 * support, and that value fills any entry that fails to parse.
 */
package com.lge.camera.device.angle;

import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.util.CamLog;

public class ZoomConfig {
    public static int MAX_RATIO_RAW_SENSOR = 600;
    public static final int MAX_RATIO_TRIPLE_ZOOM = 524;
    public static int MAX_RATIO_WITHOUT_TELE = 800;
    /**
     * Null until parseZoomConfig runs; once set, later calls skip parsing.
     */
    public static int[] sInAndOutZoomConfig = null;

    public static void parseZoomConfig() {
        if (sInAndOutZoomConfig == null) {
            MAX_RATIO_WITHOUT_TELE = CameraDeviceUtils.isSensorCropZoomSupported(0) ? 1000 : 800;
            int i;
            if (sInAndOutZoomConfig == null) {
                // With rear narrow-angle support the config must have exactly three entries, and
                // any other count is replaced by a default three-entry list.
                if (CameraIdProperties.isSupportRearNarrowAngle() && 3 != ConfigurationUtil.sInAndOut_max_zoom_value.length) {
                    ConfigurationUtil.sInAndOut_max_zoom_value = new String[]{"x158", "x190", "x1000"};
                    CamLog.d("CameraApp", "Check inandout_max_zoom_value config!!");
                }
                sInAndOutZoomConfig = new int[ConfigurationUtil.sInAndOut_max_zoom_value.length];
                for (i = 0; i < ConfigurationUtil.sInAndOut_max_zoom_value.length; i++) {
                    // Splitting "x158" on "x" gives ["", "158"], so temp[1] becomes 158. An entry
                    // with no number after the x falls back to MAX_RATIO_WITHOUT_TELE, for example
                    // 1000 when crop zoom is supported.
                    String[] temp = ConfigurationUtil.sInAndOut_max_zoom_value[i].split("x");
                    try {
                        sInAndOutZoomConfig[i] = Integer.valueOf(temp[1]).intValue();
                    } catch (Exception e) {
                        sInAndOutZoomConfig[i] = MAX_RATIO_WITHOUT_TELE;
                    }
                }
                for (i = 0; i < sInAndOutZoomConfig.length; i++) {
                    CamLog.d("CameraApp", "config  maxZoomRatio :  " + sInAndOutZoomConfig[i]);
                }
            }
        }
    }
}
