/*
 * Builds launcher shortcuts for the camera's shortcut activities and publishes them through
 * ShortcutManager. refreshShortcuts takes the list from makeShortcutList, which calls addShortcut
 * for each activity. It replaces the dynamic shortcuts with that list and then updates the pinned
 * shortcuts whose ids match. Portrait and AI cam are added only when their feature checks pass,
 * and an activity whose info cannot be loaded is skipped.
 */
package com.lge.camera.app.shortCut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.lge.camera.R;
import com.lge.camera.app.AICamActivity;
import com.lge.camera.app.AutoCameraActivity;
import com.lge.camera.app.PortraitCameraActivity;
import com.lge.camera.app.SelfieCameraActivity;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher shortcuts of the shortcut activities (photo, selfie, portrait, AI cam). Their
 * labels are the activities' labels, so they are rebuilt when the locale changes.
 */
public class ShortcutListManager {
    private static final String EXTRA_LAUNCH_PATH = "shortcut_launch_path";
    /**
     * Value stored under EXTRA_LAUNCH_PATH in every shortcut intent.
     */
    private static final int LAUNCH_PATH_SHORTCUT = 1;

    public static void refreshShortcuts(Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // Without the service, nothing is published or updated.
        if (manager == null) {
            CamLog.w("CameraApp", "ShortcutManager is not available");
            return;
        }
        List<ShortcutInfo> list = makeShortcutList(context);
        try {
            // Replaces the whole dynamic set, so a shortcut left out of the list, such as portrait
            // on a model without out-focus, is removed from it.
            manager.setDynamicShortcuts(list);
            // Shortcuts the user pinned keep their ids; they get the new labels too.
            ArrayList<ShortcutInfo> pinned = new ArrayList<ShortcutInfo>();
            // Shortcuts are matched by id; a pinned shortcut with no match in the new list is left
            // as it was.
            for (ShortcutInfo pin : manager.getPinnedShortcuts()) {
                for (ShortcutInfo info : list) {
                    if (info.getId().equals(pin.getId())) {
                        pinned.add(info);
                    }
                }
            }
            if (!pinned.isEmpty()) {
                manager.updateShortcuts(pinned);
            }
            CamLog.d("CameraApp", "refreshShortcuts : " + list.size());
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Errors from the manager are logged and swallowed; if setDynamicShortcuts fails, the
            // pinned update is skipped.
            CamLog.e("CameraApp", "refreshShortcuts fail : " + e.getMessage());
        }
    }

    public static List<ShortcutInfo> makeShortcutList(Context context) {
        ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
        addShortcut(context, list, "shortcut_auto", AutoCameraActivity.class);
        addShortcut(context, list, "shortcut_selfie", SelfieCameraActivity.class);
        if (FunctionProperties.isSupportedRearOutfocus() || FunctionProperties.isSupportedFrontOutfocus()) {
            addShortcut(context, list, "shortcut_portrait", PortraitCameraActivity.class);
        }
        if (FunctionProperties.isSupportedSmartCam(context)) {
            addShortcut(context, list, "shortcut_ai_cam", AICamActivity.class);
        }
        return list;
    }

    private static void addShortcut(Context context, List<ShortcutInfo> list, String id, Class<?> activity) {
        ComponentName component = new ComponentName(context, activity);
        CharSequence label;
        try {
            PackageManager pm = context.getPackageManager();
            // The label is the activity's label from the package manager, loaded in the current
            // locale.
            label = pm.getActivityInfo(component, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            // An activity that cannot be found is left out, so the list simply gets shorter.
            CamLog.w("CameraApp", "shortcut activity not found : " + activity.getSimpleName());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(component);
        intent.putExtra(EXTRA_LAUNCH_PATH, LAUNCH_PATH_SHORTCUT);
        // CLEAR_TOP finishes activities above an existing instance of the target in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        list.add(new ShortcutInfo.Builder(context, id)
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(Icon.createWithResource(context, R.mipmap.lg_iconframe_camera))
                .setIntent(intent)
                .build());
    }
}
