/*
 * Answers feature-enablement and tuning-parameter queries against solution tables that
 * SolutionParsingUtil holds in static fields. Feature checks scan the list for one solution type
 * and pick entries whose "solutionindex" bitmask shares a bit with the requested feature. Each
 * picked entry must then pass its cameraid, camid and shotmode restrictions against the given
 * camera and mode. Parameter getters return the raw string from the first param map holding a key,
 * falling back to built-in defaults. Until the parser fills these lists, feature checks return
 * false and lookups return null or the defaults.
 */
package com.lge.camera.solution;

import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.api2.Camera2Converter;
import com.lge.camera.util.CamLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SolutionProperties {
    private static final String BINNING_DEFAULT_LUX_INDEX = "350.0,390.0,350.0";
    private static final String DEFAULT_NIGHT_FPS_RANGE = "7000,30000";
    private static final String DEFAULT_NIGHT_LUX = "410";
    private static final String DEFAULT_NIGHT_ZOOM = "575";
    /**
     * Sentinel for an omitted camera id or shot mode; the matching restriction is then skipped
     * rather than failed.
     */
    private static int NOT_USED = -1;
    /**
     * Lazily computed video size limit: -1 means not yet read, 0 means no usable limit, otherwise
     * the product of the three configured factors; it is computed at most once.
     */
    private static int sTotalLimitSize = -1;

    public static boolean isEnabledSolution(int solutionFeature) {
        return isEnabledSolution(solutionFeature, NOT_USED, null);
    }

    public static boolean isEnabledSolution(int solutionFeature, String mode) {
        return isEnabledSolution(solutionFeature, NOT_USED, mode);
    }

    /**
     * Checks the type 0 table first and then the type 2 table, so enabling a feature in either one
     * is enough.
     */
    public static boolean isEnabledSolution(int solutionFeature, int cameraId, String mode) {
        if (isEnabledSolution(solutionFeature, cameraId, mode, 0)) {
            return true;
        }
        if (isEnabledSolution(solutionFeature, cameraId, mode, 2)) {
            return true;
        }
        return false;
    }

    /**
     * An entry whose "solutionindex" is missing or non-numeric throws NumberFormatException out of
     * this method. If a candidate fails its restrictions, the scan continues with later entries.
     * Example: index "6" with feature 2 gives 6 & 2 = 2, so that entry is tested.
     */
    public static boolean isEnabledSolution(int solutionFeature, int cameraId, String mode, int solutionType) {
        if (SolutionParsingUtil.sSolutionList == null) {
            return false;
        }
        for (HashMap<String, String> solution : SolutionParsingUtil.sSolutionList.get(solutionType)) {
            if ((Integer.parseInt(solution.get("solutionindex")) & solutionFeature) != 0 && isEnabledSolution(solution, solutionFeature, cameraId, mode, solutionType)) {
                return true;
            }
        }
        return false;
    }

    // Every restriction in the solution (camera face, camera id, shot mode) must match the current state.
    private static boolean isEnabledSolution(HashMap<String, String> solution, int solutionFeature, int cameraId, String mode, int solutionType) {
        if (solution == null) {
            return false;
        }
        int shotModeValue = mode == null ? NOT_USED : Camera2Converter.getShootMode(mode);
        // A null facing means no camera was given, which turns the "cameraid" check below into a
        // pass.
        String cameraFacing = cameraId == NOT_USED ? null : CameraIdProperties.isRearCamera(cameraId) ? "rear" : "front";
        for (Map.Entry<String, String> featureEntry : solution.entrySet()) {
            String key = featureEntry.getKey();
            switch (key) {
                case "cameraid":
                    // The value must be exactly "rear" or "front" to match.
                    if (cameraFacing != null && !featureEntry.getValue().equals(cameraFacing)) {
                        CamLog.d("CameraApp", " can't enable solution in this camera face ! " + cameraFacing);
                        return false;
                    }
                    break;
                case "camid":
                    // Matches by substring on the decimal id, so a value "0,2" accepts camera 2
                    // and camera 0.
                    if (!(cameraId == NOT_USED || featureEntry.getValue().contains(Integer.toString(cameraId)))) {
                        CamLog.d("CameraApp", " can't enable solution in this camera id! " + cameraId);
                        return false;
                    }
                    break;
                case "shotmode":
                    // The value is a shot mode bitmask: "5" accepts mode 4 (5 & 4 = 4) but rejects
                    // mode 2 (5 & 2 = 0). A non-numeric value throws NumberFormatException.
                    if (shotModeValue != NOT_USED && (Integer.valueOf(featureEntry.getValue()).intValue() & shotModeValue) == 0) {
                        CamLog.d("CameraApp", " can't enable solution in shot mode! " + shotModeValue);
                        return false;
                    }
                    break;
                // Other keys, including "solutionindex", never restrict enabling.
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Returns true, meaning supported, when the inputs are unusable. Example: 1920x1080 at 12 bits
     * needs 24,883,200; with a limit of "3840;2160;12" = 99,532,800, it is supported.
     */
    public static boolean isSignatureSupportVideoSize(int bitPerPixel, int[] imageSize) {
        if (bitPerPixel < 0 || imageSize == null || imageSize.length < 2) {
            return true;
        }
        int requiredVideoSize = (imageSize[0] * imageSize[1]) * bitPerPixel;
        if (sTotalLimitSize < 0) {
            // Set before parsing so that a missing or malformed value is not re-read on every
            // call; the limit then stays 0 and never blocks.
            sTotalLimitSize = 0;
            String videoLimitSize = getSolutionParamListItem("signature_limit_video_size");
            if (videoLimitSize != null) {
                try {
                    if (videoLimitSize.contains(";")) {
                        String[] buf = videoLimitSize.split(";");
                        // The format must be exactly three ';'-separated integers; any other count
                        // leaves the limit at 0.
                        if (buf.length == 3) {
                            sTotalLimitSize = (Integer.parseInt(buf[0]) * Integer.parseInt(buf[1])) * Integer.parseInt(buf[2]);
                        }
                    }
                } catch (NumberFormatException e) {
                    CamLog.e("CameraApp", "NumberFormatException : " + e.getMessage());
                }
            }
        }
        // Rejects at or above the limit; a non-positive requirement or an absent limit always
        // passes.
        if (sTotalLimitSize > 0 && requiredVideoSize > 0 && requiredVideoSize >= sTotalLimitSize) {
            CamLog.d("CameraApp", "Cannot support video signature due to size limit");
            return false;
        }
        return true;
    }

    /**
     * Unlike isEnabledSolution, this returns the first entry with an overlapping bit and does not
     * check camera or shot mode.
     */
    public static HashMap<String, String> getSolution(int solutionFeature, int solutionType) {
        if (SolutionParsingUtil.sSolutionList == null) {
            return null;
        }
        for (HashMap<String, String> solution : SolutionParsingUtil.sSolutionList.get(solutionType)) {
            if ((Integer.parseInt((String) solution.get("solutionindex")) & solutionFeature) != 0) {
                return solution;
            }
        }
        return null;
    }

    /**
     * Maps are searched in list order, so the first map with the key wins and later duplicates are
     * ignored.
     */
    public static String getSolutionParamListItem(String key) {
        if (SolutionParsingUtil.sSolutionParamList != null) {
            int size = SolutionParsingUtil.sSolutionParamList.size();
            for (int i = 0; i < size; i++) {
                LinkedHashMap<String, String> item = (LinkedHashMap) SolutionParsingUtil.sSolutionParamList.get(i);
                if (item != null && item.containsKey(key)) {
                    CamLog.i("CameraApp", "item.get(key) : " + ((String) item.get(key)) + ", in key : " + key);
                    return (String) item.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Returns the threshold as a string; parsing is left to callers.
     */
    public static String getNightLux() {
        String luxThrd = getSolutionParamListItem("night_lux_thrd");
        if (luxThrd == null) {
            CamLog.d("CameraApp", "SolutionProperties.getNightLux is null");
            luxThrd = DEFAULT_NIGHT_LUX;
        }
        CamLog.d("CameraApp", "getNightLux " + luxThrd);
        return luxThrd;
    }

    public static String getNightZoom() {
        String zoomThrd = getSolutionParamListItem("night_zoom_thrd");
        if (zoomThrd == null) {
            CamLog.d("CameraApp", "SolutionProperties.getNightZoom is null");
            zoomThrd = DEFAULT_NIGHT_ZOOM;
        }
        CamLog.d("CameraApp", "getNightZoom " + zoomThrd);
        return zoomThrd;
    }

    public static String getNightFpsRange() {
        String fpsRange = getSolutionParamListItem("night_fps_range");
        if (fpsRange == null) {
            CamLog.d("CameraApp", "SolutionProperties.getNightFpsRange is null");
            fpsRange = DEFAULT_NIGHT_FPS_RANGE;
        }
        CamLog.d("CameraApp", "getNightFpsRange " + fpsRange);
        return fpsRange;
    }

    public static String getBinningLuxIndex() {
        // Three comma-separated values are expected by the default; a configured value is returned
        // unvalidated.
        String binningLuxIndex = getSolutionParamListItem("super_bright_lux_index");
        if (binningLuxIndex == null) {
            return BINNING_DEFAULT_LUX_INDEX;
        }
        return binningLuxIndex;
    }

    public static int getPostProcessMaxBuffer() {
        // Default used when the key is absent or its value does not parse as an int.
        int maxBuffer = 21;
        String solutionValue = getSolutionParamListItem("post_process_max_buffer");
        if (solutionValue != null) {
            try {
                maxBuffer = Integer.parseInt(solutionValue);
            } catch (Exception e) {
                CamLog.e("CameraApp", "[FmkShot] fail to parse xml max buffer value");
            }
        }
        CamLog.d("CameraApp", "[FmkShot] post process max buffer : " + maxBuffer);
        return maxBuffer;
    }
}
