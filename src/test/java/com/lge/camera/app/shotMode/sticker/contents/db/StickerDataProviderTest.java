/*
 * Exercises the sticker provider only through the application's ContentResolver, so each request
 * passes through the provider's URI matching. Before each test, setUp clears the helper singleton
 * and registers one observer on CONTENT_URI and everything below it. The observer appends every
 * URI it is told about to mNotified. The tests then either check that list at once with notified
 * or block on it with waitFor. The list is the only state shared between the observer's calling
 * thread and the test thread, and every access to it holds the list's own lock.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.lge.camera.constants.ConfigurationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sticker content provider, reached through its manifest authority: the call methods, the tab and
 * content-table inserts, the error trigger, the table drop, and the unpack scheduler (StickerHandler)
 * started through call("startInitialDecompress").
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StickerDataProviderTest {
    /**
     * One name serves as the tab's content-table name and as the file name of that table's
     * database, which is why the test can open getDatabasePath(TABLE) directly.
     */
    private static final String TABLE = "Sticker_Test";
    /**
     * The tab's path; the stickers' config paths are built under it.
     */
    private static final String TAB_PATH = "/sticker/Test";

    private Context mContext;
    private ContentResolver mResolver;
    /**
     * Every URI the observer has received, in order of arrival, including duplicates; notifyAll on
     * it wakes waitFor.
     */
    private final List<Uri> mNotified = new ArrayList<>();
    private ContentObserver mObserver;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        ConfigurationUtil.setConfiguration(mContext);
        // the helper is a process-wide singleton holding the first context; each test has a new one
        Field instance = StickerDBHelper.class.getDeclaredField("sInstance");
        // Clearing the field is what makes the next getInstance build a helper on this test's
        // context.
        instance.setAccessible(true);
        instance.set(null, null);
        mResolver = mContext.getContentResolver();
        // With no handler the observer is called on whichever thread delivers the change, so the
        // list is locked on both sides.
        mObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                synchronized (mNotified) {
                    mNotified.add(uri);
                    mNotified.notifyAll();
                }
            }
        };
        // True makes descendants count, so a URI such as error_check/8 under CONTENT_URI is
        // recorded too.
        mResolver.registerContentObserver(StickerDataProvider.CONTENT_URI, true, mObserver);
    }

    @After
    public void tearDown() {
        // Stops this test's observer from recording changes made after the test.
        mResolver.unregisterContentObserver(mObserver);
    }

    private boolean notified(Uri uri) {
        synchronized (mNotified) {
            return mNotified.contains(uri);
        }
    }

    /**
     * The deadline is fixed once, and the remaining time is worked out again after each wake-up,
     * so a notification for another URI does not extend the wait: with 10000 ms and a wake-up at
     * 4000, the next wait is about 6000. The check for left <= 0 comes before wait, since wait(0)
     * would block with no limit.
     */
    private boolean waitFor(Uri uri, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (mNotified) {
            while (!mNotified.contains(uri)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                mNotified.wait(left);
            }
        }
        return true;
    }

    private Bundle call(String method, String arg) {
        // A method name the provider does not know comes back as a null Bundle, as the
        // noSuchMethod check shows.
        return mResolver.call(StickerDataProvider.CONTENT_URI, method, arg, null);
    }

    /**
     * Builds one tab row; _tab_order simply copies the type, and ready is -1 for a tab still
     * unpacking or 1 for one that is complete in these tests.
     */
    private static ContentValues tab(String name, String path, String table, int type, int ready) {
        ContentValues values = new ContentValues();
        values.put("_name", name);
        values.put("_path", path);
        values.put("_content_table_name", table);
        values.put("_tab_type", type);
        values.put("_tab_order", type);
        values.put("_deletable", 1);
        values.put("_more_action", -1);
        values.put("_zip_path", " ");
        values.put("_icon_blob", new byte[1]);
        values.put("_ready_to_use", ready);
        return values;
    }

    @Test
    public void callAndInsertPathsThroughTheManifestAuthority() {
        // For these query URIs, getType answers with the call method and the Bundle key, separated
        // by a semicolon.
        assertEquals("getPathByTableName;path",
                mResolver.getType(StickerDataProvider.BuildQeuryPathByTableName(TABLE)));
        assertEquals("isPreloadReadyToUse;readytouse", mResolver.getType(StickerDataProvider.QUERY_READY_TO_USE_PRELOAD));
        // Before any insert the table name has no tab row, so the path is null.
        assertNull(call("getPathByTableName", TABLE).getString("path"));

        // a tab that is still unpacking: stored, no notification
        Uri temp = StickerDataProvider.BuildAddNewTabTemp(TABLE);
        // Inserting a temporary tab hands back the same URI rather than an id URI.
        assertEquals(temp, mResolver.insert(temp, tab("Test", TAB_PATH, TABLE, 100, -1)));
        assertFalse(notified(temp));
        assertEquals(TAB_PATH, call("getPathByTableName", TABLE).getString("path"));
        // A ready value of -1 is not counted as ready to use.
        assertFalse(StickerDBHelper.getInstance(mContext).isDownloadTabReadyToUse("Test", TAB_PATH));

        // completing it updates the same row and notifies its id
        Uri done = mResolver.insert(StickerDataProvider.BuildCompleteDownloadedTab(TABLE),
                tab("Test", TAB_PATH, TABLE, 100, 1));
        // The URI returned for the completed tab is the one that is notified and matched here.
        assertNotNull(done);
        assertTrue(StickerDataProvider.matchCompleteDownloadedTab(done));
        assertTrue(notified(done));
        assertTrue(StickerDBHelper.getInstance(mContext).isDownloadTabReadyToUse("Test", TAB_PATH));

        // the tab's stickers go into their own table
        ContentValues sticker = new ContentValues();
        sticker.put("_name", "one");
        sticker.put("_icon_blob", new byte[1]);
        sticker.put("_sticker_id", "Test_one");
        sticker.put("_config_file_path", TAB_PATH + "/one");
        sticker.put("_solution_type", 1);
        sticker.put("_deletable", 1);
        Uri create = StickerDataProvider.BuildCreateNewContentTable(TABLE);
        // bulkInsert reports one row for one sticker and creates the content table in its own
        // database file.
        assertEquals(1, mResolver.bulkInsert(create, new ContentValues[] {sticker}));
        assertTrue(notified(create));
        // The table's database is opened read-only, apart from the provider, to check that the
        // sticker id was stored.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(TABLE).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.query(TABLE, new String[] {"_sticker_id"}, null, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Test_one", c.getString(0));
        }

        // bulk tabs: added without notification
        assertEquals(2, mResolver.bulkInsert(StickerDataProvider.ADD_NEW_TAB_BULK_URI_BASE, new ContentValues[] {
                tab("A", "/sticker/A", "PreloadSticker_A", 13, 1), tab("B", "/sticker/B", "PreloadSticker_B", 13, 1)}));
        // Each bulk-added tab can be found at once by its own table name.
        assertEquals("/sticker/B", call("getPathByTableName", "PreloadSticker_B").getString("path"));

        // the error trigger is answered with error_check/<code>
        ContentValues error = new ContentValues();
        error.put("error_code", 8);
        // The error trigger stores nothing and returns null; its only effect is the notification
        // that carries the code as the last path segment.
        assertNull(mResolver.insert(StickerDataProvider.TRIGGER_ERROR_CHECK, error));
        Uri errorUri = Uri.withAppendedPath(StickerDataProvider.TRIGGER_ERROR_CHECK, "8");
        assertTrue(notified(errorUri));
        assertTrue(StickerDataProvider.matchTriggerErrorCheck(errorUri));

        // two preload tabs, not the three the configured solution expects: not ready
        assertFalse(call("isPreloadReadyToUse", null).getBoolean("readytouse"));
        assertFalse(call("isRunningInitialDecompressing", null).getBoolean("isdecompressing"));
        // An unknown method name gives a null Bundle rather than an exception.
        assertNull(call("noSuchMethod", null));

        // dropping the downloaded tab removes its row and its table's database
        Uri drop = StickerDataProvider.BuildDropTable(TABLE);
        // One row is removed for the one downloaded tab.
        assertEquals(1, mResolver.delete(drop, null, null));
        assertTrue(notified(drop));
        assertNull(call("getPathByTableName", TABLE).getString("path"));
        // The drop also deletes the table's database file.
        assertFalse(mContext.getDatabasePath(TABLE).exists());
    }

    @Test
    public void droppingATableWithNoTabRowDoesNotCrash() throws Exception {
        // Collects exceptions that reach the default handler from any thread, including work the
        // drop may start in the background.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            assertEquals(0, mResolver.delete(StickerDataProvider.BuildDropTable(TABLE), null, null));
            // Gives any background work of the drop a second to fail before the default handler is
            // restored.
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing with "[]" makes a failure message list the collected exceptions.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aListServedFromTheCacheStillHasItsDeletableSticker() {
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // A real 4x4 PNG fills the icon column rather than a single byte.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        ContentValues sticker = new ContentValues();
        sticker.put("_name", "one");
        sticker.put("_icon_blob", icon.toByteArray());
        sticker.put("_sticker_id", "Test_one");
        sticker.put("_config_file_path", TAB_PATH + "/one");
        sticker.put("_solution_type", 1);
        sticker.put("_deletable", 1);
        assertEquals(1, mResolver.bulkInsert(StickerDataProvider.BuildCreateNewContentTable(TABLE),
                new ContentValues[] {sticker}));

        StickerItemContributor contributor = new StickerItemContributor(mContext, TABLE);
        // The first getList reads from the table and the second is served from the cache; both
        // must still report the deletable sticker.
        assertEquals(1, contributor.getList(mContext).size());
        assertTrue("read from the table", contributor.hasEditableItems());
        assertEquals(1, contributor.getList(mContext).size());
        assertTrue("served from the cache", contributor.hasEditableItems());
    }

    @Test
    public void tabWhosePathDiffersOnlyInCaseIsAdded() {
        // The two paths differ only in letter case; each must get its own row and its own returned
        // URI.
        Uri a = mResolver.insert(StickerDataProvider.BuildCompleteDownloadedTab("PackA"), tab("A", "/sticker/Pack", "PackA", 100, 1));
        mResolver.insert(StickerDataProvider.BuildAddNewTabTemp("PackB"), tab("B", "/sticker/pack", "PackB", 100, -1));
        Uri b = mResolver.insert(StickerDataProvider.BuildCompleteDownloadedTab("PackB"), tab("B", "/sticker/pack", "PackB", 100, 1));
        assertNotEquals(a, b);
        assertEquals("/sticker/Pack", call("getPathByTableName", "PackA").getString("path"));
        assertEquals("/sticker/pack", call("getPathByTableName", "PackB").getString("path"));
    }

    @Test
    public void initialDecompressRunsOnTheSchedulerAndReportsBack() throws Exception {
        // The start call answers with no Bundle; its work goes on in the background.
        assertNull(call("startInitialDecompress", null));

        // the preload pack package is not installed: the build stops with error bit 0x10, then the
        // download folder is searched and the scheduler reports that it is done
        assertTrue(waitFor(StickerDataProvider.NOTIFY_PRELOAD_READY_TO_USE, 10000));
        // An error code counts only if bit 0x10 is set: a last segment of "24" gives 24 & 0x10 =
        // 16, which is non-zero. parseInt is applied only to URIs that match the error trigger.
        boolean missingPackage = false;
        synchronized (mNotified) {
            for (Uri uri : mNotified) {
                if (StickerDataProvider.matchTriggerErrorCheck(uri)
                        && (Integer.parseInt(uri.getLastPathSegment()) & 0x10) != 0) {
                    missingPackage = true;
                }
            }
        }
        assertTrue(missingPackage);
        // After the scheduler reports back, preload is not ready and no unpacking is running.
        assertFalse(call("isPreloadReadyToUse", null).getBoolean("readytouse"));
        assertFalse(call("isRunningInitialDecompressing", null).getBoolean("isdecompressing"));
    }
}
