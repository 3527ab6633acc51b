/*
 * Writes log lines to logcat and, when file logging is on, to text files under the app's external
 * files directory. It also turns crashes into a report screen and a share intent carrying the
 * zipped logs. Callers on any thread format a line and post it to one worker thread created by
 * start. Only tasks on that thread open, write, rotate and close the writers held in logFiles.
 * Nothing reaches a file before start succeeds, which needs enabled set true and AppInfo reporting
 * file logging; start also routes uncaught exceptions through reportCrash.
 */
package app.debug;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.threading.MessageHandler;
import app.threading.NamedRunnable;
import app.util.DateUtils;
import app.util.DeviceInfo;
import app.util.ZipUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
 * 로그를 파일로 저장한다.
 */
public class FileLogger {

    /**
     * Each tag's ordinal indexes logFiles, so the two must keep the same order and length.
     */
    public enum LogTag {DEBUG}

    /**
     * Levels are compared by ordinal: a message passes when its level's ordinal is at most
     * minLevel's. With minLevel INFO (3), ERROR (1) and WARNING (2) pass and DEBUG (4) is dropped.
     * The default VERBOSE lets every level through.
     */
    public enum LogLevel {NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE}

    private static Context appContext;

    /**
     * Per-file state, used by the tasks run on the log thread. writer stays null until openWriter
     * succeeds, and lineCount restarts at 0 on each open. With append set, the name carries month
     * and day and new lines are added to it. Without it, the old file is renamed to .bak on each
     * open and a fresh file is started.
     */
    static class LogFile {
        BufferedWriter writer;
        int lineCount;
        String fileName;
        LogTag tag;
        boolean append;

        LogFile(LogTag tag, String sys, String fileName, boolean append) {
            this.tag = tag;
            this.fileName = fileName;
            this.append = append;
        }
    }

    /**
     * Only DEBUG has a file, in append mode, so its name changes per day.
     */
    private static LogFile[] logFiles = new LogFile[]{new LogFile(LogTag.DEBUG, "-D", "sl_debug", true),};

    /**
     * Volatile because logging calls on any thread read it, while start and the stop task write
     * it.
     */
    private static volatile boolean started;
    public static boolean enabled;

    private static LogLevel minLevel = LogLevel.VERBOSE;
    private static MessageHandler logThread;
    /**
     * Time after which the next write reopens the files. It is set one day after start and moved
     * one day past each write that crosses it.
     */
    private static long rotateTime;

    /**
     * Consumes every message without doing anything, since all work arrives as posted runnables.
     */
    private static Handler.Callback noopCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    };

    private static String[] getAttachmentPaths() {
        if (appContext == null) {
            return null;
        }
        // For the append-mode debug file these are the ANR traces, today's log and yesterday's
        // log.
        return new String[]{"/data/anr/traces.txt", getLogFilePath(appContext, LogTag.DEBUG, false), getLogFilePath(appContext, LogTag.DEBUG, true),};
    }

    private static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static void closeWriter(LogFile logFile) throws IOException {
        if (logFile.writer != null) {
            logFile.writer.close();
            logFile.writer = null;
        }
    }

    private static void openWriter(LogFile logFile) throws IOException {
        // With no external files directory the path is null and the writer stays null, so later
        // writes to this file are dropped.
        String path = getLogFilePath(appContext, logFile.tag, false);
        if (path == null) {
            return;
        }
        if (!logFile.append) {
            renameFile(path, getLogFilePath(appContext, logFile.tag, true));
        }
        // Each new open zeroes the line counter. The info call below is itself queued as a write,
        // so it lands in the file after this task ends.
        logFile.writer = new BufferedWriter(new FileWriter(path, logFile.append));
        logFile.lineCount = 0;
        info("SL", "SLLog " + logFile.writer + " " + path);
    }

    private static void writeLine(LogFile logFile, String message, long logTimeMillis) throws IOException {
        BufferedWriter writer = logFile.writer;
        if (writer != null) {
            String dateText = DateUtils.formatDate(logTimeMillis, "HH:mm:ss.SSS");
            // Each line is the counter, the time of day and the message, so the first line after
            // an open starts with 0. It is flushed on every line, so a crash loses little of what
            // was logged.
            writer.write((logFile.lineCount++) + " " + dateText + " " + message);
            writer.newLine();
            writer.flush();
        }
    }

    public static void start(Context context) {
        if (!enabled || !AppInfo.isFileLogEnabled()) {
            return;
        }

        // Set on every call, including a restart. The handler does not pass crashes on to any
        // earlier handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        // On a restart, a pending stop is cancelled so the running thread and its open writers
        // stay in use.
        if (started) {
            logThread.cancel(stopTask);
            info("SL", "Logger restarted");
        } else if (context != null) {
            appContext = context;
            logThread = new MessageHandler(MessageHandler.ThreadMode.WORK, "SLLog", noopCallback);
            logThread.start();
            // started is set after the thread is running and before info, so info's file write and
            // the open tasks go to a live thread.
            rotateTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
            started = true;
            info("SL", "Logger started");
            // Opens are queued rather than run here, so they happen on the log thread in order,
            // after earlier posted work.
            for (LogFile logFile : logFiles) {
                FileLogger.openLogFile(logFile.tag);
            }
        }
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable ex) {
            Log.e("TEST", "uncaughtException " + t.getName());
            if (enabled && AppInfo.isFileLogEnabled()) {
                reportCrash(ex);
                // Only a crash on the main thread ends the process. A crashing worker thread just
                // ends after the report screen is started.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            }
        }
    }

    public static Intent createZippedIntent(String[] recipients, String[] recipientsCC, String subject, String content, String[] attachmentPaths, String zipFilePath) {
        // The zip is written at zipFilePath first. createAttachmentIntent then attaches it, or
        // notes the failure in the text.
        ZipUtils.zipFiles(attachmentPaths, zipFilePath);
        return createAttachmentIntent(recipients, recipientsCC, subject, content, zipFilePath);
    }

    private static String appendModel(String subject) {
        return subject + "/" + Build.MODEL;
    }

    private static String buildZipName(String strDate) {
        // The name is the app label, version name, SDK level, report time and Android id, joined
        // by dashes.
        StringBuilder file = new StringBuilder(AppInfo.getAppName());
        file.append("-" + AppInfo.getVersionName());
        file.append("-" + Build.VERSION.SDK_INT);
        file.append("-" + strDate);
        file.append("-" + DeviceInfo.getAndroidId());
        return file.toString();
    }

    /**
     * Returns null before start has stored a context.
     */
    private static File getZipFile(String zipName) {
        if (appContext != null) {
            File extDir = appContext.getExternalFilesDir(null);
            File zipDir = new File(extDir, "zip");
            if (!zipDir.exists()) {
                zipDir.mkdir();
            }
            return new File(zipDir, zipName + ".zip");
        }
        return null;
    }

    public static Intent createReportIntent(String message) {
        try {
            long now = System.currentTimeMillis();
            String strDate = DateUtils.formatDate(now, "yyyy.MM.dd_HH.mm.ss");
            // With file logging off, nothing is built and null is returned.
            if (AppInfo.isFileLogEnabled()) {
                String zipName = buildZipName(strDate);
                File zip = getZipFile(zipName);

                String[] recipients = new String[]{AppInfo.buildType == AppInfo.BuildType.DEBUG ? "" : ""};
                String[] recipientsCC = null;
                String subject = appendModel(zipName);
                // The body starts with the raw millisecond time as ID and the formatted time,
                // followed by the crash text.
                String content = "ID=" + now + " time=" + strDate + "\n" + message;

                String[] attachPaths = getAttachmentPaths();
                return FileLogger.createZippedIntent(recipients, recipientsCC, subject, content, attachPaths, zip.getAbsolutePath());
            }
        } catch (Throwable t) {
            FileLogger.logException("SL", t);
        }
        return null;
    }

    public static void openLogFile(final LogTag tag) {

        // Before start nothing is queued, so the call is dropped.
        if (started) {
            // NamedRunnable's own tag field hides the parameter inside the runnable
            final LogTag logTag = tag;
            logThread.post(new NamedRunnable("SLLog:openFile") {
                @Override
                protected void doWork() {
                    try {
                        // With storage not mounted, the file is not opened and writes to it are
                        // dropped.
                        if (isStorageMounted()) {
                            openWriter(logFiles[logTag.ordinal()]);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * debug, info and warn are dropped unless enabled is set, while error goes through regardless.
     */
    public static final void debug(String sys, String message) {
        if (enabled) {
            logDebug(LogTag.DEBUG, sys, message);
        }
    }

    public static final void info(String sys, String message) {
        if (enabled) {
            logInfo(LogTag.DEBUG, sys, message);
        }
    }

    public static final void warn(String sys, String message) {
        if (enabled) {
            logWarning(LogTag.DEBUG, sys, message);
        }
    }

    public static final void error(String sys, String message) {
        logError(LogTag.DEBUG, sys, message);
    }

    public static final void logException(String sys, Throwable e) {
        if (enabled) {
            logError(LogTag.DEBUG, sys, Log.getStackTraceString(e));
        }
    }

    public static final void logException(String sys, String message, Throwable e) {
        if (enabled) {
            logError(LogTag.DEBUG, sys, message + "\n" + Log.getStackTraceString(e));
        }
    }

    public static final void logDebug(final LogTag tag, final String sys, final String message) {

        // Unlike the other levels, debug output is gated on AppInfo debug mode rather than on
        // enabled.
        if (AppInfo.isDebugMode() && LogLevel.DEBUG.ordinal() <= minLevel.ordinal()) {
            // The calling thread's name is taken here, before the work moves to the log thread.
            String finalMessage = "[" + Thread.currentThread().getName() + "] " + message;
            if (AppInfo.isLogcatEnabled()) {
                Log.d(sys, finalMessage);
            }
            if (AppInfo.isFileLogEnabled()) {
                writeFile(tag, sys + " D " + finalMessage);
            }
        }
    }

    public static final void logInfo(final LogTag tag, final String sys, final String message) {

        if (enabled && LogLevel.INFO.ordinal() <= minLevel.ordinal()) {
            String finalMessage = "[" + Thread.currentThread().getName() + "] " + message;
            if (AppInfo.isLogcatEnabled()) {
                Log.i(sys, finalMessage);
            }
            if (AppInfo.isFileLogEnabled()) {
                writeFile(tag, sys + " I " + finalMessage);
            }
        }
    }

    public static final void logWarning(final LogTag tag, final String sys, final String message) {

        if (enabled && LogLevel.WARNING.ordinal() <= minLevel.ordinal()) {
            String finalMessage = "[" + Thread.currentThread().getName() + "] " + message;
            if (AppInfo.isLogcatEnabled()) {
                Log.w(sys, finalMessage);
            }
            if (AppInfo.isFileLogEnabled()) {
                writeFile(tag, sys + " W " + finalMessage);
            }
        }
    }

    public static final void logError(final LogTag tag, final String sys, final String message) {

        // Errors bypass enabled, so they reach logcat whenever logcat is on. The file write still
        // needs start to have run.
        if (LogLevel.ERROR.ordinal() <= minLevel.ordinal()) {
            String finalMessage = "[" + Thread.currentThread().getName() + "] " + message;
            if (AppInfo.isLogcatEnabled()) {
                Log.e(sys, finalMessage);
            }
            if (AppInfo.isFileLogEnabled()) {
                writeFile(tag, sys + " E " + finalMessage);
            }
        }
    }

    private static void writeFile(final LogTag tag, final String message) {

        if (started) {
            // The time is taken on the calling thread, so a line's timestamp is when it was
            // logged, not when the log thread wrote it.
            final long time = System.currentTimeMillis();
            final LogTag logTag = tag;
            logThread.post(new NamedRunnable("SLLog:writeFile") {
                @Override
                protected void doWork() {
                    try {
                        // past the rotation time, reopen every log file
                        if (rotateTime < time) {
                            // The next rotation counts from this write. Example: start at T sets
                            // T+24h, a first write at T+30h reopens the files, and the next
                            // rotation is at T+54h.
                            rotateTime = time + AlarmManager.INTERVAL_DAY;
                            for (LogFile logFile : logFiles) {
                                closeWriter(logFile);
                                // Reopening recomputes the path, so an append-mode file moves to a
                                // name with the new month and day.
                                openWriter(logFile);
                            }
                        }
                        LogFile logFile = logFiles[logTag.ordinal()];
                        writeLine(logFile, message, time);
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private static void renameFile(String oldFileName, String newFileName) {
        if (isStorageMounted()) {
            File oldFile = new File(oldFileName);
            if (oldFile.exists()) {
                oldFile.renameTo(new File(newFileName));
            }
        }
    }

    public static String getLogFilePath(Context context, LogTag tag, boolean backup) {
        File extDir = context.getExternalFilesDir(null);
        if (extDir == null) {
            return null;
        }

        LogFile logFile = logFiles[tag.ordinal()];
        String filePath = extDir.getAbsolutePath() + File.separator + logFile.fileName;
        if (logFile.append) {
            Calendar calendar = DateUtils.getCalendar();
            // The backup name is for the previous day: on day 50 of the year it uses day 49. On
            // day 1 the date is left alone, so the backup path equals the current one.
            if (backup) {
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                if (1 < day) {
                    calendar.set(Calendar.DAY_OF_YEAR, day - 1);
                }
            }
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            // Month and day are not zero-padded: month 3 and day 7 give sl_debug_3_7.txt.
            filePath = filePath + "_" + month + "_" + date + ".txt";
        } else {
            filePath = filePath + ".txt";
            if (backup) {
                // Non-append files keep one name, with .txt.bak for the backup.
                filePath = filePath + ".bak";
            }
        }

        return filePath;
    }

    private static void launchErrorActivity(String message, int limitHour) {
        if (appContext != null && enabled) {
            Intent intent = new Intent(appContext.getApplicationContext(), CrashReportActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("timeout", limitHour);
            // Needed because the activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    public static final void reportCrash(Throwable ex) {
        if (enabled && AppInfo.isFileLogEnabled()) {
            // The stack trace is queued on the log thread while the report screen starts right
            // away with the same text.
            FileLogger.logError(LogTag.DEBUG, "SLLOG", Log.getStackTraceString(ex));
            launchErrorActivity(Log.getStackTraceString(ex), 3600 * 1000);
        }
    }

    public static Intent createMailIntent(String action, String[] recipients, String[] recipientsCC, String subject, String content) {
        Intent intent = new Intent(action);
        intent.setType("application/octet-stream");
        // Null or empty recipient lists and a null subject or text are left out rather than sent
        // as empty extras.
        if (recipients != null && 0 < recipients.length) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }
        if (recipientsCC != null && 0 < recipientsCC.length) {
            intent.putExtra(Intent.EXTRA_CC, recipientsCC);
        }

        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        return intent;
    }

    public static Intent createAttachmentIntent(String[] recipients, String[] recipientsCC, String subject, String content, String attachmentPath) {
        Intent intent = createMailIntent(Intent.ACTION_SEND, recipients, recipientsCC, subject, content);

        File f = new File(attachmentPath);
        // A missing or empty zip is not attached. A note with its path is added to the text
        // instead. Another app gets the zip as a content uri of the app's file provider, with a
        // read grant.
        if (f.exists() && 0 < f.length()) {
            // The authority must match a file provider declared for this package, and appContext
            // must already be set by start.
            Uri uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", f);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            content += "\nfailed to attach " + Uri.fromFile(f);
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }

        return intent;
    }

    /**
     * Runs on the log thread. Clearing started first keeps new writes from being posted.
     * logThread.stop is then called, whatever getQueue returns is written as a last line, and
     * every writer is closed.
     */
    private static NamedRunnable stopTask = new NamedRunnable("SLLog:stop") {

        @Override
        protected void doWork() {
            started = false;
            logThread.stop();
            try {
                if (isStorageMounted()) {
                    LogFile logFile = logFiles[LogTag.DEBUG.ordinal()];
                    writeLine(logFile, logThread.getQueue(), System.currentTimeMillis());
                    for (LogFile lFile : logFiles) {
                        closeWriter(lFile);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reaches logcat only, since started is now false and no file write is posted.
            FileLogger.info("SL", "Logger stopped");
        }

    };
}
