// Stand-in for the human-avatar SDK's unzip helper (com.arcsoft.avatarapilibrary.avatarapi.ZipUtil): unpacks an
// avatar project (a plain zip from the avatar content provider) into a folder and returns that folder, or null.
package com.arcsoft.avatarapilibrary.avatarapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static String unZipFromSingleStreamToFile(InputStream is, String outDir) {
        File root = new File(outDir);
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(is)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
        return root.getAbsolutePath();
    }
}
