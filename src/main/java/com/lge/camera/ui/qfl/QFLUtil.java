/*
 * Builds the sub-item lists that appear when a quick-function-list group expands, choosing the
 * items by a numeric group type and marking as selected the item whose message id equals the
 * current message. createSubList handles the flash, light frame, timer and jump-cut groups itself
 * and hands the photo ratio and video resolution groups to helpers. Those helpers read the current
 * shot context's list preferences through the button interface. RAW_PICTURE_INFO matches the
 * camera's raw picture size to a labelled megapixel option. isSameMsg lets flash and light frame
 * on/off messages stand in for each other. All members are static and keep no state between calls.
 */
package com.lge.camera.ui.qfl;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

import java.util.ArrayList;

public class QFLUtil {

    /**
     * Each constant pairs a megapixel count with the drawable and string shown for the raw 4:3
     * ratio item; getRawSensorPictureInfo scans the constants in declaration order.
     */
    public enum RAW_PICTURE_INFO {
        SIZE_64MP(64, R.drawable.selector_qfl_ratio_4_3_64mp, R.string.qfl_ratio_4_3_64mp),
        SIZE_48MP(48, R.drawable.selector_qfl_ratio_4_3_48mp, R.string.qfl_ratio_4_3_48mp),
        SIZE_32MP(32, R.drawable.selector_qfl_ratio_4_3_32mp, R.string.qfl_ratio_4_3_32mp),
        SIZE_28MP(28, R.drawable.selector_qfl_ratio_4_3_28mp, R.string.qfl_ratio_4_3_28mp);

        private int mPictureSize = 0;
        private int mImgResId = 0;
        private int mStrResId = 0;

        RAW_PICTURE_INFO(int pictureSize, int resid, int strResId) {
            mPictureSize = pictureSize;
            mImgResId = resid;
            mStrResId = strResId;
        }

        public int getImageResId() {
            return mImgResId;
        }

        public int getStringResId() {
            return mStrResId;
        }

        /**
         * Matches on an open window of two either side of the stored count, so SIZE_64MP accepts
         * 63, 64 and 65 but not 62 or 66. The windows 63-65, 47-49, 31-33 and 27-29 do not
         * overlap, so at most one constant matches any size.
         */
        public boolean isValid(int rawSensorPictureSize) {
            if (mPictureSize > rawSensorPictureSize - 2
                    && mPictureSize < rawSensorPictureSize + 2) {
                return true;
            }
            return false;
        }
    }

    /**
     * The group type values tested below are all different, so at most one block runs; any other
     * group type gives back an empty list. Every item is built with a single-element message
     * array, and setSelected marks the item whose message equals curMessage, so at most one item
     * per group is selected.
     */
    public static ArrayList<GLQFLItem> createSubList(int gtype, int curMessage, QFLBtns.QflBtnInf btnInf) {
        ArrayList<GLQFLItem> subList = new ArrayList<GLQFLItem>();
        CamLog.d("CameraApp", "grouptype : "+ gtype);
        // Flash group
        if (gtype == 5) {
            subList.add(new GLQFLItem(R.drawable.btn_quickbutton_flash_off_button,
                    6,
                    btnInf, new int[]{205},
                    new int[]{R.string.flash_off}, GLQFLItem.EXPAND.SUB,
                    gtype, R.id.acc_qfl_flash_off).setSelected(curMessage == 205));

            subList.add(new GLQFLItem(R.drawable.btn_quickbutton_flash_on_button_sub,
                    7,
                    btnInf, new int[]{206},
                    new int[]{R.string.flash_on}, GLQFLItem.EXPAND.SUB,
                    gtype, R.id.acc_qfl_flash_on).setSelected(curMessage == 206));

            // The auto flash item is added only when the REC_RPIORITY support flag is off, so the
            // flash group then holds just off and on.
            if (!PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
                subList.add(new GLQFLItem(R.drawable.btn_quickbutton_flash_auto_button,
                        8,
                        btnInf, new int[]{208},
                        new int[]{R.string.flash_auto}, GLQFLItem.EXPAND.SUB,
                        gtype, R.id.acc_qfl_flash_auto).setSelected(curMessage == 208));
            }
        }
        // Light frame group
        if (gtype == 10) {
            subList.add(new GLQFLItem(R.drawable.btn_quickbutton_flash_off_button,
                    11,
                    btnInf, new int[]{209},
                    new int[]{R.string.flash_off}, GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_light_frame_off).setSelected(curMessage == 209));

            subList.add(new GLQFLItem(R.drawable.btn_quickbutton_flash_on_button_sub,
                    12,
                    btnInf, new int[]{210},
                    new int[]{R.string.flash_on}, GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_light_frame_on).setSelected(curMessage == 210));

            // The reflector item depends on the shot context reporting a reflector as available;
            // otherwise the light frame group has two items.
            if(btnInf.getSCInf().isAvailableReflector()) {
                subList.add(new GLQFLItem(R.drawable.btn_quickbutton_flash_reflect,
                        13,
                        btnInf, new int[]{211},
                        new int[]{R.string.flash_reflector}, GLQFLItem.EXPAND.SUB, gtype,
                        R.id.acc_qfl_light_frame_reflector).setSelected(curMessage == 211));
            }
        }

        // Timer group
        if (gtype == 15) {
            subList.add(new GLQFLItem(R.drawable.btn_quickbutton_timer_off_qfl,
                    16,
                    btnInf, new int[]{200},
                    new int[]{R.string.timer_off}, GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_timer_off).setSelected(curMessage == 200));
            subList.add(new GLQFLItem(R.drawable.btn_quickbutton_timer_3s_qfl,
                    17,
                    btnInf, new int[]{201},
                    new int[]{R.string.timer_3sec}, GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_timer_3).setSelected(curMessage == 201));
            subList.add(new GLQFLItem(R.drawable.btn_quickbutton_timer_5s_qfl,
                    18,
                    btnInf, new int[]{202},
                    new int[]{R.string.timer_5sec}, GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_timer_5).setSelected(curMessage == 202));
            subList.add(new GLQFLItem(R.drawable.btn_quickbutton_timer_10s_qfl,
                    19,
                    btnInf, new int[]{203},
                    new int[]{R.string.timer_10sec}, GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_timer_10).setSelected(curMessage == 203));
        }
        // Flash jump cut group
        if (gtype == 28) {
            // Jump-cut items all share one string resource and also pass an extra int array,
            // holding 4, 8, 12, 16 or 20 to match each drawable, alongside it.
            subList.add(new GLQFLItem(R.drawable.setting_flash_jumpcut_shot_4,
                    29,
                    btnInf, new int[]{311},
                    new int[]{R.string.qfl_flash_jump_cut_count}, new int[]{4},
                    GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_jumpcut_selector_4).setSelected(curMessage == 311));
            subList.add(new GLQFLItem(R.drawable.setting_flash_jumpcut_shot_8,
                    30,
                    btnInf, new int[]{312},
                    new int[]{R.string.qfl_flash_jump_cut_count}, new int[]{8},
                    GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_jumpcut_selector_8).setSelected(curMessage == 312));
            subList.add(new GLQFLItem(R.drawable.setting_flash_jumpcut_shot_12,
                    31,
                    btnInf, new int[]{313},
                    new int[]{R.string.qfl_flash_jump_cut_count}, new int[]{12},
                    GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_jumpcut_selector_12).setSelected(curMessage == 313));
            subList.add(new GLQFLItem(R.drawable.setting_flash_jumpcut_shot_16,
                    32,
                    btnInf, new int[]{314},
                    new int[]{R.string.qfl_flash_jump_cut_count}, new int[]{16},
                    GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_jumpcut_selector_16).setSelected(curMessage == 314));
            subList.add(new GLQFLItem(R.drawable.setting_flash_jumpcut_shot_20,
                    33,
                    btnInf, new int[]{315},
                    new int[]{R.string.qfl_flash_jump_cut_count}, new int[]{20},
                    GLQFLItem.EXPAND.SUB, gtype,
                    R.id.acc_qfl_jumpcut_selector_20).setSelected(curMessage == 315));
        }
        // Photo ratio group
        if (gtype == 38) {
            // The helper appends to the same list this method returns.
            makePhotoRaioSubList(curMessage, btnInf, subList);
        }
        // Video resolution group
        if (gtype == 39) {
            makeVideoResolutionSubList(btnInf, subList, curMessage);
        }
        return subList;
    }

    /**
     * Adds an optional raw-size 4:3 item first, then 4:3, 16:9, 1:1 and full vision, in that
     * order. Each item passes the literal group 38, which equals gtype because the helper is only
     * called for that group.
     */
    private static void makePhotoRaioSubList(int curMessage, QFLBtns.QflBtnInf btnInf, ArrayList<GLQFLItem> subList) {
        // The activity context resolves the format template and its arguments into each item's
        // label.
        Context mAppContext = btnInf.getSCInf().getActCtx();

        // The raw lookup and the picture size key both use the camera id taken from preferences.
        RAW_PICTURE_INFO rawSensorPictureInfo = getRawSensorPictureInfo(btnInf.getSCInf().getCameraIdFromPref());
        // The raw item needs a matching RAW_PICTURE_INFO constant and a shot mode whose properties
        // support the raw picture size; a null lookup result skips it.
        if (rawSensorPictureInfo != null && PropMgr.get(btnInf).isRawSensorPictureSizeSupportedMode()) {
            String keyString = SettingKeyWrapper.getPictureSizeKey(btnInf.getSCInf().getCurShotMode(), btnInf.getSCInf().getCameraIdFromPref());
            ListPreference listPref = btnInf.getSCInf().getListPreference(keyString);
            int index = listPref.findIndexOfValue(listPref.getValue());
            int size = listPref.getEntryValues().length;
            // With more than five size values, the raw item stays only when the current value sits
            // at index 0 or an odd index. For example, with seven values index 3 keeps it and
            // index 2 drops it; with five or fewer values it is always kept.
            if (size <= 5 || index == 0 || index % 2 == 1) {
                subList.add(new GLQFLItem(rawSensorPictureInfo.getImageResId(),
                        37,
                        btnInf, new int[]{350},
                        new String[]{format(mAppContext, R.string.qfl_photo_message,R.string.qfl_message_ratio, rawSensorPictureInfo.getStringResId())},
                        GLQFLItem.EXPAND.SUB, 38,
                        R.id.acc_qfl_ratio_4_3_raw).setSelected(curMessage == 350));

            }
        }

        subList.add(new GLQFLItem(R.drawable.selector_qfl_ratio_4_3,
                40,
                btnInf, new int[]{351},
                new String[]{format(mAppContext, R.string.qfl_photo_message,
                R.string.qfl_message_ratio, R.string.qfl_ratio_4_3)}, GLQFLItem.EXPAND.SUB,
                38,
                R.id.acc_qfl_ratio_4_3).setSelected(curMessage == 351));

        subList.add(new GLQFLItem(R.drawable.selector_qfl_ratio_16_9,
                41,
                btnInf, new int[]{352},
                new String[]{format(mAppContext, R.string.qfl_photo_message,
                R.string.qfl_message_ratio,R.string.qfl_ratio_16_9)}, GLQFLItem.EXPAND.SUB,
                38,
                R.id.acc_qfl_ratio_16_9).setSelected(curMessage == 352));

        subList.add(new GLQFLItem(R.drawable.selector_qfl_ratio_1_1,
                43,
                btnInf, new int[]{354},
                new String[]{format(mAppContext, R.string.qfl_photo_message,
                R.string.qfl_message_ratio, R.string.qfl_ratio_1_1)}, GLQFLItem.EXPAND.SUB,
                38,
                R.id.acc_qfl_ratio_1_1).setSelected(curMessage == 354));

        subList.add(new GLQFLItem(R.drawable.selector_qfl_ratio_fullvision,
                42,
                btnInf, new int[]{353},
                new String[]{format(mAppContext, R.string.qfl_photo_message,
                R.string.qfl_message_ratio, R.string.qfl_ratio_fullvision)},
                GLQFLItem.EXPAND.SUB, 38,
                R.id.acc_qfl_ratio_fullvision).setSelected(curMessage == 353));
    }

    /**
     * Loads the template from the first resource and fills it with the strings of the other two.
     * For example, qfl_photo_message is filled with the ratio label and the name of one ratio.
     */
    private static String format(Context mAppContext, int resId, int resId2,int resId3) {
        return String.format(mAppContext.getString(resId),
                mAppContext.getString(resId2), mAppContext.getString(resId3));
    }

    /**
     * Returns null when the camera's raw size falls in no constant's window, for example a size of
     * 40 or 12, and the photo ratio list then has no raw item.
     */
    public static RAW_PICTURE_INFO getRawSensorPictureInfo(int cameraIdFromPref) {
        int cameraId = cameraIdFromPref;
        int rawSensorPictureSize = CameraIdProperties.getRawPictureSizeMP(cameraId);
        RAW_PICTURE_INFO[] values = RAW_PICTURE_INFO.values();
        for (RAW_PICTURE_INFO info : values) {
            if (info.isValid(rawSensorPictureSize)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns without adding anything when subList is null or the video size preference is
     * missing. The preference key uses the camera id from the camera context, not the one from
     * preferences.
     */
    public static void makeVideoResolutionSubList(QFLBtns.QflBtnInf btnInf, ArrayList<GLQFLItem> subList, int curMessage ) {
        if (subList == null) {
            return;
        }
        ShotCtxInf scInf= btnInf.getSCInf();

        String keyString = SettingKeyWrapper.getVideoSizeKey(scInf.getCurShotMode(),scInf.getCamCtx().getCameraId());
        ListPreference listPref = scInf.getListPreference(keyString);
        if(listPref == null) {
            return;
        }
        // Only entries with the same aspect ratio as this current value become items, so changing
        // the current size can change which resolutions are offered.
        int[] screenSize = Utils.sizeStringToArray(listPref.getValue());

        // The ratio is the second element over the first; for example, elements 3840 and 2160 give
        // 0.5625.
        float screenRatio = (float)screenSize[1] / (float)screenSize[0];
        CharSequence[] entryValues = listPref.getEntryValues();

        // The loop runs from the last entry value to the first, so items are appended in reverse
        // of the preference's entry order.
        for (int i = entryValues.length-1; i >= 0; i--) {
            CharSequence entry = entryValues[i];
            int[] size = Utils.sizeStringToArray(entry.toString());
            float ratio = (float)size[1] / (float)size[0];
            // Entries whose child menu the setting context reports as disabled are skipped before
            // any ratio check.
            if (scInf.getSettingCtx().getSettingChildMenuEnable(keyString, entry.toString())) {
                // Keeps entries for which MathUtil.compare returns 0 with a 0.003 tolerance. With
                // a current ratio of 0.5625, a 1440 by 1080 entry (0.75) is dropped, while a 1280
                // by 720 entry (0.5625) is kept.
                if (MathUtil.compare(screenRatio, ratio, 0.003f) == 0) {
                    // The item is picked by the second size element alone. The 2160 and 1080 cases
                    // also check for an "@60" suffix, so one height can give two different items.
                    switch(size[1]) {
                        case 4320: // Resolution 8K
                            subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_8k,
                                    46,
                                    btnInf, new int[]{400},
                                    new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                    R.string.sp_resolution, R.string.qfl_resolution_8k)},
                                    GLQFLItem.EXPAND.SUB, 39,
                                    R.id.acc_qfl_resolution_8k).setSelected(curMessage == 400));
                            break;

                        case 2160: // Resolution UHD 4K
                            // Entries ending in "@60" get the 60 item with message 401; any other
                            // 2160 entry gets the plain UHD item with message 402.
                            if(entry.toString().endsWith("@60")){ // UHD60
                                subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_uhd_60,
                                        47,
                                        btnInf, new int[]{401},
                                        new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                        R.string.sp_resolution, R.string.qfl_resolution_uhd_60)},
                                        GLQFLItem.EXPAND.SUB, 39,
                                        R.id.acc_qfl_resolution_uhd_60).setSelected(curMessage == 401));
                            } else { // UHD30
                                subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_uhd,
                                        48,
                                        btnInf, new int[]{402},
                                        new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                        R.string.sp_resolution, R.string.qfl_resolution_uhd)},
                                        GLQFLItem.EXPAND.SUB, 39,
                                        R.id.acc_qfl_resolution_uhd).setSelected(curMessage == 402));
                            }
                            break;

                        case 1080: // Resolution FHD
                            // The same suffix test splits 1080 entries into message 403 for "@60"
                            // and message 404 for any other entry.
                            if( entry.toString().endsWith("@60")){ // FHD60
                                subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_fhd_60,
                                        49,
                                        btnInf, new int[]{403},
                                        new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                        R.string.sp_resolution,R.string.qfl_resolution_fhd_60)},
                                        GLQFLItem.EXPAND.SUB, 39,
                                        R.id.acc_qfl_resolution_fhd_60).setSelected(curMessage == 403));
                            } else { // FHD30
                                subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_fhd,
                                        50,
                                        btnInf, new int[]{404},
                                        new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                        R.string.sp_resolution, R.string.qfl_resolution_fhd)},
                                        GLQFLItem.EXPAND.SUB, 39,
                                        R.id.acc_qfl_resolution_fhd).setSelected(curMessage == 404));
                            }
                            break;

                        case 720: // Resolution HD 720P
                            subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_hd,
                                    51,
                                    btnInf, new int[]{405},
                                    new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                    R.string.sp_resolution,R.string.qfl_resolution_hd)},
                                    GLQFLItem.EXPAND.SUB, 39,
                                    R.id.acc_qfl_resolution_hd).setSelected(curMessage == 405));
                            break;

                        case 480: // Resolution VGA
                            subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_vga,
                                    52,
                                    btnInf, new int[]{406},
                                    new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                    R.string.sp_resolution, R.string.qfl_resolution_vga)},
                                    GLQFLItem.EXPAND.SUB, 39,
                                    R.id.acc_qfl_resolution_vga).setSelected(curMessage == 406));
                            break;

                        case 240: // Resolution QVGA
                            subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_qvga,
                                    53,
                                    btnInf, new int[]{407},
                                    new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                    R.string.sp_resolution, R.string.qfl_resolution_qvga)},
                                    GLQFLItem.EXPAND.SUB, 39,
                                    R.id.acc_qfl_resolution_qvga).setSelected(curMessage == 407));
                            break;

                        case 144: // Resolution QCIF
                            subList.add(new GLQFLItem(R.drawable.selector_qfl_resolution_qcif,
                                    54,
                                    btnInf, new int[]{408},
                                    new String[]{format(scInf.getActCtx(), R.string.qfl_video_message,
                                    R.string.sp_resolution, R.string.qfl_resolution_qcif)},
                                    GLQFLItem.EXPAND.SUB, 39,
                                    R.id.acc_qfl_resolution_qcif).setSelected(curMessage == 408));
                            break;

                        // A height that matches no case is logged as an error and adds no item, so
                        // the list may be shorter than the number of matching entries.
                        default:
                            CamLog.e("CameraApp", "Unknown video size = " + entry.toString());
                    }
                }
            }


        }
    }

        // Flash and light frame on/off messages count as the same message
        public static boolean isSameMsg(int expectedQflMsg, int curMessage) {
            // The on pair 206/210 and the off pair 205/209 match in either direction; every other
            // pair, including 208 and 211, needs exact equality. For example, isSameMsg(206, 210)
            // is true, while isSameMsg(206, 209) is false.
            if ((expectedQflMsg == 206 && curMessage == 210)
                    || (expectedQflMsg == 210 && curMessage == 206)) {
                return true;
            }

            if ((expectedQflMsg == 205 && curMessage == 209)
                    || (expectedQflMsg == 209 && curMessage == 205)) {
                return true;
            }

            return (expectedQflMsg == curMessage);
    }
}
