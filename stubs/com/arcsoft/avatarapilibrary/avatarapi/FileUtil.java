// Stand-in for the human-avatar SDK's file helper (com.arcsoft.avatarapilibrary.avatarapi.FileUtil): the cache
// folder avatar projects are unpacked to, under the process's temporary folder (the app's cache on a phone).
package com.arcsoft.avatarapilibrary.avatarapi;

import java.io.File;

public class FileUtil {
    private static final String CACHE_NAME = "avatar_project_cache";

    public static String getCacheDirectoryName() {
        File dir = new File(System.getProperty("java.io.tmpdir"), CACHE_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static void clearCache(String dirName) {
        if (dirName == null) {
            return;
        }
        File[] children = new File(dirName).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
