/*
 * Declares how widget items are built once, looked up by click action, translated to activity
 * actions and iterated.
 */
package com.lge.camera.systeminput.smartbulletin;

import java.util.Iterator;

public interface CameraSmartbulletinInterface {
    void makeWidgetItemMap();

    String getActivityIntentAction(String clickIntentAction);

    Iterator<CameraSmartbulletinItemManager.SmartbulletinItem> iterator();

    CameraSmartbulletinItemManager.SmartbulletinItem getItem(String key);
}
