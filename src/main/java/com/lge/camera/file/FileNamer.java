/*
 * Hands out capture file names that are free both on disk and among saves still running, starting
 * from a take-time string and adding a two-digit suffix while the name is taken. Take times come
 * from per-mode marks set by markTakeTime, or from the current time when no mark exists, so the
 * frames of one burst can share a base. startFileNamer loads a running count of handed-out names
 * for each storage, and saveCountToPref writes it back. Every public method synchronizes on the
 * one shared instance, so checking a name and reserving it in getFileNewName happen as one step
 * across threads.
 */
package com.lge.camera.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.lge.camera.util.CamLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Names the files of captures from their take time ("20261213_183325"), with a "_01", "_02"...
 * suffix when the name is taken in the folder or by a save still running.
 */
public class FileNamer {
    private static final String PREF_NAME = "file_namer";
    private static final String PREF_COUNT = "count_";
    /**
     * Created lazily by get(); every caller shares this one instance and its state.
     */
    private static FileNamer sFileNamer = null;

    /**
     * Full paths (dir + name + extension) reserved by saves still running; isTaken treats them
     * like existing files.
     */
    private final HashSet<String> mFileNameInSaving = new HashSet<>();
    /**
     * Epoch milliseconds per mode key, set by markTakeTime and read by getTakeTime.
     */
    private final HashMap<String, Long> mMarkedTime = new HashMap<>();
    private String mPath = null;
    private int mStorage = 0;
    private int mCount = 0;

    public static synchronized FileNamer get() {
        if (sFileNamer == null) {
            sFileNamer = new FileNamer();
        }
        return sFileNamer;
    }

    /**
     * Loads the count of names handed out on the storage; reset also forgets the names of saves
     * that never finished.
     */
    public synchronized void startFileNamer(Context context, String path, int storage, boolean reset) {
        mPath = path;
        mStorage = storage;
        if (reset) {
            mFileNameInSaving.clear();
        }
        if (context != null) {
            // Without a context the count from earlier calls is kept.
            mCount = prefs(context).getInt(PREF_COUNT + storage, 0);
        }
        CamLog.d("CameraApp", "startFileNamer path = " + mPath + ", storage = " + mStorage + ", count = " + mCount);
    }

    public synchronized void saveCountToPref(Context context, int storage) {
        if (context != null) {
            prefs(context).edit().putInt(PREF_COUNT + storage, mCount).apply();
        }
    }

    /**
     * Fixes the take time of the mode, so that the names made until the next mark (a burst's
     * frames) share it.
     */
    public synchronized void markTakeTime(String mode) {
        mMarkedTime.put(mode, System.currentTimeMillis());
    }

    /**
     * The marked time of the mode, else now.
     */
    public synchronized String getTakeTime(String mode) {
        Long marked = mMarkedTime.get(mode);
        // Without a mark, two calls that fall on either side of a second boundary give different
        // names.
        return format(marked != null ? marked : System.currentTimeMillis());
    }

    public synchronized void resetSecureBurstTime() {
        mMarkedTime.remove("mode_burst");
    }

    public synchronized void addFileNameInSaving(String fullPath) {
        mFileNameInSaving.add(fullPath);
    }

    public synchronized void removeFileNameInSaving(String fullPath) {
        mFileNameInSaving.remove(fullPath);
    }

    /**
     * The name without extension; option 0 is a JPEG, 1 a video (.mp4), 2 a DNG. The take time is
     * the name unless a file of that name (or a save of it) exists in dir. With isSaving the name
     * is held until removeFileNameInSaving.
     */
    public synchronized String getFileNewName(Context context, int option, int storage, String dir, String time,
            boolean isSaving, String mode) {
        String ext = getExtension(option);
        String name = time;
        // Each try rebuilds from time, so suffixes never stack: with 20261213_183325.jpg and
        // 20261213_183325_01.jpg present, i=1 is taken and i=2 gives 20261213_183325_02; past 99
        // the suffix grows to three digits.
        for (int i = 1; isTaken(dir, name, ext); i++) {
            name = time + String.format(Locale.US, "_%02d", i);
        }
        // Counted whether or not the name is reserved; saveCountToPref stores it under count_ plus
        // the storage number.
        mCount++;
        if (isSaving) {
            mFileNameInSaving.add(dir + name + ext);
        }
        CamLog.d("CameraApp", "getFileNewName = " + name + ", mode = " + mode + ", storage = " + storage);
        return name;
    }

    /**
     * The name of a burst frame: the burst's take time, "_Burst" and the frame number.
     */
    public synchronized String getFileNewNameMultiShot(Context context, int option, int storage, String dir,
            boolean isSaving, String mode, int counter) {
        // Counter 3 gives <take time>_Burst03, which getFileNewName still turns into _Burst03_01
        // if that file is taken.
        String base = getTakeTime(mode) + String.format(Locale.US, "_Burst%02d", counter);
        return getFileNewName(context, option, storage, dir, base, isSaving, mode);
    }

    private boolean isTaken(String dir, String name, String ext) {
        String path = (dir != null ? dir : "") + name + ext;
        return mFileNameInSaving.contains(path) || new File(path).exists();
    }

    private static String getExtension(int option) {
        switch (option) {
            case 1:
                return ".mp4";
            case 2:
                return ".dng";
            default:
                return ".jpg";
        }
    }

    private static String format(long time) {
        // A new formatter on each call, using the default time zone; Locale.US keeps the digits
        // ASCII.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
