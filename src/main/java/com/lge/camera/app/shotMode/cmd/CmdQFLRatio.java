/*
 * Switches the picture size for the current shot mode and camera to a listed size whose
 * height-to-width ratio fits a requested message code. The caller stores the code and save flag
 * with set, then run reads the picture-size list preference and scans its entry values. The chosen
 * value goes to changePictureSize only when it differs from the current one. Code 350 takes the
 * first entry directly, and the other codes look up a target ratio in the table filled by the
 * constructor.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

import java.util.HashMap;

public class CmdQFLRatio extends CommandWrapper {
    private int mMsg = 0;
    private boolean mSave = true;
    /**
     * Maps message codes to target ratios, second dimension over first. run unboxes the entry for
     * mMsg, so any code other than 350 must be one of these four keys.
     */
    private HashMap<Integer, Float> mRatioMap = new HashMap<>();

    public CmdQFLRatio(CtxInf inf) {
        super(inf);
        this.mRatioMap.put(Integer.valueOf(351), Float.valueOf(0.75f));
        this.mRatioMap.put(Integer.valueOf(352), Float.valueOf(0.5625f));
        this.mRatioMap.put(Integer.valueOf(353), Float.valueOf(0.5f));
        this.mRatioMap.put(Integer.valueOf(354), Float.valueOf(1.0f));
    }

    public CmdQFLRatio set(int msg, boolean save) {
        this.mMsg = msg;
        this.mSave = save;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "#[RATIO] QFL-CMD, mMsg = " + this.mMsg);
        String key = SettingKeyWrapper.getPictureSizeKey(this.mInf.getSCInf().getCurShotMode(), this.mInf.getSCInf().getCamCtx().getCameraId());
        ListPreference pref = this.mInf.getSCInf().getListPreference(key);
        if (pref != null) {
            CharSequence[] pictureSizes = pref.getEntryValues();
            if (pictureSizes != null) {
                int startIdx;
                // A raw sensor size in the first slot moves the start of the scan to index 1, so
                // the parity below is counted from the first non-raw entry.
                if (CameraPictureSizeUtil.isRawSensorPictureSize(pictureSizes[0].toString())) {
                    startIdx = 1;
                } else {
                    startIdx = 0;
                }
                String pictureSize = null;
                if (this.mMsg == 350) {
                    pictureSize = pictureSizes[0].toString();
                } else {
                    boolean isSkipSize;
                    float toBeSetRatio = ((Float) this.mRatioMap.get(Integer.valueOf(this.mMsg))).floatValue();
                    int currentIdx = pref.findIndexOfValue(pref.getValue());
                    // Limits the scan to entries whose offset from startIdx has the same parity as
                    // the current selection. For example, with startIdx 1 and currentIdx 4 the
                    // offset is 3, which is odd, so only indices 2, 4, 6 and so on are checked.
                    if ((currentIdx - startIdx) % 2 == 1) {
                        isSkipSize = true;
                    } else {
                        isSkipSize = false;
                    }
                    // A raw entry selected at index 0 gives an offset of -1, and that case is put
                    // on the even-offset half.
                    if (startIdx != 0 && currentIdx == 0) {
                        isSkipSize = false;
                    }
                    int idx = startIdx;
                    while (idx < pictureSizes.length) {
                        // With many sizes, only every other entry is considered, depending on the current selection
                        if (pictureSizes.length <= 6 || ((!isSkipSize || (idx - startIdx) % 2 != 0) && (isSkipSize || (idx - startIdx) % 2 != 1))) {
                            pictureSize = pictureSizes[idx].toString();
                            int[] size = Utils.sizeStringToArray(pictureSize);
                            // A size parsed as 4032 and 3024 gives 0.75, which matches code 351.
                            float ratio = ((float) size[1]) / ((float) size[0]);
                            // Code 353 also accepts any ratio strictly between 0.43 and 0.51. For
                            // every code, a match within 0.01 of the target counts, except for a
                            // raw entry at index 0.
                            if ((this.mMsg == 353 && ratio > 0.43f && ratio < 0.51f) || ((idx != 0 || !CameraPictureSizeUtil.isRawSensorPictureSize(pictureSize)) && MathUtil.compare(toBeSetRatio, ratio, 0.01f) == 0)) {
                                break;
                            }
                            // Cleared on a miss, so a loop that ends without a break leaves null
                            // for the error branch.
                            pictureSize = null;
                        }
                        idx++;
                    }
                }
                if (pictureSize == null) {
                    CamLog.e("CameraApp", "#[RATIO], No matching picture size found!!!!!!!");
                } else if (pictureSize.equals(pref.getValue())) {
                    CamLog.d("CameraApp", "#[RATIO], picture size is same, return");
                } else {
                    // mSave is passed through to decide whether the new size is persisted.
                    this.mInf.getSCInf().changePictureSize(key, pictureSize, this.mSave);
                    this.mInf.getSCInf().getAct().setDualDisplayPreviewCoverVisibility(null, true, false);
                }
            }
        }
    }
}
