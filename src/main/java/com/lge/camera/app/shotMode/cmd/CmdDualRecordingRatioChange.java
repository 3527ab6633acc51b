/*
 * Switches the dual-recording video size to an entry whose aspect ratio differs from the current
 * one. run reads the list preference, finds a replacement with findVideoSize, and applies it
 * through changeVideoSize. It stops early if the preference is absent, if no entry differs in
 * ratio, or if the result equals the current value.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.Utils;

public class CmdDualRecordingRatioChange extends CommandWrapper {

    public CmdDualRecordingRatioChange(CtxInf inf) {
        super(inf);
    }

    @Override
    public void run() {
        ListPreference iv = mInf.getSCInf().getListPreference(
                "key_swivel_dual_recording_video_size");
        if (iv == null)
            return;
        String value = findVideoSize(iv);

        if (value == null) {
            CamLog.e("CameraApp", "#[dual], No matching picture size found!!!!!!!");
            return;
        }
        if (value.equals(iv.getValue())) {
            CamLog.d("CameraApp", "#[dual], video size is same, return");
            return;
        }
        mInf.getSCInf().changeVideoSize("key_swivel_dual_recording_video_size", value, true);
    }

    // Returns the first entry whose aspect ratio differs from the current value's
    private String findVideoSize(ListPreference preference) {
        CharSequence[] videoSizes = preference.getEntryValues();

        int[] targetSize = Utils.sizeStringToArray(preference.getValue());
        // The ratio is element 1 divided by element 0. For example, [1920, 1080] gives 0.5625 and
        // [1440, 1440] gives 1.0.
        float targetRatio = (float)targetSize[1] / (float)targetSize[0];

        for (int i = 0; i < videoSizes.length; i++) {
            int[] videoSize = Utils.sizeStringToArray(videoSizes[i].toString());
            float videoRatio = (float)videoSize[1] / (float)videoSize[0];
            // Ratios within the 0.003 tolerance count as equal, so sizes that are only slightly
            // different in shape are skipped.
            if (MathUtil.compare(targetRatio, videoRatio, 0.003F) != 0) {
                return videoSizes[i].toString();
            }
        }
        return null;
    }

    @Override
    public Object returnableExecute() {
        return null;
    }
}
