/*
 * Changes the video size for the current shot mode and camera to an entry with the same aspect
 * ratio as the current size and the height mapped from a message code. run first shows a hint when
 * the QFL resolution item offers two or fewer sizes. It then skips all work for an MMS intent.
 * Otherwise it asks findVideoSize for a match and applies it through changeVideoSize only when the
 * match differs from the current value.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoResolution;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

import java.util.HashMap;

public class CmdQFLVideoResolution extends CommandWrapper {
    private int mMsg = 0;
    private HashMap<Integer, Integer> mMsgResolutionMap = new HashMap<>();
    private boolean mSave = true;

    public CmdQFLVideoResolution(CtxInf inf) {
        super(inf);
        makeMessageMap();
    }

    private void makeMessageMap() {
        this.mMsgResolutionMap.put(Integer.valueOf(400), Integer.valueOf(4320));
        this.mMsgResolutionMap.put(Integer.valueOf(401), Integer.valueOf(2160));
        this.mMsgResolutionMap.put(Integer.valueOf(402), Integer.valueOf(2160));
        this.mMsgResolutionMap.put(Integer.valueOf(403), Integer.valueOf(1080));
        this.mMsgResolutionMap.put(Integer.valueOf(404), Integer.valueOf(1080));
        this.mMsgResolutionMap.put(Integer.valueOf(405), Integer.valueOf(720));
        this.mMsgResolutionMap.put(Integer.valueOf(406), Integer.valueOf(480));
        this.mMsgResolutionMap.put(Integer.valueOf(407), Integer.valueOf(240));
        this.mMsgResolutionMap.put(Integer.valueOf(408), Integer.valueOf(144));
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    public CmdQFLVideoResolution set(int msg, boolean save) {
        this.mMsg = msg;
        this.mSave = save;
        return this;
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "#[RESOLUTION] QFL-CMD, mMsg = " + this.mMsg + ", isMMSIntent = " + this.mInf.getSCInf().getAct().isMMSIntent());
        GLQFLItemVideoResolution item = (GLQFLItemVideoResolution) this.mInf.getSCInf().getQFLItem(39);
        // With two or fewer supported sizes, the item's description text is shown, and the search
        // still goes on.
        if (item != null && item.getSupportedSizeCount() <= 2) {
            this.mInf.getSCInf().showMsgText(item.getDescriptionId(), 1);
        }
        // An MMS intent leaves the size untouched.
        if (!this.mInf.getSCInf().getAct().isMMSIntent()) {
            String key = SettingKeyWrapper.getVideoSizeKey(this.mInf.getSCInf().getCurShotMode(), this.mInf.getSCInf().getCamCtx().getCameraId());
            ListPreference pref = this.mInf.getSCInf().getListPreference(key);
            if (pref != null) {
                String videoSize = findVideoSize(this.mMsg, pref);
                if (videoSize == null) {
                    CamLog.e("CameraApp", "#[RESOLUTION], No matching picture size found!!!!!!!");
                } else if (videoSize.equals(pref.getValue())) {
                    CamLog.d("CameraApp", "#[RESOLUTION], video size is same, return");
                } else {
                    this.mInf.getSCInf().changeVideoSize(key, videoSize, this.mSave);
                    this.mInf.getSCInf().getAct().setDualDisplayPreviewCoverVisibility(null, true, false);
                }
            }
        } else {
            CamLog.i("CameraApp", "#[RESOLUTION], Video MMS only supports single size, return");
        }
    }

    /**
     * Walks the entry values in order and returns the first one with the current aspect ratio, the
     * height mapped from mMsg and the right frame-rate suffix. The lookup uses the field mMsg
     * rather than the msg argument, so mMsg must be a key of the map.
     */
    private String findVideoSize(int msg, ListPreference pref) {
        CharSequence[] videoSizes = pref.getEntryValues();
        int[] value = Utils.sizeStringToArray(pref.getValue());
        // The ratio of the current value fixes the aspect that every candidate must share.
        float targetRatio = ((float) value[1]) / ((float) value[0]);
        for (int i = 0; i < videoSizes.length; i++) {
            int[] size = Utils.sizeStringToArray(videoSizes[i].toString());
            float ratio = ((float) size[1]) / ((float) size[0]);
            // Ratios below 0.43 form one group, so any two such ratios match. All other ratios
            // must agree within 0.003. For example, 0.5625 matches 0.5625, while 0.5625 does not
            // match 0.75.
            if ((targetRatio < 0.43f && ratio < 0.43f) || MathUtil.compare(targetRatio, ratio, 0.003f) == 0) {
                if (size[1] == ((Integer) this.mMsgResolutionMap.get(Integer.valueOf(this.mMsg))).intValue()) {
                    // These messages select the 60fps variant of their resolution
                    if (this.mMsg == 401 || this.mMsg == 403) {
                        if (videoSizes[i].toString().endsWith("@60")) {
                            return videoSizes[i].toString();
                        }
                    } else if (!videoSizes[i].toString().endsWith("@60")) {
                        return videoSizes[i].toString();
                    }
                }
            }
        }
        // Null means no entry fits, and run then logs an error.
        return null;
    }
}
