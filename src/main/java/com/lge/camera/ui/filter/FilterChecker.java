/*
 * Stores the mIsSmartCamLoaded flag through setStatus, and needReload logs and reports whether a
 * requested state differs from the stored one.
 */
package com.lge.camera.ui.filter;

import com.lge.camera.util.CamLog;

public class FilterChecker {

    public boolean mIsSmartCamLoaded = false;

    public void setStatus(boolean bState) {
        mIsSmartCamLoaded = bState;
    }

    public boolean needReload(boolean bState) {
        boolean needReload = false;
        if (mIsSmartCamLoaded != bState) {
            needReload = true;
        }

        CamLog.d("CameraApp", "[Film] FilterChecker needReload return : " + needReload);
        return needReload;
    }

}
