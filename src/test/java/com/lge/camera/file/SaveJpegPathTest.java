package com.lge.camera.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.cmd.SaveImageCmd;
import com.lge.camera.util.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A capture saved through SaveImageCmd (MediaSaveService, FileManager, Exif) ends up as a JPEG
 * file in the camera folder with the Exif tags the capture carried plus the location, and with a
 * MediaStore row for the file. A small in-memory provider stands in for the media provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SaveJpegPathTest {
    /** A 16x8 baseline JPEG without Exif. */
    private static final String JPEG_HEX = "ffd8ffe000104a46494600010200000100010000ffdb004300080606070605080707070909080a0c140d0c0b0b0c1912130f141d1a1f1e1d1a1c1c20242e2720222c231c1c2837292c30313434341f27393d38323c2e333432ffdb0043010909090c0b0c180d0d1832211c213232323232323232323232323232323232323232323232323232323232323232323232323232323232323232323232323232ffc00011080008001003012200021101031101ffc4001f0000010501010101010100000000000000000102030405060708090a0bffc400b5100002010303020403050504040000017d01020300041105122131410613516107227114328191a1082342b1c11552d1f02433627282090a161718191a25262728292a3435363738393a434445464748494a535455565758595a636465666768696a737475767778797a838485868788898a92939495969798999aa2a3a4a5a6a7a8a9aab2b3b4b5b6b7b8b9bac2c3c4c5c6c7c8c9cad2d3d4d5d6d7d8d9dae1e2e3e4e5e6e7e8e9eaf1f2f3f4f5f6f7f8f9faffc4001f0100030101010101010101010000000000000102030405060708090a0bffc400b51100020102040403040705040400010277000102031104052131061241510761711322328108144291a1b1c109233352f0156272d10a162434e125f11718191a262728292a35363738393a434445464748494a535455565758595a636465666768696a737475767778797a82838485868788898a92939495969798999aa2a3a4a5a6a7a8a9aab2b3b4b5b6b7b8b9bac2c3c4c5c6c7c8c9cad2d3d4d5d6d7d8d9dae2e3e4e5e6e7e8e9eaf2f3f4f5f6f7f8f9faffda000c03010002110311003f00e2eb90a28afa5f0eff00e627fedcff00db8fafe3cff987ff00b7ff00f6d3ffd9";

    /** Keeps the rows inserted into content://media, as the media provider would. */
    public static class FakeMediaProvider extends ContentProvider {
        public static final Map<Long, ContentValues> ROWS = new LinkedHashMap<>();
        static final List<Uri> TABLES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = ROWS.size() + 1;
            ROWS.put(id, new ContentValues(values));
            TABLES.add(uri);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A whole table (the app's look for its last shot) has no rows to show here.
            if (!uri.getLastPathSegment().matches("\\d+")) {
                return null;
            }
            ContentValues row = ROWS.get(ContentUris.parseId(uri));
            if (row == null) {
                return null;
            }
            String[] columns = row.keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return ROWS.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            ContentValues row = ROWS.get(ContentUris.parseId(uri));
            if (row == null) {
                return 0;
            }
            row.putAll(values);
            return 1;
        }
    }

    private Context mContext;
    private File mDir;

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        FakeMediaProvider.ROWS.clear();
        FakeMediaProvider.TABLES.clear();
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        mDir = new File(mContext.getExternalFilesDir(null), "DCIM/Camera");
        mDir.mkdirs();
        // The media table is chosen from the third part of the path; this marks it internal.
        StorageUtil.setInternalPathPrefix(mDir.getAbsolutePath().split("/")[2].toLowerCase());
    }

    /** A capture as the camera delivers it: the JPEG with orientation, make and model in its Exif. */
    private byte[] captureWithExif() throws Exception {
        File tmp = File.createTempFile("capture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(hex(JPEG_HEX));
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(tmp.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.setAttribute(android.media.ExifInterface.TAG_MAKE, "TestMaker");
        exif.setAttribute(android.media.ExifInterface.TAG_MODEL, "TestModel");
        exif.setAttribute(android.media.ExifInterface.TAG_PIXEL_X_DIMENSION, "16");
        exif.setAttribute(android.media.ExifInterface.TAG_PIXEL_Y_DIMENSION, "8");
        exif.saveAttributes();
        byte[] data = Files.readAllBytes(tmp.toPath());
        tmp.delete();
        return data;
    }

    private ShotCtxInf shotCtx(final MediaSaveService service, final Location location,
            final AtomicReference<Uri> savedUri) {
        final String dir = mDir.getAbsolutePath() + "/";
        InvocationHandler handler = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getMediaSaveService":
                    return service;
                case "getActCtx":
                    return mContext;
                case "getCurDir":
                    return dir;
                case "getCurrentLocation":
                    return location;
                case "getSettingValue":
                    return "key_mode".equals(args[0]) ? "mode_normal" : "on";
                case "getFileNameByTime":
                    return FileNamer.get().getFileNewName(mContext, 0, 0, (String) args[1], (String) args[2],
                            (Boolean) args[0], "mode_normal");
                case "doAfterSaveImageSavers":
                    savedUri.set((Uri) args[0]);
                    return null;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    } else if (type == int.class) {
                        return 0;
                    } else if (type == long.class) {
                        return 0L;
                    } else if (type == float.class) {
                        return 0f;
                    } else if (type == double.class) {
                        return 0d;
                    }
                    return null;
            }
        };
        return (ShotCtxInf) Proxy.newProxyInstance(ShotCtxInf.class.getClassLoader(),
                new Class<?>[]{ShotCtxInf.class}, handler);
    }

    @Test
    public void saveImageCmdWritesTheJpegItsExifAndAMediaStoreRow() throws Exception {
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        Location location = new Location("gps");
        location.setLatitude(37.5);
        location.setLongitude(127.25);
        AtomicReference<Uri> savedUri = new AtomicReference<>();
        final ShotCtxInf scInf = shotCtx(service, location, savedUri);
        CtxInf ctx = () -> scInf;

        new SaveImageCmd(ctx, captureWithExif(), null, 0).run();

        long end = System.currentTimeMillis() + 10000;
        while (savedUri.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Uri uri = savedUri.get();
        assertNotNull("the save reported no uri", uri);
        assertEquals(0, service.getQueueCount());

        // The MediaStore row, in the images table, names the file and its orientation.
        assertEquals(1, FakeMediaProvider.ROWS.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FakeMediaProvider.TABLES.get(0));
        ContentValues row = FakeMediaProvider.ROWS.get(ContentUris.parseId(uri));
        String path = row.getAsString(MediaStore.Images.ImageColumns.DATA);
        assertTrue(path, path.startsWith(mDir.getAbsolutePath() + "/") && path.endsWith(".jpg"));
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertEquals(Integer.valueOf(90), row.getAsInteger(MediaStore.Images.ImageColumns.ORIENTATION));
        assertEquals(new File(path).getName(), row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));

        // The file holds the JPEG with the tags the capture carried, and the location.
        File file = new File(path);
        assertTrue(file.length() > 0);
        android.media.ExifInterface saved = new android.media.ExifInterface(path);
        assertEquals("6", saved.getAttribute(android.media.ExifInterface.TAG_ORIENTATION));
        assertEquals("TestMaker", saved.getAttribute(android.media.ExifInterface.TAG_MAKE));
        assertEquals("TestModel", saved.getAttribute(android.media.ExifInterface.TAG_MODEL));
        float[] latLong = new float[2];
        assertTrue(saved.getLatLong(latLong));
        assertEquals(37.5, latLong[0], 1e-4);
        assertEquals(127.25, latLong[1], 1e-4);
        assertEquals(file.length(), (long) row.getAsLong(MediaStore.Images.ImageColumns.SIZE));
    }
}
