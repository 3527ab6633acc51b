/*
 * Tracks whether the camera runs as a secure lock-screen session, and which pictures and videos it
 * may show during that session. setSecureCamera reads the launching intent through
 * isSecureCameraIntent, sets the shared static flag and records the session start once.
 * updateSecureLockRecentUri then queries MediaStore for media added since that start and places it
 * in the singleton's list, which the other members read or trim under the list's own lock.
 * setSecureCamera must run before the list can fill, because with no start time the list stays
 * empty.
 */
package com.lge.camera.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The secure camera (started over the lock screen) may show only what it took itself: the
 * pictures and videos added since the secure session started.
 */
public class SecureImageUtil {
    private static final String ACTION_STILL_IMAGE_CAMERA_SECURE = "android.media.action.STILL_IMAGE_CAMERA_SECURE";
    private static final String ACTION_VIDEO_CAMERA_SECURE = "android.media.action.VIDEO_CAMERA_SECURE";
    private static final String ACTION_IMAGE_CAPTURE_SECURE = "android.media.action.IMAGE_CAPTURE_SECURE";

    /**
     * Created lazily by get(); this single instance owns the uri list that all callers share.
     */
    private static SecureImageUtil sSecureImageUtil = null;
    private static boolean sIsSecureCamera = false;
    /**
     * Start of the secure session in seconds (MediaStore DATE_ADDED units); -1 when none.
     */
    private static long sSecureStartTime = -1;

    /**
     * Guarded by synchronizing on the list itself; every reader and writer below takes that lock.
     */
    private final ArrayList<Uri> mSecureLockUriList = new ArrayList<Uri>();

    /**
     * Synchronized on the class so that two first calls cannot create two instances.
     */
    public static synchronized SecureImageUtil get() {
        if (sSecureImageUtil == null) {
            sSecureImageUtil = new SecureImageUtil();
        }
        return sSecureImageUtil;
    }

    public static boolean isSecureCameraIntent(Intent intent) {
        // A null intent or an intent with no action counts as not secure.
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        String action = intent.getAction();
        return ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action) || ACTION_VIDEO_CAMERA_SECURE.equals(action)
                || ACTION_IMAGE_CAPTURE_SECURE.equals(action);
    }

    public static boolean isSecureCamera() {
        return sIsSecureCamera;
    }

    /**
     * Marks the session secure when the activity was started by a secure intent; the session
     * start is taken the first time.
     */
    public static void setSecureCamera(Activity activity) {
        sIsSecureCamera = activity != null && isSecureCameraIntent(activity.getIntent());
        // Leaving secure mode forgets the start time and empties the list, so the next secure
        // session starts with no media.
        if (!sIsSecureCamera) {
            sSecureStartTime = -1;
            get().mSecureLockUriList.clear();
        } else if (sSecureStartTime < 0) {
            // DATE_ADDED counts seconds, so milliseconds are divided by 1000: 1,700,000,000,123 ms
            // becomes 1,700,000,000.
            sSecureStartTime = System.currentTimeMillis() / 1000;
        }
    }

    public static boolean getScreenLock(Context context) {
        // A null context, or a missing keyguard service, is treated as unlocked.
        KeyguardManager km = context == null ? null : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static KeyguardManager getKeyguardManagerIfKeyguardLocked(Activity activity) {
        KeyguardManager km = activity == null ? null : (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // A non-null result therefore always means the keyguard is locked.
        return km != null && km.isKeyguardLocked() ? km : null;
    }

    /**
     * Only the secure session's own images may be shown while the screen is locked.
     */
    public static boolean useSecureLockImage(Context context) {
        return isSecureCamera() && getScreenLock(context);
    }

    /**
     * Rebuilds the list from the media added since the session started, oldest first.
     */
    public void updateSecureLockRecentUri(Activity activity) {
        // The lock is held across both queries, so readers never see a half-rebuilt list.
        synchronized (mSecureLockUriList) {
            mSecureLockUriList.clear();
            if (activity == null || sSecureStartTime < 0) {
                return;
            }
            // Images are added first and videos after; each group is in date order, but the two
            // groups are not merged.
            addSince(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            addSince(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
    }

    private void addSince(Activity activity, Uri base) {
        String[] projection = {MediaStore.MediaColumns._ID};
        // The >= also takes items added in the same second as the session start.
        String selection = MediaStore.MediaColumns.DATE_ADDED + " >= ?";
        String[] args = {Long.toString(sSecureStartTime)};
        // From Android 10 the owner package column also limits the rows to media this app
        // inserted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection += " AND " + MediaStore.MediaColumns.OWNER_PACKAGE_NAME + " = ?";
            args = new String[] {Long.toString(sSecureStartTime), activity.getPackageName()};
        }
        // Try-with-resources closes the cursor; a null cursor from the query simply skips the
        // loop.
        try (Cursor c = activity.getContentResolver().query(base, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " ASC")) {
            while (c != null && c.moveToNext()) {
                // Column 0 is _ID, the only projected column; appending it to the base table gives
                // each item's content uri.
                mSecureLockUriList.add(ContentUris.withAppendedId(base, c.getLong(0)));
            }
        } catch (Exception e) {
            // A failed query is only logged, and any entries added before the failure stay in the
            // list.
            CamLog.w("CameraApp", "updateSecureLockRecentUri fail : " + e.getMessage());
        }
    }

    public boolean isSecureLockUriListEmpty() {
        synchronized (mSecureLockUriList) {
            return mSecureLockUriList.isEmpty();
        }
    }

    public int getSecureLockUriListSize() {
        synchronized (mSecureLockUriList) {
            return mSecureLockUriList.size();
        }
    }

    public ArrayList<Uri> getSecureLockUriList() {
        synchronized (mSecureLockUriList) {
            // A copy is returned, so callers can iterate it without holding the lock.
            return new ArrayList<Uri>(mSecureLockUriList);
        }
    }

    public void removeSecureLockUri(Uri uri) {
        synchronized (mSecureLockUriList) {
            // Removes the first equal uri; a uri that is not in the list leaves it unchanged.
            mSecureLockUriList.remove(uri);
        }
    }
}
