/*
 * Holds process-wide static state for an out-focus effect: a type, a raw parameter value, that
 * value reduced below 1000, an option, and a zoom string. setValue records the parameter and keeps
 * its value mod 1000. setOption then rebuilds the parameter as that value plus option times 1000.
 * For example, setValue(2, "3005") stores "5", and setOption(7) then gives "7005". The last two
 * methods map a type and two mode flags to fixed numeric codes.
 */
package com.lge.camera.util;

public class OutfocusUtil {
    private static int sOption = 0;
    private static String sParamValue = "";
    /**
     * -1 means no type has been set; reset restores this value.
     */
    private static int sType = -1;
    private static String sValue = "";
    private static String sZoom = "0";

    public static int getType() {
        return sType;
    }

    public static String getValue() {
        return sValue;
    }

    public static String getParamValue() {
        return sParamValue;
    }

    /**
     * A non-numeric value fails to parse and is stored unchanged in both fields. Negative values
     * keep their sign, so "-1005" becomes "-5".
     */
    public static void setValue(int type, String value) {
        sType = type;
        sParamValue = value;
        try {
            // Strip the option part (thousands) from the parameter value
            value = String.valueOf(Integer.valueOf(Integer.valueOf(value).intValue() % 1000));
        } catch (NumberFormatException e) {
        } catch (Throwable th) {
            // On any other throwable, the unparsed value is still stored and logged before the
            // throwable is rethrown.
            sValue = value;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[outfocus] set type : ");
            stringBuilder.append(type);
            stringBuilder.append(", val : ");
            stringBuilder.append(sValue);
            CamLog.d("CameraApp", stringBuilder.toString());
            throw th;
        }
        sValue = value;
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("[outfocus] set type : ");
        stringBuilder2.append(type);
        stringBuilder2.append(", val : ");
        stringBuilder2.append(sValue);
        CamLog.d("CameraApp", stringBuilder2.toString());
    }

    public static void reset() {
        sType = -1;
        sValue = "";
        sParamValue = "";
        sZoom = "0";
        sOption = 0;
    }

    /**
     * Clears only the zoom, unlike reset, which clears every field.
     */
    public static void unload() {
        sZoom = "0";
    }

    public static void setZoom(String zoom) {
        sZoom = zoom;
    }

    public static String getZoom() {
        return sZoom;
    }

    /**
     * The option is stored even when sValue is not numeric, for example "" after reset. In that
     * case sParamValue keeps its previous contents.
     */
    public static void setOption(int option) {
        sOption = option;
        try {
            sParamValue = String.valueOf(Integer.valueOf(Integer.valueOf(sValue).intValue() + (option * 1000)));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[outfocus] apply option : ");
            stringBuilder.append(sParamValue);
            CamLog.d("CameraApp", stringBuilder.toString());
        } catch (NumberFormatException e) {
        }
    }

    public static int getOption() {
        return sOption;
    }

    /**
     * Stereo mode changes the result only for types 2 and 6. Any other type, including -1, falls
     * to the default, which depends on multiEffectMode.
     */
    public static short getExifTag(int type, boolean multiEffectMode, boolean mStereoCameraMode) {
        switch (type) {
            case 2:
                return (short) (mStereoCameraMode ? 216 : 24);
            case 3:
                return (short) 212;
            case 4:
                return (short) 210;
            case 5:
                return (short) 214;
            case 6:
                return (short) (mStereoCameraMode ? 217 : 213);
            default:
                if (!multiEffectMode) {
                    return (short) 21;
                }
                return (short) 24;
        }
    }

    /**
     * Mirrors getExifTag except for type 2 outside stereo mode and the default branch, which
     * return 205 and 202 instead of 24 and 21.
     */
    public static int getModeColumn(int type, boolean multiEffectMode, boolean mStereoCameraMode) {
        switch (type) {
            case 2:
                return mStereoCameraMode ? 216 : 205;
            case 3:
                return 212;
            case 4:
                return 210;
            case 5:
                return 214;
            case 6:
                return mStereoCameraMode ? 217 : 213;
            default:
                if (!multiEffectMode) {
                    return 202;
                }
                return 205;
        }
    }
}
