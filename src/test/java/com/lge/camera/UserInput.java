/*
 * Test helpers that act as a user on a camera started through CameraStart. They turn GL positions
 * into window pixels, build motion and key events and send them through the activity's dispatch
 * methods, and poll conditions with waitFor, letting the app run in CameraStart.settle steps. Shot
 * mode, drum and quick-bar state is read by reflection through CameraStart.field.
 * PhoneMediaProvider keeps inserted media rows in a static map and answers each request by loading
 * them into a fresh in-memory SQLite table, so selections behave as SQL. start installs the
 * provider before launching, and close tears the activity down.
 */
package com.lge.camera;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lge.camera.app.shotMode.RecordingTimerTask;
import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.component.drum.GLDrumUI;
import com.lge.camera.ui.uspzone.UspItem;
import com.lge.camera.ui.uspzone.UspZoneMgr;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.gui.RC;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.BooleanSupplier;

/**
 * A user's finger on a started camera (presses on a GL component of the UI GL view, delivered
 * through the activity's dispatchTouchEvent as the system delivers them), and the phone's media
 * provider.
 */
public final class UserInput {
    private UserInput() {
    }

    /**
     * The launcher start of a camera used before (past its first start) with the phone's media
     * provider, in a fresh process: the screen ratios that an earlier test in this JVM computed
     * for another screen are dropped.
     */
    public static CameraStart.Started start() throws Exception {
        // Both steps run before the launch, so the launched camera finds this provider from its
        // very first query.
        CameraStart.pastFirstStart();
        PhoneMediaProvider.install();
        RC.unbind();
        return CameraStart.launch(android.content.Intent.ACTION_MAIN, "");
    }

    /** The user leaves the camera: pause, stop and destroy, so the next start begins afresh. */
    public static void close(CameraStart.Started s) throws InterruptedException {
        // A null start, a start without a controller, or an activity already destroyed is skipped,
        // so close may be called twice or from a finally block.
        if (s != null && s.controller != null && !s.activity.isDestroyed()) {
            s.controller.pause().stop().destroy();
            CameraStart.settle(300);
        }
    }

    /** The running shot mode object. */
    public static Object mode(CameraStart.Started s) {
        return CameraStart.field(s.shotCtx(), "mCurShotMode");
    }

    /**
     * The mode runs its preview, the drum has turned its selected item to its centre (while it turns,
     * its items keep the places of its last stop), and the mode's controls are on the UI GL view, which
     * hands a touch to its components only (the mode's GL thread puts them there after its preview runs).
     */
    public static boolean shows(CameraStart.Started s, String mode) {
        UspZoneMgr usp = s.shotCtx().getUspZoneMgr();
        int selected = ((GLDrumUI) CameraStart.field(usp, "mGLDrumUI")).getSelectedIndex();
        // selected >= 0 guards the list lookup. The 1f bound counts an item as centred when its
        // offset is under one unit, so 0.4 passes and -1.2 fails.
        return mode.equals(s.shotMode()) && ST.get().isPrevIdle() && selected >= 0 && !usp.isDrumScrolling()
                && Math.abs(usp.getCurUspModeList().get(selected).getCenterPosAtDisplay()) < 1f
                && ((List<?>) CameraStart.field(s.activity.findViewById(R.id.camera_ui_gl_view), "mComponentList"))
                        .contains(CameraStart.field(mode(s), "mBaseGrp"));
    }

    /**
     * Where the quick-function bar shows the message (a button's current choice, or an item of
     * an expanded group); null when no item shows it.
     */
    public static Position qflItem(CameraStart.Started s, int message) {
        // The bar is reached from the mode's mQfls holder by reflection. Items are scanned in list
        // order, and the first whose selected message matches wins.
        Object bar = CameraStart.field(CameraStart.field(mode(s), "mQfls"), "mGLQFL");
        for (Object item : (List<?>) CameraStart.field(bar, "mCurrItemList")) {
            int[] messages = (int[]) CameraStart.field(item, "mMessages");
            int index = (Integer) CameraStart.field(item, "mSelectIndex");
            // An item with a null message table, or with a selected index past its end, is skipped
            // instead of read.
            if (messages != null && index < messages.length && messages[index] == message) {
                return (Position) CameraStart.field(CameraStart.field(item, "mRenderInfo"), "mItemPosition");
            }
        }
        return null;
    }

    /** Puts the finger down (true) on the centre of the component, or lifts it (false). */
    public static void touch(CameraStart.Started s, GLViewBase c, boolean down) {
        touch(s, c.getTouchPosition(), down);
    }

    /** Puts the finger down (true) on the centre of the GL position, or lifts it (false). */
    public static void touch(CameraStart.Started s, Position p, boolean down) {
        touch(s, p, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 0f);
    }

    /** A finger event at the centre of the GL position, dy pixels below it. */
    public static void touch(CameraStart.Started s, Position p, int action, float dy) {
        View ui = s.activity.findViewById(R.id.camera_ui_gl_view);
        // GL x runs from -ratio to ratio and y from 1 down to -1 over the view. On a 1080 x 1920
        // view (ratio 0.5625), the centre (0.28125, 0.5) maps to ((0.5+1)*540, 0.5*960) = (810,
        // 480). These pixels are relative to the view, and they are dispatched as window
        // coordinates.
        float ratio = (float) ui.getWidth() / ui.getHeight();
        float x = (p.centerX() / ratio + 1f) * ui.getWidth() / 2f;
        // dy moves the event down by that many pixels, as longPress uses for its small moves.
        float y = (1f - p.centerY()) * ui.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // Sent through the activity, so the window's own dispatch chooses the view that gets it.
        s.activity.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap: down, then up. */
    public static void tap(CameraStart.Started s, GLViewBase c) throws InterruptedException {
        tap(s, c.getTouchPosition());
    }

    public static void tap(CameraStart.Started s, Position p) throws InterruptedException {
        touch(s, p, true);
        // settle lets the app handle the down before the up arrives.
        CameraStart.settle(50);
        touch(s, p, false);
    }

    /**
     * A long press as a finger makes it: down, held (the finger's small moves report it), up.
     */
    public static void longPress(CameraStart.Started s, Position p) throws InterruptedException {
        touch(s, p, MotionEvent.ACTION_DOWN, 0f);
        CameraStart.settle(700);
        // The moves of 1 and then 2 px, after holds of 700 and 500 ms, are the finger's small
        // motions. The up lands where the last move did.
        touch(s, p, MotionEvent.ACTION_MOVE, 1f);
        CameraStart.settle(500);
        touch(s, p, MotionEvent.ACTION_MOVE, 2f);
        touch(s, p, MotionEvent.ACTION_UP, 2f);
        CameraStart.settle(300);
    }

    // On the window, for the tests that tap by pixel (phone-sized screen: w360dp-h780dp-xxhdpi).

    /** Taps the centre of a view of the window. */
    public static void tap(Activity act, View v) throws InterruptedException {
        int[] loc = new int[2];
        // Window coordinates are what the activity's dispatch expects. For example, a 200 x 100
        // view at 40,300 is tapped at 140,350.
        v.getLocationInWindow(loc);
        tap(act, loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f);
    }

    /** Taps the centre of a GL component on the UI GL surface (its GL units turned into pixels). */
    public static void tap(Activity act, GLViewBase component) throws InterruptedException {
        tap(act, component.getPosition());
    }

    /** Taps the centre of a place on the UI GL surface, in its GL units. */
    public static void tap(Activity act, Position p) throws InterruptedException {
        // y grows upward in GL units, so the centre lies half the height below top.
        float[] xy = toScreen(act, p.left + p.width / 2f, p.top - p.height / 2f);
        tap(act, xy[0], xy[1]);
    }

    /** Screen pixels of a point in the UI GL surface's units (x from -ratio to ratio, y from 1 down to -1). */
    public static float[] toScreen(Activity act, float glX, float glY) {
        UIGLSurfaceView ui = act.findViewById(R.id.camera_ui_gl_view);
        // Uses the surface size rather than the view's layout size, and adds the view's window
        // offset. For a 1080 x 1920 surface at 0,0, the point (0,0) maps to (540,960) and
        // (-0.5625, 1) maps to (0,0).
        int[] size = ui.getSurfaceSize();
        float ratio = (float) size[0] / size[1];
        int[] loc = new int[2];
        ui.getLocationInWindow(loc);
        return new float[]{loc[0] + (glX / ratio + 1f) * size[0] / 2f, loc[1] + (1f - glY) * size[1] / 2f};
    }

    /** Taps the screen at a pixel point of the window. */
    public static void tap(Activity act, float x, float y) throws InterruptedException {
        touch(act, MotionEvent.ACTION_DOWN, x, y);
        // The short settles after down and after up let the app handle each event before the next
        // one or the next call.
        CameraStart.settle(20);
        touch(act, MotionEvent.ACTION_UP, x, y);
        CameraStart.settle(20);
    }

    /** Taps the mode's name on the mode drum of the started camera (at the drum's pixel offset of the item). */
    public static void tapDrumMode(CameraStart.Started s, String mode) throws InterruptedException {
        UspZoneMgr usp = s.shotCtx().getUspZoneMgr();
        GLDrumUI drum = (GLDrumUI) CameraStart.field(usp, "mGLDrumUI");
        for (UspItem item : usp.getCurUspModeList()) {
            if (mode.equals(item.getValue())) {
                // The height comes from the drum's GL position. x is the view's pixel centre plus
                // the item's pixel offset, so an item 240 px right of centre on a 1080 px view is
                // tapped at 780.
                float y = toScreen(s.activity, 0, drum.getPosition().centerY())[1];
                tap(s.activity, s.activity.findViewById(R.id.camera_ui_gl_view).getWidth() / 2f + item.getCenterPosAtDisplay(), y);
                return;
            }
        }
        // Reached only when the current drum list has no item with that value.
        throw new IllegalArgumentException(mode + " is not on the drum");
    }

    /** A quick swipe across the window, from x0 to x1 at height y (pixels). */
    public static void swipe(Activity act, float x0, float x1, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Seven events 10 ms apart in event time: a down at x0, five moves at each sixth of the
        // way, and an up at x1. A swipe from 864 to 216 moves 108 px a step.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x0 + (x1 - x0) * i / 6, y, 0);
            act.dispatchTouchEvent(e);
            e.recycle();
        }
        CameraStart.settle(300);
    }

    /**
     * Opens a mode from the mode list: taps "more" on the drum (a far item takes a second tap
     * once the drum has moved), then the mode's tile in the list.
     */
    public static void tapMoreViewMode(CameraStart.Started s, String mode) throws InterruptedException {
        // At most three taps on "usp_more". Each is followed by a wait of up to 5 s for that mode
        // with a valid preview, and the loop ends once the mode is "usp_more".
        for (int i = 0; i < 3 && !"usp_more".equals(s.shotMode()); i++) {
            tapDrumMode(s, "usp_more");
            waitFor(() -> "usp_more".equals(s.shotMode()) && ST.get().isValid(StateDirector.VAL.PREV), 5000);
        }
        CameraStart.settle(500);
        GridView grid = (GridView) CameraStart.field(CameraStart.field(mode(s), "mMoreViewMgr"), "mGridView");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (mode.equals(((ModeItem) grid.getAdapter().getItem(i)).getValue())) {
                // The grid's children are only the visible tiles, so the adapter position becomes
                // a child index by subtracting the first visible one: position 7 with first
                // visible 4 is child 3.
                tap(s.activity, grid.getChildAt(i - grid.getFirstVisiblePosition()));
                return;
            }
        }
        throw new IllegalArgumentException(mode + " is not in the mode list");
    }

    /** A slow drag from (x, y) by dx pixels sideways, in ten moves. */
    public static void drag(Activity act, float x, float y, float dx) throws InterruptedException {
        touch(act, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves, each a tenth of dx and 30 ms apart. A drag from x 100 by 300 passes 130, 160
        // and so on to 400, and the up is sent at that end point.
        for (int i = 1; i <= 10; i++) {
            CameraStart.settle(30);
            touch(act, MotionEvent.ACTION_MOVE, x + dx * i / 10, y);
        }
        touch(act, MotionEvent.ACTION_UP, x + dx, y);
        CameraStart.settle(300);
    }

    /**
     * Two fingers one above the other at (x, y), their distance going from span0 to span1 pixels
     * in eight moves: a pinch out when span1 is larger.
     */
    public static void pinch(Activity act, float x, float y, float span0, float span1) throws InterruptedException {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        // The pointer index shifted into the action bits marks the second finger (index 1) for its
        // own down and up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int step = 0; step <= 10; step++) {
            // Step 0 has one finger, and step 1 adds the second, both at span0. Steps 2 to 9 move
            // the span by eighths until it reaches span1 at step 9, where the second finger lifts;
            // step 10 lifts the first. From 200 to 600, step 5 gives 200 + 400*4/8 = 400.
            float span = span0 + (span1 - span0) * Math.max(0, Math.min(8, step - 1)) / 8;
            coords[0].y = y - span / 2;
            coords[1].y = y + span / 2;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : step == 10 ? MotionEvent.ACTION_UP : step == 9 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            // The first down and the last up carry one pointer. The arrays still hold two entries,
            // and only the first is used.
            int pointers = step == 0 || step == 10 ? 1 : 2;
            MotionEvent e = MotionEvent.obtain(t, t + step * 20, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            act.dispatchTouchEvent(e);
            e.recycle();
            CameraStart.settle(20);
        }
    }

    public static void touch(Activity act, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        act.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Lets a recording run until the video mode takes a stop or pause: its recording timer has
     * counted the minimum recording time (the timer starts half a second after the start, on the
     * UI thread, and ticks each second, so a fixed wait lands on its first tick).
     */
    public static boolean recordPastMinimum(Object videoMode) throws InterruptedException {
        // Polls for up to 5 s. The timer field is read again on each poll because it may still be
        // null before the timer starts.
        return waitFor(() -> {
            RecordingTimerTask timer = (RecordingTimerTask) CameraStart.field(videoMode, "mRecTimer");
            return timer != null && timer.checkMinRecTime();
        }, 5000);
    }

    /** Lets the app work until the condition holds or the time is up; returns whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        // The deadline is wall-clock time, and the condition is tested before the deadline. A
        // condition that already holds returns at once even with ms 0, and a false one is retried
        // after each 20 ms settle.
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            CameraStart.settle(20);
        }
        return true;
    }

    /**
     * The phone's media provider as it answers the preinstalled camera: it takes the file path
     * (_data) the camera gives (Robolectric's own fake refuses it, as for an ordinary app) and files
     * the row under its media type and folder (bucket_id) with the second it was added (date_added)
     * and the app that added it (owner_package_name), answers a table's rows (images, video, or all
     * files) that the caller's selection and its args pick, in the caller's order, opens a row's
     * file, and tells the observers of a change.
     */
    public static class PhoneMediaProvider extends ContentProvider {
        /** The rows by id, in the order of their ids; a test may read them while the app adds more. */
        public static final Map<Long, ContentValues> ROWS = new ConcurrentSkipListMap<>();
        /**
         * The base columns. select adds any other keys found in rows or in the projection, so a
         * query naming an unknown column gets nulls instead of an SQL error.
         */
        private static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "title", "mime_type",
                "media_type", "bucket_id", "bucket_display_name", "datetaken", "date_added", "date_modified",
                "orientation", "width", "height", "duration", "resolution", "is_pending", "owner_package_name"};

        /**
         * The last id handed out. After install, ids start at 1 and do not repeat until the next
         * install.
         */
        private static long sLastId = 0;

        public static void install() {
            // The rows and the counter are static and outlive a provider instance, so they are
            // reset before the provider is registered.
            ROWS.clear();
            sLastId = 0;
            Robolectric.setupContentProvider(PhoneMediaProvider.class, "media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        private static Long id(Uri uri) {
            String last = uri.getLastPathSegment();
            // Only an all-digit last segment is an id: .../images/media has none, and
            // .../images/media/12 has 12.
            return last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
        }

        /** The media type of the URI's table (images 1, audio 2, video 3); null for files, which holds all. */
        private static Integer mediaType(Uri uri) {
            List<String> segments = uri.getPathSegments();
            // The table is the second path segment, as in external/images/media. A URI with fewer
            // segments counts as files.
            String table = segments.size() > 1 ? segments.get(1) : "";
            return "images".equals(table) ? (Integer) 1 : "audio".equals(table) ? (Integer) 2 : "video".equals(table) ? (Integer) 3 : null;
        }

        /** The rows of the URI's table (or its row) that the selection picks, as SQLite answers it. */
        private Cursor select(Uri uri, String[] projection, String selection, String[] args, String order) {
            // LinkedHashSet keeps the base columns first and drops repeats, since a repeated
            // column would make CREATE TABLE fail.
            Set<String> columns = new LinkedHashSet<>(Arrays.asList(COLUMNS));
            for (ContentValues row : ROWS.values()) {
                columns.addAll(row.keySet());
            }
            if (projection != null) {
                columns.addAll(Arrays.asList(projection));
            }
            // The clause starts with 1, which is always true, so each condition can be appended
            // with AND. The table's and the id's args come before the caller's, in the order of
            // their ? marks.
            StringBuilder where = new StringBuilder("1");
            List<String> whereArgs = new ArrayList<>();
            if (mediaType(uri) != null) {
                where.append(" AND media_type=?");
                whereArgs.add(String.valueOf(mediaType(uri)));
            }
            if (id(uri) != null) {
                where.append(" AND _id=?");
                whereArgs.add(String.valueOf(id(uri)));
            }
            // The caller's clause is put in parentheses so its ORs stay inside the AND. Null args
            // add nothing.
            if (selection != null && !selection.isEmpty()) {
                where.append(" AND (").append(selection).append(')');
                whereArgs.addAll(Arrays.asList(args != null ? args : new String[0]));
            }
            // create(null) opens a new in-memory database on each call. It is loaded with every
            // row and closed in finally, so nothing carries over between queries.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            try {
                // Numeric columns, as in the phone's tables: numbers compare as numbers, args included.
                db.execSQL("CREATE TABLE files (" + String.join(" NUMERIC, ", columns) + " NUMERIC)");
                for (ContentValues row : ROWS.values()) {
                    db.insert("files", null, row);
                }
                // The limit query parameter, when present, becomes the SQL LIMIT, and the caller's
                // order becomes ORDER BY.
                Cursor c = db.query("files", projection, where.toString(), whereArgs.toArray(new String[0]), null, null, order, uri.getQueryParameter("limit"));
                // The rows are copied into a MatrixCursor because the database is closed before
                // the method returns. Integer cells stay longs and all other cells are read as
                // strings, so a NUMERIC 1.5 comes back as "1.5".
                MatrixCursor cursor = new MatrixCursor(c.getColumnNames());
                while (c.moveToNext()) {
                    Object[] values = new Object[c.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
                    }
                    cursor.addRow(values);
                }
                c.close();
                return cursor;
            } finally {
                db.close();
            }
        }

        private List<Long> ids(Uri uri, String selection, String[] args) {
            List<Long> ids = new ArrayList<>();
            // Reuses select with only _id, so delete and update pick exactly the rows a query with
            // the same URI and selection would return.
            Cursor c = select(uri, new String[]{"_id"}, selection, args, null);
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
            c.close();
            return ids;
        }

        private void notifyChange(Uri uri) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // Synchronized with the other writers, so two inserts never share an id.
            long id = ++sLastId;
            // The caller's values are copied, so later changes to them do not reach the stored
            // row.
            ContentValues row = new ContentValues(values);
            row.put("_id", id);
            String mime = String.valueOf(row.getAsString("mime_type"));
            // The table decides media_type. For files it follows the mime prefix (image 1, video
            // 3, otherwise 0), and a missing mime becomes the string "null" and so gives 0.
            row.put("media_type", mediaType(uri) != null ? mediaType(uri) : mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 3 : 0);
            // date_added is kept in seconds since the epoch, as MediaStore keeps it.
            row.put("date_added", System.currentTimeMillis() / 1000);
            // The app that adds the row owns it, as MediaStore files it: the camera, or the one
            // that a row from another app names.
            if (!row.containsKey("owner_package_name")) {
                row.put("owner_package_name", getContext().getPackageName());
            }
            if (row.getAsString("_data") != null) {
                File dir = new File(row.getAsString("_data")).getParentFile();
                // bucket_id is the hash of the lower-cased parent folder path, so all files in one
                // folder share a bucket.
                row.put("bucket_id", dir.getPath().toLowerCase().hashCode());
                row.put("bucket_display_name", dir.getName());
            }
            ROWS.put(id, row);
            // Any query string is cleared before the id is appended, so .../images/media?x=1 gives
            // .../images/media/5.
            Uri inserted = ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
            notifyChange(inserted);
            return inserted;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return select(uri, projection, selection, args, order);
        }

        @Override
        public synchronized String getType(Uri uri) {
            Long id = id(uri);
            return id == null || !ROWS.containsKey(id) ? null : ROWS.get(id).getAsString("mime_type");
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // Rows are picked first and then removed. Observers are told only when something was
            // removed, and the count is returned.
            List<Long> ids = ids(uri, selection, args);
            for (Long id : ids) {
                ROWS.remove(id);
            }
            if (!ids.isEmpty()) {
                notifyChange(uri);
            }
            return ids.size();
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<Long> ids = ids(uri, selection, args);
            for (Long id : ids) {
                // putAll merges, so keys absent from values keep their stored values, and
                // media_type and the bucket fields are not worked out again.
                ROWS.get(id).putAll(values);
            }
            if (!ids.isEmpty()) {
                notifyChange(uri);
            }
            return ids.size();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            Long id = id(uri);
            ContentValues row = id == null ? null : ROWS.get(id);
            if (row == null) {
                throw new FileNotFoundException(uri.toString());
            }
            // Opens the row's _data path read-only, whatever mode the caller asked for.
            return ParcelFileDescriptor.open(new File(row.getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** The Back key, pressed and let go. */
    public static void back(Activity act) {
        // Down, then up, through the activity, as a key press reaches it.
        act.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    /**
     * The uri under which the camera saved its last picture, as it tells other apps of it
     * (android.hardware.action.NEW_PICTURE); null before the first.
     */
    public static Uri newPicture(CameraStart.Started s) {
        Uri uri = null;
        // Goes through every broadcast sent so far and keeps the data of the last NEW_PICTURE, so
        // each later picture replaces an earlier one.
        for (android.content.Intent i : org.robolectric.Shadows.shadowOf(s.activity.getApplication()).getBroadcastIntents()) {
            uri = "android.hardware.action.NEW_PICTURE".equals(i.getAction()) ? i.getData() : uri;
        }
        return uri;
    }
}
