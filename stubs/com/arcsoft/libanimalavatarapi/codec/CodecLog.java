// Stand-in for the animal-avatar SDK's codec logger (com.arcsoft.libanimalavatarapi.codec.CodecLog):
// the SDK's LogUtil under the names the codec classes call.
package com.arcsoft.libanimalavatarapi.codec;

import com.arcsoft.libanimalavatarapi.utils.LogUtil;

public class CodecLog extends LogUtil {

    public static void enableLog(boolean enable) {
        setEnabled(enable);
    }

    public static void d(String tag, String msg) {
        LogD(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogI(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogE(tag, msg);
    }
}
