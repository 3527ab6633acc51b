package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {


    /**
     * Writes each readable, non-empty file as a flat entry named after its last path segment;
     * missing, unreadable or empty paths are skipped silently. On an IOException no archive is
     * left at zipFilePath, which callers read as a failed zip.
     */
    public static void zipFiles(String[] filePaths, String zipFilePath) {

        try {

            BufferedInputStream bufin = null;
            FileOutputStream fout = new FileOutputStream(zipFilePath);

            ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(fout));

            byte[] buf = new byte[2048];

            for (int i = 0; i < filePaths.length; i++) {

                File f = new File(filePaths[i]);
                if (!f.exists() || f.canRead() == false || f.length() <= 0) {
                    continue;
                }

                FileInputStream fin = new FileInputStream(filePaths[i]);
                bufin = new BufferedInputStream(fin, buf.length);

                String fileName = null;
                // With no slash, index is -1 and the whole path becomes the entry name.
                int index = filePaths[i].lastIndexOf("/");

                fileName = filePaths[i].substring(index + 1);

                // Two paths with the same file name give duplicate entry names, which
                // ZipOutputStream rejects with an exception.
                ZipEntry zipEntry = new ZipEntry(fileName);
                zout.putNextEntry(zipEntry);

                int len;
                while ((len = bufin.read(buf, 0, buf.length)) != -1) {
                    zout.write(buf, 0, len);
                }
                bufin.close();
            }
            // Closing finishes the archive; without it the zip has no central directory.
            zout.close();

        } catch (IOException e) {
            new File(zipFilePath).delete();
        }
    }


}
