/*
 * Starts the external cinemagraph app's MainActivity with an Intent describing the camera's
 * current state, and reports whether that app is present and enabled. launch reads the saved
 * camera id, storage, shutter-sound and save-direction preferences, asks CameraManager which way
 * the saved camera faces, and packs all of this into extras. If the keyguard is locked, the start
 * is deferred until the dismiss callback succeeds; otherwise it happens at once. Both paths go
 * through startCineShotActivity, which flags the launch and stops the caller's preview before the
 * activity starts.
 */
package com.lge.camera.settings;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.StorageProperties;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.ldb.LdbUtil;

public class CineshotLauncher {

    /**
     * Callback supplied by an in-camera caller: it provides the display orientation for the launch
     * and is told to stop its preview just before the handoff.
     */
    public interface CineshotLauncherInterface {
        int getOrientationDegree();

        void stopPreview();
    }

    /**
     * Returns false only when the target package is missing or disabled. It returns true even when
     * the start is still waiting on keyguard dismissal, so true means a launch was begun, not that
     * the activity is running.
     */
    public static boolean launch(final Activity activity, CineshotLauncherInterface launcherInterface, boolean isGoogleAssistant) {
        CamLog.d("CameraApp", "launch");
        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo appinfo = null;
        try {
            appinfo = packageManager.getApplicationInfo("com.lge.cinemagraph", 128);
        } catch (PackageManager.NameNotFoundException e) {
            CamLog.i("CameraApp", "launch Cineshot failed, ", e);
        }
        if (appinfo == null || !appinfo.enabled) {
            CamLog.i("CameraApp", "Cineshot is disabled");
            return false;
        }
        final Intent intent = new Intent();
        intent.setClassName("com.lge.cinemagraph", "com.lge.cinemagraph.MainActivity");
        // A null interface marks a caller outside the camera UI, so the assistant flag is sent
        // instead of a degree, and no preview is stopped later.
        if (launcherInterface != null) {
            intent.putExtra("degree", launcherInterface.getOrientationDegree());
        } else {
            intent.putExtra("googleAssistant", isGoogleAssistant);
        }
        String str = "on";
        // true when the selected camera faces back (LENS_FACING == 1), or when that can't be determined
        boolean isRearLens = true;
        SharedPreferences mainPref = activity.getSharedPreferences("Main_CameraAppConfig", 0);
        int cameraId;
        // A missing preference object falls back to camera id 0, which maps to the normal rear
        // camera below.
        if (mainPref != null) {
            cameraId = mainPref.getInt("cameraId", 0);
        } else {
            CamLog.e("CameraApp", "main pref is null. return");
            cameraId = 0;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        if (manager != null) {
            try {
                CameraCharacteristics chars = manager.getCameraCharacteristics(String.valueOf(cameraId));
                Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                // A camera that reports no facing value is treated as not rear-facing, whereas an
                // access failure or missing manager keeps it as rear.
                if (facing == null || 1 != facing.intValue()) {
                    isRearLens = false;
                }
            } catch (CameraAccessException e2) {
                isRearLens = true;
                e2.printStackTrace();
            }
        } else {
            isRearLens = true;
            CamLog.w("CameraApp", "CameraManager is null");
        }
        intent.putExtra("camera_type_front", CameraIdProperties.getCameraTypeFront());
        intent.putExtra("camera_type_rear", CameraIdProperties.getCameraTypeRear());
        String cameraLocation;
        // Lens facing only matters for ids 4 and 2. For example, id 2 on a back-facing lens gives
        // "REAR_CAMERA_WIDE:2"; on a front-facing lens it falls through and, unless it equals
        // REAR_CAMERA3, becomes "CAMERA_ID:2".
        if (cameraId == 0) {
            cameraLocation = "REAR_CAMERA_NORMAL";
        } else if (cameraId == 1) {
            cameraLocation = "FRONT_CAMERA_NORMAL";
        } else if (!isRearLens && cameraId == 4) {
            cameraLocation = "FRONT_CAMERA_WIDE";
        } else if (isRearLens && cameraId == 2) {
            cameraLocation = "REAR_CAMERA_WIDE";
        } else if (cameraId == CameraConstants.REAR_CAMERA3) {
            cameraLocation = "REAR_CAMERA_TELE";
        } else {
            cameraLocation = "CAMERA_ID";
        }
        intent.putExtra("camera_id", cameraLocation + ":" + cameraId);
        intent.putExtra("shake_threshold", 200);
        SharedPreferences shutterPref = activity.getSharedPreferences("Main_CameraAppConfig", 0);
        String shutterSound = "on";
        String storage = "internal";
        if (shutterPref != null) {
            shutterSound = shutterPref.getString("key_shutter_sound", "on");
            storage = shutterPref.getString("key_storage", "internal");
        } else {
            CamLog.e("CameraApp", "rear pref is null. return");
        }
        String sdcardDir;
        // Any storage value other than "external" or "nas", including an unknown one, resolves to
        // internal storage.
        if ("external".equals(storage)) {
            sdcardDir = StorageProperties.getSd(activity).path;
        } else if ("nas".equals(storage)) {
            sdcardDir = StorageProperties.getNas(activity).path;
        } else {
            sdcardDir = StorageProperties.getInternal(activity).path;
        }
        // Guest mode is checked first, so its album folder wins even on models that use the DCF
        // naming rule.
        if (AppControlUtil.isGuestMode()) {
            sdcardDir = sdcardDir + "/DCIM/Guest album/";
        } else if (ModelProperties.useDCFRule()) {
            sdcardDir = sdcardDir + "/DCIM/100LGDSC/";
        } else {
            sdcardDir = sdcardDir + "/DCIM/Camera/";
        }
        intent.putExtra("storage", storage);
        intent.putExtra("key_shutter_sound", shutterSound);
        intent.putExtra("curDir", sdcardDir);
        // Save direction is read from the secondary preference file, not the main one, and
        // defaults to "on" when it is absent.
        SharedPreferences mSp = activity.getSharedPreferences("Secondary_CameraAppConfig", 0);
        if (mSp != null) {
            str = mSp.getString("key_save_direction", "on");
        } else {
            CamLog.e("CameraApp", "pref is null");
        }
        CamLog.d("CameraApp", "storage = " + storage + " / curDir = " + sdcardDir + " / front_flip_value = " + str);
        intent.putExtra("front_flip_value", str);
        intent.putExtra("DDsupported", FunctionProperties.isSupportedDualDisplay());
        intent.putExtra("SwivelSupported", ModelProperties.isSwivelModel());
        if (SecureImageUtil.isSecureCamera()) {
            intent.putExtra("secureCamera", true);
        }
        intent.putExtra("oneHandUI", true);
        KeyguardManager km = SecureImageUtil.getKeyguardManagerIfKeyguardLocked(activity);
        // A non-null manager means the screen is locked. The activity is then started only from
        // onDismissSucceeded, so a cancelled or failed dismissal never starts it.
        if (km != null) {
            final CineshotLauncherInterface cineshotLauncherInterface = launcherInterface;
            km.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    CineshotLauncher.startCineShotActivity(activity, intent, cineshotLauncherInterface);
                }
            });
            CamLog.d("CameraApp", "keyguard locked");
        } else {
            startCineShotActivity(activity, intent, launcherInterface);
        }
        return true;
    }

    /**
     * The launching flag is set and the preview is stopped before startActivity, so the camera has
     * released its preview by the time the other app opens.
     */
    private static void startCineShotActivity(Activity activity, Intent intent, CineshotLauncherInterface launcherInterface) {
        LdbUtil.sendLDBIntent(activity, "cineshot");
        AppControlUtil.setLaunchingCineshot(true);
        if (launcherInterface != null) {
            launcherInterface.stopPreview();
        }
        activity.startActivity(intent);
    }
}
