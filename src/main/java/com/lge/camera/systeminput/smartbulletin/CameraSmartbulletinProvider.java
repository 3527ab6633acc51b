/*
 * Backs a home-screen widget whose buttons start camera modes. On each update it rebuilds the item
 * map in the shared item manager and binds every item's two views to a broadcast PendingIntent
 * that carries the item's click action. onReceive maps a received action to a camera activity
 * action through the same manager and starts that activity in the camera package. The static item
 * manager and the processing flag are shared by all provider instances.
 */
package com.lge.camera.systeminput.smartbulletin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

import java.lang.reflect.Field;
import java.util.Iterator;

public class CameraSmartbulletinProvider extends AppWidgetProvider {
    /**
     * Created once in the static block and shared by every provider instance; both the update path
     * and the receive path refresh its item map before reading it.
     */
    private static CameraSmartbulletinInterface sWidgetItemInfo;
    /**
     * Once onReceive sets this, later broadcasts that map to a camera action return without
     * starting another activity; onReceive itself never resets it.
     */
    public static boolean sIsWidgetActionProcessing = false;

    static {
        sWidgetItemInfo = new CameraSmartbulletinItemManager();
    }

    public void onEnabled(Context context) {
        super.onEnabled(context);
        CamLog.d("CameraApp", "CameraWidget : onEnabled");
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        CamLog.d("CameraApp", "CameraWidget : onUpdate");
        sWidgetItemInfo.makeWidgetItemMap();
        initItemView(context, appWidgetManager);
    }

    private void initItemView(Context context, AppWidgetManager appWidgetManager) {
        RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.camera_smartbulletin_layout);
        ComponentName watchWidget = new ComponentName(context, CameraSmartbulletinProvider.class);
        // A null iterator is tolerated: the layout gets no click handlers or visibility changes,
        // but it is still pushed to the widget.
        Iterator it = sWidgetItemInfo.iterator();
        while (it != null && it.hasNext()) {
            CameraSmartbulletinItemManager.SmartbulletinItem item = (CameraSmartbulletinItemManager.SmartbulletinItem) it.next();
            // Each item binds both its widget view and its view named with the _imagebutton suffix
            // to the same broadcast, so a tap on either area sends the item's action.
            rViews.setOnClickPendingIntent(getViewId(item.getViewIdStrng(), true), getPendingIntent(context, item.getClickIntentAction(), false));
            rViews.setOnClickPendingIntent(getViewId(item.getViewIdStrng(), false), getPendingIntent(context, item.getClickIntentAction(), false));
            // Unsupported items get GONE (8) instead of VISIBLE (0), which collapses their slot;
            // only the widget view's visibility is set.
            rViews.setViewVisibility(getViewId(item.getViewIdStrng(), true), item.isSupported(context) ? 0 : 8);
        }
        // Updating by the provider's ComponentName updates every placed instance of this widget at
        // once, so the appWidgetIds are not needed here.
        appWidgetManager.updateAppWidget(watchWidget, rViews);
    }

    /**
     * Finds a view id by its resource field name through reflection on R.id. For example, id
     * string "x" with isWidgetView false looks up the field x_imagebutton. If the field is
     * missing, the method returns 0.
     */
    private int getViewId(String strShortcut, boolean isWidgetView) {
        if (!isWidgetView) {
            strShortcut = strShortcut + "_imagebutton";
        }
        int id = 0;
        try {
            Field vIdField = R.id.class.getDeclaredField(strShortcut);
            id = vIdField.getInt(vIdField);
        } catch (Exception e) {
            CamLog.e("CameraApp", "id = " + 0);
        }
        return id;
    }

    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        CamLog.d("CameraApp", "CameraWidget : onDeleted");
    }

    public void onDisabled(Context context) {
        super.onDisabled(context);
        CamLog.d("CameraApp", "CameraWidget : onDisabled");
    }

    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null && sWidgetItemInfo != null) {
            // Rebuilt on each broadcast, so the action lookup does not depend on onUpdate having
            // run first.
            sWidgetItemInfo.makeWidgetItemMap();
            String strAction = intent.getAction();
            CamLog.d("CameraApp", "CameraWidget : onReceive = " + strAction);
            String strCameraAction = sWidgetItemInfo.getActivityIntentAction(strAction);
            // Actions the manager does not map give null and start nothing.
            if (strCameraAction != null) {
                if (sIsWidgetActionProcessing) {
                    CamLog.i("CameraApp", "CameraWidget : SmartBulletin is already processing, return");
                    return;
                }
                sIsWidgetActionProcessing = true;
                Intent cIntent = new Intent();
                cIntent.setAction(strCameraAction);
                cIntent.setPackage("com.lge.camera");
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK: a start from a non-activity
                // context needs a new task, and any existing task for the activity is cleared
                // first.
                cIntent.setFlags(0x10008000);
                cIntent.putExtra("shortcut_launch_path", 2);
                context.startActivity(cIntent);
            }
        }
    }

    /**
     * All items share request code 0, yet their PendingIntents stay distinct because the intent
     * actions differ. 67108864 is FLAG_IMMUTABLE, so a sender cannot fill in the intent.
     */
    private PendingIntent getPendingIntent(Context context, String strAction, boolean isWidgetView) {
        Intent cIntent = new Intent(strAction);
        cIntent.setPackage("com.lge.camera");
        if (isWidgetView) {
            cIntent.setFlags(0x10008000);
            return PendingIntent.getActivity(context, 0, cIntent, 67108864);
        }
        return PendingIntent.getBroadcast(context, 0, cIntent, 67108864);
    }
}
