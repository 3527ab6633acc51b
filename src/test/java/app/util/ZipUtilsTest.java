package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.zip.ZipFile;

/**
 * The report's zip of the log files: each file is an entry; a zip that fails leaves no archive
 * behind, so that the report does not attach a broken one.
 */
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void eachFileIsAnEntry() throws Exception {
        File a = write(tmp.getRoot(), "sl_debug_3_5.txt", 20000);
        File b = write(tmp.getRoot(), "sl_debug_3_4.txt", 10);
        File zip = new File(tmp.getRoot(), "report.zip");
        ZipUtils.zipFiles(new String[]{a.getPath(), b.getPath()}, zip.getPath());
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(20000, z.getEntry("sl_debug_3_5.txt").getSize());
            assertEquals(10, z.getEntry("sl_debug_3_4.txt").getSize());
        }
    }

    @Test
    public void failedZipLeavesNoArchive() throws Exception {
        // Two files of one name give one entry name twice, which the zip refuses.
        File a = write(tmp.newFolder("a"), "sl_debug_1_1.txt", 20000);
        File b = write(tmp.newFolder("b"), "sl_debug_1_1.txt", 10);
        File zip = new File(tmp.getRoot(), "report.zip");
        ZipUtils.zipFiles(new String[]{a.getPath(), b.getPath()}, zip.getPath());
        assertFalse(zip.exists());
    }
}
