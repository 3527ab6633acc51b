/*
 * Keeps app-wide facts in static fields: logging switches picked from the fixed build type, the
 * package name, label and version read from the package manager, and a cached string of app, OS
 * and device details. init must run first. Until then the getters return the "unknown" defaults,
 * version code 0, debug and logcat on and file logging off. init also starts the file logger.
 */
package app.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.common.params.ParamMap;
import app.util.DeviceInfo;

import java.util.Locale;

public class AppInfo {

    public enum BuildType {DEBUG, COMMON, RELEASE}

    /**
     * Fixed at COMMON, so init leaves debug mode and logcat on and file logging off, and
     * FileLogger.start then returns at once.
     */
    public final static BuildType buildType = BuildType.COMMON;

    private static String appName = "unknown";

    private static String versionName = "unknown";

    private static String packageName = "unknown";

    private static int versionCode;

    private static boolean debugMode = true;

    private static boolean logcatEnabled = true;

    private static boolean fileLogEnabled;

    private static String appInfo = "";

    private static Context appContext;

    public static String getAppName() {
        return appName;
    }

    public static void init(Context context) {
        appContext = context;
        debugMode = false;
        logcatEnabled = false;
        fileLogEnabled = false;
        switch (buildType) {
            case DEBUG:
                debugMode = true;
                logcatEnabled = true;
                fileLogEnabled = true;
                break;

            case COMMON:
                debugMode = true;
                logcatEnabled = true;
                fileLogEnabled = false;
                break;

            case RELEASE:
                debugMode = false;
                logcatEnabled = false;
                fileLogEnabled = false;
                break;
        }

        // Package data is loaded before getAppInfo, so the cached string holds real version and
        // package values rather than the defaults. The order matters because that string is built
        // only once.
        loadPackageInfo(appContext);
        DeviceInfo.loadAndroidId(appContext);
        getAppInfo(appContext);
        FileLogger.start(context);
    }


    private static void loadPackageInfo(Context context) {
        try {
            packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks only for basic package info. If the lookup fails, packageName keeps the
            // value just read, while the label and versions keep their defaults.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static String getVersionName() {
        return versionName;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    public static boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

	public static String getAppInfo(Context context) {

        // Built only on the first call. Later calls return the cached string unchanged, even after
        // a locale change.
        if (appInfo == null || appInfo.equals("")) {
            String lang = context.getResources().getConfiguration().locale.getLanguage();

            ParamMap params = new ParamMap();
            params.put("appVersion", getVersionName());
            params.put("buildVersion", getVersionCode());
            params.put("osVersion", Build.VERSION.RELEASE);
            // The country comes from the JVM default locale, while lang above comes from the
            // resources configuration, so the two can disagree.
            params.put("locale", Locale.getDefault().getCountry().toUpperCase());
            params.put("lang", lang);
            params.put("phoneModel", Build.MODEL);
            params.put("osType", "android");
            params.put("pkg", getPackageName());

            appInfo = params.toString();
        }
        // Logged on every call in debug mode, not only when the string is built.
        if (isDebugMode()) {
            FileLogger.debug("SAMPLEAPP", "appInfo " + appInfo);
        }
		return appInfo;
	}

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getPackageName() {
        return packageName;
    }
}
