package com.lge.camera.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.component.list.GLFilterList;
import com.lge.camera.util.PackageUtil;
import com.lge.camera.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Each dialog id comes from its caller's path; its ok button does what the dialog does and closes
 * it, its cancel button only closes it. On a first start with an SD card the location-tag dialog
 * (7) leads to the storage permission (8), and neither is asked again; then a turned-off store
 * (20), gallery (4) and Photos (11), and a filter delete (149).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class DialogMgrTest {
    private CameraStart.Started s;

    @Test
    public void eachDialogComesFromItsCallerAndItsButtonsAnswerIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.setInitialHelpShown(app, true);
        File sd = new File(app.getCacheDir(), "sdcard");
        sd.mkdirs();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sd", sd, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setIsPrimary(false).build());
        UserInput.PhoneMediaProvider.install();
        s = CameraStart.launch(Intent.ACTION_MAIN, "");
        ShotCtxInf sc = s.shotCtx();
        assertTrue(UserInput.waitFor(() -> sc.isRotateDialogVisible(7), 3000));

        press(R.id.cancel_button);
        assertEquals("off", sc.getSettingValue("key_tag_location"));
        assertTrue(sc.isRotateDialogVisible(8));
        press(R.id.ok_button);
        Intent intent = shadowOf(s.activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", intent.getAction());
        assertEquals("package:com.lge.camera", intent.getDataString());
        assertEquals("external", sc.getSettingValue("key_storage"));
        assertEquals(-1, sc.getDialogID());
        sc.getInitGuideMgr().showInitDialog();
        assertFalse("answered", sc.isRotateDialogVisible() || sc.getInitGuideMgr().isNeedToShowInitStorageDlg());

        installTurnedOff(app, PackageUtil.SMART_WORLD_PACKAGE);
        sc.getFilterMgr().onFilterDownBtnClicked(false);
        CameraStart.settle(100);
        assertTrue(sc.isRotateDialogVisible(20));
        press(R.id.ok_button);
        assertAppSettings(PackageUtil.SMART_WORLD_PACKAGE);

        installTurnedOff(app, "com.android.gallery3d");
        Uri uri = app.getContentResolver().insert(Uri.parse("content://media/external/images/media"), image());
        sc.getGalleryBtn().launchGallery(uri, 0, false);
        CameraStart.settle(100);
        assertTrue(sc.isRotateDialogVisible(4));
        assertEquals("com.android.camera.action.REVIEW", shadowOf(s.activity).getNextStartedActivity().getAction());
        press(R.id.cancel_button);
        assertClosedOnly();

        app.getPackageManager().setApplicationEnabledSetting("com.android.gallery3d", 1, 0);
        installTurnedOff(app, "com.google.android.apps.photos");
        shadowOf(app).checkActivities(true);
        sc.getGalleryBtn().launchGallery(uri, 0, false);
        shadowOf(app).checkActivities(false);
        assertTrue(sc.isRotateDialogVisible(11));
        press(R.id.ok_button);
        assertAppSettings("com.google.android.apps.photos");

        GLFilterList filters = (GLFilterList) sc.getFilterMgr().getGLView();
        set(filters, "mIsDeleteButtonTouched", true);
        filters.doTouchUpAction(null, 0);
        assertTrue(sc.isRotateDialogVisible(149));
        press(R.id.cancel_button);
        assertClosedOnly();
    }

    private void press(int button) throws InterruptedException {
        s.activity.findViewById(button).performClick();
        CameraStart.settle(200);
    }

    private void assertClosedOnly() {
        assertNull(shadowOf(s.activity).getNextStartedActivity());
        assertFalse(s.shotCtx().isRotateDialogVisible());
    }

    private void assertAppSettings(String pkg) {
        Intent intent = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + pkg, intent.getDataString());
        assertFalse(s.shotCtx().isRotateDialogVisible());
    }

    private static void installTurnedOff(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = false;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ContentValues image() {
        ContentValues values = new ContentValues();
        values.put("_data", "/sdcard/DCIM/Camera/a.jpg");
        values.put("mime_type", "image/jpeg");
        return values;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
