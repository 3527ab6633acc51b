package app.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The crash report's mail: the zip of the logs goes to the mail app as a uri that it may read,
 * since another app may not be handed a file uri (the system refuses it from Android 7 on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FileLoggerTest {

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FileLogger.class, "appContext", null);
    }

    @Test
    public void reportZipGoesToTheMailAppAsContent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The logger's context, as start keeps it on a build that logs to files.
        ReflectionHelpers.setStaticField(FileLogger.class, "appContext", app);
        File dir = new File(app.getExternalFilesDir(null), "zip");
        dir.mkdirs();
        File zip = new File(dir, "report.zip");
        byte[] data = "PK report".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(data);
        }

        Intent intent = FileLogger.createAttachmentIntent(new String[]{""}, null, "subject", "trace", zip.getAbsolutePath());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue("read grant", (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The mail app reads the zip through the uri.
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] buf = new byte[64];
            for (int n; (n = in.read(buf)) != -1; ) {
                read.write(buf, 0, n);
            }
        }
        assertArrayEquals(data, read.toByteArray());
    }
}
