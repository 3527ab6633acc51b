/*
 * A base for camera activities launched from a shortcut or a smart-bulletin widget. onCreate reads
 * the launch path from the intent before the camera activity sets itself up. The isEntering and
 * setEntering methods map that single int onto two booleans, so only one path can be active at a
 * time. handleShortcutIntent strips the launch extras and resets the path, so a later read of the
 * same intent yields no shortcut launch. Pause, stop and destroy each clear the smart-bulletin
 * provider's widget-processing flag.
 */
package com.lge.camera.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lge.camera.R;
import com.lge.camera.systeminput.smartbulletin.CameraSmartbulletinProvider;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;

/**
 *  Activity class for Shortcut Cold Launch
 */
public abstract class ShortcutActivityBase extends CameraActivity {
    /**
     * These are the launch-path values held in mShortcutLaunchPath. The value 0 is also the
     * default when the intent extra is absent, meaning not launched from a shortcut.
     */
    protected static final int SHORTCUT_LAUNCH_FALSE = 0;
    protected static final int SHORTCUT_LAUNCH_INTERNAL = 1;
    protected static final int SHORTCUT_LAUNCH_SMARTBULLETIN = 2;

    protected int mShortcutLaunchPath = 0;

    @Override
    public boolean isEnteringDirectFromShortcut() {
        return mShortcutLaunchPath == SHORTCUT_LAUNCH_INTERNAL;
    }

    @Override
    public void setEnteringDirectFromShortcut(boolean enabled) {
        // Passing false resets the path to FALSE even when the current path is smart-bulletin, so
        // this also clears that path.
        mShortcutLaunchPath = enabled ? SHORTCUT_LAUNCH_INTERNAL : SHORTCUT_LAUNCH_FALSE;
    }

    @Override
    public boolean isEnteringDirectFromSmartbulletin() {
        return mShortcutLaunchPath == SHORTCUT_LAUNCH_SMARTBULLETIN;
    }

    @Override
    public void setEnteringDirectFromSmartbulletin(boolean enabled) {
        // Passing false clears whatever path was set, including the internal-shortcut path.
        mShortcutLaunchPath = enabled ? SHORTCUT_LAUNCH_SMARTBULLETIN : SHORTCUT_LAUNCH_FALSE;
    }

    @Override
    protected void onNewIntent(Intent in) {
        CamLog.d("CameraApp", "ShortcutActivity : onNewIntent, mode = " + getShortcutInitCameraMode());
        super.onNewIntent(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The path is read before super.onCreate, so anything that method calls already sees the
        // correct isEntering results.
        mShortcutLaunchPath = getShortcutLaunchPath();

        CamLog.d("CameraApp", "ShortcutActivity : class = " + this.getClass().getSimpleName() + ", launchPath = " + mShortcutLaunchPath);
        if (mShortcutLaunchPath == SHORTCUT_LAUNCH_FALSE) {
            CamLog.i("CameraApp", "ShortcutActivity is alive but is not launched from shortcut or smartbulletin, maybe from Recent apps");
        }

        super.onCreate(savedInstanceState);
        setActivityTaskDescription(R.string.app_name, R.mipmap.lg_iconframe_camera);
    }

    protected int getShortcutLaunchPath(){
        final Intent intent = getIntent();
        int launchPath = 0;
        if (intent != null) {
            // Example: an intent with shortcut_launch_path=2 returns 2 (smart bulletin). One
            // carrying only startFromConeShort=true returns 1. An intent with neither extra, or a
            // null intent, returns 0.
            launchPath = intent.getIntExtra("shortcut_launch_path", 0);
            // fall back to the boolean extra
            if (launchPath == SHORTCUT_LAUNCH_FALSE) {
                launchPath = intent.getBooleanExtra("startFromConeShort", false) ? SHORTCUT_LAUNCH_INTERNAL : SHORTCUT_LAUNCH_FALSE;
            }
        }
        return launchPath;
    }

    @Override
    public void onStart() {
        CamLog.d("CameraApp", "ShortcutActivity : onStart, mode = "+getShortcutInitCameraMode());
        super.onStart();
    }

    @Override
    public void onResume() {
        CamLog.d("CameraApp", "ShortcutActivity : onResume, mode = "+getShortcutInitCameraMode());
        super.onResume();
        // The task description is reapplied only when AppControlUtil.isStartFromOnCreate is false,
        // because onCreate already set it.
        if ( ! AppControlUtil.isStartFromOnCreate())   setActivityTaskDescription(R.string.app_name, R.mipmap.lg_iconframe_camera);
    }

    @Override
    public void onPause() {
        CamLog.d("CameraApp", "ShortcutActivity : onPause, mode = "+getShortcutInitCameraMode());
        super.onPause();
        // The flag is reset after super.onPause here, and onStop and onDestroy reset it again
        // before their super calls, so it is cleared at each of these exit steps.
        CameraSmartbulletinProvider.sIsWidgetActionProcessing = false;
    }

    @Override
    public void onStop() {
        CamLog.d("CameraApp", "ShortcutActivity : onStop, mode = "+getShortcutInitCameraMode());
        CameraSmartbulletinProvider.sIsWidgetActionProcessing = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        CamLog.d("CameraApp", "ShortcutActivity : onDestroy, mode = "+getShortcutInitCameraMode());
        CameraSmartbulletinProvider.sIsWidgetActionProcessing = false;
        super.onDestroy();
    }


    @Override
    public void setSettingByShortcut() {
        final String newMode = getShortcutInitCameraMode();
        final String curMode = mShotCtx.getSettingValue("key_mode");
        // The setting is written only when a shortcut mode exists and differs from the current
        // key_mode value. A null current value counts as different, so it gets overwritten.
        if(newMode != null && ! newMode.equals(curMode)){
            mShotCtx.setSetting("key_mode", newMode, false);
        }
        CamLog.d("CameraApp", "ShortcutActivity : setSettingByShortcut, curMode = "+curMode+", shortcutMode = "+newMode+", newMode = "+mShotCtx.getSettingValue("key_mode"));
    }

    /**
     * set activity's taskDescription (label and icon shown in recent apps)
     *
     * @param labelId label resource id
     * @param iconId icon resource id
     */
    protected void setActivityTaskDescription(int labelId, int iconId ){
        final String label = getString(labelId);
        final Bitmap icon  = BitmapManagingUtil.getBitmap(this, iconId);
        setTaskDescription(new ActivityManager.TaskDescription(label, icon));
    }

    @Override
    public void handleShortcutIntent(){
        final Intent intent = getIntent();
        if(intent != null) {
            // Removing both extras makes getShortcutLaunchPath return 0 for this same intent
            // afterwards.
            intent.removeExtra("shortcut_launch_path");
            intent.removeExtra("startFromConeShort");
        }
        mShortcutLaunchPath = SHORTCUT_LAUNCH_FALSE;
    }

    @Override
    public String getShortcutDummyCmdButtonLayout() {
        return "photo_bg";
    }
}
