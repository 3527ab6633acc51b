/*
 * Queues timestamped performance events in a shared static list and appends them to a text log on
 * external storage, but only when ModelProperties.isFakeExif() is true. queueEvent adds events
 * under mLock, sendAll copies the list under the same lock and hands the copy to a background
 * thread that writes it, and clear empties the list. sendAll does not clear, so callers must call
 * clear after it or the same events are written again on the next sendAll. The three send*Event
 * methods only log their arguments.
 */
package com.lge.camera.util.performance;

import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.CamLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PerformanceTrackerUtil {

    private static final String AURA_DIR_PATH = "/mnt/sdcard/CameraApp/";
    private static final String AURA_FILENAME = "aura_cameraapp_log.txt";
    /**
     * Shared by all callers; queueEvent, sendAll's copy and clear each touch its contents while
     * holding mLock.
     */
    private static final List<EventInfo> sEventList = new ArrayList<>();

    private static final Object mLock = new Object();

    public static class EventInfo{

        String eventName;
        String eventDesc;
        /**
         * Holds System.currentTimeMillis() as a decimal string, set in queueEvent.
         */
        String eventTime;

        public EventInfo(String eventName, String eventDesc, String eventTime) {
            this.eventName = eventName;
            this.eventDesc = eventDesc;
            this.eventTime = eventTime;
        }

        @Override
        protected Object clone() {
            return new EventInfo(eventName, eventDesc, eventTime);
        }
    }

    // dummy
    public static void sendStartEvent(String eventLabel, String addInfo) {
        CamLog.d("CameraApp", "-Perf Tracker- sendStartEvent"
                        + ", eventLabel = " + eventLabel + ", addInfo = " + addInfo);
    }

    // dummy
    public static void sendMidtermEvent(String eventLabel, String addInfo) {
        CamLog.d("CameraApp", "-Perf Tracker- sendMidtermEvent"
                        + ", eventLabel = " + eventLabel + ", addInfo = " + addInfo);
    }

    // dummy
    public static void sendEndEvent(String eventLabel, String addInfo) {
        CamLog.d("CameraApp", "-Perf Tracker- sendEndEvent"
                        + ", eventLabel = " + eventLabel + ", addInfo = " + addInfo);
    }

    public static void queueEvent(String eventLabel, String addInfo) {
        // When the property is false, events are dropped and nothing is queued.
        if (!ModelProperties.isFakeExif())
            return;

        if (sEventList == null) {
            CamLog.d("CameraApp", "sEventList = " + sEventList);
            return;
        }

        synchronized (mLock) {
            CamLog.d("CameraApp", "Event info, name = " + eventLabel +
                    ", eventDesc = " + addInfo);
            // A call at millisecond 1700000000000 stores "1700000000000" as eventTime.
            EventInfo event = new EventInfo(eventLabel, addInfo, Long.toString(System.currentTimeMillis()));
            sEventList.add(event);
        }
    }

    public static void sendAll() {
        if (!ModelProperties.isFakeExif())
            return;

        if (sEventList == null || sEventList.size() == 0) {
            return;
        }

        // Copying under the lock lets the writer thread iterate its own list while queueEvent
        // keeps adding to the shared one.
        List<EventInfo> list = new ArrayList<EventInfo>();
        synchronized (mLock) {
            for (EventInfo event : sEventList) {
                list.add((EventInfo) event.clone());
            }
        }

        // A new thread is started on every call, so sendAll returns before the file is written.
        EventSaverThread saverThread = new EventSaverThread();
        saverThread.setList(list);
        saverThread.start();
    }

    public static void clear() {
        if (sEventList == null || sEventList.size() == 0) {
            return;
        }

        synchronized (mLock) {
            sEventList.clear();
        }
    }

    private static class EventSaverThread extends Thread{

        private List<EventInfo> list;

        EventSaverThread() {
        }

        public void setList(List<EventInfo> list) {
            this.list = list;
        }

        @Override
        public void run() {

            // An empty list writes nothing and creates neither directory nor file.
            if (this.list == null || this.list.size() == 0)
                return;

            File dirPath = new File(AURA_DIR_PATH);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            File logPath = new File(AURA_DIR_PATH + AURA_FILENAME);
            if (!logPath.exists()) {
                try {
                    logPath.createNewFile();
                } catch (IOException e) {
                    // A failure here is only logged; the FileWriter below then fails too and is
                    // caught by the later handler.
                    CamLog.e("CameraApp", "" + e);
                    e.printStackTrace();
                }
            }

            // Opening with append set to true adds each batch to the end of the existing log;
            // try-with-resources flushes and closes both writers.
            try (FileWriter fileWriter = new FileWriter(logPath, true);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter, 1024)) {

                for (EventInfo event : this.list) {
                    StringBuilder writeData = new StringBuilder();
                    // Each event becomes "time/name/desc", for example
                    // "1700000000000/capture/shot1"; a null eventDesc leaves
                    // "1700000000000/capture/".
                    writeData.append(event.eventTime + "/");
                    writeData.append(event.eventName + "/");
                    if (event.eventDesc != null) {
                        writeData.append(event.eventDesc);
                    }
                    writeData.append("\n");
                    bufferedWriter.append(writeData.toString());
                }

                // The extra blank line separates batches written by different sendAll calls.
                bufferedWriter.append("\n");

            } catch (Exception e) {
                CamLog.e("CameraApp", "" + e);
                e.printStackTrace();
            }
        }
    }

}
