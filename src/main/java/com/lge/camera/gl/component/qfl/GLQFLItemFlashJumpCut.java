/*
 * Quick-button group item for the flash jump-cut shot count. The constructor reads the saved count
 * and picks the matching icon and selection index.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

public class GLQFLItemFlashJumpCut extends GLQFLItem {

    public GLQFLItemFlashJumpCut (QFLBtns.QflBtnInf qflBtnInf) {
        super(0,
                28,
                qflBtnInf,
                new int[]{310, 311,
                        312, 313,
                        314, 315},
                new int[]{R.string.qfl_flash_jump_cut_count, R.string.qfl_flash_jump_cut_count,
                        R.string.qfl_flash_jump_cut_count, R.string.qfl_flash_jump_cut_count,
                        R.string.qfl_flash_jump_cut_count, R.string.qfl_flash_jump_cut_count},
                new int[]{4, 4, 8, 12, 16, 20},
                EXPAND.GROUP,
                28,
                R.id.acc_qfl_jumpcut_selector,
                null);

        // Counts 4, 8, 12, 16 and 20 map to indexes 1 through 5, each with its own icon. Any other
        // count keeps index 0 with the 4-shot icon. For example, a saved count of 12 gives index 3
        // and the 12-shot icon.
        int count = SharedPreferenceUtil.getJumpcutShotCount(qflBtnInf.getSCInf().getActCtx());
        CamLog.d("CameraApp", "#[QFL JUMPCUT] jumpcut count : "+ count);
        int selIdx = 0;
        int icon = R.drawable.setting_flash_jumpcut_shot_4;
        if(count == 4){
            selIdx = 1;
        } else if(count == 8){
            selIdx = 2;
            icon = R.drawable.setting_flash_jumpcut_shot_8;
        } else if(count == 12){
            selIdx = 3;
            icon = R.drawable.setting_flash_jumpcut_shot_12;
        } else if(count == 16){
            selIdx = 4;
            icon = R.drawable.setting_flash_jumpcut_shot_16;
        } else if(count == 20){
            selIdx = 5;
            icon = R.drawable.setting_flash_jumpcut_shot_20;
        }
        mResId = icon;
        mSelectIndex = selIdx;
    }
}
