/*
 * Decides whether a parameter change needs a one-off request: it does when flash mode or object
 * tracking moves away from off.
 */
package com.lge.camera.device.api2;

public class SingleRequestUtil {

    private static enum SINGLE_REQUEST_PARAM {

        FLASH("flash-mode", "off"),
        OBJECT_TRACKING("app-object-tracking-mode", "off"),
        ;

        private String mKey = null;
        private String mValue = null;

        private SINGLE_REQUEST_PARAM(String key, String value) {
            mKey = key;
            mValue = value;
        }

        /**
         * True only when the original value is the default and the new value is present and
         * different, e.g. flash-mode off to torch.
         */
        public boolean check(Parameters2 newParam, Parameters2 origParam) {
            String newValue = newParam.get(mKey);
            String origValue = origParam.get(mKey);
            return (mValue.equals(origValue) && newValue != null && !mValue.equals(newValue));
        }
    }

    public static final int REQUEST_NONE = 0;
    public static final int REQUEST_SINGLE = 1;
    public static final int REQUEST_REPEAT = 2;

    /**
     * If either parameter set is null, returns false; otherwise a change in any one watched key is
     * enough.
     */
    public static boolean isNeedSingleRequest(Parameters2 newParam, Parameters2 origParam) {
        if (newParam == null || origParam == null) {
            return false;
        }

        for (SINGLE_REQUEST_PARAM param : SINGLE_REQUEST_PARAM.values()) {
            if (param.check(newParam, origParam)) {
                return true;
            }
        }
        return false;
    }
}
