/*
 * Finds out whether the content store app and the carrier's AR app are installed, enabled or
 * updated, starts the AR app, and checks a caller's location permission. Package lookups go
 * through getPackageInfo, which turns a missing package or a null context into null, so the checks
 * come down to null tests. The last store version seen is kept in one static field, and
 * checkLGSmartWorldUpdated compares each call against the one before.
 */
package com.lge.camera.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;

/**
 * Checks of the other apps the camera hands over to: the content store and the carriers' AR
 * apps.
 */
public class PackageUtil {
    public static final String SMART_WORLD_PACKAGE = "com.lge.lgworld";
    private static final String SKT_AR_PACKAGE = "com.skt.massivear";
    private static final String UPLUS_AR_PACKAGE = "co.kr.uplus.arent";
    /**
     * -1 means no version has been seen yet; the value is shared by all callers in the process.
     */
    private static long sSmartWorldVersion = -1;

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    public static boolean isLGSmartWorldInstalled(Context context) {
        return isInstalled(context, SMART_WORLD_PACKAGE);
    }

    public static boolean isLGSmartWorldEnabled(Context context) {
        PackageInfo info = getPackageInfo(context, SMART_WORLD_PACKAGE);
        ApplicationInfo app = info == null ? null : info.applicationInfo;
        // An app that is installed but turned off counts as not enabled.
        return app != null && app.enabled;
    }

    /**
     * True when the store app was updated since the last check (its version changed).
     */
    public static boolean checkLGSmartWorldUpdated(Context context) {
        PackageInfo info = getPackageInfo(context, SMART_WORLD_PACKAGE);
        // A store app that is not installed reads as version -1.
        long version = info == null ? -1 : info.getLongVersionCode();
        // The first call only records the version and returns false. Example: versions 10 then 11
        // give false then true, and 11 again gives false. An uninstall after 11 also gives true,
        // since -1 differs from 11.
        boolean updated = sSmartWorldVersion != -1 && version != sSmartWorldVersion;
        CamLog.d("CameraApp", "checkLGSmartWorldUpdated version : " + sSmartWorldVersion + " -> " + version);
        // Stored on every call, so each change is reported only once.
        sSmartWorldVersion = version;
        return updated;
    }

    public static boolean checkSKTARInstalled(Context context) {
        return isInstalled(context, SKT_AR_PACKAGE);
    }

    public static boolean checkUplusARAppInstalled(Context context) {
        return isInstalled(context, UPLUS_AR_PACKAGE);
    }

    private static String getISPARPackage() {
        // The first carrier flag is checked first and wins when both are set; with neither, there
        // is no AR app and null is returned.
        if (FunctionProperties.isSupportedUplusARApp()) {
            return UPLUS_AR_PACKAGE;
        }
        return FunctionProperties.isSupportedSKTARApp() ? SKT_AR_PACKAGE : null;
    }

    /**
     * The AR app of the carrier (internet service provider) this model is made for.
     */
    public static boolean checkISPARAppInstalled(Context context) {
        String pkg = getISPARPackage();
        return pkg != null && isInstalled(context, pkg);
    }

    /**
     * Starts the carrier's AR app, or its store page when it is not installed.
     */
    public static void launchISPARApp(ShotCtxInf sc, boolean installed) {
        String pkg = getISPARPackage();
        Context context = sc == null ? null : sc.getActCtx();
        if (context == null || pkg == null) {
            return;
        }
        // getLaunchIntentForPackage can return null when the package has no launch activity, which
        // ends the call below; the store intent is built from the package name.
        Intent intent = installed ? context.getPackageManager().getLaunchIntentForPackage(pkg)
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (intent == null) {
            return;
        }
        // Starts the target in its own task, which also allows the start from a context that is
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CamLog.w("CameraApp", "launchISPARApp fail : " + e.getMessage());
        }
    }

    /**
     * True when the calling app holds the location permission, so a picture taken for it may be
     * tagged with the location.
     */
    public static boolean checkGPSGrantedFromCaller(Context context, String callingPackage) {
        if (context == null || callingPackage == null) {
            return false;
        }
        // Checks the permission of the calling package, not of this app; a package that does not
        // exist reads as denied.
        return context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, callingPackage)
                == PackageManager.PERMISSION_GRANTED;
    }
}
