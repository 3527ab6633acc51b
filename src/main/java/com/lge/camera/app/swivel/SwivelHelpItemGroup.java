/*
 * Builds the help pages for the swivel camera modes and maps a mode key back to its page number.
 * makeHelpPageItems creates four HelpItem entries in a fixed order and adds each with addPageItem.
 * getHelpPage then searches mHelpListItemList for the matching key.
 */
package com.lge.camera.app.swivel;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.util.HelpItemGroup;

import java.util.Iterator;

public class SwivelHelpItemGroup extends HelpItemGroup {
    public SwivelHelpItemGroup() {
    }

    public void makeHelpPageItems(Context context) {
        HelpItem item = new HelpItem();
        item.key = "mode_swivel_gimbal_video";
        item.mHelpTitleId = R.string.gimbal_mode;
        item.mHelpImageId = R.drawable.swivel_camera_setting_help_image_gimbal_video;
        item.mHelpDescription.add(Integer.valueOf(R.string.gimbal_init_guide2));
        // mHelpNum is the page index that getHelpPage returns. The four items take 0 to 3 in the
        // order they are added, so reordering these blocks changes which page a key opens.
        item.mHelpNum = 0;
        addPageItem(item);
        item = new HelpItem();
        item.key = "mode_swivel_dual_recording";
        item.mHelpTitleId = R.string.dual_recording;
        item.mHelpImageId = R.drawable.swivel_camera_setting_help_image_dual_recording;
        item.mHelpDescription.add(Integer.valueOf(R.string.dual_recording_help_desc));
        item.mHelpNum = 1;
        addPageItem(item);
        item = new HelpItem();
        makeTimelapseHelpItem(item);
        item.mHelpNum = 2;
        addPageItem(item);
        item = new HelpItem();
        makeSlowMotionItem(item);
        item.mHelpNum = 3;
        addPageItem(item);
    }

    /**
     * Returns the number of the first item whose key equals the argument. An unmatched key falls
     * through to 0, the same page as "mode_swivel_gimbal_video"; for example,
     * "mode_swivel_dual_recording" gives 1.
     */
    public int getHelpPage(String key) {
        Iterator iterator = mHelpListItemList.iterator();
        while (iterator.hasNext()) {
            HelpItem item = (HelpItem) iterator.next();
            if (item.key.equals(key)) {
                return item.mHelpNum;
            }
        }
        return 0;
    }
}
